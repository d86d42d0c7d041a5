/*
 * Builds the retail explore screen: one horizontal row per product category, each filled with
 * product cards that can be opened, shared, favourited and put in the cart. The constructor reads
 * the mall's widgets and product categories from the local database and, when the Products widget
 * is visible, passes the names of the categories that pass the status filter to
 * addProductCategoryNames. A row shows the products already stored in the database; when there are
 * none, a GetExploreProductItems task downloads them, stores them through addProdstoDB and then
 * draws them with addItemstoView. The cart and favourite buttons write to the products table
 * through mDaoImpl, and cart changes are also reported to the hosting context. toggleScreen clears
 * the parent layout and rebuilds the rows from the categories loaded at construction.
 */
package com.cx.ongo.retail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.adapters.ShareAdapter;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.interfaces.ToggleCallBack;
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
 * Implements ToggleCallBack, but only the no-argument toggleScreen does any work and the other
 * callbacks are empty. The hosting context must implement ProductsFragment.CartCount, because the
 * constructor casts it to that type.
 */
@SuppressLint("InflateParams")
public class ExploreProductItems implements ToggleCallBack {

    private Context mContext;
    private LayoutInflater inflater;
    private TextView featuredHeading;
    private LinearLayout featuredHorzInnerLayout;
    private LinearLayout parentLayout;
    private SharedPreferences mPreferences;
    private Gson gson;
    /**
     * Receives +1 or -1 from changeProdCart each time a product enters or leaves the cart.
     */
    private ProductsFragment.CartCount cartCount;
    private OnGoDaoImpl mDaoImpl;

    /**
     * Names of the categories to draw. A category is kept when its status is null or equals
     * "Active" ignoring case. toggleScreen clears and refills this list.
     */
    private ArrayList<String> prodCatsList;
    /**
     * Holds the stored products of whichever category addProductCategoryNames handled last; it is
     * overwritten for each row.
     */
    private ArrayList<String> productsArray;
    private ArrayList<Widgets> mWidgets;
    private Widgets productWidget;
    /**
     * Category jobs read once in the constructor; toggleScreen reuses them and does not query the
     * database again.
     */
    private ArrayList<ProductCategories.ProdCateJobs> mProdCatJobs;

    private ImageLoader imageLoader;
    private ShareAdapter shareAdapter;
    private ArrayList<ResolveInfo> promoteArray;
    private String sharedText;
    private String userName;
    private String mallID;
    /**
     * Products are looked up with this store id, which falls back to an empty string, while the
     * category query below falls back to the mall id instead.
     */
    private String storeID;
    private ResolveInfo info;
    private ListView mListView;
    private Type attachemntsType;
    private Type jobCommentsType;
    /**
     * Assigned only in GetExploreProductItems' constructor and read by addProdstoDB when it stores
     * Insights, so that task must exist before products are stored.
     */
    private Type arrayListHashMapType;

