/*
 * Re-exposes Glide's RequestBuilder setters under clone-prefixed names that return
 * GlideRequestBuilder. It also adds with-prefixed methods and overrides that return the broader
 * RequestBuilder or BaseRequestOptions types. Each of these calls the matching superclass setter
 * and casts the result, so the superclass decides whether this builder or a copy is changed.
 * Overridden setters such as priority or override reach super through their clone method, so they
 * never call back into themselves. Instances come from GlideRequests.buildFor.
 */
package com.renvozo.makeupcore.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Request builder whose chained setters return this type.
 *
 * @see com.renvozo.makeupcore.glide.ImageRequestOptions
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder
        implements Cloneable {


    /**
     * Package-private, so only code in this package, such as GlideRequests.buildFor, can create
     * one. glideRequestType is the resource class this request produces.
     */
    GlideRequestBuilder(@NonNull Glide glide,
                        @NonNull RequestManager requestManager,
                        @NonNull Class glideRequestType,
                        @NonNull Context context) {
        super(glide, requestManager, glideRequestType, context);
    }


    /**
     * The with methods return the broad base types for callers that do not need typed chaining;
     * each calls its clone counterpart.
     */
    public BaseRequestOptions withOptionalCenterCrop() {
        return this.cloneOptionalCenterCrop();
    }

    public  GlideRequestBuilder<TranscodeType> cloneOptionalCenterCrop() {
        // The cast holds only while the superclass returns this builder or a copy of the same
        // runtime class. Every clone method below depends on this.
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    public BaseRequestOptions withCenterCrop() {
        return this.cloneCenterCrop();
    }

    public  GlideRequestBuilder<TranscodeType> cloneCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    /**
     * The override calls cloneOptionalFitCenter, which calls super directly. Calling
     * optionalFitCenter on this object at that point would loop back into this override.
     */
    @Override
    public BaseRequestOptions optionalFitCenter() {
        return this.cloneOptionalFitCenter();
    }

    public  GlideRequestBuilder<TranscodeType> cloneOptionalFitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public BaseRequestOptions optionalCenterInside() {
        return this.cloneOptionalCenterInside();
    }

    public  GlideRequestBuilder<TranscodeType> cloneOptionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public BaseRequestOptions fitCenter() {
        return this.cloneFitCenter();
    }

    public GlideRequestBuilder<TranscodeType> cloneFitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public BaseRequestOptions circleCrop() {
        return this.cloneCircleCrop();
    }

    public GlideRequestBuilder<TranscodeType> cloneCircleCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.circleCrop();
    }

    /**
     * cloneRequest and the clone override both end in cloneBuilder, so copies keep the
     * GlideRequestBuilder type.
     */
    public RequestBuilder cloneRequest() {
        return this.cloneBuilder();
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        // super.clone copies this builder, so the copy has this class and the cast succeeds.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Takes a raw RequestBuilder and passes it to cloneThumbnail unchecked, so the compiler does
     * not check the thumbnail's transcode type.
     */
    public RequestBuilder withThumbnail(RequestBuilder builder) {
        return cloneThumbnail(builder);
    }

    public RequestBuilder withTransition(TransitionOptions options) {
        return cloneTransition(options);
    }

    /**
     * Same effect as apply: both end in cloneApply.
     */
    public RequestBuilder withOptions(BaseRequestOptions options) {
        return cloneApply(options);
    }

    /**
     * listener replaces any listeners set before; withAddListener appends to them instead.
     */
    public RequestBuilder withListener(RequestListener listener) {
        return cloneListener(listener);
    }

    public RequestBuilder withLoadFile(File file) {
        return cloneLoadFile(file);
    }

    /**
     * Setting the model through load here returns the typed builder, so more typed setters can be
     * chained after it.
     */
    public RequestBuilder withLoadObject(Object model) {
        return cloneLoadObject(model);
    }

    public RequestBuilder withLoadString(String string) {
        return cloneLoadString(string);
    }

    public BaseRequestOptions withSizeMultiplier(float multiplier) {
        return cloneSizeMultiplier(multiplier);
    }

    public BaseRequestOptions withPlaceholder(int resId) {
        return clonePlaceholder(resId);
    }

    @Override
    public BaseRequestOptions priority(Priority priority) {
        return clonePriority(priority);
    }

    /**
     * Glide adds the signature key to the cache key, so a new key makes Glide load again instead
     * of using cached results for the same model.
     */
    @Override
    public BaseRequestOptions signature(com.bumptech.glide.load.Key setting) {
        return cloneLoadSetting(setting);
    }

    /**
     * The raw option and value go to the typed cloneOptionValue unchecked, so the compiler does
     * not catch a value of the wrong type for the option.
     */
    @Override
    public BaseRequestOptions set(com.bumptech.glide.load.Option option, Object value) {
        return cloneOptionValue(option, value);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy setting) {
        return cloneEngineSetting(setting);
    }

    @Override
    public BaseRequestOptions transform(com.bumptech.glide.load.Transformation setting) {
        return cloneBitmapSetting(setting);
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return cloneDownsampleStrategy(strategy);
    }

    @Override
    public BaseRequestOptions decode(Class resourceClass) {
        return cloneResourceClass(resourceClass);
    }

    /**
     * Delegates to clonePrimaryFlag, which sets skipMemoryCache.
     */
    @Override
    public BaseRequestOptions skipMemoryCache(boolean flag) {
        return clonePrimaryFlag(flag);
    }

    public RequestBuilder withAddListener(RequestListener listener) {
        return cloneAddListener(listener);
    }

    @Override
    public BaseRequestOptions error(int errorResId) {
        return cloneError(errorResId);
    }

    @Override
    public RequestBuilder apply(BaseRequestOptions options) {
        return cloneApply(options);
    }

    /**
     * Delegates to cloneSecondaryFlag, which sets onlyRetrieveFromCache.
     */
    @Override
    public BaseRequestOptions onlyRetrieveFromCache(boolean flag) {
        return cloneSecondaryFlag(flag);
    }

    public GlideRequestBuilder<TranscodeType> cloneSizeMultiplier(float multiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(multiplier);
    }

    public GlideRequestBuilder<TranscodeType> clonePriority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    public GlideRequestBuilder<TranscodeType> cloneThumbnail(RequestBuilder<TranscodeType> builder) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(builder);
    }

    public GlideRequestBuilder<TranscodeType> cloneTransition(TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(options);
    }

    public GlideRequestBuilder<TranscodeType> cloneLoadSetting(com.bumptech.glide.load.Key setting) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(setting);
    }

    /**
     * Y ties the value's type to the option's type.
     */
    public <Y> GlideRequestBuilder<TranscodeType> cloneOptionValue(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    public GlideRequestBuilder<TranscodeType> cloneEngineSetting(DiskCacheStrategy setting) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(setting);
    }

    public GlideRequestBuilder<TranscodeType> cloneBitmapSetting(com.bumptech.glide.load.Transformation<Bitmap> setting) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(setting);
    }

    public GlideRequestBuilder<TranscodeType> cloneDownsampleStrategy(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    public GlideRequestBuilder<TranscodeType> cloneLoadFile(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    public GlideRequestBuilder<TranscodeType> cloneResourceClass(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    public GlideRequestBuilder<TranscodeType> cloneLoadObject(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> cloneLoadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public BaseRequestOptions fallback(int fallbackResId) {
        return cloneFallback(fallbackResId);
    }

    @Override
    public BaseRequestOptions override(int width, int height) {
        return cloneSize(width, height);
    }

    public GlideRequestBuilder<TranscodeType> cloneApply(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * Typed to TranscodeType, so the listener receives the resource this builder produces.
     */
    public GlideRequestBuilder<TranscodeType> cloneListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(listener);
    }

    public GlideRequestBuilder<TranscodeType> clonePrimaryFlag(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(flag);
    }

    /**
     * clone goes through cloneBuilder, so callers get a GlideRequestBuilder back.
     */
    @Override
    public RequestBuilder clone() {
        return cloneBuilder();
    }

    /**
     * One value serves as both width and height; for example 200 requests 200 by 200.
     */
    @Override
    public BaseRequestOptions override(int size) {
        return cloneSquareSize(size);
    }

    public GlideRequestBuilder<TranscodeType> cloneSize(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    public GlideRequestBuilder<TranscodeType> cloneAddListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    public GlideRequestBuilder<TranscodeType> cloneSecondaryFlag(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    public GlideRequestBuilder<TranscodeType> clonePlaceholder(int resId) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(resId);
    }

    public GlideRequestBuilder<TranscodeType> cloneError(int errorResId) {
        return (GlideRequestBuilder<TranscodeType>) super.error(errorResId);
    }

    public GlideRequestBuilder<TranscodeType> cloneFallback(int fallbackResId) {
        return (GlideRequestBuilder<TranscodeType>) super.fallback(fallbackResId);
    }

    public GlideRequestBuilder<TranscodeType> cloneSquareSize(int size) {
        return (GlideRequestBuilder<TranscodeType>) super.override(size);
    }

}
