package com.cx.ongo.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The product, notification and album grid. It is a GridView with a column count that callers can
 * change at run time (setColumnCount(1) turns it into a one-column list). Two columns are used
 * unless the layout sets android:numColumns.
 */
public class StaggeredGridView extends GridView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final int DEFAULT_COLUMN_COUNT = 2;

	private int columnCount = DEFAULT_COLUMN_COUNT;

	public StaggeredGridView(Context context) {
		super(context);
		setColumnCount(DEFAULT_COLUMN_COUNT);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "numColumns") == null) {
			setColumnCount(DEFAULT_COLUMN_COUNT);
		} else {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.numColumns }, defStyle, 0);
			columnCount = a.getInt(0, DEFAULT_COLUMN_COUNT);
			a.recycle();
		}
	}

	public void setColumnCount(int count) {
		columnCount = count > 0 ? count : 1;
		setNumColumns(columnCount);
	}

	public int getColumnCount() {
		return columnCount;
	}
}
