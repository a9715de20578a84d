/*
 * Holds the app-wide Config, which starts as the default built from channel values read once when
 * the object initializes. setFactory replaces it wholesale, and getConfig and the other static
 * helpers read whichever Config is current.
 */
package com.renvozo.makeupcore.config

import com.renvozo.library.application.BaseApplication
import com.renvozo.library.eva.ChannelConfig
import com.renvozo.library.eva.ChannelConfigReader
import com.renvozo.makeupcore.prefs.LocationPrefs

object AppConfig {
    private val channelConfig: ChannelConfig = ChannelConfigReader.read(BaseApplication.a())

    interface ConfigFactory { fun createConfig(): Config }

    /**
     * Without channel_id the channel is "setup". is_beta is false when it is absent or anything
     * other than "true" in any case.
     */
    data class Config(
            val channelId: String = channelConfig.get("channel_id") ?: "setup",
            val isBeta: Boolean = channelConfig.get("is_beta")?.toBoolean() ?: false,
            val isForTester: Boolean = false,
            val pushTimeIntervalMinutes: Int = 60,
            val mtbAdVersionType: Int = 4,
            val isAdEnable: Boolean = true,
            val isUsingLocalFacialFeature: Boolean = false
    )

    @JvmStatic
    fun getConfig() = currentConfig
    @JvmStatic
    fun isForTester() = getConfig().isForTester
    @JvmStatic
    fun isCcpaEnabled() = "US".equals(LocationPrefs.getLocation().country_code, true)

    @JvmStatic
    val defaultConfig = Config()
    /**
     * Object properties initialize top to bottom, so this must stay below defaultConfig.
     */
    private var currentConfig: Config = defaultConfig
    @JvmStatic
    fun setFactory(factory: ConfigFactory) {
        currentConfig = factory.createConfig()
    }
}
