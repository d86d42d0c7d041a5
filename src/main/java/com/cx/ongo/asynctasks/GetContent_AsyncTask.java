package com.cx.ongo.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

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
import com.cx.ongo.dto.PollQuizDto;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class `GetContent_AsyncTask` interacts with the MainManager to get the server data.
 */
public class GetContent_AsyncTask extends AsyncTask<String, Void, Void> {

    /**
     * Opened on the given context for each task. Every step reads and writes through it, and later
     * steps read rows that earlier steps stored, such as the store categories that step 2
     * iterates.
     */
    private OnGoDaoImpl mDaoImpl;
    private Context mContext;
    /**
     * Holds the fragment that receives the result callbacks, or null when the context itself
     * should receive them. It is also passed unchanged to every chained task.
     */
    private Object fragment;
    private SharedPreferences mPreferences;
    /**
     * Preferences are committed explicitly after each batch of puts, in steps 0 and 6 and in the
     * "home" and "refresh" endings, so writes made here reach storage before the next task reads
     * them.
     */
    public SharedPreferences.Editor mPrefEditor;

    /**
     * start_Integer is the step this task runs, and end_Integer is the last step of the chain.
     * Chaining continues while start_Integer is below end_Integer.
     */
    private int start_Integer, end_Integer;
    /**
     * Each step reads these four strings its own way. For example, masterCate is a service
     * category in step 10, a product category id in step 12, a notification collection id in step
     * 13 and a "Name (id)" label in step 22.
     */
    private String nameId, subURL, todo, masterCate;
    private StoreCategories StoreCates_Response;
    private Products allJobs_Response;
    private ProductCategories mProductCateResponse;
    private ProductSubCategories mProductSubCateResponse;
    private ServiceCategories mServiceCategories_Response;
    private NotificationCategories notification_Response;
    private ServiceType mServiceType_Response;
    private ArrayList<String> countries_Response;
    /**
     * Gson type tokens that turn the generic maps of a parsed job back into typed lists, or back
     * into JSON, for the attachment, comment and Insights tables.
     */
    private Type attachemntsType, jobCommentsType, arrayListHashMapType;
    public Type insightsType, loyaltyType;
    private MyServices myServicesResponse;
    /**
     * Set only by steps 14 and 15 and read only for the "AddMacId" and "RegMacId" endings.
     */
    private HttpResponseDto httpResponseDto;
    private Gson gson;
    private LoyaltyPoints mLoyalty_Response;
    private Quiz assesmentQuiz;
    private ProgressDialog mProgressDialog;
    /**
     * Set by the dialog's cancel listener. Once it is true, onPostExecute neither chains the next
     * step nor calls any callback.
     */
    private boolean isDialogCancelled = false;
    private ToggleCallBack callBack;
    /**
     * Set only when the context is a MallsActivity. It is used for the "getMalls" and
     * "getSearchMalls" endings.
     */
    private AllMallsCallBack mallsCallBack;
    /**
     * Filled by step 0 or step 21. For "getSearchMalls" this same object is handed to the malls
     * callback, so a failed search passes null.
     */
    private Mall mallResponse;
    /**
     * Read once, when the task is built. Each chained task is built after the previous one
     * finished, so widgets that step 1 saves are already visible to steps 3, 4 and 13 later in the
     * same chain.
     */
    private ArrayList<Widgets> mWidgets;
    private WebLinks mWebLinks;
    private RefreshCompletedListener mCompletedListener;
    private PollQuizDto pollQuizSurvey;

