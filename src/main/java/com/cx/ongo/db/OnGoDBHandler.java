/*
 * Defines the app's local SQLite schema and creates it. Table and column names are public string
 * constants, and private CREATE strings join them into CREATE TABLE IF NOT EXISTS statements each
 * time a handler is constructed. The constructor passes the database name and the number 8 to
 * DBHandler. onCreate runs all thirty statements. onUpgrade, for an old version from 1 to 7,
 * empties twenty-eight of the tables, runs onCreate again and resets three values in the
 * "OnGOPref" preferences. The Context kept by the constructor is what onUpgrade uses for those
 * preferences and for its toasts.
 */
package com.cx.ongo.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cx.ongo.utils.Utils;

/**
 * All SQL in the class runs on the SQLiteDatabase handed to onCreate and onUpgrade; the class
 * keeps no database reference of its own.
 */
public class OnGoDBHandler extends DBHandler {

    /**
     * Set once by the constructor and read only in onUpgrade, for getSharedPreferences and
     * Utils.toast. If it is null, the preference step throws inside the try, and the catch turns
     * that into a RuntimeException.
     */
    public Context mContext;

    /**
     * Database name passed to the superclass constructor, together with the number 8 that the
     * onUpgrade switch is checked against.
     */
    public static final String DATABASE = "OnGoDB";
    public static final String SERVICES_TABLE = "TABLE_SERVICES";

    public static final String SERVICE_FIELD_TABLE = "TABLE_SERVICE_FIELD";

    public static final String POSTED_SERVICES_TABLE = "TABLE_POSTED_SERVICES";
    public static final String POSTED_DATE = "Date";

    public static final String TABLE_PRODUCTS = "TABLE_PRODUCTS";
    public static final String PRODUCT_QUANTITY = "quantity";
    public static final String PRODUCT_SUBCATENAME = "subCateNameId";

    /**
     * Column in TABLE_ATTACHMENT; it is a different name from STOREID ("storeId"), which the
     * product, offer and category tables use.
     */
    public static final String ATT_TYPE_ID = "store_Id";
    public static final String ATT_ID = "id";
    public static final String API = "api";
    /**
     * ATT_ID and QA_id hold this same "id" text, and CREATE_TABLE_QUIZ spells it as a literal.
     * Changing the value here renames the column in every table built from ID, but not in the quiz
     * table or for code that uses the other two constants.
     */
    public static final String ID = "id";
    public static final String JSON = "json";
    public static final String FULL_NAME = "full_name";
    public static final String EMAIL = "email";
    public static final String WEBSITE = "website";
    public static final String NAME = "Name";
    /**
     * The lower-case type constant and SERV_FIELD_TYPE hold the same text. jobsCountTable is built
     * from the lower-case one, while SERVICE_FIELD_TABLE and the posted-services, stores, products
     * and offers tables are built from TYPE.
     */
    public static final String TYPE = "type";
    public static final String FAVOURITE = "favourite";
    /**
     * Column in SERVICES_TABLE, TABLE_PRODUCTS and TableNotifications; like every flag-like column
     * here it is declared VARCHAR, so it is stored and compared as text.
     */
    public static final String ADDtoCART = "addToCart";
    public static final String STOREID = "storeId";
    public static final String ITEM_CODE = "ItemCode";
    public static final String CREATED_BY_FULL_NAME = "createdByFullName";
    public static final String CREATED_BY_ID = "createdById";
    /**
     * CUSTOM_TAB_STRING and KEY_STRING hold the same "jobs" text; TABLE_CUSTOM_HTML's second
     * column is built from this constant.
     */
    public static final String STRING = "jobs";

    public static final String PLUSH_EMAIL = "plush_email";
    public static final String PLUSH_KEY = "plush_key";
    /**
     * Column of TABLE_PUSH_DETAILS; that table has no key, so each insert adds another row, and
     * onUpgrade empties it.
     */
    public static final String PLUSH_AUTH = "Authorization";
    public static final String PLUSH_MASTER_SECRET = "plush_master_secret";
    public static final String PLUSH_PWD = "plush_pwd";
    public static final String PLUSH_SECRET = "plush_secret";

    public static final String STORES_LATITUDE = "Latitude";
    public static final String STORES_LONGITUDE = "Longitude";
    public static final String DESCRIPTION = "Description";
    public static final String STORES_PRODUCTCOUNT = "Productcount";
    public static final String STORES_OFFERSCOUNT = "Offerscount";
    public static final String STORES_STREET = "Street";

    /**
     * Same text as TYPE; jobsCountTable is the only CREATE string that uses this lower-case
     * constant.
     */
    public static final String type = "type";
    public static final String TableEvents = "TableEvents";
    public static final String startDate = "startDate";
    public static final String endDate = "endDate";
    /**
     * RATING_JOBID holds the same text; TableEvents is built from this constant and TABLE_RATINGS
     * from the other.
     */
    public static final String jobId = "jobId";
    public static final String TABLE_WIDGETS = "TABLE_WIDGETS";
    /**
     * AUTOINCREMENT key of TABLE_WIDGETS. Numbers are never reused, so after onUpgrade empties a
     * table that last held number 3, the next insert still gets 4.
     */
    public static final String RESPONSE_NO = "RespNumber";
    public static final String WIDGET_RESPONSE = "Widget_response";
    public static final String TABLE_UPDATES_NOWFLOATS = "TABLE_UPDATES_NOWFLOATS";

