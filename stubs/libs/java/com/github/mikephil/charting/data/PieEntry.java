package com.github.mikephil.charting.data;

/** Stands in for MPAndroidChart's PieEntry (MPAndroidChart is served from JitPack only): a value with a label. */
public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
