/*
 * Shows one product's detail page from data in the local database. onCreateView binds two copies
 * of the header controls: one scrolls as the ListView header and one sits in a sticky bar over the
 * list. It then calls loadContent, which parses the product's JSON map and fills name, stock,
 * price, quiz button, cart buttons, an attribute list and "more from" suggestion rows. onStart and
 * onStop bracket an app-indexing view action. onScroll shows the sticky bar once the header
 * scrolls up. Cart and favourite taps write flags through the DAO and move the host's cart count.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cx.ongo.CartActivity;
import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.DialogInfoActivity;
import com.cx.ongo.FullImageActivity;
import com.cx.ongo.Login_Activity;
import com.cx.ongo.QuizActivity;
import com.cx.ongo.VideoActivity;
import com.cx.ongo.WebViewActivityNowFloats;
import com.cx.ongo.WriteReview;
import com.cx.ongo.adapters.ShareAdapter;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.Quiz;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.Analytics;
import com.cx.ongo.utils.CustomViewFlipper;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered as the touch listener for the cart, review and order buttons, and as the click
 * listener for the favourite heart. It is also the ToggleCallBack handed to GetContent_AsyncTask;
 * of its toggle methods, only the one without arguments does any work.
 */
public class ProdInfoViewFragment extends Fragment implements OnTouchListener, OnScrollListener, ToggleCallBack, OnClickListener {

    private OnGoDaoImpl mDaoImpl;
    private CustomViewFlipper viewFlipper;
    private Context mContext;
    private Gson gson;
    private RelativeLayout inflatedLayout;
    private ArrayList<String> imageUrl_ArrayList;
    private ArrayList<Quiz.QaJobs> quizArray;
    /**
     * The host activity itself, cast in onCreateView, so the host must implement
     * ProductsFragment.CartCount. Adding to or removing from the cart moves its count by +1 or -1.
     */
    private ProductsFragment.CartCount cartCount;
    /**
     * Most header controls come in pairs: the plain field lives in mHeader and its "Sticky" twin
     * lives in the sticky bar of inflatedLayout. Both are found under the same view id in the two
     * trees, so any change of state has to be applied to both to keep them looking alike.
     */
    private Button takeQuizBt, writeRevBt, addCartBt, takeQuizStickyBt, writeRevStickyBt, addCartStickyBt, addToCart, placeOrderBtn, btnKnowMore;
    private LinearLayout linearReviewCart, linearStickyreviewcart, descriptionStickyLinear, descriptionLinearLayout, llKnowMore, llAddToCart, llOrderCOD, llBuyInStore;

    private TextView prodNameText, prodRateText, prodInStockText, prodNameStickyText, prodRateStickyText, prodInStockStickyText,
            descTitleText, descStickyTitleText, descDetailText, descStickyDetailText, infoHeading_TextView,
            totalReviews, infoDetail_TextView, viewReviews, deliveryCharges, discountPercent, actualPrice;

    private ImageView favouriteHeart, favouriteStickyHeart, cartImage, imgCart;
    /**
     * Filled by loadContent from the product map. quizName and pollName keep their trailing "(id)"
     * part; removeBracket strips it for display, and getNumberWithinParanthesis pulls it out as
     * refId.
     */
    public String prodName, prodImageUrl, prodDescription, prodItemCode, prodPublicURL, quizName, pollName, refId;
    private String prodStock, totalReview;
    private String mrp, overAllRating, buyOnlineLink;
    /**
     * Set by loadContent before it calls getAttachments, because addImagesToViewFlipper reads it
     * to decide whether each image page shows the play overlay.
     */
    public boolean hasYouTubeURL = false;
    private String youtubeURL;
    /**
     * The "OnGOPref" preferences. The "LOGGED_IN" and "isCartVisible" flags read from them gate
     * the quiz, quote and cart paths.
     */
    private SharedPreferences mPreferences;
    public Editor mPref_Editor;

    /**
     * True when the "Enable Survey" widget is found for the current mall. The quiz click handlers
     * use it to choose between request codes 24 and 23 for GetContent_AsyncTask.
     */
    private boolean enableSurveryBoolean;
    private View mHeader;
    /**
     * Maps each shown attribute name to the shared values list, not to its own value, so every
     * entry points at the same growing list.
     */
    private HashMap<String, ArrayList<String>> prodDescHashMap;
    private boolean isServiceType;
    protected int lastExpandedPosition = 0;
    /**
     * Set to true just before a review link moves the host's pager to page 1.
     */
    protected boolean showingReviews = false;
    private RatingBar ratingBar;
    /**
     * The current mall row. getCurrencyValue takes its currencyType for the price prefix.
     */
    private Mall.MallJob particularMall;
    private LayoutInflater inflater;
    /**
     * Reused by loadContent for each info_item row it inflates; it is overwritten on every
     * matching attribute.
     */
    private View view;
    /**
     * ListView.
     */
    private ListView listView;
    /**
     * Sticky headder tabs linear layout.
     */
    private LinearLayout mStickyTabs;
    /**
     * Header linear layout.
     */
    private LinearLayout mLinearLayout;

    /**
     * Sticked or not sticked.
     */
    private boolean mIsSticked;

    /**
     * Rebuilt each time the share dialog opens; the dialog's item listener reads the chosen
     * ResolveInfo from it.
     */
    private ShareAdapter shareAdapter;

    /**
     * The share subject; shareExploreRetailProduct sets it before the dialog's item listener reads
     * it.
     */
    private String sharedText;

    /**
     * Parallel lists handed to ListAdapter: the heading at index i in keys belongs with the text
     * at index i in values, so the two are always appended together.
     */
    private ArrayList<String> keys, values;

    /**
     * Holds attribute name to raw value for values shaped like "Name(123)". Each entry becomes one
     * "more from" row.
     */
    private HashMap<String, String> moreSuggestionsMap;

    /**
     * The product's fields as parsed from the DAO's JSON string. GetSuggestedItems also reads
     * "jobTypeName" from it on a background thread.
     */
    private HashMap<String, Object> mFinalJobHashMap;
    private ArrayList<Attachments> prodAttachments;
    private ArrayList<Widgets> mWidgets;
    private Widgets enableSurvery;

    private Drawable mActionBarBackgroundDrawable;

    private GoogleApiClient mClient;
    public String mFinalJobId, mFinalJobType;
    /**
     * Static, so every instance shares it. onStart builds it and onStop reuses it, so that the end
     * action matches the start action.
     */
    static Uri APP_URI;
    private ImageLoader mImageLoader, imageLoader;
    private String appIndexTitle;
    public Dialog dialog;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context is taken before the container check. When container is null no view is built
        // and loadContent does not run.
        mContext = getActivity();
        if (container == null) {
            return null;
        }

        // The system inflater is kept in a field because loadContent, addImagesToViewFlipper and
        // addItemstoView inflate rows long after this call returns.
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mActionBarBackgroundDrawable = getResources().getDrawable(R.drawable.line);

        // The root holds the list and the sticky bar. The sticky twins are found in this tree and
        // the header copies later in mHeader, because both layouts reuse the same view ids.
        inflatedLayout = (RelativeLayout) inflater.inflate(R.layout.mallcitieslistview, container, false);
        listView = (ListView) inflatedLayout.findViewById(R.id.citis_listView);
        mStickyTabs = (LinearLayout) inflatedLayout.findViewById(R.id.mainLinearlayout);

        writeRevStickyBt = (Button) inflatedLayout.findViewById(R.id.prodescwrite_stickyreview);
        addToCart = (Button) inflatedLayout.findViewById(R.id.add_to_cart_bt);
        imgCart = (ImageView) inflatedLayout.findViewById(R.id.imgCart);
        addCartStickyBt = (Button) inflatedLayout.findViewById(R.id.prodescaddstickytocart);
        placeOrderBtn = (Button) inflatedLayout.findViewById(R.id.place_order_bt);
        llAddToCart = (LinearLayout) inflatedLayout.findViewById(R.id.llAddToCart);
        llOrderCOD = (LinearLayout) inflatedLayout.findViewById(R.id.llOrderCOD);
        llKnowMore = (LinearLayout) inflatedLayout.findViewById(R.id.llKnowMore);
        btnKnowMore = (Button) inflatedLayout.findViewById(R.id.btnKnowMore);
        linearStickyreviewcart = (LinearLayout) inflatedLayout.findViewById(R.id.linear_review_cart);

        descStickyTitleText = (TextView) inflatedLayout.findViewById(R.id.description_title);
        descStickyDetailText = (TextView) inflatedLayout.findViewById(R.id.description_product);
        prodNameStickyText = (TextView) inflatedLayout.findViewById(R.id.pro_desc_name);

        favouriteStickyHeart = (ImageView) inflatedLayout.findViewById(R.id.favourite_stickyheart);
        prodRateStickyText = (TextView) inflatedLayout.findViewById(R.id.pro_desc_cost);
        prodInStockStickyText = (TextView) inflatedLayout.findViewById(R.id.pro_instock);
        descriptionStickyLinear = (LinearLayout) inflatedLayout.findViewById(R.id.description_linear);
        takeQuizStickyBt = (Button) inflatedLayout.findViewById(R.id.take_quiz_sticky_prod_info);
        ratingBar = (RatingBar) inflatedLayout.findViewById(R.id.ratingBar);
        totalReviews = (TextView) inflatedLayout.findViewById(R.id.tvNumOfReviews);
        viewReviews = (TextView) inflatedLayout.findViewById(R.id.viewReviews);
        // Inflated without a parent so it can be given to listView.addHeaderView below.
        mHeader = this.inflater.inflate(R.layout.scroll_prodinfo, null);

        mLinearLayout = (LinearLayout) mHeader.findViewById(R.id.headerLinearlayout);
        viewFlipper = (CustomViewFlipper) mHeader.findViewById(R.id.viewflipper1);

        prodNameText = (TextView) mHeader.findViewById(R.id.pro_desc_name);
        prodRateText = (TextView) mHeader.findViewById(R.id.pro_desc_cost);
        prodInStockText = (TextView) mHeader.findViewById(R.id.pro_instock);

