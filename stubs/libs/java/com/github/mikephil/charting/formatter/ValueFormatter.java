package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Stands in for MPAndroidChart's ValueFormatter (MPAndroidChart is served from JitPack only). */
public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
