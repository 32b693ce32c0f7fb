package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

/** Stands in for MPAndroidChart's PercentFormatter (served from JitPack only): one decimal and " %". */
public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    /** The stand-in PieChart turns values into percentages itself, so the chart is not kept. */
    public PercentFormatter(PieChart pieChart) {
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
