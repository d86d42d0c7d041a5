package com.cx.ongo.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that formats what the user types with a mask such as "(aaa) aaa". In the mask, the
 * representation character (set with setCharRepresentation, 'a' by default) marks a place the user
 * fills; every other mask character is a literal that is written in automatically. For example,
 * with mask "aa-aa" typing "abcd" shows "ab-cd". A literal is only written when an input character
 * follows it, so deleting backwards works, and input stops at the end of the mask. With no mask set
 * the box behaves like a plain EditText. getText() returns the formatted text, literals included.
 */
public class MaskedEditText extends EditText {

	private String mask;
	private char charRepresentation = 'a';
	/** Set while the watcher writes the formatted text back, so that change is not reformatted. */
	private boolean selfChange;

	public MaskedEditText(Context context) {
		super(context);
		init();
	}

	public MaskedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaskedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (selfChange || mask == null || mask.length() == 0) {
					return;
				}
				applyMask(s);
			}
		});
	}

	/** Sets the mask and reformats the current text with it. Null or "" turns masking off. */
	public void setMask(String mask) {
		this.mask = mask;
		applyMask(getText());
	}

	/** Sets the mask character that stands for one typed character and reformats the text. */
	public void setCharRepresentation(char charRepresentation) {
		this.charRepresentation = charRepresentation;
		applyMask(getText());
	}

	/**
	 * Whether a typed character may fill a place of the mask: a digit for '9', a letter for 'a',
	 * any non-blank character for other representation characters.
	 */
	protected boolean isAcceptable(char c) {
		if (charRepresentation == '9') {
			return Character.isDigit(c);
		}
		if (charRepresentation == 'a') {
			return Character.isLetter(c);
		}
		return !Character.isWhitespace(c);
	}

	private void applyMask(Editable editable) {
		if (editable == null || mask == null || mask.length() == 0) {
			return;
		}
		String text = editable.toString();
		int selection = getSelectionEnd();
		if (selection < 0 || selection > text.length()) {
			selection = text.length();
		}

		// Collect the typed characters. A literal standing at its own mask position is dropped,
		// and so is anything the mask places cannot take.
		StringBuilder raw = new StringBuilder();
		int rawBeforeCursor = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean literalInPlace = i < mask.length() && mask.charAt(i) != charRepresentation && mask.charAt(i) == c;
			if (!literalInPlace && isAcceptable(c)) {
				raw.append(c);
				if (i < selection) {
					rawBeforeCursor++;
				}
			}
		}

		// Lay the typed characters over the mask.
		StringBuilder formatted = new StringBuilder();
		int used = 0;
		int cursor = 0;
		for (int i = 0; i < mask.length() && used < raw.length(); i++) {
			char m = mask.charAt(i);
			if (m == charRepresentation) {
				formatted.append(raw.charAt(used));
				used++;
				if (used == rawBeforeCursor) {
					cursor = formatted.length();
				}
			} else {
				formatted.append(m);
			}
		}
		if (rawBeforeCursor > used) {
			cursor = formatted.length();
		}

		if (!formatted.toString().equals(text)) {
			selfChange = true;
			try {
				editable.replace(0, editable.length(), formatted);
			} finally {
				selfChange = false;
			}
			// Keep the cursor behind the same typed character it followed before.
			if (editable == getText()) {
				setSelection(Math.min(cursor, editable.length()));
			}
		}
	}
}
