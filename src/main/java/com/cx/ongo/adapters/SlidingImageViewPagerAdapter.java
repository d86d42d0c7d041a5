/*
 * Creates each page on demand as a new ImageView that fills the pager. The page is removed from
 * the container when the pager drops it. The view itself is the key object the pager tracks.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of bundled drawables: one full-size ImageView per drawable resource id, in list order.
 */
public class SlidingImageViewPagerAdapter extends android.support.v4.view.PagerAdapter {

	private Context mContext;
	private ArrayList<Integer> images;

	public SlidingImageViewPagerAdapter(Context context, ArrayList<Integer> images) {
		this.mContext = context;
		// A null list gives an empty pager.
		this.images = images != null ? images : new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(images.get(position));
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the key.
		return view == object;
	}
}
