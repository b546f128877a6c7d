package com.vivo.weldezo.find.viewmodel

import com.vivo.vipc.databus.interfaces.Subscriber
import com.vivo.vipc.databus.request.Response
import logutil.TwsLogUtils

class ResponseSubscriber(val viewModel: FindViewModel,val feedType : Int) : Subscriber() {

    override fun onResponse(response: Response) {
        // Both branches forward to handleResponse, which dispatches on the packet command, so the
        // feed type only changes which branch runs.
        when(feedType) {
            0 -> {
                TwsLogUtils.logDebug("FindViewModel", "InformationFeature.SCHEMA onResponse$response")
                viewModel.handleResponse(response)
            }
            else -> {
                TwsLogUtils.logDebug("FindViewModel", "InformationFeature.SCHEMA onResponse$response")
                viewModel.handleResponse(response)
            }
        }

    }

}
