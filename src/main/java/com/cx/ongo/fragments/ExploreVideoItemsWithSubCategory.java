/*
 * Draws the product listing for one category as a vertical stack of horizontal rows of product
 * cards, one row per sub-category plus one row for products that have no sub-category, with all
 * data read through OnGoDaoImpl. The constructor does all the work: it sorts the cached products,
 * looks up the cached sub-categories, and draws rows for whatever is already stored. When
 * something is missing it starts AsyncTasks that fetch it over the network, store it through
 * addProdstoDB or the DAO, and then redraw rows from the database. Two parallel lists of
 * sub-category names and "Name(id)" keys, the last inflated row layout and a flag that allows only
 * one product fetch are shared between the drawing methods and the tasks. Each card can be shared,
 * marked as a favourite, added to or removed from the cart, or tapped to open its detail page.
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
import android.widget.ProgressBar;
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
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The public row-building methods are also called back by this class's own tasks once a fetch
 * finishes, so they run again on the same parentLayout.
 */
public class ExploreVideoItemsWithSubCategory {

    /**
     * Subject line built by shareExploreRetailProduct and read later by the share dialog's item
     * listener. It is kept as a field so the listener sees the value set by the most recent share
     * tap.
     */
    private String sharedText;
    /**
     * featuredHorzInnerLayout always holds the inner layout of the most recently inflated row.
     * Each row-building method overwrites it, so its value depends on which method ran last.
     */
    public LinearLayout parentLayout, featuredHorzInnerLayout;
    private LayoutInflater inflater;
    private SharedPreferences mPreferences;
    private Gson gson;
    private OnGoDaoImpl mDaoImpl;
    private Context mContext;
    private String nameId;
    private TextView featuredHeading;
    private ProductSubCategories mProductSubCateResponse;
    /**
     * Parallel lists: prodSubCatList holds display names and prodSubCateNameID holds "Name(id)"
     * keys. addProductSubCategoryNames reads both with the same index, so index i of one must
     * describe the same sub-category as index i of the other.
     */
    private ArrayList<String> prodSubCatList, prodSubCateNameID;
    private ListView mListView;
    /**
     * Sub-category rows returned by the database for the current category key; the list is
     * replaced on every lookup.
     */
    ArrayList<ProductSubCategories.ProdSubCateJobs> prodSubCateJobs;
    private ShareAdapter shareAdapter;
    private ArrayList<ResolveInfo> promoteArray;
    private ResolveInfo info;
    private ImageLoader imageLoader;
    /**
     * Gson type tokens used when addProdstoDB converts nested values. arrayListHashMapType is
     * assigned only in the constructors of the two product-fetch tasks, so it is set before their
     * background work reaches addProdstoDB.
     */
    private Type attachemntsType, jobCommentsType, arrayListHashMapType;
    private ProductsFragment.CartCount cartCount;
    private String mallID, userName, storeID;
    private ArrayList<Widgets> mWidgets;
    private Widgets productWidget;
    private String subCategoryName, categoryTypeName;
    /**
     * Product ids sorted by whether the product has a non-blank "SubCategoryType" value. A
     * non-empty "without" list decides that a category-level row is drawn, and prodCatsList
     * records the category name each time that row is added.
     */
    private ArrayList<String> productItemCodeWithSubCategory, productItemCodeWithOutSubCategory, prodCatsList;
    private ArrayList<String> productsArray;
    /**
     * Holds one slot per cached product, but only products without a sub-category fill their slot,
     * so the other slots stay null until addProductCategoryNames compacts the array.
     */
    private String[] proArray;
    private ArrayList<String> finalSubCatDataArray;
    /**
     * Set to true as soon as a GetExploreVideoItemsAsyncTask is constructed.
     * addProductSubCategoryNames checks it so that empty sub-category rows start at most one
     * products fetch.
     */
    private boolean subCatProductsFetchStarted;