    // Variables for services and their fields
    public static final String SERV_TYPE = "serviceType";
    public static final String SERV_MALLNAME = "mallName";
    public static final String SERV_MALLID = "mallId";
    /**
     * Integer key of two tables: AUTOINCREMENT in SERVICE_FIELD_TABLE, a plain INTEGER PRIMARY KEY
     * in POSTED_SERVICES_TABLE, where SQLite picks one more than the current largest value when
     * none is given.
     */
    public static final String SERV_FIELD_ID = "field_id";
    /**
     * Holds the same "type" text as TYPE, but CREATE_TABLE_SERVICE_FIELDS is built from TYPE, not
     * from this constant.
     */
    public static final String SERV_FIELD_TYPE = "type";
    public static final String SERV_FIELD_MANDATORY = "mandatory";
    public static final String SERV_FIELD_ALLOWED_VALS = "allowedValues";
    public static final String SERV_FIELD_MULTI_SELCT = "multiselect";
    public static final String SERV_FIELD_GROUPNAME = "groupName";
    /**
     * Column of SERVICE_FIELD_TABLE, declared VARCHAR like the rest of the field settings, so any
     * list in it is kept as a single text value.
     */
    public static final String SERV_FIELD_DPNDNT_FIELDS = "dependentFields";
    public static final String SERV_FIELD_PROP_VALUES = "propgateValueToSubFormFields";
    public static final String SERV_FIELD_ADD_MORE = "addMore";
    public static final String SERV_FIELD_ALLOWD_RESULTS = "allowedValuesResults";
    public static final String SERV_FIELD_MASK = "mask";
    public static final String SERV_FIELD_INCRE_SEARCH = "incrementalSearch";

    // Variables for offers, orders, ratings and loyalty points
    public static final String TableNotifications = "TableNotifications";
    /**
     * Column name only; none of the CREATE strings include it, so no table built by onCreate has
     * this column.
     */
    public static final String GEN_OFF_EXPIREDON = "ExpiredOn";
    public static final String GEN_OFF_SUBTITLE = "SubTitle";
    public static final String GEN_OFF_DISCOUNTTYPE = "DiscountType";
    public static final String GEN_OFF_DISCOUNTVALUE = "DiscountValue";
    /**
     * Table built by CREATE_TABLE_ORDERS, keyed by ItemCode with id also UNIQUE, so an insert that
     * repeats either value breaks a constraint.
     */
    public static final String TABLE_ORDERS = "TABLE_ORDERS";
    public static final String ORDER_NUMBER = "orderNumber";
    public static final String TABLE_RATINGS = "TABLE_RATINGS";
    public static final String RATING_DISABLED = "disabled";
    public static final String RATING_USERVALUE = "UserRatingValue";
    public static final String RATING_TIME = "time";
    public static final String RATING_LOGO = "logo";
    public static final String RATING_POSTED_NAME = "userName";
    public static final String RATING_POSTED_ID = "postedId";
    public static final String RATING_JOBID = "jobId";
    /**
     * Its rows are keyed by serialNo, an AUTOINCREMENT integer; the only other column is json
     * text.
     */
    public static final String TABLE_LOYALTY_POINTS = "TABLE_LOYALTY_POINTS";
    public static final String LOYALTY_SERIALNO = "serialNo";

    // ############################Start###############################
    // Variables for TABLE_ALLMALLS
    public static final String MALL_mainCategory = "mainCategory";
    public static final String MALL_reference = "reference";
    public static final String MALL_LOCALITY = "locality";
    public static final String defaultStoreId = "defaultStoreId";
    public static final String MALL_isFavorite = "isFavorate";
    public static final String MALL_isRecent = "isRecent";
    public static final String MALL_isRegistered = "isRegistered";
    public static final String MALL_longitude = "longitude";
    public static final String MALL_latitude = "latitude";
    public static final String MALL_icon = "icon";
    public static final String MALL_formatted_address = "formatted_address";
    public static final String MALL_category = "category";
    public static final String MALL_rating = "rating";
    /**
     * Table keyed by the text id column. Offer, product and store counts are declared VARCHAR, so
     * SQL comparisons or ordering on them work on text, not numbers.
     */
    public static final String TABLE_ALLMALLS = "TABLE_ALLMALLS";
    public static final String MALL_STORE_COUNT = "storesCount";
    public static final String MALL_LOCATION = "Location";
    /**
     * STORES_STREET holds the same "Street" text; TABLE_ALLMALLS is built from this constant.
     */
    public static final String STREET = "Street";
    public static final String MALL_COUNTRY_ID = "Coun_Id";
    public static final String MALL_LANG_CODE = "languageCode";
    public static final String MALL_LANG_NAME = "languageName";
    public static final String MALL_CURRENCY_TYPE = "currencyType";
    public static final String MALL_COUNTRY_CODE = "Coun_Code";
    public static final String MALL_COUNTRY_NAME = "Coun_Name";
    /**
     * STORES_CITY holds the same "City" text, just as STATE and STORES_STATE share "State".
     */
    public static final String CITY = "City";
    public static final String MALL_ZIPCODE = "Zipcode";
    public static final String MALL_MOBILE = "mobile";
    /**
     * RATING_LOGO holds the same "logo" text; TABLE_ALLMALLS uses this one and TABLE_RATINGS the
     * other.
     */
    public static final String MALL_LOGO = "logo";
    public static final String MALL_FBINFO = "fbInfo";
    public static final String MALL_FBPAGELINK = "FBPagelink";
    public static final String MALL_TWITTERINFO = "twitterInfo";
    public static final String MALL_LInINFO = "LIinfo";
    public static final String MALL_GUEST_MAIL_ID = "guestMailId";
    public static final String MALL_GUEST_USER_ID = "GuestUserId";
    /**
     * QA_PUBLICURL holds the same "publicURL" text; this constant is used by the mall, product
     * category, service category, store category and notification category tables.
     */
    public static final String PUBLIC_URL = "publicURL";
    public static final String MALL_PROMOTION_URL = "promotionURL";
    public static final String MALL_HRS_OF_OPER = "hrsOfOperation";
    public static final String MALL_GALLERY = "gallery";
    public static final String MALL_COVERIMAGE = "cover_Image";
    public static final String STATE = "State";

