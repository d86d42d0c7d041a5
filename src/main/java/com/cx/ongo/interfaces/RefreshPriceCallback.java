/*
 * Declares a single no-argument refreshPrice callback for implementers to handle.
 */
package com.cx.ongo.interfaces;

public interface RefreshPriceCallback {
	public void refreshPrice();
}
