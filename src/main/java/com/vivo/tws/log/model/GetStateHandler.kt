/*
 * Pushes the log task, which may be null, into the view model's binding, then logs it as the
 * GET_STATE result.
 */
package com.vivo.tws.log.model

import earphone.log.EarphoneLogTask
import logutil.TwsLogUtils

class GetStateHandler(
    private val viewModel: LogProgressViewModel,
    private val mTask: EarphoneLogTask?
) {

    fun handle() {
        viewModel.mBinding.setData(mTask)
        TwsLogUtils.logDebug(viewModel.tag, "[GET_STATE] data: $mTask")
    }

}
