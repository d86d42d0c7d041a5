/*
 * One callback to open a screen by number and action, with replace and back-stack flags.
 */
package com.cx.ongo.interfaces;

public interface LoadScreen {
	public void openScreen(int screenInt, String action,boolean ischekAndReplace,boolean addToBackStack);
}
