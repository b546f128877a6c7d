/*
 * Subscriber for LogFeedbackRecordViewModel whose callbackType, set at construction, decides how
 * each Response is read. Type 0 parses earbud status notifications and keeps the view model's
 * infoFromEarBud in step with the earbud. Every other type waits for log_state_changed packets and
 * hands them to updateLogProgress on the main dispatcher. Each check on the response, packet or
 * parsed JSON ends handling early with a log line rather than an exception.
 */
package com.vivo.tws.settings.log.viewmodel

import androidx.lifecycle.viewModelScope
import com.vivo.tws.command.TwsVipcPacket
import logutil.TwsLogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.google.gson.Gson
import com.vivo.tws.bean.EarbudStatusChangedNotification
import com.vivo.vipc.databus.interfaces.Subscriber
import com.vivo.vipc.databus.request.Response

class LogFeedbackResponseHandler(private val viewModel: LogFeedbackRecordViewModel,
                                 private val callbackType: Int) : Subscriber() {
    companion object {
        private const val TAG = "LogFeedbackRecordViewModel"
    }

    override fun onResponse(response: Response) {
        when (callbackType) {

            0 -> {
                try {
                    // A failed response stops here before any parcel data is read.
                    if (!response.isSuccess) {
                        TwsLogUtils.logError(TAG, "EarStateCall response is Failure !")
                        return
                    }
                    val packet = response.getParcelData(TwsVipcPacket::class.java)
                    if (packet == null) {
                        TwsLogUtils.logError(TAG, "onSubscribe result is null !")
                        return
                    }
                    // packet.param carries the notification as JSON, and Gson maps it onto
                    // EarbudStatusChangedNotification.
                    val notification = (Gson().fromJson(packet.param,
                            EarbudStatusChangedNotification::class.java))
                    if (notification == null) {
                        TwsLogUtils.logError(TAG, "onSubscribe notification is null !")
                        return
                    }
                    if (notification.status == null) {
                        TwsLogUtils.logError(TAG, "onSubscribe notification.status is null !")
                        return
                    }
                    // The field is written only when the value differs, so a repeated notification
                    // with the same info is not logged again.
                    if (viewModel.infoFromEarBud != notification.status.infoFromEarBud) {
                        TwsLogUtils.logDebug(TAG, "infoFromEarBud = " + notification.status.infoFromEarBud)
                        viewModel.infoFromEarBud = notification.status.infoFromEarBud
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "onSubscribe: ", e)
                }
            }

            else -> {
                // Unlike type 0, a failed response here is dropped without a log line.
                if (!response.isSuccess) return
                val packet = response.getParcelData(TwsVipcPacket::class.java)
                if (packet == null) {
                    TwsLogUtils.logError(TAG, "handleResponse null packet")
                    return
                }
                // Only log_state_changed is handled, and any other command is ignored.
                when (packet.command) {

                    "log_state_changed" -> {
                        // The try covers only the launch call. updateLogProgress itself runs later
                        // inside the coroutine.
                        try {
                            viewModel.viewModelScope.launch(Dispatchers.Main) {
                                updateLogProgress(packet, viewModel)
                            }
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable(TAG, "handleResponse error: ", e)
                        }
                    }
                }
            }

        }
    }

}
