/*
 * Shows the store locations passed in through the launching intent so the user can pick one; the
 * choice is saved to shared preferences and the screen closes. With more than ten stores it shows
 * a city spinner above a flat list for the chosen city, preselecting the city saved under
 * CITYNAME. With ten or fewer it shows a grouped list whose groups are kept expanded, and the
 * action-bar search filters it. Search and cart wiring run from onCreateOptionsMenu, which stores
 * the menu that those helpers read. Store distances use the latitude and longitude saved in
 * preferences.
 */
package com.cx.ongo;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cx.ongo.adapters.PlacesExpandableAdapter;
import com.cx.ongo.adapters.PlacesListAdapter;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.StoreCategories;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;

public class PlacesActivity extends AppCompatActivity implements PlacesExpandableAdapter.TogglePlacesLayout,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Store records from the "StoresArray" intent extra; each map is read by the keys City, Name,
     * Street, id, Latitude and Longitude.
     */
    private ArrayList<HashMap<String, Object>> mStoresArrayList;
    /**
     * Trimmed store names and streets, filled by getStores in store order.
     */
    private ArrayList<String> storeNames, storeStreets;
    private Context mContext;
    private OnGoDaoImpl mDaoImpl;
    private Menu menu;
    /**
     * Formats distances with two decimals; built in onCreate, so getDistanceofStore depends on
     * onCreate having run.
     */
    DecimalFormat df;
    private TextView actionBarTitle;
    private int actionBarTitleId;
    private ExpandableListView placesSpinnerExpListview;
    private ListView placesListView;
    /**
     * Created only in the ten-or-fewer branch; the search callbacks filter through it.
     */
    private PlacesExpandableAdapter placesAdapter;
    private Spinner placesSpinner;
    private SearchView mSearchView;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinner_listitem);
        mContext = this;
        mDaoImpl = new OnGoDaoImpl(mContext);
        storeStreets = new ArrayList<String>();
        storeNames = new ArrayList<String>();
        mStoresArrayList = new ArrayList<HashMap<String, Object>>();
        placesSpinnerExpListview = (ExpandableListView) findViewById(R.id.spinneritem_lsitvieww);
        mSearchView = (SearchView) findViewById(R.id.search_locations);
        placesListView = (ListView) findViewById(R.id.places_listview);
        placesSpinner = (Spinner) findViewById(R.id.placeslistspinner);
        mSearchView.setVisibility(View.GONE);
        mPreferences = mContext.getSharedPreferences("OnGOPref", 0);
        mPrefEditor = mPreferences.edit();
        // Replaces the empty list made above; the extra may be absent, so the result is
        // null-checked before use.
        mStoresArrayList = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("StoresArray");
        // Runs after the intent list is assigned, because it reads the store maps to collect
        // trimmed streets and names.
        getStores();
        // The decimal separator is forced to '.' whatever the saved language, because the
        // formatted text is later read back with Float.parseFloat, which only accepts '.'; the
        // pattern has no grouping, so the grouping separator is never printed.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale(mPreferences.getString(
                "selectedLanguage", "en")));
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator('.');
        df = new DecimalFormat("#.00", otherSymbols);
        if (mStoresArrayList != null) {
            // Eleven or more stores switch to the spinner-plus-list layout; ten or fewer use the
            // expandable list.
            if (mStoresArrayList.size() > 10) {
                // Any exception from the menu lookup is printed and the layout switch below still
                // proceeds.
                try {
                    menu.findItem(R.id.menuaction_search).setVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                placesListView.setVisibility(View.VISIBLE);
                placesSpinner.setVisibility(View.VISIBLE);
                placesSpinnerExpListview.setVisibility(View.GONE);
                // Distinct city labels, with blank cities mapped to "Other"; sorting here keeps
                // the spinner order and the position found below in agreement.
                ArrayList<String> cities = getCities(mStoresArrayList);
                if (cities != null && cities.size() > 0) {
                    Collections.sort(cities, new NameComparator());
                    placesSpinner.setAdapter(getAdapter(cities));
                }

                // Index into the sorted list, so it matches the adapter positions; 0 when no saved
                // city matches.
                final int pos = getNearestCityPosition(cities);
                placesSpinner.setSelection(pos);
                placesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    private PlacesListAdapter placesListAdapter;

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A fresh list adapter is built for each selection, showing the stores of
                        // the chosen city label.
                        placesListAdapter = new PlacesListAdapter(mContext, mStoresArrayList, parent.getAdapter()
                                .getItem(position).toString());
                        placesListView.setAdapter(placesListAdapter);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Falls back to the initial city position captured when the listener was
                        // attached.
                        placesListAdapter = new PlacesListAdapter(mContext, mStoresArrayList, parent.getAdapter()
                                .getItem(pos).toString());
                        placesListView.setAdapter(placesListAdapter);
                    }
                });
            } else {
                // Search is offered only for the expandable layout, where the search callbacks
                // filter placesAdapter.
                try {
                    menu.findItem(R.id.menuaction_search).setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                placesSpinnerExpListview.setVisibility(View.VISIBLE);
                placesListView.setVisibility(View.GONE);
                placesSpinner.setVisibility(View.GONE);

                // Groups the stores for the expandable list; the "places" argument and the nulls
                // are passed through as the adapter expects.
                placesAdapter = new PlacesExpandableAdapter(mContext, null, placesSpinnerExpListview, "places",
                        mStoresArrayList, null);
                placesSpinnerExpListview.setAdapter(placesAdapter);
            }
        }

        // The expandable adapter is set only in the ten-or-fewer branch, so in the spinner layout
        // this block is skipped.
        if ((placesSpinnerExpListview.getExpandableListAdapter() != null)) {
            for (int i = 0; i < placesSpinnerExpListview.getExpandableListAdapter().getGroupCount(); i++) {
                placesSpinnerExpListview.expandGroup(i);
            }
            // Consuming every group click stops the user from collapsing the groups expanded
            // above.
            placesSpinnerExpListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }
        // Sets up the action bar with an empty title first, so the bar is styled even when no
        // category is found.
        setScreenTitle("");
        // The "Locations" title is shown only when the first store category for the current mall
        // has a non-null Name.
        ArrayList<StoreCategories.StoreCate_Jobs> storeCates = mDaoImpl
                .get_StoreCategories(Utils.getMallId(mContext));
        if (storeCates != null && storeCates.size() > 0) {
            if (storeCates.get(0).Name != null) {
                setScreenTitle("Locations");
            }
        }
    }

    /**
     * Matches the saved CITYNAME case-insensitively against each entry; the last match wins. For
     * example, with cities [Berlin, Hamburg] and CITYNAME "hamburg" it returns 1, and with no
     * saved city it returns 0.
     */
    protected int getNearestCityPosition(ArrayList<String> cities) {
        int position = 0;
        if (cities != null) {
            String nearestcity = mPreferences.getString("CITYNAME", null);
            if (nearestcity != null) {
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).equalsIgnoreCase(nearestcity)) {
                        position = i;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Collects trimmed Street and Name values into their lists, then gathers the distinct trimmed
     * City values and, for each, walks every store to match its name by a case-insensitive city
     * comparison.
     */
    private void getStores() {
        if (mStoresArrayList != null) {
            ArrayList<String> duparrayList = new ArrayList<String>();
            for (int i = 0; i < mStoresArrayList.size(); i++) {

                for (String type : mStoresArrayList.get(i).keySet()) {
                    if (type.equalsIgnoreCase("Street")) {
                        storeStreets.add(Utils.removeLeading_and_TrailingSpaces((String) mStoresArrayList.get(i).get(
                                type)));
                    }
                    if (type.equalsIgnoreCase("Name")) {
                        storeNames.add(Utils.removeLeading_and_TrailingSpaces((String) mStoresArrayList.get(i).get(
                                type)));
                    }
                    if (type.equalsIgnoreCase("City")) {
                        duparrayList.add(Utils.removeLeading_and_TrailingSpaces((String) mStoresArrayList.get(i).get(
                                type)));
                    }
                }
            }

            ArrayList<String> arrayList = null;
            if (duparrayList != null) {
                // The HashSet removes duplicate city strings; only exact duplicates collapse, and
                // the resulting order is arbitrary.
                HashSet<String> set = new HashSet<String>(duparrayList);
                arrayList = new ArrayList<String>(set);
            }

            if (arrayList != null && arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    ArrayList<String> names = new ArrayList<String>();
                    for (int j = 0; j < mStoresArrayList.size(); j++) {
                        String city = null, name = null;
                        for (String string : mStoresArrayList.get(j).keySet()) {
                            if (string.equalsIgnoreCase("City")) {
                                // Null City or Name values are skipped, so such stores are never
                                // matched to a city.
                                if (mStoresArrayList.get(j).get(string) != null) {
                                    city = (String) mStoresArrayList.get(j).get(string);
                                }
                            }
                            if (string.equalsIgnoreCase("Name")) {
                                if (mStoresArrayList.get(j).get(string) != null) {
                                    name = (String) mStoresArrayList.get(j).get(string);
                                }
                            }
                        }

                        if (city != null) {
                            if (arrayList.get(i).equalsIgnoreCase(city)) {
                                if (name != null) {
                                    names.add(name);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Helper method to calculate the distance from present location to the each
     * store.
     */
    public float getDistanceofStore(String storeName, ArrayList<HashMap<String, Object>> mStoresArrayList) {

        // Both coordinates default to "0.0", which the check below treats as no known position.
        String lat = mPreferences.getString("latitude", "0.0");
        String lng = mPreferences.getString("longitude", "0.0");

        double present_lat = Double.parseDouble(lat);
        double present_long = Double.parseDouble(lng);

        if (mStoresArrayList != null && mStoresArrayList.size() > 0) {
            for (int i = 0; i < mStoresArrayList.size(); i++) {
                // The id is stored as a Double and compared by its text, so an id of 12.0 matches
                // the storeName "12.0" but not "12".
                if (("" + (Double) mStoresArrayList.get(i).get("id"))
                        .equalsIgnoreCase(storeName)) {
                    // Stores without both coordinates are skipped and the search continues with
                    // the next matching record.
                    if (mStoresArrayList.get(i).get("Latitude") != null
                            && !mStoresArrayList.get(i).get("Latitude").equals("")
                            && mStoresArrayList.get(i).get("Longitude") != null
                            && !mStoresArrayList.get(i).get("Longitude").equals("")) {
                        try {
                            float[] results = new float[1];
                            double store_Lat = Double.parseDouble((String) mStoresArrayList.get(i).get(
                                    "Latitude"));
                            double store_Long = Double.parseDouble((String) mStoresArrayList.get(i).get(
                                    "Longitude"));
                            // A present latitude or longitude of exactly 0.0 means no distance is
                            // computed and the method ends up returning 0.
                            if ((present_lat != 0.0) && (present_long != 0.0)) {
                                // Gives the distance in metres in results[0]; the two-decimal
                                // rounding then division by 1000 turns it into kilometres. For
                                // example, 1534.567 m formats as "1534.57" and returns 1.53457.
                                Location.distanceBetween(present_lat, present_long, store_Lat, store_Long, results);
                                return Float.parseFloat(df.format(results[0])) / 1000;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
        // 0 covers a null or empty list, no matching id, missing coordinates and an unknown
        // present position.
        return 0;
    }

    /**
     * Builds the spinner adapter, styling both the closed spinner row and the drop-down rows as
     * black 18 sp text on white in the regular font.
     */
    public ArrayAdapter<String> getAdapter(ArrayList<String> array) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, array) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                ((TextView) v).setTextColor(Color.BLACK);
                ((TextView) v).setBackgroundColor(Color.WHITE);
                ((TextView) v).setTextSize(18);
                Utils.setFont(v, Utils.regular_Font, "TextView");
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTextColor(Color.BLACK);
                ((TextView) v).setBackgroundColor(Color.WHITE);
                ((TextView) v).setTextSize(18);
                Utils.setFont(v, Utils.regular_Font, "TextView");
                return v;
            }

        };
        return adapter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored before the helpers below run, because changeCartCount, cartClicked
        // and searchClicked all look up items through it.
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        // onCreate ran before the menu existed, so the search item is shown here, for the expandable list only.
        menu.findItem(R.id.menuaction_search).setVisible(placesAdapter != null);
        changeCartCount(0);
        cartClicked();
        searchClicked();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Logout, cart and profile items are hidden on this screen every time the menu is
        // prepared.
        menu.findItem(R.id.logout).setVisible(false);
        menu.findItem(R.id.menu_cart).setVisible(false);
        menu.findItem(R.id.logout).setVisible(false);
        menu.findItem(R.id.profile).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Any failure while hiding the keyboard is ignored so pausing always completes.
            Utils.hideSoftKeyboard(mContext);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts the cart on return, for example from CartActivity; if the menu is not ready the
        // exception is swallowed.
        changeCartCount(0);
    }

    /**
     * Configures the search item's action view with this activity's searchable info, collapsed to
     * an icon, with this activity receiving query and close events.
     */
    public void searchClicked() {
        try {
            SearchView badgeLayout = (SearchView) menu.findItem(R.id.menuaction_search).getActionView();
            SearchManager searchManager = (SearchManager) mContext.getSystemService(Context.SEARCH_SERVICE);
            badgeLayout.setSearchableInfo(searchManager.getSearchableInfo(((Activity) mContext).getComponentName()));
            badgeLayout.setIconifiedByDefault(true);
            badgeLayout.setOnCloseListener(this);
            badgeLayout.setOnQueryTextListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button closes the screen with the slide-down exit animation.
            case android.R.id.home:
                finish();
                overridePendingTransition(0, R.anim.slide_down);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back also finishes with the slide-down animation before the default back handling
            // runs.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0, R.anim.slide_down);
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tapping the cart badge opens CartActivity; failures while wiring the badge are ignored.
     */
    public void cartClicked() {
        try {
            RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(R.id.menu_cart).getActionView();
            badgeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent loginIntent = new Intent(mContext, CartActivity.class);
                    startActivity(loginIntent);
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Shows the number of cart products plus extra, so extra can account for an item not yet
     * stored. For example, 3 stored products and extra 1 show "4"; a total of 0 or less hides the
     * badge.
     */
    public void changeCartCount(int extra) {
        try {
            RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(R.id.menu_cart).getActionView();
            TextView cartCountText = (TextView) badgeLayout.findViewById(R.id.actionbar_cart_count);
            Utils.setFont(cartCountText, Utils.regular_Font, "TextView");
            int CartCountInt = 0;
            // A null product list counts as zero, leaving only extra.
            if (mDaoImpl.get_CartProducts() != null) {
                CartCountInt = (int) mDaoImpl.get_CartProducts().size() + extra;
            } else {
                CartCountInt = extra;
            }
            cartCountText.setText("" + CartCountInt);
            if (CartCountInt > 0) {
                cartCountText.setVisibility(View.VISIBLE);
            } else {
                cartCountText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    public void setScreenTitle(String screenTitle) {
        getSupportActionBar().setTitle(screenTitle);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Looks up the platform's own action bar title view; when it is found the title is
        // recoloured and given the regular font, otherwise only the standard title settings apply.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }

        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.line));
    }

    /**
     * Returns distinct city labels in arbitrary order. A City that is missing, empty or whitespace
     * only becomes "Other"; other values are kept untrimmed, so " Paris" and "Paris" stay separate.
     */
    public ArrayList<String> getCities(ArrayList<HashMap<String, Object>> mStoresArrayList) {
        ArrayList<String> duparrayList = new ArrayList<String>();
        if (mStoresArrayList != null) {

            for (int i = 0; i < mStoresArrayList.size(); i++) {
                if (mStoresArrayList.get(i).get("City") == null
                        || ((String) mStoresArrayList.get(i).get("City")).trim().equalsIgnoreCase("")) {
                    duparrayList.add("Other");
                } else {
                    duparrayList.add((String) mStoresArrayList.get(i).get("City"));
                }
            }

        }

        ArrayList<String> arrayList = null;
        if (duparrayList != null) {
            HashSet<String> set = new HashSet<String>(duparrayList);
            arrayList = new ArrayList<String>(set);

        }
        return arrayList;
    }

    /**
     * Orders city names by natural string order; if either side is null or empty the pair counts
     * as equal.
     */
    public class NameComparator implements Comparator<String> {
        /**
         * Compares its two arguments for order. Returns a negative integer,
         * zero, or a positive integer as the first argument is less than, equal
         * to, or greater than the second.
         */
        @Override
        public int compare(final String lhs, final String rhs) {
            if ((lhs != null) && (!lhs.equals("")) && (rhs != null) && !rhs.equals("")) {
                return lhs.compareTo(rhs);
            } else {
                return 0;
            }
        }
    }

    /**
     * Maps each distinct city, in order of first appearance and keyed by its trimmed text, to the
     * ids of stores in that city. The LinkedHashMap keeps that order. Ids are the Double text,
     * such as "7.0".
     */
    public HashMap<String, ArrayList<String>> generateHashMap(ArrayList<HashMap<String, Object>> mStoresArrayList) {
        ArrayList<String> arrayList = new ArrayList<String>();
        LinkedHashMap<String, ArrayList<String>> placesAdapter_Map = new LinkedHashMap<String, ArrayList<String>>();
        if (mStoresArrayList != null) {

            for (int i = 0; i < mStoresArrayList.size(); i++) {
                String city = (String) mStoresArrayList.get(i).get("City");
                // This duplicate check is case-sensitive, while the matching below ignores case.
                if (city != null && !arrayList.contains(city)) {
                    arrayList.add(city);
                }
            }
        }
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                ArrayList<String> ids = new ArrayList<String>();
                for (int j = 0; j < mStoresArrayList.size(); j++) {
                    String city = null;
                    // Stores with no City are left out of every group.
                    if (mStoresArrayList.get(j).get("City") != null) {
                        city = (String) mStoresArrayList.get(j).get("City");
                    }
                    String id = "" + (Double) mStoresArrayList.get(j).get("id");
                    if (city != null) {
                        if (arrayList.get(i).equalsIgnoreCase(city)) {
                            if (id != null) {
                                ids.add(id);
                            }
                        }
                    }
                }
                placesAdapter_Map.put(Utils.removeLeading_and_TrailingSpaces(arrayList.get(i)), ids);
            }
        }
        return placesAdapter_Map;
    }

    /**
     * Saves the chosen store id and the flag, then closes; commit writes synchronously, so the
     * values are stored before finish runs.
     */
    @Override
    public void togglePlaces(String storeId, boolean isPlacesSelected) {
        mPrefEditor.putString("STOREID", storeId);
        mPrefEditor.putBoolean("isPlacesSelected", isPlacesSelected);
        mPrefEditor.commit();
        finish();
        overridePendingTransition(0, R.anim.slide_down);
    }

    /**
     * Closing the search view clears the filter by passing null.
     */
    @Override
    public boolean onClose() {
        placesAdapter.filterData(null);
        return false;
    }

    /**
     * Returning false leaves the search view to do its default submit handling after filtering.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        placesAdapter.filterData(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An emptied query filters with "" rather than null, unlike onClose.
        if (newText.length() > 0) {
            placesAdapter.filterData(newText);
        } else {
            placesAdapter.filterData("");
        }
        return false;
    }

}
