package com.renvozo.library.mtpicturecollection.proxy

/**
 * Downloads the model files the last fetched strategy names.
 */
interface ModelFileProxy {
    fun setStrategyProxy(proxy: StrategyProxy)

    fun startDownload()
}
