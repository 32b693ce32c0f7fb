package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

/** Stands in for PhotoView 2.x's fling callback (PhotoView is served from JitPack only). */
public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
