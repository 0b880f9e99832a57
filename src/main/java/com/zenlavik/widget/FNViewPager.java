/*
 * Lets a ViewPager's paging be switched off. While swipeEnabled is false, both touch hooks return
 * false without reaching ViewPager, so a drag neither turns the page nor is taken from child
 * views.
 */
package com.zenlavik.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (while files are being selected).
 */
public class FNViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public FNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuit order matters here: with swiping off, super is never called, so the pager
        // starts no drag.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }
}
