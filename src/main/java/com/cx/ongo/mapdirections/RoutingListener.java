/*
 * Callbacks for a routing request: one when it starts, then the path as PolylineOptions on
 * success, or a failure notice.
 */
package com.cx.ongo.mapdirections;

import com.google.android.gms.maps.model.PolylineOptions;

public interface RoutingListener {

	public void onRoutingStart();

	public void onRoutingSuccess(PolylineOptions mPolyOptions);

	public void onRoutingFailure();

}
