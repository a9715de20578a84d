/*
 * Downloads the face, skin, makeup, accessory and hair models whose local copies need updating,
 * then checks each file's MD5 before putting it in place. download checks the list, permissions
 * and network, then gathers the queue through checkAndCollectModel. It sets both counters to the
 * queue size, takes the one-permit semaphore and hands the queue to ModelDownloader. Each finished
 * or failed request lowers downloadedCount and calls verifyDownloadedModels, which reports
 * progress. At zero that method verifies and renames the files, clears downloading, calls
 * onFinished and releases the semaphore.
 */
package com.renvozo.library.mtpicturecollection

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.renvozo.grace.http.utils.DownloadQueue
import com.renvozo.grace.http.HttpRequest
import com.renvozo.library.mtpicturecollection.core.analysis.AnalysisCacheUtils
import com.renvozo.library.mtpicturecollection.core.entity.AlgorithmInfo
import com.renvozo.library.mtpicturecollection.core.entity.ModelType
import com.renvozo.library.mtpicturecollection.core.network.ModelDownloader
import com.renvozo.library.mtpicturecollection.util.PictureLog
import com.renvozo.library.util.net.NetworkUtils
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ModelDownloadManager {

    /**
     * onCount is called once with the queue size and onProgress after each reported request.
     * onFinished comes when a run ends or is skipped, but not when a download is already running.
     */
    interface DownloadCallback {
        fun onProgress(progress: Float)
        fun onFinished()
        fun onCount(count: Int)
    }

    /**
     * Set before models are collected, and cleared only when nothing needs updating or after
     * verification. While it is true, download returns without notifying anyone.
     */
    @Volatile
    private var downloading = false
    private val executor by lazy { Executors.newSingleThreadExecutor() }

    /**
     * Dispatcher over the lazily created single-thread executor, so coroutines dispatched on it
     * run one at a time.
     */
    val coroutineScope: ExecutorCoroutineDispatcher by lazy {
        executor.asCoroutineDispatcher()
    }

    /**
     * downloadedCount counts down the outstanding requests from totalCount to zero. totalCount
     * stays fixed for the run and is the divisor for progress.
     */
    private val downloadedCount = AtomicInteger(0)
    private val totalCount = AtomicInteger(0)

    /**
     * Holds one callback per Business, and a key with no callback makes each notify call a no-op.
     */
    private val callbacks by lazy {
        ConcurrentHashMap<Business, DownloadCallback>()
    }

    /**
     * A null or empty list, a missing storage permission or no network all lead to notifyFinished,
     * so a waiting caller still hears back.
     */
    @JvmStatic
    fun download(context: Context, business: Business, algorithmList: List<AlgorithmInfo?>?) {
        if (algorithmList == null || algorithmList.isEmpty() || !hasStoragePermission(context)) {
            if (algorithmList == null) {
                PictureLog.info("LabAnalysisUtils", "download but list is null")
            } else {
                PictureLog.info(
                    "LabAnalysisUtils",
                    "download but list count is empty? " + algorithmList.isEmpty() + " , and network is:" + NetworkUtils.isNetworkAvailable(context)
                )
            }
            notifyFinished(business)
            return
        }

        if (downloading) {
            PictureLog.info("LabAnalysisUtils", "download but already downloading...")
            return
        }

        downloading = true
        val algorithmNameQueue: MutableList<AlgorithmInfo> = ArrayList()
        ModelType.init()
        // Face models go to one of two asset directories chosen by isFaceAnalysisModel. Every
        // other group uses a fixed directory.
        for ((assetModelName, value) in ModelType.FaceModels.models) {
            val assetDir: String = if (ModelType.FaceModels.isFaceAnalysisModel(assetModelName)) {
                "MTAiModel/FaceAnalysisModel"
            } else {
                "MTAiModel/FaceDetectModel"
            }
            checkAndCollectModel(context, assetDir, value, algorithmList, algorithmNameQueue)
        }
        for ((_, value) in ModelType.SkinModels.models) {
            checkAndCollectModel(context, "MTAiModel/SkinAnalysisModel", value, algorithmList, algorithmNameQueue)
        }
        for ((_, value) in ModelType.MakeupModels.models) {
            checkAndCollectModel(
                context,
                "MTAiModel/MakeupRecognitionModel",
                value,
                algorithmList,
                algorithmNameQueue
            )
        }
        for ((_, value) in ModelType.AccessoryModels.models) {
            checkAndCollectModel(context, "MTAiModel/OrnamentModel", value, algorithmList, algorithmNameQueue)
        }
        for ((_, value) in ModelType.HairModels.models) {
            checkAndCollectModel(
                context,
                "MTAiModel/HairClassifierModel",
                value,
                algorithmList,
                algorithmNameQueue
            )
        }
        PictureLog.info(
            "LabAnalysisUtils",
            "ModelFileDownloadServer start download model size " + algorithmNameQueue.size + " "
        )
        // Right after resetCounts both counters equal the queue size, so onCount receives the
        // number of models to fetch, for example 3. The semaphore is taken before the network call
        // and released in verifyDownloadedModels.
        if (!algorithmNameQueue.isEmpty()) {
            resetCounts(algorithmNameQueue.size)
            notifyTotal(business, downloadedCount.get())
            acquireDownloadLock()
            startNetworkDownload(context, algorithmNameQueue, business)
        } else {
            downloading = false
            notifyFinished(business)
        }
    }

    private fun checkAndCollectModel(
        context: Context,
        assetDir: String,
        assetModelName: String,
        algorithmList: List<AlgorithmInfo?>?,
        algorithmNameQueue: MutableList<AlgorithmInfo>
    ) {
        // A model is queued only when needsModelUpdate is true and the server list has an entry
        // for it with a non-empty md5. Verification skips entries without a hash.
        val modelInfo = AnalysisCacheUtils.findAlgorithmByName(assetModelName, algorithmList)
        if (AnalysisCacheUtils.needsModelUpdate(context, assetDir, assetModelName, modelInfo)) {
            if (modelInfo == null || TextUtils.isEmpty(modelInfo.md5)) {
                return
            }
            algorithmNameQueue.add(modelInfo)
        }
    }

    private fun startNetworkDownload(
        context: Context,
        algorithmNameQueue: List<AlgorithmInfo>,
        business: Business
    ) {
        // Both onError and onFinished lower the outstanding count and re-run verification,
        // so a failed item still counts as reported. The other two overrides ignore their calls.
        ModelDownloader.downloadAlgorithms(algorithmNameQueue, object : DownloadQueue(context, 10) {
            override fun onError(request: HttpRequest, errorCode: Int, exception: Exception) {
                downloadedCount.decrementAndGet()
                verifyDownloadedModels(business, algorithmNameQueue)
            }

            override fun onProgress(request: HttpRequest, current: Long, total: Long) {}

            override fun onResumed(request: HttpRequest, offset: Long, current: Long, total: Long) {}

            override fun onPaused(request: HttpRequest, offset: Long, current: Long, total: Long) {}

            override fun onFinished(request: HttpRequest, offset: Long, current: Long, total: Long) {
                downloadedCount.decrementAndGet()
                verifyDownloadedModels(business, algorithmNameQueue)
            }
        })
    }

    private fun notifyFinished(business: Business) {
        callbacks[business]?.onFinished()
    }

    private fun notifyProgress(business: Business, progress: Float) {
        callbacks[business]?.onProgress(progress)
    }

    private fun notifyTotal(business: Business, count: Int) {
        callbacks[business]?.onCount(count)
    }

    private fun verifyDownloadedModels(business: Business, algorithmNameQueue: List<AlgorithmInfo>) {
        PictureLog.error(
            "LabAnalysisUtils",
            "downloading... " + downloadedCount.get() + " , totalCount:" + totalCount.get() + " "
        )
        // Progress is the finished share. With totalCount 4 and downloadedCount 1 left, it reports
        // (4 − 1) / 4 = 0.75, and the check keeps the division away from zero.
        if (totalCount.get() > 0) {
            notifyProgress(
                business,
                (totalCount.get() - downloadedCount.get()).toFloat() / totalCount.get()
            )
        }
        // only verify once every queued download has reported back
        if (downloadedCount.get() <= 0) {
            // Each model is looked for under its name with fileType replaced by .download. For
            // example, face.bin with fileType .bin becomes face.download under getModelDir(), and
            // a matching MD5 renames it back to face.bin.
            for (algorithmInfo in algorithmNameQueue) {
                val oldName = algorithmInfo.name
                val oldExtension = algorithmInfo.fileType
                var newName = oldName.replace(oldExtension, ".download")
                var f = File(AnalysisCacheUtils.getModelDir() + newName)
                if (PictureLog.isEnabled()) {
                    PictureLog.debug(
                        "LabAnalysisUtils",
                        "ModelFileDownloadServer 成功下载模型($oldName): 文件长度:" + f.length() + ", " + f.absolutePath
                    )
                }
                // A path that is missing or is not a regular file is logged and skipped.
                if (!f.isFile || !f.exists()) {
                    if (PictureLog.isEnabled()) {
                        PictureLog.warn(
                            "LabAnalysisUtils",
                            "ModelFileDownloadServer " + f.absolutePath + " 文件不存在"
                        )
                    }
                    continue
                }
                val fileMd5 = AnalysisCacheUtils.computeMd5(f)
                // An empty computed or expected hash leaves the file under its .download name,
                // neither deleted nor renamed.
                if (TextUtils.isEmpty(fileMd5) || TextUtils.isEmpty(algorithmInfo.md5)) {
                    continue
                }
                // Only a hash mismatch deletes the downloaded file.
                if (algorithmInfo.md5 != fileMd5) {
                    if (PictureLog.isEnabled()) {
                        PictureLog.warn(
                            "LabAnalysisUtils",
                            "--- ModelFileDownloadServer Md5不匹配删除算法模型！！！algorithmInfo.md5 is " + algorithmInfo.md5 + " , fileMd5: " + fileMd5
                        )
                    }
                    f.delete()
                    continue
                }
                // The renameTo result is only logged, and the loop goes on to the next model
                // either way.
                newName = f.getName().replace(".download", oldExtension)
                val newFile = File(AnalysisCacheUtils.getModelDir() + newName)
                val renamed = f.renameTo(newFile)
                if (PictureLog.isEnabled()) {
                    PictureLog.info(
                        "LabAnalysisUtils",
                        "ModelFileDownloadServer " + f.absolutePath + "[exists:" + f.exists() + "] renameTo " + newFile.absolutePath + " [exists:" + newFile.exists() + "]" + renamed
                    )
                }
            }
            // Cleanup runs in this order: the flag is cleared, onFinished is sent, then the permit
            // taken in download is released.
            downloading = false
            notifyFinished(business)
            releaseDownloadLock()
        }
    }

    /**
     * Besides the two storage permissions, this also returns false when NetworkUtils.isNetworkAvailable(context) is false.
     */
    private fun hasStoragePermission(context: Context): Boolean {
        // Stops at the first failed check, testing write permission, then read permission, then
        // the network, and logs which one failed.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (PictureLog.isEnabled()) {
                PictureLog.warn("LabAnalysisUtils", "ModelFileDownloadServer : 无写存储卡权限")
            }
            return false
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (PictureLog.isEnabled()) {
                PictureLog.warn("LabAnalysisUtils", "ModelFileDownloadServer : 无读取存储卡权限")
            }
            return false
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (PictureLog.isEnabled()) {
                PictureLog.warn("LabAnalysisUtils", "ModelFileDownloadServer : wifi is not enabled")
            }
            return false
        }

        return true
    }

    /**
     * Setting both counters to the same value makes the first progress report start from zero
     * finished.
     */
    @JvmStatic
    fun resetCounts(count: Int) {
        totalCount.set(count)
        downloadedCount.set(count)
    }

    private val downloadLock = Semaphore(1)

    /**
     * Waits up to 300000 ms for the single permit of downloadLock, which releaseDownloadLock gives
     * back. The thread that called download blocks during the wait.
     */
    @JvmStatic
    fun acquireDownloadLock() {
        downloadLock.tryAcquire(300000, TimeUnit.MILLISECONDS)
    }

    @JvmStatic
    fun releaseDownloadLock() {
        downloadLock.release()
    }

    /**
     * Register the callback before calling download, because each notification goes to whatever
     * callback is stored for that Business when it fires, and a later call replaces the earlier
     * one.
     */
    fun setCallback(business: Business, callback: DownloadCallback) {
        callbacks[business] = callback
    }
}
