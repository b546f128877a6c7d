/*
 * Click handler that sends an asynchronous VipcHelper2 request for the log code currently being
 * uploaded for the view model's device, and hands the reply to a CatchLogResponseHandler built
 * with the same view model and 1.
 */
package com.vivo.tws.ui.databinding

import android.view.View
import com.vivo.tws.settings.log.viewmodel.CatchLogResponseHandler
import com.vivo.tws.settings.log.viewmodel.CatchLogViewModel
import logutil.TwsLogUtils
import vipc.helper.VipcHelper2

class CatchLogClickListener2 : View.OnClickListener {

    /**
     * This must be assigned before the first click, otherwise onClick throws for an uninitialized
     * lateinit.
     */
    lateinit var viewModel: CatchLogViewModel

    override fun onClick(view: View) {
        val viewModel = viewModel
        TwsLogUtils.logDebug("CatchLogViewModel", "onClickStartCatch")
        val request = VipcHelper2.createRequest(
            "other_feature",
            "get_current_uploading_log_code",
            viewModel.device?.address,
            ""
        )
        VipcHelper2.requestAsync(
            request,
            CatchLogResponseHandler(
                viewModel,
                1
            )
        )
    }
}
