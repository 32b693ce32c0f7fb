package com.welrorix.tarasolsuite.ApiConnection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.o.h_2;
import com.bumptech.glide.r.f_2;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances.
 */
public class GlideRequestManager extends k_2 {
    public GlideRequestManager(c_2 glide, h_2 lifecycle, com.bumptech.glide.o.m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds the subclass directly instead of calling super, so every builder made through l is a
     * GlideRequestBuilder.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> l(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(l3, this, resourceClass, m3);
    }

    @Override
    public GlideRequestBuilder<Bitmap> m() {
        // The casts here and in n and s hold only if the superclass creates its builders through
        // l.
        return (GlideRequestBuilder<Bitmap>) super.m();
    }

    @Override
    public GlideRequestBuilder<Drawable> n() {
        return (GlideRequestBuilder<Drawable>) super.n();
    }

    @Override
    public GlideRequestBuilder<Drawable> s(String model) {
        return (GlideRequestBuilder<Drawable>) super.s(model);
    }

    // Plain options are wrapped so that they keep this module's options type
    @Override
    protected void x(f_2 options) {
        super.x(!(options instanceof GlideRequestOptions) ? new GlideRequestOptions().a(options) : options);
    }
}
