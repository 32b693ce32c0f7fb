/*
 * ViewPager whose user swiping can be switched off with setEnableSwipe. It starts enabled.
 */
package com.welrorix.tarasolsuite.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
        private boolean swipeEnabled;
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSwipe();
    }
    private void initSwipe() {
        swipeEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, the pager neither steals touches from its children nor handles drags
        // itself. Because && short-circuits, super is not called at all.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    public void setEnableSwipe(boolean enable) { swipeEnabled = enable;}

}
