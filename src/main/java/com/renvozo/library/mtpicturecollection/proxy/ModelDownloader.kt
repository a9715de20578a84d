/*
 * Relays ModelDownloadManager callbacks for one business to a list of listeners and tracks whether
 * a download is running. Both construction and startDownload register this object as the manager's
 * callback for config.business. startDownload checks storage permissions, refuses to start while a
 * download runs, then parses the last cached algorithm strategy and hands its model list to the
 * manager. With no permission or no cached strategy it calls onFinished itself, so listeners still
 * see a completion. onCount switches the state to downloading; onFinished switches it back to idle
 * and re-runs the model existence check.
 */
package com.renvozo.library.mtpicturecollection.proxy

import android.Manifest
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.renvozo.library.mtpicturecollection.ModelDownloadManager
import com.renvozo.library.mtpicturecollection.core.analysis.AnalysisCacheUtils
import com.renvozo.library.mtpicturecollection.core.analysis.BasicDetectorExecutor
import com.renvozo.library.mtpicturecollection.core.cache.AlgorithmStrategyCache
import com.renvozo.library.mtpicturecollection.core.entity.ModelType
import com.renvozo.library.mtpicturecollection.job.strategy.JobStrategy
import com.renvozo.library.mtpicturecollection.job.strategy.StrategyRegistry
import com.renvozo.library.mtpicturecollection.util.PictureLog

class ModelDownloader(private val config: ProxyConfig) : ModelDownloadManager.DownloadCallback, ModelFileProxy {

    companion object {
        private const val IDEL: Int = 0
        private const val DOWNLOADING: Int = 1
    }

    /**
     * Set to DOWNLOADING only in onCount and back to IDEL only in onFinished, so isDownloading()
     * turns true when the manager first reports a file count, not when download() is called.
     */
    private var downloadState = IDEL

    /**
     * Model codes checked by checkModelsExist; each code picks its model directory and file name
     * through the ModelType tables.
     */
    private val modelCodes: HashSet<String> = hashSetOf<String>()
    private var strategyProxy: StrategyProxy? = null
    private val listeners: ArrayList<ModelDownloadManager.DownloadCallback> = arrayListOf()

    private var currentStrategy: JobStrategy? = null

    init {
        ModelDownloadManager.setCallback(config.business, this)
    }

    fun isDownloading(): Boolean = downloadState == DOWNLOADING

    /**需要判断模型是否存在，存在则不需要下载，而且完成全部任务要求的模型必须要存在
     *
     * @return 模型是否存在
     */
    private fun checkModelsExist(): Boolean {
       // Reports missing while no strategy is set or a download is running, so a check made during
       // a download always gives false.
       if(currentStrategy == null || isDownloading()) return false
        ModelType.init()
        val basicExists = BasicDetectorExecutor.checkFdfaModelsExist(config.context)
        PictureLog.info("LabAnalysisUtils", "checkBasicModelExists return $basicExists ")
        // The basic face detection models come first; if they are absent, no per-code check runs.
        if (!basicExists) return false
        // none() is true only when the lambda gives false for every code; the lambda gives true
        // for a missing model, so allExists means no code is missing. Face-feature label codes
        // give false and count as present.
        var allExists: Boolean = modelCodes.none {
            if (ModelType.FaceFeatureTypes.labels.containsKey(it)) return@none false
            PictureLog.debug("LabAnalysisUtils", "check model code : $it")
            // Lookup order is skin table, then face-analysis, then face-detect; a code in neither
            // of the first two is checked under MTAiModel/FaceDetectModel with the FaceModels file
            // name.
            if (ModelType.SkinModels.containsModel(it)) {
                AnalysisCacheUtils.isModelAvailable(config.context, "MTAiModel/SkinAnalysisModel", ModelType.SkinModels.models[it]).let { isSkinAvailable ->
                    if (!isSkinAvailable) {
                        PictureLog.error("LabAnalysisUtils", "lost SkinType model ${ModelType.SkinModels.models[it]}")
                        return@none true
                    }
                }
            } else {
                if (ModelType.FaceModels.isFaceAnalysisModel(it)) {
                    AnalysisCacheUtils.isModelAvailable(config.context, "MTAiModel/FaceAnalysisModel", ModelType.FaceModels.models[it]).let { isFaceAnalysisAvailable ->
                        if (!isFaceAnalysisAvailable) {
                            PictureLog.error("LabAnalysisUtils", "${ModelType.FaceModels.models[it]}")
                            return@none true
                        }
                    }
                } else {
                    AnalysisCacheUtils.isModelAvailable(config.context, "MTAiModel/FaceDetectModel", ModelType.FaceModels.models[it]).let { isFaceDetectAvailable ->
                        if (!isFaceDetectAvailable) {
                            PictureLog.error("LabAnalysisUtils", "lost Face model ${it}${ModelType.FaceModels.models[it]}")
                            return@none true
                        }
                    }
                }
            }
            false
        }
        PictureLog.info("LabAnalysisUtils", "checkExists => allExists: $allExists  , and currentJobStrategy=$currentStrategy  ")
        // none() on an empty set is true, so an empty code set reports missing unless the current
        // strategy is a StrategyRegistry.
        if(allExists && modelCodes.isEmpty() && currentStrategy !is StrategyRegistry){
            allExists = false
        }
        return allExists

    }

