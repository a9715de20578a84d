package com.renvozo.makeupcore.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.h;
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
     * Package-private; GlideRequests.buildFor is the way to obtain one for a given resource class.
     */
    GlideRequestBuilder(@NonNull Glide glide,
                        @NonNull RequestManager requestManager,
                        @NonNull Class glideRequestType,
                        @NonNull Context context) {
        super(glide, requestManager, glideRequestType, context);
    }


    /**
     * The with* methods return the wider base type and always delegate to the matching clone*
     * method. Changing one side alone makes the two paths diverge.
     */
    public BaseRequestOptions withOptionalCenterCrop() {
        return this.cloneOptionalCenterCrop();
    }

    public  GlideRequestBuilder<TranscodeType> cloneOptionalCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    public BaseRequestOptions withCenterCrop() {
        return this.cloneCenterCrop();
    }

    public  GlideRequestBuilder<TranscodeType> cloneCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    /**
     * Short-named overrides route to the typed clone* method so chaining from a base reference
     * keeps this builder type.
     */
    @Override
    public BaseRequestOptions i() {
        return this.cloneOptionalFitCenter();
    }

    public  GlideRequestBuilder<TranscodeType> cloneOptionalFitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.i();
    }

    @Override
    public BaseRequestOptions j() {
        return this.cloneOptionalCenterInside();
    }

    public  GlideRequestBuilder<TranscodeType> cloneOptionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>) super.j();
    }

    @Override
    public BaseRequestOptions k() {
        return this.cloneFitCenter();
    }

    public GlideRequestBuilder<TranscodeType> cloneFitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.k();
    }

    @Override
    public BaseRequestOptions l() {
        return this.cloneCircleCrop();
    }

    public GlideRequestBuilder<TranscodeType> cloneCircleCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.l();
    }

    public RequestBuilder cloneRequest() {
        return this.cloneBuilder();
    }

    /**
     * Backs cloneRequest, clone() and d(), so all copy paths share this one cast.
     */
    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.clone_2();
    }

    public RequestBuilder withThumbnail(RequestBuilder builder) {
        return cloneThumbnail(builder);
    }

    public RequestBuilder withTransition(TransitionOptions options) {
        return cloneTransition(options);
    }

    /**
     * b(BaseRequestOptions) also lands here, so applying options has a single implementation.
     */
    public RequestBuilder withOptions(BaseRequestOptions options) {
        return cloneApply(options);
    }

    public RequestBuilder withListener(RequestListener listener) {
        return cloneListener(listener);
    }

    public RequestBuilder withLoadFile(File file) {
        return cloneLoadFile(file);
    }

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
    public BaseRequestOptions a(h setting) {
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

    /**
     * Unlike withListener, this goes to addListener rather than listener.
     */
    public RequestBuilder withAddListener(RequestListener listener) {
        return cloneAddListener(listener);
    }

    @Override
    public BaseRequestOptions b(int errorResId) {
        return cloneError(errorResId);
    }

    @Override
    public BaseRequestOptions b(BaseRequestOptions options) {
        return cloneApply(options);
    }

    @Override
    public BaseRequestOptions b(boolean flag) {
        return cloneSecondaryFlag(flag);
    }

    public GlideRequestBuilder<TranscodeType> cloneSizeMultiplier(float multiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(multiplier);
    }

    public GlideRequestBuilder<TranscodeType> clonePriority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.a(priority);
    }

    public GlideRequestBuilder<TranscodeType> cloneThumbnail(RequestBuilder<TranscodeType> builder) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(builder);
    }

    public GlideRequestBuilder<TranscodeType> cloneTransition(TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(options);
    }

    public GlideRequestBuilder<TranscodeType> cloneLoadSetting(com.bumptech.glide.load.c setting) {
        return (GlideRequestBuilder<TranscodeType>) super.a(setting);
    }

    public <Y> GlideRequestBuilder<TranscodeType> cloneOptionValue(com.bumptech.glide.load.d<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.a(option, value);
    }

    public GlideRequestBuilder<TranscodeType> cloneEngineSetting(h setting) {
        return (GlideRequestBuilder<TranscodeType>) super.a(setting);
    }

    public GlideRequestBuilder<TranscodeType> cloneBitmapSetting(com.bumptech.glide.load.h<Bitmap> setting) {
        return (GlideRequestBuilder<TranscodeType>) super.a(setting);
    }

    public GlideRequestBuilder<TranscodeType> cloneDownsampleStrategy(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
    }

    /**
     * The three load overloads differ only in the static argument type passed to super.load.
     */
    public GlideRequestBuilder<TranscodeType> cloneLoadFile(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    public GlideRequestBuilder<TranscodeType> cloneResourceClass(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    public GlideRequestBuilder<TranscodeType> cloneLoadObject(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> cloneLoadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public BaseRequestOptions c(int fallbackResId) {
        return cloneFallback(fallbackResId);
    }

    @Override
    public BaseRequestOptions c(int width, int height) {
        return cloneSize(width, height);
    }

    public GlideRequestBuilder<TranscodeType> cloneApply(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    public GlideRequestBuilder<TranscodeType> cloneListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(listener);
    }

    public GlideRequestBuilder<TranscodeType> clonePrimaryFlag(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.a(flag);
    }

    @Override
    public Object clone() {
        return cloneBuilder();
    }

    @Override
    public BaseRequestOptions d() {
        return cloneBuilder();
    }

    /**
     * The single-int overload routes to cloneSquareSize, not to cloneSize.
     */
    @Override
    public BaseRequestOptions d(int size) {
        return cloneSquareSize(size);
    }

    public GlideRequestBuilder<TranscodeType> cloneSize(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.c(width, height);
    }

    public GlideRequestBuilder<TranscodeType> cloneAddListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    public GlideRequestBuilder<TranscodeType> cloneSecondaryFlag(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.b(flag);
    }

    public GlideRequestBuilder<TranscodeType> clonePlaceholder(int resId) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(resId);
    }

    public GlideRequestBuilder<TranscodeType> cloneError(int errorResId) {
        return (GlideRequestBuilder<TranscodeType>) super.b(errorResId);
    }

    public GlideRequestBuilder<TranscodeType> cloneFallback(int fallbackResId) {
        return (GlideRequestBuilder<TranscodeType>) super.c(fallbackResId);
    }

    public GlideRequestBuilder<TranscodeType> cloneSquareSize(int size) {
        return (GlideRequestBuilder<TranscodeType>) super.d(size);
    }

}
