/*
 * Shows stored update entries in a searchable list and refills them from a paged web feed on
 * pull-to-refresh. onResume reads the rows from the local database and builds a new
 * CustomListCardAdapter, and the search box filters that adapter. A pull starts AsyncHttpTask, and
 * its result goes to parseResponse, which stores each item of the "floats" array. While a page has
 * more than nine items, parseResponse starts the next fetch; after the last page it calls onResume
 * to show the new rows. The fields isCompleted and startingCount carry the paging state from one
 * fetch to the next.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cx.ongo.adapters.CustomListCardAdapter;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Attachments;
import com.cx.ongo.dto.Mall;
import com.cx.ongo.utils.ImageLoader;
import com.cx.ongo.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.galtelor.krupsdfc.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCustomListFragment extends Fragment {

    SharedPreferences mPref;

    EditText searchBar;

    CustomListCardAdapter customAdapter;

    public ArrayList<String> attachments;

    private RecyclerView rvData;

    public ImageLoader mImageLoader;

    public String selectedGallery;

    public String storeId;

    private GetContent_AsyncTask asyncTask;

    private View inflated_layout;

    private SwipeRefreshLayout swipeRefresh;

    private ArrayList<Mall.MallJob> mallList;

    private ArrayList<Attachments> storeAttachments;

    private Context mContext;

    OnGoDaoImpl mDaoImpl;

    /**
     * isCompleted false means the next parsed page is the first of a fetch, so the table is
     * emptied before inserting; startingCount is the skip offset sent to the feed as skipBy.
     */
    boolean isCompleted = false;
    int startingCount = 0;

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from a clear is swallowed, and the clears after the one that threw are
        // skipped.
        try {
            mallList.clear();
            storeAttachments.clear();
            attachments.clear();
        }catch (Exception e){}

    }

    public NewCustomListFragment() {

    }

    public View onCreateView(LayoutInflater mainInflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // With no container, no view is built and the method returns null.
        if (container == null) {
            return null;
        }

        // Inflating with a null root means the layout_ attributes on the XML root view are not
        // applied.
        inflated_layout = mainInflater.inflate(R.layout.custom_list_fragment, null);

        swipeRefresh = (SwipeRefreshLayout) inflated_layout.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.app_theme,
                R.color.app_theme_dark, R.color.color_accent);
        attachments = new ArrayList<String>();
        rvData = (RecyclerView) inflated_layout.findViewById(R.id.rvData);

        mDaoImpl = new OnGoDaoImpl(mContext);


        searchBar = (EditText) inflated_layout.findViewById(R.id.searchBar);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling fetches from the current startingCount, which is 0 unless an earlier
                // fetch is still paging.
                callUpdatesAPIP();

            }
        });
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text matches every entry, so clearing the box shows the whole list again.
                String text = searchBar.getText().toString()
                        .toLowerCase(Locale.getDefault());
                if (customAdapter != null)
                    customAdapter.getFilter().filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The background task reads the selected mall's fpId from this preferences file.
        mPref = (SharedPreferences) mContext.getSharedPreferences(
                "OnGOPref", Context.MODE_PRIVATE);


        return inflated_layout;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt from the database on every resume and after the last page of a
        // fetch, each time with a new adapter.
        attachments = mDaoImpl.getUpdatesNowfloats();
        if(attachments != null) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            rvData.setLayoutManager(mLayoutManager);
            customAdapter = new CustomListCardAdapter(mContext, attachments);
            rvData.setAdapter(customAdapter);
        }else {
            inflated_layout.findViewById(R.id.progressBar).setVisibility(View.GONE);
            inflated_layout.findViewById(R.id.no_data_xml).setVisibility(View.VISIBLE);
        }
    }

    public void callUpdatesAPIP() {
        // Each call starts its own task, and parseResponse calls this again for every further
        // page.
        AsyncHttpTask asynHttpTask = new AsyncHttpTask();
        asynHttpTask.execute();

    }

    protected void parseResponse(final String response) {

        try {
            Log.e("Updates Response>>>", response);
            // getJSONArray throws if "floats" is missing, so a response without that key goes to
            // the catch block.
            JSONObject jsonObj = new JSONObject(response);

            JSONArray jsonArr = new JSONArray();

            jsonArr = jsonObj.getJSONArray("floats");
            // Worked example: a first refresh clears the table, stores 10 items and sets
            // startingCount to 10 and isCompleted to true. The next page, fetched with skipBy=10,
            // is then appended without clearing.
            if(!isCompleted)
                mDaoImpl.deleteRecords("TABLE_UPDATES_NOWFLOATS");
            if (jsonArr != null && jsonArr != null) {
                int lengthOfJobs = jsonArr.length();
                for (int i = 0; i < jsonArr.length(); i++) {
                    // A new DAO is made for each item and replaces the field used by onResume.
                    mDaoImpl = new OnGoDaoImpl(mContext);
                    mDaoImpl.addUpdatesNowfloats((jsonArr.get(i).toString()));
                }
                // A page of more than nine items means more may follow, so fetch the next one
                if(lengthOfJobs>9){
                    // The new offset is set before the next task starts, and its URL reads
                    // startingCount in the background. isCompleted can be set after execute()
                    // because that task's result is parsed later, on the UI thread.
                    startingCount += lengthOfJobs;
                    callUpdatesAPIP();
                    isCompleted = true;
                }else {
                    // A short page ends the fetch, so the next refresh clears the table again
                    // and starts from the first page.
                    isCompleted = false;
                    startingCount = 0;
                    onResume();
                }
            }

        } catch (Exception e) {
            // Rows stored before the error stay in the table; the reset makes the next refresh
            // clear them and start from the first page.
            Utils.toast(" json Array parse error", mContext);
            isCompleted = false;
            startingCount = 0;

        }

    }

    /**
     * As an inner class, the task reads the fragment's startingCount, preferences and views.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            String fpid = "";
            // A system property named updates_feed_url, if set, replaces the URL from the string
            // resource.
            String BASE_URL = System.getProperty("updates_feed_url", mContext.getString(R.string.updates_feed_url)) + "?clientId="+"YOUR_CLIENT_ID"+"&"+"skipBy="+String.valueOf(startingCount);
            HttpURLConnection urlConnection = null;
            BufferedReader r = null;

            try {
                RequestParams params = new RequestParams();
                // The mall's fpId, saved by the splash chain, is appended after '&' as a query
                // parameter in the encoded text of RequestParams.
                fpid = mPref.getString("PREF_SELECTED_MALL_FPID", "");
                params.put("fpId", fpid);

                String paramString = "" + params;

                paramString = "&" + paramString;

                String resultingUrl = BASE_URL;

                String finalURl = resultingUrl.concat(paramString);

                URL obj = new URL(finalURl);
                urlConnection = (HttpURLConnection) obj.openConnection();
                urlConnection.setRequestMethod("GET");


                // Only status 200 is read; any other status leaves result null, which
                // onPostExecute treats as a failed fetch.
                int statusCode = urlConnection.getResponseCode();

                if (statusCode == 200) {
                    r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which is enough for a JSON body.
                    while ((line = r.readLine()) != null) {
                        response.append(line);

                    }
                    result = response.toString();
                } else {
                    Log.e("json", "error");
                }


            } catch (Exception e) {

                // getLocalizedMessage can be null, so it is passed through String.valueOf.
                Log.e("TAG123", String.valueOf(e.getLocalizedMessage()));

            } finally {
                // The reader is closed and the connection dropped in finally, so both happen after
                // a failure too.
                if (r != null) {
                    try {
                        r.close();
                    } catch (Exception ignored) {
                    }
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after every page, so the spinners stop even while later pages
            // are still being fetched.
            inflated_layout.findViewById(R.id.progressBar).setVisibility(View.GONE);
            if (swipeRefresh != null && swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);

            Utils.hideSoftKeyboard(mContext);

            // A null or empty result ends paging, so the next pull clears the table and starts
            // again at skipBy=0.
            if (result != null && !result.isEmpty()) {
                inflated_layout.findViewById(R.id.no_data_xml).setVisibility(View.GONE);
                inflated_layout.findViewById(R.id.progressBar).setVisibility(View.GONE);
                parseResponse(result);

            } else {
                Log.e("TAG", "Failed to fetch data!");
                isCompleted = false;
                startingCount = 0;
            }

        }
    }
}
