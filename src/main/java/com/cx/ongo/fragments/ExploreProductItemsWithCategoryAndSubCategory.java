/*
 * Builds an explore screen for the "Videos" product category: one horizontal row per sub-category,
 * each filled with product cards read from the local database. The constructor reads
 * sub-categories from the database and, if there are any, builds the rows at once. Otherwise it
 * starts a chain of two background tasks, sub-categories first and then products, both saved to
 * the database, after which the product task clears and rebuilds every row. The parallel lists
 * prodSubCatList and prodSubCateNameID are shared by the build and rebuild paths, and
 * itemsDownloaded stops the product download from starting again once a download returned data.
 * Each card offers a share dialog, a favourite toggle and a tap that opens the product's detail
 * page.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.adapters.ShareAdapter;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Not a view itself: it appends rows into the parentLayout given to the constructor, and its
 * Context must be an Activity because the share list listener casts it to one to start the chosen
 * app.
 */
public class ExploreProductItemsWithCategoryAndSubCategory {

	private Context mContext;
	private LayoutInflater inflater;
	private SharedPreferences mPreferences;
	private OnGoDaoImpl mDaoImpl;
	private ArrayList<Widgets> mWidgets;
	/**
	 * Category name used for every database query and product download here; it is static, so a
	 * change made through any instance is seen by all.
	 */
	public static String primaryCategoryName = "Videos";
	private String subCategoryName = null;
	ArrayList<ProductSubCategories.ProdSubCateJobs> prodSubCateJobs;
	/**
	 * Parallel to prodSubCateNameID: entry i here is the display name and entry i there is its
	 * "Name(id)" key, and addProductSubCategoryNames reads both at the same index.
	 */
	private ArrayList<String> prodSubCatList;
	private ArrayList<String> prodSubCateNameID;
	private ProductSubCategories mProductSubCateResponse;
	private Gson gson;

	private ArrayList<String> finalSubCatDataArray;

	/**
	 * featuredHorzInnerLayout points at the inner layout of the row built most recently; each new
	 * row overwrites it.
	 */
	public LinearLayout parentLayout, featuredHorzInnerLayout;
	private TextView featuredHeading;
	private ImageLoader imageLoader;
	private ShareAdapter shareAdapter;
	private String mallID, userName;
	/**
	 * Category key resolved by goProdSubCategories; the constructor hands it to the sub-category
	 * download, which takes the id from between the last parentheses when present.
	 */
	private String nameId;
	/**
	 * arrayListHashMapType is only assigned in the GetExploreVideoItemsAsyncTask constructor and
	 * addProdstoDB reads it for Insights, so that task must be created before addProdstoDB runs.
	 */
	private Type arrayListHashMapType, attachemntsType, jobCommentsType;
	private ArrayList<ResolveInfo> promoteArray;
	private ListView mListView;

	/**
	 * Subject text built by shareExploreRetailProduct and read later by its list click listener,
	 * so the most recent share call decides it.
	 */
	private String sharedText;
	private ResolveInfo info;
	private Widgets productWidget;
	/**
	 * Set once a product download returned at least one job; after that, empty rows no longer
	 * start a download, which keeps each rebuild from starting the same download again.
	 */
	private boolean itemsDownloaded;

	@SuppressLint("InflateParams")
	public ExploreProductItemsWithCategoryAndSubCategory(Context context, LinearLayout exploreCategoryParentLayout) {
		mContext = context;
		this.parentLayout = exploreCategoryParentLayout;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
		gson = new Gson();
		mDaoImpl = new OnGoDaoImpl(context);
		imageLoader = new ImageLoader(context);
		prodSubCatList = new ArrayList<String>();
		prodSubCateNameID = new ArrayList<String>();
		mallID = Utils.getString(mContext, R.string.mall_id);
		userName = mPreferences.getString("USER_NAME", "");

		// When Products is not visible the lists stay empty, so the else branch below still starts
		// the download when online.
		mWidgets = mDaoImpl.getWidgets(mallID);
		productWidget = Utils.isWidgetVisible(mWidgets, "Products", mContext);

		subCategoryName = mDaoImpl.getProdCategoryNameId(primaryCategoryName);

		if (productWidget != null)
			goProdSubCategories(primaryCategoryName);
		else
			Utils.toast("Categories are not available", mContext);

		// With local data the rows are built straight away; otherwise they come later, from the
		// rebuild that GetExploreVideoItemsAsyncTask triggers after both downloads.
		if (prodSubCatList != null && prodSubCatList.size() > 0) {
			addProductSubCategoryNames(prodSubCatList, prodSubCateNameID);
		} else {
			Log.e("Video Prod Sub Cate","Video Prod Sub Cate");
			if (Utils.isNetworkAvailable(mContext)) {
				// This row view is never added to parentLayout; only its inner layout is passed
				// along, and the later rebuild clears parentLayout and adds fresh rows.
				View featuredHorizontalScrollView = (View) inflater.inflate(R.layout.featured_horzscroll, null);
				featuredHeading = (TextView) featuredHorizontalScrollView.findViewById(R.id.featuredHeading);
				featuredHorzInnerLayout = (LinearLayout) featuredHorizontalScrollView.findViewById(R.id.featuredInnerLayout);
				new GetExploreVideoViewAsyncTask(mContext, nameId, featuredHorzInnerLayout).execute();
			} else {
				Utils.toast("Internet not available", mContext);
			}
		}
	}

