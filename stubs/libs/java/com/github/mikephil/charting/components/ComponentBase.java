package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Stands in for MPAndroidChart's ComponentBase (MPAndroidChart is served from JitPack only). */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
