package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Stands in for MPAndroidChart's BarLineChartBase (served from JitPack only): x and y axes with
 * labels over the entries, at most the visible x range shown, dragged sideways to see the rest.
 * It never zooms.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private float visibleXRange = Float.MAX_VALUE;
    private float scroll;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The stand-in never zooms, so there is nothing to turn off. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** The stand-in never zooms, so there is nothing to turn off. */
    public void setPinchZoom(boolean enabled) {
    }

    /** The stand-in never zooms, so there is nothing to turn off. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRange = maxXRange;
        invalidate();
    }

    /** Half an x step of room on each side of the outer entries, for the bars. */
    protected abstract float xSpace();

    protected float xMin() {
        return xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin() - xSpace();
    }

    private float xMax() {
        return xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : data.getXMax() + xSpace();
    }

    private float range() {
        return Math.max(0.001f, Math.min(visibleXRange, xMax() - xMin()));
    }

    private float left() {
        return axisLeft.isEnabled() ? 40 * density : 8 * density;
    }

    /**
     * The y scale always runs from 0 to 1.15 times the largest y (at least 1) here, and any custom
     * y-axis minimum or maximum is ignored, which the library honours.
     */
    private float yMax() {
        return Math.max(1f, data.getYMax()) * 1.15f;
    }

    protected float px(float x) {
        return left() + (x - xMin() - scroll) / range() * (getWidth() - left() - 8 * density);
    }

    private float bottom() {
        return getHeight() - 20 * density;
    }

    protected float py(float y) {
        return bottom() - y / yMax() * (bottom() - 16 * density) * phaseY;
    }

    /** Draws the data sets between the axes. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void drag(float dx) {
        if (data == null) return;
        float units = dx / (getWidth() - left() - 8 * density) * range();
        scroll = Math.max(0f, Math.min(xMax() - xMin() - range(), scroll - units));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            for (int i = 0; i <= 4; i++)
                canvas.drawText(String.valueOf(Math.round(yMax() * i / 4)), left() - 4 * density,
                        bottom() - (bottom() - 16 * density) * i / 4, paint);
        }
        canvas.save();
        canvas.clipRect(left(), 0, getWidth(), getHeight());
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? getHeight() - 6 * density : 12 * density;
            for (float x = (float) Math.ceil(xMin() + scroll); x <= xMin() + scroll + range(); x += xAxis.getGranularity()) {
                String label = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().getAxisLabel(x, xAxis) : String.valueOf(x);
                canvas.drawText(label, px(x), y, paint);
            }
        }
        drawData(canvas);
        paint.setTextAlign(Paint.Align.CENTER);
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(set.getValueTextSize() * density);
            for (Entry e : set.getValues())
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), px(e.getX()), py(e.getY()) - 4 * density, paint);
        }
        canvas.restore();
    }

    @Override
    protected Entry entryAt(float x, float y) {
        Entry nearest = null;
        for (DataSet<? extends Entry> set : data.getDataSets())
            for (Entry e : set.getValues())
                if (nearest == null || Math.abs(px(e.getX()) - x) < Math.abs(px(nearest.getX()) - x)) nearest = e;
        float halfStep = (px(1f) - px(0f)) / 2;
        return nearest != null && Math.abs(px(nearest.getX()) - x) <= halfStep ? nearest : null;
    }
}
