package com.renvozo.makeupcore.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.h;

/**
 * Request options whose chained setters return this type.
 */
public final class ImageRequestOptions extends h implements Cloneable {

    /**
     * Each clone* method calls the superclass variant and casts the result. Each overridden
     * short-named method routes to its clone* counterpart so chained calls keep the
     * ImageRequestOptions type. The cast throws ClassCastException if the superclass ever returns
     * an instance of another class.
     */
    public ImageRequestOptions cloneOptionalFitCenter() {
        return (ImageRequestOptions) super.i();
    }

    public ImageRequestOptions cloneOptionalCenterInside() {
        return (ImageRequestOptions) super.j();
    }

    public ImageRequestOptions cloneFitCenter() {
        return (ImageRequestOptions) super.k();
    }

    public ImageRequestOptions cloneCircleCrop() {
        return (ImageRequestOptions) super.l();
    }

    public ImageRequestOptions cloneCenterInside() {
        return (ImageRequestOptions) super.m();
    }

    public ImageRequestOptions cloneOptionalCircleCrop() {
        return (ImageRequestOptions) super.n();
    }

    /**
     * The with* methods return the wider BaseRequestOptions type but reach the same clone* method.
     */
    public BaseRequestOptions withSizeMultiplier(float multiplier) {
        return cloneSizeMultiplier(multiplier);
    }

    public BaseRequestOptions withPlaceholder(int resId) {
        return clonePlaceholder(resId);
    }

    /**
     * Override routes to the typed wrapper, so callers holding the base type still get an
     * ImageRequestOptions back.
     */
    @Override
    public BaseRequestOptions a(Priority priority) {
        return clonePriority(priority);
    }

    @Override
    public BaseRequestOptions a(com.bumptech.glide.load.c setting) {
        return cloneLoadSetting(setting);
    }

    @Override
    public BaseRequestOptions a(com.bumptech.glide.load.d option, Object value) {
        return cloneOptionValue(option, value);
    }

    @Override
    public BaseRequestOptions a(com.bumptech.glide.load.engine.h setting) {
        return cloneEngineSetting(setting);
    }

    @Override
    public BaseRequestOptions a(com.bumptech.glide.load.h setting) {
        return cloneBitmapSetting(setting);
    }

    @Override
    public BaseRequestOptions a(DownsampleStrategy strategy) {
        return cloneDownsampleStrategy(strategy);
    }

    @Override
    public BaseRequestOptions a(Class resourceClass) {
        return cloneResourceClass(resourceClass);
    }

    @Override
    public BaseRequestOptions a(boolean flag) {
        return clonePrimaryFlag(flag);
    }

    public ImageRequestOptions cloneOptions() {
        return (ImageRequestOptions) super.d();
    }

    public ImageRequestOptions cloneSize(int width, int height) {
        return (ImageRequestOptions) super.c(width, height);
    }

    /**
     * GlideRequests uses this to wrap plain option objects into this subtype.
     */
    public ImageRequestOptions applyOptions(BaseRequestOptions<?> options) {
        return (ImageRequestOptions) super.b(options);
    }

    @Override
    public BaseRequestOptions b(int errorResId) {
        return cloneError(errorResId);
    }

    /**
     * Same path as applyOptions, so both entry points behave identically.
     */
    @Override
    public BaseRequestOptions b(BaseRequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public BaseRequestOptions b(boolean flag) {
        return cloneSecondaryFlag(flag);
    }

    public ImageRequestOptions cloneOptionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    public ImageRequestOptions cloneSizeMultiplier(float multiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(multiplier);
    }

    public ImageRequestOptions clonePriority(Priority priority) {
        return (ImageRequestOptions) super.a(priority);
    }

    public <Y> ImageRequestOptions cloneOptionValue(com.bumptech.glide.load.d<Y> option, Y value) {
        return (ImageRequestOptions) super.a(option, value);
    }

    public ImageRequestOptions cloneBitmapSetting(com.bumptech.glide.load.h<Bitmap> setting) {
        return (ImageRequestOptions) super.a(setting);
    }

    public ImageRequestOptions cloneDownsampleStrategy(DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.a(strategy);
    }

    @Override
    public BaseRequestOptions c(int fallbackResId) {
        return cloneFallback(fallbackResId);
    }

    @Override
    public BaseRequestOptions c(int width, int height) {
        return cloneSize(width, height);
    }

    public ImageRequestOptions cloneCenterCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    public ImageRequestOptions cloneLoadSetting(com.bumptech.glide.load.c setting) {
        return (ImageRequestOptions) super.a(setting);
    }

    public ImageRequestOptions cloneEngineSetting(com.bumptech.glide.load.engine.h setting) {
        return (ImageRequestOptions) super.a(setting);
    }

    public ImageRequestOptions cloneResourceClass(Class<?> resourceClass) {
        return (ImageRequestOptions) super.a(resourceClass);
    }

    /**
     * clone() and d() both go through cloneOptions, so every copy path yields the same subtype.
     */
    @Override
    public Object clone() {
        return cloneOptions();
    }

    @Override
    public BaseRequestOptions d() {
        return cloneOptions();
    }

    /**
     * Routed to cloneSquareSize, not to the two-argument size method.
     */
    @Override
    public BaseRequestOptions d(int size) {
        return cloneSquareSize(size);
    }

    public ImageRequestOptions clonePrimaryFlag(boolean flag) {
        return (ImageRequestOptions) super.a(flag);
    }

    public ImageRequestOptions clonePlaceholder(int resId) {
        return (ImageRequestOptions) super.placeholder(resId);
    }

    public ImageRequestOptions cloneSecondaryFlag(boolean flag) {
        return (ImageRequestOptions) super.b(flag);
    }

    public ImageRequestOptions cloneError(int errorResId) {
        return (ImageRequestOptions) super.b(errorResId);
    }

    public BaseRequestOptions withOptionalCenterCrop() {
        return cloneOptionalCenterCrop();
    }

    public ImageRequestOptions cloneFallback(int fallbackResId) {
        return (ImageRequestOptions) super.c(fallbackResId);
    }

    public BaseRequestOptions withCenterCrop() {
        return cloneCenterCrop();
    }

    public ImageRequestOptions cloneSquareSize(int size) {
        return (ImageRequestOptions) super.d(size);
    }

    @Override
    public BaseRequestOptions i() {
        return cloneOptionalFitCenter();
    }

    @Override
    public BaseRequestOptions j() {
        return cloneOptionalCenterInside();
    }

    @Override
    public BaseRequestOptions k() {
        return cloneFitCenter();
    }

    @Override
    public BaseRequestOptions l() {
        return cloneCircleCrop();
    }

    @Override
    public BaseRequestOptions m() {
        return cloneCenterInside();
    }

    @Override
    public BaseRequestOptions n() {
        return cloneOptionalCircleCrop();
    }
}
