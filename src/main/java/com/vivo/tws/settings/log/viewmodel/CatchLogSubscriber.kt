package com.vivo.tws.settings.log.viewmodel

import com.google.gson.Gson
import com.vivo.tws.bean.EarbudStatusChangedNotification
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.vipc.databus.interfaces.Subscriber
import com.vivo.vipc.databus.request.Response
import logutil.TwsLogUtils

/**
 * Earbud status notifications of the log capture screen: a change of whether the earbud is
 * reached over Gaia updates the capture state.
 */
class CatchLogSubscriber(val viewModel: CatchLogViewModel) : Subscriber() {
    override fun onResponse(response: Response) {
        // Each missing piece is logged and the notification is dropped. Malformed JSON from Gson
        // lands in the catch.
        try {
            if (!response.isSuccess) {
                TwsLogUtils.logError(CatchLogViewModel.TAG, "EarStateCall response is Failure !")
                return
            }
            val packet = response.getParcelData(TwsVipcPacket::class.java)
            if (packet == null) {
                TwsLogUtils.logError(CatchLogViewModel.TAG, "onSubscribe result is null !")
                return
            }
            val statusNotification: EarbudStatusChangedNotification? =
                Gson().fromJson(packet.param, EarbudStatusChangedNotification::class.java)
            if (statusNotification?.status == null) {
                TwsLogUtils.logError(CatchLogViewModel.TAG, "onSubscribe notification status is null !")
                return
            }
            // An unchanged value leaves the state as it is.
            if (viewModel.catchState.gaiaConnect == statusNotification.status.infoFromEarBud) {
                return
            }
            viewModel.catchState.apply {
                gaiaConnect = statusNotification.status.infoFromEarBud
                updateState()
            }
            viewModel.stateLiveData.postValue(viewModel.catchState)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(CatchLogViewModel.TAG, "onSubscribe: ", e)
        }
    }
}
