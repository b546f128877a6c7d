/*
 * Leaves the capture screen for the upload screen. It passes the device, the Gaia connection flag
 * and a log type code as extras, and after half a second it resets the capture screen to idle
 * through resetToIdle.
 */
package com.vivo.tws.settings.log.viewmodel

import android.content.Intent
import android.os.Bundle
import com.vivo.tws.settings.log.view.UploadLogActivity
import app.compat.TwsCompatUtils
import logutil.TwsLogUtils
import kotlinx.coroutines.delay

suspend fun quitFeedback(viewModel: CatchLogViewModel) {
    val intent = Intent(viewModel.activity, UploadLogActivity::class.java)
    val bundle = Bundle()
    bundle.putParcelable("bt_device", viewModel.device)
    bundle.putBoolean("extra_key_is_gaia_connected", viewModel.catchState.gaiaConnect)
    // Both switches on give 3 and app log alone gives 2. Every other combination, including
    // earphone only and neither, gives 1.
    val type = if ((viewModel.catchState.catchAPPLogSwitch && viewModel.catchState.catchEarphoneLogSwitch)) {
        3
    } else if (viewModel.catchState.catchAPPLogSwitch) {
        2
    } else {
        1
    }
    bundle.putString("extra_key_is_log_type", type.toString())
    intent.putExtras(bundle)
    // A failed start is only logged, and the reset below still runs.
    try {
        TwsCompatUtils.startActivityForAdapter(viewModel.activity, intent)
    } catch (e: Exception) {
        TwsLogUtils.logErrorWithThrowable(CatchLogViewModel.TAG, "onClickFeedbackQuit e ", e)
    }
    delay(500L)
    viewModel.resetToIdle()
}
