package com.github.mikephil.charting.components;

/** Stands in for MPAndroidChart's YAxis (MPAndroidChart is served from JitPack only). */
public class YAxis extends AxisBase {
}
