/*
 * Shows a map with a marker at the store whose coordinates are saved in the "OnGOPref" shared
 * preferences, centred on that store at zoom 13. It also asks the fused location provider for a
 * single high-accuracy fix. The lifecycle drives the location flow: onStart connects the
 * GoogleApiClient, onConnected and onResume start updates, onPause removes them and onStop
 * disconnects. Each location fix reloads the map through loadMap, and the map field is only set
 * once onMapReady has run. The RoutingListener callbacks draw a red route with blue start and
 * green end markers when a route arrives.
 */
package com.cx.ongo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.cx.ongo.asynctasks.LoyalityAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.mapdirections.RoutingListener;
import com.cx.ongo.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galtelor.krupsdfc.R;

public class MapViewActivity extends AppCompatActivity implements RoutingListener, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    private static final String TAG = "LocationActivity";
    /**
     * Location requests use a 5000 ms normal interval and a 1000 ms fastest interval, both in
     * milliseconds.
     */
    private static final long INTERVAL = 1000 * 5;
    private static final long FASTEST_INTERVAL = 1000;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    private MapView mMapView;
    private GoogleMap map;
    private Context mContext;
    private TextView actionBarTitle;
    private RoutingListener routingListener;
    private int actionBarTitleId;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPref_Editor;
    protected LatLng presentStart_LatLng;
    protected LatLng storeEnd_LatLng;
    protected LatLng middleZoom_LatLng;
    private String storeLatString, storeLngString;
    private double storeLat_Double, storeLng_Double;
    private double presentLatitude, presentLongitude;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_getdirections);
        mContext = MapViewActivity.this;
        routingListener = MapViewActivity.this;
        // The permission request is asynchronous, so the rest of onCreate goes on whether or not
        // the user grants it.
        checkGPSPermission();

        OnGoDaoImpl mDaoImpl = new OnGoDaoImpl(mContext);
        mPreferences = mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        mPref_Editor = mPreferences.edit();

        mDaoImpl.get_StoreName(mPreferences.getString("STOREID", ""));

        // Close the screen when Google Play services are unavailable
        if (!isGooglePlayServicesAvailable()) {
            finish();
        }
        // The editor is passed so that Utils.turnGPSOn can write its state into the same
        // "OnGOPref" preferences.
        Utils.turnGPSOn(MapViewActivity.this, mPref_Editor, true);

        createLocationRequest();

        // The client is only built here; connect() runs in onStart, and onConnected then starts
        // the location updates.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Looks up the framework's own action-bar title view by name from the system resources; it
        // is styled only if both the id and the view are found.
        actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        actionBarTitle = (TextView) findViewById(actionBarTitleId);
        if (actionBarTitleId > 0 && actionBarTitle != null) {
            actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
            Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
        }

        // Missing store coordinates default to the string "0.0", which the check below treats as
        // "no store location".
        storeLatString = mPreferences.getString("StoreLatitude", "0.0");
        storeLngString = mPreferences.getString("StoreLongitude", "0.0");
        Log.i("latstore", ">>>" + storeLatString + storeLngString);
        // The store position is set only when both strings are present and not "0.0" and the
        // latitude is not empty; otherwise storeEnd_LatLng stays null and no store marker is
        // added.
        if (storeLatString != null && !storeLatString.equals("0.0") && !storeLatString.equals("") && storeLngString != null && !storeLngString.equals("0.0")) {
            storeLat_Double = Double.parseDouble(storeLatString);
            storeLng_Double = Double.parseDouble(storeLngString);
            storeEnd_LatLng = new LatLng(storeLat_Double, storeLng_Double);
        }
        try {

            mMapView = (MapView) findViewById(R.id.map);
            // MapView must receive the activity's onCreate with the saved state before getMapAsync
            // is called in loadMap.
            mMapView.onCreate(savedInstanceState);
            loadMap(0.0, 0.0);

            try {
                MapsInitializer.initialize(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Tester", "onCreate:>>>>> " + e.getLocalizedMessage());
        }
        // The map field is assigned only inside the onMapReady callback, so this check only
        // affects a map that has already been delivered.
        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(false);
        }

        // The loyalty call is tagged "Map" and is made only when a network connection is reported.
        if(Utils.isNetworkAvailable(mContext)) {
            LoyalityAsyncTask loyalityAsyncTask = new LoyalityAsyncTask(mContext, "Map", Utils.getStoreItemCode(mContext));
            loyalityAsyncTask.execute();
        }

    }

    /**
     * Every call registers a new map-ready callback, so each location fix from onLocationChanged
     * adds the store marker again and recentres the camera.
     */
    private void loadMap(double latitude, double longitude) {
        // Load the map asynchronously and place the store marker
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                map = mMap;
                map.getUiSettings().setZoomControlsEnabled(false);
                checkGPSPermission();
                // Turns on the blue my-location layer once the map exists and location
                // permission is held.
                if (hasLocationPermission()) {
                    map.setMyLocationEnabled(true);
                }
                try {
                    if (storeEnd_LatLng != null) {
                        try {
                            // The marker uses the parsed doubles instead of storeEnd_LatLng
                            // itself, but the two hold the same values because both were set
                            // together in onCreate.
                            map.addMarker(new MarkerOptions().position(new LatLng(storeLat_Double, storeLng_Double)));
                        } catch (Exception e) {

                        }
                    }
                    if (map == null) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    // The current position comes from the "latitude" and "longitude" preferences,
                    // not from the Location just received, and a missing value parses as 0.0.
                    presentLatitude = Double.parseDouble(mPreferences.getString("latitude", "0.0"));
                    presentLongitude = Double.parseDouble(mPreferences.getString("longitude", "0.0"));
                    LatLng myLocation = new LatLng(presentLatitude, presentLongitude);
                    // The camera jumps straight to the store at zoom 13 and then runs a 2000 ms
                    // zoom animation to the same level; any exception here, including a parse
                    // error, is swallowed.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(storeEnd_LatLng, 13));
                    map.animateCamera(CameraUpdateFactory.zoomTo(13), 2000, null);
                } catch (Exception e) {

                }
            }
        });
    }

    private void checkGPSPermission() {
        // A permission request is made only when both fine and coarse location are denied, and it
        // asks for fine location only, with request code 10.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    10);
        } else {
            Log.i(TAG, "onMapReady: >>>>> peremision granted");
        }
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // The exit animation is overridden with a slide-down transition right after
                // finish() so the screen leaves downward.
                overridePendingTransition(0, R.anim.slide_down);
                break;
            case R.id.profile:
                // The profile item opens ProfileActivity for a user flagged LOGGED_IN in
                // preferences and Login_Activity for everyone else.
                if (mPreferences.getBoolean("LOGGED_IN", false)) {
                    Intent loginIntent = new Intent(mContext, ProfileActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent loginIntent = new Intent(mContext, Login_Activity.class);
                    startActivity(loginIntent);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The more display metrics, the more zoom.
     *
     * @param metrics display width in pixels
     * @param orientation screen orientation
     * @return zoom value
     */
    private int setZoomtoValue(int metrics, int orientation) {
        // Worked cases: landscape width 600 gives 15 and portrait width 1080 gives 18. A landscape
        // width of exactly 481 or 801 matches no branch and keeps the default 15, while portrait
        // 481 or 601 falls to the final else and gives 12.
        int zoomValue = 15;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (metrics <= 480) {
                zoomValue = 10;
            } else if (481 < metrics && metrics <= 800) {
                zoomValue = 15;
            } else if (801 < metrics) {
                zoomValue = 20;
            }
        } else {
            if (metrics <= 480) {
                zoomValue = 8;
            } else if (481 < metrics && metrics <= 600) {
                zoomValue = 12;
            } else if (601 < metrics) {
                zoomValue = 18;
            } else {
                zoomValue = 12;
            }
        }
        return zoomValue;
    }

    @Override
    public void onRoutingFailure() {
        // The Routing Request failed
    }

    @Override
    public void onRoutingStart() {
        // THe Routing request starts
    }

    @Override
    public void onRoutingSuccess(PolylineOptions mPolyOptions) {
        // The route points are copied into a new 7-pixel red polyline, so the styling of the
        // incoming options is ignored.
        PolylineOptions polyoptions = new PolylineOptions();
        polyoptions.color(Color.RED);
        polyoptions.width(7);
        polyoptions.addAll(mPolyOptions.getPoints());
        map.addPolyline(polyoptions);

        // Start marker
        MarkerOptions options3 = new MarkerOptions();
        // The start marker uses presentStart_LatLng and the end marker uses storeEnd_LatLng, so
        // both must be set before a route success arrives.
        options3.position(presentStart_LatLng);
        options3.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.start_blue));
        map.addMarker(options3);

        // End marker
        MarkerOptions options6 = new MarkerOptions();
        options6.position(storeEnd_LatLng);
        options6.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_green));
        map.addMarker(options6);
        checkGPSPermission();
        map.setMyLocationEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates restart on resume only if the client is already connected; on a first start,
        // onConnected starts them instead.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            Log.d(TAG, "Location update resumed .....................");
        }
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
        // Removing the listener here, before onStop disconnects the client, stops fixes arriving
        // while the screen is hidden.
        stopLocationUpdates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null)
            mMapView.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView needs the activity's outState so that it can restore its own camera and state in
        // onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null)
            mMapView.onLowMemory();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
        // Connection is the earliest point at which requestLocationUpdates can be made through the
        // client.
        startLocationUpdates();
    }

    protected void startLocationUpdates() {
        checkGPSPermission();
        if (!hasLocationPermission()) {
            return;
        }

        // This activity is itself the LocationListener, so fixes arrive in onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                mLocationRequest, this);
        Log.d(TAG, "Location update started ..............: ");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");
        double present_lat = location.getLatitude();
        double present_long = location.getLongitude();

        // The fix's coordinates are passed to loadMap, which places the camera from the stored
        // preferences and the store position.
        loadMap(present_lat, present_long);
    }


    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        // With setNumUpdates(1) and a 30000 ms expiration, each request yields at most one fix
        // within 30 seconds, and it is renewed on every connect or resume.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(1).setExpirationDuration(30000);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart fired ..............");
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop fired ..............");
        // The log line after disconnect records the client's connection state at that moment.
        mGoogleApiClient.disconnect();
        Log.d(TAG, "isConnected ...............: " + mGoogleApiClient.isConnected());
    }

    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            // When Play services are not usable, a framework error dialog for the status code is
            // shown with request code 0, and false is returned.
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    protected void stopLocationUpdates() {
        if (!mGoogleApiClient.isConnected()) {
            return;
        }
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        Log.d(TAG, "Location update stopped .......................");
    }
}
