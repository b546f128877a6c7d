package app.bluetooth3

import aie.PrivacySwitchMonitor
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
import androidx.collection.c0_2
import androidx.compose.material.ripple.m_2
import androidx.compose.ui.autofill.e_2
import androidx.compose.ui.input.pointer.d_2
import androidx.compose.ui.node.f0_2
import androidx.preference.E_2
import bind.ServiceBinder
import norlario.NorlaRioFactory
import app.tws.core.NorlaRioStub
import btservice.BtCallbackService
import btservice.BtCallbackServiceProxy
import callback.CallbackDispatcher
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils
import com.vivo.aiengine.find.device.sdk.SdkInfo
import com.vivo.seckeysdk.platform.utils.SecurityKeyProxy.EncryptType
import com.vivo.seckeysdk.platform.utils.SecurityKeyProxy.OperateType
import com.vivo.seckeysdk.platform.utils.VivoSecurityKeyResult
import connection.CallbackServiceConnection
import delegate.Lazies
import format.LogFormat
import iot.IotServiceConnection
import java.lang.reflect.Method
import java.security.Key
import java.security.PublicKey
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.Inflater
import kotlin.reflect.jvm.internal.impl.load.kotlin.q_2
import listener.MonitorCallback
import logging.LogUtil
import media.ByteReader
import media.MediaUtil
import media.ResultConsumer
import model.InputModel
import model.OutputModel
import monitor.PackageChangeReceiver
import monitor.PackageHandlerCallback
import observer.SwitchObserver
import pgs.BitmapCueBuilder
import thirdapp.PackageMonitor
import pool.ObjectPool
import securitykey.SecurityKeyManager
import state.RunState
import storage.MmkvStore
import subscription.PublicationObserver
import subtitle.CueParser
import subtitle.ParseOptions
import subtitle.TimedCues
import text.SubtitleCue
import thread.Handlers
import tws.PrivacySwitchListener
import tws.ScanStateCallback
import tws.TwsSelfBleScanManager
import util.ReflectUtils
import vivo.util.VLog

class BleScanClient : CueParser, e_2 {
    @JvmField
    var first: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    constructor(first: InputModel?, second: InputModel?, third: OutputModel?, fourth: OutputModel?) {
        this.first = first
        this.secondary = second
        this.third = third
        this.fourth = fourth
    }