	@SuppressLint("InflateParams")
	public void addProductSubCategoryNames(ArrayList<String> featuredJsons, final ArrayList<String> prodSubCateNameID) {

		if (featuredJsons != null) {
			for (int i = 0; i < featuredJsons.size(); i++) {

				View featuredHorizontalScrollView = (View) inflater.inflate(R.layout.featured_horzscroll, null);

				featuredHeading = (TextView) featuredHorizontalScrollView.findViewById(R.id.featuredHeading);
				featuredHorzInnerLayout = (LinearLayout) featuredHorizontalScrollView.findViewById(R.id.featuredInnerLayout);
				View viewLine = (View) featuredHorizontalScrollView.findViewById(R.id.view_line);
				viewLine.setVisibility(View.VISIBLE);

				Utils.setFont(featuredHeading, Utils.regular_Font, "TextView");
				String featuredHeadingName = featuredJsons.get(i);
				featuredHeading.setText("" + featuredHeadingName);

				finalSubCatDataArray = new ArrayList<String>();
				// Products are looked up by the category name and the full "Name(id)" key, with an
				// empty middle argument.
				finalSubCatDataArray = mDaoImpl.getProducts(primaryCategoryName, "", prodSubCateNameID.get(i));
				Log.e("IIIIIIIIIIII :::: ", "" + prodSubCateNameID.get(i));
				Log.e("KKKKKKKKKKKKKKKKKK", "" + finalSubCatDataArray);
				if (finalSubCatDataArray != null && finalSubCatDataArray.size() > 0)
					addItemstoView(finalSubCatDataArray, featuredHorzInnerLayout);
				else if (!itemsDownloaded) {
					if (Utils.isNetworkAvailable(mContext))
						new GetExploreVideoItemsAsyncTask(mContext, featuredHorzInnerLayout, primaryCategoryName).execute();
					else
						Utils.toast("Internet not available", mContext);
				}

				parentLayout.addView(featuredHorizontalScrollView);
			}
		}
	}

	/**
	 * Resolves the category key and appends its sub-categories to the shared lists without
	 * clearing them; names are added every time, while keys already present are skipped.
	 */
	private void goProdSubCategories(String prodcuctCateName) {

		nameId = prodcuctCateName;
		// For a name without a digit, such as "Videos", nameId becomes the database's id for that
		// name; with a digit the given string stays as nameId.
		if (prodcuctCateName != null && hasNumber(prodcuctCateName)) {
			prodcuctCateName.substring(0, prodcuctCateName.lastIndexOf("("));
		} else {
			nameId = mDaoImpl.getProdCategoryNameId(nameId);
		}

		prodSubCateJobs = new ArrayList<ProductSubCategories.ProdSubCateJobs>();
		prodSubCateJobs = mDaoImpl.getProductSubCategories(nameId);

		if (prodSubCateJobs != null) {
			for (int i = 0; i < prodSubCateJobs.size(); i++) {
				prodSubCatList.add(prodSubCateJobs.get(i).Name);
				// The key is the name followed by the id in parentheses, the same form
				// GetExploreVideoViewAsyncTask parses back.
				String subCateKey = prodSubCateJobs.get(i).Name + "(" + prodSubCateJobs.get(i).id + ")";
				if (subCateKey != null && !subCateKey.equalsIgnoreCase("") && !prodSubCateNameID.contains(subCateKey))
					prodSubCateNameID.add(subCateKey);
			}
			Log.e("prodSubCateNameID", "prodSubCateNameID :::: " + prodSubCateNameID);
		}
	}

