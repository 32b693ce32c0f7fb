package com.welrorix.tarasolsuite.ApiConnection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances.
 */
public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds the subclass directly instead of calling super, so every builder made through as is a
     * GlideRequestBuilder.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // The casts here and in asDrawable and load hold only if the superclass creates its builders through
        // as.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    // Plain options are wrapped so that they keep this module's options type
    @Override
    protected void setRequestOptions(RequestOptions options) {
        super.setRequestOptions(!(options instanceof GlideRequestOptions) ? new GlideRequestOptions().apply(options) : options);
    }
}
