package com.github.mikephil.charting.components;

/** Stands in for MPAndroidChart's XAxis (MPAndroidChart is served from JitPack only). */
public class XAxis extends AxisBase {
    public enum XAxisPosition {TOP, BOTTOM}

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
