/*
 * Shows the details of one order passed in as a JSON string in the "Order" intent extra: order id,
 * total, pickup date, status and a row for each ordered item. Fields are read by parsing that JSON
 * with Gson into a map on every lookup through getName and getList. A single item is stored as a
 * string OrderItemId, and several items are stored as parallel arrays that are indexed by
 * position. Each item's product JSON comes from the local DAO. When the DAO has none, a
 * GetContent_AsyncTask is started with a "position(F|T)" tag, the same shape that
 * toggleScreen(String, String) parses before drawing the row with addOrderDetailItem.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailsActivity extends AppCompatActivity implements ToggleCallBack {

    public Context mContext;
    private TextView orderNumberTextView;
    private TextView amountTextView;
    private TextView placedOnTextView;
    private TextView shipmentStatusTextView;
    private TextView totalPriceTv;
    private LinearLayout orderItemsLinearLayout;
    private OnGoDaoImpl mDaoImpl;
    private ImageLoader mImageLoader;
    private String orderString;
    private Gson gson;
    private Mall.MallJob particularMall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetails);

        mContext = OrderDetailsActivity.this;

        orderNumberTextView = (TextView) findViewById(R.id.orderNumber);
        amountTextView = (TextView) findViewById(R.id.amount);
        placedOnTextView = (TextView) findViewById(R.id.placedon);
        orderItemsLinearLayout = (LinearLayout) findViewById(R.id.orderItemsLayout);
        shipmentStatusTextView = (TextView) findViewById(R.id.shipmentStatusTextView);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);

        /** Setting the font */
        Utils.setFont(orderNumberTextView, Utils.semiBold_Font, "TextView");
        Utils.setFont(amountTextView, Utils.semiBold_Font, "TextView");
        Utils.setFont(placedOnTextView, Utils.regular_Font, "TextView");
        Utils.setFont(shipmentStatusTextView, Utils.regular_Font, "TextView");
        Utils.setFont(totalPriceTv, Utils.regular_Font, "TextView");

        mDaoImpl = new OnGoDaoImpl(mContext);
        gson = new Gson();
        mImageLoader = new ImageLoader(mContext);
        // The mall record is loaded once so that getCurrencyValue can pick the currency symbol for
        // every price shown.
        particularMall = mDaoImpl.getParticularMall(Utils.getMallId(mContext));

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView actionBartxt = (TextView) findViewById(actionBarTitle);

        if (actionBarTitle > 0 && actionBartxt != null) {
            actionBartxt.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBartxt, Utils.regular_Font, "TextView");
        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
        getSupportActionBar().setTitle("MY ORDERS");

        orderString = getIntent().getStringExtra("Order");
        // Gson reads JSON numbers as Double, so getName turns an id of 1234 into "1234.0" before
        // removeDot is applied.
        orderNumberTextView.setText("Order id : " + mDaoImpl.removeDot(getName("id", orderString)));
        // The total is shown only when it is present, not empty and not "0"; otherwise its view is
        // removed from the layout.
        if (getName("Total", orderString) != null && !getName("Total", orderString).equalsIgnoreCase("") && !getName("Total", orderString).equalsIgnoreCase("0")) {
            amountTextView.setText(getCurrencyValue() + " " + getName("Total", orderString));
        }else{
            amountTextView.setVisibility(View.GONE);
        }
        placedOnTextView.setText("Picked on : " + getName("createdOn", orderString));
        String orderStatus = getName("Current_Job_Status", orderString);
        // Only the status "Submitted" is renamed to "ORDER PICKED"; any other status is shown
        // exactly as stored.
        if (orderStatus != null && !orderStatus.equalsIgnoreCase("") && orderStatus.equalsIgnoreCase("Submitted")) {
            shipmentStatusTextView.setText("ORDER PICKED");
        } else {
            shipmentStatusTextView.setText(getName("Current_Job_Status", orderString));
        }

        if (getName("OrderItemId", orderString) != null && !getName("OrderItemId", orderString).equalsIgnoreCase("")) {
            // getName returns the marker string "ClassCastException" when OrderItemId is not a
            // string, such as a JSON array, and that sends control to the multiple-item branch.
            if(!getName("OrderItemId", orderString).equalsIgnoreCase("ClassCastException")) {
                if (mDaoImpl.getParticularProduct(getName("OrderItemId", orderString)) != null) {
                    // In single-item mode the position argument is not read, because name,
                    // quantity and subtotal come directly from the order's scalar fields.
                    addOrderDetailItem(mDaoImpl.getParticularProduct(getName("OrderItemId", orderString)), orderItemsLinearLayout, 1, false);
                } else {
                    if (Utils.isNetworkAvailable(mContext)) {
                        // The tag "1(F)" tells toggleScreen to redraw this item as a single item;
                        // the fetch is skipped while offline, and then no row appears.
                        GetContent_AsyncTask getContent_asyncTask = new GetContent_AsyncTask(mContext, 18, 18, getName("OrderItemId", orderString), getName("OrderItemId", orderString), "OrderDetails", "1(F)" , null);
                        getContent_asyncTask.execute();
                    }
                }
            }else {
                ArrayList<String> orderItemIdList = getList("OrderItemId", orderString);
                /**Multiple Products*/
                if(orderItemIdList != null) {
                    // Each index i lines up with the same index in the OrderItemName,
                    // OrderItemQuantity and OrderItemSubTotal arrays that addOrderDetailItem
                    // reads.
                    for (int i = 0; i < orderItemIdList.size(); i++) {
                        if (mDaoImpl.getParticularProduct(orderItemIdList.get(i)) != null) {
                            addOrderDetailItem(mDaoImpl.getParticularProduct(orderItemIdList.get(i)), orderItemsLinearLayout, i, true);
                        } else {
                            if (Utils.isNetworkAvailable(mContext)) {
                                // The tag is the index followed by "(T)", for example "2(T)", so
                                // the fetched item is drawn with its own position in multiple
                                // mode.
                                GetContent_AsyncTask getContent_asyncTask = new GetContent_AsyncTask(mContext, 18, 18, orderItemIdList.get(i), orderItemIdList.get(i), "OrderDetails", i + "(T)", null);
                                getContent_asyncTask.execute();
                            }
                        }
                    }
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The loyalty call for "Orders" runs on every resume, but only while analytics are
        // enabled.
        if(Utils.isExAnalyticsEnabled(mContext)) {
            LoyalityAsyncTask loyalityAsyncTask = new LoyalityAsyncTask(mContext, "Orders", Utils.getStoreItemCode(mContext));
            loyalityAsyncTask.execute();
        }
    }
    String getCurrencyValue() {
        // Uses the mall's currency when both the mall and its currencyType exist, and otherwise
        // falls back to the R.string.Rs resource.
        return (particularMall != null && particularMall.currencyType != null) ? "" + Utils.getCurrency(particularMall.currencyType) : Utils.getString(mContext, R.string.Rs);
    }


    private void addOrderDetailItem(String orderItemProductJson, LinearLayout layout, int position, boolean isMultiple){
        // A null product JSON adds nothing, not even the divider, so an unknown product leaves no
        // row.
        if(orderItemProductJson != null) {
            // The divider always goes into orderItemsLinearLayout before the item view is added,
            // so every row is preceded by a separator.
            addView(orderItemsLinearLayout);
            LayoutInflater layoutInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = layoutInflator.inflate(R.layout.order_detail_item, null);
            TextView itemNameTextView = (TextView) itemView.findViewById(R.id.orderShipment);
            TextView itemDeliveryStatusTextView = (TextView) itemView.findViewById(R.id.shipmentDeliveryStatusText);
            TextView itemPriceTextView = (TextView) itemView.findViewById(R.id.shipmentItemPrice);
            ImageView itemImageView = (ImageView) itemView.findViewById(R.id.orderedItemImage);

            // setLevel picks the level-2 drawable of the background's level list; the same level
            // is set again after the background is replaced below.
            itemImageView.getBackground().setLevel(2);

            /** Setting the font */
            Utils.setFont(itemNameTextView, Utils.semiBold_Font, "TextView");
            Utils.setFont(itemDeliveryStatusTextView, Utils.regular_Font, "TextView");
            Utils.setFont(itemPriceTextView, Utils.regular_Font, "TextView");

            /**Multiple or Single product*/
            if(!isMultiple) {
                itemNameTextView.setText(getName("OrderItemName", orderString) + " [" + getName("OrderItemQuantity", orderString) + " items]");
                // The price is hidden only for the exact string "0.0"; an empty subtotal still
                // shows the currency prefix alone.
                if (getName("OrderItemSubTotal", orderString) != null && !getName("OrderItemSubTotal", orderString).equalsIgnoreCase("0.0")) {
                    itemPriceTextView.setText(getCurrencyValue() + " " + getName("OrderItemSubTotal", orderString));
                } else {
                    itemPriceTextView.setVisibility(View.GONE);
                }
            }else{
                try {
                    ArrayList<String> orderItemQuantity = getList("OrderItemQuantity", orderString);
                    ArrayList<String> orderItemSubTotal = getList("OrderItemSubTotal", orderString);
                    ArrayList<String> orderItemName = getList("OrderItemName", orderString);
                    // If any of the three arrays is missing or shorter than position, the
                    // exception is swallowed and the row keeps its layout's default text.
                    itemNameTextView.setText(orderItemName.get(position) + " [" + orderItemQuantity.get(position) + " items]");
                    if (orderItemSubTotal.get(position) != null && !orderItemSubTotal.get(position).equalsIgnoreCase("0.0")) {
                        itemPriceTextView.setText(getCurrencyValue() + " " + orderItemSubTotal.get(position));
                    } else {
                        itemPriceTextView.setVisibility(View.GONE);
                    }
                }catch (Exception e){

                }
            }

            itemDeliveryStatusTextView.setVisibility(View.GONE);

            try {
                // The image URL comes from the product JSON, not from the order JSON, and any load
                // failure only prints a stack trace while the row is still added.
                Utils.loadImage(itemImageView, getName("Image_URL", orderItemProductJson), mContext);
                itemImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.reviewbtns));
                itemImageView.getBackground().setLevel(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            layout.addView(itemView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Add the devider View
     */
    public void addView(LinearLayout layout) {
        View v = new View(mContext);
        // The height of 2 is in raw pixels, which gives a full-width two-pixel divider line.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        v.setLayoutParams(lp);
        v.setBackgroundColor(getResources().getColor(R.color.homescreen_tab_selected_bckgrnd_color));
        layout.addView(v);
    }

    public String getName(String keyWord, String jsonString) {
        String abv = null;
        try {
            // Each call parses the whole JSON string again into a map of raw Gson values.
            Type abvHashMap = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            HashMap<String, Object> abvMap = gson.fromJson(jsonString, abvHashMap);
            if(keyWord.equals("id")){
                // The id is cast to Double because Gson maps every JSON number to Double, so
                // {"id":7} yields "7.0".
                abv = ""+(Double)abvMap.get(keyWord);
            }else{
                // A value that is not a string, such as an array, throws ClassCastException here,
                // and that produces the marker value returned below.
                abv = (String) abvMap.get(keyWord);
            }
            if (abv == null)
                abv = "";
            if (abv.equals(""))
                abv = "";
        } catch (ClassCastException e) {
            abv = "ClassCastException";
        } catch (Exception e) {
            // Any other failure, including unparsable JSON or a null map, returns an empty string.
            abv = "";
        }
        return abv;
    }

    public ArrayList<String> getList(String keyWord, String jsonString) {
        ArrayList<String> abv = null;
        try {
            Type resultjobs = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            // Gson turns a JSON array into an ArrayList, so an array-valued key comes back as a
            // list. A missing key, a non-list value or a parse failure leaves the result null.
            HashMap<String, Object> abvJobsList = gson.fromJson(jsonString, resultjobs);
            abv = (ArrayList) abvJobsList.get(keyWord);
            if (abv == null)
                abv = null;
        } catch (ClassCastException e) {

        } catch (Exception e) {

        }
        return abv;
    }

    @Override
    public void toggleScreen() {

    }

    @Override
    public void toggleScreen(String value, String str) {
        boolean isMultiple;
        // Decodes the tag built in onCreate: for "12(T)", the position is the number before "(",
        // 12. The text between index 2 and the last ")" is "F" only for the single-item tag
        // "1(F)"; anything else means multiple mode.
        int position = Integer.parseInt(str.substring(0, str.indexOf("(")));
        if(str.substring(2, str.lastIndexOf(")")).equalsIgnoreCase("F")) {
            isMultiple = false;
        }else{
            isMultiple = true;
        }
        // The product is looked up again in the DAO, so the row is drawn only if the fetch has
        // stored the product by the time this runs.
        addOrderDetailItem(mDaoImpl.getParticularProduct(value), orderItemsLinearLayout, position, isMultiple);
    }

    @Override
    public void toggleSpinnerLayout(String value) {
    }

    @Override
    public void toggleScreen(String value, String id, String str) {
    }

    @Override
    public void toggleRightSlideMenu(boolean toggle, String value) {

    }
}
