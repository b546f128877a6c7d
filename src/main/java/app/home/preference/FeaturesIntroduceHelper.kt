/*
 * Opens the feature-introduction screen for a Bluetooth earbud from a preference click.
 * onPreferenceClick checks the device and config, then branches on the config's featuresIntroduce
 * mode. Mode 3 builds a tips web URL and opens the in-app web activity through startWebFeatures.
 * Mode 2 sends an async config request whose answer goes to FeaturesIntroduceCallback. Any other
 * mode starts the native features activity with the device attached. The constructor keeps the
 * activity as context and submits a dispatch task that receives this helper.
 */
package app.home.preference

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.preference.LogJoiner
import androidx.preference.Preference
import app.compat.TwsCompatUtils
import app.compat.ViewUtils
import app.concurrent.TaskExecutor
import app.media.ui.TwsDispatchTask
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.tws.feature.WeldeZoFeaturesActivity
import com.vivo.videoeditorsdk.superresolution.StringUtils2
import logutil.TwsLogUtils
import vipc.helper.VipcHelper

/**
 * 新功能介绍统一处理类
 */
class FeaturesIntroduceHelper {
    /**
     * Only read here, for the log line in the mode 3 branch; nothing in this class sets it.
     */
    var gameAmbientLight = false
    @JvmField var context: Context

    constructor(fragment: FragmentActivity) {
        context = fragment
        TaskExecutor.getInstance().submit(TwsDispatchTask(this, 27, fragment))
    }

    /**
     * A null preference is handled like a click on "features_introduce". Only the native-activity
     * branch returns true; the web branch, the async branch and every validation failure return
     * false.
     */
    fun onPreferenceClick(
        preference: Preference?, mBluetoothDevice: BluetoothDevice?,
        configBean: TwsConfig.TwsConfigBean?, isDongle: Boolean
    ): Boolean {
        if (mBluetoothDevice == null) {
            TwsLogUtils.logDebug(TAG, "onPreferenceClick ==> error: mBluetoothDevice is null")
            return false
        }

        if (configBean == null || configBean.feature == null) {
            TwsLogUtils.logDebug(TAG, "onPreferenceClick ==> error: configBean is null")
            return false
        }

        if (configBean.feature.featuresIntroduce == 3) {
            if (preference == null || "features_introduce" == preference.key) {
                val introduceBean = configBean.featuresIntroduce
                if (introduceBean == null) {
                    TwsLogUtils.logDebug(TAG, "onPreferenceClick ==> error: tips_id is not config")
                    return false
                }
                var tipsIntroduceId = introduceBean.introduceId
                // An introduceId of 0 is treated as not configured.
                if (tipsIntroduceId == 0) {
                    TwsLogUtils.logDebug(
                        TAG,
                        "onPreferenceClick ==> error: introduce_id is not config"
                    )
                    return false
                }
                // For this deviceType and model pair the configured id is replaced: isDongle true
                // gives 18, false gives 17.
                if (configBean.deviceType == 4 && configBean.model == 264) {
                    tipsIntroduceId = if (isDongle) {
                        18
                    } else {
                        17
                    }
                    LogJoiner.q(
                        StringBuilder("tipsIntroduceId:").append(tipsIntroduceId).append(", isDongle:").append(isDongle)
                            .append(", mGameAmbientLight:"), gameAmbientLight, TAG
                    )
                }
                // Passed to startWebFeatures, which merges these extras into the web activity's
                // intent.
                val currentTags = Bundle()
                currentTags.putBoolean("tips_extra_for_app", true)
                val context = this.context
                // Query values include the dark mode flag, OS release, app label, first locale's
                // language, current time in milliseconds, the entry id and Build.MODEL;
                // Build.BRAND is passed to concat as a separate argument.
                val url = StringUtils2.concat(
                    StringBuilder("https://tips.example/tipsstatic/tipsv2/?deviceType=phone&isiqoo=false&romVersion=2.0&maxFontScaleRatio=1.88&fontMultiple=true&comefrom=1&isDarkMode=")
                        .append(ViewUtils.isDarkMode(context)).append("&share=false&jumpApp=true&androidVer=")
                        .append(Build.VERSION.RELEASE).append("&romVer=14.0&appName=")
                        .append(context.packageManager.getApplicationLabel(context.applicationInfo).toString())
                        .append("&appInfo=&sysver=&language=")
                        .append(context.resources.configuration.locales.get(0).language)
                        .append("&ucver=0.0.0&elapsedtime=").append(System.currentTimeMillis())
                        .append("&type=2&productName=PD2048&model=PD2048&versionCode=50224105&entryId=")
                        .append(tipsIntroduceId)
                        .append("&filter=1&metaDataInfo=&appPackageName=com.vivo.weldezo&model=")
                        .append(Build.MODEL).append("&brand="), Build.BRAND, ""
                )
                TwsLogUtils.logDebug(
                    "SystemTipsUtil", "getThirdAppTipUrl: jumpId = " +
                            "" + tipsIntroduceId + " " + url
                )
                startWebFeatures(
                    context,
                    url,
                    introduceBean.appName,
                    configBean.name,
                    mBluetoothDevice,
                    currentTags
                )
                return false
            }
            return false
        }
        if (configBean.feature.featuresIntroduce == 2) {
            // As in mode 3, a click on any other preference key does nothing.
            if (!(preference == null || "features_introduce" == preference.key)) {
                return false
            } else if (configBean.featuresIntroduce == null || TextUtils.isEmpty(configBean.featuresIntroduce.appName)) {
                TwsLogUtils.logDebug(TAG, "onPreferenceClick ==> error: FeaturesIntroduce is null")
                return false
            } else {
                // The click returns false at once; FeaturesIntroduceCallback gets this helper, the
                // device and the config to act on the reply later.
                val request = VipcHelper.createRequest(
                    "config_feature",
                    "get_config", "", ""
                )
                VipcHelper.requestAsync(
                    request,
                    FeaturesIntroduceCallback(this, mBluetoothDevice, configBean)
                )
                return false
            }
        } else {
            val intent: Intent = Intent(context, WeldeZoFeaturesActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("bt_device", mBluetoothDevice)
            intent.putExtras(bundle)
            // With CLEAR_TOP plus SINGLE_TOP, an instance of the activity already in the task is
            // brought to the top and reused instead of a new one being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            try {
                TwsCompatUtils.startActivityForAdapter(context, intent)
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "features_introduce onPreferenceClick", e)
            }
            // Returns true even if starting the activity threw, because the exception is only
            // logged.
            return true
        }
    }

    companion object {
        private const val TAG = "FeaturesIntroduceHelper"

        /**
         * Starts the web activity by class name inside this app's own package, passing device, app
         * name, url and project name. configData extras are added afterwards, so a same-named key
         * in it overrides those extras. A null context makes the !! throw.
         */
        @JvmStatic
        fun startWebFeatures(
            context: Context?,
            url: String?,
            appName: String?,
            projectName: String?,
            mBluetoothDevice: BluetoothDevice?,
            configData: Bundle?
        ) {
            val intent = Intent()
            intent.setClassName(context!!, "com.vivo.tws.feature.TwsFeaturesWebActivity")
            intent.putExtra("bt_device", mBluetoothDevice as Parcelable?)
            intent.putExtra("app_name", appName)
            intent.putExtra("web_url", url)
            intent.putExtra("project_name", projectName)
            if (configData != null) {
                intent.putExtras(configData)
            }
            intent.setPackage(context.packageName)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            try {
                TwsCompatUtils.startActivityForAdapter(context, intent)
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "features_introduce onPreferenceClick", e)
            }
        }
    }
}
