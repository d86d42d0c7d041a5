/*
 * Shows a list of malls for one screen type read from the fragment arguments: "ALL", "Premium",
 * "Recent" or "Favorite". Each time the fragment becomes visible or resumes, setUserVisibleHint
 * rebuilds the list from the local OnGoDaoImpl store, filtered by the saved categories and, for
 * ALL, by the geocoded locality. When the store has nothing, it starts a GetContent_AsyncTask
 * whose callbacks call setUserVisibleHint again. Scrolling to the end, the sticky button and the
 * footer search button run LoadNextPage tasks, which fetch and store more malls and append the
 * new, unique ones to the adapter. SearchView text filters the adapter by name, and rows are
 * sorted by distance from the latitude and longitude saved in preferences.
 */
package com.cx.ongo.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.HomeActivity;
import com.cx.ongo.MallsActivity;
import com.cx.ongo.OngoReferencePageActivity;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.GPSTracker;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The fragment is its own listener for the data-task callbacks, list scrolling, SearchView query
 * and close events, and pull-to-refresh. These are registered in onCreateView, onResume and
 * searchClicked.
 */
public class MallsListFragment extends Fragment implements GetContent_AsyncTask.AllMallsCallBack,
        AbsListView.OnScrollListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        SwipeRefreshLayout.OnRefreshListener {

    private ListView mMallsListView;

    private TextView notAvailableTextView;

    private GPSTracker gpsTracker;

    /**
     * Pull-to-refresh only starts a request on the Premium screen; getMallsCallBack stops the
     * spinner.
     */
    public SwipeRefreshLayout pullToRefreshLayout;

    /**
     * Shown by LoadNextPage.onPreExecute and hidden again in onPostExecute, whatever the outcome.
     */
    private View progressFooterView;
    /**
     * Holds the search-more button. It is visible only while a non-empty query is in the
     * SearchView.
     */
    private View buttonFooterView;
    /**
     * Typeoffragment is a flag that decides which type of data should loaded
     */
    private String typeOfScreen;

    private ImageLoader mImageLoader;

    private OnGoDaoImpl mDaoImpl;

    /**
     * The list handed to the adapter. The adapter sorts it in place and its filter clears and
     * refills this same object, so it holds whatever rows are currently shown.
     */
    private ArrayList<Mall.MallJob> mallsList;

    /**
     * Refreshed from preferences by getSelectedCategoryList before each rebuild. Its entries are
     * also passed as task parameters for the per-category requests.
     */
    private ArrayList<String> selectedCategoryList;

    private Context mContext;

    private RelativeLayout inflatedLayout;
    private MallsListAdapter adapter;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    /**
     * Name of the private preferences file that holds the location, the selected mall and the
     * categories.
     */
    private final String OngoPref = "OnGOPref";
    /**
     * Preference key of the saved category string, which Utils.convertStringToArray splits into
     * selectedCategoryList.
     */
    private final String SELECTED_CATEGORY = "SELECTED_CATEGORY";

    /**
     * Parsed from preference strings that default to "0.0". getDistance treats 0 on either axis as
     * an unknown location.
     */
    private double presentLatitude, presentLongitude;
    /**
     * Set when a load-more starts and cleared by LoadNextPage.onPostExecute, or by loadMoreData
     * when nothing can be loaded. While set, further end-of-list scrolls are ignored.
     */
    private boolean isLoading;

    /**
     * The latest onScroll values, kept so isScrollCompleted can decide whether the end of the list
     * is showing once scrolling stops.
     */
    private int currentFirstVisibleItem;
    private int currentVisibleItemCount;
    private int currentScrollState;
    private int totalItemCount;

    public int originalPosition = 0;
    /**
     * The page sent in the Premium next-page request. onRefresh resets it to 2, and loadMoreData
     * recomputes it from the stored record count.
     */
    private int pageNumber = 2;
    /**
     * The string "locality,country" built by loadAllMalls, or null when either part could not be
     * geocoded. It is used both to filter stored malls and in the locality search requests.
     */
    private String locality;
    private Button searchKeywordBtn;
    private Button stickySearchMallsButton;
    /**
     * The last non-empty query text. The footer search-more request sends it.
     */
    private String keyWord;
    /**
     * True until the first press of a search button after a new query. The first press starts a
     * network search; later presses only switch the activity to tab 1.
     */
    private boolean isSearchFirstTime = true;
    /**
     * Kept from onCreateOptionsMenu so that searchClicked can look up the search item by its id of
     * 1.
     */
    private Menu menu;
    /**
     * True while the SearchView holds text. It stops end-of-list scrolling from loading more pages
     * over filtered results.
     */
    private boolean isSearching;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        if (container != null) {

            // The layout is inflated with a null root, so the returned RelativeLayout becomes the
            // fragment's view.
            inflatedLayout = (RelativeLayout) inflater.inflate(
                    R.layout.fragment_all_malls, null);
            mMallsListView = (ListView) inflatedLayout
                    .findViewById(R.id.list_allmalls);
            notAvailableTextView = (TextView) inflatedLayout
                    .findViewById(R.id.not_available);
            stickySearchMallsButton =
                    (Button) inflatedLayout.findViewById(R.id.stickySearchMallsButton);

            pullToRefreshLayout = (SwipeRefreshLayout) inflatedLayout
                    .findViewById(R.id.ptr_layout);
            pullToRefreshLayout.setOnRefreshListener(this);

            // Both footers are inflated against the list for layout params but not attached by
            // inflate; addFooterView attaches them. They are added before any adapter is set,
            // which older ListView versions require.
            progressFooterView = inflater.inflate(R.layout.progress_footer,
                    mMallsListView, false);
            buttonFooterView = inflater.inflate(R.layout.button_footer,
                    mMallsListView, false);
            mMallsListView.addFooterView(progressFooterView);
            mMallsListView.addFooterView(buttonFooterView);

            // Both footers start hidden. LoadNextPage and the query listeners toggle them later.
            progressFooterView.setVisibility(View.GONE);
            buttonFooterView.setVisibility(View.GONE);

            mallsList = new ArrayList<Mall.MallJob>();
            mDaoImpl = new OnGoDaoImpl(mContext);
            selectedCategoryList = new ArrayList<String>();
            mImageLoader = new ImageLoader(mContext);
            gpsTracker = new GPSTracker(mContext);
            mPreferences = mContext.getSharedPreferences(
                    OngoPref, Context.MODE_PRIVATE);
            mPrefEditor = mPreferences.edit();
            // Requires arguments with the key "typeOfFragment". The value picks the loading path
            // everywhere else.
            typeOfScreen = getArguments().getString(
                    "typeOfFragment");

            // A stored value that is not a number would throw NumberFormatException here.
            presentLatitude = Double.parseDouble(mPreferences
                    .getString("latitude", "0.0"));
            presentLongitude = Double.parseDouble(mPreferences
                    .getString("longitude", "0.0"));

            // Needed so the host calls onCreateOptionsMenu, which adds the search item.
            setHasOptionsMenu(true);

            // Fontface
            Utils.setFont(notAvailableTextView, Utils.droidSerif, "TextView");
            Utils.setFont(stickySearchMallsButton, Utils.regular_Font, "Button");

            stickySearchMallsButton.setText("Search");

            // Display message
            notAvailableTextView.setText("Not Available");
            pullToRefreshLayout.setColorSchemeResources(R.color.app_theme, R.color.app_theme,
                    R.color.app_theme, R.color.app_theme);
            // Only ALL and Premium get the scroll listener, so only these screens load more rows
            // when the end of the list is reached.
            if (typeOfScreen.equalsIgnoreCase("ALL")
                    || typeOfScreen.equalsIgnoreCase("Premium")) {
               
                mMallsListView.setOnScrollListener(this);

            }
            return inflatedLayout;
        }
        return null;
    }

    /**
     * The central rebuild routine. The pager calls it, and so do onResume, both data callbacks and
     * LoadNextPage when no adapter exists yet. The typeOfScreen check covers a call that arrives
     * before onCreateView has read the arguments.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (typeOfScreen != null) {

                if (typeOfScreen
                        .equalsIgnoreCase("ALL")) {
                    // The ALL path is handled entirely by loadAllMalls, so the shared adapter code
                    // below runs only for the other three types.
                    loadAllMalls();
                 
                } else {
                    if (typeOfScreen
                            .equalsIgnoreCase("Premium")) {
                        // Premium reads registered malls from the store. With none stored it
                        // fetches them over the network instead.
                        ArrayList<Mall.MallJob> allMalls = mDaoImpl
                                .getAllMalls(
                                        "isRegistered",
                                        "true", false);
                        
                        if (allMalls != null && allMalls.size() > 0) {

                            // Premium shows only malls whose mainCategory matches a saved
                            // category. With no saved categories, mallsList stays empty and the
                            // not-available text is shown.
                            getSelectedCategoryList();
                            mallsList = new ArrayList<Mall.MallJob>();
                            if (selectedCategoryList != null
                                    && selectedCategoryList.size() > 0) {

                                ArrayList<Mall.MallJob> filteredMalls = filterMallsCategory(
                                        allMalls, selectedCategoryList, true);
                              
                                if (filteredMalls != null) {
                                	mallsList.addAll(filteredMalls);
                                }
                            }
                        } else {
                            // Runs only when the store has no registered malls. When the
                            // "getMalls" task finishes, getMallsCallBack calls this method again
                            // to read what it stored.
                            GetContent_AsyncTask task = new GetContent_AsyncTask(
                                    mContext, 21,
                                    21, null, null,
                                    "getMalls", null,
                                    MallsListFragment.this);
                            task.execute();

                        }
                    } else if (typeOfScreen
                            .equalsIgnoreCase("Recent")) {
                        // Recent and Favorite come straight from the store, with no category or
                        // locality filter.
                        mallsList = mDaoImpl.getAllMalls(
                                "isRecent", "true", true);
                       

                    } else if (typeOfScreen
                            .equalsIgnoreCase("Favorite")) {

                        mallsList = mDaoImpl
                                .getAllMalls(
                                        "isFavorate",
                                        "true", false);
                    
                    }
                    // A fresh adapter is built on every rebuild. Its constructor sorts mallsList
                    // by distance.
                    if (mallsList != null && mallsList.size() > 0) {
                       
                        adapter = new MallsListAdapter(mallsList);
                        mMallsListView.setAdapter(adapter);

                        notAvailableTextView.setVisibility(View.GONE);
                        stickySearchMallsButton.setVisibility(View.GONE);
                    } else {

                        // On an empty Premium list the sticky search button appears, unless the
                        // search-more footer is already visible, so only one search button shows
                        // at a time.
                        if (typeOfScreen
                                .equalsIgnoreCase("Premium")) {
                            if (buttonFooterView.getVisibility() != View.VISIBLE) {
                                stickySearchMallsButton.setVisibility(View.VISIBLE);
                            }
                        }
                        // Dropping the adapter also makes the query listeners' filter call throw,
                        // and that exception is ignored.
                        adapter = null;
                        mMallsListView.setAdapter(null);

                        notAvailableTextView.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


        this.menu = menu;
        // Adds a search item with group 1, id 1 and order 98, with a new SearchView as its action
        // view. searchClicked finds it again by id 1.
        menu.add(1, 1, 98, "Action Search")
                .setActionView(new SearchView(mContext))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Called right after the item exists, so the SearchView gets its searchable info and
        // listeners immediately.
        searchClicked();

    }


    /**
     * Connects the SearchView to the host activity's searchable configuration and makes this
     * fragment its close and query listener. Any exception, such as a failed cast of the context
     * or action view, is printed and ignored, which leaves the view unwired.
     */
    public void searchClicked() {

        if (menu != null) {
            try {
                SearchView searchView = (SearchView) menu.findItem(1)
                        .getActionView();
                SearchManager searchManager = (SearchManager) mContext
                        .getSystemService(Context.SEARCH_SERVICE);
                searchView.setSearchableInfo(searchManager
                        .getSearchableInfo(((Activity) mContext)
                                .getComponentName()));
                searchView.setIconifiedByDefault(true);
                searchView.setOnCloseListener(this);
                searchView.setOnQueryTextListener(this);
                // Calling onClose resets the search state and runs onResume, which rebuilds the
                // list.
                onClose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the saved category string, which defaults to empty, and replaces selectedCategoryList
     * with the converted array.
     */
    void getSelectedCategoryList() {
    	String selectedCategoryString=mPreferences.getString(SELECTED_CATEGORY, "");
    	selectedCategoryList=Utils.convertStringToArray(selectedCategoryString);
    }
    
    /**
     * Builds the ALL list: unregistered malls in the current locality whose category is one of the
     * saved categories. When none are stored and the network is up, it asks the server for the
     * first saved category in that locality.
     */
    private void loadAllMalls() {

    	String countryName=gpsTracker.getCountryName(mContext, presentLatitude, presentLongitude);
    	String local=gpsTracker.getLocality(mContext, presentLatitude	, presentLongitude);
    	if(local!=null && countryName!=null){
    		// For example, a geocoded locality "Town" and country "Land" give "Town,Land". This
    		// combined value is what filterMallsLocality compares against.
    		locality=local+","+countryName;
    	}
    	else {
			locality=null;
		}
        getSelectedCategoryList();
        mallsList = new ArrayList<Mall.MallJob>();

        // Only unregistered malls are read. filterMallsLocality then returns null when none match,
        // which the check below handles.
        ArrayList<Mall.MallJob> allMalls = mDaoImpl
                .getAllMalls(
                        "isRegistered",
                        "false", false);
        ArrayList<Mall.MallJob> malls = filterMallsLocality(allMalls, locality);
        // With no saved categories nothing is added, so the list is empty and the fallback below
        // runs.
        if (selectedCategoryList.size() > 0 && malls!=null) {
        	ArrayList<Mall.MallJob> m=filterMallsCategory(malls,selectedCategoryList,false);
        	if(m!=null)
            mallsList.addAll(m);
          }

        // The mallsList null check never fails here, because the list was just created.
        if (mallsList != null && mallsList.size() > 0) {

            adapter = new MallsListAdapter(mallsList);
            mMallsListView.setAdapter(adapter);

            notAvailableTextView.setVisibility(View.GONE);
        } else {

            // Fallback order: network, then at least one category, then a known locality. The
            // "getSearchMalls" task sends only the first category, and getSearchMallsCallBack
            // rebuilds the list afterwards. Every other case clears the adapter and shows the
            // not-available text.
            if (Utils.isNetworkAvailable(mContext)) {

                if (selectedCategoryList.size() > 0) {
                    if(locality != null){
                    // In this branch the current adapter, if any, is left in place until the
                    // callback rebuilds the list.
                    GetContent_AsyncTask task = new GetContent_AsyncTask(
                            mContext, 21, 21,
                            selectedCategoryList.get(0), locality,
                            "getSearchMalls", null, MallsListFragment.this);
                    task.execute();
                    	}
                    else{
                    	adapter = null;
                        mMallsListView.setAdapter(null);

                        notAvailableTextView.setVisibility(View.VISIBLE); 
                    }

                } else {
                    adapter = null;
                    mMallsListView.setAdapter(null);

                    notAvailableTextView.setVisibility(View.VISIBLE);
                }
            } else {
                adapter = null;
                mMallsListView.setAdapter(null);

                notAvailableTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the Premium screen refreshes. It resets pageNumber to 2 and runs the "getMalls-refresh"
     * task, and getMallsCallBack stops the spinner. For other screen types this method does
     * nothing.
     */
    @Override
    public void onRefresh() {

        if (typeOfScreen.equalsIgnoreCase("Premium")) {

            if (Utils.isNetworkAvailable(mContext)) {
                pageNumber = 2;
                GetContent_AsyncTask task = new GetContent_AsyncTask(
                        mContext, 21, 21,
                        null, null, "getMalls-refresh", null, this);
                task.execute();

            } else {
                // Without a network the spinner is stopped at once, since no callback will arrive.
                Utils.toast("Internet not available", mContext);
                pullToRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Runs on every resume and also from onClose and the query listeners. It re-reads the saved
     * location, re-attaches the click listeners and ends by rebuilding the list.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	presentLatitude = Double.parseDouble(mPreferences.getString("latitude", "0.0"));
        presentLongitude = Double.parseDouble(mPreferences.getString("longitude", "0.0"));
        mMallsListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // With footers attached, parent.getAdapter() is the ListView's
                        // footer-wrapping adapter, which returns null for a footer row. The null
                        // check ignores taps on the footers.
                        Mall.MallJob selectedMall = (Mall.MallJob) parent.getAdapter().getItem(position);
                        if (selectedMall == null) {
                            return;
                        }
                        // Registered malls open the home screen, others open their reference page
                        if (selectedMall.isRegistered != null
                                && selectedMall.isRegistered.equalsIgnoreCase("true")) {

                            // A registered mall is recorded as recent, saved as the selected mall
                            // with its store-related keys reset, and then HomeActivity replaces
                            // the host activity.
                            markAsRecent(selectedMall.id);

                            mPrefEditor.putString("selected_mall_id",
                                    selectedMall.id);
                            mPrefEditor.putString("selected_mall_name",
                                    selectedMall.name);
                            mPrefEditor.putString("StoreLatitude", "");
                            mPrefEditor.putString("StoreLongitude", "");
                            mPrefEditor.putString("STOREID", null);
                            mPrefEditor.putBoolean("First_Time", true);
                            mPrefEditor.putBoolean("isPlacesSelected", false);
                            
                            // commit writes synchronously, so the values are stored before
                            // HomeActivity starts and reads them.
                            mPrefEditor.commit();
                            Intent intent = new Intent(mContext, HomeActivity.class);
                            startActivity(intent);
                            ((Activity) mContext).finish();
                        } else {

                            // An unregistered mall opens its reference page, with the Reference
                            // and MallName extras, on top of this screen.
                            Intent intent = new Intent(mContext, OngoReferencePageActivity.class);
                            intent.putExtra("Reference", selectedMall.reference);
                            intent.putExtra("MallName", selectedMall.name);
                            startActivity(intent);
                        }
                    }
                });


        // The sticky button is disabled on press and re-enabled in LoadNextPage.onPostExecute. The
        // first Premium press fetches registered malls for each saved category; later presses
        // switch to tab 1. For other screen types the press only disables the button.
        stickySearchMallsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Button) v).setEnabled(false);
                if (typeOfScreen.equalsIgnoreCase("Premium")) {
                    if (isSearchFirstTime) {
                        isSearchFirstTime = false;
                        // The categories become the task's varargs parameters, one request per
                        // category.
                        String[] strings = new String[selectedCategoryList.size()];
                        selectedCategoryList.toArray(strings);
                        new LoadNextPage(true, true, true).execute(strings);
                    } else {
                        Utils.toast("Searching for more Malls", mContext);
                        ((MallsActivity) mContext).setCurrentTabPosition(1);
                        ((Button) v).setEnabled(true);
                    }
                }

            }
        });
        // Search more button
        searchKeywordBtn = (Button) buttonFooterView.findViewById(R.id.searchMoreButton);
        // The footer button searches by the current keyWord: near the locality on ALL, and among
        // registered malls on the first Premium press. Later Premium presses switch to tab 1.
        searchKeywordBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ((Button) v).setEnabled(false);

                if (typeOfScreen.equalsIgnoreCase("ALL")) {
                    // Search more malls by keyword
                    new LoadNextPage(false, true, false).execute();
                } else if (typeOfScreen.equalsIgnoreCase("Premium")) {

                    // First time it will search
                    if (isSearchFirstTime) {
                        isSearchFirstTime = false;
                        new LoadNextPage(true, true, false).execute();
                    } else {
                        // Later presses switch to the second tab
                        Utils.toast("Searching for more Malls", mContext);
                        ((MallsActivity) mContext).setCurrentTabPosition(1);
                        ((Button) v).setEnabled(true);
                    }
                }
            }
        });
        // Rebuilds the list every time the fragment resumes, not only when the pager makes it
        // visible.
        setUserVisibleHint(true);
    }

    /**
     * Marks the mall as recent and clears the least recent one when more than 10 are marked
     *
     * @param mallId
     */
    protected void markAsRecent(String mallId) {

        // The stored value is the current time in milliseconds, a space and "true". For a time of
        // 123456 that gives "123456 true", so each recent entry carries the time it was marked.
        mDaoImpl.updateTable("TABLE_ALLMALLS",
                "isRecent", System.currentTimeMillis()+" "+"true",
                "id", mallId);

        // Each call clears at most one entry, the least recent one, by setting its isRecent to an
        // empty string.
        if (mDaoImpl.getRecordsCount("TABLE_ALLMALLS",
                "isRecent", "true", true) > 10) {
            String leastRecentlyUsedMallId = mDaoImpl
                    .getLeastRecentMallId("TABLE_ALLMALLS",
                            "isRecent", "true", true);
            mDaoImpl.updateTable("TABLE_ALLMALLS",
                    "isRecent", "",
                    "id", leastRecentlyUsedMallId);
        }
    }

  
    //Locality Wise
	public ArrayList<Mall.MallJob> filterMallsLocality(ArrayList<Mall.MallJob> malls,
			String locality) {
		// Keeps malls that are not registered (isRegistered null or anything but "true") and whose
		// locality equals the argument, ignoring case. A null locality argument matches nothing,
		// because equalsIgnoreCase(null) is false.
		ArrayList<Mall.MallJob> tempMalls = new ArrayList<Mall.MallJob>();
		if(malls != null){
			for (int j = 0; j < malls.size(); j++) {
				if (malls.get(j).isRegistered == null
						|| (!malls.get(j).isRegistered.equalsIgnoreCase("true"))) {
					if (malls.get(j).locality != null)
						if (malls.get(j).locality.equalsIgnoreCase(locality)) {
							tempMalls.add(malls.get(j));
						}
				}
			}
		}
		// An empty result becomes null, so callers must check for null rather than for size 0.
		if (tempMalls == null || tempMalls.size() <= 0) {
			tempMalls = null;
		}
		return tempMalls;
	}
    
    /**
     * Single-category form, used by the per-category locality branch of LoadNextPage. Registered
     * malls are compared by mainCategory and others by category. A mall whose compared field is
     * null never matches, and an empty result returns null.
     */
    public ArrayList<Mall.MallJob> filterMallsCategory(
            ArrayList<Mall.MallJob> malls, String category, boolean isRegistered) {
        ArrayList<Mall.MallJob> tempMalls = new ArrayList<Mall.MallJob>();
        if (malls != null) {
            for (int j = 0; j < malls.size(); j++) {
                if (isRegistered) {
                    if (malls.get(j).mainCategory != null) {
                        // Filter according to category
                        if (malls.get(j).mainCategory.equalsIgnoreCase(category)) {
                            tempMalls.add(malls.get(j));
                        }
                    }
                } else {
                    // Filter according to category
                    if (malls.get(j).category != null && malls.get(j).category.equalsIgnoreCase(category)) {
                        tempMalls.add(malls.get(j));
                    }
                }
            }
        }
        if (tempMalls == null || tempMalls.size() <= 0) {
            tempMalls = null;
        }
        return tempMalls;
    }


    /**
     * The outer loop runs over categories, so the result is grouped in category order. A mall is
     * added once for each list entry it matches, so case variants such as "Food" and "food" add it
     * twice. selectedCategoriesList must be non-null whenever malls is.
     */
    public ArrayList<Mall.MallJob> filterMallsCategory(ArrayList<Mall.MallJob> malls,
                                                       ArrayList<String> selectedCategoriesList, boolean isRegistered) {
        ArrayList<Mall.MallJob> tempMalls = new ArrayList<Mall.MallJob>();
        if (malls != null) {
            for (int i = 0; i < selectedCategoriesList.size(); i++) {
                for (int j = 0; j < malls.size(); j++) {
                    if (isRegistered) {
                        if (malls.get(j).mainCategory != null) {
                            // Filter according to category
                            if (malls.get(j).mainCategory
                                    .equalsIgnoreCase(selectedCategoriesList.get(i))) {
                                tempMalls.add(malls.get(j));
                            }
                        }
                    } else {
                        // Filter according to category
                        if (malls.get(j).category != null && malls.get(j).category
                                .equalsIgnoreCase(selectedCategoriesList.get(i))) {
                            tempMalls.add(malls.get(j));
                        }
                    }
                }
            }
        }
        if (tempMalls == null || tempMalls.size() <= 0) {
            tempMalls = null;
        }
        return tempMalls;
    }

    /**
     * Called when a GetContent_AsyncTask mall fetch finishes. It rebuilds from the now-filled
     * store and stops any refresh spinner.
     */
    @Override
    public void getMallsCallBack() {
        setUserVisibleHint(true);

        if (pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * mMallsList and origMallsList are the very list passed in, so filtering rewrites the
     * fragment's mallsList. refMallsList is a separate copy that keeps every mall and serves as
     * the source for each filter run and for add.
     */
    private class MallsListAdapter extends BaseAdapter implements Filterable {
        private ArrayList<Mall.MallJob> mMallsList;

        private ArrayList<Mall.MallJob> origMallsList;

        private ArrayList<Mall.MallJob> refMallsList;

        private ArrayList<Mall.MallJob> filterMallsList;

        public MallsListAdapter(ArrayList<Mall.MallJob> malls) {

            mMallsList = malls;

            try {
                // Sorting in place reorders the caller's list by distance. If the comparator
                // throws, the exception is ignored and the order is kept.
                Collections.sort(mMallsList, new DistanceComparator());
            } catch (Exception e) {
            }

            origMallsList = mMallsList;

            // A snapshot taken after sorting, so an empty query restores the distance order.
            refMallsList = new ArrayList<Mall.MallJob>(mMallsList);

            filterMallsList = new ArrayList<Mall.MallJob>(mMallsList);

        }

        @Override
        public int getCount() {
            return mMallsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMallsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; the list has no stable ids.
            return position;
        }

        /**
         * Check if the mall associated with specified id already has in the malls arraylist of the adapter because restriction the duplications 
         * @param singleItem
         * @return
         */
        public boolean hasMall(Mall.MallJob singleItem) {
        	// A linear scan comparing ids ignoring case, so appending k malls to n rows costs
        	// about n·k comparisons. A row with a null id would throw here.
        	if(mMallsList != null){
        		for(int i=0; i<mMallsList.size(); i++){
        			if(mMallsList.get(i).id.equalsIgnoreCase(singleItem.id))
        				return true;
        		}
        	}
			return false;
		}
        
        /**
         * Add mall object to the malls arraylist of the adapter
         * @param singleItem
         */
		public void add(Mall.MallJob singleItem) {
			// The mall goes into both the displayed list and the filter source, so a later query
			// can find it. refMallsList is copied before the add, so a filter result still holding
			// the old list is left unchanged.
			mMallsList.add(singleItem);
			refMallsList = new ArrayList<Mall.MallJob>(refMallsList);
			refMallsList.add(singleItem);
		}

        /**
         * Caches a row's child views in its tag so recycled rows skip the findViewById calls.
         */
        public class ViewHolder {
            TextView categoryName, mallName, distanceView;
            ImageView coverPic;
            public ImageView favouriteHeart;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;

            // Rows are inflated only when no recycled view is offered. Otherwise the holder comes
            // from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.allmalls_list_item,
                        null);
                holder.categoryName = (TextView) convertView
                        .findViewById(R.id.mall_offers);
                holder.mallName = (TextView) convertView
                        .findViewById(R.id.mall_name);
                holder.distanceView = (TextView) convertView
                        .findViewById(R.id.mall_distance);
                holder.coverPic = (ImageView) convertView
                        .findViewById(R.id.mall_cover_image);

                holder.favouriteHeart = (ImageView) convertView
                        .findViewById(R.id.favourite_heart);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Font face
            Utils.setFont(holder.categoryName, Utils.regular_Font, "TextView");
            Utils.setFont(holder.mallName, Utils.bold_Font, "TextView");
            Utils.setFont(holder.distanceView, Utils.regular_Font, "TextView");

            // Setup all the view's
            holder.mallName.setText(mMallsList.get(position).name);


            // Only registered malls show the heart. It is filled when isFavorate is "true" and
            // empty otherwise, which matters because recycled rows keep their old image.
            if (mMallsList.get(position).isRegistered != null
                    && mMallsList.get(position).isRegistered
                    .equalsIgnoreCase("true")) {
                holder.favouriteHeart.setVisibility(View.VISIBLE);

                if (mMallsList.get(position).isFavorate != null
                        && mMallsList.get(position).isFavorate
                        .equalsIgnoreCase("true")) {
                    holder.favouriteHeart.setImageResource(R.drawable.heart_light);
                } else {
                    holder.favouriteHeart
                            .setImageResource(R.drawable.mt_heart_light);
                }
            } else {
                holder.favouriteHeart.setVisibility(View.GONE);
            }

            final ViewHolder heartHolder = holder;

            // A new listener is bound on every getView, capturing this row's position. It reads
            // the state from mMallsList, but the database key and the flag write go through the
            // fragment's mallsList. The two are the same list whenever this adapter was built from
            // the current mallsList.
            holder.favouriteHeart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (mMallsList.get(position).isFavorate != null
                            && mMallsList.get(position).isFavorate
                            .equalsIgnoreCase("true")) {

                        heartHolder.favouriteHeart
                                .setImageResource(R.drawable.mt_heart_light);
                        /**
                         * Data is updated in lists also in db
                         */
                        mDaoImpl.updateTable("TABLE_ALLMALLS",
                                "isFavorate", "false",
                                "id", mallsList.get(position).id);
                        mallsList.get(position).isFavorate = "false";

                    } else {
                        heartHolder.favouriteHeart
                                .setImageResource(R.drawable.heart_light);
                        /**
                         * Data is updated in lists also in db
                         */
                        mDaoImpl.updateTable("TABLE_ALLMALLS",
                                "isFavorate", "true",
                                "id", mallsList.get(position).id);
                        mallsList.get(position).isFavorate = "true";

                    }
                }
            });

            // For example, a mall 1234.5 m away gives 1.2345, shown as "1.23 Km". An unknown
            // distance shows "0.00 Km".
            holder.distanceView.setText("Distance \n"
                    + String.format("%.2f", getDistance(position)) + " Km");

            if (mMallsList.get(position).category != null) {
                holder.categoryName.setText("Category" + " \n "
                        + mMallsList.get(position).category);
            } else {
                holder.categoryName.setText("Category");
            }

            // Set mall cover image

            String imageUrl = "image";
            // Only registered malls use their Cover_Image. Other malls keep the literal "image"
            // value, which is non-empty, so it also goes to Utils.loadImage. An empty cover falls
            // back to the no-image drawable.
            if (mMallsList.get(position).isRegistered != null && mMallsList.get(position).isRegistered
                    .equalsIgnoreCase("true")) {
                imageUrl = mMallsList.get(position).Cover_Image;
            }
            if (imageUrl != null && !imageUrl.isEmpty()) {
                Utils.loadImage(holder.coverPic,
                        imageUrl, mContext);
            } else {

                holder.coverPic.setImageResource(R.drawable.no_image_available);
            }
            return convertView;
        }

        /**
         * Get distance in km from present location to the mall location
         */
        public strictfp float getDistance(int position) {
            // Both coordinates must be non-empty. Location.distanceBetween gives metres, which are
            // divided by 1000. It returns 0 when the saved location is 0 on either axis or a
            // coordinate cannot be parsed; parse errors are printed.
            if ((mMallsList.get(position).latitude != null && !mMallsList.get(position).latitude
                    .equals(""))
                    && (mMallsList.get(position).longitude != null && !mMallsList.get(position).longitude
                    .equals(""))) {
                try {
                    float results[] = new float[1];
                    double store_Lat = Double.parseDouble(mMallsList.get(position).latitude);
                    double store_Long = Double.parseDouble(mMallsList.get(position).longitude);

                    if (presentLatitude != 0 && presentLongitude != 0) {
                        Location.distanceBetween(presentLatitude,
                                presentLongitude, store_Lat,
                                store_Long, results);
                        return results[0] / 1000;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        public Filter getFilter() {
            // Returns a new filter on each call. Filter runs performFiltering on a worker thread
            // and publishResults on the UI thread.
            return new ProductFilter();
        }

        private class ProductFilter extends Filter {

            Filter.FilterResults filterResults;

            public ProductFilter() {
                filterResults = new Filter.FilterResults();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matches a name substring, ignoring case in the default locale, against
                // refMallsList, so each query searches all malls and not the last result. For
                // example, "cen" keeps "City Centre". A null or empty query returns the whole
                // snapshot.
                if (constraint != null) {

                    try {
                        String prefix = constraint.toString().toLowerCase(
                                Locale.getDefault());
                        if (prefix != null && prefix.length() != 0) {
                            ArrayList<Mall.MallJob> mallsArrayList = refMallsList;

                            ArrayList<Mall.MallJob> nArrayList = new ArrayList<Mall.MallJob>();
                            for (int i = 0; i < mallsArrayList.size(); i++) {
                                Mall.MallJob resultMall = mallsArrayList
                                        .get(i);
                                Mall.MallJob mall = resultMall;
                                if (mall.name.toLowerCase(Locale.getDefault())
                                        .contains(prefix)) {
                                    nArrayList.add(resultMall);
                                }

                            }
                            filterResults.values = nArrayList;
                            filterResults.count = nArrayList.size();

                        } else {
                            ArrayList<Mall.MallJob> noChangeMallsList = refMallsList;
                            filterResults.values = noChangeMallsList;
                            filterResults.count = noChangeMallsList.size();

                        }
                    } catch (Exception e) {
                        // If a mall has a null name, the exception lands here and filterResults
                        // keeps whatever it held before.
                        e.printStackTrace();
                    }
                } else {
                    ArrayList<Mall.MallJob> noChangeMallList = refMallsList;
                    filterResults.values = noChangeMallList;
                    filterResults.count = noChangeMallList.size();
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // The results are copied into origMallsList in place. That object is mMallsList,
                // so getCount, getView and item clicks all see the filtered rows.
                filterMallsList = (ArrayList<Mall.MallJob>) results.values;
                try {
                    if (origMallsList != null) {
                        origMallsList.clear();
                    }
                    if (filterMallsList != null) {
                        for (int i = 0; i < filterMallsList.size(); i++) {
                            Mall.MallJob product = filterMallsList
                                    .get(i);
                            origMallsList.add(product);
                        }
                    }
                    // A non-null result always takes this branch, because a size is never
                    // negative.
                    if (filterMallsList != null && filterMallsList.size() >= 0) {
                        notifyDataSetChanged();
                    } else {
                        origMallsList = new ArrayList<Mall.MallJob>(
                                refMallsList);
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public class DistanceComparator implements Comparator<Mall.MallJob> {
            /**
             * Missing coordinates leave Float.MAX_VALUE, so malls without a location sort last. A
             * parse failure skips the assignment and returns 0, which sorts that mall first. Here
             * a saved location of 0,0 is used as an actual point.
             */
            private float distanceFromPresentLoc(Mall.MallJob mall) {
                float result = 0;
                try {

                    float results[] = new float[1];

                    results[0] = Float.MAX_VALUE;

                    if ((mall.latitude != null && !mall.latitude
                            .equals(""))
                            && (mall.longitude != null && !mall.longitude
                            .equals(""))) {
                        Location.distanceBetween(presentLatitude,
                                presentLongitude, Double.parseDouble(""
                                        + mall.latitude),
                                Double.parseDouble(""
                                        + mall.longitude), results);
                    }
                    result = results[0];
                } catch (Exception e) {

                }
                return result;
            }

            /**
             * Sorts in ascending order of distance from the saved location. Any exception gives 0,
             * which counts the pair as equal.
             */
            public int compare(Mall.MallJob user0, Mall.MallJob user1) {
                int result = 0;
                try {

                    float user0Dist = distanceFromPresentLoc(user0);

                    float user1Dist = distanceFromPresentLoc(user1);
                    result = Float.valueOf(user0Dist).compareTo(user1Dist);

                } catch (Exception e) {

                }
                return result;
            }
        }
    }

    /**
     * Called when the locality search task finishes. It rebuilds the list so the newly stored
     * malls appear.
     */
    @Override
    public void getSearchMallsCallBack(Object mall) {
        setUserVisibleHint(true);
    }

    /**
     * totalItemCount includes both footer views. For example, 20 rows and 2 footers give 22, so
     * rows 15 to 21 visible (15 + 7 = 22) counts as the end.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        currentFirstVisibleItem = firstVisibleItem;
        currentVisibleItemCount = visibleItemCount;

        this.totalItemCount = totalItemCount;

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a stop in scrolling triggers the end check, not every scroll frame.
        currentScrollState = scrollState;
        isScrollCompleted();

    }

    /**
     * To load next page data
     */
    private void loadMoreData() {

        // count is the number of Premium records stored so far and totalNumRecords the server
        // total. A next page is requested only while the total is larger.
        double count = mDaoImpl.getJobCount("Malls",
                "count");
        double jobCount = mDaoImpl.getJobCount("Malls",
                "totalNumRecords");

        if (jobCount > count) {
            if (Utils.isNetworkAvailable(mContext)) {
                // The page is the whole part of count/20 plus one. For example, count 40 gives
                // 2.0, so page 3, and count 45 gives 2.25, so page 2 plus one, which is also 3.
                double temp = count / 20;
                pageNumber = (int) temp;
                pageNumber++;
                new LoadNextPage(true, false, false).execute();

            } else {

                Utils.toast("Internet not available", mContext);
                // isLoading is cleared here because no task will run to clear it, so a later
                // scroll can retry.
                isLoading = false;
            }

        } else {
            isLoading = false;
        }
    }


    /**
     * Here, we determine if the scroll is completed. That is, if the user has reached the end of the item
     */
    private void isScrollCompleted() {

        // Loads only when no query is active, the list has visible rows, scrolling has stopped and
        // the last visible index reaches totalItemCount. isLoading stops a second task from
        // starting before the first finishes.
        if (!isSearching && currentVisibleItemCount > 0
                && currentScrollState == SCROLL_STATE_IDLE
                && currentFirstVisibleItem + currentVisibleItemCount >= totalItemCount) {
            
            if (isLoading == false) {
                isLoading = true;
                if (typeOfScreen.equalsIgnoreCase("ALL")) {
                    // ALL passes the saved categories to the per-category locality branch of
                    // LoadNextPage. Premium goes through loadMoreData's page check.
                    String[] strings = new String[selectedCategoryList.size()];
                    selectedCategoryList.toArray(strings);
                    new LoadNextPage(false, false, false).execute(strings);
                } else if (typeOfScreen
                        .equalsIgnoreCase("Premium")) {
                    loadMoreData();
                }
            }
        }
    }

    /**
     * The three flags choose the request. Search-more with premium and main-category sends one
     * request per category; search-more with premium sends the keyword over registered malls;
     * search-more alone sends the keyword with the locality; premium alone fetches the next page;
     * no flags searches each category in the locality. Results are stored in the DAO and collected
     * in localMallList.
     */
    public class LoadNextPage extends AsyncTask<String, Void, String> {

        /**
         * Holds the most recent server response. Its orgs list is what gets stored and collected.
         */
        private Mall mallResponse;
        private boolean isPremiumMalls, isSearchMore, isMainCateSearch;
        /**
         * Starts empty and is filled on the background thread. onPostExecute sorts it and appends
         * it to the adapter.
         */
        private ArrayList<Mall.MallJob> localMallList;

        public LoadNextPage(boolean premiumMalls, boolean isSearchMore, boolean isMainCateSearch) {
            this.isPremiumMalls = premiumMalls;
            this.isSearchMore = isSearchMore;
            this.isMainCateSearch = isMainCateSearch;
            localMallList = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, showing the progress footer.
            progressFooterView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // For getting more results according to the keyword
                if (isSearchMore) {

                    if (isPremiumMalls) {

                        if (isMainCateSearch) {


                            if (params != null && params.length > 0) {

                                for (int j = 0; j < params.length; j++) {

                                    // Spaces become %20 so a category fits in the request URL; for
                                    // example "Food Court" becomes "Food%20Court". This rewrites
                                    // the caller's array entries.
                                    if (params[j].contains(" ")) {
                                        params[j] = params[j].replace(" ", "%20");
                                    }
                                    mallResponse = (Mall) MainManager
                                            .getInstance().makeRequest(
                                                    mContext,
                                                    OnGoConstants.getAllMalls(
                                                            MallsListFragment.this.mContext, "0",
                                                            params[j]), 0);

                                    if (mallResponse != null
                                            && mallResponse.orgs != null) {
                                        // This branch accumulates results across categories with
                                        // addAll. The other branches replace localMallList with a
                                        // single response list.
                                        localMallList.addAll(mallResponse.orgs);

                                        for (int i = 0; i < mallResponse.orgs.size(); i++) {
                                            // Marking happens after the addAll but on the same
                                            // objects, so the collected malls also carry "true"
                                            // when onPostExecute filters them.
                                            mallResponse.orgs.get(i).isRegistered = "true";
                                            mDaoImpl.addAllMalls(mallResponse.orgs.get(i), null);
                                        }
                                    }
                                }
                            }

                        } else {

                            mallResponse = (Mall) MainManager
                                    .getInstance().makeRequest(
                                            mContext,
                                            OnGoConstants.getAllMalls(
                                                    MallsListFragment.this.mContext, "-1", keyWord),
                                            0);

                            // Registered malls from the keyword search are stored with a null
                            // locality argument.
                            if (mallResponse != null
                                    && mallResponse.orgs != null) {
                                localMallList = mallResponse.orgs;

                                for (int i = 0; i < mallResponse.orgs.size(); i++) {
                                    mallResponse.orgs.get(i).isRegistered = "true";
                                    mDaoImpl.addAllMalls(mallResponse.orgs.get(i), null);
                                }
                            }
                        }

                    } else {

                        // The ALL keyword search sends keyWord and the current locality, and
                        // stores the results with that locality. isRegistered is not set here, so
                        // onPostExecute appends only the results whose isRegistered arrived as
                        // "false".
                        mallResponse = (Mall) MainManager
                                .getInstance().makeRequest(
                                        mContext,
                                        OnGoConstants.getSearchMalls(
                                                MallsListFragment.this.mContext, keyWord,
                                                locality), 0);

                        if (mallResponse != null
                                && mallResponse.orgs != null) {
                            localMallList = mallResponse.orgs;

                            for (int i = 0; i < mallResponse.orgs.size(); i++) {
                                mDaoImpl.addAllMalls(mallResponse.orgs.get(i), locality);
                            }
                        }
                    }
                } else if (isPremiumMalls) {

                    // Premium Malls

                    mallResponse = (Mall) MainManager
                            .getInstance().makeRequest(
                                    mContext,
                                    OnGoConstants.getAllMalls(
                                            MallsListFragment.this.mContext, pageNumber + "", null),
                                    0);

                    // Keeps the page counter that loadMoreData reads. If a total is already
                    // stored, count becomes the stored registered rows plus this page, counted
                    // before this page is written; for example 40 stored plus 20 new gives 60.
                    // Otherwise the response total and page size are recorded.
                    if (mallResponse != null && mallResponse.orgs != null) {

                        if (mDaoImpl.getJobCount("Malls",
                                "totalNumRecords") != 0) {
                            mDaoImpl.updateTable(
                                    "jobsCountTable",
                                    "count",
                                    mDaoImpl.getRecordsCount(
                                            "TABLE_ALLMALLS",
                                            "isRegistered",
                                            "true", false) + mallResponse.orgs.size(),
                                    "type",
                                    "Malls");
                        } else {

                            mDaoImpl.addJobCount(mallResponse.count,
                                    mallResponse.orgs.size(),
                                    "Malls");
                        }

                        localMallList = mallResponse.orgs;
                        for (int i = 0; i < mallResponse.orgs.size(); i++) {

                            mallResponse.orgs.get(i).isRegistered = "true";
                            mDaoImpl.addAllMalls(mallResponse.orgs.get(i), null);
                        }
                    }
                } else {

                    // Locality wise

                    for (int j = 0; j < params.length; j++) {

                        // For each category, stored unregistered malls of that category in the
                        // locality are looked up first. Only when none exist is the network
                        // queried. The loop stops at the first response that carries a mall list,
                        // so with cached matches nothing new is appended.
                        ArrayList<Mall.MallJob> malls = mDaoImpl.getAllMalls("isRegistered",
                                "false", false);
                        ArrayList<Mall.MallJob> tempMalls = filterMallsCategory(malls, params[j], false);
                        ArrayList<Mall.MallJob> finalMalls = filterMallsLocality(tempMalls, locality);

                        if (finalMalls == null) {

                            if (Utils.isNetworkAvailable(mContext)) {
                                mallResponse = (Mall) MainManager
                                        .getInstance().makeRequest(
                                                mContext,
                                                OnGoConstants.getSearchMalls(
                                                        MallsListFragment.this.mContext,
                                                        params[j], locality), 0);

                                if (mallResponse != null && mallResponse.orgs != null) {
                                    localMallList = mallResponse.orgs;

                                    for (int i = 0; i < mallResponse.orgs.size(); i++) {
                                        mDaoImpl.addAllMalls(mallResponse.orgs.get(i), locality);
                                    }
                                    break;
                                }

                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The task result is not used; onPostExecute reads localMallList instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. Both search buttons are re-enabled whether or not anything
            // was loaded.
            super.onPostExecute(result);


            stickySearchMallsButton.setEnabled(true);
            searchKeywordBtn.setEnabled(true);

            // New malls are sorted by distance among themselves and appended at the end. Rows
            // already shown are not re-sorted with them.
            if (localMallList != null && localMallList.size() > 0) {
                try {
                    Collections.sort(localMallList, new DistanceComparator());
                } catch (Exception e) {
                }


                // Append the loaded malls to the existing adapter
                if (adapter != null) {

                    if (isPremiumMalls) {

                        // Premium appends only malls whose mainCategory is a saved category, so
                        // with no saved categories nothing is appended. hasMall skips ids already
                        // in the adapter.
                        if (selectedCategoryList != null && selectedCategoryList
                                .size() > 0) {

                            ArrayList<Mall.MallJob> filteredMalls = filterMallsCategory(
                                    localMallList, selectedCategoryList, true);

                            if (filteredMalls != null) {
                                for (int i = 0; i < filteredMalls.size(); i++) {

                                    // Adding malls to the adapter which is unique
                                    if (!adapter.hasMall(filteredMalls.get(i))) {
                                        adapter.add(filteredMalls.get(i));
                                    }
                                }
                            }
                        }
                    } else {


                        // Other screens append only malls whose isRegistered is "false", skipping
                        // ids already shown.
                        for (int i = 0; i < localMallList.size(); i++) {

                            // Adding malls to the adapter which is unique
                            if (localMallList.get(i).isRegistered != null && localMallList.get(i).isRegistered
                                    .equalsIgnoreCase("false")) {
                                if (!adapter.hasMall(localMallList.get(i))) {
                                    adapter.add(localMallList.get(i));
                                }

                            }
                        }
                    }

                    adapter.notifyDataSetChanged();

                } else {
                    // With no adapter yet, the list is rebuilt from the store, which now holds the
                    // malls just saved.
                    setUserVisibleHint(true);
                }


            }
            // Always cleared, so a failed or empty load does not block later end-of-list loads.
            isLoading = false;
            progressFooterView.setVisibility(View.GONE);

        }

        /**
         * Same ordering as the adapter's comparator: missing coordinates sort last and parse
         * failures count as 0. It is used to sort the newly fetched malls.
         */
        public class DistanceComparator implements Comparator<Mall.MallJob> {
            private float distanceFromPresentLoc(Mall.MallJob mall) {
                float result = 0;
                try {

                    float results[] = new float[1];

                    results[0] = Float.MAX_VALUE;

                    if ((mall.latitude != null && !mall.latitude
                            .equals(""))
                            && (mall.longitude != null && !mall.longitude
                            .equals(""))) {
                        Location.distanceBetween(presentLatitude,
                                presentLongitude, Double.parseDouble(""
                                        + mall.latitude),
                                Double.parseDouble(""
                                        + mall.longitude), results);
                    }
                    result = results[0];
                } catch (Exception e) {

                }
                return result;
            }

            /**
             * Ascending by distance, with any exception treated as equal.
             */
            public int compare(Mall.MallJob user0, Mall.MallJob user1) {
                int result = 0;
                try {

                    float user0Dist = distanceFromPresentLoc(user0);

                    float user1Dist = distanceFromPresentLoc(user1);
                    result = Float.valueOf(user0Dist).compareTo(user1Dist);

                } catch (Exception e) {

                }
                return result;
            }
        }
    }

    /**
     * Keeps the search state and adapter filter in step with the typed text. Non-empty text enters
     * search mode, resets the first-press flag and, on ALL or Premium, stores the keyword and
     * shows the footer button. Empty text leaves search mode and runs onResume to rebuild the
     * list.
     */
    @Override
    public boolean onQueryTextChange(String searchKeyword) {
        try {

            // When we enter a search keyword
            if (searchKeyword != null && searchKeyword.length() > 0) {
                isSearching = true;
                isSearchFirstTime = true;
                if (typeOfScreen
                        .equalsIgnoreCase("ALL") ||
                        typeOfScreen
                                .equalsIgnoreCase("Premium")) {
                    keyWord = searchKeyword;

                    // Display search more button
                    buttonFooterView.setVisibility(View.VISIBLE);
                    stickySearchMallsButton.setVisibility(View.GONE);
                }
            } else {
                isSearching = false;
                buttonFooterView.setVisibility(View.GONE);
                onResume();
            }

            // With no adapter this throws, and the empty catch ignores it, so no filtering
            // happens.
            adapter.getFilter().filter(searchKeyword);


        } catch (Exception e) {
        }
        // Returning false leaves the SearchView's default suggestion handling in place.
        return false;

    }

    /**
     * Applies the same state changes and filter as onQueryTextChange. Returning false lets the
     * SearchView also perform its default submit action.
     */
    @Override
    public boolean onQueryTextSubmit(String searchKeyword) {

        try {
            if (searchKeyword != null && searchKeyword.length() > 0) {
                isSearching = true;
                isSearchFirstTime = true;
                if (typeOfScreen
                        .equalsIgnoreCase("ALL") ||
                        typeOfScreen
                                .equalsIgnoreCase("Premium")) {

                    keyWord = searchKeyword;

                    // Display search more button
                    buttonFooterView.setVisibility(View.VISIBLE);
                    stickySearchMallsButton.setVisibility(View.GONE);
                }

            } else {
                isSearching = false;
                buttonFooterView.setVisibility(View.GONE);
                onResume();
            }

            adapter.getFilter().filter(searchKeyword);
        } catch (Exception e) {
        }
        return false;

    }

    /**
     * Leaves search mode and rebuilds the list through onResume. Returning false lets the
     * SearchView clear its text and collapse as usual. searchClicked also calls this to start in a
     * reset state.
     */
    @Override
    public boolean onClose() {

        isSearching = false;
        buttonFooterView.setVisibility(View.GONE);
        onResume();
        return false;
    }

}
