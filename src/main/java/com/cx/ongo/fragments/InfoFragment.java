/*
 * Builds a mall's home screen. It picks the nearest locally stored store, fills a product pager
 * and flipper from the first category, shows contact buttons and featured sections, and appends
 * custom HTML cards that are loaded in the background. onCreateView must run its loaders in order:
 * getStores parses the stores, getShortestDisanceStore sorts them and may save STOREID,
 * getProdForFlipper reads STOREID, and getAttachments builds the images. loadContent then reads
 * STOREID back and rebuilds contentLayout through togglePlaces, setInfo, addFeaturedItems and
 * GetCustomHtmlAsyncTask. The search box swaps the pager and featured content for a filtered
 * product grid, and pull to refresh re-fetches content through refresh callbacks.
 */
package com.cx.ongo.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cx.ongo.CartActivity;
import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.KeysSlideActivity;
import com.cx.ongo.MapViewActivity;
import com.cx.ongo.PlacesActivity;
import com.cx.ongo.SocialMobileActivity;
import com.cx.ongo.adapters.GridAdapter;
import com.cx.ongo.adapters.ProdFlipperPagerAdapter;
import com.cx.ongo.adapters.prod_viewpagerAdapter;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.asynctasks.MapImageAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.StoreCategories;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.CustomViewFlipper;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.SendSms;
import com.cx.ongo.utils.StaggeredGridView;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class InfoFragment extends Fragment implements OnClickListener,
		OnRefreshListener, RefreshCompletedListener, MapImageAsyncTask.MapImageCallback,SearchView.OnQueryTextListener,GridAdapter.OnItemClick {

	private TextView infoDetailTextView, placesSpinnerTextview,
			infoHeadingTextView;
	private View view;
	private LinearLayout contentLayout;
	private OnGoDaoImpl mDaoImpl;
	private String storeId;
	/**
	 * The selected store's record, parsed from its JSON by setInfo; its "Contact Number" value is
	 * what the call and SMS buttons use.
	 */
	private HashMap<String, Object> storeHashMap;
	private Gson gson;
	private ImageView infoStoreImg;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Every store of the mall as a map parsed by Gson. After getShortestDisanceStore it is sorted
	 * nearest first, so index 0 is the nearest store. Numeric ids come out of an untyped Gson map
	 * as Double, which is why they are cast that way elsewhere.
	 */
	private ArrayList<HashMap<String, Object>> mStoresArrayList;
	/**
	 * Raw store JSON strings from the DAO; togglePlaces only writes store coordinates when this is
	 * non-null.
	 */
	private ArrayList<String> stores;
	private Mall.MallJob mallInfo;
	private ImageLoader mImageLoader;
	/**
	 * Widget configuration for the mall; Utils.isWidgetVisible looks widgets up by name, and the
	 * code treats a null result as "do not show this feature".
	 */
	private ArrayList<Widgets> mWidgets;
	private SharedPreferences mPreferences;
	private prod_viewpagerAdapter prodPagerAdapter;
	private ProgressBar mapProgressBar;
	private ImageView infoCallUsimg, infoSMSUSimg, infoFBimg, infoTwitterimg;
	/**
	 * Looked up once in onCreateView; each null check on these decides whether the matching
	 * section, label or refresh cleanup happens.
	 */
	public Widgets storeNameWidget, hoursOfOperationWidget,
			featuredProductsWidget, featuredOffersWidget,
			featuredServicesWidget;
	/**
	 * Maps for up to four products of the first category, built by getProdForFlipper. They feed
	 * the pager, the child fragments and the custom flipper, and stay null when that category has
	 * no products.
	 */
	private ArrayList<HashMap<String, String>> flipperProdDetails;
	private ImageView favorite;
	private TextView infoCallText, infoSmsText, infoFBText, infoTwitterText;
	
	/**
	 * Current position read from the "latitude" and "longitude" preferences; DistanceComparator
	 * measures every store against it.
	 */
	private double presentLat;
	private double presentLong;
	private boolean firstTime;
	private String hashMapString;
	/**
	 * Gson runtime types; attachemntsType is the untyped HashMap<String, Object> type used to
	 * parse a store record in setInfo.
	 */
	private Type hrsOfOperationType, attachemntsType;
	private TextView storeCategoryTextView;
	private LinearLayout spinnerLayout;
	/**
	 * Image URLs gathered by getAttachments: each store's own image followed by banner or album
	 * cover attachments.
	 */
	private ArrayList<String> imageUrlArrayList;
	/**
	 * Cached View visibility constants used by the show and hide branches.
	 */
	private int visible, inVisible, gone;
	private CustomViewFlipper customFlipper;
	private ViewFlipper imageViewFlipper;
	private LinearLayout connectCallLayout, connectFacebookLayout,
			connectSmsLayout, connectTwittwerLayout;
	private RelativeLayout mImagesLayout;
	private ProdFlipperPagerAdapter mAdapter;
	private PageIndicator mIndicator;
	private SharedPreferences.Editor mPref_Editor;
	private WebView smallWebView;
	/**
	 * Album names that have already contributed a cover image, so each album adds at most one URL.
	 */
	private ArrayList<String> albums;
	private int contentFrame;
	/**
	 * Attachments of all stores, created once in onCreateView and appended to by getAttachments.
	 */
	private ArrayList<Attachments> storeAttachments;
	/**
	 * The hosting activity cast to ProductsFragment.CartCount; the cast in onCreateView throws
	 * ClassCastException if the activity does not implement it.
	 */
	private ProductsFragment.CartCount cartCount;
    private ViewPager pager;
    private String itemCodeFlip;
    private String imageUrlFlip;

    /**
     * Product JSON strings of the first category for the saved store; the same list backs the
     * searchable grid adapter.
     */
    private ArrayList<String> jsonStrings;
    private StaggeredGridView mProductsStaggGridView;
    private ImageView locationImageView;
    private EditText searchBar;
    private GridAdapter highlightListAdapter;
    private SwipeRefreshLayout mPullToRefreshLayout;
    private ScrollView inflatedLayout;

	@Override
	public View onCreateView(LayoutInflater mainInflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// Without a container there is nowhere to attach a view, so nothing is inflated and null
		// is returned before any field is set up.
		if (container == null) {
			return null;
		}
		inflatedLayout = (ScrollView) mainInflater.inflate(
                R.layout.fragmentinfo, container, false);

		// The count is reported as 0 on creation; changeProdCartOrderNow later reports 1 when a
		// product is added to the cart.
		cartCount = (ProductsFragment.CartCount) mContext;
		cartCount.changeCartCount(0);


        mProductsStaggGridView = (StaggeredGridView)inflatedLayout.findViewById(R.id.staggeredGridView);
        mPullToRefreshLayout = (SwipeRefreshLayout) inflatedLayout.findViewById(R.id.pull_layout);
		contentLayout = (LinearLayout) inflatedLayout
				.findViewById(R.id.featurecontentLayout);
        imageViewFlipper = (ViewFlipper) inflatedLayout.findViewById(R.id.flipper1);
        customFlipper = (CustomViewFlipper) inflatedLayout.findViewById(R.id.flipper2);
        pager = (ViewPager) inflatedLayout.findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) inflatedLayout.findViewById(R.id.indicator);
        searchBar = (EditText) inflatedLayout.findViewById(R.id.searchBar);
        placesSpinnerTextview = (TextView) inflatedLayout.findViewById(R.id.places_spinner_textview);
		storeCategoryTextView = (TextView) inflatedLayout.findViewById(R.id.store_name_tab);
		spinnerLayout = (LinearLayout) inflatedLayout.findViewById(R.id.spinnerLayout);
		// "OnGOPref" holds state shared with other screens: STOREID, CITYNAME, store and user
		// coordinates, isPlacesSelected and EXTREME.
		mPreferences = mContext.getSharedPreferences("OnGOPref",
				Context.MODE_PRIVATE);
        locationImageView = (ImageView)inflatedLayout.findViewById(R.id.route_image);
		mPref_Editor = mPreferences.edit();
		mImagesLayout = (RelativeLayout) inflatedLayout
				.findViewById(R.id.images_layout);
		mapProgressBar = (ProgressBar) inflatedLayout.findViewById(R.id.v2_mapProgressBar);
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mDaoImpl = new OnGoDaoImpl(mContext);
		mStoresArrayList = new ArrayList<HashMap<String, Object>>();
		storeAttachments = new ArrayList<Attachments>();
		gson = new Gson();
		mImageLoader = new ImageLoader(mContext);
		firstTime = true;
		hrsOfOperationType = new TypeToken<ArrayList<Mall.hrsOfOperation>>() {
		}.getType();
		attachemntsType = new TypeToken<HashMap<String, Object>>() {
		}.getType();
		albums = new ArrayList<String>();
		visible = View.VISIBLE;
		inVisible = View.INVISIBLE;
		gone = View.GONE;

        // A swipe runs onSwipeRefresh; the spinner is stopped there when offline, otherwise by the
        // onRefreshCompleted callbacks.
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

        mPullToRefreshLayout.setColorSchemeResources(R.color.app_theme, R.color.app_theme_dark, R.color.color_accent);

		// Gives the image area 30% of the screen height, for example 1920 px high gives 576 px.
		mImagesLayout.getLayoutParams().height = (int) (getResources()
                .getDisplayMetrics().heightPixels * 0.3);
        mPreferences = mContext.getSharedPreferences("OnGOPref",
                Context.MODE_PRIVATE);

		// The mall record and its widget list are both keyed by the saved mall id; every later
		// widget lookup searches this list by name.
		mallInfo = mDaoImpl.getParticularMall(Utils.getMallId(mContext));
		mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
		featuredProductsWidget = Utils.isWidgetVisible(mWidgets,
                "Featured Products", mContext);
		featuredOffersWidget = Utils.isWidgetVisible(mWidgets,
                "Featured Offers", mContext);
		featuredServicesWidget = Utils.isWidgetVisible(mWidgets,
                "Featured Services", mContext);
		hoursOfOperationWidget = Utils.isWidgetVisible(mWidgets,
                "HoursOfOperation", mContext);
		storeNameWidget = Utils.isWidgetVisible(mWidgets, "StoreName", mContext);
		Widgets mapWidget = Utils.isWidgetVisible(mWidgets, "Map", mContext);
		Widgets servicesAreasWidget = Utils.isWidgetVisible(mWidgets,
                "Service Areas", mContext);
        if (mapWidget != null ) {
            locationImageView.setVisibility(gone);
        } else {
            locationImageView.setVisibility(gone);
		}

        // The location picker starts visible only with a "Service Areas" widget; INVISIBLE keeps
        // its space in the layout. loadContent later sets it again based on how many stores exist.
        if (servicesAreasWidget != null) {
            spinnerLayout.setVisibility(visible);
            storeCategoryTextView.setVisibility(visible);
        } else {
            spinnerLayout.setVisibility(inVisible);
            storeCategoryTextView.setVisibility(inVisible);
        }

        // On ACTION_DOWN the route image opens MapViewActivity with a slide-up transition;
        // returning false lets the touch continue to other handlers.
        locationImageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent route_intent = new Intent(mContext, MapViewActivity.class);
                    startActivity(route_intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_up, 0);
                }
                return false;
            }
        });

        ArrayList<StoreCategories.StoreCate_Jobs> storeCates = mDaoImpl.get_StoreCategories(Utils.getMallId(mContext));
        // The picker heading reads "Locations" only when the first store category exists and has a
        // name.
        if (storeCates != null && storeCates.size() > 0) {
            if (storeCates.get(0).Name != null) {
                storeCategoryTextView.setText("Locations");
            }
        }
		// Coordinates are kept as strings and default to "0.0" when unset; a non-numeric saved
		// value would make parseDouble throw NumberFormatException.
		String lat = mPreferences.getString("latitude", "0.0");
		String lng = mPreferences.getString("longitude", "0.0");
		presentLat = Double.parseDouble(lat);
		presentLong = Double.parseDouble(lng);
		// This order is needed: sorting needs the parsed stores, the product query needs the
		// STOREID that sorting may save, and getAttachments needs both the stores and
		// flipperProdDetails.
		getStores();
		getShortestDisanceStore();
        getProdForFlipper();
		getAttachments();

        // The grid adapter exists only when the product query returned a list; the search watcher
        // checks the same list, so it never reaches a missing adapter.
        if (jsonStrings != null) {
            highlightListAdapter = new GridAdapter(mContext, jsonStrings, "InfoProducts",this);
            mProductsStaggGridView.setAdapter(highlightListAdapter);
        }
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (jsonStrings != null) {
                    // Non-empty text filters the grid and hides the pager and featured content.
                    // Clearing the box, for example deleting "tea" letter by letter, brings the
                    // pager and content back and hides the grid.
                    if (!searchBar.getText().toString().isEmpty()) {
                        highlightListAdapter.filterData(searchBar.getText().toString());
                        pager.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        mProductsStaggGridView.setVisibility(View.VISIBLE);
                    } else {
                        pager.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        mProductsStaggGridView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

		// Runs last because it needs the views, store list, widgets and flipper data prepared
		// above.
		loadContent();
		return inflatedLayout;
	}

    /**
     * Loads the first category's products for the saved STOREID (empty string when none is saved)
     * and turns up to four of them into the maps the flipper views read.
     */
    private void getProdForFlipper(){
        jsonStrings = new ArrayList<String>();
        jsonStrings = mDaoImpl.getProducts(Utils.getFirstCateName(mContext),mPreferences.getString("STOREID",""),null);
        // A null or empty result leaves flipperProdDetails as it was, null on a first load, and
        // getAttachments then skips all flipper setup.
        if(jsonStrings !=null&&jsonStrings.size()>0){
            flipperProdDetails = new ArrayList<HashMap<String,String>>();
            for(int i=0; i<jsonStrings.size(); i++){
                // i <= 3 keeps indices 0 to 3, so ten products give four maps; the loop still
                // walks the rest without adding them.
                if(i<=3){
                    HashMap<String,String> prodDetailsHashMap = new HashMap<String,String>();
                    // Each field is read from the product's JSON string by key through
                    // mDaoImpl.getName.
                    prodDetailsHashMap.put("ItemCode",mDaoImpl.getName("ItemCode", jsonStrings.get(i)));
                    prodDetailsHashMap.put("Name",mDaoImpl.getName("Name",jsonStrings.get(i)));
                    prodDetailsHashMap.put("Description",mDaoImpl.getName("Description",jsonStrings.get(i)));
                    // The product's "Image_URL" is stored under "Large_Image_URL", the key
                    // addImagesToViewFlipper reads when loading flipper images.
                    prodDetailsHashMap.put("Large_Image_URL",mDaoImpl.getName("Image_URL",jsonStrings.get(i)));
                    prodDetailsHashMap.put("MRP",mDaoImpl.getName("MRP",jsonStrings.get(i)));
                    prodDetailsHashMap.put("id",mDaoImpl.getName("id",jsonStrings.get(i)));
                    // jobTypeName holds the name of the category the products were loaded from.
                    // The flipper click passes it on as the category name.
                    prodDetailsHashMap.put("jobTypeName",Utils.getFirstCateName(mContext));
                    prodDetailsHashMap.put("DiscountAmount",mDaoImpl.getName("DiscountAmount",jsonStrings.get(i)));
                    flipperProdDetails.add(prodDetailsHashMap);
                }
            }
        }
    }

	/**
	 * Shows the store picker when there is a choice, refreshes the selected store's details and
	 * connect row, sets up pager touch handling, adds the featured sections, and starts the custom
	 * HTML load.
	 */
	public void loadContent() {
		// With zero or one store there is nothing to choose, so the picker is hidden whatever the
		// Service Areas widget said.
		if (mStoresArrayList != null && mStoresArrayList.size() > 1) {
			spinnerLayout.setVisibility(visible);
			storeCategoryTextView.setVisibility(visible);
			if (spinnerLayout != null) {
				// ACTION_DOWN opens PlacesActivity with the whole sorted store list as the
				// "StoresArray" extra.
				spinnerLayout.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							Intent intent = new Intent(mContext,
									PlacesActivity.class);
							intent.putExtra("StoresArray", mStoresArrayList);
							startActivity(intent);
							((Activity) mContext).overridePendingTransition(
									R.anim.slide_up, 0);
						}
						return false;
					}
				});
			}
		} else {
			spinnerLayout.setVisibility(inVisible);
			storeCategoryTextView.setVisibility(inVisible);
		}
		// This local value shadows the field; setInfo, reached through togglePlaces, sets the
		// field from the same preference.
		String storeId = mPreferences.getString("STOREID", null);
		togglePlaces(storeId);
        // Asking the parent not to intercept keeps the enclosing ScrollView from taking horizontal
        // swipes meant for the pager.
        pager.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                InfoFragment.this.pager.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });

		// Keeps the circle indicator on the page the pager has selected.
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicator.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// contentLayout is cleared in setInfo before this, so the order of views is connect row,
		// featured sections, then the custom HTML cards added when the task finishes.
		addFeaturedItems();
		new GetCustomHtmlAsyncTask().execute();
	}

	/**
	 * Passes contentLayout and the widget's name to a new FeaturedItems for each of the products
	 * and offers widgets that is present; the instances themselves are not kept.
	 */
	private void addFeaturedItems() {
		if (featuredProductsWidget != null) {
			new FeaturedItems(mContext, contentLayout,
                    featuredProductsWidget.Name);
		}
		if (featuredOffersWidget != null) {
			new FeaturedItems(mContext, contentLayout,
                    featuredOffersWidget.Name);
		}
		if (featuredServicesWidget != null) {
		}
	}

	public void setInfo() {
		// When STOREID is unset, storeHashMap keeps whatever record it held before.
		storeId = mPreferences.getString("STOREID", null);
		if (storeId != null) {
			hashMapString = mDaoImpl.getParticularStore(storeId);
			storeHashMap = (HashMap<String, Object>) gson.fromJson(
                    hashMapString, attachemntsType);
		}
		albums = new ArrayList<String>();
		// Clearing here removes every view added earlier, including featured and custom HTML
		// sections; loadContent re-adds those after togglePlaces returns.
		contentLayout.removeAllViews();
		if (storeHashMap != null) {
			if (storeHashMap.get("ItemCode") != null) {
				if (!storeHashMap.get("ItemCode").equals("")) {
				}
			}
			if (storeNameWidget != null) {
			}
			if (hoursOfOperationWidget != null) {
			}
			// Any exception while building the connect row is printed and the row is not added to
			// contentLayout.
			try {
				view = inflater.inflate(R.layout.connect_info_item, null);
				infoCallUsimg = (ImageView) view
						.findViewById(R.id.infocallimg);
				infoSMSUSimg = (ImageView) view.findViewById(R.id.infosmsimg);
				infoFBimg = (ImageView) view.findViewById(R.id.infofacebookimg);
				infoTwitterimg = (ImageView) view
						.findViewById(R.id.infotwitterimg);
				infoCallText = (TextView) view
						.findViewById(R.id.infocalltext);
				infoSmsText = (TextView) view.findViewById(R.id.infosmstext);
				infoFBText = (TextView) view.findViewById(R.id.infofbtext);
				infoTwitterText = (TextView) view
						.findViewById(R.id.infotwittertext);
				connectCallLayout = (LinearLayout) view
						.findViewById(R.id.connect_call_layout);
				connectFacebookLayout = (LinearLayout) view
						.findViewById(R.id.connect_facebook_layout);
				connectSmsLayout = (LinearLayout) view
						.findViewById(R.id.connect_sms_layout);
				connectTwittwerLayout = (LinearLayout) view
						.findViewById(R.id.connect_twitter_layout);
				// extremAnalytics is looked up under "Call", so the EXTREME preference saved below
				// follows whether the Call widget is present.
				Widgets extremAnalytics = Utils.isWidgetVisible(mWidgets,
						"Call", mContext);
				Widgets callWidget = Utils.isWidgetVisible(mWidgets, "Call",
                        mContext);
				Widgets smsWidget = Utils.isWidgetVisible(mWidgets, "SMS",
						mContext);
				Widgets fbWidget = Utils.isWidgetVisible(mWidgets, "Facebook",
                        mContext);
				Widgets twitterWidget = Utils.isWidgetVisible(mWidgets,
                        "Twitter", mContext);

				Utils.setFont(infoCallText, Utils.roboto, "TextView");
				Utils.setFont(infoSmsText, Utils.roboto, "TextView");
				Utils.setFont(infoFBText, Utils.roboto, "TextView");
				Utils.setFont(infoTwitterText, Utils.roboto, "TextView");

				if (extremAnalytics != null) {
					mPref_Editor.putBoolean("EXTREME", true);
				} else {
					mPref_Editor.putBoolean("EXTREME", false);
				}
				// commit writes the preference synchronously before the buttons are set up.
				mPref_Editor.commit();

				// Each button shows only if its widget exists, labelled with the widget's display
				// name; the data checks below can still hide it.
				if (callWidget != null) {
					connectCallLayout.setVisibility(visible);
					infoCallText.setText(Utils.getWidgetDisplayName(callWidget));
				} else {
					connectCallLayout.setVisibility(View.GONE);
				}
				if (smsWidget != null) {
					connectSmsLayout.setVisibility(visible);
					infoSmsText.setText(Utils.getWidgetDisplayName(smsWidget));
				} else {
					connectSmsLayout.setVisibility(View.GONE);
				}
				if (fbWidget != null) {
					connectFacebookLayout.setVisibility(visible);
					infoFBText.setText(Utils.getWidgetDisplayName(fbWidget));
				} else {
					connectFacebookLayout.setVisibility(View.GONE);
				}
				if (twitterWidget != null) {
					connectTwittwerLayout.setVisibility(visible);
					infoTwitterText.setText(Utils
							.getWidgetDisplayName(twitterWidget));
				} else {
					connectTwittwerLayout.setVisibility(View.GONE);
				}
				// The phone number becomes the tag of the call and SMS images, and onClick reads
				// it back from the tag. Without a number both buttons are hidden even when their
				// widgets are on.
				if (storeHashMap.get("Contact Number") != null
						&& !storeHashMap.get("Contact Number").equals("")) {
					infoCallUsimg.setTag(storeHashMap.get("Contact Number"));
					infoSMSUSimg.setTag(storeHashMap.get("Contact Number"));
				} else {
					connectCallLayout.setVisibility(View.GONE);
					connectSmsLayout.setVisibility(View.GONE);
				}
				// The Facebook and Twitter buttons need the mall's links; onClick builds its URLs
				// from mallInfo, not from these tags.
				if (mallInfo != null && mallInfo.FacebookPageLink != null
						&& !mallInfo.FacebookPageLink.equalsIgnoreCase("")) {
					infoFBimg.setTag(mallInfo.FacebookPageLink);
				} else {
					connectFacebookLayout.setVisibility(View.GONE);
				}
				if (mallInfo != null && mallInfo.Twitterinfo != null
						&& !mallInfo.Twitterinfo.equalsIgnoreCase("")) {
					infoTwitterimg.setTag(mallInfo.Twitterinfo);
				} else {
					connectTwittwerLayout.setVisibility(View.GONE);
				}
				// All four images share this fragment's onClick, which dispatches on the view id.
				infoCallUsimg.setOnClickListener(this);
				infoSMSUSimg.setOnClickListener(this);
				infoFBimg.setOnClickListener(this);
				infoTwitterimg.setOnClickListener(this);
				contentLayout.addView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds a card for a custom HTML widget with one entry: heading, description in a WebView and a
	 * view-more link. id is the running count k from GetCustomHtmlAsyncTask, saved in the tag as
	 * "CW_" + id. A tap on either the card or the link parses it back, so id "2" gives tag "CW_2"
	 * and opens KeysSlideActivity at position 2.
	 */
	public void addSingleItem(String id, final String heading,
			final String desc,final String desiredStoreId) {
		final View view = inflater.inflate(R.layout.web_single_info_item, null);
		infoHeadingTextView = (TextView) view
				.findViewById(R.id.webinfo_single_heading);
		TextView viewMoreButton = (TextView) view
				.findViewById(R.id.viewMoreButton_single);

		smallWebView = (WebView) view.findViewById(R.id.web_view_single_info_item);
		infoHeadingTextView.setText(heading);
		Utils.webViewUTF(smallWebView, desc, 20);

		Utils.setFont(viewMoreButton, Utils.roboto, "TextView");
		Utils.setFont(infoHeadingTextView, Utils.roboto_bold,
                "TextView");

		view.setTag("CW_" + id);
		viewMoreButton.setTag("CW_" + id);
		viewMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					// Both listeners read the card's tag, not the clicked view's, so the link and
					// the card open the same slide.
					if (view.getTag().toString().contains("CW")) {
						String string = view.getTag().toString()
								.substring(view.getTag().toString().lastIndexOf("_") + 1);
						int position = Integer.parseInt(string);
						Intent slideIntent = new Intent(mContext,
								KeysSlideActivity.class);
						slideIntent.putExtra("position", position);
						slideIntent.putExtra("type", "web");
						slideIntent.putExtra("layoutType", "multiple");
						slideIntent.putExtra("desiredStoreId", desiredStoreId);
						slideIntent.putExtra("heading", heading);
						startActivity(slideIntent);
					}
				}
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					if (view.getTag().toString().contains("CW")) {
						String string = view.getTag().toString()
								.substring(view.getTag().toString().lastIndexOf("_") + 1);
						int position = Integer.parseInt(string);
						Intent slideIntent = new Intent(mContext,
								KeysSlideActivity.class);
						slideIntent.putExtra("position", position);
						slideIntent.putExtra("type", "web");
						slideIntent.putExtra("layoutType", "multiple");
						slideIntent.putExtra("desiredStoreId", desiredStoreId);
						slideIntent.putExtra("heading", heading);
						startActivity(slideIntent);
					}
				}
			}
		});
		contentLayout.addView(view);
	}

	/**
	 * Adds a card for a custom HTML widget with several entries. Each entry gets a name and a
	 * description WebView 40% of the screen wide and 250 px high, plus its own view-more link; a
	 * group-level link opens the slides at the first entry.
	 */
	public void addGroup(final ArrayList<HashMap<String, Object>> list, final String groupName, final String desiredStoreId) {
		LinearLayout view;
		view = (LinearLayout) inflater.inflate(R.layout.web_group_info, null);
		final LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.innerLayout);
		final TextView groupHeading = (TextView) view
				.findViewById(R.id.group_heading);
		final TextView viewMoreButton = (TextView) view
				.findViewById(R.id.viewMoreButton);

		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		int mDeviceWidth = mDisplay.getWidth();
		// For a 1080 px wide display this gives 432 px for each WebView.
		final int width = (int) (mDeviceWidth * 0.4);

		groupHeading.setText(groupName);
		Utils.setFont(groupHeading, Utils.roboto_bold, "TextView");
		Utils.setFont(viewMoreButton, Utils.roboto, "TextView");
		for (int i = 0; i < list.size(); i++) {
			final LinearLayout singleItem = (LinearLayout) inflater.inflate(
                    R.layout.web_info_item, null);

			// The tag groupName + "_" + i lets each entry's link recover i; for group "Menu" the
			// third entry is "Menu_2", which gives position 2. Taking the last underscore still
			// works if the group name itself contains underscores.
			singleItem.setId(i);
			singleItem.setTag(groupName + "_" + i);

			LayoutParams webViewtParams = new LayoutParams(width, 250);
			webViewtParams.setMargins(3, 3, 3, 3);

			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(6, 6, 6, 6);
			singleItem.setLayoutParams(layoutParams);
			TextView keyHeaderTextView = (TextView) singleItem
					.findViewById(R.id.webinfo_heading);
			WebView webView = (WebView) singleItem
					.findViewById(R.id.web_view_info_item);
			TextView ViewMore = (TextView) singleItem
					.findViewById(R.id.viewMore_text);

			webView.setLayoutParams(webViewtParams);
			keyHeaderTextView.setText(""
					+ (String) list.get(i).get("Name") + "");
			Utils.webViewUTF(webView, (String) list.get(i)
					.get("Description"), 20);

			Utils.setFont(keyHeaderTextView, Utils.roboto_bold, "TextView");
			layout.addView(singleItem);
			ViewMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String string = singleItem
							.getTag()
							.toString()
							.substring(singleItem.getTag().toString().lastIndexOf("_") + 1);
					int position = Integer.parseInt(string);
					Intent slideIntent = new Intent(mContext,
							KeysSlideActivity.class);
					slideIntent.putExtra("position", position);
					slideIntent.putExtra("type", "group");
					slideIntent.putExtra("groupName", groupName);
					slideIntent.putExtra("layoutType", "multiple");
					slideIntent.putExtra("desiredStoreId", desiredStoreId);
					startActivity(slideIntent);
				}
			});
		}
		// The group-level link always starts at position 0.
		viewMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = 0;
				Intent slideIntent = new Intent(mContext,
						KeysSlideActivity.class);
				slideIntent.putExtra("position", position);
				slideIntent.putExtra("type", "group");
				slideIntent.putExtra("groupName", groupName);
				slideIntent.putExtra("layoutType", "multiple");
				slideIntent.putExtra("desiredStoreId", desiredStoreId);
				startActivity(slideIntent);
			}
		});
		contentLayout.addView(view);
	}

	/**
	 * Slides a view vertically from one Y offset to another in pixels, decelerating, and keeps it
	 * at the end position because fill-after is on. The LinearLayout is animated when non-null,
	 * otherwise the RelativeLayout, so at least one must be given.
	 */
	public void translate(float fromDegree, float toDegree,
			LinearLayout linearLayout, RelativeLayout relativeLayout,
			int duration) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                fromDegree, toDegree);
		translateAnimation.setDuration(duration);
		translateAnimation.setRepeatCount(0);
		translateAnimation.setFillEnabled(true);
		translateAnimation.setFillAfter(true);
		translateAnimation.setInterpolator(mContext,
				android.R.anim.decelerate_interpolator);
		translateAnimation.setFillBefore(true);
		if (linearLayout != null) {
			linearLayout.startAnimation(translateAnimation);
		} else {
			relativeLayout.startAnimation(translateAnimation);
		}
	}

	// Orders stores by distance from the current location; stores without coordinates go last.
	private class DistanceComparator implements
			Comparator<HashMap<String, Object>> {
		/**
		 * Returns metres from the saved position, computed by Location.distanceBetween. A store
		 * with a missing or empty latitude or longitude keeps Float.MAX_VALUE. Values go through
		 * "" + so both numeric and string coordinates parse.
		 */
		private float distanceFromPresentLoc(HashMap<String, Object> store) {
			float[] results = new float[1];
			results[0] = Float.MAX_VALUE;
			if (store.get("Latitude") != null) {
				if (!store.get("Latitude").equals("")) {
					if (store.get("Longitude") != null) {
						if (!store.get("Longitude").equals("")) {
							Location.distanceBetween(presentLat, presentLong,
                                    Double.parseDouble(store.get("Latitude")
                                            + ""), Double.parseDouble(store
                                    .get("Longitude") + ""), results);
						}
					}
				}
			}
			return results[0];
		}

		@Override
		public int compare(HashMap<String, Object> user0, HashMap<String, Object> user1) {
			float user0Dist, user1Dist;
			user0Dist = distanceFromPresentLoc(user0);
			user1Dist = distanceFromPresentLoc(user1);

			// Ascending order, so the nearest store comes first; stores without coordinates tie at
			// Float.MAX_VALUE and keep their relative order because Collections.sort is stable.
			return Float.valueOf(user0Dist).compareTo(user1Dist);
		}
	}

	/**
	 * Sorts the array in place in ascending order and returns the same array. For each i it finds
	 * the smallest value in data[i..] and swaps it to i: [3, 1, 2] becomes [1, 3, 2], then [1, 2,
	 * 3].
	 */
	private float[] selectionSort(float[] data) {
		int lenD = data.length;
		int i, j, k;
		float tmp = 0;
		for (i = 0; i < lenD; i++) {
			j = i;
			for (k = i; k < lenD; k++) {
				if (data[j] > data[k]) {
					j = k;
				}
			}
			tmp = data[i];
			data[i] = data[j];
			data[j] = tmp;
		}
		return data;
	}

	private String getStoreName(String id) {
		if (mStoresArrayList != null) {
			for (int j = 0; j < mStoresArrayList.size(); j++) {
				// Store ids come from Gson as Double, so id 12 compares as "12.0"; STOREID is
				// written in the same form, which is what lets them match. With no match the
				// result is "".
				if (("" + (Double) mStoresArrayList.get(j).get("id")).equalsIgnoreCase(id)) {
					return (String) mStoresArrayList.get(j).get("Name") + "";
				}
			}
		}
		return "";
	}

	/**
	 * Parses each non-null, non-empty store JSON string into a map and appends it to
	 * mStoresArrayList; blank entries are skipped, and the list is added to, not replaced.
	 */
	private void getStores() {
		stores = mDaoImpl.getStores(Utils.getMallId(mContext));
		if (stores != null) {
			for (int i = 0; i < stores.size(); i++) {
				HashMap<String, Object> mFinalJob_HashMap = null;
				if (stores.get(i) != null) {
					if (!stores.get(i).equals("")) {
						Type hashMapType = new TypeToken<HashMap<String, Object>>() {
						}.getType();
						mFinalJob_HashMap = gson.fromJson(stores.get(i),
								hashMapType);
					}
				}
				if (mFinalJob_HashMap != null) {
					mStoresArrayList.add(mFinalJob_HashMap);
				}
			}
		}
	}

	/**
	 * Sorts the stores nearest first and shows the nearest name. Unless the user has picked a
	 * place (isPlacesSelected), it also saves that store's id, city and coordinates. For stores 2
	 * km and 500 m away, the 500 m store's id is saved, for example "7.0"; missing coordinates are
	 * saved as null.
	 */
	private void getShortestDisanceStore() {
		if (mStoresArrayList != null && mStoresArrayList.size() > 0) {
			Collections.sort(mStoresArrayList, new DistanceComparator());
			placesSpinnerTextview.setText("" + mStoresArrayList.get(0).get("Name"));
			try {
				if (!mPreferences.getBoolean("isPlacesSelected", false)) {
					mPref_Editor.putString("STOREID", ""
							+ mStoresArrayList.get(0).get("id"));
					mPref_Editor.putString("CITYNAME", ""
							+ mStoresArrayList.get(0).get("City"));
					mPref_Editor.putString("StoreLatitude", mStoresArrayList
							.get(0).get("Latitude") != null ? mStoresArrayList.get(0).get("Latitude") + "" : null);
					mPref_Editor.putString("StoreLongitude", mStoresArrayList
							.get(0).get("Longitude") != null ? mStoresArrayList.get(0).get("Longitude") + "" : null);
					mPref_Editor.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Collects the images for the header: each store's own Image_URL, then either every banner
	 * attachment, if any banner exists, or one cover image per album. Then it clears both flippers
	 * and fills them when products exist.
	 */
	private void getAttachments() {
		boolean hasBannerImage = false;
		imageUrlArrayList = null;
		imageUrlArrayList = new ArrayList<String>();
		albums = new ArrayList<String>();
		for (int i = 0; i < mStoresArrayList.size(); i++) {
			// The id is cast to Double, so attachments are queried with the "12.0" form of the id.
			ArrayList<Attachments> attachments = mDaoImpl
					.getAttachments(""
							+ (Double) mStoresArrayList.get(i).get("id"));

			if (attachments != null) {
				storeAttachments.addAll(attachments);
			}
			if (mStoresArrayList.get(i).get("Image_URL") != null) {
				if (!mStoresArrayList.get(i).get("Image_URL").equals("")) {
					try {
						imageUrlArrayList.add((String) mStoresArrayList.get(i).get(
                                "Image_URL"));

					} catch (Exception e) {
					}
				}
			}
		}
		// The first pass only decides the mode: it stops at the first attachment with a URL and
		// isBannerImage "true".
		if (storeAttachments != null) {
			for (int j = 0; j < storeAttachments.size(); j++) {
				if (storeAttachments.get(j).URL != null) {
					if (!storeAttachments.get(j).URL.equals("")) {
						if (storeAttachments.get(j).isBannerImage != null) {
							if (storeAttachments.get(j).isBannerImage
									.equalsIgnoreCase("true")) {
								hasBannerImage = true;
								break;
							}
						}
					}
				}
			}
			// In banner mode every banner URL is added. Otherwise the first cover image of each
			// named album is added and the album is recorded; albums A, A, B, all covers, give two
			// URLs, the first A and B.
			for (int j = 0; j < storeAttachments.size(); j++) {
				if (storeAttachments.get(j).URL != null) {
					if (!storeAttachments.get(j).URL.equals("")) {
						if (hasBannerImage
								&& storeAttachments.get(j).isBannerImage != null) {
							if (storeAttachments.get(j).isBannerImage
									.equalsIgnoreCase("true")) {
								imageUrlArrayList.add(storeAttachments.get(j).URL);
							}
						} else if (!hasBannerImage) {
							if (storeAttachments.get(j).albumName != null) {
								if (!storeAttachments.get(j).albumName
										.equals("")) {
									if (!albums
											.contains(storeAttachments.get(j).albumName)) {
										if (storeAttachments.get(j).isCoverImage != null) {
											if (storeAttachments.get(j).isCoverImage
													.equals("true")) {
												albums.add(storeAttachments
														.get(j).albumName);
												imageUrlArrayList
														.add(storeAttachments
																.get(j).URL);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Both flippers are emptied before refilling so a repeated call does not stack views.
		if (imageViewFlipper != null) {
			imageViewFlipper.removeAllViews();
		}
		if (customFlipper != null) {
			customFlipper.removeAllViews();
		}

		// Flipper setup needs product data; the pager and flippers are filled only when there are
		// at least two products.
		if(imageUrlArrayList != null && flipperProdDetails != null) {
            if (flipperProdDetails != null && flipperProdDetails.size() > 1) {
                addImagesToViewFlipper();
            }
            // With zero or one image there is nothing to cycle, so the image flipper stops after
            // its first in-animation ends.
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


            // The product flipper auto-flips only with two or more products; with one it stops
            // once its first in-animation ends.
            if (flipperProdDetails.size() > 1 ) customFlipper.startFlipping();

            else {customFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        customFlipper.stopFlipping();
                        customFlipper.clearAnimation();
                    }
                });
            }
		}
	}

    /**
     * In the background it reads the cached custom HTML and, when online, fetches fresh content
     * and replaces the cache. It then adds a card for each visible "Custom Html" widget on the UI
     * thread.
     */
    public class GetCustomHtmlAsyncTask extends AsyncTask<Void, Void, Void> {
        private Products ordersResponse;
        private HashMap<String, ArrayList<HashMap<String, Object>>> htmlList;
        private Gson mGson = new Gson();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Reading the cache first means that offline or a failed request still shows the
                // last saved content.
                htmlList = mDaoImpl.getCustomHtml("customHtml");
                if (Utils.isNetworkAvailable(mContext)) {
                    ordersResponse = (Products) MainManager.getInstance()
                            .makeRequest(mContext, OnGoConstants
                                            .getCustomHTML(Utils.getMallId(mContext), mContext),
                                    20);

                    // Only a response with widgetJobs replaces the cache; deleting before adding
                    // keeps a single "customHtml" record.
                    if (ordersResponse != null) {
                        if (ordersResponse.widgetJobs != null) {
                            htmlList = ordersResponse.widgetJobs;
                            mDaoImpl.deleteRecordsOnCondition(
                                    "TABLE_CUSTOM_HTML", "customHtml",
                                    "customHtml");
                            mDaoImpl.add_CustomHtml("customHtml",
                                    mGson.toJson(ordersResponse.widgetJobs));
                        }
                    }
                }
            } catch (Exception e) {
                // On an exception htmlList keeps whatever was loaded before the failure.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, which adding views to contentLayout requires.
            super.onPostExecute(result);
            // k counts visible Custom Html widgets that have exactly one entry with a non-empty
            // Description; it is the entry's position on the "web" slides that its "view more" opens.
            int k = 0;
            if (htmlList != null) {
                if (htmlList.size() > 0) {
                    if (mWidgets != null && mWidgets.size() > 0) {
                        // Widgets are walked in their configured order, so the custom HTML cards
                        // follow that order.
                        for (int i = 0; i < mWidgets.size(); i++) {
                            if (mWidgets.get(i).Visibility
                                    .equalsIgnoreCase("YES")) {
                                if (mWidgets.get(i).Widget_Type
                                        .equalsIgnoreCase("Custom Html")) {
                                    ArrayList<HashMap<String, Object>> arrayList = null;
                                    try {
                                        // Entries are found by widget name; an exception in the
                                        // lookup leaves arrayList null and the widget is skipped.
                                        if (htmlList.get(mWidgets.get(i).Name) != null) {
                                            arrayList = htmlList
                                                    .get(mWidgets.get(i).Name);
                                        }
                                    } catch (Exception e) {

                                    }

                                    if (arrayList != null) {
                                        // One entry with a non-empty description gives a single
                                        // card, more than one gives a group, and an empty list
                                        // adds nothing. k rises only for single cards, so widgets
                                        // A (single), B (group), C (single) get positions 0 and 1.
                                        if (arrayList.size() == 1) {
                                            if (arrayList.get(0).get("Description") != null) {
                                                if (!((String) arrayList
                                                        .get(0)
                                                        .get("Description"))
                                                        .equalsIgnoreCase("")) {
                                                    // storeId here is the field set by setInfo, not
                                                    // loadContent's local.
                                                    addSingleItem("" + k, mWidgets.get(i).Name, (String) arrayList.get(0).get("Description"), storeId);
                                                    k++;
                                                }
                                            }
                                        } else if (arrayList.size() > 1) {
                                            addGroup(arrayList, mWidgets.get(i).Name, storeId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Opens DescriptionTabsPage for a product. For the "Share" category, matched ignoring case,
	 * the real type is read from TABLE_PRODUCTS using the id with removeDot applied; otherwise the
	 * category name is passed as the type.
	 */
	public void loadProdDetails(String id, String selectedCategoryName) {
		final String finalProdid = id;
		Intent intent = new Intent(mContext, DescriptionTabsPage.class);
		intent.putExtra("PRODUCTID", "" + finalProdid);

		if (selectedCategoryName.equalsIgnoreCase("Share")){
			
			intent.putExtra("PRODUCTTYPE",
					mDaoImpl.getShareItemType("TABLE_PRODUCTS", mDaoImpl.removeDot(finalProdid	+ "")));
		}else{
			intent.putExtra("PRODUCTTYPE", selectedCategoryName);
		}
		startActivity(intent);
	
	}

	/**
	 * Gives the pager a prod_viewpagerAdapter over flipperProdDetails and attaches the indicator.
	 * It builds a ProdFlipperPagerAdapter on the child fragment manager with one ProdPagerFragment
	 * per product, and adds one custom_flipper card per product to customFlipper.
	 */
	public void addImagesToViewFlipper() {
		prodPagerAdapter = new prod_viewpagerAdapter(getActivity(),
				flipperProdDetails);
		pager.setAdapter(prodPagerAdapter);
		mIndicator.setViewPager(pager);
		mAdapter = new ProdFlipperPagerAdapter(getChildFragmentManager());
		for (int index=0;index<flipperProdDetails.size();index++){
			Bundle data = new Bundle();
			// HashMap is Serializable, so each product map can travel in the fragment's arguments
			// under "list".
			data.putSerializable("list", flipperProdDetails.get(index));
			ProdPagerFragment myFlipFragment = new ProdPagerFragment();
			myFlipFragment.setArguments(data);
			mAdapter.addFrag(myFlipFragment);
		}

		// Each image URL gets a full-width, centre-cropped ImageView that mImageLoader fills,
		// showing the no_image_available drawable as a placeholder.
		for (int j = 0; j < imageUrlArrayList.size(); j++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setTag(imageUrlArrayList.get(j));
			imageView.setScaleType(ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					getResources().getDisplayMetrics().widthPixels,
					LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(0, 0, 0, 0);
			imageView.setLayoutParams(layoutParams);
			mImageLoader.DisplayImage(imageUrlArrayList.get(j),
                    R.drawable.no_image_available, imageView);
		}
			for(int l=0;l<flipperProdDetails.size();l++){
				View view = inflater.inflate(R.layout.custom_flipper, null);
				final ImageView prodImage = (ImageView) view.findViewById(R.id.prodImage);
				TextView orderNowBt = (TextView) view.findViewById(R.id.orderNow);
				TextView prodTitle = (TextView)view.findViewById(R.id.prodTitle);
				RelativeLayout rlCustomFlipper = (RelativeLayout)view.findViewById(R.id.rlCustomFlipper);
				imageUrlFlip = "";
				itemCodeFlip = "";

				// Handlers read customFlipper.getDisplayedChild() rather than the loop index, so a
				// tap acts on the card shown; that index matches flipperProdDetails because cards
				// are added in the same order.
				rlCustomFlipper.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						loadProdDetails(flipperProdDetails.get(customFlipper.getDisplayedChild()).get("id"),flipperProdDetails.get(customFlipper.getDisplayedChild()).get("jobTypeName"));
					}
				});

				if(Build.VERSION.SDK_INT>= 24) {
				}
				// Order Now adds the shown product to the cart if it is not there yet, then opens
				// CartActivity either way.
				orderNowBt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						changeProdCartOrderNow(prodImage,flipperProdDetails.get(customFlipper.getDisplayedChild()).get("ItemCode"));
						startActivity(new Intent(mContext,CartActivity.class));

					}
				});
				Utils.setFont(orderNowBt,Utils.roboto_bold,"TextView");
				Utils.setFont(prodTitle,Utils.roboto,"TextView");
				// The title joins name and price, for example "Tea@ JUST 40".
				prodTitle.setText(flipperProdDetails.get(l).get("Name")+ "@ JUST "+flipperProdDetails.get(l).get("MRP"));
				prodImage.setTag(flipperProdDetails.get(l).get("Large_Image_URL"));
				mImageLoader.DisplayImage(flipperProdDetails.get(l).get("Large_Image_URL"),R.drawable.no_image_available, prodImage);
			customFlipper.addView(view);

		}
	}

	private Object ProdFlipperPagerAdapter(FragmentManager childFragmentManager) {
		return null;
	}

	/**
	 * Acts only when the item is not in the cart yet: it reports 1 to the cart count, marks the
	 * ItemCode row with addToCart "cart" and quantity "1", and shows a toast. Repeat taps on the
	 * same product change nothing.
	 */
	public void changeProdCartOrderNow(ImageView cartImg,String prodItemCode){
		if(!mDaoImpl.isCart(prodItemCode)){
			cartCount.changeCartCount(1);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart","cart", "ItemCode", prodItemCode);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity","1", "ItemCode", prodItemCode);
			Utils.toast("Product added to cart", mContext);
		}
	}

	/**
	 * A horizontal fling longer than SWIPE_MIN_DISTANCE and faster than SWIPE_THRESHOLD_VELOCITY
	 * flips the product flipper. A drag from x = 500 to x = 300 at 800 px/s covers 200 > 120 px
	 * and shows the next card; returning true marks the fling as handled.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			try {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE &&
						Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Currently viewed View is flown out to left
					customFlipper.showNext();
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Currently viewed View is flown out to right
					customFlipper.showPrevious();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Fling thresholds in pixels and pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private int scrollLevel = 0;
	private final GestureDetector detector = new GestureDetector(
            new MyGestureDetector());

	private void setFontsForTextViews() {
		Utils.setFont(infoHeadingTextView, Utils.roboto_bold, "TextView");
		Utils.setFont(infoDetailTextView, Utils.roboto, "TextView");
		Utils.setFont(storeCategoryTextView, Utils.roboto_bold, "TextView");
		Utils.setFont(placesSpinnerTextview, Utils.roboto, "TextView");

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; only the connect images and the favourite icon
		// are handled.
		switch (v.getId()) {
		case R.id.infocallimg:
			// Devices without telephony get a toast; otherwise ACTION_CALL dials the number that
			// setInfo stored in the image's tag.
			boolean hasTelephony = mContext.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_TELEPHONY);
			if (hasTelephony) {
				try {
					Intent my_callIntent = new Intent(Intent.ACTION_CALL);
					my_callIntent.setData(Uri.parse("tel:"
							+ v.getTag().toString()));
					mContext.startActivity(my_callIntent);
				} catch (ActivityNotFoundException ActNfEx) {
					Utils.toast("Error in your phone call" + ActNfEx.getMessage(), mContext);
				}
			} else {
				Utils.toast("Call not available in this device", mContext);
			}
			break;
		case R.id.infosmsimg:
			try {
				boolean hasTelephony1 = mContext.getPackageManager()
						.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
				if (hasTelephony1) {
					SendSms mSendSms = new SendSms(mContext);
					// Passes an empty message body and the number from the tag to SendSms; any
					// exception is shown as a toast.
					mSendSms.composeSMS("", v.getTag().toString());
				} else {
					Utils.toast("Sms not available in this device", mContext);
				}
			} catch (Exception e) {
				Utils.toast("" + e.toString(), mContext);
			}
			break;
		case R.id.infofacebookimg:
			if (Utils.isNetworkAvailable(mContext)) {
				Intent fbIntnet = new Intent(mContext, SocialMobileActivity.class);
				// FacebookPageLink is used as is when set; otherwise a mobile Facebook URL is
				// built from Facebookinfo. With neither, the activity starts with no FBTWEET
				// extra.
				if (mallInfo != null) {
					if (mallInfo.FacebookPageLink != null) {
						String fbInfo = mallInfo.FacebookPageLink;
						fbIntnet.putExtra("FBTWEET", fbInfo);
					} else if (mallInfo.Facebookinfo != null) {
						String fbInfo = mallInfo.Facebookinfo;
						fbIntnet.putExtra("FBTWEET",
								("https://m.facebook.com/" + fbInfo));
					}
				}
				fbIntnet.putExtra("SCR_NAME", "Facebook");
				startActivity(fbIntnet);
			} else {
				Utils.toast("Internet not available", mContext);
			}
			break;
		case R.id.infotwitterimg:
			if (Utils.isNetworkAvailable(mContext)) {
				// With no Twitter handle the URL is only the mobile site root.
				String twitInfo = "";
				if (mallInfo != null) {
					if (mallInfo.Twitterinfo != null) {
						twitInfo = mallInfo.Twitterinfo;
					}
				}
				Intent twitterIntnet = new Intent(mContext,
						SocialMobileActivity.class);
				twitterIntnet.putExtra("FBTWEET", "https://mobile.twitter.com/"
						+ twitInfo);
				twitterIntnet.putExtra("SCR_NAME", "Twitter");
				startActivity(twitterIntnet);
			} else {
				Utils.toast("Internet not available", mContext);
			}
			break;
		case R.id.store_favorite:
			// Toggles the favourite flag of the current storeId in TABLE_STORES and swaps the
			// heart icon to match.
			if (!mDaoImpl.isFavourite(storeId, "TABLE_STORES")) {
				favorite.setImageResource(R.drawable.favorite);
				mDaoImpl.updateTable("TABLE_STORES", "favourite",
						"favourite", "id", storeId);
			} else {
				favorite.setImageResource(R.drawable.mt_heart);
				mDaoImpl.updateTable("TABLE_STORES", "favourite",
						"unFavourite", "id", storeId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With a null storeId nothing happens, not even setInfo. Otherwise it shows the store's name,
	 * saves its coordinates to preferences, commits, and rebuilds the connect row. A store without
	 * a latitude gets "0.0" for both; a latitude with an empty longitude writes nothing, so
	 * earlier values remain.
	 */
	private void togglePlaces(String storeId) {
		if (storeId != null) {
			placesSpinnerTextview.setText(getStoreName(storeId));
            if (stores != null && mStoresArrayList != null && mStoresArrayList.size() > 0) {
                for (int j = 0; j < mStoresArrayList.size(); j++) {
					if (("" + (Double) mStoresArrayList.get(j).get("id"))
							.equalsIgnoreCase(storeId)) {
						if (mStoresArrayList.get(j).get("Latitude") != null
								&& !mStoresArrayList.get(j).get("Latitude")
										.equals("")) {
							if (mStoresArrayList.get(j).get("Longitude") != null) {
								if (!mStoresArrayList.get(j)
										.get("Longitude").equals("")) {
									mPref_Editor.putString(
											"StoreLatitude",
                                            "" + mStoresArrayList.get(j).get("Latitude"));
									mPref_Editor
											.putString(
													"StoreLongitude",
                                                    "" + mStoresArrayList
                                                            .get(j).get("Longitude"));
								}
							}
						} else {
							mPref_Editor.putString("StoreLatitude", "0" + ".0");
							mPref_Editor.putString("StoreLongitude", "0" + ".0");
						}

					}
				}
				mPref_Editor.commit();
			}
			setInfo();
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		if (Utils.isNetworkAvailable(mContext)) {
			if (featuredProductsWidget != null) {
				mDaoImpl.deleteRecordsOnCondition("TableNotifications", "type", featuredProductsWidget.Name);
			}
			if (featuredServicesWidget != null) {
				mDaoImpl.deleteRecordsOnCondition("TableNotifications", "type",	featuredServicesWidget.Name);
			}
			if (featuredOffersWidget != null) {
				mDaoImpl.deleteRecordsOnCondition("TableNotifications", "type",	featuredOffersWidget.Name);
			}
			new GetContent_AsyncTask(mContext, 0, 8, null, null, "refresh", null, this).execute();
		} else {
			Utils.toast("No Internet Connection", mContext);
            mPullToRefreshLayout.setRefreshing(false);
		}
	}

    /**
     * Mirrors onRefreshStarted for the swipe gesture. Offline, the spinner is stopped at once;
     * otherwise it stops when a completion callback arrives.
     */
    private void onSwipeRefresh() {
        if (Utils.isNetworkAvailable(mContext)) {
            if (featuredProductsWidget != null) {
                mDaoImpl.deleteRecordsOnCondition("TableNotifications", "type", featuredProductsWidget.Name);
            }
            if (featuredServicesWidget != null) {
                mDaoImpl.deleteRecordsOnCondition("TableNotifications", "type",	featuredServicesWidget.Name);
            }
            if (featuredOffersWidget != null) {
                mDaoImpl.deleteRecordsOnCondition("TableNotifications", "type",	featuredOffersWidget.Name);
            }
            new GetContent_AsyncTask(mContext, 0, 8, null, null, "refresh", null, this).execute();
        } else {
            Utils.toast("No Internet Connection", mContext);
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

	@Override
	public void onRefreshCompleted() {
		try {
			Intent intent = new Intent(mContext, HomeActivity.class);
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(0, 0);
			((Activity) mContext).finish();
		} catch (Exception e) {

		}
	}

	@Override
	public void onRefreshCompleted(String type) {
        // Stops the spinner, then runs onResume again directly.
        mPullToRefreshLayout.setRefreshing(false);
		onResume();
	}

	@Override
	public void onRefreshCompleted(Object object) {
        // Only stops the spinner.
        mPullToRefreshLayout.setRefreshing(false);
	}

	@Override
	public void mapImageCallBack(ImageView imageView) {
		imageViewFlipper.addView(imageView);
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

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the SearchView to its default handling; filtering on this screen
        // is driven by the searchBar text watcher.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onListItemClick(Object id, int position) {
        String finalProdid = (String) id;
        Intent intent = new Intent(mContext, DescriptionTabsPage.class);
        intent.putExtra("PRODUCTID", "" + finalProdid);
        intent.putExtra("PRODUCTTYPE", "Products");
        startActivity(intent);
    }
}
