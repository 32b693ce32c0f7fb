/*
 * Extends Glide's RequestOptions so that chained option calls return GlideRequestOptions, matching
 * GlideRequestBuilder's option methods. Each override calls the superclass and casts the result.
 * The cast holds only while the superclass returns this object or a copy of the same runtime
 * class.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls keep returning this type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public GlideRequestOptions lock() {
        // After lock, Glide throws on any further change to this object, so shared defaults cannot
        // be altered by accident; use clone to get a copy that can be changed.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        // With override(300, 300), every load that uses these options requests a 300 by 300
        // target.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public GlideRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float multiplier) {
        // Must be between 0 and 1; with 0.25, a 400 by 400 target becomes 100 by 100.
        return (GlideRequestOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public GlideRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean enabled) {
        return (GlideRequestOptions) super.useAnimationPool(enabled);
    }

    /**
     * GlideRequestManager.setRequestOptions calls this on a new instance to copy plain options into this type.
     */
    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> options) {
        // Only settings present in options overwrite the ones here; the rest stay as they were.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public GlideRequestOptions autoClone() {
        // Locks this object and makes later modifying calls return a changed clone instead of
        // throwing, so the original stays untouched.
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public GlideRequestOptions clone() {
        // The copy comes back unlocked, which is how options taken from a locked instance can be
        // changed.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Sets which data Glide writes to its disk cache for loads that use these options.
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions error(int resourceId) {
        // The resource with this id is shown when a load fails.
        return (GlideRequestOptions) super.error(resourceId);
    }
}