    /**
     * Requires a Context that is an Activity, because the share dialog's listener casts it to one.
     * The settings file "OnGOPref" supplies USER_NAME, STOREID, LOGGED_IN and isCartVisible.
     */
    @SuppressLint("InflateParams")
    public ExploreVideoItemsWithSubCategory(Context context, LinearLayout layout, String categoryTypeName) {
        mContext = context;
        parentLayout = layout;
        this.categoryTypeName = categoryTypeName;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPreferences = mContext.getSharedPreferences("OnGOPref", 0);
        gson = new Gson();
        mDaoImpl = new OnGoDaoImpl(mContext);
        imageLoader = new ImageLoader(mContext);
        prodCatsList = new ArrayList<>();
        prodSubCatList = new ArrayList<>();
        prodSubCateNameID = new ArrayList<>();
        productItemCodeWithSubCategory = new ArrayList<>();
        productItemCodeWithOutSubCategory = new ArrayList<>();
        mallID = Utils.getString(mContext, R.string.mall_id);

        userName = mPreferences.getString("USER_NAME", "");
        storeID = mPreferences.getString("STOREID", "");
        // When the "Products" widget is not visible for this mall, productWidget is null and the
        // sub-category lookup below is skipped. Both parallel lists then stay empty, which sends
        // the constructor into the network branch.
        mWidgets = mDaoImpl.getWidgets(mallID);
        productWidget = Utils.isWidgetVisible(mWidgets, "Products", mContext);

        productsArray = new ArrayList<>();
        productsArray = mDaoImpl.getProducts(categoryTypeName, "", null);
        // Sorts the cached products. Example: product 0 has SubCategoryType "Shirts" and product 1
        // has a blank one. Product 0's id goes to the "with" list, and product 1's processed id
        // goes to the "without" list and to proArray[1], leaving proArray[0] null.
        if (productsArray != null && productsArray.size() > 0) {
            proArray = new String[productsArray.size()];
            for (int i = 0; i < productsArray.size(); i++) {
                subCategoryName = productsArray.get(i);

                if (StringUtils.isNotBlank(mDaoImpl.getName("SubCategoryType", subCategoryName))) {
                    productItemCodeWithSubCategory.add("" + mDaoImpl.getName("id", subCategoryName));
                } else {
                    proArray[i] = mDaoImpl.removeDot(mDaoImpl.getName("id", subCategoryName));
                    productItemCodeWithOutSubCategory.add("" + mDaoImpl.removeDot(mDaoImpl.getName("id", subCategoryName)));
                }
            }
        }


        // goProdSubCategories fills prodSubCatList and prodSubCateNameID and sets nameId, so it
        // must run before the checks below that read them.
        if (productWidget != null) {
            goProdSubCategories(categoryTypeName);
        } else {
            Utils.toast("Categories are not available", mContext);
        }

        // Cached sub-categories are drawn at once. Without them, and when the device is online,
        // the chain runs: fetch sub-categories, then fetch products, then clear and redraw every
        // row.
        if (prodSubCatList != null && prodSubCatList.size() > 0) {
            addProductSubCategoryNames(prodSubCatList, prodSubCateNameID);
        } else {
            if (Utils.isNetworkAvailable(mContext)) {
                // This row is inflated only so its inner layout can be handed to the task. The row
                // itself is never added to parentLayout.
                View view = inflater.inflate(R.layout.featured_horzscroll, null);
                featuredHeading = (TextView) view
                        .findViewById(R.id.featuredHeading);

                featuredHorzInnerLayout = (LinearLayout) view
                        .findViewById(R.id.featuredInnerLayout);

                // nameId was set by goProdSubCategories just above, for example "Men(7)", and the
                // task takes the id from inside the brackets.
                new GetExploreVideoViewAsyncTask(mContext, nameId, featuredHorzInnerLayout).execute();
            } else {
                Utils.toast("Internet not available", mContext);
            }
        }

        // When any cached product lacks a sub-category, the category row is drawn from the cache.
        // Otherwise a products fetch starts, and when it finishes
        // addProductCategoryNamesAferAsyncTask draws its own row.
        if (productItemCodeWithOutSubCategory != null && productItemCodeWithOutSubCategory.size() > 0) {
            prodCatsList.add("" + categoryTypeName);
            addProductCategoryNames(categoryTypeName);
        } else {
            new GetExploreProductItems(mContext, featuredHorzInnerLayout, categoryTypeName).execute();

        }


    }

