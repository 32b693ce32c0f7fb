package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stands in for MPAndroidChart's Chart (MPAndroidChart is served from JitPack only): holds the
 * data, animates it in, and reports a tapped entry, or a tap on none, to the listener.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T data;
    protected float phaseX = 1f, phaseY = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density = getResources().getDisplayMetrics().density;
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private OnChartValueSelectedListener listener;
    private float downX, downY, lastX;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animate(durationMillis, easing, false);
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easing) {
        animate(durationMillisX, easing, true);
        animate(durationMillisY, easing, false);
    }

    private void animate(int durationMillis, Easing.EasingFunction easing, boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            if (x) phaseX = (float) a.getAnimatedValue();
            else phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** The entry drawn at (x, y), or null. */
    protected abstract Entry entryAt(float x, float y);

    /** Moves the visible part by dx pixels; charts that can't scroll ignore it. */
    protected void drag(float dx) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(event.getX() - lastX);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (listener != null && data != null && Math.hypot(event.getX() - downX, event.getY() - downY) < slop) {
                    // A repeat tap on the same entry selects it again here, and no highlight is
                    // drawn, while the library draws one and clears it on a second tap, calling
                    // onNothingSelected.
                    Entry e = entryAt(event.getX(), event.getY());
                    if (e == null) listener.onNothingSelected();
                    else listener.onValueSelected(e, new Highlight(e.getX(), e.getY(), 0));
                }
                return true;
        }
        return false;
    }
}