    /**
     * All loading and drawing happens here, so creating the object is enough to fill parentLayout;
     * a caller does not need to keep the reference.
     */
    public ExploreProductItems(
            Context context,
            LinearLayout parentLayout
    ) {
        this.mContext = context;
        this.parentLayout = parentLayout;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPreferences = mContext.getSharedPreferences(
                "OnGOPref",
                Context.MODE_PRIVATE
        );
        gson = new Gson();
        // Throws ClassCastException when the context does not implement
        // ProductsFragment.CartCount.
        cartCount = (ProductsFragment.CartCount) context;
        mDaoImpl = new OnGoDaoImpl(mContext);
        prodCatsList = new ArrayList<String>();
        imageLoader = new ImageLoader(mContext);
        mallID = Utils.getString(mContext, R.string.mall_id);
        storeID = mPreferences.getString(
                "STOREID",
                ""
        );
        userName = mPreferences.getString(
                "USER_NAME",
                ""
        );

        // When the Products widget is not found, productWidget is null, prodCatsList stays empty
        // and the content request in the else branch below runs.
        mWidgets = mDaoImpl.getWidgets(mallID);
        productWidget = Utils
                .isWidgetVisible(
                        mWidgets,
                        "Products",
                        context
                );

        mProdCatJobs = mDaoImpl.getProductCategories(
                mallID,
                mPreferences.getString(
                        "STOREID",
                        mallID
                )
        );

        if (productWidget != null) {
            if (mProdCatJobs != null) {
                // Example: for statuses "Active", null and "Closed", the first two names are kept
                // and the third is skipped; list order is kept.
                for (int i = 0; i < mProdCatJobs.size(); i++) {
                    if (mProdCatJobs.get(i).Current_Job_Status != null) {
                        if (mProdCatJobs.get(i).Current_Job_Status.equalsIgnoreCase("Active")) {
                            prodCatsList.add(mProdCatJobs.get(i).Name);
                        }
                    } else {
                        prodCatsList.add(mProdCatJobs.get(i).Name);
                    }
                }
            }
        }

        // prodCatsList is created above and never null here, so the size test alone chooses
        // between drawing rows and starting the content request.
        if (prodCatsList != null &&
                prodCatsList.size() > 0) {
            addProductCategoryNames(prodCatsList);
        } else {
            // With no categories to show, a GetContent_AsyncTask is started with the
            // "ExploreProducts" tag and no listener, and this object draws nothing itself.
            new GetContent_AsyncTask(
                    mContext,
                    3,
                    3,
                    "",
                    "",
                    "ExploreProducts",
                    "",
                    null
            ).execute();
        }
    }

    /**
     * Appends one inflated row per name, in list order, to parentLayout; a null list adds nothing.
     * A row is added at once even when its products still have to be downloaded, and its progress
     * bar shows inside it until the download ends.
     */
    public void addProductCategoryNames(
            ArrayList<String> featuredJsons
    ) {
        if (featuredJsons != null) {
            for (int i = 0; i < featuredJsons.size(); i++) {
                View view = inflater.inflate(
                        R.layout.featured_horzscroll,
                        null
                );
                // featuredHeading and featuredHorzInnerLayout are overwritten for every row, so
                // the download task is handed this row's layout and progress bar directly, and
                // late results still land in the right row.
                featuredHeading = (TextView) view
                        .findViewById(R.id.featuredHeading);
                featuredHorzInnerLayout = (LinearLayout) view
                        .findViewById(R.id.featuredInnerLayout);

                ProgressBar progressBar = (ProgressBar) view
                        .findViewById(R.id.featuredItemsPrgressBar);

                View viewLine = view .findViewById(R.id.view_line);
                viewLine.setVisibility(View.VISIBLE);

                Utils.setFont(
                        featuredHeading,
                        Utils.regular_Font,
                        "TextView"
                );
                String featuredHeadingName = featuredJsons.get(i);
                featuredHeading.setText(featuredHeadingName);
                productsArray = new ArrayList<String>();
                // Reads the stored product JSON strings for this category and store; a null or
                // empty result starts a download that fills only this row.
                productsArray = mDaoImpl.getProducts(
                        featuredJsons.get(i),
                        storeID,
                        null
                );
                if (productsArray != null && productsArray.size() > 0) {
                    addItemstoView(productsArray,featuredHorzInnerLayout);
                } else {
                    new GetExploreProductItems(
                            mContext,
                            featuredHorzInnerLayout,
                            progressBar,
                            featuredHeadingName
                    ).execute();
                }

                parentLayout.addView(view);
            }
        }
    }

