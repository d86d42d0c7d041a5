/*
 * Builds the home screen: a tab strip over a pager whose pages are other fragments, plus the
 * action bar styling and a "share this app" menu action. onCreateView inflates the layout, fills
 * the pager with three fixed pages through ViewPagerAdapter, then binds the tab strip and styles
 * the tabs, in that order because the tabs only exist once the pager has an adapter. It also reads
 * the mall's widget list into boolean flags and builds the promotion subject; intialiseViewPager
 * later uses those flags to choose a different page set. The menu handler shows a dialog of share
 * targets and sends the promotion text to the one picked.
 */
package com.cx.ongo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.FBPromoteAppActivity;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.adapters.ShareAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.retail.ExploreTabFragment;
import com.cx.ongo.retail.FeaturedTabFragment;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Listens to its own pager so the last selected page can be restored when intialiseViewPager
 * rebuilds the adapter.
 */
public class HomeScreenFragment extends Fragment implements ViewPager.OnPageChangeListener{

    private TabLayout mTabHost;
    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private View rootView;
    private Context mContext;
    private OnGoDaoImpl mDaoImpl;
    /**
     * Index of the last page selected through onPageSelected; intialiseViewPager reselects it
     * after swapping adapters. It starts at 0, the first page.
     */
    private int currentTabPosition = 0;
    /**
     * Each flag is true exactly when the matching Widgets field below is non-null after
     * onCreateView.
     */
    private boolean calendarBoolean, keysBoolean, CommunityBoolean, blogTabBoolean, onlineRetailTabBoolean, EnableSurveyTabBoolean,reviewsTabBoolean, loyalityBoolean;
    /**
     * Widget entries returned by Utils.isWidgetVisible, or null when that widget is not enabled;
     * the non-null ones also supply tab titles through Utils.getWidgetDisplayName.
     */
    private Widgets keysWidget,calendarWidget,loyalityWidget,reviewsWidget,onlineRetailWidget,blogView,EnableSurveyWidget,CommunityWidget;
    /**
     * Tab title and icon views created in setupTabIcons and recoloured by the page-scroll
     * listener, so they must exist before any scroll event arrives.
     */
    private TextView txtOne, txtTwo, txtThree;
    private ImageView imageOne, imageTwo, imageThree;
    /**
     * Raw resource strings: the first decides whether an info tab is added (compared with "YES",
     * ignoring case) and the second is that tab's title.
     */
    private String tabOneBoolean, tabOneString;
    private Mall.MallJob particularMall;
    /**
     * Filled only when the mall has a non-empty promotion URL; otherwise both stay null and the
     * share text falls back to the link built from the shareURL resource.
     */
    private String promotionUrl, promotionTextSubject;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    private ShareAdapter shareAdapter;
    private ListView mListView;
    private ArrayList<ResolveInfo> promoteArray;
    private ResolveInfo info;
    private String userName;

    public HomeScreenFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // The hosting activity is kept as the context for preferences, the DAO and inflation; all
        // later uses assume the fragment is attached.
        mContext = getActivity();
        mTabHost = (TabLayout) rootView.findViewById(R.id.homeTabhost);
        mViewPager= (ViewPager) rootView.findViewById(R.id.homeViewpager);
        getActivity().setTheme(R.style.normalActionBarTheme);
        // Mode 0 is Context.MODE_PRIVATE, so the preferences file is visible only to this app.
        mPreferences = mContext.getSharedPreferences("OnGOPref", 0);
        mPrefEditor = mPreferences.edit();
        // Order matters: the pager needs its adapter before setupWithViewPager creates one tab per
        // page, and setupTabIcons reads tabs 0 to 2, which only exist after that.
        setupViewPager(mViewPager);
        mTabHost.setupWithViewPager(mViewPager);
        setupTabIcons();

        // Read after the pager is built, so they affect only intialiseViewPager, not the first
        // three pages.
        tabOneBoolean = getResources().getString(R.string.home_info_tab_bool);
        tabOneString = getResources().getString(R.string.home_info_tab_name);
        mDaoImpl = new OnGoDaoImpl(mContext);


