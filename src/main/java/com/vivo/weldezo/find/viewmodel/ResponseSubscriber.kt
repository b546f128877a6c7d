package com.vivo.weldezo.find.viewmodel

import android.os.Handler
import android.os.Looper
import com.vivo.vipc.databus.interfaces.Subscriber
import com.vivo.vipc.databus.request.Response
import logutil.TwsLogUtils

class ResponseSubscriber(val viewModel: FindViewModel,val feedType : Int) : Subscriber() {

    override fun onResponse(response: Response) {
        // Both branches forward to handleResponse, which dispatches on the packet command, so the
        // feed type only changes which branch runs. The data bus answers on its own thread; the
        // view model's state changes on the main thread.
        when(feedType) {
            0 -> {
                TwsLogUtils.logDebug("FindViewModel", "InformationFeature.SCHEMA onResponse$response")
                Handler(Looper.getMainLooper()).post { viewModel.handleResponse(response) }
            }
            else -> {
                TwsLogUtils.logDebug("FindViewModel", "InformationFeature.SCHEMA onResponse$response")
                Handler(Looper.getMainLooper()).post { viewModel.handleResponse(response) }
            }
        }

    }

}
