package jobs

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.vivo.commonbase.bean.TwsConfig
import logutil.TwsLogUtils
import tws.config.TwsConfigManager
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * A job of the earbud service's thread pool, picked by kind. Kind 21 reads the bundled
 * tws_config.json into the config manager as its offline config (the service's copy of the assets
 * config) and then records in prefs that the copy was made for this app version.
 */
class IndexedJob(
    @JvmField val context: Context,
    @JvmField val prefs: SharedPreferences,
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            21 -> copyAssetsToCacheDir(target as TwsConfigManager)
        }
    }

    private fun copyAssetsToCacheDir(configManager: TwsConfigManager) {
        try {
            val text = context.assets.open("tws_config.json").use { stream ->
                BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { it.readText() }
            }
            if (!TextUtils.isEmpty(text)) {
                val twsConfig = Gson().fromJson(text, TwsConfig::class.java)
                configManager.mergeTwsConfig(twsConfig, false)
            }
            val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            prefs.edit().putBoolean("tws_ui_assets_copied", true).putInt("app_version", versionCode).apply()
        } catch (e: Exception) {
            TwsLogUtils.logException("TwsConfigUtils", "copyAssetsToCacheDir failed", e)
        }
    }
}
