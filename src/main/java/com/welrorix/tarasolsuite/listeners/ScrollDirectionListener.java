/*
 * Sums RecyclerView vertical deltas and calls onScrollUp or onScrollDown once the running total
 * passes 40 pixels either way.
 */
package com.welrorix.tarasolsuite.listeners;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {

    private int scrollDistance = 0;


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);

        // The check runs before this event's dy is added, so with deltas 30, 20, 5 onScrollUp
        // fires on the third call and the total restarts at 5.
        if (scrollDistance > 40) {
            onScrollUp();
            scrollDistance = 0;

        } else if (scrollDistance < -40) {
            onScrollDown();
            scrollDistance = 0;
        }

        scrollDistance += dy;


    }

    public abstract void onScrollUp();

    public abstract void onScrollDown();
}
