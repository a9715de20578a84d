/*
 * Carries one analysis outcome: optional statistics, a success flag and an optional error message.
 */
package com.renvozo.library.mtpicturecollection.core.analysis

data class AnalysisResultEvent(
    val statistics: AnalysisStatistics?,
    val succeed: Boolean,
    val error: String?
)
