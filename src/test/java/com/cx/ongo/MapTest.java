/*
 * Runs the drawer's map screen under Robolectric with two shadows: the Play services availability
 * check returns 0, and MapView.getMapAsync hands its callback a GoogleMap built on a reflective
 * proxy delegate. Every call the activity makes on that delegate, and on any interface object it
 * returns, is appended to the static drawn list as a name and first argument. setUp clears that
 * list, so each test reads back only the markers and layers its own screen drew. The test asks for
 * and grants the location permission before the map screen opens, then checks the marker, the
 * my-location layer and the redraw on a fix.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.galtelor.krupsdfc.R;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: the drawer footer's map. Play services are absent under Robolectric, so the test stands in
 * for them: the services check passes and the map view hands the activity a map that records what
 * is drawn on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapTest.PlayServices.class, MapTest.RecordingMapView.class})
public class MapTest {

    // Static because the shadow and the proxy handler are static and have no test instance; each
    // entry is a two-element array of method name and first argument (null when the call has
    // none).
    static final List<Object[]> drawn = new ArrayList<Object[]>();

    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServices {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            // 0 is ConnectionResult.SUCCESS, so the activity treats Play services as available.
            return 0;
        }
    }

    @Implements(MapView.class)
    public static class RecordingMapView extends org.robolectric.shadows.ShadowViewGroup {
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // The callback runs synchronously inside getMapAsync, so the map is ready before the
            // activity's own setup call returns.
            callback.onMapReady(new GoogleMap((IGoogleMapDelegate) recorder(IGoogleMapDelegate.class)));
        }
    }

    /** Records each call; interface results (UI settings, markers) are recorders too. */
    static Object recorder(Class<?> type) {
        return Proxy.newProxyInstance(MapTest.class.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            // Only the first argument is kept; a call with several arguments records just the
            // first.
            public Object invoke(Object proxy, Method method, Object[] args) {
                drawn.add(new Object[]{method.getName(), args == null ? null : args[0]});
                Class<?> result = method.getReturnType();
                // Returning a fresh recorder for interface types lets chained calls such as
                // getUiSettings().setX(...) or marker delegates be recorded instead of failing on
                // null.
                if (result.isInterface()) {
                    return recorder(result);
                }
                // A proxy that returns null for a primitive return type throws
                // NullPointerException, so boolean, float and int get false or 0; other object
                // types get null.
                if (result == boolean.class) {
                    return Boolean.FALSE;
                }
                if (result == float.class) {
                    return 0f;
                }
                if (result == int.class) {
                    return 0;
                }
                return null;
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // drawn is shared by every test in the class, so it must be emptied before each one.
        drawn.clear();
    }

    private List<MarkerOptions> markers() {
        List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
        for (Object[] call : drawn) {
            // The cast assumes addMarker is always called with a MarkerOptions first argument.
            if (call[0].equals("addMarker")) {
                markers.add((MarkerOptions) call[1]);
            }
        }
        return markers;
    }

    /** Map asks for fine location first; once granted it opens with a marker at the stored store position and the my-location layer; a location fix redraws it. */
    @Test
    public void drawerMapAsksForLocationThenMarksTheStore() {
        HomeActivity home = HomeScreenTest.home();
        home.findViewById(R.id.llMap).performClick();
        // The permission request must come before the map opens; only after the grant below does
        // the flow continue.
        assertEquals("android.permission.ACCESS_FINE_LOCATION", shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is recorded in the shadow first, so permission checks made while handling the
        // result see it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        home.onRequestPermissionsResult(125, new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                new int[]{PackageManager.PERMISSION_GRANTED});

        MapViewActivity map = Screens.follow(MapViewActivity.class);
        assertFalse(map.isFinishing());
        // Expected coordinates come from the stored store preferences, not fixed values, and are
        // compared with a 1e-9 tolerance.
        String lat = StoreTest.prefs(map).getString("StoreLatitude", null);
        String lng = StoreTest.prefs(map).getString("StoreLongitude", null);
        assertEquals(1, markers().size());
        assertEquals(Double.parseDouble(lat), markers().get(0).getPosition().latitude, 1e-9);
        assertEquals(Double.parseDouble(lng), markers().get(0).getPosition().longitude, 1e-9);
        boolean myLocation = false;
        for (Object[] call : drawn) {
            // Any one setMyLocationEnabled(true) among all recorded calls is enough.
            myLocation |= call[0].equals("setMyLocationEnabled") && Boolean.TRUE.equals(call[1]);
        }
        assertTrue(myLocation);

        Location fix = new Location("fused");
        fix.setLatitude(12.97);
        fix.setLongitude(77.59);
        map.onLocationChanged(fix);
        // markers() counts every addMarker since setUp, so 2 means the fix at 12.97, 77.59 added
        // exactly one more marker.
        assertEquals(2, markers().size());
    }
}
