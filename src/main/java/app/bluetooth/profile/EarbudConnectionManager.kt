/*
 * Tracks one earbud at a time and drives its connection over Bluetooth or through a USB dongle,
 * keeping one connection state that is published to other components. connect and
 * connectBondedDevice check the app package, user, device type, config and permissions before a
 * Bluetooth attempt, then queue the work on mExecutor and mark CONNECTING. connectExcludeUsbDevice
 * and connectUsb find an attached dongle, read the earbud address it reports and open a transport
 * to it, while disconnect and disconnectUsb undo these. mConnectedDevice and connectionStateHolder
 * are the shared state: getConnectionState reports the holder's state only for the tracked
 * address, and changes made here go through setConnectionState, which notifies listeners. onCreate
 * must run before events are expected, since it registers the receiver, the subscribers and the
 * call state listener; onTerminate undoes that and releases the profile proxies.
 */
package app.bluetooth.profile

import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper
import android.os.UserHandle
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.compose.ui.node.GaiaClient

import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.vivo.conn.device.usb.DispatchRunnable
import com.vivo.conn.device.usb.UsbConstants
import com.vivo.conn.device.usb.UsbCoroutineManager
import com.vivo.conn.device.usb.UsbUtils
import com.vivo.service.connection.profile.BluetoothProfileHelper
import com.vivo.service.earbud.prompt.EarbudPromptManager
import com.vivo.service.wlan_audio.WlanAudioHelper
import com.vivo.tws.bean.ConnectionStateNotification
import com.vivo.vipc.BaseServer
import com.vivo.vipc.TwsInformationServer

import text.indent.PartCallback

import appcontext.AppContextHolder

import app.analytics.DeviceHelper
import buds.BudsInfo
import app.connect.ConnectRunnable
import app.bluetooth5.ConnectionState
import app.database.ConnectionStateHolder
import app.delegate2.DelegatingHandler
import dispatch.EventDispatcher
import app.dongle2.EarUtils
import app.earbud.EarbudAttrStore
import app.earbud.EarbudStatusManager
import app.earbud2.A2dpStateHandler
import app.earbud3.VivoBluetoothUtils
import app.concurrent.TaskExecutor
import app.compat.CachedBondStateAndName
import app.compat.MMKVUtil
import app.compat.TwsCompatUtils
import app.compat.ViewUtils
import app.holder.DispatchHelper
import app.initial.ComponentTerminator
import app.initial.ConnectionStateInitialManager
import app.initial.GaiaConnectedInitialManager
import app.jovi.RomVersionUtils
import app.jovi.UsbCommonUtils
import app.media.ui.TaskRunnable
import annotations.ProxyFactory
import session.DeviceSession
import app.transport.TransportManager
import app.tws.event.ConnectionStateEvent
import app.upgrade.DisconnectRunnable
import app.upgrade.UpgradeCmd
import alert.EffectTaskConsumer
import device2.TwsUtils
import logutil.TwsLogUtils
import pool.Pair2
import tws.notifier.ServiceBridge
import gaia.EventSubscriber
import events.ConnectionEvent
import org.greenrobot.eventbus.Subscribe

import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Predicate
import java.util.stream.Collectors

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ReconnectionDelegate

/**
 * mContext supplies the system services and the receiver registration; mProfileHelper answers
 * whether the headset or A2DP profile is connected for a device and is released in onTerminate.
 */
