/*
 * Restores an ongoing capture on the screen from a fetch_collecting_log_time reply that
 * CatchLogResponseHandler has already split and found to have a positive time. It puts the capture
 * state at 4, sets the two log switches from the type code in the first field and publishes the
 * state to stateLiveData. It then starts the catching timer from the reported time.
 */
package com.vivo.tws.settings.log.viewmodel

import android.text.TextUtils
import com.vivo.tws.ui.databinding.ActivityCatchLogBinding

suspend fun applyCatchSwitch(viewModel: CatchLogViewModel, array: List<String>, logCode: Long) {
    viewModel.catchState.apply { state = 4 }
    var code = 0.toByte()

    // An empty or non-numeric first field leaves code at 0, which matches no branch below, so both
    // switches keep their current values.
    if (!TextUtils.isEmpty(array[0])) {
        code = try {
            array[0].toByte()
        } catch (e: NumberFormatException) {
            0
        }
    }

    // 1: earphone log only, 2: app log only, 3: both
    if (code.toInt() == 1) {
        viewModel.catchState.catchAPPLogSwitch = false
        viewModel.catchState.catchEarphoneLogSwitch = true
    } else if (code.toInt() == 2) {
        viewModel.catchState.catchAPPLogSwitch = true
        viewModel.catchState.catchEarphoneLogSwitch = false
    } else if (code.toInt() == 3) {
        viewModel.catchState.catchAPPLogSwitch = true
        viewModel.catchState.catchEarphoneLogSwitch = true
    }
    // For the reply "3_120", both switches become true and the timer starts with totalTime 120.
    viewModel.stateLiveData.postValue(viewModel.catchState)
    val mActivityCatchLogBinding: ActivityCatchLogBinding = viewModel.mActivityCatchLogBinding
    mActivityCatchLogBinding.ttvCatchingLogTimer.apply {
        // Posting tickTask only when the timer is idle keeps a repeated reply from starting a
        // second tick loop.
        if (!running) {
            running = true
            totalTime = logCode
            handler.post(tickTask)
        }
    }
}
