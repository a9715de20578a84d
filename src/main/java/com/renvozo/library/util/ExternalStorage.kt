/*
 * Reports whether external storage can be used, counting both mounted and read-only mounted states
 * as available.
 */
package com.renvozo.library.util

import android.os.Environment

object ExternalStorage {
    private val externalStorageAvailable: Boolean
        get() {
            // The state is queried on every read, so the result tracks the current mount state.
            val externalStorageState: String = Environment.getExternalStorageState()
            return externalStorageState == Environment.MEDIA_MOUNTED || externalStorageState == Environment.MEDIA_MOUNTED_READ_ONLY
        }

    /**
     * 外部存储是否可用
     *
     * @return true代表可用
     */
    @JvmStatic
    val isExternalStorageAvailable: Boolean
        get() = externalStorageAvailable
}
