/*
 * Fetches the collection strategy for one business from the server and keeps a marker once the
 * models are grouped. requestStrategy builds a form POST with source, SDK version, OS, optional
 * gid, business id, app version code and engine version, signs an ordered list of those values,
 * and blocks until the response arrives. A JSON "response" object whose resCode is 0 is written
 * into CollectionConfig. The cached algorithm strategy is then grouped by group code into model
 * lists and mapped to job types. Any exception is logged and leaves the strategy unset, so a later
 * call fetches again.
 */
package com.renvozo.library.mtpicturecollection.proxy

import android.content.Context
import android.text.TextUtils
import com.renvozo.grace.http.HttpClient
import com.renvozo.grace.http.HttpRequest
import com.renvozo.library.mtpicturecollection.core.cache.AlgorithmStrategyCache
import com.renvozo.library.mtpicturecollection.core.cache.CollectionConfig
import com.renvozo.library.mtpicturecollection.core.entity.AlgModel
import com.renvozo.library.mtpicturecollection.core.entity.AlgModelGrouper
import com.renvozo.library.mtpicturecollection.job.detect.JobType
import com.renvozo.library.mtpicturecollection.job.strategy.JobStrategy
import com.renvozo.library.mtpicturecollection.util.PictureLog
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine
import com.renvozo.secret.SigEntity
import org.json.JSONObject

internal class StrategyFetcher(private val config: ProxyConfig,private val _defaultStrategy: JobStrategy) : StrategyProxy {
    /**
     * Non-null only after a successful fetch that produced model groups; once set, requestStrategy
     * returns at once.
     */
    private var strategy: JobStrategy? = null
    override fun requestStrategy() {
        if (strategy != null) return
        val request = HttpRequest("POST")
        // testEnv selects the pre-release host; both hosts use the same path.
        val requestUrl = if(config.testEnv) "https://precloudcollect.example/strategy/collect/get" else "https://cloudcollect.example/strategy/collect/get"
        try {
            request.url(requestUrl)
            request.addForm("pic_source", "${config.picSource}")
            request.addForm("version", "2.0.4")
            request.addForm("os_type", "Android")
            val gid = config.gid
            // gid is sent only when non-empty; the same test below picks the signed list, so gid
            // is signed exactly when it is sent.
            if (!TextUtils.isEmpty(gid)) {
                request.addForm("", gid)
            }
            val businessId = config.business.value
            val engineVersion = MeituAiEngine.GetMeituAiEngineVersion()
            request.addForm("businessId", businessId.toString())
            val packageManager = config.context.packageManager
            val packageInfo = packageManager.getPackageInfo(config.context.packageName, 0)
            request.addForm("appVersion", packageInfo.versionCode.toString())
            // The signed values run source, version, app version code, OS, optional gid, business
            // id, engine version, which is not the order the form fields are added in.
            var params: Array<String>
            if (!TextUtils.isEmpty(gid)) {
                params = arrayOf(
                    "${config.picSource}",
                    "2.0.4",
                    packageInfo.versionCode.toString(),
                    "Android",
                    gid!!,
                    businessId.toString(),
                    engineVersion
                )
            } else {
                params = arrayOf(
                    "${config.picSource}",
                    "2.0.4",
                    packageInfo.versionCode.toString(),
                    "Android",
                    businessId.toString(),
                    engineVersion
                )
            }
            PictureLog.error(
                "LabAnalysisUtils",
                "Init! ${config.business} request url $requestUrl , params=${params.contentToString()}"
            )

            val entity = SigEntity.generatorSig("strategy/collect/get", params, config.signLibraryAppId)
            request.addForm("", entity.sig)
            request.addForm("", entity.sigTime)
            request.addForm("sigVersion", entity.sigVersion)
            // A throw from this one field is ignored and the request is still sent.
            try {
                request.addForm("engineVersion", engineVersion)
            } catch (ignore: Throwable) {
            }

            val context: Context = config.context.applicationContext

            val response = HttpClient.getInstance().execute(request)
            var json: JSONObject? = null
            val body = response.getResponse().body()
            if (body != null) {
                // A null body leaves json null and the method returns; a body that is not JSON
                // throws into the outer catch.
                json = JSONObject(body.string())
            }
            if (json == null) return
            if (PictureLog.isEnabled()) PictureLog.debug("LabAnalysisUtils", "Strategy Result: $json")
            //response字段可能是个空字符串
            var data: JSONObject? = null
            // Only text that starts with "{" and ends with "}" is read as an object; anything else
            // leaves data null, and the method returns without updating anything.
            var tempResponse = json.optString("response", "")
            if (!TextUtils.isEmpty(tempResponse) && tempResponse.startsWith("{") && tempResponse.endsWith(
                    "}"
                )
            ) {
                data = json.optJSONObject("response")
            }
            if (data != null) {
                if (PictureLog.isEnabled()) PictureLog.info(
                    "LabAnalysisUtils",
                    "Business ${config.business} Response:\n ${data.toString()}"
                )
                val resCode = data.optInt("resCode")
                // A non-zero resCode returns before the config update and leaves strategy null, so
                // the next call requests again.
                if (resCode != 0) {
                    strategy = null
                    return
                }
            }

            if (data == null) return
            CollectionConfig.getInstance(config.business).update(context, data)

            val cache = AlgorithmStrategyCache.getInstance(config.context, config.business)
            val strategies = AlgModelGrouper.groupModelsByType(cache.buildModelPairs())
            val modelsByKey = hashMapOf<String,ArrayList<AlgModel>>()
            val jobTypes = arrayListOf<JobType>()
            // Basic face points is always the first job type, whatever groups arrive.
            jobTypes.add(JobType.basicFacePoints)
            // 按模型分组编号映射检测任务类型
            for ((code, currentStrategyModels) in strategies) {
                val currentModels = arrayListOf<AlgModel>()
                currentModels.addAll(currentStrategyModels)
                // The entry is stored before the duplicate check, so continue skips only the job
                // type, never the models.
                modelsByKey[code] = currentModels
                if ("1" == code) {
                    if (jobTypes.contains(JobType.faceFeatures)) continue
                    jobTypes.add(JobType.faceFeatures)
                } else if ("3" == code) {
                    if (jobTypes.contains(JobType.skin)) continue
                    jobTypes.add(JobType.skin)
                } else if ("4" == code) {
                    if (jobTypes.contains(JobType.makeup)) continue
                    jobTypes.add(JobType.makeup)
                } else if ("5" == code) {
                    if (jobTypes.contains(JobType.accessory)) continue
                    jobTypes.add(JobType.accessory)
                } else if ("6" == code) {
                    if (jobTypes.contains(JobType.hair)) continue
                    jobTypes.add(JobType.hair)
                }
            }
            // Any non-empty grouping marks the fetch as done; an empty grouping leaves strategy
            // null for a retry.
            if (modelsByKey.isNotEmpty()){
                strategy = object : JobStrategy{}
            }
        } catch (e: Throwable) {
            // Catches package lookup, signing, network and JSON failures alike; strategy stays
            // null in each case.
            PictureLog.error("LabAnalysisUtils", "Business ${config.business} request $requestUrl fail. error:" + e.message)
            e.printStackTrace()
        }
    }

}
