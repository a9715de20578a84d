/*
 * Reports one image load on an ImageView: its start, progress in bytes, failure with a Glide error
 * that may be null, and success, each with the load's url.
 */
package com.renvozo.makeupcore.glide;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;

public interface ImageLoadCallback {
    void onLoadStart(String url, ImageView imageView);

    void onProgress(String url, ImageView imageView, long bytesRead, long totalBytes);

    void onLoadFailed(String url, ImageView imageView, @Nullable GlideException e);

    void onLoadSuccess(String url, ImageView imageView);
}
