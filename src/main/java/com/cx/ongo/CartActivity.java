/*
 * Shows the cart kept in the local database, lets the user swipe items out with an undo popup, and
 * places an order for what remains. onCreate reads the cart rows through OnGoDaoImpl and hands
 * them to CartListAdapter, which is also given the total-price button, the product-count text and
 * the pricing bar. Checkout runs from the button wired in onResume, to loginDialog for contact
 * details, to checkOut, which builds the order payload and starts GetRegistered_AsyncTask.
 * registrationCallBack handles the reply JSON and clears the cart flags on success. cartProds is
 * re-read from the database at each step rather than trusted from an earlier read.
 */
package com.cx.ongo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.adapters.CartListAdapter;
import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.CartArrays;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.utils.Analytics;
import com.cx.ongo.utils.EnhancedListView;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.SharedPref;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.google.gson.Gson;
import com.galtelor.krupsdfc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class CartActivity extends AppCompatActivity implements RegistrationCallBack {

    private Context mContext;
    private Button mKeepShopping;
    private Button mCheckOutNow, mTotalCartPrice;
    private EnhancedListView mListView;
    private CartListAdapter mAdapter;
    private ArrayList<String> cartProds;
    /**
     * Set only in onCreateOptionsMenu; it stays null until the menu exists, and changeCartCount
     * relies on its catch block for that case.
     */
    private Menu menu;
    private LinearLayout noCartLayout, linPricing;
    private SharedPreferences mPreferences;
    protected SharedPreferences.Editor mPrefEditor;
    private OnGoDaoImpl mDaoImpl;

    private int actionBarTitleId;
    private TextView actionBarTitle, noCartText, tvNoOfProds;
    /**
     * Only addTwoString starts as ""; the other four are null until the dialog's OK button copies
     * the field texts into them.
     */
    private String nameString, emailString, phoneString, addOneString, addTwoString = "";
    /**
     * Reused across checkouts; arrays has its list replaced on each checkOut call.
     */
    protected Gson gson;
    protected CartArrays arrays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitycart);
        mContext = this;
        mDaoImpl = new OnGoDaoImpl(mContext);
        gson = new Gson();
        arrays = new CartArrays();

        mListView = (EnhancedListView) findViewById(R.id.list);
        mKeepShopping = (Button) findViewById(R.id.cartKeepGng);
        mCheckOutNow = (Button) findViewById(R.id.cartcheckout);
        mTotalCartPrice = (Button) findViewById(R.id.cartTotalPrice);
        noCartLayout = (LinearLayout) findViewById(R.id.not_available);
        noCartText = (TextView) findViewById(R.id.noorders);
        tvNoOfProds = (TextView) findViewById(R.id.tvNoOfProds);
        linPricing = (LinearLayout) findViewById(R.id.linPricing);
        // Mode 0 is MODE_PRIVATE; this store holds LOGGED_IN, the user's profile fields and "MAC
        // ID", read later by the dialog and the menu.
        mPreferences = getSharedPreferences("OnGOPref", 0);
        mPrefEditor = mPreferences.edit();
        // Each entry is one product encoded as a string; fields are read out of it with
        // mAdapter.getName(key, item).
        cartProds = mDaoImpl.get_CartProducts();

        mCheckOutNow.getBackground().setLevel(5);

        Utils.setFont(mCheckOutNow, Utils.roboto, "Button");
        Utils.setFont(mTotalCartPrice, Utils.roboto, "Button");
        Utils.setFont(mKeepShopping, Utils.roboto, "Button");
        Utils.setFont(noCartText, Utils.roboto, "TextView");
        Utils.setFont(tvNoOfProds, Utils.roboto, "TextView");

        if (null != cartProds && cartProds.size() > 0) {
            linPricing.setVisibility(View.VISIBLE);
        } else {
            linPricing.setVisibility(View.GONE);
        }

        // The total stays "NA" when the cart is empty, since no adapter is then created to work
        // out a price.
        mTotalCartPrice.setText("NA");

        if (null != cartProds && cartProds.size() > 0) {
            noCartLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // The adapter gets the price button, list, count text and pricing bar so it can
            // refresh them itself when rows change.
            mAdapter = new CartListAdapter(mContext, cartProds, mTotalCartPrice, mListView, tvNoOfProds, linPricing);
            mListView.setAdapter(mAdapter);
            // Picks singular or plural, e.g. three rows give "3 Products" and one row gives "1
            // Product"; the branch tests the list count but the number comes from cartProds.
            if (mListView.getCount() > 1) {
                tvNoOfProds.setText(cartProds.size() + " Products");
            } else if (mListView.getCount() == 1) {
                tvNoOfProds.setText(cartProds.size() + " Product");
            } else {
                tvNoOfProds.setText("");
            }
            mTotalCartPrice.setEnabled(true);
            mCheckOutNow.setEnabled(true);
        } else {
            noCartLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mTotalCartPrice.setEnabled(false);
            mCheckOutNow.setEnabled(false);
        }

        mKeepShopping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // Swipe-to-dismiss is wired only when the cart had items at creation, because mAdapter is
        // created only in that case and the callbacks use it.
        if (null != cartProds && cartProds.size() > 0) {
            mListView.setDismissCallback(new EnhancedListView.OnDismissCallback() {
                @Override
                public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {
                    // The item string is captured before removal so undo can reinsert the same
                    // entry at the same position.
                    final String item = (String) mAdapter.getItem(position);
                    mAdapter.remove(position);
                    // The badge is worked out as the database cart size plus this offset, and it
                    // runs before changeProdCart writes the removal. For example, 3 stored items
                    // and -1 show 2.
                    changeCartCount(-1);
                    changeProdCart(mAdapter.getName("ItemCode", item), true);
                    mAdapter.changeTotalPrice();
                    // Reloads the cart from the database, so the empty-cart layout appears once
                    // the last row is swiped away.
                    changeScreenVisibility();

                    return new EnhancedListView.Undoable() {

                        @Override
                        public void undo() {
                            // Undo reverses each dismiss step in the same order. The product is
                            // written back as "cart" with quantity 1, whatever its quantity was
                            // before.
                            mAdapter.insert(position, item);
                            changeCartCount(+1);
                            changeProdCart(mAdapter.getName("ItemCode", item), false);
                            mAdapter.changeTotalPrice();
                            changeScreenVisibility();
                        }
                    };
                }
            });
            mListView.setUndoStyle(EnhancedListView.UndoStyle.COLLAPSED_POPUP);
            mListView.enableSwipeToDismiss();
            mListView.setSwipingLayout(R.id.cart_removableItem);
            mListView.setSwipeDirection(EnhancedListView.SwipeDirection.BOTH);
            // The undo popup stays for 8000 ms; onStop also discards any pending undo, which
            // leaves the removal already written to the database in place.
            mListView.setUndoHideDelay(8000);
            mListView.setRequireTouchBeforeDismiss(false);
        }

        setScreenTitle("Your cart");
    }

    /**
     * Refreshes only visibility and enabled state from a fresh database read. The else branch does
     * not hide linPricing, which the adapter was also given.
     */
    private void changeScreenVisibility() {
        cartProds = mDaoImpl.get_CartProducts();
        if (cartProds != null && cartProds.size() > 0) {
            noCartLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mTotalCartPrice.setEnabled(true);
            mCheckOutNow.setEnabled(true);
            linPricing.setVisibility(View.VISIBLE);
        } else {
            noCartLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mTotalCartPrice.setEnabled(false);
            mCheckOutNow.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, each time replacing the previous listener. Checkout needs a
        // connection before the contact dialog is shown.
        mCheckOutNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(mContext)) {
                    loginDialog();
                } else {
                    Utils.toast("Internet not available", mContext);
                }
            }
        });

        // The loyalty event is sent only when online, but the analytics event is logged on every
        // resume.
        if (Utils.isNetworkAvailable(mContext)) {
            new LoyalityAsyncTask(mContext, "Cart View", Utils.getStoreItemCode(mContext)).execute();
        }

        Analytics.getInstance(mContext).eventCreate("Cart View", null);
    }


    /**
     * Builds one map of order fields from the current database cart and sends it only when online
     * and the cart is non-empty. Each per-item string adds "|value`" followed by id and quantity.
     * For example, id "12", quantity "2" and price "50" add "|12`122", "|2`122", "|50`122" and
     * "|100.0`122".
     */
    protected void checkOut(String userEmail, String userName, String userAddress, String userMobile) {
        if (Utils.isNetworkAvailable(mContext)) {
            String orderItemId = "";
            String orderItemQuantity = "";
            String OrderItemName = "";
            String OrderItemMRP = "";
            String OrderItemSubTotal = "";


            List<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> hashMap = new HashMap<String, String>();


            cartProds = mDaoImpl.get_CartProducts();

            if (null != cartProds && cartProds.size() > 0) {
                for (int i = 0; i < cartProds.size(); i++) {
                    // removeDot drops everything from the last dot, so an id such as "12.0"
                    // becomes "12".
                    String id = removeDot(mAdapter.getName("id", cartProds.get(i)));
                    String name = mAdapter.getName("Name", cartProds.get(i));

                    String discountAmount = mAdapter.getName("DiscountAmount", cartProds.get(i));
                    String deliveryCharges = mAdapter.getName("DeliveryCharges", cartProds.get(i));
                    // The price starts as MRP adjusted by discount and delivery charges. A dealer
                    // role replaces it with DealerPrice, and a quantity above 10 later replaces it
                    // again with BulkPrice.
                    String mrp = mAdapter.getMRPAfterDisc(mAdapter.getName("MRP", cartProds.get(i)), discountAmount, deliveryCharges);
                    // SharedPref.read is called with a default of "", and the role is compared
                    // without regard to case.
                    if (SharedPref.read("PREF_ROLE_TYPE", "") != null && !SharedPref.read("PREF_ROLE_TYPE", "").isEmpty()) {
                        if (SharedPref.read("PREF_ROLE_TYPE", "").equalsIgnoreCase("dealer")) {
                            mrp = mAdapter.getName("DealerPrice", cartProds.get(i));
                        }
                    }

                    // Runs before the bulk check, so a BulkPrice value is used as stored, without
                    // extractNumbers.
                    mrp = Utils.extractNumbers(mrp);

                    String quant = mDaoImpl.getProdCartQuantity(mAdapter.getName("ItemCode", cartProds.get(i)));
                    // Integer.parseInt needs quant to be a plain integer string; anything else
                    // throws NumberFormatException out of checkOut.
                    if (Integer.parseInt(quant) > 10) {
                        mrp = mAdapter.getName("BulkPrice", cartProds.get(i));
                    }


                    orderItemId = orderItemId + "|" + id + "`" + id + quant;
                    orderItemQuantity = orderItemQuantity + "|" + quant + "`" + id + quant;
                    OrderItemName = OrderItemName + "|" + name + "`" + id + quant;
                    OrderItemMRP = OrderItemMRP + "|" + mrp + "`" + id + quant;
                    OrderItemSubTotal = OrderItemSubTotal + "|" + getSubTotal(mrp, quant) + "`" + id + quant;

                }
                hashMap.put("Name", userName);
                hashMap.put("Address", userAddress);
                hashMap.put("Contact_Number", userMobile);

                // substring(1) strips the leading "|" added by the first item; the loop ran at
                // least once, so each string is non-empty here.
                hashMap.put("OrderItemId", orderItemId.substring(1, orderItemId.length()));
                hashMap.put("OrderItemQuantity", orderItemQuantity.substring(1, orderItemQuantity.length()));
                hashMap.put("OrderItemName", OrderItemName.substring(1, OrderItemName.length()));
                hashMap.put("OrderItemMRP", OrderItemMRP.substring(1, OrderItemMRP.length()));
                hashMap.put("OrderItemSubTotal", OrderItemSubTotal.substring(1, OrderItemSubTotal.length()));
                // The total is taken from the button text as the adapter last left it, not
                // recomputed from the items.
                hashMap.put("Total", Utils.getNumbersWithCommas(mTotalCartPrice.getText().toString()));
                arrayList.add(hashMap);
                arrays.setList(arrayList);
                // The payload is CartArrays wrapping a list that holds this single map.
                String json = gson.toJson(arrays, CartArrays.class);

                // The JSON is percent-encoded before it goes into the query string, so characters
                // such as '&', '+', '=' and '#' in names or addresses stay inside the value.
                try {
                    json = URLEncoder.encode(json, "UTF-8").replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                    if (json.contains("#")) {
                        json = json.replace("#", "%23");
                    }
                }
                Log.i("json", json);
                // The user id comes from the mall id, and consumerEmail is the address typed or
                // prefilled in the dialog.
                String urlParams = "type=PlaceOrder&json=" + json + "&dt=CAMPAIGNS&category=Services&userId=" + Utils.getMallId(mContext) + "&consumerEmail=" + userEmail;
                new GetRegistered_AsyncTask(mContext, OnGoConstants.placeOrder(mContext), urlParams, null, null, null, null).execute();

            }
        }
    }


    /**
     * Collects contact details and calls checkOut only when all checks pass. Checks run in order:
     * name, email present, email format, at least one address line, phone present, phone format.
     * The first failure shows a toast and leaves the dialog open.
     */
    protected void loginDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);

        final View dialogView = inflater.inflate(R.layout.checkoutnow_confirmdialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        // Restyles the platform title view if it can be found. Any failure, such as a missing
        // view, is swallowed so the dialog still opens.
        try {
            int dividerId = dialogView.getContext().getResources().getIdentifier("android:id/title", null, null);
            TextView tv = (TextView) dialogView.findViewById(dividerId);
            tv.setTextColor(getResources().getColor(android.R.color.white));
            tv.setBackgroundColor(getResources().getColor(R.color.app_theme));
            Utils.setFont(tv, Utils.semiBold_Font, "TextView");
        } catch (Exception e) {
        }

        final EditText name = (EditText) dialogView.findViewById(R.id.checkout_name);
        final EditText email = (EditText) dialogView.findViewById(R.id.checkout_email);
        final EditText addressLineOne = (EditText) dialogView.findViewById(R.id.checkout_addone);
        final EditText addressLineTwo = (EditText) dialogView.findViewById(R.id.checkout_addtwo);
        final EditText phone = (EditText) dialogView.findViewById(R.id.checkout_phone);
        final Button okayBtn = (Button) dialogView.findViewById(R.id.checkout_ok);

        Utils.setFont(name, Utils.roboto, "EditText");
        Utils.setFont(email, Utils.roboto, "EditText");
        Utils.setFont(addressLineOne, Utils.roboto, "EditText");
        Utils.setFont(addressLineTwo, Utils.roboto, "EditText");
        Utils.setFont(phone, Utils.roboto, "EditText");
        Utils.setFont(okayBtn, Utils.roboto, "Button");

        // Logged-in users get their stored details, with name, email and phone locked; the address
        // stays editable. A missing stored value defaults to " ", which trims to empty and fails
        // its "required" check.
        if (mPreferences.getBoolean("LOGGED_IN", false)) {

            name.setText(mPreferences.getString("USER_NAME", " "));
            email.setText(mPreferences.getString("EMAIL_ID", " "));
            addressLineOne.setText(mPreferences.getString("ADDRESS", " "));
            phone.setText(mPreferences.getString("MOBILE", " "));
            name.setEnabled(false);
            email.setEnabled(false);
            phone.setEnabled(false);
        }

        okayBtn.getBackground().setLevel(1);
        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameString = name.getText().toString();
                emailString = email.getText().toString();
                addOneString = addressLineOne.getText().toString();
                addTwoString = addressLineTwo.getText().toString();
                phoneString = phone.getText().toString();

                if (null != nameString && !nameString.trim().equalsIgnoreCase("")) {
                    if (null != emailString && !emailString.trim().equalsIgnoreCase("")) {
                        if (Validator.emailValidate(emailString)) {
                            // Either address line is enough. They are joined with a space, so
                            // "Main St" and "" become "Main St ".
                            if ((null != addOneString && !addOneString.trim().equalsIgnoreCase("")) || (null != addTwoString && !addTwoString.trim().equalsIgnoreCase(""))) {
                                if (null != phoneString && !phoneString.trim().equalsIgnoreCase("")) {
                                    if (Validator.phoneValidate(phoneString)) {
                                        // The dialog is dismissed before checkOut, so validation
                                        // failures never close it, but a started order does.
                                        alertDialog.dismiss();
                                        checkOut(emailString, nameString, addOneString + " " + addTwoString, phoneString);
                                    } else {
                                        Utils.toast("Enter valid phone number", mContext);
                                    }
                                } else {
                                    Utils.toast("Phone Number is required", mContext);
                                }
                            } else {
                                Utils.toast("Address is required", mContext);
                            }
                        } else {
                            Utils.toast("Enter valid email", mContext);
                        }
                    } else {
                        Utils.toast("Email is required", mContext);
                    }
                } else {
                    Utils.toast("Name is required", mContext);
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Returns quantity times price as a float string, e.g. "2" and "49.5" give "99.0". A price
     * that will not parse counts as 0, but a quantity that will not parse throws.
     */
    protected String getSubTotal(String mrp, String quant) {
        int quantity = Integer.parseInt(quant);
        float price = 0;
        try {
            price = Float.parseFloat(mrp);
        } catch (NumberFormatException nfe) {
        }

        return quantity * price + "";
    }

    /**
     * Cuts at the last dot only, so "1.2.3" becomes "1.2"; strings without a dot come back
     * unchanged.
     */
    private String removeDot(String string) {
        if (string.contains(".")) {
            return string.substring(0, string.lastIndexOf("."));
        } else {
            return string;
        }
    }

    /**
     * Writes two columns on the product row matching the item code: "unCart" with quantity "0" on
     * removal, and "cart" with quantity "1" on restore.
     */
    private void changeProdCart(String prodItemCode, boolean isRemoved) {

        if (!isRemoved) {
            mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "cart", "ItemCode", prodItemCode);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "1", "ItemCode", prodItemCode);
        } else {
            mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "unCart", "ItemCode", prodItemCode);
            mDaoImpl.updateTable("TABLE_PRODUCTS", "quantity", "0", "ItemCode", prodItemCode);

        }
    }

    public void setScreenTitle(String screenTitle) {

        getSupportActionBar().setTitle(screenTitle);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setIcon(android.R.color.transparent);

        // The id is looked up among platform resources. It may be 0, or match no view under the
        // support action bar, so styling is applied only when both checks pass.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

        actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.roboto, "TextView");
        }

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so changeCartCount can reach the cart badge view later.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Logout is shown only when logged in. The cart and notification icons are hidden on this
        // screen, but changeCartCount still updates the cart badge's view.
        boolean isLogoutVisible = mPreferences.getBoolean("LOGGED_IN", false);
        menu.findItem(R.id.logout).setVisible(isLogoutVisible);
        menu.findItem(R.id.menu_cart).setVisible(false);
        menu.findItem(R.id.notifications).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Opens the profile screen when logged in and the login screen otherwise, then closes
            // the cart in both cases.
            case R.id.profile:
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    Intent loginIntent = new Intent(mContext, ProfileActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent loginIntent = new Intent(mContext, Login_Activity.class);
                    startActivity(loginIntent);
                }
                finish();
                break;
            case R.id.logout:
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.logout_confirmation_text))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    if (Utils.isNetworkAvailable(mContext)) {
                                        // The logout event is sent only when online. LOGGED_IN is
                                        // cleared with commit, which writes at once, before Home
                                        // is started and this screen closes.
                                        new LoyalityAsyncTask(mContext, "PREF_LOYALITY_LOGOUT", mPreferences.getString("MAC ID", "")).execute();
                                    }
                                    mPrefEditor.putBoolean("LOGGED_IN", false);
                                    mPrefEditor.commit();
                                    SharedPref.write("PREF_ROLE_TYPE", "regular");
                                    Intent intent = new Intent(mContext, HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                break;
            default:
        }
        // super is called for every item, including those already handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds i to the current database cart size for the badge and hides the badge at zero or below.
     * Any failure, such as the menu not being created yet, is swallowed, leaving the badge
     * unchanged.
     */
    public void changeCartCount(int i) {

        try {
            final TextView textCartItemCount = (TextView) ((RelativeLayout) menu.findItem(R.id.menu_cart).getActionView()).findViewById(R.id.actionbar_cart_count);
            Utils.setFont(textCartItemCount, Utils.roboto, "TextView");
            int CartCountInt;
            if (mDaoImpl.get_CartProducts() != null) {
                CartCountInt = mDaoImpl.get_CartProducts().size() + i;
            } else {
                CartCountInt = i;
            }
            textCartItemCount.setText("" + CartCountInt);
            if (CartCountInt > 0) {
                textCartItemCount.setVisibility(View.VISIBLE);
            } else {
                textCartItemCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {

        if (mListView != null) {
            // Drops a pending undo before the screen stops, so a dismissed item stays removed.
            mListView.discardUndo();
        }
        super.onStop();
    }

    @Override
    public void registrationCallBack(String json, String requestedFor) {
        JSONObject jobj;

        String mLogin_Message = "";
        String mRegistered_Response = "";
        try {
            jobj = new JSONObject(json);

            if (jobj.has("myHashMap")) {
                jobj = jobj.getJSONObject("myHashMap");
                if (jobj.has("status")) {
                    mRegistered_Response = jobj
                            .getString("status");
                }
                if (jobj.has("message")) {
                    mLogin_Message = jobj.getString("message");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("mLogin_Message" + mLogin_Message, "mRegistered_Response"
                + mRegistered_Response);


        if ((null != mRegistered_Response)
                && (mRegistered_Response.equalsIgnoreCase("1"))) {
            Utils.toast("Order placed", mContext);
            // The new list is replaced at once by the database read. On success, each cart
            // product's addToCart column is set to "", while quantity is not touched, and then the
            // screen closes.
            cartProds = new ArrayList<String>();
            cartProds = mDaoImpl.get_CartProducts();
            for (int index = 0; index < cartProds.size(); index++) {
                mDaoImpl.updateTable("TABLE_PRODUCTS", "addToCart", "", "ItemCode", mAdapter.getName("ItemCode", cartProds.get(index)));
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly, the same way as the home and Keep Shopping actions.
        finish();
    }
}