	/**
	 * Returns true once the string holds any digit: a digit sets the flag and the next non-digit
	 * returns it, or the loop ends with it set. "Videos(12)" returns true at the ')', "Videos"
	 * returns false, and null or empty returns false.
	 */
	public boolean hasNumber(String s) {

		boolean containsNumber = false;
		if (s == null || s.isEmpty())
			return false;

		char[] chars = s.toCharArray();

		for (char c : chars) {
			if (Character.isDigit(c)) {
				containsNumber = true;
			} else if (containsNumber == true) {
				// Non-digit!
				return containsNumber;
			}
		}
		return containsNumber;
	}

	@SuppressLint("InflateParams")
	public void addItemstoView(ArrayList<String> jsons, LinearLayout layout) {

		if (jsons != null && jsons.size() > 0) {
			for (int i = 0; i < jsons.size(); i++) {
				final String json = jsons.get(i);
				String prodName, prodImageURL;
				prodName = mDaoImpl.getName("Name", json);
				prodImageURL = mDaoImpl.getName("Image_URL", json);

				View featuredHorizontalScrollView = (View) inflater.inflate(R.layout.featured_child_item, null);

				ImageView thumbImage = (ImageView) featuredHorizontalScrollView.findViewById(R.id.featuredItemImage);
				TextView titleText = (TextView) featuredHorizontalScrollView.findViewById(R.id.featuredItemName);
				TextView costText = (TextView) featuredHorizontalScrollView.findViewById(R.id.featuredItemCost);
				// Cost, cart and add-to-cart are hidden on these cards; only share and favourite
				// are shown.
				costText.setVisibility(View.GONE);
				Button staggAddtoCart = (Button) featuredHorizontalScrollView.findViewById(R.id.featuredAddtoCart);
				
				final ImageView heartImage,shareImage;

				heartImage = (ImageView) featuredHorizontalScrollView.findViewById(R.id.favourite_heart_retail);
				shareImage = (ImageView) featuredHorizontalScrollView.findViewById(R.id.share_retail);
				ImageView cartImage = (ImageView) featuredHorizontalScrollView.findViewById(R.id.cart_retail);
				
				shareImage.setVisibility(View.VISIBLE);
				heartImage.setVisibility(View.VISIBLE);
				cartImage.setVisibility(View.GONE);
				staggAddtoCart.setVisibility(View.GONE);
				

				final String finalProdJobid = "" + mDaoImpl.getName("id", json);
				Log.e("finalProdJobid", " :::: " + finalProdJobid);

				// The heart starts from the stored favourite state for this product id.
				if (mDaoImpl.isFavourite(finalProdJobid, "TABLE_PRODUCTS")){
					heartImage.setImageResource(R.drawable.heart);
				}else {
					heartImage.setImageResource(R.drawable.mt_heart);						
				}
				
				
				shareImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String productName = mDaoImpl.getName("Name", json);
						String publicUrl = mDaoImpl.getName("publicURL", json);
						String description = mDaoImpl.getName("Description", json);
						String itemCode = mDaoImpl.getName("ItemCode", json);
						
						// Spaces in the public URL become %20 so the shared link stays one token,
						// e.g. "a b" becomes "a%20b".
						if(publicUrl!=null && publicUrl.contains(" ")){
							publicUrl =publicUrl.replace(" ", "%20");
						}
						shareExploreRetailProduct(productName, publicUrl, description, itemCode);
					}
				});
			   
				heartImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String prodItemCode = mDaoImpl.getName("ItemCode", json);
						// The tapped view is passed so the toggle can swap its image.
						favouriteExploreRetailProduct((ImageView)v, finalProdJobid, prodItemCode);
					}
				});
				
				Utils.setFont(titleText, Utils.regular_Font, "TextView");
				Utils.setFont(staggAddtoCart, Utils.regular_Font, "Button");

				featuredHorizontalScrollView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The id is read again from the JSON here; it matches finalProdJobid
						// because both come from the same string.
						String finalProdid = "" + mDaoImpl.getName("id", json);
						Intent intent = new Intent(mContext, DescriptionTabsPage.class);
						intent.putExtra("PRODUCTID", "" + finalProdid);
						intent.putExtra("PRODUCTTYPE", mDaoImpl.getName("jobTypeName", json));
						mContext.startActivity(intent);
					}
				});

				if (prodImageURL != null) {
					Utils.loadImage(thumbImage, prodImageURL, mContext);
				}
				titleText.setText(prodName);

				layout.addView(featuredHorizontalScrollView);
			}
		}
	}
	
	/**
	 * Shows a dialog listing apps that accept plain-text SEND intents and, on a pick, sends the
	 * product's name, description and link to that app.
	 */
	private void shareExploreRetailProduct(final String productName, final String publicUrl,
			final String description, final String itemCode) {

		// A named message needs both the logged-in flag and a non-empty user name; otherwise the
		// mall name is given as the sender.
		if (mPreferences.getBoolean("LOGGED_IN", false) && !userName.equals("")) {

			if (!userName.equals("") && !userName.equalsIgnoreCase("")) {
				sharedText = "Your contact " + userName + " shared " + productName + " of " + Utils.getMallName(mContext) + " with you ";
			}
		} else {
			sharedText = Utils.getMallName(mContext) + " shared " + productName + " with you ";
		}

		if (Utils.isNetworkAvailable(mContext)) {
			Intent localIntent = new Intent("android.intent.action.SEND");
			localIntent.setType("text/plain");
			List<ResolveInfo> localList = mContext.getPackageManager().queryIntentActivities(localIntent, 0);
			final Dialog dialog = new Dialog(mContext);
			dialog.setTitle("Share Via");
			dialog.setContentView(R.layout.sharinglist);
			dialog.show();
			mListView = (ListView) dialog.findViewById(R.id.sharingList);
			if (localList.toArray() != null) {
				promoteArray = new ArrayList<ResolveInfo>();
				for (int i = 0; i < localList.size(); i++) {
					// Apps with one fixed package name are left out of the list, as are entries
					// whose package name is null.
					if (localList.get(i).activityInfo.packageName != null && !localList.get(i).activityInfo.packageName.equalsIgnoreCase("com.facebook.katana"))
						promoteArray.add(localList.get(i));
				}
				shareAdapter = new ShareAdapter(mContext, promoteArray);
				mListView.setAdapter(shareAdapter);
			}

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The adapter item at the tapped position is the target app; the intent is
					// made explicit with its package and activity names.
					info = (ResolveInfo) shareAdapter.getItem(position);
					Intent share = new Intent(android.content.Intent.ACTION_SEND);
					share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					share.setType("text/plain");
					share.putExtra(android.content.Intent.EXTRA_SUBJECT, sharedText);
					share.putExtra(android.content.Intent.EXTRA_TEXT, productName +"\n"+description +"\n"+publicUrl);
					
					// Loyalty events are sent only for apps that Utils maps to a share widget
					// name, and then two are sent: one for that widget and one for products share.
					if (Utils.getShareWidgetName(info.activityInfo.packageName) != null) {
						if (Utils.isNetworkAvailable(mContext)) {
							new LoyalityAsyncTask(mContext, Utils.getShareWidgetName(info.activityInfo.packageName), itemCode).execute();
							new LoyalityAsyncTask(mContext, "Products Share", itemCode).execute();
						}
					}
					((Activity) mContext).startActivity(share);
					dialog.dismiss();
					Utils.hideSoftKeyboard(mContext);
				}
			});
		} else {
			Utils.toast("Internet not avaialble", mContext);
		}
	}

	/**
	 * Toggles the favourite state: the check is made by job id while the table update matches rows
	 * by ItemCode, so both must refer to the same product. Only marking as favourite sends a
	 * loyalty event, and only when online.
	 */
	public void favouriteExploreRetailProduct(ImageView favouriteHeart, String mFinalJobId, String prodItemCode) {

		if (!mDaoImpl.isFavourite(mFinalJobId, "TABLE_PRODUCTS")) {
			favouriteHeart.setImageResource(R.drawable.heart);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "favourite", "ItemCode", prodItemCode);

			if (Utils.isNetworkAvailable(mContext)) {
				// async task for Product Favourite
				LoyalityAsyncTask loyalityAsyncTask = new LoyalityAsyncTask(mContext, "Products Favorite", prodItemCode);
				loyalityAsyncTask.execute();
			}

		} else {
			favouriteHeart.setImageResource(R.drawable.mt_heart);
			mDaoImpl.updateTable("TABLE_PRODUCTS", "favourite", "unFavourite", "ItemCode", prodItemCode);
		}
	}
	
	/**
	 * Same lookup as goProdSubCategories, but it first clears both lists and every row in
	 * parentLayout, then rebuilds all rows; when the database returns null nothing is cleared and
	 * the old rows stay.
	 */
	private void goProdSubCategoriesAfterAsyncTask(String prodcuctCateName) {

		nameId = prodcuctCateName;
		if (prodcuctCateName != null && hasNumber(prodcuctCateName)) {
			prodcuctCateName.substring(0, prodcuctCateName.lastIndexOf("("));
		} else {
			nameId = mDaoImpl.getProdCategoryNameId(nameId);
		}

		prodSubCateJobs = new ArrayList<ProductSubCategories.ProdSubCateJobs>();
		prodSubCateJobs = mDaoImpl.getProductSubCategories(nameId);

		if (prodSubCateJobs != null) {
			prodSubCatList.clear();
			prodSubCateNameID.clear();
			parentLayout.removeAllViews();
			for (int i = 0; i < prodSubCateJobs.size(); i++) {
				prodSubCatList.add(prodSubCateJobs.get(i).Name);
				String subCateKey = prodSubCateJobs.get(i).Name + "(" + prodSubCateJobs.get(i).id + ")";
				if (subCateKey != null && !subCateKey.equalsIgnoreCase("") && !prodSubCateNameID.contains(subCateKey))
					prodSubCateNameID.add(subCateKey);
			}

			addProductSubCategoryNames(prodSubCatList, prodSubCateNameID);
		}
	}

	/**
	 * Downloads all products of a category, stores them with addProdstoDB on the background thread
	 * and keeps each job as a JSON string; onPostExecute only checks whether any came back.
	 */
	private class GetExploreVideoItemsAsyncTask extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private LinearLayout layout;
		private ArrayList<String> jsons;
		private ProgressDialog mProgressDialog;
		private String produtCateName;

		public GetExploreVideoItemsAsyncTask(Context context, LinearLayout layout, String productCateName) {
			this.mContext = context;
			this.layout = layout;
			this.produtCateName = productCateName;
			jsons = new ArrayList<String>();
			arrayListHashMapType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
			}.getType();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog cannot be cancelled, so it covers the screen until onPostExecute
			// dismisses it.
			mProgressDialog = new ProgressDialog(mContext, R.style.TransparentProgressDialog);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("Fetching data..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			try {
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			} catch (Exception aException) {
				aException.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			Products allJobResponse;
			try {
				// The result is cast to Products; any exception, including a failed cast, is
				// printed and leaves jsons empty, so no rebuild follows.
				allJobResponse = (Products) MainManager.getInstance().makeRequest(
						mContext,
						OnGoConstants.get_finalProducts(mContext, Utils.getMallId(mContext), produtCateName, "1"),
						12);

				if (allJobResponse != null && allJobResponse.jobs != null && allJobResponse.jobs.size() > 0) {
					for (int i = 0; i < allJobResponse.jobs.size(); i++) {
						jsons.add(gson.toJson(allJobResponse.jobs.get(i)));
					}

					addProdstoDB(produtCateName, allJobResponse);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				try {
					mProgressDialog.dismiss();
				} catch (Exception aE) {
					aE.printStackTrace();
				}
			}

			// This re-reads sub-categories from the database and rebuilds the shared lists and rows.
			// The lists are deduplicated by name and id key only.
			if (jsons != null && jsons.size() > 0) {
				// Set before the rebuild so rows that are still empty afterwards do not start
				// another download.
				itemsDownloaded = true;
				goProdSubCategoriesAfterAsyncTask(primaryCategoryName);
			}
		}
	}
	
	/**
	 * Downloads the sub-categories of one category, saves the user details and each sub-category
	 * to the database, then starts the product download whether or not this request succeeded.
	 */
	private class GetExploreVideoViewAsyncTask extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private String productSubNameId;
		private LinearLayout layout;
		private ProgressDialog mProgressDialog;

		public GetExploreVideoViewAsyncTask(Context context, String productSubCategoryNameId, LinearLayout layout) {
			this.mContext = context;
			this.productSubNameId = productSubCategoryNameId;
			this.layout = layout;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = new ProgressDialog(mContext, R.style.TransparentProgressDialog);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("Fetching data..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			try {
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			} catch (Exception aException) {
				aException.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				String prodCateid = productSubNameId;
				// From "Videos(3)" the id "3" is taken between the last '(' and the last ')'; a
				// key without '(' is sent unchanged.
				if (productSubNameId != null && productSubNameId.contains("(")) {
					prodCateid = productSubNameId.substring(productSubNameId.lastIndexOf("(") + 1, productSubNameId.lastIndexOf(")"));
				}

				// The response is kept in a field of the outer class and written on the background
				// thread.
				mProductSubCateResponse = (ProductSubCategories) MainManager.getInstance().makeRequest(
						mContext,
						OnGoConstants.getProductSubCategories(Utils.getMallId(mContext), mContext, prodCateid),
						22);

				if (mProductSubCateResponse != null && mProductSubCateResponse.userdetails != null)
					mDaoImpl.add_UserDetail(mProductSubCateResponse.userdetails, "ProdSubCategories");

				if (mProductSubCateResponse != null && mProductSubCateResponse.jobs != null) {
					for (int i = 0; i < mProductSubCateResponse.jobs.size(); i++) {
						mDaoImpl.addProductSubCategories(mProductSubCateResponse.jobs.get(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				try {
					mProgressDialog.dismiss();
				} catch (Exception aE) {
					aE.printStackTrace();
				}
			}

			if (Utils.isNetworkAvailable(mContext))
				new GetExploreVideoItemsAsyncTask(mContext, layout, primaryCategoryName).execute();
			else
				Utils.toast("Internet not available", mContext);
		}
	}

	/**
	 * Stores each product map, then the lists nested in it: attachments and comments are converted
	 * through Gson into typed lists and saved one by one, and Insights is saved as a JSON string.
	 * It runs on the background thread of GetExploreVideoItemsAsyncTask.
	 */
	void addProdstoDB(String selectedCategoryName, Products prodResponse) {
		if (prodResponse != null && prodResponse.jobs != null && prodResponse.jobs.size() > 0) {
			for (int i = 0; i < prodResponse.jobs.size(); i++) {

				mDaoImpl.addProducts(prodResponse.jobs.get(i));

				if (prodResponse.jobs != null && prodResponse.jobs.get(i) != null) {
					// The id comes from a first pass over the keys, matched case-insensitively,
					// and must be a Double, as Gson gives for numbers in untyped maps; it stays 0
					// when no id key exists. Related rows are keyed by "" + id, so id 12 is stored
					// as "12.0".
					double id = 0;
					Iterator<String> keysItr = prodResponse.jobs.get(i).keySet().iterator();
					while (keysItr.hasNext()) {
						String key = keysItr.next();
						if (key.equalsIgnoreCase("id")) {
							id = (Double) prodResponse.jobs.get(i).get(key);
						}
					}

					keysItr = prodResponse.jobs.get(i).keySet().iterator();
					while (keysItr.hasNext()) {
						String key = keysItr.next();

						if (key.equalsIgnoreCase("Attachments")) {
							attachemntsType = new TypeToken<ArrayList<Attachments>>() {
							}.getType();
							// The raw list is written to JSON and read back so Gson can rebuild it
							// as typed Attachments objects.
							String dummyJson = gson.toJson(((ArrayList) prodResponse.jobs.get(i).get(key)), attachemntsType);
							ArrayList<Attachments> attachments = gson.fromJson(dummyJson, attachemntsType);
							if (attachments != null) {
								for (int j = 0; j < attachments.size(); j++) {
									mDaoImpl.addAttachments(attachments.get(j), "" + id);
								}
							}
						}

						if (key.equalsIgnoreCase("jobComments")) {
							jobCommentsType = new TypeToken<ArrayList<JobComments>>() {
							}.getType();
							String dummyJson = gson.toJson(((ArrayList) prodResponse.jobs.get(i).get(key)), jobCommentsType);
							ArrayList<JobComments> jobComments = gson.fromJson(dummyJson, jobCommentsType);
							if (jobComments != null) {
								for (int j = 0; j < jobComments.size(); j++) {
									// Comments are saved without the product id that attachments
									// and insights receive.
									mDaoImpl.addRatings(jobComments.get(j));
								}
							}
						}

						if (key.equalsIgnoreCase("Insights")) {
							// A null Insights value is skipped, so no empty insight row is
							// written.
							if (prodResponse.jobs.get(i).get(key) != null) {
								String dummyJson = gson.toJson(((ArrayList) prodResponse.jobs.get(i).get(key)), arrayListHashMapType);
								mDaoImpl.add_Insights(dummyJson, "" + id);
							}
						}
					}
				}
			}
		}
	}
}
