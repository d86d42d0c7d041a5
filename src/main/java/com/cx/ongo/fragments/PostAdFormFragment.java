/*
 * Builds a form for posting a rental ad. On view creation it fetches the top-level product
 * categories, and then chains a second fetch for the detail categories. Selecting a category
 * refilts the detail spinner by matching each detail's Category against the chosen title. Submit
 * checks a fixed sequence of fields and requires an image picked through onActivityResult, then
 * starts ImageUploadAsyncTask. That task runs uploadPic off the main thread, and on completion
 * assembles a PostAdDTO from the values captured at the click and serializes it with Gson. All
 * steps share state through the fragment's instance fields, so category data must arrive before
 * the spinner selections can yield codes.
 */
package com.cx.ongo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cx.ongo.asynctasks.UploadProfileFileAsync;
import com.cx.ongo.dto.PostAdDTO;
import com.cx.ongo.dto.PostAdFieldsCateoryDto;
import com.cx.ongo.manager.ServiceHandler;
import com.cx.ongo.utils.Utils;
import com.cx.ongo.webservice.utils.WebServices;
import com.google.gson.Gson;
import com.galtelor.krupsdfc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all form state in instance fields. These are written by spinner listeners, the click
 * handlers, onActivityResult and the async tasks' main-thread callbacks, and read later when the
 * ad DTO is assembled.
 */
public class PostAdFormFragment extends Fragment {

    /**
     * Activity captured in onCreateView and used for adapters, dialogs, toasts and preferences, so
     * it is null until the view has been created.
     */
    private Context mContext;
    private LinearLayout inflatedLayout;
    /**
     * The detail spinner's contents are rebuilt from the detail list every time the category
     * spinner reports a selection.
     */
    private Spinner post_select_prod_spinner, post_select_prod_detail_spinner;
    /**
     * Each submit click reads these fields once into the String fields below. Only the headline,
     * purchase amount and renting-out fields are checked for emptiness.
     */
    private EditText headline_edit_text_for_ur_ad, describle_your_product, anyrule_tofollow_product,
            whats_in_box, howmuch_did_you, on_a_week_day_rent, per_week_rent,
            per_month_rent, how_much_security_deposit_rent, how_much_renting_out;
    private TextView post_ad_name, specifications_name, whendidbuy_name, condition_name,
            additional_name, rental_value_name, imagepath_text;

    private WebServices ws;
    /**
     * Set only by changeHashMap from a filePath key. ImageUploadAsyncTask.onPostExecute reads it
     * for the media paths, so the DTO carries the literal text "null" while it is unset.
     */
    private String responseString;
    /**
     * Copy of responseString, made in changeHashMap and again after each upload; it is only
     * logged.
     */
    private String finalRepsonseImagePath;
    private String uploadImagePath;

    protected static final int PICKFILE_REQUEST_CODE = 127;

    private Bitmap bitmap;

    /**
     * The fields from imageUrl to rentingout are snapshots taken in the submit click handler. The
     * upload task reads them after its background work, so they reflect the click that started
     * that upload.
     */
    private String imageUrl;
    private String anyRuleAd;
    private String describeAd;
    private String headlineAd;
    private String whatsInBox;
    private String howmuchBuy;
    private String weekDayRent;
    private String perWeekRent;
    private String perMonthRent;
    private String securityDeposit;
    private String rentingout;
    /**
     * Code at the same index as the selected category title, taken from
     * productCategoriesAllCodeArray. It becomes the ProductCategory.Code of the posted product.
     */
    private String productCategoryCode;
    /**
     * Set from the detail code list at the selected position. Only a non-empty value makes the
     * detail listener build its field-template request JSON.
     */
    private String productDetailCategoryCode;
    /**
     * Title and code lists are parallel: index i of a title list matches index i of its code list,
     * because both are appended in the same loop.
     */
    private ArrayList<String> productCategoriesAllTitleArray, productCategoriesDetailsAllTitleArray;
    private ArrayList<String> productCategoriesDetailsAllCodesArray, productCategoriesAllCodeArray;
    /**
     * Raw parsed rows from the two category fetches, filled in doInBackground and read on the main
     * thread in onPostExecute and in the spinner listeners.
     */
    private ArrayList<HashMap<String, String>> productsAllGroupArrayList;
    private ArrayList<HashMap<String, String>> productsAllGroupDetailsArrayList;

    // Set in onCreateView from R.string.post_ad_api_url (a resource needs the attached context).
    private String postADAllProductsFieldsURL;
    /**
     * Both URLs, like postADAllProductsFieldsURL, are formed by appending an endpoint name
     * directly to the base resource string, so that base must already end with its path separator.
     */
    private String postAdGetAllProductsUrl;
    private String postAdGetProductDetailsCategoriesUrl;

    private ArrayAdapter<String> productCategoriesAdapter;
    /**
     * Replaced by a new adapter on every category selection and whenever the detail fetch
     * completes.
     */
    private ArrayAdapter<String> productDetailsCategoriesAdapter;
    private ArrayAdapter<String> monthsAdapter;
    private ArrayAdapter<String> yearAdapter;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;

