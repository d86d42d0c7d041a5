package com.cx.ongo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

/**
 * The "VIDEOS" home tab: one row per sub-category of the "Videos" product category, built by
 * ExploreProductItemsWithCategoryAndSubCategory, but only when the mall's "Products" widget is
 * visible.
 */
public class VideosinHomeSubCatFragment extends Fragment {
	private LinearLayout contentLayout;
	private OnGoDaoImpl mDaoImpl;
	private LinearLayout inflatedLayout;
	private Context mContext;
	private ArrayList<Widgets> mWidgets;
	private Widgets productsWidget;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		if (container == null) {
			return null;
		}
		inflatedLayout = (LinearLayout) inflater.inflate(
				R.layout.featured_tabs, container, false);
		contentLayout = (LinearLayout) inflatedLayout
				.findViewById(R.id.featurecontentLayout);
		// This tab has no refresh, so the pull gesture of the shared layout is switched off.
		inflatedLayout.findViewById(R.id.pull_layout).setEnabled(false);

		mDaoImpl = new OnGoDaoImpl(mContext);
		mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
		productsWidget = Utils.isWidgetVisible(mWidgets, "Products", mContext);

		if (productsWidget != null) {
			new ExploreProductItemsWithCategoryAndSubCategory(mContext, contentLayout);
		}
		return inflatedLayout;
	}
}
