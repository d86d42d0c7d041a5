/*
 * Callback that receives a flag and the web service reply text.
 */
package com.cx.ongo.webservice.utils;

public interface WSResponnse {
	public void onResponse(boolean bool, String response);
}
