/*
 * Subscribes to pairing-view commands delivered as CommandParams and turns each known command
 * string into a call on the server manager, passing event.param to the handlers that take it.
 * Registration with ProxyFactory happens on construction, and onDestroy must be called to
 * unregister. Unknown commands are only logged as errors.
 */
package com.android.vivo.tws.caltavo.vipc

import app.device2.CommandParams

import annotations.ProxyFactory

import org.greenrobot.eventbus.Subscribe

import logformat.LogHelper

import logutil.TwsLogUtils

class TwsCaltaVoEventManager(val serverManager: TwsCaltaVoViewServerManager) {

    companion object {
        private const val TAG = "TwsCaltaVoEventManager"
    }

    init {
        ProxyFactory.register(this)
    }

    fun onDestroy() {
        ProxyFactory.unregister(this)
    }

    @Subscribe
    fun onPairViewChangeEvent(event: CommandParams) {
        LogHelper.appendStringAndLog(StringBuilder("onPairViewChangeEvent : "), event.command, TAG)
        when (event.command) {
            "update_dongle_device" -> { serverManager.onShowDongleDeviceDialog(event.param) }
            "on_unconn_or_unbond_by_click" -> { serverManager.onDisconnectDeviceOrBluetoothEnabled(event.param) }
            "update_model_res_id" -> { serverManager.onModelResIDUpdate(event.param) }
            "dismiss_model_res_id" -> { serverManager.onModelResIDDismiss() }
            else -> { TwsLogUtils.logError(TAG, "event.command not found") }
        }
    }
}
