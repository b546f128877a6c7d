/*
 * Turns Bluetooth link and connection events into EffectActionConsumer messages on a per-session
 * dispatcher, and offers static helpers for upload mode, device teardown, disconnect and service
 * UUID lookup. Each LinkEvent or ConnectionEvent has its BtLink mapped to a ConnectionLink by
 * linkOf, and its state is then dispatched with code 6 or 5 respectively. The companion helpers
 * share the DeviceManagerHolder.MANAGER device map rather than instance state.
 */
package app.transport

import alert.EffectActionConsumer
import androidx.compose.ui.node.UpgradeEventBus
import app.upload.UploadHelper
import app.analytics.DeviceHelper
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.ParcelUuid
import android.support.v4.media.DeviceScreenShortcuts
import android.support.v4.media.session.EarbudHelpers
import bluetooth.BluetoothUtils
import com.vivo.conn.device.init.UsbInitManager
import app.bluetooth5.BtLink
import app.connection.ConnectionLink
import link.Transport
import app.device.DeviceManagerHolder
import app.device.DeviceWrapper
import app.device.DongleDevice
import dispatch.EventDispatcher
import events.ConnectionEvent
import events.LinkEvent
import java.util.Arrays
import logutil.TwsLogUtils
import pool.Pair2
import session.DeviceSession
import org.greenrobot.eventbus.Subscribe
import device2.TwsUtils
import app.bluetooth.UuidCollector
import app.abort.AbortListener

class TransportManager(session: DeviceSession) : AbortListener {
    val eventBus = EventDispatcher(1)

    var serviceSet: Transport? = null

    /**
     * The dispatcher is registered with the session before this object subscribes, so it is
     * already attached when the first handler runs.
     */
    init {
        session.register(eventBus)
        DeviceHelper.registerSubscriber(this)
    }

    @Subscribe
    fun onRevConnectionErrorEvent(event: LinkEvent) {
        val info = linkOf(event.link)
        // Inside this block `this` is the event state, not the manager, so both the log pair and
        // the dispatched consumer carry the state.
        with(event.state) {
            DeviceScreenShortcuts.F("TransportManager", "onRevConnectionErrorEvent", Pair2("state", this))
            eventBus.dispatch(EffectActionConsumer(info, 6, this))
        }
    }

    @Subscribe
    fun onRevConnectionEvent(event: ConnectionEvent) {
        val addr = event.link.address
        val info = linkOf(event.link)
        with(event.state) {
            DeviceScreenShortcuts.F(
                "TransportManager",
                "onRevConnectionEvent",
                Pair2("state", this),
                Pair2("device", TwsLogUtils.maskSensitive(addr))
            )
            eventBus.dispatch(EffectActionConsumer(info, 5, this))
        }
    }

    // The channel is mapped by constant name (BtLinkProfile and Transport share their names); the
    // link counts as a dongle one when the device registered for the address wraps a DongleDevice.
    private fun linkOf(link: BtLink): ConnectionLink {
        // A missing entry or a value of another type gives null here, and the link is then treated
        // as a non-dongle link.
        val device = DeviceManagerHolder.MANAGER.devicesByAddress[link.address] as? DeviceWrapper
        // Transport.valueOf throws IllegalArgumentException if a profile name has no Transport
        // constant of the same name.
        return ConnectionLink(link.address, Transport.valueOf(link.transport.name), device?.delegate is DongleDevice)
    }

    companion object {
        /** Chooses how the upgrade helper's upload chunks reach the device (see UploadTransport). */
        @JvmStatic
        fun setMode(mode: Int) {
            (UpgradeEventBus.getUpgradeHolder().helper as UploadHelper).config = UploadTransport(mode)
        }

        fun unregisterDevice(addr: String) {
            // The entry is removed from the map even when it is not a DeviceWrapper; only wrappers
            // get the cleanup below.
            val device = DeviceManagerHolder.MANAGER.devicesByAddress.remove(addr) as? DeviceWrapper
            device?.apply {
                val delegate = delegate
                if (delegate != null && delegate is DongleDevice) {
                    // USB release runs only when usbInit is set, and a failure is only logged, so
                    // usbInit is cleared either way.
                    delegate.usbInit?.let {
                        try {
                            UsbInitManager.release(addr)
                        } catch (e: Exception) {
                            TwsLogUtils.logError("DongleDeviceImpl", "unregister error")
                        }
                        delegate.usbInit = null
                    }

                    // Only dongle devices have their delegate cleared; other wrappers are removed
                    // from the map with their delegate left in place.
                    this.delegate = null
                }
            }
        }

        /**
         * 断开连接
         */
        fun disconnect(reason: Int) {
            val address = EarbudHelpers.C()
            TwsLogUtils.logDebug("TransportManager", "disconnect " + TwsLogUtils.maskSensitive(address))
            address?.apply {
                val device = DeviceManagerHolder.MANAGER.getDevice(this)
                TwsLogUtils.logDebug(
                    "VirtualDeviceManagerWrapper",
                    "disconnect() called with: device = [" + device + "],  address = [" + TwsLogUtils.maskSensitive(this) + "]"
                )
                device?.disconnect(reason)
            }
        }


        fun getServiceUuids(address: String): ArrayList<ParcelUuid?> {

            val list = ArrayList<ParcelUuid?>()

            // An address with no matching BluetoothDevice yields an empty list.
            val device: BluetoothDevice = TwsUtils.findBluetoothDevice(
                BluetoothAdapter.getDefaultAdapter(), address
            ) ?: return list

            // apply returns the non-null array, so the warning is logged only when no UUID array
            // is available, and the list stays empty.
            BluetoothUtils.getUuids(device)?.apply {
                Arrays.stream(this).forEach(UuidCollector(1, list))
            } ?: TwsLogUtils.logWarning("TransportManager", "getUUidServices failed")

            return list
        }

    }
}
