package com.github.mikephil.charting.data;

/** Stands in for MPAndroidChart's PieData (MPAndroidChart is served from JitPack only): one data set of slices. */
public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    public PieDataSet getDataSet() {
        return getDataSets().get(0);
    }

    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry e : getDataSet().getValues()) sum += e.getValue();
        return sum;
    }
}
