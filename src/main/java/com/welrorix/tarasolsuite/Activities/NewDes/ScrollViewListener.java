/*
 * Callback from ScrollViewExt giving its new and previous scroll offsets.
 */
package com.welrorix.tarasolsuite.Activities.NewDes;

public interface ScrollViewListener {
    void onScrolled(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
