/*
 * Each overridden RequestOptions setter delegates to a clone-prefixed method, which calls the
 * superclass setter directly and casts the result to ImageRequestOptions. The with-prefixed
 * methods return the base BaseRequestOptions type. GlideRequests converts any plain RequestOptions
 * it receives into this type through applyOptions on a new instance.
 */
package com.renvozo.makeupcore.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained setters return this type.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    /**
     * The cast holds while the superclass returns this object or a copy of it. The class is final,
     * so that copy always has exactly this type.
     */
    public ImageRequestOptions cloneOptionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    public ImageRequestOptions cloneOptionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    public ImageRequestOptions cloneFitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    public ImageRequestOptions cloneCircleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    public ImageRequestOptions cloneCenterInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    public ImageRequestOptions cloneOptionalCircleCrop() {
        return (ImageRequestOptions) super.optionalCircleCrop();
    }

    public BaseRequestOptions withSizeMultiplier(float multiplier) {
        return cloneSizeMultiplier(multiplier);
    }

    public BaseRequestOptions withPlaceholder(int resId) {
        return clonePlaceholder(resId);
    }

    /**
     * Overrides call their clone method instead of their own name, which reaches super without
     * looping back into the override.
     */
    @Override
    public ImageRequestOptions priority(Priority priority) {
        return clonePriority(priority);
    }

    @Override
    public ImageRequestOptions signature(com.bumptech.glide.load.Key setting) {
        return cloneLoadSetting(setting);
    }

    @Override
    public ImageRequestOptions set(com.bumptech.glide.load.Option option, Object value) {
        // The raw option and value go to the typed cloneOptionValue unchecked, so the compiler
        // does not catch a value of the wrong type for the option.
        return cloneOptionValue(option, value);
    }

    @Override
    public ImageRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy setting) {
        return cloneEngineSetting(setting);
    }

    @Override
    public ImageRequestOptions transform(com.bumptech.glide.load.Transformation setting) {
        return cloneBitmapSetting(setting);
    }

    @Override
    public ImageRequestOptions downsample(DownsampleStrategy strategy) {
        return cloneDownsampleStrategy(strategy);
    }

    @Override
    public ImageRequestOptions decode(Class resourceClass) {
        return cloneResourceClass(resourceClass);
    }

    @Override
    public ImageRequestOptions skipMemoryCache(boolean flag) {
        return clonePrimaryFlag(flag);
    }

    /**
     * super.clone copies this object, so the copy is also an ImageRequestOptions.
     */
    public ImageRequestOptions cloneOptions() {
        return (ImageRequestOptions) super.clone();
    }

    public ImageRequestOptions cloneSize(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    /**
     * Merges the settings of options into this object through super.apply and returns it typed.
     */
    public ImageRequestOptions applyOptions(BaseRequestOptions<?> options) {
        return (ImageRequestOptions) super.apply(options);
    }

    @Override
    public ImageRequestOptions error(int errorResId) {
        return cloneError(errorResId);
    }

    /**
     * apply and applyOptions make the same call; both return this type.
     */
    @Override
    public ImageRequestOptions apply(BaseRequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public ImageRequestOptions onlyRetrieveFromCache(boolean flag) {
        return cloneSecondaryFlag(flag);
    }

    public ImageRequestOptions cloneOptionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    public ImageRequestOptions cloneSizeMultiplier(float multiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(multiplier);
    }

    public ImageRequestOptions clonePriority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    /**
     * Y ties the value's type to the option's type.
     */
    public <Y> ImageRequestOptions cloneOptionValue(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    public ImageRequestOptions cloneBitmapSetting(com.bumptech.glide.load.Transformation<Bitmap> setting) {
        return (ImageRequestOptions) super.transform(setting);
    }

    public ImageRequestOptions cloneDownsampleStrategy(DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @Override
    public ImageRequestOptions fallback(int fallbackResId) {
        return cloneFallback(fallbackResId);
    }

    /**
     * Fixes the requested size; override(size) below uses one value for both sides, e.g. 120 gives
     * 120 by 120.
     */
    @Override
    public ImageRequestOptions override(int width, int height) {
        return cloneSize(width, height);
    }

    public ImageRequestOptions cloneCenterCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    /**
     * Glide adds the signature key to the cache key, so a new key makes Glide load again instead
     * of using cached results.
     */
    public ImageRequestOptions cloneLoadSetting(com.bumptech.glide.load.Key setting) {
        return (ImageRequestOptions) super.signature(setting);
    }

    public ImageRequestOptions cloneEngineSetting(com.bumptech.glide.load.engine.DiskCacheStrategy setting) {
        return (ImageRequestOptions) super.diskCacheStrategy(setting);
    }

    public ImageRequestOptions cloneResourceClass(Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    /**
     * clone goes through cloneOptions, so callers get an ImageRequestOptions back.
     */
    @Override
    public ImageRequestOptions clone() {
        return cloneOptions();
    }

    @Override
    public ImageRequestOptions override(int size) {
        return cloneSquareSize(size);
    }

    /**
     * Sets skipMemoryCache.
     */
    public ImageRequestOptions clonePrimaryFlag(boolean flag) {
        return (ImageRequestOptions) super.skipMemoryCache(flag);
    }

    public ImageRequestOptions clonePlaceholder(int resId) {
        return (ImageRequestOptions) super.placeholder(resId);
    }

    /**
     * Sets onlyRetrieveFromCache.
     */
    public ImageRequestOptions cloneSecondaryFlag(boolean flag) {
        return (ImageRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    public ImageRequestOptions cloneError(int errorResId) {
        return (ImageRequestOptions) super.error(errorResId);
    }

    /**
     * The with methods return the base type for callers that do not need typed chaining.
     */
    public BaseRequestOptions withOptionalCenterCrop() {
        return cloneOptionalCenterCrop();
    }

    public ImageRequestOptions cloneFallback(int fallbackResId) {
        return (ImageRequestOptions) super.fallback(fallbackResId);
    }

    public BaseRequestOptions withCenterCrop() {
        return cloneCenterCrop();
    }

    public ImageRequestOptions cloneSquareSize(int size) {
        return (ImageRequestOptions) super.override(size);
    }

    @Override
    public ImageRequestOptions optionalFitCenter() {
        return cloneOptionalFitCenter();
    }

    @Override
    public ImageRequestOptions optionalCenterInside() {
        return cloneOptionalCenterInside();
    }

    @Override
    public ImageRequestOptions fitCenter() {
        return cloneFitCenter();
    }

    @Override
    public ImageRequestOptions circleCrop() {
        return cloneCircleCrop();
    }

    @Override
    public ImageRequestOptions centerInside() {
        return cloneCenterInside();
    }

    @Override
    public ImageRequestOptions optionalCircleCrop() {
        return cloneOptionalCircleCrop();
    }
}
