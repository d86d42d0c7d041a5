/*
 * Drives the app's main screen: a navigation drawer, a custom toolbar and one content frame whose
 * fragment openScreen swaps according to an integer screen code. onCreate reads the cached mall
 * widgets, categories and stores from OnGoDaoImpl and turns them into drawer groups. It then picks
 * the first screen from the launch extras (share, campaign or plain home) and starts
 * GetContent_AsyncTask fetches when the local cache is empty. Drawer clicks, toolbar buttons and
 * the async callbacks (toggleScreen, onRefreshCompleted, onRefreshCustomTabs) all lead back into
 * openScreen, and _currentScreen records which screen is showing. The "OnGOPref" SharedPreferences
 * file carries state between these paths: the selected store id, the login flag, the chosen
 * language and the saved product subcategory selection.
 */
package com.cx.ongo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cx.ongo.adapters.DrawerExpandableListAdapter;
import com.cx.ongo.adapters.NavDrawerListAdapter;
import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.adapters.PlacesExpandableAdapter;
import com.cx.ongo.adapters.ShareAdapter;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.asynctasks.GetTabsAsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.asynctasks.RefreshContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.NotificationCategories;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.dto.WebLinks;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.fragments.AlbumsFragment;
import com.cx.ongo.fragments.CustomTabList;
import com.cx.ongo.fragments.FavouriteFragment;
import com.cx.ongo.fragments.HomeScreenFragment;
import com.cx.ongo.fragments.KeysFragment;
import com.cx.ongo.fragments.NotificationsFragment;
import com.cx.ongo.fragments.NowfloatsInfoViewFragment;
import com.cx.ongo.fragments.OrdersFragment;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.fragments.WeblinksFragment;
import com.cx.ongo.interfaces.LoadScreen;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.Analytics;
import com.cx.ongo.utils.CustomPager;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.SendSms;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WSResponnse;
import com.cx.ongo.webservice.utils.WebServices;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.galtelor.krupsdfc.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the fragment and async-task callback interfaces itself, so the fragments and tasks
 * created here get this activity as their listener and call back into its navigation methods.
 */
public class HomeActivity extends AppCompatActivity implements ToggleCallBack, LoadScreen, ProductsFragment.CartCount, RefreshCompletedListener, EasyPermissions.PermissionCallbacks, GetTabsAsyncTask.RefreshCustomTabs {

    /**
     * Position of the drawer group that is currently expanded. The expand listener collapses it
     * when another group opens, so at most one group is open at a time. Starts at 0.
     */
    protected int lastExpandedPosition = 0;
    private ListView mDrawerList;
    /**
     * Drawer row index chosen in SlideMenuClickListener. It is static, so every instance shares
     * it, and navbarItemClick reads it only after the drawer has finished closing.
     */
    private static int position = 0;
    public String TAG = HomeActivity.class.getName();
    /**
     * Screen code last passed to openScreen, and -1 until the first screen opens. The back key,
     * the refresh action and onRefreshCompleted all branch on it.
     */
    private int _currentScreen = -1;
    /**
     * Screen codes accepted by openScreen's switch; each one selects the fragment placed in the
     * content frame. The values are only compared, never used as indexes.
     */
    public static final int ScreenHome = 0;
    public static final int ScreenProducts = 1;
    public static final int ScreenOffers = 2;
    public static final int ScreenGeneralServices = 3;
    public static final int ScreenWeb = 4;
    public static final int ScreenGallery = 5;
    public static final int ScreenGalleryDetail = 6;
    public static final int ScreenOrders = 7;
    public static final int ScreenWebLink = 8;
    public static final int ScreenProductSubCates = 9;
    public static final int ScreenNotifications = 10;
    public static final int ScreenAboutUs = 11;
    private static final int ScreenHelp = 13;
    private static final int ScreenWishList = 12;
    public static final int ScreenNowFloatsProducts = 14;
    public boolean isGroup = false;
    private boolean isShareVisible = false;
    private String shareLaunch, OFFERS_CAMPAIGNS_LAUNCH;
    /**
     * Set when a drawer list row is tapped and cleared by openNavBar and the orders login path.
     * The drawer's close callback navigates only while it is true, so opening and closing the
     * drawer without a choice leaves the screen as it is.
     */
    private static boolean fragmentTransOccured = false;
    private int actionBarHeight;
    public TextView actionBarTitleTextView;
    private String actionBarTitleString;
    private ArrayList<String> servicesList;
    /**
     * False while a refresh runs or the refresh item is hidden; onRefreshCompleted sets it back to
     * true.
     */
    private boolean isRefresh = true;
    private MenuItem item;
    private Menu menu;
    /**
     * Drawer groups keyed by each group's display name, each mapped to its child labels. The
     * LinkedHashMap keeps the insertion order used in declareWidgets, so that order is the group
     * order.
     */
    private LinkedHashMap<String, ArrayList<String>> expandableHashMap;
    private ExpandableListView mExpandableListView;
    /**
     * Decoded JSON of a shared campaign. Its Campaign_URL, Name and ItemCode keys feed the share
     * action.
     */
    private HashMap<String, Object> mFinalHashMap;
    private ArrayList<ProductCategories.ProdCateJobs> mProdCat_Jobs;
    private int actionBarTitleId;
    private Bundle bundle;
    protected Locale locale;
    private ToggleCallBack callBack;
    private String mallID;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    private OnGoDaoImpl mDaoImpl;
    private LinearLayout mDrawer;
    private DrawerLayout mDrawerLayout;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private ArrayList<String> prodsList;
    private ArrayList<String> serviceGroups;
    private int contentFrame;
    private LinkedHashMap<Fragment, String> fragmentHashMap;
    private FragmentManager fragmentManager;
    private ArrayList<ServiceCategories.ServiceCateJobs> serviceCateJobs;
    /**
     * Registered in registerPushNotification and unregistered in onDestroy. It only logs the
     * extras of each broadcast it receives.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("ONRECEIVE", "" + intent.getExtras().toString());
        }
    };
    private AsyncTask<Void, Void, Void> mRegisterTask;
    public TextView mTitleTextView;
    private ArrayList<NotificationCategories.Notification_Jobs> notificationCateJobs;
    private ImageView notifications;
    private String regId;
    private TextView cartCountText;
    private Context mContext;
    private ImageView icLauncher;
    private ImageView icLauncherCenter;
    private RelativeLayout rlCart;
    private ImageView icOverflow;
    private String hashMapString;
    private GetContent_AsyncTask asyncTask;
    private ArrayList<String> notificationsList;
    private ArrayList<String> mOffers;
    private Gson gson;
    private ArrayList<Widgets> mWidgets;
    /**
     * Widget records looked up by type in declareWidgets. The shown code treats a null field as
     * that widget being unavailable, and the drawer and click handlers test for null before using
     * one.
     */
    private Widgets productWidget, weblinksWidget, notificationWidget, serviceWidget, galleryWidget, cartWidget, onlineRetailWidget;
    public Widgets mapWidget, storeNameWidget, callWidget, messageWidget;
    private String selectedChildCate;
    private ArrayList<WebLinks.WeblinksArray> webLinksArray;
    private ArrayList<String> webLinksNames;
    /**
     * Maps each web link name shown in the drawer to its URL. declareWidgets fills it, and the
     * child click handler reads it when a web link is tapped.
     */
    private LinkedHashMap<String, String> weblinkMap;
    private ImageView profileBlurBackground;
    private boolean hasTelephony, firstTime;
    private PackageManager pm;
    private ArrayList<ResolveInfo> promoteArray;
    private ResolveInfo info;
    private ShareAdapter shareAdapter;
    private ListView mListView;
    private String contactNumber;
    private String secondaryContactnumber;
    private String selectedMobNo;
    private String itemCode;
    private ArrayList<Integer> imageArray;
    private ArrayList<String> array;
    private LinearLayout mLinearLayout;
    private TextView mainHeadingNavText, mainHeadingNavAddress, mainLinkNavText, homeTextView, poweredByTextView;
    RelativeLayout homeNavigateLinear;
    private RelativeLayout home_relative;
    private String storeId;
    private HashMap<String, Object> storeHashMap;
    /**
     * Store records decoded from the cached JSON strings. When the user has not picked a place,
     * the first entry becomes the default store.
     */
    private ArrayList<HashMap<String, Object>> mStoresArrayList;
    private boolean fromServer;
    TextView mapNavBt;
    TextView messNavBt;
    TextView callNavBt;
    private String campaignId;
    private LinearLayout llCall, llMessage, llMap;
    private String userName;
    private boolean isOnlyLoyality = false;
    /**
     * Contact numbers of the selected store, collected in loadDataOnToDrawer. callPhone dials
     * directly when there is exactly one and otherwise asks the user to choose.
     */
    private ArrayList<String> mobileNos;
    private String name;
    private Type attachemntsType;
    private String sharedText;
    private String campaignsUrl, shareitemid;
    private String shareUrl;
    /**
     * Deep link used for app indexing. onCreate builds it from the package name, the shareURL
     * string resource and the mall id, and onStart and onStop pass it to the index start and end
     * calls.
     */
    static Uri APP_URI;

