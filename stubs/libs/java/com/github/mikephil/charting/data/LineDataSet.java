package com.github.mikephil.charting.data;

import java.util.List;

/** Stands in for MPAndroidChart's LineDataSet (MPAndroidChart is served from JitPack only). */
public class LineDataSet extends DataSet<Entry> {
    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }
}
