/*
 * Displays a widget's content in a WebView, or for custom-tab widgets a swipeable pager of HTML
 * pages. onCreateView reads the Widget argument; for "Custom Tab" it starts GetTabsAsyncTask,
 * which loads tab entries from the local database or the server and fills the pager with
 * SingleView pages. For other widgets it looks up the content by widget name in the stored JSON of
 * the current store, falling back to the mall's default store. It then styles the action bar,
 * configures the WebView and loads htmlCode either as wrapped markup or as a URL, depending on the
 * widget type. onDetach clears WebView caches and databases and empties the app cache directory.
 */
package com.cx.ongo.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.manager.MainManager;
import com.cx.ongo.utils.OnGoConstants;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class WebViewFragment extends Fragment {

    private RelativeLayout inflated_layout;
    private Context mContext;
    private OnGoDaoImpl mDaoImpl;
    private SharedPreferences mPreferences;
    private Widgets mWidget;
    private WebView webView;
    private TextView noWebText;
    /**
     * htmlCode holds an HTML fragment or a URL depending on Widget_Type, and stays null when no
     * content is found.
     */
    private String storeId, htmlCode;
    private HashMap<String, Object> storeHashMap;
    private Gson gson;
    private ViewPager mPager;
    /**
     * Pages for the custom-tab pager, appended by GetTabsAsyncTask and handed to the PagerAdapter.
     */
    private Vector<Fragment> fragments;
    private PagerAdapter pagerAdapter;
    private PageIndicator mIndicator;
    /**
     * Reassigned to a fresh Bundle on each pass of the tab loop, so every page keeps its own
     * arguments.
     */
    private Bundle bundle;

    public WebViewFragment() {
    }

    private final String TAG = WebViewFragment.class.getName();

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            return null;
        } else {
            inflated_layout = (RelativeLayout) inflater.inflate(R.layout.webview_fragment, container, false);
            mContext = getActivity();
            noWebText = (TextView) inflated_layout.findViewById(R.id.nowebView);
            webView = (WebView) inflated_layout.findViewById(R.id.web_view);
            mPager = (ViewPager) inflated_layout.findViewById(R.id.pager);
            mIndicator = (CirclePageIndicator) inflated_layout.findViewById(R.id.indicator);
            // STOREID falls back to an empty string when unset, which skips the store lookup
            // below.
            mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
            mDaoImpl = new OnGoDaoImpl(mContext);
            gson = new Gson();
            fragments = new Vector<Fragment>();
            mWidget = (Widgets) getArguments().getSerializable("Widget");
            storeId = mPreferences.getString("STOREID", "");
            Utils.setFont(noWebText, Utils.droidSerif, "TextView");
            // Gson needs a TypeToken to deserialize into a generic HashMap<String, Object>,
            // because the type arguments are erased at run time.
            Type storesType = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            if (mWidget != null) {
                if (mWidget.Widget_Type.equalsIgnoreCase("Custom Tab")) {
                    // The task runs asynchronously, so the rest of onCreateView continues with
                    // htmlCode still null.
                    new GetTabsAsyncTask("" + mWidget.Name).execute();
                } else {
                    if (storeId != null && !storeId.equals("")) {
                        try {
                            // The store record is a JSON object whose keys include widget names;
                            // the value under mWidget.Name is the content to show.
                            String json = mDaoImpl.getParticularStore(storeId);
                            storeHashMap = gson.fromJson(json,
                                    storesType);
                            // A missing or empty value sends the lookup to the default store; a
                            // non-String value throws ClassCastException, which the catch below
                            // swallows.
                            if (storeHashMap.get(mWidget.Name) != null
                                    && !((String) storeHashMap.get(mWidget.Name)).equalsIgnoreCase("")) {
                                htmlCode = (String) storeHashMap.get(mWidget.Name);
                            } else {
                                // Fall back to the mall's default store
                                String headOfcJson = mDaoImpl.getParticularStore(mDaoImpl.getParticularMall(Utils.getMallId(mContext)).defaultStoreId);
                                HashMap<String, Object> headOfcHashMap = gson.fromJson(headOfcJson, storesType);
                                if (headOfcHashMap.get(mWidget.Name) != null
                                        && !((String) headOfcHashMap.get(mWidget.Name)).equalsIgnoreCase("")) {
                                    htmlCode = (String) headOfcHashMap.get(mWidget.Name);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Visibility is decided before the WebView is configured; with no content a
                    // widget whose display name is "Offers" shows "Offers not available".
                    if (htmlCode != null && !htmlCode.equalsIgnoreCase("")) {
                        webView.setVisibility(View.VISIBLE);
                        noWebText.setVisibility(View.GONE);
                    } else {
                        noWebText.setText(Utils.getWidgetDisplayName(mWidget) + " not available");
                        webView.setVisibility(View.GONE);
                        noWebText.setVisibility(View.VISIBLE);
                    }

                }
            }
            // getActivity().getActionBar() is dereferenced directly, so the host activity must
            // provide a framework action bar.
            if (mWidget != null) {
                getActivity().getActionBar().setTitle(Utils.getWidgetDisplayName(mWidget));
            }
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setHomeButtonEnabled(true);
            // getIdentifier returns 0 when the system has no such id, hence the > 0 test alongside
            // the null test on the found view.
            int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
            TextView actionBarTitle = (TextView) getActivity().findViewById(actionBarTitleId);
            if (actionBarTitleId > 0 && actionBarTitle != null) {
                actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
                Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
            }
            getActivity().getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.line));

            // Wrapped in try because mWidget can be null here, and logging must not stop the view
            // from being built.
            try {
                Log.i(TAG, " htmlCode " + htmlCode);
                Log.i(TAG, "Widget Type " + mWidget.Widget_Type);
            } catch (Exception e) {
            }

            WebSettings webSettings = webView.getSettings();
            // Zoom controls are only set on Honeycomb and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setSupportZoom(true);
                webSettings.setDisplayZoomControls(true);
                webSettings.setBuiltInZoomControls(true);
            }
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setLoadsImagesAutomatically(true);
            webView.setInitialScale(100);
            // Nothing is loaded when the widget or its type is missing or empty.
            if (mWidget != null && mWidget.Widget_Type != null && !mWidget.Widget_Type.equalsIgnoreCase("")) {
                if (mWidget.Widget_Type.equalsIgnoreCase("Custom Html")) {
                    // Custom Html content is wrapped in a minimal UTF-8 HTML document and loaded
                    // as data rather than fetched.
                    String content = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body>";
                    content = content + htmlCode + "</body></html>";
                    Log.i(TAG, " content " + content);
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                } else if (mWidget.Widget_Type.equalsIgnoreCase("Weblinks")) {
                    // For Weblinks the stored value is treated as an address and fetched with
                    // loadUrl.
                    webView.loadUrl(htmlCode);
                } else {
                    // Every other type is loaded as wrapped HTML; loadUrl is tried only if
                    // building or loading that content throws.
                    try {
                        String content = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body>";
                        content = content + htmlCode + "</body></html>";
                        Log.i(TAG, " content " + content);
                        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                    } catch (Exception e) {
                        try {
                            webView.loadUrl(htmlCode);
                        } catch (Exception e2) {

                        }
                    }
                }
            }
        }
        return inflated_layout;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the WebView cache including disk files, then removes the WebView database files
        // by name and the whole cache directory, ignoring any failure.
        webView.clearCache(true);
        try {
            mContext.deleteDatabase("webview.db-shm");
            mContext.deleteDatabase("webview.db-wal");
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
            mContext.deleteDatabase("webviewCookiesChromiumPrivate.db");
            mContext.deleteDatabase("webviewCookiesChromium.db");
            trimCache(mContext);
        } catch (Exception e) {

        }
    }

    /**
     * Deletes the app's cache directory recursively; any exception is swallowed.
     */
    public void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first delete: children go before their parent, and the first child that cannot be
     * deleted makes it return false, leaving the remaining entries and the parent in place; for a
     * plain file the loop is skipped and only the file is deleted.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Static nested so Fragment.instantiate can create it by class name through its public
     * no-argument constructor; it shows one custom tab, with the heading as text and the
     * description rendered as HTML.
     */
    public static class SingleView extends Fragment {
        private RelativeLayout inflatedLayout;
        private TextView keyHeaderTextView, keyDetailTextView;
        private WebView webView;
        private String keyHeader, KeyDetail;

        public SingleView() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            if (container == null) {
                return null;
            } else {
                inflatedLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_singlekey, container, false);
                keyHeaderTextView = (TextView) inflatedLayout.findViewById(R.id.keyHeader);
                keyDetailTextView = (TextView) inflatedLayout.findViewById(R.id.keyDetail);
                webView = (WebView) inflatedLayout.findViewById(R.id.web_view);
                keyHeader = getArguments().getString("HeadingText");
                // Read with getSerializable although stored with putString; a String is
                // Serializable, so the same value comes back.
                KeyDetail = (String) getArguments().getSerializable("HTMLData");
                Utils.setFont(keyHeaderTextView, Utils.semiBold_Font, "TextView");
                Utils.setFont(keyDetailTextView, Utils.regular_Font, "TextView");
                keyHeaderTextView.setText(keyHeader);
                String content = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body>";
                content = content + KeyDetail + "</body></html>";
                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }
            return inflatedLayout;
        }
    }

    /**
     * Non-static inner class because it reads and writes the enclosing fragment's views, lists and
     * DAO.
     */
    public class GetTabsAsyncTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<HashMap<String, Object>> tabsList;
        private Products ordersResponse;
        private Gson mGson;
        private String tabName;

        public GetTabsAsyncTask(String tabName) {
            this.tabName = tabName;
            mGson = new Gson();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            noWebText.setVisibility(View.VISIBLE);
            // The status text stays visible until onPostExecute hides it on success or replaces it
            // on failure.
            noWebText.setText("Fectching data");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs on a worker thread and touches only the database and network, leaving every
                // view change to onPostExecute.
                tabsList = mDaoImpl.getCustomTab(tabName);
                // Only hit the server when nothing is cached locally
                if ((tabsList == null || tabsList.size() <= 0) && Utils.isNetworkAvailable(mContext)) {
                    ordersResponse = (Products) MainManager.getInstance().makeRequest(mContext,
                            OnGoConstants.getCustomTabs(tabName, Utils.getMallId(mContext), mContext),
                            20);

                    // Only a non-empty response replaces the cache: rows for this tab name are
                    // deleted before the new list is stored as JSON.
                    if (ordersResponse != null && ordersResponse.jobs != null && ordersResponse.jobs.size() > 0) {
                        tabsList = ordersResponse.jobs;
                        mDaoImpl.deleteRecordsOnCondition("TABLE_CUSTOM_TABS", "TAB_NAME",
                                tabName);
                        mDaoImpl.add_CustomTabs(tabName, mGson.toJson(ordersResponse.jobs));
                    }

                }
            } catch (Exception e) {
                // A failure leaves tabsList as the cache returned it, possibly null or empty, and
                // onPostExecute then shows the not-available text.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The screen may have been left while the tabs loaded.
            if (!isAdded())
                return;
            if (tabsList != null && tabsList.size() > 0) {
                noWebText.setVisibility(View.GONE);
                for (int k = 0; k < tabsList.size(); k++) {
                    bundle = new Bundle();
                    // Each tab map must hold "Name" and "Description" values, since toString is
                    // called on them directly; three entries give three SingleView pages, with the
                    // indicator on the first.
                    bundle.putString("HeadingText", tabsList.get(k).get("Name").toString());
                    bundle.putString("HTMLData", tabsList.get(k).get("Description").toString());
                    fragments.add(Fragment.instantiate(mContext, SingleView.class.getName(), bundle));
                }
                // The child fragment manager is used because the pages are nested inside this
                // fragment.
                pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
                mPager.setAdapter(pagerAdapter);
                mIndicator.setViewPager(mPager);
                mIndicator.setCurrentItem(0);
            } else {
                // Reached when neither the cache nor the server produced tabs; for a widget named
                // "Offers" this reads "Offers Not available".
                noWebText.setVisibility(View.VISIBLE);
                noWebText.setText(tabName + " Not available");
            }
        }
    }
}
