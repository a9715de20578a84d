/*
 * Holds the settings one registration passes in; its business value picks which client slot gets
 * filled.
 */
package com.renvozo.library.mtpicturecollection.proxy

import android.content.Context
import com.renvozo.library.mtpicturecollection.Business

data class ProxyConfig(
    val context: Context,
    val gid: String?,
    val picSource: Int,
    val signLibraryAppId: String,
    val business: Business,
    val testEnv: Boolean
)
