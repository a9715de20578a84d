/*
 * Builds a tester Config from a config file on external storage, falling back to channel-derived
 * defaults. createConfig checks the storage permission and then that the file exists. Only when
 * both pass does loadFromFile read each key, using the default value for any key that is missing.
 */
package com.renvozo.makeupcore.config

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment

import androidx.core.content.ContextCompat

import com.renvozo.library.application.BaseApplication
import com.renvozo.library.eva.ChannelConfigReader

import java.io.File

// Builds the config from a test file on external storage when it is readable
class TestConfigFactory : AppConfig.ConfigFactory {
    override fun createConfig(): AppConfig.Config {
        // This reads the Config that is current before setFactory assigns the new one, so the
        // fallback keeps the previous tester flag.
        val isForTester = AppConfig.isForTester()
        // Without the write permission the file is never opened. The channel id and beta flag come
        // from the defaults, and the other fields take Config's own defaults.
        if (ContextCompat.checkSelfPermission(BaseApplication.a(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return AppConfig.Config(channelId = defaultConfig.channelId, isBeta = defaultConfig.isBeta, isForTester = isForTester)
        }
        val path = Environment.getExternalStorageDirectory().toString() + "/ConfigForTest_Makeup.xml"
        val file = File(path)
        if (!file.exists()) {
            return AppConfig.Config(channelId = defaultConfig.channelId, isBeta = defaultConfig.isBeta, isForTester = isForTester)
        }
        return loadFromFile(file)
    }

    private fun loadFromFile(file: File): AppConfig.Config {
        val appConfig = ChannelConfigReader.read(file, null)
        // If the value is present but not numeric, toInt throws NumberFormatException, and nothing
        // here catches it.
        val pushTimeIntervalMinutes = appConfig.get("push_time_distance")?.toInt() ?: defaultConfig.pushTimeIntervalMinutes
        val mtbAdVersionType = appConfig.get("mtb_ad_sdk_version")?.toInt() ?: defaultConfig.mtbAdVersionType
        val isAdEnable = appConfig.get("is_ad_enable")?.toBoolean() ?: defaultConfig.isAdEnable
        val isUsingLocalFacialFeature = appConfig.get("useLocalFacialFeature")?.toBoolean() ?: defaultConfig.isUsingLocalFacialFeature
        val isBeta = appConfig.get("is_beta")?.toBoolean() ?: defaultConfig.isBeta
        val channelId = appConfig.get("channel_id") ?: defaultConfig.channelId
        return AppConfig.Config(
                channelId = channelId,
                isBeta = isBeta,
                isForTester = true,
                pushTimeIntervalMinutes = pushTimeIntervalMinutes,
                mtbAdVersionType = mtbAdVersionType,
                isAdEnable = isAdEnable,
                isUsingLocalFacialFeature = isUsingLocalFacialFeature
        )
    }

    private val defaultConfig = AppConfig.defaultConfig
}
