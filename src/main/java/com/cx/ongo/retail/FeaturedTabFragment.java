/*
 * Builds the tab once per view creation: onCreateView reads the current mall's widgets from the
 * DAO, keeps the three featured widget references, then calls addFeaturedItems. onRefresh reuses
 * those same references, so a widget whose visibility changes shows or hides only after the view
 * is created again. Both paths share contentLayout, which addFeaturedItems clears before
 * refilling.
 */
package com.cx.ongo.retail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.fragments.FeaturedItems;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

/**
 * The "Featured" tab of an online-retail mall (HomeScreenFragment puts it beside ExploreTabFragment).
 * One FeaturedItems block is added for each visible featured widget: products, offers, services.
 * Pull-to-refresh drops the cached rows of those types and rebuilds, so FeaturedItems fetches them
 * again.
 */
public class FeaturedTabFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private Context mContext;
    private LinearLayout inflatedLayout;
    private LinearLayout contentLayout;
    private SwipeRefreshLayout mPullToRefreshLayout;
    private OnGoDaoImpl mDaoImpl;
    private ArrayList<Widgets> mWidgets;
    private Widgets featuredProductsWidget, featuredOffersWidget, featuredServicesWidget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mContext = getActivity();
        // With no parent container there is no view to return, though mContext is already set.
        if (container == null) {
            return null;
        }
        inflatedLayout = (LinearLayout) inflater.inflate(R.layout.featured_tabs, container, false);
        contentLayout = (LinearLayout) inflatedLayout.findViewById(R.id.featurecontentLayout);
        mPullToRefreshLayout = (SwipeRefreshLayout) inflatedLayout.findViewById(R.id.pull_layout);
        // The same colour four times keeps the refresh spinner a single colour.
        mPullToRefreshLayout.setColorSchemeResources(R.color.app_theme, R.color.app_theme,
                R.color.app_theme, R.color.app_theme);
        mPullToRefreshLayout.setOnRefreshListener(this);

        mDaoImpl = new OnGoDaoImpl(mContext);
        // A null result from isWidgetVisible means that widget is hidden, and its block is skipped
        // in both building and refreshing.
        mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
        featuredProductsWidget = Utils.isWidgetVisible(mWidgets, "Featured Products", mContext);
        featuredOffersWidget = Utils.isWidgetVisible(mWidgets, "Featured Offers", mContext);
        featuredServicesWidget = Utils.isWidgetVisible(mWidgets, "Featured Services", mContext);

        addFeaturedItems();
        return inflatedLayout;
    }

    /** Each FeaturedItems fills contentLayout from the cache, or fetches its rows when none are cached. */
    private void addFeaturedItems() {
        // Clearing first lets a refresh rebuild in place instead of stacking a second set of
        // blocks under the first.
        contentLayout.removeAllViews();
        // The call order fixes the order on screen: products, then offers, then services.
        if (featuredProductsWidget != null) {
            new FeaturedItems(mContext, contentLayout, featuredProductsWidget.Name);
        }
        if (featuredOffersWidget != null) {
            new FeaturedItems(mContext, contentLayout, featuredOffersWidget.Name);
        }
        if (featuredServicesWidget != null) {
            new FeaturedItems(mContext, contentLayout, featuredServicesWidget.Name);
        }
    }

    @Override
    public void onRefresh() {
        // Offline, nothing is deleted, so the cached rows stay on screen.
        if (Utils.isNetworkAvailable(mContext)) {
            // The widget's Name is the value matched in the "type" column, so each delete drops
            // only that widget's rows.
            if (featuredProductsWidget != null)
                mDaoImpl.deleteRecordsOnCondition("TableNotifications", "type", featuredProductsWidget.Name);
            if (featuredOffersWidget != null)
                mDaoImpl.deleteRecordsOnCondition("TableNotifications", "type", featuredOffersWidget.Name);
            if (featuredServicesWidget != null)
                mDaoImpl.deleteRecordsOnCondition("TableNotifications", "type", featuredServicesWidget.Name);
            addFeaturedItems();
        } else {
            Utils.toast("No Internet Connection", mContext);
        }
        // The spinner is stopped at once in both branches, even while FeaturedItems may still be
        // fetching.
        mPullToRefreshLayout.setRefreshing(false);
    }
}
