/*
 * Serializable analysis record holding one source string, which toString prints as "from:"
 * followed by that value.
 */
package com.renvozo.library.mtpicturecollection.core.analysis

import java.io.Serializable

data class AnalysisStatistics(val from: String) : Serializable {

    override fun toString(): String {
        return "from:$from"
    }
}
