/*
 * Names a hidden .DetectStorage directory at the external storage root, resolved only on first
 * access.
 */
package com.renvozo.library.mtpicturecollection.job.detect

import android.os.Environment
import java.io.File

object DetectStorage {

    private val directory: File by lazy {
        File(
            Environment.getExternalStorageDirectory(),
            ".DetectStorage"
        )
    }
}