    /**
     * Adds one row per entry in featuredJsons, using entry i as the heading and prodSubCateNameID
     * entry i as the product lookup key. The second list must be at least as long as the first, or
     * get(i) throws IndexOutOfBoundsException.
     */
    @SuppressLint("InflateParams")
    public void addProductSubCategoryNames(ArrayList<String> featuredJsons, ArrayList<String> prodSubCateNameID) {
        if (featuredJsons != null) {
            for (int i = 0; i < featuredJsons.size(); i++) {
                View view = inflater.inflate(R.layout.featured_horzscroll, null);
                featuredHeading = (TextView) view
                        .findViewById(R.id.featuredHeading);

                featuredHorzInnerLayout = (LinearLayout) view
                        .findViewById(R.id.featuredInnerLayout);

                // The divider line is made visible on every sub-category row.
                View viewLine = view.findViewById(R.id.view_line);
                viewLine.setVisibility(View.VISIBLE);
                Utils.setFont(featuredHeading, Utils.regular_Font, "TextView");
                String featuredHeadingName = featuredJsons.get(i);

                featuredHeading.setText("" + featuredHeadingName);
                finalSubCatDataArray = new ArrayList<>();
                // The third argument is the row's "Name(id)" key, for example "Shirts(12)", so
                // only that sub-category's cached products are returned.
                finalSubCatDataArray = mDaoImpl.getProducts(categoryTypeName, "", prodSubCateNameID.get(i));
                if (finalSubCatDataArray != null && finalSubCatDataArray.size() > 0) {
                    addItemstoView(finalSubCatDataArray, featuredHorzInnerLayout);
                } else if (!subCatProductsFetchStarted) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        // With no cached products for this sub-category, the products fetch is
                        // started unless one has already been started. This row is added empty,
                        // because the fetch rebuilds rows from
                        // the database rather than filling this one.
                        new GetExploreVideoItemsAsyncTask(mContext, featuredHorzInnerLayout, categoryTypeName).execute();
                    } else {
                        Utils.toast("Internet not available", mContext);
                    }
                }

                // The row is attached even when it has no items, so every sub-category heading
                // appears.
                parentLayout.addView(view);
            }
        }
    }

    /**
     * Adds a single row headed by the category name, holding every cached product of the category.
     * A blank productType draws nothing.
     */
    @SuppressLint("InflateParams")
    public void addProductCategoryNames(String productType) {
        if (StringUtils.isNotBlank(productType)) {
            View view = inflater.inflate(R.layout.featured_horzscroll, null);
            featuredHeading = (TextView) view
                    .findViewById(R.id.featuredHeading);

            featuredHorzInnerLayout = (LinearLayout) view
                    .findViewById(R.id.featuredInnerLayout);
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.featuredItemsPrgressBar);
            View viewLine = view.findViewById(R.id.view_line);
            viewLine.setVisibility(View.VISIBLE);
            Utils.setFont(featuredHeading, Utils.regular_Font, "TextView");

            featuredHeading.setText("" + productType);

            // Compacts proArray by dropping null and blank slots, treating a null array as empty.
            // Example: [null, "5", null] becomes ["5"].
            ArrayList<String> list = new ArrayList<>();
            for (String finalString : proArray != null ? proArray : new String[0]) {
                if (StringUtils.isNotBlank(finalString)) {
                    list.add(finalString);
                }
            }
            proArray = list.toArray(new String[list.size()]);

            productsArray = new ArrayList<>();
            // The row's cards come from this query with "" as the third argument, not from
            // proArray.
            productsArray = mDaoImpl.getProducts(categoryTypeName, "", "");
            if (productsArray != null && productsArray.size() > 0) {
                addItemstoViewWithProductCategory(productsArray, featuredHorzInnerLayout);
            }
            parentLayout.addView(view);
        }
    }

    /**
     * Builds one card per product JSON in the same way as addItemstoView, except that here the
     * cart icon is wired up and shown only when isCartVisible is set. jsons must be non-null; both
     * callers check that it is non-empty first.
     */
    @SuppressLint("InflateParams")
    public void addItemstoViewWithProductCategory(ArrayList<String> jsons, LinearLayout layout) {
        for (int i = 0; i < jsons.size(); i++) {


            final String json = jsons.get(i);

            String prodName = mDaoImpl.getName(
                    "Name", json);

            String imageUrl = mDaoImpl.getName(
                    "Image_URL", json);

            View itemLayout = inflater.inflate(
                    R.layout.featured_child_item, null);

            ImageView thumbImage = (ImageView) itemLayout
                    .findViewById(R.id.featuredItemImage);
            TextView titleText = (TextView) itemLayout
                    .findViewById(R.id.featuredItemName);
            TextView itemsCost = (TextView) itemLayout
                    .findViewById(R.id.featuredItemCost);

            // Price text and the add-to-cart button are hidden on every card; the cart icon takes
            // the button's place.
            itemsCost.setVisibility(View.GONE);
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

            // The id is looked up once and shared by the favourite check and the heart listener.
            // Because of string concatenation, a null lookup becomes the text "null".
            final String finalProdJobid = "" + mDaoImpl.getName(
                    "id", json);

            if (mDaoImpl.isFavourite(finalProdJobid,
                    "TABLE_PRODUCTS")) {
                heartImage.setImageResource(R.drawable.heart);

            } else {
                heartImage.setImageResource(R.drawable.mt_heart);
            }

            // Each share tap looks up name, URL, description and item code from the card's JSON
            // again before sharing.
            shareImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String productName = mDaoImpl.getName("Name", json);
                    String publicUrl = mDaoImpl.getName("publicURL", json);
                    String description = mDaoImpl.getName("Description", json);
                    String itemCode = mDaoImpl.getName("ItemCode", json);
                    // Only spaces are encoded, for example "Red Shoe" in a path becomes
                    // "Red%20Shoe"; other characters are left as they are.
                    if (publicUrl != null && publicUrl.contains(" ")) {
                        publicUrl = publicUrl.replace(" ", "%20");
                    }
                    shareExploreRetailProduct(productName, publicUrl, description, itemCode);

                }
            });

            // The favourite state is checked by product id, while the table update inside
            // favouriteExploreRetailProduct is keyed by ItemCode.
            heartImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String itemCode = mDaoImpl.getName("ItemCode", json);
                    favouriteExploreRetailProduct((ImageView) v, finalProdJobid, itemCode);
                }
            });

            Utils.setFont(titleText, Utils.regular_Font, "TextView");
            Utils.setFont(staggAddtoCart, Utils.regular_Font, "Button");
            // Tapping the card opens DescriptionTabsPage, passing the product id in "PRODUCTID"
            // and the "jobTypeName" value in "PRODUCTTYPE".
            itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String finalProdid = "" + mDaoImpl.getName(
                            "id", json);
                    Intent discriptionsIntent = new Intent(
                            mContext, DescriptionTabsPage.class);

                    discriptionsIntent.putExtra("PRODUCTID", ""
                            + finalProdid);
                    discriptionsIntent.putExtra("PRODUCTTYPE", mDaoImpl
                            .getName("jobTypeName", json));

                    mContext.startActivity(discriptionsIntent);
                }
            });

            // The icon is set to reflect the stored cart state before its visibility is decided.
            // With a null item code the icon is left unchanged.
            setProductCart(cartImage, mDaoImpl.getName("ItemCode", json));
            // The preference defaults to false, so the cart icon stays hidden unless isCartVisible
            // has been stored as true.
            if (mPreferences.getBoolean("isCartVisible", false)) {
                cartImage.setVisibility(View.VISIBLE);
            } else {
                cartImage.setVisibility(View.GONE);
            }

            cartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    changeProdCart((ImageView) arg0, mDaoImpl.getName("ItemCode", json));
                }
            });

            // A null image URL skips loading, leaving the layout's default image; otherwise
            // no_image is shown until the download completes.
            if (imageUrl != null) {
                imageLoader.DisplayImage(imageUrl, R.drawable.no_image, thumbImage);
            }


            titleText.setText(prodName);

            layout.addView(itemLayout);
        }
    }

    /**
     * Shows the green cart icon when the DAO reports the item code as in the cart and the plain
     * icon otherwise; a null code leaves the icon as it is.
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
     * Toggles based on the stored state, not the icon. Adding sets addToCart to "cart" and
     * quantity to "1", turns the icon green, shows a toast and moves the counter by +1. Removing
     * writes "unCart" and "0", restores the plain icon and moves the counter by -1. The counter
     * step is skipped when cartCount is null.
     */
    private void changeProdCart(ImageView cartImg, String prodItemCode) {
        if (!mDaoImpl.isCart(prodItemCode)) {
            if (cartCount != null) {
                cartCount.changeCartCount(1);
            }
            cartImg.setImageResource(R.drawable.ic_action_cart_green);
            mDaoImpl.updateTable("TABLE_PRODUCTS",
                    "addToCart",
                    "cart", "ItemCode",
                    prodItemCode);
            mDaoImpl.updateTable("TABLE_PRODUCTS",
                    "quantity",
                    "1", "ItemCode",
                    prodItemCode);
            Utils.toast("Product added to cart", mContext);
        } else {
            if (cartCount != null) {
                cartCount.changeCartCount(-1);
            }
            cartImg.setImageResource(R.drawable.ic_action_cart);
            mDaoImpl.updateTable("TABLE_PRODUCTS",
                    "addToCart",
                    "unCart", "ItemCode",
                    prodItemCode);
            mDaoImpl.updateTable("TABLE_PRODUCTS",
                    "quantity",
                    "0", "ItemCode",
                    prodItemCode);
        }
    }

    /**
     * Works out the category key and fills the parallel lists. A name that contains a digit, such
     * as "Men(7)", is kept as nameId. Any other name is replaced by getProdCategoryNameId's
     * result. Every returned sub-category name is appended to prodSubCatList, but its "Name(id)"
     * key is added only if it is not already present.
     */
    private void goProdSubCategories(String prodcuctCateName) {
        nameId = prodcuctCateName;
        if (prodcuctCateName != null && hasNumber(prodcuctCateName)) {
            prodcuctCateName.substring(0, Math.max(0, prodcuctCateName.lastIndexOf("(")));

        } else {
            nameId = mDaoImpl.getProdCategoryNameId(nameId);
        }

        prodSubCateJobs = new ArrayList<>();
        prodSubCateJobs = mDaoImpl.getProductSubCategories(nameId);
        if (prodSubCateJobs != null && prodSubCateJobs.size() > 0) {
            for (int i = 0; i < prodSubCateJobs.size(); i++) {
                prodSubCatList.add(prodSubCateJobs.get(i).Name);

                // Example: Name "Shirts" and id 12 give the key "Shirts(12)". A null part becomes
                // "null" through concatenation.
                String string = "" + prodSubCateJobs.get(i).Name + "(" + prodSubCateJobs.get(i).id + ")";
                if (string != null && !string.equalsIgnoreCase("") && !prodSubCateNameID.contains(string)) {
                    prodSubCateNameID.add(string);
                }
            }
        }

    }

    // True if the text contains a digit; scanning stops after the first run of digits.
    public boolean hasNumber(String text) {
        // Examples: "Men(7)" gives true, with scanning stopping at ")"; "Shoes", null and "" all
        // give false.
        boolean found = false;
        if (text != null && !text.isEmpty()) {
            for(char c : text.toCharArray()){
                if(Character.isDigit(c)){
                    found = true;
                }else if(found){
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Builds one card per product JSON for a sub-category row. The cart icon is always hidden and
     * has no listener. A null or empty list draws nothing.
     */
    @SuppressLint("InflateParams")
    public void addItemstoView(ArrayList<String> jsons, LinearLayout layout) {
        if (jsons != null && jsons.size() > 0) {
            for (int i = 0; i < jsons.size(); i++) {


                final String json = jsons.get(i);

                String prodName = mDaoImpl.getName(
                        "Name", json);

                String imageUrl = mDaoImpl.getName(
                        "Image_URL", json);

                View itemLayout = inflater.inflate(
                        R.layout.featured_child_item, null);

                ImageView thumbImage = (ImageView) itemLayout
                        .findViewById(R.id.featuredItemImage);
                TextView titleText = (TextView) itemLayout
                        .findViewById(R.id.featuredItemName);
                TextView itemsCost = (TextView) itemLayout
                        .findViewById(R.id.featuredItemCost);

                itemsCost.setVisibility(View.GONE);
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
                cartImage.setVisibility(View.GONE);
                staggAddtoCart.setVisibility(View.GONE);

                final String finalProdJobid = "" + mDaoImpl.getName(
                        "id", json);

                if (mDaoImpl.isFavourite(finalProdJobid,
                        "TABLE_PRODUCTS")) {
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
                        if (publicUrl != null && publicUrl.contains(" ")) {
                            publicUrl = publicUrl.replace(" ", "%20");
                        }
                        shareExploreRetailProduct(productName, publicUrl, description, itemCode);

                    }
                });

                heartImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String itemCode = mDaoImpl.getName("ItemCode", json);
                        favouriteExploreRetailProduct((ImageView) v, finalProdJobid, itemCode);
                    }
                });

                Utils.setFont(titleText, Utils.regular_Font, "TextView");
                Utils.setFont(staggAddtoCart, Utils.regular_Font, "Button");
                itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String finalProdid = "" + mDaoImpl.getName(
                                "id", json);
                        Intent discriptionsIntent = new Intent(
                                mContext, DescriptionTabsPage.class);

                        discriptionsIntent.putExtra("PRODUCTID", ""
                                + finalProdid);
                        discriptionsIntent.putExtra("PRODUCTTYPE", mDaoImpl
                                .getName("jobTypeName", json));

                        mContext.startActivity(discriptionsIntent);
                    }
                });

                if (imageUrl != null) {
                    imageLoader.DisplayImage(imageUrl, R.drawable.no_image, thumbImage);
                }


                titleText.setText(prodName);


                layout.addView(itemLayout);
            }
        }

    }

    /**
     * Builds the subject line, then lists the apps that accept a text/plain ACTION_SEND in a
     * dialog. Picking one sends the product to that app, and when the device is online and the app
     * maps to a share widget name, two loyalty events are also recorded.
     */
    private void shareExploreRetailProduct(final String productName, final String publicUrl, final String description, final String itemCode) {
        if (mPreferences.getBoolean("LOGGED_IN", false) && !userName.equals("")) {
            // When the user is logged in but has no stored name, the mall name is used as sender
            // as for guests.
            if (!userName.equals("") && !userName.equalsIgnoreCase("")) {
                sharedText = "Your contact " + userName + " shared " + productName + " of " + Utils.getMallName(mContext) + " with you ";
            }
        } else {
            sharedText = Utils.getMallName(mContext) + " shared " + productName + " with you ";
        }
        // When offline, only a toast is shown and no dialog opens.
        if (!Utils.isNetworkAvailable(mContext)) {
            Utils.toast("Internet not avaialble", mContext);
        } else {
            Intent theIntent = new Intent(Intent.ACTION_SEND);
            theIntent.setType("text/plain");

            final List<ResolveInfo> activities = mContext.getPackageManager().queryIntentActivities(theIntent, 0);
            final Dialog shareDialog = new Dialog(mContext);
            shareDialog.setTitle("Share Via");
            shareDialog.setContentView(R.layout.sharinglist);
            // The dialog is shown before its list is filled; mListView is found inside the
            // dialog's content view.
            shareDialog.show();
            mListView = (ListView) shareDialog.findViewById(R.id.sharingList);
            if (activities.toArray() != null) {
                promoteArray = new ArrayList<>();
                for (int i = 0; i < activities.size(); i++) {
                    // Every handler except the one whose package name is "com.facebook.katana" is
                    // kept. Adapter positions therefore index promoteArray, not activities.
                    if (activities.get(i).activityInfo.packageName != null && !activities.get(i).activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")) {
                        promoteArray.add(activities.get(i));
                    }

                }
                shareAdapter = new ShareAdapter(mContext, promoteArray);
                mListView.setAdapter(shareAdapter);
            }


            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
                    // Sends an explicit intent to the chosen activity. The body is three lines:
                    // product name, description and public URL.
                    info = (ResolveInfo) shareAdapter.getItem(pos);
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    share.setType("text/plain");
                    share.putExtra(android.content.Intent.EXTRA_SUBJECT, sharedText);
                    share.putExtra(android.content.Intent.EXTRA_TEXT, productName + "\n" + description + "\n" + publicUrl);
                    // Recording needs both a share widget name for the chosen package and a
                    // network connection; it then sends one event with that widget name and one
                    // with "Products Share".
                    if (Utils.getShareWidgetName(info.activityInfo.packageName) != null) {
                        if (Utils.isNetworkAvailable(mContext)) {
                            new LoyalityAsyncTask(mContext, Utils.getShareWidgetName(info.activityInfo.packageName), itemCode).execute();
                            new LoyalityAsyncTask(mContext, "Products Share", itemCode).execute();
                        }
                    }
                    ((Activity) mContext).startActivity(share);
                    shareDialog.dismiss();
                    Utils.hideSoftKeyboard(mContext);
                }
            });
        }
    }

    /**
     * Toggles the favourite flag using the DAO's current state. Only adding it sends the "Products
     * Favorite" loyalty event, and only when the device is online. Removing just writes
     * "unFavourite" and restores the empty heart.
     */
    public void favouriteExploreRetailProduct(ImageView favouriteHeart, String mFinalJobId, String prodItemCode) {
        if (!mDaoImpl.isFavourite(mFinalJobId, "TABLE_PRODUCTS")) {

            favouriteHeart.setImageResource(R.drawable.heart);
            mDaoImpl.updateTable("TABLE_PRODUCTS",
                    "favourite",
                    "favourite", "ItemCode",
                    prodItemCode);
            if (Utils.isNetworkAvailable(mContext)) {
                new LoyalityAsyncTask(mContext, "Products Favorite", prodItemCode).execute();
            }

        } else {
            favouriteHeart.setImageResource(R.drawable.mt_heart);
            mDaoImpl.updateTable("TABLE_PRODUCTS",
                    "favourite",
                    "unFavourite", "ItemCode",
                    prodItemCode);
        }
    }

    /**
     * Fetches the category's sub-categories, stores them through the DAO, and then starts the
     * products fetch, which redraws the rows.
     */
    private class GetExploreVideoViewAsyncTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog;
        private Context mContext;
        private LinearLayout layout;
        private String productSubNameId;

        public GetExploreVideoViewAsyncTask(Context c, String productSubNameId, LinearLayout layout) {
            mContext = c;
            this.productSubNameId = productSubNameId;
            this.layout = layout;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner cannot be cancelled, so it blocks input until onPostExecute dismisses
            // it. Showing and dismissing are wrapped in try because a dialog call fails once its
            // window is gone.
            mProgressDialog = new ProgressDialog(mContext, R.style.TransparentProgressDialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Fetching data..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            try {
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            } catch (Exception e1) {

                e1.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String prodCateid;
            try {
                prodCateid = productSubNameId;
                // Takes the text between the last "(" and the last ")": "Men(7)" gives "7". A key
                // with no "(" is sent unchanged. "Men(7" has no closing bracket, so substring
                // throws and the catch below skips the request.
                if (productSubNameId != null && productSubNameId.contains("(")) {
                    prodCateid = productSubNameId.substring(productSubNameId.lastIndexOf("(") + 1, productSubNameId.lastIndexOf(")"));

                }
                mProductSubCateResponse = (ProductSubCategories) MainManager.getInstance().makeRequest(
                        mContext,
                        OnGoConstants.getProductSubCategories(Utils.getMallId(mContext), mContext, prodCateid),
                        22);
                // The user details are saved under "ProdSubCategories", and each returned
                // sub-category is saved one at a time. A null response saves nothing.
                if (mProductSubCateResponse != null) {
                    if (mProductSubCateResponse.userdetails != null) {
                        mDaoImpl.add_UserDetail(mProductSubCateResponse.userdetails, "ProdSubCategories");
                    }

                    if (mProductSubCateResponse.jobs != null) {
                        for (int i = 0; i < mProductSubCateResponse.jobs.size(); i++) {
                            mDaoImpl.addProductSubCategories(mProductSubCateResponse.jobs.get(i));
                        }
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
                } catch (Exception e2) {

                    e2.printStackTrace();
                }
            }
            // The products fetch is chained whether or not the sub-category request succeeded.
            if (Utils.isNetworkAvailable(mContext)) {
                new GetExploreVideoItemsAsyncTask(mContext, layout, categoryTypeName).execute();
            } else {
                Utils.toast("Internet not available", mContext);
            }
        }
    }

    /**
     * Fetches the category's products, stores them through addProdstoDB, and when any come back
     * clears parentLayout and redraws every row from the database.
     */
    private class GetExploreVideoItemsAsyncTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog;
        private Context mContext;
        private LinearLayout layout;
        private Products allProdResp;
        private String produtCateName;
        private ArrayList<String> jsons;

        public GetExploreVideoItemsAsyncTask(Context c, LinearLayout layout, String productCateName) {
            mContext = c;
            this.layout = layout;
            this.produtCateName = productCateName;
            jsons = new ArrayList<>();
            // Set on the calling thread before execute, so later rows in the same
            // addProductSubCategoryNames loop already see it and do not start another fetch.
            subCatProductsFetchStarted = true;

            arrayListHashMapType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType();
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
            } catch (Exception e1) {

                e1.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                allProdResp = (Products) MainManager.getInstance().makeRequest(
                        mContext,
                        OnGoConstants.get_finalProducts(mContext, Utils.getMallId(mContext), produtCateName, "1"),
                        12);
                if (allProdResp != null && allProdResp.jobs != null && allProdResp.jobs.size() > 0) {
                    for (int i = 0; i < allProdResp.jobs.size(); i++) {
                        // jsons collects each returned product as JSON; onPostExecute only checks
                        // that it is non-empty.
                        jsons.add(gson.toJson(allProdResp.jobs.get(i)));
                    }
                    // Storing runs on the background thread, before onPostExecute redraws from the
                    // database.
                    addProdstoDB(produtCateName, allProdResp);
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
                } catch (Exception e2) {

                    e2.printStackTrace();
                }
            }

            // Rows are redrawn only when at least one product came back. After a failed or empty
            // fetch, the rows drawn earlier stay in place.
            if (jsons != null && jsons.size() > 0) {
                goProdSubCategoriesAfterAsyncTask(categoryTypeName);
            }
        }
    }

    /**
     * Uses the same key rule as goProdSubCategories, then rebuilds from the database. Because
     * subCatProductsFetchStarted is already true, rows that are still empty do not start another
     * fetch.
     */
    private void goProdSubCategoriesAfterAsyncTask(String prodcuctCateName) {
        nameId = prodcuctCateName;
        if (prodcuctCateName != null && hasNumber(prodcuctCateName)) {
            prodcuctCateName.substring(0, Math.max(0, prodcuctCateName.lastIndexOf("(")));
        } else {
            nameId = mDaoImpl.getProdCategoryNameId(nameId);
        }

        prodSubCateJobs = new ArrayList<>();
        prodSubCateJobs = mDaoImpl.getProductSubCategories(nameId);
        if (prodSubCateJobs != null) {
            // Removal happens whenever the query returns a list, even an empty one. This clears
            // every row drawn by the constructor, including the category row.
            parentLayout.removeAllViews();
            for (int i = 0; i < prodSubCateJobs.size(); i++) {

                String string = "" + prodSubCateJobs.get(i).Name + "(" + prodSubCateJobs.get(i).id + ")";
                // Name and key are added together and only for a new key, so this path keeps the
                // two lists the same length.
                if (string != null && !string.equalsIgnoreCase("") && !prodSubCateNameID.contains(string)) {
                    prodSubCatList.add(prodSubCateJobs.get(i).Name);
                    prodSubCateNameID.add(string);
                }
            }

            // prodSubCatList is kept in step with prodSubCateNameID. The rows added by an earlier
            // call were removed above, so each row is built once.
            addProductSubCategoryNames(prodSubCatList, prodSubCateNameID);

            // Uses the sorting done in the constructor, which is not repeated here, to decide
            // whether the category row is redrawn after the clear.
            if (productItemCodeWithOutSubCategory != null && productItemCodeWithOutSubCategory.size() > 0) {
                Log.e("AAAAAAAAAAAAAAAAA","AAAAAAAAAAAAAAAAAA");
                prodCatsList.add("" + categoryTypeName);
                addProductCategoryNames(categoryTypeName);
            }

        }


    }

    /**
     * Sorts the freshly stored products again, appending to the lists kept since construction. It
     * then draws the category row when any product lacks a sub-category. Unlike
     * goProdSubCategoriesAfterAsyncTask, it adds the row without clearing parentLayout.
     */
    public void addProductCategoryNamesAferAsyncTask(String productType) {
        if (StringUtils.isNotBlank(productType)) {
            productsArray = new ArrayList<>();
            productsArray = mDaoImpl.getProducts(categoryTypeName, "", "");
            if (productsArray != null && productsArray.size() > 0) {
                for (int i = 0; i < productsArray.size(); i++) {
                    subCategoryName = productsArray.get(i);

                    if (StringUtils.isNotBlank(mDaoImpl.getName("SubCategoryType", subCategoryName))) {
                        productItemCodeWithSubCategory.add("" + mDaoImpl.getName("id", subCategoryName));
                    } else {
                        productItemCodeWithOutSubCategory.add("" + mDaoImpl.removeDot(mDaoImpl.getName("id", subCategoryName)));
                    }
                }
            }

            if (productItemCodeWithOutSubCategory != null && productItemCodeWithOutSubCategory.size() > 0) {
                View view = inflater.inflate(R.layout.featured_horzscroll, null);
                featuredHeading = (TextView) view
                        .findViewById(R.id.featuredHeading);

                featuredHorzInnerLayout = (LinearLayout) view
                        .findViewById(R.id.featuredInnerLayout);
                ProgressBar bar = (ProgressBar) view.findViewById(R.id.featuredItemsPrgressBar);
                View viewLine = view.findViewById(R.id.view_line);
                viewLine.setVisibility(View.VISIBLE);
                Utils.setFont(featuredHeading, Utils.regular_Font, "TextView");

                featuredHeading.setText("" + productType);

                productsArray = new ArrayList<>();
                // The cards come from a second query with the same arguments as the sorting query
                // above.
                productsArray = mDaoImpl.getProducts(categoryTypeName, "", "");
                if (productsArray != null && productsArray.size() > 0) {
                    addItemstoViewWithProductCategory(productsArray, featuredHorzInnerLayout);
                }
                parentLayout.addView(view);
            }
        }
    }


    /**
     * Stores each product map, then stores its nested attachments, comments and insights.
     * Attachments and insights are keyed by the product's id. A null or empty response stores
     * nothing.
     */
    void addProdstoDB(String selectedCategoryName, Products prodResponse) {
        if (prodResponse != null && prodResponse.jobs != null && prodResponse.jobs.size() > 0) {

            for (int i = 0; i < prodResponse.jobs.size(); i++) {

                mDaoImpl.addProducts(prodResponse.jobs.get(i));

                if (prodResponse.jobs != null && prodResponse.jobs.get(i) != null) {
                    // The id defaults to 0.0 when no key matches, and the last "id" key found
                    // case-insensitively wins. Gson reads untyped JSON numbers as Double, hence
                    // the cast: id 15 becomes 15.0 and is stored as the text "15.0".
                    double id = 0.0;

                    for (String type : prodResponse.jobs.get(i).keySet()) {
                        if (type.equalsIgnoreCase("id")) {
                            id = (Double) prodResponse.jobs.get(i).get(type);
                        }
                    }

                    // A second pass over the keys, so the id is known before any nested row is
                    // stored, whatever the key order.
                    for (String type : prodResponse.jobs.get(i).keySet()) {

                        if (type.equalsIgnoreCase("Attachments")) {
                            // The untyped list is written back to JSON and read with the typed
                            // token to get Attachments objects; a null value yields no objects.
                            attachemntsType = new TypeToken<ArrayList<Attachments>>() {
                            }
                                    .getType();
                            String dummyJson = gson.toJson(
                                    (ArrayList<Attachments>) prodResponse.jobs.get(i).get(type),
                                    attachemntsType);
                            ArrayList<Attachments> attachments = gson.fromJson(
                                    dummyJson, attachemntsType);
                            if (attachments != null) {
                                for (int j = 0; j < attachments.size(); j++) {
                                    mDaoImpl.addAttachments(attachments.get(j), id + "");
                                }
                            }
                        }
                        if (type.equalsIgnoreCase("jobComments")) {
                            jobCommentsType = new TypeToken<ArrayList<JobComments>>() {
                            }
                                    .getType();
                            String dummyJson = gson.toJson(
                                    (ArrayList<JobComments>) prodResponse.jobs.get(i).get(type),
                                    jobCommentsType);
                            ArrayList<JobComments> jobComments = gson.fromJson(
                                    dummyJson, jobCommentsType);
                            if (jobComments != null) {
                                for (int j = 0; j < jobComments.size(); j++) {
                                    // Comments are stored as ratings without the product id.
                                    mDaoImpl.addRatings(jobComments.get(j));
                                }
                            }
                        }

                        if (type.equalsIgnoreCase("Insights")) {
                            // A null Insights value is skipped; otherwise the list is stored as
                            // JSON text under the product id.
                            if (prodResponse.jobs.get(i).get(type) != null) {

                                String dummyJson = gson.toJson(
                                        (ArrayList<HashMap<String, Object>>) prodResponse.jobs.get(i).get(type),
                                        arrayListHashMapType);
                                mDaoImpl.add_Insights(dummyJson, id + "");
                            }


                        }
                    }
                }
            }
        }
    }


    /**
     * Makes the same products request as GetExploreVideoItemsAsyncTask, but does not set
     * subCatProductsFetchStarted, and finishes by adding only the category-level row.
     */
    private class GetExploreProductItems extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog;
        private Context mContext;
        private LinearLayout layout;
        private ArrayList<String> jsons;
        private String produtCateName;
        private Products allProdResp;

        public GetExploreProductItems(Context c, LinearLayout layout, String productCateName) {
            mContext = c;
            this.layout = layout;
            this.produtCateName = productCateName;
            jsons = new ArrayList<>();

            arrayListHashMapType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
            }.getType();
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
            } catch (Exception e1) {

                e1.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                allProdResp = (Products) MainManager.getInstance().makeRequest(
                        mContext,
                        OnGoConstants.get_finalProducts(mContext, Utils.getMallId(mContext), produtCateName, "1"),
                        12);
                if (allProdResp != null && allProdResp.jobs != null && allProdResp.jobs.size() > 0) {
                    for (int i = 0; i < allProdResp.jobs.size(); i++) {
                        jsons.add(gson.toJson(allProdResp.jobs.get(i)));
                    }
                    addProdstoDB(produtCateName, allProdResp);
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
                } catch (Exception e2) {

                    e2.printStackTrace();
                }
            }

            // The category row is added only when the fetch returned at least one product.
            if (jsons != null && jsons.size() > 0) {
                addProductCategoryNamesAferAsyncTask(categoryTypeName);
            }
        }
    }
}
