package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Stands in for MPAndroidChart's AxisBase (MPAndroidChart is served from JitPack only). */
public abstract class AxisBase extends ComponentBase {
    private float granularity = 1f;
    private Float axisMinimum, axisMaximum;
    private ValueFormatter valueFormatter;

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public boolean isAxisMinCustom() {
        return axisMinimum != null;
    }

    public boolean isAxisMaxCustom() {
        return axisMaximum != null;
    }

    /**
     * Unboxing throws NullPointerException unless setAxisMinimum was called (likewise the
     * maximum); MPAndroidChart returns a value computed from the data.
     */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
