/*
 * When enabled and given an app context, reports a value that lacks an expected prefix by logging
 * an error and showing a long toast on the main thread.
 */
package com.renvozo.library.mtpicturecollection.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast

object LabToaster {

    private var enabled = false

    private var appContext: Context? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Logs and toasts when [value] does not start with [prefix].
     */
    @JvmStatic
    fun checkPrefix(label: String, prefix: String, value: String?) {
        // A disabled toaster, a null or empty value, or a missing context each return silently.
        if (!enabled || TextUtils.isEmpty(value)) {
            return
        }
        val context = appContext ?: return
        if (!value!!.startsWith(prefix)) {
            val text = "$label 错乱，value为$value"
            PictureLog.error("LabAnalysisUtils", text)
            // A toast must be shown on a looper thread, so posting to the main-looper handler lets
            // callers on worker threads use this safely.
            mainHandler.post {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show()
            }
        }
    }
}
