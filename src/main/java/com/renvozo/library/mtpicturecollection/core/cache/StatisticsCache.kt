/*
 * Stores AnalysisStatistics as JSON strings in a private SharedPreferences file named
 * StatisticsCache, keyed by a caller-supplied file string. Save and remove ignore null arguments,
 * while load decodes whatever string is stored under the key. Writes use apply, so the in-memory
 * preferences change at once and the disk write happens in the background. Logging happens only
 * when PictureLog is enabled.
 */
package com.renvozo.library.mtpicturecollection.core.cache

import android.content.Context
import android.content.SharedPreferences
import com.renvozo.library.mtpicturecollection.core.analysis.AnalysisStatistics
import com.renvozo.library.mtpicturecollection.util.GsonUtils
import com.renvozo.library.mtpicturecollection.util.PictureLog

object StatisticsCache {

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences("StatisticsCache", Context.MODE_PRIVATE)

    @JvmStatic
    fun saveStatistics(context: Context, file: String?, statistics: AnalysisStatistics?) {
        // A null key or a null value is skipped: nothing is stored and nothing is logged.
        if (file == null || statistics == null) {
            return
        }
        getPrefs(context).edit().putString(file, GsonUtils.toJson(statistics)).apply()
        if (PictureLog.isEnabled()) {
            PictureLog.info("LabAnalysisUtils", "save statistics $statistics with file:$file")
        }
    }

    /**
     * 获取分析参数
     */
    @JvmStatic
    fun loadStatistics(context: Context, file: String): AnalysisStatistics? {
        val prefs = getPrefs(context)
        // A missing key returns the empty default rather than null, so the let block still runs
        // and the result depends on how GsonUtils.fromJson handles an empty string.
        val json = prefs.getString(file, "")
        // empty 表示不存在
        val statistics = json?.let {
            GsonUtils.fromJson<AnalysisStatistics>(
                it,
                AnalysisStatistics::class.java
            )
        }
        if (PictureLog.isEnabled()) {
            PictureLog.info("LabAnalysisUtils", "get statistics with file:$file : $statistics ")
        }
        return statistics
    }

    /**
     * 删除分析参数
     */
    @JvmStatic
    fun removeStatistics(context: Context, file: String?) {
        if (file == null) {
            return
        }
        // Uses the same key string that was passed to saveStatistics; removing a key that was
        // never saved changes nothing.
        getPrefs(context).edit().remove(file).apply()
        if (PictureLog.isEnabled()) {
            PictureLog.info("LabAnalysisUtils", "delete statistics with file:$file")
        }
    }
}