class EarbudConnectionManager(
    @JvmField val mContext: Context,
    @JvmField val mProfileHelper: BluetoothProfileHelper
) {
    /**
     * Holds the current state, read through getState, plus the busy and RFCOMM-reconnect flags; in
     * this class only setConnectionState writes the state. It is volatile so that a replaced
     * holder is seen by other threads.
     */
    @Volatile
    @JvmField
    var connectionStateHolder = ConnectionStateHolder(19)
    /**
     * Main-thread handler; connectUsb uses it to post its follow-up task 2000 ms later when the
     * earbud is already linked over Bluetooth.
     */
    @JvmField
    val mContextHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Runs the connect and disconnect commands that connect and disconnect queue, given the
     * application context.
     */
    @JvmField
    val mExecutor: PartCallback
    /**
     * The session that onCreate joins with mDispatcher and mEarphoneStateMachine; it is also
     * handed to mD2DEventHandler.
     */
    @JvmField
    val mEventBus: DeviceSession
    /**
     * Queue that reconnectRfcomm dispatches its handover task on.
     */
    @JvmField
    val mDispatcher: EventDispatcher
    /**
     * connect and connectUsb seed its status when a connection starts, and its earbudStatus2 tells
     * connect and connectUsb whether the dongle is connected.
     */
    @JvmField
    val mEarbudStatusManager: EarbudStatusManager

    /**
     * Device the single state belongs to. connect, connectUsb and disconnectUsb set it;
     * getConnectionState, disconnect, handleDisconnect and onRevConnectionEvent compare against
     * its address, so the state is reported and updated for this one device only.
     */
    @Volatile
    @JvmField
    var mConnectedDevice: BluetoothDevice? = null
    // The connected earbud, the same as mConnectedDevice.
    val device: BluetoothDevice?
        get() = mConnectedDevice
    /**
     * Receives a back-reference to this manager in init.
     */
    @JvmField
    val mHandler: ProfileStateChangeHandler

    /**
     * Reset to 0 whenever a dongle connection starts, in connectExcludeUsbDevice and connectUsb.
     */
    @JvmField
    var mRetryCount = 0
    /**
     * Posted on mD2D by reconnectRfcomm 2000 ms after the tracked device's disconnect is queued.
     */
    @JvmField
    val mRetry = EarbudRunnableA(this, 1)
    /**
     * Registered in onCreate for adapter state changes and ACL disconnects; mIsRegistered records
     * whether it is currently registered.
     */
    @JvmField
    val mReceiver: EarbudReceiverC
    @JvmField
    val mProfileProxyListener: EarbudListenerD
    /**
     * Added to mEventBus in onCreate and removed in onTerminate.
     */
    @JvmField
    val mEarphoneStateMachine: EventSubscriber
    /**
     * Pairs registerReceiver with unregisterReceiver; unregistering a receiver that is not
     * registered throws IllegalArgumentException, so onTerminate checks this first.
     */
    @JvmField
    var mIsRegistered = false
    @JvmField
    val mPhoneStateListener: EarbudListenerE
    @JvmField
    val mA2dpProfileStateHandler: A2dpStateHandler

    /**
     * Handler that reconnectRfcomm posts its delayed tasks on; it is also given to
     * mD2DEventHandler.
     */
    @JvmField
    val mD2D: DelegatingHandler
    @JvmField
    val mD2DEventHandler: ReconnectionDelegate
    /**
     * Null when the system has no telephony service, in which case registerPhoneStateListener and
     * onTerminate skip the call state work.
     */
    @JvmField
    val mTelephonyManager: TelephonyManager?

    init {
        // Executor, session and D2D handler come from GaiaClient factories; the receiver,
        // listeners and handlers built below take this and keep a reference back to the manager.
        mExecutor = GaiaClient.e()
        mEventBus = GaiaClient.d()
        mDispatcher = EventDispatcher(3)
        mReceiver = EarbudReceiverC(this)
        mProfileProxyListener = EarbudListenerD(0, this)
        mEarphoneStateMachine = EventSubscriber(1, this)
        mPhoneStateListener = EarbudListenerE(0, this)
        mEarbudStatusManager = EarbudStatusManager(mContext)
        mHandler = ProfileStateChangeHandler()
        Handler(Looper.getMainLooper())
        mHandler.editButtonView = this
        mA2dpProfileStateHandler = A2dpStateHandler(this)
        // May be null; it is passed to ReconnectionDelegate as is.
        val bluetoothAdapter: BluetoothAdapter? = TwsUtils.getBluetoothAdapter(mContext)
        mD2D = GaiaClient.f()
        val dispatchHelper: DispatchHelper = GaiaClient.g()
        mD2DEventHandler = ReconnectionDelegate(this, mD2D, mEventBus, dispatchHelper, bluetoothAdapter)
        mTelephonyManager =
            mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        RomVersionUtils.logThirdAppNotSupported()
        // Both initial managers are registered as subscribers, then WlanAudioHelper joins the
        // Gaia-connected component list and EarbudPromptManager the connection-state list; the
        // contains checks keep each class in its list at most once.
        val gaiaConnectedInitialManager: GaiaConnectedInitialManager = ComponentTerminator.gaiaHolder
        TwsLogUtils.logDebug("GaiaConnectedInitialManager", "init")
        DeviceHelper.registerSubscriber(gaiaConnectedInitialManager)
        val connectionStateInitialManager: ConnectionStateInitialManager =
            ComponentTerminator.connectionHolder
        TwsLogUtils.logDebug("ConnectionStateInitialManager", "init")
        DeviceHelper.registerSubscriber(connectionStateInitialManager)
        val gaiaProxyList: MutableList<Class<*>> = gaiaConnectedInitialManager.componentClasses
        if (!gaiaProxyList.contains(WlanAudioHelper::class.java)) {
            gaiaProxyList.add(WlanAudioHelper::class.java)
        }
        val connectionProxyList: MutableList<Class<*>> =
            connectionStateInitialManager.componentClasses
        if (!connectionProxyList.contains(EarbudPromptManager::class.java)) {
            connectionProxyList.add(EarbudPromptManager::class.java)
        }
    }

    /**
     * Starts a Bluetooth connection to address. Returns true only when the attempt was queued and
     * the state set to CONNECTING; every refusal logs and returns false. Packages other than the
     * two listed skip the user check and go straight on to the device checks.
     */
    fun connect(address: String?): Boolean {
        val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        // The elvis branch runs when there is no default adapter; the remote device is only a
        // handle and needs no existing link.
        val device: BluetoothDevice = adapter?.getRemoteDevice(address) ?: run {
            EarUtils.logParams(
                "EarbudConnectionManager",
                "connect failed, mConnectedDevice is null for ",
                Pair2("address", ViewUtils.maskAddress(address)),
                Pair2("bluetoothAdapter", adapter)
            )
            return false
        }
        if ("com.android.vivo.tws.weldezo" != AppContextHolder.appContext.applicationContext.packageName
            && "com.vivo.tws.weldezo" != AppContextHolder.appContext.applicationContext.packageName
        ) {
            TwsLogUtils.logInfo("EarbudConnectionManager", "not internal app, return true")
        } else {
            // Internal apps only connect when running as the current foreground user
            val appUserId = UserHandle.myUserId()
            // Stays 0 when the reflective getCurrentUser call fails or returns a non-Int, so then
            // only an app in user 0 passes. Example: an app in user 10 while user 0 is in front
            // gives 10 != 0 and returns false.
            var cUserId = 0
            try {
                val getCurrentUser: Method =
                    ActivityManager::class.java.getDeclaredMethod("getCurrentUser")
                getCurrentUser.isAccessible = true
                val currentUser: Any? = getCurrentUser.invoke(null)
                cUserId = if (currentUser is Int) {
                    currentUser
                } else {
                    0
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(
                    "EarbudConnectionManager",
                    "getCurrentUserId: ",
                    e
                )
            }
            TwsLogUtils.logInfo(
                "EarbudConnectionManager",
                "isCurrentUser: appUserId=$appUserId, currentUserId=$cUserId"
            )
            if (appUserId != cUserId) {
                TwsLogUtils.logInfo("EarbudConnectionManager", "not current user")
                return false
            }
        }
        if (!VivoBluetoothUtils.isVivoEarphone(device)) {
            TwsLogUtils.logInfo(
                "EarbudConnectionManager",
                "not vivo earphone:" + CachedBondStateAndName.getInstance().getBluetoothName(device)
            )
            return false
        }
        if (!VivoBluetoothUtils.isVivoEarphone(device)) {
            TwsLogUtils.logInfo("EarbudConnectionManager", "notConnectGaia：not vivoEarphone")
        } else {
            // Without the adapter service, or with no config for this address and name, control
            // falls to the final "not connect gaia" log and returns false.
            val twsAdapterService: VivoAdapterService? = VivoAdapterService.getInstance()
            if (twsAdapterService == null || TextUtils.isEmpty(
                    twsAdapterService.twsConfigManager?.getTwsConfigByName(
                        device.address,
                        CachedBondStateAndName.getInstance().getBluetoothName(device)
                    )
                )
            ) {
                TwsLogUtils.logInfo(
                    "EarbudConnectionManager",
                    "notConnectGaia：third app not adapterByConfig"
                )
            } else {
                val adaptByConfig: Boolean = TwsCompatUtils.hasAdaptedInternalApp(
                    device,
                    AppContextHolder.appContext.applicationContext
                )
                val connectable: Boolean = ServiceBridge.isInternalAdapter(device)
                TwsLogUtils.logInfo(
                    "EarbudConnectionManager",
                    "notConnectGaia：not adapterByConfig $adaptByConfig;isInternalAdapter $connectable"
                )
                // Gaia is skipped only for adapted devices when quick pairing is allowed
                if (!connectable && !adaptByConfig || !DeviceHelper.hasQuickPairPermission()) {
                    // Reached when neither check passed, or quick pairing is not allowed. Example:
                    // connectable=true, adaptByConfig=false with permission skips to the final
                    // false; both false attempts the connection. An existing CONNECTED or
                    // CONNECTING state refuses the attempt.
                    return if (connectionStateHolder.getState() != ConnectionState.CONNECTED && connectionStateHolder.getState() != ConnectionState.CONNECTING) {
                        // A connected dongle blocks the Bluetooth attempt, and this branch ends in
                        // false.
                        if (mEarbudStatusManager.earbudStatus2 != null && mEarbudStatusManager.earbudStatus2
                                .isDongleConnect()
                        ) {
                            TwsLogUtils.logInfo(
                                "EarbudConnectionManager",
                                "dongle connected, do not connect bluetooth device"
                            )
                        } else {
                            val context: Context = mContext
                            // Before connecting over Bluetooth, an attached dongle that UsbUtils
                            // also reports as connected is disconnected; any exception is only
                            // logged and the Bluetooth attempt still goes on.
                            try {
                                val usbDevice: UsbDevice? = UsbCommonUtils.findConnectedUsbDevice(
                                    AppContextHolder.appContext.applicationContext
                                )
                                if (usbDevice == null) {
                                    TwsLogUtils.logError(
                                        "EarbudConnectionManager",
                                        "disconnectUsb failed, usbDeviceInserted is null for device: "
                                    )
                                } else if (UsbUtils.getConnectedDevice(context) == null) {
                                    TwsLogUtils.logError(
                                        "EarbudConnectionManager",
                                        "disconnectUsb failed, current usb device is null"
                                    )
                                } else {
                                    disconnectUsb(context, usbDevice)
                                }
                            } catch (e: Exception) {
                                TwsLogUtils.logErrorWithThrowable(
                                    "EarbudConnectionManager",
                                    "connectUsb failed, exception: ",
                                    e
                                )
                            }
                            // Needs Bluetooth permission and a device type other than LE, so
                            // classic and dual-mode devices pass.
                            if (DeviceHelper.hasBluetoothPermission(mContext) && device.type != BluetoothDevice.DEVICE_TYPE_LE) {
                                // The device is tracked before the command is queued, so
                                // onRevConnectionEvent applies connection events for this address
                                // from here on.
                                mConnectedDevice = device
                                android.support.v4.media.session.EarbudHelpers.Y(
                                    device.address
                                )
                                TwsLogUtils.logDebug(
                                    "EarbudConnectionManager",
                                    "connect " + ViewUtils.maskBluetoothAddress(device)
                                )

                                // The connect itself runs asynchronously on mExecutor inside
                                // UpgradeCmd; the status is seeded with an empty name and product
                                // id before the state moves to CONNECTING.
                                mExecutor.execute(
                                    mContext.applicationContext,
                                    UpgradeCmd(address, ConnectRunnable(this, address))
                                )
                                mEarbudStatusManager.initStatusByConnecting(address, "", "")
                                setConnectionState(ConnectionState.CONNECTING)
                                return true
                            } else {
                                TwsLogUtils.logInfo(
                                    "EarbudConnectionManager",
                                    "connect return, because of device is LE"
                                )
                            }
                        }
                        false
                    } else {

                        TwsLogUtils.logDebug(
                            "EarbudConnectionManager",
                            "connect return, because of device is not disconnected " + connectionStateHolder.getState()
                        )
                        setConnectionState(connectionStateHolder.getState())
                        false
                    }
                }
            }
        }
        TwsLogUtils.logInfo("EarbudConnectionManager", "not connect gaia")
        return false
    }

    /**
     * Works only from DISCONNECTED: it connects the first bonded earphone other than address that
     * already has the headset or A2DP profile connected. When none is found it falls back to the
     * USB dongle path, and other states only log.
     */
    fun connectBondedDevice(address: String?) {
        val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: run {
            TwsLogUtils.logWarning(
                "EarbudConnectionManager",
                "connectBondedDevice failed, bluetoothAdapter is null"
            )
            return
        }
        if (connectionStateHolder.getState() == ConnectionState.DISCONNECTED) {
            for (btDevice in bluetoothAdapter.bondedDevices) {
                // address is the excluded one, matched exactly through TextUtils.equals.
                if (!TextUtils.equals(address, btDevice!!.address) && mProfileHelper.let {
                        VivoBluetoothUtils.isVivoEarphone(
                            btDevice
                        )
                    } && (mProfileHelper.isHeadsetProfileConnected(btDevice) || mProfileHelper.isA2dpProfileConnected(
                        btDevice
                    ))
                ) {
                    TwsLogUtils.logDebug(
                        "EarbudConnectionManager",
                        "initGaiaConnect " + ViewUtils.maskBluetoothAddress(btDevice)
                    )
                    connect(btDevice.address)
                    return
                }
            }
            connectExcludeUsbDevice()
            return
        }
        TwsLogUtils.logWarning(
            "EarbudConnectionManager",
            "connectBondedDevice failed, connectionState=" + connectionStateHolder.getState()
        )
    }

    /**
     * Looks for an attached dongle and connects through it once USB permission is held. Does
     * nothing when isInternalAppSupportUsb is true or the supported device list is empty.
     */
    fun connectExcludeUsbDevice() {
        TwsLogUtils.logInfo("EarbudConnectionManager", "connectExcludeUsbDevice")
        if (TwsCompatUtils.isInternalAppSupportUsb(
                AppContextHolder.appContext.applicationContext
            )
        ) {
            TwsLogUtils.logInfo(
                "EarbudConnectionManager",
                "connectExcludeUsbDevice this is third app, internal app support usb connect"
            )
            return
        }
        val usbDeviceInfoList = UsbUtils.supportedDevices
        if (usbDeviceInfoList.isEmpty()) {
            TwsLogUtils.logInfo("EarbudConnectionManager", "usbDeviceInfoList is null")
            return
        }
        for (usbDeviceInfo in usbDeviceInfoList) {
            val deviceList: HashMap<String, UsbDevice> =
                (AppContextHolder.appContext.applicationContext.getSystemService(Context.USB_SERVICE) as UsbManager).deviceList
            var usbDevice: UsbDevice? = null
            if (!deviceList.isEmpty()) {
                // Attached devices are filtered on a fixed vendor and product id pair and the
                // first match is taken; a pass with no match moves on to the next entry.
                val matches: MutableList<UsbDevice?> =
                    deviceList.values.stream().filter(Predicate<UsbDevice> { device: UsbDevice ->
                        device.vendorId == 11669 && device.productId == 32803
                    }).collect(Collectors.toList<UsbDevice?>())
                if (!matches.isEmpty()) {
                    usbDevice = matches.get(0)
                }
            }
            if (usbDevice == null) {
                continue
            }
            // The permission result decides the pass: the loop ends at the first pass where
            // permission is granted, after mRetryCount is reset and connectUsb is called.
            val hasPermission: Boolean =
                UsbCommonUtils.requestUsbPermission(mContext, usbDevice, true)
            TwsLogUtils.logInfo(
                "EarbudConnectionManager",
                "usbDevice:" + usbDevice + ", hasPermission:" + hasPermission
            )
            if (hasPermission) {
                mRetryCount = 0
                connectUsb(
                    AppContextHolder.appContext.applicationContext,
                    usbDevice
                )
                break
            }
        }
    }

    /**
     * Connects to the earbud that the dongle reports, by its Bluetooth address. Each failed
     * precondition logs and returns without touching state; the state is then driven by connection
     * events for the newly tracked address.
     */
    fun connectUsb(context: Context, usbDevice: UsbDevice) {
        if (TwsCompatUtils.isInternalAppSupportUsb(
                AppContextHolder.appContext.applicationContext
            )
        ) {
            TwsLogUtils.logInfo(
                "EarbudConnectionManager",
                "connectUsb this is third app, internal app support usb connect"
            )
            return
        }
        if (!(context.getSystemService(Context.USB_SERVICE) as UsbManager).hasPermission(usbDevice)) {
            TwsLogUtils.logInfo("EarbudConnectionManager", "connectUsb do not has permission")
            return
        }
        // disconnectUsb reads this key back on devices that are not OEM devices.
        MMKVUtil.getMMKV().putString("key_dongle_info", usbDevice.serialNumber)
        val usbEarphoneMac: String = UsbUtils.getUsbEarphoneMac(context, usbDevice)
        val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null) {
            TwsLogUtils.logInfo("EarbudConnectionManager", "connectUsb adapter is null")
            return
        }
        if (TextUtils.isEmpty(usbEarphoneMac)) {
            TwsLogUtils.logInfo("EarbudConnectionManager", "usbEarphoneMac is null")
            return
        }
        // While CONNECTED or CONNECTING, only the tracked earbud's own dongle may go on; the
        // comparison ignores case and uses an empty address when nothing is tracked. Example:
        // tracked AA:BB:CC:DD:EE:01 with dongle aa:bb:cc:dd:ee:01 continues, while a dongle
        // reporting …:02 returns.
        if (connectionStateHolder.getState() == ConnectionState.CONNECTED || connectionStateHolder.getState() == ConnectionState.CONNECTING) {
            val address =
                if (mConnectedDevice != null) mConnectedDevice!!.address else ""
            if (!usbEarphoneMac.equals(address, ignoreCase = true)) {
                TwsLogUtils.logInfo(
                    "EarbudConnectionManager",
                    "other bluetooth device connect, do not connect dongle" + android.support.v4.media.session.EarbudHelpers.I(
                        address
                    )
                )
                return
            }
        }
        // Already connected through the dongle, so there is nothing to do.
        if (UsbUtils.isUsbEarphoneConnected(mContext, usbEarphoneMac) && mEarbudStatusManager.earbudStatus2.isDongleConnect) {
            TwsLogUtils.logInfo(
                "EarbudConnectionManager",
                "connectUsb currentUsbDevice is not null"
            )
            return
        }
        // checkBluetoothAddress accepts only the upper-case XX:XX:XX:XX:XX:XX form, so the mac
        // must be in that form to get past here.
        if (!BluetoothAdapter.checkBluetoothAddress(usbEarphoneMac)) {
            TwsLogUtils.logInfo("EarbudConnectionManager", "usb earphone mac is invalid")
            return
        }
        val usbBluetoothDevice: BluetoothDevice =
            adapter.getRemoteDevice(usbEarphoneMac)
        usbBluetoothDevice.isConnected()
        ProfileStateChangeHandler.connectToAddress(usbEarphoneMac)
        TwsLogUtils.logInfo(
            "EarbudConnectionManager",
            "isConnected:" + usbBluetoothDevice.isConnected().toString() + ", state:" + getConnectionState(
                usbEarphoneMac
            )
        )
        // An earbud already linked over Bluetooth is not reconnected; instead, a task for this
        // dongle is posted on the main thread 2000 ms later.
        if (usbBluetoothDevice.isConnected()) {
            mContextHandler.postDelayed(
                TaskRunnable(this, context, 22, usbDevice),
                2000L
            )
            return
        }
        mRetryCount = 0
        val mD2DEventHandler: DispatchHelper = GaiaClient.g()
        // Any transport registered for this mac is dropped before the new one is opened.
        TransportManager.unregisterDevice(usbEarphoneMac)
        MMKVUtil.getMMKV().putString("key_dongle_info", usbDevice.serialNumber)
        TwsLogUtils.logInfo(
            "EarbudConnectionManager",
            "connectUsb:" + android.support.v4.media.session.EarbudHelpers.I(usbEarphoneMac)
        )
        if (TextUtils.isEmpty(usbEarphoneMac)) {
            return
        }
        val new_mConnectedDevice: BluetoothDevice =
            adapter.getRemoteDevice(usbEarphoneMac)
        mConnectedDevice = new_mConnectedDevice
        android.support.v4.media.session.EarbudHelpers.Y(
            new_mConnectedDevice.address
        )
        // The first element is used as the product id and the third as the name; a null info gives
        // empty strings.
        val usbDeviceInfo: Triple<String, String, String>? =
            UsbUtils.getUsbDeviceInfo(context, usbDevice)
        val earPId: String =
            if (usbDeviceInfo == null) "" else usbDeviceInfo.first
        val usbDeviceInfo2: Triple<String, String, String>? =
            UsbUtils.getUsbDeviceInfo(context, usbDevice)
        var earName = ""
        if (usbDeviceInfo2 != null) {
            val icon: String? = usbDeviceInfo2.third
            if (icon != null) {
                earName = icon
            }
        }
        // The info is (dongle mac, earbud mac, earbud name); the status takes the name before the
        // dongle mac.
        mEarbudStatusManager.initStatusByConnecting(usbEarphoneMac, earName, earPId)
        // compareAndSet keeps a device the flow already holds and records this one only when the
        // flow is empty.
        val flow = UsbCoroutineManager.getInstance(context).deviceFlow
        flow.compareAndSet(null, usbDevice)
        // Opens the transport to the earbud through the dongle; state changes then come from its
        // connection events.
        mD2DEventHandler.connectTransport(context, usbEarphoneMac, null, true)
    }

    /**
     * Queues a disconnect of the tracked device and returns true. Returns false without doing
     * anything when address is not the tracked one (exact, case-sensitive match), or when that
     * earbud is CONNECTED or CONNECTING and held through the dongle.
     */
    fun disconnect(address: String?): Boolean {
        if (mConnectedDevice == null || mConnectedDevice!!.address != address) {
            EarUtils.logDebug(
                "EarbudConnectionManager",
                "disconnect",
                "no device to monitor, mConnectedDevice=" + mConnectedDevice
            )
            return false
        }
        if ((getConnectionState(address) == ConnectionState.CONNECTED || getConnectionState(address) == ConnectionState.CONNECTING) && address.equals(
                mConnectedDevice!!.address,
                ignoreCase = true
            ) && UsbUtils.isUsbEarphoneConnected(mContext, address)
        ) {
            TwsLogUtils.logInfo("EarbudConnectionManager", "do not disconnect")
            return false
        }
        // The disconnect runs asynchronously. The state moves to DISCONNECTING right after queuing
        // only when C() returns this same address; otherwise it stays until an event changes it.
        mExecutor.execute(
            mContext.applicationContext,
            DisconnectRunnable(DisconnectCallback(this, address), 0)
        )
        val targetMacAddress: String? =
            android.support.v4.media.session.EarbudHelpers.C()
        if (TextUtils.equals(address, targetMacAddress)) {
            setConnectionState(ConnectionState.DISCONNECTING)
        }
        return true
    }

    /**
     * The link of the device at the address was lost with no headset or A2DP profile still
     * connected: the tracked device at that address ends DISCONNECTED. Other addresses are ignored.
     */
    fun handleDisconnect(address: String?) {
        if (mConnectedDevice != null && TextUtils.equals(mConnectedDevice!!.address, address)) {
            setConnectionState(ConnectionState.DISCONNECTED)
        }
    }

    /**
     * Releases the dongle's link ahead of a Bluetooth connection: it finds the earbud mac behind
     * the dongle and, unless a Bluetooth earbud is in use, tracks that earbud and disconnects the
     * transport. connect calls it before its Bluetooth attempt.
     */
    fun disconnectUsb(context: Context, usbDevice: UsbDevice) {
        TwsLogUtils.logInfo("EarbudConnectionManager", "disconnectUsb")
        val earbudUsbMac: String?
        if (UsbCommonUtils.isOemDevice()) {
            if (!UsbCommonUtils.requestUsbPermission(context, usbDevice, false)) {
                TwsLogUtils.logInfo("EarbudConnectionManager", "requestUsbPermission failed")
            }
            earbudUsbMac = UsbUtils.getUsbEarphoneMac(context, usbDevice)
        } else {
            val earbudInfo: BudsInfo? =
                UsbCommonUtils.parseEarbudInfo(
                    MMKVUtil.getMMKV().getString("key_dongle_info", "")
                )
            earbudUsbMac = if (earbudInfo != null) earbudInfo.mac else ""
        }
        if (TextUtils.isEmpty(earbudUsbMac)) {
            TwsLogUtils.logInfo("EarbudConnectionManager", "usbEarphoneMac is null")
            return
        }
        val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null) {
            TwsLogUtils.logInfo("EarbudConnectionManager", "connectUsb adapter is null")
        } else if (!BluetoothAdapter.checkBluetoothAddress(earbudUsbMac)) {
            TwsLogUtils.logInfo("EarbudConnectionManager", "usb earphone mac is invalid")
        } else {
            val usbBluetoothDevice: BluetoothDevice = adapter.getRemoteDevice(earbudUsbMac)
            // While CONNECTED or CONNECTING, two cases leave the dongle alone. Example: tracked
            // …:01 linked with dongle …:01 returns; tracked …:02 linked with dongle …:01 returns;
            // tracked …:02 not linked goes on.
            if (connectionStateHolder.getState() == ConnectionState.CONNECTED || connectionStateHolder.getState() == ConnectionState.CONNECTING) {
                var stoppedAddress = ""
                if (mConnectedDevice != null) {
                    stoppedAddress = mConnectedDevice!!.address
                }
                if (earbudUsbMac.equals(stoppedAddress, ignoreCase = true) && usbBluetoothDevice.isConnected()) {
                    TwsLogUtils.logInfo(
                        "EarbudConnectionManager",
                        "current device bluetooth connected" +
                                android.support.v4.media.session.EarbudHelpers.I(
                                    stoppedAddress
                                )
                    )
                    return
                } else if (!earbudUsbMac.equals(stoppedAddress, ignoreCase = true) && mConnectedDevice !== null && mConnectedDevice!!.isConnected()) {
                    TwsLogUtils.logInfo(
                        "EarbudConnectionManager",
                        "other bluetooth device connect, do not disconnect dongle" + android.support.v4.media.session.EarbudHelpers.I(
                            stoppedAddress
                        )
                    )
                    return
                }
            }
            usbBluetoothDevice.isConnected()
            ProfileStateChangeHandler.connectToAddress(earbudUsbMac)
            TwsLogUtils.logInfo("EarbudConnectionManager", "btDevice: " + android.support.v4.media.session.EarbudHelpers.I(earbudUsbMac))
            // The dongle's earbud becomes the tracked device before TransportManager.disconnect(1)
            // drops the transport, so later events for its address update the state.
            mConnectedDevice = usbBluetoothDevice
            android.support.v4.media.session.EarbudHelpers.Y(usbBluetoothDevice.address)
            TransportManager.disconnect(1)
        }
    }

    /**
     * Per-address view of the single state: any address other than the tracked one, including null
     * or a different letter case, reads DISCONNECTED.
     */
    fun getConnectionState(address: String?): ConnectionState {
        if (mConnectedDevice == null || !TextUtils.equals(
                mConnectedDevice!!.address,
                address
            )
        ) {
            return ConnectionState.DISCONNECTED
        }
        return connectionStateHolder.getState()
    }

    /**
     * True when the headset or A2DP profile is connected on the tracked earbud or, if the stored
     * peer address is valid, on its TWS peer. False when there is no tracked device or no adapter.
     */
    fun isProfileConnected(): Boolean {
        val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        val connectedDevice: BluetoothDevice = mConnectedDevice ?: return false
        if (adapter != null) {
            val twsPeerAddress: String? = EarbudAttrStore.getPeerAddress(mContext, connectedDevice.address)
            if (BluetoothAdapter.checkBluetoothAddress(twsPeerAddress)) {
                val peerDevice: BluetoothDevice = adapter.getRemoteDevice(twsPeerAddress)
                return mProfileHelper.isHeadsetProfileConnected(connectedDevice) || mProfileHelper.isA2dpProfileConnected(
                    connectedDevice
                ) || mProfileHelper.isHeadsetProfileConnected(peerDevice) || mProfileHelper.isA2dpProfileConnected(
                    peerDevice
                )
            }
            return mProfileHelper.isHeadsetProfileConnected(
                connectedDevice
            ) || mProfileHelper.isA2dpProfileConnected(connectedDevice)
        } else {
            return false
        }
    }

    /**
     * Reads the busy flag kept in connectionStateHolder.
     */
    fun isBusy(): Boolean {
        return (connectionStateHolder.isBusy as AtomicBoolean).get()
    }

    /**
     * Restarts the link toward device. It queues a disconnect of the tracked device, dispatches a
     * handover task, sets the RFCOMM reconnect flag, and 2000 ms later runs mRetry and a task for
     * device on mD2D. Returns false only for a null device.
     */
    fun reconnectRfcomm(device: BluetoothDevice?): Boolean {
        if (device != null) {
            EarUtils.logInfo(
                "EarbudConnectionManager",
                "" + "reconnectToRightRfcommIfNeed " + ViewUtils.maskAddress(device.address),
                ""
            )
            // The disconnect is queued, not awaited, and its result is not checked.
            if (mConnectedDevice != null) {
                disconnect(mConnectedDevice!!.address)
            }
            val partCallback = handover.HandoverInfo(13)
            mDispatcher.dispatch(EffectTaskConsumer(15, partCallback))
            (connectionStateHolder.isReconnectingRfcomm as AtomicBoolean).set(true)
            mD2D.postDelayed(mRetry, 2000L)
            mD2D.postDelayed(
                DispatchRunnable(this, 20, device),
                2000L
            )
            return true
        }
        return false
    }

    /**
     * Service start: listens for Bluetooth turning off and the earbud's ACL link dropping, and for
     * call state changes; its handover queue and handover subscriber join the Gaia session.
     */
    fun onCreate() {
        mEventBus.register(mDispatcher)
        mEventBus.addSubscriber(mEarphoneStateMachine)
        DeviceHelper.registerSubscriber(this)
        // Keeps a second onCreate from registering the receiver twice.
        if (!mIsRegistered) {
            val filter = IntentFilter()
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            mContext.registerReceiver(mReceiver, filter)
            mIsRegistered = true
        }
        // Registered last; without READ_PHONE_STATE it only logs.
        registerPhoneStateListener()
    }

    /**
     * The earbuds link of the device being connected reports its state: the manager's state
     * follows it (connect only queues the link's connect and sets CONNECTING).
     */
    @Subscribe
    fun onRevConnectionEvent(event: ConnectionEvent) {
        if (mConnectedDevice != null && TextUtils.equals(mConnectedDevice!!.address, event.link.address)) {
            setConnectionState(event.state)
        }
    }

    /**
     * Service end: a CONNECTED earbud is disconnected, the receiver, the handover subscriber and
     * the call state listener are removed and the profile proxies are released.
     */
    fun onTerminate() {
        mEventBus.removeListener(mEarphoneStateMachine)
        DeviceHelper.unregisterEventBus(this)
        val connectedDevice = mConnectedDevice
        // Only a CONNECTED earbud is disconnected, and a CONNECTING one is left as is; the
        // disconnect is queued before the receiver is removed.
        if (connectedDevice != null && connectionStateHolder.getState() == ConnectionState.CONNECTED) {
            TwsLogUtils.logDebug("EarbudConnectionManager", "onTerminate, disconnect earbud")
            disconnect(connectedDevice.address)
        }
        if (mIsRegistered) {
            mContext.unregisterReceiver(mReceiver)
            mIsRegistered = false
        }
        // checkSelfPermission returns 0 when the permission is granted. This is the same check
        // registerPhoneStateListener makes, so the background task runs only where registration
        // could have happened.
        if (mTelephonyManager != null &&
            ProxyFactory.checkSelfPermission(mContext, "android.permission.READ_PHONE_STATE") == 0
        ) {
            TaskExecutor.getInstance().executeOnBackgroundThread(EarbudRunnableA(this, 3))
        }
        mProfileHelper.onTerminate()
    }

    /**
     * Runs the registration on a background thread only when telephony exists and READ_PHONE_STATE
     * is granted; otherwise it logs or does nothing.
     */
    fun registerPhoneStateListener() {
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            if (ProxyFactory.checkSelfPermission(
                    mContext,
                    "android.permission.READ_PHONE_STATE"
                ) != 0
            ) {
                EarUtils.logInfo(
                    "EarbudConnectionManager",
                    "" + "registerPhoneStateListener ThirdAppDemestic no permission ",
                    ""
                )
                return
            }
            TaskExecutor.getInstance().executeOnBackgroundThread(EarbudRunnableA(this, 2))
        }
    }

    /**
     * Stores and publishes a new state, doing nothing when it equals the current one, so repeated
     * calls with the same state notify once. The holder is updated before the notifications, so
     * getConnectionState already returns the new value to whoever they reach.
     */
    fun setConnectionState(connectionState: ConnectionState) {
        if (connectionStateHolder.getState() !== connectionState) {
            // The "previous" entry logs the holder before it changes.
            EarUtils.logParams(
                "EarbudConnectionManager",
                "setConnectionState",
                Pair2("previous", connectionStateHolder),
                Pair2("new", connectionState),
                Pair2("mConnectedDevice", ViewUtils.maskBluetoothAddress(mConnectedDevice))
            )
            (connectionStateHolder.currentState as AtomicReference<ConnectionState>).set(connectionState)
            val connectedDevice: BluetoothDevice? = mConnectedDevice
            EarUtils.logParams(
                "EarbudStatusManager",
                "notifyConnectionStateChanged",
                Pair2("state", connectionState)
            )
            // Two notifications go out. The first is a ConnectionStateEvent with the device,
            // passed to ProxyFactory.wrapTransformationMethod. The second is a
            // connection_state_changed message to TwsInformationServer, keyed by address (empty
            // when nothing is tracked) and carrying the state's code.
            val notification = ConnectionStateEvent(16)
            // The event carries the link-layer enum, which has the same constants.
            notification.state = link.ConnectionState.valueOf(connectionState.name)
            notification.device = connectedDevice
            ProxyFactory.wrapTransformationMethod(notification)
            val address = if (connectedDevice != null) connectedDevice.address else ""
            BaseServer.sendNotification(
                TwsInformationServer::class.java,
                "connection_state_changed",
                address,
                ConnectionStateNotification(connectionState.code)
            )

        }
    }
}
