/*
 * Shows the details of one store from the local database and picks which store that is.
 * onCreateView parses every store of the current mall and sorts them by distance from the device
 * coordinates saved in shared preferences. Unless a place was already chosen, it writes the
 * nearest store's id to STOREID and fills an image flipper from the stores' attachments. onResume
 * then reads STOREID and rebuilds the content cards from that store's JSON: about, location,
 * hours, contacts and a question button. A pull-to-refresh deletes cached featured notifications,
 * starts a content download and, once it completes, reruns onResume. Calling and opening the map
 * first go through EasyPermissions checks.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cx.ongo.HomeActivity;
import com.cx.ongo.MapViewActivity;
import com.cx.ongo.WebViewActivityNowFloats;
import com.cx.ongo.adapters.SlidingImageViewPagerAdapter;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.utils.Analytics;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class NowfloatsInfoViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshCompletedListener {
    /**
     * Request codes passed to EasyPermissions and named in the AfterPermissionGranted annotations
     * of mapTask and callTask. They must stay distinct so that a granted request re-runs the
     * matching action and not the other one.
     */
    private static final int RP_MAP = 124;
    private static final int RP_CALL = 125;
    /**
     * Static, so the value is shared by every instance of this fragment. Only the indicator's
     * page-change listener in onCreateView writes it, with the selected page index.
     */
    private static int currentPage = 0;
    private View rootView;
    private View inflateView;
    private ViewPager mViewPager;
    private LinearLayout infoContentLayout;
    private LayoutInflater contentInflater;
    private RelativeLayout viewpagerIndicatorLayout;
    private CirclePageIndicator indicator;
    private ViewFlipper imageViewFlipper;
    private PackageManager pm;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPref_Editor;
    private boolean hasTelephony;
    private TextView storeOpenStatus;

    private OnGoDaoImpl mDaoImpl;
    private Mall.MallJob mallInfo;

    /**
     * Each of these holds what Utils.isWidgetVisible returned for one widget name. Throughout
     * onResume and onSwipeRefresh a non-null value is treated as the feature being enabled and
     * null as hidden.
     */
    public Widgets hoursOfOperationWidget, storeNameWidget, featuredProductsWidget, featuredServicesWidget, featuredOffersWidget, mapWidget;

    private ImageLoader mImageLoader;

    /**
     * The swipe layout does not use this method as its listener. onCreateView registers a separate
     * anonymous listener that calls onSwipeRefresh, so this body is left empty.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Completion handler for the refresh that onSwipeRefresh starts. It stops the spinner and
     * calls onResume directly, so every content card is rebuilt from the refreshed database. Any
     * exception, such as one raised while rebuilding after the view is gone, is swallowed.
     */
    @Override
    public void onRefreshCompleted() {
        try {
            mPullToRefreshLayout.setRefreshing(false);
            onResume();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefreshCompleted(String object) {

    }

    @Override
    public void onRefreshCompleted(Object object) {

    }

    /**
     * Orders store maps by straight-line distance from presentLat/presentLong, nearest first.
     * getShortestDisanceStore uses it so the nearest store ends up at index 0.
     */
    private class DistanceComparator implements Comparator<HashMap<String, Object>> {

        @Override
        public int compare(HashMap<String, Object> user0, HashMap<String, Object> user1) {
            float user0Dist = distanceFromPresentLoc(user0);
            float user1Dist = distanceFromPresentLoc(user1);
            // Float.compareTo gives ascending order. Two stores that both lack coordinates score
            // Float.MAX_VALUE and compare as equal, so together they sort after every store that
            // has a position.
            return Float.valueOf(user0Dist).compareTo(user1Dist);
        }

        /**
         * Location.distanceBetween writes the distance in metres into result[0]. The array starts
         * at Float.MAX_VALUE, so a store with a missing or empty Latitude or Longitude keeps that
         * sentinel. The map values are Objects, so they are turned into strings before
         * Double.parseDouble, which works whether the value is a Double or a String.
         */
        private float distanceFromPresentLoc(HashMap<String, Object> store) {
            float[] result = new float[]{Float.MAX_VALUE};
            if (store.get("Latitude") != null && !store.get("Latitude").equals("") && store.get("Longitude") != null && !store.get("Longitude").equals("")) {
                Location.distanceBetween(presentLat, presentLong, Double.parseDouble(store.get("Latitude") + ""), Double.parseDouble(store.get("Longitude") + ""), result);
            }
            return result[0];
        }
    }

    private Context mContext;
    private ArrayList<Integer> imagesArray;
    /**
     * Set in onCreateView to the number of bundled pager images. Like currentPage it is static and
     * shared across instances.
     */
    private static int NUM_PAGES = 0;
    private ArrayList<String> imageUrlArrayList, albums;

    /**
     * The bundled drawables handed to SlidingImageViewPagerAdapter. There is one entry, and the
     * pager that shows it is hidden in onCreateView.
     */
    private static final Integer[] imgesIntegerArray = {
            R.drawable.image_one
    };
    private TextView infoNameHeading, emailAddress, webSiteUrl;

    /**
     * One parsed map per store record, filled by getStores. getShortestDisanceStore sorts it by
     * distance, and getAttachments walks it in that sorted order to collect image URLs.
     */
    private ArrayList<HashMap<String, Object>> mStoresArrayList;

    private ArrayList<String> stores;

    private String storeId;
    private String mobileNo;
    private String contactNumber;
    private String secondaryContactnumber;
    private String facebook;
    private String twitter;
    private String website;
    private String distanceTo, email;
    private RatingBar ratingBar;
    private TextView ratingDetails;

    private Gson gson;
    private Type hrsOfOperationType;

    private ArrayList<Widgets> mWidgets;

    private Type attachemntsType;
    private String hashMapString;
    private HashMap<String, Object> storeHashMap;
    private String hrsText;
    private boolean firstTime;

    /**
     * These lists are fields reused by every onResume. temp_weeks is cleared just before it is
     * refilled, and final_weeks is cleared after each group row is built, so a rebuild after a
     * refresh does not carry old rows over.
     */
    private ArrayList<HashMap<String, String>> temp_weeks = new ArrayList<>();
    private ArrayList<HashMap<String, String>> final_weeks = new ArrayList<>();
    private ArrayList<HashMap<String, String>> previous_weeks = new ArrayList<>();

    /**
     * Device position parsed in onCreateView from the "latitude" and "longitude" preferences, each
     * defaulting to "0.0" when unset. Both distance helpers measure from this point.
     */
    private double presentLat;
    private double presentLong;
    private ArrayList<Attachments> storeAttachments;

    private double presentLatitude;
    private double presentLongitude;

    private SwipeRefreshLayout mPullToRefreshLayout;

    /**
     * Sets up the parts of the screen that don't depend on the chosen store and decides which
     * store to show. The store-specific cards are built in onResume, which the framework runs
     * after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_info_page_custom,
                container, false);

        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        infoContentLayout = (LinearLayout) rootView.findViewById(R.id.nowfloats_info_content_layout);
        viewpagerIndicatorLayout = (RelativeLayout) rootView.findViewById(R.id.viewpager_indicator_layout);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

        imageViewFlipper = (ViewFlipper) rootView.findViewById(R.id.flipper1);
        infoNameHeading = (TextView) rootView.findViewById(R.id.store_name_heading);
        mPullToRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefresh);

        webSiteUrl = (TextView) rootView.findViewById(R.id.emailAddress);
        storeOpenStatus = (TextView) rootView.findViewById(R.id.storeOpenStatus);

        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        ratingDetails = (TextView) rootView.findViewById(R.id.ratingDetails);

        gson = new Gson();
        mImageLoader = new ImageLoader(mContext);
        mDaoImpl = new OnGoDaoImpl(mContext);

        imagesArray = new ArrayList<Integer>();
        storeAttachments = new ArrayList<>();
        mStoresArrayList = new ArrayList<>();

        attachemntsType = new TypeToken<HashMap<String, Object>>() {
        }.getType();

        hrsOfOperationType = new TypeToken<ArrayList<Mall.hrsOfOperation>>() {
        }.getType();

        // This preferences file holds the device coordinates read below. It also holds STOREID,
        // CITYNAME and the store coordinates that getShortestDisanceStore writes, and onResume
        // reads STOREID back from it.
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPref_Editor = mPreferences.edit();

        contentInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The circle indicator and the pager are hidden, but both are still wired up below, so
        // their adapter and listener exist even though nothing is shown.
        indicator.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);

        int height = getResources().getDisplayMetrics().heightPixels;

        // The header area is set to 30% of the screen height. For example, a 1920-pixel-tall
        // screen gives 576 pixels; the int cast drops any fraction.
        viewpagerIndicatorLayout.getLayoutParams().height = (int) (height * 0.3);
        mallInfo = mDaoImpl.getParticularMall(Utils.getMallId(mContext));

        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

        mPullToRefreshLayout.setColorSchemeResources(R.color.app_theme, R.color.app_theme_dark, R.color.color_accent);

        // Widget list for the current mall. Each Utils.isWidgetVisible call below returns a
        // Widgets entry for that name or null.
        mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
        hoursOfOperationWidget = Utils.isWidgetVisible(mWidgets, "HoursOfOperation", mContext);
        storeNameWidget = Utils.isWidgetVisible(mWidgets, "StoreName", mContext);
        mapWidget = Utils.isWidgetVisible(mWidgets, "Map", mContext);
        featuredProductsWidget = Utils.isWidgetVisible(mWidgets, "Featured Products", mContext);
        featuredOffersWidget = Utils.isWidgetVisible(mWidgets, "Featured Offers", mContext);
        featuredServicesWidget = Utils.isWidgetVisible(mWidgets, "Featured Services", mContext);
        hoursOfOperationWidget = Utils.isWidgetVisible(mWidgets, "HoursOfOperation", mContext);
        storeNameWidget = Utils.isWidgetVisible(mWidgets, "StoreName", mContext);

        for (int i = 0; i < imgesIntegerArray.length; i++)
            imagesArray.add(imgesIntegerArray[i]);

        mViewPager.setAdapter(new SlidingImageViewPagerAdapter(mContext, imagesArray));

        indicator.setViewPager(mViewPager);

        // Used to turn 5 dp into pixels for the indicator radius; at a density of 3.0 the radius
        // is 15 pixels.
        final float density = getResources().getDisplayMetrics().density;

        //Set circle indicator radius
        indicator.setRadius(5 * density);

        NUM_PAGES = imgesIntegerArray.length;

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });


        String latitude = mPreferences.getString("latitude", "0.0");
        String longitude = mPreferences.getString("longitude", "0.0");

        // Double.parseDouble throws on text that isn't a number; the "0.0" defaults above cover
        // preferences that were never written.
        presentLat = Double.parseDouble(latitude);
        presentLong = Double.parseDouble(longitude);

        // The order of these three calls matters. getShortestDisanceStore sorts the list that
        // getStores fills, and getAttachments reads the sorted list. onResume, which runs later,
        // reads the STOREID that the middle call may have written.
        getStores();
        getShortestDisanceStore();
        getAttachments();

        // The "About us" loyalty event is sent only when a network connection is available.
        if (Utils.isNetworkAvailable(mContext))
            new LoyalityAsyncTask(mContext, "About us", Utils.getStoreItemCode(mContext)).execute();
        return rootView;
    }

    /**
     * Cached notifications of the enabled featured types are deleted before the refetch so the
     * refresh replaces them rather than adding to them. Without a network nothing is deleted, a
     * toast is shown and the spinner is stopped.
     */
    private void onSwipeRefresh() {
        if (Utils.isNetworkAvailable(mContext)) {
            if (featuredProductsWidget != null)
                mDaoImpl.deleteRecordsOnCondition("TableNotifications", "type", featuredProductsWidget.Name);
            if (featuredServicesWidget != null)
                mDaoImpl.deleteRecordsOnCondition("TableNotifications", "type", featuredServicesWidget.Name);
            if (featuredOffersWidget != null)
                mDaoImpl.deleteRecordsOnCondition("TableNotifications", "type", featuredOffersWidget.Name);

            // The fragment passes itself as the RefreshCompletedListener. Its no-argument
            // onRefreshCompleted is where the spinner is stopped and the cards are rebuilt.
            new GetContent_AsyncTask(mContext, 0, 8, null, null, "refresh", null, this).execute();
        } else {
            Utils.toast("No Internet Connection", mContext);
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Performs the same measurement as DistanceComparator's helper but inside a try block.
     * onResume passes storeHashMap, which can be null. A null map, or a coordinate that fails to
     * parse, throws inside the try, and the Float.MAX_VALUE sentinel is returned.
     */
    private float distanceFromPresentLoc(HashMap<String, Object> store) {
        float[] result = new float[]{Float.MAX_VALUE};
        try {
            Log.e("test", "lat >>>>>> " + store.get("Latitude") + "    lng >>>>>> " + store.get("Longitude"));
            if (store.get("Latitude") != null && !store.get("Latitude").equals("") && store.get("Longitude") != null && !store.get("Longitude").equals("")) {
                Location.distanceBetween(presentLat, presentLong, Double.parseDouble(store.get("Latitude") + ""), Double.parseDouble(store.get("Longitude") + ""), result);
            }
        } catch (Exception e) {
        }
        return result[0];
    }

    /**
     * Rebuilds every card in infoContentLayout for the store whose id is saved under STOREID. The
     * framework calls it on resume, and onRefreshCompleted calls it again after a refresh.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onResume() {
        super.onResume();

        // When STOREID is absent, storeHashMap keeps whatever the previous onResume loaded; on the
        // first run that is null, and then no cards are built.
        storeId = mPreferences.getString("STOREID", null);
        if (storeId != null) {
            hashMapString = mDaoImpl.getParticularStore(storeId);
            // The store JSON is parsed into a generic map. Gson then gives JSON numbers as Double
            // and nested arrays as lists of maps, which is why the hours are converted again
            // further down.
            storeHashMap = gson.fromJson(hashMapString, attachemntsType);
        }
        Log.e("test", "lat lng >>>>>>>>>>>>>>>>> " + mPreferences.getString("latitude", "0.0") + mPreferences.getString("longitude", "0.0"));
        float distanceMetres = distanceFromPresentLoc(storeHashMap);
        // Converts metres to kilometres with two decimals: 1534 metres becomes 1.534, formatted as
        // "1.53". The sentinel turns into null, and the location card then hides its distance
        // label.
        distanceTo = distanceMetres == Float.MAX_VALUE ? null : String.format("%.2f", (distanceMetres / 1000));

        // The layout is emptied first so that repeated onResume calls replace the cards instead of
        // stacking duplicates under the old ones.
        infoContentLayout.removeAllViews();

        if (storeHashMap != null) {
            // The heading, about, location, hours and connect cards all depend on the StoreName
            // widget being enabled. The trailing question button further down does not.
            if (storeNameWidget != null) {
                if (storeHashMap.get("Name") != null && !storeHashMap.get("Name").equals("")) {
                    infoNameHeading.setText(storeHashMap.get("Name") + "");

                    Utils.setFont(infoNameHeading, Utils.bold_Font, "TextView");
                }

                if (storeHashMap.get("Description") != null && !storeHashMap.get("Description").equals("")) {
                    inflateView = contentInflater.inflate(R.layout.home_info_view, null);
                    TextView categoryInfo = (TextView) inflateView.findViewById(R.id.info_category_heading);
                    TextView categoryInfoDescription = (TextView) inflateView.findViewById(R.id.info_category_description);
                    categoryInfo.setText("About Us");
                    categoryInfoDescription.setVisibility(View.VISIBLE);
                    categoryInfoDescription.setText(storeHashMap.get("Description") + "");

                    Utils.setFont(categoryInfo, Utils.roboto_bold, "TextView");
                    Utils.setFont(categoryInfoDescription, Utils.roboto, "TextView");
                    infoContentLayout.addView(inflateView);
                }

                if (storeHashMap.get("Address") != null && !storeHashMap.get("Address").equals("")) {
                    inflateView = contentInflater.inflate(R.layout.home_info_view, null);
                    TextView categoryInfo = (TextView) inflateView.findViewById(R.id.info_category_heading);
                    TextView categoryInfoDescription = (TextView) inflateView.findViewById(R.id.info_category_description);
                    TextView distance = (TextView) inflateView.findViewById(R.id.distance);

                    TextView viewOnGoogleMapBt = (TextView) inflateView.findViewById(R.id.view_on_google_maps_bt);

                    categoryInfo.setText("We are Located in ");
                    categoryInfoDescription.setText(storeHashMap.get("Address") + "");
                    viewOnGoogleMapBt.setVisibility(View.VISIBLE);

                    distance.setVisibility(View.VISIBLE);
                    // The label is made INVISIBLE, so it still takes up its space, when GPS is off
                    // or no distance is known. Its text is set either way, for example "1.53 KM
                    // away".
                    if (!Utils.getGPSStatus(mContext) || distanceTo == null) {
                        distance.setVisibility(View.INVISIBLE);
                    }
                    viewOnGoogleMapBt.getBackground().setLevel(7);
                    Utils.setFont(categoryInfo, Utils.roboto_bold, "TextView");
                    Utils.setFont(categoryInfoDescription, Utils.roboto, "TextView");
                    Utils.setFont(distance, Utils.roboto, "TextView");
                    Utils.setFont(viewOnGoogleMapBt, Utils.roboto, "TextView");
                    distance.setText(distanceTo + " KM away");

                    viewOnGoogleMapBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // mapTask checks the location permission before the map is opened.
                            mapTask();
                        }
                    });
                    infoContentLayout.addView(inflateView);
                }

                storeOpenStatus.setVisibility(View.GONE);
                if (hoursOfOperationWidget != null) {
                    // firstTime makes only the first hours entry that matches today set the open
                    // or closed banner. Any later entry for the same day is appended to the
                    // description as an extra time range.
                    firstTime = true;
                    if (storeHashMap.get("hrsOfOperation") != null && !storeHashMap.get("hrsOfOperation").equals("")) {
                        // The map holds the hours as generic maps. Writing them back to JSON and
                        // parsing them with hrsOfOperationType turns them into real
                        // Mall.hrsOfOperation objects. The cast is unchecked and erased at
                        // runtime, so it converts nothing by itself.
                        String hrsOfOperationJson = gson.toJson((ArrayList<Mall.hrsOfOperation>) storeHashMap.get("hrsOfOperation"), hrsOfOperationType);
                        ArrayList<Mall.hrsOfOperation> hrsOfOperation = gson.fromJson(hrsOfOperationJson, hrsOfOperationType);

                        if (hrsOfOperation != null && hrsOfOperation.size() > 0) {

                            inflateView = contentInflater.inflate(R.layout.home_info_view, null);
                            TextView categoryInfo = (TextView) inflateView.findViewById(R.id.info_category_heading);
                            TextView categoryInfoDescription = (TextView) inflateView.findViewById(R.id.info_category_description);
                            TextView hoursInfoDescription = (TextView) inflateView.findViewById(R.id.info_category_hour_description);

                            Calendar calendar = Calendar.getInstance();
                            // Calendar.DAY_OF_WEEK runs from SUNDAY as 1 to SATURDAY as 7. The
                            // value is handed to Utils.getWeek when matching today's entry below.
                            int todaysWeek = calendar.get(Calendar.DAY_OF_WEEK);

                            categoryInfo.setText("We're happily available from ");
                            temp_weeks.clear();


                                 // Copies each entry into a string map with day, start_time and
                                 // end_time keys, which the grouping loops below compare.
                                 for (int i = 0; i < hrsOfOperation.size(); i++) {

                                HashMap<String, String> temp_array_hrsOfOperation = new HashMap<String, String>();
                                temp_array_hrsOfOperation.put("day", hrsOfOperation.get(i).day);
                                temp_array_hrsOfOperation.put("start_time", hrsOfOperation.get(i).startTime);
                                temp_array_hrsOfOperation.put("end_time", hrsOfOperation.get(i).endTime);
                                Log.e("temp_array", "" + temp_array_hrsOfOperation);
                                // temp_weeks is a field and is appended to here; it is cleared
                                // just before this loop.
                                temp_weeks.add(temp_array_hrsOfOperation);


                                Log.e("temp_weeks", "" + temp_weeks);
                            }

                            ArrayList<HashMap<String, String>> closed_week_days = new ArrayList<HashMap<String, String>>();

                            // Moves closed days out of temp_weeks. An entry counts as closed when
                            // its start or end time is null, or when both times are exactly
                            // "closed". After remove(i), i-- makes the loop look at the element
                            // that shifted into slot i. Example: [Mon open, Sat closed, Sun
                            // closed]. Sat is removed at i=1, i goes back to 0 and then to 1,
                            // where Sun now sits and is removed too.
                            for (int i = 0; i < temp_weeks.size(); i++) {
                                Log.e("temp_weeks", "" + temp_weeks);
                                if (temp_weeks.get(i).get("start_time") == null || temp_weeks.get(i).get("end_time") == null || (temp_weeks.get(i).get("start_time").equals("closed") && temp_weeks.get(i).get("end_time").equals("closed"))) {
                                    closed_week_days.add(temp_weeks.get(i));

                                    Log.e("week: ", temp_weeks.get(i).get(0) + " " + temp_weeks.get(i).get(1) + " to " + temp_weeks.get(i).get(2));

                                    temp_weeks.remove(i);
                                    i--;
                                } else
                                    Log.e("week: ", temp_weeks.get(i).get("day") + " " + temp_weeks.get(i).get("start_time") + " to " + temp_weeks.get(i).get("end_time"));
                            }

                            // local_weeks is the same list object as temp_weeks, not a copy, so
                            // both loops below walk over the open days only.
                            ArrayList<HashMap<String, String>> local_weeks = temp_weeks;
                            // Collects the full name of every day already placed in a row, so each
                            // day appears in exactly one group row.
                            String weeks = "";

                            LinearLayout myLinearLayout = (LinearLayout) inflateView.findViewById(R.id.info_category_description_layout);
                            // Groups open days that share the same start and end times. For entry
                            // i, the inner loop collects every day with matching times that isn't
                            // yet in weeks, and one row "start to end / on Day, Day" is added.
                            // Example: Mon 9-5, Tue 9-5, Wed 10-6. i=0 produces "9 to 5 on Monday,
                            // Tuesday"; i=1 finds Tuesday already used and adds nothing; i=2
                            // produces "10 to 6 on Wednesday".
                            for (int i = 0; i < local_weeks.size(); i++) {
                                for (int j = 0; j < temp_weeks.size(); j++) {
                                    // The equals calls need non-null times, which holds because
                                    // the closed-days loop removed every entry with a null time.
                                    // weeks.contains is a substring test on the joined day names.
                                    if (local_weeks.get(i).get("start_time").equals(temp_weeks.get(j).get("start_time")) && local_weeks.get(i).get("end_time").equals(temp_weeks.get(j).get("end_time")) && !weeks.contains(days(temp_weeks.get(j).get("day")))) {
                                        weeks += days(temp_weeks.get(j).get("day"));
                                        final_weeks.add(temp_weeks.get(j));
                                    }

                                }

                                Log.e("final_weeks ", "" + final_weeks);

                                String descripton = "";
                                // Joins the group's day names with ", ", with no separator before
                                // the first name.
                                for (int j = 0; j < final_weeks.size(); j++) {

                                    if (j == 0) descripton += days(final_weeks.get(j).get("day"));

                                    if (j >= 1) descripton += ", " + days(final_weeks.get(j).get("day"));

                                }
                                    // final_weeks is empty when every day for entry i was already
                                    // used by an earlier row; then no row is added.
                                    if (final_weeks.size() != 0) {
                                    String time = final_weeks.get(0).get("start_time") + " to " + final_weeks.get(0).get("end_time");
                                    TextView rowTextView = new TextView(mContext);
                                    rowTextView.setText(time + "\non " + descripton + "\n");
                                    myLinearLayout.addView(rowTextView);
                                }
                                // Cleared so that the next i starts a fresh group.
                                final_weeks.clear();
                            }

                            String descripton = "";
                            // All closed days go into one row, for example "Saturday, Sunday
                            // Closed".
                            for (int i = 0; i < closed_week_days.size(); i++) {
                                if (i == 0) descripton += days(closed_week_days.get(i).get("day"));
                                if (i >= 1) descripton += ", " + days(closed_week_days.get(i).get("day"));
                            }

                            if (closed_week_days.size() != 0) {
                                TextView rowTextView = new TextView(mContext);
                                rowTextView.setText(descripton + " Closed\n");
                                myLinearLayout.addView(rowTextView);
                            }


                                   // The banner stays hidden unless an entry for today sets it
                                   // below.
                                   storeOpenStatus.setVisibility(View.GONE);
                            for (int i = 0; i < hrsOfOperation.size(); i++) {

                                if (hrsOfOperation.get(i).day != null && !hrsOfOperation.get(i).day.equals("")) {

                                    // Takes the first three characters, so "Mon_1" becomes "Mon",
                                    // and compares them case-insensitively with what Utils.getWeek
                                    // returns for today. Day values must therefore have at least
                                    // three characters.
                                    String weeksOfOper = hrsOfOperation.get(i).day.substring(0, 3);

                                    if (weeksOfOper.equalsIgnoreCase(Utils.getWeek(todaysWeek))) {

                                        if(firstTime) {

                                            // A non-empty start and a non-empty end show "OPEN
                                            // TILL <end> TODAY" with background level 9. A null or
                                            // empty start shows "WE ARE CLOSED TODAY" with level
                                            // 10 and sets the description to "Closed". A non-empty
                                            // start with an empty end leaves the banner hidden.
                                            if (hrsOfOperation.get(i).startTime != null && !hrsOfOperation.get(i).startTime.equals("")) {

                                                if (hrsOfOperation.get(i).endTime != null && !hrsOfOperation.get(i).endTime.equals("")) {

                                                    storeOpenStatus.setVisibility(View.VISIBLE);
                                                    storeOpenStatus.setText("OPEN TILL " + hrsOfOperation.get(i).endTime + " TODAY");

                                                    storeOpenStatus.getBackground().setLevel(9);

                                                }

                                                hrsText = categoryInfoDescription.getText().toString();

                                          } else {
                                                storeOpenStatus.setVisibility(View.VISIBLE);
                                                categoryInfoDescription.setText("Closed");
                                                storeOpenStatus.setText("WE ARE CLOSED TODAY ");
                                                storeOpenStatus.getBackground().setLevel(10);

                                            }

                                            firstTime = false;

                                        } else {

                                            // A later entry that matches today changes the heading
                                            // to "Hours" and appends its range. For example, the
                                            // existing text followed by " ,14:00 to 18:00".
                                            categoryInfo.setText("Hours");
                                            categoryInfoDescription.setText("" + categoryInfoDescription.getText().toString() + " ," + hrsOfOperation.get(i).startTime + " to " + hrsOfOperation.get(i).endTime);
                                        }
                                        }

                                    if (hrsOfOperation.get(i).day.equalsIgnoreCase("Sun_1")) {

                                        if ("closed".equalsIgnoreCase(hrsOfOperation.get(i).startTime) && "closed".equalsIgnoreCase(hrsOfOperation.get(i).endTime)) {

                                        }
                                    }
                                }
                            }

                            Utils.setFont(categoryInfo, Utils.roboto_bold, "TextView");
                            Utils.setFont(categoryInfoDescription, Utils.roboto, "TextView");
                            Utils.setFont(hoursInfoDescription, Utils.roboto, "TextView");
                            infoContentLayout.addView(inflateView);
                        }
                    }
                }

                // The connect card is built for every store that reaches this point. The contact
                // fields are reset just before, so they only reflect the current store.
                View inflateConnectView = contentInflater.inflate(R.layout.connect_info_home, null);
                // These fields are set only when the key has a non-empty value. They are cleared
                // first, so a store that lacks a key shows nothing for it.
                facebook = twitter = email = website = secondaryContactnumber = contactNumber = null;
                if (storeHashMap.get("FaceBook") != null && !storeHashMap.get("FaceBook").equals(""))
                    facebook = (String) storeHashMap.get("FaceBook");

                if (storeHashMap.get("Twitter") != null && !storeHashMap.get("Twitter").equals(""))
                    twitter = (String) storeHashMap.get("Twitter");

                if (storeHashMap.get("Email") != null && !storeHashMap.get("Email").equals(""))
                    email = (String) storeHashMap.get("Email");

                if (storeHashMap.get("Website") != null && !storeHashMap.get("Website").equals(""))
                    website = (String) storeHashMap.get("Website");

                // The "Primary Number" key fills secondaryContactnumber, and "Contact Number"
                // fills contactNumber. The secondary row and its call button use the former, and
                // the main call button uses the latter.
                if (storeHashMap.get("Primary Number") != null && !storeHashMap.get("Primary Number").equals(""))
                    secondaryContactnumber = (String) storeHashMap.get("Primary Number");

                if (storeHashMap.get("Contact Number") != null && !storeHashMap.get("Contact Number").equals(""))
                    contactNumber = (String) storeHashMap.get("Contact Number");

                // A rating of "4.5" shows 4.5 stars on the bar and the text "4.5/5 Ratings".
                if (storeHashMap.get("overallRating") != null && !storeHashMap.get("overallRating").equals("")) {
                    String rating = (String) storeHashMap.get("overallRating");
                    ratingBar.setRating(Float.parseFloat(rating));
                    ratingDetails.setText(rating + "/5 Ratings");
                }

                // The second setText replaces the plain text with a copy underlined from index 0
                // to its full length.
                if (storeHashMap.get("Website") != null && !storeHashMap.get("Website").equals("")) {
                    String webSite = (String) storeHashMap.get("Website");
                    webSiteUrl.setText(webSite);

                    SpannableString content = new SpannableString(webSite);
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    webSiteUrl.setText(content);

                }

                // The call, Facebook and Twitter rows depend on their widget being enabled. The
                // email and website rows depend only on having a value. The result of the SMS
                // lookup is not kept.
                Widgets callWidget = Utils.isWidgetVisible(mWidgets, "Call", mContext);
                Utils.isWidgetVisible(mWidgets, "SMS", mContext);
                Widgets fbWidget = Utils.isWidgetVisible(mWidgets, "Facebook", mContext);
                Widgets twitterWidget = Utils.isWidgetVisible(mWidgets, "Twitter", mContext);

                TextView connectInfoHeading = (TextView) inflateConnectView.findViewById(R.id.connect_info_category_heading);

                TextView contactNoInfo = (TextView) inflateConnectView.findViewById(R.id.connect_info_category_mobile);
                TextView secondaryContactNoInfo = (TextView) inflateConnectView.findViewById(R.id.connect_info_category_secondary_mobile);
                TextView emailInfo = (TextView) inflateConnectView.findViewById(R.id.connect_info_category_email);
                TextView twitterInfo = (TextView) inflateConnectView.findViewById(R.id.connect_info_category_twitter);
                TextView facebookInfo = (TextView) inflateConnectView.findViewById(R.id.connect_info_category_fb);
                TextView websiteInfo = (TextView) inflateConnectView.findViewById(R.id.connect_info_category_web);

                TextView contactInfoBt = (TextView) inflateConnectView.findViewById(R.id.connect_info_call);
                TextView secondaryContactInfoBt = (TextView) inflateConnectView.findViewById(R.id.connect_info_secondary_call);
                TextView emailInfoBt = (TextView) inflateConnectView.findViewById(R.id.connect_info_email);
                TextView twitterInfoBt = (TextView) inflateConnectView.findViewById(R.id.connect_info_twitter);
                TextView facebookInfoBt = (TextView) inflateConnectView.findViewById(R.id.connect_info_fb);
                TextView websiteInfoBt = (TextView) inflateConnectView.findViewById(R.id.connect_info_web);

                final RelativeLayout relative_mobile_connect = (RelativeLayout) inflateConnectView.findViewById(R.id.relative_mobile_connect);
                final RelativeLayout relative_secondary_mobile_connect = (RelativeLayout) inflateConnectView.findViewById(R.id.relative_secondary_mobile_connect);

                RelativeLayout relative_twitter_connect = (RelativeLayout) inflateConnectView.findViewById(R.id.relative_twitter_connect);
                RelativeLayout relative_fb_connect = (RelativeLayout) inflateConnectView.findViewById(R.id.relative_fb_connect);
                RelativeLayout relative_web_connect = (RelativeLayout) inflateConnectView.findViewById(R.id.relative_web_connect);
                RelativeLayout relative_email_connect = (RelativeLayout) inflateConnectView.findViewById(R.id.relative_email_connect);

                connectInfoHeading.setText("You can reach us at");

                // Each contact row follows the same rule. With a value, its text is filled and its
                // container made VISIBLE; without one, the text and its button are set to GONE.
                if (email != null && !email.equalsIgnoreCase("")) {
                    emailInfo.setText(email);
                    relative_email_connect.setVisibility(View.VISIBLE);
                } else {
                    emailInfo.setVisibility(View.GONE);
                    emailInfoBt.setVisibility(View.GONE);
                }

                if (callWidget != null) {
                    if (contactNumber != null && !contactNumber.equalsIgnoreCase("")) {
                        contactNoInfo.setText(contactNumber + "");
                        relative_mobile_connect.setVisibility(View.VISIBLE);

                    } else {
                        contactNoInfo.setVisibility(View.GONE);
                        contactInfoBt.setVisibility(View.GONE);
                    }

                    if (secondaryContactnumber != null && !secondaryContactnumber.equalsIgnoreCase("")) {
                        secondaryContactNoInfo.setText(secondaryContactnumber + "");
                        relative_secondary_mobile_connect.setVisibility(View.VISIBLE);

                    } else {
                        secondaryContactNoInfo.setVisibility(View.GONE);
                        secondaryContactInfoBt.setVisibility(View.GONE);
                    }
                } else {
                    contactNoInfo.setVisibility(View.GONE);
                    contactInfoBt.setVisibility(View.GONE);
                    secondaryContactNoInfo.setVisibility(View.GONE);
                    secondaryContactInfoBt.setVisibility(View.GONE);
                }

                if (twitterWidget != null) {
                    if (twitter != null && !twitter.equalsIgnoreCase("")) {
                        twitterInfo.setText(twitter.replace("https://", "") + "");
                        relative_twitter_connect.setVisibility(View.VISIBLE);

                    } else {
                        twitterInfo.setVisibility(View.GONE);
                        twitterInfoBt.setVisibility(View.GONE);
                    }
                } else {
                    twitterInfo.setVisibility(View.GONE);
                    twitterInfoBt.setVisibility(View.GONE);
                }

                if (fbWidget != null) {
                    if (facebook != null && !facebook.equalsIgnoreCase("")) {
                        facebookInfo.setText(facebook.replace("https://", "") + "");
                        relative_fb_connect.setVisibility(View.VISIBLE);
                    } else {
                        facebookInfo.setVisibility(View.GONE);
                        facebookInfoBt.setVisibility(View.GONE);
                    }
                } else {
                    facebookInfo.setVisibility(View.GONE);
                    facebookInfoBt.setVisibility(View.GONE);
                }

                if (website != null && !website.equalsIgnoreCase("")) {
                    websiteInfo.setText(website.replace("http://", "") + "");
                    relative_web_connect.setVisibility(View.VISIBLE);
                } else {
                    websiteInfo.setVisibility(View.GONE);
                    websiteInfoBt.setVisibility(View.GONE);
                }

                Utils.setFont(connectInfoHeading, Utils.roboto_bold, "TextView");
                Utils.setFont(contactNoInfo, Utils.roboto, "TextView");
                Utils.setFont(secondaryContactNoInfo, Utils.roboto, "TextView");
                Utils.setFont(emailInfo, Utils.roboto, "TextView");
                Utils.setFont(twitterInfo, Utils.roboto, "TextView");
                Utils.setFont(facebookInfo, Utils.roboto, "TextView");
                Utils.setFont(websiteInfo, Utils.roboto, "TextView");
                Utils.setFont(ratingDetails, Utils.roboto, "TextView");
                Utils.setFont(webSiteUrl, Utils.roboto, "TextView");
                Utils.setFont(storeOpenStatus, Utils.roboto, "TextView");

                Utils.setFont(contactInfoBt, Utils.roboto, "TextView");
                Utils.setFont(secondaryContactInfoBt, Utils.roboto, "TextView");
                Utils.setFont(emailInfoBt, Utils.roboto, "TextView");
                Utils.setFont(twitterInfoBt, Utils.roboto, "TextView");
                Utils.setFont(facebookInfoBt, Utils.roboto, "TextView");
                Utils.setFont(websiteInfoBt, Utils.roboto, "TextView");

                // The chosen number is copied into mobileNo before callTask runs. callPhone, which
                // may only run later after the permission is granted, dials whatever mobileNo
                // holds at that moment.
                contactInfoBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mobileNo = contactNumber;
                        callTask();
                    }
                });

                secondaryContactInfoBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mobileNo = secondaryContactnumber;
                        callTask();
                    }
                });

                // Twitter and Facebook open inside WebViewActivityNowFloats. The URL extra carries
                // the stored value, and the SCR_NAME extra carries the screen title.
                twitterInfoBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, WebViewActivityNowFloats.class);
                        intent.putExtra("URL", "" + twitter);
                        intent.putExtra("SCR_NAME", "Twitter");
                        startActivity(intent);
                    }
                });

                emailInfoBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds a send intent with one recipient, an empty CC, an empty subject
                        // and an empty body. The chooser lets the user pick an app, and
                        // ActivityNotFoundException turns into a toast.
                        String[] TO = new String[]{email};
                        String[] CC = new String[]{""};
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                        emailIntent.putExtra(Intent.EXTRA_CC, CC);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                        try {
                            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                            Log.i("Finished sending email...", "");
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(mContext, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                facebookInfoBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, WebViewActivityNowFloats.class);
                        intent.putExtra("URL", "" + facebook);
                        intent.putExtra("SCR_NAME", "Facebook");
                        startActivity(intent);
                    }
                });

                websiteInfoBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The stored website value is parsed as a Uri and opened with ACTION_VIEW.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(website));
                        startActivity(i);

                    }
                });

                infoContentLayout.addView(inflateConnectView);

            }

            // The last card shows only the question button; its other views are hidden. It is
            // added whenever a store map exists, even when the StoreName widget is disabled.
            inflateView = contentInflater.inflate(R.layout.home_info_view, null);
            TextView categoryInfo = (TextView) inflateView.findViewById(R.id.info_category_heading);
            TextView categoryInfoDescription = (TextView) inflateView.findViewById(R.id.info_category_description);
            TextView viewgoogleBt = (TextView) inflateView.findViewById(R.id.view_on_google_maps_bt);
            TextView hoursInfoDescription = (TextView) inflateView.findViewById(R.id.info_category_hour_description);
            View llDesc = inflateView.findViewById(R.id.llDesc);

            hoursInfoDescription.setVisibility(View.GONE);
            llDesc.setVisibility(View.GONE);
            Button gotquestionBt = (Button) inflateView.findViewById(R.id.got_question_ask_bt);
            categoryInfo.setVisibility(View.GONE);
            categoryInfoDescription.setVisibility(View.GONE);
            viewgoogleBt.setVisibility(View.GONE);
            gotquestionBt.setVisibility(View.VISIBLE);
            gotquestionBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the host activity to be HomeActivity, which opens its
                    // "Enquiry" service screen.
                    Log.e("test", "<>>>>>>>>> clic");
                    ((HomeActivity) mContext).goServices("Enquiry");
                }
            });

            infoContentLayout.addView(inflateView);
        }
    }

    /**
     * With the CALL_PHONE permission it dials at once; otherwise it requests the permission with
     * RP_CALL. The annotation ties this method to RP_CALL so that EasyPermissions can run it again
     * once that request is granted.
     */
    @AfterPermissionGranted(RP_CALL)
    public void callTask() {
        String[] perms = {"android.permission.CALL_PHONE"};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            callPhone();
        } else {
            EasyPermissions.requestPermissions(this, "This app needs permissions to make a call", RP_CALL, perms);
        }
    }


    /**
     * The "Call" loyalty event and analytics event are sent before the telephony check, so they
     * are recorded even on a device that cannot call. The device's PackageManager then decides
     * between the ACTION_CALL intent to "tel:" plus mobileNo and a toast.
     */
    public void callPhone() {
        new LoyalityAsyncTask(mContext, "Call", Utils.getStoreItemCode(mContext)).execute();
        Analytics.getInstance(mContext).eventCreate("Call", null);
        pm = mContext.getPackageManager();
        hasTelephony = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        if (hasTelephony) {
            try {
                Intent my_callIntent = new Intent(Intent.ACTION_CALL);
                my_callIntent.setData(Uri.parse("tel:" + mobileNo));
                //here the word 'tel' is important for making a call...
                mContext.startActivity(my_callIntent);

            } catch (android.content.ActivityNotFoundException e) {
                Utils.toast("Error in your phone call" + e.getMessage(), mContext);
            }
        } else {
            Utils.toast("Call not available in this device", mContext);
        }
    }

    /**
     * Follows the same pattern as callTask, with ACCESS_FINE_LOCATION and RP_MAP; once permission
     * is held, showMap opens the map screen.
     */
    @AfterPermissionGranted(RP_MAP)
    public void mapTask() {
        String perms = "android.permission.ACCESS_FINE_LOCATION";
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            showMap();
        } else {
            EasyPermissions.requestPermissions(this, "This app needs permission to access GPS for location", RP_MAP, perms);
        }
    }

    /**
     * Logs "Map" to the loyalty task and to analytics, then opens MapViewActivity. mContext is
     * cast to Activity to apply the slide transition, so it must be the host activity.
     */
    private void showMap() {
        new LoyalityAsyncTask(mContext, "Map", Utils.getStoreItemCode(mContext)).execute();
        Analytics.getInstance(mContext).eventCreate("Map", null);
        Intent intent = new Intent(mContext, MapViewActivity.class);
        startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Parses each non-empty store JSON string for the current mall into a map and appends it to
     * mStoresArrayList. Null or empty strings, and strings that parse to null, are skipped. The
     * list starts empty in onCreateView, so a single call leaves exactly one map per usable
     * record.
     */
    private void getStores() {
        stores = mDaoImpl.getStores(Utils.getMallId(mContext));
        if (stores != null) {
            for (int i = 0; i < stores.size(); i++) {
                HashMap<String, Object> mFinalJob_HashMap = null;
                if (stores.get(i) != null && !stores.get(i).equals("")) {
                    Type hashMapType = new TypeToken<HashMap<String, Object>>() {
                    }.getType();
                    mFinalJob_HashMap = gson.fromJson(stores.get(i), hashMapType);
                }
                if (mFinalJob_HashMap != null) {
                    mStoresArrayList.add(mFinalJob_HashMap);
                }
            }
        }
    }

    /**
     * Sorts the stores nearest first. Unless the "isPlacesSelected" preference is true, it saves
     * the nearest store's id, City and coordinates. Because Gson reads a numeric id as Double, an
     * id of 12 is stored as "12.0". Missing coordinates are stored as null. commit writes
     * synchronously, so onResume sees the new STOREID; any exception is only printed.
     */
    private void getShortestDisanceStore() {
        if (mStoresArrayList != null && mStoresArrayList.size() > 0) {
            Collections.sort(mStoresArrayList, new DistanceComparator());
            try {

                if (!mPreferences.getBoolean("isPlacesSelected", false)) {
                    mPref_Editor.putString("STOREID", mStoresArrayList.get(0).get("id") + "");
                    mPref_Editor.putString("CITYNAME", mStoresArrayList.get(0).get("City") + "");
                    mPref_Editor.putString("StoreLatitude", mStoresArrayList.get(0).get("Latitude") != null ? mStoresArrayList.get(0).get("Latitude") + "" : null);
                    mPref_Editor.putString("StoreLongitude", mStoresArrayList.get(0).get("Longitude") != null ? mStoresArrayList.get(0).get("Longitude") + "" : null);
                    mPref_Editor.commit();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the flipper's URL list from every store in sorted order, then fills the flipper.
     */
    private void getAttachments() {
        imageUrlArrayList = null;
        imageUrlArrayList = new ArrayList<>();
        albums = new ArrayList<>();
        for (int i = 0; i < mStoresArrayList.size(); i++) {

            // The id is cast to Double and turned into a string, so an id of 12 is looked up as
            // "12.0". Attachments from all stores are gathered into storeAttachments.
            ArrayList<Attachments> attachments = mDaoImpl.getAttachments((Double) mStoresArrayList.get(i).get("id") + "");
            if (attachments != null) storeAttachments.addAll(attachments);

            // Each store's own Image_URL goes in before any attachment URL, so those images come
            // first in the flipper.
            if (mStoresArrayList.get(i).get("Image_URL") != null && !mStoresArrayList.get(i).get("Image_URL").equals(""))
                try {
                    imageUrlArrayList.add((String) mStoresArrayList.get(i).get("Image_URL"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        if (storeAttachments != null) {

            // First pass: checks whether any attachment with a URL is flagged as a banner,
            // compared case-insensitively with "true".
            boolean isBannerImage = false;

            for (int i = 0; i < storeAttachments.size(); i++) {
                if (storeAttachments.get(i).URL != null && !storeAttachments.get(i).URL.equals("")) {

                    if (storeAttachments.get(i).isBannerImage != null && storeAttachments.get(i).isBannerImage.equalsIgnoreCase("true")) {
                        isBannerImage = true;
                        break;
                    }
                }
            }

            // Second pass. In banner mode, only banner URLs are added. Otherwise the first cover
            // image of each album is added, and albums records the names already used. Example:
            // album A with two covers and album B with one cover gives A's first cover and B's
            // cover. Attachments that are not covers are never added, and isCoverImage must equal
            // "true" exactly.
            for (int i = 0; i < storeAttachments.size(); i++) {
                if (storeAttachments.get(i).URL != null && !storeAttachments.get(i).URL.equals("")) {

                    if (isBannerImage) {
                        if (storeAttachments.get(i).isBannerImage != null && storeAttachments.get(i).isBannerImage.equalsIgnoreCase("true"))
                            imageUrlArrayList.add(storeAttachments.get(i).URL);
                    } else {
                        if (storeAttachments.get(i).albumName != null && !storeAttachments.get(i).albumName.equals("") && !albums.contains(storeAttachments.get(i).albumName)) {
                            if (storeAttachments.get(i).isCoverImage != null && storeAttachments.get(i).isCoverImage.equals("true")) {
                                albums.add(storeAttachments.get(i).albumName);
                                imageUrlArrayList.add(storeAttachments.get(i).URL);
                            }
                        }
                    }
                }
            }
        }

        // The flipper is emptied first so that its contents match the freshly built list.
        if (imageViewFlipper != null) {
            imageViewFlipper.removeAllViews();
        }
        if (imageUrlArrayList != null) {
            // With no URLs, nothing is added to the flipper, so it stays empty.
            if (imageUrlArrayList.size() <= 0) {
                ImageView imageView = new ImageView(mContext);

                String store_lat = mPreferences.getString("StoreLatitude", "");
                String store_long = mPreferences.getString("StoreLongitude", "");
            } else {
                addImagesToViewFlipper();
                // With a single image, the in-animation listener stops flipping and clears the
                // animation after the first animation ends, so that one image stays still.
                if (imageUrlArrayList.size() <= 1) {
                    imageViewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            imageViewFlipper.stopFlipping();
                            imageViewFlipper.clearAnimation();
                        }
                    });
                }
            }
        }
    }

    /**
     * Creates one ImageView per URL, as wide as the screen and as tall as its parent, with the URL
     * as its tag. Each image is loaded through mImageLoader along with the ic_launcher drawable id
     * and added in list order.
     */
    public void addImagesToViewFlipper() {
        for (int i = 0; i < imageUrlArrayList.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setTag(imageUrlArrayList.get(i));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            imageView.setLayoutParams(params);
            mImageLoader.DisplayImage(imageUrlArrayList.get(i), R.drawable.ic_launcher, imageView);
            imageViewFlipper.addView(imageView);
        }
    }

    public void setCustomActionBar() {
    }

    /**
     * The cast requires the host activity to be HomeActivity, whose action bar items are reset
     * here.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((HomeActivity) mContext).setControlActionBarItems(0, 11);
    }

    /**
     * Maps the codes "Mon_1" to "Sun_1" to full day names and returns any other value unchanged.
     * The result is used both for display and as the key that the weeks string checks, and a null
     * day throws at the first equals call.
     */
    public String days(String day) {

        if (day.equals("Mon_1"))
            day = "Monday";
        else if (day.equals("Tue_1"))
            day = "Tuesday";
        else if (day.equals("Wed_1"))
            day = "Wednesday";
        else if (day.equals("Thu_1"))
            day = "Thursday";
        else if (day.equals("Fri_1"))
            day = "Friday";
        else if (day.equals("Sat_1"))
            day = "Saturday";
        else if (day.equals("Sun_1"))
            day = "Sunday";

        return day;
    }
}
