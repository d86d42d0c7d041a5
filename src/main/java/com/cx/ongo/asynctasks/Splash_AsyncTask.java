package com.cx.ongo.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;

import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.MallsActivity;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.LoyaltyPoints;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.MyServices;
import com.cx.ongo.dto.NotificationCategories;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.Quiz;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.dto.StoreCategories;
import com.cx.ongo.dto.WebLinks;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.manager.HttpResponseDto;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.AppIndexingService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One instance handles one step and can be executed once, as AsyncTask requires. The String
 * varargs given to execute() are read only by step 12, as sub-category names; the chained tasks
 * built in onPostExecute call execute() with none. Step 2 walks the store categories already in
 * the database, so a chain starting at 2 depends on step 1 having stored them earlier.
 */
public class Splash_AsyncTask extends AsyncTask<String, Void, Void> {

    private ProgressDialog mProgressDialog;
    public Type loyaltyType;
    public Type insightsType;
    private boolean isDialogCancelled = false;
    private RefreshCompletedListener mCompletedListener;
    private OnGoDaoImpl mDaoImpl;
    /**
     * ToggleCallBack target picked in the constructor. It stays null when the context is
     * MallsActivity, where mallsCallBack is set instead.
     */
    private ToggleCallBack callBack;
    private Context mContext;
    /**
     * Private preferences file "OnGOPref" (mode 0 is Context.MODE_PRIVATE). Step 11 reads USER_ID
     * from it. Steps 0 and 6 and the "home" and "refresh" actions write through mPrefEditor and
     * commit synchronously.
     */
    private SharedPreferences mPreferences;
    private WebLinks mWebLinks;
    /**
     * Widget list for the current mall, read from the database when the task is built. Steps 3, 4
     * and 13 fetch only when Utils.isWidgetVisible finds the "Products", "Services" or
     * "Notifications" widget. Step 1 rewrites the stored widgets, and the next task in the chain
     * reloads them in its own constructor.
     */
    private ArrayList<Widgets> mWidgets;
    private Gson gson;
    private int start_Integer, end_Integer;
    private ArrayList<String> countries_Response;
    private ProductCategories mProductCateResponse;
    private ProductSubCategories mProductSubCateResponse;
    private LoyaltyPoints mLoyalty_Response;
    private MyServices myServicesResponse;
    private ServiceType mServiceType_Response;
    private NotificationCategories notification_Response;
    private StoreCategories StoreCates_Response;
    private Products allJobs_Response;
    private ServiceCategories mServiceCategories_Response;
    private Mall mallResponse;
    private String todo, masterCate, nameId;
    public SharedPreferences.Editor mPrefEditor;
    private Object fragment;
    private AllMallsCallBack mallsCallBack;
    /**
     * Gson type tokens. The attachment and comment tokens are rebuilt inside the loops on each
     * use, while arrayListHashMapType is built once in the constructor for Insights serialization.
     */
    private Type arrayListHashMapType, attachemntsType, jobCommentsType;
    /**
     * Filled by steps 14 and 15. It stays null when doPost throws IOException, and the "AddMacId"
     * and "RegMacId" actions then pass null to the callback.
     */
    private HttpResponseDto httpResponseDto;
    /**
     * Serves several roles: the POST URL in step 15; the search filter in step 21 and the value
     * stored with each mall there; the switch between per-sub-category and whole-category loading
     * in step 12 and addProdstoDB; the quiz filter in step 23; and an argument forwarded to
     * several callbacks.
     */
    private String subURL;
    private Quiz assesmentQuiz;

    public interface AllMallsCallBack {
        void getMallsCallBack();
        void getSearchMallsCallBack(Object object);
    }

