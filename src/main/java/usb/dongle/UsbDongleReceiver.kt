/*
 * Turns USB attach, detach and permission-result broadcasts for supported dongles into connect or
 * disconnect calls on the adapter service's earbud connection manager. On attach it makes sure the
 * app holds USB permission. It first tries a reflective grant, and otherwise makes the system
 * permission request, whose answer comes back as the custom permission action. If the connection
 * manager is not yet available, connectDevice retries on the main thread and finally parks the
 * device in pendingDevice, which onTwsServiceConnected replays. Detach disconnects, unbinds the
 * shared DongleServiceHelper and drops the parked device.
 */
package usb.dongle

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper
import app.earbud3.EarUtils
import application.AppContextHolder
import app.bluetooth5.ConnectionState
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.vivo.conn.device.usb.UsbUtils
import com.vivo.utils.DongleServiceHelper
import servicelistener.DongleServiceListener
import logutil.TwsLogUtils

class UsbDongleReceiver : BroadcastReceiver(), DongleServiceListener {
    companion object{
        const val INITIAL_STATE  = 0;
    }

    val tag = "DongleBroadcastReceiver"
    /**
     * Main-looper handler, so delayed retries of connectDevice run on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())
    val maxAttempts = 3
    /**
     * Counts lookups that found no connection manager, across retries; reset to zero on success or
     * after giving up.
     */
    var attemptCount = 0
    /**
     * Device left over after retries ran out; cleared by disconnectDevice.
     */
    var pendingDevice: UsbDevice? = null

    override fun onTwsServiceConnected() {
        TwsLogUtils.logDebug(tag,"onTwsServiceConn: $pendingDevice")
        // Only a device parked by connectDevice after its retries ran out is replayed here, using
        // the application context since no broadcast context is at hand.
        pendingDevice?.let {
            connectDevice(AppContextHolder.context.applicationContext,it)
        }

    }

    override fun onDongleServiceConnected() {
        TwsLogUtils.logDebug(tag,"onDongleServiceConn")
    }

    fun connectDevice(context: Context, device: UsbDevice?) {
        val connectionManager = VivoAdapterService.getInstance()?.earbudConnectionManager
        if (connectionManager == null) {

            // Retry until the service becomes available, then remember the device for later
            if (++attemptCount < maxAttempts) {
                handler.postDelayed({ connectDevice(context, device) },1000)
            }else {
                pendingDevice = device
                attemptCount = 0
                TwsLogUtils.logError(tag, "Failed to connect after $maxAttempts attempts")
            }
            return
        }

        connectionManager.setConnectionState(ConnectionState.DISCONNECTED)
        device?.let { connectionManager.connectUsb(context, it) }
        // Clears every queued retry on this handler, so a success reached from any path stops
        // attempts scheduled earlier.
        handler.removeCallbacksAndMessages(null)
        attemptCount = 0
    }

    fun disconnectDevice(context: Context, device: UsbDevice?) {
        val connectionManager = VivoAdapterService.getInstance()?.earbudConnectionManager
        TwsLogUtils.logInfo(tag,"connectionManager:$connectionManager")
        device?.let { connectionManager?.disconnectUsb(context, it) }
        // Unbinding and clearing happen under one lock on DongleServiceHelper, so code
        // synchronizing on it never sees an unbound but still set INSTANCE.
        synchronized(DongleServiceHelper) {
            DongleServiceHelper.INSTANCE?.unbind()
            DongleServiceHelper.INSTANCE = null
        }
        pendingDevice = null
    }


    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            TwsLogUtils.logInfo(tag,"context is null" )
            return
        }
        intent?.let {
            val device = it.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
            TwsLogUtils.logInfo(tag,"action:${it.action}")
            val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            when (it.action) {
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                    if (UsbUtils.isSupportedDevice(device)) {
                        if (usbManager.hasPermission(device)) {
                            connectDevice(context, device)
                        } else {
                            // Try to grant the permission directly through the hidden API,
                            // fall back to the permission dialog if that is not possible
                            val permissionManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
                            var granted = false
                            try {
                                val grantMethod = permissionManager.javaClass
                                    .getDeclaredMethod("grantPermission", UsbDevice::class.java)
                                grantMethod.isAccessible = true
                                grantMethod.invoke(permissionManager, device)
                                TwsLogUtils.logInfo(tag,"requestUsbPermission grantPermission success")
                                // Success is read back from hasPermission rather than assumed from
                                // the call returning; if it is still false, no dialog is requested
                                // and only a failure is logged below.
                                granted = permissionManager.hasPermission(device)
                            } catch (e: Exception) {
                                // Reached when the method is missing, inaccessible or throws; the
                                // system then asks the user and broadcasts the custom action with
                                // key_connect true, handled in the permission branch below.
                                val permissionIntent = EarUtils.getBroadcastPendingIntent(context,0,
                                    Intent("com.vivo.tws.USB_PERMISSION")
                                        .putExtra("key_connect", true), PendingIntent.FLAG_UPDATE_CURRENT)
                                TwsLogUtils.logInfo(tag,"permissionIntent: $permissionIntent")
                                permissionManager.requestPermission(device, permissionIntent)
                                TwsLogUtils.logWarn(tag,"requestUsbPermission", e)
                            }
                            if (granted) {
                                connectDevice(context, device)
                            } else {
                                TwsLogUtils.logInfo(tag,"grant permission fail")
                            }
                        }
                        // Runs for every supported attach whatever the permission outcome,
                        // registering this receiver as a listener of the dongle service before
                        // binding it.
                        DongleServiceHelper.getInstance(AppContextHolder.context.applicationContext).apply {
                            addServiceListener(this@UsbDongleReceiver)
                            bind()
                        }
                    } else {
                        TwsLogUtils.logInfo(tag,"attached device is not TWS Dongle" )
                    }
                }
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    if (UsbUtils.isSupportedDevice(device)) {
                        disconnectDevice(context, device)
                    } else {
                        TwsLogUtils.logInfo(tag,"detached device is not TWS Dongle" )
                    }
                }
                "com.vivo.tws.USB_PERMISSION" -> {
                    if (it.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            // A missing key_connect defaults to true, so such a result is treated
                            // as a connect request.
                            if (it.getBooleanExtra("key_connect", true)) {
                                connectDevice(context, device)
                            } else {
                                disconnectDevice(context, device)
                            }
                        }
                    } else {
                        TwsLogUtils.logInfo(tag,"usb permission not granted." )
                    }
                }
                else ->{
                    TwsLogUtils.logInfo(tag,"other branch" )
                }
            }
        }

    }

}