    // Variables for TABLE_QUIZ
    public static final String QA_COMPLEXITY = "Complexity";
    /**
     * TABLE_QUIZ is created from string literals, not from these QA_ constants, so a constant
     * matches its quiz column only while its value and the literal in CREATE_TABLE_QUIZ stay
     * equal.
     */
    public static final String QA_SURVEYTYPE = "SurveyType";
    public static final String QA_CORRECTANSWER = "CorrectAnswer";
    public static final String QA_TOPIC = "Topic";
    public static final String QA_NATURE = "Nature";
    public static final String QA_QUIZNAME= "QuizName";
    public static final String QA_POLLNAME= "PollName";
    public static final String QA_PACKAGENAME= "PackageName";



    public static final String QA_DISPLAYNAME= "Display_Name";


    public static final String QA_IS_ANSWERED= "is_answered";

    public static final String QA_ANSWER_TAG= "AnswerTag";

    /**
     * Quiz column written as the literal "is_bookmarked" in CREATE_TABLE_QUIZ; like is_answered it
     * is VARCHAR, so the flag is stored as text.
     */
    public static final String IS_BOOKMARKED = "is_bookmarked";

    public static final String QA_SEQ_NO="seq_no";
    public static final String QA_CREATEDON="CreatedOn";
    /**
     * Value equals the constant's name; CREATE_TABLE_QUIZ has it as the literal "QA_TEST_ID".
     */
    public static final String QA_TEST_ID="QA_TEST_ID";
    public static final String QA_QUESTION_NAME= "Question_name"  ;
    public static final String QA_QUESTION_ATTACHMENT= "Question_Attachment" ;
    public static final String QA_CHOICE1_NAME= "Choice1_name" ;
    public static final String QA_CHOICE1_ATTACHMENT=  "Choice1_Attachment";
    public static final String QA_CHOICE2_NAME=  "Choice2_name";
    public static final String QA_CHOICE2_ATTACHMENT= "Choice2_Attachment" ;
    public static final String QA_CHOICE3_NAME=  "Choice3_name";
    public static final String QA_CHOICE3_ATTACHMENT= "Choice3_Attachment" ;
    public static final String QA_CHOICE4_NAME=  "Choice4_name";
    public static final String QA_CHOICE4_ATTACHMENT= "Choice4_Attachment" ;

    public static final String QA_CATEGORYMALL= "Category_Mall" ;
    /**
     * Quiz column only; TABLE_QUIZ has no primary key, so two inserts with the same QuestionID
     * give two rows.
     */
    public static final String QA_QUESTIONID= "QuestionID" ;
    public static final String QA_result= "result" ;
    public static final String QA_id= "id" ;

    public static final String QA_CHOICE1= "Choice1";
    public static final String QA_CHOICE2= "Choice2" ;
    public static final String QA_CHOICE3= "Choice3" ;
    public static final String QA_CHOICE4= "Choice4" ;
    public static final String QA_PUBLICURL= "publicURL" ;

    // ###############################END################################

    // ############################Start###############################
    // Variables for TABLE_INSIGHTS
    public static final String INSIGHTS_STRING = "INSIGHTS";
    public static final String INSIGHTS_ID = "ID";
    /**
     * Keyed by the text ID column, with the rest of each entry held as text in the single INSIGHTS
     * column.
     */
    public static final String TABLE_INSIGHTS = "TABLE_INSIGHTS";
    // ###############################END################################

    // ############################Start###############################
    // Variables for TABLE_PRODUCT_CATEGORIES
    public static final String TABLE_PRODUCT_CATEGORIES = "TABLE_PRODUCT_CATEGORIES";

    /**
     * Same "State" text as STATE; no CREATE string here is built from this constant.
     */
    public static final String STORES_STATE = "State";
    public static final String STORES_CITY = "City";

    /**
     * ATT_IMG_NAME holds the same "Image_Name" text; the category tables are built from this
     * constant and TABLE_ATTACHMENT from that one.
     */
    public static final String Image_Name = "Image_Name";
    public static final String Image_URL = "Image_URL";

    public static final String CURR_JOB_STATUS = "Current_Job_Status";
    public static final String IS_DEFAULT = "isDefault";
    public static final String TO_BE_SHOWED = "TO_BE_SHOWED";
    // ###############################END################################

    // ############################start###############################
    // variables for Notifications
    public static final String TABLE_API_COUNT = "TABLE_API_COUNT";
    /**
     * Primary key of TABLE_API_COUNT, so each API name has at most one row.
     */
    public static final String API_NAME = "API_NAME";
    /**
     * Declared INTEGER, unlike most columns here, so values stored in it are kept as numbers.
     */
    public static final String COUNT = "COUNT";

    /**
     * A separate table from TableNotifications; its rows are keyed by an integer id.
     */
    public static final String TABLE_NOTIFICATION_CATEGORIES = "TABLE_NOTIFICATION_CATEGORIES";
    public static final String NOTIFICATION_JOBTYPEID = "JobTypeId";
    public static final String NOTIFICATION_CREATED_ON = "CreatedON";

    // ################################END################################

    // ############################Start###############################
    // Variables for custom tabs

    public static final String TABLE_CUSTOM_TABS = "TABLE_CUSTOM_TABS";
    /**
     * keyNAME holds the same "TAB_NAME" text; TABLE_CUSTOM_TABS and TABLE_KEYS are each keyed by
     * this column, one row per name.
     */
    public static final String CUSTOM_TAB_NAME = "TAB_NAME";
    public static final String CUSTOM_TAB_STRING = "jobs";

    public static final String TABLE_CUSTOM_HTML = "TABLE_CUSTOM_HTML";
    /**
     * Both the name of the only key column of TABLE_CUSTOM_HTML and a plain string constant; the
     * other column comes from STRING.
     */
    public static final String customHtml = "customHtml";
    // ################################END############################

    // ########################Start#####################################
    // keys table details
    public static final String TABLE_KEYS = "TABLE_KEYS";
    public static final String keyNAME = "TAB_NAME";
    public static final String KEY_STRING = "jobs";

