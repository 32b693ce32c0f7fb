/*
 * Stores only the value position and value-line lengths; the real PieDataSet also holds slice
 * spacing and selection shift.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** Stands in for MPAndroidChart's PieDataSet (MPAndroidChart is served from JitPack only). */
public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition {INSIDE_SLICE, OUTSIDE_SLICE}

    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    private float valueLinePart1Length = 0.3f, valueLinePart2Length = 0.4f;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setYValuePosition(ValuePosition position) {
        yValuePosition = position;
    }

    public ValuePosition getYValuePosition() {
        return yValuePosition;
    }

    public void setValueLinePart1Length(float length) {
        valueLinePart1Length = length;
    }

    public float getValueLinePart1Length() {
        return valueLinePart1Length;
    }

    public void setValueLinePart2Length(float length) {
        valueLinePart2Length = length;
    }

    public float getValueLinePart2Length() {
        return valueLinePart2Length;
    }
}