    /**
     * Stores the step range and the per-step arguments, opens the database and preferences, loads
     * the mall's widgets and picks which object receives callbacks. The callback object must
     * implement the matching interface, or a cast below throws ClassCastException out of the
     * constructor.
     */
    public GetContent_AsyncTask(Context context, int start_Int, int end_Int, String id,
                                String sub_URL, String todoStr, String masterCate,
                                Object fragment) {
        this.mContext = context;
        this.start_Integer = start_Int;
        this.end_Integer = end_Int;
        this.nameId = id;
        this.subURL = sub_URL;
        this.todo = todoStr;
        this.fragment = fragment;
        this.masterCate = masterCate;

        mDaoImpl = new OnGoDaoImpl(mContext);
        mPreferences = mContext.getSharedPreferences("OnGOPref", 0);
        mPrefEditor = mPreferences.edit();
        gson = new Gson();
        // Utils.getMallId is called again wherever the steps need it, so every step works against
        // the mall id current at that moment.
        mWidgets = mDaoImpl.getWidgets(Utils.getMallId(mContext));

        // Checks whether the string form of the context contains the MallsActivity simple name. If
        // it does, callbacks go to AllMallsCallBack; otherwise they go to ToggleCallBack.
        if (mContext.toString().contains(MallsActivity.class.getSimpleName())) {
            // A non-null fragment takes priority over the activity as the malls callback target.
            if (fragment != null)
                mallsCallBack = (AllMallsCallBack) fragment;
            else
                mallsCallBack = (AllMallsCallBack) mContext;
        } else {
            // A fragment whose string form contains "InfoFragment" or "NowfloatsInfoViewFragment"
            // is skipped here, and the activity receives ToggleCallBack calls instead.
            if (fragment != null && !fragment.toString().contains("InfoFragment")
                    && !fragment.toString().contains("NowfloatsInfoViewFragment"))
                callBack = (ToggleCallBack) fragment;
            else {
                callBack = (ToggleCallBack) mContext;
            }
        }

        // Built once per task. It serializes each job's Insights list back into a JSON string
        // before that string is stored against the job id.
        arrayListHashMapType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The check is case-sensitive: "refresh", "getMalls-refresh" and "Featuredrefresh" skip
        // the dialog, but "ExploreRefresh", "PollRefresh" and "Form Refresh" still show it.
        if (!todo.contains("refresh")) {
            mProgressDialog = new ProgressDialog(mContext);
            // With cancelable off, the back key does not dismiss the dialog, so the cancel
            // listener runs only if cancel() is called on the dialog.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Fetching data..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Recording the cancel is what stops the chain in onPostExecute. Without it,
                    // the next step would still start after the user left.
                    isDialogCancelled = true;
                    dialog.dismiss();
                }
            });
            // show() can throw when the activity window is no longer valid. The exception is only
            // logged, and the task runs on without a dialog.
            try {
                if (mProgressDialog != null && !mProgressDialog.isShowing())
                    mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the single step named by start_Integer and always returns null. params are used only by
     * step 12, where they hold subcategory names. Only NullPointerException, ClassCastException
     * and StringIndexOutOfBoundsException are caught here, so in those cases the rest of the step
     * is skipped and the chain still moves on.
     */
    @Override
    protected Void doInBackground(String... params) {

        try {
            // A start value with no case, such as 7, 9 or 20, matches nothing. The task then does
            // no work, but onPostExecute still advances the chain past it.
            switch (start_Integer) {
                case 0:
                    // Fetches the details of the currently selected mall. The last argument tells
                    // MainManager which response class to parse into, and here that is the same
                    // one step 21 uses.
                    mallResponse = (Mall) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getSingleMallInfo(Utils.getMallId(mContext), mContext), 0);
                    if (mallResponse != null) {
                        if (mallResponse.plushDetails != null)
                            mDaoImpl.add_PlushDetails(mallResponse.plushDetails);

                        if (mallResponse.orgs != null && mallResponse.orgs.size() > 0) {
                            // For a "refresh", the mall's existing row is deleted first, so
                            // re-adding it does not leave the old copy behind.
                            if (todo.equalsIgnoreCase("refresh"))
                                mDaoImpl.deleteRecordsOnCondition("TABLE_ALLMALLS", "id", Utils.getMallId(mContext));

                            for (int i = 0; i < mallResponse.orgs.size(); i++) {
                                // Every org returned for the current mall is marked as registered
                                // before it is stored, which is the flag step 21 filters and
                                // deletes on.
                                mallResponse.orgs.get(i).isRegistered = "true";
                                mDaoImpl.addAllMalls(mallResponse.orgs.get(i), null);
                            }
                            // The name of the first org becomes the selected mall name. orgs is
                            // known to be non-empty at this point because of the size check above.
                            mPrefEditor.putString("selected_mall_name", mallResponse.orgs.get(0).name);
                        }

                        // If reading the guest fields throws, both guest keys are stored as empty
                        // strings, and the commit below still runs.
                        try {
                            mPrefEditor.putString("guestmail_id", mallResponse.guestUserEmail);
                            mPrefEditor.putString("guest_user_id", mallResponse.guestUserId);
                        } catch (Exception e) {
                            mPrefEditor.putString("guestmail_id", "");
                            mPrefEditor.putString("guest_user_id", "");
                        }
                        // commit writes synchronously, which is acceptable on this background
                        // thread, and it makes the values readable by the next chained task.
                        mPrefEditor.commit();
                    }
                    break;

                case 1:
                    // The response is not checked for null here. A null result throws
                    // NullPointerException on the next line, the catch at the end absorbs it, and
                    // the step stores nothing.
                    StoreCates_Response = (StoreCategories) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_StoreCategories(Utils.getMallId(mContext), mContext), 1);
                    if (StoreCates_Response.userdetails != null)
                        mDaoImpl.add_UserDetail(StoreCates_Response.userdetails, "StoreCategories");
                    if (StoreCates_Response.widgets != null) {
                        // Widgets are replaced only on "refresh". Otherwise the new JSON is added
                        // next to whatever is already stored.
                        if (todo.equalsIgnoreCase("refresh"))
                            mDaoImpl.deleteRecords("TABLE_WIDGETS");
                        // The widget list is turned back into a JSON string and stored per mall.
                        // The constructor reads this string through getWidgets for the next task
                        // in the chain.
                        Type widgetsType = new TypeToken<ArrayList<Widgets>>() {
                        }.getType();
                        String widgetString = gson.toJson(StoreCates_Response.widgets, widgetsType);
                        mDaoImpl.addWidget(widgetString, Utils.getMallId(mContext));
                    }
                    if (StoreCates_Response.jobs != null) {
                        if (todo.equalsIgnoreCase("refresh"))
                            mDaoImpl.deleteRecords("TABLE_STORE_CATEGORIES");
                        for (int i = 0; i < StoreCates_Response.jobs.size(); i++) {
                            mDaoImpl.addStoreCategories(StoreCates_Response.jobs.get(i));
                            if (StoreCates_Response.jobs.get(i).Attachments != null) {
                                // On refresh, each category's attachments are removed by its id
                                // before its current attachments are inserted, so other
                                // categories' attachments stay.
                                if (todo.equalsIgnoreCase("refresh"))
                                    mDaoImpl.deleteRecordsOnCondition("TABLE_ATTACHMENT", "store_Id", StoreCates_Response.jobs.get(i).id);
                                for (int j = 0; j < StoreCates_Response.jobs.get(i).Attachments.size(); j++)
                                    mDaoImpl.addAttachments(StoreCates_Response.jobs.get(i).Attachments.get(j), StoreCates_Response.jobs.get(i).id);
                            }
                        }
                    }
                    break;

                case 2:
                    // Depends on step 1 having stored the store categories. If none are stored, no
                    // stores are fetched. The category list is read from the database again for
                    // each check and each request in the loop.
                    if (mDaoImpl.get_StoreCategories(Utils.getMallId(mContext)) != null) {
                        for (int i = 0; i < mDaoImpl.get_StoreCategories(Utils.getMallId(mContext)).size(); i++) {
                            // Sends one request per stored category name and stores the stores
                            // returned for that category. For example, with three categories,
                            // three requests are made in order.
                            allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_Stores(Utils.getMallId(mContext), mDaoImpl.get_StoreCategories(Utils.getMallId(mContext)).get(i).Name, mContext), 2);
                            if (allJobs_Response != null && allJobs_Response.userdetails != null)
                                mDaoImpl.add_UserDetail(allJobs_Response.userdetails, "Stores");

                            if (allJobs_Response != null) {
                                // On refresh, TABLE_STORES is cleared once, before the first
                                // category's stores are added, so every category's stores remain.
                                if (todo.equalsIgnoreCase("refresh") && i == 0)
                                    mDaoImpl.deleteRecords("TABLE_STORES");
                                // Each job is a generic map parsed from JSON, and the null check
                                // on jobs is part of the loop condition, so a response without
                                // jobs adds nothing.
                                for (int j = 0; allJobs_Response.jobs != null && j < allJobs_Response.jobs.size(); j++) {

                                    mDaoImpl.addStores(allJobs_Response.jobs.get(j), "");

                                    if (allJobs_Response.jobs != null && allJobs_Response.jobs.get(j) != null) {

                                        /**
                                         * getting jobId first
                                         */
                                        double jobId = 0;
                                        // Searches the keys case-insensitively for "id". Gson
                                        // parses JSON numbers in a map as Double, hence the cast.
                                        // For example, an id of 42 becomes 42.0, and jobId + ""
                                        // gives "42.0" as the key for child rows.
                                        Iterator iter = allJobs_Response.jobs.get(j).keySet().iterator();
                                        while (iter.hasNext()) {
                                            String field = (String) iter.next();
                                            if (field.equalsIgnoreCase("id"))
                                                jobId = (double) allJobs_Response.jobs.get(j).get(field);
                                        }

                                        // A second pass over the keys, so the id found above is
                                        // already known for every child table, whatever order the
                                        // keys come in.
                                        Iterator iter1 = allJobs_Response.jobs.get(j).keySet().iterator();
                                        while (iter1.hasNext()) {
                                            String field = (String) iter1.next();
                                            if (field.equalsIgnoreCase("Attachments")) {
                                                attachemntsType = new TypeToken<ArrayList<Attachments>>() {
                                                }.getType();
                                                // Converts the untyped list of maps into typed
                                                // Attachments objects by writing it out as JSON and
                                                // parsing it back with the type token.
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(j).get(field), attachemntsType);
                                                ArrayList<Attachments> attachments = (ArrayList<Attachments>) gson.fromJson(dummyJson, attachemntsType);
                                                if (attachments != null) {
                                                    if (todo.equalsIgnoreCase("refresh"))
                                                        mDaoImpl.deleteRecordsOnCondition("TABLE_ATTACHMENT", "store_Id", mDaoImpl.removeDot(jobId + ""));
                                                    for (int k = 0; k < attachments.size(); k++) {
                                                        mDaoImpl.addAttachments(attachments.get(k), jobId + "");
                                                    }
                                                }
                                            }

                                            if (field.equalsIgnoreCase("jobComments")) {
                                                jobCommentsType = new TypeToken<ArrayList<JobComments>>() {
                                                }.getType();
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(j).get(field), jobCommentsType);
                                                ArrayList<JobComments> jobComments = (ArrayList<JobComments>) gson.fromJson(dummyJson, jobCommentsType);
                                                if (jobComments != null) {
                                                    if (todo.equalsIgnoreCase("refresh"))
                                                        mDaoImpl.deleteRecordsOnCondition("TABLE_RATINGS", "postedId", jobId + "");
                                                    for (int k = 0; k < jobComments.size(); k++) {
                                                        mDaoImpl.addRatings(jobComments.get(k));
                                                    }
                                                }
                                            }
                                            // Insights are kept as a single JSON string per job
                                            // rather than as separate rows. A null Insights value
                                            // is skipped.
                                            if (field.equalsIgnoreCase("Insights") && allJobs_Response.jobs.get(j).get(field) != null) {
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(j).get(field), arrayListHashMapType);
                                                mDaoImpl.add_Insights(dummyJson, jobId + "");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 3:
                    // Runs only when Utils.isWidgetVisible returns something for the "Products"
                    // widget. Otherwise the step is a no-op.
                    if (Utils.isWidgetVisible(mWidgets, "Products", mContext) != null) {
                        mProductCateResponse = (ProductCategories) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getProductCategories(Utils.getMallId(mContext), mContext), 3);
                        if (mProductCateResponse != null && mProductCateResponse.userdetails != null)
                            mDaoImpl.add_UserDetail(mProductCateResponse.userdetails, "ProductCategories");

                        if (mProductCateResponse != null) {
                            if (todo.equalsIgnoreCase("refresh"))
                                mDaoImpl.deleteRecords("TABLE_PRODUCT_CATEGORIES");
                            // jobs is not null-checked. A null list throws NullPointerException,
                            // which the final catch absorbs, and the step ends there.
                            for (int i = 0; i < mProductCateResponse.jobs.size(); i++) {
                                mDaoImpl.addProductCategories(mProductCateResponse.jobs.get(i));
                                // Product category attachments use the same table and store_Id
                                // column as store attachments, keyed by the category id.
                                if (mProductCateResponse.jobs.get(i).Attachments != null) {
                                    if (todo.equalsIgnoreCase("refresh"))
                                        mDaoImpl.deleteRecordsOnCondition("TABLE_ATTACHMENT", "store_Id", mProductCateResponse.jobs.get(i).id);
                                    for (int j = 0; j < mProductCateResponse.jobs.get(i).Attachments.size(); j++)
                                        mDaoImpl.addAttachments(mProductCateResponse.jobs.get(i).Attachments.get(j), mProductCateResponse.jobs.get(i).id);
                                }
                            }
                        }
                    }
                    break;

                case 4:
                    // Runs only when the "Services" widget is visible for the mall. The response
                    // itself is then dereferenced without a null check.
                    if (Utils.isWidgetVisible(mWidgets, "Services", mContext) != null) {
                        mServiceCategories_Response = (ServiceCategories) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_ServiceCategories(Utils.getMallId(mContext), mContext), 4);
                        if (mServiceCategories_Response.userdetails != null)
                            mDaoImpl.add_UserDetail(mServiceCategories_Response.userdetails, "ServiceCategories");
                        if (mServiceCategories_Response.jobs != null) {
                            if (todo.equalsIgnoreCase("refresh"))
                                mDaoImpl.deleteRecords("TABLE_SERVICE_CATEGORIES");
                            for (int i = 0; i < mServiceCategories_Response.jobs.size(); i++) {
                                mDaoImpl.addServiceCategories(mServiceCategories_Response.jobs.get(i));
                                // Ratings attached to each service category are inserted, and
                                // there is no refresh delete for them here.
                                if (mServiceCategories_Response.jobs.get(i).jobComments != null)
                                    for (int j = 0; j < mServiceCategories_Response.jobs.get(i).jobComments.size(); j++)
                                        mDaoImpl.addRatings(mServiceCategories_Response.jobs.get(i).jobComments.get(j));
                            }
                        }
                    }
                    break;

                case 5:
                    notification_Response = (NotificationCategories) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getNotificationCategories(mContext, Utils.getMallId(mContext)), 5);
                    // An empty or missing job list leaves the notification categories table
                    // untouched, even on refresh.
                    if (notification_Response != null && notification_Response.jobs != null && notification_Response.jobs.size() > 0) {
                        if (todo.equalsIgnoreCase("refresh"))
                            mDaoImpl.deleteRecords("TABLE_NOTIFICATION_CATEGORIES");
                        for (int i = 0; i < notification_Response.jobs.size(); i++) {
                            mDaoImpl.addNotificationsCategories(notification_Response.jobs.get(i));
                        }
                    }
                    break;

                case 6:
                    // The country list is stored as one comma-joined preference. For example,
                    // ["India", "Kenya"] becomes "India,Kenya". A null list makes TextUtils.join
                    // throw NullPointerException, and nothing is written.
                    countries_Response = (ArrayList<String>) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_Countries(mContext), 6);
                    mPrefEditor.putString("COUNTRIES", TextUtils.join(",", countries_Response));
                    mPrefEditor.commit();
                    break;

                case 8:
                    mWebLinks = (WebLinks) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getWeblinks(mContext, Utils.getMallId(mContext)), 8);
                    // A null response or null weblinks list leaves stored links unchanged, even
                    // when the task is a refresh.
                    if (mWebLinks != null && mWebLinks.weblinks != null ) {
                        if (todo != null && todo.equalsIgnoreCase("refresh"))
                            mDaoImpl.deleteRecords("TABLE_WEBLINKS");

                        for (int j = 0; j < mWebLinks.weblinks.size(); j++) {
                            mDaoImpl.addWebLinks(mWebLinks.weblinks.get(j), Utils.getMallId(mContext));
                        }
                    }
                    break;

                case 10:
                    // Fetches the service job types for the category in masterCate.
                    mServiceType_Response = (ServiceType) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_ServiceJobTypes(Utils.getMallId(mContext), masterCate, mContext), 10);
                    if (mServiceType_Response.userdetails != null)
                        mDaoImpl.add_UserDetail(mServiceType_Response.userdetails, "Service Job Types");

                    if (mServiceType_Response.orgs != null) {
                        mDaoImpl.deleteRecords("TABLE_SERVICE_FIELD");
                        mDaoImpl.deleteRecords("TABLE_SERVICES");
                    }
                    for (int i = 0; i < mServiceType_Response.orgs.size(); i++) {
                        mDaoImpl.addServices(mServiceType_Response.orgs.get(i));
                        // Each service's Fields are stored with that service's id and type, which
                        // links field rows to their service.
                        for (int j = 0; j < mServiceType_Response.orgs.get(i).Fields.size(); j++)
                            mDaoImpl.addServiceFields(mServiceType_Response.orgs.get(i).Fields.get(j), mServiceType_Response.orgs.get(i).id, mServiceType_Response.orgs.get(i).type);
                    }
                    break;

                case 11:
                    // nameId is the service type, and the user id comes from the "USER_ID"
                    // preference, or "" if it is missing.
                    if (nameId != null) {
                        myServicesResponse = (MyServices) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_myServices(mPreferences.getString("USER_ID", ""), nameId, Utils.getMallId(mContext), mContext), 11);
                        if (myServicesResponse.userdetails != null)
                            mDaoImpl.add_UserDetail(myServicesResponse.userdetails, "My Service");
                        if (myServicesResponse.jobs != null && myServicesResponse.jobs.size() > 0) {
                            // Only posted services of this type are replaced, and only when the
                            // response has at least one job. An empty answer keeps the old rows.
                            mDaoImpl.deleteRecordsOnCondition("TABLE_POSTED_SERVICES", "type", nameId);
                            for (int i = 0; i < myServicesResponse.jobs.size(); i++) {
                                mDaoImpl.addPostedServices(myServicesResponse.jobs.get(i));
                            }
                        }
                    }
                    break;

                case 12:
                    // masterCate holds the product category id for this step.
                    String productCatId = masterCate;
                    // With subURL set, each entry in params is a subcategory name, and a request
                    // is made only for those whose products are not already stored. Without
                    // subURL, the whole category is fetched once.
                    if (subURL != null) {
                        if (params != null) {
                            for (int i = 0; i < params.length; i++) {
                                ArrayList<String> prodJsons = mDaoImpl.getProducts(productCatId, null, params[i]);
                                if (prodJsons == null) {
                                    // createSubURL appends a reference filter to the mall id. For
                                    // example, "Shirts (45)" adds
                                    // "&refTypeProperty=SubCategoryType&refId=45". The "1"
                                    // argument is passed to get_finalProducts as it stands.
                                    allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_finalProducts(mContext, Utils.getMallId(mContext) + createSubURL(params[i], "SubCategoryType"), productCatId, "1"), 12);
                                    addProdstoDB(productCatId, allJobs_Response);
                                }
                            }
                        }
                    } else {
                        // Fetches the category's products for the same "1" argument, with no
                        // subcategory filter.
                        allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_finalProducts(mContext, Utils.getMallId(mContext), productCatId, "1"), 12);
                        addProdstoDB(productCatId, allJobs_Response);
                    }
                    break;

                case 13:
                    // Runs only when the "Notifications" widget is visible. masterCate names the
                    // collection, and that name is also the key for the stored user details.
                    if (Utils.isWidgetVisible(mWidgets, "Notifications", mContext) != null) {
                        String collectid = masterCate;
                        String apiUrl = OnGoConstants.getNotifications(Utils.getMallId(mContext), collectid, mContext);
                        allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext, apiUrl, 13);
                        if (allJobs_Response != null) {
                            if (allJobs_Response.userdetails != null)
                                mDaoImpl.add_UserDetail(allJobs_Response.userdetails, collectid);

                            if (allJobs_Response.jobs != null) {
                                for (int i = 0; i < allJobs_Response.jobs.size(); i++) {
                                    // Each notification row is added first, then its attachments,
                                    // comments and Insights are stored against its numeric id.
                                    // Unlike step 2, no existing child rows are deleted here.
                                    mDaoImpl.addNotifications(allJobs_Response.jobs.get(i));

                                    if (allJobs_Response.jobs != null && allJobs_Response.jobs.get(i) != null) {
                                        double jobId = 0;
                                        Iterator iterBig = allJobs_Response.jobs.get(i).keySet().iterator();
                                        while (iterBig.hasNext()) {
                                            String field = (String) iterBig.next();
                                            if (field.equalsIgnoreCase("id"))
                                                jobId = (double) allJobs_Response.jobs.get(i).get(field);
                                        }
                                        Iterator iter = allJobs_Response.jobs.get(i).keySet().iterator();
                                        while (iter.hasNext())
                                        {
                                            String field = (String) iter.next();
                                            if (field.equalsIgnoreCase("Attachments"))
                                            {
                                                attachemntsType = new TypeToken<ArrayList<Attachments>>() {
                                                }.getType();
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), attachemntsType);
                                                ArrayList<Attachments> attachments = (ArrayList<Attachments>) gson.fromJson(dummyJson, attachemntsType);
                                                if (attachments != null) {
                                                    for (int j = 0; j < attachments.size(); j++)
                                                        mDaoImpl.addAttachments(attachments.get(j), jobId + "");
                                                }
                                            }
                                            if (field.equalsIgnoreCase("jobComments"))
                                            {
                                                jobCommentsType = new TypeToken<ArrayList<JobComments>>() {
                                                }.getType();
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), jobCommentsType);
                                                ArrayList<JobComments> jobComments = (ArrayList<JobComments>) gson.fromJson(dummyJson, jobCommentsType);
                                                if (jobComments != null) {
                                                    for (int j = 0; j < jobComments.size(); j++) {
                                                        mDaoImpl.addRatings(jobComments.get(j));
                                                    }
                                                }
                                            }
                                            if (field.equalsIgnoreCase("Insights") && allJobs_Response.jobs.get(i).get(field) != null) {
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), arrayListHashMapType);
                                                mDaoImpl.add_Insights(dummyJson, jobId + "");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 14:
                    try {
                        // Steps 14 and 15 post to the URL held in nameId and subURL respectively.
                        // Their httpResponseDto is read later in onPostExecute for "AddMacId" and
                        // "RegMacId"; a failed post leaves it null, and the callback gets null.
                        httpResponseDto = MainManager.getInstance().doPost(nameId, OnGoConstants.addMacId(mContext));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case 15:
                    try {
                        httpResponseDto = MainManager.getInstance().doPost(subURL, OnGoConstants.registerMacId(mContext));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case 16:
                    // Fetches the loyalty card for nameId and stores it only if parsing produced a
                    // result.
                    mLoyalty_Response = (LoyaltyPoints) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_LoyaltyCard(nameId, Utils.getMallId(mContext), mContext), 16);
                    if (mLoyalty_Response != null)
                        mDaoImpl.add_LoyalPoints(mLoyalty_Response);
                    break;

                case 17:
                    // If nameId is null, no request is made. allJobs_Response then keeps its
                    // initial null, and the step stores nothing.
                    if (nameId != null)
                        allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getSingleJob(nameId, mContext), 12);
                    if (allJobs_Response != null) {
                        // For this single job, only the notification row and its Insights are
                        // stored. Attachments and comments are not read.
                        for (int i = 0; i < allJobs_Response.jobs.size(); i++) {
                            mDaoImpl.addNotifications(allJobs_Response.jobs.get(i));

                            if (allJobs_Response.jobs != null && allJobs_Response.jobs.get(i) != null) {
                                double jobId = 0;
                                Iterator iterBig = allJobs_Response.jobs.get(i).keySet().iterator();
                                while (iterBig.hasNext()) {
                                    String field = (String) iterBig.next();
                                    if (field.equalsIgnoreCase("id"))
                                        jobId = (double) allJobs_Response.jobs.get(i).get(field);
                                }
                                // Insights are read in a second pass, so the id is known whatever
                                // order the keys come in.
                                iterBig = allJobs_Response.jobs.get(i).keySet().iterator();
                                while (iterBig.hasNext()) {
                                    String field = (String) iterBig.next();
                                    if (field.equalsIgnoreCase("Insights") && allJobs_Response.jobs.get(i).get(field) != null) {
                                        String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), arrayListHashMapType);
                                        mDaoImpl.add_Insights(dummyJson, jobId + "");
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 18:
                    // Skips the request when a shared product with this id is already stored, so
                    // opening the same shared link twice hits the network once.
                    if (mDaoImpl.getSharedProducts(nameId) == null) {
                        if (nameId != null)
                            allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getSingleJob(nameId, mContext), 12);
                        if (allJobs_Response != null) {
                            for (int i = 0; i < allJobs_Response.jobs.size(); i++) {
                                mDaoImpl.addProducts(allJobs_Response.jobs.get(i));
                                if (allJobs_Response.jobs != null && allJobs_Response.jobs.get(i) != null) {
                                    double jobId = 0;
                                    Iterator iterBig = allJobs_Response.jobs.get(i).keySet().iterator();
                                    while (iterBig.hasNext()) {
                                        String field = (String) iterBig.next();
                                        if (field.equalsIgnoreCase("id"))
                                            jobId = (double) allJobs_Response.jobs.get(i).get(field);
                                    }

                                    Iterator iter1 = allJobs_Response.jobs.get(i).keySet().iterator();
                                    while (iter1.hasNext()) {
                                        String field = (String) iter1.next();
                                        if (field.equalsIgnoreCase("Attachments")) {
                                            attachemntsType = new TypeToken<ArrayList<Attachments>>() {
                                            }.getType();
                                            String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), attachemntsType);
                                            ArrayList<Attachments> attachments = (ArrayList<Attachments>) gson.fromJson(dummyJson, attachemntsType);
                                            if (attachments != null) {
                                                for (int j = 0; j < attachments.size(); j++) {
                                                    mDaoImpl.addAttachments(attachments.get(j), jobId + "");
                                                }
                                            }
                                        }

                                        if (field.equalsIgnoreCase("jobComments")) {
                                            jobCommentsType = new TypeToken<ArrayList<JobComments>>() {
                                            }.getType();
                                            String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), jobCommentsType);
                                            ArrayList<JobComments> jobComments = (ArrayList<JobComments>) gson.fromJson(dummyJson, jobCommentsType);
                                            if (jobComments != null) {
                                                for (int j = 0; j < jobComments.size(); j++) {
                                                    mDaoImpl.addRatings(jobComments.get(j));
                                                }
                                            }
                                        }
                                        if (field.equalsIgnoreCase("Insights") && allJobs_Response.jobs.get(i).get(field) != null) {
                                            String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), arrayListHashMapType);
                                            mDaoImpl.add_Insights(dummyJson, jobId + "");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 19:
                    // Skips the request when an offer with this id is already stored. If nameId is
                    // null, apiUrl stays null and is still passed to makeRequest.
                    if (mDaoImpl.getSharedOffers(nameId) == null) {
                        String apiUrl = null;
                        if (nameId != null)
                            apiUrl = OnGoConstants.getSingleJob(nameId, mContext);
                        allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext, apiUrl, 13);
                        if (allJobs_Response != null) {
                            if (allJobs_Response.userdetails != null)
                                mDaoImpl.add_UserDetail(allJobs_Response.userdetails, masterCate);
                            for (int i = 0; i < allJobs_Response.jobs.size(); i++) {
                                mDaoImpl.addNotifications(allJobs_Response.jobs.get(i));

                                if (allJobs_Response.jobs != null && allJobs_Response.jobs.get(i) != null) {
                                    double jobId = 0;
                                    Iterator iterBig = allJobs_Response.jobs.get(i).keySet().iterator();
                                    while (iterBig.hasNext()) {
                                        String field = (String) iterBig.next();
                                        if (field.equalsIgnoreCase("id"))
                                            jobId = (double) allJobs_Response.jobs.get(i).get(field);
                                    }
                                    Iterator iter1 = allJobs_Response.jobs.get(i).keySet().iterator();
                                    while (iter1.hasNext()) {
                                        String field = (String) iter1.next();
                                        if (field.equalsIgnoreCase("Attachments")) {
                                            attachemntsType = new TypeToken<ArrayList<Attachments>>() {
                                            }.getType();
                                            String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), attachemntsType);
                                            ArrayList<Attachments> attachments = (ArrayList<Attachments>) gson.fromJson(dummyJson, attachemntsType);
                                            if (attachments != null) {
                                                for (int j = 0; j < attachments.size(); j++) {
                                                    mDaoImpl.addAttachments(attachments.get(j), jobId + "");
                                                }
                                            }
                                        }
                                        if (field.equalsIgnoreCase("jobComments")) {
                                            jobCommentsType = new TypeToken<ArrayList<JobComments>>() {
                                            }.getType();
                                            String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), jobCommentsType);
                                            ArrayList<JobComments> jobComments = (ArrayList<JobComments>) gson.fromJson(dummyJson, jobCommentsType);
                                            if (jobComments != null) {
                                                for (int j = 0; j < jobComments.size(); j++) {
                                                    mDaoImpl.addRatings(jobComments.get(j));
                                                }
                                            }
                                        }
                                        if (field.equalsIgnoreCase("Insights") && allJobs_Response.jobs.get(i).get(field) != null) {
                                            String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), arrayListHashMapType);
                                            mDaoImpl.add_Insights(dummyJson, jobId + "");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 21:
                    // contains matches both "getMalls" and "getMalls-refresh", which fetch the
                    // first page of all malls. "getSearchMalls" sends nameId and subURL as search
                    // arguments.
                    if (todo.contains("getMalls")) {

                        mallResponse = (Mall) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getAllMalls(mContext, "1", null), 0);
                    } else if (todo.equalsIgnoreCase("getSearchMalls")) {

                        mallResponse = (Mall) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getSearchMalls(mContext, nameId, subURL), 0);
                    }

                    if (mallResponse != null) {
                        // Only the exact "getMalls-refresh" removes the registered malls before
                        // the new page is stored.
                        if (todo.equalsIgnoreCase("getMalls-refresh"))
                            mDaoImpl.deleteRecordsOnCondition("TABLE_ALLMALLS", "isRegistered", "true");

                        if (mallResponse.orgs != null) {
                            if (todo.contains("getMalls")) {
                                // If a count row for "Malls" exists, its count becomes the stored
                                // registered rows plus this page. For example, with 20 rows and 10
                                // new orgs it becomes 30. On "getMalls-refresh", the rows were
                                // already deleted, so it becomes 0 + 10.
                                if (mDaoImpl.getJobCount("Malls", "totalNumRecords") != 0)
                                    mDaoImpl.updateTable("jobsCountTable", "count", mDaoImpl.getRecordsCount("TABLE_ALLMALLS", "isRegistered", "true", false) + mallResponse.orgs.size(), "type", "Malls");
                                else
                                    mDaoImpl.addJobCount(mallResponse.count, mallResponse.orgs.size(), "Malls");
                            }

                            for (int i = 0; i < mallResponse.orgs.size(); i++) {
                                // Only the all-malls path marks orgs as registered. Search results
                                // are stored unmarked and tagged with subURL.
                                if (todo.contains("getMalls"))
                                    mallResponse.orgs.get(i).isRegistered = "true";
                                mDaoImpl.addAllMalls(mallResponse.orgs.get(i), subURL);
                            }
                        }
                    }
                    break;

                case 22:
                    String cateName = masterCate;
                    // Keeps only the text between the last "(" and the last ")". For example,
                    // "Shoes (12)" becomes "12". A label like "Shoes (12" gives an end index of
                    // -1, and the substring call throws StringIndexOutOfBoundsException, which is
                    // caught below before any request is made.
                    if (cateName != null && cateName.contains("("))
                        cateName = cateName.substring(cateName.lastIndexOf("(") + 1, cateName.lastIndexOf(")"));
                    mProductSubCateResponse = (ProductSubCategories) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getProductSubCategories(Utils.getMallId(mContext), mContext, cateName), 22);

                    if (mProductSubCateResponse != null && mProductSubCateResponse.userdetails != null)
                        mDaoImpl.add_UserDetail(mProductSubCateResponse.userdetails, "ProdSubCategories");

                    if (mProductSubCateResponse != null && mProductSubCateResponse.jobs != null) {
                        if (todo.contains("refresh"))
                            mDaoImpl.deleteRecords("TABLE_PRODUCT_SUB_CATEGORIES");
                        for (int i = 0; i < mProductSubCateResponse.jobs.size(); i++) {
                            mDaoImpl.addProductSubCategories(mProductSubCateResponse.jobs.get(i));
                        }
                    }
                    break;

                case 23:
                    assesmentQuiz = (Quiz) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getAssesmentQuiz(mContext, Utils.getMallId(mContext), subURL), 23);
                    if (assesmentQuiz != null && assesmentQuiz.jobs != null && assesmentQuiz.jobs.size() > 0) {
                        for (int i = 0; i < assesmentQuiz.jobs.size(); i++) {
                            // Each question is stored under a key built from its position, such as
                            // "QUIZ_0" and "QUIZ_1". Those keys repeat from zero for every quiz
                            // fetched.
                            mDaoImpl.addAssessmentQuiz(assesmentQuiz.jobs.get(i), "QUIZ_" + i, "TABLE_QUIZ");
                        }
                    }
                    break;

                case 24:
                    // Uses the poll URL but parses with type 23, the same Quiz class as step 23,
                    // and writes to the same table.
                    assesmentQuiz = (Quiz) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getAssesmentPoll(mContext, Utils.getMallId(mContext), subURL), 23);
                    if (assesmentQuiz != null && assesmentQuiz.jobs != null && assesmentQuiz.jobs.size() > 0) {
                        for (int i = 0; i < assesmentQuiz.jobs.size(); i++) {
                            mDaoImpl.addAssessmentQuiz(assesmentQuiz.jobs.get(i), "QUIZ_" + i, "TABLE_QUIZ");
                        }
                    }
                    break;

                case 25:
                    pollQuizSurvey = (PollQuizDto) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getPollQuizSuervery(mContext, nameId, Utils.getMallId(mContext)), 25);
                    // Old poll, quiz and survey rows are deleted only for "PollRefresh", and only
                    // when the new response has jobs, so a failed fetch keeps the previous rows.
                    if (todo != null && !todo.equalsIgnoreCase("") && todo.equalsIgnoreCase("PollRefresh")) {
                        if (pollQuizSurvey != null && pollQuizSurvey.jobs != null && pollQuizSurvey.jobs.size() > 0) {
                            mDaoImpl.deleteRecords("TABLE_POLLQUIZ_SURVERY");
                        }
                    }
                    if (pollQuizSurvey != null && pollQuizSurvey.jobs != null && pollQuizSurvey.jobs.size() > 0) {
                        for (int i = 0; i < pollQuizSurvey.jobs.size(); i++) {
                            mDaoImpl.addPollQuizSurvey(pollQuizSurvey.jobs.get(i));
                            Log.e("dddddddddd", "added");
                        }
                    }
                    break;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        } catch (StringIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the subcategory filter suffix from a "Name (id)" label. For example, ("Men (45)",
     * "SubCategoryType") returns "&refTypeProperty=SubCategoryType&refId=45". Input without both
     * parentheses is returned unchanged, so null returns null. Input that throws while slicing,
     * such as ")x(", returns "".
     */
    public String createSubURL(String input, String word) {
        String value = "";
        try {
            if (input != null && input.contains("(") && input.contains(")"))
                return "&refTypeProperty=" + word + "&refId=" + input.substring(input.lastIndexOf("(") + 1, input.lastIndexOf(")"));
        } catch (Exception e) {
            return value;
        }

        value = input;
        return value;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try {
            // A cancelled dialog ends everything here: no further steps run and no screen is told.
            if (!isDialogCancelled) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    try {
                        mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Chains the next step with the same arguments. The task is started with no
                // params, so in every chained task step 12 sees an empty array and its subcategory
                // loop does nothing. For example, 1..3 runs step 1, then 2, then 3, and only the
                // task running step 3 reaches the branches below.
                if (start_Integer < end_Integer) {
                    GetContent_AsyncTask contentTask = new GetContent_AsyncTask(mContext, start_Integer + 1, end_Integer, nameId, subURL, todo, masterCate, fragment);
                    contentTask.execute();
                } else if (todo != null && todo.equalsIgnoreCase("home")) {
                    mPrefEditor.putBoolean("isSplash", false);
                    mPrefEditor.commit();
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(0, 0);
                    ((Activity) mContext).finish();
                } else if (todo != null && todo.equalsIgnoreCase("refresh")) {
                    // fragment must implement RefreshCompletedListener. If it is null or of
                    // another type, the cast fails into the outer catch, and the listener is never
                    // told.
                    mCompletedListener = (RefreshCompletedListener) fragment;
                    mPrefEditor.putBoolean("isSplash", false);
                    mPrefEditor.commit();
                    mCompletedListener.onRefreshCompleted();
                } else if (todo != null && todo.equalsIgnoreCase("Form Refresh")) {
                    // "Form Refresh" only asks the callback to redraw, with no arguments.
                    callBack.toggleScreen();
                } else if (todo != null && todo.equalsIgnoreCase("CampaignStoreCategories") && nameId != null) {
                    callBack.toggleScreen(nameId, todo);
                } else if (todo != null && todo.contains("Prod Sub Cate") && masterCate != null) {
                    callBack.toggleScreen(masterCate, todo);
                } else if (todo != null && todo.equalsIgnoreCase("OrderDetails") && nameId != null) {
                    callBack.toggleScreen(nameId, masterCate);
                } else if (todo != null && todo.equalsIgnoreCase("SingleShareStoreCategories") && nameId != null)
                    callBack.toggleScreen();
                else if (todo != null && (todo.equalsIgnoreCase("Campaigns") || todo.equalsIgnoreCase("Offers"))) {
                    callBack.toggleScreen(nameId, todo);
                } else if (todo != null && todo.equalsIgnoreCase("GetCampaignProd") && nameId != null)
                    callBack.toggleScreen(nameId, todo);
                else if (todo != null && todo.equalsIgnoreCase("GetCampaignOffer") && nameId != null)
                    callBack.toggleScreen(nameId, todo);
                else if (todo != null && todo.equalsIgnoreCase("GetSingleShareProd") && nameId != null)
                    callBack.toggleSpinnerLayout(todo);
                else if (todo != null && todo.equalsIgnoreCase("GetSingleShareOffer") && nameId != null)
                    callBack.toggleSpinnerLayout(todo);
                else if (todo != null && todo.equalsIgnoreCase("Products") && nameId != null) {
                    // Uses the products fetched by step 12 of this last task. An empty list shows
                    // a toast instead. A null response throws into the outer catch, so neither
                    // happens.
                    if (allJobs_Response.jobs != null && allJobs_Response.jobs.size() > 0)
                        callBack.toggleScreen(masterCate, "Products");
                    else
                        Utils.toast(masterCate + " not available", mContext);
                }
                else if (todo != null && todo.equalsIgnoreCase("AddMacId") && nameId != null)
                    callBack.toggleScreen(httpResponseDto == null ? null : httpResponseDto.getmResponse(), "Register");
                else if (todo != null && todo.equalsIgnoreCase("RegMacId") && nameId != null)
                    callBack.toggleSpinnerLayout(httpResponseDto == null ? null : httpResponseDto.getmResponse());
                else if (todo != null && todo.equalsIgnoreCase("Loyalty") && nameId != null)
                    callBack.toggleScreen(nameId, "Loyalty");
                else if (todo != null && todo.equalsIgnoreCase("ServiceDetailsFragment") && nameId != null)
                    callBack.toggleScreen();
                else if (todo != null && todo.equalsIgnoreCase("Sub Services") && nameId != null) {
                    // The screen is toggled only when the service fetch reported a status of "1".
                    // Otherwise nothing visible happens.
                    if (myServicesResponse != null && myServicesResponse.status != null && myServicesResponse.status.equals("1"))
                        callBack.toggleScreen(nameId, subURL);
                }
                else if (todo != null && todo.equalsIgnoreCase("Services") && nameId != null) {
                    // Reads the service stored by step 10 for nameId and opens DescriptionTabsPage
                    // with it as the "SERVICE" extra.
                    ServiceType.ServiceJobs job = mDaoImpl.getServiceJob(nameId);
                    Intent intent = new Intent(mContext, DescriptionTabsPage.class);
                    intent.putExtra("SERVICE", job);
                    mContext.startActivity(intent);
                } else if (todo != null && todo.equalsIgnoreCase("ServiceQueries") && nameId != null) {
                    callBack.toggleScreen(todo, nameId);
                } else if (todo != null && todo.equalsIgnoreCase("Weblinks")) {
                    callBack.toggleScreen();
                } else if (todo != null && todo.equalsIgnoreCase("Featuredrefresh")) {
                    callBack.toggleScreen();
                } else if (todo != null && todo.equalsIgnoreCase("SurveyPollQuiz")) {
                    callBack.toggleScreen(todo, nameId);
                } else if (todo != null && todo.equalsIgnoreCase("ExploreProducts")) {
                    callBack.toggleScreen();
                } else if (todo != null && todo.equalsIgnoreCase("ExploreRefresh")) {
                    callBack.toggleScreen();
                } else if (todo != null && todo.equalsIgnoreCase("AssesmentQuiz")) {
                    callBack.toggleScreen();
                } else if (todo != null && todo.equalsIgnoreCase("PollQuizSurvey")) {
                    // Hands the three raw arguments, subURL, masterCate and nameId, to the screen.
                    callBack.toggleScreen(subURL, masterCate, nameId);
                } else if (todo != null && todo.equalsIgnoreCase("OnlyQuizSurvey")) {
                    callBack.toggleScreen(subURL, masterCate, nameId);
                } else if (todo != null && todo.contains("getMalls")) {
                    // Uses contains, so both "getMalls" and "getMalls-refresh" end here. The
                    // callback then reads the malls that step 21 stored.
                    mallsCallBack.getMallsCallBack();
                } else if (todo != null && todo.equalsIgnoreCase("getSearchMalls")) {
                    // Passes the search response object itself rather than stored rows, because
                    // search results are not marked registered.
                    mallsCallBack.getSearchMallsCallBack(mallResponse);
                }
            }
        } catch (Exception e) {
            // Exceptions from the callbacks, including casts and null receivers, stop here, so a
            // failed ending neither crashes the app nor retries.
            e.printStackTrace();
        }
    }

    /**
     * Updates the page counters for a product category or subcategory, then stores each product
     * with its attachments, comments and Insights, keyed by the product's numeric id. Nothing is
     * done for a null response or an empty job list.
     */
    void addProdstoDB(String productCatId, Products allJobs_Response) {
        if (allJobs_Response != null) {
            if (allJobs_Response.jobs != null && allJobs_Response.jobs.size() > 0) {
                if (subURL != null) {
                    // With subURL set, the counter key is the SubCategoryType value of the first
                    // product. The whole page is assumed to share it. A missing value throws
                    // NullPointerException into the caller's catch.
                    String cateName = allJobs_Response.jobs.get(0).get("SubCategoryType").toString();
                    // An existing counter is increased by this page's count. For example, a stored
                    // 20 plus a page of 10 gives 30. Otherwise a new counter is created with the
                    // server's totalNumRecords and count.
                    if (mDaoImpl.getJobCount(cateName, "totalNumRecords") != 0)
                        mDaoImpl.updateTable("jobsCountTable", "count", mDaoImpl.getJobCount(cateName, "count") + allJobs_Response.count, "type", cateName);
                    else
                        mDaoImpl.addJobCount(allJobs_Response.totalNumRecords, allJobs_Response.count, cateName);
                } else {
                    if (mDaoImpl.getJobCount(productCatId, "totalNumRecords") != 0)
                        mDaoImpl.updateTable("jobsCountTable", "count", mDaoImpl.getJobCount(productCatId, "count") + allJobs_Response.count, "type", productCatId);
                    else
                        mDaoImpl.addJobCount(allJobs_Response.totalNumRecords, allJobs_Response.count, productCatId);
                    // Only whole-category fetches record the number of products received per call.
                    // Subcategory fetches do not.
                    mDaoImpl.addApiCount(productCatId, allJobs_Response.jobs.size());
                }

                for (int i = 0; i < allJobs_Response.jobs.size(); i++) {
                    mDaoImpl.addProducts(allJobs_Response.jobs.get(i));
                    if (allJobs_Response.jobs != null && allJobs_Response.jobs.get(i) != null) {
                        double jobId = 0;
                        // Same id scan as in step 2. For example, id 7 is read as 7.0, and child
                        // rows use the key "7.0".
                        Iterator iterBig = allJobs_Response.jobs.get(i).keySet().iterator();
                        while (iterBig.hasNext()) {
                            String field = (String) iterBig.next();
                            if (field.equalsIgnoreCase("id"))
                                jobId = (double) allJobs_Response.jobs.get(i).get(field);
                        }
                        Iterator iter1 = allJobs_Response.jobs.get(i).keySet().iterator();
                        while (iter1.hasNext()) {
                            String field = (String) iter1.next();
                            // Attachments and comments are added without deleting earlier rows, so
                            // fetching the same page again stores them again.
                            if (field.equalsIgnoreCase("Attachments")) {
                                attachemntsType = new TypeToken<ArrayList<Attachments>>() {
                                }.getType();
                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), attachemntsType);
                                ArrayList<Attachments> attachments = (ArrayList<Attachments>) gson.fromJson(dummyJson, attachemntsType);
                                if (attachments != null) {
                                    for (int j = 0; j < attachments.size(); j++) {
                                        mDaoImpl.addAttachments(attachments.get(j), jobId + "");
                                    }
                                }
                            }

                            if (field.equalsIgnoreCase("jobComments")) {
                                jobCommentsType = new TypeToken<ArrayList<JobComments>>() {
                                }.getType();
                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), jobCommentsType);
                                ArrayList<JobComments> jobComments = (ArrayList<JobComments>) gson.fromJson(dummyJson, jobCommentsType);
                                if (jobComments != null) {
                                    for (int j = 0; j < jobComments.size(); j++) {
                                        mDaoImpl.addRatings(jobComments.get(j));
                                    }
                                }
                            }
                            if (field.equalsIgnoreCase("Insights") && allJobs_Response.jobs.get(i).get(field) != null) {
                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(field), arrayListHashMapType);
                                mDaoImpl.add_Insights(dummyJson, jobId + "");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback for the malls screen, implemented by MallsActivity or the fragment passed to the
     * task. getMallsCallBack is called after the all-malls list is stored, and
     * getSearchMallsCallBack receives the raw search response, which may be null.
     */
    public interface AllMallsCallBack {

        void getMallsCallBack();

        void getSearchMallsCallBack(Object response);
    }

}
