/*
 * Serves three roles fixed by the constructor: role 0 reports analytics events, role 2 routes
 * Bluetooth broadcasts to per-action handlers, and role 3 draws a rounded, stroked background for
 * a VEditText. The untyped slots hold different objects per role, and each method casts them to
 * what its own role stores. For role 0, getInstance builds the singleton and runs initVCode. The
 * backend that initVCode picks decides which slots are filled, and so which path reportEvent
 * takes. Role 2 registers one receiver for the main filter at construction and again for the
 * profile filter later, and finalize unregisters it.
 */
@file:Suppress("UNCHECKED_CAST")

package securitykey

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Path
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import bluetooth.ActionReceiver
import btaction.ActionHandler as BLEReceiver
import app.bluetooth3.BleScanClient
import app.bluetooth3.BluetoothAdapterHolder
import app.bluetooth3.SettingsStore
import com.torviria.core.utils.SystemStyleConfig
import com.torviria.core.utils.WidgetViewUtils
import com.torviria.widget.edittext.VEditText
import com.vivo.seckeysdk.utils.SDKCipherConfig
import com.vivo.vcode.Tracker
import com.vivo.vcode.TrackerConfig
import com.vivo.vcode.bean.ModuleInfo
import com.vivo.vcode.bean.SingleEvent
import receiver.ReceiverUtils as ReceiverCompat
import app.handler.ClickListenerHelper as MultiRoleHandler
import logutil.TwsLogUtils
import app.dalvaria.ui.MultiRoleReceiver
import ui.shape.RoundedStrokeDrawable
import ui.shape.RoundedViewState
import ui.shape.StrokeSpec
import ui.shape.ViewState
import app.spring.SpringInterpolator2 as SpringInterpolator
import vivo.util.VLog
import java.lang.reflect.Method

public class SecurityKeyManager {
    // Selects which role this instance plays; the slots below hold different objects per role.
    @JvmField
    public val variant: Int

    /**
     * Role 0: the collect-data instance, which initVCode sets only when the framework lookup
     * fails. Role 2: the BluetoothAdapterHolder whose adapter lists the bonded devices.
     */
    @JvmField
    public var collectData: Any? = null

    /**
     * Role 0: the framework EventTransfer singleton, which reportEvent's framework path requires.
     * Role 2: the device connection cache. Role 3: the interpolator chosen in the constructor.
     */
    @JvmField
    public var eventTransfer: Any? = null

    /**
     * Role 0: the EventTransfer class. Role 2: the main IntentFilter that addReceiver fills and
     * the constructor registers. Role 3: the VEditText that applyBackground styles.
     */
    @JvmField
    public var eventTransferClass: Any? = null

    /**
     * Role 0: the reflected singleEvent method. Role 2: the Context used to register and
     * unregister the receiver, also read by clearFirstPair. Role 3: a ViewState.
     */
    @JvmField
    public var singleEventMethod: Any? = null

    /**
     * Role 0: the worker Handler, created by the first report that needs it and reused afterwards.
     * Role 2: the list that addBondedDevices checks.
     */
    @JvmField
    public var handler: Any? = null

    /**
     * Role 0: the Tracker class, set as soon as the tracker SDK is found. Role 2: the profile
     * IntentFilter. Role 3: the RoundedViewState read by applyColorStates and applyBackground.
     */
    @JvmField
    public var trackerClass: Any? = null

    /**
     * Role 0: the SingleEvent class, set only after the tracker SDK has finished initializing.
     */
    @JvmField
    public var singleEventClass: Any? = null

    /** Role 2: the action handlers by action, kept in singleEventClass. */
    public val receiverMap: Any?
        get() = singleEventClass

    /**
     * Role 3 stores the edit text's context here, and addBondedDevices reads this slot as a
     * SettingsStore.
     */
    @JvmField
    public var auxiliary: Any? = null

    /**
     * Role 0: the reflected Tracker.onSingleEvent method, the last slot set in the tracker path.
     * clearFirstPair also caches a BleScanClient here.
     */
    @JvmField
    public var trackerEventMethod: Any? = null

