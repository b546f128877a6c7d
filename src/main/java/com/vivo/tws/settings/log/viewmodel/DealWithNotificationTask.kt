/*
 * Looks up a stored log by its code and, when one is found, copies its code, description, time and
 * error code into the view model's state. A stored success flag picks state 3 or 4, an upload
 * state carried in the intent overrides that choice, and the result is then published.
 */
package com.vivo.tws.settings.log.viewmodel

import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.vivo.ai.skillkit.client.ClientUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logutil.TwsLogUtils

internal fun dealWithNotificationTask(logCode: String, viewModel: UploadLogViewModel, intent: Intent) {
    ClientUtils.findLogByCode(logCode)?.let { originalState ->
        viewModel.stateInfo.apply {
            this.logCode = originalState.logCode.toString()
            issueDesc = originalState.issueDescription
            issueTime = originalState.issueTime
            errorCode = originalState.errorCode
            // A stored success of 1 gives 3; 0 or any other value gives 4.
            state = if (originalState.success == 1) 3 else 4
        }
        TwsLogUtils.logDebug("UploadLogViewModel", "dealWithNotification mUploadLogStateInfo ${viewModel.stateInfo}")
        if (intent.hasExtra("extra_key_log_upload_state")) {
            viewModel.stateInfo.state = intent.getIntExtra("extra_key_log_upload_state", 4)
        }
        // The stored log is read off the main thread; the state is published on it.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.updateState(viewModel.stateInfo)
        }
    }
}
