/*
 * Keeps one ProxyClient per Business in a process-wide map. The client is built on first
 * registration from the config, a strategy fetcher and a model downloader. Registration and
 * release both run under one lock. The first registration also tries once to load three native
 * libraries and ignores any that fail. releaseAll calls prepare on every client except
 * PIC_COLLECTION, then on PIC_COLLECTION last.
 */
package com.renvozo.library.mtpicturecollection.proxy

import com.renvozo.library.mtpicturecollection.Business
import com.renvozo.library.mtpicturecollection.job.strategy.JobStrategy
import com.renvozo.library.mtpicturecollection.job.strategy.StrategyStore
import com.renvozo.mtsoloader.SoLoader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object ProxyManager {

    private val lock by lazy { ReentrantLock() }

    private val dispatchers by lazy { ConcurrentHashMap<Business, ProxyClient>() }

    @JvmStatic
    fun releaseAll() {
        lock.withLock {
            dispatchers.forEach { (t, u) ->
                if (!Business.PIC_COLLECTION.equals(t)) {
                    u.prepare()
                }
            }
            // PIC_COLLECTION is skipped in the loop above so that its client is always prepared
            // after the others.
            dispatchers[Business.PIC_COLLECTION]?.prepare()
        }
    }

    @JvmStatic
    fun register(config: ProxyConfig) {
        // Uses a new StrategyStore as the default job strategy.
        registerWithStrategy(config, StrategyStore())
    }

    @JvmStatic
    fun registerWithStrategy(config: ProxyConfig, defaultJobStrategy: JobStrategy) {
        lock.withLock {
            if (!soLoaded) {
                try {
                    SoLoader.load("gnustl_shared")
                } catch (t: Throwable) {
                    //ignore
                }

                try {
                    SoLoader.load("c++_shared")
                } catch (t: Throwable) {
                    //ignore
                }

                try {
                    SoLoader.load("Manis")
                } catch (t: Throwable) {
                    //ignore
                }

                // This is set even when every load threw, so a failed library is never tried
                // again.
                soLoaded = true
            }
            // A later registration for the same business keeps the existing client and ignores its
            // own config and strategy.
            if (dispatchers[config.business] == null) {
                dispatchers[config.business] =
                    ProxyClient(
                        config.context,
                        config,
                        StrategyFetcher(config, defaultJobStrategy),
                        ModelDownloader(config)
                    )
            }
        }
    }

    /**
     * Read and written only while the lock is held.
     */
    private var soLoaded = false
}
