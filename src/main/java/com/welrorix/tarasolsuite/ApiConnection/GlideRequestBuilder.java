/*
 * Extends Glide's RequestBuilder so that every chained option call returns GlideRequestBuilder
 * instead of the base type, letting callers keep this type across a whole chain. Every override
 * delegates to the superclass and casts the result. The casts assume the superclass returns this
 * builder or a copy of it with the same runtime class.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder whose chained calls keep returning this type.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only this package can create these, as GlideRequestManager.as does.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        // The transcode class fixes what the request delivers, for example Bitmap or Drawable.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        // Adds this listener next to any listeners already set, whereas listener replaces them.
        return (GlideRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Settings present in the given options override the same settings here; all other
        // settings keep their values.
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // Returns an independent copy, so a configured builder can serve as a template without
        // later changes leaking back into it.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        // Chooses what Glide keeps in its disk cache for this request; for example,
        // DiskCacheStrategy.NONE keeps nothing.
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        // Controls how a decoded bitmap is scaled down to fit the target size.
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> error(int resourceId) {
        // The Android resource with this id is shown in the target when the load fails.
        return (GlideRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        // Replaces any listeners added earlier with this single listener.
        return (GlideRequestBuilder<TranscodeType>) super.listener(listener);
    }

    /**
     * Accepts a model of any type; load(String) covers the String case, so both forms keep the chain typed.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        // The optional transforms skip resource types that have no matching transformation instead
        // of failing.
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // Requests a target of width by height pixels in place of the view's measured size; for
        // example, override(200, 100) asks for 200 by 100.
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        // This drawable is shown while the request is still running.
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // The type parameter Y ties the value's type to the option's type.
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key key) {
        // The key is folded into the cache key, so changing it makes Glide treat the same model as
        // new content.
        return (GlideRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float multiplier) {
        // Scales the target size by the multiplier: with 0.5, a 200 by 100 target loads at 100 by
        // 50. Glide accepts only values from 0 to 1.
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(multiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        // With true, results bypass the in-memory cache; the disk cache is governed separately by
        // diskCacheStrategy.
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean enabled) {
        // Chooses whether animated resources decode on Glide's animation thread pool.
        return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(enabled);
    }
}
