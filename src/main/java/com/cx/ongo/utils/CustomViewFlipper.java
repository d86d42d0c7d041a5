package com.cx.ongo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.galtelor.krupsdfc.R;

/**
 * The image flipper of the product, service and home screens. Besides the ViewFlipper behaviour
 * it follows the list header it sits in: setCurrentTranslation receives the header's top offset
 * and moves the flipper down by half of it, so the images scroll away at half speed. Without
 * in/out animations in the layout it slides pages in from the right.
 */
public class CustomViewFlipper extends ViewFlipper {

	private int currentTranslation;

	public CustomViewFlipper(Context context) {
		super(context);
		setDefaultAnimations(context);
	}

	public CustomViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultAnimations(context);
	}

	private void setDefaultAnimations(Context context) {
		if (getInAnimation() == null) {
			setInAnimation(context, R.anim.slide_in);
		}
		if (getOutAnimation() == null) {
			setOutAnimation(context, R.anim.slide_out);
		}
	}

	/**
	 * @param headerTop top of the list header holding this flipper: 0 when the header is fully
	 *                  shown, negative while it scrolls up.
	 */
	public void setCurrentTranslation(int headerTop) {
		currentTranslation = headerTop;
		setTranslationY(-headerTop / 2f);
	}

	public int getCurrentTranslation() {
		return currentTranslation;
	}
}