        ((HomeActivity)getActivity()).getSupportActionBar().setTitle(Utils.getString(mContext, R.string.home));
        ((HomeActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((HomeActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((HomeActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((HomeActivity)getActivity()).getSupportActionBar().setElevation(0);

        // Looks up the platform's own action bar title view by name; getIdentifier returns 0 when
        // no such id exists, and the view may not be found, so both are checked before styling.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTitle = (TextView) getActivity().findViewById(titleId);
        if(titleId>0 && actionBarTitle != null){
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle,Utils.regular_Font, "TextView");
        }

        ((HomeActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));

        // Both calls key on the stored mall id; particularMall may be null, which the promotion
        // check below allows for.
        particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));

        ArrayList<Widgets> mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));

        // Each of the following blocks asks Utils.isWidgetVisible for one named widget and records
        // whether one came back; the name strings must match those stored for the mall exactly as
        // written.
        keysWidget = Utils.isWidgetVisible(mWidgets,"Keys",mContext);
        if(keysWidget!=null){
            keysBoolean = true;
        }else {
            keysBoolean = false;
        }
        calendarWidget = Utils.isWidgetVisible(mWidgets,"Calendar",mContext);
        if(calendarWidget!=null){
            calendarBoolean = true;
        }else {
            calendarBoolean = false;
        }
        loyalityWidget = Utils.isWidgetVisible(mWidgets,"IsOnlyLoyalty",mContext);
        if(loyalityWidget!=null){
            loyalityBoolean = true;
        }else {
            loyalityBoolean = false;
        }
        reviewsWidget = Utils.isWidgetVisible(mWidgets,"Reviews",mContext);
        if(reviewsWidget!=null){
            reviewsTabBoolean = true;
        }else {
            reviewsTabBoolean = false;
        }
        onlineRetailWidget = Utils.isWidgetVisible(mWidgets,"Online Retail",mContext);
        if(onlineRetailWidget!=null){
            onlineRetailTabBoolean = true;
        }else {
            onlineRetailTabBoolean = false;
        }
        blogView = Utils.isWidgetVisible(mWidgets,"Blog View",mContext);
        if(blogView!=null){
            blogTabBoolean = true;
        }else {
            blogTabBoolean = false;
        }
        EnableSurveyWidget = Utils.isWidgetVisible(mWidgets,"Enable Survey",mContext);
        if(EnableSurveyWidget!=null){
            EnableSurveyTabBoolean = true;
        }else {
            EnableSurveyTabBoolean = false;
        }
        CommunityWidget = Utils.isWidgetVisible(mWidgets,"Community foused",mContext);
        if(CommunityWidget!=null){
            CommunityBoolean = true;
        }else {
            CommunityBoolean = false;
        }

        // commit writes synchronously, so the flag is already saved before the method returns.
        mPrefEditor.putBoolean("First_Time",false);
        mPrefEditor.commit();
        // The subject is built only when the mall has a non-empty promotion URL. For stored user
        // name U and mall name M, a logged-in user gets "Your contact U shared M with you ". A
        // logged-in user with an empty name, like a logged-out user, gets "M shared  with you ".
        if(particularMall != null && particularMall.promotionURL != null && !particularMall.promotionURL.equalsIgnoreCase("")) {
            promotionUrl = particularMall.promotionURL;
            userName = mPreferences.getString("USER_NAME","");

            if(mPreferences.getBoolean("LOGGED_IN",false) && !userName.equals("")){
                if(!userName.equals("") && !userName.equalsIgnoreCase(""))
                    promotionTextSubject = "Your contact " + userName + " shared " + Utils.getMallName(mContext) + " with you ";
            }else{
                promotionTextSubject = Utils.getMallName(mContext) + " shared  with you ";
            }
        }

        // Highlights the tab icon and title of the page being scrolled to
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            // position is the index of the leftmost page on screen, so while dragging from page 0
            // toward page 1 it stays 0 and the highlight moves only once page 1 fills the screen.
            // Dragging back from 1 toward 0 reports 0 at once. Positions above 2 change nothing.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each case paints the current page's icon and title in the theme colour and the
                // other two in the plain title colour.
                switch (position){
                    case 0:
                        imageOne.setBackgroundColor(getResources().getColor(R.color.app_theme));
                        imageTwo.setBackgroundColor(getResources().getColor(R.color.info_screen_title));
                        imageThree.setBackgroundColor(getResources().getColor(R.color.info_screen_title));

                        txtOne.setTextColor(getResources().getColor(R.color.app_theme));
                        txtTwo.setTextColor(getResources().getColor(R.color.info_screen_title));
                        txtThree.setTextColor(getResources().getColor(R.color.info_screen_title));
                        break;
                    case 1:
                        imageOne.setBackgroundColor(getResources().getColor(R.color.info_screen_title));
                        imageTwo.setBackgroundColor(getResources().getColor(R.color.app_theme));
                        imageThree.setBackgroundColor(getResources().getColor(R.color.info_screen_title));

                        txtOne.setTextColor(getResources().getColor(R.color.info_screen_title));
                        txtTwo.setTextColor(getResources().getColor(R.color.app_theme));
                        txtThree.setTextColor(getResources().getColor(R.color.info_screen_title));
                        break;
                    case 2:
                        imageOne.setBackgroundColor(getResources().getColor(R.color.info_screen_title));
                        imageTwo.setBackgroundColor(getResources().getColor(R.color.info_screen_title));
                        imageThree.setBackgroundColor(getResources().getColor(R.color.app_theme));

                        txtOne.setTextColor(getResources().getColor(R.color.info_screen_title));
                        txtTwo.setTextColor(getResources().getColor(R.color.info_screen_title));
                        txtThree.setTextColor(getResources().getColor(R.color.app_theme));
                        break;
                }
            }

