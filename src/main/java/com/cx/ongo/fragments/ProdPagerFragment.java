/*
 * Shows one product page for a pager: the product name with its MRP as a title, and its large
 * image. The product map comes from the `"list"` entry of the fragment's arguments. The inflated
 * view is kept in a field and reused across `onCreateView` calls. Both `onCreateView` and
 * `onDestroyView` detach it from any old parent, because a view can have only one parent.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.HashMap;

public class ProdPagerFragment extends Fragment {
    Bundle bundle;
    private String itemCodeFlip, imageUrlFlip;
    private Context mContext;
    private ImageLoader mImageLoader;
    private LayoutInflater inflater;
    private HashMap<String, String> flipperProdDetails;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A kept view still attached elsewhere must be removed first, or adding it to the new
        // container throws `IllegalStateException`.
        if (view == null) {
            view = inflater.inflate(R.layout.custom_flipper, container, false);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        bundle = this.getArguments();
        // Requires arguments holding a serializable `HashMap` under `"list"`; without arguments
        // this line throws `NullPointerException`.
        flipperProdDetails = (HashMap<String, String>) bundle.getSerializable("list");
        mContext = getActivity();
        mImageLoader = new ImageLoader(mContext);

        ImageView prodImage = (ImageView) view.findViewById(R.id.prodImage);
        TextView orderNowBt = (TextView) view.findViewById(R.id.orderNow);
        TextView prodTitle = (TextView) view.findViewById(R.id.prodTitle);

        RelativeLayout rlCustomFlipper = (RelativeLayout) view.findViewById(R.id.rlCustomFlipper);
        imageUrlFlip = "";
        itemCodeFlip = "";

        // Setting even an empty listener makes the layout clickable, so taps on the page are
        // consumed and do not reach views behind it.
        rlCustomFlipper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        orderNowBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        Utils.setFont(orderNowBt, Utils.roboto_bold, "TextView");
        Utils.setFont(prodTitle, Utils.roboto, "TextView");

        orderNowBt.getBackground().setLevel(11);

        // For example, `Name` `"Mug"` and `MRP` `"199"` give `"Mug@ JUST 199"`; a missing key
        // prints as `"null"`.
        prodTitle.setText(flipperProdDetails.get("Name") + "@ JUST " + flipperProdDetails.get("MRP"));

        prodImage.setTag(flipperProdDetails.get("Large_Image_URL"));
        // `no_image_available` is the placeholder passed for when the image is not shown.
        mImageLoader.DisplayImage(flipperProdDetails.get("Large_Image_URL"), R.drawable.no_image_available, prodImage);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here lets the next `onCreateView` reattach the same view cleanly.
        if (view != null) {
            ViewGroup parentViewGroup = (ViewGroup) view.getParent();
            if (parentViewGroup != null) {
                // This removes only this page's view from the parent.
                parentViewGroup.removeView(view);
            }
        }
    }


}