    /**
     * Role 0: the main-looper MultiRoleHandler that carries message 4097 and serves as the lock
     * around worker creation. Role 2: the MultiRoleReceiver registered with both filters. Role 3:
     * a ViewState.
     */
    @JvmField
    public var handlerCallback: Any? = null

    public companion object {
        /**
         * The three version fields start as "unknown" and are overwritten by initVCode.
         * versionName can end up null or empty when package info has none or the lookup fails.
         */
        @JvmField
        public var versionName: String? = "unknown"

        @JvmField
        public var versionCode: String? = "unknown"

        @JvmField
        public var packageName: String? = "unknown"

        /**
         * Volatile, so the unlocked first check in getInstance sees a fully published instance.
         */
        @Volatile
        @JvmField
        public var instance: SecurityKeyManager? = null

        /**
         * The sign of fraction picks the input. A positive fraction passes colors[0] and fraction
         * to WidgetViewUtils.b, while zero or a negative fraction passes colors[1] and -fraction.
         * For fraction -0.4, colors[1] and 0.4 are passed. The single-color list becomes both the
         * tint and the stroke color, and the stroke keeps the width that getColorValue returns.
         * With fewer than two colors nothing changes.
         */
        @JvmStatic
        public fun applyColorStates(manager: SecurityKeyManager, fraction: Float, velocity: Float, colors: Array<Int>) {
            // Only a role-3 instance holds a RoundedViewState here.
            val viewState = manager.trackerClass as RoundedViewState
            if (colors.size >= 2) {
                val positiveColor = colors[0]
                val negativeColor = colors[1]
                val colorStateList = ColorStateList.valueOf(
                    if (fraction > 0.0f) WidgetViewUtils.b(positiveColor, fraction) else WidgetViewUtils.b(negativeColor, -fraction)
                )
                viewState.tintList = colorStateList
                viewState.setStroke(viewState.getColorValue(), colorStateList)
            }
        }

        /**
         * Returns "0" when the package lookup fails, since code keeps its initial value.
         */
        @JvmStatic
        public fun getVersionCode(context: Context): String {
            var code = 0
            try {
                code = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                VLog.e("SecurityKey", "Exception:" + e.message, e)
            }
            return code.toString()
        }

        /**
         * Caches a BleScanClient in trackerEventMethod on first use. When
         * audioProfile.supportsHighQualityAudio(device) returns true, it builds the key
         * "FirstPair" plus the device address. It logs that key along with whether the Context in
         * singleEventMethod may write system settings.
         */
        @JvmStatic
        public fun clearFirstPair(manager: SecurityKeyManager, context: Context, device: BluetoothDevice) {
            if ((manager.trackerEventMethod as BleScanClient?) == null) {
                manager.trackerEventMethod = BleScanClient.getInstance(context)
            }
            val scanClient = manager.trackerEventMethod as BleScanClient?
            if (scanClient != null) {
                val audioProfile = (scanClient.tertiary as SettingsStore).a2dpProfile
                if (audioProfile != null && audioProfile.supportsHighQualityAudio(device)) {
                    val key = "FirstPair" + device.address
                    TwsLogUtils.debug(
                        "BluetoothEventManager",
                        "bonded null, clear first pair,key = " + key + ",value clearSettings.System.canWrite="
                                + Settings.System.canWrite(manager.singleEventMethod as Context?)
                    )
                }
            }
        }

        /**
         * Returns an empty string when the package is not found; otherwise returns whatever
         * versionName the PackageInfo holds, possibly null.
         */
        @JvmStatic
        public fun getVersionName(context: Context): String? {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                VLog.e("SecurityKey", "Exception:" + e.message, e)
                ""
            }
        }

