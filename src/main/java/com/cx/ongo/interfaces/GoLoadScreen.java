/*
 * Callbacks to open a screen, or a result screen with message and timestamp, optionally on the
 * back stack.
 */
package com.cx.ongo.interfaces;

public interface GoLoadScreen {
	
	public void LoadScreen(int ScreenType, String ScreenName,boolean addToBackStack);
	
	public void LoadResultScreen(int ScreenType, String ResultMessage, String TimeStamp,boolean addToBackStack);
}
