package com.cx.ongo.utils;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * MaskedEditText for number masks such as "(999) 999-9999": the representation character defaults
 * to '9', only digits fill the mask places and the soft keyboard opens in number mode.
 */
public class IntegerMaskedEditText extends MaskedEditText {

	public IntegerMaskedEditText(Context context) {
		super(context);
		init();
	}

	public IntegerMaskedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IntegerMaskedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setCharRepresentation('9');
		setRawInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	protected boolean isAcceptable(char c) {
		return Character.isDigit(c);
	}
}
