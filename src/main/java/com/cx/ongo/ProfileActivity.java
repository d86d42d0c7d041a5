/*
 * Hosts the profile screen: a tab strip bound to a ViewPager whose pages are chosen from the
 * mall's widget list and a cart preference, plus a cart badge and a logout item in the action bar.
 * onCreate loads preferences, the DAO and the widgets, then builds the pager. onResume rebuilds
 * the pager, refreshes the badge and starts a loyalty task when online. The options menu is stored
 * when it is created, and every badge or cart-click step depends on it. A separate content frame
 * overlays the tabs for fragments opened by openScren, and the back key and home button hide that
 * frame before leaving the screen.
 */
package com.cx.ongo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.fragments.FavouriteFragment;
import com.cx.ongo.fragments.KeysFragment;
import com.cx.ongo.fragments.LoyaltyFragment;
import com.cx.ongo.fragments.MyProfileFragment;
import com.cx.ongo.fragments.OrdersFragment;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.fragments.ReviewFragment;
import com.cx.ongo.utils.Analytics;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProfileActivity extends AppCompatActivity implements ProductsFragment.CartCount,
		ViewPager.OnPageChangeListener {
	/**
	 * Null until onCreateOptionsMenu runs; changeCartCount and cartClicked read it inside try
	 * blocks, so calls made before then do nothing because the resulting exception is caught.
	 */
	private Menu menu;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mPrefEditor;
	private TabLayout mTabhost;
	private Context mContext;
	private OnGoDaoImpl mDaoImpl;
	private TextView cartCountText;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private ArrayList<Widgets> mWidgets;
	private int actionBarTitleId;
	private TextView actionBarTitle;
	/**
	 * Container for overlay fragments; its visibility decides what the back key and the home
	 * button do.
	 */
	private int contentFrame;
	/**
	 * Last selected tab, written by onPageSelected and reapplied after each pager rebuild so that
	 * a resume keeps the user's tab.
	 */
	private int currentTabPosition = 0;
	public LinearLayout profile_linear;
	/**
	 * Set by initializeViewPager from the IsOnlyLoyalty widget; when true, only the profile and
	 * loyalty tabs can be built.
	 */
	private boolean isOnlyLoyality = false;
	public RelativeLayout menu_profile_cart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_page_view);
		contentFrame = R.id.content_main_frame;
		mContext = this;
		profile_linear = (LinearLayout) findViewById(R.id.profile_linear);
		mTabhost = (TabLayout) findViewById(R.id.profileTabhost);
		mPreferences = mContext.getSharedPreferences("OnGOPref",
				Context.MODE_PRIVATE);
		mPrefEditor = mPreferences.edit();
		mDaoImpl = new OnGoDaoImpl(mContext);
		// Widgets are read once here for the current mall id; later pager rebuilds reuse this
		// list.
		mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
		initializeViewPager();
		setScreenTitle("Profile");
		getSupportActionBar().setIcon(android.R.color.transparent);
	}

	/*
	 * This method is used to initialize the menu layout
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		this.menu = menu;
		// The menu now exists, so the badge can be filled from the cart table with no extra count
		// and the click listener attached.
		changeCartCount(0);
		cartClicked();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back first hides the overlay frame; only when the frame is already hidden does it
			// open HomeActivity and close this screen. Either way the event is still passed to
			// super.
			if (findViewById(contentFrame).getVisibility() == View.VISIBLE) {
				getSupportFragmentManager().popBackStack();
				findViewById(contentFrame).setVisibility(View.GONE);
			} else {
				Intent intent = new Intent(mContext, HomeActivity.class);
				startActivity(intent);
				finish();

			}
			break;
		}
		}
		return super.onKeyDown(keyCode, event);

	}

	/*
	 * To handle options menu based on the condition
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Logout shows only for a logged-in user; the edit, profile and notification items are
		// always hidden here. The cart item shows only when isCartVisible is true, and it stays
		// hidden when the key is missing.
		boolean isLogoutVisible = mPreferences.getBoolean("LOGGED_IN", false);
		menu.findItem(R.id.logout).setVisible(isLogoutVisible);
		menu.findItem(R.id.menu_edit_profile).setVisible(false);
		menu.findItem(R.id.profile).setVisible(false);
		menu.findItem(R.id.notifications).setVisible(false);
		if (mPreferences.getBoolean("isCartVisible", false))
			menu.findItem(R.id.menu_cart).setVisible(true);
		else
			menu.findItem(R.id.menu_cart).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		changeCartCount(0);
		// Rebuilding here picks up a changed isCartVisible value on each resume, and the
		// previously selected tab is restored from currentTabPosition.
		initializeViewPager();
		if (Utils.isNetworkAvailable(mContext)) {
			new LoyalityAsyncTask(mContext, "Profile",
					Utils.getStoreItemCode(mContext)).execute();
		}
		Analytics.getInstance(mContext).eventCreate("Profile", null);
	}

	/*
	 * Handling menu clicks based on the item id
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			// Unlike the back key, home finishes without starting HomeActivity when no overlay is
			// shown.
			if (findViewById(contentFrame).getVisibility() == View.VISIBLE) {
				getSupportFragmentManager().popBackStack();
				findViewById(contentFrame).setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		}
		case R.id.notifications: {
			openScren("notifications");
			break;
		}
		case R.id.logout: {
			if (mPreferences.getBoolean("LOGGED_IN", false)) {
				// The dialog appears only for a logged-in user. Choosing yes sends the loyalty
				// logout task when online, using the stored MAC ID or an empty string, then clears
				// LOGGED_IN and resets the role before the Utils.fbLogout and Utils.deletToken calls.
				new AlertDialog.Builder(mContext)
						.setTitle(
								mContext.getResources().getString(
										R.string.logout_confirmation_text))
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (Utils.isNetworkAvailable(mContext)) {
											new LoyalityAsyncTask(
													mContext,
													"PREF_LOYALITY_LOGOUT",
													mPreferences.getString(
															"MAC ID",
															""))
													.execute();
										}
										mPrefEditor
												.putBoolean("LOGGED_IN", false);
										// commit writes synchronously, so LOGGED_IN is already
										// false before the following calls run.
										mPrefEditor.commit();
										SharedPref.write("PREF_ROLE_TYPE", "regular");
										Utils.fbLogout(mContext);
										Utils.deletToken(mContext,
												ProfileActivity.this);
									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
			break;
		}
		case R.id.menu_edit_profile: {
			Intent updateProfileIntent = new Intent(mContext,
					UpdateProfile.class);
			startActivity(updateProfileIntent);
			break;
		}

		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * To navigate to the cart screen when the cart badge is clicked
	 */
	public void cartClicked() {
		try {
			// The cart item's action view is the badge layout, and a tap on it opens CartActivity.
			// Any failure, such as a null menu, leaves the badge without a listener.
			RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(
					R.id.menu_cart).getActionView();
			badgeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent loginIntent = new Intent(mContext, CartActivity.class);
					startActivity(loginIntent);
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void changeCartCount(int count) {
		try {
			int CartCountInt = 0;
			cartCountText = (TextView) ((RelativeLayout) menu.findItem(
					R.id.menu_cart).getActionView())
					.findViewById(R.id.actionbar_cart_count);
			Utils.setFont(cartCountText, Utils.roboto, "TextView");
			// The badge shows the stored cart size plus the passed count. For example, 3 products
			// with count 0 show 3. A null list with count 0 shows 0 and hides the badge, because
			// only positive totals are made visible.
			if (mDaoImpl.get_CartProducts() != null) {
				CartCountInt = mDaoImpl.get_CartProducts().size();
				CartCountInt = CartCountInt + count;
			} else {
				CartCountInt = count;
			}
			cartCountText.setText("" + CartCountInt);
			if (CartCountInt > 0)
				cartCountText.setVisibility(View.VISIBLE);
			else
				cartCountText.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/*
	 * To set screen title
	 */
	public void setScreenTitle(String screenTitle) {
		getSupportActionBar().setTitle(screenTitle);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// getIdentifier returns 0 when the platform has no such id, so the guard below skips
		// styling in that case and also when the view is absent.
		actionBarTitleId = Resources.getSystem().getIdentifier(
				"action_bar_title", "id", "android");
		actionBarTitle = (TextView) findViewById(actionBarTitleId);
		if ((actionBarTitleId > 0) && (actionBarTitle != null)) {
			actionBarTitle.setTextColor(getResources().getColor(
					R.color.actionbarTitleColor));
			Utils.setFont(actionBarTitle, Utils.roboto, "TextView");
		}
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.line));
	}

	/*
	 * To initialize the view pager based on the widget list
	 */
	private void initializeViewPager() {
		// LinkedHashMap keeps insertion order, so the tab order matches the puts below. Each key
		// is a new fragment instance, so no entry replaces another.
		LinkedHashMap<Fragment, String> fragmentHashMap = new LinkedHashMap<Fragment, String>();
		Widgets isOnlyLoyaltyWidget = Utils.isWidgetVisible(mWidgets,
				"IsOnlyLoyalty", mContext);
		if (isOnlyLoyaltyWidget != null) {
			isOnlyLoyality = true;
		} else {
			isOnlyLoyality = false;
		}
		// The profile tab is always first. Example: no IsOnlyLoyalty widget, a Loyality widget and
		// isCartVisible true or unset give MY PROFILe, ORDERS, LOYALTY POINTS, FAVOURITES. With
		// IsOnlyLoyalty present and no Loyality widget, only MY PROFILe remains.
		fragmentHashMap.put(Fragment.instantiate(mContext,
				MyProfileFragment.class.getName()), "MY PROFILe");
		if (isOnlyLoyality) {
			if (Utils.isWidgetVisible(mWidgets, "Loyality", mContext) != null) {
				fragmentHashMap.put(Fragment.instantiate(mContext,
						LoyaltyFragment.class.getName()), "LOYALTY POINTS");
			}
		} else {
			if (mPreferences.getBoolean("isCartVisible", true)) {
				fragmentHashMap.put(Fragment.instantiate(mContext,
						OrdersFragment.class.getName()), "ORDERS");
			}
			if (Utils.isWidgetVisible(mWidgets, "Loyality", mContext) != null) {
				fragmentHashMap.put(Fragment.instantiate(mContext,
						LoyaltyFragment.class.getName()), "LOYALTY POINTS");
			}
			fragmentHashMap.put(Fragment.instantiate(mContext,
					FavouriteFragment.class.getName()), "FAVOURITES");
		}
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(),
				fragmentHashMap);
		mViewPager = (ViewPager) super.findViewById(R.id.profileViewpager);
		mViewPager.setAdapter(mPagerAdapter);
		// Converts 4 dp to pixels for the current screen density; for example, density 2.0 gives 8
		// px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		mViewPager.setPageMargin(pageMargin);
		// The tabs take their titles from the pager's adapter, so the adapter must be attached
		// before this call.
		mTabhost.setupWithViewPager(mViewPager);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(currentTabPosition);

	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentTabPosition = position;

	}

	public void openScren(String type) {
		LinkedHashMap<Fragment, String> fragmentHashMap = new LinkedHashMap<Fragment, String>();
		// Shows the overlay frame before adding a fragment to it. Each fragment is added rather
		// than replaced and is put on the back stack. A type that matches no branch still shows
		// the empty frame.
		findViewById(contentFrame).setVisibility(View.VISIBLE);
		if (type.equalsIgnoreCase("orders")) {
			OrdersFragment fragment = new OrdersFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("actionBarHeight", 10);
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().addToBackStack(null)
					.add(contentFrame, fragment, "ORDERS").commit();
		} else if (type.equalsIgnoreCase("notifications")) {
			KeysFragment fragment = new KeysFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("actionBarHeight", 10);
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().addToBackStack(null)
					.add(contentFrame, fragment, "KEYS").commit();
		} else if (type.equalsIgnoreCase("reviews")) {
			ReviewFragment fragment = new ReviewFragment();
			Bundle bundle = new Bundle();
			// The reviews case passes a STORE argument instead of actionBarHeight and reuses the
			// KEYS tag.
			bundle.putString("STORE", "STORE");
			fragmentHashMap.put(Fragment.instantiate(mContext,
					ReviewFragment.class.getName(), bundle), "");
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().addToBackStack(null)
					.add(contentFrame, fragment, "KEYS").commit();
		}
	}

	/**
	 * Empty override, so the default back-press handling does not run here; the back-key logic
	 * lives in onKeyDown.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	

}
