/*
 * Forwards each successful data-bus response to DeepXViewModel.handleResponse and drops failed
 * ones. Kind 0 and every other responseKind are handled alike.
 */
package com.vivo.tws.deepx.viewmodel

import com.vivo.vipc.databus.interfaces.Subscriber
import com.vivo.vipc.databus.request.Response

class ResponseSubscriber(
    private val viewModel: DeepXViewModel,
    private val responseKind: Int
) : Subscriber() {

    override fun onResponse(response: Response) {
        when (responseKind) {
            0 -> {
                if (response.isSuccess()) {
                    viewModel.handleResponse(response)
                }
            }

            else -> {
                if (response.isSuccess()) {
                    viewModel.handleResponse(response)
                }
            }
        }
    }
}
