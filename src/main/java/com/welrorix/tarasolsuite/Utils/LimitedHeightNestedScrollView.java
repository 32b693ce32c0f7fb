/*
 * Scroll view that never grows taller than the pixel value AppUtils.dpToPixels gives for 150 and
 * scrolls any content beyond that.
 */
package com.welrorix.tarasolsuite.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class LimitedHeightNestedScrollView extends NestedScrollView {
    public LimitedHeightNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) AppUtils.dpToPixels(150f);
        // AT_MOST lets short content wrap while capping taller content. It replaces the parent's
        // height spec, so a smaller height limit from the parent is ignored.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
    }
}
