/*
 * Feeds an ExpandableListView whose groups are header strings and whose children are strings,
 * drawn one of three ways chosen by type: "places" (children are store ids shown as name and
 * distance), "prodInfo" (plain text or HTML) and "leftSlide" (menu entries). The constructor
 * builds the header-to-children map in one of two ways: it sorts a store list by distance and
 * groups it through PlacesActivity, or it takes a given map and sorts it by name. It then keeps
 * two snapshot maps of the result. filterData rebuilds the live headers and map from those
 * snapshots by matching store names, notifies the list and expands its groups. Tapping a store row
 * saves the group name in preferences and calls TogglePlacesLayout.
 */
package com.cx.ongo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.PlacesActivity;
import com.cx.ongo.fragments.InfoFragment;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("DefaultLocale")
public class PlacesExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Live map from group header to its child strings; for "places" each child must match a store
     * id written as ""+Double, such as "12.0". When no store list is given this is the caller's
     * mChildList itself, so filterData clears and refills that same map.
     */
    private HashMap<String, ArrayList<String>> _listDataChild;
    /**
     * Group order the list shows; getGroup, getGroupCount and getChildrenCount all index into it,
     * so each entry should be a key of _listDataChild.
     */
    private ArrayList<String> _listDataHeader;
    /**
     * Store records read by key: "id" (a Double), "Name", "Latitude" and "Longitude"; when null,
     * every name lookup returns "".
     */
    private ArrayList<HashMap<String, Object>> mStoresArrayList;
    /**
     * Reassigned to the search view of each group row drawn; every branch of getGroupView hides
     * it.
     */
    private SearchView mSearchView;
    /**
     * The list this adapter feeds; filterData expands its groups after each filter.
     */
    ExpandableListView placesSpinner_ExpListview;
    private DecimalFormat df;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPrefEditor;
    /**
     * Selects the rendering, compared ignoring case: "places", "prodInfo" or "leftSlide"; any
     * other value leaves child rows without text set and gives group rows the arrow style.
     */
    private String type;
    /**
     * Receives store taps; assigned only when type is "places".
     */
    private TogglePlacesLayout callBackPlaces;
    /**
     * Snapshots taken at construction: origDataCopy restores everything on an empty or null query,
     * and refDataCopy is the source a non-empty query filters. Both are separate maps but share
     * the child lists with the live map.
     */
    private HashMap<String, ArrayList<String>> origDataCopy, refDataCopy;
    /**
     * Current position from preferences; DistanceComparator measures each store's distance from
     * it.
     */
    private double presentLat;
    private double presentLong;

    public PlacesExpandableAdapter(Context mContext, HashMap<String, ArrayList<String>> mChildList, ExpandableListView placesSpinner_ExpListview, String type, ArrayList<HashMap<String, Object>> mStoresArrayList, Object obj) {

        this.mContext = mContext;

        // The same preferences file PlacesListAdapter reads for location, language and CITYNAME.
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPrefEditor = mPreferences.edit();

        this.placesSpinner_ExpListview = placesSpinner_ExpListview;
        // The locale follows the saved language, but the decimal separator is forced to '.' and
        // the pattern always shows two decimals, so 3.456 formats as "3.46".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale(mPreferences.getString("selectedLanguage", "en")));
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator('.');
        df = new DecimalFormat("#.00", symbols);

        this.mStoresArrayList = mStoresArrayList;
        this.type = type;

        // For "places", a non-null obj must be an InfoFragment that implements TogglePlacesLayout,
        // or the cast throws ClassCastException.
        if (obj != null)
            if (type != null && type.equalsIgnoreCase("places"))
                callBackPlaces = (TogglePlacesLayout) (InfoFragment) obj;

        // A PlacesActivity context replaces the callback taken from obj; the check relies on the
        // context's toString, which by default begins with its class name.
        if (type != null && type.equalsIgnoreCase("places")) {
            if (mContext.toString().contains("PlacesActivity")) {
                callBackPlaces = (TogglePlacesLayout) mContext;
            }
        }

        // With a store list the context must be a PlacesActivity. The stores are sorted nearest
        // first before grouping, so the grouped map can keep that order within each group. Without
        // a store list, mChildList is used and must not be null.
        // The distance comparator reads presentLat and presentLong, so they are set before the sort.
        String lat = mPreferences.getString("latitude", "0.0");
        String lng = mPreferences.getString("longitude", "0.0");

        // Missing coordinates default to 0.0; a stored value that is not a number makes
        // parseDouble throw NumberFormatException.
        presentLat = Double.parseDouble(lat);
        presentLong = Double.parseDouble(lng);

        if (mStoresArrayList != null) {

            //Sorting the stores based on the distance from present location
            Collections.sort(mStoresArrayList, new DistanceComparator());

            this._listDataChild = ((PlacesActivity) mContext).generateHashMap(mStoresArrayList);
        } else {
            this._listDataChild = mChildList;
        }
        this._listDataHeader = new ArrayList<>();
        // The copies share the child lists, so the in-place sorts below also reorder the lists the
        // snapshots hold.
        origDataCopy = new LinkedHashMap<String, ArrayList<String>>(_listDataChild);
        refDataCopy = new LinkedHashMap<String, ArrayList<String>>(origDataCopy);
        // Headers start in the map's key order, which a plain HashMap leaves undefined.
        this._listDataHeader.addAll(_listDataChild.keySet());

        // Headers and each non-empty child list are sorted with NameComparator, so blank headers
        // and blank children end up last.
        if (mStoresArrayList == null) {
            if (_listDataHeader != null && _listDataHeader.size() > 0) {
                Collections.sort(_listDataHeader, new NameComparator());
                for (int i = 0; i < _listDataHeader.size(); i++) {
                    if (_listDataChild.get(_listDataHeader.get(i)) != null) {
                        if (_listDataChild.get(_listDataHeader.get(i)).size() > 0) {
                            Collections.sort(_listDataChild.get(_listDataHeader.get(i)), new NameComparator());
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan for the first store whose id, written as ""+Double, equals StoreID ignoring
     * case: id 12.0 matches "12.0" but not "12". Returns "" with no store list or no match, and
     * "null" when the matching store has no Name.
     */
    public String getStoreName(String StoreID) {
        if (this.mStoresArrayList != null)
            for (int i = 0; i < mStoresArrayList.size(); i++) {
                if (("" + (Double) mStoresArrayList.get(i).get("id")).equalsIgnoreCase(StoreID)) {
                    return "" + (String) mStoresArrayList.get(i).get("Name");
                }
            }
        return "";
    }

    /**
     * Same lookup as getStoreName, but returns the store map itself, or null when no store
     * matches.
     */
    public HashMap<String, Object> getStore(String StoreID) {
        if (this.mStoresArrayList != null)
            for (int i = 0; i < mStoresArrayList.size(); i++) {
                if (("" + (Double) mStoresArrayList.get(i).get("id")).equalsIgnoreCase(StoreID)) {
                    return mStoresArrayList.get(i);
                }
            }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object jsonObjChild = null;
        try {
            // A header with no list makes the map lookup return null; the resulting
            // NullPointerException is caught and the child is null, while a bad child index still
            // throws.
            jsonObjChild = this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);

        } catch (NullPointerException e) {
            jsonObjChild = null;
            e.printStackTrace();
        }
        return jsonObjChild;
    }

    @Override
    public long getChildId(int groupPosition, int ChildPosition) {
        return ChildPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            // Children are cast to String. A row inflated here keeps its original styling in its
            // tag, so a recycled row can be restored.
            final String childJob = (String) getChild(groupPosition, childPosition);

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.places_streetitem,
                        null);
                // The tag holds {background Drawable, text ColorStateList}, captured before any
                // styling; only the leftSlide branch reads them back.
                convertView.setTag(new Object[]{convertView.getBackground(), ((TextView) convertView.findViewById(R.id.placeListItem)).getTextColors()});
            }

            TextView txtListChild = (TextView) convertView.findViewById(R.id.placeListItem);
            TextView distanceChild = (TextView) convertView.findViewById(R.id.distanceItem);
            WebView webListChild = (WebView) convertView.findViewById(R.id.placeListWebItem);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.sub_group_expand_icon);

            Utils.setFont(txtListChild, Utils.roboto, "TextView");
            Utils.setFont(distanceChild, Utils.roboto, "TextView");

            if (type != null && type.equalsIgnoreCase("places")) {
                // Here the child is a store id; the row shows that store's name with surrounding
                // whitespace stripped.
                txtListChild.setText(CapitalizeFirstLetterInString(StringUtils.strip(getStoreName(childJob))));
                imageView.setVisibility(View.GONE);
                distanceChild.setVisibility(View.VISIBLE);
                // A distance of exactly 0 leaves the label blank; otherwise 2.5 shows as "2.50
                // KM".
                float distance = ((PlacesActivity) mContext).getDistanceofStore(childJob, mStoresArrayList);

                if (distance != 0f) {
                    distanceChild.setText(df.format(distance) + " KM");
                } else {
                    distanceChild.setText("");
                }
                // Set again on every bind, so a recycled row calls back with its current id and
                // group.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group header is saved as CITYNAME with commit, which writes
                        // synchronously, so it is already stored when togglePlaces runs.
                        mPrefEditor.putString("CITYNAME", "" + getGroup(groupPosition));
                        mPrefEditor.commit();
                        callBackPlaces.togglePlaces(childJob, true);
                    }
                });

            } else if (type != null && type.equalsIgnoreCase("prodInfo")) {

                // A child containing both '<' and '>', such as "<b>Size</b>: 40", is wrapped in an
                // HTML page and shown in the WebView; other text goes to the TextView. Only one of
                // the two views is visible.
                if (childJob.contains("<") && childJob.contains(">")) {
                    txtListChild.setVisibility(View.GONE);
                    webListChild.setVisibility(View.VISIBLE);

                    String content = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<html>" + "<head>" + "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" + "<head>" + "<body>";
                    content = content + childJob + "</body></html>";
                    webListChild.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                } else {
                    txtListChild.setVisibility(View.VISIBLE);
                    webListChild.setVisibility(View.GONE);
                    txtListChild.setText(childJob);
                }

                // White background and multi-line text let long product text wrap inside the row.
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                txtListChild.setSingleLine(false);
                imageView.setVisibility(View.GONE);

            } else if (type != null && type.equalsIgnoreCase("leftSlide")) {
                txtListChild.setText(CapitalizeFirstLetterInString(StringUtils.strip(childJob)));

                // Rows are recycled, so each bind sets both background and text color, using the
                // tag defaults, rather than keeping an earlier entry's styling.
                Object[] defaults = (Object[]) convertView.getTag();
                // Compared against the unstripped child, leading space included and ignoring case;
                // only that entry gets the light gray background with the layout's own text
                // colors.
                if (childJob.equalsIgnoreCase(" General Services")) {
                    convertView.setBackgroundColor(Color.parseColor("#F6F6F6"));
                    txtListChild.setTextColor((ColorStateList) defaults[1]);
                } else {
                    convertView.setBackgroundDrawable((Drawable) defaults[0]);
                    txtListChild.setTextColor(Color.parseColor("#585858"));
                    Utils.setFont(txtListChild, Utils.roboto, "TextView");

                }
            }
            return convertView;

        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String CapitalizeFirstLetterInString(String name) {
        if (name.equalsIgnoreCase(null) && !name.equalsIgnoreCase(""))
            return name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
        else
            return name;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        int noChildrensToGroup = 0;
        try {
            // Any exception, such as a header with no list, counts as zero children.
            noChildrensToGroup = this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
        } catch (Exception e) {
            noChildrensToGroup = 0;
            e.printStackTrace();
        }
        return noChildrensToGroup;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        try {
            // Group rows carry no tag, so each branch below restyles a recycled row itself.
            String headerTitle = (String) getGroup(groupPosition);

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.places_city_item,
                        null);
            }

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.places_name);

            View divider = convertView.findViewById(R.id.down_group_divider);

            mSearchView = (SearchView) convertView.findViewById(R.id.search_places);
            ImageView rightArrow = (ImageView) convertView.findViewById(R.id.rightArrow);

            if (type != null && type.equalsIgnoreCase("places")) {
                if (groupPosition == 0) {
                    mSearchView.setVisibility(View.GONE);
                } else {
                    mSearchView.setVisibility(View.GONE);
                }

            } else if (type != null && type.equalsIgnoreCase("prodInfo")) {
                // prodInfo: an expanded group turns white and hides its divider; a collapsed group
                // is #F1F1F1 with the divider shown.
                convertView.setBackgroundColor(Color.parseColor("#F1F1F1"));
                mSearchView.setVisibility(View.GONE);
                divider.setBackgroundColor(mContext.getResources().getColor(R.color.places_spinner_child_divider_color));
                if (isExpanded) {
                    divider.setVisibility(View.GONE);
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
                } else {
                    divider.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(Color.parseColor("#F1F1F1"));
                }

            } else {
                mSearchView.setVisibility(View.GONE);

                // Other types show the arrow only for groups with children, pointing down when
                // expanded and right when collapsed.
                if (getChildrenCount(groupPosition) > 0) {
                    rightArrow.setVisibility(View.VISIBLE);
                } else {
                    rightArrow.setVisibility(View.GONE);
                }

                if (isExpanded) {
                    rightArrow.setImageResource(R.drawable.ic_down);
                } else {
                    rightArrow.setImageResource(R.drawable.ic_right);
                }
            }

            // Blank headers are labelled "Other", which PlacesListAdapter maps back to the "" key.
            // A header containing "(" is cut at its last one, so "Paris (12)" shows "Paris " with
            // the trailing space kept.
            if (headerTitle != null) {
                if (headerTitle.trim().equalsIgnoreCase("")) {
                    lblListHeader.setText("Other");
                } else {
                    if (headerTitle.contains("(")) {
                        headerTitle = headerTitle.substring(0, headerTitle.lastIndexOf("("));
                    }
                    lblListHeader.setText(headerTitle);
                }
            }

            Utils.setFont(lblListHeader, Utils.roboto, "TextView");

            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Group and child ids are positions, which shift whenever filterData rebuilds the lists.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Matching ignores case, because both the query and the store names are lowercased. A
     * non-empty query keeps, group by group in refDataCopy order, the children whose store name
     * contains it, and drops groups left empty: "AL" keeps a child named "Alpha Mall". Without a
     * store list every name is "", so any non-empty query leaves no groups.
     */
    @SuppressLint({"DefaultLocale", "NewApi"})
    public void filterData(String query) {

        if (query != null) {
            query = query.toLowerCase(Locale.getDefault());
            // The live map and headers are cleared in place; the snapshot maps are separate and
            // keep their contents.
            _listDataChild.clear();
            _listDataHeader.clear();
            if (query.isEmpty()) {
                // An empty query restores every group in origDataCopy's key order, with the
                // original child lists.
                _listDataHeader.addAll(origDataCopy.keySet());
                for (String headerKeys : _listDataHeader) {
                    _listDataChild.put(headerKeys, origDataCopy.get(headerKeys));
                }
            } else {
                for (String key : refDataCopy.keySet()) {
                    if (refDataCopy.get(key) != null) {
                        ArrayList<String> topicList = refDataCopy.get(key);
                        // Matches go into new lists, so filtering never shortens the snapshot
                        // lists.
                        ArrayList<String> newList = new ArrayList<>();
                        for (String topic : topicList) {
                            if (getStoreName(topic).toLowerCase().contains(query))
                                newList.add(topic);
                        }
                        if (newList.size() > 0) {
                            _listDataHeader.add(key);
                            _listDataChild.put(key, newList);
                        }
                    }
                }
            }
        } else {
            // A null query restores the data exactly as an empty one does.
            _listDataHeader.clear();
            _listDataChild.clear();
            _listDataHeader.addAll(origDataCopy.keySet());
            for (String headerKeys : _listDataHeader) {
                _listDataChild.put(headerKeys, origDataCopy.get(headerKeys));
            }
        }

        // Notify first, so the list knows the new group count before groups are expanded.
        notifyDataSetChanged();

        // Expands every group of whichever adapter the list currently holds, so results show
        // without tapping headers.
        if ((placesSpinner_ExpListview.getExpandableListAdapter() != null)) {
            for (int i = 0; i < placesSpinner_ExpListview.getExpandableListAdapter().getGroupCount(); i++) {
                placesSpinner_ExpListview.expandGroup(i);
            }
        }

    }

    /**
     * Implemented by the screen that opens a store: mST_ID is the store id string, and both
     * adapters pass true for isFromSubItem.
     */
    public interface TogglePlacesLayout {
        public void togglePlaces(String mST_ID, boolean isFromSubItem);

    }

    /**
     * Compares in natural string order. Null or empty strings sort after all others.
     */
    public class NameComparator implements Comparator<String> {

        @Override
        public int compare(String s1, String s2) {

            boolean blank1 = s1 == null || s1.equals("");
            boolean blank2 = s2 == null || s2.equals("");
            // Comparison is case-sensitive: "Zed" sorts before "apple" because compareTo puts
            // uppercase letters first.
            if (!blank1 && !blank2)
                return s1.compareTo(s2);
            else return blank1 == blank2 ? 0 : (blank1 ? 1 : -1);
        }
    }

    /**
     * Orders store maps nearest first, measured from presentLat and presentLong.
     */
    private class DistanceComparator implements Comparator<HashMap<String, Object>> {

        private float distanceFromPresentLoc(HashMap<String, Object> obj1) {
            // Float.MAX_VALUE remains when a coordinate is missing or empty, so such stores sort
            // after every located one.
            float[] results = new float[]{Float.MAX_VALUE};


            // Coordinates are parsed from their string form, so they may be stored as numbers or
            // strings; distanceBetween writes the distance in meters into results[0].
            if (obj1.get("Latitude") != null && !obj1.get("Latitude").equals("") && obj1.get("Longitude") != null && !obj1.get("Longitude").equals(""))
                Location.distanceBetween(presentLat, presentLong, Double.parseDouble("" + obj1.get("Latitude")), Double.parseDouble("" + obj1.get("Longitude")), results);

            return results[0];
        }

        @Override
        public int compare(HashMap<String, Object> obj1, HashMap<String, Object> obj2) {
            return Float.valueOf(distanceFromPresentLoc(obj1)).compareTo(distanceFromPresentLoc(obj2));
        }
    }
}
