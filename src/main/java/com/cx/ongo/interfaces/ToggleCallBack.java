package com.cx.ongo.interfaces;

/**
 * Callbacks to toggle a screen, the right slide menu or a spinner layout; the screen overloads
 * carry user action, user id and text.
 */
public interface ToggleCallBack {

	public void toggleScreen();

	public void toggleRightSlideMenu(boolean isRightScroll,String rightDrawerValues);

	void toggleScreen(String userAction, String userId);

	public void toggleSpinnerLayout(String spinnerValues) ;
	
	public void toggleScreen(String eidttext,String userAction, String userId);
}