    private static final int REQUEST_CALL_SMS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportProgressBarIndeterminateVisibility(false);
        mDrawer = (LinearLayout) findViewById(R.id.drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mViewPager = (CustomPager) findViewById(R.id.pager);
        mExpandableListView = (ExpandableListView) findViewById(R.id.expList);
        home_relative = (RelativeLayout) findViewById(R.id.home_relative);
        homeTextView = (TextView) findViewById(R.id.home);
        poweredByTextView = (TextView) findViewById(R.id.poweredBy);
        fragmentManager = getSupportFragmentManager();
        fragmentHashMap = new LinkedHashMap<>();
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        callNavBt = (TextView) findViewById(R.id.call_navigate);
        messNavBt = (TextView) findViewById(R.id.message_navigate);
        mapNavBt = (TextView) findViewById(R.id.viewmap_navigate);
        llCall = (LinearLayout) findViewById(R.id.llCall);
        llMessage = (LinearLayout) findViewById(R.id.llMessage);
        llMap = (LinearLayout) findViewById(R.id.llMap);
        Utils.setFont(callNavBt, Utils.roboto_bold, "TextView");
        Utils.setFont(messNavBt, Utils.roboto_bold, "TextView");
        Utils.setFont(mapNavBt, Utils.roboto_medium, "TextView");
        profileBlurBackground = (ImageView) findViewById(R.id.profile_blur_background);
        mLinearLayout = (LinearLayout) findViewById(R.id.drawer);
        homeNavigateLinear = (RelativeLayout) findViewById(R.id.home_navigate_linear);
        mainHeadingNavText = (TextView) findViewById(R.id.home_navigatte_heading_text);
        mainHeadingNavAddress = (TextView) findViewById(R.id.home_navigatte_address);
        mainLinkNavText = (TextView) findViewById(R.id.home_navigate_link_text);
        mLinearLayout.setClickable(true);
        // Consumes taps on the drawer panel itself, so they do not fall through to the content
        // underneath it.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        homeNavigateLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // storeHashMap is loaded in loadDataOnToDrawer and onResume. The header opens the
                // store's Website value in whatever app handles ACTION_VIEW; a blank value only
                // shows a toast.
                if (storeHashMap != null && storeHashMap.get("Website") != null && StringUtils.isNotBlank(storeHashMap.get("Website").toString())) {
                    String url = storeHashMap.get("Website").toString();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else {
                    Utils.toast("web site url is not available", mContext);
                }
            }
        });

        // Requests the device token early when none is cached yet. getUserToken repeats the same
        // check before registering the token with the server.
        if (OnGoConstants.deviceToken == null) {
            OnGoConstants.getDeviceToken();
        }

        Utils.setFont(mainHeadingNavText, Utils.roboto, "TextView");
        Utils.setFont(mainHeadingNavAddress, Utils.roboto, "TextView");
        Utils.setFont(mainLinkNavText, Utils.roboto, "TextView");
        array = new ArrayList<>();
        imageArray = new ArrayList<>();
        // Drawer labels and icons are paired by index, so both lists must keep the same length and
        // order. navbarItemClick maps indexes 0 to 3 to the home, about, orders and wishlist
        // screens.
        array.add(0, "Home");
        array.add(1, "About us");
        array.add(2, "Orders");
        array.add(3, "Wishlist");

        imageArray.add(0, R.drawable.ic_home);
        imageArray.add(1, R.drawable.ic_about_us);
        imageArray.add(2, R.drawable.ic_nav_cart);
        imageArray.add(3, R.drawable.ic_wish_list);
        // Default category name. It serves as the title and the refresh target until the user
        // picks a child in the drawer.
        selectedChildCate = "Products";

        NavDrawerListAdapter menuListAdapter = new NavDrawerListAdapter(getApplicationContext(), array, imageArray);
        mDrawerList.setAdapter(menuListAdapter);
        // Marks the first row (Home) as checked at start.
        mDrawerList.setItemChecked(0, true);
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        mobileNos = new ArrayList<String>();
        // callBack points at this activity, so code written against the ToggleCallBack interface
        // reaches the same drawer-closing methods.
        callBack = this;
        // mContext must be set before the push topic subscription and the DAO creation below,
        // because both read it.
        this.mContext = this;
        // Subscribes to a push topic named after the current mall id, so the device receives
        // pushes sent to that mall's topic.
        FirebaseMessaging.getInstance().subscribeToTopic(Utils.getMallId(mContext));

        mDaoImpl = new OnGoDaoImpl(mContext);
        prodsList = new ArrayList<>();
        servicesList = new ArrayList<>();
        notificationsList = new ArrayList<>();
        expandableHashMap = new LinkedHashMap<>();
        mFinalHashMap = new HashMap<>();
        serviceGroups = new ArrayList<>();

        gson = new Gson();
        // Gson type token for a String-to-Object map, reused whenever a cached store JSON is
        // decoded.
        attachemntsType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        mainHeadingNavText.setText(Utils.getMallName(mContext));
        this.mallID = Utils.getMallId(mContext);
        // Must run before the title handling further down, because it is what assigns
        // mTitleTextView.
        setCustomActionBar();
        registerPushNotification();

        try {
            APP_URI = Uri.parse("android-app://" + this.mContext.getPackageName() + "/http/" + mContext.getString(R.string.shareURL) + "/m/" + Utils.getMallId(mContext) + "/Home");
            Log.e("test", ">>>>>>> app url    " + APP_URI);
            mClient = new GoogleApiClient.Builder(HomeActivity.this).addApi(AppIndex.API).build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The preferences file must be open before getUserToken, declareWidgets and the language
        // block below, since all of them read or write it.
        mPreferences = getSharedPreferences("OnGOPref", MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();
        // The mall record supplies the default language code. When it is missing, the language
        // block below falls back to English.
        Mall.MallJob mallObj = mDaoImpl.getParticularMall(mallID);
        // get the intent value from the share widget
        shareLaunch = getIntent().getStringExtra("SHARELAUNCHSTRING");
        OFFERS_CAMPAIGNS_LAUNCH = getIntent().getStringExtra("OFFERS_CAMPAIGNS_LAUNCH");
        shareitemid = getIntent().getStringExtra("ITEMID");
        campaignId = getIntent().getStringExtra("CAMPAIGNID");
        shareUrl = getIntent().getStringExtra("SHAREURL");

        // Only a build for all malls reads the mall id from an incoming deep link. It stores that
        // id as the selected mall and marks the next run as a first run.
        if (Utils.getString(mContext, R.string.allMallsApp).equalsIgnoreCase("true")) {
            Uri data = getIntent().getData();
            if (data != null) {
                Log.i("Host", "" + data.getHost());
                Log.i("Port", "" + data.getPort());
                Log.i("Scheme", "" + data.getScheme());
                Log.i("Path", "" + data.getPath());
                Log.i("url", "" + data.toString());
                String path = data.getPath();
                // path is "/m/<mallId>/..."
                int mallIdEnd = path.lastIndexOf("/");
                String mallId = path.substring(3, mallIdEnd < 3 ? path.length() : mallIdEnd);
                mPrefEditor.putString("selected_mall_id", mallId);
                mPrefEditor.putBoolean("First_Time", true);
                mPrefEditor.commit();
            }
        }

        getUserToken();
        // First_Time is read after the deep-link block, so a link that has just reset it is seen
        // here. It defaults to true on a fresh install.
        firstTime = mPreferences.getBoolean("First_Time", true);
        defaultLanguageChanged = mPreferences.getBoolean("default_language_changed", false);
        try {
            // On the first run the mall's own language is applied and the flag is stored;
            // afterwards the user's saved choice wins, with the mall language as fallback. Neither
            // call restarts the activity. The flag reaches disk through the commit a few lines
            // below.
            if (!defaultLanguageChanged) {
                changeLanguage(mallObj.languageCode, false, true);
                mPrefEditor.putBoolean("default_language_changed", true);
            } else {
                changeLanguage(mPreferences.getString("selectedLanguage", mallObj.languageCode), false, true);
            }
        } catch (Exception e) {
            // Reached when the mall record or its language is missing. English is applied without
            // being saved as the user's choice.
            e.printStackTrace();
            changeLanguage("en", false, false);
        }

        // On API levels above 13 the refresh flag is cleared and the options menu is rebuilt with
        // that state.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            isRefresh = false;
            invalidateOptionsMenu();
        }

        // Resets the saved user position to the string "0.0" for both coordinates before location
        // is switched on.
        mPrefEditor.putString("latitude", "" + Double.valueOf("0.0"));
        mPrefEditor.putString("longitude", "" + Double.valueOf("0.0"));
        mPrefEditor.commit();

        Utils.turnGPSOn(this, mPrefEditor, true);// by default user location
        // enabling

        declareWidgets();

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The tapped child label is saved as selectedChildCate, which later serves as the
                // title and the refresh target. The group's label decides the handler, compared
                // case-insensitively with each widget's display name.
                selectedChildCate = (String) parent.getExpandableListAdapter().getChild(groupPosition,
                        childPosition);
                if (serviceWidget != null && parent.getExpandableListAdapter().getGroup(groupPosition).toString().equalsIgnoreCase(Utils.getWidgetDisplayName(serviceWidget))) {
                    goServices(selectedChildCate);
                } else if (productWidget != null && parent.getExpandableListAdapter().getGroup(groupPosition).toString().equalsIgnoreCase(Utils.getWidgetDisplayName(productWidget))) {
                    // Clearing fromServer and the saved subcategory selection makes
                    // goProdSubCategories start from the cache and allows one server fetch.
                    fromServer = false;
                    mPrefEditor.putString("selected_items", null);
                    mPrefEditor.commit();
                    goProdSubCategories(selectedChildCate);
                } else if (notificationWidget != null && parent.getExpandableListAdapter().getGroup(groupPosition).toString().equalsIgnoreCase(Utils.getWidgetDisplayName(notificationWidget))) {
                    // A notification child jumps straight to that category through
                    // goNotifications.
                    goNotifications(selectedChildCate);
                } else if (weblinksWidget != null && parent.getExpandableListAdapter().getGroup(groupPosition).toString().equalsIgnoreCase(Utils.getWidgetDisplayName(weblinksWidget))) {
                    String webLinkName = parent.getExpandableListAdapter().getChild(groupPosition,
                            childPosition).toString();
                    // URLs are looked up by the child's visible name. If two links share a name,
                    // the map keeps the one stored last.
                    String webLinkUrl = weblinkMap.get(webLinkName);
                    actionBarTitleString = Utils.getWidgetDisplayName(weblinksWidget);
                    openScreen(_currentScreen = ScreenWebLink, webLinkUrl, false, false);
                    callBack.toggleScreen();
                } else {
                    // Any other group is checked against Custom Tab widgets by name. A child whose
                    // name matches one of that widget's subcategories opens the tab list screen
                    // for the widget.
                    for (int i = 0; i < mWidgets.size(); i++) {
                        if (mWidgets.get(i).Widget_Type.equalsIgnoreCase("Custom Tab")) {
                            if (parent.getExpandableListAdapter().getGroup(groupPosition).toString().equalsIgnoreCase(mWidgets.get(i).Name)) {
                                if (mWidgets.get(i).subCategories != null && mWidgets.get(i).subCategories.size() > 0) {
                                    for (int j = 0; j < mWidgets.get(i).subCategories.size(); j++) {
                                        if (mWidgets.get(i).subCategories.get(j).name.equalsIgnoreCase(selectedChildCate)) {
                                            if (actionBarTitleTextView != null) {
                                                actionBarTitleTextView.setText(Utils.getWidgetDisplayName(mWidgets.get(i)));
                                                actionBarTitleString = Utils.getWidgetDisplayName(mWidgets.get(i));
                                            }
                                            toggleScreen();
                                            openScreen(_currentScreen = ScreenWeb, mWidgets.get(i).Name, false, true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning false keeps the list's default child click handling.
                return false;
            }
        });

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Any exception in the lookup, such as a widget field being null, is dropped. The
                // tap then acts as a plain group click.
                try {
                    // Gallery opens directly. When online retail is visible, every other group is
                    // a product category and opens its subcategories. Otherwise the group is
                    // matched to a widget by display name and opens its weblinks or custom tabs.
                    String string = (String) mExpandableListView.getExpandableListAdapter().getGroup(groupPosition);
                    if (Utils.getWidgetDisplayName(galleryWidget).equalsIgnoreCase(string)) {
                        toggleScreen();
                        if (actionBarTitleTextView != null) {
                            actionBarTitleTextView.setText("" + Utils.getWidgetDisplayName(galleryWidget));
                            actionBarTitleString = "" + Utils.getWidgetDisplayName(galleryWidget);
                        }
                        openScreen(_currentScreen = ScreenGallery, "", false, false);
                    } else if (onlineRetailWidget != null && onlineRetailWidget.Visibility != null && onlineRetailWidget.Visibility.equalsIgnoreCase("YES")) {
                        fromServer = false;
                        mPrefEditor.putString("selected_items", null);
                        mPrefEditor.commit();
                        goProdSubCategories(string); // Directly opens subcates for online retail
                    } else {
                        if (mWidgets != null && mWidgets.size() > 0) {

                            for (int i = 0; i < mWidgets.size(); i++) {
                                if (Utils.getWidgetDisplayName(mWidgets.get(i)).equalsIgnoreCase(string)) {
                                    if (mWidgets.get(i).Widget_Type.equalsIgnoreCase("Weblinks")) {
                                        toggleScreen();
                                        if (actionBarTitleTextView != null) {
                                            actionBarTitleTextView.setText(Utils.getWidgetDisplayName(mWidgets.get(i)));
                                            actionBarTitleString = Utils.getWidgetDisplayName(mWidgets.get(i));
                                        }
                                        openScreen(_currentScreen = ScreenWeb, mWidgets.get(i).Name,
                                                false, false);
                                    }
                                    if (mWidgets.get(i).Widget_Type.equalsIgnoreCase("Custom Tab")) {
                                        // Custom tabs are fetched first when online, and the
                                        // result arrives later through onRefreshCustomTabs.
                                        goToCustomTabs(mWidgets.get(i), true);
                                        toggleScreen();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // Returning false lets the group expand or collapse as usual.
                return false;
            }
        });

        // The expand listener is attached only when the list already has an adapter at this point.
        if (mExpandableListView.getExpandableListAdapter() != null) {
            mExpandableListView
                    .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {
                            // Example: group 2 is open and group 4 expands, so group 2 collapses
                            // and 4 is remembered. Expanding group 2 again then collapses group 4.
                            if (lastExpandedPosition != -1
                                    && groupPosition != lastExpandedPosition) {
                                mExpandableListView.collapseGroup(lastExpandedPosition);
                            }
                            lastExpandedPosition = groupPosition;
                        }
                    });
        }

        // Looks up the platform action bar title view by resource name. Both the id and the view
        // are checked before styling, since either may be missing.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        actionBarTitleTextView = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0) {
            if (actionBarTitleTextView != null) {
                actionBarTitleTextView.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
                Utils.setFont(actionBarTitleTextView, Utils.roboto, "TextView");
            }
        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));

        // The drawer and its toggle are set up only in normal mode. Share launches and
        // loyalty-only malls hide the drawer and show a fixed Home title.
        if (shareLaunch == null && !isOnlyLoyality) {
            String title = Utils.getMallName(mContext);
            if (title == null || title.isEmpty()) {
                mTitleTextView.setText("");
            } else {
                mTitleTextView.setText(title);
            }
            // Navigation picked in the drawer list runs only in onDrawerClosed, after the drawer
            // has fully closed, and only when that list click set fragmentTransOccured.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerClosed(View view) {
                    if (fragmentTransOccured) {
                        if (Utils.isNetworkAvailable(mContext)) {
                            // Navigation needs a connection; offline, the pending choice only
                            // produces a toast.
                            navbarItemClick();
                        } else
                            Utils.toast("Internet is not available", mContext);
                    }

                    // Away from home, the title colour, font and toolbar background are reapplied
                    // each time the drawer closes.
                    if (_currentScreen != ScreenHome) {
                        if (actionBarTitleId > 0) {
                            if (actionBarTitleTextView != null) {
                                actionBarTitleTextView.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
                                Utils.setFont(actionBarTitleTextView, Utils.roboto, "TextView");
                            }
                        }
                        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
                    }
                    // Rebuilds the options menu so that onPrepareOptionsMenu sees the new drawer
                    // state.
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu();
                }
            };
            // Attaches the toggle so its open and close callbacks fire on drawer events.
            mDrawerLayout.setDrawerListener(mDrawerToggle);
        } else {
            mTitleTextView.setText("Home");
            mDrawerLayout.setVisibility(View.GONE);
            if (isOnlyLoyality) {
            }
        }
        // actionBarHeight is the theme's action bar size in pixels. It falls back to 56 when the
        // attribute is missing or resolves to zero or less, and fragments receive it in their
        // arguments.
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        if (actionBarHeight == 0 || actionBarHeight < 0) {
            actionBarHeight = 56;
        }
        // The drawer takes 80 percent of the screen width; on a screen 1080 pixels wide that is
        // 864 pixels.
        DrawerLayout.LayoutParams drawerLayoutParams = (DrawerLayout.LayoutParams) mDrawer.getLayoutParams();
        drawerLayoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        mDrawer.setLayoutParams(drawerLayoutParams);
        // On a first run with no cached stores, the full home content is fetched with start and
        // end arguments 0 and 7 when online. Without a connection only a toast appears and the
        // screen keeps whatever is cached.
        if (shareLaunch == null) {
            if (firstTime) {
                if (mDaoImpl.getStores(mallID) == null) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        asyncTask = new GetContent_AsyncTask(mContext, 0, 7, null, null, "home", null, null);
                        asyncTask.execute();
                    } else {
                        Utils.toast("No Internet Connection", mContext);
                    }
                }
            } else {
                if (weblinksWidget != null) {
                    webLinksArray = mDaoImpl.getWebLinks(mallID);
                    if (webLinksArray == null || webLinksArray.size() <= 0) {
                        if (Utils.isNetworkAvailable(mContext)) {
                        }
                    }
                }
            }
        }

        // A campaign launch looks up that campaign's stored JSON. The decoded map replaces
        // mFinalHashMap only when the string is non-empty.
        if (campaignId != null) {
            hashMapString = mDaoImpl.getSelectedCampaigns(campaignId);
        }
        if (hashMapString != null && !hashMapString.equalsIgnoreCase("")) {
            Type hashMapType = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            mFinalHashMap = gson.fromJson(hashMapString, hashMapType);
        }

        try {
            if (mFinalHashMap != null) {
                // Keys are matched case-insensitively, so "name" and "Name" both fill the name
                // field. A value that is not a String ends the loop inside the empty catch.
                iterator = mFinalHashMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String type = iterator.next();

                    if (type.equalsIgnoreCase("Campaign_URL")) {
                        campaignsUrl = (String) mFinalHashMap.get(type);
                    }
                    if (type.equalsIgnoreCase("Name")) {
                        name = (String) mFinalHashMap.get(type);
                    }
                    if (type.equalsIgnoreCase("ItemCode")) {
                        itemCode = (String) mFinalHashMap.get(type);
                    }
                }
            }
        } catch (Exception e) {

        }
        try {
            // Builds the share subject. A logged-in user with a stored name gets "Your contact
            // <user> shared <item> of <mall> with you", and any other user gets "<mall> shared
            // <item> with you".
            userName = mPreferences.getString("USER_NAME", "");
            if (mPreferences.getBoolean("LOGGED_IN", false) && !userName.equals("")) {
                if (!userName.equals("")) {
                    if (!userName.equalsIgnoreCase("")) {
                        sharedText = "Your contact " + userName + " shared " + name
                                + " of " + Utils.getMallName(mContext) + " with you ";
                    }
                }
            } else {
                sharedText = Utils.getMallName(mContext) + " shared " + name + " with you ";
            }

            // Uses reflection to force the platform flag that reports a hardware menu key to
            // false, so the toolbar keeps showing its overflow menu on such devices. A reflection
            // failure is printed and ignored.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = null;
            menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // declareWidgets, called above, has already set contentFrame and the widget fields that
        // openScreen and the drawer handlers read, and the campaign's name is read just above. A
        // share extra opens the shared products or offers screen directly with the refresh item
        // hidden. A campaign extra opens that notification category. Otherwise home is added, but
        // only on a fresh start, because after recreation the fragment manager restores the
        // earlier fragments.
        if (shareLaunch != null) {
            isShareVisible = true;
            isRefresh = false;
            // Rebuilds the menu now that isRefresh is false for the share screen.
            invalidateOptionsMenu();
            if (shareLaunch.equalsIgnoreCase("Products")) {
                openScreen(_currentScreen = ScreenProducts, "Share", true, false);
            } else if (shareLaunch.equalsIgnoreCase("Offers")) {
                openScreen(_currentScreen = ScreenOffers, "OffersShare", true, false);
            }
        } else {
            if (OFFERS_CAMPAIGNS_LAUNCH != null) {
                goNotifications(OFFERS_CAMPAIGNS_LAUNCH);
            } else {
                if (savedInstanceState == null) {
                    _currentScreen = ScreenHome;
                    openScreen(_currentScreen, "", true, false);
                    // The title string is set here because the home case in openScreen does not
                    // set it.
                    actionBarTitleString = Utils.getString(mContext, R.string.home);
                }
            }
        }

        // The referrer is inspected only for logging. Browser referrers log their host, and app
        // referrers are parsed as android-app URIs.
        Uri referrerUri = getReferrer();
        if (referrerUri != null) {
            if (referrerUri.getScheme().equals("http") || referrerUri.getScheme().equals("https")) {
                String host = referrerUri.getHost();
                Log.e("opened from a browser", "" + host);
            } else if (referrerUri.getScheme().equals("android-app")) {
                AndroidAppUri appUri = AndroidAppUri.newAndroidAppUri(referrerUri);
                String referrerPackage = appUri.getPackageName();
                if ("com.google.android.googlequicksearchbox".equals(referrerPackage)) {
                    String host = appUri.getDeepLinkUri().getHost();
                    Log.e(" >>>>>>>", "" + host);
                } else if ("com.google.appcrawler".equals(referrerPackage)) {
                }
            }
        }
        // getStores must run before loadDataOnToDrawer, because it may store the default STOREID
        // that the drawer header reads.
        getStores();


        loadDataOnToDrawer();
    }

    /**
     * Decodes every cached store JSON for the current mall into a map, skipping null or empty
     * rows. Unless the user has chosen a place, the first store's id, city and coordinates are
     * saved as the current store. Latitude and longitude are cast to String, so a non-string value
     * raises an exception that is printed and skips the rest of the writes.
     */
    private void getStores() {
        mStoresArrayList = new ArrayList<>();
        ArrayList<String> stores = mDaoImpl.getStores(Utils.getMallId(mContext));
        if (stores != null) {
            for (int i = 0; i < stores.size(); i++) {
                HashMap<String, Object> mFinalJob_HashMap = null;
                if (stores.get(i) != null && !stores.get(i).equals("")) {
                    Type hashMapType = new TypeToken<HashMap<String, Object>>() {
                    }.getType();
                    mFinalJob_HashMap = gson.fromJson(stores.get(i), hashMapType);
                }
                if (mFinalJob_HashMap != null)
                    mStoresArrayList.add(mFinalJob_HashMap);
            }
        }
        if (mStoresArrayList != null && mStoresArrayList.size() > 0) {
            try {
                if (!mPreferences.getBoolean("isPlacesSelected", false)) {
                    mPrefEditor.putString("STOREID", "" + mStoresArrayList.get(0).get("id"));
                    mPrefEditor.putString("CITYNAME", "" + mStoresArrayList.get(0).get("City"));
                    mPrefEditor.putString("StoreLatitude", mStoresArrayList.get(0).get("Latitude") != null ? mStoresArrayList.get(0).get("Latitude") + "" : null);
                    mPrefEditor.putString("StoreLongitude", mStoresArrayList.get(0).get("Longitude") != null ? mStoresArrayList.get(0).get("Longitude") + "" : null);
                    mPrefEditor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refills the drawer header from the current store. mobileNos is cleared first so repeated
     * calls do not pile up numbers. A store with an ItemCode records an "Android App View" loyalty
     * event and saves the code as STORE ITEM CODE.
     */
    protected void loadDataOnToDrawer() {

        mobileNos.clear();
        boolean appViewRecorded = false;
        storeId = mPreferences.getString("STOREID", null);
        if (storeId != null) {
            hashMapString = mDaoImpl.getParticularStore(storeId);
            storeHashMap = gson.fromJson(hashMapString, attachemntsType);

            if (storeHashMap.get("ItemCode") != null && !storeHashMap.get("ItemCode").equals("")) {
                if (Utils.isNetworkAvailable(mContext)) {
                    int corePoolSize = 60;
                    int maximumPoolSize = 80;
                    int keepAliveTime = 10;
                    // The queue holds at most 80 waiting tasks, with 60 core and 80 maximum
                    // threads. A fresh pool is built on each call and used for this one loyalty
                    // task.
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
                    LoyalityAsyncTask loyal = new LoyalityAsyncTask(mContext, "Android App View", storeHashMap.get("ItemCode").toString());
                    Analytics.getInstance(mContext).eventCreate("Android App View", null);
                    loyal.executeOnExecutor(threadPoolExecutor);
                    threadPoolExecutor.shutdown();
                    appViewRecorded = true;
                }
                mPrefEditor.putString("STORE ITEM CODE", storeHashMap.get("ItemCode").toString());
                mPrefEditor.commit();
            }

        }
        // Header fields are filled only when the StoreName widget exists. An empty website or city
        // hides its row.
        if (storeHashMap != null && storeNameWidget != null) {
            if (storeHashMap.get("Website") != null && !storeHashMap.get("Website").equals("")) {
                String webSite = ((String) storeHashMap.get("Website")).replaceFirst("(?i)^https?://", "");
                mainLinkNavText.setVisibility(View.VISIBLE);
                mainLinkNavText.setText(webSite);
                mainLinkNavText.setPaintFlags(mainLinkNavText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                mainLinkNavText.setVisibility(View.GONE);
            }
            if (storeHashMap.get("City") != null && !storeHashMap.get("City").equals("")) {
                mainHeadingNavAddress.setVisibility(View.VISIBLE);
                mainHeadingNavAddress.setText((String) storeHashMap.get("City"));
            } else {
                mainHeadingNavAddress.setVisibility(View.GONE);
            }
            // Contact Number and Primary Number are each added when present, so the list holds
            // zero, one or two numbers.
            if (storeHashMap.get("Contact Number") != null && !storeHashMap.get("Contact Number").equals("")) {
                contactNumber = (String) storeHashMap.get("Contact Number");
                mobileNos.add(contactNumber);
            }
            if (storeHashMap.get("Primary Number") != null && !storeHashMap.get("Primary Number").equals("")) {
                secondaryContactnumber = (String) storeHashMap.get("Primary Number");
                mobileNos.add(secondaryContactnumber);
            }

            if (!appViewRecorded) {
                if (storeHashMap.get("ItemCode") != null && !storeHashMap.get("ItemCode").equals("")) {
                    new LoyalityAsyncTask(mContext, "Android App View", storeHashMap.get("ItemCode").toString()).execute();
                }
                Analytics.getInstance(mContext).eventCreate("Android App View", null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * When a refused permission was marked never to ask again, the app settings dialog opens so
     * the user can enable it there.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Runs after the drawer closes; position is the tapped row, and each branch skips the swap
     * when that screen is already showing. Orders needs login: without it a toast appears, the
     * login activity starts and the pending flag is cleared. Position 4 opens Help every time.
     */
    public void navbarItemClick() {
        if (position == 0 && _currentScreen != ScreenHome) {
            openScreen(_currentScreen = ScreenHome, "LandingHome", false, false);
            toggleScreen();
        }
        if (position == 1 && _currentScreen != ScreenAboutUs) {
            openScreen(_currentScreen = ScreenAboutUs, "AboutUs", false, false);
            toggleScreen();
        }

        if (position == 2 && _currentScreen != ScreenOrders) {
            if (mPreferences.getBoolean("LOGGED_IN", false)) {
                openScreen(_currentScreen = ScreenOrders, "Orders", false, false);
            } else {
                Utils.toast("Please login to view/place orders", HomeActivity.this);
                Intent intent = new Intent(mContext, Login_Activity.class);
                fragmentTransOccured = false;
                startActivity(intent);
            }
            toggleScreen();
        }

        if (position == 3 && _currentScreen != ScreenWishList) {
            openScreen(_currentScreen = ScreenWishList, "WishList", false, false);
            toggleScreen();
        }
        if (position == 4) {
            openScreen(_currentScreen = ScreenHelp, "Help", false, false);
            toggleScreen();
        }
    }

    /**
     * Slide menu item click listener
     */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {

        /**
         * Only closes the drawer and records the choice. The actual navigation happens in the
         * drawer's onDrawerClosed through navbarItemClick.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            toggleScreen();
            HomeActivity.position = position;
            fragmentTransOccured = true;
        }
    }

    /**
     * With firstTime true and a connection, the tabs are fetched and the task calls
     * onRefreshCustomTabs, which comes back here with firstTime false to read the cache. One
     * cached tab opens its detail activity directly, several open the tab list screen, and none
     * shows a toast.
     */
    public void goToCustomTabs(Widgets customWidget, boolean firstTime) {

        if (firstTime && Utils.isNetworkAvailable(mContext)) {
            new GetTabsAsyncTask(mContext, customWidget, this).execute();
        } else {
            ArrayList<HashMap<String, Object>> tabsList = mDaoImpl.getCustomTab(customWidget.Name);

            if (tabsList != null && tabsList.size() == 1) {
                Intent intent = new Intent(mContext, KeysSlideActivity.class);
                intent.putExtra("type", "Custom Tab");
                intent.putExtra("layoutType", "single");
                intent.putExtra("position", 0);
                intent.putExtra("heading", "" + tabsList.get(0).get("Name"));
                intent.putExtra("description", "" + tabsList.get(0).get("Description"));
                intent.putExtra("JobId", "" + tabsList.get(0).get("id"));
                intent.putExtra("customTabName", "" + customWidget.Name);
                startActivity(intent);
            } else if (tabsList != null && tabsList.size() > 1) {
                if (actionBarTitleTextView != null) {
                    actionBarTitleTextView.setText(Utils.getWidgetDisplayName(customWidget));
                    actionBarTitleString = Utils.getWidgetDisplayName(customWidget);
                }
                openScreen(_currentScreen = ScreenWeb, customWidget.Name, false, false);
            } else {
                Utils.toast(customWidget.Name + " not available.", mContext);
            }
        }
    }

    /**
     * Both checks receive literal strings, so they throw only if those values become null. The
     * receiver registered here stays paired with the unregister in onDestroy.
     */
    public void registerPushNotification() {
        checkNotNull("http://push-server.example:9000/api", "SERVER_URL");
        checkNotNull("YOUR_SENDER_ID", "SENDER_ID");

        // Register custom Broadcast receiver to show messages on activity
        registerReceiver(mHandleMessageReceiver,
                new IntentFilter("com.cx.ongo.DISPLAY_MESSAGE"));
    }

    /**
     * Throws a NullPointerException whose error_config message names the missing setting when the
     * reference is null.
     */
    private void checkNotNull(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException(getString(R.string.error_config,
                    name));
        }
    }

    /**
     * Cancels the register task if one exists, unregisters the receiver added in
     * registerPushNotification and flushes queued analytics before destruction.
     */
    @Override
    protected void onDestroy() {
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        unregisterReceiver(mHandleMessageReceiver);
        Analytics.getInstance(mContext).flushMixPanel();
        super.onDestroy();
    }

    /**
     * Rebuilds all drawer data from the local database: the product, service and notification
     * categories for the mall and current store, the widget list and the web links. Groups go into
     * expandableHashMap in this order: products, services, notifications, gallery, custom tabs,
     * weblinks. The same call sets loyalty-only mode, the content frame and the isCartVisible
     * preference. STOREID falls back to the mall id when unset.
     */
    public void declareWidgets() {
        mProdCat_Jobs = mDaoImpl.getProductCategories(mallID, mPreferences.getString("STOREID", mallID));
        serviceCateJobs = mDaoImpl.getServiceCategories(mallID, mPreferences.getString("STOREID", mallID));
        notificationCateJobs = mDaoImpl.getNotificationCategories(mallID);
        prodsList = new ArrayList<>();
        servicesList = new ArrayList<>();
        notificationsList = new ArrayList<>();
        expandableHashMap = new LinkedHashMap<>();
        mWidgets = new ArrayList<>();
        mFinalHashMap = new HashMap<>();
        serviceGroups = new ArrayList<>();
        webLinksArray = new ArrayList<>();
        webLinksNames = new ArrayList<>();
        weblinkMap = new LinkedHashMap<>();

        mWidgets = mDaoImpl.getWidgets(mallID);

        productWidget = Utils.isWidgetVisible(mWidgets, "Products", mContext);
        weblinksWidget = Utils.isWidgetVisible(mWidgets, "Weblinks", mContext);
        notificationWidget = Utils.isWidgetVisible(mWidgets, "Notifications", mContext);
        serviceWidget = Utils.isWidgetVisible(mWidgets, "Services", mContext);
        galleryWidget = Utils.isWidgetVisible(mWidgets, "Gallery", mContext);
        storeNameWidget = Utils.isWidgetVisible(mWidgets, "StoreName", mContext);
        mapWidget = Utils.isWidgetVisible(mWidgets, "Map", mContext);
        callWidget = Utils.isWidgetVisible(mWidgets, "Call", mContext);
        messageWidget = Utils.isWidgetVisible(mWidgets, "SMS", mContext);
        cartWidget = Utils.isWidgetVisible(mWidgets, "Cart", mContext);
        Widgets isOnlyLoyaltyWidget = Utils.isWidgetVisible(mWidgets, "IsOnlyLoyalty", mContext);
        onlineRetailWidget = Utils.isWidgetVisible(mWidgets, "Online Retail", mContext);

        // Loyalty-only mode depends only on whether that widget exists. checkIsOnlyLoyality then
        // hides or shows the drawer and picks the content frame that openScreen fills.
        if (isOnlyLoyaltyWidget != null) {
            isOnlyLoyality = true;
        } else {
            isOnlyLoyality = false;
        }

        checkIsOnlyLoyality();
        Utils.setFont(homeTextView, Utils.semiBold_Font, "TextView");
        Utils.setFont(poweredByTextView, Utils.roboto, "TextView");

        poweredByTextView.setText(Html.fromHtml(
                "Powered by "));

        // isCartVisible is true only when a Cart widget exists with Visibility "YES". It is
        // committed here, before the services list below reads it.
        if (cartWidget != null) {
            if (cartWidget.Visibility != null && cartWidget.Visibility.equalsIgnoreCase("YES")) {
                mPrefEditor.putBoolean("isCartVisible", true);
            } else {
                mPrefEditor.putBoolean("isCartVisible", false);
            }
        } else {
            mPrefEditor.putBoolean("isCartVisible", false);
        }
        mPrefEditor.commit();

        // Categories with no status are kept, and those with a status are kept only when it is
        // "Active". With online retail visible, each category becomes its own empty group, so
        // tapping the group opens its subcategories. Otherwise all categories are children of one
        // products group.
        if (productWidget != null && mProdCat_Jobs != null) {
            for (int i = 0; i < mProdCat_Jobs.size(); i++) {
                if (mProdCat_Jobs.get(i).Current_Job_Status != null) {
                    if (mProdCat_Jobs.get(i).Current_Job_Status.equalsIgnoreCase("Active")) {
                        prodsList.add(mProdCat_Jobs.get(i).Name);
                    }
                } else {
                    prodsList.add(mProdCat_Jobs.get(i).Name);
                }
            }
            if (onlineRetailWidget != null) {
                if (onlineRetailWidget.Visibility != null && onlineRetailWidget.Visibility.equalsIgnoreCase("YES")) {
                    if (prodsList != null && prodsList.size() > 0) {
                        for (int i = 0; i < prodsList.size(); i++) {
                            expandableHashMap.put(prodsList.get(i), new ArrayList<String>());
                        }
                    }
                }
            } else {
                expandableHashMap.put(Utils.getWidgetDisplayName(productWidget), prodsList);
            }
        }
        // The service list is built in three passes over the same jobs. Example: jobs A (special,
        // no group), B (group G) and C give [A, B, C] after the first pass, then [B, C, " General
        // Services"], then [C, " General Services", G], with G recorded in serviceGroups.
        if (serviceWidget != null) {
            if (serviceCateJobs != null) {
                for (int i = 0; i < serviceCateJobs.size(); i++) {
                    // Subtypes and the Cart and Place Order entries never appear as drawer
                    // children.
                    if (serviceCateJobs.get(i).isSubType == null || !serviceCateJobs.get(i).isSubType.equalsIgnoreCase("true")) {
                        if (!serviceCateJobs.get(i).Name.equalsIgnoreCase("Cart") && !serviceCateJobs.get(i).Name.equalsIgnoreCase("Place Order") && !serviceCateJobs.get(i).Name.equalsIgnoreCase("PlaceOrder")) {
                            servicesList.add(serviceCateJobs.get(i).Name);
                        }
                    }
                }
                for (int i = 0; i < serviceCateJobs.size(); i++) {
                    if (serviceCateJobs.get(i).IsSpecialService != null && (serviceCateJobs.get(i).IsSpecialService.equalsIgnoreCase("yes") || serviceCateJobs.get(i).IsSpecialService.equalsIgnoreCase("true")) && (serviceCateJobs.get(i).GroupName == null || serviceCateJobs.get(i).GroupName.equalsIgnoreCase(""))) {
                        // The leading space in " General Services" is part of the label, and
                        // goServices matches the same spaced text.
                        if (!servicesList.contains(" General Services")) {
                            Log.i("Adding General Service", "" + serviceCateJobs.get(i).IsSpecialService);
                            servicesList.add(" General Services");
                        }
                        if (servicesList.contains(serviceCateJobs.get(i).Name)) {
                            Log.i("Removing Special Service", "" + serviceCateJobs.get(i).Name);
                            servicesList.remove(serviceCateJobs.get(i).Name);
                        }
                    }
                }
                for (int i = 0; i < serviceCateJobs.size(); i++) {
                    if (serviceCateJobs.get(i).GroupName != null && !serviceCateJobs.get(i).GroupName.equalsIgnoreCase("")) {
                        if (!servicesList.contains(serviceCateJobs.get(i).GroupName)) {
                            servicesList.add(serviceCateJobs.get(i).GroupName);
                            serviceGroups.add(serviceCateJobs.get(i).GroupName);
                        }
                        if (servicesList.contains(serviceCateJobs.get(i).Name)) {
                            servicesList.remove(serviceCateJobs.get(i).Name);
                        }
                    }
                }
                // "My Orders" is appended last when the cart is enabled, and goServices routes it
                // to the orders screen.
                if (mPreferences.getBoolean("isCartVisible", false)) {
                    servicesList.add("My Orders");
                }
                expandableHashMap.put(Utils.getWidgetDisplayName(serviceWidget), servicesList);
            }
        }
        if (notificationWidget != null) {
            if (notificationCateJobs != null) {
                for (int i = 0; i < notificationCateJobs.size(); i++) {
                    // Categories whose name contains "Featured" are left out of the drawer. The
                    // rest follow the same Active rule as products.
                    if (!notificationCateJobs.get(i).Name.contains("Featured")) {
                        if (notificationCateJobs.get(i).Current_Job_Status != null) {
                            if (notificationCateJobs.get(i).Current_Job_Status.equalsIgnoreCase("Active")) {
                                notificationsList.add(notificationCateJobs.get(i).Name);
                            }
                        } else {
                            notificationsList.add(notificationCateJobs.get(i).Name);
                        }
                    }
                }
                expandableHashMap.put(Utils.getWidgetDisplayName(notificationWidget), notificationsList);
            }
        }

        // Gallery and custom tab groups have no children; the group click listener handles taps on
        // them.
        if (galleryWidget != null) {
            expandableHashMap.put(Utils.getWidgetDisplayName(galleryWidget), new ArrayList<String>());
        }

        if (mWidgets != null && mWidgets.size() > 0) {
            for (int i = 0; i < mWidgets.size(); i++) {
                // Custom tabs need Visibility "YES", and every widget's Visibility must be
                // non-null for this comparison.
                if (mWidgets.get(i).Visibility.equalsIgnoreCase("YES") && mWidgets.get(i).Widget_Type.equalsIgnoreCase("Custom Tab")) {
                    expandableHashMap.put(Utils.getWidgetDisplayName(mWidgets.get(i)), new ArrayList<String>());
                }
            }
        }

        // Link names become the children and weblinkMap keeps their URLs. The group is added even
        // when there are no links.
        if (weblinksWidget != null) {

            webLinksArray = mDaoImpl.getWebLinks(mallID);
            if (webLinksArray != null && webLinksArray.size() > 0) {
                for (int i = 0; i < webLinksArray.size(); i++) {
                    webLinksNames.add(webLinksArray.get(i).name);
                    weblinkMap.put(webLinksArray.get(i).name, webLinksArray.get(i).url);
                }
            }
            expandableHashMap.put(Utils.getWidgetDisplayName(weblinksWidget), webLinksNames);
        }
        mExpandableListView.setAdapter(new DrawerExpandableListAdapter(mContext, expandableHashMap));
    }

    /**
     * Reads the document.json asset as UTF-8 into a string, sized by available(). Returns null
     * when opening or reading fails.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("document.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();

        }
        return json;

    }

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * The drawer toggle exists only in normal mode. The empty catch covers share and loyalty-only
     * launches, where it was never created.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            mDrawerToggle.syncState();
        } catch (Exception e) {
        }
    }

    /**
     * Each resume re-checks the cache: if stores are stored, firstTime is cleared; otherwise the
     * splash activity starts when online to reload content. It also refreshes the cart badge,
     * reattaches the drawer listeners and reloads the current store map.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mDaoImpl.getStores(mallID) != null) {
                firstTime = false;
            } else {
                firstTime = true;
                if (Utils.isNetworkAvailable(mContext)) {
                    Intent intent = new Intent(mContext, SplashScreenActivity.class);
                    startActivity(intent);
                }
            }
            changeCartCount(0);
        } catch (Exception e) {

        }
        poweredByTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the store listing for a fixed package id. If no market app handles that
                // intent, it falls back to the web listing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galtelor.rba")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galtelor.rba")));
                }
            }

        });

        // The home row closes the drawer, resets the title and replaces the content with a new
        // home fragment.
        home_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionBarTitleTextView != null) {
                    actionBarTitleTextView.setText(Utils.getString(mContext, R.string.home));
                }
                toggleScreen();
                openScreen(_currentScreen = ScreenHome, "", false, false);
                actionBarTitleString = Utils.getString(mContext, R.string.home);
            }
        });
        storeId = mPreferences.getString("STOREID", null);
        if (storeId != null) {
            hashMapString = mDaoImpl.getParticularStore(storeId);
            storeHashMap = gson.fromJson(hashMapString, attachemntsType);
        }
        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callTask();
            }
        });
        llMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapTask();
            }
        });
        // Messaging records a loyalty event and then opens the "Enquiry" service. Any exception on
        // that path is shown as a toast.
        llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoyalityAsyncTask(mContext, "Messaging", Utils.getStoreItemCode(mContext)).execute();
                Analytics.getInstance(mContext).eventCreate("Messaging", null);

                try {
                    goServices("Enquiry");
                } catch (Exception e) {
                    Utils.toast("" + e.toString(), mContext);
                }
                toggleScreen();
            }
        });

        // Passing 0 (ScreenHome) shows the cart, the notification icon and the title, and hides
        // the centred logo.
        setControlActionBarItems(View.VISIBLE, 0);
    }

    /**
     * EasyPermissions calls this again once RP_MAP is granted, so the map opens without a second
     * tap.
     */
    @AfterPermissionGranted(RP_MAP)
    public void mapTask() {
        // Only ACCESS_FINE_LOCATION is checked. Without it, the rationale text is shown while the
        // permission is requested under RP_MAP.
        if (EasyPermissions.hasPermissions(mContext, "android.permission.ACCESS_FINE_LOCATION")) {
            showMap();
        } else {
            EasyPermissions.requestPermissions(this, "This app needs permission to access GPS for location", RP_MAP, "android.permission.ACCESS_FINE_LOCATION");
        }
    }

    /**
     * Records the map event, opens the map activity with the slide animation and closes the
     * drawer.
     */
    private void showMap() {
        new LoyalityAsyncTask(mContext, "Map", Utils.getStoreItemCode(mContext)).execute();
        Analytics.getInstance(mContext).eventCreate("Map", null);
        Intent intent = new Intent(mContext, MapViewActivity.class);
        startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        toggleScreen();
    }

    /**
     * Installs the layout's Toolbar as the action bar and wires its buttons. The title opens the
     * drawer, the launcher icon restarts this activity, notifications open the notifications
     * screen and the cart opens the cart. The title text is set but kept hidden until
     * setControlActionBarItems shows it.
     */
    public void setCustomActionBar() {
        mContext = HomeActivity.this;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Toolbar actionBar = (Toolbar) findViewById(R.id.actionBar);
        setSupportActionBar(actionBar);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        icLauncher = (ImageView) findViewById(R.id.icLauncher);
        icLauncherCenter = (ImageView) findViewById(R.id.icLauncherCenter);
        rlCart = (RelativeLayout) findViewById(R.id.cartmenuLayout);
        icOverflow = (ImageView) findViewById(R.id.options);
        String title = Utils.getMallName(mContext);
        if (title == null || title.isEmpty()) {
            mTitleTextView.setText("");
        } else {
            mTitleTextView.setText(title);
        }
        mTitleTextView.setVisibility(View.GONE);
        Utils.setFont(mTitleTextView, Utils.roboto, "TextView");
        notifications = (ImageView) findViewById(R.id.notifications);
        icOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(HomeActivity.this, icOverflow);
                popup.getMenuInflater().inflate(R.menu.profile, popup.getMenu());
                // Log out appears only when logged in. Items are matched by their title text, so
                // renaming a title in the menu resource changes which branch runs.
                popup.getMenu().findItem(R.id.logout).setVisible(mPreferences.getBoolean("LOGGED_IN", false));
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getTitle().toString().equalsIgnoreCase("Profile")) {
                            if (mPreferences.getBoolean("LOGGED_IN", false)) {
                                Intent loginIntent = new Intent(mContext, ProfileActivity.class);
                                startActivity(loginIntent);
                            } else {
                                Intent loginIntent = new Intent(mContext, Login_Activity.class);
                                startActivity(loginIntent);
                            }
                        } else if (item.getTitle().toString().equalsIgnoreCase("Log out")) {
                            logoutUser();
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavBar();
            }
        });
        icLauncher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh HomeActivity and finishes this one, which reruns onCreate with
                // clean screen state.
                Intent intent = new Intent(mContext, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(_currentScreen = ScreenNotifications, "", false, false);
            }
        });

        cartCountText = (TextView) findViewById(R.id.actionbar_cart_count);
        // cartCountText must be assigned before changeCartCount, which sets its text and
        // visibility.
        changeCartCount(0);
        rlCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(mContext, CartActivity.class);
                startActivity(loginIntent);
            }

        });
    }

    /**
     * Clears the pending navigation flag, so toggling the drawer from the title does not replay
     * the last list choice. It also hides the keyboard.
     */
    public void openNavBar() {
        fragmentTransOccured = false;
        Utils.hideSoftKeyboard(mContext);
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
            Utils.hideSoftKeyboard(mContext);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Uses the cached notifications of this type for the current store when present and goes to
     * toggleScreen with the type as both arguments. Otherwise it starts a fetch with start and end
     * arguments 13.
     */
    public void goNotifications(String notificationType) {
        mOffers = mDaoImpl.getNotifications(notificationType, mPreferences.getString("STOREID", ""), mallID);
        if (mOffers != null) {
            callBack.toggleScreen(notificationType, notificationType);
        } else {
            startAsync(13, 13, "", "", notificationType, notificationType);
        }
    }

    /**
     * Returns true when the text contains at least one digit; the early return only stops scanning
     * at the first non-digit after a digit. Null or empty text gives false. Example: "Shirts(12)"
     * returns true at ")", and "Shirts" returns false.
     */
    public boolean hasNumber(String text) {

        boolean isString = false;
        if (text != null && !text.isEmpty()) {
            char[] chars;
            chars = text.toCharArray();

            for (char c : chars) {
                if (Character.isDigit(c)) {
                    isString = true;
                } else {
                    if (isString) {
                        return isString;
                    }
                }
            }
        }
        return isString;
    }

    /**
     * A name with a digit and a "(" is treated as a "name(count)" label: the text before the last "("
     * becomes the title, and the full label is kept as the lookup id. Other names are resolved to
     * an id through the DAO. Example: "Shirts(12)" shows "Shirts" and looks up "Shirts(12)".
     */
    public void goProdSubCategories(String prodcuctCateName) {
        String nameId = prodcuctCateName;
        if (prodcuctCateName != null && hasNumber(prodcuctCateName) && prodcuctCateName.contains("(")) {
            prodcuctCateName = prodcuctCateName.substring(0, prodcuctCateName.lastIndexOf("("));
        } else {
            nameId = mDaoImpl.getProdCategoryNameId(nameId);
        }
        ArrayList<ProductSubCategories.ProdSubCateJobs> prodSubCateJobs = mDaoImpl.getProductSubCategories(nameId);
        // Cached subcategories open the filter screen. Otherwise the first attempt fetches them;
        // once the fetch callback has set fromServer, a still-empty cache falls through to
        // goProducts, so the fetch is not repeated.
        if (prodSubCateJobs != null) {
            toggleScreen();
            openScreen(_currentScreen = ScreenProductSubCates, prodcuctCateName, false, false);
        } else {
            if (!fromServer) {
                startAsync(22, 22, "", "", "Prod Sub Cate", nameId);
            } else {
                goProducts(prodcuctCateName);
            }
        }
    }

    /**
     * Loads products for the given category. With a subcategory selection saved as a
     * JSON list, each subcategory is read from the cache, and the loop stops at the first one with
     * no products, which triggers one fetch for all selected subcategories. Without a selection,
     * an empty cache or a zero record count triggers a fetch for the whole category. Cached
     * products open the products screen at once; fetched ones open it from toggleScreen.
     */
    public void goProducts(String procuctCateName) {
        String productsCategory = procuctCateName;
        String subCatesJsonString = mPreferences.getString("selected_items", null);
        String prodCateNameId = mDaoImpl.getProdCategoryNameId(productsCategory);
        String storeId = mDaoImpl.getProductsStoreId(productsCategory);
        Type arrayListType;
        ArrayList<String> finalProds = new ArrayList<>();
        ArrayList<String> prodJsons;
        String subCateNameId = "";
        if (subCatesJsonString != null) {
            boolean isNoProd = false;
            ArrayList<String> subCatesSelectedList = new ArrayList<String>();
            arrayListType = new TypeToken<ArrayList<String>>() {
            }.getType();
            subCatesSelectedList = gson.fromJson(subCatesJsonString, arrayListType);
            String[] subURLs = new String[subCatesSelectedList.size()];
            for (int i = 0; i < subCatesSelectedList.size(); i++) {
                subURLs[i] = subCatesSelectedList.get(i);
            }
            for (int i = 0; i < subCatesSelectedList.size(); i++) {
                prodJsons = new ArrayList<>();
                subCateNameId = subCatesSelectedList.get(i);
                // Products are filtered by the current store only when the category has a store
                // id.
                if (storeId != null && !storeId.equalsIgnoreCase("")) {
                    prodJsons = mDaoImpl.getProducts(productsCategory, mPreferences.getString("STOREID", ""), subCateNameId);
                } else {
                    prodJsons = mDaoImpl.getProducts(productsCategory, null, subCateNameId);
                }
                if (prodJsons == null) {
                    isNoProd = true;
                    break;
                } else {
                    isNoProd = false;
                    finalProds.addAll(prodJsons);
                }
            }
            if (isNoProd) {
                if (Utils.isNetworkAvailable(mContext)) {
                    if (!fromServer) {
                        if (productsCategory.contains("&")) {
                            productsCategory = productsCategory.replace("&", "%26");
                        }
                        // Passes the selected subcategory ids as the task's execute arguments,
                        // with "SUBURL" as the sub key. It is skipped once fromServer is set, so a
                        // callback does not restart the same fetch.
                        startAsync(12, 12, prodCateNameId, "SUBURL", "Products", productsCategory, subURLs);
                    } else {
                        // After the sub-category fetch fromServer is already set: the products
                        // screen opens and fetches its category itself.
                        openScreen(_currentScreen = ScreenProducts, procuctCateName, false, false);
                    }
                }
            } else {
                if (finalProds != null && finalProds.size() > 0) {
                    openScreen(_currentScreen = ScreenProducts, procuctCateName, false, false);
                }
            }
        } else {
            if (storeId != null && !storeId.equalsIgnoreCase("")) {
                finalProds = mDaoImpl.getProducts(productsCategory, mPreferences.getString("STOREID", ""), null);
            } else {
                finalProds = mDaoImpl.getProducts(productsCategory, null, null);
            }

            // A stored total of zero also triggers a fetch, even when some product rows are
            // cached.
            if (finalProds == null || finalProds.size() <= 0 || mDaoImpl.getJobCount(productsCategory, "totalNumRecords") == 0) {
                if (Utils.isNetworkAvailable(mContext)) {

                    if (productsCategory.contains("&")) {
                        productsCategory = productsCategory.replace("&", "%26");
                    }
                    startAsync(12, 12, prodCateNameId, null, "Products", productsCategory);
                }
            } else {
                openScreen(_currentScreen = ScreenProducts, procuctCateName, false, false);
            }
        }
    }

    /**
     * Routes a service label from the drawer. The spaced General Services entry and group names
     * open the services list, with isGroup telling the fragment which; My Orders needs login;
     * anything else is a single service. A single service is fetched when missing or, for
     * logged-in users, fetched again. Otherwise, or offline, the cached job opens in
     * DescriptionTabsPage.
     */
    public void goServices(String serviceType) {
        if (serviceType.equalsIgnoreCase(" General Services")) {
            callBack.toggleScreen();
            isGroup = false;
            openScreen(_currentScreen = ScreenGeneralServices, serviceType, false, false);
        } else if (serviceType.equalsIgnoreCase("My Orders")) {
            callBack.toggleScreen();
            if (mPreferences.getBoolean("LOGGED_IN", false)) {
                openScreen(_currentScreen = ScreenOrders, serviceType, false, false);
            } else {
                Utils.toast("Login to see order history", mContext);
            }

        } else if (serviceGroups != null && serviceGroups.contains(serviceType)) {
            callBack.toggleScreen();
            isGroup = true;

            openScreen(_currentScreen = ScreenGeneralServices, serviceType, false, false);
        } else {
            ServiceType.ServiceJobs ServiceJob = mDaoImpl.getServiceJob(serviceType);

            if (Utils.isNetworkAvailable(mContext)) {
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    if (ServiceJob == null) {
                        startAsync(10, 11, serviceType, null, "Services", null);
                    } else {
                        startAsync(11, 11, serviceType, null, "Services", null);
                    }
                } else {
                    if (ServiceJob == null) {
                        startAsync(10, 10, serviceType, null, "Services", null);
                    } else {
                        Intent intent = new Intent(mContext, DescriptionTabsPage.class);
                        intent.putExtra("SERVICE", ServiceJob);
                        mContext.startActivity(intent);
                    }
                }
            } else {
                Intent intent = new Intent(mContext, DescriptionTabsPage.class);
                intent.putExtra("SERVICE", ServiceJob);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Wraps GetContent_AsyncTask creation: start and end pass through unchanged, and subURLs
     * become the execute arguments. Offline it shows a toast and closes the drawer instead.
     * Exceptions are logged, not rethrown.
     */
    private void startAsync(int start, int end, String nameId, String subKey, String category, String categoryName, String... subURLs) {
        try {
            if (Utils.isNetworkAvailable(mContext)) {
                asyncTask = new GetContent_AsyncTask(mContext, start, end, nameId, subKey, category, categoryName, null);
                asyncTask.execute(subURLs);
            } else {
                Utils.toast("Internet Not Available", mContext);
                callBack.toggleScreen();
            }
        } catch (Exception e) {
            Log.e("exp startasync", "" + e.getLocalizedMessage());
        }
    }

    /**
     * Picks the frame that openScreen fills. Normal mode uses the drawer's content frame; share
     * launches and loyalty-only mode use the main frame and hide the drawer layout.
     */
    public void checkIsOnlyLoyality() {
        if (!isOnlyLoyality && shareLaunch == null) {
            contentFrame = R.id.content_frame;
            mDrawerLayout.setVisibility(View.VISIBLE);
        } else {
            contentFrame = R.id.content_main_frame;
            mDrawerLayout.setVisibility(View.GONE);
        }
        findViewById(contentFrame).setVisibility(View.VISIBLE);
    }

    private GoogleApiClient mClient;

    /**
     * From API 22 the platform supplies the referrer; older versions read it from the launch
     * intent's extras.
     */
    @Override
    public Uri getReferrer() {

        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) ? super.getReferrer() : getReferrerCompatible();
    }

    /**
     * Retrieves the referrer should {@link #getReferrer()} not be available.
     *
     * @return The Uri of the referrer
     */
    private Uri getReferrerCompatible() {
        // Prefers the EXTRA_REFERRER Uri and otherwise parses EXTRA_REFERRER_NAME. Returns null
        // when both are absent.
        Intent intent = getIntent();
        Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer != null) {
            return referrer;
        }
        // In other cases it will be available in Intent extra
        String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        Log.e("test", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>> referef compat " + referrerName);
        if (referrerName != null) {
            try {
                referrer = Uri.parse(referrerName);
            } catch (android.net.ParseException e) {
            }
        } else {
            referrer = null;
        }
        return referrer;
    }

    /**
     * Connects the indexing client and reports the start of a view of APP_URI titled with the mall
     * name. onStop must report the end with an equal action before disconnecting.
     */
    @Override
    public void onStart() {
        super.onStart();

        mClient.connect();
        String title = "" + mContext.getString(R.string.mall_name);
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                title,
                APP_URI
        );
        AppIndex.AppIndexApi.start(mClient, viewAction);
    }

    @Override
    public void onStop() {

        String title = "" + mContext.getString(R.string.mall_name);
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                title,
                APP_URI
        );
        AppIndex.AppIndexApi.end(mClient, viewAction);
        mClient.disconnect();
        super.onStop();
    }

    /**
     * Toolbar and menu actions. The home button restarts the activity in share mode and otherwise
     * toggles the drawer, except in loyalty-only mode. Every branch ends in the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                if (shareLaunch != null) {
                    Intent intentHome = new Intent(mContext, HomeActivity.class);
                    startActivity(intentHome);
                    finish();
                } else {
                    if (!isOnlyLoyality) {
                        if (mDrawerLayout.isDrawerOpen(mDrawer)) {
                            mDrawerLayout.closeDrawer(mDrawer);
                        } else {
                            if (!mDrawerLayout.isDrawerOpen(mDrawer)) {
                                mDrawerLayout.openDrawer(mDrawer);
                            }
                        }
                    }
                }
                break;
            case R.id.menu_share:
                // Builds its own chooser listing every app that handles plain-text ACTION_SEND,
                // minus one excluded package. The chosen app gets sharedText as the subject and
                // shareUrl as the body.
                if (Utils.isNetworkAvailable(mContext)) {
                    // Spaces in campaignsUrl are encoded as %20; for example "a b" becomes
                    // "a%20b".
                    if (campaignsUrl != null && campaignsUrl.contains(" ")) {
                        campaignsUrl = campaignsUrl.replace(" ", "%20");
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    List<ResolveInfo> activities = getPackageManager()
                            .queryIntentActivities(shareIntent, 0);
                    final Dialog dialog = new Dialog(mContext);
                    dialog.setTitle("Share Via");
                    dialog.setContentView(R.layout.sharinglist);
                    dialog.show();
                    mListView = (ListView) dialog.findViewById(R.id.sharingList);
                    if (activities.toArray() != null) {
                        promoteArray = new ArrayList<>();
                        for (int i = 0; i < activities.size(); i++) {
                            if (activities.get(i).activityInfo.packageName != null
                                    && !activities.get(i).activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")) {
                                promoteArray.add(activities.get(i));
                            }
                        }
                        shareAdapter = new ShareAdapter(mContext, promoteArray);
                        mListView.setAdapter(shareAdapter);
                    }
                    mListView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    info = (ResolveInfo) shareAdapter.getItem(position);
                                    Intent intent1 = new Intent(android.content.Intent.ACTION_SEND);
                                    intent1.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                    intent1.setType("text/plain");
                                    intent1.putExtra(Intent.EXTRA_SUBJECT, sharedText);
                                    intent1.putExtra(Intent.EXTRA_TEXT, shareUrl);
                                    // A loyalty event is recorded only when the target package
                                    // maps to a non-empty share widget name and the device is
                                    // online. In share mode a second "Campaigns Share" event
                                    // follows.
                                    if (Utils.getShareWidgetName(info.activityInfo.packageName) != null && !Utils.getShareWidgetName(info.activityInfo.packageName).equalsIgnoreCase("") && Utils.isNetworkAvailable(mContext)) {
                                        new LoyalityAsyncTask(mContext, Utils.getShareWidgetName(info.activityInfo.packageName), itemCode).execute();
                                        if (shareLaunch != null) {
                                            if (shareLaunch.equalsIgnoreCase("Products")) {
                                                new LoyalityAsyncTask(mContext, "Campaigns Share", itemCode).execute();
                                            } else if (shareLaunch.equalsIgnoreCase("Offers")) {
                                                new LoyalityAsyncTask(mContext, "Campaigns Share", itemCode).execute();
                                            } else if (shareLaunch.equalsIgnoreCase("Services")) {
                                                new LoyalityAsyncTask(mContext, "Campaigns Share", itemCode).execute();
                                            }
                                        }
                                    }
                                    ((Activity) mContext).startActivity(intent1);
                                    dialog.dismiss();
                                    Utils.hideSoftKeyboard(mContext);
                                }
                            });
                } else
                    Utils.toast("Internet not available", mContext);
                break;
            case R.id.action_refresh:
                // Hides the refresh item and shows the progress spinner until onRefreshCompleted.
                // Home refreshes all content, while products and offers refresh only the selected
                // category.
                item.setVisible(false);
                setSupportProgressBarIndeterminateVisibility(true);
                if (_currentScreen == ScreenHome) {
                    asyncTask = new GetContent_AsyncTask(mContext, 0, 7, null, null, "refresh", null, this);
                    asyncTask.execute();
                } else if (_currentScreen == ScreenProducts) {
                    new RefreshContent_AsyncTask(mContext, 12, ProductsFragment.class.getSimpleName(), this, "Refresh", selectedChildCate, 1).execute();
                } else if (_currentScreen == ScreenOffers) {
                    new RefreshContent_AsyncTask(mContext, 13, NotificationsFragment.class.getSimpleName(), this, "Refresh", selectedChildCate, 0).execute();
                }
                break;
            case R.id.notifications:
                openScreen(_currentScreen = ScreenNotifications, "", false, false);
                break;

            case R.id.profile:
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    Intent loginIntent = new Intent(mContext, ProfileActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent loginIntent = new Intent(mContext, Login_Activity.class);
                    startActivity(loginIntent);
                }
                break;
            // Lists four language names and maps each to its code. Picking one saves it and
            // restarts the activity in that language.
            case R.id.change_language:
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle("Select Color Mode");
                final ListView modeList = new ListView(HomeActivity.this);
                final String[] stringArray = new String[]{"English", "French", "Japanese", "Spanish"};
                final HashMap<String, String> mHashMap = new HashMap<String, String>();
                mHashMap.put("English", "en");
                mHashMap.put("French", "fr");
                mHashMap.put("Japanese", "ja");
                mHashMap.put("Spanish", "es");
                final ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(HomeActivity.this,
                        android.R.layout.simple_list_item_1, android.R.id.text1, stringArray);
                modeList.setAdapter(modeAdapter);
                builder.setView(modeList);
                final Dialog languageDialog = builder.create();
                languageDialog.show();
                modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {

                        String selectedLanguage = (String) adapter
                                .getItemAtPosition(position);
                        Toast.makeText(mContext, selectedLanguage, Toast.LENGTH_LONG).show();
                        changeLanguage(mHashMap.get(selectedLanguage), true, true);
                    }
                });
                break;
            case R.id.menu_cart:
                Intent loginIntent = new Intent(mContext, CartActivity.class);
                startActivity(loginIntent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean defaultLanguageChanged;

    /**
     * Sets the JVM default locale and updates the base context's resources, so strings loaded
     * afterwards use the new language. Saving stores the code as selectedLanguage for the next
     * launch. Restarting starts a new HomeActivity with islanguageChanged set and finishes this
     * one, so every view is inflated again.
     */
    public void changeLanguage(String localeCode, boolean isNeedToRestartActivity, boolean commitSelectedLanguage) {
        locale = new Locale("" + localeCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        if (commitSelectedLanguage) {
            mPrefEditor.putString("selectedLanguage", localeCode);
            mPrefEditor.commit();
        }
        if (isNeedToRestartActivity) {
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.putExtra("islanguageChanged", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Does nothing when not logged in. After confirmation it records a logout event when online,
     * clears LOGGED_IN, resets the role to regular and calls the social logout and token deletion
     * helpers.
     */
    public void logoutUser() {
        if (mPreferences.getBoolean("LOGGED_IN", false)) {
            new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.logout_confirmation_text))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (Utils.isNetworkAvailable(mContext)) {
                                new LoyalityAsyncTask(mContext, "PREF_LOYALITY_LOGOUT", mPreferences.getString("MAC ID", "")).execute();
                            }
                            mPrefEditor.putBoolean("LOGGED_IN", false);
                            mPrefEditor.commit();
                            SharedPref.write("PREF_ROLE_TYPE", "regular");

                            Utils.fbLogout(mContext);
                            Utils.deletToken(mContext, HomeActivity.this);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Sends the device token to the server only when it differs from the last token saved as
     * PREF_TOKEN. The token is saved only after a successful response, so a failed call is tried
     * again on the next launch.
     */
    private void getUserToken() {
        if (OnGoConstants.deviceToken == null) {
            OnGoConstants.getDeviceToken();
        }
        final String deviceToken = OnGoConstants.deviceToken;

        if (deviceToken != null && !deviceToken.equalsIgnoreCase(mPreferences.getString("PREF_TOKEN", ""))) {
            WebServices ws = new WebServices(mContext);
            RequestParams params = new RequestParams();
            params.put("mallId", Utils.getMallId(mContext));
            params.put("device_reg_id", (deviceToken));
            params.put("deviceMacId", OnGoConstants.getDeviceMacId(mContext));


            ws.invokeWebService(params, "TOKEN_LOGIN_API", new WSResponnse() {
                @Override
                public void onResponse(boolean isSuccess, String response) {
                    if (isSuccess) {
                        Log.e("Token Here", ">>>>.");
                        Log.i("respionse", ">>>" + response);
                        mPrefEditor.putString("PREF_TOKEN", deviceToken).commit();
                    }
                }
            });
        }
    }

    public void cartClicked() {
        try {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout customView = (RelativeLayout) mInflater.inflate(R.layout.custom_actionbar_aboutus, null);
            RelativeLayout rlCart = (RelativeLayout) customView.findViewById(R.id.cartmenuLayout);

            rlCart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent loginIntent = new Intent(mContext, CartActivity.class);
                    startActivity(loginIntent);
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Closes the drawer and hides the keyboard. Exceptions are ignored, so callers need no checks
     * first.
     */
    @Override
    public void toggleScreen() {
        try {
            mDrawerLayout.closeDrawer(mDrawer);
            Utils.hideSoftKeyboard(mContext);

        } catch (Exception e) {
        }
    }

    /**
     * Callback used after content arrives for a category. For products it marks the data as
     * fetched and opens the products screen. For product subcategories it sets fromServer and reruns goProdSubCategories, which
     * then falls back to goProducts instead of fetching again. Any other type is a notification
     * category: cached items open the offers screen, and otherwise a "<Type> not avaliable" toast
     * appears.
     */
    @Override
    public void toggleScreen(String selectedCategory, String type) {
        try {
            mDrawerLayout.closeDrawer(mDrawer);
        } catch (Exception e) {
        }
        if (type.equalsIgnoreCase("Products")) {
            if (selectedCategory.contains("%26")) {
                String categoryName = StringUtils.replace(selectedCategory, "%26", "&");
            }
            fromServer = true;
            openScreen(_currentScreen = ScreenProducts, selectedCategory, false, false);
        } else if (type.contains("Prod Sub Cate")) {
            fromServer = true;
            goProdSubCategories(selectedCategory);
        } else {
            ArrayList<String> jsonStrings = mDaoImpl.getNotifications(type, mPreferences.getString("STOREID", ""), mallID);
            if (jsonStrings != null && jsonStrings.size() > 0) {
                openScreen(_currentScreen = ScreenOffers, type, false, false);
            } else {
                Utils.toast(PlacesExpandableAdapter.CapitalizeFirstLetterInString(StringUtils.strip(type)) + " not avaliable", mContext);
            }
        }
    }

    private void changeActionBarColor(int color) {
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
    }

    /**
     * Central fragment switch. It records the code in _currentScreen, builds that screen's
     * fragment with its arguments, and either adds it (isInit, for the first screen) or replaces
     * whatever is in contentFrame. Only home and orders go on the back stack; the back key itself
     * is handled in onKeyDown.
     */
    @Override
    public void openScreen(int screen, String metaData, boolean isInit, boolean isSubCate) {
        if (_currentScreen == screen) {

        }
        _currentScreen = screen;
        switch (screen) {
            case ScreenHome:
                HomeScreenFragment homeScreenFragment = new HomeScreenFragment();
                bundle = new Bundle();
                bundle.putInt("actionBarHeight", actionBarHeight);
                homeScreenFragment.setArguments(bundle);
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().addToBackStack(null).add(contentFrame, homeScreenFragment, "home").commit();
                } else {
                    getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(contentFrame, homeScreenFragment, "home").commit();
                }
                // Opening home also fetches the products data set when none is stored. The fetch
                // has no category id, so its callback does not open the products screen over home.
                if (mDaoImpl.getProducts("Products", null, null) == null && Utils.isNetworkAvailable(mContext))
                    startAsync(12, 12, null, null, "Products", "Products");
                setControlActionBarItems(View.VISIBLE, 0);
                break;

            case ScreenProducts:
                ProductsFragment productsFragment = new ProductsFragment();
                // %26 in a category name is turned back into "&" before it is shown and passed on;
                // for example "Food %26 Drink" becomes "Food & Drink".
                if (metaData.contains("%26")) {
                    metaData = StringUtils.replace(metaData, "%26", "&");
                }
                actionBarTitleString = metaData;
                bundle = new Bundle();
                bundle.putString(ProductsFragment.SelectedCategory, metaData);
                bundle.putBoolean("isService", false);
                bundle.putInt("actionBarHeight", actionBarHeight);
                // Share launches pass the shared item id and campaign name so the fragment can
                // show that item.
                if (shareLaunch != null) {
                    bundle.putString("SHAREID", shareitemid);
                    bundle.putString("CAMPAIGN_NAME", name);
                }
                productsFragment.setArguments(bundle);
                changeActionBarColor(R.color.app_theme);
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().add(contentFrame, productsFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(contentFrame, productsFragment).commit();
                }
                break;

            case ScreenOffers:
                NotificationsFragment offersFragment = new NotificationsFragment();
                actionBarTitleString = selectedChildCate;
                bundle = new Bundle();
                // set the Category name
                bundle.putString(NotificationsFragment.Type, metaData);
                bundle.putInt("actionBarHeight", actionBarHeight);
                // check is it Share
                if (shareLaunch != null) {
                    bundle.putString("SHAREID", shareitemid);
                }
                // set Fragmentclass Arguments
                offersFragment.setArguments(bundle);
                changeActionBarColor(R.color.app_theme);
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().add(contentFrame, offersFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(contentFrame, offersFragment).commit();
                }
                break;
            case ScreenGeneralServices:
                ProductsFragment servicesFragment = new ProductsFragment();
                actionBarTitleString = selectedChildCate;
                bundle = new Bundle();
                bundle.putString(ProductsFragment.SelectedCategory, metaData);
                // Services reuse ProductsFragment, told apart by isService. isGroup says whether
                // metaData is a group name or the General Services entry.
                bundle.putBoolean("isService", true);
                bundle.putBoolean("isGroup", isGroup);
                bundle.putInt("actionBarHeight", actionBarHeight);
                // Check for share services
                if (shareLaunch != null) {
                    bundle.putString("SHARE", metaData);
                    bundle.putString("SHAREID", shareitemid);
                }

                servicesFragment.setArguments(bundle);
                changeActionBarColor(R.color.app_theme);
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().add(contentFrame, servicesFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(contentFrame, servicesFragment).commit();
                }
                break;

            case ScreenWeb:
                CustomTabList webViewFragment = new CustomTabList();
                bundle = new Bundle();
                // The widget is found by its Name; an unknown name puts null into the arguments.
                bundle.putSerializable("Widget", getWidget(metaData));
                webViewFragment.setArguments(bundle);
                changeActionBarColor(R.color.app_theme);
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().add(contentFrame, webViewFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(contentFrame, webViewFragment).commit();
                }
                break;

            case ScreenGallery:
                AlbumsFragment galleryFragment = new AlbumsFragment();
                actionBarTitleString = "" + Utils.getWidgetDisplayName(galleryWidget);
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().add(contentFrame, galleryFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(contentFrame, galleryFragment).commit();
                }
                break;

            case ScreenNowFloatsProducts:
                ProductsFragment productsFragment1 = new ProductsFragment();
                if (metaData.contains("%26")) {
                    metaData = StringUtils.replace(metaData, "%26", "&");
                }
                bundle = new Bundle();
                bundle.putString(ProductsFragment.SelectedCategory, metaData);
                bundle.putBoolean("isService", false);
                bundle.putInt("actionBarHeight", actionBarHeight);
                if (shareLaunch != null) {
                    bundle.putString("SHAREID", shareitemid);
                    bundle.putString("CAMPAIGN_NAME", name);
                }
                productsFragment1.setArguments(bundle);
                changeActionBarColor(R.color.app_theme);
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().add(contentFrame, productsFragment1).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(contentFrame, productsFragment1).commit();
                }
                break;
            case ScreenOrders:
                // Orders records a loyalty event when online and an analytics event every time.
                if (Utils.isNetworkAvailable(mContext)) {
                    new LoyalityAsyncTask(mContext, "Orders", Utils.getStoreItemCode(mContext)).execute();
                }
                Analytics.getInstance(mContext).eventCreate("Orders", null);
                OrdersFragment ordersFragment = new OrdersFragment();
                actionBarTitleString = selectedChildCate;
                getSupportActionBar().setTitle("Orders");
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().addToBackStack(null).add(contentFrame, ordersFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(contentFrame, ordersFragment).commit();
                }

                break;
            case ScreenWebLink:
                WeblinksFragment webLink = new WeblinksFragment();
                bundle = new Bundle();
                bundle.putSerializable("WEBURL", metaData);
                webLink.setArguments(bundle);
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().add(contentFrame, webLink).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(contentFrame, webLink).commit();
                }
                break;
            case ScreenProductSubCates:
                FilterSubCatesFragment filterSubCatesFragment = new FilterSubCatesFragment();
                bundle = new Bundle();
                bundle.putString("selectedCategoryName", metaData);
                filterSubCatesFragment.setArguments(bundle);
                changeActionBarColor(R.color.app_theme);
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().add(contentFrame, filterSubCatesFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(contentFrame, filterSubCatesFragment).commit();
                }
                break;
            case ScreenNotifications:
                KeysFragment keys = new KeysFragment();
                bundle = new Bundle();
                bundle.putSerializable("WEBURL", metaData);
                keys.setArguments(bundle);
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().add(contentFrame, keys).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(contentFrame, keys).commit();
                }
                break;
            case ScreenAboutUs:
                if (Utils.isExAnalyticsEnabled(mContext)) {
                    new LoyalityAsyncTask(mContext, "About us", Utils.getStoreItemCode(mContext)).execute();
                }
                Analytics.getInstance(mContext).eventCreate("About us", null);

                // About us hides the cart, the notification icon and the title, and shows the
                // centred logo.
                setControlActionBarItems(View.GONE, ScreenAboutUs);
                NowfloatsInfoViewFragment fragment = new NowfloatsInfoViewFragment();
                bundle = new Bundle();
                bundle.putSerializable("WEBURL", metaData);
                fragment.setArguments(bundle);
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().add(contentFrame, fragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(contentFrame, fragment).commit();
                }

                break;

            case ScreenHelp:
                // Help has no fragment of its own: it opens the "Contact Us" service, and
                // _currentScreen stays set to ScreenHelp.
                goServices("Contact Us");
                break;

            case ScreenWishList:
                if (Utils.isNetworkAvailable(mContext))
                    new LoyalityAsyncTask(mContext, "Wishlist", Utils.getStoreItemCode(mContext)).execute();
                Analytics.getInstance(mContext).eventCreate("Wishlist", null);
                FavouriteFragment favFragment = new FavouriteFragment();
                bundle = new Bundle();
                bundle.putSerializable("WEBURL", metaData);
                favFragment.setArguments(bundle);
                if (isInit) {
                    getSupportFragmentManager().beginTransaction().add(contentFrame, favFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(contentFrame, favFragment).commit();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Only two combinations change anything: hiding for About us, and showing for home or
     * wishlist. Any other pair leaves the toolbar as it is.
     */
    public void setControlActionBarItems(int visibility, int screen) {
        if (visibility == View.GONE && screen == ScreenAboutUs) {
            icLauncherCenter.setVisibility(View.VISIBLE);
            cartCountText.setVisibility(visibility);
            rlCart.setVisibility(visibility);
            notifications.setVisibility(visibility);
            mTitleTextView.setVisibility(visibility);
        } else if (visibility == View.VISIBLE && (screen == ScreenHome || screen == ScreenWishList)) {
            icLauncherCenter.setVisibility(View.GONE);
            cartCountText.setVisibility(visibility);
            rlCart.setVisibility(visibility);
            notifications.setVisibility(visibility);
            mTitleTextView.setVisibility(visibility);
        }
    }

    /**
     * Case-insensitive lookup by Name. Returns the first match, or null when the list is empty or
     * nothing matches.
     */
    private Widgets getWidget(String widgetName) {
        if (mWidgets != null && mWidgets.size() > 0) {
            for (int i = 0; i < mWidgets.size(); i++) {
                if (mWidgets.get(i).Name.equalsIgnoreCase(widgetName)) {
                    return mWidgets.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isLoggedIn = mPreferences.getBoolean("LOGGED_IN", false);

        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawer)) {
        }
        menu.findItem(R.id.menu_share).setVisible(isShareVisible);
        menu.findItem(R.id.action_refresh).setVisible(isRefresh);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void toggleSpinnerLayout(String street) {

    }

    @Override
    public void toggleRightSlideMenu(boolean topicSelected, String screenName) {

    }

    /**
     * The badge shows the cart size from the database plus cartCount. Example: 3 stored products
     * with cartCount 0 shows "3"; a total of 0 hides the badge but keeps its space (INVISIBLE).
     * Errors are ignored.
     */
    @Override
    public void changeCartCount(int cartCount) {
        try {
            Utils.setFont(cartCountText, Utils.roboto, "TextView");
            int CartCountInt = cartCount;
            if (mDaoImpl.get_CartProducts() != null) {
                CartCountInt = mDaoImpl.get_CartProducts().size() + cartCount;
            }

            cartCountText.setText("" + CartCountInt);
            if (CartCountInt > 0) {
                cartCountText.setVisibility(View.VISIBLE);
            } else {
                cartCountText.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Left empty, so the system back dispatch adds nothing to what onKeyDown does.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Back from any other screen returns to home, and back on home finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (_currentScreen != ScreenHome) {
                    openScreen(_currentScreen = ScreenHome, "", false, false);
                } else {
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ends a refresh: it restores the refresh flag, hides the spinner and reloads the current
     * screen. Home reruns onResume, and products and offers reload the selected category, which
     * needs the action bar title view to exist.
     */
    @Override
    public void onRefreshCompleted() {
        isRefresh = true;
        setSupportProgressBarIndeterminateVisibility(false);
        invalidateOptionsMenu();
        if (_currentScreen == ScreenHome) {
            actionBarTitleString = Utils.getString(mContext, R.string.home);
            onResume();
        } else if (_currentScreen == ScreenProducts) {
            actionBarTitleTextView.setText(selectedChildCate);
            goProducts(selectedChildCate);
        } else if (_currentScreen == ScreenOffers) {
            actionBarTitleTextView.setText(selectedChildCate);
            goNotifications(selectedChildCate);
        }
    }

    @Override
    public void onRefreshCompleted(String object) {

    }

    @Override
    public void onRefreshCompleted(Object object) {

    }

    /**
     * Second step of goToCustomTabs: called once the tabs have been fetched, it reads them from
     * the cache.
     */
    @Override
    public void onRefreshCustomTabs(Widgets widgets) {
        goToCustomTabs(widgets, false);
    }

    @Override
    public void toggleScreen(String refID, String refName, String type) {
    }

    /**
     * Shows two dialogs: a single-choice list of the numbers, then a confirmation that runs
     * setupCall or setupMessage with the pick. selectedMobNo is reset to "" before the list shows,
     * so a number from an earlier choice is not reused.
     */
    public void choosNumber(final ArrayList<String> mobNos, final String action) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
        builderSingle.setIcon(R.drawable.ic_launcher);
        builderSingle.setTitle("Select One Mobile Number:-");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.select_dialog_singlechoice);
        for (int i = 0; i < mobNos.size(); i++) {
            arrayAdapter.add(mobNos.get(i));
        }

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        selectedMobNo = "";
        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        AlertDialog.Builder builderInner = new AlertDialog.Builder(mContext);
                        selectedMobNo = strName;
                        builderInner.setMessage(strName);
                        builderInner.setTitle("Your selected mobile number is");
                        builderInner.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        if (action.equals("call")) {
                                            setupCall(selectedMobNo);
                                        } else if (action.equals("message")) {
                                            setupMessage(selectedMobNo);
                                        }

                                    }
                                });
                        builderInner.show();
                    }
                });
        builderSingle.show();
    }

    /**
     * Places the call at once with ACTION_CALL, which needs CALL_PHONE to be granted (see
     * callTask). An empty number only shows a toast.
     */
    public void setupCall(String no) {
        if (!no.isEmpty()) {
            Intent my_callIntent = new Intent(Intent.ACTION_CALL);
            my_callIntent.setData(Uri.parse("tel:" + no));
            mContext.startActivity(my_callIntent);
        } else {
            Utils.toast("Please select a mobile number", mContext);
        }
    }

    /**
     * Hands the number to SendSms with an empty body. An empty number only shows a toast.
     */
    public void setupMessage(String no) {
        if (!no.isEmpty()) {
            new SendSms(mContext).composeSMS("", no);
        } else {
            Utils.toast("Please select a mobile number", mContext);
        }
    }

    private Iterator<String> iterator;
    private static final int RP_CALL = 124;
    private static final int RP_MAP = 125;
    private static final int REQUEST_FINE_ = 1;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
    };
    private static String[] PERMISSIONS_LOC = {
            "android.permission.ACCESS_FINE_LOCATION",
    };
    private static String[] PERMISSIONS_CALL_SMS = {
            "android.permission.CALL_PHONE",
    };

    /**
     * Requests CALL_PHONE when it is missing; once granted, EasyPermissions reruns this method
     * through RP_CALL.
     */
    @AfterPermissionGranted(RP_CALL)
    public void callTask() {
        String[] perm = {"android.permission.CALL_PHONE"};
        if (EasyPermissions.hasPermissions(mContext, perm)) {
            callPhone();
        } else {
            EasyPermissions.requestPermissions(this, "This app needs permissions to make a call", RP_CALL, perm);
        }
    }

    /**
     * Records the call event and then checks for telephony. One number is dialled directly, and
     * zero or several go to the chooser dialog. Without telephony only a toast appears. The drawer
     * closes either way.
     */
    public void callPhone() {
        new LoyalityAsyncTask(mContext, "Call", Utils.getStoreItemCode(mContext)).execute();
        Analytics.getInstance(mContext).eventCreate("Call", null);
        pm = mContext.getPackageManager();
        hasTelephony = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if (hasTelephony) {
            try {
                if (mobileNos.size() == 1) {
                    setupCall(mobileNos.get(0));
                } else {
                    choosNumber(mobileNos, "call");
                }
            } catch (ActivityNotFoundException e) {
                Utils.toast("Error in your phone call" + e.getMessage(), mContext);
            }
        } else {
            Utils.toast("Call not available in this device", mContext);
        }
        toggleScreen();
    }

    /**
     * Downloads the profile image bitmap off the main thread, then shows the COVER_IMAGE URL in
     * the blurred header background through ImageLoader, with a placeholder drawable.
     */
    class loadProfileImage extends AsyncTask<Void, Void, Void> {
        Bitmap bmp;
        URL url;
        ImageLoader imageLoader = new ImageLoader(mContext);

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // An empty or malformed PROFILE_IMAGE value raises a MalformedURLException, which
                // is an IOException, so bmp ends up null.
                url = new URL(mPreferences.getString("PROFILE_IMAGE", ""));
                bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
                bmp = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            imageLoader.DisplayImage(mPreferences.getString(
                    "COVER_IMAGE", ""), R.drawable.myprofile_bg_drawable, profileBlurBackground);
        }
    }

}
