package com.cx.ongo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/** Loads an image from its address into a view, showing the placeholder until it arrives. */
public class ImageLoader {

    private final Context mContext;

    public ImageLoader(Context context) {
        mContext = context;
    }

    public void DisplayImage(String url, int placeholder, ImageView imageView) {
        if (Utils.isNotNull(url)) {
            Picasso.with(mContext).load(url).placeholder(placeholder).error(placeholder).into(imageView);
        } else {
            imageView.setImageResource(placeholder);
        }
    }
}