    /**
     * JSON keys for the two fetches. The Title and Code keys are the same strings for categories
     * and details, so the two sets of tags are interchangeable.
     */
    private static final String TAG_ALL_PRODUCTS_GROUPDATA = "GroupData";
    private static final String TAG_ALL_PRODUCTS_Title = "Title";
    private static final String TAG_ALL_PRODUCTS_Code = "Code";
    private static final String TAG_ALL_PRODUCTS_DETAILS_Title = "Title";
    private static final String TAG_ALL_PRODUCTS_DETAILS_Code = "Code";
    private static final String TAG_ALL_PRODUCTS_DETAILS_Category = "Category";

    private Uri filePath;
    /**
     * Image chosen in onActivityResult. Submit refuses to continue while it is null, and uploadPic
     * reads it as the file part.
     */
    File file;
    private Button uploadImage, submit_post_ad;
    private ImageView image;

    /**
     * Request code for the gallery pick. onActivityResult compares against the literal 1 and
     * showFileChooser also passes 1, so all three must stay equal.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Filesystem path read from the MediaStore DATA column. It keeps its previous value when a
     * later pick yields no row or column.
     */
    private String picturePath;
    private Spinner monthsSpinner, yearSpinner;
    private String[] monthsArray, yearArray;
    private JSONArray allProductsSGroupArray = null;
    private JSONArray allProductsSDetailGroupArray = null;
    /**
     * month and year hold the text of the spinner entries, as filled by their listeners. They go
     * as strings into the product's purchase month and year.
     */
    private String month;
    private String year;
    /**
     * Reset and then set by changeHashMap from an optional status key.
     */
    private String status;
    /**
     * Titles, not codes, of the current selections. The category title is what detail rows are
     * matched against, and both titles form the uploaded file name.
     */
    private String selectedCategoryFromAllProductsCategory;
    private String selectedCategoryFromAllProductsDetailCategory;

    /**
     * Rebuilt from scratch each time an upload completes.
     */
    private PostAdDTO postAdDto;
    private String date;
    /**
     * Formatted creation time, used as both CreatedDate and the calendar start date.
     */
    private String finaldate;
    private String resumePath;
    private File resumeFile;
    private String pictureFrom;
    private RatingBar ratingBar;
    private String rating;

    private static int CURRENT_MODE = 0;
    private static int PICTURE_MODE = 0;
    private static int SAVE_MODE = 1;

    /**
     * Rows parsed by analyseHistoryResponse; a new list is created on each call.
     */
    private ArrayList<HashMap<String, String>> totalPosts;

    /**
     * Public no-argument constructor, which the Android framework needs to re-create the fragment
     * by reflection.
     */
    public PostAdFormFragment() {
    }

