package com.github.mikephil.charting.data;

import java.util.List;

/** Stands in for MPAndroidChart's BarDataSet (MPAndroidChart is served from JitPack only). */
public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
