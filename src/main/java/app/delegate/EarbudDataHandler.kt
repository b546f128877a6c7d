/*
 * Turns incoming device info and JSON replies into analytics reports and log lines. The integer
 * kind, fixed at construction, picks the branch in both reportInfo and onResponse. reportInfo
 * hands the given SimpleEarInfo to an EarUtils or DeviceHelper reporting call. onResponse parses
 * the JSON reply with Gson before reporting, except for kinds 6 and 7, which only log.
 */
package app.delegate

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import app.analytics.DeviceHelper
import app.animation6.EffectCallback
import app.animation6.StartListener
import app.compat.AnimationCallback
import app.earbud3.EarUtils
import app.home.presenter.EarInfoReporter
import app.wrapper.DelegateHost
import androidx.preference.LogJoiner
import com.google.gson.Gson
import com.vivo.commonbase.view.CustomImageAndBatteryView
import com.vivo.tws.bean.SimpleEarInfo
import logutil.TwsLogUtils
import vipc.helper.ResponseCallback2
import java.io.ByteArrayOutputStream
import java.util.Objects

/**
 * The same kind number can mean different things in each method; for example, kind 12 reports an
 * item type in reportInfo but takes the parse-and-report default in onResponse.
 */
class EarbudDataHandler(
    val kind: Int,
) : AnimationCallback, ResponseCallback2, StartListener,
    EffectCallback, EarInfoReporter {

    override fun onEnd() {}

    /**
     * Kinds 12 and 13 use one helper and differ only in the code string passed, and kinds 14 to 16
     * share the theme-click helper in the same way. Any kind not listed, such as 0 or 1, reports
     * an app-connect click with the value 2.
     */
    override fun reportInfo(info: SimpleEarInfo) {
        when (kind) {
            12 -> {
                EarUtils.reportPersonalizedItemType(info, "1")
            }

            13 -> {
                EarUtils.reportPersonalizedItemType(info, "2")
            }

            14 -> {
                EarUtils.reportPersonalizedThemeClick(info, "", "7", "")
            }

            15 -> {
                EarUtils.reportPersonalizedThemeClick(info, "", "6", "")
            }

            16 -> {
                EarUtils.reportPersonalizedThemeClick(info, "", "8", "")
            }

            21 -> {
                TwsLogUtils.logDebug("VCodeHelper", "report temperature card expose")
                // Kind 21 logs first and then sends its event at once, with common parameters
                // built from the given info.
                DeviceHelper.reportEventImmediate(
                    "A102|10071",
                    EarUtils.buildCommonParams(info)
                )
            }

            27 -> {
                EarUtils.reportTemperatureCardClick(info, "2")
            }

            28 -> {
                EarUtils.reportTemperatureCardClick(info, "1")
            }

            else -> {
                EarUtils.reportAppConnectClick(info, 2)
            }
        }
    }

    override fun onResponse(json: String) {
        when (kind) {
            1 -> {
                try {
                    // A null parse result is skipped by the check below, and a parse exception is
                    // caught and logged with its throwable, so bad JSON never escapes this
                    // callback.
                    val info = Gson().fromJson(json, SimpleEarInfo::class.java)
                    if (info != null) {
                        EarUtils.reportPersonalizedItemType(info, "1")
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("DownloadingUseCase", "parse SimpleEarInfo failed", e)
                }
            }

            6 -> {
                TwsLogUtils.logDebug("ThemeEarbudRepository", "requestThemeApplyState")
            }

            7 -> {
                LogJoiner.u("queryThemeToneFlash, result = ", json, "ThemeEarbudRepository")
            }

            else -> {
                // Follows the same parse-and-report path as kind 1 and differs only in the log tag
                // used when parsing fails.
                try {
                    val info = Gson().fromJson(json, SimpleEarInfo::class.java)
                    if (info != null) {
                        EarUtils.reportPersonalizedItemType(info, "1")
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("ThemeDetailViewModel", "parse SimpleEarInfo failed", e)
                }
            }
        }
    }

    override fun onStart() {}

    override fun onAnimationDone(img: View) {
        CustomImageAndBatteryView.INITIAL_VALUE
    }
}
