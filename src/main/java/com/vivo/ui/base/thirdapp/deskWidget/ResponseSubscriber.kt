/*
 * Receives data-bus responses for the calls DeskWidgetManager subscribes, kind 0 for information
 * and 1 for settings, and launches dispatchPacket for each on the main dispatcher in the manager's
 * shared scope.
 */
package com.vivo.ui.base.thirdapp.deskWidget

import com.vivo.vipc.databus.interfaces.Subscriber
import com.vivo.vipc.databus.request.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResponseSubscriber(val owner: DeskWidgetManager, val kind: Int) : Subscriber() {
    override fun onResponse(response: Response) {
        // Any kind other than 0 takes the else branch, which dispatches the same way.
        when (this.kind) {
            0 -> {
                DeskWidgetManager.scope.launch(Dispatchers.Main) {
                    DeskWidgetManager.dispatchPacket(owner, response)
                }
            }
            else -> {
                DeskWidgetManager.scope.launch(Dispatchers.Main) {
                    DeskWidgetManager.dispatchPacket(owner, response)
                }
            }
        }
    }
}
