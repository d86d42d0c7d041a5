/*
 * Shows the subcategories of one product category as a multi-select list and stores the chosen
 * ones before returning to the product listing. onCreateView looks up the category id from the
 * name argument and loads its subcategories from OnGoDaoImpl. It labels each one "Name(id)" so the
 * id travels with the entry, sorts them, and binds them to FilterListAdapter. The allSelected flag
 * and the "Select All"/"Un-Select All" menu title are kept in step by both the menu handler and
 * row clicks. The Okay and Cancel buttons write the "selected_items" preference and then hand
 * control to HomeActivity.goProducts, while pull-to-refresh starts a GetContent_AsyncTask for the
 * same category id.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.galtelor.krupsdfc.R;

import java.util.ArrayList;
import java.util.Collections;

public class FilterSubCatesFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Entries are "Name(id)" labels, deduplicated and sorted; ListView positions index straight
     * into this list.
     */
    private ArrayList<String> mSubCateList;

    private Button okayButton, cancelButton;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    private Gson gson;
    /**
     * True when every row is checked, whether through the menu or by clicking rows one by one;
     * Okay then stores null instead of listing every label.
     */
    private boolean allSelected;
    /**
     * Gson JSON array of the checked "Name(id)" labels, as last written to the preferences.
     */
    private String subCatesJson;
    private OnGoDaoImpl mDaoImpl;
    private Context mContext;
    private String selectedCategoryNameId, selectedCategoryName;
    private RelativeLayout inflatedLayout;
    private ListView listView;
    /**
     * Kept so row clicks can retitle menu item 1; it stays null until onCreateOptionsMenu has run,
     * hence the null checks before use.
     */
    private Menu menu;
    private SwipeRefreshLayout mPullToRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        // With no parent container nothing is inflated and every field except mContext stays
        // unset.
        if (container == null) {
            return null;
        }

        inflatedLayout = (RelativeLayout) inflater.inflate(
                R.layout.pop_up_window, container, false);

        // The category name is a required argument, read with getSerializable and cast to String.
        selectedCategoryName = (String) getArguments().getSerializable(
                "selectedCategoryName");
        mDaoImpl = new OnGoDaoImpl(mContext);
        gson = new Gson();
        mSubCateList = new ArrayList<String>();
        setHasOptionsMenu(true);
        mPreferences = mContext.getSharedPreferences("OnGOPref",
                Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();

        selectedCategoryNameId = mDaoImpl
                .getProdCategoryNameId(selectedCategoryName);

        listView = (ListView) inflatedLayout.findViewById(R.id.dropDownList);
        okayButton = (Button) inflatedLayout.findViewById(R.id.okay_multi_select);
        cancelButton = (Button) inflatedLayout.findViewById(R.id.cancel_multi_select);
        mPullToRefreshLayout = (SwipeRefreshLayout) inflatedLayout
                .findViewById(R.id.subCatesPullLayout);

        okayButton.getBackground().setLevel(5);
        cancelButton.getBackground().setLevel(5);
        cancelButton.setVisibility(View.VISIBLE);
        ArrayList<ProductSubCategories.ProdSubCateJobs> prodSubCateJobs = mDaoImpl
                .getProductSubCategories(selectedCategoryNameId);
        // For example, Name "Blenders" with id 12 becomes "Blenders(12)"; contains() drops exact
        // repeats, so duplicate rows from the DAO appear once.
        if (prodSubCateJobs != null && prodSubCateJobs.size() > 0) {
            for (int i = 0; i < prodSubCateJobs.size(); i++) {
                String string = prodSubCateJobs.get(i).Name + "("
                        + prodSubCateJobs.get(i).id + ")";
                if (!mSubCateList.contains(string))
                    mSubCateList.add(string);
            }
        }
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setColorSchemeResources(R.color.app_theme,
                R.color.app_theme, R.color.app_theme, R.color.app_theme);
        // The buttons only get listeners when there is at least one subcategory; with an empty
        // list neither button does anything.
        if (mSubCateList != null && mSubCateList.size() > 0) {
            // Sorting is by the whole label, so the "(id)" suffix only decides the order between
            // equal names.
            Collections.sort(mSubCateList);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            FilterListAdapter mSubCateAdapter = new FilterListAdapter(mContext,
                    mSubCateList);
            listView.setAdapter(mSubCateAdapter);

            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // When every row is selected, null is stored rather than the full list, the
                    // same value Cancel writes.
                    if (allSelected) {
                        mPrefEditor.putString("selected_items", null);
                        mPrefEditor.commit();
                        ((HomeActivity) mContext)
                                .goProducts(selectedCategoryName);
                    } else {

                        sendSelectedItems();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mPrefEditor.putString("selected_items", null);
                    mPrefEditor.commit();
                    ((HomeActivity) mContext)
                            .goProducts(selectedCategoryName);
                }
            });

        }

        return inflatedLayout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        menu.add(1, 1, 98, "Select All")
                .setIcon(R.drawable.ic_select_all)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                // The menu title itself holds the toggle state: matching "Select All" checks every
                // row, and anything else unchecks every row and restores that title.
                if (listView == null || listView.getAdapter() == null) {
                    break;
                }
                if (item.getTitle().equals("Select All")) {
                    item.setTitle("Un-Select All");
                    allSelected = true;

                    int count;
                    count = listView.getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
                        listView.setItemChecked(i, true);
                    }
                } else {
                    item.setTitle("Select All");
                    allSelected = false;
                    int count;
                    count = listView.getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
                        listView.setItemChecked(i, false);
                    }
                }
                break;

        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar shows the chosen category on every resume, including returns from other
        // screens.
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle(selectedCategoryName);
    }

    /**
     * Binds the label list to CheckedTextView rows and mirrors each row's checked state into the
     * ListView, which is what sendSelectedItems later reads.
     */
    private class FilterListAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<String> filterArray;
        /**
         * Recomputed on each row click; true only when every row in the list is checked.
         */
        boolean allManuallySelected = false;

        private FilterListAdapter(Context context, ArrayList<String> filterArray) {
            this.mContext = context;
            this.filterArray = filterArray;
            new ArrayList<String>();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows because the exception is swallowed.
            int count = 0;
            try {
                count = filterArray.size();
            } catch (Exception e) {

            }
            return count;
        }

        @Override
        public Object getItem(int position) {

            // An out-of-range position or a null list yields null instead of throwing.
            Object object = null;

            try {
                object = filterArray.get(position);
            } catch (Exception e) {

            }
            return object;

        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled row reuses the holder stored in its tag, so findViewById runs only for
            // newly inflated rows.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.filtercheckboxlist,
                        null);

                holder.filtercategories = (CheckedTextView) convertView
                        .findViewById(R.id.titletext);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (filterArray != null && filterArray.size() > 0) {

                // Shows the label without its "(id)" suffix; the full label stays in filterArray
                // for sendSelectedItems.
                holder.filtercategories.setText(removeBrac(filterArray
                        .get(position)));

            }

            // A new listener is set on every bind so it captures the current position; the cast
            // requires the inflated row's root view to be a CheckedTextView.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckedTextView c = (CheckedTextView) v;
                    // The ListView's state is set along with the view's, because recycled views
                    // are not a reliable record of which positions are checked.
                    if (c.isChecked()) {
                        c.setChecked(false);
                        listView.setItemChecked(position, false);
                        // Unchecking any row ends the all-selected state and resets the menu
                        // title.
                        if (allSelected) {
                            allSelected = false;
                            if (menu != null)
                                menu.findItem(1).setTitle("Select All");
                        }
                    } else {
                        c.setChecked(true);
                        listView.setItemChecked(position, true);
                    }
                    // Stops at the first unchecked row. For example, with three rows where only
                    // rows 0 and 1 are checked, the flag reads true, true, then false and the loop
                    // breaks.
                    for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                        if (!listView.isItemChecked(i)) {
                            allManuallySelected = false;
                            break;
                        } else {
                            allManuallySelected = true;
                        }
                    }
                    // This only switches the all-selected state on; switching it off is done in
                    // the uncheck branch above.
                    if (allManuallySelected) {
                        allSelected = true;
                        if (menu != null)
                            menu.findItem(1).setTitle("Un-Select All");
                    }
                }
            });
            Utils.setFont(holder.filtercategories, Utils.regular_Font,
                    "TextView");
            return convertView;
        }

        private class ViewHolder {
            CheckedTextView filtercategories;
        }

    }

    /**
     * Cuts at the last "(", so "Pro (XL)(7)" becomes "Pro (XL)"; null or text without "(" is
     * returned unchanged.
     */
    private String removeBrac(String string) {

        String s = null;
        try {
            if (string != null && string.contains("(")) {
                s = string.substring(0, string.lastIndexOf("("));
            } else
                s = string;
        } catch (Exception e) {

        }

        return s;
    }

    /**
     * Collects the full labels of checked rows in list order. For example, rows
     * ["A(1)","B(2)","C(3)"] with 0 and 2 checked give ["A(1)","C(3)"].
     */
    public void sendSelectedItems() {
        try {
            int count;
            count = listView.getAdapter().getCount();
            ArrayList<String> subCateSelectedList = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                if (listView.isItemChecked(i)) {
                    subCateSelectedList.add(listView.getItemAtPosition(i)
                            .toString());
                }

                // The preference is rewritten on every pass, so after the loop it holds the
                // complete checked list, or null if no row is checked.
                if (subCateSelectedList != null
                        && subCateSelectedList.size() > 0) {
                    subCatesJson = gson.toJson(subCateSelectedList);
                    mPrefEditor.putString("selected_items", subCatesJson);
                    mPrefEditor.commit();
                } else {
                    mPrefEditor.putString("selected_items", null);
                    mPrefEditor.commit();
                }
            }

        } catch (Exception e) {
            // On any failure no partial selection is kept; null is stored, and goProducts still
            // runs afterwards.
            mPrefEditor.putString("selected_items", null);
            mPrefEditor.commit();
        }
        ((HomeActivity) mContext).goProducts(selectedCategoryName);
    }

    @Override
    public void onRefresh() {
        // Starts a refresh of this category's subcategories by its id. When offline, the spinner
        // is stopped here, because no task will run to end it.
        if (Utils.isNetworkAvailable(mContext)) {
            new GetContent_AsyncTask(mContext, 22, 22, "", "",
                    "Prod Sub Cate refresh", selectedCategoryNameId, null).execute();
        } else {
            Utils.toast("No Internet Connection", mContext);
            mPullToRefreshLayout.setRefreshing(false);
        }
    }
}