    /**
     * Wires every view, adapter and listener, and starts the category fetch. The returned layout
     * is the fragment's whole UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // With no container the method returns before any setup, so no view, listener or fetch
        // task is created.
        if (container == null) {
            return null;
        }

        // mContext must be set before the URL building and adapters below, because everything
        // after this point depends on it.
        mContext = getActivity();
        postADAllProductsFieldsURL = getString(R.string.post_ad_api_url) + "GetAdTemplateForCategory";
        postAdGetAllProductsUrl = getString(R.string.post_ad_api_url) + "GetAllProducts";
        postAdGetProductDetailsCategoriesUrl = getString(R.string.post_ad_api_url) + "GetCategoryMappings";

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        inflatedLayout = (LinearLayout) inflater.inflate(
                R.layout.postad_form_fragment, container, false);
        monthsSpinner = (Spinner) inflatedLayout.findViewById(R.id.post_buy_year_spinner);
        yearSpinner = (Spinner) inflatedLayout.findViewById(R.id.post_buy_year_month);

        post_select_prod_spinner = (Spinner) inflatedLayout.findViewById(R.id.post_select_prod_spinner);
        post_select_prod_detail_spinner = (Spinner) inflatedLayout.findViewById(R.id.post_select_prod_detail_spinner);

        headline_edit_text_for_ur_ad = (EditText) inflatedLayout.findViewById(R.id.headline_edit_text_for_ur_ad);
        describle_your_product = (EditText) inflatedLayout.findViewById(R.id.describle_your_product);
        anyrule_tofollow_product = (EditText) inflatedLayout.findViewById(R.id.anyrule_tofollow_product);
        whats_in_box = (EditText) inflatedLayout.findViewById(R.id.whats_in_box);
        howmuch_did_you = (EditText) inflatedLayout.findViewById(R.id.howmuch_did_you);
        on_a_week_day_rent = (EditText) inflatedLayout.findViewById(R.id.on_a_week_day_rent);
        per_week_rent = (EditText) inflatedLayout.findViewById(R.id.per_week_rent);
        per_month_rent = (EditText) inflatedLayout.findViewById(R.id.per_month_rent);
        how_much_security_deposit_rent = (EditText) inflatedLayout.findViewById(R.id.how_much_security_deposit_rent);
        how_much_renting_out = (EditText) inflatedLayout.findViewById(R.id.how_much_renting_out);
        submit_post_ad = (Button) inflatedLayout.findViewById(R.id.submit_post_ad);

        post_ad_name = (TextView) inflatedLayout.findViewById(R.id.post_ad_name);
        specifications_name = (TextView) inflatedLayout.findViewById(R.id.specifications_name);
        whendidbuy_name = (TextView) inflatedLayout.findViewById(R.id.whendidbuy_name);
        condition_name = (TextView) inflatedLayout.findViewById(R.id.condition_name);
        additional_name = (TextView) inflatedLayout.findViewById(R.id.additional_name);
        rental_value_name = (TextView) inflatedLayout.findViewById(R.id.rental_value_name);
        ratingBar = (RatingBar) inflatedLayout.findViewById(R.id.ratingBar);
        uploadImage = (Button) inflatedLayout.findViewById(R.id.upoload_image_post_Ad);
        imagepath_text = (TextView) inflatedLayout.findViewById(R.id.imagepath_text);
        image = (ImageView) inflatedLayout.findViewById(R.id.change_image);

        Utils.setFont(post_ad_name, Utils.semiBold_Font, "TextView");
        Utils.setFont(headline_edit_text_for_ur_ad, Utils.regular_Font, "EditText");
        Utils.setFont(specifications_name, Utils.semiBold_Font, "TextView");
        Utils.setFont(describle_your_product, Utils.regular_Font, "EditText");
        Utils.setFont(whendidbuy_name, Utils.semiBold_Font, "TextView");
        Utils.setFont(anyrule_tofollow_product, Utils.regular_Font, "EditText");
        Utils.setFont(condition_name, Utils.semiBold_Font, "TextView");
        Utils.setFont(whats_in_box, Utils.regular_Font, "EditText");
        Utils.setFont(additional_name, Utils.semiBold_Font, "TextView");
        Utils.setFont(howmuch_did_you, Utils.regular_Font, "EditText");
        Utils.setFont(rental_value_name, Utils.semiBold_Font, "TextView");
        Utils.setFont(on_a_week_day_rent, Utils.regular_Font, "EditText");
        Utils.setFont(per_month_rent, Utils.regular_Font, "EditText");
        Utils.setFont(per_week_rent, Utils.regular_Font, "EditText");
        Utils.setFont(how_much_security_deposit_rent, Utils.regular_Font, "EditText");
        Utils.setFont(how_much_renting_out, Utils.regular_Font, "EditText");
        Utils.setFont(submit_post_ad, Utils.regular_Font, "Button");

        // Mode 0 is Context.MODE_PRIVATE. The editor is obtained once and kept for later writes.
        mPreferences = mContext.getSharedPreferences("OnGOPref", 0);
        mPrefEditor = mPreferences.edit();

        // These lists must exist before the fetch task starts, because its onPostExecute and the
        // spinner listeners append to them rather than replacing them.
        productsAllGroupArrayList = new ArrayList<HashMap<String, String>>();
        productCategoriesAllTitleArray = new ArrayList<String>();
        productsAllGroupDetailsArrayList = new ArrayList<HashMap<String, String>>();
        productCategoriesDetailsAllTitleArray = new ArrayList<String>();

        productCategoriesDetailsAllCodesArray = new ArrayList<String>();
        productCategoriesAllCodeArray = new ArrayList<String>();


        // Month and year spinners are filled from string-array resources, so their entries are
        // fixed at build time.
        monthsArray = getResources().getStringArray(R.array.months);

        monthsAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, monthsArray);
        monthsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthsSpinner.setAdapter(monthsAdapter);

        yearArray = getResources().getStringArray(R.array.years);


        yearAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, yearArray);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);

        // The current time is taken once here, so finaldate records when the view was created, not
        // when the ad is submitted.
        Calendar c = Calendar.getInstance();

        date = c.getTime() + "";

        // Format the current date and time
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy  hh:mm a");

        // Date.toString is parsed back with the deprecated Date.parse and reformatted with a
        // 12-hour clock and AM/PM marker, with two spaces between the date and the time. Seconds
        // and milliseconds do not survive the round trip.
        finaldate = sdf.format(Date.parse(date));

        // Without a network both category spinners stay empty, so the category and detail checks
        // in submit can never pass until the view is created again.
        if (Utils.isNetworkAvailable(mContext)) {
            GetAllProductCategoriesAsyncTask allProductCategoriesAsyncTask =
                    new GetAllProductCategoriesAsyncTask(mContext);
            allProductCategoriesAsyncTask.execute();
        } else {
            Utils.toast("Internet Not Available", mContext);
        }

        // Leaves the listener body empty. The rating is instead read with getRating when the
        // upload finishes.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingValue, boolean fromUser) {

            }
        });

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, final View view,
                                       int position, long id) {

                // A Spinner also reports its initial selection after its adapter is set, so year
                // normally holds the first array entry even before the user touches it.
                year = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        monthsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, final View view,
                                       int position, long id) {
                month = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Runs on each category choice, including the first automatic one after the category task
        // installs its adapter.
        post_select_prod_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, final View view,
                                       int position, long id) {

                selectedCategoryFromAllProductsCategory = parent.getItemAtPosition(position).toString();


                // Codes are stored in the same order as the spinner titles
                if (productCategoriesAllCodeArray != null &&
                        position < productCategoriesAllCodeArray.size()) {
                    productCategoryCode = productCategoriesAllCodeArray.get(position).toString();
                }

                // While the detail rows have not arrived yet, this is skipped;
                // GetAllProductDetailCategoriesAsyncTask.onPostExecute repeats the same filter
                // once they load.
                if (productsAllGroupDetailsArrayList != null &&
                        productsAllGroupDetailsArrayList.size() > 0) {

                    // The lists are cleared in place rather than replaced, so the new adapter
                    // below wraps the same list instances.
                    productCategoriesDetailsAllTitleArray.clear();
                    productCategoriesDetailsAllCodesArray.clear();

                    for (int i = 0; i < productsAllGroupDetailsArrayList.size(); i++) {

                        // Matches case-insensitively on the category title, not its code. For
                        // example, with the title Cameras selected, a detail row whose Category is
                        // cameras is kept.
                        if (productsAllGroupDetailsArrayList.get(i).get(TAG_ALL_PRODUCTS_DETAILS_Category).
                                equalsIgnoreCase(selectedCategoryFromAllProductsCategory)) {

                            productCategoriesDetailsAllTitleArray.add("" + productsAllGroupDetailsArrayList.get(i).get(TAG_ALL_PRODUCTS_DETAILS_Title));
                            productCategoriesDetailsAllCodesArray.add("" + productsAllGroupDetailsArrayList.get(i).get(TAG_ALL_PRODUCTS_DETAILS_Code));
                        }
                    }

                    // Installing a new adapter resets the detail spinner to position 0, which in
                    // turn fires the detail listener for the first filtered entry.
                    productDetailsCategoriesAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, productCategoriesDetailsAllTitleArray);
                    productDetailsCategoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    post_select_prod_detail_spinner.setAdapter(productDetailsCategoriesAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        post_select_prod_detail_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, final View view,
                                       int position, long id) {

                // The title is stored for validation and for the uploaded file name.
                selectedCategoryFromAllProductsDetailCategory =
                        parent.getItemAtPosition(position).toString();

                if (productCategoriesDetailsAllCodesArray != null &&
                        productCategoriesDetailsAllCodesArray.size() > 0) {
                    for (int i = 0; i < productCategoriesDetailsAllCodesArray.size(); i++) {
                        // Only the entry at the picked position sets the code, so the code
                        // matches the selected title.
                        if (i == position) {
                            productDetailCategoryCode = productCategoriesDetailsAllCodesArray.get(i).toString();
                        }
                    }
                }

                // The request DTO pairs the detail code with an empty subscription. Its JSON is
                // only logged here and is not sent.
                if (productDetailCategoryCode != null &&
                        !productDetailCategoryCode.equalsIgnoreCase("")) {
                    PostAdFieldsCateoryDto postAdFieldsCateoryDto = new PostAdFieldsCateoryDto();
                    postAdFieldsCateoryDto.CategoryName = "" + productDetailCategoryCode;
                    postAdFieldsCateoryDto.subScription = "";

                    String jsonFields  = new Gson().toJson(postAdFieldsCateoryDto);

                    Log.e("JJJJJJJJJJ", "" + jsonFields);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // Opens an image picker on external storage images. The result arrives in onActivityResult
        // with request code RESULT_LOAD_IMAGE.
        uploadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Create intent to Open Image applications like Gallery, Google Photos
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);

            }
        });

        submit_post_ad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // All ten text fields are captured before validation, so even a failed submit
                // overwrites the stored snapshots.
                headlineAd = headline_edit_text_for_ur_ad.getText().toString();
                describeAd = describle_your_product.getText().toString();
                anyRuleAd = anyrule_tofollow_product.getText().toString();
                whatsInBox = whats_in_box.getText().toString();
                howmuchBuy = howmuch_did_you.getText().toString();
                weekDayRent = on_a_week_day_rent.getText().toString();
                perWeekRent = per_week_rent.getText().toString();
                perMonthRent = per_month_rent.getText().toString();
                securityDeposit = how_much_security_deposit_rent.getText().toString();
                rentingout = how_much_renting_out.getText().toString();

                // The checks run in a fixed order: main category, detail category, headline,
                // purchase amount, year, month, renting out, then image. Only the first failure
                // shows its toast. The description, rules, box contents, rent and deposit fields
                // may be empty.
                if (selectedCategoryFromAllProductsCategory != null &&
                        !selectedCategoryFromAllProductsCategory.equalsIgnoreCase("")) {

                    if (selectedCategoryFromAllProductsDetailCategory != null &&
                            !selectedCategoryFromAllProductsDetailCategory.equalsIgnoreCase("")) {

                        if (headlineAd != null &&
                                !headlineAd.equalsIgnoreCase("")) {

                                    if (howmuchBuy != null &&
                                            !howmuchBuy.equalsIgnoreCase("")) {

                                        if (year != null &&
                                                !year.equalsIgnoreCase("")) {

                                            if (month != null &&
                                                    !month.equalsIgnoreCase("")) {

                                                                if (rentingout != null &&
                                                                        !rentingout.equalsIgnoreCase("")) {

                                                                    // Without a picked image the submit stops here,
                                                                    // after every text and spinner check has passed.
                                                                    if (file == null) {
                                                                        Utils.toast("Please select image", mContext);
                                                                        return;
                                                                    } else {

                                                                        //Check for Internet Connection
                                                                        if (Utils.isNetworkAvailable(mContext)) {

                                                                            if (file != null) {
                                                                                // Starts the upload. Its completion builds the ad
                                                                                // from the snapshots taken above, and the task runs
                                                                                // even though picturePath may point to an earlier
                                                                                // pick.
                                                                                new ImageUploadAsyncTask(mContext, picturePath, "server", file).execute();
                                                                            }

                                                                        } else {
                                                                            Utils.toast("Internet Not Available", mContext);
                                                                        }
                                                                    }
                                                                } else {
                                                                    Utils.toast("Enter renting out in numbers", mContext);
                                                                }

                                            } else {
                                                Utils.toast("Select month", mContext);
                                            }
                                        } else {
                                            Utils.toast("Select year", mContext);
                                        }
                                    } else {
                                        Utils.toast("Enter purchase amount of it", mContext);
                                    }
                        } else {
                            Utils.toast("Enter headline for your ad", mContext);
                        }
                    } else {
                        Utils.toast("Select related category of main category", mContext);
                    }
                } else {
                    Utils.toast("Select main category", mContext);
                }
            }
        });
        // This returned layout is what the fragment displays.
        return inflatedLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick carrying a URI is handled. The literal 1 matches both
        // RESULT_LOAD_IMAGE and showFileChooser's code.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK
                && null != data && data.getData() != null) {

            // Get the Image from data
            Uri selectedImage = data.getData();
            // Asks the content provider for the DATA column, which holds a filesystem path when
            // the provider supplies one.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = mContext.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);

            if (cursor != null) {
                try {
                    // Move to first row
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // getColumnIndex returns -1 when the provider lacks the column; in that
                        // case picturePath is left unchanged.
                        if (columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even if reading a row
                    // throws.
                    cursor.close();
                }
            }

            // String concatenation shows the text null when no path has ever been read.
            imagepath_text.setText("" + picturePath);
            imagepath_text.setVisibility(View.VISIBLE);


            // file is replaced only when a path exists, so a failed lookup keeps the earlier
            // image.
            if (picturePath != null) {
                file = new File(picturePath);
            }

        }
    }

    /**
     * Prepares a browser-compatible multipart body with a file part and a reference-name part.
     */
    private void uploadPic() {

        try {

            FileBody bin1 = null;

            if (file != null) {
                bin1 = new FileBody(file);

            } else {
                // Falls back to uploadImagePath when no picked file exists; a null path there
                // throws and is caught below.
                bin1 = new FileBody(new File(uploadImagePath));
            }

            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);


            reqEntity.addPart("srcFile", bin1);
            // The reference name joins the two selected titles. For example, the titles Cameras
            // and DSLR give AdImgCameras_DSLR, which is the same value later used as
            // ItemMedia.FileName.
            reqEntity.addPart("refFileName", new StringBody("AdImg" +
                    selectedCategoryFromAllProductsCategory + "_" + selectedCategoryFromAllProductsDetailCategory));

        } catch (Exception e) {
            // Any failure is only printed, so the calling task still reaches onPostExecute and
            // builds the ad.
            e.printStackTrace();
        }

    }

    /**
     * Reads an upload response object whose status and filePath keys are both optional.
     */
    private void changeHashMap(String jsonRes) {

        // status is cleared first, so a parse failure leaves it null instead of keeping an earlier
        // value.
        status = null;
        try {
            Log.e(UploadProfileFileAsync.class.getSimpleName(), "JSON" + jsonRes);


            JSONObject outerJson = new JSONObject(jsonRes);

            if (outerJson.has("status")) {
                status = outerJson.getString("status");
            }

            // A missing filePath keeps the previous responseString, which is then copied to
            // finalRepsonseImagePath.
            if (outerJson.has("filePath")) {
                responseString = outerJson.getString("filePath");
            }

            finalRepsonseImagePath = responseString;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses at JPEG quality 100 and encodes the bytes with Base64.DEFAULT, which wraps the
     * output with line breaks.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    //Get All Product Detail Categories from server and add to the detail spinner
    public class GetAllProductDetailCategoriesAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Both task classes keep their own context copy, which shadows the fragment's mContext.
         */
        private Context mContext;

        private ProgressDialog pDialog;


        public GetAllProductDetailCategoriesAsyncTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The dialog cannot be cancelled by the user, so it blocks the UI until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(postAdGetProductDetailsCategoriesUrl,
                    2);

            // A null response leaves the detail list empty, and onPostExecute then skips the
            // spinner refill.
            if (jsonStr != null) {
                try {

                    // Expects a top-level array of objects, each with Code, Title and Category. A
                    // missing key throws, which ends the loop while keeping the rows parsed so
                    // far.
                    allProductsSDetailGroupArray = new JSONArray(jsonStr);

                    // looping through All products
                    for (int i = 0; i < allProductsSDetailGroupArray.length(); i++) {

                        JSONObject prodCate = allProductsSDetailGroupArray.getJSONObject(i);

                        String detailCode = prodCate.getString(TAG_ALL_PRODUCTS_DETAILS_Code);
                        String detailTitle = prodCate.getString(TAG_ALL_PRODUCTS_DETAILS_Title);
                        String detailCategoru = prodCate.getString(TAG_ALL_PRODUCTS_DETAILS_Category);

                        // map for a single detail category
                        HashMap<String, String> productsSGroupMap = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        productsSGroupMap.put(TAG_ALL_PRODUCTS_DETAILS_Title, detailTitle);
                        productsSGroupMap.put(TAG_ALL_PRODUCTS_DETAILS_Code, detailCode);
                        productsSGroupMap.put(TAG_ALL_PRODUCTS_DETAILS_Category, detailCategoru);

                        // Rows are appended, which leaves a single set because the list is created
                        // fresh in each onCreateView and the chain runs once per creation.
                        productsAllGroupDetailsArrayList.add(productsSGroupMap);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed before the refill, so the spinner update is not blocked by
            // it.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }


            // By this point the category task has installed its adapter, and the category listener
            // ran while this list was still empty. Repeating its filter here fills the detail
            // spinner for the already-selected category.
            if (productsAllGroupDetailsArrayList != null &&
                    productsAllGroupDetailsArrayList.size() > 0) {

                productCategoriesDetailsAllTitleArray.clear();
                productCategoriesDetailsAllCodesArray.clear();

                for (int i = 0; i < productsAllGroupDetailsArrayList.size(); i++) {

                    // Titles and codes are added together, so they keep the same index.
                    if (productsAllGroupDetailsArrayList.get(i).get(TAG_ALL_PRODUCTS_DETAILS_Category).
                            equalsIgnoreCase(selectedCategoryFromAllProductsCategory)) {
                        // Both lists are cleared before the refill, so no title appears twice.
                        productCategoriesDetailsAllTitleArray.add("" + productsAllGroupDetailsArrayList.get(i).get(TAG_ALL_PRODUCTS_DETAILS_Title));
                        productCategoriesDetailsAllCodesArray.add("" + productsAllGroupDetailsArrayList.get(i).get(TAG_ALL_PRODUCTS_DETAILS_Code));
                    }
                }

                productDetailsCategoriesAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, productCategoriesDetailsAllTitleArray);
                productDetailsCategoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting the adapter resets the detail spinner to its first entry and reports it
                // through the detail listener.
                post_select_prod_detail_spinner.setAdapter(productDetailsCategoriesAdapter);
            }

        }
    }

    //Get All Product Categories from server and add to the category spinner
    public class GetAllProductCategoriesAsyncTask extends AsyncTask<Void, Void, Void> {

        private Context mContext;

        private ProgressDialog pDialog;

        /**
         * Starts the chain: this task's completion launches the detail task.
         */
        public GetAllProductCategoriesAsyncTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Runs off the main thread and only fills productsAllGroupArrayList. The spinner lists are
         * built later in onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();


            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(postAdGetAllProductsUrl,
                    2);

            // The raw response is logged before parsing.
            Log.e("Response: ", "> ::: " + jsonStr);

            if (jsonStr != null) {
                try {
                    // Expects an object with a GroupData array whose items hold Title and Code. A
                    // missing key throws, and rows parsed before that point are kept.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    allProductsSGroupArray = jsonObj.getJSONArray(TAG_ALL_PRODUCTS_GROUPDATA);

                    // looping through All products
                    for (int i = 0; i < allProductsSGroupArray.length(); i++) {

                        JSONObject prodCate = allProductsSGroupArray.getJSONObject(i);

                        String title = prodCate.getString(TAG_ALL_PRODUCTS_DETAILS_Title);
                        String code = prodCate.getString(TAG_ALL_PRODUCTS_Code);

                        // map for a single category
                        HashMap<String, String> productsSGroupMap = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        productsSGroupMap.put(TAG_ALL_PRODUCTS_Title, title);
                        productsSGroupMap.put(TAG_ALL_PRODUCTS_Code, code);

                        productsAllGroupArrayList.add(productsSGroupMap);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }


            // Titles and codes are appended in the same loop, which keeps index i of each list
            // paired.
            if (productsAllGroupArrayList != null &&
                    productsAllGroupArrayList.size() > 0) {

                for (int i = 0; i < productsAllGroupArrayList.size(); i++) {
                    productCategoriesAllTitleArray.add("" + productsAllGroupArrayList.get(i).get(TAG_ALL_PRODUCTS_Title));
                    productCategoriesAllCodeArray.add("" + productsAllGroupArrayList.get(i).get(TAG_ALL_PRODUCTS_Code));
                }
            }

            // The detail fetch starts only after categories have loaded. Its onPostExecute runs on
            // the main thread after this method returns, so the category adapter below is already
            // in place when the details are filtered.
            if (Utils.isNetworkAvailable(mContext)) {
                GetAllProductDetailCategoriesAsyncTask allProductDetailCategoriesAsyncTask =
                        new GetAllProductDetailCategoriesAsyncTask(mContext);
                allProductDetailCategoriesAsyncTask.execute();
            } else {
                Utils.toast("Internet Not Available", mContext);
            }

            // The adapter is installed even when the list is empty, so the spinner exists but
            // offers nothing to select.
            productCategoriesAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, productCategoriesAllTitleArray);
            productCategoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            post_select_prod_spinner.setAdapter(productCategoriesAdapter);

        }
    }

    /**
     * Parses a response's Fields array into maps holding FieldName, FieldTitle and FieldType, then
     * logs each name.
     */
    public void analyseHistoryResponse(String response) {


        totalPosts = new ArrayList<HashMap<String, String>>();

        try {

            JSONObject jsonObject = new JSONObject(response);
            // This reads the parsed array. A missing "Fields" key throws, and
            // the catch then leaves totalPosts empty.
            JSONArray jsonArrayFielsdAds = jsonObject.getJSONArray("Fields");

            // An empty array leaves totalPosts as an empty list.
            if (jsonArrayFielsdAds.length() > 0) {

                for (int i = 0; i < jsonArrayFielsdAds.length(); i++) {
                    HashMap<String, String> singlePostDetails = new HashMap<>();
                    singlePostDetails.put("FieldName", jsonArrayFielsdAds.getJSONObject(i).getString("FieldName"));
                    singlePostDetails.put("FieldTitle", jsonArrayFielsdAds.getJSONObject(i).getString("FieldTitle"));
                    singlePostDetails.put("FieldType", jsonArrayFielsdAds.getJSONObject(i).getString("FieldType"));

                    totalPosts.add(singlePostDetails);
                }

            }

            for (int a = 0; a < totalPosts.size(); a++) {
                Log.e("YYYYY TTTTTTTT", "" + totalPosts.get(a).get("FieldName"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a chooser over ACTION_GET_CONTENT for any image type. Request code 1 routes the result
     * through the same onActivityResult branch as the gallery pick.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * Runs uploadPic in the background, then on the main thread assembles and serializes the ad
     * and clears the text fields.
     */
    private class ImageUploadAsyncTask extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog mProgressDialog;
        /**
         * imagePath and serverFileName are stored only. uploadPic reads the fragment's own file
         * and title fields instead of these.
         */
        private String imagePath;
        private String serverFileName;
        private String status;
        File file;

        public ImageUploadAsyncTask(Context mContext, String filePath,
                                    String serverFileName, File file) {
            this.mContext = mContext;
            this.imagePath = filePath;
            this.serverFileName = serverFileName;
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Because the dialog is non-cancelable the back key cannot close it; the cancel
            // listener only matters for a programmatic cancel.
            mProgressDialog = new ProgressDialog(mContext,
                    R.style.TransparentProgressDialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading..");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });

            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Exceptions are printed and swallowed, so onPostExecute always runs and builds the ad
            // regardless of the upload outcome.
            try {
                uploadPic();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void respSer) {
            super.onPostExecute(respSer);

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // Copies whatever responseString holds at this moment into the logged path.
            finalRepsonseImagePath = responseString;

            Log.e("LLLLLLLL", "" + finalRepsonseImagePath);


            // A new DTO is built each time. The nested types are inner classes, so each one is
            // created through its enclosing instance with the outer.new syntax.
            postAdDto = new PostAdDTO();

            ArrayList<PostAdDTO.Owners> ownersArray = new ArrayList<PostAdDTO.Owners>();
            ArrayList<PostAdDTO.Owners.Addresses> addressArray = new ArrayList<PostAdDTO.Owners.Addresses>();
            ArrayList<PostAdDTO.PostProducts> postProductsArray = new ArrayList<PostAdDTO.PostProducts>();
            ArrayList<PostAdDTO.PostProducts.ItemMedia> itemMediaArray = new ArrayList<PostAdDTO.PostProducts.ItemMedia>();
            ArrayList<PostAdDTO.PostProducts.Pricing> pricingArray = new ArrayList<PostAdDTO.PostProducts.Pricing>();
            ArrayList<PostAdDTO.AdSettings> adSettingsArray = new ArrayList<PostAdDTO.AdSettings>();
            ArrayList<PostAdDTO.AdCalendars> adCalendarsArray = new ArrayList<PostAdDTO.AdCalendars>();

            // Fixed literal identifier; the same literal is reused for the product Id and the
            // media AdItemId.
            postAdDto.Id = "2578";
            // The user's headline and description go on the ad itself, while the product entry
            // carries fixed literal text.
            postAdDto.Title = headlineAd;

            postAdDto.Description = describeAd;

            postAdDto.IsLogisticsShared = "false";
            postAdDto.IsInsuredByOwner = "false";
            postAdDto.InsuranceCost = "";
            postAdDto.LogisticsCost = "";
            // Concatenation turns an unread value into null text. Submit always reads the deposit
            // field first, so at worst this is an empty string.
            postAdDto.SecurityDeposit = "" + securityDeposit;
            postAdDto.History = "";
            // The creation timestamp comes from onCreateView, not from the moment of submission.
            postAdDto.CreatedDate = "" + finaldate;
            postAdDto.Pricing = "";
            postAdDto.Business = "";


            // The owner entry holds empty strings plus one fixed address and an empty location.
            PostAdDTO.Owners owners = postAdDto.new Owners();
            owners.IsPrimary = "";
            owners.IsBusiness = "";
            owners.LastName = "";
            owners.DateOfBirth = "";
            owners.MiddleName = "";
            owners.Role = "";
            owners.AddressType = "";

            PostAdDTO.Owners.Location location = owners.new Location();
            location.Latitude = "";
            location.Longitude = "";


            // The address fields are fixed literals and carry no user input; the same values are
            // repeated for the ad address.
            PostAdDTO.Owners.Addresses addre = owners.new Addresses();
            addre.AddressLine1 = "Lane 4";
            addre.AddressLine2 = "Greenfield";
            addre.State = "ST";
            addre.City = "Sampletown";
            addre.ContactNumber = "";
            addre.Postcode = "000000";

            addressArray.add(addre);

            owners.Location = location;
            owners.Addresses = addressArray;

            ownersArray.add(owners);

            postAdDto.Owners = ownersArray;


            PostAdDTO.PostProducts postProducts = postAdDto.new PostProducts();
            postProducts.Id = "2578";
            postProducts.Title = "TEST";
            postProducts.Description = "TEST DESCRIPTION";
            postProducts.Quantity = "3";
            // Year and month are the spinner texts captured by their listeners, and the price is
            // the purchase amount snapshot.
            postProducts.YearOfPurchase = "" + year;
            postProducts.MonthOfPurchase = "" + month;
            postProducts.PriceWhenPurchased = "" + howmuchBuy;
            postProducts.ItemDetails = "";

            PostAdDTO.PostProducts.ProductCategory productC = postProducts.new ProductCategory();
            // Concatenation yields the text null when no category code was ever selected.
            productC.Code = "" + productCategoryCode;

            PostAdDTO.PostProducts.ProductCondition prodCondition = postProducts.new ProductCondition();
            // The float rating becomes text, for example 3.5 becomes 3.5, and is used for both the
            // condition code and the title.
            prodCondition.Code = "" + ratingBar.getRating();
            prodCondition.Title = "" + ratingBar.getRating();

            PostAdDTO.PostProducts.ItemMedia itemMedia = postProducts.new ItemMedia();
            // Both path fields take responseString, so they read null until changeHashMap has
            // stored a filePath.
            itemMedia.Filepath = "" + responseString;
            itemMedia.FileAbsolutePath = "" + responseString;
            // The file name is rebuilt the same way as the refFileName part in uploadPic, so the
            // two stay equal.
            itemMedia.FileName = "AdImg" + selectedCategoryFromAllProductsCategory + "_"
                    + selectedCategoryFromAllProductsDetailCategory;
            itemMedia.IsThumbNail = "";
            itemMedia.IsCoverImage = "";
            itemMedia.AdItemId = "2578";
            itemMedia.Size = "";

            itemMediaArray.add(itemMedia);


            // The single pricing entry uses literal values; the rent fields from the form do not
            // feed into it.
            PostAdDTO.PostProducts.Pricing pricing = postProducts.new Pricing();
            pricing.Price = "3";
            pricing.UnitCode = "PerMonth";
            pricing.UnitTitle = "PerMonth";

            pricingArray.add(pricing);

            postProducts.ProductCategory = productC;
            postProducts.ProductCondition = prodCondition;
            postProducts.ItemMedia = itemMediaArray;
            postProducts.Pricing = pricingArray;

            postProductsArray.add(postProducts);


            postAdDto.Products = postProductsArray;


            PostAdDTO.AdAddress adAdress = postAdDto.new AdAddress();
            adAdress.AddressLine1 = "Lane 4";
            adAdress.AddressLine2 = "Greenfield";
            adAdress.State = "ST";
            adAdress.City = "Sampletown";
            adAdress.ContactNumber = "";
            adAdress.Postcode = "000000";

            postAdDto.AdAddress = adAdress;


            // Every OTP field is an empty string.
            PostAdDTO.AdOtp adOtp = postAdDto.new AdOtp();
            adOtp.Code = "";
            adOtp.ExpiryDate = "";
            adOtp.GeneratedDate = "";
            adOtp.ConsumedDate = "";
            adOtp.OtpStatus = "";

            postAdDto.AdOtp = adOtp;

            // One settings entry with a literal id and value, plus a fixed specification code and
            // title.
            PostAdDTO.AdSettings adSettings = postAdDto.new AdSettings();
            adSettings.Id = "2";
            adSettings.Value = "ad";

            PostAdDTO.AdSettings.ProductCategorySpecification proCatSpe = adSettings.new ProductCategorySpecification();
            proCatSpe.Code = "Rules";
            proCatSpe.Title = "Rules of usage";

            adSettings.ProductCategorySpecification = proCatSpe;

            adSettingsArray.add(adSettings);

            postAdDto.AdSettings = adSettingsArray;


            // The calendar starts at the creation time and ends at a fixed literal date; its
            // per-day value is a literal too.
            PostAdDTO.AdCalendars adCaledars = postAdDto.new AdCalendars();
            adCaledars.DateFrom = "" + finaldate;
            adCaledars.DateTo = "5-Jan-2016  01:12 AM";
            adCaledars.IsBlocked = "false";
            adCaledars.RentalValuePerDay = "3";
            adCaledars.IsOpenCalendar = "true";

            adCalendarsArray.add(adCaledars);

            postAdDto.AdCalendars = adCalendarsArray;

            // Gson serializes the public fields of the DTO tree and by default omits fields that
            // are null. The resulting JSON is only logged.
            String jsonFields = new Gson().toJson(postAdDto);

            Log.e("JJJJJJJJJJ", "" + jsonFields);



            //clearing UI Contents.
            headline_edit_text_for_ur_ad.setText("");
            describle_your_product.setText("");
            anyrule_tofollow_product.setText("");
            whats_in_box.setText("");
            howmuch_did_you.setText("");
            on_a_week_day_rent.setText("");
            per_week_rent.setText("");
            per_month_rent.setText("");
            how_much_security_deposit_rent.setText("");
            how_much_renting_out.setText("");
            // Only the text fields and the path label are cleared. The spinners, rating and file
            // keep their values, so the next submit reuses the same image unless another one is
            // picked.
            imagepath_text.setText("");

        }
    }
}
