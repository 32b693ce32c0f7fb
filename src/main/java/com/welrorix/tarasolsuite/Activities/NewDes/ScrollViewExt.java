/*
 * A ScrollView that reports each scroll offset change to one optional listener, passing itself
 * with the new and the previous offsets. Each setScrollViewListener call replaces the listener,
 * and with none set the view scrolls like a plain ScrollView.
 */
package com.welrorix.tarasolsuite.Activities.NewDes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewExt extends ScrollView {

    // member variables
    private ScrollViewListener scrollListener = null;

    // constructors
    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // parent class overrides
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class handles the scroll before the listener is told about it.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, x, y, oldx, oldy);
        }
    }

    // public methods
    public void setScrollViewListener(ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
