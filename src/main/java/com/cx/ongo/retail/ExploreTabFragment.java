/*
 * Shows the retail explore tab: it inflates a pull-to-refresh layout and, when the mall's Products
 * widget is visible, lets ExploreProductItems fill the content area. A pull starts a
 * GetContent_AsyncTask with this fragment as listener when the network is up; otherwise a toast is
 * shown and the spinner stops. The onRefreshCompleted variants that take an argument, and
 * toggleScreen, stop the spinner and call onResume. The no-argument onRefreshCompleted instead
 * restarts HomeActivity without animation and finishes the current activity.
 */
package com.cx.ongo.retail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cx.ongo.HomeActivity;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

public class ExploreTabFragment extends Fragment implements
        RefreshCompletedListener,
        SwipeRefreshLayout.OnRefreshListener,
        ToggleCallBack {

    private Context mContext;
    private LinearLayout inflatedLayout;
    private SwipeRefreshLayout mPullToRefreshLayout;
    private LinearLayout contentLayout;
    private ArrayList<Widgets> mWidgets;
    private Widgets productsWidget;
    private OnGoDaoImpl mDaoImpl;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        mContext = getActivity();
        // With no container, no view is created and the fields below stay unset, so
        // mPullToRefreshLayout remains null.
        if (container == null) {
            return null;
        } else {
            inflatedLayout = (LinearLayout) inflater
                    .inflate(
                            R.layout.featured_tabs,
                            container,
                            false
                    );
            contentLayout = (LinearLayout) inflatedLayout
                    .findViewById(R.id.featurecontentLayout);

            mPullToRefreshLayout = (SwipeRefreshLayout) inflatedLayout
                    .findViewById(R.id.pull_layout);
            mDaoImpl = new OnGoDaoImpl(mContext);
            mPullToRefreshLayout.setOnRefreshListener(this);
            // The same colour is passed four times, so the spinner shows a single colour.
            mPullToRefreshLayout
                    .setColorSchemeResources(
                            R.color.app_theme,
                            R.color.app_theme,
                            R.color.app_theme,
                            R.color.app_theme
                    );

            mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));

            productsWidget = Utils
                    .isWidgetVisible(
                            mWidgets,
                            "Products",
                            mContext
                    );

            if (productsWidget != null) {
                // The instance is not kept, because its constructor fills contentLayout by itself.
                // The hosting activity must implement ProductsFragment.CartCount for the cast in
                // that constructor.
                new ExploreProductItems(mContext, contentLayout);
            }

            return inflatedLayout;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefreshCompleted() {
        try {
            // HomeActivity is started again with no transition animation and this activity is
            // finished, so the whole screen is rebuilt; any exception here is ignored.
            Intent intent = new Intent(mContext, HomeActivity.class);
            startActivity(intent);
            ((Activity) mContext).overridePendingTransition(0, 0);
            ((Activity) mContext).finish();
        } catch (Exception e) {

        }

    }

    @Override
    public void onRefreshCompleted(String topic) {
        mPullToRefreshLayout.setRefreshing(false);
        onResume();
    }

    @Override
    public void onRefreshCompleted(Object jsonObject) {
        mPullToRefreshLayout.setRefreshing(false);
        onResume();

    }

    @Override
    public void toggleScreen() {
        mPullToRefreshLayout.setRefreshing(false);
        onResume();

    }

    @Override
    public void onRefresh() {
        if (Utils.isNetworkAvailable(mContext)) {
            // This fragment is passed as the task's listener.
            new GetContent_AsyncTask(mContext, 0, 8, null, null,
                    "refresh", null, this).execute();

        } else {
            Utils.toast("No Internet Connection", mContext);
            mPullToRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * These ToggleCallBack overloads and the menu callbacks do nothing in this fragment.
     */
    @Override
    public void toggleScreen(
            String topicName,
            String isDescription
    ) {

    }

    @Override
    public void toggleScreen(
            String refID,
            String refName,
            String refType
    ) {

    }

    @Override
    public void toggleRightSlideMenu(
            boolean value,
            String topicNAme
    ) {

    }

    @Override
    public void toggleSpinnerLayout(String startEndDate) {

    }
}
