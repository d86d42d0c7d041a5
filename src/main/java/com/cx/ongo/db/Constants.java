/*
 * Two shared constants for the db package: a log tag string and version number 8.
 */
package com.cx.ongo.db;

public class Constants {
	public static final String TAG = "OnGoDb";
	public static final int DB_VERSION = 8;

}