    companion object {
        @JvmField
        var instance: BleScanClient? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): BleScanClient? {
            if (instance == null) {
                val adapterHolder = BluetoothAdapterHolder.getInstance() ?: return null
                val applicationContext = context.applicationContext
                val client = BleScanClient()
                client.first = adapterHolder
                val ripple = m_2(applicationContext, 14)
                client.secondary = ripple
                val deviceManager = SecurityKeyManager(adapterHolder, ripple, applicationContext)
                client.fourth = deviceManager
                client.third = SettingsStore(applicationContext, adapterHolder, ripple, deviceManager)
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
        val className = fourth as String?
        val target = third
        val intType = Int::class.javaPrimitiveType
        val parameterTypes = arrayOf(
            intType, intType, intType, intType, String::class.java,
            intType, String::class.java, String::class.java, ByteArray::class.java
        )
        val invoked = ReflectUtils.invokeMethod(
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
        if (result == null) {
            return VivoSecurityKeyResult(-1000)
        }
        return result
    }

    fun encryptData(keyType: Int, encryptType: Int, keyVersion: Int, data: ByteArray?): VivoSecurityKeyResult {
        val publicKey = getSecurityKey()
        val packageName = resolvePackageName()
        if (data != null && data.size != 0 && (encryptType != EncryptType.AES.ordinal || data.size <= 204800)
            && (encryptType != EncryptType.RSA.ordinal || data.size <= 245)
        ) {
            return invokeSecurityOperate(keyType, OperateType.ENCRYPT.ordinal, encryptType, keyVersion, 0, packageName, publicKey, data)
        }
        ReflectUtils.logError("SecurityKeyProxy", "input data error")
        return VivoSecurityKeyResult(-201)
    }

    fun decryptData(data: ByteArray?, keyType: Int, encryptType: Int, keyVersion: Int, flags: Int): VivoSecurityKeyResult {
        val publicKey = getSecurityKey()
        val packageName = resolvePackageName()
        if (data != null && data.size != 0 && (encryptType != EncryptType.AES.ordinal || data.size <= 204816)
            && (encryptType != EncryptType.RSA.ordinal || data.size <= 256)
        ) {
            return invokeSecurityOperate(keyType, OperateType.DECRYPT.ordinal, encryptType, keyVersion, flags, packageName, publicKey, data)
        }
        ReflectUtils.logError("SecurityKeyProxy", "input data error")
        return VivoSecurityKeyResult(-201)
    }

    fun resolvePackageName(): String? {
        val packageName = secondary as String?
        if (packageName != null) {
            return packageName
        }
        val context = first as Context?
        if (context != null) {
            return context.packageName
        }
        return null
    }

    override fun parse(bytes: ByteArray, offset: Int, length: Int, options: ParseOptions?, consumer: ResultConsumer) {
        val cueBuilder = third as BitmapCueBuilder
        val buffer = first as ByteReader
        buffer.resetData(offset + length, bytes)
        buffer.setPosition(offset)
        val inflatedBuffer = secondary as ByteReader
        // 0x78 marks a zlib-compressed payload
        if (buffer.bytesLeft() > 0 && (buffer.data[buffer.position].toInt() and 0xff) == 120) {
            if (fourth == null) {
                fourth = Inflater()
            }
            if (MediaUtil.inflate(buffer, inflatedBuffer, fourth as Inflater)) {
                val inflated = inflatedBuffer.data
                buffer.resetData(inflatedBuffer.limit, inflated)
            }
        }
        cueBuilder.planeWidth = 0
        val colors = cueBuilder.colors
        val bitmapData = cueBuilder.bitmapData
        cueBuilder.planeHeight = 0
        cueBuilder.bitmapX = 0
        cueBuilder.bitmapY = 0
        cueBuilder.bitmapWidth = 0
        cueBuilder.bitmapHeight = 0
        bitmapData.reset(0)
        cueBuilder.colorsSet = false
        val cues = ArrayList<SubtitleCue>()
        while (buffer.bytesLeft() >= 3) {
            val limit = buffer.limit
            val sectionType = buffer.readUnsignedByte()
            val sectionLength = buffer.readUnsignedShort()
            val nextSectionPosition = buffer.position + sectionLength
            var cue: SubtitleCue? = null
            if (nextSectionPosition > limit) {
                buffer.setPosition(limit)
            } else {
                if (sectionType != 128) {
                    when (sectionType) {
                        20 -> if (sectionLength % 5 == 2) {
                            buffer.skipBytes(2)
                            Arrays.fill(colors, 0)
                            val entryCount = sectionLength / 5
                            for (entry in 0 until entryCount) {
                                val index = buffer.readUnsignedByte()
                                val luma = buffer.readUnsignedByte()
                                val cr = buffer.readUnsignedByte()
                                val cb = buffer.readUnsignedByte()
                                val alpha = buffer.readUnsignedByte()
                                val y = luma.toDouble()
                                val crOffset = (cr - 128).toDouble()
                                val cbOffset = (cb - 128).toDouble()
                                // YCrCb palette entry to ARGB
                                val alphaRedGreen = (alpha shl 24) or
                                    (MediaUtil.constrain((1.402 * crOffset + y).toInt(), 0, 255) shl 16) or
                                    (MediaUtil.constrain((y - 0.34414 * cbOffset - crOffset * 0.71414).toInt(), 0, 255) shl 8)
                                colors[index] = MediaUtil.constrain((cbOffset * 1.772 + y).toInt(), 0, 255) or alphaRedGreen
                            }
                            cueBuilder.colorsSet = true
                        }
                        21 -> run section@{
                            if (sectionLength < 4) {
                                return@section
                            }
                            buffer.skipBytes(3)
                            val isBaseSection = (0x80 and buffer.readUnsignedByte()) != 0
                            var remaining = sectionLength - 4
                            if (isBaseSection) {
                                if (remaining < 7) {
                                    return@section
                                }
                                var totalLength = buffer.readUnsignedInt24()
                                if (totalLength < 4) {
                                    return@section
                                }
                                cueBuilder.bitmapWidth = buffer.readUnsignedShort()
                                cueBuilder.bitmapHeight = buffer.readUnsignedShort()
                                totalLength -= 4
                                bitmapData.reset(totalLength)
                                remaining = sectionLength - 11
                            }
                            val position = bitmapData.position
                            val dataLimit = bitmapData.limit
                            if (position < dataLimit && remaining > 0) {
                                val bytesToRead = Math.min(remaining, dataLimit - position)
                                buffer.readBytes(bitmapData.data, position, bytesToRead)
                                bitmapData.setPosition(position + bytesToRead)
                            }
                        }
                        22 -> if (sectionLength >= 19) {
                            cueBuilder.planeWidth = buffer.readUnsignedShort()
                            cueBuilder.planeHeight = buffer.readUnsignedShort()
                            buffer.skipBytes(11)
                            cueBuilder.bitmapX = buffer.readUnsignedShort()
                            cueBuilder.bitmapY = buffer.readUnsignedShort()
                        }
                        else -> {
                        }
                    }
                    cue = null
                } else {
                    if (cueBuilder.planeWidth != 0 && cueBuilder.planeHeight != 0 && cueBuilder.bitmapWidth != 0
                        && cueBuilder.bitmapHeight != 0 && bitmapData.limit != 0
                        && bitmapData.position == bitmapData.limit && cueBuilder.colorsSet
                    ) {
                        bitmapData.setPosition(0)
                        val pixelCount = cueBuilder.bitmapWidth * cueBuilder.bitmapHeight
                        val pixels = IntArray(pixelCount)
                        var pixelIndex = 0
                        // Run-length encoded palette indices
                        while (pixelIndex < pixelCount) {
                            val colorIndex = bitmapData.readUnsignedByte()
                            val nextIndex: Int
                            if (colorIndex != 0) {
                                nextIndex = pixelIndex + 1
                                pixels[pixelIndex] = colors[colorIndex]
                            } else {
                                val switchBits = bitmapData.readUnsignedByte()
                                if (switchBits == 0) {
                                    continue
                                }
                                val runLength = if ((switchBits and 0x40) == 0) switchBits and 0x3f
                                else ((switchBits and 0x3f) shl 8) or bitmapData.readUnsignedByte()
                                val color = if ((switchBits and 0x80) == 0) colors[0] else colors[bitmapData.readUnsignedByte()]
                                nextIndex = Math.min(runLength + pixelIndex, pixelCount)
                                Arrays.fill(pixels, pixelIndex, nextIndex, color)
                            }
                            pixelIndex = nextIndex
                        }
                        val bitmap = Bitmap.createBitmap(pixels, cueBuilder.bitmapWidth, cueBuilder.bitmapHeight, Bitmap.Config.ARGB_8888)
                        val bitmapX = cueBuilder.bitmapX.toFloat()
                        val planeWidth = cueBuilder.planeWidth.toFloat()
                        val bitmapY = cueBuilder.bitmapY.toFloat()
                        val planeHeight = cueBuilder.planeHeight.toFloat()
                        val widthFraction = cueBuilder.bitmapWidth / planeWidth
                        val heightFraction = cueBuilder.bitmapHeight / planeHeight
                        cue = SubtitleCue(
                            null, null, null, bitmap, bitmapY / planeHeight, 0, 0, bitmapX / planeWidth, 0, Int.MIN_VALUE,
                            -3.4028235E38f, widthFraction, heightFraction, false, -16777216, Int.MIN_VALUE, 0.0f
                        )
                    } else {
                        cue = null
                    }
                    cueBuilder.planeWidth = 0
                    cueBuilder.planeHeight = 0
                    cueBuilder.bitmapX = 0
                    cueBuilder.bitmapY = 0
                    cueBuilder.bitmapWidth = 0
                    cueBuilder.bitmapHeight = 0
                    bitmapData.reset(0)
                    cueBuilder.colorsSet = false
                }
                buffer.setPosition(nextSectionPosition)
            }
            if (cue != null) {
                cues.add(cue)
            }
        }
        consumer.accept(TimedCues(cues, -9223372036854775807L, -9223372036854775807L))
    }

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

    fun bindNorlaRioService(): Boolean {
        if (!android.support.v4.media.session.b_2.O()) {
            LogUtil.warn("BluetoothCallbackService", "bindService, bluetooth disable")
            return false
        }
        if (first != null) {
            LogUtil.warn("BluetoothCallbackService", "bindService, service already bound")
            return false
        }
        val intent = Intent()
        intent.setComponent(
            ComponentName("com.android.bluetooth", "com.android.bluetooth.vivo.VivoNorlaRioService")
        )
        return ((third as Lazy<*>).value as ServiceBinder).bind(intent, CallbackServiceConnection(10, this))
    }

    fun getSecurityKey(): String? {
        val context = first as Context?
        if (context == null) {
            ReflectUtils.logError("SecurityKeyProxy", "SecurityKeyContext is null")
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
                    ReflectUtils.logThrowable(e)
                    publicKey = null
                }
                val key: Key? = publicKey as PublicKey?
                if (key != null) {
                    return String(Base64.encode(key.encoded, 0))
                }
                return null
            } catch (e: PackageManager.NameNotFoundException) {
                VLog.e("SecurityKeyProxy", "NameNotFoundException", e)
            } catch (e: Exception) {
                VLog.e("SecurityKeyProxy", "Exception", e)
                return null
            }
        }
        return null
    }

