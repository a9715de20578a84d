/*
 * Re-encodes a source picture into a cache file. It loads the image capped at the configured
 * picture size, checks that the bitmap is usable and that the cache has room for its byte count,
 * then saves it at the configured quality. Failures return false instead of throwing, and once the
 * image has loaded, the native bitmap is recycled on every path.
 */
package com.renvozo.library.mtpicturecollection.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.mtpicturecollection.Business;
import com.renvozo.library.mtpicturecollection.core.analysis.AnalysisCacheUtils;
import com.renvozo.library.mtpicturecollection.core.analysis.CacheDirs;
import com.renvozo.library.mtpicturecollection.core.cache.CollectionConfig;
import com.renvozo.library.mtpicturecollection.util.PictureLog;

import java.io.File;

final class PictureCompressor {

    static boolean compressPicture(String sourceFile, String cacheFile) {
        if (TextUtils.isEmpty(sourceFile) || !new File(sourceFile).exists()) {
            return false;
        }
        NativeBitmap nativeBitmap = MteImageLoader.loadImageFromFileToNativeBitmap(sourceFile, CollectionConfig.getInstance(Business.PIC_COLLECTION).getPicSize(), false, false);
        if (nativeBitmap == null) {
            PictureLog.debug("CompressHelper", "Picture[%s] compress failed.", sourceFile);
            return false;
        }
        CacheDirs caches = new CacheDirs(new File(cacheFile), false);
        try {    //图片压缩
            Bitmap bitmap = nativeBitmap.getImage();
            // The space check asks for room equal to the decoded byte count: an ARGB_8888 bitmap
            // of 1000x800 counts as 3,200,000 bytes, even if the saved file is much smaller.
            if (bitmap == null || bitmap.isRecycled() || bitmap.getByteCount() == 0 || !AnalysisCacheUtils.hasSpaceForFile(bitmap.getByteCount(), caches)) {
                return false;
            }

            if (MteImageLoader.saveImageToDisk(nativeBitmap, cacheFile, CollectionConfig.getInstance(Business.PIC_COLLECTION).getPicQuality())) {
                PictureLog.debug("CompressHelper", "Picture[%s] compress complete.", sourceFile);
                return true;
            } else {
                PictureLog.debug("CompressHelper", "Picture[%s] compress failed.", sourceFile);
            }
        } catch (Throwable throwable) {
            if (PictureLog.isEnabled()) {
                throwable.printStackTrace();
            }
        } finally {
            // Recycling in finally frees the native memory on success, on failure and when
            // something is thrown.
            if (!nativeBitmap.isRecycled()) {
                nativeBitmap.recycle();
            }
        }
        return false;
    }
}
