/*
 * Sends a broadcast asking a companion app to connect to the earphone when a dual-connection
 * device qualifies. The device qualifies only when the type derived from its cod equals 1796 and
 * its name begins with one of two prefixes. An empty name or an empty earphone address ends the
 * call early.
 */
package com.vivo.tws.quabetra

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.vivo.tws.bean.QuabeTraData
import logutil.TwsLogUtils
import ui.callbacks.StringUtils2

object QuabeTraUtil {
    /**
     * 通知watch手表广播， 连接手机配对耳机
     */
    @JvmStatic
    fun sendBroadcastForVivoWatch(
        context: Context,
        item: QuabeTraData.Device,
        earphone: BluetoothDevice
    ) {
        // Only the resulting value matters below, where 1796 is the only value that allows the
        // broadcast.
        val type: Int = android.support.v4.media.session.EarbudHelpers.E(
            android.support.v4.media.session.EarbudHelpers.j(item.cod)
        )
        TwsLogUtils.logDebug(
            "DualUtil",
            "sendBroadcastForVivoWatch() called with: item = [" + item + "], type=" + type + ", mCurrentEarphone=" + earphone
        )
        if (TextUtils.isEmpty(item.name) || TextUtils.isEmpty(earphone.address)) {
            TwsLogUtils.logDebug("DualUtil", "sendBroadcastForVivoWatch earphone not valid")
            return
        }
        if (type == 1796 && (StringUtils2.startsWith(item.name, "vivo") || StringUtils2.startsWith(
                item.name,
                "iQOO"
            ))
        ) {
            // The explicit package limits delivery to one receiver app, and bt_address carries the
            // earphone's address.
            val intent = Intent("com.vivo.tws.CONNECT_WATCH")
            intent.setPackage("com.vivo.health")
            intent.putExtra("bt_address", earphone.address)
            context.sendBroadcast(intent)
            TwsLogUtils.logDebug(
                "DualUtil",
                "sendBroadcastForVivoWatch: send broadcast for vivo watch"
            )
        }
    }
}