    fun visitDependencies(node: Any?, result: ArrayList<Any?>, visited: HashSet<Any?>) {
        if (result.contains(node)) {
            return
        }
        if (visited.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visited.add(node)
        val edges = (secondary as c0_2<Any?, Any?>).get(node) as ArrayList<*>?
        if (edges != null) {
            val size = edges.size
            for (i in 0 until size) {
                visitDependencies(edges.get(i), result, visited)
            }
        }
        visited.remove(node)
        result.add(node)
    }

    fun initScanner() {
        third = CallbackDispatcher(29, this)
        val switchListener = PrivacySwitchListener(this)
        val context = first as Context
        val switchMonitor = PrivacySwitchMonitor(0.toByte(), 6)
        val monitorCallback = MonitorCallback(10, switchMonitor)
        val applicationContext = context.applicationContext
        switchMonitor.context = applicationContext
        switchMonitor.listener = switchListener
        val handler: Handler = Handlers.shared
        switchMonitor.switchState = Settings.Secure.getInt(applicationContext.contentResolver, "vivo_aie_privacy_switch", -1)
        val packageMonitor = PackageMonitor(20, false)
        val registered = AtomicBoolean(false)
        val packageReceiver = PackageChangeReceiver(7, packageMonitor)
        val handlerCallback = PackageHandlerCallback(5, packageMonitor)
        val receiverContext = applicationContext.applicationContext
        val looper: Looper = handler.looper
        packageMonitor.handler = Handler(looper, handlerCallback)
        packageMonitor.listener = monitorCallback
        val observer = SwitchObserver(switchMonitor, handler, 1)
        applicationContext.contentResolver
            .registerContentObserver(Settings.Secure.getUriFor("vivo_aie_privacy_switch"), false, observer)
        switchListener.onSwitchChange(PrivacySwitchMonitor.isSwitchOn(applicationContext))
        if (!registered.getAndSet(true)) {
            val filter = IntentFilter()
            filter.addAction("android.intent.action.PACKAGE_ADDED")
            filter.addAction("android.intent.action.PACKAGE_REMOVED")
            filter.addAction("android.intent.action.PACKAGE_REPLACED")
            filter.addDataScheme("package")
            receiverContext.registerReceiver(packageReceiver, filter, "android.permission.DELETE_PACKAGES", handler)
        }
        LogFormat.logWithFlag("initBleScanManager, mAieScanServiceEnable = false, ableAIEBleScan = ", "BleScanClient", isAieBleScanAvailable(context))
        initTwsSelfScan(context, third as CallbackDispatcher?)
    }

    fun initTwsSelfScan(context: Context?, callback: CallbackDispatcher?) {
        if (context != null && callback != null) {
            if (secondary == null) {
                secondary = TwsSelfBleScanManager(context, callback)
            }
            return
        }
        LogUtil.i("BleScanClient", "initTwsSelfBleScan, para is null, return")
    }

    fun releaseTwsReceivers() {
        val scanManager = secondary as TwsSelfBleScanManager?
        if (scanManager != null) {
            val context = scanManager.context
            if (context != null) {
                context.unregisterReceiver(scanManager.scanReceiver)
                context.unregisterReceiver(scanManager.stateReceiver)
            }
            val bindings = scanManager.serviceBindings
            val connections = bindings.connections as HashMap<*, *>?
            val bindingContext = bindings.context as Context?
            if (bindingContext != null && connections != null) {
                val list = ArrayList<IotServiceConnection>()
                for (entry in connections.entries) {
                    if (entry != null) {
                        val value = entry.value as IotServiceConnection?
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
        MmkvStore.putBoolean("fast_pair_bind_iot", "mmkv_pair_state_iot", false)
    }

    fun scanDeviceByAddress(address: String?) {
        val context = first as Context
        val powerManager = context.getSystemService("power") as PowerManager?
        if (powerManager != null && powerManager.isScreenOn) {
            initTwsSelfScan(context, third as CallbackDispatcher?)
            val scanManager = secondary as TwsSelfBleScanManager?
            if (scanManager != null) {
                val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                if (defaultAdapter != null && defaultAdapter.isEnabled) {
                    if (scanManager.scanning) {
                        scanManager.stopScan()
                    }
                    E_2.q(StringBuilder("scanDeviceByAddress mShouldScan: "), scanManager.shouldScan, "TwsSelfBleScanManager")
                    scanManager.startScan(defaultAdapter, true, address)
                    val stateCallback = (scanManager.callback.target as BleScanClient).fourth as ScanStateCallback?
                    if (stateCallback != null) {
                        stateCallback.onScanStateChanged()
                    }
                }
            }
            return
        }
        LogUtil.d("BleScanClient", "scanDeviceByAddress but screen is off")
    }

    fun startScanning() {
        val context = first as Context
        val powerManager = context.getSystemService("power") as PowerManager?
        if (powerManager != null && powerManager.isScreenOn) {
            LogFormat.logWithFlag("startScaning, mAieScanServiceEnable = false, ableAIEBleScan = ", "BleScanClient", isAieBleScanAvailable(context))
            initTwsSelfScan(context, third as CallbackDispatcher?)
            val scanManager = secondary as TwsSelfBleScanManager?
            if (scanManager != null) {
                scanManager.scanRequested = true
                if (scanManager.scanning) {
                    LogUtil.i("TwsSelfBleScanManager", "is scanning")
                    return
                }
                val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                if (defaultAdapter != null && defaultAdapter.isEnabled) {
                    LogUtil.i("TwsSelfBleScanManager", "startBleScanning mShouldScan: " + scanManager.shouldScan)
                    scanManager.scanStartTime = System.currentTimeMillis()
                    scanManager.startScan(defaultAdapter, false, null)
                    val stateCallback = (scanManager.callback.target as BleScanClient).fourth as ScanStateCallback?
                    if (stateCallback != null) {
                        stateCallback.onScanStateChanged()
                    }
                }
            }
            return
        }
        LogUtil.d("BleScanClient", "startScaning but screen is off")
    }

    fun stopScanning() {
        val scanManager = secondary as TwsSelfBleScanManager?
        if (scanManager != null) {
            scanManager.stopScan()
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
                callbacks[function] = callback
            }
        }
        try {
            val service = first as BtCallbackService?
            if (service == null) {
                bindNorlaRioService()
                return
            }
            val callbackStub = (fourth as Lazy<*>).value as NorlaRioStub
            for (function in functions.keys) {
                (service as BtCallbackServiceProxy).registerCallback(function, callbackStub)
            }
        } catch (e: Exception) {
            LogUtil.e("BluetoothCallbackService", "registerNorlaRio, register callback error", e)
        }
    }

    fun unregisterNorlaRio(function: String) {
        val callbacks = secondary as ConcurrentHashMap<String, Any?>
        if (!callbacks.containsKey(function)) {
            LogUtil.warn("BluetoothCallbackService", "unregisterNorlaRio, function not registered, " + function)
            return
        }
        callbacks.remove(function)
        try {
            val service = first as BtCallbackService?
            if (service != null) {
                val callbackStub = (fourth as Lazy<*>).value as NorlaRioStub
                (service as BtCallbackServiceProxy).unregisterCallback(function, callbackStub)
            }
            if (callbacks.isEmpty()) {
                if (first == null) {
                    LogUtil.warn("BluetoothCallbackService", "unbindService, service not bound")
                } else {
                    ((third as Lazy<*>).value as ServiceBinder).unbind()
                    first = null
                    callbacks.clear()
                }
            }
        } catch (e: Exception) {
            LogUtil.e("BluetoothCallbackService", "unregisterNorlaRio, unregister callback error", e)
        }
    }

    constructor(kind: Int) {
        when (kind) {
            4 -> {
                first = ByteReader()
                secondary = ByteReader()
                third = BitmapCueBuilder()
            }
            5 -> {
                val publicationManager: session.DeviceSession = f0_2.d()
                secondary = ConcurrentHashMap<String, Any?>()
                third = Lazies.create(NorlaRioFactory(this, 0))
                fourth = Lazies.create(NorlaRioFactory(this, 1))
                publicationManager.addSubscriber(PublicationObserver(1, this))
            }
            12 -> {
                first = ObjectPool(10)
                secondary = c0_2<Any?, Any?>(0)
                third = ArrayList<Any?>()
                fourth = HashSet<Any?>()
            }
            else -> {
                val startState = RunState.START
                val reference = AtomicReference<RunState>(startState)
                first = reference
                val started = AtomicBoolean(false)
                secondary = started
                val counter = AtomicInteger(0)
                third = counter
                val active = AtomicBoolean(false)
                fourth = active
                reference.set(startState)
                started.compareAndSet(started.get(), false)
                counter.set(0)
                active.set(true)
            }
        }
    }

    constructor(context: Context?, callback: ScanStateCallback?) {
        first = context
        fourth = callback
    }

    constructor(owner: d_2, signature: q_2) {
        fourth = owner
        third = owner
        secondary = signature
        first = ArrayList<Any?>()
    }

    constructor()
}
