/*
 * Binds the log task held by the weak reference. If that task has been collected, get() returns
 * null and null is bound.
 */
package com.vivo.tws.log.model

import earphone.log.EarphoneLogTask
import logutil.TwsLogUtils

import java.lang.ref.WeakReference

class LogStateChangedHandler(
    private val viewModel: LogProgressViewModel,
    private val mReference: WeakReference<EarphoneLogTask>
) {

    fun handle() {
        viewModel.mBinding.setData(mReference.get())
        TwsLogUtils.logDebug(viewModel.tag, "[handleResponse] LOG_STATE_CHANGED: ${mReference.get()}")
    }

}
