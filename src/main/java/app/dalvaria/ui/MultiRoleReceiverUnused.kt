package app.dalvaria.ui

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.vivo.service.earbud.notification.island.IslandManager
import com.vivo.tws.R
import vivo.util.VLog

// Branches of MultiRoleReceiver for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// Kind 11 (the network-type monitor of the bundled media player, network.NetworkTypeMonitor) and kind 15 (its audio
// capabilities tracker, capabilities.CapabilitiesTracker): no file constructs MultiRoleReceiver(11, ...) or
// MultiRoleReceiver(15, ...), and neither package exists in the tree. Written as extensions of MultiRoleReceiver so
// the bodies stand unchanged.
object MultiRoleReceiverUnused {

    private fun MultiRoleReceiver.kind11(context: Context?, intent: Intent?) {
        val host = target as network.NetworkTypeMonitor
        val connectivityManager = context!!.getSystemService("connectivity") as ConnectivityManager?
        // Network type code of the active connection; 0 stays when it cannot be determined
        var connectivityVal = 0
        run detect@{
            if (connectivityManager != null) {
                val activeNetworkInfo = try {
                    connectivityManager.activeNetworkInfo
                } catch (e: java.lang.SecurityException) {
                    // ignore
                    return@detect
                }
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                    // Types are ConnectivityManager constants: 1 is Wi-Fi, 0/4/5 are
                    // mobile variants, 6 is WiMAX and 9 is Ethernet. Subtypes are
                    // TelephonyManager network types, for example 13 is LTE and 20 is NR.
                    // Subtype 20 maps to 9 only on API 29 and later, otherwise to 0.
                    connectivityVal = when (activeNetworkInfo.type) {
                        1 -> 2
                        0, 4, 5 -> when (activeNetworkInfo.subtype) {
                            1, 2 -> 3
                            3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                            13 -> 5
                            18 -> 2
                            20 -> if (network.SystemInfo.sdkInt >= 29) 9 else 0
                            else -> 6
                        }
                        6 -> 5
                        9 -> 7
                        else -> 8
                    }
                } else {
                    // A network that exists but is not connected is reported as 1. A null
                    // ConnectivityManager leaves 0.
                    connectivityVal = 1
                }
            }
        }
        // Only code 5 on API 31 and later gets the telephony check. Every other result,
        // including 0 after a SecurityException, is reported directly.
        if (network.SystemInfo.sdkInt < 31 || connectivityVal != 5) {
            network.NetworkTypeMonitor.updateNetworkType(host, connectivityVal)
        } else {
            try {
                val telephonyManager = context.getSystemService("phone") as TelephonyManager?
                val callback = network.TelephonyDisplayCallback(host)
                val mainExecutor = context.mainExecutor
                // The callback is registered and then unregistered straight away. Anything
                // it reports comes only through TelephonyDisplayCallback.
                telephonyManager!!.registerTelephonyCallback(mainExecutor, callback)
                telephonyManager.unregisterTelephonyCallback(callback)
            } catch (e: RuntimeException) {
                // Any RuntimeException from this block, including a SecurityException or a
                // null TelephonyManager, falls back to code 5.
                network.NetworkTypeMonitor.updateNetworkType(host, 5)
            }
        }
    }

    private fun MultiRoleReceiver.kind15(context: Context?, intent: Intent?) {
        // Sticky broadcasts are replayed when the receiver is registered. Skipping the
        // replay means only live changes reach the tracker.
        if (!isInitialStickyBroadcast) {
            val tracker = target as capabilities.CapabilitiesTracker
            tracker.onCapabilitiesChanged(capabilities.Capabilities.fromIntent(context, intent, tracker.attributes, tracker.device))
        }
    }

    // Secondary constructor of MultiRoleReceiver that no file calls (androidx.compose.ui.node.GaiaClient builds
    // kind 22 itself and registers its dispatcher through the session); listeners.ListenerRegistry is not in
    // the tree. Kept word for word.
    private class RegistryConstructor(kind: Int, private val target: Any?) {
    /**
     * Each instance creates its own dispatcher and registers it with the registry before any
     * broadcast arrives.
     */
    constructor(registry: listeners.ListenerRegistry) : this(22, bluetoothstate.EventDispatcher(0)) {
        registry.addListener(target as bluetoothstate.EventDispatcher)
    }
    }
}