    // Variables for QUIZ
    public static final String TABLE_QUIZ = "TABLE_QUIZ";
    /**
     * onUpgrade does not list this table or TABLE_QUIZ among the tables it empties, so their rows
     * stay through a 1 to 7 upgrade.
     */
    public static final String TABLE_POLLQUIZ_SURVERY = "TABLE_POLLQUIZ_SURVERY";


    /**
     * Its id is AUTOINCREMENT; the other five columns, webHashMap included, are VARCHAR.
     */
    public static final String TABLE_WEBLINKS = "TABLE_WEBLINKS";
    public static final String WEB_COUNT = "webHashMap";
    public static final String WEB_KEY_NAME = "webkeyname";
    public static final String WEB_KEY_URL = "webkeyvalue";
    public static final String WEB_STATUS = "webstatus";
    public static final String TABLE_PUSH_DETAILS = "TABLE_PUSH_DETAILS";

    /**
     * Its id is AUTOINCREMENT; type is text, and totalNumRecords and count are REAL, so they come
     * back as floating-point values.
     */
    public static final String jobsCountTable = "jobsCountTable";
    public static final String count = "count";
    public static final String totalNumRecords = "totalNumRecords";

    // Variables for Product sub categories
    public static final String TABLE_PRODUCT_SUB_CATES = "TABLE_PRODUCT_SUB_CATEGORIES";
    public static final String SubCategoryType = "SubCategoryType";
    public static final String MasterCategory = "MasterCategory";
    public static final String ICON_NAME = "Icon_Name";
    public static final String ICON_URL = "Icon_URL";




    /**
     * Not final, unlike the other names. CREATE_TABLE_POLL_QUIZ_SURVERY reads it when a handler is
     * constructed, so whatever value it holds at that moment becomes the column name in that
     * handler's statement.
     */
    public static String POLL_QUIZ_JOBTYPENAME= "JobTypeName";

    // ##########################START############################
    // Variables for TABLE_SERVICE_CATEGORIES
    public static final String TABLE_SERVICE_CATEGORIES = "TABLE_SERVICE_CATEGORIES";
    /**
     * Column of TABLE_SERVICE_CATEGORIES, declared VARCHAR like isSpecial, so both flags are text.
     */
    public static final String SERVICE_IS_SUBTYPE = "isSubType";
    public static final String SERVICE_IS_SPECIAL = "isSpecial";
    public static final String SERVICE_GROUPNAME = "groupName";
    // ##########################END################################
    // ###########################Start#############################
    // Variables for TABLE_ATTACHMENT
    public static final String ATT_IMG_NAME = "Image_Name";
    public static final String ATT_URL = "URL";
    /**
     * Table keyed by an AUTOINCREMENT id; its store link is the store_Id column from ATT_TYPE_ID.
     */
    public static final String TABLE_ATTACHMENT = "TABLE_ATTACHMENT";
    public static final String ALBUMNAME = "AlbumName";
    public static final String ISCOVERIMAGE = "isCoverImage";
    public static final String ATT_MMTYPE = "MMtype";
    public static final String ATTisBannerImage = "isBannerImage";

    // ################################END#############################
    // Variables for TABLE_STORES and TABLE_STORE_CATEGORIES
    public static final String TABLE_STORES = "TABLE_STORES";
    /**
     * Keyed by an AUTOINCREMENT id, unlike the other category tables, which are keyed by ItemCode;
     * repeated item codes therefore give separate rows here.
     */
    public static final String TABLE_STORE_CATEGORIES = "TABLE_STORE_CATEGORIES";

    /**
     * STORES_OFFERSCOUNT holds the same "Offerscount" text, and PRODUCTCOUNT matches
     * STORES_PRODUCTCOUNT; TABLE_ALLMALLS uses these two.
     */
    public static final String OFFERSCOUNT = "Offerscount";
    public static final String PRODUCTCOUNT = "Productcount";
    public static final String TABLE_USER_DETAILS = "TABLE_USER_DETAILS";
    /**
     * Like the other CREATE strings, an instance field built when the handler is constructed. IF
     * NOT EXISTS makes each statement do nothing for a table already present, which lets onUpgrade
     * call onCreate on a database whose tables still exist.
     */
    private String CREATE_TABLE_WIDGET_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_WIDGETS
            + " (" + RESPONSE_NO + " INTEGER PRIMARY KEY AUTOINCREMENT," + WIDGET_RESPONSE
            + " VARCHAR," + ID + " VARCHAR)";
    /**
     * A single json column with no key, so duplicate rows are kept.
     */
    private String CREATE_UPDATES_NOWFLOATS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_UPDATES_NOWFLOATS + " ("
            + JSON + " VARCHAR)";

    /**
     * No primary key, so each insert adds a row rather than replacing the earlier user details.
     */
    private String CREATE_USER_DETAILS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_DETAILS
            + " (" + API + " VARCHAR," + ID + " VARCHAR," + FULL_NAME + " VARCHAR," + EMAIL
            + " VARCHAR," + WEBSITE + " VARCHAR)";

    /**
     * Six text columns and no key; the column names come from the PLUSH_ constants.
     */
    private String CREATE_PUSH_DETAILS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_DETAILS
            + " (" + PLUSH_EMAIL + " VARCHAR," + PLUSH_KEY + " VARCHAR," + PLUSH_AUTH
            + " VARCHAR," + PLUSH_MASTER_SECRET + " VARCHAR," + PLUSH_PWD + " VARCHAR,"
            + PLUSH_SECRET + " VARCHAR)";

