package com.welrorix.tarasolsuite.ApiConnection;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.r.a_2;
import com.bumptech.glide.r.f_2;

/**
 * Request options whose chained calls keep returning this type.
 */
public final class GlideRequestOptions extends f_2 implements Cloneable {
    /**
     * Each override only narrows the return type, so chained calls stay GlideRequestOptions
     * without casts at call sites. The cast holds only while the superclass returns an object of
     * this class. A chaining method added to the superclass needs a matching override here, or
     * chains drop back to the superclass type.
     */
    @Override
    public GlideRequestOptions Q() {
        return (GlideRequestOptions) super.Q();
    }

    @Override
    public GlideRequestOptions S() {
        return (GlideRequestOptions) super.S();
    }

    @Override
    public GlideRequestOptions V() {
        return (GlideRequestOptions) super.V();
    }

    @Override
    public GlideRequestOptions W() {
        return (GlideRequestOptions) super.W();
    }

    @Override
    public GlideRequestOptions a0(int width, int height) {
        return (GlideRequestOptions) super.a0(width, height);
    }

    @Override
    public GlideRequestOptions b0(Drawable drawable) {
        return (GlideRequestOptions) super.b0(drawable);
    }

    @Override
    public GlideRequestOptions c0(g_2 priority) {
        return (GlideRequestOptions) super.c0(priority);
    }

    @Override
    public <Y> GlideRequestOptions h0(h_2<Y> option, Y value) {
        return (GlideRequestOptions) super.h0(option, value);
    }

    @Override
    public GlideRequestOptions i0(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestOptions) super.i0(key);
    }

    @Override
    public GlideRequestOptions j0(float multiplier) {
        return (GlideRequestOptions) super.j0(multiplier);
    }

    @Override
    public GlideRequestOptions k0(boolean skip) {
        return (GlideRequestOptions) super.k0(skip);
    }

    @Override
    public GlideRequestOptions l0(com.bumptech.glide.load.m_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.l0(transformation);
    }

    @Override
    public GlideRequestOptions p0(boolean enabled) {
        return (GlideRequestOptions) super.p0(enabled);
    }

    /**
     * GlideRequestManager.x calls this on a new instance to copy plain options into this type.
     */
    @Override
    public GlideRequestOptions a(a_2<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public GlideRequestOptions clone() {
        // The result must be of this class, or the cast throws ClassCastException.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions g(Class<?> resourceClass) {
        return (GlideRequestOptions) super.g(resourceClass);
    }

    @Override
    public GlideRequestOptions h(j_2 strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }

    @Override
    public GlideRequestOptions i(com.bumptech.glide.load.q.d.l_2 strategy) {
        return (GlideRequestOptions) super.i(strategy);
    }

    @Override
    public GlideRequestOptions k(int resourceId) {
        return (GlideRequestOptions) super.k(resourceId);
    }
}
