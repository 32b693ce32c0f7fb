/*
 * Draws a horizontal divider under each visible child of a RecyclerView, across the list's width
 * inside its left and right padding. The drawable is loaded once in the constructor and reused for
 * every child by moving its bounds before each draw.
 */
package com.welrorix.tarasolsuite.Fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.R;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public LineDividerDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height; a child ending at 200 with a margin of 8 and a 2-pixel drawable
            // gets a line from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        super.onDraw(c, parent, state);
    }
}