    /**
     * i and j become start_Integer and end_Integer, and name becomes masterCate. The constructor
     * runs on the caller's thread, so the widget read from the database happens there. A context
     * whose toString contains "MallsActivity" gets an AllMallsCallBack, preferring the fragment.
     * Otherwise a ToggleCallBack is used, taken from the fragment unless its toString contains
     * "InfoFragment". A target that does not implement the interface throws ClassCastException
     * here, before the task runs.
     */
    public Splash_AsyncTask(Context mContext, int i, int j, String nameId,
                            String subURL, String todo, String name, Object
                                    fragmentObj) {
        this.mContext = mContext;
        this.start_Integer = i;
        this.end_Integer = j;
        this.nameId = nameId;
        this.subURL = subURL;
        this.todo = todo;
        this.fragment = fragmentObj;
        masterCate = name;
        // A new DAO and preferences editor are made per task, so the chained tasks do not share
        // them.
        mDaoImpl = new OnGoDaoImpl(mContext);
        mPreferences = mContext.getSharedPreferences(
                "OnGOPref", 0);
        mPrefEditor = mPreferences.edit();
        gson = new Gson();
        mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));
        // Relies on the default Object.toString form, which begins with the class name, so any
        // context whose class name includes that text matches.
        if (mContext.toString().contains(MallsActivity.class.getSimpleName())) {
            if (fragmentObj != null) {
                mallsCallBack = (AllMallsCallBack) fragmentObj;
            } else {
                mallsCallBack = (AllMallsCallBack) mContext;
            }
        } else {
            // An InfoFragment, or no fragment at all, routes ToggleCallBack calls to the hosting
            // context instead.
            if (fragmentObj != null && !fragmentObj.toString().contains(
                    "InfoFragment")) {
                callBack = (ToggleCallBack) fragmentObj;
            } else {
                callBack = (ToggleCallBack) mContext;
            }
        }
        arrayListHashMapType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType();

    }

    /**
     * Runs on the UI thread before doInBackground. Only non-refresh runs show the progress dialog,
     * and the check is case-sensitive: "Featuredrefresh" skips it, while "Form Refresh" and
     * "ExploreRefresh" show it. Each task in a chain builds and shows its own dialog.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!todo.contains("refresh")) {
            mProgressDialog = new ProgressDialog(mContext, R.style.progressTheme);
            Window window = mProgressDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // The window fills the screen and sits at the bottom, so the dialog covers the
            // activity while a step runs. With the number and percent formats set to null, only
            // the horizontal bar appears.
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mProgressDialog.setIndeterminateDrawable(new ColorDrawable(Color.WHITE));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setProgressNumberFormat(null);
            mProgressDialog.setProgressPercentFormat(null);
            // Sets the flag that onPostExecute checks, then dismisses the dialog.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    isDialogCancelled = true;
                    dialog.dismiss();
                }
            });
            // The Handler is made here on the UI thread, so the posted setProgress calls run there
            // while the counting runs on the new thread.
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                public void run() {
                    // The bar is timed, not tied to the step's work. It rises by 5 every 200 ms
                    // and reaches 100 after 20 rounds, about 4 seconds. The thread then dismisses
                    // the dialog even if doInBackground is still running. An interrupt skips that
                    // round's increment, but the loop continues.
                    while (progressStatus < 100) {
                        try {
                            Thread.sleep(200);
                            progressStatus += 5;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.post(new Runnable() {
                            public void run() {
                                mProgressDialog.setProgress(progressStatus);
                            }
                        });
                    }
                    // Dismisses from the timer thread. If onPostExecute already dismissed the
                    // dialog, this is a second dismiss call.
                    mProgressDialog.dismiss();
                }
            }).start();
            // show() comes after the timer thread starts. The try keeps a failure to show the
            // window from stopping the task.
            try {
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Progress counter written by the timer thread and read by the posted runnables; each task
     * instance starts at 0.
     */
    int progressStatus = 0;

    /**
     * Runs on a worker thread and performs the step named by start_Integer. Each case builds a URL
     * with OnGoConstants, passes it to MainManager.makeRequest with a request number, casts the
     * result to the expected DTO and stores it. The request number matches the case label except
     * in steps 17 and 18 (12) and step 19 (13). NullPointerException and ClassCastException are
     * caught at the end, so a step that fails part way keeps what it already stored and
     * onPostExecute still continues the chain.
     */
    @Override
    protected Void doInBackground(String... params) {
        try {
            switch (start_Integer) {
                // Step 0 starts AppIndexingService, then loads the current mall's details. Plush
                // details and each org are stored, with each org marked registered. On an exact
                // "refresh", the existing TABLE_ALLMALLS row for this mall id is deleted first.
                case 0:
                    Intent serviceIntent = new Intent(mContext, AppIndexingService.class);
                    mContext.startService(serviceIntent);
                    String mallurl = OnGoConstants.getSingleMallInfo(Utils.getMallId(mContext), mContext);
                    mallResponse = (Mall) MainManager.getInstance().makeRequest(mContext, mallurl, 0);
                    if (mallResponse != null) {
                        if (mallResponse.plushDetails != null) {
                            mDaoImpl.add_PlushDetails(mallResponse.plushDetails);
                        }
                        if (mallResponse.orgs != null && mallResponse.orgs.size() > 0) {
                            if (todo.equalsIgnoreCase("refresh"))
                                mDaoImpl.deleteRecordsOnCondition("TABLE_ALLMALLS", "id", Utils.getMallId(mContext));
                            for (int j = 0; j < mallResponse.orgs
                                    .size(); j++) {
                                mallResponse.orgs.get(j).isRegistered = "true";
                                mDaoImpl.addAllMalls(mallResponse.orgs
                                        .get(j), null);

                            }
                            // To get the Mall Name
                            mPrefEditor.putString("selected_mall_name", mallResponse.orgs.get(0).name);
                            // The name and fpId come from the first org only, which becomes the
                            // selected mall.
                            mPrefEditor.putString("PREF_SELECTED_MALL_FPID", mallResponse.orgs.get(0).fpId);
                        }
                        try {
                            mPrefEditor.putString("guestmail_id",
                                    mallResponse.guestUserEmail);
                            mPrefEditor.putString("guest_user_id",
                                    mallResponse.guestUserId);
                        } catch (Exception e) {
                            mPrefEditor.putString("guestmail_id", "");
                            mPrefEditor.putString("guest_user_id", "");
                        }
                        // One commit writes the mall name, fpId and guest keys together, and it
                        // runs only when a response came back.
                        mPrefEditor.commit();
                    }
                    break;
                // Step 1 loads the store categories. User details are stored under
                // "StoreCategories". Widgets are serialized back to one JSON string stored against
                // the mall id. Each category is stored with its attachments, keyed by the category
                // id. On an exact "refresh", widgets and categories are deleted as whole tables,
                // and attachments per category, before reinsertion. A null response ends the step
                // through the NullPointerException handler with nothing stored.
                case 1:
                    Log.e("test", ">>>>>>>adding  ");
                    StoreCates_Response = (StoreCategories) MainManager
                            .getInstance()
                            .makeRequest(
                                    mContext,
                                    OnGoConstants.get_StoreCategories(
                                            Utils.getMallId(mContext), mContext),
                                    1);
                    if (StoreCates_Response.userdetails != null) {
                        mDaoImpl.add_UserDetail(StoreCates_Response.userdetails, "StoreCategories");
                    }
                    if (StoreCates_Response.widgets != null) {
                        if (todo.equalsIgnoreCase("refresh"))
                            mDaoImpl
                                    .deleteRecords("TABLE_WIDGETS");
                        // The widget list is turned back into JSON with its generic type, so the
                        // DAO can keep it as a single string for the mall.
                        final Type type = new TypeToken<ArrayList<Widgets>
                                >() {
                        }.getType();
                        final String getWidgetString = gson.toJson(
                                StoreCates_Response.widgets, type);
                        mDaoImpl.addWidget(getWidgetString, Utils
                                .getMallId(mContext));
                    }

                    if (StoreCates_Response.jobs != null) {
                        if (todo.equalsIgnoreCase("refresh"))
                            mDaoImpl
                                    .deleteRecords("TABLE_STORE_CATEGORIES");
                        Log.e("test", ">>>>>>>adding  ");
                        for (int j = 0; j < StoreCates_Response.jobs
                                .size(); j++) {
                            mDaoImpl.addStoreCategories(StoreCates_Response.jobs
                                    .get(j));
                            if (StoreCates_Response.jobs.get(j).Attachments != null) {
                                // Clearing attachments by store_Id inside the loop limits the
                                // delete to the category about to be reinserted, leaving other
                                // rows in TABLE_ATTACHMENT.
                                if (todo.equalsIgnoreCase("refresh"))
                                    mDaoImpl
                                            .deleteRecordsOnCondition(
                                                    "TABLE_ATTACHMENT",
                                                    "store_Id",
                                                    StoreCates_Response.jobs
                                                            .get(j).id);
                                for (int m = 0; m < StoreCates_Response.jobs
                                        .get(j).Attachments.size(); m++) {
                                    mDaoImpl.addAttachments(
                                            StoreCates_Response.jobs.get(j).Attachments
                                                    .get(m),
                                            StoreCates_Response.jobs
                                                    .get(j).id);

                                }
                            }

                        }

                    }
                    break;
                // Step 2 sends one stores request per stored store category, by its Name. The
                // category list is read from the database again on every loop test and every pass,
                // so the count and the category at j come from fresh reads each time.
                case 2:
                    if (mDaoImpl.get_StoreCategories(Utils
                            .getMallId(mContext)) != null) {
                        // Guards the refresh delete so TABLE_STORES is emptied once, on the first
                        // non-null response, rather than once per category. For example, with
                        // three categories one delete is followed by three batches of inserts.
                        boolean storesCleared = false;
                        for (int j = 0; j < mDaoImpl.get_StoreCategories(
                                Utils.getMallId(mContext)).size(); j++) {
                            allJobs_Response = (Products) MainManager
                                    .getInstance()
                                    .makeRequest(
                                            mContext,
                                            OnGoConstants
                                                    .get_Stores(
                                                            Utils.getMallId(mContext),
                                                            ((StoreCategories.StoreCate_Jobs) mDaoImpl
                                                                    .get_StoreCategories(
                                                                            Utils
                                                                                    .getMallId(mContext))
                                                                    .get(j)).Name, mContext),
                                            2);
                            if (allJobs_Response != null && allJobs_Response.userdetails != null) {
                                mDaoImpl.add_UserDetail(allJobs_Response.userdetails, "Stores");
                            }
                            if (allJobs_Response != null) {
                                if (todo.equalsIgnoreCase("refresh") && !storesCleared) {
                                    mDaoImpl
                                            .deleteRecords("TABLE_STORES");
                                    storesCleared = true;
                                }
                                // Each job is a map. addStores gets the raw map, and the loops
                                // below split out its nested lists.
                                for (int i = 0; allJobs_Response.jobs != null && i < allJobs_Response.jobs
                                        .size(); i++) {
                                    mDaoImpl.addStores(
                                            allJobs_Response.jobs.get(i), "");
                                    if (allJobs_Response.jobs != null && allJobs_Response.jobs
                                            .get(i) != null) {
                                        // The id is found in a first pass, so the second pass can
                                        // key attachments and insights by it whatever the map's
                                        // key order. Gson parses JSON numbers in an Object map as
                                        // Double, hence the double cast, and "" + rowId then gives
                                        // text such as "42.0" for an id of 42. If no id key
                                        // exists, rowId stays 0.0.
                                        double rowId = 0.0;
                                        Iterator<String> itr = allJobs_Response.jobs.get(i).keySet()
                                                .iterator();
                                        String key_item;
                                        while (itr.hasNext()) {
                                            key_item = itr.next();
                                            if (key_item.equalsIgnoreCase("id")) {
                                                rowId = (double) allJobs_Response.jobs.get(i).get(key_item);
                                            }
                                        }
                                        itr = allJobs_Response.jobs.get(i).keySet().iterator();
                                        while (itr.hasNext()) {
                                            key_item = itr.next();
                                            if (key_item.equalsIgnoreCase("Attachments")) {
                                                // The nested list of maps is written to JSON and
                                                // read back as ArrayList<Attachments>, which turns
                                                // the untyped maps into Attachments objects.
                                                attachemntsType = new TypeToken<ArrayList<Attachments>>() {}.getType();
                                                String gsonS = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), attachemntsType);
                                                ArrayList<Attachments> attachmentList = (ArrayList<Attachments>) gson.fromJson(gsonS, attachemntsType);
                                                if (attachmentList != null) {
                                                    // On an exact "refresh", old attachments for this
                                                    // store are deleted first, with the key passed
                                                    // through removeDot.
                                                    if (todo.equalsIgnoreCase("refresh"))
                                                        mDaoImpl.deleteRecordsOnCondition("TABLE_ATTACHMENT", "store_Id",
                                                                mDaoImpl.removeDot("" + rowId));
                                                    for (int m = 0; m < attachmentList.size(); m++) {
                                                        mDaoImpl.addAttachments(attachmentList.get(m), "" + rowId);
                                                    }
                                                }
                                            } else if (key_item.equalsIgnoreCase("jobComments")) {
                                                jobCommentsType = new TypeToken<ArrayList<JobComments>>() {}.getType();
                                                String gsonS = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), jobCommentsType);
                                                ArrayList<JobComments> jobCommentsList = (ArrayList<JobComments>) gson.fromJson(gsonS, jobCommentsType);
                                                if (jobCommentsList != null) {
                                                    if (todo.equalsIgnoreCase("refresh"))
                                                        mDaoImpl.deleteRecordsOnCondition("TABLE_RATINGS", "postedId", "" + rowId);
                                                    for (int m = 0; m < jobCommentsList.size(); m++) {
                                                        mDaoImpl.addRatings(jobCommentsList.get(m));
                                                    }
                                                }
                                            } else if (key_item.equalsIgnoreCase("Insights") && (allJobs_Response.jobs.get(i).get(key_item) != null)) {
                                                String insightString = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), arrayListHashMapType);
                                                mDaoImpl.add_Insights(insightString, "" + rowId);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                    break;
                // Step 3 fetches product categories, only when the "Products" widget is visible.
                // Each category is stored with its attachments keyed by the category id. On an
                // exact "refresh", the categories table is cleared once and each category's
                // attachments are cleared before reinsertion. A null response throws at the
                // userdetails read and ends the step through the NullPointerException handler.
                case 3:
                    if (Utils.isWidgetVisible(mWidgets, "Products",
                            mContext) != null) {
                        mProductCateResponse = (ProductCategories) MainManager
                                .getInstance().makeRequest(
                                        mContext,
                                        OnGoConstants.getProductCategories(
                                                Utils.getMallId(mContext), mContext),
                                        3);
                        if (mProductCateResponse.userdetails != null) {
                            mDaoImpl.add_UserDetail(mProductCateResponse.userdetails, "ProductCategories");
                        }
                        if (mProductCateResponse != null) {
                            if (todo.equalsIgnoreCase("refresh"))
                                mDaoImpl
                                        .deleteRecords("TABLE_PRODUCT_CATEGORIES");
                            for (int j = 0; j < mProductCateResponse.jobs
                                    .size(); j++) {
                                mDaoImpl.addProductCategories(mProductCateResponse.jobs
                                        .get(j));
                                if (mProductCateResponse.jobs.get(j).Attachments != null) {
                                    if (todo.equalsIgnoreCase("refresh"))
                                        mDaoImpl
                                                .deleteRecordsOnCondition(
                                                        "TABLE_ATTACHMENT",
                                                        "store_Id",
                                                        mProductCateResponse.jobs
                                                                .get(j).id);
                                    for (int m = 0; m < mProductCateResponse.jobs
                                            .get(j).Attachments.size(); m++) {
                                        mDaoImpl.addAttachments(
                                                mProductCateResponse.jobs.get(j).Attachments
                                                        .get(m),
                                                mProductCateResponse.jobs
                                                        .get(j).id);

                                    }
                                }
                            }
                        }
                    }
                    break;
                // Step 4 fetches service categories, only when the "Services" widget is visible.
                // Categories are cleared on an exact "refresh", but their comments are added as
                // ratings without any delete.
                case 4:
                    if (Utils.isWidgetVisible(mWidgets,
                            "Services", mContext) != null) {
                        mServiceCategories_Response = (ServiceCategories) MainManager
                                .getInstance()
                                .makeRequest(
                                        mContext,
                                        OnGoConstants
                                                .get_ServiceCategories(
                                                        Utils.getMallId(mContext), mContext),
                                        4);
                        if (mServiceCategories_Response.userdetails != null) {
                            mDaoImpl.add_UserDetail(mServiceCategories_Response.userdetails, "ServiceCategories");
                        }
                        if (mServiceCategories_Response.jobs != null) {
                            if (todo.equalsIgnoreCase("refresh"))
                                mDaoImpl
                                        .deleteRecords("TABLE_SERVICE_CATEGORIES");
                            for (int j = 0; j < mServiceCategories_Response.jobs
                                    .size(); j++) {
                                mDaoImpl.addServiceCategories(mServiceCategories_Response.jobs
                                        .get(j));
                                if (mServiceCategories_Response.jobs.get(j).jobComments != null) {
                                    for (int x = 0; x < mServiceCategories_Response.jobs
                                            .get(j).jobComments.size(); x++) {
                                        mDaoImpl.addRatings(
                                                mServiceCategories_Response.jobs
                                                        .get(j).jobComments.get(x));

                                    }
                                }
                            }
                        }
                    }
                    break;
                // Step 5 fetches notification categories. Nothing is deleted unless the response
                // holds at least one category, so an empty or null response keeps the stored ones.
                case 5:
                    notification_Response = (NotificationCategories) MainManager
                            .getInstance().makeRequest(
                                    mContext,
                                    OnGoConstants.getNotificationCategories(mContext,
                                            Utils.getMallId(mContext)), 5);
                    if (notification_Response != null && notification_Response.jobs != null && notification_Response.jobs
                            .size() > 0) {
                        if (todo.equalsIgnoreCase("refresh"))
                            mDaoImpl
                                    .deleteRecords("TABLE_NOTIFICATION_CATEGORIES");
                        for (int j = 0; j < notification_Response.jobs
                                .size(); j++) {
                            mDaoImpl.addNotificationsCategories(notification_Response.jobs
                                    .get(j));
                        }
                    }
                    break;
                // Step 6 joins the country list with commas into one preference string; for
                // example, ["A", "B"] becomes "A,B". A null list makes TextUtils.join throw, and
                // the NullPointerException handler catches it before the commit.
                case 6:
                    countries_Response = (ArrayList<String>) MainManager
                            .getInstance().makeRequest(mContext,
                                    OnGoConstants.get_Countries(mContext), 6);
                    mPrefEditor.putString("COUNTRIES",
                            TextUtils.join(",", countries_Response));
                    mPrefEditor.commit();
                    break;
                // Step 8 fetches the web links for the mall and stores each with the mall id.
                // TABLE_WEBLINKS is cleared first on an exact "refresh".
                case 8:
                    mWebLinks = (WebLinks) MainManager.getInstance().makeRequest(mContext,
                            OnGoConstants.getWeblinks(mContext, Utils.getMallId(mContext)), 8);
                    if (mWebLinks != null && mWebLinks.weblinks != null) {
                        if (todo != null && todo.equalsIgnoreCase("refresh")) {
                            mDaoImpl.deleteRecords("TABLE_WEBLINKS");
                        }
                        for (int j = 0; j < mWebLinks.weblinks.size(); j++) {
                            mDaoImpl.addWebLinks(mWebLinks.weblinks.get(j), Utils.getMallId(mContext));
                        }
                    }
                    break;
                // Step 10 fetches service job types for the masterCate category. Both service
                // tables are cleared whenever orgs is present, refresh or not. Each service is
                // then stored, followed by its fields tagged with the service id and type.
                case 10:
                    mServiceType_Response = (ServiceType) MainManager.getInstance().makeRequest
                            (mContext,
                                    OnGoConstants.get_ServiceJobTypes(Utils.getMallId(mContext),
                                            masterCate, mContext), 10);
                    if (mServiceType_Response.userdetails != null) {
                        mDaoImpl.add_UserDetail(mServiceType_Response.userdetails,
                                "Service"
                                        + " " +
                                        "Job Types");
                    }
                    if (mServiceType_Response.orgs != null) {
                        mDaoImpl.deleteRecords("TABLE_SERVICE_FIELD");
                        mDaoImpl.deleteRecords("TABLE_SERVICES");
                    }

                    for (int i = 0; i < mServiceType_Response.orgs.size(); i++) {
                        mDaoImpl.addServices(mServiceType_Response.orgs.get(i));
                        for (int k = 0; k < mServiceType_Response.orgs.get(i).Fields.size(); k++) {
                            mDaoImpl.addServiceFields(
                                    mServiceType_Response.orgs.get(i).Fields.get(k)
                                    , mServiceType_Response.orgs.get(i).id,
                                    mServiceType_Response.orgs.get(i).type);
                        }
                    }
                    break;
                // Step 11 fetches the user's posted services of type nameId, for the USER_ID
                // preference (empty string if absent). Old rows of that type are deleted only when
                // the new list is non-empty, so an empty response keeps them. A null nameId skips
                // the step.
                case 11:
                    if (nameId != null) {
                        myServicesResponse = (MyServices) MainManager.getInstance()
                                .makeRequest(
                                        mContext,
                                        OnGoConstants
                                                .get_myServices(
                                                        mPreferences
                                                                .getString(
                                                                        "USER_ID", ""),
                                                        nameId,
                                                        Utils.getMallId(mContext), mContext),
                                        11);
                        if (myServicesResponse.userdetails != null) {
                            mDaoImpl
                                    .add_UserDetail(myServicesResponse
                                            .userdetails, "My Service");
                        }
                        if (myServicesResponse.jobs != null && myServicesResponse.jobs
                                .size() > 0) {
                            mDaoImpl
                                    .deleteRecordsOnCondition(
                                            "TABLE_POSTED_SERVICES",
                                            "type", nameId);
                            for (int j = 0; j < myServicesResponse.jobs
                                    .size(); j++) {
                                mDaoImpl.addPostedServices(myServicesResponse.jobs
                                        .get(j));
                            }
                        }
                    }
                    break;
                // Step 12 loads product listings, page "1". With subURL set, each execute()
                // argument is a sub-category, fetched only when getProducts finds nothing stored
                // for it; createSubURL's query text is appended to the mall id in the URL. Without
                // subURL, a single request covers the masterCate category. Both paths store
                // through addProdstoDB.
                case 12:
                    String categeoryName = masterCate;
                    if (subURL != null) {
                        if (params != null) {
                            for (int j = 0; j < params.length; j++) {
                                if (mDaoImpl.getProducts(categeoryName, null, params[j]) == null) {
                                    allJobs_Response = (Products) MainManager.getInstance().makeRequest
                                            (mContext,
                                                    OnGoConstants.get_finalProducts(mContext,
                                                            Utils.getMallId(mContext)
                                                                    + createSubURL(params[j], "SubCategoryType"),
                                                            categeoryName, "1"), 12);
                                    addProdstoDB(categeoryName, allJobs_Response);
                                }

                            }
                        }
                    } else {
                        allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext,
                                OnGoConstants.get_finalProducts(mContext,
                                        Utils.getMallId(mContext),
                                        categeoryName, "1"), 12);
                        addProdstoDB(categeoryName, allJobs_Response);

                    }
                    break;
                case 13:
                    String url = null;
                    if (Utils.isWidgetVisible(mWidgets,
                            "Notifications",
                            mContext) != null) {
                        url = OnGoConstants.getNotifications(
                                Utils.getMallId(mContext), masterCate, mContext);
                        allJobs_Response = (Products) MainManager.getInstance()
                                .makeRequest(mContext, url, 13);
                        if (allJobs_Response != null) {
                            if (allJobs_Response.userdetails != null) {
                                mDaoImpl.add_UserDetail(allJobs_Response.userdetails, masterCate);
                            }
                            if (allJobs_Response.jobs != null) {
                                for (int i = 0; i < allJobs_Response.jobs
                                        .size(); i++) {
                                    mDaoImpl.addNotifications(allJobs_Response.jobs
                                            .get(i));
                                    if (allJobs_Response.jobs != null && allJobs_Response.jobs
                                            .get(i) != null) {
                                        double rowId = 0.0;
                                        Iterator<String> itr = allJobs_Response.jobs.get(i).keySet()
                                                .iterator();
                                        String key_item;
                                        while (itr.hasNext()) {
                                            key_item = itr.next();
                                            if (key_item.equalsIgnoreCase("id")) {
                                                rowId = (double) allJobs_Response.jobs.get(i).get(key_item);
                                            }
                                        }
                                        itr = allJobs_Response.jobs.get(i).keySet().iterator();
                                        while (itr.hasNext()) {
                                            key_item = itr.next();
                                            if (key_item.equalsIgnoreCase("Attachments")) {
                                                attachemntsType = new TypeToken<ArrayList<Attachments>>() {}.getType();
                                                String gsonS = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), attachemntsType);
                                                ArrayList<Attachments> attachmentList = (ArrayList<Attachments>) gson.fromJson(gsonS, attachemntsType);
                                                if (attachmentList != null) {
                                                    for (int m = 0; m < attachmentList.size(); m++) {
                                                        mDaoImpl.addAttachments(attachmentList.get(m), "" + rowId);
                                                    }
                                                }
                                            } else if (key_item.equalsIgnoreCase("jobComments")) {
                                                jobCommentsType = new TypeToken<ArrayList<JobComments>>() {}.getType();
                                                String gsonS = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), jobCommentsType);
                                                ArrayList<JobComments> jobCommentsList = (ArrayList<JobComments>) gson.fromJson(gsonS, jobCommentsType);
                                                if (jobCommentsList != null) {
                                                    for (int m = 0; m < jobCommentsList.size(); m++) {
                                                        mDaoImpl.addRatings(jobCommentsList.get(m));
                                                    }
                                                }
                                            } else if (key_item.equalsIgnoreCase("Insights") && (allJobs_Response.jobs.get(i).get(key_item) != null)) {
                                                String insightString = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), arrayListHashMapType);
                                                mDaoImpl.add_Insights(insightString, "" + rowId);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Steps 14 and 15 POST a MAC id body built by OnGoConstants, to the URL in nameId
                // and in subURL respectively. An IOException is printed and leaves httpResponseDto
                // null.
                case 14:
                    try {
                        httpResponseDto = MainManager.getInstance().doPost(nameId,
                                OnGoConstants.addMacId(mContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 15:
                    try {
                        httpResponseDto = MainManager.getInstance().doPost(subURL,
                                OnGoConstants.registerMacId(mContext));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // Step 16 fetches the loyalty card for nameId and stores it only when a response
                // came back.
                case 16:
                    mLoyalty_Response = (LoyaltyPoints) MainManager
                    .getInstance()
                    .makeRequest(
                            mContext,
                            OnGoConstants
                                    .get_LoyaltyCard(
                                            nameId,
                                            Utils.getMallId(mContext), mContext),
                            16);

                    if (mLoyalty_Response != null)
                        mDaoImpl.add_LoyalPoints(mLoyalty_Response);
                    break;
                // Loads one job by the id in nameId and stores it as a notification. Only id and
                // Insights are read from the map, the id in a first pass and Insights in a second.
                case 17:
                    // With a null nameId, no request is made and allJobs_Response keeps its
                    // initial null, so nothing is stored.
                    if (nameId != null) {
                        allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext,
                                OnGoConstants.getSingleJob(nameId, mContext), 12);
                    }
                    if (allJobs_Response != null) {
                        for (int i = 0; i < allJobs_Response.jobs.size(); i++) {
                            mDaoImpl.addNotifications(allJobs_Response.jobs.get(i));
                            if (allJobs_Response.jobs != null && allJobs_Response.jobs
                                    .get(i) != null) {
                                double rowId = 0.0;
                                Iterator<String> itr = allJobs_Response.jobs.get(i).keySet()
                                        .iterator();
                                String key_item;
                                while (itr.hasNext()) {
                                    key_item = itr.next();
                                    if (key_item.equalsIgnoreCase("id")) {
                                        rowId = (double) allJobs_Response.jobs.get(i).get(key_item);
                                    }
                                }
                                itr = allJobs_Response.jobs.get(i).keySet().iterator();
                                while (itr.hasNext()) {
                                    key_item = itr.next();
                                    if (key_item.equalsIgnoreCase("Insights") && (allJobs_Response.jobs.get(i).get(key_item) != null)) {
                                        String insightString = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), arrayListHashMapType);
                                        mDaoImpl.add_Insights(insightString, "" + rowId);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Step 18 fetches a shared product by id, only when getSharedProducts finds none
                // stored. The job is saved with addProducts, together with its attachments,
                // comments and insights.
                case 18:
                    if (mDaoImpl.getSharedProducts(nameId) == null) {
                        if (nameId != null) {
                            allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext,
                                    OnGoConstants.getSingleJob(nameId, mContext), 12);

                        }
                        if (allJobs_Response != null) {
                            for (int i = 0; i < allJobs_Response.jobs.size(); i++) {
                                mDaoImpl.addProducts(allJobs_Response.jobs.get(i));
                                if (allJobs_Response.jobs != null && allJobs_Response.jobs
                                        .get(i) != null) {
                                    double rowId = 0.0;
                                    Iterator<String> itr = allJobs_Response.jobs.get(i).keySet()
                                            .iterator();
                                    String key_item;
                                    while (itr.hasNext()) {
                                        key_item = itr.next();
                                        if (key_item.equalsIgnoreCase("id")) {
                                            rowId = (double) allJobs_Response.jobs.get(i).get(key_item);
                                        }
                                    }
                                    itr = allJobs_Response.jobs.get(i).keySet().iterator();
                                    while (itr.hasNext()) {
                                        key_item = itr.next();
                                        if (key_item.equalsIgnoreCase("Attachments")) {
                                            attachemntsType = new TypeToken<ArrayList<Attachments>>() {}.getType();
                                            String gsonS = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), attachemntsType);
                                            ArrayList<Attachments> attachmentList = (ArrayList<Attachments>) gson.fromJson(gsonS, attachemntsType);
                                            if (attachmentList != null) {
                                                for (int m = 0; m < attachmentList.size(); m++) {
                                                    mDaoImpl.addAttachments(attachmentList.get(m), "" + rowId);
                                                }
                                            }
                                        } else if (key_item.equalsIgnoreCase("jobComments")) {
                                            jobCommentsType = new TypeToken<ArrayList<JobComments>>() {}.getType();
                                            String gsonS = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), jobCommentsType);
                                            ArrayList<JobComments> jobCommentsList = (ArrayList<JobComments>) gson.fromJson(gsonS, jobCommentsType);
                                            if (jobCommentsList != null) {
                                                for (int m = 0; m < jobCommentsList.size(); m++) {
                                                    mDaoImpl.addRatings(jobCommentsList.get(m));
                                                }
                                            }
                                        } else if (key_item.equalsIgnoreCase("Insights") && (allJobs_Response.jobs.get(i).get(key_item) != null)) {
                                            String insightString = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), arrayListHashMapType);
                                            mDaoImpl.add_Insights(insightString, "" + rowId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Step 19 fetches a shared offer, only when getSharedOffers finds none stored, and
                // saves it as a notification. With a null nameId the URL stays null and is still
                // passed to makeRequest.
                case 19:
                    if (mDaoImpl.getSharedOffers(nameId) == null) {
                        // Reuses the url variable declared in step 13, since all cases share the
                        // scope of the switch block.
                        url = null;
                        if (nameId != null) {
                            url = OnGoConstants.getSingleJob(nameId, mContext);
                        }
                        allJobs_Response = (Products) MainManager.getInstance()
                                .makeRequest(mContext, url, 13);
                        if (allJobs_Response != null) {
                            if (allJobs_Response.userdetails != null) {
                                mDaoImpl.add_UserDetail(allJobs_Response.userdetails,
                                        masterCate);
                            }
                            for (int i = 0; i < allJobs_Response.jobs
                                    .size(); i++) {
                                mDaoImpl.addNotifications(allJobs_Response.jobs
                                        .get(i));
                                if (allJobs_Response.jobs != null && allJobs_Response.jobs
                                        .get(i) != null) {
                                    double rowId = 0.0;
                                    Iterator<String> itr = allJobs_Response.jobs.get(i).keySet()
                                            .iterator();
                                    String key_item;
                                    while (itr.hasNext()) {
                                        key_item = itr.next();
                                        if (key_item.equalsIgnoreCase("id")) {
                                            rowId = (double) allJobs_Response.jobs.get(i).get(key_item);
                                        }
                                    }
                                    itr = allJobs_Response.jobs.get(i).keySet().iterator();
                                    while (itr.hasNext()) {
                                        key_item = itr.next();
                                        if (key_item.equalsIgnoreCase("Attachments")) {
                                            attachemntsType = new TypeToken<ArrayList<Attachments>>() {}.getType();
                                            String gsonS = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), attachemntsType);
                                            ArrayList<Attachments> attachmentList = (ArrayList<Attachments>) gson.fromJson(gsonS, attachemntsType);
                                            if (attachmentList != null) {
                                                for (int m = 0; m < attachmentList.size(); m++) {
                                                    mDaoImpl.addAttachments(attachmentList.get(m), "" + rowId);
                                                }
                                            }
                                        } else if (key_item.equalsIgnoreCase("jobComments")) {
                                            jobCommentsType = new TypeToken<ArrayList<JobComments>>() {}.getType();
                                            String gsonS = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), jobCommentsType);
                                            ArrayList<JobComments> jobCommentsList = (ArrayList<JobComments>) gson.fromJson(gsonS, jobCommentsType);
                                            if (jobCommentsList != null) {
                                                for (int m = 0; m < jobCommentsList.size(); m++) {
                                                    mDaoImpl.addRatings(jobCommentsList.get(m));
                                                }
                                            }
                                        } else if (key_item.equalsIgnoreCase("Insights") && (allJobs_Response.jobs.get(i).get(key_item) != null)) {
                                            String insightString = gson.toJson((ArrayList<HashMap<String, Object>>) allJobs_Response.jobs.get(i).get(key_item), arrayListHashMapType);
                                            mDaoImpl.add_Insights(insightString, "" + rowId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 21:
                    // getAll Malls
                    if (todo.contains("getMalls")) {
                        mallResponse = (Mall) MainManager.getInstance()
                                .makeRequest(mContext, OnGoConstants.getAllMalls(mContext, "1", null), 0);
                    } else if (todo.equalsIgnoreCase("getSearchMalls")) {
                        mallResponse = (Mall) MainManager
                                .getInstance()
                                .makeRequest(mContext, OnGoConstants.getSearchMalls(mContext, nameId, subURL), 0);
                    }
                    if (mallResponse != null) {
                        // Only "getMalls-refresh" clears the registered malls, and it does so
                        // before the count below is read.
                        if (todo.equalsIgnoreCase("getMalls-refresh")) {
                            mDaoImpl.deleteRecordsOnCondition("TABLE_ALLMALLS",
                                    "isRegistered", "true");
                        }
                        if (mallResponse.orgs != null) {
                            if (todo.contains("getMalls")) {
                                // Keeps a running mall count. If a count row exists, it becomes
                                // the registered malls now stored plus this page's size; for
                                // example, 20 stored plus 10 new gives 30, and after the refresh
                                // delete above it is 0 + 10. Otherwise a new row is added with the
                                // response's count and the page size.
                                if (mDaoImpl.getJobCount("Malls", "totalNumRecords") != 0) {
                                    mDaoImpl.updateTable("jobsCountTable", "count", mDaoImpl.getRecordsCount
                                            ("TABLE_ALLMALLS", "isRegistered", "true", false) + mallResponse.orgs.size(), "type", "Malls");
                                } else {
                                    mDaoImpl.addJobCount(mallResponse.count, mallResponse.orgs.size(), "Malls");
                                }
                            }
                            for (int j = 0; j < mallResponse.orgs
                                    .size(); j++) {
                                // Only full-list results are marked registered. Search results are
                                // stored unmarked, with subURL passed along.
                                if (todo.contains("getMalls")) {
                                    mallResponse.orgs.get(j).isRegistered = "true";
                                }
                                mDaoImpl.addAllMalls(mallResponse.orgs
                                        .get(j), subURL);

                            }

                        }
                    }
                    break;
                case 22:
                    String categCat = masterCate;
                    if (masterCate != null && masterCate.contains("(")) {
                        categCat = masterCate.substring(
                                masterCate.lastIndexOf("(") + 1,
                                masterCate.lastIndexOf(")"));
                    }

                    mProductSubCateResponse = (ProductSubCategories) MainManager
                    .getInstance()
                    .makeRequest(
                            mContext,
                            OnGoConstants
                                    .getProductSubCategories(
                                            Utils.getMallId(mContext), mContext, categCat), 22);
                    if (mProductSubCateResponse != null
                            && mProductSubCateResponse.userdetails != null) {
                        mDaoImpl.add_UserDetail(mProductSubCateResponse.userdetails,
                                "ProdSubCategories");
                    }
                    if (mProductSubCateResponse != null
                            && mProductSubCateResponse.jobs != null) {
                        if (todo.contains("refresh"))
                            mDaoImpl
                                    .deleteRecords("TABLE_PRODUCT_SUB_CATEGORIES");
                        for (int j = 0; j < mProductSubCateResponse.jobs
                                .size(); j++) {
                            mDaoImpl.addProductSubCategories(mProductSubCateResponse.jobs
                                    .get(j));
                        }
                    }
                    break;
                // Step 23 stores quiz items in TABLE_QUIZ under keys "QUIZ_0", "QUIZ_1" and so on,
                // by position. There is no break, so control falls into default, whose break ends
                // the switch.
                case 23:
                    assesmentQuiz = (Quiz) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getAssesmentQuiz(mContext, Utils.getMallId(mContext), subURL),
                            23);
                    if (assesmentQuiz != null && assesmentQuiz.jobs != null && assesmentQuiz.jobs.size() > 0) {
                        for (int m = 0; m < assesmentQuiz.jobs
                                .size(); m++) {
                            mDaoImpl.addAssessmentQuiz(assesmentQuiz.jobs
                                    .get(m), "QUIZ_" + m, "TABLE_QUIZ");
                        }
                    }
                default:
                    break;
            }

        } catch (NullPointerException nullpointerexception) {
            nullpointerexception.printStackTrace();
        } catch (ClassCastException classcastexception) {
            classcastexception.printStackTrace();
        }

        return null;
    }

    /**
     * Returns a query fragment when calID has parentheses, and calID itself otherwise. Example:
     * "Shirts (45)" with "SubCategoryType" gives "&refTypeProperty=SubCategoryType&refId=45". A
     * null calID returns null. If ")" comes before the last "(", as in "a)b(c", substring(4, 1)
     * throws, the exception is swallowed and "" is returned.
     */
    public String createSubURL(String calID, String property) {
        String url = "";
        try {
            if (calID != null && calID.contains("(") && calID.contains(")"))
                url = "&refTypeProperty=" + property + "&refId=" + calID.substring(calID.lastIndexOf("(") + 1, calID.lastIndexOf(")"));
            else
                url = calID;
        } catch (Exception e) {
        }

        return url;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            if (!isDialogCancelled) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    try {
                        mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The next task is a new instance, since an AsyncTask runs only once. It builds
                // its own dialog, DAO and callback target.
                if (start_Integer < end_Integer) {
                    new Splash_AsyncTask(mContext, start_Integer + 1,
                            end_Integer, nameId, subURL, todo, masterCate, fragment).execute();
                } else if (todo != null
                        && todo.equalsIgnoreCase("home")) {
                    // "home" ends the splash: isSplash is cleared, HomeActivity is started with no
                    // transition, and the context is finished, so the context must be an Activity.
                    mPrefEditor.putBoolean("isSplash", false);
                    mPrefEditor.commit();
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(0, 0);
                    ((Activity) mContext).finish();
                } else if (todo != null
                        && todo.equalsIgnoreCase("refresh")) {
                    // "refresh" casts the fragment to RefreshCompletedListener. A null fragment
                    // leaves the listener null, and the call throws into the silent catch.
                    mCompletedListener = (RefreshCompletedListener) fragment;
                    mPrefEditor.putBoolean("isSplash", false);
                    mPrefEditor.commit();
                    mCompletedListener.onRefreshCompleted();
                } else if (todo != null
                        && todo.equalsIgnoreCase("Form Refresh")) {
                    callBack.toggleScreen();
                } else if (todo != null
                        && todo.equalsIgnoreCase("CampaignStoreCategories")) {
                    if (nameId != null)
                        callBack.toggleScreen(nameId, todo);
                } else if (todo != null && todo.contains("Prod Sub Cate") && masterCate != null) {
                    callBack.toggleScreen(masterCate, todo);
                } else if (todo != null
                        && todo.equalsIgnoreCase("OrderDetails")) {
                    if (nameId != null)
                        callBack.toggleScreen(nameId, masterCate);
                } else if (todo != null
                        && todo.equalsIgnoreCase("SingleShareStoreCategories")) {
                    if (nameId != null) {
                        callBack.toggleScreen();
                    }
                } else if (todo != null
                        && (todo.equalsIgnoreCase("Campaigns") || todo
                        .equalsIgnoreCase("Offers"))) {
                    callBack.toggleScreen(nameId, todo);
                } else if (todo != null
                        && todo.equalsIgnoreCase("GetCampaignProd")) {
                    if (nameId != null)
                        callBack.toggleScreen(nameId, todo);
                } else if (todo != null
                        && todo.equalsIgnoreCase("GetCampaignOffer")) {
                    if (nameId != null)
                        callBack.toggleScreen(nameId, todo);
                } else if (todo != null
                        && todo.equalsIgnoreCase("GetSingleShareProd")) {
                    if (nameId != null) {
                        callBack.toggleSpinnerLayout(todo);
                    }
                } else if (todo != null
                        && todo.equalsIgnoreCase("GetSingleShareOffer")) {
                    if (nameId != null) {
                        callBack.toggleSpinnerLayout(todo);
                    }
                } else if (todo != null
                        && todo.equalsIgnoreCase("Products")) {
                    // Calls back only when the last step left at least one product job. A null
                    // allJobs_Response throws into the silent catch, and no callback happens.
                    if (nameId != null) {
                        if (allJobs_Response.jobs != null && allJobs_Response.jobs
                                .size() > 0) {
                            callBack.toggleScreen(masterCate, "Products");
                        }
                    }
                } else if (todo != null
                        && todo.equalsIgnoreCase("AddMacId")) {
                    // Passes the POST response body tagged "Register", or null when step 14 failed
                    // or did not run.
                    if (nameId != null) {
                        callBack.toggleScreen(httpResponseDto == null ? null : httpResponseDto.getmResponse(), "Register");
                    }
                } else if (todo != null
                        && todo.equalsIgnoreCase("RegMacId")) {
                    if (nameId != null) {
                        callBack.toggleSpinnerLayout(httpResponseDto == null ? null : httpResponseDto.getmResponse());
                    }
                } else if (todo != null
                        && todo.equalsIgnoreCase("Loyalty")) {
                    if (nameId != null) {
                        callBack.toggleScreen(nameId, "Loyalty");
                    }
                } else if (todo != null
                        && todo.equalsIgnoreCase("ServiceDetailsFragment")) {
                    if (nameId != null) {
                        callBack.toggleScreen();
                    }
                } else if (todo != null
                        && todo.equalsIgnoreCase("Sub Services")) {
                    // Calls back only when step 11 returned status "1", forwarding subURL.
                    if (nameId != null) {
                        if (myServicesResponse != null
                                && myServicesResponse.status != null
                                && myServicesResponse.status.equals("1")) {
                            callBack.toggleScreen(nameId, subURL);
                        }
                    }
                } else if (todo != null
                        && todo.equalsIgnoreCase("Services")) {
                    // Opens DescriptionTabsPage with the service job stored for nameId, read from
                    // the database here on the UI thread.
                    if (nameId != null) {
                        ServiceType.ServiceJobs selectedServiceJob = mDaoImpl.getServiceJob(nameId);
                        Intent intent = new Intent(mContext, DescriptionTabsPage.class);
                        intent.putExtra("SERVICE", selectedServiceJob);
                        mContext.startActivity(intent);
                    }
                } else if (todo != null
                        && todo.equalsIgnoreCase("ServiceQueries")) {
                    if (nameId != null) {
                        callBack.toggleScreen(todo, nameId);
                    }
                } else if (todo != null
                        && todo.equalsIgnoreCase("Weblinks")) {
                    callBack.toggleScreen();
                } else if (todo != null
                        && todo.equalsIgnoreCase("Featuredrefresh")) {
                    callBack.toggleScreen();
                } else if (todo != null
                        && todo.equalsIgnoreCase("SurveyPollQuiz")) {
                    callBack.toggleScreen(todo, nameId);
                } else if (todo != null
                        && todo.equalsIgnoreCase("ExploreProducts")) {
                    callBack.toggleScreen();
                } else if (todo != null
                        && todo.equalsIgnoreCase("ExploreRefresh")) {
                    callBack.toggleScreen();
                } else if (todo != null
                        && todo.equalsIgnoreCase("AssesmentQuiz")) {
                    callBack.toggleScreen();
                } else if (todo != null
                        && todo.equalsIgnoreCase("PollQuizSurvey")) {
                    // Both quiz actions pass the same three arguments, in the order subURL,
                    // masterCate, nameId.
                    callBack.toggleScreen(subURL, masterCate, nameId);
                } else if (todo != null && todo.equalsIgnoreCase("OnlyQuizSurvey")) {
                    callBack.toggleScreen(subURL, masterCate, nameId);
                } else if (todo != null && todo.contains("getMalls")) {
                    mallsCallBack.getMallsCallBack();
                } else if (todo != null
                        && todo.equalsIgnoreCase("getSearchMalls")) {
                    mallsCallBack.getSearchMallsCallBack(mallResponse);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores a page of products and keeps the per-category count. With subURL set, the count is
     * keyed by the first job's SubCategoryType; otherwise it is keyed by catName, and addApiCount
     * also records the page size. An existing count row grows by response.count; for example,
     * stored 20 plus 10 gives 30. A missing row is created from totalNumRecords and count. A null
     * or empty response stores nothing, and nothing is deleted here.
     */
    void addProdstoDB(String catName, Products response) {
        Iterator itr;
        if (response != null && response.jobs != null && response.jobs.size() > 0) {
            if (subURL != null) {
                // A first job without SubCategoryType makes toString throw NullPointerException,
                // which reaches the handler in doInBackground.
                String prodSubCate = response.jobs.get(0).get("SubCategoryType").toString();
                if (mDaoImpl.getJobCount(prodSubCate,
                        "totalNumRecords") != 0) {
                    mDaoImpl.updateTable("jobsCountTable", "count",
                            mDaoImpl.getJobCount(prodSubCate, "count") + response.count, "type", prodSubCate);
                } else {
                    mDaoImpl.addJobCount(response.totalNumRecords, response.count, prodSubCate);
                }
            } else {
                if (mDaoImpl.getJobCount(catName, "totalNumRecords") != 0) {
                    mDaoImpl.updateTable("jobsCountTable", "count",
                            mDaoImpl.getJobCount(catName, "count") + response.count, "type", catName);
                } else {
                    mDaoImpl.addJobCount(response.totalNumRecords, response.count, catName);
                }
                mDaoImpl.addApiCount(catName, response.jobs.size());
            }

            for (int i = 0; i < response.jobs
                    .size(); i++) {
                mDaoImpl.addProducts(response.jobs.get(i));
                if (response.jobs != null && response.jobs
                        .get(i) != null) {
                    // Uses the same two-pass split as the steps above: the id first, then
                    // attachments, comments as ratings, and insights, all keyed by the id text
                    // such as "42.0".
                    double rowId = 0.0;
                    itr = response.jobs.get(i).keySet()
                            .iterator();
                    String key_item;
                    while (itr.hasNext()) {
                        key_item = (String) itr.next();
                        if (key_item.equalsIgnoreCase("id")) {
                            rowId = (double) response.jobs.get(i).get(key_item);
                        }
                    }
                    itr = response.jobs.get(i).keySet()
                            .iterator();
                    while (itr.hasNext()) {
                        key_item = (String) itr.next();
                        if (key_item.equalsIgnoreCase("Attachments")) {
                            attachemntsType = new TypeToken<ArrayList<Attachments>>() {}.getType();
                            String gsonS = gson.toJson((ArrayList<HashMap<String, Object>>) response.jobs.get(i).get(key_item), attachemntsType);
                            ArrayList<Attachments> attachmentList = (ArrayList<Attachments>) gson.fromJson(gsonS, attachemntsType);
                            if (attachmentList != null) {
                                for (int m = 0; m < attachmentList.size(); m++) {
                                    mDaoImpl.addAttachments(attachmentList.get(m), "" + rowId);
                                }
                            }
                        } else if (key_item.equalsIgnoreCase("jobComments")) {
                            jobCommentsType = new TypeToken<ArrayList<JobComments>>() {}.getType();
                            String gsonS = gson.toJson((ArrayList<HashMap<String, Object>>) response.jobs.get(i).get(key_item), jobCommentsType);
                            ArrayList<JobComments> jobCommentsList = (ArrayList<JobComments>) gson.fromJson(gsonS, jobCommentsType);
                            if (jobCommentsList != null) {
                                for (int m = 0; m < jobCommentsList.size(); m++) {
                                    mDaoImpl.addRatings(jobCommentsList.get(m));
                                }
                            }
                        } else if (key_item.equalsIgnoreCase("Insights") && (response.jobs.get(i).get(key_item) != null)) {
                            String insightString = gson.toJson((ArrayList<HashMap<String, Object>>) response.jobs.get(i).get(key_item), arrayListHashMapType);
                            mDaoImpl.add_Insights(insightString, "" + rowId);
                        }
                    }
                }
            }
        }
    }
}
