package com.renvozo.library.mtpicturecollection.proxy

/**
 * Fetches the collection strategy of a business from the server.
 */
interface StrategyProxy {
    fun requestStrategy()
}
