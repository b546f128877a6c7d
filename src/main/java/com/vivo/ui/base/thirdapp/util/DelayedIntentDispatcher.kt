/*
 * Waits 200 ms, then re-runs the stored noise, spatial audio and listening intents, in that order.
 * Only intents whose device_address equals the given device are re-run.
 */
package com.vivo.ui.base.thirdapp.util

import android.text.TextUtils
import kotlinx.coroutines.delay

object DelayedIntentDispatcher {
    suspend fun dispatch(device: String) {
        delay(200L)

        CmdUtil.noiseIntent?.let {
            // The given device is non-null, so a stored intent without an address never matches.
            if (TextUtils.equals(it.getStringExtra("device_address"), device)) {
                CmdUtil.handleNoiseCmd(it)
            }
        }

        CmdUtil.spatialIntent?.let {
            if (TextUtils.equals(it.getStringExtra("device_address"), device)) {
                CmdUtil.handleZendeDexCmd(it)
            }
        }

        CmdUtil.listeningIntent?.let {
            if (TextUtils.equals(it.getStringExtra("device_address"), device)) {
                CmdUtil.handleListeningCmd(it)
            }
        }
    }
}