    // Table for product categories
    private String CREATE_PRODUCT_CATEGORIES_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PRODUCT_CATEGORIES + " (" + ID + " VARCHAR," + ITEM_CODE + " VARCHAR PRIMARY KEY,"
            + CREATED_BY_FULL_NAME + " VARCHAR," + CREATED_BY_ID + " VARCHAR," + PUBLIC_URL + " VARCHAR,"
            + NAME + " VARCHAR," + DESCRIPTION + " VARCHAR," + STOREID + " VARCHAR," + Image_Name
            + " VARCHAR," + CURR_JOB_STATUS + " VARCHAR," + IS_DEFAULT + " VARCHAR," + TO_BE_SHOWED
            + " VARCHAR," + Image_URL + " VARCHAR)";

    // Table for Sub categories table(Product Categories)
    private String CREATE_PRODUCT_SUB_CATES_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PRODUCT_SUB_CATES + " (" + ID + " VARCHAR," + ITEM_CODE + " VARCHAR PRIMARY KEY,"
            + CREATED_BY_FULL_NAME + " VARCHAR," + CREATED_BY_ID + " VARCHAR," + MasterCategory + " VARCHAR,"
            + SubCategoryType + " VARCHAR," + NAME + " VARCHAR," + DESCRIPTION + " VARCHAR,"
            + ICON_NAME + " VARCHAR," + ICON_URL + " VARCHAR)";

    // table for store.
    private String CREATE_TABLE_STORES = "CREATE TABLE IF NOT EXISTS " + TABLE_STORES + " (" + ID
            + " VARCHAR PRIMARY KEY," + NAME + " VARCHAR," + JSON + " VARCHAR," + TYPE + " VARCHAR,"
            + FAVOURITE + " VARCHAR," + CREATED_BY_ID + " VARCHAR," + ITEM_CODE + " VARCHAR)";

    // Table for service category
    private String CREATE_TABLE_SERVICE_CATEGORIES = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SERVICE_CATEGORIES + " (" + ID + " VARCHAR," + ITEM_CODE + " VARCHAR PRIMARY KEY,"
            + CREATED_BY_FULL_NAME + " VARCHAR," + CREATED_BY_ID + " VARCHAR," + PUBLIC_URL + " VARCHAR,"
            + NAME + " VARCHAR," + DESCRIPTION + " VARCHAR," + SERVICE_IS_SUBTYPE + " VARCHAR,"
            + SERVICE_IS_SPECIAL + " VARCHAR," + STOREID + " VARCHAR," + Image_Name + " VARCHAR,"
            + Image_URL + " VARCHAR," + SERVICE_GROUPNAME + " VARCHAR)";

    // table for attachments
    private String CREATE_TABLE_ATTCHMENT = "CREATE TABLE IF NOT EXISTS " + TABLE_ATTACHMENT + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ATT_IMG_NAME + " VARCHAR," + ATT_URL
            + " VARCHAR," + ATT_TYPE_ID + " VARCHAR," + ISCOVERIMAGE + " VARCHAR," + ALBUMNAME
            + " VARCHAR," + ATT_MMTYPE + " VARCHAR," + ATTisBannerImage + " VARCHAR)";

    // table for for storecategories
    private String CREATE_TABLE_STORE_CATEGORIES = "CREATE TABLE IF NOT EXISTS "
            + TABLE_STORE_CATEGORIES + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + CREATED_BY_FULL_NAME + " VARCHAR," + CREATED_BY_ID + " VARCHAR," + NAME + " VARCHAR,"
            + PUBLIC_URL + " VARCHAR," + ITEM_CODE + " VARCHAR)";

    // table for all jobs
    private String CREATE_TABLE_SERVICES = "CREATE TABLE IF NOT EXISTS " + SERVICES_TABLE + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + SERV_TYPE + " VARCHAR," + SERV_MALLNAME
            + " VARCHAR," + SERV_MALLID + " VARCHAR," + FAVOURITE + " VARCHAR," + ADDtoCART
            + " VARCHAR)";

    // table for fields
    private String CREATE_TABLE_SERVICE_FIELDS = "CREATE TABLE IF NOT EXISTS " + SERVICE_FIELD_TABLE
            + " (" + SERV_FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + TYPE + " VARCHAR," + NAME
            + " VARCHAR," + SERV_FIELD_MANDATORY + " VARCHAR," + SERV_FIELD_ALLOWED_VALS + " VARCHAR,"
            + SERV_FIELD_MULTI_SELCT + " VARCHAR," + SERV_FIELD_GROUPNAME + " VARCHAR,"
            + SERV_FIELD_DPNDNT_FIELDS + " VARCHAR," + SERV_FIELD_PROP_VALUES + " VARCHAR,"
            + SERV_FIELD_ADD_MORE + " VARCHAR," + ID + " VARCHAR," + SERV_FIELD_ALLOWD_RESULTS
            + " VARCHAR," + SERV_TYPE + " VARCHAR," + SERV_FIELD_MASK + " VARCHAR,"
            + SERV_FIELD_INCRE_SEARCH + " VARCHAR)";

    // table for all posted services
    private String CREATE_TABLE_POSTED_SERVICES = "CREATE TABLE IF NOT EXISTS "
            + POSTED_SERVICES_TABLE + " (" + SERV_FIELD_ID + " INTEGER PRIMARY KEY," + TYPE
            + " VARCHAR," + NAME + " VARCHAR," + ID + " VARCHAR," + JSON + " VARCHAR)";

    /**
     * id is an INTEGER PRIMARY KEY, so SQLite assigns the next integer when an insert gives none.
     */
    private String CREATE_TABLE_POLL_QUIZ_SURVERY = "CREATE TABLE IF NOT EXISTS "
            + TABLE_POLLQUIZ_SURVERY + " (" + ID + " INTEGER PRIMARY KEY,"
            + POLL_QUIZ_JOBTYPENAME + " VARCHAR,"+ NAME +" VARCHAR,"+ ITEM_CODE +" VARCHAR,"+DESCRIPTION+" VARCHAR"+")";

