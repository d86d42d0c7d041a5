package com.cx.ongo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Device position and place names for the malls list (MallsListFragment) and the service form's
 * Geo Location field (ServiceFormFragment). Both callers read the position from the "latitude" and
 * "longitude" strings of the "OnGOPref" preferences and then ask for place names of that position.
 */
public class GPSTracker {

    private final Context mContext;

    /**
     * Takes the last fix LocationManager knows (GPS first, then network) and, when there is one,
     * stores it as the "latitude" and "longitude" preferences the callers read next. Without a
     * location permission or a fix the stored position is left as it is.
     */
    public GPSTracker(Context context) {
        this.mContext = context;
        Location location = getLastKnownLocation();
        if (location != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE).edit();
            editor.putString("latitude", "" + location.getLatitude());
            editor.putString("longitude", "" + location.getLongitude());
            editor.commit();
        }
    }

    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        return location;
                    }
                }
            } catch (SecurityException e) {
                return null;
            } catch (IllegalArgumentException e) {
                // provider not present on this device
            }
        }
        return null;
    }

    /** The first address the Geocoder gives for the position, or null. */
    private Address getAddress(Context context, double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The neighbourhood of the position, or "" when unknown (ServiceFormFragment compares the
     * result with "" before using it).
     */
    public String getSubLocality(Context context, double latitude, double longitude) {
        Address address = getAddress(context, latitude, longitude);
        if (address == null || address.getSubLocality() == null) {
            return "";
        }
        return address.getSubLocality();
    }

    /** The town or city of the position, or null when unknown (MallsListFragment checks for null). */
    public String getLocality(Context context, double latitude, double longitude) {
        Address address = getAddress(context, latitude, longitude);
        return address != null ? address.getLocality() : null;
    }

    /** The country of the position, or null when unknown. */
    public String getCountryName(Context context, double latitude, double longitude) {
        Address address = getAddress(context, latitude, longitude);
        return address != null ? address.getCountryName() : null;
    }
}
