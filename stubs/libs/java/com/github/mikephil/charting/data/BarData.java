package com.github.mikephil.charting.data;

/** Stands in for MPAndroidChart's BarData (MPAndroidChart is served from JitPack only). */
public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }
}
