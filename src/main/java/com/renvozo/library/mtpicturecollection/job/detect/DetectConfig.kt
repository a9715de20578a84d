/*
 * Holds a shared detection threshold of 0.4 that can be changed only from inside the class, plus a
 * lazily created FaceMeasurer.
 */
package com.renvozo.library.mtpicturecollection.job.detect

import android.content.Context

class DetectConfig {

    companion object {
        @JvmStatic
        var threshold: Float = 0.4f
            private set
    }

    private lateinit var context: Context

    private val faceMeasurer: FaceMeasurer by lazy { FaceMeasurer(context) }
}
