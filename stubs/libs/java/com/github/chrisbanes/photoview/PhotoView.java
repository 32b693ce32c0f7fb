package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stands in for PhotoView 2.x (served from JitPack only, not Maven Central): an image fitted to
 * the view that pinches to zoom (1x to 3x), drags, resets on double tap and reports single flings.
 */
public class PhotoView extends AppCompatImageView {
    private Matrix zoom;
    private OnSingleFlingListener flingListener;
    private final ScaleGestureDetector scaler;
    private final GestureDetector gestures;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoom = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float[] v = new float[9];
                zoom.getValues(v);
                float factor = Math.max(1f, Math.min(3f, v[Matrix.MSCALE_X] * d.getScaleFactor())) / v[Matrix.MSCALE_X];
                zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                fit();
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags are not held to the image edges here, unlike PhotoView, so the image can
                // be moved out of the view.
                zoom.postTranslate(-dx, -dy);
                fit();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Every fling reaches the listener here, zoomed or not, while PhotoView passes on
                // only single-finger flings made at minimum scale.
                return flingListener != null && flingListener.onFling(e1, e2, vx, vy);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap always returns to the fitted view here, while PhotoView steps through
                // its medium, maximum and minimum scales.
                zoom.reset();
                fit();
                return true;
            }
        });
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        flingListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom != null) {
            zoom.reset();
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    private void fit() {
        Drawable d = getDrawable();
        if (d == null) return;
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        m.postConcat(zoom);
        setImageMatrix(m);
    }
}
