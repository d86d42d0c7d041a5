package com.cx.ongo.mapdirections;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A directions result as a Parser produces it: the points of the path in order. polyline() gives
 * the PolylineOptions that RoutingListener.onRoutingSuccess receives.
 */
public class Route {

    private final List<LatLng> points = new ArrayList<LatLng>();

    public void addPoint(LatLng point) {
        points.add(point);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolylineOptions polyline() {
        return new PolylineOptions().addAll(points);
    }
}
