/*
 * Answers the reply to a start-collect request. A non-empty reply shows a toast and changes
 * nothing else. An empty one shows state 3 with the progress bar and reports the start. One second
 * later it switches to state 4, hides the bar and starts the timer from zero.
 */
package com.vivo.tws.settings.log.viewmodel

import android.text.TextUtils
import android.view.View
import com.vivo.tws.ui.databinding.ActivityCatchLogBinding
import app.earbud3.EarUtils
import kotlinx.coroutines.delay

suspend fun updateCollectState(viewModel: CatchLogViewModel, arg: String?) {
    // A null or empty reply is taken as success, and only text in the reply stops the start.
    if (!TextUtils.isEmpty(arg)) {
        viewModel.activity?.let { EarUtils.showToast(it, it.resources?.getString(2131821858)) }
        return
    }
    viewModel.catchState.apply { state = 3 }
    viewModel.mVProgressBar.visibility = View.VISIBLE
    viewModel.stateLiveData.postValue(viewModel.catchState)
    viewModel.reportCollectState(true)

    // Keeps the starting state and progress bar visible for one second before the capture shows as
    // running.
    delay(1_000L)

    viewModel.catchState.apply { state = 4 }
    viewModel.mVProgressBar.visibility = View.GONE
    viewModel.stateLiveData.postValue(viewModel.catchState)
    val mActivityCatchLogBinding: ActivityCatchLogBinding = viewModel.mActivityCatchLogBinding
    mActivityCatchLogBinding.ttvCatchingLogTimer.apply {
        // An already running timer is left as it is, so it is not reset to zero.
        if (!running) {
            running = true
            totalTime = 0
            handler.post(tickTask)
        }
    }
}
