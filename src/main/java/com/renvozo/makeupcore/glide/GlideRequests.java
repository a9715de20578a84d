/*
 * Overrides as so that it creates GlideRequestBuilder instances. The casts in this class rely on
 * the superclass building its other builders through as, including those for bitmaps, GIFs,
 * drawables, files, downloads and load. Default request options handed to it are converted to
 * ImageRequestOptions before the superclass stores them. The remaining methods are typed shortcuts
 * over those superclass calls, or versions that return RequestBuilder.
 */
package com.renvozo.makeupcore.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;

public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // The casts below hold because of this override, since the superclass creates its typed
        // builders through as.
        return buildFor(resourceClass);
    }


    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        // Options that are not already ImageRequestOptions are copied into a new
        // ImageRequestOptions, so the defaults stored in the superclass always have that type.
        if (!(options instanceof ImageRequestOptions)) {
            options = new ImageRequestOptions().applyOptions(options);
        }
        super.setRequestOptions(options);
    }

    public GlideRequestBuilder<Drawable> loadFileDrawable(File file) {
        return (GlideRequestBuilder<Drawable>) super.load(file);
    }

    public GlideRequestBuilder<Drawable> loadObjectDrawable(Object object) {
        return (GlideRequestBuilder<Drawable>) super.load(object);
    }


    public GlideRequestBuilder<Drawable> loadStringDrawable(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    public RequestBuilder loadFile(File object) {
        return loadFileDrawable(object);
    }

    public RequestBuilder loadObject(Object object) {
        return loadObjectDrawable(object);
    }

    public RequestBuilder loadString(String string) {
        return loadStringDrawable(string);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> buildFor(Class<ResourceType> resourceType) {
        // Builds the builder directly from the inherited fields glide and context rather than going through
        // a superclass factory.
        return new GlideRequestBuilder<>(glide, this, resourceType, context);
    }

    public RequestBuilder asType(Class rs) {
        return buildFor(rs);
    }

    public GlideRequestBuilder<Bitmap> asBitmapBuilder() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }


    public GlideRequestBuilder<GifDrawable> asGifBuilder() {
        return (GlideRequestBuilder<GifDrawable>) super.asGif();
    }

    public GlideRequestBuilder<Drawable> asDrawableBuilder() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    public GlideRequestBuilder<File> downloadOnlyBuilder() {
        return (GlideRequestBuilder<File>) super.downloadOnly();
    }

    public GlideRequestBuilder<File> asFileBuilder() {
        return (GlideRequestBuilder<File>) super.asFile();
    }


    /**
     * These return the broader RequestBuilder type over the typed builders above.
     */
    public RequestBuilder bitmapRequest() {
        return asBitmapBuilder();
    }

    public RequestBuilder gifRequest() {
        return asGifBuilder();
    }

    public RequestBuilder drawableRequest() {
        return asDrawableBuilder();
    }

    public RequestBuilder downloadOnlyRequest() {
        return downloadOnlyBuilder();
    }

    public RequestBuilder fileRequest() {
        return asFileBuilder();
    }
}
