package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** Stands in for MPAndroidChart's ChartData (MPAndroidChart is served from JitPack only): the data sets of a chart. */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets;

    @SafeVarargs
    public ChartData(T... dataSets) {
        // Arrays.asList gives a fixed-size list, so adding through getDataSets() throws, unlike
        // MPAndroidChart's growable ArrayList.
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) for (Entry e : set.getValues()) max = Math.max(max, e.getY());
        return max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) for (Entry e : set.getValues()) min = Math.min(min, e.getX());
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) for (Entry e : set.getValues()) max = Math.max(max, e.getX());
        return max;
    }
}
