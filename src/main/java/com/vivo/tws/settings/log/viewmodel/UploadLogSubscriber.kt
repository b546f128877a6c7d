/*
 * Receives data bus responses for the upload screen. A responseType of 0 handles earbud status
 * notifications, and any other value handles log task notifications. For type 0, the packet is
 * parsed into a status notification. The state is updated and republished only when infoFromEarBud
 * differs from the stored gaiaConnect, and each failed step is logged and ends the call. For the
 * other types, only "log_state_changed" packets are passed on to earphoneLogResponseTask on the
 * main thread.
 */
package com.vivo.tws.settings.log.viewmodel

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.vivo.tws.bean.EarbudStatusChangedNotification
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.vipc.databus.interfaces.Subscriber
import com.vivo.vipc.databus.request.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logutil.TwsLogUtils

class UploadLogSubscriber(val viewModel: UploadLogViewModel, val responseType: Int) : Subscriber() {
    override fun onResponse(response: Response) {
        when (responseType) {
            0 -> {
                try {
                    if (!response.isSuccess) {
                        TwsLogUtils.logError("UploadLogViewModel", "EarStateCall response is Failure !")
                        return
                    }
                    val packet = response.getParcelData(TwsVipcPacket::class.java)
                    if (packet == null) {
                        TwsLogUtils.logError("UploadLogViewModel", "onSubscribe result is null !")
                        return
                    }
                    val statusNotification: EarbudStatusChangedNotification? =
                        Gson().fromJson(packet.param, EarbudStatusChangedNotification::class.java)
                    if (statusNotification == null) {
                        TwsLogUtils.logError("UploadLogViewModel", "onSubscribe notification is null !")
                        return
                    }
                    if (statusNotification.status == null) {
                        TwsLogUtils.logError("UploadLogViewModel", "onSubscribe notification.status is null !")
                        return
                    }
                    // Equal values return early, so the screen is redrawn only when the Gaia state
                    // flips.
                    if (viewModel.stateInfo.gaiaConnect == statusNotification.status.infoFromEarBud) {
                        return
                    }
                    TwsLogUtils.logDebug("UploadLogViewModel", "infoFromEarBud = " + statusNotification.status.infoFromEarBud)
                    viewModel.stateInfo.gaiaConnect = statusNotification.status.infoFromEarBud
                    viewModel.updateState(viewModel.stateInfo)
                } catch (e: Exception) {
                    // An exception from reading the packet or parsing the JSON is logged here, and
                    // that notification is dropped.
                    TwsLogUtils.logErrorWithThrowable("UploadLogViewModel", "onSubscribe: ", e)
                }
            }
            else -> {
                // A failed response is ignored without a log, unlike in type 0.
                if (response.isSuccess) {
                    val tempPacket = response.getParcelData(TwsVipcPacket::class.java)
                    if (tempPacket == null) {
                        TwsLogUtils.logError("UploadLogViewModel", "handleResponse null packet")
                        return
                    }
                    if (tempPacket.command == "log_state_changed") {
                        try {
                            // The work moves to the main thread because earphoneLogResponseTask
                            // writes to the binding's views.
                            viewModel.viewModelScope.launch(Dispatchers.Main) {
                                earphoneLogResponseTask(tempPacket, viewModel)
                            }
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable("UploadLogViewModel", "handleResponse error: ", e)
                        }
                    }
                }
            }
        }
    }
}
