/*
 * Shows the detail screen for one service, product or offer, chosen by which intent extra is set,
 * as fragment pages in a ViewPager. onCreate reads the extras and calls resumeActivities, which
 * loads the item's JSON from the local database, pulls out the fields used for sharing and builds
 * the pager once. The options menu drives the cart badge, login, logout, a notifications overlay,
 * sharing through a chooser dialog, and a background refresh whose result comes back through
 * onRefreshCompleted. Back and home share one navigation rule that closes the overlay first and
 * steps from the reviews page back to the description page before finishing.
 */
package com.cx.ongo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.adapters.ShareAdapter;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.asynctasks.RefreshContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.fragments.KeysFragment;
import com.cx.ongo.fragments.OfferInfoFragment;
import com.cx.ongo.fragments.ProdInfoViewFragment;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.fragments.ReviewFragment;
import com.cx.ongo.fragments.ServiceFormFragment;
import com.cx.ongo.fragments.ServiceHistoryFragment;
import com.cx.ongo.interfaces.OnRefreshFragmentListener;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DescriptionTabsPage extends AppCompatActivity implements ProductsFragment.CartCount,
ViewPager.OnPageChangeListener, RefreshCompletedListener {

	/** Preferences */
	private SharedPreferences mPreferences;
	protected SharedPreferences.Editor mPrefEditor;

	/** Viewpager */
	public ViewPager mViewPager;

	/** Context */
	private Context mContext;
	private Menu menu;

	/** TabHost */
	private int tabNum;
	private TabLayout mTabHost;

	/** Fragment Navigation */
	private RelativeLayout images_Layout;
	private int contentFrame, actionBarTitleId;
	private TextView actionBarTitle;

	/** Services */
	private ServiceType.ServiceJobs mClickedService;
	private String mClicked_ProdId;
	private String mClicked_ProdType;
	private String mClicked_OfferId;
	private String mClicked_OfferType;
	private TextView cartCountText;

	/** Product Extras */
	private String hashMapString;
	/**
	 * Parsed item JSON; starts empty and is replaced by the Gson result when the database returns
	 * a non-empty string.
	 */
	private HashMap<String, Object> mFinalHashMap;

	/** Gson Parsing */
	private Gson gson;
	private Iterator<String> iterator;

	/** Sharing Product Details */
	private String publicUrl;
	private String name;
	private String imageUrl;
	private String description;
	private String imageName;
	private String itemCode;
	private Uri imageUri;

	private String userName;
	private String sharedText;

	/** Databases */
	private OnGoDaoImpl mDaoImpl;
	private PagerAdapter mPagerAdapter;

	/**
	 * The share target picked in the dialog; set on each click before the explicit share intent is
	 * built.
	 */
	private ResolveInfo info;

	/**
	 * Only the value "sharebackpage", compared ignoring case, makes back and home open
	 * HomeActivity; any other non-null value makes them do nothing.
	 */
	String shareback = null;

	private ListView mListView;
	private ArrayList<ResolveInfo> promoteArray;
	private ShareAdapter shareAdapter;
	/**
	 * Controls the refresh item's visibility in onPrepareOptionsMenu; cleared while a refresh runs
	 * and set again in onRefreshCompleted.
	 */
	private boolean isRefresh = true;

    /**
     * Updated in onPageSelected and read by the back rule to tell the reviews page (index 1) from
     * the description page.
     */
    private int currentTabPosition = 0;
	/**
	 * True while the KeysFragment overlay is shown in contentFrame, so back and home hide that
	 * frame instead of navigating.
	 */
	private boolean showingNotif = false;
	/**
	 * Set only for products, which have exactly two pages; enables the step-back-to-description
	 * rule.
	 */
	private boolean showingProdInfo = false;

	LinearLayout llReviewsAtTop;

	private String overAllRating;
	private String totalReview;

	TextView tvToolBarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.tabs_viewpager_layout);

		mContext = this;

		/** Getting All the ID's */
		images_Layout = (RelativeLayout) findViewById(R.id.images_layout);
		mTabHost = (TabLayout) findViewById(R.id.descTabhost);
		images_Layout.setVisibility(View.GONE);

		mClickedService = (ServiceType.ServiceJobs) getIntent()
				.getSerializableExtra("SERVICE");
		mClicked_ProdId = (String) getIntent().getSerializableExtra(
				"PRODUCTID");
		mClicked_ProdType = (String) getIntent().getSerializableExtra(
				"PRODUCTTYPE");

		mClicked_OfferId = (String) getIntent().getSerializableExtra(
				"OFFERID");
		mClicked_OfferType = (String) getIntent().getSerializableExtra(
				"OFFERTYPE");

		shareback = getIntent().getStringExtra("SHAREBACKPAGE");

		mDaoImpl = new OnGoDaoImpl(mContext);
		gson = new Gson();
		mFinalHashMap = new HashMap<String, Object>();

		mPreferences = getSharedPreferences("OnGOPref",
				Context.MODE_PRIVATE);
		mPrefEditor = mPreferences.edit();

		tabNum = 0;

		final Toolbar actionBar = (Toolbar) findViewById(R.id.actionBar);
		setSupportActionBar(actionBar);

		tvToolBarTitle = (TextView) findViewById(R.id.tvTitle);
		llReviewsAtTop = (LinearLayout) findViewById(R.id.llReviewsAtTop);

		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		TextView tvNumOfReviews = (TextView) findViewById(R.id.tvNumOfReviews);

		// Only products have a rating strip; the database returns both values as strings, so the
		// rating is parsed to a float and the count is shown with a " Reviews" suffix.
		if(mClicked_ProdId != null)
		{
			overAllRating = mDaoImpl.getParticularProductValue(mClicked_ProdId, "overallRating");
			totalReview = mDaoImpl.getParticularProductValue(mClicked_ProdId, "totalReviews");

			ratingBar.setRating(Float.parseFloat(overAllRating));
			tvNumOfReviews.setText(totalReview + " Reviews");
		}


		// The tab strip is hidden for products, so tapping the rating strip is how the user
		// reaches the reviews page at index 1.
		llReviewsAtTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		setSupportProgressBarIndeterminateVisibility(false);

		getSupportActionBar().setIcon(android.R.color.transparent);
		contentFrame = R.id.content_main_frame;

		// Looks up the platform's own action bar title view by resource name; a result of 0 or a
		// missing view means there is none and styling is skipped.
		actionBarTitleId = Resources.getSystem().getIdentifier(
				"action_bar_title", "id", "android");
		actionBarTitle = (TextView) findViewById(actionBarTitleId);
		if (actionBarTitleId > 0 && actionBarTitle != null) {
			actionBarTitle.setTextColor(getResources().getColor(
					R.color.actionbarTitleColor));
			Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
		}

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.line));

		// On these SDK levels the refresh item starts hidden, and invalidateOptionsMenu makes
		// onPrepareOptionsMenu run again with isRefresh false.
		if (Build.VERSION.SDK_INT > 13) {
			isRefresh = false;
			invalidateOptionsMenu();
		}
		userName = mPreferences.getString("USER_NAME", "");

		// The first call builds the pager, so mViewPager is non-null before the listener is
		// attached below; the second call re-reads the item without rebuilding the pages.
		resumeActivities(false);

		mViewPager.setOnPageChangeListener(DescriptionTabsPage.this);
		mViewPager.setCurrentItem(currentTabPosition);

		resumeActivities(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The menu may not exist yet when the first onResume runs, so the null menu access
			// inside changeCartCount is caught here and again inside the method.
			changeCartCount(0);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.menu = menu;
		getMenuInflater().inflate(R.menu.main, menu);
		// Called here because only now does the menu exist, so the badge count and the cart click
		// handler can reach the cart item's action view.
		changeCartCount(0);
		cartClicked();
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Logout is shown only when logged in; the cart follows the "isCartVisible" preference
		// unless a service is displayed, which hides it.
		boolean isLogoutVisible = mPreferences.getBoolean(
				"LOGGED_IN", false);
		MenuItem logOut = menu.findItem(R.id.logout);
		logOut.setVisible(isLogoutVisible);

		if (mPreferences.getBoolean("isCartVisible", false)) {
			menu.findItem(R.id.menu_cart).setVisible(true);
		} else {
			menu.findItem(R.id.menu_cart).setVisible(false);
		}

		if(mClickedService != null)
		{
			menu.findItem(R.id.menu_cart).setVisible(false);
			menu.findItem(R.id.menu_share).setVisible(false);
		}
		else
		{
			// The share item is hidden in both branches; for products and offers the refresh item
			// follows isRefresh.
			menu.findItem(R.id.menu_share).setVisible(false);
			menu.findItem(R.id.action_refresh).setVisible(isRefresh);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Chooses the item by priority service, then product, then offer, sets the toolbar title, and
	 * for products and offers loads the stored JSON. isResume false also builds the pager; true
	 * only refreshes the title and the sharing fields.
	 */
	private void resumeActivities(boolean isResume) {

		if (mClickedService != null) {
			tvToolBarTitle.setText(mClickedService.type);
		} else if (mClicked_ProdId != null) {
			tvToolBarTitle.setText(mDaoImpl.getNamefromId(mClicked_ProdId, "TABLE_PRODUCTS"));
			hashMapString = mDaoImpl.getParticularProduct(mClicked_ProdId);
		} else if (mClicked_OfferId != null) {
			tvToolBarTitle.setText(mDaoImpl.getNamefromId(mClicked_OfferId, "TableNotifications"));
			hashMapString = mDaoImpl.get_ParticularOffer(mClicked_OfferType,
					mClicked_OfferId);
		}

		// A null or empty string keeps the previous map, so the sharing fields keep their last
		// values.
		if (hashMapString != null && !hashMapString.equalsIgnoreCase("")) {
			Type type = new TypeToken<HashMap<String, Object>>() {
			}.getType();

			mFinalHashMap = gson.fromJson(hashMapString, type);
		}

		if (mFinalHashMap != null) {
			iterator = mFinalHashMap.keySet().iterator();

			// Keys match ignoring case, so "name" and "Name" both fill name; if both are present,
			// the one the iterator reaches last wins. Each value is cast to String, so these keys
			// are expected to hold JSON strings.
			while (iterator.hasNext()) {
				String key = iterator.next();

				if (key.equalsIgnoreCase("publicURL")) {
					publicUrl = (String) mFinalHashMap.get(key);
				}
				if (key.equalsIgnoreCase("Name")) {
					name = (String) mFinalHashMap.get(key);
				}
				if (key.equalsIgnoreCase("Image_URL")) {
					imageUrl = (String) mFinalHashMap.get(key);
				}
				if (key.equalsIgnoreCase("Description")) {
					description = (String) mFinalHashMap.get(key);
				}
				if (key.equalsIgnoreCase("Image_Name")) {
					imageName = (String) mFinalHashMap.get(key);
				}
				if (key.equalsIgnoreCase("ItemCode")) {
					itemCode = (String) mFinalHashMap.get(key);
				}
			}
		}
		if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
			imageUri = Uri.parse(imageUrl);
		}

		// A logged-in user with an empty stored name, like a logged-out user, gets the
		// mall-name wording.
		if (mPreferences.getBoolean("LOGGED_IN", false) && !userName.equals("")) {
			if (!userName.equals("") && !userName.equalsIgnoreCase("")) {
				sharedText = "Your contact " + userName + " shared " + name
						+ " of " + Utils.getMallName(mContext)
						+ " with you ";
			}
		} else {
			sharedText = Utils.getMallName(mContext)
					+ " shared " + name + " with you ";
		}

		if (!isResume) {
			intialiseViewPager();
		}

	}

	/**
	 * Opens CartActivity when the cart badge is tapped; the exception is swallowed when the menu
	 * or the cart action view is not available.
	 */
	public void cartClicked() {
		try {
			RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(
					R.id.menu_cart).getActionView();
			badgeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent loginIntent = new Intent(mContext,
							CartActivity.class);
					startActivity(loginIntent);
				}
			});
		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * This method sets the selected tabs pages on the viewpager
	 */
	private void intialiseViewPager() {
		// The insertion order of this LinkedHashMap is the page order in the adapter; the value is
		// each tab's title.
		LinkedHashMap<Fragment, String> mapFragTabs = new LinkedHashMap<Fragment, String>();

		Bundle serviceBundle = new Bundle();
		Bundle productBundle = new Bundle();
		Bundle offerBundle = new Bundle();

		serviceBundle.putSerializable("SERVICE", mClickedService);
		serviceBundle.putString("ParentId", null);

		productBundle.putSerializable("PRODUCTID", mClicked_ProdId);
		productBundle.putSerializable("PRODUCTTYPE", mClicked_ProdType);

		offerBundle.putSerializable("OFFERID", mClicked_OfferId);
		offerBundle.putSerializable("OFFERTYPE", mClicked_OfferType);

		// Services get the form page then the history page, products get description then reviews
		// with the tab strip hidden, and offers get one page. When none is set the adapter gets no
		// pages.
		if (mClickedService != null) {

			llReviewsAtTop.setVisibility(View.GONE);

			Log.e("test", ">>>>>>>>>>>>>>>>>>>>>> im in service clicked");

			mapFragTabs.put(Fragment.instantiate(this,
					ServiceFormFragment.class.getName(), serviceBundle), "FORM");
			mapFragTabs.put(Fragment.instantiate(this,
					ServiceHistoryFragment.class.getName(), serviceBundle),
					"HISTORY");
		} else if (mClicked_ProdId != null) {
			showingProdInfo = true;
			mapFragTabs.put(Fragment.instantiate(this,
					ProdInfoViewFragment.class.getName(), productBundle),
					Utils.getString(mContext, R.string.product_tab_desc_text));
			mapFragTabs.put(Fragment.instantiate(this,
					ReviewFragment.class.getName(), productBundle),
					Utils.getString(mContext, R.string.product_tab_reviews_text));
			mTabHost.setVisibility(View.GONE);
		} else if (mClicked_OfferId != null) {

			llReviewsAtTop.setVisibility(View.GONE);
			mapFragTabs.put(Fragment.instantiate(this,
					OfferInfoFragment.class.getName(), offerBundle),
					"OFFERS");
		}
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(),
				mapFragTabs);
		mViewPager = (ViewPager) super.findViewById(R.id.descviewpager);
		mViewPager.setAdapter(mPagerAdapter);
		// Clears any touch listener first; for product info the new listener returns false, so
		// touches still reach the pager and swiping works.
		mViewPager.setOnTouchListener(null);
		if(showingProdInfo)
		{
			mViewPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

		}

		// Converts 4 dp to pixels for the current density, for example 8 px at density 2.0, and
		// uses it as the gap between pages.
		final int PAGE_MARGIN = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources()
						.getDisplayMetrics());
		mViewPager.setPageMargin(PAGE_MARGIN);

		mTabHost.setupWithViewPager(mViewPager);
		mViewPager.setOnPageChangeListener(this);
		// tabNum is 0 here, so the pager opens on the first page.
		mViewPager.setCurrentItem(tabNum);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				// Same order of checks as onBackPressed; the home action always returns true,
				// while the other items break out and also reach the superclass.
				if (showingNotif) {
					getSupportFragmentManager().popBackStack();
					findViewById(contentFrame).setVisibility(View.GONE);
					showingNotif = false;
				} else {
					if (shareback != null) {
						if (shareback.equalsIgnoreCase("sharebackpage")) {
							Intent intent = new Intent(mContext,
									HomeActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						if(showingProdInfo) {
							if(currentTabPosition == 1) {
								mViewPager.setCurrentItem(0);
							}
							else
							{
								finish();
							}
						}
						else
						{
							finish();
						}
					}
				}
				return true;

			case R.id.notifications:
				findViewById(contentFrame).setVisibility(View.VISIBLE);

				// Shows KeysFragment over the page in contentFrame and records showingNotif so
				// that back or home hides the frame.
				KeysFragment fragment = new KeysFragment();
				Bundle bundle = new Bundle();
				int actionBarHeight = 10;
				bundle.putInt("actionBarHeight", actionBarHeight);

				fragment.setArguments(bundle);

				getSupportFragmentManager().beginTransaction().addToBackStack(null)
						.add(contentFrame, fragment, "KEYS").commit();

				showingNotif = true;
				break;

			case R.id.profile:
			if (mPreferences.getBoolean("LOGGED_IN", false)) {
				Intent loginIntent = new Intent(mContext, ProfileActivity.class);
				startActivity(loginIntent);
			}

			else {
				Intent loginIntent = new Intent(mContext, Login_Activity.class);
				startActivity(loginIntent);
			}
			break;

			case R.id.logout:
				if (mPreferences.getBoolean("LOGGED_IN", false)) {
					new AlertDialog.Builder(mContext)
							.setTitle(
									mContext.getResources()
											.getString(
													R.string.logout_confirmation_text))
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The loyalty logout task is sent only when online,
											// but the local LOGGED_IN flag is cleared either way
											// and committed at once.
											if (Utils.isNetworkAvailable(mContext)) {
												new LoyalityAsyncTask(
														mContext,
														"PREF_LOYALITY_LOGOUT",
														mPreferences.getString(
																"MAC ID",
																"")).execute();
											}
											mPrefEditor
													.putBoolean(
															"LOGGED_IN",
															false);
											mPrefEditor.commit();
										}
									})
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
				break;

			case R.id.menu_share:
				if (Utils.isNetworkAvailable(mContext)) {

					// Encodes spaces in the link, then builds the share text as name, description
					// and link, one per line.
					if(publicUrl != null) {
						if (publicUrl.contains(" ")) {
							publicUrl = publicUrl.replace(" ", "%20");
						}
					}

					publicUrl = name + "\n" + description + "\n" + publicUrl;
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");

					// Lists every activity that accepts plain-text ACTION_SEND and shows them in a
					// custom dialog instead of the system chooser; one package is excluded by
					// name.
					List<ResolveInfo> mList = getPackageManager().queryIntentActivities(intent, 0);

					final Dialog dialog2 = new Dialog(mContext);
					dialog2.setTitle("Share Via");
					dialog2.setContentView(R.layout.sharinglist);
					dialog2.show();
					mListView = (ListView) dialog2
							.findViewById(R.id.sharingList);

					if (mList.toArray() != null) {
						promoteArray = new ArrayList<ResolveInfo>();
						for (int i = 0; i < mList.size(); i++) {
							if (mList.get(i).activityInfo.packageName != null) {
								if (!mList.get(i).activityInfo.packageName.
									equalsIgnoreCase("com.facebook.katana")) {
									promoteArray.add(mList.get(i));
								}
							}
						}
						shareAdapter = new ShareAdapter(mContext,
								promoteArray);
						mListView.setAdapter(shareAdapter);
					}

					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Sends an explicit intent to the chosen activity with
									// sharedText as subject and the combined text as body.
									info = (ResolveInfo) shareAdapter
											.getItem(position);
									Intent intent = new Intent(
											android.content.Intent.ACTION_SEND);
									intent.setClassName(
											info.activityInfo.packageName,
											info.activityInfo.name);
									intent.setType("text/plain");
									intent.putExtra(
											android.content.Intent.EXTRA_SUBJECT,
											sharedText);
									intent.putExtra(
											android.content.Intent.EXTRA_TEXT,
											publicUrl);
									// Loyalty events are sent only for targets that
									// Utils.getShareWidgetName maps to a name, and only when
									// online: one for the target and one for the kind of content,
									// each with itemCode.
									if (Utils.getShareWidgetName(info.activityInfo.packageName) != null) {
										if (Utils.isNetworkAvailable(mContext)) {
											new LoyalityAsyncTask(mContext,
													Utils.getShareWidgetName(info.activityInfo.packageName),
													itemCode).execute();

											if (mClicked_ProdId != null) {
												new LoyalityAsyncTask(
														mContext,
														"Products Share",
														itemCode).execute();
											} else if (mClicked_OfferId != null) {
												new LoyalityAsyncTask(
														mContext,
														"Offers Share",
														itemCode).execute();
											} else if (mClickedService != null) {
												new LoyalityAsyncTask(
														mContext,
														"Services Share",
														itemCode).execute();
											}

										}
									}

									((Activity) mContext).startActivity(intent);
									dialog2.dismiss();
									Utils.hideSoftKeyboard(mContext);
								}
							});
				}
				else
				{
					Utils.toast("Internet not avaialble", mContext);
				}
				break;

			case R.id.action_refresh:
				// Hides the refresh item and shows the spinner until onRefreshCompleted reverses
				// both; products and offers pass different integer codes with their id and the
				// current page index.
				item.setVisible(false);
				setSupportProgressBarIndeterminateVisibility(true);
				if(mClicked_ProdId != null) {
					new RefreshContent_AsyncTask(mContext, 18, DescriptionTabsPage.class.getSimpleName(), this, "", mClicked_ProdId, mViewPager.getCurrentItem()).execute();
				}
				else if(mClicked_OfferId != null)
				{
					new RefreshContent_AsyncTask(mContext, 19, DescriptionTabsPage.class.getSimpleName(), this, "", mClicked_OfferId, mViewPager.getCurrentItem()).execute();
				}


				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (showingNotif) {
			getSupportFragmentManager().popBackStack();
			findViewById(contentFrame).setVisibility(View.GONE);
			showingNotif = false;
		} else {
			if (shareback != null) {
				if (shareback.equalsIgnoreCase("sharebackpage")) {
					Intent intent = new Intent(mContext, HomeActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				if(showingProdInfo) {
					if(currentTabPosition == 1) {
						mViewPager.setCurrentItem(0);
					}
					else
					{
						finish();
					}
				}
				else
				{
					finish();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Utils.hideSoftKeyboard(mContext);
		/**
		 * on returning with a result for a service, switch to the history page
		 */
		if (intent != null && mClickedService != null) {
			mViewPager.setCurrentItem(1);
		}
	}

	@Override
	public void changeCartCount(int i) {
		try {
			cartCountText = (TextView) ((RelativeLayout) menu.findItem(R.id.menu_cart).getActionView()).
					findViewById(R.id.actionbar_cart_count);
			Utils.setFont(cartCountText, Utils.regular_Font, "TextView");

			int CartCountInt;
			if (mDaoImpl.get_CartProducts() != null) {
				CartCountInt = (mDaoImpl.get_CartProducts().size()) + i;
			}
			else {
				CartCountInt = i;
			}

			cartCountText.setText(CartCountInt + "");
			if(CartCountInt > 0) {
				cartCountText.setVisibility(View.VISIBLE);
			}
			else
			{
				cartCountText.setVisibility(View.GONE);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentTabPosition = position;
		// Only service pages are told to reload on selection, so ServiceFormFragment and
		// ServiceHistoryFragment must implement OnRefreshFragmentListener or this cast fails.
		if (mClickedService != null)
		((OnRefreshFragmentListener) mPagerAdapter
				.getItem(position)).onTabRefresh();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Finishes the activity only at the critical running level; other trim levels are passed
		// to the superclass alone.
		if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
			finish();
		}
	}

	@Override
	public void onRefreshCompleted(Object object) {
		isRefresh = true;
		setSupportProgressBarIndeterminateVisibility(false);
		invalidateOptionsMenu();
		try {
            tabNum = (Integer) object;
        }
        catch (Exception e)
        {
            tabNum = 0;
        }
		onResume();
	}


	@Override
	public void onRefreshCompleted(String object) {

	}

	@Override
	public void onRefreshCompleted() {
	}
}
