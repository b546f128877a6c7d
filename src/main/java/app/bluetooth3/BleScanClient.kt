/*
 * Wraps four untyped slots, primary to quaternary, whose meaning depends on how the instance was
 * built; each method casts the slots to the types its role expects, so calling it on an instance
 * set up for another role fails with a cast error. One role forwards security-key encrypt and
 * decrypt requests by reflection. Another drives a TWS BLE scan manager that is created lazily and
 * released on demand. A third keeps a registry of named callbacks for a bound service, and kind 12
 * sorts a dependency graph. In the scan role, initScanner must run before any scan method, because
 * it installs the handler that initTwsSelfScan hands to the manager.
 */
package app.bluetooth3

import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.util.Base64
import androidx.collection.PlainArrayMap
import androidx.compose.material.ripple.DeviceConnectionCache
import androidx.compose.ui.node.GaiaClient
import androidx.preference.LogJoiner
import app.tws.core.NorlaRioStub
import app.tws.core.TwsTaskSupplier
import app.dongle2.DaemonServiceBinder
import app.norlario.NorlaRioProxy
import app.norlario.ServiceBinding
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils
import com.vivo.aiengine.find.device.sdk.SdkInfo
import com.vivo.seckeysdk.platform.utils.SecurityKeyProxy.EncryptType
import com.vivo.seckeysdk.platform.utils.SecurityKeyProxy.OperateType
import com.vivo.seckeysdk.platform.utils.VivoSecurityKeyResult
import app.blescan.BleScanCallback
import app.compat.MMKVUtil
import app.blescan.DialogSwitchListener
import app.dalvaria.ui.MessageHandlerCallback
import app.dalvaria.ui.MultiRoleReceiver
import app.blescan.TwsBleScanManager
import app.delegate2.DelegatingHandler
import connection.CallbackServiceConnection
import devicescan.DeviceScanConnection
import format.LogFormat
import java.lang.reflect.Method
import java.security.Key
import java.security.PublicKey
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import logging.LogUtil
import thirdapp.PackageMonitor
import pool.ObjectPool
import render.effect.SettingsObserver
import securitykey.SecurityKeyManager
import app.upgrade2.UpgradeStage
import switches.SwitchHelper
import app.upload.BluetoothStateSubscriber
import securitykey.CipherLog
import vivo.util.VLog
import worker.BackgroundHandler
import V4.NotifyHolder

class BleScanClient {
    /**
     * Holds a Context in the scan and security-key roles, the bound ServiceBinding in the
     * callback-registry role, an ObjectPool for kind 12, the upgrade-stage AtomicReference by
     * default, and a BluetoothAdapterHolder when built by getInstance.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Holds a package-name override for security-key calls, the lazily created TwsBleScanManager,
     * the callback ConcurrentHashMap, the dependency edge map for kind 12, a started AtomicBoolean
     * by default, or the DeviceConnectionCache from getInstance.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Holds the object that receives the reflective security call, the scan DelegatingHandler, a
     * Lazy daemon binder, a list for kind 12, a counter by default, or the SettingsStore from
     * getInstance.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Holds the class name for the reflective lookup, the scan BleScanCallback, a Lazy
     * NorlaRioStub, a set for kind 12, an active flag by default, or the SecurityKeyManager from
     * getInstance.
     */
    @JvmField
    var quaternary: Any? = null

