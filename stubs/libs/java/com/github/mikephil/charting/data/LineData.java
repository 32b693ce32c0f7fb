package com.github.mikephil.charting.data;

/** Stands in for MPAndroidChart's LineData (MPAndroidChart is served from JitPack only). */
public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