    /**
     * Runs on the download task's background thread. For each job map it first stores the job row,
     * then finds the job's id and stores its attachments, comments and insights. A null response
     * or an empty jobs list stores nothing.
     */
    void addProdstoDB(
            String selectedCategoryName,
            Products prodResponse
    ) {

        if (prodResponse != null && prodResponse.jobs != null &&
                prodResponse.jobs.size() > 0) {
            for (int i = 0; i < prodResponse.jobs.size(); i++) {
                mDaoImpl.addProducts(prodResponse.jobs.get(i));
                if (prodResponse.jobs != null && prodResponse.jobs.get(i) != null) {
                    // First pass finds the job id, second pass stores the nested data under it
                    double id = 0;
                    Iterator iter = prodResponse.jobs.get(i).keySet().iterator();
                    while (iter.hasNext()) {
                        String type = (String) iter.next();
                        if (type.equalsIgnoreCase("id")) {
                            // The value must be a Double or this cast fails; id + "" then yields
                            // text such as "42.0" for an id of 42, and "0.0" when the map has no
                            // id key.
                            id = (double) prodResponse.jobs.get(i).get(type);
                        }
                    }

                    iter = prodResponse.jobs.get(i).keySet().iterator();

                    while (iter.hasNext()) {
                        String type = (String) iter.next();
                        if (type.equalsIgnoreCase("Attachments")) {
                            // Serializing the raw list of maps and parsing it back turns it into
                            // typed Attachments objects, each stored under the job id text.
                            attachemntsType = new TypeToken<ArrayList<Attachments>>() {
                            }.getType();

                            String dummyJson = gson.toJson(
                                    (ArrayList<HashMap<String, Object>>) prodResponse.jobs.get(i).get(type),
                                    attachemntsType
                            );

                            ArrayList<Attachments> attachments = gson
                                    .fromJson(dummyJson, attachemntsType);

                            if (attachments != null) {
                                for (int j = 0; j < attachments.size(); j++) {
                                    mDaoImpl.addAttachments(attachments.get(j), id + "");
                                }
                            }
                        }

                        // Comments are converted the same way but stored through addRatings
                        // without the job id.
                        if (type.equalsIgnoreCase("jobComments")) {
                            jobCommentsType = new TypeToken<ArrayList<JobComments>>() {
                            }.getType();

                            String dummyJson = gson.toJson(
                                    (ArrayList<HashMap<String, Object>>) prodResponse.jobs.get(i).get(type),
                                    jobCommentsType
                            );

                            ArrayList<JobComments> jobComments = gson
                                    .fromJson(dummyJson, jobCommentsType);

                            if (jobComments != null) {
                                for (int j = 0; j < jobComments.size(); j++) {
                                    mDaoImpl.addRatings(jobComments.get(j));
                                }
                            }
                        }

                        // Insights are kept as one JSON string per job under the id text; a null
                        // value is skipped.
                        if (type.equalsIgnoreCase("Insights")
                                && prodResponse.jobs.get(i).get(type) != null) {
                            String dummyJson = gson.toJson(
                                    (ArrayList<HashMap<String, Object>>) prodResponse.jobs.get(i).get(type),
                                    arrayListHashMapType
                            );
                            mDaoImpl.add_Insights(dummyJson, id + "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates one card per JSON string and appends it to the given layout in list order. Fields
     * are read from the string by key through mDaoImpl.getName. The click handlers capture the
     * same string and read it again when they are clicked.
     */
    public void addItemstoView(
            ArrayList<String> jsons,
            LinearLayout layout
    ) {
        for (int i = 0; i < jsons.size(); i++) {
            final String json = jsons.get(i);
            String prodName = mDaoImpl.getName(
                    "Name",
                    json
            );
            String imageUrl = mDaoImpl.getName(
                    "Image_URL",
                    json
            );
            View itemLayout = inflater.inflate(
                    R.layout.featured_child_item,
                    null
            );
            ImageView thumbImage = (ImageView) itemLayout
                    .findViewById(R.id.featuredItemImage);
            TextView titleText = (TextView) itemLayout
                    .findViewById(R.id.featuredItemName);
            TextView costText = (TextView) itemLayout
                    .findViewById(R.id.featuredItemCost);
            // The price and the add-to-cart button are hidden; cart actions go through the cart
            // icon instead.
            costText.setVisibility(View.GONE);
            Button staggAddtoCart = (Button) itemLayout
                    .findViewById(R.id.featuredAddtoCart);

            final ImageView heartImage = (ImageView) itemLayout
                    .findViewById(R.id.favourite_heart_retail);
            ImageView shareImage = (ImageView) itemLayout
                    .findViewById(R.id.share_retail);

            final ImageView cartImage = (ImageView) itemLayout
                    .findViewById(R.id.cart_retail);

            shareImage.setVisibility(View.VISIBLE);

            heartImage.setVisibility(View.VISIBLE);

            cartImage.setVisibility(View.VISIBLE);

            staggAddtoCart.setVisibility(View.GONE);

            // The id is turned into text for the favourite lookup and the favourite handler; a
            // null id becomes the text "null".
            final String finalProdJobid = mDaoImpl.getName(
                    "id",
                    json
            ) + "";

            // The heart is shown filled when the products table marks this id as a favourite, and
            // outlined otherwise.
            if (mDaoImpl.isFavourite(
                    finalProdJobid,
                    "TABLE_PRODUCTS")) {
                heartImage.setImageResource(R.drawable.heart);
            } else {
                heartImage.setImageResource(R.drawable.mt_heart);
            }

            shareImage.setOnClickListener(
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String productName = mDaoImpl.getName(
                            "Name",
                            json
                    );
                    String publicUrl = mDaoImpl.getName(
                            "publicURL",
                            json
                    );
                    String description = mDaoImpl.getName(
                            "Description",
                            json
                    );
                    String itemCode = mDaoImpl.getName(
                            "ItemCode",
                            json
                    );

                    // Spaces in the public URL are encoded, so "a b.html" becomes "a%20b.html"; no
                    // other characters are changed.
                    if (publicUrl != null && publicUrl.contains(" ")) {
                        publicUrl = publicUrl.replace(
                                " ",
                                "%20"
                        );
                    }
                    shareExploreRetailProduct(
                            productName,
                            publicUrl,
                            description,
                            itemCode
                    );
                }
            });

            heartImage.setOnClickListener(
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String itemCode = mDaoImpl.getName(
                            "ItemCode",
                            json
                    );
                    // The favourite state is checked by job id but written by ItemCode, so both
                    // values are passed.
                    favouriteExploreRetailProduct(
                            (ImageView) v,
                            finalProdJobid,
                            itemCode
                    );
                }
            });

            Utils.setFont(
                    titleText,
                    Utils.regular_Font,
                    "TextView"
            );

            Utils.setFont(
                    staggAddtoCart,
                    Utils.regular_Font,
                    "Button"
            );
            itemLayout.setOnClickListener(
                    new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Opens the detail page with the product id and its jobTypeName as extras.
                    String finalProdid = mDaoImpl.getName(
                            "id",
                            json
                    ) + "";
                    Intent intent = new Intent(
                            mContext,
                            DescriptionTabsPage.class
                    );
                    intent.putExtra(
                            "PRODUCTID",
                            "" + finalProdid
                    );
                    intent.putExtra(
                            "PRODUCTTYPE",
                            mDaoImpl.getName(
                                    "jobTypeName",
                                    json
                            )
                    );
                    mContext.startActivity(intent);
                }
            });

            String prodItemCode = mDaoImpl.getName(
                    "ItemCode",
                    json
            );

            // Sets the cart icon from the cart table before the preference below decides whether
            // the icon is shown at all.
            setProductCart(
                    cartImage,
                    prodItemCode
            );

            // This preference overrides the earlier VISIBLE setting; when it is false or unset,
            // the cart icon is hidden.
            Boolean isCartVisible = mPreferences.getBoolean(
                    "isCartVisible",
                    false
            );
            if (isCartVisible) {
                cartImage.setVisibility(View.VISIBLE);
            } else {
                cartImage.setVisibility(View.GONE);
            }
            cartImage.setOnClickListener(
                    new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    String prodItemCode = mDaoImpl.getName(
                            "ItemCode",
                            json
                    );
                    changeProdCart(
                            (ImageView) arg0,
                            prodItemCode
                    );
                }
            });

            // With a null URL no image is requested, and the ImageView keeps what the layout gave
            // it.
            if (imageUrl != null) {
                imageLoader.DisplayImage(
                        imageUrl,
                        R.drawable.no_image,
                        thumbImage
                );
            }

            titleText.setText(prodName);
            layout.addView(itemLayout);
        }
    }

    /**
     * Rebuilds the category list and rows. prodCatsList and the parent's rows are cleared first,
     * so categories added earlier are not added a second time.
     */
    @Override
    public void toggleScreen() {
        if (productWidget != null) {
            prodCatsList.clear();
            parentLayout.removeAllViews();
            if (mProdCatJobs != null) {
                for (int i = 0; i < mProdCatJobs.size(); i++) {
                    if (mProdCatJobs.get(i).Current_Job_Status != null) {
                        if (mProdCatJobs.get(i).Current_Job_Status.equalsIgnoreCase("Active")) {
                            prodCatsList.add(mProdCatJobs.get(i).Name);
                        }
                    } else {
                        prodCatsList.add(mProdCatJobs.get(i).Name);
                    }
                }
            }

            // With no categories left, the parent stays empty; unlike the constructor, no content
            // request is started here.
            if (prodCatsList != null &&
                    prodCatsList.size() > 0) {
                addProductCategoryNames(prodCatsList);
            }
        }
    }

    /**
     * Downloads page 1 of one category's products, stores them through addProdstoDB off the main
     * thread, and draws them into its row when done. Each row that had no stored products gets its
     * own instance.
     */
    private class GetExploreProductItems extends AsyncTask<Void, Void, Void> {
        private String produtCateName;
        private ArrayList<String> jsons;
        private Context mContext;
        private LinearLayout layout;
        private ProgressBar progressBar;

        public GetExploreProductItems(
                Context context,
                LinearLayout layout,
                ProgressBar progressBar,
                String productCateName
        ) {
            mContext = context;
            this.layout = layout;
            this.progressBar = progressBar;
            produtCateName = productCateName;
            jsons = new ArrayList<String>();
            // Sets the outer class's type field that addProdstoDB needs for Insights, so it exists
            // before this task stores any data.
            arrayListHashMapType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                // The page argument is always "1", so only the first page of a category is
                // fetched.
                String urlVal = OnGoConstants.get_finalProducts(
                        mContext,
                        Utils.getMallId(mContext),
                        produtCateName,
                        1 + ""
                );

                // The result of makeRequest is cast to Products; any failure, including a failed
                // cast, is caught below.
                final Products allJobResponse = (Products) MainManager
                        .getInstance()
                        .makeRequest(
                                mContext,
                                urlVal,
                                12
                        );
                if (allJobResponse != null &&
                        allJobResponse.jobs != null &&
                        allJobResponse.jobs.size() > 0) {
                    for (int i = 0; i < allJobResponse.jobs.size(); i++) {
                        // Each job map is turned back into a JSON string so addItemstoView can
                        // read it the same way as the stored rows.
                        jsons.add(gson.toJson(allJobResponse.jobs.get(i)));
                    }

                    addProdstoDB(produtCateName,allJobResponse);

                }
            } catch (Exception e) {
                // On any exception the stack trace is printed, and jsons keeps whatever was added
                // before the failure.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread; the progress bar is hidden in every case, and cards are
            // drawn only when at least one job arrived.
            progressBar.setVisibility(View.GONE);
            if (jsons != null && jsons.size() > 0) {
                addItemstoView(jsons, layout);
            }
        }
    }

    /**
     * Only the no-argument toggleScreen rebuilds rows; these overloads and the menu callbacks do
     * nothing here.
     */
    @Override
    public void toggleScreen(
            String topicName,
            String isDescription
    ) {
    }

    @Override
    public void toggleScreen(
            String refID,
            String refName,
            String refType
    ) {

    }

    @Override
    public void toggleRightSlideMenu(
            boolean value,
            String topicNAme
    ) {

    }

    @Override
    public void toggleSpinnerLayout(String street) {

    }

    /**
     * Shows the green cart icon when mDaoImpl reports the item code as in the cart, and the plain
     * icon otherwise; a null item code leaves the icon as the layout set it.
     */
    private void setProductCart(
			ImageView cartImg,
			String prodItemCode
	) {
        if (prodItemCode != null) {
            if (mDaoImpl.isCart(prodItemCode)) {
                cartImg.setImageResource(R.drawable.ic_action_cart_green);
            } else {
                cartImg.setImageResource(R.drawable.ic_action_cart);
            }
        }
    }

    /**
     * Toggles one product's cart state, keyed by item code. Adding raises the host's count by 1,
     * sets addToCart to "cart" and quantity to "1", and shows a toast. Removing lowers the count
     * by 1 and sets "unCart" and "0" without a toast. The icon changes before the table, and the
     * two column updates are separate calls.
     */
    private void changeProdCart(
            ImageView cartImg,
            String prodItemCode
    ) {
        if (!mDaoImpl.isCart(prodItemCode)) {
            cartCount.changeCartCount(1);
            cartImg.setImageResource(R.drawable.ic_action_cart_green);
            mDaoImpl.updateTable(
                    "TABLE_PRODUCTS",
                    "addToCart",
                    "cart",
                    "ItemCode",
                    prodItemCode
            ); // quantity
            // 1
            mDaoImpl.updateTable(
                    "TABLE_PRODUCTS",
                    "quantity",
                    1 + "",
                    "ItemCode",
                    prodItemCode
            );
            Utils.toast(
                    "Product added to cart",
                    mContext
            );
        } else {
            cartCount.changeCartCount(-1);
            cartImg.setImageResource(R.drawable.ic_action_cart);
            mDaoImpl.updateTable(
                    "TABLE_PRODUCTS",
                    "addToCart",
                    "unCart",
                    "ItemCode",
                    prodItemCode
            ); // quantity
            // 0
            mDaoImpl.updateTable(
                    "TABLE_PRODUCTS",
                    "quantity",
                    0 + "",
                    "ItemCode",
                    prodItemCode
            );
        }

    }

    /**
     * Builds the subject line, then shows a list of the apps that can send plain text. When logged
     * in with an empty user name, the mall's subject line is used.
     */
    private void shareExploreRetailProduct(
            final String productName,
            final String publicUrl,
            final String description,
            final String itemCode
    ) {

        // Example: when logged in as user U, sharing product P gives "Your contact U shared P of
        // <mall name> with you ". When logged out it gives "<mall name> shared P with you ". The
        // trailing space is part of the text.
        if (mPreferences.getBoolean(
                "LOGGED_IN",
                false)) {
            if (!userName.equals("") &&
                    !userName.equalsIgnoreCase("")) {
                sharedText = "Your contact "
                        + userName
                        + " shared "
                        + productName
                        + " of "
                        + Utils.getMallName(mContext)
                        + " with you ";
            } else {
                sharedText = Utils.getMallName(mContext)
                        + " shared "
                        + productName
                        + " with you ";
            }
        } else {
            sharedText = Utils.getMallName(mContext)
                    + " shared "
                    + productName
                    + " with you ";
        }

        // The chooser is built only when the network is available; otherwise a toast is shown and
        // nothing is shared.
        if (Utils.isNetworkAvailable(mContext)) {
            Intent shareIntent = new Intent(
                    android.content.Intent.ACTION_SEND
            );
            shareIntent.setType("text/plain");

            // Lists each activity that accepts a plain-text ACTION_SEND intent.
            final List<ResolveInfo> activityList = mContext.getPackageManager()
                    .queryIntentActivities(
                            shareIntent,
                            0
                    );
            // The dialog is shown before its list gets an adapter; the list fills once the adapter
            // is set below.
            final Dialog shareDialog = new Dialog(mContext);
            shareDialog.setTitle("Share Via");
            shareDialog.setContentView(R.layout.sharinglist);
            shareDialog.show();
            mListView = (ListView) shareDialog.findViewById(R.id.sharingList);

            if (activityList.toArray() != null) {
                promoteArray = new ArrayList<ResolveInfo>();
                // The Facebook app is left out of the share targets
                for (int i = 0; i < activityList.size(); i++) {

                    if (activityList.get(i).activityInfo.packageName != null &&
                            !activityList.get(i).activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")) {
                        promoteArray.add(
                                activityList.get(i)
                        );
                    }
                }
                shareAdapter = new ShareAdapter(
                        mContext,
                        promoteArray
                );
                mListView.setAdapter(shareAdapter);
            }
            mListView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(
                        AdapterView<?> messageIdeaAdapterView,
                        View listItem,
                        int position,
                        long id
                ) {
                    // The chosen target gets an explicit intent naming its package and activity.
                    // The subject is sharedText, and the body has the product name, description
                    // and URL on separate lines.
                    info = (ResolveInfo) shareAdapter.getItem(position);
                    Intent shareIntent = new Intent(
                                    Intent.ACTION_SEND
                    );
                    shareIntent.setClassName(
                            info.activityInfo.packageName,
                            info.activityInfo.name
                    );
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(
                                    Intent.EXTRA_SUBJECT,
                                    sharedText
                    );
                    shareIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            productName + "\n"
                                    + description + "\n"
                                    + publicUrl
                    );

                    // When the target package maps to a share widget name and the network is up,
                    // two loyalty events are sent, one under that widget name and one as "Products
                    // Share", both with the item code.
                    if (Utils.getShareWidgetName(
                            info.activityInfo.packageName
                    ) != null) {
                        if (Utils.isNetworkAvailable(mContext)) {
                            new LoyalityAsyncTask(
                                    mContext,
                                    Utils.getShareWidgetName(
                                            info.activityInfo.packageName
                                    ),
                                    itemCode
                            ).execute();
                            new LoyalityAsyncTask(
                                    mContext,
                                    "Products Share",
                                    itemCode
                            ).execute();
                        }
                    }
                    ((Activity) mContext).startActivity(shareIntent);
                    // The share activity is started before the dialog closes; mContext must be an
                    // Activity for the cast above.
                    shareDialog.dismiss();
                    Utils.hideSoftKeyboard(mContext);
                }
            });
        } else {
            Utils.toast(
                    "Internet not avaialble",
                    mContext
            );
        }

    }

    /**
     * Toggles a product's favourite flag: the current state is read by job id, and the new one is
     * written by item code. Only marking a favourite sends a "Products Favorite" loyalty event,
     * and only when the network is available; unmarking changes only the local table.
     */
    public void favouriteExploreRetailProduct(
            ImageView favouriteHeart,
            String mFinalJobId,
            String prodItemCode
    ) {
        if (!mDaoImpl.isFavourite(
                mFinalJobId,
                "TABLE_PRODUCTS")) {

            favouriteHeart.setImageResource(R.drawable.heart);
            mDaoImpl.updateTable(
                    "TABLE_PRODUCTS",
                    "favourite",
                    "favourite",
                    "ItemCode",
                    prodItemCode
            );

            if (Utils.isNetworkAvailable(mContext)) {
                new LoyalityAsyncTask(
                        mContext,
                        "Products Favorite",
                        prodItemCode
                ).execute();
            }
        } else {
            favouriteHeart.setImageResource(R.drawable.mt_heart);
            mDaoImpl.updateTable(
                    "TABLE_PRODUCTS",
                    "favourite",
                    "unFavourite",
                    "ItemCode",
                    prodItemCode
            );
        }
    }
}
