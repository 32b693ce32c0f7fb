package com.welrorix.tarasolsuite.ApiConnection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.r.a_2;
import com.bumptech.glide.r.e_2;

/**
 * Request builder whose chained calls keep returning this type.
 */
public class GlideRequestBuilder<TranscodeType> extends j_2<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only this package can create these, as GlideRequestManager.l does.
     */
    GlideRequestBuilder(c_2 glide, k_2 requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override only casts the superclass result to this type. The cast cannot check
     * TranscodeType at run time, so it is unchecked, and it holds only while the superclass
     * returns an object of this class. A chaining method added upstream needs a matching override,
     * or chains lose this type.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> q0(e_2<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.q0(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(a_2<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The copy must keep this class, or the cast throws ClassCastException.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.g(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h(com.bumptech.glide.load.o.j_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i(com.bumptech.glide.load.q.d.l_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.i(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> k(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.k(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> D0(e_2<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.D0(listener);
    }

    /**
     * Accepts a model of any type; F0 covers the String case, so both forms keep the chain typed.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> E0(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.E0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> F0(String model) {
        return (GlideRequestBuilder<TranscodeType>) super.F0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> S() {
        return (GlideRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> V() {
        return (GlideRequestBuilder<TranscodeType>) super.V();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> W() {
        return (GlideRequestBuilder<TranscodeType>) super.W();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a0(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.a0(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b0(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.b0(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c0(g_2 priority) {
        return (GlideRequestBuilder<TranscodeType>) super.c0(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> h0(h_2<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.h0(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i0(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestBuilder<TranscodeType>) super.i0(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j0(float multiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.j0(multiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> k0(boolean skip) {
        return (GlideRequestBuilder<TranscodeType>) super.k0(skip);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> l0(com.bumptech.glide.load.m_2<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.l0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> p0(boolean enabled) {
        return (GlideRequestBuilder<TranscodeType>) super.p0(enabled);
    }
}
