/*
 * Handles replies to earbud commands sent through VipcHelper2; mode says which reply this is.
 * Modes 0 and 1 parse the reply JSON and post it to the view model's stateLiveData or
 * settingsLiveData. Modes 2 and 6, and any mode not listed, read the reply as a Boolean success
 * flag; when it is true, they send a follow-up update request for the same deviceAddress. Modes 3
 * to 5 only log.
 */
package com.vivo.tws.settings.touch

import androidx.preference.LogJoiner
import com.google.gson.Gson
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.SimpleEarInfo
import logutil.TwsLogUtils
import vipc.helper.ResponseCallback2
import vipc.helper.VipcHelper2

/**
 * 耳机命令的响应回调，[mode] 用于区分具体命令。
 */
class SettingsResponseCallback(val state: TwsOptionListViewModel, val mode: Int) :
    ResponseCallback2 {
    override fun onResponse(arg: String?) {
        when (mode) {
            0 -> {
                try {
                    // postValue lets this run on whatever thread delivers the reply. A parse error
                    // is logged and nothing is posted, so observers keep their previous value.
                    val earInfo: SimpleEarInfo = Gson().fromJson(
                        arg,
                        SimpleEarInfo::class.java
                    )
                    state.stateLiveData.postValue(earInfo)
                } catch (e: java.lang.Exception) {
                    TwsLogUtils.logErrorWithThrowable(
                        state.logTag,
                        "getSimpleEarInfo, parse SimpleEarInfo failed",
                        e
                    )
                }
            }

            1 -> {
                LogJoiner.u(
                    "GET_SETTINGS => onResponse:",
                    arg,
                    state.logTag
                )
                try {
                    // Parsed as a nullable type; parse failures are logged only at debug level.
                    val earSettings = Gson().fromJson<EarbudSettings?>(
                        arg,
                        EarbudSettings::class.java
                    )
                    state.settingsLiveData.postValue(earSettings)
                } catch (e: java.lang.Exception) {
                    TwsLogUtils.logDebugWithThrowable(
                        state.logTag,
                        "GET_SETTINGS => onResponse:",
                        e
                    )
                }
            }

            2 -> {
                LogJoiner.l(
                    "onMultiOptionCheckedChange, SET_LONG_PRESS success :",
                    arg,
                    state.logTag
                )
                try {
                    // parseBoolean is true only for the text "true", in any letter case. Null, "1"
                    // or "ok" count as failure and send nothing.
                    if (java.lang.Boolean.parseBoolean(arg)) {
                        // A successful long-press change is followed by an update_long_press
                        // request with an empty payload and no response callback.
                        VipcHelper2.requestAsync(
                            VipcHelper2.createRequest(
                                "settings_feature",
                                "update_long_press",
                                state.deviceAddress,
                                ""
                            ), null
                        )
                    }
                } catch (e: java.lang.Exception) {
                    TwsLogUtils.logInfoWithThrowable(
                        state.logTag,
                        "onMultiOptionCheckedChange, SET_LONG_PRESS Exception ",
                        e
                    )
                }
            }

            3 -> {
                LogJoiner.l(
                    "Send ButtonPreferencesController command success :",
                    arg,
                    state.logTag
                )
            }

            4 -> {
                LogJoiner.l(
                    "onOptionCheckedChange, SET_TRIPLE_PRESS success :",
                    arg,
                    state.logTag
                )
            }

            5 -> {
                LogJoiner.l(
                    "Send ButtonPreferencesController command success :",
                    arg,
                    state.logTag
                )
            }

            6 -> {
                TwsLogUtils.logInfo(state.logTag, "onOptionCheckedChange, SET_DOUBLE_CLICK success :" + arg)
                // Uses the same success check as long press but without a try block, and sends
                // update_double_click instead.
                if (java.lang.Boolean.parseBoolean(arg)) {
                    VipcHelper2.requestAsync(
                        VipcHelper2.createRequest(
                            "settings_feature",
                            "update_double_click",
                            state.deviceAddress,
                            ""
                        ), null
                    )
                }
            }

            else -> {
                // Repeats the long-press follow-up, so any unlisted mode value is handled like a
                // long-press reply.
                LogJoiner.l(
                    "onOptionCheckedChange, SET_LONG_PRESS success :",
                    arg,
                    state.logTag
                )
                try {
                    if (java.lang.Boolean.parseBoolean(arg)) {
                        VipcHelper2.requestAsync(
                            VipcHelper2.createRequest(
                                "settings_feature",
                                "update_long_press",
                                state.deviceAddress,
                                ""
                            ), null
                        )
                    }
                } catch (e: java.lang.Exception) {
                    TwsLogUtils.logInfoWithThrowable(
                        state.logTag,
                        "onOptionCheckedChange, SET_LONG_PRESS onResponse Exception ",
                        e
                    )
                }
            }
        }
    }
}
