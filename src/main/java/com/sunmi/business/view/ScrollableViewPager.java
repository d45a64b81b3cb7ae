package com.sunmi.business.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The business pages' pager. Nothing here switches swiping off, so it pages like a ViewPager.
 */
public class ScrollableViewPager extends ViewPager {

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
