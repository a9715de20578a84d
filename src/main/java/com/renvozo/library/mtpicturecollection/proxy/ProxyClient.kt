/*
 * Gives callers one entry point that links the strategy proxy to the model file proxy and starts
 * both jobs. prepare() launches a coroutine on the download manager's scope that runs model
 * availability detection and then requests the server strategy, dropping any error. Without
 * waiting for that coroutine, it starts the model download unless the picture collection privacy
 * settings block it. startDownload checks the GDPR flag again inside its own coroutine before
 * asking the model file proxy to download.
 */
package com.renvozo.library.mtpicturecollection.proxy

import android.Manifest
import android.content.Context
import com.renvozo.library.mtpicturecollection.Business
import com.renvozo.library.mtpicturecollection.ModelDownloadManager
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager
import com.renvozo.library.mtpicturecollection.core.analysis.ModelAvailability
import com.renvozo.library.mtpicturecollection.util.PictureLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**为外部提供接口的工具，和相关透传的参数
 */
internal data class ProxyClient(private val context: Context,
                           private val config: ProxyConfig,
                           private val strategyProxy: StrategyProxy,
                           private val modelFileProxy: ModelFileProxy) {

    companion object {
        // 存储读写权限
        private val storagePermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    init {
        // Runs for every instance, so the file proxy holds the strategy proxy before any download
        // is started.
        modelFileProxy.setStrategyProxy(strategyProxy)
    }

    fun prepare(){
        PictureLog.debug("LabAnalysisUtils", "-------- prepare()  ------")
        // This coroutine runs alongside the rest of prepare(), so the download started below is
        // not ordered after the strategy request.
        GlobalScope.launch(ModelDownloadManager.coroutineScope) {
            ModelAvailability.detectAll()
            try {
                PictureLog.debug("LabAnalysisUtils", "-------- strategyProxy.requestServerStrategy()  ------")
                strategyProxy.requestStrategy()
            }catch (e:Throwable){}

        }

        if(config.business == Business.PIC_COLLECTION){
            val collectionManager = PictureCollectionManager.getInstance()
            val privacyConfig = collectionManager.config
            // For picture collection, GDPR on or caching turned off ends prepare() before any
            // download; a null config fails both comparisons and lets the download go ahead.
            if(privacyConfig?.gdpr == true || privacyConfig?.enableCache == false){
                PictureLog.warn("LabAnalysisUtils", "")
                return
            }
        }

        startDownload()


    }


    fun startDownload(){
       GlobalScope.launch(ModelDownloadManager.coroutineScope) {
           if(config.business == Business.PIC_COLLECTION){
               val collectionManager = PictureCollectionManager.getInstance()
               val privacyConfig = collectionManager.config
               // Only GDPR is checked here, so a direct call still downloads when caching is
               // disabled; a null config also downloads.
               if(privacyConfig?.gdpr  == true){
                   PictureLog.warn("LabAnalysisUtils", "")
                   return@launch
               }else{
                   PictureLog.debug("LabAnalysisUtils", "-------- modelFileProxy.startDownload()()  ------")
                   modelFileProxy.startDownload()
               }
           }else{
               PictureLog.debug("LabAnalysisUtils", "-------- modelFileProxy.startDownload()()  ------")
               modelFileProxy.startDownload()
           }

       }
    }


}
