/*
 * Builds horizontally scrolling rows of featured offers, products or services inside a parent
 * layout, picking the kind from the featured name passed to the constructor. The constructor reads
 * cached notification JSON for the current mall. If the cache is present it builds one row per
 * notification; otherwise GetFeatureds downloads and stores the notifications, and its
 * onPostExecute calls addFeaturedItems. Each row splits its campaign ids and runs
 * GetFeaturedItems, which loads each job from the database or the network and passes the JSON
 * strings to addItemstoView to build item cards. The context must implement
 * ProductsFragment.CartCount, and sharing casts it to Activity.
 */
package com.cx.ongo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.Login_Activity;
import com.cx.ongo.ServiceSpecialGroup;
import com.cx.ongo.adapters.ShareAdapter;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galtelor.krupsdfc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeaturedItems {

	/**
	 * These three are reassigned for every row inflated in addFeaturedItems, so after the loop
	 * they point at the last row; each GetFeaturedItems task receives its own row's inner layout
	 * as an argument instead.
	 */
	private TextView featuredHeading;
	private LinearLayout featuredHorzInnerLayout;
	private HorizontalScrollView featuredHorzScroll;

	/**
	 * Share targets left after filtering in shareExploreRetailProduct, backing the adapter of the
	 * share dialog.
	 */
	private ArrayList<ResolveInfo> promoteArray;
	private ShareAdapter shareAdapter;
	private ListView mListView;
	/**
	 * Both are set by shareExploreRetailProduct; sharedText is read later by the share list's
	 * click listener, so it holds the subject built by the latest share call.
	 */
	private String userName, sharedText;
	private ResolveInfo info;
	/**
	 * The constructor's context cast to the cart callback; cart toggles pass +1 or -1 so the badge
	 * stays in step with the products table.
	 */
	private ProductsFragment.CartCount cartCount;
	private Context mContext;
	private OnGoDaoImpl mDaoImpl;
	private LayoutInflater inflater;
	private LinearLayout parentLayout;
	/**
	 * Compared case-insensitively with "Featured Offers", "Featured Products" and "Featured
	 * Services" to choose loading and click behaviour, and also used as the notification type for
	 * database and network lookups.
	 */
	private String featuredName;
	private Mall.MallJob particularMall;
	private ImageLoader imageLoader;
	private Gson gson;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mPrefEditor;

	public FeaturedItems(Context mContext, LinearLayout parentLayout, String featuredName) {
		this.mContext = mContext;
		this.featuredName = featuredName;
		mDaoImpl = new OnGoDaoImpl(mContext);
		this.parentLayout = parentLayout;
		this.inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		imageLoader = new ImageLoader(mContext);
		gson = new Gson();
		// Throws ClassCastException at construction if the context does not implement
		// ProductsFragment.CartCount.
		cartCount = (ProductsFragment.CartCount) mContext;

		mPreferences = mContext.getSharedPreferences(
				"OnGOPref", Context.MODE_PRIVATE);
		mPrefEditor = mPreferences.edit();

		// Loaded once and used only to prefix each card's discounted price with the mall's
		// currency.
		particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));
		ArrayList<String> featuredJsons = mDaoImpl.getNotifications(featuredName, null,
				Utils.getMallId(mContext));
		// A null result means nothing is cached, so a download starts when the network is
		// available; offline, no rows appear. A non-null empty list builds no rows and starts no
		// download.
		if (featuredJsons != null) {
			addFeaturedItems(featuredJsons);
		} else {
			if (Utils.isNetworkAvailable(mContext))
				new GetFeatureds(mContext, false, null).execute();
		}
	}

	/**
	 * Only the DAO is set here; methods that need the inflater, preferences, context or featured
	 * name require the three-argument constructor.
	 */
	public FeaturedItems(Context context) {
		mDaoImpl = new OnGoDaoImpl(context);
	}

	/**
	 * Builds one row per notification JSON: heading, campaign id list, a background load of the
	 * row's items, a preference flag, then attaching the row to the parent.
	 */
	public void addFeaturedItems(ArrayList<String> featuredJsons) {
		if (featuredJsons != null) {
			for (int i = 0; i < featuredJsons.size(); i++) {
				View view = inflater.inflate(R.layout.featured_horzscroll, null);
				featuredHeading = (TextView) view
						.findViewById(R.id.featuredHeading);
				featuredHorzInnerLayout = (LinearLayout) view
						.findViewById(R.id.featuredInnerLayout);
				featuredHorzScroll = (HorizontalScrollView) view
						.findViewById(R.id.featuredHorzScrollView);

				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.featuredItemsPrgressBar);
				view.findViewById(R.id.view_line).setVisibility(View.GONE);
				Utils.setFont(featuredHeading, Utils.roboto_bold, "TextView");

				// Underscores in the stored name become spaces, e.g. "Top_Picks" is shown as "Top
				// Picks".
				String featuredHeadingName = mDaoImpl.getName("Name",
						featuredJsons.get(i)).replace("_", " ");
				featuredHeading.setText(featuredHeadingName);

				String[] campaignIds;
				String campaignIdString = mDaoImpl.getName("Campaign_Jobs",
						featuredJsons.get(i));
				// Campaign ids are joined by underscores: "12_45_7" splits into three ids, while
				// "12" becomes a one-element array.
				if (campaignIdString.contains("_")) {
					campaignIds = campaignIdString.split("_");
				} else {
					campaignIds = new String[] { campaignIdString };
				}

				// String.split drops trailing empty strings, so a value such as "_" yields an
				// empty array; that case starts no task.
				if (campaignIds != null && campaignIds.length > 0) {
					new GetFeaturedItems(featuredHorzInnerLayout, progressBar)
							.execute(campaignIds);

				}
				// The key is derived from the featured name, e.g. "Featured Products" gives
				// "PREF_HAS__PRODUCTS_FEATURED_ITEMS", and it is set true for each row built, with
				// commit writing it synchronously.
				mPrefEditor.putBoolean("PREF_HAS__" + featuredName.replace("Featured ", "").toUpperCase() + "_FEATURED_ITEMS", true);
				mPrefEditor.commit();
				// The row is attached right away; its items arrive later when GetFeaturedItems
				// finishes on the UI thread.
				parentLayout.addView(view);
			}
		}
	}

	/**
	 * Shows the green cart icon when the item code is in the cart; a null code leaves the layout's
	 * default icon.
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
	 * Adds the product to the cart only if it is not already there: badge +1, green icon, table
	 * set to "cart" with quantity 1. It does nothing when the product is already carted.
	 */
	private void changeProdCartOrderNow(ImageView cartImg, String prodItemCode) {
		if (!mDaoImpl.isCart(prodItemCode)) {
			cartCount.changeCartCount(1);
			cartImg.setImageResource(R.drawable.ic_action_cart_green);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "cart",
					"ItemCode", prodItemCode);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "1", "ItemCode",
					prodItemCode);
			Utils.toast("Product added to cart", mContext);
		}
	}

	/**
	 * Toggles cart state. Adding sets addToCart to "cart" with quantity 1 and badge +1; removing
	 * sets "unCart" with quantity 0 and badge -1. Rows are matched by ItemCode.
	 */
	private void changeProdCart(ImageView cartImg, String prodItemCode) {
		if (!mDaoImpl.isCart(prodItemCode)) {
			cartCount.changeCartCount(1);
			cartImg.setImageResource(R.drawable.ic_action_cart_green);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "cart",
					"ItemCode", prodItemCode);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "1", "ItemCode",
					prodItemCode);
			Utils.toast("Product added to cart", mContext);
		} else {
			cartCount.changeCartCount(-1);
			cartImg.setImageResource(R.drawable.ic_action_cart);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "unCart",
					"ItemCode", prodItemCode);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "0", "ItemCode",
					prodItemCode);
		}
	}

	/**
	 * Cuts the string at its last dot: "1499.00" gives "1499", "1.2.3" gives "1.2", and a string
	 * with no dot is returned unchanged.
	 */
	private String removeDot(String string) {
		if (string.contains(".")) {
			string = string.substring(0, string.lastIndexOf("."));
		}
		return string;

	}

	/**
	 * Inflates one card per JSON string into the given layout, in list order, reading each field
	 * through mDaoImpl.getName and wiring share, favourite, cart and detail-page clicks.
	 */
	public void addItemstoView(ArrayList<String> jsons, LinearLayout layout) {
		for (int i = 0; i < jsons.size(); i++) {
			final String json = jsons.get(i);
			final String prodName = mDaoImpl.getName("Name", json);
			String imageUrl = mDaoImpl.getName("Image_URL", json);
			String discAmount = mDaoImpl.getName("DiscountAmount", json);

			String mrp;
			SharedPref.read("PREF_ROLE_TYPE", "");
			// Users whose stored role is "dealer" (any case) see DealerPrice; all others see MRP.
			if (SharedPref.read("PREF_ROLE_TYPE", "") != null
					&& !SharedPref.read("PREF_ROLE_TYPE", "").isEmpty()
					&& SharedPref.read("PREF_ROLE_TYPE", "").equalsIgnoreCase(
							"dealer"))
				mrp = mDaoImpl.getName("DealerPrice", json);
			else
				mrp = mDaoImpl.getName("MRP", json);
			// The decimal part is dropped before formatting, e.g. "2500.00" becomes "2500" and is
			// then passed to Utils.rupeeFormat.
			mrp = Utils.rupeeFormat(removeDot(mrp));

			View itemLayout = inflater.inflate(R.layout.featured_child_item, null);

			ImageView thumbImage = (RoundedImageView) itemLayout
					.findViewById(R.id.featuredItemImage);
			TextView titleText = (TextView) itemLayout
					.findViewById(R.id.featuredItemName);
			TextView orderNow = (TextView) itemLayout
					.findViewById(R.id.placeOrder);
			TextView cost = (TextView) itemLayout
					.findViewById(R.id.featuredItemCost);
			TextView actualCost = (TextView) itemLayout
					.findViewById(R.id.featuredItemActualCost);
			Button staggAddtoCart = (Button) itemLayout
					.findViewById(R.id.featuredAddtoCart);
			final ImageView heartImage = (ImageView) itemLayout
					.findViewById(R.id.favourite_heart_retail);
			ImageView shareImage = (ImageView) itemLayout
					.findViewById(R.id.share_retail);
			ImageView cartImage = (ImageView) itemLayout
					.findViewById(R.id.cart_retail);

			// An empty price hides both price views. The order-now label stays hidden in both
			// branches.
			if (mrp.isEmpty()) {
				cost.setVisibility(View.GONE);
				actualCost.setVisibility(View.GONE);
				orderNow.setVisibility(View.GONE);
			} else {
				cost.setVisibility(View.VISIBLE);
				orderNow.setVisibility(View.GONE);
				actualCost.setVisibility(View.VISIBLE);
			}

			shareImage.setVisibility(View.VISIBLE);
			heartImage.setVisibility(View.VISIBLE);
			cartImage.setVisibility(View.VISIBLE);
			staggAddtoCart.setVisibility(View.GONE);

			// Prefixing "" turns the id into a String; a null id becomes the text "null".
			final String finalProdJobid = "" + mDaoImpl.getName("id", json);
			if (mDaoImpl.isFavourite(finalProdJobid, "TABLE_PRODUCTS")) {
				heartImage.setImageResource(R.drawable.heart);
			} else {
				heartImage.setImageResource(R.drawable.mt_heart);
			}

			shareImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String productName = mDaoImpl.getName("Name", json);
					String publicUrl = mDaoImpl.getName("publicURL", json);
					String description = mDaoImpl.getName("Description", json);
					String itemCode = mDaoImpl.getName("ItemCode", json);

					// Only spaces are percent-encoded, as %20; other characters in the URL are
					// left as they are.
					if (publicUrl != null && publicUrl.contains(" ")) {
						publicUrl = publicUrl.replace(" ", "%20");
					}

					shareExploreRetailProduct(productName, publicUrl,
							description, itemCode);
				}
			});

			// The clicked view is passed on so the toggle can swap that card's heart icon.
			heartImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String itemCode = mDaoImpl.getName("ItemCode", json);
					favouriteExploreRetailProduct((ImageView) v,
							finalProdJobid, itemCode);
				}
			});

			orderNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Boolean login=mPreferences.getBoolean("LOGGED_IN", false);
					if(login) {
						Intent storeIntent = new Intent(mContext, Login_Activity.class);
						mContext.startActivity(storeIntent);
					}else {
						Intent loginIntent = new Intent(
								mContext,
								Login_Activity.class);
						mContext.startActivity(loginIntent);
					}
				}
			});

			Utils.setFont(titleText, Utils.roboto, "TextView");
			Utils.setFont(orderNow, Utils.roboto, "TextView");
			Utils.setFont(cost, Utils.roboto, "TextView");
			Utils.setFont(actualCost, Utils.roboto, "TextView");
			Utils.setFont(staggAddtoCart, Utils.roboto, "Button");

			// Routes a card tap by featured kind: services open a special group or a service
			// detail page, offers and products open DescriptionTabsPage with matching extras.
			itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String finalProdid = ""
							+ mDaoImpl.getName("id", json);

					if (featuredName.equalsIgnoreCase("Featured Services")) {

						String isSpecialService = mDaoImpl.getName(
								"IsSpecialService", json);
						// The flag counts as set for "true" or "yes" in any case; the card's JSON
						// is then deserialized by Gson into ServiceCateJobs and passed as a
						// Serializable extra.
						if (isSpecialService != null
								&& (isSpecialService.equalsIgnoreCase("true") || isSpecialService
										.equalsIgnoreCase("yes"))) {
							Intent intentSpecial = new Intent(mContext,
									ServiceSpecialGroup.class);
							intentSpecial.putExtra("SPECIALSERVICEGROUP",
									(Serializable) gson.fromJson(json,
											ServiceCategories.ServiceCateJobs.class));
							mContext.startActivity(intentSpecial);
						} else {

							// The service job is looked up by display name. If it is not cached
							// and the network is up, GetFeatureds downloads service types and
							// opens the page once they are stored.
							ServiceType.ServiceJobs job = mDaoImpl
									.getServiceJob(prodName);
							if (job != null) {
								Intent intent = new Intent(mContext,
										DescriptionTabsPage.class);
								intent.putExtra("SERVICE", job);
								mContext.startActivity(intent);
							} else {
								if (Utils.isNetworkAvailable(mContext))
									new GetFeatureds(mContext, true, prodName)
											.execute();
							}
						}
					} else {
						Intent intent = new Intent(
								mContext,
								DescriptionTabsPage.class);

						// Offers and products use different extra keys, OFFERID/OFFERTYPE and
						// PRODUCTID/PRODUCTTYPE, both filled from the same id and jobTypeName
						// fields.
						if (featuredName
								.equalsIgnoreCase("Featured Offers")) {
							intent.putExtra("OFFERID", "" + finalProdid);
							intent.putExtra("OFFERTYPE",
									mDaoImpl.getName("jobTypeName", json));
						} else {
							intent.putExtra("PRODUCTID", "" + finalProdid);
							intent.putExtra("PRODUCTTYPE",
									mDaoImpl.getName("jobTypeName", json));
						}

						mContext.startActivity(intent);
					}
				}
			});

			// Only product cards can show a cart icon, and only while the isCartVisible preference
			// is true; every other kind hides it.
			if (featuredName.equalsIgnoreCase("Featured Products")) {
				setProductCart(cartImage,
						mDaoImpl.getName("ItemCode", json));

				if (mPreferences.getBoolean("isCartVisible", false)) {
					cartImage.setVisibility(View.VISIBLE);
				} else {
					cartImage.setVisibility(View.GONE);
				}

				cartImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changeProdCart((ImageView) v, mDaoImpl.getName(
								"ItemCode", json));
					}
				});
			} else {
				cartImage.setVisibility(View.GONE);
			}

			// The image load is skipped for a null or empty URL, so the layout's default image
			// remains.
			if (imageUrl != null && !imageUrl.isEmpty()) {
				Utils.loadImage(thumbImage, imageUrl, mContext);

			}
			titleText.setText(prodName);
			// The displayed price is the currency prefix followed by the result of applying
			// discAmount to the formatted price.
			cost.setText(Utils.getCurrencyValue(particularMall, mContext)
					+ Utils.getMRPAfterDisc(mrp, discAmount, null));
			// The undiscounted price is drawn in the theme colour with a strike-through, added to
			// the existing paint flags.
			actualCost.setText(mrp);
			actualCost.setTextColor(mContext.getResources().getColor(
					R.color.app_theme));
			actualCost.setPaintFlags(actualCost.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			layout.addView(itemLayout);
		}

	}

	/**
	 * Builds a subject line, then offers a dialog listing plain-text share targets; choosing one
	 * sends the product's name, description and URL.
	 */
	private void shareExploreRetailProduct(final String productName,
			final String publicUrl, final String description, final String itemCode) {

		if (mPreferences.getBoolean("LOGGED_IN", false)) {

			userName = mPreferences
					.getString("USER_NAME", "");

			// A stored user name personalises the subject; with name N it reads "Your contact N
			// shared <product> of <mall> with you ". Logged-out users and empty names get the
			// mall-only form.
			if (!userName.equals("")
					&& !userName.equalsIgnoreCase("")) {
				sharedText = "Your contact " + userName + " shared " + productName
						+ " of " + Utils.getMallName(mContext) + " with you ";

			} else {
				sharedText = Utils.getMallName(mContext) + " shared "
						+ productName + " with you ";
			}
		} else {
			sharedText = Utils.getMallName(mContext) + " shared "
					+ productName + " with you ";

		}

		// Without a network only a toast is shown; no dialog opens.
		if (Utils.isNetworkAvailable(mContext)) {

			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");

			// Asks the package manager for every activity that accepts ACTION_SEND with
			// text/plain.
			final List<ResolveInfo> shareActivities = mContext
					.getPackageManager().queryIntentActivities(intent, 0);

			final Dialog shareDialog = new Dialog(mContext);

			shareDialog.setTitle("Share Via");
			shareDialog.setContentView(R.layout.sharinglist);
			// The dialog is shown first; its list gets its adapter right afterwards in the same
			// call.
			shareDialog.show();
			mListView = (ListView) shareDialog.findViewById(R.id.sharingList);

			if (shareActivities.toArray() != null) {
				promoteArray = new ArrayList<ResolveInfo>();
				// Keeps targets whose package name is non-null and differs from one excluded
				// package, compared case-insensitively.
				for (int i = 0; i < shareActivities.size(); i++) {
					if (shareActivities.get(i).activityInfo.packageName != null
							&& !shareActivities.get(i).activityInfo.packageName
									.equalsIgnoreCase("com.facebook.katana")) {

						promoteArray.add(shareActivities.get(i));
					}

				}
				shareAdapter = new ShareAdapter(mContext,
						promoteArray);
				mListView.setAdapter(shareAdapter);
			}

			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// The field is overwritten on every selection, so it holds the most
							// recent choice.
							info = (ResolveInfo) shareAdapter.getItem(position);

							Intent intent = new Intent(
									android.content.Intent.ACTION_SEND);
							// Setting the package and class sends the intent straight to the
							// chosen activity instead of a system chooser.
							intent.setClassName(
									info.activityInfo.packageName,
									info.activityInfo.name);

							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_SUBJECT,
									sharedText);
							// The body is the product name, description and public URL on three
							// lines.
							intent.putExtra(
									Intent.EXTRA_TEXT,
									productName + "\n" + description + "\n"
											+ publicUrl);

							// When the package maps to a share widget name and the network is up,
							// two loyalty tasks run: one under that widget name and one under
							// "Products Share".
							if (Utils.getShareWidgetName(info.activityInfo.packageName) != null && Utils.isNetworkAvailable(mContext)) {
								new LoyalityAsyncTask(
										mContext,
										Utils.getShareWidgetName(info.activityInfo.packageName),
										itemCode).execute();
								new LoyalityAsyncTask(mContext,
										"Products Share", itemCode)
										.execute();
							}

							((Activity) mContext).startActivity(intent);
							// The dialog is dismissed only after the share activity has been
							// started.
							shareDialog.dismiss();
							Utils.hideSoftKeyboard(mContext);
						}
					});

		} else {
			Utils.toast("Internet not avaialble", mContext);
		}

	}

	/**
	 * Toggles favourite state. Membership is checked by job id, but the table update is matched by
	 * ItemCode. Only adding, while online, starts a "Products Favorite" loyalty task.
	 */
	public void favouriteExploreRetailProduct(ImageView favouriteHeart,
			String mFinalJobId, String prodItemCode) {

		if (!mDaoImpl.isFavourite(mFinalJobId, "TABLE_PRODUCTS")) {

			favouriteHeart.setImageResource(R.drawable.heart);

			mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "favourite",
					"ItemCode", prodItemCode);

			if (Utils.isNetworkAvailable(mContext)) {
				new LoyalityAsyncTask(mContext, "Products Favorite",
						prodItemCode).execute();
			}

		} else {
			favouriteHeart.setImageResource(R.drawable.mt_heart);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "unFavourite",
					"ItemCode", prodItemCode);
		}

	}

	// Retrieves the featured products/offers/services and adds them to the layout
	class GetFeaturedItems extends AsyncTask<String, Void, Void> {

		/**
		 * Filled in doInBackground and read in onPostExecute; AsyncTask orders these, so no extra
		 * synchronisation is used.
		 */
		ArrayList<String> jsons = new ArrayList<String>();
		LinearLayout layout;
		private ProgressBar progressBar;

		public GetFeaturedItems(LinearLayout layout, ProgressBar progressBar) {
			this.layout = layout;
			this.progressBar = progressBar;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				if (featuredName.equalsIgnoreCase("Featured Offers")) {
					for (int j = 0; j < params.length; j++) {
						String json = mDaoImpl
								.getParticularNotification(params[j]);
						if (json != null) {
							jsons.add(json);

						} else if (Utils.isNetworkAvailable(mContext)) {

							Products allJobsResponse = (Products) MainManager
									.getInstance()
									.makeRequest(
											mContext,
											OnGoConstants.getSingleJob(
													params[j], mContext), 18);

							// Only the first job of each response is used, one per campaign id.
							if (allJobsResponse != null
									&& allJobsResponse.jobs != null) {
								mDaoImpl.addNotifications(allJobsResponse.jobs
										.get(0));
								jsons.add(gson.toJson(allJobsResponse.jobs
										.get(0)));
							}
						}
					}
				} else if (featuredName.equalsIgnoreCase("Featured Products")) {
					for (int j = 0; j < params.length; j++) {
						String json = mDaoImpl
								.getParticularProduct(params[j]);
						if (json != null) {
							jsons.add(json);

						} else if (Utils.isNetworkAvailable(mContext)) {

							Products allJobsResponse = (Products) MainManager
									.getInstance()
									.makeRequest(
											mContext,
											OnGoConstants.getSingleJob(
													params[j], mContext), 18);

							if (allJobsResponse != null
									&& allJobsResponse.jobs != null) {
								mDaoImpl.addProducts(allJobsResponse.jobs
										.get(0));
								jsons.add(gson.toJson(allJobsResponse.jobs
										.get(0)));
							}
						}
					}
				} else if (featuredName.equalsIgnoreCase("Featured Services")) {
					for (int j = 0; j < params.length; j++) {
						ServiceCategories.ServiceCateJobs serviceCateJob = mDaoImpl
								.getParticularServiceCategory(params[j]);
						if (serviceCateJob != null) {
							// Service categories come back from the database as objects, so they
							// are serialized with Gson to match the JSON strings used for the
							// other kinds.
							String json = gson.toJson(serviceCateJob,
									ServiceCategories.ServiceCateJobs.class);
							jsons.add(json);

						} else if (Utils.isNetworkAvailable(mContext)) {

							ServiceCategories serviceCates = (ServiceCategories) MainManager
									.getInstance()
									.makeRequest(
											mContext,
											OnGoConstants.getSingleJob(
													params[j], mContext), 18);

							if (serviceCates != null
									&& serviceCates.jobs != null) {
								mDaoImpl.addServiceCategories(serviceCates.jobs
										.get(0));
								jsons.add(gson
										.toJson(serviceCates.jobs.get(0),
												ServiceCategories.ServiceCateJobs.class));
							}
						}
					}
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// The progress bar is hidden in every case; with no items the row keeps only its
			// heading.
			if (jsons != null && jsons.size() > 0) {
				addItemstoView(jsons, layout);
			}
		}
	}

	/**
	 * Runs in one of two modes. Service mode downloads service types and fields and then opens the
	 * named service. Otherwise it refreshes this featured type's notifications and builds rows
	 * from them.
	 */
	class GetFeatureds extends AsyncTask<Void, Void, Void> {
		private ProgressDialog mProgressDialog;
		private boolean isServiceTypes, isDialogCancelled;
		private String serviceName;
		private Context context;

		public GetFeatureds(Context mContext, boolean isServiceTypes,
				String serviceName) {
			this.isServiceTypes = isServiceTypes;
			this.serviceName = serviceName;
			this.context = mContext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog appears only in service mode. It is not cancelable, and the
			// cancel listener records a cancel so onPostExecute skips dismissing a dialog already
			// closed.
			if (isServiceTypes) {

				mProgressDialog = ProgressDialog
						.show(context, "", "", true);
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(R.layout.progress_bar, null, false);
				mProgressDialog.setContentView(v);
				mProgressDialog.setCancelable(false);

				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								isDialogCancelled = true;
								dialog.dismiss();
							}
						});
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (isServiceTypes) {
					ServiceType mServiceTypeResponse = (ServiceType) MainManager
							.getInstance()
							.makeRequest(
									context,
									OnGoConstants.get_ServiceJobTypes(
											Utils.getMallId(context), null,
											context), 10);

					// User details from the response are stored under the "Service Job Types"
					// label.
					if (mServiceTypeResponse.userdetails != null) {
						mDaoImpl.add_UserDetail(
								mServiceTypeResponse.userdetails,
								"Service Job Types");

					}

					// The service field table is cleared only when the response has orgs, so the
					// loop below refills it from scratch.
					if (mServiceTypeResponse.orgs != null) {
						mDaoImpl.deleteRecords("TABLE_SERVICE_FIELD");
					}

					// Each org is stored, followed by each of its fields tagged with the org's id
					// and type.
					for (int i = 0; i < mServiceTypeResponse.orgs.size(); i++) {
						mDaoImpl.addServices(mServiceTypeResponse.orgs.get(i));
						for (int j = 0; j < mServiceTypeResponse.orgs.get(i).Fields
								.size(); j++) {
							mDaoImpl.addServiceFields(
									mServiceTypeResponse.orgs.get(i).Fields
											.get(j),
									mServiceTypeResponse.orgs.get(i).id,
									mServiceTypeResponse.orgs.get(i).type);
						}
					}
				} else {
					// Notification mode uses request type 13 with the mall id and featured name.
					String url = OnGoConstants.getNotifications(
							Utils.getMallId(context), featuredName, context);
					Products allJobsResponse = (Products) MainManager
							.getInstance().makeRequest(context, url, 13);
					if (allJobsResponse != null && allJobsResponse.jobs != null) {
						// Old notifications of this type are deleted only once a response with
						// jobs has arrived, so a failed request keeps the previous cache.
						mDaoImpl.deleteRecordsOnCondition(
								"TableNotifications", "type",
								featuredName);

						for (int i = 0; i < allJobsResponse.jobs.size(); i++) {
							mDaoImpl.addNotifications(allJobsResponse.jobs
									.get(i));

						}
					}
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);


			// In service mode with a name, the detail page opens only if the job is now in the
			// database; otherwise nothing happens after the dialog closes.
			if (isServiceTypes && serviceName != null) {
				if (!isDialogCancelled)
					mProgressDialog.dismiss();
				ServiceType.ServiceJobs job = mDaoImpl.getServiceJob(serviceName);
				if (job != null) {
					Intent intent = new Intent(
							context,
							DescriptionTabsPage.class);
					intent.putExtra("SERVICE", job);
					context.startActivity(intent);
				}
			} else {
				// Covers the notification mode and service mode without a name: rows are rebuilt
				// from what is now stored, and a null result builds nothing because
				// addFeaturedItems checks for null.
				ArrayList<String> featuredJsons = mDaoImpl
						.getNotifications(
								featuredName,
								null,
								Utils.getMallId(mContext));
				addFeaturedItems(featuredJsons);
			}

		}
	}

}
