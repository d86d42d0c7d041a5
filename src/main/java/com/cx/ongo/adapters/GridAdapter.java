/*
 * Backs a grid of cards built from one of several data sets, with the type string given to the
 * long constructor picking which list is held, which layout is inflated and which click payload
 * goes to the host's OnItemClick. Product, offer, campaign and order rows arrive as JSON strings
 * and are read field by field through getName each time a cell is drawn. Service rows are
 * ServiceCateJobs objects and gallery rows are Attachments. Cart, favourite and rating state come
 * from OnGoDaoImpl and are written back to it when the user taps a cell. For products, a name
 * search and a subcategory filter rebuild the displayed list in place from a kept reference copy.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.DialogInfoActivity;
import com.cx.ongo.WebViewActivityNowFloats;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.fragments.AlbumsFragment;
import com.cx.ongo.fragments.InfoFragment;
import com.cx.ongo.fragments.NotificationsFragment;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.utils.Analytics;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * The type string is matched case-insensitively everywhere it is checked, so "products" and
 * "Products" behave the same; a type that matches no branch gets no data list and falls through to
 * the staggered product layout in getView.
 */
public class GridAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    /**
     * Receives the cell taps; its payload differs by type (a JSON id string, a ServiceCateJobs row
     * or an album name), so the host must know which type it built the adapter with.
     */
    protected OnItemClick staggeredClick;
    private String type;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPref_Editor;
    private ImageLoader mImageLoader;
    private OnGoDaoImpl mDaoImpl;
    private ProductsFragment.CartCount cartCount;
    private Gson gson;
    /**
     * Non-null only when the mall's "Rating" widget is visible; offer cells hide their rating
     * circle when it is null.
     */
    private Widgets ratingWidget;
    /**
     * Two-decimal formatter used only by getOfferRating; its decimal separator is forced to '.' so
     * roundFloat can split the result on a dot whatever the selected language.
     */
    private DecimalFormat df;
    /**
     * The current mall's record, read once at construction; prices are shown only when it and its
     * currencyType are present.
     */
    private Mall.MallJob particularMall;
    /**
     * The list shown for products; filterData and the filter's publishResults clear and refill it,
     * and for product types it is the same list object as jsonStrings.
     */
    public ArrayList<String> origProductsList;
    /**
     * Unfiltered copy of the product rows that every search and filter starts from; clearing
     * origProductsList leaves it untouched.
     */
    public ArrayList<String> refProductsList;
    /**
     * Last result of ProductFilter; nothing in the shown code reads it to draw cells.
     */
    public ArrayList<String> filterProductsList;
    private ArrayList<ServiceCategories.ServiceCateJobs> serviceCateJobs;
    private ArrayList<Attachments> attachments;
    /**
     * JSON rows read by getCount, getItem and getView for every type except Services and Gallery.
     */
    private ArrayList<String> jsonStrings;

    /**
     * objList must hold the element type the chosen branch casts to (String rows, ServiceCateJobs
     * or Attachments) and staggeredClick must be the matching fragment, or the unchecked casts
     * fail here or later on first use.
     */
    public GridAdapter(final Context mContext, Object objList, String type, Object staggeredClick) {
        this.mContext = mContext;
        this.type = type;
        mImageLoader = new ImageLoader(mContext);
        gson = new Gson();
        mDaoImpl = new OnGoDaoImpl(mContext);
        mPreferences = mContext.getSharedPreferences("OnGOPref",
                Context.MODE_PRIVATE);
        mPref_Editor = mPreferences.edit();
        // The hosting Context must implement ProductsFragment.CartCount, or this cast throws
        // before any data is set.
        cartCount = (ProductsFragment.CartCount) mContext;
        particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));
        final ArrayList<Widgets> mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
        ratingWidget = Utils.isWidgetVisible(mWidgets, "Rating", mContext);

        // Only the language code from preferences, with "en" as the default, builds the locale;
        // both separators are then overridden.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale(mPreferences.getString("selectedLanguage", "en")));
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator('.');
        df = new DecimalFormat("0.00", otherSymbols);
        if (type.equalsIgnoreCase("Products") || type.equalsIgnoreCase("InfoProducts")) {
            this.jsonStrings = (ArrayList<String>) objList;
            if (type.equalsIgnoreCase("Products"))
                this.staggeredClick = (ProductsFragment) staggeredClick;
            else if (type.equalsIgnoreCase("InfoProducts")) {
                this.staggeredClick = (InfoFragment) staggeredClick;
                Log.e("test", "/////// in the prod display");
            }
            // Each row is parsed once here just to log its id; a row that is not valid JSON makes
            // getName throw and stops construction.
            for (int i = 0; i < jsonStrings.size(); i++) {
                Log.e("test", "///////// data " + type + "   " + getName("id", jsonStrings.get(i)));
            }
            // origProductsList is the same object as jsonStrings, so filtering origProductsList
            // changes what getCount and getView see, while refProductsList and filterProductsList
            // are independent copies.
            origProductsList = (ArrayList<String>) objList;
            refProductsList = new ArrayList<String>(origProductsList);
            filterProductsList = new ArrayList<String>(origProductsList);
        } else if (type.equalsIgnoreCase("OffersShare")) {
            this.jsonStrings = (ArrayList<String>) objList;
            this.staggeredClick = (NotificationsFragment) staggeredClick;
        } else if (type.equalsIgnoreCase("Campaigns") || type.equalsIgnoreCase("Offers")) {
            this.jsonStrings = (ArrayList<String>) objList;
            this.staggeredClick = (NotificationsFragment) staggeredClick;
        } else if (type.equalsIgnoreCase("Services")) {
            this.serviceCateJobs = (ArrayList<ServiceCategories.ServiceCateJobs>) objList;
            this.staggeredClick = (ProductsFragment) staggeredClick;
        } else if (type.equalsIgnoreCase("Gallery")) {
            this.attachments = (ArrayList<Attachments>) objList;
            this.staggeredClick = (AlbumsFragment) staggeredClick;
        } else if (type.equalsIgnoreCase("OrdersFragment")) {
            this.jsonStrings = (ArrayList<String>) objList;
        }
        // Tells any already attached view to redraw from the newly assigned list.
        notifyDataSetChanged();
    }

    /**
     * Removes repeats while keeping first-seen order by passing through a LinkedHashSet, then
     * refills and returns the same list object; for ["a","b","a"] the list becomes ["a","b"].
     */
    public ArrayList<String> removeDuplicates(ArrayList<String> objList) {
        HashSet<String> listToSet = new LinkedHashSet<String>();
        listToSet.addAll(objList);
        objList.clear();
        objList.addAll(listToSet);
        return objList;
    }

    /**
     * Sets only context, loaders, preferences, mall and rating widget; type, the data lists,
     * cartCount and df stay null, so this instance suits helpers such as getName and
     * favouriteExploreRetailProduct rather than drawing cells.
     */
    public GridAdapter(final Context mContext) {
        this.mContext = mContext;
        mImageLoader = new ImageLoader(mContext);
        gson = new Gson();
        mDaoImpl = new OnGoDaoImpl(mContext);
        mPreferences = mContext.getSharedPreferences("OnGOPref",
                Context.MODE_PRIVATE);
        mPref_Editor = mPreferences.edit();

        particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));
        final ArrayList<Widgets> mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));

        ratingWidget = Utils.isWidgetVisible(mWidgets, "Rating", mContext);
    }

    /**
     * Appends one JSON row, drops exact duplicate strings and resets the reference and filter
     * copies from the result, so any active search or filter is discarded.
     */
    public void addnewitem(String data) {
        jsonStrings.add(data);
        //Remove duplicates
        jsonStrings = removeDuplicates(jsonStrings);
        // jsonStrings is still the same object after removeDuplicates, so this keeps
        // origProductsList aliased to it.
        origProductsList = (ArrayList<String>) jsonStrings;
        refProductsList = new ArrayList<String>(origProductsList);
        filterProductsList = new ArrayList<String>(origProductsList);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Services and Gallery count their own lists; every other type counts jsonStrings, and a
        // null jsonStrings gives zero.
        int count = 0;
        try {
            if (type.equalsIgnoreCase("Services"))
                count = serviceCateJobs.size();
            else if (type.equalsIgnoreCase("Gallery"))
                count = attachments.size();
            else if (jsonStrings != null) {
                Log.e("test", "//// count" + jsonStrings.size());
                count = jsonStrings.size();
            }
        } catch (Exception ex) {
            Log.e("TAG Update", "getCount: " + ex.getLocalizedMessage());
            // When any lookup here throws, the grid is told there are 10 cells.
            count = 10;
        }
        return count;
    }

    /**
     * Parses the row into a map of Objects and returns one field as text, or "" for a missing,
     * null or empty field, or for a field whose value type none of the casts below accept.
     */
    public String getName(String fieldName, String product) {
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        // Parsing sits outside the try blocks, so a row that is not valid JSON throws to the
        // caller instead of returning "".
        HashMap<String, Object> prodHashMap = (HashMap<String, Object>) gson.fromJson(product, type);
        String name = "";
        try {
            try {
                if (fieldName.equals("id")) {
                    // Gson maps JSON numbers in an Object map to Double, so an id of 12 comes back
                    // as "12.0"; an absent id gives the text "null" here, since a null Double
                    // concatenated with "" is not null.
                    name = (Double) prodHashMap.get(fieldName) + "";
                } else {
                    name = (String) prodHashMap.get(fieldName);
                }
                // A missing field with the String cast yields null, which is normalised to "".
                name = name == null || name.equals("") ? "" : name;
            } catch (ClassCastException error) {
                // Some fields arrive as a list; use its first entry
                name = (String) ((ArrayList<String>) prodHashMap.get(fieldName)).get(0);
            }
        } catch (Exception ex) {
            name = "";
        }
        return name;
    }

    /**
     * Returns the product id string for Products, InfoProducts and OffersShare, the whole JSON row
     * for Campaigns, Offers and OrdersFragment, the service id for Services and the Attachments
     * object for Gallery; only a NullPointerException is caught, giving null.
     */
    @Override
    public Object getItem(int position) {
        Object object = null;
        try {
            if (jsonStrings != null)
                Log.e("test", "//// " + getName("id", jsonStrings.get(position)));
            if (type.equalsIgnoreCase("Products") || type.equalsIgnoreCase("InfoProducts")) {
                Log.e("test", "//// " + getName("id", jsonStrings.get(position)));
                object = getName("id", jsonStrings.get(position));
            } else if (type.equalsIgnoreCase("Campaigns") || type.equalsIgnoreCase("Offers"))
                object = jsonStrings.get(position);

            else if (type.equalsIgnoreCase("OffersShare"))
                object = getName("id", jsonStrings.get(position));

            else if (type.equalsIgnoreCase("Services"))
                object = serviceCateJobs.get(position).id;

            else if (type.equalsIgnoreCase("Gallery"))
                object = attachments.get(position);

            else if (type.equalsIgnoreCase("OrdersFragment"))
                object = jsonStrings.get(position);
        } catch (NullPointerException np) {
            np.printStackTrace();
        }
        return object;
    }

    /**
     * Clears the displayed rows; in product mode refProductsList keeps its entries, so a later
     * filterData call brings them back.
     */
    public void removeAll() {
        if (jsonStrings != null && jsonStrings.size() > 0) {
            jsonStrings.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        Log.e("test", "///// " + position);
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String prodName = null, discAmount = null, buyLink = null, mrp = null;
        String imageURL = "";

        if ((type.equalsIgnoreCase("Services"))) {
            prodName = serviceCateJobs.get(position).Name;
            imageURL = serviceCateJobs.get(position).Image_URL;
        } else {
            Log.e("test", "///////// prod Name before null");
            if (jsonStrings != null) {
                prodName = getName("Name", jsonStrings.get(position));
                Log.e("test", "///////// prod Name " + prodName);
                if (type.equalsIgnoreCase("Campaigns")) {
                    imageURL = getName("Campaign_Images", jsonStrings.get(position));
                    mrp = getName("createdOn", jsonStrings.get(position));
                } else {
                    // MRP is the default price; a dealer role in SharedPref swaps in DealerPrice,
                    // and buy link, discount and image are read for every non-campaign row,
                    // including offers and orders.
                    mrp = getName("MRP", jsonStrings.get(position));
                    // If user is dealer
                    if ((SharedPref.read("PREF_ROLE_TYPE", "") != null)
                            && (!SharedPref.read("PREF_ROLE_TYPE", "").isEmpty())
                            && (SharedPref.read("PREF_ROLE_TYPE", "").equalsIgnoreCase("dealer"))) {
                        mrp = getName("DealerPrice", jsonStrings.get(position));
                    }

                    buyLink = getName("BuyOnlineLink", jsonStrings.get(position));
                    discAmount = getName("DiscountAmount", jsonStrings.get(position));
                    // Large_Image_URL is preferred; Image_URL is used only when it is empty.
                    imageURL = getName("Large_Image_URL", jsonStrings.get(position));
                    if ( imageURL==null || imageURL.isEmpty() ) {
                        imageURL = getName("Image_URL", jsonStrings.get(position));
                    }
                }
            }
        }
        // Final copies so the click listeners below can capture the values read for this position.
        final String finalMrp = mrp;
        final String finalBuyOnlineLink = buyLink;
        final String finalProdName = prodName;
        // A fresh holder is built on every call but replaced by the recycled view's tag when
        // convertView is reused.
        ViewHolder holder = new ViewHolder();
        // The layout depends only on the adapter's fixed type, so a recycled view always has the
        // layout this adapter inflated for it.
        if (convertView == null) {

            if (type.equalsIgnoreCase("OrdersFragment")) {
                convertView = inflater.inflate(R.layout.orders_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.orderTitle);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.orderPlacedOn);
                holder.expireText = (TextView) convertView.findViewById(R.id.orderTotal);
                holder.offerRate = (TextView) convertView.findViewById(R.id.OrderStatus);
                convertView.setTag(holder);
            } else if (type.equalsIgnoreCase("OffersShare")) {
                convertView = inflater.inflate(R.layout.offers_item, null);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.offers_pic);
                holder.offerFavImage = (ImageView) convertView.findViewById(R.id.offers_fav);
                holder.titleText = (TextView) convertView.findViewById(R.id.offer_title);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.offer_description);
                holder.expireText = (TextView) convertView.findViewById(R.id.offer_expiredon);
                holder.offerRate = (TextView) convertView.findViewById(R.id.offers_rate);
                holder.offerReviewCircleLayout = (RelativeLayout) convertView.findViewById(R.id.offer_review_circle_layout);
                convertView.setTag(holder);
            } else if (type.equalsIgnoreCase("Offers")) {
                convertView = inflater.inflate(R.layout.offers_item, null);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.offers_pic);
                holder.offerFavImage = (ImageView) convertView.findViewById(R.id.offers_fav);
                holder.titleText = (TextView) convertView.findViewById(R.id.offer_title);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.offer_description);
                holder.expireText = (TextView) convertView.findViewById(R.id.offer_expiredon);
                holder.offerRate = (TextView) convertView.findViewById(R.id.offers_rate);
                holder.offerReviewCircleLayout = (RelativeLayout) convertView.findViewById(R.id.offer_review_circle_layout);
                convertView.setTag(holder);
            } else if (type.equalsIgnoreCase("Gallery")) {
                Log.e("test", "/////// in the prod display in get view");
                convertView = inflater.inflate(R.layout.album_image_layout, null);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.imgAlbumItem);
                convertView.setTag(holder);
            } else {
                // If it is Inventory Products
                Log.e("test", "/////// in the prod display in get view");
                convertView = inflater.inflate(R.layout.staggered_new_item, null);
                holder.thumbImage = (ImageView) convertView.findViewById(R.id.stagg_grid_img);
                holder.titleText = (TextView) convertView.findViewById(R.id.stag_prod_name);
                holder.descriptionText = (TextView) convertView.findViewById(R.id.stag_prod_cost);
                holder.actualPrice = (TextView) convertView.findViewById(R.id.stag_prod_actual_cost);
                holder.favIcon = (ImageView) convertView.findViewById(R.id.favIcon);
                holder.staggAddtoCart = (TextView) convertView.findViewById(R.id.stagg_add_to_cart);
                holder.llAddCartButton =
                        (LinearLayout) convertView.findViewById(R.id.llAddCartButton);
                holder.llPrice = (LinearLayout) convertView.findViewById(R.id.llPrice);
                // Services and Campaigns share the product layout but lose the favourite icon, the
                // struck-out price and the stag_prod_linear block.
                if (type.equalsIgnoreCase("Products") || type.equalsIgnoreCase("InfoProducts")) {
                    holder.favIcon.setVisibility(View.VISIBLE);
                    holder.actualPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.favIcon.setVisibility(View.GONE);
                    holder.actualPrice.setVisibility(View.GONE);
                    View view = convertView.findViewById(R.id.stag_prod_linear);
                    view.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            }

        } else {
            // Reusing the tag skips the findViewById lookups for recycled cells.
            holder = (ViewHolder) convertView.getTag();
        }

        // Product cells bind image, name, prices, cart button, favourite heart and a tap that
        // reports the row id.
        if ((type.equalsIgnoreCase("Products")) || (type.equalsIgnoreCase("InfoProducts"))) {

            if (imageURL != null && !imageURL.equalsIgnoreCase(""))
                // If Image url is not empty showing the image
                Utils.loadImage(holder.thumbImage, imageURL, mContext);
            else {

                // With no image URL, the default_image_in_products string resource decides between
                // loading an empty URL and hiding the image and its divider line.
                if (mContext.getResources().getString(R.string.default_image_in_products).equalsIgnoreCase("true") )
                    Utils.loadImage(holder.thumbImage,imageURL,mContext);
                else{
                    holder.thumbImage.setVisibility(View.GONE);
                    View view=convertView.findViewById(R.id.stagg_line_view);
                    view.setVisibility(View.GONE);
                }

            }

            holder.titleText.setText(prodName);
            // if MRP not available hide all money related info
            if (Utils.isNotNull(mrp) && !mrp.equals("Description")) {
                holder.llPrice.setVisibility(View.VISIBLE);
                if (particularMall != null && particularMall.currencyType != null) {
                    holder.descriptionText.setVisibility(View.VISIBLE);
                    holder.actualPrice.setVisibility(View.VISIBLE);
                    // The discounted price comes from Utils.getMRPAfterDisc and the original from
                    // getMRP; both go through Utils.rupeeFormat and are prefixed with the mall's
                    // currency symbol.
                    String afterDis_mrp = Utils.rupeeFormat(Utils.getMRPAfterDisc(mrp, discAmount, null));
                    String org_mrp = Utils.rupeeFormat(GridAdapter.this.getMRP(mrp));
                    holder.descriptionText.setText(Utils.getCurrency(particularMall.currencyType) + afterDis_mrp);
                    holder.actualPrice.setText(Utils.getCurrency(particularMall.currencyType) + org_mrp);
                    // The original price is struck through; when it formats the same as the
                    // discounted price it is hidden entirely.
                    holder.actualPrice.setPaintFlags(holder.actualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // If no discounts, Dont show org_mrp
                    if (afterDis_mrp.equalsIgnoreCase(org_mrp))
                        holder.actualPrice.setVisibility(View.GONE);
                } else {
                    holder.descriptionText.setVisibility(View.GONE);
                    holder.actualPrice.setVisibility(View.GONE);
                }
            } else {
                holder.descriptionText.setVisibility(View.GONE);
                holder.actualPrice.setVisibility(View.GONE);
                holder.llPrice.setVisibility(View.GONE);
            }

            Utils.setFont(holder.titleText, Utils.roboto_light
                    , "TextView");
            Utils.setFont(holder.descriptionText, Utils.roboto_light
                    , "TextView");
            Utils.setFont(holder.actualPrice, Utils.roboto_light
                    , "TextView");
            Utils.setFont(holder.staggAddtoCart, Utils.roboto
                    , "TextView");
            // Passes whether a price and a buy link exist so setProductCart can pick the "ADD",
            // "Proceed to Online Store" or "ASK QUOTE" label for this row.
            if (Utils.isNotNull(mrp) && !mrp.equals("Description"))
                setProductCart(holder.llAddCartButton,
                        getName("ItemCode", jsonStrings.get(position)), true, (Utils.isNotNull(buyLink)));
            else {
                holder.llPrice.setVisibility(View.GONE);
                setProductCart(holder.llAddCartButton,
                        getName("ItemCode", jsonStrings.get(position)), false, (Utils.isNotNull(buyLink)));
            }
            // The heart reflects the favourite flag stored for this row's id in TABLE_PRODUCTS.
            if (mDaoImpl.isFavourite(getName("id",
                            jsonStrings.get(position)),
                    "TABLE_PRODUCTS"))
                holder.favIcon.setImageResource(R.drawable.heart);
            else
                holder.favIcon.setImageResource(R.drawable.mt_heart);

            // The cart button is hidden unless the "isCartVisible" preference is true, which
            // overrides the label set just above.
            if (mPreferences.getBoolean("isCartVisible", false))
                holder.llAddCartButton.setVisibility(View.VISIBLE);
            else
                holder.llAddCartButton.setVisibility(View.GONE);

            try {
                // The tap re-reads the item code from the row at click time but uses the price and
                // link flags captured when the cell was bound.
                holder.llAddCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeProdCart((LinearLayout) v,
                                getName("ItemCode", jsonStrings.get(position)), Utils.isNotNull(finalMrp) && !finalMrp.equals("Description"), Utils.isNotNull(finalBuyOnlineLink), finalBuyOnlineLink, finalProdName);
                    }
                });

                // Item code and id are taken through the DAO's getName here, and the toggle then
                // updates the tapped heart directly.
                holder.favIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("test", ">>>>>>> clicked");
                        String prodItemCode = mDaoImpl.getName("ItemCode",
                                jsonStrings.get(position));
                        String mFinalJobId = mDaoImpl.getName(
                                "id", jsonStrings.get(position));
                        favouriteExploreRetailProduct((ImageView) v, mFinalJobId, prodItemCode);
                    }
                });
            } catch (Exception e) {
            }
            // Taps on the cell body report the product id string and its position to the hosting
            // fragment.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    staggeredClick.onListItemClick(getName("id", jsonStrings.get(position)), position);
                }
            });
        } else {
            // Order rows build four HTML snippets with a grey label and a darker value, then
            // render them with Html.fromHtml.
            if (type.equalsIgnoreCase("OrdersFragment")) {
                //orderId placeOn total status

                String orderId = "<font color=#999999>Order Id : </font> <font color=#3D3D3D>" + mDaoImpl.removeDot(GridAdapter.this.getName(
                        "id",
                        jsonStrings.get(position))) + "</font>";
                String placeOn = "<font color=#999999>Picked on : </font> <font color=#3D3D3D>" + GridAdapter.this.getName(
                        "createdOn",
                        jsonStrings.get(position)) + "</font>";
                String total = "<font color=#999999>Price : </font> <font color=#3D3D3D>" + GridAdapter.this.getName(
                        "Total",
                        jsonStrings.get(position)) + "</font>";
                String currStatus = GridAdapter.this.getName(
                        "Current_Job_Status",
                        jsonStrings.get(position));

                // A "Submitted" status is shown as "ORDER PICKED" in a different colour; any other
                // status is shown as it stands.
                if (currStatus != null && !currStatus.equalsIgnoreCase("") && currStatus.equalsIgnoreCase("Submitted"))
                    currStatus = "<font color=#999999>Status : </font> <font color=#589D3E>ORDER PICKED</font>";
                else
                    currStatus = "<font color=#999999>Status : </font> <font color=#3D3D3D>" + GridAdapter.this.getName(
                            "Current_Job_Status",
                            jsonStrings.get(position)) + "</font>";
                holder.titleText.setText(Html.fromHtml(orderId));
                holder.descriptionText.setText(Html.fromHtml(placeOn));
                holder.expireText.setText(Html.fromHtml(total));
                holder.offerRate.setText(Html.fromHtml(currStatus));
                Utils.setFont(holder.descriptionText, Utils.roboto
                        , "TextView");
                Utils.setFont(holder.expireText, Utils.roboto
                        , "TextView");
                Utils.setFont(holder.titleText, Utils.roboto_light
                        , "TextView");
                Utils.setFont(holder.offerRate, Utils.roboto
                        , "TextView");
            } else if ((type.equalsIgnoreCase("Services"))) {
                // Service cells load the job image, or an empty URL when none is set, and show
                // only the name.
                if (imageURL != null && !imageURL.equalsIgnoreCase(""))
                // Image url is not empty showing the image
                {
                    Utils.loadImage(holder.thumbImage, imageURL, mContext);
                } else {
                    Utils.loadImage(holder.thumbImage, "", mContext);
                }
                holder.titleText.setText(prodName);

                // Description and cart button are hidden because a service has no price line.
                holder.descriptionText.setVisibility(View.GONE);
                holder.llAddCartButton.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        staggeredClick.onListItemClick(serviceCateJobs.get(position), position);
                    }
                });


            } else if (type.equalsIgnoreCase("Offers")) {
                Utils.loadImage(holder.thumbImage, imageURL, mContext);
                holder.titleText.setText(prodName);
                holder.descriptionText.setText(getName("Description", jsonStrings.get(position)));
                holder.expireText.setText("Valid till " + getName("Valid till", jsonStrings.get(position)));

                // The rating circle appears only when the rating widget is enabled and the row's
                // overallRating is neither empty nor "0.0".
                if (ratingWidget != null) {
                    String overAllRat = getName("overallRating", jsonStrings.get(position));
                    if (overAllRat != null && !overAllRat.equalsIgnoreCase("0.0") && !overAllRat.equalsIgnoreCase("")) {

                        // The rating is recomputed from stored comments on each call, so this line
                        // may query the DAO twice; NaN or infinite averages hide the rating text.
                        if (Float.isNaN(getOfferRating(getName("id", jsonStrings.get(position)))) || Float.isInfinite(getOfferRating(getName("id", jsonStrings.get(position)))))
                            holder.offerRate.setVisibility(View.INVISIBLE);
                        else {
                            holder.offerReviewCircleLayout.setVisibility(View.VISIBLE);
                            holder.offerRate.setText("" + getOfferRating(getName("id", jsonStrings.get(position))));
                        }
                    } else
                        holder.offerReviewCircleLayout.setVisibility(View.GONE);
                } else {
                    holder.offerReviewCircleLayout.setVisibility(View.GONE);
                }

                Utils.setFont(holder.descriptionText, Utils.roboto
                        , "TextView");
                Utils.setFont(holder.expireText, Utils.roboto
                        , "TextView");
                Utils.setFont(holder.offerRate, Utils.roboto
                        , "TextView");

                // The offer heart is set from the TableNotifications favourite flag for this id.
                setOfferFavourite(holder.offerFavImage, getName("id", jsonStrings.get(position)));

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        staggeredClick.onListItemClick(
                                getName("id", jsonStrings.get(position)), position);
                    }
                });
            } else if (type.equalsIgnoreCase("Campaigns")) {

                if (imageURL != null && !imageURL.equalsIgnoreCase(""))
                // Image url is not empty showing the image
                {
                    Utils.loadImage(holder.thumbImage, imageURL, mContext);
                } else {
                    Utils.loadImage(holder.thumbImage, "", mContext);
                }

                holder.titleText.setText(prodName);
                // For campaigns mrp holds createdOn, shown as the second line when present.
                if (Utils.isNotNull(mrp) && !mrp.equals("Description"))
                    holder.descriptionText.setText(mrp);
                else
                    holder.descriptionText.setVisibility(View.GONE);

                holder.llAddCartButton.setVisibility(View.GONE);

                Utils.setFont(holder.titleText, Utils.roboto
                        , "TextView");
                Utils.setFont(holder.descriptionText, Utils.roboto
                        , "TextView");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        staggeredClick.onListItemClick(
                                getName("id", jsonStrings.get(position)), position);
                    }
                });
            } else if (type.equalsIgnoreCase("OffersShare")) {
                Utils.loadImage(holder.thumbImage, (imageURL), mContext);

                holder.titleText.setText(prodName);
                holder.descriptionText.setText(getName("Description", jsonStrings.get(position)));
                holder.expireText.setText("Valid till " + getName("ExpiredOn", jsonStrings.get(position)));
                if (ratingWidget != null) {
                    String overAllRat = getName("overallRating", jsonStrings.get(position));
                    if (overAllRat != null && !overAllRat.equalsIgnoreCase("0.0") && !overAllRat.equalsIgnoreCase("")) {

                        if (Float.isNaN(getOfferRating(getName("id", jsonStrings.get(position)))) || Float.isInfinite(getOfferRating(getName("id", jsonStrings.get(position)))))
                            holder.offerRate.setVisibility(View.INVISIBLE);
                        else {
                            holder.offerReviewCircleLayout.setVisibility(View.VISIBLE);
                            holder.offerRate.setText("" + getOfferRating(getName("id", jsonStrings.get(position))));
                        }
                    } else
                        holder.offerReviewCircleLayout.setVisibility(View.GONE);
                } else {
                    holder.offerReviewCircleLayout.setVisibility(View.GONE);
                }
                Utils.setFont(holder.descriptionText, Utils.roboto
                        , "TextView");
                Utils.setFont(holder.expireText, Utils.roboto
                        , "TextView");
                Utils.setFont(holder.offerRate, Utils.roboto
                        , "TextView");

                setOfferFavourite(holder.offerFavImage, getName("id", jsonStrings.get(position)));

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        staggeredClick.onListItemClick(
                                getName("id", jsonStrings.get(position)), position);
                    }
                });
            } else if (type.equalsIgnoreCase("Gallery")) {
                // Gallery thumbnails are resized to a square half the screen width and
                // center-cropped, so two columns fill the width.
                int width = mContext.getResources().getDisplayMetrics().widthPixels;
                // Picasso shows the placeholder while loading and the launcher icon if the URL
                // fails.
                Picasso.with(mContext)
                        .load(attachments.get(position).URL)
                        .centerCrop()
                        .resize(width / 2, width / 2)
                        .error(R.drawable.ic_launcher)
                        .placeholder(R.drawable.no_image_available)
                        .into(holder.thumbImage);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gallery taps report the attachment's album name rather than an id.
                        staggeredClick.onListItemClick(attachments.get(position).albumName, position);
                    }
                });
            }
        }
        return convertView;
    }


    /**
     * Toggles a product's favourite state: checks the flag by row id, writes the new state by item
     * code, and swaps the heart image to match.
     */
    public void favouriteExploreRetailProduct(ImageView favouriteHeart,
                                              String mFinalJobId, String prodItemCode) {

        // Only the not-yet-favourite path logs loyalty and analytics; removing a favourite just
        // updates the table.
        if (!mDaoImpl.isFavourite(mFinalJobId,
                "TABLE_PRODUCTS")) { // not yet a favourite product
            favouriteHeart.setImageResource(R.drawable.heart);
            mDaoImpl.updateTable("TABLE_PRODUCTS",
                    "favourite", "favourite",
                    "ItemCode", prodItemCode);

            // The loyalty task is started only when a network is available; offline favourites are
            // stored locally only.
            if (Utils.isNetworkAvailable(mContext)) {
                new LoyalityAsyncTask(mContext, "Products Favorite", prodItemCode).execute();
            }


            HashMap<String, String> values = new HashMap<>();
            // The product name for the analytics event is read from the notification record with
            // this id.
            String job = mDaoImpl.getParticularNotification(mFinalJobId);

            values.put("PRODUCT_NAME", mDaoImpl.getName("Name", job));

            Analytics analytics = Analytics.getInstance(mContext);
            analytics.eventCreate("Products Favorite", values);


        } else {
            favouriteHeart.setImageResource(R.drawable.mt_heart);
            mDaoImpl.updateTable("TABLE_PRODUCTS",
                    "favourite", "unFavourite",
                    "ItemCode", prodItemCode);
        }
    }

    /**
     * Drops a fraction that parses to zero before comma grouping: "1499.00" becomes "1499",
     * "1499.50" stays as is.
     */
    private String getMRP(String mrp_old) {
        String mrp = mrp_old;
        // Only the part after the last dot is checked; when it is not a whole number, fraction
        // stays 0 and the decimals are dropped as well.
        if (mrp != null && mrp.contains(".")) {
            String extract = mrp.substring(mrp.lastIndexOf(".") + 1, mrp.length());
            int fraction = 0;
            try {
                fraction = Integer.parseInt(extract);
            } catch (Exception e) {
            }
            if (fraction != 0)
                mrp = mrp_old;
            else
                mrp = mrp.substring(0, mrp.lastIndexOf("."));
        }
        return Utils.getNumbersWithCommas(mrp);
    }

    /**
     * Sets the offer heart from the stored flag; a null id leaves the background as it was.
     */
    private void setOfferFavourite(ImageView offerFavImage, String id) {
        if (id != null) {
            if (mDaoImpl.isFavourite(id,
                    "TableNotifications"))
                offerFavImage.setBackgroundResource(R.drawable.heart);
            else
                offerFavImage.setBackgroundResource(R.drawable.mt_heart);
        }
    }

    /**
     * Sets the cart button's label, colour, background level and icon from the stored cart state
     * and from whether a price or buy link exists.
     */
    private void setProductCart(LinearLayout staggAddtoCart, String prodItemCode, boolean isMRPAvail, boolean isLinkAvail) {

        TextView staggAddtoCart_Text = (TextView) staggAddtoCart.findViewById(R.id.stagg_add_to_cart);
        ImageView btnCart = (ImageView) staggAddtoCart.findViewById(R.id.imgCart);
        if (prodItemCode != null) {
            // The three labels follow the rule in the block comment; an item already in the cart
            // shows "ADDED" regardless of price or link.
            btnCart.setVisibility(View.VISIBLE);

           /*
            1. if mrp is available do below
            2. if mrp is not available & buynow is available show proceed to online store
            3. if mrp & buynow both are not available then show ask quote
            */

            if (mDaoImpl.isCart(prodItemCode)) {
                staggAddtoCart_Text.setText("ADDED");
                staggAddtoCart.getBackground().setLevel(8);
                staggAddtoCart_Text.setTextColor(mContext.getResources().getColor(R.color.white_color));
                btnCart.setImageResource(R.drawable.ic_added_to_cart);
            } else {
                // Background level 7 marks the not-added look and level 8 the added look;
                // changeProdCart uses the same pair.
                staggAddtoCart.getBackground().setLevel(7);
                staggAddtoCart_Text.setTextColor(mContext.getResources().getColor(R.color.app_theme));
                btnCart.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
                // The icon is hidden for the link and quote labels, since those taps do not add
                // anything to the cart.
                if (isMRPAvail) {
                    staggAddtoCart_Text.setText("ADD");
                    btnCart.setImageResource(R.drawable.ic_add_to_cart);
                } else if (isLinkAvail) {

                    staggAddtoCart_Text.setText("Proceed to Online Store");
                    btnCart.setVisibility(View.GONE);
                } else {
                    staggAddtoCart_Text.setText("ASK QUOTE");
                    btnCart.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Flips an offer's favourite state, keeping a preference key of the id plus "favourite" and
     * the TableNotifications row in step.
     */
    private void changeOfferFavourite(ImageView offerFavImage, String id) {
        if (!mDaoImpl.isFavourite(id,
                "TableNotifications")) {
            offerFavImage.setBackgroundResource(R.drawable.heart);
            // commit writes the preference synchronously before the table is updated.
            mPref_Editor.putBoolean(id + "favourite",
                    true).commit();
            mDaoImpl.updateTable("TableNotifications",
                    "favourite", "favourite",
                    "id", id);
        } else {
            offerFavImage.setBackgroundResource(R.drawable.mt_heart);
            mPref_Editor.putBoolean(id + "favourite",
                    false).commit();
            mDaoImpl.updateTable("TableNotifications",
                    "favourite", "unFavourite",
                    "id", id);
        }
    }

    /**
     * Handles a cart-button tap with the same priority as setProductCart: a price toggles the
     * cart, else a buy link opens the store page, else a quote request is started.
     */
    private void changeProdCart(LinearLayout productCart, String prodItemCode, boolean isMRPAvail, boolean isLinkAvail, String buyOnlineLink, String productName) {

        TextView staggAddtoCart_Text = (TextView) productCart.findViewById(R.id.stagg_add_to_cart);
        ImageView btnCart = (ImageView) productCart.findViewById(R.id.imgCart);
        // With a price, the current cart flag decides whether this tap adds or removes the item.
        if (isMRPAvail) {
            if (!mDaoImpl.isCart(prodItemCode)) {
                // The host's cart counter is updated first, then the button, then the product
                // row's addToCart and quantity columns.
                cartCount.changeCartCount(1);
                staggAddtoCart_Text.setText("ADDED");
                productCart.getBackground().setLevel(8);
                staggAddtoCart_Text.setTextColor(mContext.getResources().getColor(R.color.white_color));
                btnCart.setImageResource(R.drawable.ic_added_to_cart);
                mDaoImpl.updateTable("TABLE_PRODUCTS",
                        "addToCart", "cart",
                        "ItemCode", prodItemCode);
                mDaoImpl.updateTable("TABLE_PRODUCTS",
                        "quantity", "1",
                        "ItemCode", prodItemCode);
                Utils.toast("Product added to cart", mContext);


                HashMap<String, String> values = new HashMap<>();

                values.put("PRODUCT_NAME", productName);

                Analytics analytics = Analytics.getInstance(mContext);
                analytics.eventCreate("Orders", values);


            } else {
                // Removing sets addToCart to "unCart" and quantity to "0", and takes one off the
                // host's counter.
                cartCount.changeCartCount(-1);
                staggAddtoCart_Text.setText("ADD");
                productCart.getBackground().setLevel(7);
                staggAddtoCart_Text.setTextColor(mContext.getResources().getColor(R.color.app_theme));
                btnCart.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme));
                btnCart.setImageResource(R.drawable.ic_add_to_cart);
                mDaoImpl.updateTable("TABLE_PRODUCTS",
                        "addToCart", "unCart",
                        "ItemCode", prodItemCode);
                mDaoImpl.updateTable("TABLE_PRODUCTS",
                        "quantity", "0",
                        "ItemCode", prodItemCode);
            }
        } else if (isLinkAvail) {
            // The buy link and product name go to the web view as "URL" and "SCR_NAME".
            Intent intent = new Intent(mContext,
                    WebViewActivityNowFloats.class);
            intent.putExtra("URL", buyOnlineLink);
            intent.putExtra("SCR_NAME", productName);
            mContext.startActivity(intent);
        } else {
            // The quote dialog opens only for a logged-in user; otherwise a "Please login" toast
            // is shown.
            mDaoImpl.getParticularProduct(prodItemCode);
            // Check user logged in
            if (mPreferences.getBoolean("LOGGED_IN", false)) {
                Intent intent = new Intent(mContext,
                        DialogInfoActivity.class);
                intent.putExtra("SERVICE_TYPE", "GET_QUOTE");
                intent.putExtra("PRODUCT_NAME", productName);
                mContext.startActivity(intent);
            } else {
                Utils.toast("Please login", mContext);
            }
        }
    }

    /**
     * Averages the non-empty ratings stored for the offer, formats to two decimals and rounds up
     * to the next half; for ratings 4, 3 and 4 the mean 3.6667 formats as "3.67" and rounds to
     * 4.0.
     */
    private float getOfferRating(String offerId) {
        float overallRating = 0;
        try {
            ArrayList<JobComments> arrJobComments = mDaoImpl
                    .getRatingValues(offerId);
            float sumOfAllRatings = 0.0f;
            int ratedCount = 0;
            // Blank ratings are skipped and not counted, so they do not pull the average down.
            if (arrJobComments != null) {
                for (int i = 0; i < arrJobComments.size(); i++) {
                    if (arrJobComments.get(i).rating != null
                            && !arrJobComments.get(i).rating.equals("")) {
                        sumOfAllRatings += Float
                                .parseFloat(arrJobComments.get(i).rating);
                        ratedCount++;
                    }
                }
            }

            // Dividing by at least 1 makes an offer with no ratings average to 0 instead of
            // dividing by zero; any parse failure above also returns 0.
            String str = df.format((sumOfAllRatings / (float) Math.max(ratedCount, 1)));
            str = roundFloat(str);
            overallRating = Float.parseFloat(str);
        } catch (Exception e) {

        }
        return overallRating;

    }

    /**
     * Rounds a "whole.fraction" string up to the next half: "3.40" gives "3.5", "3.70" gives "4.0"
     * and "3.00" gives "3.0"; text without a dot is returned unchanged.
     */
    private String roundFloat(String str) {
        if (str.contains(".")) {
            String val = str.substring(0, str.lastIndexOf("."));
            // Prefixing "0" turns ".40" into "0.40" so it parses as the fraction alone.
            String fractPart = "0" + str.substring(str.lastIndexOf("."),
                    str.length());
            float finalfractPart = Float.parseFloat(fractPart);
            float finalval = Float.parseFloat(val);
            // Round the fraction up to the next half
            if (finalfractPart > 0 && finalfractPart <= .5)
                finalval += .5f;
            else if (finalfractPart > .5)
                finalval = finalval + 1;
            // The result is the float's own text, so it always carries one decimal, such as "3.5"
            // or "4.0".
            String roundedStr = "" + finalval;
            return roundedStr;
        } else
            return str;
    }

    /**
     * Implemented by the hosting fragments; the payload's type depends on the adapter type, as
     * described for staggeredClick.
     */
    public interface OnItemClick {
        void onListItemClick(Object productArray, int clickPosition);
    }

    /**
     * One holder class serves every layout; fields not found in the inflated layout stay null and
     * are used only by the type that sets them.
     */
    public class ViewHolder {
        ImageView thumbImage;
        TextView titleText;
        LinearLayout llAddCartButton;
        ImageView offerFavImage;
        ImageView favIcon;
        TextView descriptionText, staggAddtoCart;
        public LinearLayout llPrice;
        TextView expireText, offerRate;
        TextView actualPrice;
        RelativeLayout offerReviewCircleLayout;
    }

    /**
     * Only product types get a filter; any other type returns null.
     */
    @Override
    public Filter getFilter() {
        if ((type.equalsIgnoreCase("Products")) || (type.equalsIgnoreCase("InfoProducts"))) {
            return new ProductFilter();
        }
        return null;
    }

    /**
     * Name search: keeps rows whose Name contains the text, matched case-insensitively in the
     * default locale, and an empty or null text restores every row.
     */
    public void filterData(String s) {

        if (s != null) {
            String charText = s.toLowerCase(Locale.getDefault());
            // origProductsList is cleared and refilled from refProductsList, so searches do not
            // narrow each other cumulatively.
            origProductsList.clear();
            if (charText.isEmpty()) {
                origProductsList.addAll(refProductsList);
            } else {
                for (int i = 0; i < refProductsList.size(); i++) {
                    if (refProductsList.get(i) != null) {
                        String n = refProductsList.get(i);
                        String name = getName("Name", n);
                        String text = name.toLowerCase(Locale.getDefault());
                        // Matching is a plain substring test, so "sh" matches both "Shirt" and
                        // "Brush".
                        if (text.contains(charText)) {
                            origProductsList.add(refProductsList.get(i));
                        }
                    }
                }
            }
        } else {

            origProductsList.clear();
            origProductsList.addAll(refProductsList);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Filters products by subcategory, taking the constraint as a JSON array of subcategory names.
     */
    private class ProductFilter extends Filter {
        /**
         * One FilterResults is reused across calls, so a call that throws returns the previous
         * result.
         */
        Filter.FilterResults fr = new Filter.FilterResults();

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Type arrDataType = new TypeToken<ArrayList<String>>() {
            }.getType();
            if (constraint != null) {
                try {
                    String cs = constraint.toString().toLowerCase(Locale.getDefault());
                    // The constraint is lowercased before parsing, so the names in the array are
                    // compared in lower case against each row's lowercased SubCategoryType.
                    ArrayList<String> strArr = gson.fromJson(cs, arrDataType);
                    if (cs == null || cs.length() == 0) {
                        ArrayList<String> noChange_ProductsList = refProductsList;
                        fr.values = noChange_ProductsList;
                        fr.count = noChange_ProductsList.size();
                    } else {
                        ArrayList<String> prodArrayList = refProductsList;
                        ArrayList<String> nArrList = new ArrayList<String>();
                        // A row is added once for each array entry it contains, so
                        // ["shoe","shoes"] adds a "Shoes" row twice.
                        for (int i = 0; i < strArr.size(); i++) {
                            for (int j = 0; j < prodArrayList.size(); j++) {
                                String temp_product = prodArrayList.get(j);
                                if (getName("SubCategoryType", temp_product).toLowerCase(Locale.getDefault())
                                        .contains(strArr.get(i)))
                                    nArrList.add(temp_product);

                            }
                        }
                        fr.values = nArrList;
                        fr.count = nArrList.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ArrayList<String> noChange_ProductsList = refProductsList;
                fr.values = noChange_ProductsList;
                fr.count = noChange_ProductsList.size();
            }
            return fr;
        }

        /**
         * Runs on the UI thread and copies the filtered rows into origProductsList, which is the
         * displayed list.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // For a null constraint or an empty string this is refProductsList itself, so every
            // row is copied back.
            filterProductsList = (ArrayList<String>) results.values;
            origProductsList.clear();
            if (filterProductsList != null) {
                for (int i = 0; i < filterProductsList.size(); i++) {
                    String products = filterProductsList.get(i);
                    origProductsList.add(products);
                }
            }
            // When the result holds no list, origProductsList is refilled from refProductsList so
            // the grid shows everything.
            if (filterProductsList != null && filterProductsList.size() >= 0) {
                notifyDataSetChanged();
            } else {
                origProductsList.addAll(refProductsList);
                notifyDataSetChanged();
            }
        }
    }

}
