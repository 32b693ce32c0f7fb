package com.github.mikephil.charting.data;

/** Stands in for MPAndroidChart's Entry (MPAndroidChart is served from JitPack only): x, y and the caller's data. */
public class Entry {
    private final float x, y;
    private final Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
