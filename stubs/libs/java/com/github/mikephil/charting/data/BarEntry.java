package com.github.mikephil.charting.data;

/** Stands in for MPAndroidChart's BarEntry (MPAndroidChart is served from JitPack only). */
public class BarEntry extends Entry {
    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
