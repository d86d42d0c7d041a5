/*
 * Fetches one kind of content from the server in the background and writes it into the local
 * database and SharedPreferences. The constructor records which request to make (start_Integer),
 * which screen asked (view) and its listener object, plus subURL, masterCate and pageNo. subURL
 * and masterCate act as mode flags, category names or job ids depending on the case.
 * doInBackground runs one switch case only when a network is available, and fills response fields
 * as it goes. onPostExecute then closes the optional "Retry" dialog and calls the listener,
 * passing allJobs_Response for a products "loadMore", pageNo for DescriptionTabsPage, or nothing
 * otherwise.
 */
package com.cx.ongo.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.MyServices;
import com.cx.ongo.dto.NotificationCategories;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.dto.StoreCategories;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.fragments.KeysFragment;
import com.cx.ongo.fragments.NotificationsFragment;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.fragments.ReviewFragment;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance carries all the arguments for one refresh. Being an AsyncTask, an instance can be
 * executed only once, so every response field starts out null for each run.
 */
public class RefreshContent_AsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Set only by the progress dialog's cancel listener. onPostExecute reads it to skip dismissing
     * a dialog that the listener has already dismissed.
     */
    protected boolean isDialogCancelled;
    /**
     * Created and shown only when subURL equals "Retry", ignoring case. It stays null otherwise,
     * which is why onPostExecute checks it for null before dismissing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds the case 6 country list only until it has been joined into the COUNTRIES preference.
     */
    private ArrayList<String> countries_Response;
    /**
     * Assigned only when view matches one of the screen names in initilizeCallBack. onPostExecute
     * calls it unconditionally.
     */
    private RefreshCompletedListener mCompletedListener;
    private Context mContext;
    /**
     * Of the response fields, only allJobs_Response is read after doInBackground. onPostExecute
     * hands it to the listener for a products "loadMore".
     */
    private Mall mAllMalls_Response;
    /**
     * Shared by cases 2, 12, 13, 18 and 19. In case 2 it is overwritten once per store category,
     * so it ends up holding the last category's response.
     */
    private Products allJobs_Response;
    private ProductCategories mProductCateResponse;
    private StoreCategories StoreCates_Response;
    private MyServices myServicesResponse;
    private NotificationCategories notification_Response;
    private ServiceCategories mServiceCategories_Response;
    private ServiceType mServiceType_Response;
    /**
     * Picks the switch case in doInBackground. Values 0 to 6, 10 to 13, 18 and 19 have cases; any
     * other value falls to default and writes nothing.
     */
    private int start_Integer;
    /**
     * Compared case-insensitively against screen names. It must be non-null, because
     * initilizeCallBack calls equalsIgnoreCase on it during construction.
     */
    private String view;
    /**
     * Cast to RefreshCompletedListener when view matches a known screen. An object of another type
     * throws ClassCastException from the constructor.
     */
    private Object mObject;
    private OnGoDaoImpl mDaoImpl;
    private SharedPreferences mPreferences;
    /**
     * Collects preference edits made in cases 0, 6 and 12. Each of those cases commits its own
     * edits before it ends.
     */
    public SharedPreferences.Editor mPrefEditor;
    private Gson gson;
    /**
     * attachemntsType and jobCommentsType are rebuilt each time an Attachments or jobComments key
     * is met. arrayListHashMapType is built once in the constructor and reused.
     */
    private Type attachemntsType,jobCommentsType, arrayListHashMapType;
    /**
     * subURL is "Retry" to show the dialog, "Refresh" or "loadMore" to steer case 12, or a job id
     * in cases 4 and 12 for ReviewFragment. masterCate is a category name in cases 10 to 13, or a
     * job id in cases 18 and 19.
     */
    private String subURL = null, masterCate = null;
    /**
     * Sent as the page parameter of the product request in case 12. It is also returned to
     * DescriptionTabsPage in onPostExecute.
     */
    private int pageNo;

    /**
     * Runs on the calling thread, so the DAO, the preferences editor and Gson are all ready before
     * execute starts the background work.
     */
    public RefreshContent_AsyncTask(Context context, int start_Int,String view,Object object,String subURL,String masterCate,int pageNo) {
        mContext = context;
        start_Integer = start_Int;
        this.view=view;
        this.mObject=object;
        // Must run after view and mObject are assigned, since it reads both. Called earlier, it
        // would hit a null view and throw.
        initilizeCallBack();
        mDaoImpl = new OnGoDaoImpl(mContext);
        // The same private "OnGOPref" file supplies USER_ID in case 11 and receives the guest,
        // country and page keys written in the other cases.
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();
        gson = new Gson();
        this.subURL=subURL;
        this.masterCate=masterCate;
        this.pageNo = pageNo;
        // Describes the generic list-of-maps shape that Insights values are serialized with before
        // they are stored as a JSON string.
        arrayListHashMapType = new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A dialog appears only for a "Retry" run. Every other refresh works silently, and its
        // caller gets only the callback.
        if (subURL != null && subURL.equalsIgnoreCase("Retry")) {
            mProgressDialog = new ProgressDialog(mContext);
            // With cancelable set to false, the back key and outside touches cannot cancel the
            // dialog, so the listener below runs only if cancel is invoked on the dialog directly.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Marks the cancel so that onPostExecute does not dismiss an already dismissed
                    // dialog.
                    isDialogCancelled = true;
                    dialog.dismiss();
                }
            });
            mProgressDialog.show();
        }
    }
    /**
     * Every matched branch does the same cast, so the chain only decides whether a listener is set
     * at all. For example, view "cartactivity" matches "CartActivity" because the comparison
     * ignores case, while an unlisted name such as "SettingsFragment" leaves mCompletedListener
     * null.
     */
    public void initilizeCallBack() {
        if (view.equalsIgnoreCase(ReviewFragment.class.getSimpleName() + "")) {
            mCompletedListener = (RefreshCompletedListener)mObject;
        }else if (view.equalsIgnoreCase("CartActivity")) {
            mCompletedListener = (RefreshCompletedListener)mObject;
        }else if (view.equalsIgnoreCase("ServiceQueries_Fragment")) {
            mCompletedListener = (RefreshCompletedListener)mObject;
        }else if (view.equalsIgnoreCase(NotificationsFragment.class.getSimpleName() + "")){
            mCompletedListener = (RefreshCompletedListener)mObject;
        }else if (view.equalsIgnoreCase(ProductsFragment.class.getSimpleName() + "")){
            mCompletedListener = (RefreshCompletedListener)mObject;
        }else if (view.equalsIgnoreCase(HomeActivity.class.getSimpleName() + "")){
            mCompletedListener = (RefreshCompletedListener)mObject;
        }else if (view.equalsIgnoreCase(KeysFragment.class.getSimpleName() + "")){
            mCompletedListener = (RefreshCompletedListener)mObject;
        }else if (view.equalsIgnoreCase(DescriptionTabsPage.class.getSimpleName() + "")){
            mCompletedListener = (RefreshCompletedListener)mObject;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {

            // Without a network the whole switch is skipped. onPostExecute still shows the
            // "Internet not available" toast and calls the listener.
            if (Utils.isNetworkAvailable(mContext)) {
                // Each case builds its URL from the mall id returned by Utils.getMallId and passes
                // its own request code to makeRequest. Cases 18 and 19 pass 12 and 13 rather than
                // their own case numbers.
                switch (start_Integer) {
                    case 0:
                        // Case 0 fetches the current mall's info and stores each org. The guest
                        // user email and id go into preferences.
                        mAllMalls_Response = (Mall) MainManager.getInstance().makeRequest(
                                mContext,
                                OnGoConstants.getSingleMallInfo(Utils.getMallId(mContext) , mContext),
                                0);
                        // A null orgs list throws NullPointerException here. The catch at the end
                        // logs it, and the guest keys are then neither written nor committed.
                        for (int i = 0; i < mAllMalls_Response.orgs.size(); i++) {
                            mDaoImpl.addAllMalls(mAllMalls_Response.orgs.get(i), null);
                        }
                        // If reading either guest field throws, both keys are written as empty
                        // strings instead. This way the pair is always replaced together before
                        // the commit.
                        try {
                            mPrefEditor.putString("guestmail_id", mAllMalls_Response.guestUserEmail);
                            mPrefEditor.putString("guest_user_id", mAllMalls_Response.guestUserId);
                        }catch (Exception e){
                            mPrefEditor.putString("guestmail_id","");
                            mPrefEditor.putString("guest_user_id","");
                        }
                        // commit writes synchronously, which is acceptable here because this runs
                        // on the background thread.
                        mPrefEditor.commit();
                        break;
                    case 1:
                        // Case 1 fetches store categories and adds each category with its
                        // attachments. Attachments are keyed by the category id. No table is
                        // cleared first.
                        StoreCates_Response  = (StoreCategories) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_StoreCategories(Utils.getMallId(mContext), mContext), 1);
                        if (StoreCates_Response.userdetails!= null){
                            mDaoImpl.add_UserDetail(StoreCates_Response.userdetails,"StoreCategories");
                        }
                        // Any category whose Attachments list is null throws NullPointerException.
                        // That ends the case, but the rows already added remain.
                        for (int i = 0; i < StoreCates_Response.jobs.size(); i++) {
                            mDaoImpl.addStoreCategories(StoreCates_Response.jobs.get(i));
                            for (int j = 0; j < StoreCates_Response.jobs.get(i).Attachments.size(); j++) {
                                mDaoImpl.addAttachments(StoreCates_Response.jobs.get(i).Attachments.get(j), StoreCates_Response.jobs.get(i).id);
                            }
                        }

                        break;
                    case 2:
                        // Case 2 issues one store request per store category already cached for
                        // the mall. Case 1 therefore has to have filled the category table
                        // beforehand, or nothing is fetched.
                        if (mDaoImpl.get_StoreCategories(Utils.getMallId(mContext)) != null){
                            boolean storesCleared = false;
                            // The category list is read from the DAO again on every pass and again
                            // inside the request below. Its size and order are assumed not to
                            // change during the loop.
                            for (int l = 0; l < mDaoImpl.get_StoreCategories(Utils.getMallId(mContext)).size(); l++) {
                                // The category's Name is the only thing that varies between
                                // requests. Each response replaces allJobs_Response.
                                allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_Stores(Utils.getMallId(mContext),
                                        ((StoreCategories.StoreCate_Jobs) mDaoImpl.get_StoreCategories(Utils.getMallId(mContext)).get(l)).
                                        Name, mContext), 2);

                                // User details are stored for every category response that carries
                                // them, all under the label "Stores".
                                if (allJobs_Response != null && allJobs_Response.userdetails!= null){
                                    mDaoImpl.add_UserDetail(allJobs_Response.userdetails,"Stores");
                                }
                                if (allJobs_Response != null) {
                                    if (allJobs_Response.widgets != null){
                                        // The widgets list is turned back into a JSON string with
                                        // Gson so it can be stored as text under the mall id.
                                        Type widgetsType = new TypeToken<ArrayList<Widgets>>() {}.getType();
                                        String widgetString = gson.toJson(allJobs_Response.widgets, widgetsType);
                                        mDaoImpl.addWidget(widgetString,Utils.getMallId(mContext));
                                    }
                                    // TABLE_STORES is wiped once, before the first fetched
                                    // category's stores are added, so the stores of every
                                    // category remain.
                                    if (!storesCleared) {
                                        mDaoImpl.deleteRecords("TABLE_STORES");
                                        storesCleared = true;
                                    }

                                    // The null check sits in the loop condition, so a response
                                    // with no jobs adds no stores, while still having cleared the
                                    // table on the first pass.
                                    for (int i = 0; allJobs_Response.jobs != null && i < allJobs_Response.jobs.size(); i++) {
                                        mDaoImpl.addStores(allJobs_Response.jobs.get(i),  "");
                                        if (allJobs_Response != null && allJobs_Response.jobs != null && allJobs_Response.jobs.size() > 0) {
                                            double id = 0;
                                            if (allJobs_Response.jobs.get(i) != null) {
                                                // Scans every key case-insensitively, so "ID" and
                                                // "id" both match. If no key matches, id stays 0 and
                                                // every later delete and add uses the text "0.0".
                                                // The value must be a Double, or the cast throws
                                                // ClassCastException, which is caught at the end.
                                                for (String type : allJobs_Response.jobs.get(i).keySet()) {
                                                    if (type.equalsIgnoreCase("id")) {
                                                        id = (double) allJobs_Response.jobs.get(i).get(type);
                                                    }
                                                }
                                                // Handles Attachments, jobComments and Insights in
                                                // whatever order the map yields its keys. Each of
                                                // these replaces the cached rows for this id.
                                                for (String type : allJobs_Response.jobs.get(i).keySet()) {
                                                    if (type.equalsIgnoreCase("Attachments")) {
                                                        attachemntsType = new TypeToken<ArrayList<Attachments>>() {
                                                        }.getType();
                                                        // Serializing the raw list and parsing it back
                                                        // converts the generic maps into typed Attachments
                                                        // objects. A null value serializes to "null" and
                                                        // parses back to null, so the block below is
                                                        // skipped.
                                                        String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), attachemntsType);
                                                        ArrayList<Attachments> attachments = gson.fromJson(dummyJson, attachemntsType);
                                                        if (attachments != null) {
                                                            // Old attachments for this id are deleted only when
                                                            // a list is present. For example, id 42 becomes the
                                                            // text "42.0" before removeDot is applied, while
                                                            // addAttachments below receives "42.0" as it stands.
                                                            mDaoImpl.deleteRecordsOnCondition("TABLE_ATTACHMENT", "store_Id", mDaoImpl.removeDot(id + ""));
                                                            for (int j = 0; j < attachments.size(); j++) {
                                                                mDaoImpl.addAttachments(attachments.get(j), id + "");
                                                            }
                                                        }
                                                    }
                                                    // The same JSON round trip yields typed JobComments.
                                                    // addRatings takes only the comment, so the job id
                                                    // has to be carried inside each comment object.
                                                    if (type.equalsIgnoreCase("jobComments")) {
                                                        jobCommentsType = new TypeToken<ArrayList<JobComments>>() {
                                                        }.getType();
                                                        String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), jobCommentsType);
                                                        ArrayList<JobComments> jobComments = gson.fromJson(dummyJson, jobCommentsType);
                                                        if (jobComments != null) {
                                                            // Ratings for the job are replaced only when the key
                                                            // is present with a non-null list. A job without
                                                            // jobComments keeps its earlier ratings.
                                                            mDaoImpl.deleteRecordsOnCondition("TABLE_RATINGS", "jobId", mDaoImpl.removeDot(id + ""));
                                                            for (int j = 0; j < jobComments.size(); j++) {
                                                                mDaoImpl.addRatings(jobComments.get(j));
                                                            }
                                                        }
                                                    }
                                                    // Unlike the other two keys, Insights is checked for
                                                    // null before anything is deleted. A null value
                                                    // therefore keeps the stored insights.
                                                    if (type.equalsIgnoreCase("Insights") && allJobs_Response.jobs.get(i).get(type) != null)
                                                    {
                                                        // The key passed here is id + "" without removeDot.
                                                        // For example, id 42 is passed as "42.0", the same
                                                        // text that add_Insights receives below.
                                                        mDaoImpl.deleteRecordsOnCondition("TABLE_INSIGHTS", "ID", id + "");
                                                        String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), arrayListHashMapType);
                                                        mDaoImpl.add_Insights(dummyJson,id+"");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 3:
                        // Case 3 mirrors case 1 for product categories. User details are saved
                        // under "ProductCategories", and each category's attachments are keyed by
                        // its id.
                        mProductCateResponse  = (ProductCategories) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getProductCategories(Utils.getMallId(mContext), mContext), 3);

                        if (mProductCateResponse.userdetails!= null){
                            mDaoImpl.add_UserDetail(mProductCateResponse.userdetails,"ProductCategories");
                        }
                        for (int i = 0; i < mProductCateResponse.jobs.size(); i++) {
                            mDaoImpl.addProductCategories(mProductCateResponse.jobs.get(i));
                            for (int j = 0; j < mProductCateResponse.jobs.get(i).Attachments.size(); j++) {
                                mDaoImpl.addAttachments(mProductCateResponse.jobs.get(i).Attachments.get(j), mProductCateResponse.jobs.get(i).id);
                            }
                        }

                        break;
                    case 4:
                        // Case 4 refreshes the ratings of a single service job, whose id arrives
                        // in subURL.
                        mServiceCategories_Response = (ServiceCategories) MainManager.getInstance().makeRequest(mContext,OnGoConstants.get_ServiceCategories(Utils.getMallId(mContext), mContext), 4);
                        if (mServiceCategories_Response.jobs != null) {
                            // The delete runs for any view as soon as jobs is non-null. Ratings
                            // are added back only in the ReviewFragment branch below.
                            mDaoImpl.deleteRecordsOnCondition("TABLE_RATINGS", "jobId", subURL);
                            for (int i = 0; i < mServiceCategories_Response.jobs.size(); i++) {
                                if (mServiceCategories_Response.jobs.get(i).jobComments != null) {
                                    for (int j = 0; j < mServiceCategories_Response.jobs.get(i).jobComments.size(); j++) {
                                        // Only comments of the job whose id equals subURL are
                                        // stored. For example, if subURL is "7", the comments of
                                        // jobs "3" and "9" are skipped.
                                        if (view.equalsIgnoreCase("ReviewFragment") && mServiceCategories_Response.jobs.get(i).id.equals(subURL)) {
                                            mDaoImpl.addRatings(mServiceCategories_Response.jobs.get(i).jobComments.get(j));
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 5:
                        // Case 5 replaces the cached notification categories for the mall.
                        notification_Response =(NotificationCategories) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getNotificationCategories(mContext,Utils.getMallId(mContext)), 5);

                        if (notification_Response != null) {
                            // The table is cleared only when the response has at least one
                            // category, so an empty list keeps the old rows.
                            if (notification_Response.jobs != null && notification_Response.jobs.size() > 0){
                                mDaoImpl.deleteRecords("TABLE_NOTIFICATION_CATEGORIES");
                            }
                        // A response whose jobs list is null reaches size() here and throws
                        // NullPointerException, which is logged by the catch at the end.
                        for (int i = 0; i < notification_Response.jobs.size(); i++) {
                            mDaoImpl.addNotificationsCategories(notification_Response.jobs.get(i));
                        }}
                        break;
                    case 6:
                        // Case 6 fetches the country list and stores it as a single preference
                        // string.
                        countries_Response = (ArrayList)MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_Countries(mContext), 6);
                        // TextUtils.join with an empty delimiter concatenates the items directly.
                        // For example, ["IN", "US"] is stored as "INUS".
                        mPrefEditor.putString("COUNTRIES", TextUtils.join("", countries_Response));
                        mPrefEditor.commit();
                        break;
                    case 10:
                        // Case 10 fetches the service job types for the category in masterCate and
                        // rebuilds the service tables.
                        mServiceType_Response = (ServiceType) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_ServiceJobTypes(Utils.getMallId(mContext), masterCate, mContext), 10);

                        if (mServiceType_Response.userdetails!= null){
                            mDaoImpl.add_UserDetail(mServiceType_Response.userdetails,"Service Job Types");
                        }
                        // The field table is cleared only when orgs is present, so a null orgs
                        // list leaves it untouched before the loop below throws.
                        if (mServiceType_Response.orgs != null){
                            mDaoImpl.deleteRecords("TABLE_SERVICE_FIELD");
                        }
                        // Each service is added, followed by its Fields, each tagged with the
                        // service's id and type.
                        for (int i = 0; i < mServiceType_Response.orgs.size(); i++) {
                            mDaoImpl.addServices(mServiceType_Response.orgs.get(i));
                            for (int j = 0; j < mServiceType_Response.orgs.get(i).Fields.size(); j++) {
                                mDaoImpl.addServiceFields(mServiceType_Response.orgs.get(i).Fields.get(j), mServiceType_Response.orgs.get(i).id,mServiceType_Response.orgs.get(i).type);
                            }
                        }
                        break;
                    case 11:
                        if(masterCate!= null){
                            // Case 11 runs only with a category in masterCate. It requests the
                            // services posted by the user whose USER_ID is in preferences, which
                            // defaults to an empty string.
                            myServicesResponse = (MyServices) MainManager.getInstance().makeRequest(mContext, OnGoConstants.get_myServices(mPreferences.getString("USER_ID",""),masterCate, Utils.getMallId(mContext), mContext), 11);
                            if (myServicesResponse.userdetails!= null){
                                // Deleting the "My Service" row first keeps only one user-details
                                // row for this api.
                                mDaoImpl.deleteRecordsOnCondition("TABLE_USER_DETAILS", "api", "My Service");
                                mDaoImpl.add_UserDetail(myServicesResponse.userdetails,"My Service");
                            }
                            // Posted services of this type are replaced only when the response has
                            // at least one. An empty response keeps the cached list.
                            if (myServicesResponse.jobs != null && myServicesResponse.jobs.size() > 0) {
                                mDaoImpl.deleteRecordsOnCondition("TABLE_POSTED_SERVICES",
                                        "type", masterCate);
                                for (int i = 0; i < myServicesResponse.jobs.size(); i++) {
                                    mDaoImpl.addPostedServices(myServicesResponse.jobs.get(i));
                                }
                            }
                        }
                        break;
                    case 12:
                        // Case 12 loads products for ProductsFragment (one page of a category) or
                        // a single job for ReviewFragment, and keeps a running product count per
                        // category.
                        String selectedCategoryName = masterCate;
                        if (view.equalsIgnoreCase(ReviewFragment.class.getSimpleName() + "")) {
                            // For ReviewFragment, subURL carries the job id. For any other view
                            // except ProductsFragment, no request is made and allJobs_Response
                            // stays null.
                            allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext,OnGoConstants.getSingleJob(subURL, mContext),12);
                        }
                        else if (view.equalsIgnoreCase(ProductsFragment.class.getSimpleName() + "")){
                            allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext,OnGoConstants.get_finalProducts(mContext, Utils.getMallId(mContext), selectedCategoryName, pageNo + ""),12);
                        }
                        // Written on every case 12 run, even when the request returns null. It is
                        // committed at the end of the case.
                        mPrefEditor.putInt("LastProductPageNo", 1);
                        if (allJobs_Response != null) {
                            if (view.equalsIgnoreCase(ReviewFragment.class.getSimpleName() + "")) {
                                // ReviewFragment replaces just the one product row whose id is
                                // subURL.
                                mDaoImpl.deleteRecordsOnCondition("TABLE_PRODUCTS", "id", subURL);
                            }else if (view.equalsIgnoreCase(ProductsFragment.class.getSimpleName()+"") && !"loadMore".equalsIgnoreCase(subURL)) {
                                mDaoImpl.deleteRecordsOnCondition("TABLE_PRODUCTS", "type", selectedCategoryName);
                                mDaoImpl.deleteRecordsOnCondition("jobsCountTable", "type", selectedCategoryName);
                            }
                            // "Refresh" also drops the count row for any view, so the check below
                            // starts a fresh count.
                            if (subURL != null && subURL.equalsIgnoreCase("Refresh")) {
                                mDaoImpl.deleteRecordsOnCondition("jobsCountTable", "type", selectedCategoryName);
                            }
                            // An existing count row is detected through its totalNumRecords being
                            // non-zero. For example, a stored count of 20 plus a page count of 10
                            // updates the row to 30, while a missing row gets both totals from
                            // this response.
                            if (mDaoImpl.getJobCount(selectedCategoryName,"totalNumRecords") != 0){
                                mDaoImpl.updateTable("jobsCountTable", "count", mDaoImpl.getJobCount(selectedCategoryName,"count") + allJobs_Response.count, "type", selectedCategoryName);
                            }else{
                                mDaoImpl.addJobCount(allJobs_Response.totalNumRecords,allJobs_Response.count,selectedCategoryName);
                            }
                            // Each product is processed like the stores of case 2: its
                            // attachments, ratings and insights are replaced under the id found in
                            // the product's map.
                            for (int i = 0; i < allJobs_Response.jobs.size(); i++) {
                                mDaoImpl.addProducts(allJobs_Response.jobs.get(i));
                                if (allJobs_Response != null && allJobs_Response.jobs != null && allJobs_Response.jobs.size() > 0) {
                                    double id = 0;
                                    if (allJobs_Response.jobs.get(i) != null) {
                                        for (String type : allJobs_Response.jobs.get(i).keySet()) {
                                            if (type.equalsIgnoreCase("id")) {
                                                id = (double) allJobs_Response.jobs.get(i).get(type);
                                            }
                                        }
                                        for (String type : allJobs_Response.jobs.get(i).keySet()) {
                                            if (type.equalsIgnoreCase("Attachments")) {
                                                attachemntsType = new TypeToken<ArrayList<Attachments>>() {
                                                }.getType();
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), attachemntsType);
                                                ArrayList<Attachments> attachments = gson.fromJson(dummyJson, attachemntsType);
                                                if (attachments != null) {
                                                    mDaoImpl.deleteRecordsOnCondition("TABLE_ATTACHMENT", "store_Id", mDaoImpl.removeDot(id + ""));
                                                    for (int j = 0; j < attachments.size(); j++) {
                                                        mDaoImpl.addAttachments(attachments.get(j), id + "");
                                                    }
                                                }
                                            }
                                            if (type.equalsIgnoreCase("jobComments")) {
                                                jobCommentsType = new TypeToken<ArrayList<JobComments>>() {
                                                }.getType();
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), jobCommentsType);
                                                ArrayList<JobComments> jobComments = gson.fromJson(dummyJson, jobCommentsType);
                                                if (jobComments != null) {
                                                    mDaoImpl.deleteRecordsOnCondition("TABLE_RATINGS", "jobId", mDaoImpl.removeDot(id + ""));
                                                    for (int j = 0; j < jobComments.size(); j++) {
                                                        mDaoImpl.addRatings(jobComments.get(j));
                                                    }
                                                }
                                            }
                                            if (type.equalsIgnoreCase("Insights") && allJobs_Response.jobs.get(i).get(type) != null)
                                            {
                                                mDaoImpl.deleteRecordsOnCondition("TABLE_INSIGHTS", "ID", id + "");
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), arrayListHashMapType);
                                                mDaoImpl.add_Insights(dummyJson,id+"");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Commits LastProductPageNo. It is skipped if an exception ended the case
                        // earlier.
                        mPrefEditor.commit();
                        break;
                    case 13:
                       // Case 13 runs only while isWidgetVisible returns a non-null result for
                       // "Notifications". Otherwise nothing is requested.
                       if (Utils.isWidgetVisible("Notifications", mContext) != null){
                           String url = OnGoConstants.getNotifications(Utils.getMallId(mContext), masterCate, mContext);
                           allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext,url,13);
                           if(allJobs_Response != null) {
                               if (allJobs_Response.userdetails!= null){
                                   // User details are stored under masterCate, the notification
                                   // type, rather than under a fixed label.
                                   mDaoImpl.add_UserDetail(allJobs_Response.userdetails,masterCate);
                               }
                               // All notifications of this type are removed before the new list is
                               // added. The delete needs a non-null response, but a null jobs list
                               // is not checked before the loop.
                               mDaoImpl.deleteRecordsOnCondition("TableNotifications","type",masterCate);
                               for (int i = 0; i < allJobs_Response.jobs.size(); i++) {
                                   mDaoImpl.addNotifications(allJobs_Response.jobs.get(i));
                                   if (allJobs_Response != null && allJobs_Response.jobs != null && allJobs_Response.jobs.size() > 0) {
                                       double id = 0;
                                       if (allJobs_Response.jobs.get(i) != null) {
                                           for (String type : allJobs_Response.jobs.get(i).keySet()) {
                                               if (type.equalsIgnoreCase("id")) {
                                                   id = (double) allJobs_Response.jobs.get(i).get(type);
                                               }
                                           }
                                           for (String type : allJobs_Response.jobs.get(i).keySet()) {
                                               if (type.equalsIgnoreCase("Attachments")) {
                                                   attachemntsType = new TypeToken<ArrayList<Attachments>>() {}.getType();
                                                   String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), attachemntsType);
                                                   ArrayList<Attachments> attachments = gson.fromJson(dummyJson, attachemntsType);
                                                   if (attachments != null) {
                                                       mDaoImpl.deleteRecordsOnCondition("TABLE_ATTACHMENT", "store_Id", mDaoImpl.removeDot(id + ""));
                                                       for (int j = 0; j < attachments.size(); j++) {
                                                           mDaoImpl.addAttachments(attachments.get(j), id + "");
                                                       }
                                                   }
                                               }
                                               if (type.equalsIgnoreCase("jobComments")) {
                                                   jobCommentsType = new TypeToken<ArrayList<JobComments>>() {}.getType();
                                                   String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), jobCommentsType);
                                                   ArrayList<JobComments> jobComments = gson.fromJson(dummyJson, jobCommentsType);
                                                   if (jobComments != null) {
                                                       mDaoImpl.deleteRecordsOnCondition("TABLE_RATINGS", "jobId", mDaoImpl.removeDot(id + ""));
                                                       for (int j = 0; j < jobComments.size(); j++) {
                                                           mDaoImpl.addRatings(jobComments.get(j));
                                                       }
                                                   }
                                               }
                                               if (type.equalsIgnoreCase("Insights") && allJobs_Response.jobs.get(i).get(type) != null)
                                               {
                                                   mDaoImpl.deleteRecordsOnCondition("TABLE_INSIGHTS", "ID", id + "");
                                                   String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), arrayListHashMapType);
                                                   mDaoImpl.add_Insights(dummyJson,id+"");
                                               }
                                           }
                                       }
                                   }
                               }
                           }
                        }
                        break;

                    case 18:
                        if(masterCate!= null){
                            // Case 18 re-fetches the single job whose id is in masterCate. When
                            // masterCate is null, no request is made and nothing is written.
                            allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getSingleJob(masterCate, mContext), 12);
                        }
                        if (allJobs_Response != null) {
                            // Only the product row for this id is replaced. Its attachments,
                            // ratings and insights are refreshed by the loop that follows.
                            mDaoImpl.deleteRecordsOnCondition("TABLE_PRODUCTS", "id", masterCate);
                            for (int i = 0; i < allJobs_Response.jobs.size(); i++) {
                                mDaoImpl.addProducts(allJobs_Response.jobs.get(i));
                                if (allJobs_Response != null && allJobs_Response.jobs != null && allJobs_Response.jobs.size() > 0) {
                                    double id = 0;
                                    if (allJobs_Response.jobs.get(i) != null) {
                                        for (String type : allJobs_Response.jobs.get(i).keySet()) {
                                            if (type.equalsIgnoreCase("id")) {
                                                id = (double) allJobs_Response.jobs.get(i).get(type);
                                            }
                                        }
                                        for (String type : allJobs_Response.jobs.get(i).keySet()) {
                                            if (type.equalsIgnoreCase("Attachments")) {
                                                attachemntsType = new TypeToken<ArrayList<Attachments>>() {
                                                }.getType();
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), attachemntsType);
                                                ArrayList<Attachments> attachments = gson.fromJson(dummyJson, attachemntsType);
                                                if (attachments != null) {
                                                    mDaoImpl.deleteRecordsOnCondition("TABLE_ATTACHMENT", "store_Id", mDaoImpl.removeDot(id + ""));
                                                    for (int j = 0; j < attachments.size(); j++) {
                                                        mDaoImpl.addAttachments(attachments.get(j), id + "");
                                                    }
                                                }
                                            }
                                            if (type.equalsIgnoreCase("jobComments")) {
                                                jobCommentsType = new TypeToken<ArrayList<JobComments>>() {
                                                }.getType();
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), jobCommentsType);
                                                ArrayList<JobComments> jobComments = gson.fromJson(dummyJson, jobCommentsType);
                                                if (jobComments != null) {
                                                    mDaoImpl.deleteRecordsOnCondition("TABLE_RATINGS", "jobId", mDaoImpl.removeDot(id + ""));
                                                    for (int j = 0; j < jobComments.size(); j++) {
                                                        mDaoImpl.addRatings(jobComments.get(j));
                                                    }
                                                }
                                            }
                                            if (type.equalsIgnoreCase("Insights") && allJobs_Response.jobs.get(i).get(type) != null)
                                            {
                                                mDaoImpl.deleteRecordsOnCondition("TABLE_INSIGHTS", "ID", id + "");
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), arrayListHashMapType);
                                                mDaoImpl.add_Insights(dummyJson,id+"");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 19: {
                        // With a null masterCate, the request below is made with a null URL.
                        String url = null;
                        if(masterCate!= null){
                            url = OnGoConstants.getSingleJob(masterCate, mContext);
                        }
                        // Uses request code 13 while loading a single job by the id in masterCate.
                        allJobs_Response = (Products) MainManager.getInstance().makeRequest(mContext, url, 13);
                        if (allJobs_Response != null) {
                            if (allJobs_Response.userdetails!= null){
                                mDaoImpl.add_UserDetail(allJobs_Response.userdetails,masterCate);
                            }
                            // The old row is deleted from TABLE_PRODUCTS, but the jobs below are
                            // stored through addNotifications.
                            mDaoImpl.deleteRecordsOnCondition("TABLE_PRODUCTS", "id", masterCate);
                            for (int i = 0; i < allJobs_Response.jobs.size(); i++) {
                                mDaoImpl.addNotifications(allJobs_Response.jobs.get(i));
                                if (allJobs_Response != null && allJobs_Response.jobs != null && allJobs_Response.jobs.size() > 0) {
                                    double id = 0;
                                    if (allJobs_Response.jobs.get(i) != null) {
                                        for (String type : allJobs_Response.jobs.get(i).keySet()) {
                                            if (type.equalsIgnoreCase("id")) {
                                                id = (double) allJobs_Response.jobs.get(i).get(type);
                                            }
                                        }
                                        for (String type : allJobs_Response.jobs.get(i).keySet()) {
                                            if (type.equalsIgnoreCase("Attachments")) {
                                                attachemntsType = new TypeToken<ArrayList<Attachments>>() {}.getType();
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), attachemntsType);
                                                ArrayList<Attachments> attachments = gson.fromJson(dummyJson, attachemntsType);
                                                if (attachments != null) {
                                                    mDaoImpl.deleteRecordsOnCondition("TABLE_ATTACHMENT", "store_Id", mDaoImpl.removeDot(id + ""));
                                                    for (int j = 0; j < attachments.size(); j++) {
                                                        mDaoImpl.addAttachments(attachments.get(j), id + "");
                                                    }
                                                }
                                            }
                                            if (type.equalsIgnoreCase("jobComments")) {
                                                jobCommentsType = new TypeToken<ArrayList<JobComments>>() {}.getType();
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), jobCommentsType);
                                                ArrayList<JobComments> jobComments = gson.fromJson(dummyJson, jobCommentsType);
                                                if (jobComments != null) {
                                                    mDaoImpl.deleteRecordsOnCondition("TABLE_RATINGS", "jobId", mDaoImpl.removeDot(id + ""));
                                                    for (int j = 0; j < jobComments.size(); j++) {
                                                        mDaoImpl.addRatings(jobComments.get(j));
                                                    }
                                                }
                                            }
                                            if (type.equalsIgnoreCase("Insights") && allJobs_Response.jobs.get(i).get(type) != null)
                                            {
                                                mDaoImpl.deleteRecordsOnCondition("TABLE_INSIGHTS", "ID", id + "");
                                                String dummyJson = gson.toJson((ArrayList) allJobs_Response.jobs.get(i).get(type), arrayListHashMapType);
                                                mDaoImpl.add_Insights(dummyJson,id+"");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }catch(NullPointerException e){
            // Only NullPointerException and ClassCastException are caught. Rows written before the
            // failure stay in the database, and any other exception propagates out of
            // doInBackground.
            Log.e("enterdexp1",""+e.getLocalizedMessage());
        }catch (ClassCastException ex){
            Log.e("enterdexp2",""+ex.getLocalizedMessage());
        }
        // The task produces no value. Results reach the UI through the response fields and the
        // database.
        return null;
    }

    /**
     * Runs on the main thread after doInBackground, so it can safely touch the dialog and the
     * listener.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The network is checked again here, so it may report a connection lost during the work as
        // well as one that was missing at the start.
        if(!Utils.isNetworkAvailable(mContext)){Utils.toast("Internet not available", mContext);}
        // Dismisses the dialog only if one was shown and the cancel listener has not already
        // closed it.
        if (!isDialogCancelled && mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // For a products "loadMore", the listener receives allJobs_Response, which is null if the
        // request failed.
        if(subURL!= null && subURL.equalsIgnoreCase("loadMore") && view.equalsIgnoreCase(ProductsFragment.class.getSimpleName() + "")){
            mCompletedListener.onRefreshCompleted(allJobs_Response);
        }else if (view != null && view.equalsIgnoreCase(DescriptionTabsPage.class.getSimpleName() + "")){
            // DescriptionTabsPage gets back the pageNo it passed in, boxed as an Integer.
            mCompletedListener.onRefreshCompleted(Integer.valueOf(pageNo));
        }else{
            // Every other view gets the callback with no arguments. The listener is null when view
            // matched no name in initilizeCallBack.
            mCompletedListener.onRefreshCompleted();
        }
    }
}
