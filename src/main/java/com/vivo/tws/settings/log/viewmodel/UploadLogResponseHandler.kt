/*
 * Handles the reply that gives the log code the device is currently uploading, and the end of the
 * hide animations on the upload screen. In onResponse, a non-empty code that differs from the
 * screen's own code shows an error toast and stops. Otherwise the screen moves to state 2, and a
 * retry of the phone and earbud log upload is requested for this device and log code. viewType
 * picks which view of the upload binding is hidden when its animation ends.
 */
package com.vivo.tws.settings.log.viewmodel

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.vivo.tws.ui.R
import app.compat.AnimationCallback
import action.DialogAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logutil.TwsLogUtils
import vipc.helper.ResponseCallback2
import vipc.helper.VipcHelper2

class UploadLogResponseHandler(val viewModel: UploadLogViewModel, val viewType: Int) :
    ResponseCallback2, AnimationCallback {


    override fun onResponse(logCode: String?) {
        TwsLogUtils.logInfo("UploadLogViewModel", "GET_CURRENT_UPLOADING_LOG_CODE $logCode")

        // A null or empty code, or the screen's own code, lets the retry go ahead.
        if (!TextUtils.isEmpty(logCode) && !TextUtils.equals(logCode, viewModel.stateInfo.logCode)) {
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                ToastShowLambda.showToast(R.string.upload_log_error_device_state, Toast.LENGTH_SHORT)
            }
            return
        }

        viewModel.stateInfo.apply {
            state = 2
            viewModel.updateState(this)
        }

        VipcHelper2.requestAsync(
            VipcHelper2.createRequest(
                "other_feature",
                "upload_phone_and_earbud_log_retry",
                viewModel.device?.address,
                viewModel.stateInfo.logCode
            ),
            DialogAction(12)
        )
    }

    override fun onAnimationDone(view: View) {
        // Any viewType outside 1 to 9 hides the getting-logcode description.
        when (viewType) {
            2 -> viewModel.mUploadLogBinding.submitLogReadyContainer.visibility = View.GONE
            3 -> viewModel.mUploadLogBinding.submitLogUploadingViewContainer.visibility = View.GONE
            4 -> viewModel.mUploadLogBinding.submitLogResultViewContainer.visibility = View.GONE
            5 -> viewModel.mUploadLogBinding.viewBottomContainer.visibility = View.GONE
            6 -> viewModel.mUploadLogBinding.tvLogCodeNull.visibility = View.GONE
            7 -> viewModel.mUploadLogBinding.tvLogCode.visibility = View.GONE
            1 -> viewModel.mUploadLogBinding.tvLogcodeDesc.visibility = View.GONE
            8 -> viewModel.mUploadLogBinding.vpgGettingLogcode.visibility = View.GONE
            9 -> viewModel.mUploadLogBinding.ivGetLogcode.visibility = View.GONE
            else -> viewModel.mUploadLogBinding.tvGettingLogcodeDesc.visibility = View.GONE
        }
    }
}
