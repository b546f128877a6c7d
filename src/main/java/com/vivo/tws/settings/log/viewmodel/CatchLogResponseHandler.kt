/*
 * Handles asynchronous replies to requests sent by CatchLogViewModel. The callbackType fixed at
 * construction picks how the reply string is read. Type 0 answers fetch_collecting_log_time and
 * can restore a running capture through applyCatchSwitch. Every other type runs updateCollectState
 * with the raw reply. Both paths launch on the main dispatcher, because the coroutines change
 * views and the timer.
 */
package com.vivo.tws.settings.log.viewmodel

import androidx.lifecycle.viewModelScope
import logutil.TwsLogUtils
import vipc.helper.ResponseCallback2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CatchLogResponseHandler(private val viewModel: CatchLogViewModel, private val callbackType: Int) : ResponseCallback2 {

    companion object {
        const val TAG = "CatchLogViewModel"
    }

    override fun onResponse(arg: String?) {
        when (callbackType) {

            0 -> {
                fetchCollectingLogTimeCallback(arg)
            }

            else -> {
                TwsLogUtils.logInfo(TAG, "GET_CURRENT_UPLOADING_LOG_CODE $arg")
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    updateCollectState(viewModel, arg)
                }
            }

        }
    }

    private fun fetchCollectingLogTimeCallback(arg: String?) {
        val TAG = CatchLogViewModel.TAG
        TwsLogUtils.logInfo(TAG, "FETCH_COLLECTING_LOG_TIME result: $arg")
        try {
            // result is "<log type>_<collecting time>"
            val array = arg!!.split("_")
            val logCode = array[1].toLong()
            // A time of zero or less means no collection is running, so the screen is left as it
            // is.
            if (logCode > 0) {
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    applyCatchSwitch(viewModel, array, logCode)
                }
            }
        } catch (e: NumberFormatException) {
            TwsLogUtils.logErrorWithThrowable(TAG, "FETCH_COLLECTING_LOG_TIME NumberFormatException e: ", e)
        }
    }

}
