/*
 * Caches the app's server data in one SQLite database and reads it back, using a single writable
 * connection that is opened when the object is built and shared by every method. Writers copy
 * chosen fields of a DTO, or of a map Gson has parsed, into named columns. Map-based writers also
 * store the whole map as JSON text in a json column, and most writers insert with CONFLICT_IGNORE,
 * so a clashing row is kept rather than replaced. Readers filter by id, type, creator id or name
 * and return DTOs rebuilt column by column, raw JSON strings, or structures Gson rebuilds from
 * stored JSON; most return null rather than an empty list when no row matches. Ids that arrive as
 * doubles such as "12.0" are cut to "12" by removeDot on many writes and reads so that both sides
 * hold the same text. Callers that batch writes use beginTransaction, setTransactionSuccessful and
 * endTransaction, in that order.
 */
package com.cx.ongo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.JobComments;
import com.cx.ongo.dto.LoyaltyPoints;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.dto.NotificationCategories;
import com.cx.ongo.dto.PollQuizDto;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.dto.Quiz;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.dto.StoreCategories;
import com.cx.ongo.dto.Stores;
import com.cx.ongo.dto.UserDetails;
import com.cx.ongo.dto.WebLinks;
import com.cx.ongo.dto.Widgets;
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

import org.json.JSONArray;

/**
 * Each instance owns the handler and the connection taken in its constructor. No method here opens
 * or closes the connection again, so every query, insert, update and delete on one instance goes
 * through the same SQLiteDatabase object.
 */
public class OnGoDaoImpl implements OnGoDao {

    /**
     * Database helper that supplies the connection. It is used only in the constructor; after
     * that, all work goes through myDB.
     */
    private OnGoDBHandler dbHandler;
    /**
     * The one writable connection behind every read, write and transaction call in this class. It
     * is fetched once and never replaced, so a transaction begun on it covers the later inserts
     * made through this instance.
     */
    private SQLiteDatabase myDB;
    /**
     * Shared default Gson used by the readers that parse stored JSON and by addServiceFields.
     * Several writers build their own default Gson instead, which serializes maps the same way.
     */
    public Gson gson;
    /**
     * Reflective type for HashMap<String, Object>, built once in the constructor. getServiceFields
     * uses it to turn the stored allowedValuesResults JSON back into a map.
     */
    private Type hashMapType;
    /**
     * Log tag passed to Log.e and Log.d when a reader catches an IllegalArgumentException from
     * getColumnIndexOrThrow.
     */
    public String TAG ="OnGoDaoImpl";

    /**
     * Used only to read the basedOnStore string resource through Utils.getString. That resource
     * decides whether the product, service-category and product readers filter by store.
     */
    Context mContext;
    /**
     * Takes the writable connection eagerly, so every later call works on the same database
     * object. The handler is built from the given context, which is also kept for resource
     * lookups.
     */
    public OnGoDaoImpl(Context context){
        dbHandler = new OnGoDBHandler(context);
        gson = new Gson();
        myDB = dbHandler.getWriteDB();
        mContext =context;
        // The anonymous TypeToken subclass keeps the generic type HashMap<String, Object> that
        // erasure would otherwise drop. Without it, Gson could not be told which map type to
        // build.
        this.hashMapType = new TypeToken<HashMap<String, Object>>() {}.getType();
    }

    /**
     * Starts a transaction on the shared connection. Work done through this instance until
     * endTransaction joins it, and it commits only if setTransactionSuccessful is called first.
     */
    @Override
    public void beginTransaction() {
        myDB.beginTransaction();
    }

    /**
     * Marks the current transaction to be committed. It must follow beginTransaction and come
     * before endTransaction; if it is skipped, endTransaction rolls back every change made since
     * the transaction began.
     */
    @Override
    public void setTransactionSuccessful() {
        myDB.setTransactionSuccessful();
    }

    /**
     * Closes the transaction and commits or rolls back depending on whether
     * setTransactionSuccessful ran. Callers place it in a finally block so the transaction ends
     * even when an insert in between throws.
     */
    @Override
    public void endTransaction() {
        myDB.endTransaction();
    }

