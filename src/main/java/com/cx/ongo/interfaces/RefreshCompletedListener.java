/*
 * Completion callback in three overloads: no data, a string, or any object.
 */
package com.cx.ongo.interfaces;

public interface RefreshCompletedListener {
	
	public void onRefreshCompleted();

	public void onRefreshCompleted(String venueDto);
	
	public void onRefreshCompleted(Object listOfObjects);
}
