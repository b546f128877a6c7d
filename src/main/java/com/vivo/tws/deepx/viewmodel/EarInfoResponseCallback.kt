package com.vivo.tws.deepx.viewmodel

import com.google.gson.Gson
import com.vivo.tws.bean.SimpleEarInfo
import logutil.TwsLogUtils
import vipc.helper.ResponseCallback2

/**
 * Parses the get_earbud_information reply into a SimpleEarInfo and hands it to callback. A reply
 * that does not parse is only logged.
 */
class EarInfoResponseCallback(
    private val viewModel: CustomizedSoundEffectViewModel,
    private val callback: (SimpleEarInfo) -> Unit
) : ResponseCallback2 {
    override fun onResponse(str: String?) {
        val info = try {
            Gson().fromJson(str, SimpleEarInfo::class.java)
        } catch (e: Exception) {
            TwsLogUtils.logError(viewModel.TAG, "getSimpleEarInfo, parse SimpleEarInfo failed", e)
            null
        }
        if (info != null) {
            callback(info)
        }
    }
}
