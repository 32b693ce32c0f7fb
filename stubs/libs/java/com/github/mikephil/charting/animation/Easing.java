package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/** Stands in for MPAndroidChart's easing functions (MPAndroidChart is served from JitPack only). */
public class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInOutQuad = t -> {
        t *= 2f;
        if (t < 1f) return 0.5f * t * t;
        t--;
        return -0.5f * (t * (t - 2f) - 1f);
    };
}