        writeRevBt = (Button) mHeader.findViewById(R.id.pro_desc_write_review);
        addCartBt = (Button) mHeader.findViewById(R.id.pro_desc_add_tocart);

        linearReviewCart = (LinearLayout) mHeader.findViewById(R.id.linear_review_cart);

        descTitleText = (TextView) mHeader.findViewById(R.id.description_title);
        descDetailText = (TextView) mHeader.findViewById(R.id.description_product);
        deliveryCharges = (TextView) mHeader.findViewById(R.id.deliveryCharges);
        discountPercent = (TextView) mHeader.findViewById(R.id.discountPercent);
        actualPrice = (TextView) mHeader.findViewById(R.id.actualPrice);
        favouriteHeart = (ImageView) mHeader.findViewById(R.id.favourite_heart);
        descriptionLinearLayout = (LinearLayout) mHeader.findViewById(R.id.description_linear);
        takeQuizBt = (Button) mHeader.findViewById(R.id.take_quiz_prod_info);

        mDaoImpl = new OnGoDaoImpl(mContext);
        mImageLoader = new ImageLoader(mContext);

        gson = new Gson();
        quizArray = new ArrayList<Quiz.QaJobs>();
        prodDescHashMap = new HashMap<String, ArrayList<String>>();
        moreSuggestionsMap = new HashMap<String, String>();
        imageLoader = new ImageLoader(mContext);
        // Throws ClassCastException if the host activity does not implement CartCount.
        cartCount = (ProductsFragment.CartCount) mContext;

        particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));

        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPref_Editor = mPreferences.edit();

        // The arguments must carry both keys as Strings; every DAO lookup in this class is keyed
        // by mFinalJobId.
        mFinalJobId = (String) getArguments().getSerializable("PRODUCTID");
        mFinalJobType = (String) getArguments().getSerializable("PRODUCTTYPE");
        mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
        enableSurvery = Utils.isWidgetVisible(mWidgets, "Enable Survey", mContext);
        if (enableSurvery != null) {
            enableSurveryBoolean = true;
        } else {
            enableSurveryBoolean = false;
        }

        // The header is added here, before loadContent sets the adapter; older ListView versions
        // reject addHeaderView once an adapter is set.
        listView.addHeaderView(mHeader);
        // onScroll uses the header's position to decide when the sticky bar replaces it.
        listView.setOnScrollListener(this);

        Utils.setFont(prodNameText, Utils.roboto_bold, "TextView");
        Utils.setFont(prodNameStickyText, Utils.roboto_bold, "TextView");

        Utils.setFont(prodRateText, Utils.roboto, "TextView");
        Utils.setFont(prodRateStickyText, Utils.roboto, "TextView");

        Utils.setFont(prodInStockText, Utils.roboto, "TextView");
        Utils.setFont(prodInStockStickyText, Utils.roboto, "TextView");

        Utils.setFont(writeRevBt, Utils.roboto, "Button");
        Utils.setFont(writeRevStickyBt, Utils.roboto, "Button");
        Utils.setFont(addCartBt, Utils.roboto, "Button");
        Utils.setFont(addCartStickyBt, Utils.roboto, "Button");
        Utils.setFont(addToCart, Utils.roboto, "Button");
        Utils.setFont(placeOrderBtn, Utils.roboto, "Button");

        Utils.setFont(descTitleText, Utils.roboto_bold, "TextView");
        Utils.setFont(descStickyTitleText, Utils.roboto_bold, "TextView");

        Utils.setFont(descDetailText, Utils.roboto, "TextView");
        Utils.setFont(descStickyDetailText, Utils.roboto, "TextView");

        Utils.setFont(takeQuizBt, Utils.roboto, "TextView");
        Utils.setFont(takeQuizStickyBt, Utils.roboto, "TextView");

        // The background levels pick a look from each button's drawable: level 1 is the
        // not-in-cart look and level 0 the "Added" look, as loadContent and manageCart switch
        // them.
        writeRevBt.getBackground().setLevel(1);
        writeRevStickyBt.getBackground().setLevel(1);
        addCartBt.getBackground().setLevel(1);
        addCartStickyBt.getBackground().setLevel(1);

        llAddToCart.getBackground().setLevel(6);
        llOrderCOD.getBackground().setLevel(13);
        llKnowMore.getBackground().setLevel(6);

        // onTouch acts on ACTION_DOWN and returns false, so pressed states and any click listeners
        // still get the event.
        writeRevBt.setOnTouchListener(this);
        writeRevStickyBt.setOnTouchListener(this);
        addCartBt.setOnTouchListener(this);
        addCartStickyBt.setOnTouchListener(this);
        addToCart.setOnTouchListener(this);
        placeOrderBtn.setOnTouchListener(this);
        llOrderCOD.setOnTouchListener(this);
        llAddToCart.setOnTouchListener(this);

        // Logged-in users get the NEED_MORE_INFO dialog for this product; everyone else is sent to
        // login.
        btnKnowMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    Intent intent = new Intent(mContext, DialogInfoActivity.class);
                    intent.putExtra("SERVICE_TYPE", "NEED_MORE_INFO");
                    intent.putExtra("PRODUCT_NAME", prodName);
                    startActivity(intent);
                } else {
                    Utils.toast("Please login", mContext);
                    Intent intent = new Intent(mContext, Login_Activity.class);
                    startActivity(intent);
                }
            }
        });

        favouriteHeart.setOnClickListener(this);

        // The client is connected in onStart and disconnected in onStop, and both use it for the
        // app-index start and end actions.
        try {

            mClient = new GoogleApiClient.Builder(mContext).addApi(AppIndex.API).build();
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Runs last because it writes into every view bound above and adds the adapter after the
        // header.
        loadContent();
        return inflatedLayout;
    }

    @Override
    public void onStart() {

        super.onStart();
        mClient.connect();
        // These values are read again field by field from the DAO, not from mFinalJobHashMap.
        // onStart runs after onCreateView's loadContent, so the visibility choices made below
        // override the ones loadContent made for the same views.
        String publicURLStr = mDaoImpl.getParticularProductValue(mFinalJobId, "publicURL");
        String deliveryChargesStr = mDaoImpl.getParticularProductValue(mFinalJobId, "Delivery Charges");
        String discountPercentNum = mDaoImpl.getParticularProductValue(mFinalJobId, "DiscountAmount");

        appIndexTitle = mDaoImpl.getParticularProductValue(mFinalJobId, "Name");

        overAllRating = mDaoImpl.getParticularProductValue(mFinalJobId, "overallRating");
        totalReview = mDaoImpl.getParticularProductValue(mFinalJobId, "totalReviews");

        // Float.parseFloat throws on a non-numeric overallRating, and onStart does not
        // catch it. A missing overallRating leaves the rating bar as it is.
        if (overAllRating != null) {
            ratingBar.setRating(Float.parseFloat(overAllRating));
        }
        totalReviews.setText(totalReview + " Reviews");
        viewReviews.setText("VIEW REVIEWS(" + totalReview + ")");

        // Visibility follows presence only. The text gets a "+ " prefix when hasNumber finds a
        // digit, so "50" shows as "+ 50" while "Free" shows as is.
        if (deliveryChargesStr != null) {
            deliveryCharges.setVisibility(View.VISIBLE);
        } else {
            deliveryCharges.setVisibility(View.GONE);
        }

        if (hasNumber(deliveryChargesStr)) {
            deliveryCharges.setText("+ " + deliveryChargesStr);
        } else {
            deliveryCharges.setText(deliveryChargesStr);
        }

        Log.e("test", ">>>>>>>>> disc percent " + discountPercentNum);
        // A missing or empty discount becomes "0". The check below then hides both the
        // struck-through price and the percent, undoing loadContent's VISIBLE on actualPrice. For
        // example "" becomes "0" and both views are hidden.
        if (discountPercentNum == null || discountPercentNum.isEmpty()) {
            discountPercentNum = "0";

            discountPercent.setVisibility(View.GONE);
        } else {

            discountPercent.setVisibility(View.VISIBLE);
        }

        if (discountPercentNum.equalsIgnoreCase("0") || discountPercentNum.isEmpty()) {

            actualPrice.setVisibility(View.GONE);
            discountPercent.setVisibility(View.GONE);

        }

        // Drops the first seven characters, the length of an http scheme with its two slashes, so
        // that only host and path go into the app URI.
        if (publicURLStr != null && publicURLStr.length() > 7)
            publicURLStr = publicURLStr.substring(7);

        if (appIndexTitle == null) {
            appIndexTitle = "" + mContext.getString(R.string.mall_name);

        }

        APP_URI = Uri.parse("android-app://" + mContext.getPackageName() + "/http/" + publicURLStr);
        Log.e("test", ">>>>>>>> uri" + APP_URI);

        String titleStr = "" + appIndexTitle;

        // The same title and URI are rebuilt in onStop, so the end call matches this start.
        Action viewAction = Action.newAction(Action.TYPE_VIEW, titleStr, APP_URI);

        AppIndex.AppIndexApi.start(mClient, viewAction);

        // Both review links jump the host pager to page 1, so the host must be a
        // DescriptionTabsPage. The listeners are set again on every onStart, each replacing the
        // previous one.
        totalReviews.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                showingReviews = true;
                ((DescriptionTabsPage) mContext).mViewPager.setCurrentItem(1);

            }
        });
        viewReviews.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showingReviews = true;
                ((DescriptionTabsPage) mContext).mViewPager.setCurrentItem(1);
            }
        });

    }

    @Override
    public void onStop() {

        // Rebuilt from the fields set in onStart so that end() receives an action equal to the one
        // given to start(). The client disconnects only after that.
        String titleStr = "" + appIndexTitle;
        Action viewAction = Action.newAction(Action.TYPE_VIEW, titleStr, APP_URI);
        AppIndex.AppIndexApi.end(mClient, viewAction);
        mClient.disconnect();
        super.onStop();

    }

    /**
     * load Product details
     */
    @SuppressLint("InflateParams")
    public void loadContent() {

        // keys and values are recreated on each call, but moreSuggestionsMap and prodDescHashMap
        // were created in onCreateView and keep what earlier calls put into them.
        mFinalJobHashMap = new HashMap<String, Object>();
        keys = new ArrayList<String>();
        values = new ArrayList<String>();

        // A null result leaves the empty map created above, so every later get() returns null
        // instead of failing.
        String productsJobHashmapResultStr = mDaoImpl.getParticularProduct(mFinalJobId);

        if (productsJobHashmapResultStr != null) {
            Type productsJobHashmapResultType = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            // The String casts below need the stored fields to be JSON strings; Gson turns JSON
            // numbers in an Object map into Double, and casting one of those to String throws.
            mFinalJobHashMap = gson.fromJson(productsJobHashmapResultStr, productsJobHashmapResultType);
        }

        if (mFinalJobHashMap != null) {

            // The large image is preferred; an empty or missing one falls back to "Image_URL".
            prodImageUrl = (String) mFinalJobHashMap.get("Large_Image_URL");

            if (prodImageUrl == null || prodImageUrl.isEmpty()) {
                prodImageUrl = (String) mFinalJobHashMap.get("Image_URL");
            }

            prodItemCode = (String) mFinalJobHashMap.get("ItemCode");
            prodPublicURL = (String) mFinalJobHashMap.get("publicURL");
            prodName = (String) mFinalJobHashMap.get("Name");
            prodStock = (String) mFinalJobHashMap.get("In_Stock");
            quizName = (String) mFinalJobHashMap.get("QuizName");

            pollName = (String) mFinalJobHashMap.get("Poll Name");

            mrp = (String) mFinalJobHashMap.get("MRP");
            // A "dealer" role swaps the shown price to DealerPrice. The MRP presence check further
            // down still tests the original "MRP" field.
            if (SharedPref.read("PREF_ROLE_TYPE", "") != null && !SharedPref.read("PREF_ROLE_TYPE", "").isEmpty() && SharedPref.read("PREF_ROLE_TYPE", "").equalsIgnoreCase("dealer")) {
                mrp = (String) mFinalJobHashMap.get("DealerPrice");
            }
            buyOnlineLink = (String) mFinalJobHashMap.get("BuyOnlineLink");

            if (mDaoImpl.isCart(prodItemCode))
                addToCart.setText("ADDED TO CART");
            else
                addToCart.setText("ADD TO CART");

            // Stock falls back to "Quantity" when "In_Stock" is absent.
            if (prodStock == null) {
                prodStock = (String) mFinalJobHashMap.get("Quantity");
            }

            youtubeURL = (String) mFinalJobHashMap.get("YouTube URL");
            if (youtubeURL != null && !youtubeURL.equalsIgnoreCase("")) {
                hasYouTubeURL = true;
            } else {
                hasYouTubeURL = false;
            }
            prodDescription = (String) mFinalJobHashMap.get("Description");

            // Must come after prodImageUrl and hasYouTubeURL are set, since it builds the image
            // list and the play overlay from them.
            getAttachments();
        }

        // A quiz wins over a poll. The button shows the name cut at its last "(", so "Summer
        // Quiz(42)" is labelled "Summer Quiz".
        if (quizName != null && !quizName.equalsIgnoreCase("")) {
            takeQuizBt.getBackground().setLevel(5);
            takeQuizStickyBt.getBackground().setLevel(5);

            takeQuizBt.setVisibility(View.VISIBLE);
            takeQuizStickyBt.setVisibility(View.VISIBLE);

            takeQuizBt.setText(removeBracket(quizName));
            takeQuizStickyBt.setText(removeBracket(quizName));
        } else if (pollName != null && !pollName.equalsIgnoreCase("")) {
            takeQuizBt.getBackground().setLevel(5);
            takeQuizStickyBt.getBackground().setLevel(5);

            takeQuizBt.setVisibility(View.VISIBLE);
            takeQuizStickyBt.setVisibility(View.VISIBLE);

            takeQuizBt.setText(removeBracket(pollName));
            takeQuizStickyBt.setText(removeBracket(pollName));
        } else {

            takeQuizBt.setVisibility(View.GONE);
            takeQuizStickyBt.setVisibility(View.GONE);
        }

        // Requires login. The ref id is the text inside the last parentheses of the quiz or poll
        // name. If matching local rows exist, QuizActivity opens at once; otherwise, when online,
        // GetContent_AsyncTask is started with this fragment as callback. The fragment's
        // toggleScreen() repeats the local lookup and opens the quiz.
        takeQuizBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    if (quizName != null && !quizName.equalsIgnoreCase("")) {
                        refId = getNumberWithinParanthesis(quizName);
                    } else if (pollName != null && !pollName.equalsIgnoreCase("")) {
                        refId = getNumberWithinParanthesis(pollName);
                    }

                    mDaoImpl.updateQuizAnswerColumnTable();
                    if (quizName != null && !quizName.equalsIgnoreCase("")) {
                        quizArray = mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext), "Quiz", removeBracket(quizName));
                    } else if (pollName != null && !pollName.equalsIgnoreCase("")) {
                        quizArray = mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext), "Poll", removeBracket(pollName));
                    }
                    if (quizArray != null && quizArray.size() > 0) {
                        Intent intent = new Intent(mContext, QuizActivity.class);
                        intent.putExtra("QUIZ_REFID", refId);

                        if (quizName != null && !quizName.equalsIgnoreCase("")) {
                            intent.putExtra("QUIZ_NAME", removeBracket(quizName));
                            intent.putExtra("SURVEYTYPE", "Quiz");
                        } else if (pollName != null && !pollName.equalsIgnoreCase("")) {
                            intent.putExtra("QUIZ_NAME", removeBracket(pollName));
                            intent.putExtra("SURVEYTYPE", "Poll");
                        }
                        // removeDot turns an id such as "12.0" into "12" before it is passed on.
                        intent.putExtra("FINAL_PRODUCT_ID", removeDot(mFinalJobId));
                        startActivity(intent);
                    } else if (Utils.isNetworkAvailable(mContext)) {
                        // With the survey widget, a poll is checked first and uses code 24 and a
                        // quiz uses 23. Without the widget, code 23 is used whichever name is set.
                        if (enableSurveryBoolean) {
                            if (pollName != null && !pollName.equalsIgnoreCase("")) {
                                if (refId != null && !refId.equalsIgnoreCase("")) {
                                    GetContent_AsyncTask granularSync = new GetContent_AsyncTask(mContext, 24, 24, "", refId, "AssesmentQuiz", "",
                                            ProdInfoViewFragment.this);
                                    granularSync.execute();
                                } else {
                                    Utils.toast(quizName + " not available", mContext);
                                }
                            } else if (quizName != null && !quizName.equalsIgnoreCase("")) {
                                if (refId != null && !refId.equalsIgnoreCase("")) {
                                    GetContent_AsyncTask granularSync = new GetContent_AsyncTask(mContext, 23, 23, "", refId, "AssesmentQuiz", "",
                                            ProdInfoViewFragment.this);
                                    granularSync.execute();
                                } else {
                                    Utils.toast(quizName + " not available", mContext);
                                }
                            }
                        } else {
                            if (refId != null && !refId.equalsIgnoreCase("")) {
                                GetContent_AsyncTask granularSync = new GetContent_AsyncTask(mContext, 23, 23, "", refId, "AssesmentQuiz", "",
                                        ProdInfoViewFragment.this);
                                granularSync.execute();
                            } else {
                                Utils.toast(quizName + " not available", mContext);
                            }

                        }

                    } else {
                        Utils.toast("Internet not available", mContext);
                    }

                } else {
                    Utils.toast("Please sign in into account", mContext);
                    Intent intent = new Intent(mContext, Login_Activity.class);
                    startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
        });

        // The sticky twin differs from the header button: it has no login check, clears refId
        // first, looks up every quiz of the mall with getQuiz instead of one by name, and sends no
        // SURVEYTYPE extra.
        takeQuizStickyBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                refId = "";
                if (quizName != null && !quizName.equalsIgnoreCase("")) {
                    refId = getNumberWithinParanthesis(quizName);
                } else if (pollName != null && !pollName.equalsIgnoreCase("")) {
                    refId = getNumberWithinParanthesis(pollName);
                }
                quizArray = mDaoImpl.getQuiz(Utils.getMallId(mContext));
                if (quizArray != null && quizArray.size() > 0) {
                    Intent intent = new Intent(mContext, QuizActivity.class);
                    intent.putExtra("QUIZ_REFID", refId);
                    if (quizName != null && !quizName.equalsIgnoreCase("")) {
                        intent.putExtra("QUIZ_NAME", removeBracket(quizName));
                    } else if (pollName != null && !pollName.equalsIgnoreCase("")) {
                        intent.putExtra("QUIZ_NAME", removeBracket(pollName));
                    }
                    intent.putExtra("FINAL_PRODUCT_ID", removeDot(mFinalJobId));
                    startActivity(intent);
                } else if (Utils.isNetworkAvailable(mContext)) {

                    if (enableSurveryBoolean) {
                        if (pollName != null && !pollName.equalsIgnoreCase("")) {
                            if (refId != null && !refId.equalsIgnoreCase("")) {
                                GetContent_AsyncTask granularSync = new GetContent_AsyncTask(mContext, 24, 24, "", refId, "AssesmentQuiz", "",
                                        ProdInfoViewFragment.this);
                                granularSync.execute();
                            } else {
                                Utils.toast(quizName + " not available", mContext);
                            }
                        } else if (quizName != null && !quizName.equalsIgnoreCase("")) {
                            if (refId != null && !refId.equalsIgnoreCase("")) {
                                GetContent_AsyncTask granularSync = new GetContent_AsyncTask(mContext, 23, 23, "", refId, "AssesmentQuiz", "",
                                        ProdInfoViewFragment.this);
                                granularSync.execute();
                            } else {
                                Utils.toast(quizName + " not available", mContext);
                            }
                        }
                    } else {
                        if (refId != null && !refId.equalsIgnoreCase("")) {
                            GetContent_AsyncTask granularSync = new GetContent_AsyncTask(mContext, 23, 23, "", refId, "AssesmentQuiz", "",
                                    ProdInfoViewFragment.this);
                            granularSync.execute();
                        } else {
                            Utils.toast(quizName + " not available", mContext);
                        }
                    }

                } else {
                    Utils.toast("Internet not available", mContext);
                }
            }
        });

        final Widgets serviceTypeWidget = Utils.isWidgetVisible("ActivityType On Product", mContext);
        // With "isCartVisible" set, the header cart buttons are always shown as plain cart
        // buttons. Otherwise a non-blank ServiceType (with the "ActivityType On Product" widget)
        // turns them into service links labelled with the type cut at its last "(", so "Repair(7)"
        // shows "Repair". manageCart later looks the service up by that label.
        if (mPreferences.getBoolean("isCartVisible", false)) {
            isServiceType = false;
            addCartBt.setVisibility(View.VISIBLE);
            addCartStickyBt.setVisibility(View.VISIBLE);
        } else {
            isServiceType = false;
            if (serviceTypeWidget != null) {
                String serviceType = (String) mFinalJobHashMap.get("ServiceType");

                if (serviceType != null && !serviceType.trim().isEmpty()) {
                    isServiceType = true;
                    addCartBt.setVisibility(View.VISIBLE);
                    addCartStickyBt.setVisibility(View.VISIBLE);

                    if (serviceType.contains("(")) {
                        serviceType = serviceType.substring(0, serviceType.lastIndexOf("("));
                    }

                    addCartBt.setText(serviceType);
                    addCartStickyBt.setText(serviceType);

                    addCartBt.setTextColor(getResources().getColor(android.R.color.black));
                    addCartStickyBt.setTextColor(getResources().getColor(android.R.color.black));

                }
            }

            // Without a service type or visible cart, the cart buttons are hidden and the review
            // button is centred alone.
            if (!isServiceType) {
                addCartBt.setVisibility(View.GONE);
                addCartStickyBt.setVisibility(View.GONE);

                linearReviewCart.setGravity(Gravity.CENTER_HORIZONTAL);
                writeRevBt.setMinimumHeight(42);
            }
        }
        if (Utils.isExAnalyticsEnabled(mContext)) {
            LoyalityAsyncTask loyalityAsyncTask = new LoyalityAsyncTask(mContext, "Products View", prodItemCode);
            loyalityAsyncTask.execute();
        }
        if (prodName != null && !prodName.equalsIgnoreCase("")) {

            prodNameText.setText("" + prodName);
            prodNameStickyText.setText("" + prodName);
        }
        // The stock line is built after removeDot, so "5.0" shows as "  (5 in stock)".
        if (prodStock != null && !prodStock.equalsIgnoreCase("")) {

            prodInStockText.setText("  " + "(" + removeDot(prodStock) + " in stock" + ")");
            prodInStockStickyText.setText("  " + "(" + removeDot(prodStock) + " in stock" + ")");
        }
        // Both description blocks stay hidden either way. A non-empty description instead becomes
        // the first row of the attribute list, under the heading "Description".
        if (prodDescription != null && !prodDescription.equalsIgnoreCase("")) {
            descriptionLinearLayout.setVisibility(View.GONE);

            descriptionStickyLinear.setVisibility(View.GONE);

            values.add(prodDescription);
            keys.add("Description");
            descTitleText.setText("Description");

            descStickyTitleText.setText("Description");

            descStickyDetailText.setText(Html.fromHtml("" + prodDescription));
            descDetailText.setText(Html.fromHtml("" + prodDescription));

        } else {
            descriptionLinearLayout.setVisibility(View.GONE);
            descriptionStickyLinear.setVisibility(View.GONE);
        }

        try {

            // Stock of zero or less is shown larger and in red. A null or non-integer stock throws
            // inside the try and leaves the text as it is.
            if (Integer.parseInt(removeDot(prodStock)) <= 0) {
                prodInStockText.setTextSize(20);
                prodInStockText.setTextColor(Color.RED);
            }
        } catch (Exception e) {

        }

        if (mFinalJobHashMap != null) {
            // Shown price is mrp minus DiscountAmount, with missing values treated as "0". For
            // example "1000.0" and "150" give 850.0, which getMRP turns into "850" before the
            // comma formatting. The undiscounted mrp is shown struck through, and a "0" percent
            // from getDiscPercent hides both extras.
            if (Utils.isNotNull((String) mFinalJobHashMap.get("MRP"))) {

                String cost = mrp;
                String discAmount = mDaoImpl.getParticularProductValue(mFinalJobId, "DiscountAmount");
                if (discAmount == null || discAmount.isEmpty()) {
                    discAmount = "0";
                }

                if (cost == null || cost.isEmpty()) {
                    cost = "0";
                }

                float costFloat = Float.parseFloat(cost);
                float disc = Float.parseFloat(discAmount);

                String costAfterDisc = String.valueOf(costFloat - disc);

                prodRateText.setText(getCurrencyValue() + Utils.getNumbersWithCommas(getMRP(costAfterDisc)));
                prodRateStickyText.setText(getCurrencyValue() + Utils.getNumbersWithCommas(getMRP(costAfterDisc)));
                actualPrice.setText(Utils.getString(mContext, R.string.Rs) + Utils.rupeeFormat(getMRP(Utils.getNumbersWithCommas(mrp))));
                actualPrice.setPaintFlags(actualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                prodRateText.setVisibility(View.VISIBLE);
                actualPrice.setVisibility(View.VISIBLE);
                String discPercent = Utils.getDiscPercent(cost, discAmount);

                if (discPercent != null) {
                    if (discPercent.equalsIgnoreCase("0")) {
                        actualPrice.setVisibility(View.GONE);
                        discountPercent.setVisibility(View.GONE);
                    } else {
                        discountPercent.setText(discPercent + "%");
                    }
                }

            } else {
                prodRateText.setText("");
                prodRateStickyText.setText("");
                actualPrice.setText("");
                prodRateText.setVisibility(View.GONE);
                actualPrice.setVisibility(View.GONE);
            }
        }
        if (mFinalJobHashMap != null) {
            // With no price, add-to-cart is hidden. A buy-online link relabels the order button;
            // otherwise the know-more button becomes "Get Quote" and the COD block is hidden.
            // onTouch follows the same split for the order button.
            if (!Utils.isNotNull(mrp)) {
                llAddToCart.setVisibility(View.GONE);
                if (Utils.isNotNull(buyOnlineLink)) {
                    placeOrderBtn.setText(getString(R.string.online_store));
                } else {
                    btnKnowMore.setText("Get Quote");
                    llOrderCOD.setVisibility(View.GONE);

                }
            }
            Iterator<String> empIdIterator = mFinalJobHashMap.keySet().iterator();
            while (empIdIterator.hasNext()) {
                String emp_id = empIdIterator.next();

                // Values like "Name(123)" are collected as "more from" suggestions
                if (!emp_id.equalsIgnoreCase("ServiceType") && !emp_id.equalsIgnoreCase("storeId") && !emp_id.equalsIgnoreCase("Description")
                        && !emp_id.equalsIgnoreCase("CreatedOn") && !emp_id.equalsIgnoreCase("UpdatedOn") && mFinalJobHashMap.get(emp_id) != null
                        && !mFinalJobHashMap.get(emp_id).equals("")) {
                    try {
                        String suggestionObj = (String) mFinalJobHashMap.get(emp_id);
                        if (suggestionObj.contains("(") && suggestionObj.contains(")") && hasNumber(suggestionObj)) {

                            moreSuggestionsMap.put(emp_id, suggestionObj);
                        }
                    } catch (Exception e) {
                    }

                }
                // Values shaped like "Name(123)" are skipped here because they already feed the
                // suggestion rows. Text containing both "<" and ">" is rendered as HTML.
                if (Utils.checkType(emp_id)) {
                    try {

                        String suggestionObj = (String) mFinalJobHashMap.get(emp_id);
                        if (suggestionObj != null && !suggestionObj.equals("")
                                && (!suggestionObj.contains("(") || !suggestionObj.contains(")") || !hasNumber(suggestionObj))) {

                            view = inflater.inflate(R.layout.info_item, null);
                            infoHeading_TextView = (TextView) view.findViewById(R.id.info_heading_text);
                            infoDetail_TextView = (TextView) view.findViewById(R.id.info_details_text);
                            infoHeading_TextView.setText(emp_id);
                            String jobValue = "" + mFinalJobHashMap.get(emp_id);
                            if (jobValue.contains("<") && jobValue.contains(">")) {
                                infoDetail_TextView.setText(Html.fromHtml(jobValue));
                            } else {
                                infoDetail_TextView.setText(jobValue);
                            }

                            setFontsForTextViews();

                            if (!emp_id.equals("Delivery Charges") && !emp_id.equals("DiscountAmount") && !emp_id.equals("Large_Image_Name") &&
                                    !emp_id.equals("Large_Image_URL") && !emp_id.equalsIgnoreCase("priority") && !emp_id.equalsIgnoreCase("fpId") &&
                                    !emp_id.equalsIgnoreCase("isAvailable") && !emp_id.equalsIgnoreCase("lastModifiedDate") && !emp_id
                                    .equalsIgnoreCase("ApplicationId") && !emp_id.equalsIgnoreCase("BuyOnlineLink") && !emp_id.equalsIgnoreCase(
                                    "Keywords")
                                            && !emp_id.equalsIgnoreCase("GPId")) {
                                // Key and value are appended together to keep the two lists
                                // index-aligned for ListAdapter.
                                values.add("" + mFinalJobHashMap.get(emp_id));
                                keys.add(emp_id);
                                prodDescHashMap.put(emp_id, values);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // An adapter is always set, with empty lists when no attribute qualified, so the
            // header still shows.
            if (keys != null && keys.size() > 0 && values != null && values.size() > 0) {
                listView.setVisibility(View.VISIBLE);

                ListAdapter listadapter = new ListAdapter(mContext, keys, values);
                listView.setAdapter(listadapter);
            } else {
                listView.setVisibility(View.VISIBLE);
                ListAdapter listadapter = new ListAdapter(mContext, new ArrayList<String>(), new ArrayList<String>());
                listView.setAdapter(listadapter);
            }

            // One "more from" row per suggestion is added to the layout, each filled by its own
            // GetSuggestedItems task. The layout is attached as a footer, at most once.
            if (moreSuggestionsMap.size() > 0) {
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);

                Iterator<String> mapIterator = moreSuggestionsMap.keySet().iterator();
                while (mapIterator.hasNext()) {
                    String key = mapIterator.next();

                    // The value is split at its last parentheses: "Brand X(12)" gives the heading
                    // text "Brand X" and the id "12" for the lookup.
                    String keyAfterModifiedStr = moreSuggestionsMap.get(key);
                    String str = null, str1 = null;

                    if (keyAfterModifiedStr.contains("(") && keyAfterModifiedStr.contains(")")) {
                        str = keyAfterModifiedStr.substring(0, keyAfterModifiedStr.lastIndexOf("("));

                        int atPos = keyAfterModifiedStr.lastIndexOf("(");
                        str1 = keyAfterModifiedStr.substring(atPos + 1, keyAfterModifiedStr.lastIndexOf(")"));

                    } else {
                        str = moreSuggestionsMap.get(key);
                    }
                    View suggestion = inflater.inflate(R.layout.featured_horzscroll, null);
                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    parms.setMargins(10, 4, 10, 4);
                    suggestion.setLayoutParams(parms);

                    TextView heading = (TextView) suggestion.findViewById(R.id.featuredHeading);
                    LinearLayout inner = (LinearLayout) suggestion.findViewById(R.id.featuredInnerLayout);
                    ProgressBar progress = (ProgressBar) suggestion.findViewById(R.id.featuredItemsPrgressBar);
                    View viewLine = (View) suggestion.findViewById(R.id.view_line);

                    Utils.setFont(heading, Utils.roboto, "TextView");

                    heading.setText("more from " + str);
                    layout.addView(suggestion);
                    // Each row gets its own task with its inner layout, its progress bar, the id
                    // from the parentheses and the attribute name as the property.
                    new GetSuggestedItems(inner, progress, str1, key).execute();
                }
                // The footer is added only once, so on a later call the new suggestion layout is
                // built but not attached.
                if (listView.getFooterViewsCount() <= 0) {
                    listView.addFooterView(layout);
                }
            }
        }

        // Check if already favourite or not and change image source accordingly
        if (prodItemCode != null) {
            // The heart state is read by the product id but written elsewhere by ItemCode, and the
            // same pair of calls is used in onClick.
            if (mDaoImpl.isFavourite(mFinalJobId, "TABLE_PRODUCTS")) {
                favouriteHeart.setImageResource(R.drawable.heart);
                favouriteStickyHeart.setImageResource(R.drawable.heart);
            } else {

                favouriteHeart.setImageResource(R.drawable.mt_heart);
                favouriteStickyHeart.setImageResource(R.drawable.mt_heart);
            }

            // Only for plain cart buttons: level 0 with white text marks "Added", and level 1 with
            // black text marks "Add to cart".
            if (!isServiceType) {
                if (mDaoImpl.isCart(prodItemCode)) {
                    addCartBt.setText("Added");
                    addCartBt.setTextColor(mContext.getResources().getColor(R.color.white_color));
                    addCartBt.getBackground().setLevel(0);

                    addCartStickyBt.setText("Added");
                    addCartStickyBt.setTextColor(mContext.getResources().getColor(R.color.white_color));
                    addCartStickyBt.getBackground().setLevel(0);

                } else {
                    addCartBt.setText("Add to cart");
                    addCartBt.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    addCartBt.getBackground().setLevel(1);

                    addCartStickyBt.setText("Add to cart");
                    addCartStickyBt.setTextColor(mContext.getResources().getColor(android.R.color.black));
                    addCartStickyBt.getBackground().setLevel(1);
                }
            }
        }

        // Opens the full-screen gallery with every image URL, but only when at least one exists.
        viewFlipper.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (imageUrl_ArrayList != null && imageUrl_ArrayList.size() > 0) {
                    Intent intent = new Intent(mContext, FullImageActivity.class);
                    intent.putStringArrayListExtra("image_list", imageUrl_ArrayList);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Returns true for any string containing a digit. The loop stops at the first non-digit after
     * a run of digits, but found is already true by then. So "abc" gives false and "(12)" gives
     * true.
     */
    public boolean hasNumber(String txtempText) {

        if (txtempText == null || txtempText.equalsIgnoreCase("")) {
            return false;
        }

        boolean found = false;

        for (char c : txtempText.toCharArray()) {
            if (Character.isDigit(c)) {

                found = true;
            } else if (found) {

                break;

            }
        }

        return found;

    }

    /**
     * Delete WebView databases and trim the cache.
     */
    @Override
    public void onDetach() {
        // Runs on every detach. Each database name is deleted separately, and any exception,
        // including one from trimCache, is ignored.
        super.onDetach();
        try {
            mContext.deleteDatabase("webview.db-shm");
            mContext.deleteDatabase("webview.db-wal");
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
            mContext.deleteDatabase("webviewCookiesChromiumPrivate.db");
            mContext.deleteDatabase("webviewCookiesChromium.db");

            trimCache(mContext);

        } catch (Exception e) {
        }

    }

    /**
     * Clears the app's cache directory.
     *
     * @param context
     */
    public void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);

            }

        } catch (Exception e) {
        }

    }

    /**
     * Deletes depth first: children go before their directory, and the first child that fails
     * stops the walk and returns false, leaving the rest. A plain file goes straight to delete().
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));

                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Cuts at the last dot, so "12.50" becomes "12" and "1.2.3" becomes "1.2". A null input
     * throws, which callers such as the stock check catch.
     */
    private String removeDot(String stockStr) {
        if (stockStr.contains(".")) {
            stockStr = stockStr.substring(0, stockStr.lastIndexOf("."));
        }
        return stockStr;
    }

    /**
     * Cuts at the last "(" without trimming, so "Quiz A (3)" becomes "Quiz A " with a trailing
     * space.
     */
    private String removeBracket(String str) {
        if (str.contains("(")) {
            str = str.substring(0, str.lastIndexOf("("));

        }
        return str;
    }

    /**
     * Returns the text inside the last "(...)" group. "Poll(5)" gives "5" and "A(1)B(2)" gives
     * "2". A name without parentheses is returned whole, and null or empty gives "".
     */
    private String getNumberWithinParanthesis(String str) {

        String refId = "";

        if (str != null && !str.equalsIgnoreCase("")) {
            refId = str;
            final Pattern pattern = Pattern.compile("\\(([^)]+)\\)");
            final Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                refId = matcher.group(1);

                Log.i("QUESTION REFID : ", "" + refId);

            }
        }
        return refId;
    }

    /**
     * Sets the list's height to hold every group and child unscrolled. Each row is measured with
     * unspecified specs after getting its fixed layout params. Dividers are added only between
     * groups: three groups with a 2 px divider add 4 px.
     */
    public void getListViewSize(ExpandableListView myListView) {
        ExpandableListAdapter myListAdapter = myListView.getExpandableListAdapter();
        if (myListAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int size = 0; size < myListAdapter.getGroupCount(); size++) {
            View groupItem = myListAdapter.getGroupView(size, false, null, myListView);
            groupItem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 48));
            groupItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            totalHeight += groupItem.getMeasuredHeight();

            for (int i = 0; i < myListAdapter.getChildrenCount(size); i++) {
                View listItem = myListAdapter.getChildView(size, i, false, null, myListView);
                listItem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1024));
                listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        int height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getGroupCount() - 1));
        params.height = height;
        myListView.setLayoutParams(params);
        Log.i("height of listItem:", String.valueOf(totalHeight));
    }

    private void setFontsForTextViews() {
        Utils.setFont(infoHeading_TextView, Utils.roboto_bold, "TextView");
        Utils.setFont(infoDetail_TextView, Utils.roboto, "TextView");

    }

    @SuppressLint("ClickableViewAccessibility")
    private void getAttachments() {

        // The main image comes first, then every attachment with a non-empty URL, in DAO order.
        imageUrl_ArrayList = null;
        imageUrl_ArrayList = new ArrayList<String>();

        prodAttachments = mDaoImpl.getAttachments("" + mFinalJobId);

        if (prodImageUrl != null && !prodImageUrl.equals("")) {
            imageUrl_ArrayList.add(prodImageUrl);
        }

        if (prodAttachments != null) {
            for (int i = 0; i < prodAttachments.size(); i++) {
                if (prodAttachments.get(i).URL != null && !prodAttachments.get(i).URL.equals("")) {
                    imageUrl_ArrayList.add(prodAttachments.get(i).URL);
                }

            }
        }

        // The flipper is cleared before refilling, and any failure while adding pages is ignored.
        if (viewFlipper != null)
            viewFlipper.removeAllViews();

        try {
            addImagesToViewFlipper();
        } catch (Exception e) {
        }

        // Automatic flipping runs only with two or more images; a single image stays still.
        if (imageUrl_ArrayList.size() > 1) {
            viewFlipper.startFlipping();
        } else {
            viewFlipper.stopFlipping();
        }

        viewFlipper.setOnTouchListener(this);

    }

    @SuppressLint("InflateParams")
    public void addImagesToViewFlipper() {

        if (imageUrl_ArrayList != null) {
            if (imageUrl_ArrayList.size() > 0) {
                for (int i = 0; i < imageUrl_ArrayList.size(); i++) {

                    // Each page is sized to the full screen width and 35% of the screen height, so
                    // a 1080 by 1920 screen gives 1080 by 672.
                    View convertView = inflater.inflate(R.layout.prod_info_imageview, null);
                    ImageView image = (ImageView) convertView.findViewById(R.id.prodImage);
                    ImageView img_play = (ImageView) convertView.findViewById(R.id.playVideoImage);
                    if (hasYouTubeURL) {
                        img_play.setVisibility(View.VISIBLE);
                    }
                    img_play.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Intent intent_video = new Intent(mContext, VideoActivity.class);

                            intent_video.putExtra("Video_Path", youtubeURL);
                            mContext.startActivity(intent_video);
                        }
                    });

                    image.setTag(imageUrl_ArrayList.get(i));
                    image.setScaleType(ScaleType.FIT_XY);
                    LayoutParams params = new LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels, (int) ((float) mContext.getResources()
                            .getDisplayMetrics().heightPixels * 0.35));
                    params.setMargins(5, 0, 0, 0);
                    image.setLayoutParams(params);

                    Utils.loadImage(image, imageUrl_ArrayList.get(i), mContext);
                    viewFlipper.addView(convertView);
                }
            } else {

                // With no images, a placeholder is shown only when the string resource reads
                // "true"; otherwise the flipper is hidden.
                if (mContext.getResources().getString(R.string.default_image_in_products).equalsIgnoreCase("true")) {
                    ImageView defaultImage = new ImageView(mContext);
                    defaultImage.setBackgroundResource(R.drawable.no_image_available);

                    defaultImage.setScaleType(ScaleType.FIT_XY);
                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
                            (int) ((float) mContext.getResources().getDisplayMetrics().heightPixels * 0.35));
                    parms.setMargins(5, 5, 5, 5);
                    defaultImage.setLayoutParams(parms);

                    viewFlipper.setVisibility(View.VISIBLE);
                    viewFlipper.addView(defaultImage);
                } else {
                    viewFlipper.setVisibility(View.GONE);
                }

            }
        }
    }

    String getCurrencyValue() {
        // Uses the mall's currency when it has a currencyType, and the Rs string otherwise.
        if (particularMall != null && particularMall.currencyType != null) {

            return "" + Utils.getCurrency(particularMall.currencyType);
        } else {

            return Utils.getString(mContext, R.string.Rs);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Intent intent;
        // Only ACTION_DOWN triggers an action, so each press acts once. The method returns false
        // and leaves the rest of the gesture to the view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {

                case R.id.favourite_heart:
                case R.id.favourite_stickyheart:

                    if (!mDaoImpl.isFavourite(mFinalJobId, "TABLE_PRODUCTS")) {

                        favouriteHeart.setImageResource(R.drawable.heart);
                        favouriteStickyHeart.setImageResource(R.drawable.heart);
                        mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "favourite", "ItemCode", prodItemCode);
                        if (Utils.isNetworkAvailable(mContext)) {
                            LoyalityAsyncTask loyalityAsyncTask = new LoyalityAsyncTask(mContext, "Products Favorite", prodItemCode);
                            loyalityAsyncTask.execute();
                        }
                    } else {
                        favouriteHeart.setImageResource(R.drawable.mt_heart);
                        favouriteStickyHeart.setImageResource(R.drawable.mt_heart);
                        mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "unFavourite", "ItemCode", prodItemCode);
                    }
                    break;

                case R.id.prodescwrite_stickyreview:
                case R.id.pro_desc_write_review:
                    intent = new Intent(mContext, WriteReview.class);
                    intent.putExtra("id", mFinalJobId);
                    intent.putExtra("review_Type", "finalProducts");
                    startActivity(intent);
                    break;

                case R.id.prodescaddstickytocart:
                case R.id.pro_desc_add_tocart:
                    manageCart("");
                    break;

                case R.id.place_order_bt:
                case R.id.llOrderCOD:
                    // With a price, the product goes through manageCart in "placeorder" mode,
                    // which always ends in the cart screen. Without a price, a buy-online link
                    // opens in the web view. Failing that, a logged-in user gets the GET_QUOTE
                    // dialog.
                    if (Utils.isNotNull(mrp)) {
                        manageCart("placeorder");
                    } else {
                        if (Utils.isNotNull(buyOnlineLink)) {
                            Intent i = new Intent(mContext, WebViewActivityNowFloats.class);
                            i.putExtra("URL", buyOnlineLink);
                            i.putExtra("SCR_NAME", prodName);
                            mContext.startActivity(i);
                        } else if (mPreferences.getBoolean("LOGGED_IN", false)) {
                            Intent contactIntent = new Intent(mContext, DialogInfoActivity.class);
                            contactIntent.putExtra("SERVICE_TYPE", "GET_QUOTE");
                            contactIntent.putExtra("PRODUCT_NAME", prodName);
                            startActivity(contactIntent);

                        } else {

                            Utils.toast("Please login", mContext);

                        }
                    }

                    break;
                case R.id.add_to_cart_bt:
                case R.id.llAddToCart:
                    // Passes the cartImage field, which addItemstoView last set to the newest
                    // suggestion row's icon; changeProdCart does not use its image argument.
                    changeProdCart(cartImage, prodItemCode);
                    break;

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Toggles the cart flag and quantity in the products table, and only the header button's look
     * changes here. onScroll refreshes the sticky twin when it next shows. With caller
     * "placeorder" an item already in the cart is never removed; the cart screen opens instead.
     */
    public void manageCart(String caller) {
        if (!isServiceType) {

            if (!mDaoImpl.isCart(prodItemCode)) {
                cartCount.changeCartCount(1);
                addCartBt.setText("Added");

                addCartBt.getBackground().setLevel(0);

                addCartBt.setTextColor(mContext.getResources().getColor(R.color.white_color));

                mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "cart", "ItemCode", prodItemCode);
                mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "1", "ItemCode", prodItemCode);

                Utils.toast("Product added to cart", mContext);

                final HashMap<String, String> mEventValue = new HashMap<String, String>();
                mEventValue.put("PRODUCT_NAME", prodName);
                Analytics.getInstance(mContext).eventCreate("Orders", mEventValue);

                if (Utils.isNetworkAvailable(mContext)) {
                    LoyalityAsyncTask loyalityAsyncTask = new LoyalityAsyncTask(mContext, "Products Cart", prodItemCode);
                    loyalityAsyncTask.execute();
                }

                Intent intent = new Intent(mContext, CartActivity.class);
                this.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.cartin, R.anim.cart_out);
            } else {
                if (caller.equals("placeorder")) {
                    Utils.toast("Product already in cart", mContext);
                    Intent intent = new Intent(mContext, CartActivity.class);
                    this.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.cartin, R.anim.cart_out);
                } else {
                    cartCount.changeCartCount(-1);
                    addCartBt.setText("Add to cart");
                    addCartBt.setTextColor(getResources().getColor(android.R.color.black));
                    addCartBt.getBackground().setLevel(1);

                    mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "unCart", "ItemCode", prodItemCode);
                    mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "0", "ItemCode", prodItemCode);
                }
            }
        } else {
            // For service types the button's own label is the lookup key. A known service opens
            // its page; otherwise, when online, the featured-items request is started with that
            // label.
            ServiceType.ServiceJobs particularServiceJob = mDaoImpl.getServiceJob(addCartBt.getText().toString());
            if (particularServiceJob != null) {
                Intent intent = new Intent(mContext, DescriptionTabsPage.class);
                intent.putExtra("SERVICE", particularServiceJob);
                mContext.startActivity(intent);
            } else if (Utils.isNetworkAvailable(mContext)) {
                FeaturedItems features = new FeaturedItems(mContext);
                FeaturedItems.GetFeatureds getFeatures = features.new GetFeatureds(mContext, true, addCartBt.getText().toString());
                getFeatures.execute();
            }
        }
    }

    /**
     * Drops the fraction when it parses to zero: "850.0" gives "850", "850.50" stays as is, and a
     * non-numeric fraction such as "12.ab" also gives "12". A value without a dot is returned
     * unchanged.
     */
    private String getMRP(String mrp) {
        String finalMrp;
        if (mrp != null && mrp.contains(".")) {
            String ext = mrp.substring(mrp.lastIndexOf(".") + 1, mrp.length());
            int extInt = 0;
            try {
                extInt = Integer.parseInt(ext);
            } catch (Exception e) {
            }
            if (extInt != 0) {
                finalMrp = mrp;
            } else {
                finalMrp = mrp.substring(0, mrp.lastIndexOf("."));
            }
        } else {
            finalMrp = mrp;
        }
        return finalMrp;
    }

    /**
     * Shows one row per heading in arrayHeading, paired by index with arrayDescription. Both lists
     * are the fragment's own keys and values, so they must stay the same length.
     */
    public class ListAdapter extends BaseAdapter {
        Context mContext;
        ArrayList<String> arrayHeading;
        ArrayList<String> arrayDescription;

        public ListAdapter(Context mContext, ArrayList<String> arrayHeading, ArrayList<String> arrayDescription) {

            this.mContext = mContext;
            this.arrayHeading = arrayHeading;
            this.arrayDescription = arrayDescription;

            try {
                Collections.synchronizedList(arrayHeading);
                Collections.synchronizedList(arrayDescription);
            } catch (Exception e) {

            }
        }

        @Override
        public int getCount() {

            // Counts headings; a failure reading the size gives 0 rows.
            int size = 0;
            try

            {
                size = arrayHeading.size();
            } catch (Exception e) {
            }

            return size;
        }

        @Override
        public Object getItem(int position) {

            return arrayHeading.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "DefaultLocale"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {

                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                viewHolder = new ViewHolder();
                convertView = vi.inflate(R.layout.review_list_item, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.review_user_image);
                viewHolder.image.setVisibility(View.GONE);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Row views are looked up again on every call. DiscountAmount and Delivery Charges
            // rows skip the binding, so a recycled row keeps its previous text. "ShipmentDuration"
            // gets " Days" added, so "5" shows "5 Days".
            String childJobHashMap = arrayDescription.get(position);

            TextView nameTextView = (TextView) convertView.findViewById(R.id.review_name_text);

            TextView descTextView = (TextView) convertView.findViewById(R.id.review_desc);

            Utils.setFont(nameTextView, Utils.roboto, "TextView");
            Utils.setFont(descTextView, Utils.roboto, "TextView");

            WebView prodListWebItem = (WebView) convertView.findViewById(R.id.prodListWebItem);

            // Discount and delivery rows are left as they are
            if (!arrayHeading.get(position).equalsIgnoreCase("DiscountAmount")
                    && !arrayHeading.get(position).equalsIgnoreCase("Delivery Charges")) {
                if (arrayHeading != null && arrayHeading.size() > 0) {
                    nameTextView.setText("" + arrayHeading.get(position));
                }

                if (arrayHeading.get(position).equalsIgnoreCase("ShipmentDuration")) {
                    childJobHashMap = childJobHashMap + " Days";
                }

                descTextView.setText(Html.fromHtml(childJobHashMap));
                descTextView.setVisibility(View.VISIBLE);
                prodListWebItem.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView image;
        }
    }

    /**
     * Fills one "more from" row. The DAO is tried first; if it has nothing and the network is up,
     * the server is asked and each result is stored locally. The layout is then filled on the UI
     * thread.
     */
    public class GetSuggestedItems extends AsyncTask<Void, Void, Void> {
        LinearLayout layout;
        ArrayList<String> jsons = new ArrayList<String>();
        private ProgressBar progressBar;
        private String suggestedId, suggestedProperty;

        public GetSuggestedItems(LinearLayout layout, ProgressBar progressBar, String id, String property) {
            this.layout = layout;
            this.progressBar = progressBar;
            this.suggestedId = id;
            this.suggestedProperty = property;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread and reads mFinalJobHashMap and prodItemCode from the
            // fragment, so those must not change while it runs.
            jsons = mDaoImpl.getSuggestedProducts("" + mFinalJobHashMap.get("jobTypeName"), prodItemCode, suggestedProperty, suggestedId);
            if (jsons == null || jsons.size() <= 0) {
                jsons = new ArrayList<String>();
                if (Utils.isNetworkAvailable(mContext)) {
                    Products allJobsResponse = (Products) MainManager.getInstance().makeRequest(mContext,
                            OnGoConstants.getSuggestedProducts(mContext, Utils.getMallId(mContext), "" + mFinalJobHashMap.get("jobTypeName"), suggestedProperty, suggestedId), 12);

                    if (allJobsResponse != null && allJobsResponse.jobs != null) {

                        for (int i = 0; i < allJobsResponse.jobs.size(); i++) {

                            // The product being shown is left out of its own suggestions. Each
                            // kept job is cached with addProducts and handed on as JSON.
                            if (!allJobsResponse.jobs.get(i).get("ItemCode").equals(prodItemCode)) {
                                mDaoImpl.addProducts(allJobsResponse.jobs.get(i));
                                jsons.add(gson.toJson(allJobsResponse.jobs.get(i)));
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (jsons != null && jsons.size() > 0)
                addItemstoView(jsons, layout);
            else {
                // With no results, the view two levels above the inner layout is hidden, as
                // featured_horzscroll nests it, so an empty row shows no heading.
                View view = (View) layout.getParent();
                LinearLayout parent = (LinearLayout) view.getParent();

                parent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView absListView, final int i) {
    }

    /**
     * Only the header's position matters, so the bar is handled only while the header is item 0.
     * If the first child is not the header it has been recycled, so the bar sticks. Otherwise it
     * sticks once the header's bottom strip rises within 12 px of the top. With a 900 px header
     * and 200 px tabs, that happens when top drops below -688.
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

        // If the first visible item is 0.
        // (so the header is the first visible item)
        if (visibleItemCount != 0 && firstVisibleItem == 0) {

            // Init the sticked bool.
            boolean sticked = false;

            // If the first header view is not the given header view.
            if (view.getChildAt(0) != mHeader) {

                // Sticked is true.
                sticked = true;
            } else {

                // Get the header view top position.
                final int top = mHeader.getTop();

                // Get the tabs height.
                final int tabsHeight = mLinearLayout.getMeasuredHeight();

                // Get the header view height.
                final int headerViewHeight = mHeader.getMeasuredHeight();

                // Get the top position for the sticky tabs.
                final int stickyTabsTop = headerViewHeight - tabsHeight;

                // If the sticky tabs top position must be visible.
                if (top + stickyTabsTop < 12) {

                    // Sticked is true.
                    sticked = true;
                }

            }

            // If sticked bool.
            if (sticked) {

                // If not already sticked.
                if (!mIsSticked) {

                    // Sticked is now true.
                    mIsSticked = true;

                    // If android version >= 4.0
                    if (Build.VERSION.SDK_INT >= 14) {

                        // Copy the scroll Y position for the tabs.
                        mStickyTabs.setScrollY(mLinearLayout.getScrollY());
                    }

                    // The sticky cart button follows the same visibility rules that loadContent
                    // applies to the header button.
                    if (mPreferences.getBoolean("isCartVisible", false)) {
                        addCartStickyBt.setVisibility(View.VISIBLE);
                    } else if (!isServiceType) {
                        addCartStickyBt.setVisibility(View.GONE);
                        linearStickyreviewcart.setGravity(Gravity.CENTER_HORIZONTAL);
                        writeRevStickyBt.setMinimumHeight(42);
                    } else {
                        addCartStickyBt.setVisibility(View.VISIBLE);
                    }

                    // Refreshed here because manageCart updates only the header button, so the
                    // sticky twin catches up each time it appears.
                    if (!isServiceType) {
                        if (mDaoImpl.isCart(prodItemCode)) {
                            addCartStickyBt.setText("Added");
                            addCartStickyBt.setTextColor(mContext.getResources().getColor(R.color.white_color));
                            addCartStickyBt.getBackground().setLevel(0);

                        } else {
                            addCartStickyBt.setText("Add to cart");
                            addCartStickyBt.setTextColor(mContext.getResources().getColor(android.R.color.black));
                            addCartStickyBt.getBackground().setLevel(1);
                        }

                    }

                    mStickyTabs.setVisibility(View.VISIBLE);

                }
            } else {

                // The tabs are not sticked; if they were before, unstick them.
                if (mIsSticked) {

                    // Now it is not sticked.
                    mIsSticked = false;

                    if (Build.VERSION.SDK_INT >= 14) {

                        // Copy the scroll Y position for the tabs.
                        mLinearLayout.setScrollY(mStickyTabs.getScrollY());
                    }

                    // INVISIBLE, not GONE, so the bar keeps its layout space while hidden.
                    mStickyTabs.setVisibility(View.INVISIBLE);

                }
            }
            // The first child's top, zero or negative as the list scrolls, is passed to the
            // flipper on every scroll event while the header is first.
            viewFlipper.setCurrentTranslation(listView.getChildAt(0).getTop());
        }
    }

    /**
     * Builds the share subject from the stored user name when logged in, or from the mall name
     * otherwise. Then it offers every activity that accepts ACTION_SEND text, except the package
     * "com.facebook.katana". If the user is logged in but the stored name is empty, the mall name
     * is used as for a guest.
     */
    private void shareExploreRetailProduct(final String prodName, final String prodURL, final String prodDesc, final String itemcode) {

        // sharedText is set in both branches: with a login and a stored name, and otherwise from
        // the mall name.
        String userName = mPreferences.getString("USER_NAME", "");
        if (mPreferences.getBoolean("LOGGED_IN", false) && !userName.equals("")) {
            if (!userName.equals("") && !userName.equalsIgnoreCase("")) {
                sharedText = "Your contact " + userName + " shared " + prodName + " of " + Utils.getMallName(mContext) + " with you ";
            }
        } else {
            sharedText = Utils.getMallName(mContext) + " shared " + prodName + " with you ";
        }

        if (Utils.isNetworkAvailable(mContext)) {
            Intent shareInt = new Intent(android.content.Intent.ACTION_SEND);
            shareInt.setType("text/plain");

            // Every activity that accepts plain-text sends is listed; the dialog shows them
            // through ShareAdapter minus the one excluded package.
            final List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(shareInt, 0);

            final Dialog dialog = new Dialog(mContext);
            dialog.setTitle("Share Via");
            dialog.setContentView(R.layout.sharinglist);
            dialog.show();

            ListView shareListView = (ListView) dialog.findViewById(R.id.sharingList);

            if (list.toArray() != null) {
                ArrayList<ResolveInfo> tempList = new ArrayList<ResolveInfo>();
                for (int i = 0; i < list.size(); i++) {
                    if ((list.get(i).activityInfo.packageName != null) && !(list.get(i).activityInfo.packageName
                            .equalsIgnoreCase("com.facebook.katana"))) {

                        tempList.add(list.get(i));

                    }
                }
                shareAdapter = new ShareAdapter(mContext, tempList);
                shareListView.setAdapter(shareAdapter);
            }
            shareListView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

                    // The chosen app gets an explicit intent whose text is name, description and
                    // URL on separate lines. When the app maps to a share widget name and the
                    // network is up, two loyalty events are sent: the widget's own and "Products
                    // Share".
                    ResolveInfo info = (ResolveInfo) shareAdapter.getItem(position);
                    Intent waIntent = new Intent(android.content.Intent.ACTION_SEND);
                    waIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    waIntent.setType("text/plain");
                    waIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharedText);
                    waIntent.putExtra(android.content.Intent.EXTRA_TEXT, prodName + "\n" + prodDesc + "\n" + prodURL);

                    if (Utils.getShareWidgetName(info.activityInfo.packageName) != null && Utils.isNetworkAvailable(mContext)) {
                        LoyalityAsyncTask loyalityAsyncTask = new LoyalityAsyncTask(mContext, Utils.getShareWidgetName(info.activityInfo.packageName), itemcode);
                        loyalityAsyncTask.execute();

                        loyalityAsyncTask = new LoyalityAsyncTask(mContext, "Products Share", itemcode);
                        loyalityAsyncTask.execute();
                    }

                    ((Activity) mContext).startActivity(waIntent);
                    dialog.dismiss();
                    Utils.hideSoftKeyboard(mContext);

                }
            });
        } else {
            Utils.toast("Internet not avaialble", mContext);
        }
    }

    /**
     * The first string is checked as the favourite key; addItemstoView passes the product id
     * there. The second, the ItemCode, is the key written by updateTable. A favourite tap while
     * online also sends a loyalty event.
     */
    public void favouriteExploreRetailProduct(ImageView favouriteImage, String itemCode, String prodItemCode) {
        if (!mDaoImpl.isFavourite(itemCode, "TABLE_PRODUCTS")) {
            favouriteImage.setImageResource(R.drawable.heart);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "favourite", "ItemCode", prodItemCode);
            if (Utils.isNetworkAvailable(mContext)) {
                LoyalityAsyncTask loyalityAsyncTask = new LoyalityAsyncTask(mContext, "Products Favorite", prodItemCode);
                loyalityAsyncTask.execute();
            }
        } else {
            favouriteImage.setImageResource(R.drawable.mt_heart);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "unFavourite", "ItemCode", prodItemCode);
        }
    }

    /**
     * Shows the green cart icon when the item is in the cart; a null code leaves the image as it
     * is.
     */
    private void setProductCart(ImageView cartImg, String prodItemCode) {
        if (prodItemCode != null) {
            if (mDaoImpl.isCart(prodItemCode)) {
                cartImg.setImageResource(R.drawable.ic_action_cart_green);
            } else {
                cartImg.setImageResource(R.drawable.ic_action_cart);
            }
        }
    }

    /**
     * Toggles the cart flag with quantity 1 or 0 and moves the host's count by one. It always
     * relabels this page's addToCart button, even when tapped from a suggestion row.
     */
    private void changeProdCart(ImageView cartImg, String prodItemCode) {
        if (!mDaoImpl.isCart(prodItemCode)) {
            cartCount.changeCartCount(1);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "cart", "ItemCode", prodItemCode);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "1", "ItemCode", prodItemCode);

            Utils.toast("Product added to cart", mContext);
            addToCart.setText("ADDED TO CART");

        } else {

            addToCart.setText("ADD TO CART");
            cartCount.changeCartCount(-1);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "unCart", "ItemCode", prodItemCode);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "0", "ItemCode", prodItemCode);

        }
    }

    @SuppressLint("InflateParams")
    public void addItemstoView(ArrayList<String> jsons, LinearLayout layout) {
        // Builds one row per JSON product. Each listener captures its own json string, so later
        // rows do not change earlier ones. The cartImage field is overwritten on every pass and
        // ends up pointing at the last row's icon.
        for (int i = 0; i < jsons.size(); i++) {
            final String json = jsons.get(i);
            String featureName = mDaoImpl.getName("Name", json);
            String featureImg = mDaoImpl.getName("Large_Image_URL", json);
            if (featureImg == null || featureImg.isEmpty()) {
                featureImg = mDaoImpl.getName("Image_URL", json);
            }
            String featureDiscount = mDaoImpl.getName("MRP", json);
            // removeDot cuts the price at its last dot before formatting, and both price texts
            // below show this same value.
            featureDiscount = removeDot(featureDiscount);

            View child = inflater.inflate(R.layout.featured_child_item, null);

            ImageView imageView = (ImageView) child.findViewById(R.id.featuredItemImage);

            TextView name = (TextView) child.findViewById(R.id.featuredItemName);
            TextView discountAmount = (TextView) child.findViewById(R.id.featuredItemCost);
            TextView actualAmount = (TextView) child.findViewById(R.id.featuredItemActualCost);
            Button featuredAddtoCart = (Button) child.findViewById(R.id.featuredAddtoCart);

            ImageView favouriteImage = (ImageView) child.findViewById(R.id.favourite_heart_retail);
            ImageView shareImage = (ImageView) child.findViewById(R.id.share_retail);
            cartImage = (ImageView) child.findViewById(R.id.cart_retail);

            shareImage.setVisibility(View.VISIBLE);
            favouriteImage.setVisibility(View.VISIBLE);
            cartImage.setVisibility(View.VISIBLE);
            featuredAddtoCart.setVisibility(View.GONE);

            Utils.setFont(name, Utils.roboto, "TextView");
            Utils.setFont(discountAmount, Utils.roboto, "TextView");
            Utils.setFont(actualAmount, Utils.roboto, "TextView");
            Utils.setFont(featuredAddtoCart, Utils.roboto, "Button");
            if (featureDiscount.isEmpty()) {
                discountAmount.setVisibility(View.GONE);
                actualAmount.setVisibility(View.GONE);
            } else {
                discountAmount.setVisibility(View.VISIBLE);
                actualAmount.setVisibility(View.VISIBLE);
            }
            discountAmount.setText(Utils.getString(mContext, R.string.Rs) + Utils.rupeeFormat(featureDiscount));
            actualAmount.setText(Utils.getString(mContext, R.string.Rs) + Utils.rupeeFormat(featureDiscount));
            actualAmount.setPaintFlags(actualAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            final String finalProdJobid = "" + mDaoImpl.getName("id", json);

            if (mDaoImpl.isFavourite(finalProdJobid, "TABLE_PRODUCTS")) {
                favouriteImage.setImageResource(R.drawable.heart);
            } else {

                favouriteImage.setImageResource(R.drawable.mt_heart);
            }
            shareImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    String prodName = mDaoImpl.getName("Name", json);
                    String prodURL = mDaoImpl.getName("publicURL", json);
                    String prodDesc = mDaoImpl.getName("Description", json);
                    String itemCode = mDaoImpl.getName("ItemCode", json);
                    // Spaces in the public URL become %20 before sharing.
                    if (prodURL != null && prodURL.contains(" ")) {
                        prodURL = prodURL.replace(" ", "%20");
                    }
                    shareExploreRetailProduct(prodName, prodURL, prodDesc, itemCode);
                }
            });

            favouriteImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    String prodItemCode = mDaoImpl.getName("ItemCode", json);
                    favouriteExploreRetailProduct((ImageView) view, finalProdJobid, prodItemCode);

                }
            });

            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Opens the suggested product's page, then finishAffinity closes this activity
                    // and those below it in the task, leaving the new page on top.
                    String finalProdid = "" + mDaoImpl.getName("id", json);

                    Intent intent = new Intent(mContext, DescriptionTabsPage.class);
                    intent.putExtra("PRODUCTID", "" + finalProdid);
                    intent.putExtra("PRODUCTTYPE", mDaoImpl.getName("jobTypeName", json));

                    mContext.startActivity(intent);
                    getActivity().finishAffinity();
                }
            });

            setProductCart(cartImage, mDaoImpl.getName("ItemCode", json));
            // The suggestion's cart icon follows the same "isCartVisible" preference as the main
            // cart buttons.
            if (mPreferences.getBoolean("isCartVisible", false)) {
                cartImage.setVisibility(View.VISIBLE);
            } else {
                cartImage.setVisibility(View.GONE);
            }
            cartImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String prodItemCode = mDaoImpl.getName("ItemCode", json);
                    changeProdCart((ImageView) v, prodItemCode);

                }
            });

            if (featureImg != null) {
                Utils.loadImage(imageView, featureImg, mContext);
            }

            name.setText(featureName);
            layout.addView(child);
        }
    }

    @Override
    public void toggleScreen(String refID, String refName, String type) {

    }

    @Override
    public void toggleScreen(String selectedCategory, String type) {

    }

    /**
     * Repeats the local quiz or poll lookup by name and opens QuizActivity only when rows now
     * exist. It reuses the refId left by the last quiz click; with no rows it does nothing.
     */
    @Override
    public void toggleScreen() {

        if (quizName != null && !quizName.equalsIgnoreCase("")) {
            quizArray = mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext), "Quiz", removeBracket(quizName));
        } else if (pollName != null && !pollName.equalsIgnoreCase("")) {
            quizArray = mDaoImpl.getQuizWithSurveyType(Utils.getMallId(mContext), "Poll", removeBracket(pollName));
        }
        if (quizArray != null && quizArray.size() > 0) {
            Intent intent = new Intent(mContext, QuizActivity.class);
            intent.putExtra("QUIZ_REFID", refId);

            if (quizName != null && !quizName.equalsIgnoreCase("")) {
                intent.putExtra("QUIZ_NAME", removeBracket(quizName));
                intent.putExtra("SURVEYTYPE", "Quiz");
            } else if (pollName != null && !pollName.equalsIgnoreCase("")) {
                intent.putExtra("QUIZ_NAME", removeBracket(pollName));
                intent.putExtra("SURVEYTYPE", "Poll");
            }
            intent.putExtra("FINAL_PRODUCT_ID", removeDot(mFinalJobId));
            startActivity(intent);
        }

    }

    @Override
    public void toggleRightSlideMenu(boolean topicSelected, String screenName) {

    }

    @Override
    public void toggleSpinnerLayout(String street) {
    }

    @Override
    public void onClick(View v) {
        // Flips the favourite state for both hearts together. The state is read by mFinalJobId and
        // written by prodItemCode, and an online favourite sends a loyalty event.
        switch (v.getId()) {
            case R.id.favourite_heart:
            case R.id.favourite_stickyheart:
                if (!mDaoImpl.isFavourite(mFinalJobId, "TABLE_PRODUCTS")) {
                    favouriteHeart.setImageResource(R.drawable.heart);
                    favouriteStickyHeart.setImageResource(R.drawable.heart);
                    mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "favourite", "ItemCode", prodItemCode);
                    if (Utils.isNetworkAvailable(mContext)) {
                        LoyalityAsyncTask loyalityAsyncTask = new LoyalityAsyncTask(mContext, "Products Favorite", prodItemCode);
                        loyalityAsyncTask.execute();
                    }
                } else {
                    favouriteHeart.setImageResource(R.drawable.mt_heart);
                    favouriteStickyHeart.setImageResource(R.drawable.mt_heart);
                    mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "unFavourite", "ItemCode", prodItemCode);
                }
                break;
            default:
                break;
        }

    }

}