    /**
     * 下载完成
     *
     */
    override fun onFinished() {
        // Reset to idle before the check, because checkModelsExist returns false while
        // isDownloading() is true; the check's result is not used here.
        this.downloadState = IDEL
        checkModelsExist()
        if(listeners.isNotEmpty()){
            for (back in listeners) {
                back.onFinished()
            }
        }
    }

    /**
     * 下载进度百分比
     *
     * @param data
     */
    override fun onProgress(data: Float) {
        if(listeners.isNotEmpty()){
            for (back in listeners) {
                back.onProgress(data)
            }
        }
    }

    /**
     * 下载文件数量
     *
     * @param maxCount
     */
    override fun onCount(maxCount: Int) {
        // The first count report is the point at which a download counts as in progress.
        this.downloadState = DOWNLOADING
        if(listeners.isNotEmpty()){
            for (back in listeners) {
                back.onCount(maxCount)
            }
        }
    }

    override fun setStrategyProxy(proxy: StrategyProxy) {
        strategyProxy = proxy
    }

    override fun startDownload() {
        // Registers again so this instance is the callback for config.business when the download
        // begins.
        ModelDownloadManager.setCallback(config.business,this)
        // Both write and read external storage must be granted; otherwise onFinished reports
        // completion without downloading anything.
        if (ContextCompat.checkSelfPermission(config.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(config.context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PictureLog.warn("LabAnalysisUtils", "startDownload() but no permissions.")
            onFinished()
            return
        }
        // Only one download at a time; a repeated call returns without notifying listeners.
        if (isDownloading()) {
            PictureLog.warn("LabAnalysisUtils", "startDownload() is isDownloading ...")
            return
        }
        //需要得到上一次请求策略成功的算法信息
        val cache = AlgorithmStrategyCache.getInstance(config.context, config.business)
        val strategyJson = cache.newOpenAlgorithm
        // TextUtils.isEmpty is true for null as well as for an empty string, so the !! below
        // cannot throw.
        if (!TextUtils.isEmpty(strategyJson)) {
            //解析服务器返回的模型信息
            val algorithmInfos = AlgorithmStrategyCache.getAlgorithmInfos(strategyJson!!)
            // 传入新的模型清单
            ModelDownloadManager.download(config.context, config.business, algorithmInfos)
        }else{
            PictureLog.warn("LabAnalysisUtils", "startDownload() but no strategy.")
            onFinished()
        }

    }

}
