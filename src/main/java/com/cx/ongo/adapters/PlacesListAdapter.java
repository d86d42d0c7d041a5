/*
 * Shows the stores of one city as a flat list, nearest first, and needs a PlacesActivity context
 * that also implements TogglePlacesLayout. The constructor groups the stores through
 * PlacesActivity.generateHashMap, keeps the id list of the group named like the city, and sorts
 * those ids by distance from the saved location. getView shows each store's name and distance, and
 * a tap saves the city and calls togglePlaces.
 */
package com.cx.ongo.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cx.ongo.PlacesActivity;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class PlacesListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Taken from the context, which must implement the interface or the cast throws
     * ClassCastException.
     */
    private PlacesExpandableAdapter.TogglePlacesLayout callBackPlaces;
    /**
     * Ids of the chosen city's stores; stays null when no group matches, and getCount then reports
     * 0.
     */
    private ArrayList<String> storeIds;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor editor;
    private HashMap<String,ArrayList<String>> _placesMallsListHashMap;
    private ArrayList<HashMap<String,Object>> mStoresArrayList;
    /**
     * Saved position from preferences, defaulting to 0.0 when missing; read by DistanceComparator.
     */
    private double presentLat,presentLong;
    private DecimalFormat df;
    /**
     * City as passed in, saved unchanged as CITYNAME on a tap; "Other" stands for the group with
     * an empty key.
     */
    protected String cityName;

    public PlacesListAdapter(Context context, ArrayList<HashMap<String, Object>> mallsHashMap, String mCity) {

        mStoresArrayList = mallsHashMap;
        mContext = context;
        callBackPlaces = (PlacesExpandableAdapter.TogglePlacesLayout) mContext;
        this.cityName = mCity;

        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        editor = mPreferences.edit();

        String lat = mPreferences.getString("latitude", "0.0");
        String lng = mPreferences.getString("longitude", "0.0");

        presentLat = Double.parseDouble(lat);
        presentLong = Double.parseDouble(lng);

        // Two decimals with '.' as the separator, so 1.234 shows as "1.23".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale(mPreferences.getString("selectedLanguage", "en")));
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator('.');
        df  = new DecimalFormat("#.00", symbols);

        // When mallsHashMap is null the map stays null, and the loop below is skipped.
        if(mStoresArrayList != null)
            _placesMallsListHashMap = ((PlacesActivity)mContext).generateHashMap(mStoresArrayList);

        // Every key is scanned; names match ignoring case, and the last matching key wins.
        if(_placesMallsListHashMap != null)
        for(Iterator<String> iterator = _placesMallsListHashMap.keySet().iterator(); iterator.hasNext();) {
            String cityString = iterator.next();
            // "Other" selects the "" group, which the expandable adapter labels "Other"; this
            // lookup does not depend on the loop key.
            if(cityName.equalsIgnoreCase("Other")){
                storeIds = _placesMallsListHashMap.get("");
            }else{
                if(cityString.equalsIgnoreCase(cityName))
                    storeIds = _placesMallsListHashMap.get(cityString);
            }

        }

        if(storeIds != null){
            // Sorts the grouped map's own list in place.
            Collections.sort(storeIds, new DistanceComparator());
        }

    }

    /**
     * Returns the first store whose id, written as ""+Double such as "12.0", equals StoreID
     * ignoring case, or null.
     */
    public HashMap<String,Object> getStore(String StoreID){
        if(this.mStoresArrayList != null)
            for(int i = 0; i<mStoresArrayList.size(); i++){
                if(((""+((Double)mStoresArrayList.get(i).get("id"))).equalsIgnoreCase(StoreID))){
                    return mStoresArrayList.get(i);
                }
            }
        return null;
    }

    @Override
    public int getCount() {
        int noOfPlacesToCity = 0;
        try{
             // storeIds is null when no city matched; the exception is caught and the count is 0.
             noOfPlacesToCity = storeIds.size();
        }catch(Exception e){
            noOfPlacesToCity = 0;
            e.printStackTrace();
        }
        return noOfPlacesToCity;
    }

    @Override
    public Object getItem(int position) {
        // Falls back to the position itself, an Integer, when the id cannot be read.
        Object placesSTid = position;
        try{
            placesSTid = storeIds.get(position);
        }catch(Exception e){
            placesSTid = position;
            e.printStackTrace();
        }
        return placesSTid;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Same lookup as getStore, returning the name, or "" with no store list or no match.
     */
    public String getStoreName(String StoreID){
        if(this.mStoresArrayList != null)
            for(int i = 0; i<mStoresArrayList.size(); i++){
                if(((""+((Double)mStoresArrayList.get(i).get("id"))).equalsIgnoreCase(StoreID))){
                    return ""+(String) mStoresArrayList.get(i).get("Name");
                }
            }
        return "";
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are found and styled once per inflated row and kept in a ViewHolder tag for reuse.
        if(convertView == null){
            holder = new ViewHolder();
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.places_streetitem,
                    null);
            holder.storeNameText = (TextView) convertView.findViewById(R.id.placeListItem);
            holder.distanceText = (TextView) convertView.findViewById(R.id.distanceItem);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.sub_group_expand_icon);
            imageView.setVisibility(View.GONE);
            holder.distanceText.setVisibility(View.VISIBLE);

            Utils.setFont(holder.storeNameText, Utils.regular_Font, "TextView");
            Utils.setFont(holder.distanceText, Utils.regular_Font, "TextView");

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.storeNameText.setText(getStoreName(storeIds.get(position)));
        // A distance of exactly 0 leaves the label blank.
        double distance = ((PlacesActivity) mContext).getDistanceofStore(storeIds.get(position), mStoresArrayList);

        if(distance!=0f){
            holder.distanceText.setText(df.format(distance) + " KM");
        }else{
            holder.distanceText.setText("");
        }

        // Set on each bind, so a recycled row calls back with the id now at its position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved with commit, which writes synchronously, before togglePlaces runs.
                editor.putString("CITYNAME", cityName);
                editor.commit();
                callBackPlaces.togglePlaces(storeIds.get(position), true);
            }
        });

        return convertView;
    }


    public class ViewHolder {
        TextView storeNameText;
        TextView distanceText;
    }

    public class DistanceComparator implements Comparator<String> {
        /**
         * The id is resolved through getStore; missing or empty coordinates leave Float.MAX_VALUE,
         * which puts that store last, and otherwise distanceBetween gives meters in results[0].
         */
        private float distanceFromPresentLoc(String obj1) {
            float[] results = new float[]{Float.MAX_VALUE};
            HashMap<String,Object> store = getStore(obj1);

            if(store.get("Latitude")!= null && !store.get("Latitude").equals("") && store.get("Longitude")!= null && !store.get("Longitude").equals(""))
                Location.distanceBetween(presentLat, presentLong, Double.parseDouble(""+store.get("Latitude")), Double.parseDouble(""+store.get("Longitude")), results);

            return results[0];
        }

        @Override
        public int compare(String obj1, String obj2) {
            return Float.valueOf(distanceFromPresentLoc(obj1)).compareTo(distanceFromPresentLoc(obj2));
        }
    }
}
