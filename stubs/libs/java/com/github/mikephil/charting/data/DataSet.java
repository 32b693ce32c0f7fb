package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Collections;
import java.util.List;

/** Stands in for MPAndroidChart's DataSet (MPAndroidChart is served from JitPack only): entries and their styling. */
public abstract class DataSet<T extends Entry> {
    private final List<T> values;
    private final String label;
    private List<Integer> colors = Collections.singletonList(Color.rgb(140, 234, 255));
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;
    private ValueFormatter valueFormatter = new DefaultValueFormatter(1);

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<T> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = Collections.singletonList(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The colour of entry index, the colours repeating when there are fewer. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** In dp, as in the real library. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        // Gives the size as set, in dp; MPAndroidChart converts it to pixels in setValueTextSize,
        // so its getter returns pixels.
        return valueTextSize;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
