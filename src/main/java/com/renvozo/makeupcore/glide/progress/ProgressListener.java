package com.renvozo.makeupcore.glide.progress;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Told how far the download of one image URL has got.
 */
public interface ProgressListener {

    /**
     * @param totalBytes -1 when the server sent no length
     * @param e          null while the download runs
     */
    void onProgress(String url, long bytesRead, long totalBytes, GlideException e);
}