        /**
         * The instance is stored after initVCode runs. A failed init still leaves it as the
         * singleton, and later calls return it without retrying.
         */
        @JvmStatic
        public fun getInstance(context: Context): SecurityKeyManager? {
            if (instance == null) {
                // Double-checked locking: the second null test under the class lock stops two
                // racing threads from each creating and initializing an instance.
                synchronized(SecurityKeyManager::class.java) {
                    if (instance == null) {
                        val created = SecurityKeyManager()
                        if (!created.initVCode(context)) {
                            CipherLog.e("SecurityKey", " VivoAnalysis Reflect Failed")
                        }
                        instance = created
                    }
                }
            }
            return instance
        }
    }

    /**
     * Role 0. Only the main-looper handler is created here, and the reporting slots stay null
     * until initVCode fills them.
     */
    public constructor() {
        variant = 0
        handlerCallback = MultiRoleHandler(this, Looper.getMainLooper(), 12)
    }

    public constructor(editText: VEditText) {
        variant = 3
        eventTransferClass = editText
        auxiliary = editText.context
        if ((eventTransfer as Interpolator?) == null) {
            val scale = com.bumptech.glide.FontCallbackAndHelpers.w()
            // The threshold on w() is 7.0 when F() returns true and 16.0 otherwise. Above it a
            // spring interpolator is used, and otherwise a path curve. With w() at 10, F() true
            // gives the spring and F() false gives the path curve.
            if (if (com.bumptech.glide.FontCallbackAndHelpers.F()) scale > 7.0 else scale > 16.0) {
                val spring = SpringInterpolator(0.3f, 0.0f, 0)
                eventTransfer = spring
                spring.setMinimumVisibleChange(0.0001f)
                val interpolator = (eventTransfer as Interpolator) as SpringInterpolator
                // The spring's duration estimate is computed once, and only while it is still 0.
                if (interpolator.estimatedDuration == 0.0f) {
                    interpolator.estimatedDuration = interpolator.estimateDuration()
                }
            } else {
                eventTransfer = PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
            }
        }
        // The dash width and gap of -1, the extraPadding of 0 and the transparent colors set here
        // are what applyBackground later reads. An extraPadding of 0 means no side of the stroke
        // is hidden.
        val viewState = RoundedViewState(editText.context)
        viewState.style = SystemStyleConfig.l
        viewState.fillMode = 0
        viewState.dashWidth = -1
        viewState.dashGap = -1
        viewState.extraPadding = 0
        viewState.normalColorRes = android.R.color.transparent
        viewState.pressedColorRes = android.R.color.transparent
        viewState.disabledColorRes = android.R.color.transparent
        viewState.strokeColorOverride = Int.MIN_VALUE
        viewState.fillColorOverride = Int.MIN_VALUE
        viewState.initialized = false
        trackerClass = viewState
        singleEventClass = ViewState(editText.context)
        singleEventMethod = ViewState(editText.context)
        trackerEventMethod = ViewState(editText.context)
        handler = ViewState(editText.context)
        handlerCallback = ViewState(editText.context)
    }

    /**
     * Role 2. The receiver is registered only after every addReceiver call, so the main filter
     * already holds all eight actions when it is registered.
     */
    public constructor(adapterHolder: BluetoothAdapterHolder, deviceManager: androidx.compose.material.ripple.DeviceConnectionCache, context: Context) {
        variant = 2
        handler = ArrayList<Any?>()
        // The same receiver is later registered with the profile filter, and finalize unregisters
        // it through handlerCallback.
        val receiver = MultiRoleReceiver(21, this)
        handlerCallback = receiver
        collectData = adapterHolder
        eventTransfer = deviceManager
        val filter = IntentFilter()
        eventTransferClass = filter
        trackerClass = IntentFilter()
        // The action map must exist before the addReceiver calls below, which cast this slot.
        singleEventClass = HashMap<String, BLEReceiver>()
        singleEventMethod = context
        // Each action maps to an ActionReceiver with a code. Name and alias changes share 4, and
        // both battery actions share 3.
        addReceiver("android.bluetooth.adapter.action.STATE_CHANGED", ActionReceiver(this, 0))
        addReceiver("android.bluetooth.device.action.NAME_CHANGED", ActionReceiver(this, 4))
        addReceiver("android.bluetooth.device.action.ALIAS_CHANGED", ActionReceiver(this, 4))
        addReceiver("android.bluetooth.device.action.BOND_STATE_CHANGED", ActionReceiver(this, 1))
        addReceiver("android.bluetooth.device.action.CLASS_CHANGED", ActionReceiver(this, 2))
        addReceiver("android.bluetooth.device.action.UUID", ActionReceiver(this, 5))
        addReceiver("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED", ActionReceiver(this, 3))
        addReceiver("com.vivo.action.TWS_BATTERY_LEVEL_CHANGED", ActionReceiver(this, 3))
        ReceiverCompat.registerReceiver(context, receiver, filter, null, 2)
    }

    /**
     * Role 0. The pending 4097 message is cancelled first and re-sent 300000 ms (5 minutes) after
     * each report, so it fires only after 5 minutes without a report. The app tracker path needs
     * all three reflection slots. The framework path needs the transfer instance and its method.
     * With neither, only the collect-data fallback records the event, and 4097 stays cancelled.
     */
    public fun reportEvent(
        writeCollectData: Boolean,
        eventId: String?,
        startTime: Long,
        endTime: Long,
        params: HashMap<String, Any?>?
    ) {
        (handlerCallback as MultiRoleHandler).removeMessages(4097)
        // All three slots are filled only after initVCode's tracker path has succeeded. The return
        // below then skips the framework and collect-data paths.
        if ((trackerClass as Class<*>?) != null && (singleEventClass as Class<*>?) != null && (trackerEventMethod as Method?) != null) {
            val task = ReportTask(this, eventId, params, startTime, 0)
            // The lock on handlerCallback keeps concurrent reports from starting two
            // HandlerThreads.
            synchronized(handlerCallback as MultiRoleHandler) {
                if ((handler as Handler?) == null) {
                    CipherLog.i("SecurityKey", "new VCode Tracker thread")
                    val thread = HandlerThread("seckey_tracker_vcode")
                    thread.start()
                    val looper = thread.looper
                    // If the thread has no looper, handler stays null and this task is dropped, so
                    // the next report starts another thread.
                    if (looper != null) {
                        handler = Handler(looper)
                    }
                }
                val worker = handler as Handler?
                worker?.post(task)
            }
            (handlerCallback as MultiRoleHandler).sendEmptyMessageDelayed(4097, 300000L)
            return
        }
        // initVCode can leave eventTransfer set with singleEventMethod null when its getMethod
        // call fails, and that keeps this path off.
        if (eventTransfer != null && (singleEventMethod as Method?) != null) {
            val task = ReportTask(this, eventId, params, startTime, 1)
            synchronized(handlerCallback as MultiRoleHandler) {
                // This path shares the handler slot with the tracker path, and whichever path
                // creates the thread gives it its name.
                if ((handler as Handler?) == null) {
                    CipherLog.i("SecurityKey", "new vcode thread")
                    val thread = HandlerThread("seckey_vcode")
                    thread.start()
                    val looper = thread.looper
                    if (looper != null) {
                        handler = Handler(looper)
                    }
                }
                val worker = handler as Handler?
                worker?.post(task)
            }
            (handlerCallback as MultiRoleHandler).sendEmptyMessageDelayed(4097, 300000L)
        }
        // The collect-data instance, which initVCode keeps only when the framework classes are
        // missing, writes the event, and only when the control check returns true. A failed
        // control check counts as disabled. endTime reaches only this write.
        if (writeCollectData && collectData != null) {
            var enabled: Boolean
            try {
                enabled = Class.forName("com.vivo.common.VivoCollectData")
                    .getMethod("getControlInfo", String::class.java).invoke(collectData, "213") as Boolean
            } catch (e: Exception) {
                CipherLog.e("SecurityKey", "Error: " + e.toString())
                enabled = false
            }
            if (enabled) {
                try {
                    val collectClass = Class.forName("com.vivo.common.VivoCollectData")
                    // getMethod needs the exact signature, so the three longs are given as
                    // primitive types.
                    val types = arrayOf<Class<*>?>(
                        String::class.java,
                        String::class.java,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        HashMap::class.java
                    )
                    // The fixed arguments 0L and 1 fill the third long and the int.
                    collectClass.getMethod("writeData", *types)
                        .invoke(collectData, "213", eventId, startTime, endTime, 0L, 1, params)
                } catch (e: Exception) {
                    CipherLog.e("SecurityKey", "wD Exception:" + e.message)
                }
            }
        }
    }

    /**
     * Role 2. Both filters share one action map, so a repeated action from either add method
     * replaces the earlier handler.
     */
    public fun addReceiver(action: String, receiver: BLEReceiver) {
        (singleEventClass as HashMap<String, BLEReceiver>)[action] = receiver
        (eventTransferClass as IntentFilter).addAction(action)
    }

    /**
     * Role 2: a profile's state action goes in the second filter (trackerClass), which
     * registerProfileReceiver registers once the profile manager has added its actions.
     */
    public fun addProfileReceiver(action: String, receiver: BLEReceiver) {
        (singleEventClass as HashMap<String, BLEReceiver>)[action] = receiver
        (trackerClass as IntentFilter).addAction(action)
    }

    /**
     * Registers the same receiver again, this time with the profile filter.
     * Context.unregisterReceiver removes all of a receiver's filters, so the single call in
     * finalize covers both registrations.
     */
    public fun registerProfileReceiver() {
        ReceiverCompat.registerReceiver(
            singleEventMethod as Context, handlerCallback as MultiRoleReceiver, trackerClass as IntentFilter, null, 2
        )
    }

    @Throws(Throwable::class)
    protected fun finalize() {
        // Only role 2 registers a receiver. Unregister failures, such as for a receiver that was
        // never registered, are logged instead of thrown.
        when (variant) {
            2 -> {
                try {
                    (singleEventMethod as Context).unregisterReceiver(handlerCallback as MultiRoleReceiver)
                } catch (e: Exception) {
                    TwsLogUtils.warn("BluetoothEventManager", "finalize: ", e)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Tries the backends in order and fills the slots that reportEvent tests. The tracker SDK is
     * tried only when SDKCipherConfig.isUseModuleVCode() is true, and any failure there falls
     * through to the framework EventTransfer. A framework failure falls back to the collect-data
     * class. Returns false only when the collect-data class is missing or no instance of it can be
     * obtained, and true otherwise.
     */
    public fun initVCode(context: Context): Boolean {
        if (SDKCipherConfig.isUseModuleVCode()) {
            try {
                // Touching the SDK constants fails early when the app-side vcode SDK is missing
                val operationType = Tracker.OPERATION_TYPE
                // trackerClass is set before the later checks. If those checks fail,
                // singleEventClass and trackerEventMethod stay null, which keeps reportEvent's
                // tracker path off.
                trackerClass = Tracker::class.java
                CipherLog.d("find Tracker class")
                var buildTime: Any?
                try {
                    // The tracker SDK's build-info class is looked up by name; without it the read fails below
                    val declaredField = Class.forName("com.vivo.vcode.Build").getDeclaredField("BUILD_TIME")
                    declaredField.isAccessible = true
                    buildTime = declaredField.get(null)
                } catch (e: Throwable) {
                    CipherLog.printStackTrace(e)
                    buildTime = null
                }
                val buildTimeText = buildTime as String?
                if (buildTimeText == null) {
                    CipherLog.e("SecurityKey", "get VCode vCodeBuildTime failed!")
                } else if (buildTimeText.compareTo("20230525162609") < 0) {
                    CipherLog.e("SecurityKey", "VCode version too old to use APP VCode!")
                } else {
                    CipherLog.d("VCode vCodeBuildTime is : " + buildTimeText)
                    CipherLog.d("VCode version OK, switch to APP VCode")
                    val screenMode = TrackerConfig.MODE_SCREEN
                    val applicationClass = Class.forName("android.app.Application")
                    val netType = ModuleInfo.TYPE_NET
                    val initTypes = arrayOf<Class<*>?>(applicationClass, Boolean::class.javaPrimitiveType, ModuleInfo::class.java)
                    val initMethod = TrackerConfig::class.java.getMethod("initByComponent", *initTypes)
                    // The companion version fields are set here even when tracker initialization
                    // fails later.
                    packageName = context.packageName
                    versionCode = getVersionCode(context)
                    // The arguments follow the ModuleInfo constructor order given by infoTypes:
                    // the module id, version code, version name, package name, and 1 for the int.
                    val args = arrayOfNulls<Any>(5)
                    args[0] = "MODULE_ID"
                    val name = getVersionName(context)
                    versionName = name
                    val infoTypes = arrayOf<Class<*>?>(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType
                    )
                    args[1] = versionCode
                    args[2] = name
                    args[3] = packageName
                    args[4] = 1
                    // A failed ModuleInfo construction leaves null, and that null is still passed
                    // to initByComponent.
                    var moduleInfo: Any?
                    try {
                        val declaredConstructor = ModuleInfo::class.java.getDeclaredConstructor(*infoTypes)
                        declaredConstructor.isAccessible = true
                        moduleInfo = declaredConstructor.newInstance(*args)
                    } catch (e: Throwable) {
                        CipherLog.printStackTrace(e)
                        moduleInfo = null
                    }
                    var activityThread: Any?
                    try {
                        val declaredMethod = Class.forName("android.app.ActivityThread")
                            .getDeclaredMethod("currentActivityThread")
                        declaredMethod.isAccessible = true
                        activityThread = declaredMethod.invoke(null)
                    } catch (e: Throwable) {
                        CipherLog.printStackTrace(e)
                        activityThread = null
                    }
                    // Without an ActivityThread or its Application, the tracker path gives up and
                    // falls through to the framework.
                    if (activityThread == null) {
                        CipherLog.e("SecurityKey", "get ActivityThread obj failed!")
                    } else {
                        val application = CipherLog.invokeMethod(
                            activityThread, "android.app.ActivityThread", "getApplication",
                            arrayOf<Class<*>>(), arrayOf<Any>()
                        )
                        if (application != null) {
                            // initByComponent is static, so the receiver is null, and false fills
                            // its boolean parameter.
                            initMethod.invoke(null, application, false, moduleInfo)
                            // These two slots are set only after initByComponent has returned,
                            // which completes the three checks in reportEvent.
                            singleEventClass = SingleEvent::class.java
                            trackerEventMethod = (trackerClass as Class<*>).getMethod("onSingleEvent", SingleEvent::class.java)
                            CipherLog.d("Tracker initByComponent finish")
                            return true
                        }
                        CipherLog.e("SecurityKey", "get Application obj failed!")
                    }
                }
            } catch (e: Throwable) {
                CipherLog.e("SecurityKey", "Error: " + e.toString())
            }
            CipherLog.i("SecurityKey", "fail to use app VCode, switch to framework")
        }
        try {
            CipherLog.d("reflector VCode framework")
            val transferClass = Class.forName("com.vivo.vcodetransbase.EventTransfer")
            eventTransferClass = transferClass
            eventTransfer = transferClass.getMethod("getInstance").invoke(null)
            val transferClassRef = eventTransferClass as Class<*>
            val types = arrayOf<Class<*>?>(
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Map::class.java
            )
            // getMethod needs the exact primitive long types to match singleEvent.
            singleEventMethod = transferClassRef.getMethod("singleEvent", *types)
            packageName = context.packageName
            versionCode = getVersionCode(context)
            versionName = getVersionName(context)
        } catch (e: Throwable) {
            // Falls back to the collect-data class, trying its static getInstance(Context) first
            // and then its Context constructor.
            CipherLog.e("SecurityKey", "Error: " + e.toString())
            val collectClass: Class<*>
            try {
                collectClass = Class.forName("com.vivo.common.VivoCollectData")
            } catch (e2: Exception) {
                CipherLog.e("SecurityKey", "Error: " + e2.toString())
                return false
            }
            try {
                collectData = collectClass.getMethod("getInstance", Context::class.java).invoke(null, context)
            } catch (e2: Throwable) {
                CipherLog.e("SecurityKey", "Error: " + e2.toString())
                try {
                    collectData = collectClass.getDeclaredConstructor(Context::class.java).newInstance(context)
                } catch (e3: Throwable) {
                    CipherLog.e("SecurityKey", "Error: " + e3.toString())
                    return false
                }
            }
        }
        // Reached after the framework path succeeded or a collect-data instance was obtained.
        return true
    }

    /**
     * Role 3. Under the state's lock, and only while isValid() holds, it builds a
     * RoundRectDrawable from the state's radius, dashes, stroke and fill, then wraps it in a
     * RoundedStrokeDrawable. It hides the sides flagged in extraPadding, sets the result as the
     * edit text's background and updates the outline.
     */
    public fun applyBackground() {
        val viewState = trackerClass as RoundedViewState
        val editText: View = eventTransferClass as VEditText
        synchronized(viewState) {
            if (viewState.isValid()) {
                val radius = viewState.getCornerRadius()
                // A RoundRectDrawable, so that the state's later stroke and radius changes reach it.
                val drawable = com.torviria.core.utils.RoundRectDrawable()
                val radiusValue = radius.toFloat()
                drawable.setRadius(radiusValue)
                val dashWidth = viewState.dashWidth
                val dashGap = viewState.dashGap
                drawable.dashWidth = dashWidth
                drawable.dashGap = dashGap
                drawable.invalidateSelf()
                // getColorValue supplies the stroke width here, as it does in applyColorStates.
                val strokeWidth = viewState.getColorValue()
                drawable.strokeColor = viewState.resolveColorStateList()
                drawable.strokeWidth = strokeWidth
                drawable.updateStroke()
                drawable.invalidateSelf()
                drawable.setColor(viewState.resolveTintList())
                drawable.invalidateSelf()
                val strokeDrawable = RoundedStrokeDrawable(drawable, 0, 0, 0, 0)
                strokeDrawable.insetFlags = 3
                strokeDrawable.strokeSpec = StrokeSpec()
                strokeDrawable.padding = Rect()
                strokeDrawable.cornerRadii = FloatArray(8)
                strokeDrawable.clipPath = Path()
                // Stored before the side flags and radius are applied. The following steps re-read
                // viewState.strokeDrawable, so they act on this same object.
                viewState.strokeDrawable = strokeDrawable
                strokeDrawable.insetFlags = 3
                strokeDrawable.invalidateSelf()
                val current = viewState.strokeDrawable
                // The extraPadding bits hide stroke sides: 8 is left, 4 top, 2 right and 1 bottom.
                // A value of 10 (8 + 2) hides left and right, and the constructor's 0 hides none.
                val sides = viewState.extraPadding
                val left = (sides and 8) != 0
                val top = (sides and 4) != 0
                val right = (sides and 2) != 0
                val bottom = (sides and 1) != 0
                val spec = current.strokeSpec
                spec.hideLeft = left
                spec.hideTop = top
                spec.hideRight = right
                spec.hideBottom = bottom
                current.updateBounds()
                current.invalidateSelf()
                viewState.strokeDrawable.setCornerRadius(radiusValue)
                val latest = viewState.strokeDrawable
                val width = viewState.getColorValue()
                latest.strokeSpec.strokeWidth = width
                latest.updateBounds()
                latest.invalidateSelf()
                // The background is set only after all stroke settings are applied.
                editText.background = viewState.strokeDrawable
                ViewState.clearDirty(viewState)
                viewState.updateOutline(editText)
                ViewState.clearDirty(viewState)
            }
        }
    }

    /**
     * Role 2. Returns false when the adapter reports no bonded set. Returns true only if at least
     * one unknown device was added while handler held no entries.
     */
    public fun addBondedDevices(): Boolean {
        // An empty bonded set also yields false.
        val bondedDevices: Set<BluetoothDevice>? = (collectData as BluetoothAdapterHolder).adapter.bondedDevices
        var added = false
        if (bondedDevices == null) {
            return false
        }
        for (device in bondedDevices) {
            // For each device where B returns null, t is called with the adapter holder, the
            // settings store in auxiliary and the device.
            if ((eventTransfer as androidx.compose.material.ripple.DeviceConnectionCache).B(device) == null) {
                (eventTransfer as androidx.compose.material.ripple.DeviceConnectionCache).t(
                    collectData as BluetoothAdapterHolder,
                    auxiliary as SettingsStore,
                    device
                )
                val callbacks = handler as ArrayList<*>
                // The check runs under the list's own lock, and an empty list sets added. Example:
                // if two of three bonded devices reach this branch with the list empty, t runs
                // twice and the result is true.
                synchronized(callbacks) {
                    val iterator = (handler as ArrayList<*>).iterator()
                    if (iterator.hasNext()) {
                        // No callback type is known here, so any registered callback fails
                        if (iterator.next() == null) {
                            throw NullPointerException()
                        }
                        throw ClassCastException()
                    }
                    added = true
                }
            }
        }
        return added
    }

}
