/*
 * Keeps one MTAiEngineImage per thread so that repeated analysis on that thread reuses one
 * converted image. obtainAiImage returns the cached image for the current thread and builds one
 * from the holder's bitmap only when none exists, so a different bitmap has no effect until
 * release frees and clears the cache on that same thread.
 */
package com.renvozo.library.mtpicturecollection.job.detect

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.renvozo.library.mtpicturecollection.core.analysis.bean.ValueHolder
import com.renvozo.library.mtpicturecollection.util.PictureLog
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage

object AiImageCache {

    private val threadCache: ThreadLocal<MTAiEngineImage> = ThreadLocal()

    @JvmStatic
    fun decodeBitmap(path: String): Bitmap? {
        return try {
            BitmapFactory.decodeFile(path)
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    @JvmStatic
    fun obtainAiImage(imageAdapter: ValueHolder<Bitmap>): MTAiEngineImage {
        threadCache.get()?.let { image ->
            PictureLog.info("LabAnalysisUtils", "createAIImage with cache..")
            return image
        }
        val aiEngineImage = MTAiEngineImage.createImageFromBitmap(imageAdapter.value as Bitmap).also {
            threadCache.set(it)
        }
        PictureLog.info("LabAnalysisUtils", "createAIImage new bitmap.")
        return aiEngineImage
    }

    @JvmStatic
    fun release() {
        threadCache.get()?.run {
            release()
        }
        threadCache.remove()
        PictureLog.info("LabAnalysisUtils", "release ...")
    }
}