            // Left empty; the highlight is driven only from scroll events.
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tells the host to route menu callbacks to this fragment, which is what lets
        // onOptionsItemSelected receive the share item.
        setHasOptionsMenu(true);
        intialiseViewPager();

        return rootView;
    }

    /**
     * Gives the three tabs created from setupViewPager's pages their titles and icons, so it
     * assumes exactly three tabs exist.
     */
    private void setupTabIcons() {
        LayoutInflater inflater;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view1 = inflater.inflate(R.layout.custom_tab, null, false);
        txtOne = (TextView) view1.findViewById(R.id.tab_txt);
        // Uses the same two preference flags as setupViewPager, so the first tab's title agrees
        // with the page that was actually added there.
        boolean hasFeaturedProd = mPreferences.getBoolean("PREF_HAS__PRODUCTS_FEATURED_ITEMS", false);
        boolean hasFeaturedOffers = mPreferences.getBoolean("PREF_HAS__OFFERS_FEATURED_ITEMS", false);
        if(hasFeaturedProd || hasFeaturedOffers)
            txtOne.setText("OFFERS");
        else
            txtOne.setText("UPDATES");
        imageOne = (ImageView) view1.findViewById(R.id.tab_img);
        imageOne.setImageDrawable(getResources().getDrawable(R.drawable.ic_offers));
        // setCustomView replaces any custom view already set, so each tab's custom view is the
        // inflated layout holding both its icon and its text view.
        mTabHost.getTabAt(0).setCustomView(view1);

        final View view2 = inflater.inflate(R.layout.custom_tab, null, false);
        txtTwo = (TextView) view2.findViewById(R.id.tab_txt);
        txtTwo.setText("PRODUCTS");
        imageTwo = (ImageView) view2.findViewById(R.id.tab_img);
        imageTwo.setImageDrawable(getResources().getDrawable(R.drawable.ic_products));
        mTabHost.getTabAt(1).setCustomView(view2);

        final View view3 = inflater.inflate(R.layout.custom_tab, null, false);
        txtThree = (TextView) view3.findViewById(R.id.tab_txt);
        txtThree.setText("PHOTOS");
        imageThree = (ImageView) view3.findViewById(R.id.tab_img);
        imageThree.setImageDrawable(getResources().getDrawable(R.drawable.ic_pics));
        mTabHost.getTabAt(2).setCustomView(view3);
    }

    /**
     * Fills the pager with three pages in a fixed order: offers or updates, products, then photos.
     * The adapter uses the activity's fragment manager, unlike intialiseViewPager, which uses the
     * child manager.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getFragmentManager());
        ProductsFragment productsFragment = new ProductsFragment();
        InfoFragment infoFragment = new InfoFragment();
        Bundle bundle = new Bundle();
        // The products page opens on the first category name from Utils; the "isService" and
        // "actionBarHeight" arguments are handed to ProductsFragment unchanged.
        String cateName = Utils.getFirstCateName(mContext);
        bundle.putString(ProductsFragment.SelectedCategory,cateName);
        bundle.putBoolean("isService", false);
        bundle.putInt("actionBarHeight", 10);
        boolean hasFeaturedProd = mPreferences.getBoolean("PREF_HAS__PRODUCTS_FEATURED_ITEMS", false);
        boolean hasFeaturedOffers = mPreferences.getBoolean("PREF_HAS__OFFERS_FEATURED_ITEMS", false);
        // If either featured-items flag is set, the first page is InfoFragment titled "OFFERS"; if
        // neither is set, it is NewCustomListFragment titled "UPDATES".
        if(hasFeaturedProd || hasFeaturedOffers)
            adapter.addFrag(infoFragment, "OFFERS");
        else
            adapter.addFrag(new NewCustomListFragment(), "UPDATES");
        // Arguments are attached before the fragment is handed to the adapter, and so before it is
        // ever created on screen.
        productsFragment.setArguments(bundle);
        adapter.addFrag(productsFragment, "PRODUCTS");
        adapter.addFrag(new AlbumsFragment(), "PHOTOS");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the pager's pages with a set chosen from the widget flags set in onCreateView, so
     * it must run after onCreateView. Branches are tried in order: community, online retail, blog,
     * the server-URL check, and then the general case. Only the first one that matches adds pages.
     */
    public void intialiseViewPager() {

        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            // A LinkedHashMap keeps insertion order, so the order of the put calls below is the
            // tab order. Every key is a new fragment instance, so no entry overwrites another even
            // when two titles match.
            LinkedHashMap<Fragment, String> mapFragment = new LinkedHashMap<Fragment, String>();
            // Reset to visible on every rebuild, because the blog branch hides the tab strip and a
            // later rebuild may need it back.
            mTabHost.setVisibility(View.VISIBLE);

            if(CommunityBoolean){
                if (tabOneBoolean.equalsIgnoreCase("YES")) {
                    mapFragment.put(Fragment.instantiate(mContext, InfoFragment.class.getName()),tabOneString);
                }
                if (reviewsTabBoolean) {
                    Bundle bundleData = new Bundle();
                    bundleData.putString("STORE", "STORE");
                    mapFragment.put(Fragment.instantiate(mContext, ReviewFragment.class.getName(),bundleData),Utils.getWidgetDisplayName(reviewsWidget));
                }
                if (keysBoolean) {
                    mapFragment.put(Fragment.instantiate(mContext, KeysFragment.class.getName()),Utils.getWidgetDisplayName(keysWidget));
                }
            }else if(onlineRetailTabBoolean){
                mapFragment.put(Fragment.instantiate(mContext, ExploreTabFragment.class.getName()),"Explore");
                mapFragment.put(Fragment.instantiate(mContext, FeaturedTabFragment.class.getName()),"Featured");
            }else if(blogTabBoolean){
                Bundle bundle = new Bundle();
                String cateName;
                // Category fallback chain: the DAO default category, else the name of the first
                // product category for this mall, else "" when that lookup throws (for example an
                // empty list).
                if (mDaoImpl.getDefaultCategory() != null) {
                    cateName = mDaoImpl.getDefaultCategory();
                } else {
                    try {
                        cateName = ((ProductCategories.ProdCateJobs) mDaoImpl.getProductCategories(Utils.getMallId(mContext), null).get(0)).Name;
                    } catch (Exception e) {
                        cateName = "";
                    }
                }

                bundle.putString(ProductsFragment.SelectedCategory,cateName);
                bundle.putBoolean("isService", false);
                bundle.putInt("actionBarHeight", 10);
                mapFragment.put(Fragment.instantiate(mContext,ProductsFragment.class.getName(),bundle),Utils.getWidgetDisplayName(blogView));
                // The blog branch adds a single page, so the tab strip is hidden.
                mTabHost.setVisibility(View.GONE);

            } else if (getString(R.string.server_api_url).contains("nowfloats")) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(ProductsFragment.SelectedCategory, "Products");
                    bundle.putBoolean("isService", false);
                    bundle.putInt("actionBarHeight", 10);
                    boolean hasFeaturedProd = mPreferences.getBoolean("PREF_HAS__PRODUCTS_FEATURED_ITEMS", false);
                    boolean hasFeaturedOffers = mPreferences.getBoolean("PREF_HAS__OFFERS_FEATURED_ITEMS", false);
                    // Same featured-items rule as setupViewPager: either flag gives "OFFERS",
                    // neither gives "UPDATES".
                    if(hasFeaturedProd || hasFeaturedOffers)
                        mapFragment.put(Fragment.instantiate(mContext, InfoFragment.class.getName()), "OFFERS");
                    else
                        mapFragment.put(Fragment.instantiate(mContext, NewCustomListFragment.class.getName()), "UPDATES");
                    mapFragment.put(Fragment.instantiate(mContext, ProductsFragment.class.getName(), bundle), "PRODUCTS");
                    mapFragment.put(Fragment.instantiate(mContext, AlbumsFragment.class.getName()), "PHOTOS");
                } catch (Exception e) {

                }

            } else {
                // General case: tabs in the order info, reviews, calendar, keys, loyalty, videos,
                // shows, survey, each added only when its flag or resource string enables it. If
                // none is enabled the adapter gets an empty map.
                if (tabOneBoolean.equalsIgnoreCase("YES")) {
                    mapFragment.put(Fragment.instantiate(mContext, InfoFragment.class.getName()),tabOneString);
                }
                if (reviewsTabBoolean) {
                    Bundle bundleData = new Bundle();
                    bundleData.putString("STORE", "STORE");
                    mapFragment.put(Fragment.instantiate(mContext, ReviewFragment.class.getName(),bundleData),Utils.getWidgetDisplayName(reviewsWidget));
                }
                if(calendarBoolean){
                    Bundle eventsBundelData = new Bundle();
                    eventsBundelData.putSerializable("JobId", "STORES");
                    mapFragment.put(Fragment.instantiate(mContext, CalendarEventsFragment.class.getName(),eventsBundelData),Utils.getWidgetDisplayName(calendarWidget));
                }
                if (keysBoolean) {
                    mapFragment.put(Fragment.instantiate(mContext, KeysFragment.class.getName()),Utils.getWidgetDisplayName(keysWidget));
                }
                if (loyalityBoolean) {
                    mapFragment.put(Fragment.instantiate(mContext, LoyaltyFragment.class.getName()),"LOYALTY CARD");
                }

                // These two tabs depend on string resources equal to "true" ignoring case, not on
                // the mall's widgets.
                if(mContext.getResources().getString(R.string.show_videos_view_with_sub_categroy_in_app).equalsIgnoreCase("true")){
                    mapFragment.put(Fragment.instantiate(mContext, VideosinHomeSubCatFragment.class.getName()),"VIDEOS");
                }

                if(mContext.getResources().getString(R.string.show_shows_view_only_category_in_app).equalsIgnoreCase("true")){
                    mapFragment.put(Fragment.instantiate(mContext, ShowsinHomeCateFragment.class.getName()),"SHOWS");
                }

                if(EnableSurveyTabBoolean){
                    mapFragment.put(Fragment.instantiate(mContext, PollQuizSurveyFragment.class.getName()),"SURVEY");
                }

                Bundle offersBundle = new Bundle();
                offersBundle.putSerializable("SERVICE",mPreferences.getString("STOREID",""));
            }

            // The adapter receives the ordered map; the child fragment manager ties the pages to
            // this fragment's lifecycle rather than the activity's.
            mPagerAdapter = new PagerAdapter(fragmentManager, mapFragment);
            mViewPager.setAdapter(mPagerAdapter);

            // Converts 4dp to pixels for the current screen: at density 2.0 this gives 8 pixels
            // between pages.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            mViewPager.setPageMargin(pageMargin);

            // Recreates the tabs from the new adapter's titles; the custom tab views from
            // setupTabIcons are not applied here.
            mTabHost.setupWithViewPager(mViewPager);

            // Replaces the colour-highlight listener set in onCreateView with this fragment, whose
            // only effect is tracking the selected page.
            mViewPager.setOnPageChangeListener(this);

            // Restores the page last reported by onPageSelected.
            mViewPager.setCurrentItem(currentTabPosition);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Keeps the selection so the next intialiseViewPager call opens on the same index, even if
     * that index now holds a different page.
     */
    @Override
    public void onPageSelected(int position) {
        currentTabPosition = position;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(1, 1, 97, "Share");
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles the share action for item id 1 only; other ids fall through. The result always comes
     * from super, so this method never reports the item as consumed itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                // With no network, only a toast is shown and no dialog is built.
                if (Utils.isNetworkAvailable(mContext)) {
                    Intent promotionIntent = new Intent(Intent.ACTION_SEND);
                    promotionIntent.setType("text/plain");
                    // Lists every activity that accepts plain-text ACTION_SEND; the dialog offers
                    // these targets instead of the system chooser.
                    List<ResolveInfo> resolveInfoList = getActivity().getPackageManager().queryIntentActivities(promotionIntent, 0);
                    final Dialog dialog = new Dialog(mContext);
                    dialog.setTitle("Promote via");
                    dialog.setContentView(R.layout.sharinglist);
                    mListView = (ListView)dialog.findViewById(R.id.sharingList);
                    promoteArray = new ArrayList<ResolveInfo>();

                    // Every share target except the Facebook app
                    if(resolveInfoList.toArray()!=null){
                        for(int i=0;i<resolveInfoList.size();i++){
                            if(resolveInfoList.get(i).activityInfo.packageName!=null){
                                if(!resolveInfoList.get(i).activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")){
                                    promoteArray.add(resolveInfoList.get(i));
                                }

                            }
                        }
                    }
                    // The list adapter is set only when at least one target remains; shareAdapter
                    // is assigned only here, and the click handler reads it.
                    if(promoteArray != null && promoteArray.size()>0) {
                        shareAdapter = new ShareAdapter(mContext, promoteArray);
                        mListView.setAdapter(shareAdapter);
                    }
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The clicked entry is stored in the field info and then launched
                            // directly by package and class name.
                            info = (ResolveInfo) shareAdapter.getItem(position);
                            if(info.activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")){
                                Intent fbinVite = new Intent(mContext, FBPromoteAppActivity.class);
                                startActivity(fbinVite);
                            }else {
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                // Without a promotion URL, the text carries a link built from the
                                // shareURL resource and the mall id, with no subject. Otherwise it
                                // carries the promotion URL plus a store link for this app's
                                // package, and the subject built in onCreateView, which may be
                                // null.
                                if(promotionUrl == null || promotionUrl.equalsIgnoreCase("")) {
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, Utils.getMallName(mContext) + " has shared its mobile app. To view this app click on the link below.\n"+"http://" + Utils.getString(mContext, R.string.shareURL) + "/application/m?orgid=" +  Utils.getMallId(mContext));
                                }else{
                                    String shareText = Utils.getMallName(mContext) + " has shared its mobile app. To view this app click on the link below.\n"+ promotionUrl;
                                    shareText = shareText+"\n \n \n"+"Download this app from playstore"+"\n"+"https://play.google.com/store/apps/details?id="+mContext.getPackageName();
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, promotionTextSubject);
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                }
                                startActivity(sharingIntent);
                                // The keyboard is hidden after the share activity is started, and
                                // the dialog is closed whichever branch ran.
                                Utils.hideSoftKeyboard(mContext);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else
                    Utils.toast("Internet not available", mContext);
                break;


        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Simple pager adapter that keeps fragments and titles in two parallel lists; addFrag appends
     * to both, so index i of each describes the same page.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter{
        /**
         * Holds the instances passed to addFrag; getItem returns them directly instead of creating
         * new ones, and FragmentStatePagerAdapter saves and removes those that move out of range.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        /**
         * Pages must be added before the adapter is set on the pager, because the pager reads
         * getCount when it is attached.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Titles come from the same index as the fragment, which is what setupWithViewPager uses
         * to label each tab.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


}
