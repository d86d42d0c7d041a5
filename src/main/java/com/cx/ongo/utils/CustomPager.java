package com.cx.ongo.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager that HomeActivity's activity_main layout declares (R.id.pager). It is inflated from
 * XML, so it keeps both platform constructors; paging itself is ViewPager's.
 */
public class CustomPager extends ViewPager {

    public CustomPager(Context context) {
        super(context);
    }

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
