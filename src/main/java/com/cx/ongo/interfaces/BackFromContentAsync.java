/*
 * Declares a single no-argument goBack callback for implementers to handle.
 */
package com.cx.ongo.interfaces;

public interface BackFromContentAsync {

	public void goBack();

}
