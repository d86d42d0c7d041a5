/*
 * Declares a single no-argument onTabRefresh callback for implementers to handle.
 */
package com.cx.ongo.interfaces;

public interface OnRefreshFragmentListener {

	public void onTabRefresh();
}
