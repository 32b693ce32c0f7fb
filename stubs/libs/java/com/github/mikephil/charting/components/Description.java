package com.github.mikephil.charting.components;

/** Stands in for MPAndroidChart's chart description (served from JitPack only); the stand-in charts draw none. */
public class Description extends ComponentBase {
}
