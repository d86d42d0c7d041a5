/*
 * Adds a "Shows" section to the home content area when Utils.isWidgetVisible finds the "Products"
 * widget among the current mall's widgets. The widgets are read from the local database each time
 * the view is created, and no view is built without a parent container.
 */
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

public class ShowsinHomeCateFragment extends Fragment {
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
		} else {
			inflatedLayout = (LinearLayout) inflater.inflate(
					R.layout.featured_tabs, container, false);

			contentLayout = (LinearLayout) inflatedLayout
					.findViewById(R.id.featurecontentLayout);

			mDaoImpl = new OnGoDaoImpl(mContext);
			mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
			productsWidget = Utils.isWidgetVisible(mWidgets, "Products",
					mContext);

			if (productsWidget != null) {

				// The new object is not stored by this fragment; whatever it does with
				// contentLayout starts in its constructor.
				new ExploreVideoItemsWithSubCategory(mContext, contentLayout, "Shows");	
			}
		}

		return inflatedLayout;
	}

}