    companion object {
        /**
         * Set only by getInstance and shared by every later call.
         */
        @JvmField
        var instance: BleScanClient? = null

        /**
         * Builds the instance once under the class lock. If no BluetoothAdapterHolder is
         * available, it returns null without caching, so a later call tries again. The cache and
         * the security manager are created once and passed into the settings store, so all slots
         * share them.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): BleScanClient? {
            if (instance == null) {
                val adapterHolder = BluetoothAdapterHolder.getInstance() ?: return null
                val applicationContext = context.applicationContext
                val client = BleScanClient()
                client.primary = adapterHolder
                val ripple = DeviceConnectionCache(applicationContext, 14)
                client.secondary = ripple
                val deviceManager = SecurityKeyManager(adapterHolder, ripple, applicationContext)
                client.quaternary = deviceManager
                client.tertiary = SettingsStore(applicationContext, adapterHolder, ripple, deviceManager)
                instance = client
            }
            return instance
        }
    }

    fun invokeSecurityOperate(
        keyType: Int,
        operateType: Int,
        encryptType: Int,
        keyVersion: Int,
        flags: Int,
        packageName: String?,
        publicKey: String?,
        data: ByteArray?,
    ): VivoSecurityKeyResult {
        // The class name and the target object come from the slots, so the method to call is found
        // at run time.
        val className = quaternary as String?
        val target = tertiary
        val intType = Int::class.javaPrimitiveType
        // These types and the argument array below must stay in the same order: flags goes sixth,
        // after packageName, and a null String sits in seventh place, ahead of publicKey.
        val parameterTypes = arrayOf(
            intType, intType, intType, intType, String::class.java,
            intType, String::class.java, String::class.java, ByteArray::class.java
        )
        val invoked = CipherLog.invokeMethod(
            target, className, "vivoSecurityKeyOperate", parameterTypes,
            arrayOf<Any?>(keyType, operateType, encryptType, keyVersion, packageName, flags, null, publicKey, data)
        )
        // The service may hand back either platform variant of the result type
        val result: VivoSecurityKeyResult? = if (invoked is com.vivo.services.cipher.utils.VivoSecurityKeyResult) {
            VivoSecurityKeyResult(
                invoked.resultCode, invoked.operateData, invoked.keyVersion,
                invoked.uniqueId, invoked.publicKeyHash, invoked.needUpdateKey
            )
        } else if (invoked is android.security.keymaster.VivoSecurityKeyResult) {
            VivoSecurityKeyResult(
                invoked.resultCode, invoked.operateData, invoked.keyVersion,
                invoked.uniqueId, invoked.publicKeyHash, invoked.needUpdateKey
            )
        } else {
            null
        }
        // Any other return value, including null, becomes result code -1000.
        if (result == null) {
            return VivoSecurityKeyResult(-1000)
        }
        return result
    }

    /**
     * Rejects null or empty data, AES input over 204800 bytes and RSA input over 245 bytes,
     * returning -201 without calling the service. For example, 300 bytes with RSA returns -201,
     * while other encrypt types need only non-empty data. It always passes flags as 0.
     */
    fun encryptData(keyType: Int, encryptType: Int, keyVersion: Int, data: ByteArray?): VivoSecurityKeyResult {
        val publicKey = getSigningKeyBase64()
        val packageName = resolvePackageName()
        if (data != null && data.size != 0 && (encryptType != EncryptType.AES.ordinal || data.size <= 204800)
            && (encryptType != EncryptType.RSA.ordinal || data.size <= 245)
        ) {
            return invokeSecurityOperate(keyType, OperateType.ENCRYPT.ordinal, encryptType, keyVersion, 0, packageName, publicKey, data)
        }
        CipherLog.logError("SecurityKeyProxy", "input data error")
        return VivoSecurityKeyResult(-201)
    }

    /**
     * Uses the same checks as encryptData with larger ceilings: 204816 bytes for AES and 256 for
     * RSA. The caller's flags are forwarded unchanged.
     */
    fun decryptData(data: ByteArray?, keyType: Int, encryptType: Int, keyVersion: Int, flags: Int): VivoSecurityKeyResult {
        val publicKey = getSigningKeyBase64()
        val packageName = resolvePackageName()
        if (data != null && data.size != 0 && (encryptType != EncryptType.AES.ordinal || data.size <= 204816)
            && (encryptType != EncryptType.RSA.ordinal || data.size <= 256)
        ) {
            return invokeSecurityOperate(keyType, OperateType.DECRYPT.ordinal, encryptType, keyVersion, flags, packageName, publicKey, data)
        }
        CipherLog.logError("SecurityKeyProxy", "input data error")
        return VivoSecurityKeyResult(-201)
    }

    /**
     * An explicit name in secondary takes precedence over the context's own package. If both are
     * missing, it returns null.
     */
    fun resolvePackageName(): String? {
        val packageName = secondary as String?
        if (packageName != null) {
            return packageName
        }
        val context = primary as Context?
        if (context != null) {
            return context.packageName
        }
        return null
    }

    /**
     * Returns true only when the scan service version is above 1 and the metadata flag is true.
     * For example, version 2 with a missing iotserver package counts as available, while version 1
     * never does. The available variable stays false, so every other case returns false.
     */
    fun isAieBleScanAvailable(context: Context?): Boolean {
        val available = false
        if (context == null) {
            LogUtil.d("BleScanClient", "ableAIEBleScan return false")
            return false
        }
        val scanServiceVersion = SdkInfo.getScanServiceVersion(context.applicationContext)
        val tag = TwsCaltaVoUtils.TAG
        var metaDataFromAppIOTIsAIE: Boolean
        try {
            metaDataFromAppIOTIsAIE = context.packageManager.getApplicationInfo("com.vivo.iotserver", 128).metaData
                .getBoolean("iotserver.support.aiengine")
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtil.d("TwsCaltaVoUtils", "getMetaDataFromAppIOTIsAIE, iotserver not found")
            // A missing iotserver package is treated as supporting the engine, not as a refusal.
            metaDataFromAppIOTIsAIE = true
        }
        LogUtil.i("TwsCaltaVoUtils", "getMetaDataFromAppIOTIsAIE : value = " + metaDataFromAppIOTIsAIE)
        LogUtil.i(
            "BleScanClient",
            "ableAIEBleScan, scanServiceVersion = " + scanServiceVersion + ", metaDataFromAppIOTIsAIE = " + metaDataFromAppIOTIsAIE +
                ", mAieScanServiceEnable = false"
        )
        return if (scanServiceVersion > 1 && metaDataFromAppIOTIsAIE) true else available
    }

    /**
     * Returns false when the Bluetooth check fails or a service is already held in primary.
     * Otherwise, it binds through the lazily built DaemonServiceBinder with a connection that
     * holds this instance. unregisterNorlaRio clears primary, which allows a later rebind.
     */
    fun bindNorlaRioService(): Boolean {
        if (!android.support.v4.media.session.EarbudHelpers.O()) {
            LogUtil.warn("BluetoothCallbackService", "bindService, bluetooth disable")
            return false
        }
        if (primary != null) {
            LogUtil.warn("BluetoothCallbackService", "bindService, service already bound")
            return false
        }
        val intent = Intent()
        intent.setComponent(
            ComponentName("com.android.bluetooth", "com.android.bluetooth.vivo.VivoNorlaRioService")
        )
        return ((tertiary as Lazy<*>).value as DaemonServiceBinder).bindService(intent, CallbackServiceConnection(10, this))
    }

    /**
     * Returns the Base64 text of the public key from the package's first signing certificate. It
     * returns null when the context, package info, signatures or key are missing, or when the
     * reflective getPublicKey call throws.
     */
    fun getSigningKeyBase64(): String? {
        val context = primary as Context?
        if (context == null) {
            CipherLog.logError("SecurityKeyProxy", "SecurityKeyContext is null")
            return null
        }
        val packageName = context.packageName
        val packageManager = context.packageManager
        if (packageName != null && packageManager != null) {
            try {
                val packageInfo: PackageInfo? = packageManager.getPackageInfo(packageName, 64)
                if (packageInfo == null) {
                    return null
                }
                val signatures = packageInfo.signatures!!
                if (signatures.size <= 0) {
                    return null
                }
                val signature = signatures[0]
                var publicKey: Any?
                try {
                    val declaredMethod: Method = Signature::class.java.getDeclaredMethod("getPublicKey")
                    declaredMethod.isAccessible = true
                    publicKey = declaredMethod.invoke(signature)
                } catch (e: Throwable) {
                    CipherLog.logThrowable(e)
                    publicKey = null
                }
                val key: Key? = publicKey as PublicKey?
                if (key != null) {
                    // Base64 flag 0 is the default encoding, which inserts line breaks into long
                    // output.
                    return String(Base64.encode(key.encoded, 0))
                }
                return null
            } catch (e: PackageManager.NameNotFoundException) {
                // This branch logs and falls through to the final return null.
                VLog.e("SecurityKeyProxy", "NameNotFoundException", e)
            } catch (e: Exception) {
                VLog.e("SecurityKeyProxy", "Exception", e)
                return null
            }
        }
        return null
    }

    /**
     * Runs a depth-first topological sort over the edge map in secondary and appends each node
     * only after all its dependencies. For example, with edges A to B and B to C, visiting A
     * yields C, B, A. visited holds only the current path.
     */
    fun visitDependencies(node: Any?, result: ArrayList<Any?>, visited: HashSet<Any?>) {
        if (result.contains(node)) {
            return
        }
        if (visited.contains(node)) {
            // Reaching a node that is still on the current path means the graph loops back on
            // itself.
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visited.add(node)
        val edges = (secondary as PlainArrayMap<Any?, Any?>).get(node) as ArrayList<*>?
        if (edges != null) {
            val size = edges.size
            for (i in 0 until size) {
                visitDependencies(edges.get(i), result, visited)
            }
        }
        // Removing the node from the path means shared dependencies are not mistaken for cycles.
        // For example, with A to B, A to C, B to D and C to D, D is already in result on the
        // second visit and returns at the first check.
        visited.remove(node)
        result.add(node)
    }

    /**
     * Requires primary to be a Context. tertiary is set first because initTwsSelfScan, at the end
     * of this method, passes it to the scan manager.
     */
    fun initScanner() {
        tertiary = DelegatingHandler(29, this)
        val switchListener = DialogSwitchListener(this)
        val context = primary as Context
        val switchMonitor = SwitchHelper()
        val monitorCallback = NotifyHolder(10, switchMonitor)
        val applicationContext = context.applicationContext
        switchMonitor.context = applicationContext
        switchMonitor.listener = switchListener
        val handler: Handler = BackgroundHandler.get()
        // Reads -1 when the secure setting has never been written. The observer registered below
        // keeps the value current.
        switchMonitor.switchValue = Settings.Secure.getInt(applicationContext.contentResolver, "vivo_aie_privacy_switch", -1)
        val packageMonitor = PackageMonitor(20, false)
        val registered = AtomicBoolean(false)
        val packageReceiver = MultiRoleReceiver(7, packageMonitor)
        val handlerCallback = MessageHandlerCallback(5, packageMonitor)
        val receiverContext = applicationContext.applicationContext
        val looper: Looper = handler.looper
        packageMonitor.handler = Handler(looper, handlerCallback)
        packageMonitor.notifier = monitorCallback
        val observer = SettingsObserver(switchMonitor, handler, 1)
        applicationContext.contentResolver
            .registerContentObserver(Settings.Secure.getUriFor("vivo_aie_privacy_switch"), false, observer)
        // Pushes the current switch state once, so the listener does not wait for the first
        // change.
        switchListener.onSwitchChange(SwitchHelper.isSwitchOn(applicationContext))
        // registered is created just above, so this branch runs on every call.
        if (!registered.getAndSet(true)) {
            val filter = IntentFilter()
            filter.addAction("android.intent.action.PACKAGE_ADDED")
            filter.addAction("android.intent.action.PACKAGE_REMOVED")
            filter.addAction("android.intent.action.PACKAGE_REPLACED")
            filter.addDataScheme("package")
            // The permission argument limits which broadcasters can deliver these package events.
            // The events are handled on the background handler.
            receiverContext.registerReceiver(packageReceiver, filter, "android.permission.DELETE_PACKAGES", handler)
        }
        LogFormat.logWithFlag("initBleScanManager, mAieScanServiceEnable = false, ableAIEBleScan = ", "BleScanClient", isAieBleScanAvailable(context))
        initTwsSelfScan(context, tertiary as DelegatingHandler?)
    }

    /**
     * Creates the scan manager only once and keeps any existing one. If either argument is null,
     * it logs and leaves secondary unchanged.
     */
    fun initTwsSelfScan(context: Context?, callback: DelegatingHandler?) {
        if (context != null && callback != null) {
            if (secondary == null) {
                secondary = TwsBleScanManager(context, callback)
            }
            return
        }
        LogUtil.i("BleScanClient", "initTwsSelfBleScan, para is null, return")
    }

    /**
     * Unregisters both receivers of the scan manager and unbinds every stored
     * DeviceScanConnection. It then clears secondary, so the next scan builds a new manager. The
     * pair-state flag is reset even when no manager exists.
     */
    fun releaseTwsReceivers() {
        val scanManager = secondary as TwsBleScanManager?
        if (scanManager != null) {
            val context = scanManager.context
            if (context != null) {
                context.unregisterReceiver(scanManager.updateReceiver)
                context.unregisterReceiver(scanManager.connectionReceiver)
            }
            val bindings = scanManager.retryHandler
            val connections = bindings.secondary as HashMap<*, *>?
            val bindingContext = bindings.primary as Context?
            if (bindingContext != null && connections != null) {
                // Connections are collected first, so the unbinding runs after iteration over the
                // map has ended.
                val list = ArrayList<DeviceScanConnection>()
                for (entry in connections.entries) {
                    if (entry != null) {
                        val value = entry.value as DeviceScanConnection?
                        if (value != null) {
                            list.add(value)
                        }
                    }
                }
                for (connection in list) {
                    bindingContext.unbindService(connection)
                }
            }
            secondary = null
        }
        MMKVUtil.putMultiProcessBoolean("fast_pair_bind_iot", "mmkv_pair_state_iot", false)
    }

    /**
     * Runs only while the screen is on and Bluetooth is enabled. Any scan in progress is stopped,
     * and a targeted scan for the address starts in its place.
     */
    fun scanDeviceByAddress(address: String?) {
        val context = primary as Context
        val powerManager = context.getSystemService("power") as PowerManager?
        if (powerManager != null && powerManager.isScreenOn) {
            initTwsSelfScan(context, tertiary as DelegatingHandler?)
            val scanManager = secondary as TwsBleScanManager?
            if (scanManager != null) {
                val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                if (defaultAdapter != null && defaultAdapter.isEnabled) {
                    if (scanManager.scanning) {
                        scanManager.stopScanInner()
                    }
                    LogJoiner.q(StringBuilder("scanDeviceByAddress mShouldScan: "), scanManager.scanAllowed, "TwsSelfBleScanManager")
                    scanManager.startScanInner(defaultAdapter, true, address)
                    // The callback is found through the manager's event sink, whose target must be
                    // a BleScanClient holding a BleScanCallback in quaternary.
                    val stateCallback = (scanManager.eventSink.target as BleScanClient).quaternary as BleScanCallback?
                    if (stateCallback != null) {
                        stateCallback.onScanStarted()
                    }
                }
            }
            return
        }
        LogUtil.d("BleScanClient", "scanDeviceByAddress but screen is off")
    }

    /**
     * Marks a scan as requested even when one is already running or the adapter is off. Unlike
     * scanDeviceByAddress, it never restarts a running scan, and it records the start time before
     * starting.
     */
    fun startScanning() {
        val context = primary as Context
        val powerManager = context.getSystemService("power") as PowerManager?
        if (powerManager != null && powerManager.isScreenOn) {
            LogFormat.logWithFlag("startScaning, mAieScanServiceEnable = false, ableAIEBleScan = ", "BleScanClient", isAieBleScanAvailable(context))
            initTwsSelfScan(context, tertiary as DelegatingHandler?)
            val scanManager = secondary as TwsBleScanManager?
            if (scanManager != null) {
                scanManager.scanRequested = true
                if (scanManager.scanning) {
                    LogUtil.i("TwsSelfBleScanManager", "is scanning")
                    return
                }
                val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                if (defaultAdapter != null && defaultAdapter.isEnabled) {
                    LogUtil.i("TwsSelfBleScanManager", "startBleScanning mShouldScan: " + scanManager.scanAllowed)
                    scanManager.lastEventTime = System.currentTimeMillis()
                    scanManager.startScanInner(defaultAdapter, false, null)
                    val stateCallback = (scanManager.eventSink.target as BleScanClient).quaternary as BleScanCallback?
                    if (stateCallback != null) {
                        stateCallback.onScanStarted()
                    }
                }
            }
            return
        }
        LogUtil.d("BleScanClient", "startScaning but screen is off")
    }

    /**
     * Does nothing until initTwsSelfScan has created a manager.
     */
    fun stopScanning() {
        val scanManager = secondary as TwsBleScanManager?
        if (scanManager != null) {
            scanManager.stopScanInner()
        }
    }

    /**
     * Keeps each function's callback and registers the shared stub for it. While the service is
     * not bound yet, this only binds it; the connection registers what the map holds.
     */
    fun registerNorlaRio(functions: Map<String, Any?>) {
        val callbacks = secondary as ConcurrentHashMap<String, Any?>
        for ((function, callback) in functions) {
            if (callback != null) {
                // Null callbacks are not stored, but their names are still registered with the
                // service in the loop below.
                callbacks[function] = callback
            }
        }
        try {
            val service = primary as ServiceBinding?
            if (service == null) {
                // Callbacks are stored before binding, so the connection can register them once
                // the service arrives.
                bindNorlaRioService()
                return
            }
            val callbackStub = (quaternary as Lazy<*>).value as NorlaRioStub
            for (function in functions.keys) {
                (service as NorlaRioProxy).registerCallback(function, callbackStub)
            }
        } catch (e: Exception) {
            LogUtil.e("BluetoothCallbackService", "registerNorlaRio, register callback error", e)
        }
    }

    /**
     * Removes the name from the map first and then unregisters it from the service if one is
     * bound. When the last callback is gone, the service is unbound and primary is cleared, so the
     * next registerNorlaRio binds again. Errors are logged rather than thrown.
     */
    fun unregisterNorlaRio(function: String) {
        val callbacks = secondary as ConcurrentHashMap<String, Any?>
        if (!callbacks.containsKey(function)) {
            LogUtil.warn("BluetoothCallbackService", "unregisterNorlaRio, function not registered, " + function)
            return
        }
        callbacks.remove(function)
        try {
            val service = primary as ServiceBinding?
            if (service != null) {
                val callbackStub = (quaternary as Lazy<*>).value as NorlaRioStub
                (service as NorlaRioProxy).unregisterCallback(function, callbackStub)
            }
            if (callbacks.isEmpty()) {
                if (primary == null) {
                    LogUtil.warn("BluetoothCallbackService", "unbindService, service not bound")
                } else {
                    ((tertiary as Lazy<*>).value as DaemonServiceBinder).unbindService()
                    primary = null
                    callbacks.clear()
                }
            }
        } catch (e: Exception) {
            LogUtil.e("BluetoothCallbackService", "unregisterNorlaRio, unregister callback error", e)
        }
    }

    /**
     * Kind 5 builds the callback registry and subscribes it to Bluetooth state changes. The lazies
     * defer creation of the binder and the stub until first use. Kind 12 prepares the pool, edge
     * map, result list and visited set for visitDependencies. Any other kind sets up upgrade state
     * at START, not started, with a count of 0 and active set to true.
     */
    constructor(kind: Int) {
        when (kind) {
            5 -> {
                val publicationManager: session.DeviceSession = GaiaClient.d()
                secondary = ConcurrentHashMap<String, Any?>()
                tertiary = lazy(TwsTaskSupplier(this, 0))
                quaternary = lazy(TwsTaskSupplier(this, 1))
                publicationManager.addSubscriber(BluetoothStateSubscriber(1, this))
            }
            12 -> {
                primary = ObjectPool(10)
                secondary = PlainArrayMap<Any?, Any?>(0)
                tertiary = ArrayList<Any?>()
                quaternary = HashSet<Any?>()
            }
            else -> {
                val startState = UpgradeStage.START
                val reference = AtomicReference<UpgradeStage>(startState)
                primary = reference
                val started = AtomicBoolean(false)
                secondary = started
                val counter = AtomicInteger(0)
                tertiary = counter
                val active = AtomicBoolean(false)
                quaternary = active
                reference.set(startState)
                // The expected value is read just before the swap, so this sets started to false.
                started.compareAndSet(started.get(), false)
                counter.set(0)
                active.set(true)
            }
        }
    }

    /**
     * Sets up the scan role. initScanner and initTwsSelfScan fill the remaining slots later.
     */
    constructor(context: Context?, callback: BleScanCallback?) {
        primary = context
        quaternary = callback
    }

    /**
     * getInstance uses this constructor and assigns every slot itself.
     */
    constructor()
}
