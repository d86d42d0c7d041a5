/*
 * Lists notification items of the type passed in the fragment arguments, using data from the local
 * database. onCreateView reads the arguments, styles the action bar and picks the visible view.
 * onResume loads JSON strings either by the offer ids in SHAREID (type "OffersShare") or by type,
 * store and mall, and builds a GridAdapter. For shared offers missing from the database, one
 * SingleJobAsyncTask fetches them, and singleCallBack sets fromServer and runs onResume again.
 * Pull-to-refresh starts RefreshContent_AsyncTask with this fragment as its listener. Clicks open
 * DescriptionTabsPage or, for campaigns, ShareLaunchActivity.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.ShareLaunchActivity;
import com.cx.ongo.adapters.GridAdapter;
import com.cx.ongo.asynctasks.RefreshContent_AsyncTask;
import com.cx.ongo.asynctasks.SingleJobAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.StaggeredGridView;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;

public class NotificationsFragment extends Fragment implements
        SingleJobAsyncTask.SingleJobCallBack,
        GridAdapter.OnItemClick, SwipeRefreshLayout.OnRefreshListener,
        RefreshCompletedListener, ToggleCallBack
{

    /**
     * Argument key for the list type; the action bar height and share ids use the keys
     * "actionBarHeight" and "SHAREID".
     */
    public static String Type = "type"; 

    private String shareId;
    /**
     * shareId may hold several offer ids joined by "_"; this holds them split.
     */
    private String[] shareIdArray;

    private SharedPreferences mPreferences;
    private Context mContext;
    
    private RelativeLayout inflatedLayout;
    
    private String typeName;
    
    public Integer actionBarHeight;
    
    private OnGoDaoImpl mDaoImpl;
    
    private GridAdapter highlightListAdapter;
    
    private ArrayList<String> jsonStrings;
    
    private StaggeredGridView mStagg_GridView;
    
    private View mListView;
    
    private TextView actionBarTitle;
    
    private int actionBarTitleId;
    
    private SwipeRefreshLayout pullToRefreshLayout;


    /**
     * fromServer becomes true once the single-job fetch has called back, so ids still missing are
     * skipped instead of fetched again; getJobs marks that a fetch is needed.
     */
    private boolean fromServer = false;
    private boolean getJobs;

    public View onCreateView(LayoutInflater mainInflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        if (container == null) {
            return null;
        }
        inflatedLayout = (RelativeLayout) mainInflater.inflate(R.layout.fragment_products, container, false);
        mStagg_GridView = (StaggeredGridView) inflatedLayout.findViewById(R.id.staggeredGridView1);
        mListView = inflatedLayout.findViewById(R.id.third_level_list);
        pullToRefreshLayout = (SwipeRefreshLayout) inflatedLayout.findViewById(R.id.ptr_layout);
        // The arguments must be present, and typeName must be non-null, because it is compared
        // with equalsIgnoreCase later.
        typeName = (String) getArguments().getSerializable(Type);
        actionBarHeight = (Integer) getArguments().getSerializable("actionBarHeight"); 
        shareId = (String) getArguments().getSerializable("SHAREID");
        mDaoImpl = new OnGoDaoImpl(mContext);
        ( (HomeActivity) getActivity() ).getSupportActionBar().setTitle(typeName);
        ( (HomeActivity) getActivity() ).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ( (HomeActivity) getActivity() ).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ( (HomeActivity) getActivity() ).getSupportActionBar().setHomeButtonEnabled(true);
        // Looks up the platform's own action bar title view; if the id is 0 or the view is not
        // found, the title keeps its default style.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        actionBarTitle = ( (TextView) getActivity().findViewById(actionBarTitleId));
        if ( ( actionBarTitleId > 0 ) && ( actionBarTitle != null ) ) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }

        ( (HomeActivity) getActivity() ).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));

        pullToRefreshLayout.setOnRefreshListener(this);
        pullToRefreshLayout.setColorSchemeResources(R.color.app_theme,
            R.color.app_theme,
            R.color.app_theme,
            R.color.app_theme);

        mPreferences = (SharedPreferences) mContext.getSharedPreferences(
                "OnGOPref", Context.MODE_PRIVATE);
        // Only "Campaigns" starts with the staggered grid shown; onResume later shows the grid for
        // other types too.
        if ( typeName.equalsIgnoreCase("Campaigns") ) {
            mStagg_GridView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mStagg_GridView.setPadding(10, 0, 10, 0);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mStagg_GridView.setVisibility(View.GONE);
        }
        return inflatedLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        jsonStrings = new ArrayList<>();
        if ( typeName.equalsIgnoreCase("OffersShare") ) {
            if ( shareId != null ) {
                // Example: "12_34" becomes ["12", "34"], and "12" becomes ["12"].
                if ( shareId.contains("_") )
                    shareIdArray = shareId.split("_");
                else {
                    shareIdArray = new String[1];
                    shareIdArray[0] = shareId;
                }
                if ( shareIdArray != null ) {
                    for (int i = 0; i < shareIdArray.length; i++) {
                        if ( mDaoImpl.getSharedOffers( shareIdArray[i] ) != null )
                            jsonStrings.add( mDaoImpl.getSharedOffers(shareIdArray[i]) );
                        else {
                            // Before a server fetch, the first missing id stops the loop, so ids
                            // after it are not loaded on this pass.
                            if ( !fromServer ) {
                                getJobs = true;
                                break;
                            }
                        }
                        if ( getJobs )
                            break;
                    }
                    if ( getJobs ) {
                        if (Utils.isNetworkAvailable(mContext)) {
                            // The whole id array is passed to the task, and its result arrives in
                            // singleCallBack. With no network, nothing is fetched.
                            new SingleJobAsyncTask(mContext, shareId, "Offers", this).execute(shareIdArray);
                        }
                    }
                }
            }
        } else
            jsonStrings = mDaoImpl.getNotifications(typeName, mPreferences.getString( "STOREID", "" ), Utils.getMallId(mContext) );
        if ( jsonStrings == null )
            jsonStrings = new ArrayList<>();
        // An empty list still replaces the adapter, so the previous contents are cleared.
        if ( jsonStrings != null ) {
            highlightListAdapter = new GridAdapter(mContext, jsonStrings , typeName , this);
            if ( typeName.equalsIgnoreCase("Campaigns") )
                mStagg_GridView.setAdapter(highlightListAdapter);
            else {
                // Types other than campaigns also use the grid, but with one column.
                mStagg_GridView.setColumnCount(1);
                mStagg_GridView.setVisibility(View.VISIBLE);
                mStagg_GridView.setAdapter(highlightListAdapter);
            }
        }
    }


    @Override
    public void onListItemClick(Object id, int position) {
        if ( typeName.equalsIgnoreCase("OffersShare") ) {
        Intent intent = new Intent(mContext, DescriptionTabsPage.class);
        intent.putExtra("OFFERID", ""+id);
        intent.putExtra("OFFERTYPE", mDaoImpl.getShareItemType("TableNotifications", removeDot("" + id) ) );
        startActivity(intent);
        }  else if ( typeName.equalsIgnoreCase("Campaigns") ) {
            // The campaign's JSON comes from the adapter row, and its Campaign_URL value joined
            // with ";" and the id becomes the intent's data URI.
            String campaignJson = (String) ( mStagg_GridView.getAdapter().getItem(position));
            Intent intent = new Intent(mContext, ShareLaunchActivity.class);
            intent.setData(Uri.parse(highlightListAdapter.getName("Campaign_URL", campaignJson) + ";" + id));
            startActivity(intent);
        } else {
        Intent intent = new Intent(mContext, DescriptionTabsPage.class);
        intent.putExtra("OFFERID", ""+id);
        intent.putExtra("OFFERTYPE", typeName);
        startActivity(intent);
    }
}


    /**
     * Cuts the text from the last dot on. For example, "45.0" becomes "45" and "a.b.c" becomes
     * "a.b"; null or text without a dot comes back unchanged.
     */
    public String removeDot(String storeId) {
        if ( ( storeId != null ) && ( storeId.contains(".") ) )
            storeId = storeId.substring(0, storeId.lastIndexOf("."));
        return storeId;
    }


    @Override
    public void onRefreshCompleted() {
        // Stops the pull spinner and rebuilds the list from the refreshed database.
        pullToRefreshLayout.setRefreshing(false);
        onResume();
    }


    @Override
    public void onRefreshCompleted(String type) {

    }


    @Override
    public void toggleScreen() {

    }


    @Override
    public void toggleSpinnerLayout(String street) {

    }


    @Override
    public void toggleScreen(String selectedCategory, String type) {
        // Reloads only once the selected offer id is found in the database.
        if ( mDaoImpl.getSharedOffers(selectedCategory) != null )
            onResume();
    }


    @Override
    public void toggleRightSlideMenu(boolean topicSelected, String screenName) {

    }


    @Override
    public void onRefreshCompleted(Object object) {

    }


    @Override
    public void singleCallBack(Object object, String requestedFor) {
        // Marks the fetch as done so the next onResume loads what is stored and does not start
        // another fetch.
        fromServer = true;
        getJobs = false;
        onResume();
    }


    @Override
    public void toggleScreen(String refID, String refName, String type) {

    }


    @Override
    public void onRefresh() {
        // This fragment is passed as the listener along with typeName, so a completion through
        // onRefreshCompleted() stops the spinner and reloads.
        new RefreshContent_AsyncTask(mContext, 13, NotificationsFragment.class.getSimpleName(), this, null, typeName, 0).execute();
    }


}