    /**
     * Stores the raw widget JSON for one mall id. With CONFLICT_IGNORE, a row that clashes with a
     * table constraint is dropped and the stored row stays. The result is the new row id, or -1
     * when nothing was inserted. getWidgets later parses the last row stored under that id.
     */
    public long addWidget(String Widget_response, String id) {

        ContentValues values = new ContentValues();
        values.put("Widget_response", Widget_response);
        values.put("id", id);

        return myDB.insertWithOnConflict("TABLE_WIDGETS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * With CONFLICT_IGNORE, a clash with an existing API_NAME does not throw by itself, so a -1
     * result is raised as an exception and the UPDATE fallback below stores the new COUNT.
     */
    public long addApiCount(String API_Name, int count) {

        ContentValues values = new ContentValues();
        values.put("API_NAME", API_Name);
        values.put("COUNT", count);
        try {
          // A -1 from the insert means the row was not added, which here is taken as the name
          // already being present. Throwing turns that case into the catch branch below.
          if (myDB.insertWithOnConflict("TABLE_API_COUNT", null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
              throw new SQLException("API_NAME already stored");
          }
        }catch (Exception e){
            // This catch receives both the SQLException thrown above and any real insert failure.
            // Either way it falls through to the UPDATE, which is how an existing API_NAME gets
            // its new count.
            e.printStackTrace();
            // Both bound values are passed as strings. The WHERE matches API_NAME exactly, so a
            // name stored with different case or spacing is not updated.
            String query = "UPDATE TABLE_API_COUNT SET COUNT=? WHERE API_NAME=?";
            try{
                myDB.execSQL(query, new Object[]{"" + count, "" + API_Name});
            }catch (SQLException ex){
                ex.printStackTrace();
            }

        }
        // The result is 1 whether the insert succeeded, the update succeeded, or both failed. A
        // caller cannot tell from it which path ran; getApiCount must be used to read the stored
        // value.
        return 1;
    }

    /**
     * Stores the total and the current count for one type as doubles. getJobCount later reads one
     * chosen column from the first row of that type, and CONFLICT_IGNORE keeps an earlier row when
     * a constraint clashes.
     */
    public long addJobCount(double total, double count, String type) {

        ContentValues values = new ContentValues();

        values.put("totalNumRecords", total);
        values.put("count", count);
        values.put("type", type);

        return myDB.insertWithOnConflict("jobsCountTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Stores one item's insights JSON under its id, replacing what was stored for that id.
     */
    public long add_Insights(String Insight_response, String id) {
        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("INSIGHTS", Insight_response);
        return myDB.insertWithOnConflict("TABLE_INSIGHTS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The first argument is written to TAB_NAME and the second to jobs, whatever their parameter
     * names. getCustomTab looks a row up by TAB_NAME and parses jobs as a list of maps.
     */
    public long add_CustomTabs(String Insight_response, String id) {
        ContentValues values = new ContentValues();
        values.put("TAB_NAME", Insight_response);
        values.put("jobs", id);
        return myDB.insertWithOnConflict("TABLE_CUSTOM_TABS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * keys is written to TAB_NAME, tab_response to jobs and mallid to id. getKeys returns one
     * parsed map per row stored under that id, so several rows may share a mall id.
     */
    public long addKeys(String keys, String tab_response, String mallid) {
        ContentValues values = new ContentValues();
        values.put("TAB_NAME", keys);
        values.put("jobs", tab_response);
        values.put("id", mallid);
        return myDB.insertWithOnConflict("TABLE_KEYS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The first argument is written to customHtml, the column getCustomHtml filters on, and the
     * second to jobs, the JSON it parses. Insert failures are reported only through the -1 result.
     */
    public long add_CustomHtml(String Insight_response, String id) {
        ContentValues values = new ContentValues();
        values.put("customHtml", Insight_response);
        values.put("jobs", id);
        return myDB.insertWithOnConflict("TABLE_CUSTOM_HTML", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Writes the columns get_StoreCategories reads back. The ids are stored exactly as given,
     * while that reader strips the fraction from the mall id it is passed, so createdById must
     * already be stored without a fraction for rows to match.
     */
    public long addStoreCategories(StoreCategories.StoreCate_Jobs storeCate) {
        ContentValues values = new ContentValues();
        values.put("id", storeCate.id);
        values.put("ItemCode", storeCate.ItemCode);
        values.put("createdByFullName", storeCate.createdByFullName);
        values.put("createdById", storeCate.createdById);
        values.put("Name", storeCate.Name);
        values.put("publicURL", storeCate.publicURL);

        return myDB.insertWithOnConflict("TABLE_STORE_CATEGORIES", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * tobeShowed is stored in TO_BE_SHOWED and read back under that name. storeId is stored as
     * text and later matched with a LIKE pattern by getProductCategories. isDefault is the column
     * getDefaultCategory compares with OnGoConstants.Yes.
     */
    public long addProductCategories(ProductCategories.ProdCateJobs prodCate_Job) {
        ContentValues values = new ContentValues();
        values.put("storeId", prodCate_Job.storeId);
        values.put("id",prodCate_Job.id);
        values.put("ItemCode", prodCate_Job.ItemCode);
        values.put("createdByFullName", prodCate_Job.createdByFullName);
        values.put("createdById", prodCate_Job.createdById);
        values.put("Name", prodCate_Job.Name);
        values.put("Description", prodCate_Job.Description);
        values.put("Image_Name", prodCate_Job.Image_Name);
        values.put("Image_URL", prodCate_Job.Image_URL);
        values.put("isDefault", prodCate_Job.isDefault);
        values.put("Current_Job_Status", prodCate_Job.Current_Job_Status);
        values.put("TO_BE_SHOWED", prodCate_Job.tobeShowed);

        return myDB.insertWithOnConflict("TABLE_PRODUCT_CATEGORIES", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * MasterCategory is the column getProductSubCategories filters on. It must therefore hold
     * exactly the text that reader is given, such as the Name(id) form that getProdCategoryNameId
     * builds. SubCategoryType is written here but not read back by that reader.
     */
    public long addProductSubCategories(ProductSubCategories.ProdSubCateJobs prodSubCate_Job) {

        ContentValues values = new ContentValues();
        values.put("id", prodSubCate_Job.id);
        values.put("ItemCode", prodSubCate_Job.ItemCode);
        values.put("createdByFullName", prodSubCate_Job.createdByFullName);
        values.put("createdById", prodSubCate_Job.createdById);
        values.put("Name", prodSubCate_Job.Name);
        values.put("Description", prodSubCate_Job.Description);
        values.put("Icon_Name", prodSubCate_Job.Icon_Name);
        values.put("Icon_URL", prodSubCate_Job.Icon_URL);
        values.put("MasterCategory", prodSubCate_Job.MasterCategory);
        values.put("SubCategoryType", prodSubCate_Job.SubCategoryType);

        return myDB.insertWithOnConflict("TABLE_PRODUCT_SUB_CATEGORIES", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Keys the user's details by the api string. get_UserDeatials looks them up by the same
     * string, so the two callers must pass identical text.
     */
    public long add_UserDetail(UserDetails userdetails, String api) {
        ContentValues values = new ContentValues();
        values.put("full_name", userdetails.fullname);
        values.put("email", userdetails.email);
        values.put("api", api);
        values.put("website", userdetails.website);
        values.put("id", userdetails.id);

        return myDB.insertWithOnConflict("TABLE_USER_DETAILS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Writes every plush_* field and Authorization as one row. get_PlushDeatials reads all rows
     * and keeps the values of the last one.
     */
    public long add_PlushDetails(Mall.PlushDetails plushDetails) {
        ContentValues values = new ContentValues();
        values.put("Authorization", plushDetails.Authorization);
        values.put("plush_email", plushDetails.plush_email);
        values.put("plush_key", plushDetails.plush_key);
        values.put("plush_master_secret", plushDetails.plush_master_secret);
        values.put("plush_pwd", plushDetails.plush_pwd);
        values.put("plush_secret", plushDetails.plush_secret);
        return myDB.insertWithOnConflict("TABLE_PUSH_DETAILS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Despite its name, this method updates rather than inserts. It changes only rows whose id
     * equals stores_Job.id exactly as given, without removeDot, and returns the number of rows
     * changed, which is 0 when no row with that id exists yet.
     */
    public long add_Stores(Stores.Stores_Jobs stores_Job) {

        ContentValues values = new ContentValues();
        // The Address field is written into the json column. getParticularStore and getStores
        // return that column as the store's JSON.
        values.put("json", stores_Job.Address);
        values.put("City", stores_Job.City);
        values.put("createdByFullName", stores_Job.createdByFullName);
        values.put("createdById", stores_Job.createdById);
        values.put("Description", stores_Job.Description);
        values.put("id", stores_Job.id);
        // Image_Name and Image_URL go into the Icon_Name and Icon_URL columns.
        values.put("Icon_Name", stores_Job.Image_Name);
        values.put("Icon_URL", stores_Job.Image_URL);
        values.put("ItemCode", stores_Job.ItemCode);
        values.put("Latitude", stores_Job.Latitude);
        values.put("Longitude", stores_Job.Longitude);
        values.put("Name", stores_Job.Name);
        values.put("Offerscount", stores_Job.offersCount);
        values.put("Productcount", stores_Job.productsCount);
        values.put("publicURL", stores_Job.publicURL);
        values.put("State", stores_Job.State);
        values.put("Street", stores_Job.Street);
       return myDB.update("TABLE_STORES", values, "id = ?", new String[]{String.valueOf(stores_Job.id)});

    }

    /**
     * IsSpecialService is stored as isSpecial and GroupName as groupName; both readers map them
     * back under the same names. storeId is later matched with the pattern "%(id)%", so it is
     * expected to hold store ids wrapped in parentheses.
     */
    public long addServiceCategories(ServiceCategories.ServiceCateJobs serviceCate_Job) {
        ContentValues values = new ContentValues();
        values.put("createdByFullName", serviceCate_Job.createdByFullName);
        values.put("createdById", serviceCate_Job.createdById);
        values.put("Description", serviceCate_Job.Description);
        values.put("id", serviceCate_Job.id);
        values.put("ItemCode", serviceCate_Job.ItemCode);
        values.put("Name", serviceCate_Job.Name);
        values.put("publicURL", serviceCate_Job.publicURL);
        values.put("isSubType", serviceCate_Job.isSubType);
        values.put("isSpecial", serviceCate_Job.IsSpecialService);
        values.put("storeId", serviceCate_Job.storeId);
        values.put("Image_Name", serviceCate_Job.Image_Name);
        values.put("groupName", serviceCate_Job.GroupName);
        values.put("Image_URL", serviceCate_Job.Image_URL);
        return myDB.insertWithOnConflict("TABLE_SERVICE_CATEGORIES", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The store id is stripped with removeDot, as getAttachments also does with its argument, so
     * "12.0" and "12" meet on "12". One row is stored per attachment; several rows may share a
     * store id.
     */
    public long addAttachments(Attachments attachment, String Store_id) {

        ContentValues values = new ContentValues();

        values.put("Image_Name", attachment.Image_Name);
        values.put("store_Id", removeDot(Store_id));
        values.put("URL", attachment.URL);
        values.put("isCoverImage", attachment.isCoverImage);
        values.put("AlbumName", attachment.albumName);
        values.put("MMtype", attachment.mmType);
        values.put("isBannerImage", attachment.isBannerImage);

        return myDB.insertWithOnConflict("TABLE_ATTACHMENT", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * type is stored as serviceType. getServiceJob filters on that column and get_Services on
     * mallId, which is stored exactly as given.
     */
    public long addServices(ServiceType.ServiceJobs service) {

        ContentValues values = new ContentValues();
        values.put("id", service.id);
        values.put("mallName", service.mallName);
        values.put("mallId", service.mallId);
        values.put("serviceType", service.type);
        return myDB.insertWithOnConflict("TABLE_SERVICES", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The id column holds the creator's id and field_id holds the job's own id, each cut with
     * removeDot. A missing key becomes the text "null", because "" + null gives "null".
     * getMyServices reads rows by id and type and returns the json column.
     */
    public long addPostedServices(HashMap<String, Object> monthsJob) {

        ContentValues values = new ContentValues();

        values.put("id", removeDot("" + monthsJob.get("createdById")));
        values.put("field_id", removeDot("" + monthsJob.get("id")));
        values.put("Name", "" + monthsJob.get("createdByFullName"));
        values.put("type", "" + monthsJob.get("jobTypeName"));
        // The whole map is serialized, so fields that have no column of their own are kept in the
        // stored JSON.
        values.put("json", new Gson().toJson(monthsJob));
        return myDB.insertWithOnConflict("TABLE_POSTED_SERVICES", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Stores one form field per row. id is the owning service and field_id is the field's own id;
     * getServiceFields reads them back by service id and serviceType.
     */
    public long addServiceFields(ServiceType.Fields serviceFields, String serviceid, String serviceType) {
        ContentValues values = new ContentValues();
        values.put("id", serviceid);
        values.put("serviceType", serviceType);
        values.put("addMore", serviceFields.addMore);
        values.put("allowedValues", serviceFields.allowedValues);
        values.put("dependentFields", serviceFields.dependentFields);
        values.put("groupName", serviceFields.groupName);
        values.put("field_id", serviceFields.id);
        values.put("mandatory", serviceFields.mandatory);
        values.put("multiselect", serviceFields.multiselect);
        values.put("Name", serviceFields.name);
        values.put("propgateValueToSubFormFields", serviceFields.propgateValueToSubFormFields);
        values.put("type", serviceFields.type);
        values.put("mask", serviceFields.mask);
        values.put("incrementalSearch", serviceFields.incrementalSearch);

        // Gson serializes a null allowedValuesResults as the text "null", which getServiceFields
        // parses back to null.
        String resultAllo=gson.toJson(serviceFields.allowedValuesResults);
        values.put("allowedValuesResults", resultAllo);

        return myDB.insertWithOnConflict("TABLE_SERVICE_FIELD", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public long addAllMalls(Mall.MallJob allmalls, String locality) {
        ContentValues values = new ContentValues();
        // The id is cut with removeDot, so "12.0" is stored as "12"; getParticularMall also strips
        // its argument before the lookup.
        values.put("id", removeDot(allmalls.id));
        values.put("Name", allmalls.name);
        values.put("email", allmalls.email);
        values.put("Description", allmalls.description);
        values.put("Offerscount", allmalls.offersCount);
        values.put("Productcount", allmalls.productsCount);
        values.put("mobile", allmalls.mobile);
        values.put("website", allmalls.website);
        values.put("publicURL", allmalls.publicURL);
        values.put("logo", allmalls.logo);
        values.put("fbInfo", allmalls.Facebookinfo);
        values.put("twitterInfo", allmalls.Twitterinfo);
        values.put("LIinfo", allmalls.LinkedIninfo);
        values.put("FBPagelink", allmalls.FacebookPageLink);
        values.put("storesCount", allmalls.storesCount);
        values.put("locality", locality);
        values.put("mainCategory", allmalls.mainCategory);
        // defaultStoreId is put only when it is set. Otherwise the column is left out of the
        // insert and keeps whatever default the table defines.
        if (allmalls.defaultStoreId != null) {
            values.put("defaultStoreId", allmalls.defaultStoreId);
        }

        values.put("currencyType", allmalls.currencyType);
        values.put("languageCode", allmalls.languageCode);
        values.put("languageName", allmalls.languageName);
        values.put("promotionURL", allmalls.promotionURL);
        values.put("cover_Image", allmalls.Cover_Image);
        values.put("formatted_address", allmalls.formatted_address);
        values.put("rating", allmalls.rating);
        values.put("icon", allmalls.icon);
        values.put("latitude", allmalls.latitude);
        values.put("longitude", allmalls.longitude);
        values.put("isRegistered", allmalls.isRegistered);
        values.put("category", allmalls.category);
        if (allmalls.reference != null) {
        }
        values.put("reference", allmalls.reference);

        return myDB.insertWithOnConflict("TABLE_ALLMALLS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Pulls six keys out of a Gson-parsed map, matching names case-insensitively, then stores them
     * in columns beside the full JSON. For example {"id":12.0,"jobTypeName":"Deals"} stores id
     * "12" and type "Deals".
     */
    public long addProducts(HashMap<String, Object> products) {

        ContentValues values = new ContentValues();
        String key;
        Gson gson = new Gson();
        // These defaults stay when a key is absent: a missing id becomes 0.0 and is stored as "0",
        // and a missing type or sub-category becomes "".
        double proId = 0;
        String proName = null;
        String proTcategory = "";
        String proTsubCategory = "";
        String storeId = null;
        String itemCode = null;
        Iterator iter = products.keySet().iterator();
        while (iter.hasNext()) {
            key = (String) iter.next();
            // Gson parses JSON numbers in an Object map as Double, which is why id is cast to
            // double. An id sent as a string would make the cast throw ClassCastException, which
            // this method does not catch.
            if (key.equalsIgnoreCase("id"))
                proId = (double) products.get(key);
            if (key.equalsIgnoreCase("Name"))
                proName = (String) products.get(key);
            if (key.equalsIgnoreCase("jobTypeName"))
                proTcategory = (String) products.get(key);
            if (key.equalsIgnoreCase("SubCategoryType"))
                proTsubCategory = (String) products.get(key);
            if (key.equalsIgnoreCase("storeId"))
                storeId = (String) products.get(key);
            if (key.equalsIgnoreCase("ItemCode"))
                itemCode = (String) products.get(key);
        }
        // "" + 12.0 gives "12.0", and removeDot turns it into "12", the form the id readers bind.
        values.put("id", removeDot("" + proId));
        values.put("type", proTcategory);
        values.put("Name", proName);
        // SubCategoryType is stored as subCateNameId, the column getProducts filters on when it is
        // given a category id.
        values.put("subCateNameId", proTsubCategory);
        values.put("storeId", storeId);
        values.put("ItemCode", itemCode);
        values.put("json", gson.toJson(products));
        return myDB.insertWithOnConflict("TABLE_PRODUCTS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Follows the same key scan as addProducts. startDate, endDate, ItemCode and Description each
     * land in their own columns, and id is stored cut with removeDot.
     */
    public long addEvents(HashMap<String, Object> events) {

        ContentValues values = new ContentValues();
        String key;
        Gson gson = new Gson();
        double proId = 0;
        String proName = null;
        String proTcategory = "";
        String proTsubCategory = null;
        String storeId = "";
        String itemCode = null;
        Iterator iter = events.keySet().iterator();
        while (iter.hasNext()) {
            key = (String) iter.next();
            if (key.equalsIgnoreCase("id"))
                proId = (double) events.get(key);
            if (key.equalsIgnoreCase("Name"))
                proName = (String) events.get(key);
            if (key.equalsIgnoreCase("startDate"))
                proTcategory = (String) events.get(key);
            if (key.equalsIgnoreCase("endDate"))
                proTsubCategory = (String) events.get(key);
            if (key.equalsIgnoreCase("ItemCode"))
                itemCode = (String) events.get(key);
            if (key.equalsIgnoreCase("Description"))
                storeId = (String) events.get(key);
        }
        values.put("id", removeDot("" + proId));
        values.put("startDate", proTcategory);
        values.put("Name", proName);
        values.put("endDate", proTsubCategory);
        values.put("ItemCode", itemCode);
        // createdById is read directly rather than in the loop. When it is missing, (Double) null
        // concatenates to "null", so the column holds the text "null".
        values.put("createdById", removeDot("" + (Double) events.get("createdById")));
        values.put("Description", storeId);
        // jobId must be a string in the map or the cast throws. getEvents matches this column with
        // "%(id)%", so it is expected to contain ids wrapped in parentheses.
        values.put("jobId", (String) events.get("jobId"));
        values.put("json", gson.toJson(events));
        return myDB.insertWithOnConflict("TableEvents", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Stores one store row. type is the caller-supplied category name rather than a field of the
     * map. getStores filters on createdById, which is stored cut with removeDot.
     */
    public long addStores(HashMap<String, Object> products, String selectedCategoryName) {

        ContentValues values = new ContentValues();
        String key;
        Gson gson = new Gson();
        double proId = 0, createdId = 0;
        String proName = null;
        String itemCode = null;
        Iterator iter = products.keySet().iterator();
        while (iter.hasNext()) {
            key = (String) iter.next();
            if (key.equalsIgnoreCase("id"))
                proId = (double) products.get(key);
            if (key.equalsIgnoreCase("Name"))
                proName = (String) products.get(key);
            if (key.equalsIgnoreCase("ItemCode"))
                itemCode = (String) products.get(key);
            if (key.equalsIgnoreCase("createdById"))
                createdId = (double) products.get(key);
        }
        values.put("id", removeDot("" + proId));
        values.put("type", selectedCategoryName);
        values.put("Name", proName);
        values.put("ItemCode", itemCode);
        values.put("createdById", removeDot("" + createdId));
        values.put("json", gson.toJson(products));
        return myDB.insertWithOnConflict("TABLE_STORES", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Stores one order row under its stripped id and creator id. orderNumber comes from the
     * caller, not from the map, and getOrders returns the json of every row for a creator id.
     */
    public long addOrders(HashMap<String, Object> orders, String orderNumber) {

        ContentValues values = new ContentValues();
        String key;
        Gson gson = new Gson();
        double proId = 0, createdId = 0;
        String proName = null;
        String ItemCode = null;
        Iterator iter = orders.keySet().iterator();
        while (iter.hasNext()) {
            key = (String) iter.next();
            if (key.equalsIgnoreCase("id"))
                proId = (double) orders.get(key);
            if (key.equalsIgnoreCase("Name"))
                proName = (String) orders.get(key);
            if (key.equalsIgnoreCase("createdById"))
                createdId = (double) orders.get(key);
            if (key.equalsIgnoreCase("ItemCode"))
                ItemCode = (String) orders.get(key);
        }
        values.put("id", removeDot("" + proId));
        values.put("ItemCode", ItemCode);
        values.put("createdById", removeDot("" + createdId));
        values.put("orderNumber", orderNumber);
        values.put("json", gson.toJson(orders));
        values.put("Name", proName);
        return myDB.insertWithOnConflict("TABLE_ORDERS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Notification rows feed several readers: by type and creator in getNotifications, by id in
     * getSharedOffers and getParticularNotification, and by type in getOfferTypeStoreId. Each of
     * them returns the json column or one field of it.
     */
    public long addNotifications(HashMap<String, Object> notification) {
        ContentValues values = new ContentValues();
        String key;
        Gson gson = new Gson();
        double proId = 0, createdId = 0;
        String proName = null;
        String notiTcategory = "";
        String notiStoreId = null;
        String itemCode = null;
        Iterator iter = notification.keySet().iterator();
        while (iter.hasNext()) {
            key = (String) iter.next();
            if (key.equalsIgnoreCase("id"))
                proId = (double) notification.get(key);
            if (key.equalsIgnoreCase("Name"))
                proName = (String) notification.get(key);
            // jobTypeName becomes the type column, which the readers above filter on.
            if (key.equalsIgnoreCase("jobTypeName"))
                notiTcategory = (String) notification.get(key);
            if (key.equalsIgnoreCase("createdById"))
                createdId = (double) notification.get(key);
            if (key.equalsIgnoreCase("ItemCode"))
                itemCode = (String) notification.get(key);
            if (key.equalsIgnoreCase("storeId"))
                notiStoreId = (String) notification.get(key);
        }
        values.put("id", removeDot("" + proId));
        values.put("type", notiTcategory);
        values.put("ItemCode", itemCode);
        values.put("Name", proName);
        values.put("createdById", removeDot("" + createdId));
        values.put("storeId", notiStoreId);
        values.put("json", gson.toJson(notification));
        return myDB.insertWithOnConflict("TableNotifications", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * commentId is stored as id, postedBy_Id as postedId and Job_Id as jobId. getParticularRating
     * filters on jobId and postedId together, and getRatingValues on jobId alone.
     */
    public long addRatings(JobComments jobComments) {
        ContentValues values = new ContentValues();
        values.put("id", jobComments.commentId);
        values.put("Description", jobComments.comment);
        values.put("UserRatingValue", jobComments.rating);
        values.put("time", jobComments.time);
        values.put("userName", jobComments.postedBy_Name);
        values.put("postedId", jobComments.postedBy_Id);
        values.put("jobId", jobComments.Job_Id);
        values.put("disabled", jobComments.disabled);
        values.put("logo", jobComments.logo);
        return myDB.insertWithOnConflict("TABLE_RATINGS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Stores the whole object as JSON in one column. get_LoyaltyPoints returns only the last row's
     * JSON, and deleteLoyalty empties the table.
     */
    public long add_LoyalPoints(LoyaltyPoints loyaltypoints) {
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        values.put("json", gson.toJson(loyaltypoints, LoyaltyPoints.class));
        return myDB.insertWithOnConflict("TABLE_LOYALTY_POINTS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * name and url are stored as webkeyname and webkeyvalue, and id as createdById. getWebLinks
     * maps them back by those column names.
     */
    public long addWebLinks(WebLinks.WeblinksArray links, String id) {
        ContentValues values = new ContentValues();
        values.put("webkeyname", links.name);
        values.put("createdById", id);
        values.put("webkeyvalue", links.url);
        return myDB.insertWithOnConflict("TABLE_WEBLINKS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The target table is named by jobtypename, while the quiz readers all query TABLE_QUIZ, so
     * they find these rows only when that name is passed. jobTypeId is stored as QA_TEST_ID.
     */
    public long addAssessmentQuiz(Quiz.QaJobs quizjob, String mllid, String jobtypename) {
        ContentValues values = new ContentValues();
        values.put("Choice1", quizjob.Choice1);
        values.put("Choice2", quizjob.Choice2);
        values.put("Choice3", quizjob.Choice3);
        values.put("Choice4", quizjob.Choice4);
        values.put("Complexity", quizjob.Complexity);
        values.put("CorrectAnswer", quizjob.CorrectAnswer);
        values.put("CreatedOn", quizjob.createdOn);
        values.put("PackageName", quizjob.PackageName);
        values.put("QuizName", quizjob.QuizName);
        values.put("PollName", quizjob.PollName);
        values.put("SurveyType",quizjob.SurveyType);
        values.put("Nature", quizjob.Nature);
        values.put("Question_name", quizjob.Question);
        values.put("QuestionID", quizjob.QuestionID);
        values.put("createdByFullName", quizjob.createdByFullName);
        values.put("createdById", quizjob.createdById);
        values.put("publicURL", quizjob.publicURL);
        values.put("Category_Mall", quizjob.Category_Mall);
        values.put("id", quizjob.id);
        values.put("ItemCode", quizjob.ItemCode);
        values.put("Display_Name", quizjob.Display_Name);
        values.put("Question_Attachment", quizjob.Question_attachment_URL);
        values.put("Choice1_name", quizjob.Choice1_attachment_Name);
        values.put("Choice1_Attachment", quizjob.Choice1_attachment_URL);
        values.put("Choice2_name", quizjob.Choice2_attachment_Name);
        values.put("Choice2_Attachment", quizjob.Choice2_attachment_URL);
        values.put("Choice3_name", quizjob.Choice3_attachment_Name);
        values.put("Choice3_Attachment", quizjob.Choice3_attachment_URL);
        values.put("Choice4_name", quizjob.Choice4_attachment_Name);
        values.put("Choice4_Attachment", quizjob.Choice4_attachment_URL);
        values.put("QA_TEST_ID", quizjob.jobTypeId);
        values.put("is_answered", quizjob.isAnswered);
        // removeDot turns a sequence number such as "3.0" into "3" before it is stored, and
        // getQuiz orders its rows by this column.
        values.put("seq_no", removeDot(quizjob.SeqNo));
        values.put("AnswerTag", quizjob.answerTag);
        return myDB.insertWithOnConflict(jobtypename, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The job type name goes into the column named by OnGoDBHandler.POLL_QUIZ_JOBTYPENAME, the
     * same constant getPollQuizSurvey filters and reads with.
     */
    public long addPollQuizSurvey(PollQuizDto.PollQuizJobs surveyjob) {
        ContentValues values = new ContentValues();
        values.put("id", surveyjob.id);
        values.put("Description", surveyjob.Description);
        values.put("Name", surveyjob.Name);
        values.put("ItemCode", surveyjob.ItemCode);
        values.put(OnGoDBHandler.POLL_QUIZ_JOBTYPENAME, surveyjob.jobTypeName);
        return myDB.insertWithOnConflict("TABLE_POLLQUIZ_SURVERY", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Sets one column to a value for the rows whose idColumn equals id. Only the value and the id
     * are bound; the table and column names are placed into the SQL text, so they must be real
     * identifiers.
     */
    public void updateTable(String tableName,String columnName , Object value,String idColumn, String id ){

      // For example, ("TABLE_PRODUCTS", "favourite", "favourite", "id", "12.0") gives UPDATE
      // TABLE_PRODUCTS SET favourite=? WHERE id=? with the arguments "favourite" and "12". That is
      // the form the favourite readers test for. idColumn is also passed through removeDot, so a
      // name with a dot would be cut at its last dot.
      String query= "UPDATE "+tableName+" SET "+columnName+"=? WHERE "+removeDot(""+idColumn)+"=?";
        Log.i("Update qury",""+query);
        try{
            // "" + value turns a null value into the text "null" rather than SQL NULL.
            myDB.execSQL(query, new Object[]{"" + value, "" + removeDot(id)});
        }catch (SQLException e){
            e.printStackTrace();
        }


    }

    /**
     * Returns the id of the first row found, or null when nothing matches, the id column is
     * missing or the query fails. The filter applies only when both columnName and value are
     * given.
     */
    public String getLeastRecentMallId(String tableName,String columnName,String value,boolean like){
        String id;
        try {
            String query1= "SELECT * FROM "+tableName;
            String[] args = null;

            if (columnName != null && value != null){

                if (like) {
                    // LIKE with %value% is a substring test, so "12" also matches "112". Ordering
                    // by the filter column only sorts the matching rows by their matched value.
                    query1 +=" WHERE " + columnName + " LIKE ? ORDER BY " + columnName + " ASC";
                    args = new String[]{"%" + value + "%"};
                } else {
                    // With an exact match every row shares the same value in the sort column, so
                    // ORDER BY does not decide which of them comes first.
                    query1 +=" WHERE " + columnName + "=? ORDER BY " + columnName + " ASC";
                    args = new String[]{value};
                }
            }

            // Without a filter, the query has no ORDER BY and no arguments, so the first row is
            // whichever SQLite returns first.
            Cursor cursor = myDB.rawQuery(query1, args);
            try {
                // If there is no row, null is returned before any value is read.
                if (cursor == null || !cursor.moveToFirst())
                    return null;
                // getColumnIndexOrThrow throws IllegalArgumentException when the table has no id
                // column; the catch below turns that into null.
                id =cursor.getString(cursor.getColumnIndexOrThrow("id"));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return id;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts the rows of a table, optionally filtered. The column is used only when value is
     * non-null, and like chooses between a %value% substring match and an exact match.
     */
    public int getRecordsCount(String tableName,String column ,String value,boolean like) {
         String query1= "SELECT * FROM "+tableName;
         String[] args = null;

         if (value != null){

             if (like) {
                 query1 +=" WHERE " + column + " LIKE ?" ;
                 args = new String[]{"%" + value + "%"};
             } else {
                 query1 +=" WHERE " + column + "=?" ;
                 args = new String[]{value};
             }
         }
        int count = 0;
        try {
            Cursor c = myDB.rawQuery(query1, args);
            // getCount walks the whole result set. Selecting every column costs more than a COUNT
            // query, but it gives the same number of rows.
            count = c.getCount();
            c.close();
        } catch (Exception e) {
        }
        return count;
    }
    /**
     * Removes every row but keeps the table. The name is placed into the SQL text, so it must be a
     * real table name.
     */
    public void deleteRecords(String tableName)
    {
        String rawQueary = "DELETE FROM " + tableName;
        myDB.execSQL(rawQueary);
    }

    public void deleteRecordsOnCondition(String tableName , String keyName,String condition)
    {

        // Doubling single quotes keeps the value inside the quoted literal, so "Kid's" becomes
        // "Kid''s". A null condition throws NullPointerException at contains.
        condition = condition.contains("'")?condition.replace("'", "''"):condition;
        String rawQueary = "DELETE FROM " + tableName + " where "+ keyName + "='" + condition +"'";
        myDB.execSQL(rawQueary);
    }

    public void getJob(String type) {
    }

    public long addNotificationsCategories(NotificationCategories.Notification_Jobs mall_job) {
        ContentValues values = new ContentValues();
        values.put("id", removeDot(mall_job.id));
        values.put("ItemCode", mall_job.ItemCode);
        values.put("createdByFullName", mall_job.createdByFullName);
        values.put("createdById", removeDot(mall_job.createdById));
        values.put("Name", mall_job.Name);
        values.put("publicURL", mall_job.publicURL);
        values.put("Description", mall_job.Description);
        values.put("CreatedON", mall_job.createdOn);
        values.put("JobTypeId", mall_job.jobTypeId);

        return myDB.insertWithOnConflict("TABLE_NOTIFICATION_CATEGORIES", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Returns the quantity column of the last product row with this item code, or null when none
     * matches. A null code is placed in the SQL as the text 'null'.
     */
    public String getProdCartQuantity(String prodItemCode){
        String sql = "SELECT * FROM TABLE_PRODUCTS WHERE ItemCode='" + ((prodItemCode != null && prodItemCode.contains("'")) ? (prodItemCode.replace("'", "''")) : prodItemCode)  + "'";

        String quantity;
        Cursor cursor = myDB.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    quantity = cursor.getString(cursor.getColumnIndexOrThrow("quantity"));
                } while (cursor.moveToNext());
                return quantity;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Formats the match as Name(id), for example "Shoes(12)", taken from the last category row
     * with that name. getSuggestedProducts and getServiceCategories search stored text for that
     * parenthesized form.
     */
    public String getProdCategoryNameId(String cateName){
        String sql = "SELECT * FROM TABLE_PRODUCT_CATEGORIES WHERE Name='" + ((cateName != null && cateName.contains("'")) ? (cateName.replace("'", "''")) : cateName)  + "'";

        String category;
        Cursor cursor = myDB.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    category = cursor.getString(cursor.getColumnIndexOrThrow("Name")) +"("+
                            cursor.getString(cursor.getColumnIndexOrThrow("id"))+")";
                } while (cursor.moveToNext());
                return category;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns subCateNameId of the last product row with this item code. Appending "" turns a NULL
     * column into the text "null", so this method gives null only when no row matches or the
     * column is missing.
     */
    public String getProdSubCategoryNameId(String itemCode){
        String sql = "SELECT * FROM TABLE_PRODUCTS WHERE ItemCode='" + ((itemCode != null && itemCode.contains("'")) ? (itemCode.replace("'", "''")) : itemCode)  + "'";

        String category;
        Cursor cursor = myDB.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    category = cursor.getString(cursor.getColumnIndexOrThrow("subCateNameId"))+"";
                } while (cursor.moveToNext());
                return category;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rebuilds category DTOs for one mall from the rows whose createdById equals the stripped mall
     * id. Returns null rather than an empty list when none match.
     */
    public ArrayList<StoreCategories.StoreCate_Jobs> get_StoreCategories(String mallId) {
        StoreCategories.StoreCate_Jobs prodCate_Job;

        String query = "SELECT * FROM TABLE_STORE_CATEGORIES WHERE createdById=?";

        Cursor cursor = myDB.rawQuery(query, new String[]{removeDot("" + mallId)});
        try {
            if (cursor.moveToFirst()) {
                List<StoreCategories.StoreCate_Jobs> prodCate_Jobs = new ArrayList<StoreCategories.StoreCate_Jobs>();
                StoreCategories pro_cat = new StoreCategories();
                do {
                    // The inner class is created through one outer ProductCategories-style
                    // instance, which Java requires for a non-static inner class; the outer object
                    // is reused for every row.
                    prodCate_Job = pro_cat.new StoreCate_Jobs();
                    prodCate_Job.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    prodCate_Job.createdByFullName = cursor.getString(cursor.getColumnIndexOrThrow("createdByFullName"));
                    prodCate_Job.createdById = cursor.getString(cursor.getColumnIndexOrThrow("createdById"));
                    prodCate_Job.ItemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                    prodCate_Job.Name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    prodCate_Job.publicURL = cursor.getString(cursor.getColumnIndexOrThrow("publicURL"));
                    prodCate_Jobs.add(prodCate_Job);
                } while (cursor.moveToNext());
                // The cast holds because the list was created as an ArrayList above.
                return (ArrayList<StoreCategories.StoreCate_Jobs>) prodCate_Jobs;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rebuilds product categories for a mall, narrowed to one store only when the basedOnStore
     * resource is "true". Unlike most readers, this one catches every exception, so any failure
     * returns null.
     */
    public ArrayList<ProductCategories.ProdCateJobs> getProductCategories(String mallId, String storeId) {

        ProductCategories.ProdCateJobs prodCate_Job;

        // Any resource value other than "true", compared case-insensitively, drops the store
        // filter, so every category of the mall is returned.
        if (!Utils.getString(mContext, R.string.basedOnStore).equalsIgnoreCase("true")) {
            storeId = null;
        }

        String query;
        String[] args;
        if (storeId != null) {
            query = "SELECT * FROM TABLE_PRODUCT_CATEGORIES WHERE createdById=? AND storeId LIKE ?";
            // The store id is matched as a substring: storeId "5" becomes "%5%", which also
            // matches stored text containing "15" or "(5)".
            args = new String[]{removeDot("" + mallId), "%" + removeDot(storeId) + "%"};
        } else {
            query = "SELECT * FROM TABLE_PRODUCT_CATEGORIES WHERE createdById=?";
            args = new String[]{removeDot("" + mallId)};
        }
        Log.i(TAG, query);

        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {
                List<ProductCategories.ProdCateJobs> prodCate_Jobs = new ArrayList<ProductCategories.ProdCateJobs>();
                ProductCategories pro_cat = new ProductCategories();
                do {
                    prodCate_Job = pro_cat.new ProdCateJobs();
                    prodCate_Job.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    prodCate_Job.createdByFullName = cursor.getString(cursor.getColumnIndexOrThrow("createdByFullName"));
                    prodCate_Job.createdById = cursor.getString(cursor.getColumnIndexOrThrow("createdById"));
                    prodCate_Job.Description = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                    prodCate_Job.Image_Name = cursor.getString(cursor.getColumnIndexOrThrow("Image_Name"));
                    prodCate_Job.Image_URL = cursor.getString(cursor.getColumnIndexOrThrow("Image_URL"));
                    prodCate_Job.ItemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                    prodCate_Job.Name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    prodCate_Job.publicURL = cursor.getString(cursor.getColumnIndexOrThrow("publicURL"));
                    prodCate_Job.storeId = cursor.getString(cursor.getColumnIndexOrThrow("storeId"));
                    prodCate_Job.isDefault = cursor.getString(cursor.getColumnIndexOrThrow("isDefault"));
                    prodCate_Job.tobeShowed = cursor.getString(cursor.getColumnIndexOrThrow("TO_BE_SHOWED"));
                    prodCate_Job.Current_Job_Status = cursor.getString(cursor.getColumnIndexOrThrow("Current_Job_Status"));
                    prodCate_Jobs.add(prodCate_Job);
                } while (cursor.moveToNext());
                return (ArrayList<ProductCategories.ProdCateJobs>) prodCate_Jobs;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the sub-categories whose MasterCategory equals the given text exactly, such as a
     * Name(id) string from getProdCategoryNameId. A null argument leaves the query empty, and any
     * exception returns null.
     */
    public ArrayList<ProductSubCategories.ProdSubCateJobs> getProductSubCategories(String prodCateNameId) {

        ProductSubCategories.ProdSubCateJobs prodSubCate_Job;
        String query = "";
        String[] args = null;

        if (prodCateNameId != null) {
            query = "SELECT * FROM TABLE_PRODUCT_SUB_CATEGORIES WHERE MasterCategory=?";
            args = new String[]{prodCateNameId};
        }
        Log.i(TAG, query);

        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {
                List<ProductSubCategories.ProdSubCateJobs> prodSubCate_Jobs = new ArrayList<ProductSubCategories.ProdSubCateJobs>();
                ProductSubCategories prodSubCate = new ProductSubCategories();
                do {
                    prodSubCate_Job = prodSubCate.new ProdSubCateJobs();
                    prodSubCate_Job.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    prodSubCate_Job.createdByFullName = cursor.getString(cursor.getColumnIndexOrThrow("createdByFullName"));
                    prodSubCate_Job.createdById = cursor.getString(cursor.getColumnIndexOrThrow("createdById"));
                    prodSubCate_Job.Description = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                    prodSubCate_Job.Icon_Name = cursor.getString(cursor.getColumnIndexOrThrow("Icon_Name"));
                    prodSubCate_Job.Icon_URL = cursor.getString(cursor.getColumnIndexOrThrow("Icon_URL"));
                    prodSubCate_Job.ItemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                    prodSubCate_Job.Name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    prodSubCate_Job.MasterCategory = cursor.getString(cursor.getColumnIndexOrThrow("MasterCategory"));

                    prodSubCate_Jobs.add(prodSubCate_Job);

                } while (cursor.moveToNext());
                return (ArrayList<ProductSubCategories.ProdSubCateJobs>) prodSubCate_Jobs;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the json column of the last store row with this id, or null. A non-null id is
     * needed, because only then is the query built; it is stripped with removeDot before binding.
     */
    public String getParticularStore(String store_id) {
        String json;
        String query = null;
        String[] args = null;

        if (store_id != null) {
            query = "SELECT * FROM TABLE_STORES WHERE id =?";
            args = new String[]{removeDot("" + store_id)};
        }
        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {
                do {
                    json = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());
                return json;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the Name of the last store row with this stripped id, or null when none matches.
     */
    public String get_StoreName(String storeid) {
        String name;
        String query = null;
        String[] args = null;

        if (storeid != null) {
            query = "SELECT * FROM TABLE_STORES WHERE id = ?";
            args = new String[]{removeDot("" + storeid)};
        }
        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {
                // The empty string is always replaced by the row's name before it is returned; if
                // the Name column is NULL, the result is null.
                name = new String();
                do {
                    name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                } while (cursor.moveToNext());
                return name;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the JSON stored by add_LoyalPoints from the last row of the table, or null when the
     * table is empty.
     */
    public String get_LoyaltyPoints() {
        String json;

        String query = "SELECT * FROM TABLE_LOYALTY_POINTS";
        Cursor cursor = myDB.rawQuery(query, null);
        json = new String();
        try {
            if (cursor.moveToFirst()) {
                do {
                    json = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());
                return json;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the json column of every store whose createdById equals mallId. The id is bound as
     * given, without removeDot, while addStores stores the stripped form, so callers pass "12"
     * rather than "12.0".
     */
    public ArrayList<String> getStores(String mallId) {
        String Pro;
        String query = null;
        String[] args = null;

        if (mallId != null) {
            query = "SELECT * FROM TABLE_STORES WHERE createdById =?";
            args = new String[]{mallId};
        }

        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {
                List<String> Prods = new ArrayList<String>();
                do {
                    Pro = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    Prods.add(Pro);
                } while (cursor.moveToNext());
                return (ArrayList<String>) Prods;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the COUNT stored by addApiCount for this name, taken from the last matching row. It
     * returns -1 when no row matches or the column is missing, so -1 means the API has no stored
     * count.
     */
    public int getApiCount(String api_name) {

        int count;
        String query = null;
        String[] args = null;

        if (api_name != null) {
            query = "SELECT * FROM TABLE_API_COUNT WHERE API_NAME=?";
            args = new String[]{api_name};
        }
        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT"));
                } while (cursor.moveToNext());
                return count;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * column names the value to read, such as "count" or "totalNumRecords" as written by
     * addJobCount. The api_name argument is compared with the type column. The result is 0 when no
     * row matches or the column is missing.
     */
    public double getJobCount(String api_name, String column) {

        double count;
        String query = "SELECT * FROM jobsCountTable WHERE type = ?";
        Log.e("Job Count", query);
        Cursor cursor = myDB.rawQuery(query, new String[]{"" + api_name});
        try {
            if (cursor.moveToFirst()) {
                // Only the first matching row is read, unlike most readers here, which keep the
                // last.
                count = cursor.getDouble(cursor.getColumnIndexOrThrow(column));
            } else {
                return 0;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Parses the widget JSON stored by addWidget for this mall into a list of Widgets. When
     * several rows share the id, only the last one is parsed.
     */
    public ArrayList<Widgets> getWidgets(String Mall_id) {
        Type type = new TypeToken<ArrayList<Widgets>>() {
        }.getType();
        String WidgetResponse;
        String query = "SELECT * FROM TABLE_WIDGETS WHERE id =?";
        Cursor cursor = myDB.rawQuery(query, new String[]{"" + Mall_id});

        try {
            if (cursor.moveToFirst()) {
                new ArrayList<>();
                do {
                    WidgetResponse = cursor.getString(cursor.getColumnIndexOrThrow("Widget_response"));
                } while (cursor.moveToNext());
                // If the stored text is not valid JSON, Gson throws JsonSyntaxException, which is
                // not caught here. A stored "null" parses to null.
                List<Widgets> widgetsList = gson.fromJson(WidgetResponse, type);
                return (ArrayList<Widgets>) widgetsList;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Parses the INSIGHTS JSON of the last matching row into a list of maps, or returns null when
     * no row matches.
     */
    public ArrayList<HashMap<String, Object>> getInsights(String Mall_id) {
        Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType();
        String InsightResponse;
        // The id is matched whole, with or without a fractional part, so mall 12 does not pick up
        // the insights stored for mall 112.
        String query = "SELECT * FROM TABLE_INSIGHTS WHERE ID = ? OR ID LIKE ?";
        System.out.println(query);
        // For Mall_id "12.0", both bound values derive from "12": the exact id "12" and the
        // pattern "12.%".
        Cursor cursor = myDB.rawQuery(query, new String[]{removeDot("" + Mall_id), removeDot("" + Mall_id) + ".%"});
        try {
            if (cursor.moveToFirst()) {
                new ArrayList<>();
                do {
                    InsightResponse = cursor.getString(cursor.getColumnIndexOrThrow("INSIGHTS"));
                } while (cursor.moveToNext());
                return gson.fromJson(InsightResponse, type);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Looks a tab up by TAB_NAME, as written by add_CustomTabs, and parses its jobs JSON into a
     * list of maps. A null argument throws NullPointerException at contains.
     */
    public ArrayList<HashMap<String, Object>> getCustomTab(String Mall_id) {
        Type type = new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType();
        String TabResponse;

        // Doubling single quotes keeps a name such as "Men's" a valid SQL string literal.
        String jobName = Mall_id.contains("'")?Mall_id.replace("'","''"):Mall_id;

        String query = "SELECT * FROM TABLE_CUSTOM_TABS WHERE TAB_NAME='" + jobName + "'";
        System.out.println(query);
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                new ArrayList<>();
                do {
                    TabResponse = cursor.getString(cursor.getColumnIndexOrThrow("jobs"));
                } while (cursor.moveToNext());
                return gson.fromJson(TabResponse, type);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Unlike getWidgets, each row's jobs JSON is parsed into its own map and all of them are
     * returned in row order. The result is null when no row has this id.
     */
    public ArrayList<HashMap<String, Object>> getKeys(String Mall_id) {
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        String TabResponse;
        String query = "SELECT jobs FROM TABLE_KEYS WHERE id = ?";
        System.out.println(query);
        Cursor cursor = myDB.rawQuery(query, new String[]{"" + Mall_id});
        ArrayList<HashMap<String, Object>> widgetsList = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    TabResponse = cursor.getString(cursor.getColumnIndexOrThrow("jobs"));
                    // Gson parses each row as one object, so a row whose jobs text is a JSON array
                    // makes fromJson throw.
                    HashMap<String, Object> sample = gson.fromJson(TabResponse, type);
                    widgetsList.add(sample);
                } while (cursor.moveToNext());
            } else {
                return null;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return widgetsList;
    }

    /**
     * Finds the row whose customHtml equals tab_name and parses its jobs column. Gson builds the
     * inner maps as String-to-String per the TypeToken, although the return type says Object;
     * erasure lets the result pass as the declared type.
     */
    public HashMap<String, ArrayList<HashMap<String, Object>>> getCustomHtml(String tab_name) {
        Type type = new TypeToken<HashMap<String, ArrayList<HashMap<String, String>>>>() {
        }.getType();
        String query = "SELECT * FROM TABLE_CUSTOM_HTML WHERE customHtml=?";
        System.out.println(query);
        String TabResponse;
        Cursor cursor = myDB.rawQuery(query, new String[]{"" + tab_name});
        try {
            if (cursor.moveToFirst()) {
                new HashMap<>();
                do {
                    TabResponse = cursor.getString(cursor.getColumnIndexOrThrow("jobs"));
                } while (cursor.moveToNext());
                return gson.fromJson(TabResponse, type);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Finds a service by its serviceType text and returns one DTO filled from the last matching
     * row. A null name throws NullPointerException at contains.
     */
    public ServiceType.ServiceJobs getServiceJob(String serviceJobName) {
        ServiceType service_Type = new ServiceType();
        ServiceType.ServiceJobs serviceJob = null;
        Cursor cursor = null;
        String query;
        try{
            String jobName = serviceJobName.contains("'")?serviceJobName.replace("'", "''"):serviceJobName;
            query = "SELECT * FROM TABLE_SERVICES WHERE serviceType = '" + jobName + "'";
            cursor = myDB.rawQuery(query, null);
            // The DTO is created before the cursor is checked and is overwritten row by row, but
            // null is returned when no row matches.
            serviceJob = service_Type.new ServiceJobs();
            if (cursor.moveToFirst()) {
                do {

                    {
                        serviceJob.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                        serviceJob.mallId = cursor.getString(cursor.getColumnIndexOrThrow("mallId"));
                        serviceJob.mallName = cursor.getString(cursor.getColumnIndexOrThrow("mallName"));
                        serviceJob.type = cursor.getString(cursor.getColumnIndexOrThrow("serviceType"));
                    }

                } while (cursor.moveToNext());


                return serviceJob;
            }
        }catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns every service whose mallId equals the stripped mall id, or null when none match.
     */
    public ArrayList<ServiceType.ServiceJobs> get_Services(String mall_id) {

        ArrayList<ServiceType.ServiceJobs> mService_Jobs = null;
        ServiceType.ServiceJobs mService_Job;
        ServiceType service_Type = new ServiceType();

        Cursor cursor = null;
        String query;

        try {
            query = "SELECT * FROM TABLE_SERVICES WHERE mallId = ?";
            cursor = myDB.rawQuery(query, new String[]{removeDot("" + mall_id)});


            if (cursor.moveToFirst()) {
                mService_Jobs = new ArrayList<>();
                do {

                    mService_Job = service_Type.new ServiceJobs();
                    mService_Job.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    mService_Job.mallId = cursor.getString(cursor.getColumnIndexOrThrow("mallId"));
                    mService_Job.mallName = cursor.getString(cursor.getColumnIndexOrThrow("mallName"));
                    mService_Job.type = cursor.getString(cursor.getColumnIndexOrThrow("serviceType"));

                    mService_Jobs.add(mService_Job);

                } while (cursor.moveToNext());


                return (ArrayList<ServiceType.ServiceJobs>) mService_Jobs;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the stored JSON of each service posted by this user with this type. The user id is
     * stripped to match the form addPostedServices wrote.
     */
    public ArrayList<String> getMyServices(String user_id, String service_type) {

        ArrayList<String> mService_Jobs = null;
        String serviceJob;

        Cursor cursor = null;
        String query;

        try {

            query = "SELECT * FROM TABLE_POSTED_SERVICES WHERE id = ? AND type = ?";
            cursor = myDB.rawQuery(query, new String[]{removeDot("" + user_id), "" + service_type});


            if (cursor.moveToFirst()) {
                mService_Jobs = new ArrayList<>();
                do {
                    serviceJob = new String();
                    serviceJob = cursor.getString(cursor.getColumnIndexOrThrow("json"));

                    mService_Jobs.add(serviceJob);

                } while (cursor.moveToNext());


                return (ArrayList<String>) mService_Jobs;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rebuilds the form fields of one service of one type, in row order. The service id is bound;
     * the type is placed into the SQL text with its quotes doubled, and a null type is compared as
     * the text 'null'.
     */
    public ArrayList<ServiceType.Fields> getServiceFields(String serv_id, String servType) {

        ArrayList<ServiceType.Fields> mService_Fields = null;
        ServiceType.Fields service_Field;
        ServiceType service_Type = new ServiceType();
        Cursor cursor = null;
        String query;

        try {
            if(servType != null && servType.contains("'")){
                servType = servType.replace("'","''");
            }
            query = "SELECT * FROM TABLE_SERVICE_FIELD WHERE id = ? AND serviceType = '" + servType + "'";

            cursor = myDB.rawQuery(query, new String[]{removeDot("" + serv_id)});


            if (cursor.moveToFirst()) {
                mService_Fields = new ArrayList<>();
                do {

                    service_Field = service_Type.new Fields();
                    service_Field.addMore = cursor.getString(cursor.getColumnIndexOrThrow("addMore"));
                    service_Field.allowedValues = cursor.getString(cursor.getColumnIndexOrThrow("allowedValues"));
                    service_Field.dependentFields = cursor.getString(cursor.getColumnIndexOrThrow("dependentFields"));
                    service_Field.groupName = cursor.getString(cursor.getColumnIndexOrThrow("groupName"));
                    service_Field.incrementalSearch = cursor.getString(cursor.getColumnIndexOrThrow("incrementalSearch"));
                    service_Field.id = cursor.getString(cursor.getColumnIndexOrThrow("field_id"));
                    service_Field.mask = cursor.getString(cursor.getColumnIndexOrThrow("mask"));
                    service_Field.mandatory = cursor.getString(cursor.getColumnIndexOrThrow("mandatory"));
                    service_Field.multiselect = cursor.getString(cursor.getColumnIndexOrThrow("multiselect"));
                    service_Field.name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    service_Field.propgateValueToSubFormFields = cursor.getString(cursor.getColumnIndexOrThrow("propgateValueToSubFormFields"));
                    service_Field.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                    // allowedValuesResults was stored as JSON by addServiceFields and is parsed
                    // back into a HashMap here.
                    service_Field.allowedValuesResults=gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("allowedValuesResults")), hashMapType);
                    mService_Fields.add(service_Field);

                } while (cursor.moveToNext());


                return (ArrayList<ServiceType.Fields>) mService_Fields;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the id of the last service category whose Name equals the given text, or null when
     * none does.
     */
    public String getServiceCateId(String nameCate) {
        String id;
        String query = "SELECT * FROM TABLE_SERVICE_CATEGORIES WHERE Name=?";

        Cursor cursor = myDB.rawQuery(query, new String[]{"" + nameCate});
        try {
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                } while (cursor.moveToNext());

                return id;

            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Fills a single DTO from the last row with this stripped id; groupName, isSpecial and
     * isSubType are read back under the names addServiceCategories used.
     */
    public ServiceCategories.ServiceCateJobs getParticularServiceCategory(String serv_id) {
        ServiceCategories serviceCate = null;
        ServiceCategories.ServiceCateJobs serviceCate_Job = null;

        String query = "SELECT * FROM TABLE_SERVICE_CATEGORIES WHERE id=?";

        Cursor cursor = myDB.rawQuery(query, new String[]{removeDot("" + serv_id)});
        try {
            if (cursor.moveToFirst()) {

                serviceCate = new ServiceCategories();
                serviceCate_Job = serviceCate.new ServiceCateJobs();

                do {
                    serviceCate_Job.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    serviceCate_Job.createdByFullName = cursor.getString(cursor.getColumnIndexOrThrow("createdByFullName"));
                    serviceCate_Job.isSubType = cursor.getString(cursor.getColumnIndexOrThrow("isSubType"));
                    serviceCate_Job.Image_Name = cursor.getString(cursor.getColumnIndexOrThrow("Image_Name"));
                    serviceCate_Job.Image_URL = cursor.getString(cursor.getColumnIndexOrThrow("Image_URL"));
                    serviceCate_Job.IsSpecialService = cursor.getString(cursor.getColumnIndexOrThrow("isSpecial"));
                    serviceCate_Job.createdById = cursor.getString(cursor.getColumnIndexOrThrow("createdById"));
                    serviceCate_Job.GroupName = cursor.getString(cursor.getColumnIndexOrThrow("groupName"));
                    serviceCate_Job.Description = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                    serviceCate_Job.ItemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                    serviceCate_Job.Name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    serviceCate_Job.publicURL = cursor.getString(cursor.getColumnIndexOrThrow("publicURL"));

                } while (cursor.moveToNext());


                return serviceCate_Job;

            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the service categories of a mall, narrowed to one store only when basedOnStore is
     * "true". The store pattern wraps the id in parentheses: store "5" becomes "%(5)%", which
     * matches "(5)" but not "(15)".
     */
    public ArrayList<ServiceCategories.ServiceCateJobs> getServiceCategories(String mallId, String storeId) {

        ServiceCategories serviceCate = null;
        ServiceCategories.ServiceCateJobs serviceCate_Job;

        if (!Utils.getString(mContext, R.string.basedOnStore).equalsIgnoreCase("true")) {
            storeId = null;
        }

        String query;
        String[] args;
        if (storeId != null) {
            query = "SELECT * FROM TABLE_SERVICE_CATEGORIES WHERE createdById=? AND storeId LIKE ?";
            args = new String[]{removeDot("" + mallId), "%(" + removeDot("" + storeId) + ")%"};
        } else {
            query = "SELECT * FROM TABLE_SERVICE_CATEGORIES WHERE createdById=?";
            args = new String[]{removeDot("" + mallId)};
        }
        Cursor cursor = myDB.rawQuery(query, args);

        try {
            if (cursor.moveToFirst()) {
                List<ServiceCategories.ServiceCateJobs> serviceCate_Jobs = new ArrayList<ServiceCategories.ServiceCateJobs>();


                serviceCate = new ServiceCategories();

                do {
                    serviceCate_Job = serviceCate.new ServiceCateJobs();

                    serviceCate_Job.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    serviceCate_Job.createdByFullName = cursor.getString(cursor.getColumnIndexOrThrow("createdByFullName"));
                    serviceCate_Job.isSubType = cursor.getString(cursor.getColumnIndexOrThrow("isSubType"));
                    serviceCate_Job.Image_Name = cursor.getString(cursor.getColumnIndexOrThrow("Image_Name"));
                    serviceCate_Job.Image_URL = cursor.getString(cursor.getColumnIndexOrThrow("Image_URL"));
                    serviceCate_Job.IsSpecialService = cursor.getString(cursor.getColumnIndexOrThrow("isSpecial"));
                    serviceCate_Job.createdById = cursor.getString(cursor.getColumnIndexOrThrow("createdById"));
                    serviceCate_Job.GroupName = cursor.getString(cursor.getColumnIndexOrThrow("groupName"));
                    serviceCate_Job.Description = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                    serviceCate_Job.ItemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                    serviceCate_Job.Name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    serviceCate_Job.publicURL = cursor.getString(cursor.getColumnIndexOrThrow("publicURL"));


                    serviceCate_Jobs.add(serviceCate_Job);

                } while (cursor.moveToNext());


                return (ArrayList<ServiceCategories.ServiceCateJobs>) serviceCate_Jobs;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the details stored for this api string by add_UserDetail, filled from the last
     * matching row, or null when none matches.
     */
    public UserDetails get_UserDeatials(String api) {
        Cursor cursor = null;
        UserDetails userdetails = null;

        String query;
        try {
            query = "SELECT * FROM TABLE_USER_DETAILS WHERE api = ?";
            cursor = myDB.rawQuery(query, new String[]{"" + api});


            if (cursor.moveToFirst()) {
                userdetails = new UserDetails();
                do {

                    userdetails.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                    userdetails.fullname = cursor.getString(cursor.getColumnIndexOrThrow("full_name"));
                    userdetails.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    userdetails.website = cursor.getString(cursor.getColumnIndexOrThrow("website"));


                } while (cursor.moveToNext());
                return userdetails;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the Authorization and plush_* values from the last row of TABLE_PUSH_DETAILS. The
     * DTO is built before the cursor is checked, but null is returned when the table is empty.
     */
    public Mall.PlushDetails get_PlushDeatials() {
        Cursor cursor = null;
        Mall.PlushDetails plushDetails = null;

        String query;
        try {
            query = "SELECT * FROM TABLE_PUSH_DETAILS";
            cursor = myDB.rawQuery(query, null);


            Mall plush_detail = new Mall();
            plushDetails = plush_detail.new PlushDetails();

            if (cursor.moveToFirst()) {
                do {

                    plushDetails.Authorization = cursor.getString(cursor.getColumnIndexOrThrow("Authorization"));
                    plushDetails.plush_email = cursor.getString(cursor.getColumnIndexOrThrow("plush_email"));
                    plushDetails.plush_key = cursor.getString(cursor.getColumnIndexOrThrow("plush_key"));
                    plushDetails.plush_master_secret = cursor.getString(cursor.getColumnIndexOrThrow("plush_master_secret"));
                    plushDetails.plush_pwd = cursor.getString(cursor.getColumnIndexOrThrow("plush_pwd"));
                    plushDetails.plush_secret = cursor.getString(cursor.getColumnIndexOrThrow("plush_secret"));

                } while (cursor.moveToNext());
                return plushDetails;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns every attachment stored for this stripped owner id, in row order, or null when none
     * exist.
     */
    public ArrayList<Attachments> getAttachments(String oid) {

        ArrayList<Attachments> prod_Attachments = null;
        Attachments prod_Attachment;
        Cursor cursor = null;
        String query;

        try {
            query = "SELECT * FROM TABLE_ATTACHMENT WHERE store_Id = ?";

            cursor = myDB.rawQuery(query, new String[]{"" + removeDot(oid)});


            if (cursor.moveToFirst()) {
                prod_Attachments = new ArrayList<>();
                do {

                    prod_Attachment = new Attachments();
                    prod_Attachment.Image_Name = cursor.getString(cursor.getColumnIndexOrThrow("Image_Name"));
                    prod_Attachment.URL = cursor.getString(cursor.getColumnIndexOrThrow("URL"));
                    prod_Attachment.isCoverImage = cursor.getString(cursor.getColumnIndexOrThrow("isCoverImage"));
                    prod_Attachment.albumName = cursor.getString(cursor.getColumnIndexOrThrow("AlbumName"));
                    prod_Attachment.mmType = cursor.getString(cursor.getColumnIndexOrThrow("MMtype"));
                    prod_Attachment.isBannerImage = cursor.getString(cursor.getColumnIndexOrThrow("isBannerImage"));

                    prod_Attachments.add(prod_Attachment);

                } while (cursor.moveToNext());


                return (ArrayList<Attachments>) prod_Attachments;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the json of every notification of this type whose createdById equals the stripped
     * mallId, or null when none match.
     */
    public ArrayList<String> getNotifications(String Ntype, String oid, String mallId) {
        ArrayList<String> finalProduct = null;
        String FinProduct;

        // The type is placed into the SQL text with its quotes doubled; a null type is compared as
        // the text 'null'.
        Ntype = Ntype != null && Ntype.contains("'") ? Ntype.replace("'", "''") : Ntype;

        String query;

        if (oid != null)
            query = "SELECT * FROM TableNotifications WHERE type = '" + Ntype + "'" +
                    " AND createdById = ?";
        else
            query = "SELECT * FROM TableNotifications WHERE type = '" + Ntype + "'" +
                    " AND createdById = ?";
        Cursor cursor = myDB.rawQuery(query, new String[]{removeDot("" + mallId)});
        try {
            if (cursor.moveToFirst()) {

                finalProduct = new ArrayList<>();
                do {

                    FinProduct = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    finalProduct.add(FinProduct);

                } while (cursor.moveToNext());

                return (ArrayList<String>) finalProduct;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // Ids arrive as doubles ("12.0"); strip the fractional part.
    public String removeDot(String id) {

        // Cuts at the last dot: "12.0" gives "12" and "1.2.3" gives "1.2". Text with no dot, and
        // null, come back unchanged.
        return (id != null && id.contains(".")) ? id.substring(0, id.lastIndexOf(".")) : id;
    }

    /**
     * Returns the storeId of the last notification row of this type, or null when none match.
     */
    public String getOfferTypeStoreId(String ntype) {
        String storeid;

        String query = "SELECT * FROM TableNotifications WHERE type = '" + ((ntype != null && ntype.contains("'")) ? (ntype.replace("'", "''")) : ntype) + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                storeid = new String();
                do {

                    storeid = cursor.getString(cursor.getColumnIndexOrThrow("storeId"));

                } while (cursor.moveToNext());

                return storeid;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the json of the last product row with this id. Quotes are doubled first and the
     * fraction is then cut, so "12.0" looks up "12".
     */
    public String getSharedProducts(String prodID) {
        String FinProduct;

        String query = "SELECT * FROM TABLE_PRODUCTS WHERE id = '" + removeDot("" +((prodID != null && prodID.contains("'")) ? (prodID.replace("'", "''")) : prodID)) + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                FinProduct = new String();
                do {
                    FinProduct = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());

                return FinProduct;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the json of the last notification row with this stripped id, or null when none
     * matches.
     */
    public String getSharedOffers(String prodID) {
        String FinProduct;
        String query = "SELECT * FROM TableNotifications WHERE id = ?";
        Cursor cursor = myDB.rawQuery(query, new String[]{removeDot("" + prodID)});
        try {
            if (cursor.moveToFirst()) {
                FinProduct = new String();
                do {
                    FinProduct = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());

                return FinProduct;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the storeId of the last product row of this type. Each row overwrites the previous
     * value, so with several products of one type the last one read wins.
     */
    public String getProductsStoreId(String prodType) {
        String storeId;

        String query = "SELECT * FROM TABLE_PRODUCTS WHERE type = '" + ((prodType != null && prodType.contains("'")) ? (prodType.replace("'", "''")) : prodType) + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                storeId = new String();
                do {

                    storeId = cursor.getString(cursor.getColumnIndexOrThrow("storeId"));

                } while (cursor.moveToNext());

                return storeId;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same lookup as getProductsStoreId, but it returns subCateNameId from the last product row of
     * this type.
     */
    public String getProductsSubCateNameId(String prodType) {
        String subCateNameId;

        String query = "SELECT * FROM TABLE_PRODUCTS WHERE type = '" + ((prodType != null && prodType.contains("'")) ? (prodType.replace("'", "''")) : prodType) + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                subCateNameId = new String();
                do {

                    subCateNameId = cursor.getString(cursor.getColumnIndexOrThrow("subCateNameId"));

                } while (cursor.moveToNext());

                return subCateNameId;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * True when any product row with this item code has addToCart equal to "cart", ignoring case.
     * The loop stops at the first such row, and false is returned when none has it or the column
     * is missing.
     */
    public boolean isCart(String id) {
        boolean isCartItem = false;

        String query = "SELECT * FROM TABLE_PRODUCTS WHERE ItemCode = ?";
        Cursor cursor = myDB.rawQuery(query, new String[]{"" + id});
        try {
            if (cursor.moveToFirst()) {

                do {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("addToCart")) != null && cursor.getString(cursor.getColumnIndexOrThrow("addToCart")).equalsIgnoreCase("cart")) {

                        isCartItem = true;
                        break;
                    }
                } while (cursor.moveToNext());


            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isCartItem;
    }

    /**
     * Returns the json of every product whose addToCart column is exactly "cart". Unlike isCart,
     * the SQL comparison here depends on case.
     */
    public ArrayList<String> get_CartProducts() {
        ArrayList<String> finalProducts = null;
        String FinProduct;

        String query = "SELECT * FROM TABLE_PRODUCTS WHERE addToCart = 'cart'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                finalProducts = new ArrayList<>();
                do {

                    FinProduct = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    finalProducts.add(FinProduct);

                } while (cursor.moveToNext());

                return (ArrayList<String>) finalProducts;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the json of every order whose createdById equals the stripped id. A non-null id is
     * needed for the query to be built.
     */
    public ArrayList<String> getOrders(String oid) {
        ArrayList<String> finalProducts = null;
        String FinProduct;
        String query = null;
        String[] args = null;

        if (oid != null) {
            query = "SELECT * FROM TABLE_ORDERS WHERE createdById = ?";
            args = new String[]{removeDot("" + oid)};
        }
        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {

                finalProducts = new ArrayList<>();
                do {

                    FinProduct = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    finalProducts.add(FinProduct);

                } while (cursor.moveToNext());

                return (ArrayList<String>) finalProducts;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Lists products of the same type, except the one with the given item code, whose JSON field
     * named prodCateNameId contains "(subCate)". For example, with subCate "7", a field value
     * "Shirts(7)" is kept and "Shirts(17)" is not.
     */
    public ArrayList<String> getSuggestedProducts(String type, String itemCode, String prodCateNameId, String subCate) {
        ArrayList<String> products = null;
        String product;
        type = (type != null && type.contains("'")) ? (type.replace("'", "''") ): type;
        prodCateNameId = (prodCateNameId != null && prodCateNameId.contains("'")) ? (prodCateNameId.replace("'", "''") ): prodCateNameId;
        String query = null;
        query = "SELECT * FROM TABLE_PRODUCTS WHERE type = '" + type + "'";
        System.out.println(query);
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                products = new ArrayList<>();
                do {

                    product = cursor.getString(cursor.getColumnIndexOrThrow("json"));

                    // getName returns "" for a missing or non-string field, so a product without
                    // that field never passes the contains test. When itemCode is null,
                    // equalsIgnoreCase is false and nothing is excluded by item code.
                    if (!getName("ItemCode", product).equalsIgnoreCase(itemCode) && getName(prodCateNameId, product).contains("(" + subCate + ")")) {
                        products.add(product);
                    }

                } while (cursor.moveToNext());

                return (ArrayList<String>) products;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Builds the filter step by step: type always, storeId only when basedOnStore is "true", and
     * subCateNameId only when categoryid is given.
     */
    public ArrayList<String> getProducts(String type, String storeId,String categoryid) {
        ArrayList<String> products = null;
        String product;

        type = (type != null && type.contains("'")) ? (type.replace("'", "''") ): type;
        categoryid = (categoryid != null && categoryid.contains("'")) ? (categoryid.replace("'", "''") ): categoryid;

        if (!Utils.getString(mContext, R.string.basedOnStore).equalsIgnoreCase("true")) {
            storeId = null;
        }
        String query = null;
        String[] args = null;

        query = "SELECT * FROM TABLE_PRODUCTS WHERE type = '" + type + "'";

        if (storeId != null) {
            // The store id is the only bound argument, so args stays null when there is no store
            // filter, matching a query with no placeholders.
            query += " AND storeId LIKE ?";
            // A substring match: store "5" becomes "%5%" and also matches stored text containing
            // "15".
            args = new String[]{"%" + removeDot(storeId) + "%"};
        }

        // The category id is placed into the SQL text with its quotes doubled above, and must
        // equal the stored subCateNameId exactly.
        if (categoryid != null)
            query += " AND subCateNameId = '" + categoryid + "'";
        System.out.println(query);
        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {
                products = new ArrayList<>();
                do {

                    product = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    products.add(product);

                } while (cursor.moveToNext());

                return (ArrayList<String>) products;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the json of the products of one type whose id is one of the given ids, as an empty
     * list rather than null when none match. Each id is compared as given, without removeDot.
     */
    public ArrayList<String> getProductsWithId(String type, String[] id){
        String json=null;
        ArrayList<String> products =new ArrayList<>();
        if(type!=null && type.contains("'")){
            type=type.replace("'","''");
        }
        String value=id.toString().replace("[","(");
        value=value.replace("]",")");
        // One placeholder per id in the IN list.
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < id.length; i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }
        // With three ids the clause reads "id in (?,?,?)", and the array itself supplies the bound
        // values in order.
        String query = "SELECT * FROM TABLE_PRODUCTS WHERE type = '" + type + "' AND id in (" + placeholders + ")";
        Log.e("Product with itemcode query", ""+query);

        Cursor cursor = myDB.rawQuery(query, id);
        try {
            if (cursor.moveToFirst()) {
                do {
                    json=cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    products.add(json);
                }while (cursor.moveToNext());
            }
        }
        catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return (ArrayList<String>) products;
    }

    /**
     * Returns the json of events whose jobId contains the id wrapped in parentheses: "12.0"
     * becomes the pattern "%(12)%".
     */
    public ArrayList<String> getEvents(String oid) {
        ArrayList<String> finalProducts = null;
        String FinProduct;

        String query = null;
        String[] args = null;
        if (oid != null) {
            query = "SELECT * FROM TableEvents WHERE jobId LIKE ?";
            args = new String[]{"%(" + removeDot("" + oid) + ")%"};
        }
        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {
                finalProducts = new ArrayList<>();
                do {
                    FinProduct = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    finalProducts.add(FinProduct);
                } while (cursor.moveToNext());

                return (ArrayList<String>) finalProducts;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns one field of a JSON object as text, or "" when the field is missing, empty or not a
     * string, or when the JSON cannot be parsed.
     */
    public String getName(String name, String prodJson) {

        String prodName;

        try {
            Type type1 = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            HashMap<String, Object> prodHashMap = gson.fromJson(prodJson, type1);
            // "id" is formatted from its Double value, so 12 gives "12.0". A missing id gives
            // "null", which is returned as it is.
            if (name.equals("id"))
                prodName = "" + (Double) prodHashMap.get(name);
            else
                prodName = (String) prodHashMap.get(name);
            if (prodName == null || prodName.equals("")) {
                prodName = "";
            }
        } catch (Exception e) {
            prodName = "";
        }
        return prodName;
    }


    /**
     * Returns the field as a String, or "" on failure. A JSON array is returned as the List Gson builds.
     * "id" is formatted from its Double value, for example "12.0".
     */
    public Object getObj(String name, String prodJson) {

        String prodName;
        Object object = "";


        try {
            Type type1 = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            HashMap<String, Object> prodHashMap = gson.fromJson(prodJson, type1);
            if (name.equals("id"))
                prodName = "" + (Double) prodHashMap.get(name);
            else {
                if (prodHashMap.get(name) instanceof List) {
                    object = prodHashMap.get(name);
                    return object;
                } else
                    prodName = (String) prodHashMap.get(name);
            }
            if (prodName == null || prodName.equals("")) {
                prodName = "";
            }
            return prodName;
        } catch (Exception e) {
            prodName = "";
        }
        return object;
    }

    /**
     * Returns the Name of the last row with this id in the named table. The table name goes
     * straight into the SQL; the id has its quotes doubled and its fraction cut.
     */
    public String getNamefromId(String pro_id, String tableName) {


        String proName;
        String query = "SELECT * FROM " + tableName + " WHERE id = '" + removeDot("" + ((pro_id != null && pro_id.contains("'")) ? (pro_id.replace("'", "''")) : pro_id)) + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    proName = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                } while (cursor.moveToNext());

                return proName;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the json of the last notification row matching both type and id, with quotes doubled
     * in each and the fraction cut from the id.
     */
    public String get_ParticularOffer(String offerType, String offerId) {
        String offer;
        String query = "SELECT * FROM TableNotifications WHERE type = '" + ((offerType != null && offerType.contains("'")) ? (offerType.replace("'", "''")) : offerType) + "' AND "
                + "id = '" + removeDot((offerId != null && offerId.contains("'")) ? (offerId.replace("'", "''")) : offerId) + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    offer = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());

                return offer;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;

    }

    /**
     * Quotes are doubled only when both arguments are non-null. The id is matched whole, so 12
     * does not find rows with id 112.
     */
    public String getShareItemType(String table_name, String share_id) {

        String product_type;
        if (table_name != null && share_id != null){
            if (table_name.contains("'"))
                table_name = table_name.replace("'","''");
            if (share_id.contains("'"))
                share_id = share_id.replace("'","''");

        }
        // When either argument is null, no quotes are doubled, and a null id is placed into the
        // SQL as 'null'.
        String query = "SELECT * FROM " + table_name + " WHERE id = '" + removeDot("" + share_id) + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    product_type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                } while (cursor.moveToNext());

                return product_type;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the json of the last product row with this id, or null when none matches.
     */
    public String getParticularProduct(String pro_id) {

        String json;

        String query = "SELECT * FROM TABLE_PRODUCTS WHERE id = '" + removeDot("" + ((pro_id != null && pro_id.contains("'")) ? (pro_id.replace("'", "''")) : pro_id)) + "'";

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    json = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());

                return json;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;

    }

    /**
     * Parses each product row with this id and returns the given key's value from the last row. A
     * non-string value makes the cast throw ClassCastException, which is not caught here.
     */
    public String getParticularProductValue(String pro_id ,String key) {

        String query = "SELECT * FROM TABLE_PRODUCTS WHERE id = '" + removeDot("" + ((pro_id != null && pro_id.contains("'")) ? (pro_id.replace("'", "''")) : pro_id)) + "'";

        String value =null;

        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    String finalProductJson = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    // A row with a NULL json column is skipped, so value keeps whatever an earlier
                    // row gave, or null.
                    if (finalProductJson != null) {
                        Type type = new TypeToken<HashMap<String, Object>>() {
                        }.getType();
                        HashMap<String, Object> mFinalJobHashMap = gson.fromJson(finalProductJson, type);
                        if (mFinalJobHashMap != null)
                            value =(String) mFinalJobHashMap.get(key);
                    }
                } while (cursor.moveToNext());
                return value;

            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;

    }

    /**
     * Returns the json of the last notification row with this id, with quotes doubled and the
     * fraction cut.
     */
    public String getParticularNotification(String noti_id) {

        String json;
        String query = "SELECT * FROM TableNotifications WHERE id = '" + removeDot("" + ((noti_id != null && noti_id.contains("'")) ? (noti_id.replace("'", "''")) : noti_id)) + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    json = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());

                return json;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;

    }

    /**
     * postedBy_Id is filled from "postedId" and commentId from "id". Returns null, not the empty
     * object, when nothing matches.
     */
    public JobComments getParticularRating(String job_id, String user_id) {

        JobComments jobcComment = new JobComments();
        String query = "SELECT * FROM TABLE_RATINGS WHERE jobId=? AND postedId=?";

        Cursor cursor = myDB.rawQuery(query, new String[]{"" + job_id, "" + user_id});
        try {
            if (cursor.moveToFirst()) {
                do {
                    jobcComment.postedBy_Id = cursor.getString(cursor.getColumnIndexOrThrow("postedId"));
                    jobcComment.postedBy_Name = cursor.getString(cursor.getColumnIndexOrThrow("userName"));

                    jobcComment.time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                    jobcComment.comment = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                    jobcComment.rating = cursor.getString(cursor.getColumnIndexOrThrow("UserRatingValue"));

                    jobcComment.disabled = cursor.getString(cursor.getColumnIndexOrThrow("disabled"));
                    jobcComment.Job_Id = cursor.getString(cursor.getColumnIndexOrThrow("jobId"));
                    jobcComment.commentId = cursor.getString(cursor.getColumnIndexOrThrow("id"));

                    jobcComment.logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));

                } while (cursor.moveToNext());

                return jobcComment;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns one JobComments per rating row for the job, in row order. The list is created up
     * front, yet null is returned when no row matches.
     */
    public ArrayList<JobComments> getRatingValues(String job_id) {
        ArrayList<JobComments> jobComments = new ArrayList<JobComments>();
        String query = "SELECT * FROM TABLE_RATINGS WHERE jobId=?";

        Cursor cursor = myDB.rawQuery(query, new String[]{"" + job_id});
        try {
            if (cursor.moveToFirst()) {
                do {
                    JobComments jobcComment = new JobComments();

                    jobcComment.postedBy_Id = cursor.getString(cursor.getColumnIndexOrThrow("postedId"));
                    jobcComment.postedBy_Name = cursor.getString(cursor.getColumnIndexOrThrow("userName"));

                    jobcComment.time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                    jobcComment.comment = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                    jobcComment.rating = cursor.getString(cursor.getColumnIndexOrThrow("UserRatingValue"));

                    jobcComment.disabled = cursor.getString(cursor.getColumnIndexOrThrow("disabled"));
                    jobcComment.Job_Id = cursor.getString(cursor.getColumnIndexOrThrow("jobId"));
                    jobcComment.commentId = cursor.getString(cursor.getColumnIndexOrThrow("id"));

                    jobcComment.logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));

                    jobComments.add(jobcComment);

                } while (cursor.moveToNext());

                return jobComments;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns every mall, or those whose column matches the condition exactly or as a %condition%
     * substring. The column name goes into the SQL text, so it must be a real column. The result
     * is null when nothing matches.
     */
    public ArrayList<Mall.MallJob> getAllMalls(String columnName, String condition, boolean like){

        ArrayList<Mall.MallJob> allMallsJobs = new ArrayList<>();
        String query = "SELECT * FROM TABLE_ALLMALLS";
        String[] args = null;
        if (columnName != null && condition != null){
            if (like) {
                query += " WHERE " + columnName + " LIKE ?";
                args = new String[]{"%" + condition + "%"};
            } else {
                query += " WHERE " + columnName + "=?";
                args = new String[]{condition};
            }
        }

        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Mall allMalls = new Mall();
                    Mall.MallJob allMallsJob = allMalls.new MallJob();
                    allMallsJob.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    allMallsJob.mobile = cursor.getString(cursor.getColumnIndexOrThrow("mobile"));
                    allMallsJob.Facebookinfo = cursor.getString(cursor.getColumnIndexOrThrow("fbInfo"));
                    allMallsJob.locality = cursor.getString(cursor.getColumnIndexOrThrow("locality"));
                    allMallsJob.mainCategory = cursor.getString(cursor.getColumnIndexOrThrow("mainCategory"));
                    allMallsJob.Twitterinfo = cursor.getString(cursor.getColumnIndexOrThrow("twitterInfo"));
                    allMallsJob.defaultStoreId = cursor.getString(cursor.getColumnIndexOrThrow("defaultStoreId"));
                    allMallsJob.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                    allMallsJob.name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    allMallsJob.reference = cursor.getString(cursor.getColumnIndexOrThrow("reference"));
                    allMallsJob.description = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                    allMallsJob.logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));
                    allMallsJob.publicURL = cursor.getString(cursor.getColumnIndexOrThrow("publicURL"));
                    allMallsJob.offersCount = cursor.getString(cursor.getColumnIndexOrThrow("Offerscount"));
                    allMallsJob.productsCount = cursor.getString(cursor.getColumnIndexOrThrow("Productcount"));
                    allMallsJob.FacebookPageLink = cursor.getString(cursor.getColumnIndexOrThrow("FBPagelink"));
                    allMallsJob.storesCount = cursor.getString(cursor.getColumnIndexOrThrow("storesCount"));
                    allMallsJob.currencyType = cursor.getString(cursor.getColumnIndexOrThrow("currencyType"));
                    allMallsJob.languageCode = cursor.getString(cursor.getColumnIndexOrThrow("languageCode"));
                    allMallsJob.languageName = cursor.getString(cursor.getColumnIndexOrThrow("languageName"));
                    allMallsJob.promotionURL = cursor.getString(cursor.getColumnIndexOrThrow("promotionURL"));
                    allMallsJob.promotionURL = cursor.getString(cursor.getColumnIndexOrThrow("promotionURL"));
                    allMallsJob.Cover_Image = cursor.getString(cursor.getColumnIndexOrThrow("cover_Image"));
                    allMallsJob.formatted_address = cursor.getString(cursor.getColumnIndexOrThrow("formatted_address"));
                    allMallsJob.rating = cursor.getString(cursor.getColumnIndexOrThrow("rating"));
                    allMallsJob.icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
                    allMallsJob.latitude = cursor.getString(cursor.getColumnIndexOrThrow("latitude"));
                    allMallsJob.longitude = cursor.getString(cursor.getColumnIndexOrThrow("longitude"));
                    allMallsJob.isRegistered = cursor.getString(cursor.getColumnIndexOrThrow("isRegistered"));
                    // isRecent and isFavorate are not written by addAllMalls, so they hold
                    // whatever updateTable or the table default put there.
                    allMallsJob.isRecent = cursor.getString(cursor.getColumnIndexOrThrow("isRecent"));
                    allMallsJob.isFavorate = cursor.getString(cursor.getColumnIndexOrThrow("isFavorate"));
                    allMallsJob.category = cursor.getString(cursor.getColumnIndexOrThrow("category"));

                    allMallsJobs.add(allMallsJob);

                } while (cursor.moveToNext());

                return allMallsJobs;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns a mall built from the last row with this stripped id. Only a subset of the columns
     * read by getAllMalls is filled; fields such as locality, rating and the coordinates stay
     * unset.
     */
    public Mall.MallJob getParticularMall(String mallId) {
        Mall.MallJob allMallsJob;
        String query = null;
        String[] args = null;
        if (mallId != null) {
            query = "SELECT * FROM TABLE_ALLMALLS WHERE id=?";
            args = new String[]{removeDot(mallId)};
        }

        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {
                Mall allMalls = new Mall();
                allMallsJob = allMalls.new MallJob();
                do {
                    allMallsJob.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    allMallsJob.mobile = cursor.getString(cursor.getColumnIndexOrThrow("mobile"));
                    allMallsJob.Facebookinfo = cursor.getString(cursor.getColumnIndexOrThrow("fbInfo"));
                    allMallsJob.Twitterinfo = cursor.getString(cursor.getColumnIndexOrThrow("twitterInfo"));
                    allMallsJob.mainCategory = cursor.getString(cursor.getColumnIndexOrThrow("mainCategory"));
                    allMallsJob.defaultStoreId = cursor.getString(cursor.getColumnIndexOrThrow("defaultStoreId"));
                    allMallsJob.email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
                    allMallsJob.name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    allMallsJob.description = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                    allMallsJob.logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));
                    allMallsJob.publicURL = cursor.getString(cursor.getColumnIndexOrThrow("publicURL"));
                    allMallsJob.offersCount = cursor.getString(cursor.getColumnIndexOrThrow("Offerscount"));
                    allMallsJob.productsCount = cursor.getString(cursor.getColumnIndexOrThrow("Productcount"));
                    allMallsJob.FacebookPageLink = cursor.getString(cursor.getColumnIndexOrThrow("FBPagelink"));
                    allMallsJob.storesCount = cursor.getString(cursor.getColumnIndexOrThrow("storesCount"));
                    allMallsJob.currencyType = cursor.getString(cursor.getColumnIndexOrThrow("currencyType"));
                    allMallsJob.languageCode = cursor.getString(cursor.getColumnIndexOrThrow("languageCode"));
                    allMallsJob.languageName = cursor.getString(cursor.getColumnIndexOrThrow("languageName"));
                    allMallsJob.promotionURL = cursor.getString(cursor.getColumnIndexOrThrow("promotionURL"));

                } while (cursor.moveToNext());
                return allMallsJob;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the json of every notification marked "favourite", narrowed to one type when
     * offer_type is given.
     */
    public ArrayList<String> get_Offer_Favourite(String offer_type) {

        ArrayList<String> finalOffers = null;
        String query;
        String[] args = null;
        if (offer_type != null) {
            query = "SELECT * FROM TableNotifications WHERE type = ? AND favourite='favourite'";
            args = new String[]{offer_type};
        } else {
            query = "SELECT * FROM TableNotifications WHERE favourite='favourite'";
        }
        Cursor cursor = myDB.rawQuery(query, args);
        try {
            if (cursor.moveToFirst()) {

                finalOffers = new ArrayList<>();
                do {
                    String finaloffer = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    finalOffers.add(finaloffer);
                } while (cursor.moveToNext());
                return (ArrayList<String>) finalOffers;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the json of every product whose favourite column is exactly "favourite", the value
     * updateTable writes to mark one.
     */
    public ArrayList<String> get_Favourites() {
        ArrayList<String> finalProducts = null;
        String FinProduct;
        String query = "SELECT * FROM TABLE_PRODUCTS WHERE favourite='favourite'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                finalProducts = new ArrayList<>();
                do {
                    FinProduct = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    finalProducts.add(FinProduct);
                } while (cursor.moveToNext());
                return (ArrayList<String>) finalProducts;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * True when any row in the named table with this stripped id has favourite equal to
     * "favourite", ignoring case. A missing favourite column is logged and gives false.
     */
    public boolean isFavourite(String id, String tableName) {
        boolean isFavourite = false;

        String query = "SELECT * FROM " + tableName + " WHERE id = ?";

        Cursor cursor = myDB.rawQuery(query, new String[]{"" + removeDot(id)});
        try {
            if (cursor.moveToFirst()) {

                do {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("favourite")) != null && cursor.getString(cursor.getColumnIndexOrThrow("favourite")).equalsIgnoreCase("favourite")) {

                        isFavourite = true;
                        break;
                    }
                } while (cursor.moveToNext());


            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isFavourite;
    }


    /**
     * Returns the json of every store whose favourite column is exactly "favourite", or null when
     * none is marked.
     */
    public ArrayList<String> getFavouriteStores() {
        ArrayList<String> finalProducts = null;
        String FinProduct;
        String query = "SELECT * FROM TABLE_STORES WHERE favourite='favourite'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                finalProducts = new ArrayList<>();
                do {
                    FinProduct = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    finalProducts.add(FinProduct);
                } while (cursor.moveToNext());
                return (ArrayList<String>) finalProducts;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Finds the product category whose isDefault equals OnGoConstants.Yes and returns its json
     * column from the last such row. If the table has no json column, getColumnIndexOrThrow throws
     * and null is returned.
     */
    public String getDefaultCategory() {
        String json;
        String query = "SELECT * FROM TABLE_PRODUCT_CATEGORIES WHERE isDefault='" + OnGoConstants.Yes + "'";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    json = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());
                return json;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the type of the last product row with this stripped id, which tells the caller which
     * listing the favourite belongs to.
     */
    public String get_FavouriteType(String offer_id) {
        String offer_type;
        String query = "SELECT * FROM TABLE_PRODUCTS WHERE id=?";

        Cursor cursor = myDB.rawQuery(query, new String[]{"" + removeDot(offer_id)});
        try {
            if (cursor.moveToFirst()) {
                do {
                    offer_type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                } while (cursor.moveToNext());

                return offer_type;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Same as get_FavouriteType, but for notification rows.
     */
    public String get_OfferFavouriteType(String offer_id) {

        String offer_type;
        String query = "SELECT * FROM TableNotifications WHERE id=?";

        Cursor cursor = myDB.rawQuery(query, new String[]{"" + removeDot(offer_id)});
        try {
            if (cursor.moveToFirst()) {

                do {
                    offer_type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                } while (cursor.moveToNext());

                return offer_type;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the json of the last notification row with this stripped id, the same lookup that
     * getSharedOffers performs.
     */
    public String getSelectedCampaigns(String camp_id) {
        String camp;
        String query = "SELECT * FROM TableNotifications WHERE id=?";
        Cursor cursor = myDB.rawQuery(query, new String[]{"" + removeDot(camp_id)});
        try {
            if (cursor.moveToFirst()) {

                do {
                    camp = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                } while (cursor.moveToNext());
                return camp;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rebuilds the notification categories of one mall. Only id, names, ItemCode and publicURL are
     * read back, although addNotificationsCategories also stores Description, CreatedON and
     * JobTypeId.
     */
    public ArrayList<NotificationCategories.Notification_Jobs> getNotificationCategories(String mallId) {
        NotificationCategories.Notification_Jobs notif_cat_job;
        String query = "SELECT * FROM TABLE_NOTIFICATION_CATEGORIES WHERE createdById=?";
        Cursor cursor = myDB.rawQuery(query, new String[]{removeDot("" + mallId)});
        try {
            if (cursor.moveToFirst()) {
                List<NotificationCategories.Notification_Jobs> notificaationCategories = new ArrayList<>();

                NotificationCategories notifi_cat = new NotificationCategories();
                do {
                    notif_cat_job = notifi_cat.new Notification_Jobs();

                    notif_cat_job.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    notif_cat_job.createdByFullName = cursor.getString(cursor.getColumnIndexOrThrow("createdByFullName"));
                    notif_cat_job.createdById = cursor.getString(cursor.getColumnIndexOrThrow("createdById"));
                    notif_cat_job.ItemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                    notif_cat_job.Name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    notif_cat_job.publicURL = cursor.getString(cursor.getColumnIndexOrThrow("publicURL"));

                    notificaationCategories.add(notif_cat_job);
                } while (cursor.moveToNext());
                return (ArrayList<NotificationCategories.Notification_Jobs>) notificaationCategories;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;

    }

    /**
     * Returns the name and url pairs stored by addWebLinks for this stripped id, in row order, or
     * null when none exist.
     */
    public ArrayList<WebLinks.WeblinksArray> getWebLinks(String mallId) {
        String query = "SELECT * FROM TABLE_WEBLINKS WHERE createdById=?";
        Cursor cursor = myDB.rawQuery(query, new String[]{removeDot("" + mallId)});
        try {
            if (cursor.moveToFirst()) {
                List<WebLinks.WeblinksArray> weblinks = new ArrayList<>();
                WebLinks serviceCate = new WebLinks();
                do {
                    WebLinks.WeblinksArray weblinksArray = serviceCate.new WeblinksArray();
                    weblinksArray.name = cursor.getString(cursor.getColumnIndexOrThrow("webkeyname"));
                    weblinksArray.url = cursor.getString(cursor.getColumnIndexOrThrow("webkeyvalue"));
                    weblinks.add(weblinksArray);
                } while (cursor.moveToNext());
                return (ArrayList<WebLinks.WeblinksArray>) weblinks;
            }

        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns every question of one creator, ordered by seq_no. The order follows the column's
     * stored type: numbers sort numerically and text sorts character by character.
     */
    public ArrayList<Quiz.QaJobs> getQuiz(String id) {

        String query = "SELECT * FROM TABLE_QUIZ WHERE createdById=? ORDER BY seq_no ASC";
        Log.e("QA QUERY : ", "" + query);
        Cursor cursor = myDB.rawQuery(query, new String[]{removeDot("" + id)});

        Quiz quiz = new Quiz();

        try {
            if (cursor.moveToFirst()) {

                List<Quiz.QaJobs> quizJobs = new ArrayList<Quiz.QaJobs>();

                do {
                    Quiz.QaJobs quizjob = quiz.new QaJobs();

                    quizjob.publicURL = cursor.getString(cursor.getColumnIndexOrThrow("publicURL"));
                    quizjob.Choice1 = cursor.getString(cursor.getColumnIndexOrThrow("Choice1"));
                    quizjob.Choice2 = cursor.getString(cursor.getColumnIndexOrThrow("Choice2"));
                    quizjob.Choice3 = cursor.getString(cursor.getColumnIndexOrThrow("Choice3"));
                    quizjob.Choice4 = cursor.getString(cursor.getColumnIndexOrThrow("Choice4"));
                    quizjob.Complexity = cursor.getString(cursor.getColumnIndexOrThrow("Complexity"));
                    quizjob.CorrectAnswer = cursor.getString(cursor.getColumnIndexOrThrow("CorrectAnswer"));
                    quizjob.createdOn = cursor.getString(cursor.getColumnIndexOrThrow("CreatedOn"));
                    quizjob.QuizName = cursor.getString(cursor.getColumnIndexOrThrow("QuizName"));
                    quizjob.Nature = cursor.getString(cursor.getColumnIndexOrThrow("Nature"));
                    quizjob.Question = cursor.getString(cursor.getColumnIndexOrThrow("Question_name"));
                    quizjob.QuestionID = cursor.getString(cursor.getColumnIndexOrThrow("QuestionID"));

                    quizjob.createdByFullName = cursor.getString(cursor.getColumnIndexOrThrow("createdByFullName"));
                    quizjob.createdById = cursor.getString(cursor.getColumnIndexOrThrow("createdById"));
                    quizjob.PackageName = cursor.getString(cursor.getColumnIndexOrThrow("PackageName"));
                    quizjob.Category_Mall = cursor.getString(cursor.getColumnIndexOrThrow("Category_Mall"));

                    quizjob.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    quizjob.ItemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                    quizjob.Display_Name = cursor.getString(cursor.getColumnIndexOrThrow("Display_Name"));
                    quizjob.jobTypeId = cursor.getString(cursor.getColumnIndexOrThrow("QA_TEST_ID"));

                    quizjob.Question_attachment_URL = cursor.getString(cursor.getColumnIndexOrThrow("Question_Attachment"));
                    quizjob.Choice1_attachment_Name = cursor.getString(cursor.getColumnIndexOrThrow("Choice1_name"));
                    quizjob.Choice1_attachment_URL = cursor.getString(cursor.getColumnIndexOrThrow("Choice1_Attachment"));
                    quizjob.Choice2_attachment_Name = cursor.getString(cursor.getColumnIndexOrThrow("Choice2_name"));
                    quizjob.Choice2_attachment_URL = cursor.getString(cursor.getColumnIndexOrThrow("Choice2_Attachment"));
                    quizjob.Choice3_attachment_Name = cursor.getString(cursor.getColumnIndexOrThrow("Choice3_name"));
                    quizjob.Choice3_attachment_URL = cursor.getString(cursor.getColumnIndexOrThrow("Choice3_Attachment"));
                    quizjob.Choice4_attachment_Name = cursor.getString(cursor.getColumnIndexOrThrow("Choice4_name"));
                    quizjob.Choice4_attachment_URL = cursor.getString(cursor.getColumnIndexOrThrow("Choice4_Attachment"));
                    quizjob.SeqNo = cursor.getString(cursor.getColumnIndexOrThrow("seq_no"));
                    quizjob.isAnswered = cursor.getString(cursor.getColumnIndexOrThrow("is_answered"));
                    quizjob.isBookmarked = cursor.getString(cursor.getColumnIndexOrThrow("is_bookmarked"));
                    quizjob.result = cursor.getString(cursor.getColumnIndexOrThrow("result"));


                    quizJobs.add(quizjob);
                } while (cursor.moveToNext());


                return (ArrayList<Quiz.QaJobs>) quizJobs;
            }
        } catch (IllegalArgumentException e) {

            // Unlike most readers, a missing column is logged at debug level.
            Log.d(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same as getQuiz, but also filtered by SurveyType. It also reads PollName and SurveyType,
     * which getQuiz leaves unset.
     */
    public ArrayList<Quiz.QaJobs> getQuizWithSurveyType(String id, String surveyType) {

        String query = "SELECT * FROM TABLE_QUIZ WHERE createdById=? AND SurveyType=? ORDER BY seq_no ASC";
        Log.e("QA QUERY : ", "" + query);
        Cursor cursor = myDB.rawQuery(query, new String[]{removeDot("" + id), "" + surveyType});

        Quiz quiz = new Quiz();

        try {
            if (cursor.moveToFirst()) {

                List<Quiz.QaJobs> quizJobs = new ArrayList<Quiz.QaJobs>();

                do {
                    Quiz.QaJobs quizjob = quiz.new QaJobs();

                    quizjob.publicURL = cursor.getString(cursor.getColumnIndexOrThrow("publicURL"));
                    quizjob.Choice1 = cursor.getString(cursor.getColumnIndexOrThrow("Choice1"));
                    quizjob.Choice2 = cursor.getString(cursor.getColumnIndexOrThrow("Choice2"));
                    quizjob.Choice3 = cursor.getString(cursor.getColumnIndexOrThrow("Choice3"));
                    quizjob.Choice4 = cursor.getString(cursor.getColumnIndexOrThrow("Choice4"));
                    quizjob.Complexity = cursor.getString(cursor.getColumnIndexOrThrow("Complexity"));
                    quizjob.CorrectAnswer = cursor.getString(cursor.getColumnIndexOrThrow("CorrectAnswer"));
                    quizjob.createdOn = cursor.getString(cursor.getColumnIndexOrThrow("CreatedOn"));
                    quizjob.QuizName = cursor.getString(cursor.getColumnIndexOrThrow("QuizName"));
                    quizjob.PollName = cursor.getString(cursor.getColumnIndexOrThrow("PollName"));
                    quizjob.SurveyType = cursor.getString(cursor.getColumnIndexOrThrow("SurveyType"));
                    quizjob.Nature = cursor.getString(cursor.getColumnIndexOrThrow("Nature"));
                    quizjob.Question = cursor.getString(cursor.getColumnIndexOrThrow("Question_name"));
                    quizjob.QuestionID = cursor.getString(cursor.getColumnIndexOrThrow("QuestionID"));

                    quizjob.createdByFullName = cursor.getString(cursor.getColumnIndexOrThrow("createdByFullName"));
                    quizjob.createdById = cursor.getString(cursor.getColumnIndexOrThrow("createdById"));
                    quizjob.PackageName = cursor.getString(cursor.getColumnIndexOrThrow("PackageName"));
                    quizjob.Category_Mall = cursor.getString(cursor.getColumnIndexOrThrow("Category_Mall"));

                    quizjob.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    quizjob.ItemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                    quizjob.Display_Name = cursor.getString(cursor.getColumnIndexOrThrow("Display_Name"));
                    quizjob.jobTypeId = cursor.getString(cursor.getColumnIndexOrThrow("QA_TEST_ID"));

                    quizjob.Question_attachment_URL = cursor.getString(cursor.getColumnIndexOrThrow("Question_Attachment"));
                    quizjob.Choice1_attachment_Name = cursor.getString(cursor.getColumnIndexOrThrow("Choice1_name"));
                    quizjob.Choice1_attachment_URL = cursor.getString(cursor.getColumnIndexOrThrow("Choice1_Attachment"));
                    quizjob.Choice2_attachment_Name = cursor.getString(cursor.getColumnIndexOrThrow("Choice2_name"));
                    quizjob.Choice2_attachment_URL = cursor.getString(cursor.getColumnIndexOrThrow("Choice2_Attachment"));
                    quizjob.Choice3_attachment_Name = cursor.getString(cursor.getColumnIndexOrThrow("Choice3_name"));
                    quizjob.Choice3_attachment_URL = cursor.getString(cursor.getColumnIndexOrThrow("Choice3_Attachment"));
                    quizjob.Choice4_attachment_Name = cursor.getString(cursor.getColumnIndexOrThrow("Choice4_name"));
                    quizjob.Choice4_attachment_URL = cursor.getString(cursor.getColumnIndexOrThrow("Choice4_Attachment"));
                    quizjob.SeqNo = cursor.getString(cursor.getColumnIndexOrThrow("seq_no"));
                    quizjob.isAnswered = cursor.getString(cursor.getColumnIndexOrThrow("is_answered"));
                    quizjob.isBookmarked = cursor.getString(cursor.getColumnIndexOrThrow("is_bookmarked"));
                    quizjob.result = cursor.getString(cursor.getColumnIndexOrThrow("result"));


                    quizJobs.add(quizjob);
                } while (cursor.moveToNext());


                return (ArrayList<Quiz.QaJobs>) quizJobs;
            }
        } catch (IllegalArgumentException e) {

            Log.d(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The stored questions of one quiz or poll: those of the survey type whose QuizName or
     * PollName is the given name. Null when none is stored, as getQuizWithSurveyType gives.
     */
    public ArrayList<Quiz.QaJobs> getQuizWithSurveyType(String id, String surveyType, String name) {
        // A null result from the two-argument call leaves the loop without iterations. A null name
        // never matches, so the method then returns null.
        ArrayList<Quiz.QaJobs> all = getQuizWithSurveyType(id, surveyType), own = new ArrayList<Quiz.QaJobs>();
        for (int i = 0; all != null && i < all.size(); i++) {
            if (name != null && (name.equalsIgnoreCase(all.get(i).QuizName) || name.equalsIgnoreCase(all.get(i).PollName)))
                own.add(all.get(i));
        }
        return own.isEmpty() ? null : own;
    }

    /**
     * Returns the stored poll, quiz and survey headers of one job type, compared exactly, in row
     * order.
     */
    public ArrayList<PollQuizDto.PollQuizJobs> getPollQuizSurvey(String pollsurveyType) {

        String query = "SELECT * FROM TABLE_POLLQUIZ_SURVERY WHERE " +  OnGoDBHandler.POLL_QUIZ_JOBTYPENAME + "=?";

        Cursor cursor = myDB.rawQuery(query, new String[]{"" + pollsurveyType});

        PollQuizDto pollSurvey = new PollQuizDto();

        try {
            if (cursor.moveToFirst()) {

                List<PollQuizDto.PollQuizJobs> SurveyJobs = new ArrayList<PollQuizDto.PollQuizJobs>();

                do {
                    PollQuizDto.PollQuizJobs Surveyjob = pollSurvey.new PollQuizJobs();

                    Surveyjob.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                    Surveyjob.Name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
                    Surveyjob.ItemCode = cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"));
                    Surveyjob.Description = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
                    Surveyjob.jobTypeName = cursor.getString(cursor.getColumnIndexOrThrow(OnGoDBHandler.POLL_QUIZ_JOBTYPENAME));

                    SurveyJobs.add(Surveyjob);
                } while (cursor.moveToNext());


                return (ArrayList<PollQuizDto.PollQuizJobs>) SurveyJobs;
            }
        } catch (IllegalArgumentException e) {

            Log.d(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads the last quiz row whose Question_name equals the question, then returns the value
     * picked by column, matched case-insensitively. Names outside the listed set, or a null
     * column, give null.
     */
    public String getQuizSeqNo(String question , String column) {
        String quizSeqNo;
        String correctAnswer,isAnswered,choice1,choice2,choice3,choice4,answer_tag;

        String query = "SELECT * FROM TABLE_QUIZ WHERE Question_name=?";

        Cursor cursor = myDB.rawQuery(query, new String[]{"" + question});
        try {
            if (cursor.moveToFirst()) {

                do {
                    quizSeqNo = cursor.getString(cursor.getColumnIndexOrThrow("seq_no"));
                    isAnswered = cursor.getString(cursor.getColumnIndexOrThrow("is_answered"));
                    correctAnswer = cursor.getString(cursor.getColumnIndexOrThrow("CorrectAnswer"));
                    choice1 = cursor.getString(cursor.getColumnIndexOrThrow("Choice1"));
                    choice2 = cursor.getString(cursor.getColumnIndexOrThrow("Choice2"));
                    choice3 = cursor.getString(cursor.getColumnIndexOrThrow("Choice3"));
                    choice4 = cursor.getString(cursor.getColumnIndexOrThrow("Choice4"));
                    answer_tag = cursor.getString(cursor.getColumnIndexOrThrow("AnswerTag"));
                }while (cursor.moveToNext());
                if (column != null && column.equalsIgnoreCase("ISANSWERED")) {
                    return isAnswered;
                }else if (column != null && column.equalsIgnoreCase("CORRECTANSWER")) {
                    return correctAnswer;
                } else if (column != null && column.equalsIgnoreCase("SEQNO")) {
                    // The sequence number is cut with removeDot, so a stored "4.0" comes back as
                    // "4".
                    return removeDot(quizSeqNo);
                } else if (column != null && column.equalsIgnoreCase("Choice1")) {
                    return choice1;
                } else if (column != null && column.equalsIgnoreCase("Choice2")) {
                    return choice2;
                } else if (column != null && column.equalsIgnoreCase("Choice3")) {
                    return choice3;
                } else if (column != null && column.equalsIgnoreCase("Choice4")) {
                    return choice4;
                } else if (column != null && column.equalsIgnoreCase("ANSWERTAG")) {
                    return answer_tag;
                }else
                    return null;
            }
        } catch (IllegalArgumentException e1) {
            Log.e(TAG, e1.toString());
            return null;
        }
        catch (Exception e2){
            Log.e(TAG, e2.toString());
            return null;
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }

        }
        return null;
    }

    /**
     * Returns the Question_name of the last quiz row with this item code, or null when none
     * matches.
     */
    public String getQuizQuestionThroughItemCode(String itemCode) {
        String Question;

        String query = "SELECT * FROM TABLE_QUIZ WHERE ItemCode=?";

        Cursor cursor = myDB.rawQuery(query, new String[]{"" + itemCode});
        try {
            if (cursor.moveToFirst()) {

                    do {
                        Question = cursor.getString(cursor.getColumnIndexOrThrow("Question_name"));
                    }while (cursor.moveToNext());

                    return Question;
            }
        } catch (IllegalArgumentException e1) {
            Log.e(TAG, e1.toString());
            return null;
        }
        catch (Exception e2){
            Log.e(TAG, e2.toString());
            return null;
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }

        }
        return null;
    }

    /**
     * Sets is_answered to the value passed as question, and AnswerTag to answer_tag, on every quiz
     * row with this item code. The result is the number of rows changed.
     */
    public long updateQuizTable(String itemCode, String question, String answer_tag) {
        ContentValues values = new ContentValues();
        values.put("ItemCode", itemCode);
        values.put("is_answered", question);
        values.put("AnswerTag", answer_tag);

        return myDB.update("TABLE_QUIZ", values, "ItemCode = ?", new String[]{String.valueOf(itemCode)});

    }

    /**
     * Clears is_answered on every quiz row: Android's update applies no WHERE when the clause is
     * empty. The result is the number of rows changed.
     */
    public long updateQuizAnswerColumnTable(){
        ContentValues values = new ContentValues();
        values.putNull("is_answered");

        return myDB.update("TABLE_QUIZ", values, "", new String[]{});
    }
    /**
     * Deletes every loyalty row; a null where clause matches all rows.
     */
    public void deleteLoyalty(){
        myDB.delete("TABLE_LOYALTY_POINTS", null, null);
    }

    /**
     * Returns each stored JSON response from the updates table in row order, or null when the
     * table is empty.
     */
    public ArrayList<String> getUpdatesNowfloats()
    {
        ArrayList<String> list;
        String response;
        String query = "SELECT * FROM TABLE_UPDATES_NOWFLOATS";
        Cursor cursor = myDB.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    response = cursor.getString(cursor.getColumnIndexOrThrow("json"));
                    list.add(response);
                } while (cursor.moveToNext());
                return list;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;

    }

    /**
     * A plain insert with no conflict handling. It returns the new row id, or -1 when the insert
     * fails.
     */
    public long addUpdatesNowfloats(String response){
        ContentValues values = new ContentValues();
        values.put("json",response);
        return myDB.insert("TABLE_UPDATES_NOWFLOATS",null,values);
    }
}