    // table for product
    private String CREATE_TABLE_PRODUCTS = "CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCTS + " ("
            + ID + " INTEGER PRIMARY KEY," + NAME + " VARCHAR," + JSON + " VARCHAR," + TYPE
            + " VARCHAR," + STOREID + " VARCHAR," + FAVOURITE + " VARCHAR," + ITEM_CODE + " VARCHAR,"
            + ADDtoCART + " VARCHAR," + PRODUCT_QUANTITY + " VARCHAR," + PRODUCT_SUBCATENAME + " VARCHAR)";

    // table for events
    private String createTableEvents = "CREATE TABLE IF NOT EXISTS " + TableEvents + " (" + ID
            + " INTEGER PRIMARY KEY," + NAME + " VARCHAR," + JSON + " VARCHAR," + startDate
            + " VARCHAR," + endDate + " VARCHAR," + DESCRIPTION + " VARCHAR," + ITEM_CODE
            + " VARCHAR," + jobId + " VARCHAR," + CREATED_BY_ID + " VARCHAR" + ")";

    // create table for all malls
    private String CREATE_TABLE_ALL_MALLS = "CREATE TABLE IF NOT EXISTS " + TABLE_ALLMALLS + " ("
            + ID + " VARCHAR  PRIMARY KEY," + NAME + " VARCHAR," + EMAIL + " VARCHAR," + DESCRIPTION
            + " VARCHAR," + OFFERSCOUNT + " VARCHAR," + PRODUCTCOUNT + " VARCHAR,"
            + MALL_STORE_COUNT + " VARCHAR," + MALL_LOCATION + " VARCHAR," + STREET + " VARCHAR,"
            + STATE + " VARCHAR," + MALL_COUNTRY_ID + " VARCHAR," + MALL_LANG_CODE + " VARCHAR,"
            + MALL_LANG_NAME + " VARCHAR," + MALL_CURRENCY_TYPE + " VARCHAR," + MALL_COUNTRY_CODE
            + " VARCHAR," + MALL_COUNTRY_NAME + " VARCHAR," + CITY + " VARCHAR," + MALL_ZIPCODE
            + " VARCHAR," + MALL_MOBILE + " VARCHAR," + WEBSITE + " VARCHAR," + MALL_LOGO
            + " VARCHAR," + MALL_FBINFO + " VARCHAR," + MALL_FBPAGELINK + " VARCHAR,"
            + MALL_TWITTERINFO + " VARCHAR," + MALL_LInINFO + " VARCHAR," + MALL_GUEST_MAIL_ID
            + " VARCHAR," + MALL_GUEST_USER_ID + " VARCHAR," + PUBLIC_URL + " VARCHAR,"
            + MALL_PROMOTION_URL + " VARCHAR," + MALL_HRS_OF_OPER + " VARCHAR," + MALL_GALLERY
            + " VARCHAR," + MALL_COVERIMAGE + " VARCHAR," + MALL_rating + " VARCHAR,"
            + MALL_category + " VARCHAR," + MALL_formatted_address + " VARCHAR," + MALL_icon
            + " VARCHAR," + MALL_latitude + " VARCHAR," + MALL_longitude + " VARCHAR,"
            + MALL_isRegistered + " VARCHAR," + MALL_isRecent + " VARCHAR," + MALL_isFavorite
            + " VARCHAR," + defaultStoreId + " VARCHAR," + MALL_LOCALITY + " VARCHAR,"
            + MALL_reference + " VARCHAR," + MALL_mainCategory + " VARCHAR" + ")";

    // table for offers
    private String CREATE_TABLE_OFFERS = "CREATE TABLE IF NOT EXISTS " + TableNotifications + " ("
            + ID + " VARCHAR UNIQUE," + ITEM_CODE + " VARCHAR PRIMARY KEY," + CREATED_BY_ID
            + " VARCHAR," + FAVOURITE + " VARCHAR," + ADDtoCART + " VARCHAR," + JSON + " VARCHAR,"
            + STOREID + " VARCHAR," + TYPE + " VARCHAR," + NAME + " VARCHAR)";

    // table for all orders
    private String CREATE_TABLE_ORDERS = "CREATE TABLE IF NOT EXISTS " + TABLE_ORDERS + " (" + ID
            + " VARCHAR UNIQUE," + ITEM_CODE + " VARCHAR PRIMARY KEY," + CREATED_BY_ID + " VARCHAR,"
            + ORDER_NUMBER + " VARCHAR," + JSON + " VARCHAR," + NAME + " VARCHAR)";

    // table for ratings
    private String CREATE_TABLE_RATINGS = "CREATE TABLE IF NOT EXISTS " + TABLE_RATINGS + " (" + ID
            + " VARCHAR PRIMARY KEY," + RATING_DISABLED + " VARCHAR," + DESCRIPTION + " VARCHAR,"
            + RATING_USERVALUE + " VARCHAR," + RATING_TIME + " VARCHAR," + RATING_LOGO + " VARCHAR,"
            + RATING_POSTED_NAME + " VARCHAR," + RATING_POSTED_ID + " VARCHAR," + RATING_JOBID
            + " VARCHAR)";

    // table for loyalty points
    private String CREATE_TABLE_LOYALTY_POINTS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_LOYALTY_POINTS + " (" + LOYALTY_SERIALNO + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + JSON + " VARCHAR)";

    // Table for Insights
    private String CREATE_TABLE_INSIGHTS = "CREATE TABLE IF NOT EXISTS " + TABLE_INSIGHTS + " ("
            + INSIGHTS_ID + " VARCHAR PRIMARY KEY," + INSIGHTS_STRING + " VARCHAR)";

    // table for custom tabs
    private String CREATE_TABLE_CUSTOM_TABS = "CREATE TABLE IF NOT EXISTS " + TABLE_CUSTOM_TABS
            + " (" + CUSTOM_TAB_NAME + " VARCHAR PRIMARY KEY," + CUSTOM_TAB_STRING + " VARCHAR)";
    // table for key name
    private String CREATE_TABLE_KEYS = "CREATE TABLE IF NOT EXISTS " + TABLE_KEYS + " ("
            + keyNAME + " VARCHAR PRIMARY KEY," + KEY_STRING + " VARCHAR," + ID + " VARCHAR)";
    // table for custom html
    private String CREATE_TABLE_CUSTOM_HTML = "CREATE TABLE IF NOT EXISTS " + TABLE_CUSTOM_HTML + " ("
            + customHtml + " VARCHAR PRIMARY KEY," + STRING + " VARCHAR)";
    // Table for notifications
    private String CREATE_TABLE_API_COUNT = "CREATE TABLE IF NOT EXISTS " + TABLE_API_COUNT
            + " (" + API_NAME + " VARCHAR PRIMARY KEY," + COUNT + " INTEGER)";
    // Table for Notification data
    private String CREATE_TABLE_NOTIFICATIONS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NOTIFICATION_CATEGORIES + " (" + ID + " INTEGER PRIMARY KEY," + NAME
            + " VARCHAR," + DESCRIPTION + " VARCHAR," + NOTIFICATION_JOBTYPEID + " VARCHAR,"
            + NOTIFICATION_CREATED_ON + " VARCHAR," + CREATED_BY_FULL_NAME + " VARCHAR," + CREATED_BY_ID
            + " VARCHAR," + PUBLIC_URL + " VARCHAR," + ITEM_CODE + " VARCHAR)";

    // Table for jobs count
    private String createJobsCountTable = "CREATE TABLE IF NOT EXISTS " + jobsCountTable + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + type + " VARCHAR," + totalNumRecords
            + " REAL," + count + " REAL)";

    // Table for web links
    private String CREATE_TABLE_WEBLINKS = "CREATE TABLE IF NOT EXISTS " + TABLE_WEBLINKS + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + WEB_COUNT + " VARCHAR," + WEB_KEY_NAME
            + " VARCHAR," + WEB_KEY_URL + " VARCHAR," + WEB_STATUS + " VARCHAR,"
            + CREATED_BY_ID + " VARCHAR" + ")";

    /**
     * Column names are literals that match the values of ITEM_CODE, CREATED_BY_ID, PUBLIC_URL and
     * the QA_ constants; there is no primary key, so nothing stops repeated rows.
     */
    private String CREATE_TABLE_QUIZ = "CREATE TABLE IF NOT EXISTS " + TABLE_QUIZ + " ("
            + "ItemCode" + " VARCHAR,"
            + "id" + " VARCHAR,"
            + "result" + " VARCHAR,"
            + "seq_no" + " VARCHAR,"
            + "createdByFullName" + " VARCHAR,"
            + "createdById" + " VARCHAR,"
            + "Category_Mall" + " VARCHAR,"
            + "CreatedOn" + " VARCHAR,"
            + "Choice1" + " VARCHAR,"
            + "Choice2" + " VARCHAR,"
            + "Choice3" + " VARCHAR,"
            + "Choice4" + " VARCHAR,"
            + "Topic" + " VARCHAR,"
            + "Complexity" + " VARCHAR,"
            + "publicURL" + " VARCHAR,"
            + "QuizName" + " VARCHAR,"
            + "PollName" + " VARCHAR,"
            + "SurveyType" + " VARCHAR,"
            + "Nature" + " VARCHAR,"
            + "CorrectAnswer" + " VARCHAR,"
            + "QuestionID" + " VARCHAR,"
            + "Display_Name" + " VARCHAR,"
            + "is_answered" + " VARCHAR,"
            + "AnswerTag" + " VARCHAR,"
            + "is_bookmarked" + " VARCHAR,"
            + "Question_name" + " VARCHAR,"
            + "Question_Attachment" + " VARCHAR,"
            + "Choice1_name" + " VARCHAR,"
            + "Choice1_Attachment" + " VARCHAR,"
            + "Choice2_name" + " VARCHAR,"
            + "Choice2_Attachment" + " VARCHAR,"
            + "Choice3_name" + " VARCHAR,"
            + "Choice3_Attachment" + " VARCHAR,"
            + "Choice4_name" + " VARCHAR,"
            + "Choice4_Attachment" + " VARCHAR,"
            + "QA_TEST_ID" + " VARCHAR,"
            + "PackageName" + " VARCHAR)";

    /**
     * The Context is both passed to the superclass and stored, because onUpgrade needs it again
     * later.
     */
    public OnGoDBHandler(Context context) {
        // The literal 8 sits next to the database name; the onUpgrade switch handles old versions
        // 1 to 7 and treats any other old version as unknown.
        super(context, DATABASE, 8, "OnGoDb");
        mContext = context;
    }

    /**
     * Runs the thirty statements in a fixed order; none of them references another table, so the
     * order carries no dependency. onUpgrade also calls it after emptying tables, where IF NOT
     * EXISTS creates only the tables that are missing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USER_DETAILS_TABLE);
        // Stores are keyed by their text id, so a second insert with the same id breaks the key
        // constraint.
        db.execSQL(CREATE_TABLE_STORES);
        db.execSQL(CREATE_TABLE_SERVICE_CATEGORIES);
        db.execSQL(CREATE_TABLE_ATTCHMENT);
        // Malls are keyed by their text id; every other column, the coordinates included, is
        // VARCHAR.
        db.execSQL(CREATE_TABLE_ALL_MALLS);
        db.execSQL(CREATE_TABLE_SERVICES);
        db.execSQL(CREATE_TABLE_SERVICE_FIELDS);
        // Builds the table named TableNotifications. ItemCode is its primary key and id is UNIQUE,
        // so a row clashing with an existing one on either value is rejected.
        db.execSQL(CREATE_TABLE_OFFERS);
        db.execSQL(CREATE_TABLE_RATINGS);
        // Same key rule as the offers table: ItemCode is the primary key and id is UNIQUE.
        db.execSQL(CREATE_TABLE_ORDERS);
        db.execSQL(CREATE_TABLE_POSTED_SERVICES);
        db.execSQL(CREATE_TABLE_STORE_CATEGORIES);
        // Products use an integer id as key; quantity is VARCHAR, so it is stored as text.
        db.execSQL(CREATE_TABLE_PRODUCTS);
        db.execSQL(CREATE_TABLE_LOYALTY_POINTS);
        db.execSQL(CREATE_TABLE_WIDGET_TABLE);
        db.execSQL(CREATE_TABLE_INSIGHTS);
        db.execSQL(CREATE_PRODUCT_CATEGORIES_TABLE);
        db.execSQL(CREATE_TABLE_API_COUNT);
        db.execSQL(CREATE_TABLE_NOTIFICATIONS);
        // Event start and end dates are VARCHAR, so any date comparison in SQL is a text
        // comparison.
        db.execSQL(createTableEvents);
        db.execSQL(CREATE_TABLE_CUSTOM_TABS);
        db.execSQL(CREATE_TABLE_KEYS);
        db.execSQL(CREATE_TABLE_CUSTOM_HTML);
        db.execSQL(CREATE_TABLE_WEBLINKS);
        db.execSQL(CREATE_PUSH_DETAILS_TABLE);
        // The only table with REAL columns (totalNumRecords and count).
        db.execSQL(createJobsCountTable);
        db.execSQL(CREATE_PRODUCT_SUB_CATES_TABLE);
        // Quiz table from literal column names, with no key.
        db.execSQL(CREATE_TABLE_QUIZ);
        db.execSQL(CREATE_TABLE_POLL_QUIZ_SURVERY);
        // Last statement: a one-column json table with no key.
        db.execSQL(CREATE_UPDATES_NOWFLOATS_TABLE);

    }

    /**
     * Acts only when the new version is higher. Old versions 1 to 7 share one reset path; any
     * other old version, or a version that is not higher, only shows a toast.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logged at error level on every call, with both versions in the message.
        Log.e("DB VERSION ", " Old " + oldVersion + " New " + newVersion);
        try {
            // Example: going from 8 to 8 or from 8 to 7 skips the switch and reaches the toast in
            // the else branch.
            if (newVersion > oldVersion) {
                // Cases 1 to 6 have no body and fall through to case 7. A database at version 5
                // opened by this handler therefore runs the same deletes, onCreate and preference
                // reset as one at version 7.
                switch (oldVersion) {

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // delete with a null where clause removes every row but keeps the table
                        // and its columns. An AUTOINCREMENT table keeps counting from its old
                        // highest number.
                        db.delete(TABLE_USER_DETAILS, null, null);
                        db.delete(TABLE_STORES, null, null);
                        db.delete(TABLE_SERVICE_CATEGORIES, null, null);
                        db.delete(TABLE_ATTACHMENT, null, null);
                        db.delete(TABLE_ALLMALLS, null, null);
                        db.delete(SERVICES_TABLE, null, null);
                        db.delete(SERVICE_FIELD_TABLE, null, null);
                        db.delete(TableNotifications, null, null);
                        db.delete(TABLE_RATINGS, null, null);
                        db.delete(TABLE_ORDERS, null, null);
                        db.delete(POSTED_SERVICES_TABLE, null, null);
                        db.delete(TABLE_STORE_CATEGORIES, null, null);
                        db.delete(TABLE_PRODUCTS, null, null);
                        db.delete(TABLE_LOYALTY_POINTS, null, null);
                        db.delete(TABLE_WIDGETS, null, null);
                        db.delete(TABLE_INSIGHTS, null, null);
                        db.delete(TABLE_PRODUCT_CATEGORIES, null, null);
                        db.delete(TABLE_API_COUNT, null, null);
                        db.delete(TABLE_NOTIFICATION_CATEGORIES, null, null);
                        db.delete(TableEvents, null, null);
                        db.delete(TABLE_CUSTOM_TABS, null, null);
                        db.delete(TABLE_KEYS, null, null);
                        db.delete(TABLE_CUSTOM_HTML, null, null);
                        db.delete(TABLE_WEBLINKS, null, null);
                        db.delete(TABLE_PUSH_DETAILS, null, null);
                        db.delete(jobsCountTable, null, null);
                        db.delete(TABLE_PRODUCT_SUB_CATES, null, null);
                        db.delete(TABLE_UPDATES_NOWFLOATS, null, null);

                        // Runs after the deletes so that only tables missing from the old database
                        // are created; tables that already exist keep the columns they had before.
                        onCreate(db);
                        // Opened by name with MODE_PRIVATE; this needs mContext, so it runs after
                        // the table work inside the same try.
                        SharedPreferences mPreferences = mContext.getSharedPreferences("OnGOPref",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor mPrefEditor = mPreferences.edit();
                        // Sets First_Time back to true once the cached tables have been emptied.
                        mPrefEditor.putBoolean("First_Time",
                                true);
                        // Both coordinates are stored as empty strings, not removed, so reads of
                        // these keys get "" instead of their default.
                        mPrefEditor.putString("StoreLatitude", "");
                        mPrefEditor.putString("StoreLongitude", "");
                        // commit writes synchronously, so the reset values are written before the
                        // switch breaks and onUpgrade returns.
                        mPrefEditor.commit();
                        break;

                    // Reached for an old version outside 1 to 7, e.g. 8 to 9. Only a toast is
                    // shown; no table or preference is touched.
                    default:
                        Utils.toast("Unknown DB version \n Please Re-install application", mContext);
                        break;
                }
            } else {
                // Only a toast; the tables and preferences are left as they are.
                Utils.toast("Please re-install application ", mContext);
            }
        } catch (Exception e) {

            // Any exception from the deletes, onCreate or the preference write is printed and
            // rethrown, so the upgrade does not return normally and the new version is not
            // recorded with some tables emptied and others not.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }
}
