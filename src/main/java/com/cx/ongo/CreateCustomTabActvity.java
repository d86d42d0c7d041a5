/*
 * Activity where a logged-in user enters a title and description for a custom tab entry, posts it,
 * then refreshes the locally stored list for that tab and closes. onCreate binds the views and
 * reads the widget from the intent, onResume loads the store id, email and tab name, and submit
 * checks them before posting through GetRegistered_AsyncTask. registrationCallBack reads the reply
 * and, on status "1", runs GetTabsAsyncTask, which fetches the tab's jobs, replaces the cached
 * rows and finishes the activity. The fields set in onResume are shared by submit and the inner
 * task.
 */
package com.cx.ongo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cx.ongo.asynctasks.GetRegistered_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.ServiceArrays;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.interfaces.RegistrationCallBack;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.galtelor.krupsdfc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCustomTabActvity extends AppCompatActivity implements RegistrationCallBack {
    private Context mContext;
    private EditText customTabTitleEditText, customTabDescriptionEditText;
    private Button customTabSaveButton;
    /**
     * Read from the "WIDGET" intent extra; while null, submit does nothing and the title stays
     * "Create".
     */
    private Widgets mWidget;
    /**
     * customTabName (the widget's Name) is only set in onResume when the widget has a display
     * name; it names the tab in the request, the fetch and the database rows.
     */
    private String customTabName, defaultStoreId;
    private OnGoDaoImpl mDaoImpl;
    private String title, description;
    private String emailId;
    private SharedPreferences mPreferences;
    private String urlParameters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_createcustomtab);
        mContext = this;
        customTabTitleEditText = (EditText) findViewById(R.id.customtab_title_edit);
        customTabDescriptionEditText = (EditText) findViewById(R.id.customtab_desc_edit);
        customTabSaveButton = (Button) findViewById(R.id.customtab_save);

        customTabTitleEditText.getBackground().setLevel(2);
        customTabDescriptionEditText.getBackground().setLevel(2);
        Utils.setFont(customTabDescriptionEditText, Utils.regular_Font, "EditText");
        Utils.setFont(customTabTitleEditText, Utils.regular_Font, "EditText");
        Utils.setFont(customTabSaveButton, Utils.regular_Font, "Button");
        // The launching intent must carry extras, since getExtras() is dereferenced directly.
        mWidget = (Widgets) getIntent().getExtras().getSerializable("WIDGET");
        mDaoImpl = new OnGoDaoImpl(mContext);
        // The same "OnGOPref" file holds the LOGGED_IN and EMAIL_ID keys read by submit and
        // onResume.
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);

    }

    /**
     * Sets the action bar title and up navigation, then tries to restyle the platform title view.
     * getIdentifier returns 0 when no such id exists, and the view may still be absent, hence both
     * checks.
     */
    public void setScreenTitile(String title) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView abTitle = (TextView) this.findViewById(titleId);
        if (titleId > 0) {
            if (abTitle != null) {
                abTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
                Utils.setFont(abTitle, Utils.regular_Font, "TextView");
            }

        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // There is no break, so control falls through to default and the superclass still
            // receives the item after finish().
            case android.R.id.home:
                finish();

            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Checks run in order: network, widget and tab name, login, then email and store id. Each
     * failure shows a toast or the login prompt, except a missing widget or tab name, which
     * returns silently.
     */
    public void submit(View view) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (mWidget != null && customTabName != null) {
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    if (emailId != null && defaultStoreId != null) {
                        title = customTabTitleEditText.getText().toString();
                        description = customTabDescriptionEditText.getText().toString();

                        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        // Only fully empty fields are rejected; a title of spaces passes.
                        if (title.equalsIgnoreCase("")) {
                            Utils.toast("Enter Title", mContext);
                        } else if (description.equalsIgnoreCase("")) {
                            Utils.toast("Enter Description", mContext);
                        } else {
                            hashMap.put("Name", title);
                            hashMap.put("Description", description);
                            hashMap.put("storeId", defaultStoreId);
                            List<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
                            arrayList.add(hashMap);
                            // The entry is wrapped as a one-element list in ServiceArrays before
                            // being turned into JSON.
                            Gson gson = new Gson();
                            ServiceArrays arrays = new ServiceArrays();
                            arrays.setList(arrayList);
                            String json = gson.toJson(arrays, ServiceArrays.class);
                            // The JSON is form-encoded here, which also turns '#' into "%23".
                            json = formEncode(json);
                            if (json.contains("#")) {
                                json = json.replace("#", "%23");
                            }
                            // Form-style parameters: type is the tab name, json the serialized
                            // entry, userId the mall id and consumerEmail the logged-in email.
                            urlParameters = "type=" + formEncode(customTabName) + "&json=" + json + "&dt=CAMPAIGNS&category=CustomHtmls"
                                    + "&userId=" + Utils.getMallId(mContext) + "&consumerEmail=" + formEncode(emailId);

                            Log.i("urlParameters", "  " + urlParameters);

                            // The "CustomTab" tag is what registrationCallBack matches on when the
                            // reply arrives.
                            new GetRegistered_AsyncTask(mContext, OnGoConstants.
                                    postServices(mContext), urlParameters, "CustomTab", null, null, null).execute();
                        }
                    } else {
                        Utils.toast("Store Id not found", mContext);
                    }
                } else {
                    login();
                }
            }
        } else {
            Utils.toast("Internet not available", mContext);
        }
    }

    private static String formEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * OK opens Login_Activity; when the user comes back, onResume reads EMAIL_ID again, so a later
     * submit sees the new login.
     */
    private void login() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                mContext);
        builder.setTitle("Not logged in.");
        builder.setMessage("Want to login?");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(mContext, Login_Activity.class);
                        startActivity(intent);

                    }
                });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        android.app.AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default store id is reloaded on every resume from the mall record for the current
        // mall id, and that record is dereferenced directly.
        defaultStoreId = mDaoImpl.getParticularMall(Utils.getMallId(mContext)).defaultStoreId;
        emailId = mPreferences.getString("EMAIL_ID", null);

        // The screen title shows the display name; customTabName is the widget's Name, the key
        // the tab lists read the entries by.
        if (mWidget != null && Utils.getWidgetDisplayName(mWidget) != null) {
            customTabName = mWidget.Name;
            setScreenTitile("Create " + Utils.getWidgetDisplayName(mWidget));
        } else {
            setScreenTitile("Create");
        }
    }

    @Override
    public void registrationCallBack(String json, String requestedFor) {
        // Replies carrying other tags are ignored.
        if (requestedFor.equalsIgnoreCase("CustomTab")) {
            String mRegistered_Response = "";
            JSONObject mJsonObject = null;
            try {
                JSONObject outerJson = new JSONObject(json);
                Log.i("CUSTOM TAB CREATION", " " + json);
                // The reply is expected as {"myHashMap":{"status":...}}; a missing key leaves the
                // status empty, which counts as failure.
                if (outerJson.has("myHashMap")) {
                    mJsonObject = outerJson.getJSONObject("myHashMap");
                    if (mJsonObject.has("status")) {
                        mRegistered_Response = mJsonObject.getString("status");
                    }
                }
                // Status "1" is success; the saved tab list is then refreshed, and that refresh
                // closes the screen.
                if (mRegistered_Response.equals("1")) {
                    Utils.toast("Job Saved", mContext);
                    new GetTabsAsyncTask().execute();
                } else {
                    // When "myHashMap" or its "failed" key is missing, a general message is
                    // shown instead.
                    if (mJsonObject != null && mJsonObject.has("failed")) {
                        Utils.toast("" + mJsonObject.getString("failed"), mContext);
                    } else {
                        Utils.toast("Job not saved", mContext);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a blocking progress dialog, downloads the jobs for customTabName, stores them locally
     * and finishes the activity whether or not the download worked.
     */
    public class GetTabsAsyncTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog;
        private Gson mGson = new Gson();
        private Products ordersResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog's content is swapped for the progress_bar layout and it cannot be
            // cancelled, so the user waits for the fetch.
            mProgressDialog = ProgressDialog.show(mContext, "Fetching " + customTabName, "", true);
            LayoutInflater lay = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = lay.inflate(R.layout.progress_bar, null, false);
            mProgressDialog.setContentView(v);
            mProgressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                if (Utils.isNetworkAvailable(mContext)) {

                    // The result is cast to Products; a null result skips the database update.
                    ordersResponse = (Products) MainManager.getInstance().makeRequest(mContext, OnGoConstants.getCustomTabs(customTabName, Utils.getMallId(mContext), mContext), 20);

                    if (ordersResponse != null) {
                        //To avoid duplicate records
                        if (ordersResponse.jobs != null && ordersResponse.jobs.size() > 0) {
                            // Rows are deleted before the new batch is added. This only happens
                            // when at least one job came back, so an empty reply keeps the old
                            // rows.
                            mDaoImpl.deleteRecordsOnCondition("TABLE_CUSTOM_TABS", "TAB_NAME", customTabName);
                            mDaoImpl.add_CustomTabs(customTabName, mGson.toJson(ordersResponse.jobs));
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged, and onPostExecute still runs.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            // The activity always closes after the fetch, so the user returns to the previous
            // screen.
            finish();
        }
    }
}
