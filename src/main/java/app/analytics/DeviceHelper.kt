/*
 * Device, reporting and helper functions for the app, held as static members of DeviceHelper's
 * companion so Java callers can reach them directly. Device and feature questions (device type,
 * RAM class, brand, desktop mode, RAM-less support) are answered by reflection or system services
 * and cached in companion fields, so later calls reuse the first answer. Analytics events go
 * through initVcodeTracker first, which sets up TrackerConfig once, and are then handed to Tracker
 * as single or trace events. Further helpers cover Kotlin/Java class mapping, permission checks,
 * EventBus registration, per-device countdown storage in MMKV, view animation, icons and drawable
 * loading.
 */
package app.analytics

import android.app.ActivityManager
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton

import app.annotation2.ValueAnnotation
import appcontext.AppContextHolder
import checks.ArgumentChecks
import app.color.IconColor
import app.color.IconId
import com.vivo.vcode.Tracker
import com.vivo.vcode.TrackerConfig
import com.vivo.vcode.bean.SingleEvent
import com.vivo.vcode.bean.TraceEvent
import compat.ResourceUtils
import app.concurrent.TaskExecutor
import app.compat.AnimationUtils2
import app.compat.DeniedState
import app.compat.DeviceTypeUtils
import app.compat.MMKVUtil
import app.compat.Requirement
import app.compat.ViewUtils
import app.compat.AnimationUtilsImpl
import app.compat.State
import errors.WrappedException
import org.greenrobot.eventbus.EventBus
import pritadex.PritaDexHelper
import pritadex.SymbolRequest
import androidx.core.graphics.ColorUtils
import java.lang.annotation.Annotation
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.UUID
import logging.LogUtils
import toolbar.MessageBuilder
import kotlin.reflect.jvm.internal.impl.name.FqName as QualifiedName
import kotlin.reflect.KClass
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import androidx.core.content.res.ResourcesCompat
import strings.StringUtils
import app.json.ApplyCompleteTask
import ui.callbacks.StringUtils3
import androidx.appcompat.view.ContextThemeWrapper
import app.trace.V5CoreHelper
import app.tws.TwsIdentifierProvider
import log.upload.UploadLogStateInfo
import vivo.util.VLog

/**
 * Base type whose typeId selects identity behaviour: only typeId 19 switches hashCode and toString
 * to the qualified class name.
 */
abstract class DeviceHelper(@JvmField val typeId: Int) {

    /**
     * For typeId 19 the hash is taken from toString, so two instances of the same class are
     * equal-hashing, keeping hashCode consistent with the name-based toString.
     */
    override fun hashCode(): Int {
        return when (typeId) {
            19 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    /**
     * qualifiedName is null for local and anonymous classes, so the !! throws for them when typeId
     * is 19.
     */
    override fun toString(): String {
        return when (typeId) {
            // Instances of this kind are described by their qualified class name
            19 -> Reflection.getOrCreateKotlinClass(javaClass).qualifiedName!!
            else -> super.toString()
        }
    }

    /**
     * The fields below are lazily filled caches shared by every caller; only vcodeInited and
     * useThemedContext are volatile, so the rest are read and written without synchronization.
     */
    companion object {
        /**
         * Set once initVcodeTracker has run its setup block, even if that setup threw; it is never
         * reset here.
         */
        @Volatile
        var vcodeInited: Boolean = false
        /**
         * Holds the looked-up device type; null or blank means "not yet read", and the string
         * "unknown" means the lookup gave nothing.
         */
        var deviceType: String? = null
        /**
         * Null until isDomesticVersion is first read, then holds that one result.
         */
        var domesticCache: Boolean? = null
        /**
         * Reflective handle reused by isCustomDesktopMode so the class and method are looked up
         * once.
         */
        var customDesktopModeMethod: Method? = null
        var vivoCastManagerClass: Class<*>? = null
        /**
         * RAM size class in GB, -1 until isLowRam fills it from a system property or
         * ActivityManager.
         */
        var ramGb: Int = -1
        /**
         * Cleared by getThemedDrawable after a NoClassDefFoundError, which sends every later call
         * to the ResourcesCompat path.
         */
        @Volatile
        var useThemedContext = true
        /**
         * ramlessSupported is only meaningful when ramlessChecked is true; isRamlessSupported sets
         * both after a successful reflective call.
         */
        var ramlessSupported = false
        var ramlessChecked = false
        var featureSupportMethod: Method? = null
        /**
         * Null until isLowRam computes it; afterwards isLowRam returns it without looking at the
         * Context again.
         */
        var lowRamCache: Boolean? = null

        @JvmStatic
        fun <T : Any> getKotlinClass(jClass: Class<T>): KClass<T> {
            // The cast is unchecked; Reflection.getOrCreateKotlinClass returns a KClass for the
            // same Java class, so the type argument matches.
            @Suppress("UNCHECKED_CAST")
            return Reflection.getOrCreateKotlinClass(jClass) as KClass<T>
        }

        @JvmStatic
        fun getJavaClass(kClass: KClass<*>): Class<*> {
            // Throws ClassCastException for KClass values whose implementation is not a
            // ClassBasedDeclarationContainer.
            val jClass = (kClass as ClassBasedDeclarationContainer).jClass
            return jClass
        }

        @JvmStatic
        fun toWrapperJavaClass(kClass: KClass<*>): Class<*> {
            val jClass = (kClass as ClassBasedDeclarationContainer).jClass
            // Maps a primitive class to its boxed form by primitive name, for example int becomes
            // java.lang.Integer; non-primitive classes come back unchanged.
            return if (jClass.isPrimitive) {
                when (jClass.name) {
                    "byte" -> Byte::class.javaObjectType
                    "char" -> Char::class.javaObjectType
                    "short" -> Short::class.javaObjectType
                    "int" -> Int::class.javaObjectType
                    "float" -> Float::class.javaObjectType
                    "long" -> Long::class.javaObjectType
                    "double" -> Double::class.javaObjectType
                    "boolean" -> Boolean::class.javaObjectType
                    "void" -> Void::class.java
                    else -> jClass
                }
            } else jClass
        }

        @JvmStatic
        fun toPrimitiveJavaClass(kClass: KClass<*>): Class<*>? {
            val jClass = (kClass as ClassBasedDeclarationContainer).jClass
            // Reverse of toWrapperJavaClass: a boxed class name maps to its primitive, a primitive
            // is returned as is, and any other class gives null.
            return if (jClass.isPrimitive) {
                jClass
            } else when (jClass.name) {
                "java.lang.Double" -> Double::class.javaPrimitiveType
                "java.lang.Void" -> Void.TYPE
                "java.lang.Character" -> Char::class.javaPrimitiveType
                "java.lang.Long" -> Long::class.javaPrimitiveType
                "java.lang.Byte" -> Byte::class.javaPrimitiveType
                "java.lang.Boolean" -> Boolean::class.javaPrimitiveType
                "java.lang.Short" -> Short::class.javaPrimitiveType
                "java.lang.Float" -> Float::class.javaPrimitiveType
                "java.lang.Integer" -> Int::class.javaPrimitiveType
                else -> null
            }
        }

        @JvmStatic
        fun reportSingleEvent(eventId: String, eventData: HashMap<String, String>) {
            try {
                // The data is copied first so the caller's map is left without the added uuid and
                // without the "time" removal done by doSingleEventReport.
                val failException = HashMap(eventData)
                failException["uuid"] = UUID.randomUUID().toString()
                doSingleEventReport(eventId, failException)
            } catch (e: Exception) {
                LogUtils.logError("VcodeUtil", "onSingleEvent report failed", e)
            }
        }

        @JvmStatic
        fun reportEvent(eventId: String, eventData: HashMap<String, String>) {
            // reportEvent and reportEventImmediate differ only in the second argument given to
            // DataCollectRunnable; both run it on the TaskExecutor rather than on the calling
            // thread.
            TaskExecutor.getInstance().execute(DataCollectRunnable(eventId, 1, eventData))
        }

        @JvmStatic
        fun reportEventImmediate(eventId: String, eventData: HashMap<String, String>) {
            LogUtils.logDebug("VcodeUtil", "shouldReport, third app:demestic")
            TaskExecutor.getInstance().execute(DataCollectRunnable(eventId, 0, eventData))
        }

        @JvmStatic
        fun doSingleEventReport(eventId: String?, eventData: HashMap<String, String>) {
            LogUtils.logDebug("VcodeUtil", "shouldReport, third app:demestic")
            // Ensures TrackerConfig is set up before the event is built; the call returns at once
            // after the first successful or failed setup.
            initVcodeTracker(eventId)
            try {
                var eventTime: Long = System.currentTimeMillis()
                // A non-empty "time" entry replaces the current time as the event timestamp and is
                // taken out of the data; if it does not parse as a Long, the catch below logs it
                // and no event is sent.
                if (!TextUtils.isEmpty(eventData.getOrDefault("time", ""))) {
                    eventTime = eventData.getOrDefault("time", "").toLong()
                    eventData.remove("time")
                }
                // The string built here is only for the debug log; the event itself carries
                // eventData as a map.
                val data = StringBuffer()
                data.append("moduleId: A102")
                data.append(" eventId: $eventId")
                for (entry in eventData.entries) {
                    data.append(" ${entry.key}: ${entry.value}")
                }
                LogUtils.logDebug("VcodeUtil", "VcodeReport dataCollect>>> $data")
                val event = SingleEvent("A102", eventId, eventTime, 1000L, eventData)
                Tracker.onSingleEvent(event)
            } catch (e: Exception) {
                LogUtils.logError("VcodeUtil", "vcode exception", e)
            }
        }

        @JvmStatic
        fun getAnnotationFqName(annotationDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor): QualifiedName? {
            // Returns null when the annotation class cannot be resolved or resolves to an error
            // type; otherwise its fully qualified name.
            val classDescriptor = kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt.getAnnotationClass(annotationDescriptor)
            return if (classDescriptor == null || kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils.isError(classDescriptor)) null else kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt.getFqNameSafe(classDescriptor)
        }

        /**
         * True only when FontCallbackAndHelpers.F() holds and the given memory is at most 6 GB, so
         * 6.0 counts as low end and 6.1 does not.
         */
        @JvmStatic
        fun isLowEndDevice(availableMemoryGb: Float): Boolean = com.bumptech.glide.FontCallbackAndHelpers.F() && availableMemoryGb <= 6.0f

        /** The merged ROM version is below 16. */
        @JvmStatic
        fun isLessThanRom16(romVersion: Float): Boolean = romVersion < 16.0f

        @JvmStatic
        fun isDeviceType(targetDeviceType: String?): Boolean {
            // Once the lookup has stored "unknown", every later call returns false without
            // retrying, until updateDeviceInfo clears the cache.
            if (StringUtils.equalsNonBlank(deviceType, "unknown")) {
                return false
            }
            if (StringUtils.isBlankOrNull(deviceType)) {
                // Reads the type by reflection on android.util.FtDeviceInfo; a null result is
                // stored as "unknown" so a failed lookup is not repeated.
                val result = com.bumptech.glide.FontCallbackAndHelpers.invokeStaticMethod("android.util.FtDeviceInfo", "getDeviceType", arrayOf(), arrayOf())
                deviceType = result?.toString() ?: "unknown"
            }
            return StringUtils.equalsNonBlank(targetDeviceType, deviceType)
        }

        @JvmStatic
        fun isPhone(): Boolean = !isDeviceType("tablet") && !isDeviceType("foldable") && !isDeviceType("flip")

        /**
         * Drops the cached device type and looks it up again, so a fold or unfold is seen before
         * the screen width is read.
         */
        @JvmStatic
        fun updateDeviceInfo(context: Context?) {
            deviceType = null
            // The null argument is only there to trigger the lookup; its return value is not used.
            isDeviceType(null)
        }

        /** Only the brand's own ROMs limit tap-to-scroll; their newer versions allow it again. */
        @JvmStatic
        fun isSlideRestricted(): Boolean = isVivoBrand

        /**
         * Every log helper below builds its tag here, passing a fixed prefix and the caller's tag
         * to StringJoinUtils.r.
         */
        @JvmStatic
        fun buildLogTag(tag: String?): String = com.vivo.videoeditorsdk.superresolution.StringJoinUtils.r("_V_FRE_20003_", tag)

        @JvmStatic
        fun logInfo(tag: String?, msg: String) {
            Log.i(buildLogTag(tag), msg)
        }

        @JvmStatic
        fun logDebug(tag: String?, msg: String) {
            Log.d(buildLogTag(tag), msg)
        }

        @JvmStatic
        fun logWarn(tag: String?, msg: String) {
            Log.w(buildLogTag(tag), msg)
        }

        @JvmStatic
        fun logError(tag: String?, msg: String) {
            Log.e(buildLogTag(tag), msg)
        }

        @JvmStatic
        fun logException(tag: String?, msg: String, e: Throwable) {
            Log.e(buildLogTag(tag), msg, e)
        }

        @JvmStatic
        fun hasBluetoothPermission(context: Context?): Boolean {
            var hasConnectPerm = 0
            var hasScanPerm = 0
            var hasPermission = false
            if (context != null) {
                hasConnectPerm = context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT")
                hasScanPerm = context.checkSelfPermission("android.permission.BLUETOOTH_SCAN")
                // checkSelfPermission returns 0 for granted and -1 for denied, so the OR is 0 only
                // if both are granted; connect 0 and scan -1 give -1 and therefore false.
                hasPermission = (hasConnectPerm or hasScanPerm) == 0
            }
            // A null context leaves both codes at 0 and hasPermission false, so that case is
            // logged as a denial with codes 0.
            if (!hasPermission) {
                androidx.preference.LogJoiner.n(
                    StringBuilder(" checkPermissionForBt ;the result is :").append(hasPermission).append(",the connect is:")
                        .append(hasConnectPerm).append("   ;the scan is:"), hasScanPerm, "TwsPermissionUtils"
                )
            }
            return hasPermission
        }

        @JvmStatic
        fun blendColorWithAlpha(opacity: Float, textColor: Int, iconColor: Int): Int = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(iconColor, Math.round(Color.alpha(iconColor) * opacity)), textColor)

        @JvmStatic
        fun reportTraceEvent(traceId: String, extraData: HashMap<String, String>?) {
            LogUtils.logDebug("VcodeUtil", "shouldReport, third app:demestic")
            initVcodeTracker(traceId)
            // When extraData is given, the uuid is written into the caller's own map; unlike
            // doSingleEventReport, a failure from Tracker is not caught here.
            val data = extraData ?: HashMap()
            data["uuid"] = UUID.randomUUID().toString()
            val event = TraceEvent("A102", traceId, data)
            Tracker.onTraceEvent(event)
        }

        @JvmStatic
        fun initVcodeTracker(packageCode: String?) {
            // Double-checked locking: the volatile flag avoids taking the lock after setup, and
            // the second check inside the lock stops two threads from both running
            // TrackerConfig.init.
            if (vcodeInited) {
                return
            } else {
                synchronized(DeviceHelper::class.java) {
                    if (!vcodeInited) {
                        val context = AppContextHolder.application
                        try {
                            TrackerConfig.setIdentifier("A102", 3)
                            // Tracking is switched off when the user has declined recommendations,
                            // as reported by AppContextHolder.
                            TrackerConfig.setTrackerEnable(!AppContextHolder.isDisAgreeRecommendation())
                            TrackerConfig.init(context, false, TwsIdentifierProvider(context))
                        } catch (e: Throwable) {
                            LogUtils.logError("VcodeUtil", "VivoDataReport initialize error ", e)
                        }
                        // Set outside the try, so a failed init is not retried on the next report.
                        vcodeInited = true
                    }
                }
                LogUtils.logDebug("VcodeUtil", "checkIfInited() called: $vcodeInited $packageCode")
            }
        }

        @JvmStatic
        fun hasQuickPairPermission(): Boolean {
            val contentResolver = AppContextHolder.application.applicationContext.contentResolver
            var hasPairPerm = true
            return try {
                // A missing setting reads as the default 1, so quick pair counts as allowed until
                // the setting is stored as something else; the catch also returns true because
                // hasPairPerm starts as true.
                val pairVal = Settings.Secure.getInt(contentResolver, "tws_quick_pair_key", 1)
                hasPairPerm = pairVal == 1
                LogUtils.logDebug("TwsPermissionUtils", "getPermissionFromSecure :$pairVal")
                hasPairPerm
            } catch (e: Exception) {
                LogUtils.logError("TwsPermissionUtils", "getPermissionFromSecure error", e)
                hasPairPerm
            }
        }

        /**
         * Both screen size helpers fill a fresh DisplayMetrics from the default display on each
         * call, so they reflect the current rotation and fold state.
         */
        @JvmStatic
        fun getScreenHeight(context: Context): Int = DisplayMetrics().also { (context.getSystemService("window") as WindowManager).defaultDisplay.getMetrics(it) }.heightPixels

        @JvmStatic
        fun getScreenWidth(context: Context): Int = DisplayMetrics().also { (context.getSystemService("window") as WindowManager).defaultDisplay.getMetrics(it) }.widthPixels

        @JvmStatic
        fun logVerbose(msg: String) {
            Log.v(buildLogTag("MiroZo"), msg)
        }

        @JvmStatic
        val isDomesticVersion: Boolean
            get() {
                // Computed on first read and cached for the life of the process.
                if (domesticCache == null) {
                    domesticCache = StringUtils.equalsNonBlank("EX", "Demestic")
                }
                return domesticCache!!
            }

        @JvmStatic
        val isPadDevice: Boolean
            get() = isDeviceType("tablet") || !com.bumptech.glide.FontCallbackAndHelpers.F()

        @JvmStatic
        fun isCustomDesktopMode(context: Context): Boolean {
            // The reflective check only runs when ClientUtilsShortcuts.L allows it; otherwise the
            // result stays false.
            val canCheckDesktopMode = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(context)
            var isCustomDesktopMode = false
            if (canCheckDesktopMode) {
                try {
                    val display: Display? = try {
                        // Context.getDisplay throws for contexts that are not tied to a display,
                        // so the window manager's default display is used instead.
                        context.display
                    } catch (e: Exception) {
                        com.torviria.core.utils.WidgetLogUtils.e("VDeviceUtils", "getDisplay error")
                        (context.getSystemService("window") as WindowManager).defaultDisplay
                    }
                    if (display != null) {
                        // The class and method are looked up once and kept in companion fields;
                        // the static method is invoked with the display id.
                        if (vivoCastManagerClass == null) {
                            vivoCastManagerClass = Class.forName("vivo.app.vivocast.VivoCastAppManager")
                        }
                        if (customDesktopModeMethod == null) {
                            customDesktopModeMethod = vivoCastManagerClass!!.getMethod("isCustomDesktopModeById", Integer.TYPE)
                        }
                        customDesktopModeMethod!!.setAccessible(true)
                        isCustomDesktopMode = customDesktopModeMethod!!.invoke(null, display.displayId) as Boolean
                    }
                } catch (e: Throwable) {
                    if (com.torviria.core.utils.WidgetLogUtils.a) {
                        com.torviria.core.utils.WidgetLogUtils.b("VDeviceUtils", "isCustomDesktopModeById error , ${e.message}")
                    }
                }
            }
            if (com.torviria.core.utils.WidgetLogUtils.a) {
                androidx.preference.LogJoiner.m("isCustomDesktopMode=", "VDeviceUtils", isCustomDesktopMode)
            }
            return isCustomDesktopMode
        }

        @JvmStatic
        fun isFlipSecondaryScreen(context: Context): Boolean = if (!isDeviceType("flip")) {
            false
        } else {
            (context.getSystemService("window") as WindowManager).defaultDisplay.displayId == 1
        }

        @JvmStatic
        fun isMainDisplay(context: Context): Boolean {
            var result = true
            try {
                // Non-foldable devices report false here, not true.
                if (!isDeviceType("foldable")) {
                    return false
                }
                val display = (context.getSystemService("display") as DisplayManager).getDisplay(0 /* DEFAULT_DISPLAY */)
                // Reads the hidden mDisplayInfo.uniqueId of the default display by reflection; any
                // failure returns false.
                val mDisplayInfoField = display.javaClass.getDeclaredField("mDisplayInfo")
                mDisplayInfoField.isAccessible = true
                val displayInfo = mDisplayInfoField[display]
                val uniqueIDField = Class.forName("android.view.DisplayInfo").getDeclaredField("uniqueId")
                uniqueIDField.isAccessible = true
                // The display counts as main unless its unique id is exactly "local:secondary".
                result = "local:secondary" != uniqueIDField[displayInfo] as String
            } catch (e: Exception) {
                return false
            }
            return result
        }

        @JvmStatic
        fun isLowRam(context: Context): Boolean {
            if (lowRamCache == null) {
                if (DeviceHelper.ramGb == -1) {
                    // The system property gives the RAM size directly; -1 means it is absent and
                    // the size is worked out from total memory instead.
                    val gb: Int = V5CoreHelper.getSystemPropertyInt(-1, "sys.vivo.project.ramsize")
                    DeviceHelper.ramGb = gb
                    if (gb == -1) {
                        val activityManager = context.getSystemService("activity") as ActivityManager
                        val memInfo = ActivityManager.MemoryInfo()
                        activityManager.getMemoryInfo(memInfo)
                        // Total bytes divided by 2^30 give GiB, which is rounded up to the next
                        // listed size: 5.5 gives 6, and 20.3 gives 21 because values above 16
                        // become 1 plus the whole part.
                        val usefulRam: Float = memInfo.totalMem.toFloat() / 1073741824
                        DeviceHelper.ramGb = if (usefulRam <= 2.0f) {
                            2
                        } else if (usefulRam <= 3.0f) {
                            3
                        } else if (usefulRam <= 4.0f) {
                            4
                        } else if (usefulRam <= 6.0f) {
                            6
                        } else if (usefulRam <= 8.0f) {
                            8
                        } else if (usefulRam <= 12.0f) {
                            12
                        } else if (usefulRam <= 16.0f) {
                            16
                        } else {
                            1 + usefulRam.toInt()
                        }
                    }
                }
                // Devices in the 2, 3 or 4 GB class count as low RAM; 6 and above do not.
                lowRamCache = DeviceHelper.ramGb <= 4
            }
            return lowRamCache!!
        }

        @JvmStatic
        fun isRamlessSupported(): Boolean {
            // Only a successful check is cached; after an exception the next call tries the
            // reflection again.
            if (ramlessChecked) {
                return ramlessSupported
            }
            try {
                val clazz = Class.forName("android.util.FtFeature")
                if (featureSupportMethod == null) {
                    val declaredMethod = clazz.getDeclaredMethod("isFeatureSupport", String::class.java)
                    featureSupportMethod = declaredMethod
                    declaredMethod.isAccessible = true
                }
                // The cast to Boolean throws if the reflective call returns something else, which
                // the catch turns into false.
                val invoke = featureSupportMethod!!.invoke(null, "vivo.software.ramless.char") as Boolean
                ramlessSupported = invoke
                ramlessChecked = true
                return invoke
            } catch (e: Exception) {
                com.torviria.core.utils.WidgetLogUtils.d("isFeatureSupport failed: $e")
                return false
            }
        }

        @JvmStatic
        val isVivoBrand: Boolean
            get() {
                // Lowercases Build.BRAND and compares it with three fixed names, so the brand's
                // case does not matter.
                val str = Build.BRAND.lowercase(Locale.getDefault())
                if ("vivo" == str || "iqoo" == str || "jovi" == str) {
                    return true
                }
                return false
            }

        @JvmStatic
        fun getDimensionForMode(context: Context): Int = if (ViewUtils.isFoldAndScreenAsPad(context)) context.resources.getDimension(2131167623).toInt() else context.resources.getDimension(2131167570).toInt()

        @JvmStatic
        fun getDefaultDimensionPx(context: Context): Int = context.resources.getDimension(2131167788).toInt()

        @JvmStatic
        fun loadDimensionInstance(policy: java.util.function.Supplier<*>): Any? {
            // First pass: each listed class name is resolved, and names that cannot be found are
            // logged and skipped.
            val listOfProjectIds = policy.get() as Iterable<*>
            val listOfClasses: MutableList<Class<*>?> = ArrayList()
            val next_projectId = listOfProjectIds.iterator()
            while (true) {
                val hasNext_nextid = next_projectId.hasNext()
                var class_to_check: Class<*>? = null
                if (!hasNext_nextid) {
                    break
                }
                val next_projectId_string = next_projectId.next() as String?
                try {
                    class_to_check = Class.forName(next_projectId_string)
                } catch (e: ClassNotFoundException) {
                    LogUtils.logError("IDimensionFactory", "loadInstance error:", e)
                }
                if (class_to_check != null) {
                    listOfClasses.add(class_to_check)
                }
            }
            if (listOfClasses.isEmpty()) {
                LogUtils.logDebug("IDimensionFactory", "loadInstance, not find classes")
                return null
            }
            var targetInstance: Any? = null
            // Second pass, in list order: the first class whose ValueAnnotation value equals
            // "demestic" is created through its public no-argument constructor and returned; if
            // none matches, the result is null.
            val next_androidVersionClass_annotation = listOfClasses.iterator()
            while (true) {
                val hasAnotherAndroidVersionClass: Boolean = next_androidVersionClass_annotation.hasNext()
                var androidVersionClass: Class<*>? = null
                if (!hasAnotherAndroidVersionClass) {
                    break
                } else {
                    androidVersionClass = next_androidVersionClass_annotation.next()
                }
                val android_version_identifier: ValueAnnotation? = androidVersionClass!!.getAnnotation(ValueAnnotation::class.java)
                val next_ValueAnnotation_tmp = android_version_identifier
                if ((next_ValueAnnotation_tmp?.value) != null && TextUtils.equals("demestic", next_ValueAnnotation_tmp.value)) {
                    // Exceptions from the constructor are not caught and reach the caller.
                    targetInstance = androidVersionClass.getConstructor().newInstance()
                    break
                }
            }
            return targetInstance
        }

        /**
         * Same lookup as loadDimensionInstance, over the class names the provider lists.
         */
        @JvmStatic
        fun loadService(provider: app.service.ServiceClassProvider): Any? =
            loadDimensionInstance(java.util.function.Supplier { provider.serviceClassNames })

        @JvmStatic
        fun getShownVisibility(statusExtra: UploadLogStateInfo?): Int {
            // Returns View.VISIBLE (0) when the log code equals the string resource and View.GONE
            // (8) otherwise, so a null statusExtra gives GONE; getHiddenVisibility returns the
            // opposite pair.
            return if (TextUtils.equals(statusExtra?.logCode, AppContextHolder.application.applicationContext.resources.getString(2131821805))) 0 else 8
        }

        @JvmStatic
        fun getHiddenVisibility(statusExtra: UploadLogStateInfo?): Int {
            val context = AppContextHolder.application.applicationContext
            return if (TextUtils.equals(statusExtra?.logCode, context.resources.getString(2131821805))) 8 else 0
        }

        @JvmStatic
        fun hasWriteSecurePermission(context: Context?): Boolean {
            var hasPermission = false
            if (context != null) {
                // A result of 0 means granted; a null context leaves the result false and only the
                // summary line is logged.
                val result = context.checkSelfPermission("android.permission.WRITE_SECURE_SETTINGS")
                hasPermission = result == 0
                androidx.preference.LogJoiner.h(result, "the settings is:", "TwsPermissionUtils")
            }
            androidx.preference.LogJoiner.m(" checkPermissionForSetting ;the result is :", "TwsPermissionUtils", hasPermission)
            return hasPermission
        }

        @JvmStatic
        fun registerSubscriber(obj: Any?) {
            // EventBus throws if an object is registered twice, so registration is skipped when
            // the object is already registered; unregister is guarded the same way.
            if (!EventBus.getDefault().isRegistered(obj)) {
                EventBus.getDefault().register(obj)
            }
        }

        @JvmStatic
        fun unregisterEventBus(obj: Any?) {
            if (EventBus.getDefault().isRegistered(obj)) {
                EventBus.getDefault().unregister(obj)
            }
        }

        @JvmStatic
        fun registerEventBus(tag: com.vivo.sdklib.eventbus.TagBase?) {
            // Despite the name, this posts the tag as an event to the default bus, where
            // subscribers registered through registerSubscriber receive it.
            EventBus.getDefault().post(tag)
        }

        @JvmStatic
        fun resetTemperatureCountdown(device: BluetoothDevice?) {
            if (device == null) {
                LogUtils.logDebug("TemperatureCountDownHelper", "reset: device is null")
                return
            }
            LogUtils.logDebug("TemperatureCountDownHelper", "reset")
            // Both keys are per device, built from its address, so resetting one device leaves the
            // countdowns of others untouched.
            val mmkv = MMKVUtil.getMMKV()
            mmkv.remove(buildCountdownKey(device.address, "key_countdown"))
            mmkv.remove(buildCountdownKey(device.address, "key_should_record"))
            mmkv.apply()
        }

        @JvmStatic
        fun buildCountdownKey(deviceAddress: String, keyName: String): String {
            LogUtils.logDebug("TemperatureCountDownHelper", "concatKey: " + ViewUtils.maskAddress(deviceAddress) + ", " + keyName)
            // The log shows only the masked address; the returned key combines keyName and the
            // full address through StringJoinUtils.h.
            return com.vivo.videoeditorsdk.superresolution.StringJoinUtils.h(StringBuilder(), keyName, deviceAddress)
        }

        @JvmStatic
        fun getCountdownRemaining(device: BluetoothDevice?): Long {
            if (device == null) {
                LogUtils.logDebug("TemperatureCountDownHelper", "getCountdown: device is null")
                return -1L
            }
            // -1 is returned for a null device, when the record flag is not set, and when no
            // countdown has been stored.
            if (!MMKVUtil.getMMKV().getBoolean(buildCountdownKey(device.address, "key_should_record"), false)) {
                return -1L
            }
            return MMKVUtil.getMMKV().getLong(buildCountdownKey(device.address, "key_countdown"), -1L)
        }

        @JvmStatic
        fun selectFromSet(values: Set<Any?>, first: Enum<*>?, second: Enum<*>?, preferred: Enum<*>?, pickPresent: Boolean): Any? {
            // With pickPresent, the present value is first if it is in the set, else second, else
            // null; a non-null preferred then overrides it, except that first present with
            // preferred equal to second gives null.
            if (pickPresent) {
                val present: Enum<*>? = if (values.contains(first)) {
                    first
                } else if (values.contains(second)) {
                    second
                } else {
                    null
                }
                if (present == first && preferred == second) {
                    return null
                }
                if (preferred != null) {
                    return preferred
                }
                return present
            }
            // Otherwise preferred is dropped and the single remaining value is returned: {A, B}
            // with preferred A gives B, while {A, B, C} gives null because more than one remains.
            return (if (preferred != null) values.minus(preferred) else values).singleOrNull()
        }

        @JvmStatic
        fun runCoroutineWithResume(block: suspend Any?.() -> Any?, receiver: Any?, completion: Continuation<Any?>) {
            try {
                // Creates the coroutine, lets the continuation's dispatcher take over, and starts
                // it by resuming with Unit.
                val continuation = block.createCoroutineUnintercepted(receiver, completion).intercepted()
                continuation.resumeWith(Result.success(Unit))
            } catch (e: Throwable) {
                // A failure while creating or starting the coroutine is reported to completion and
                // then rethrown to the caller.
                completion.resumeWith(Result.failure(e))
                throw e
            }
        }

        @JvmStatic
        fun animateViewVisibility(visibility: Int, target: View) {
            if (visibility == View.VISIBLE) {
                // Alpha is set to 0 before the view becomes visible so it does not show at full
                // opacity before the fade-in starts.
                target.setAlpha(0.0f)
                target.visibility = visibility
                AnimationUtils2.fadeIn(target, FadeInAction(target))
                return
            }
            // Any other visibility fades the view out, and the requested visibility is passed on
            // to ApplyCompleteTask together with the view.
            AnimationUtils2.fadeOut(target, false, ApplyCompleteTask(visibility, 0, target))
        }

        @JvmStatic
        fun setupArrowButton(context: Context, button: ImageButton, resourceId: Int) {
            val ICON_CODE = 1073266
            // The drawable is chosen by whether resourceId is 1, while the colour below is chosen
            // by whether it is 0; any other value takes the second option in both.
            val drawableId = if (resourceId == 1) 2131232652 else 2131232649
            val spec = SymbolRequest()
            spec.symbolCode = ICON_CODE
            spec.drawableRes = drawableId
            spec.iconColor = IconColor.ICON_G5
            spec.size = com.bumptech.glide.CommonUtilsAliases.s(context, IconId.VLISTITEM_ARROW.getSizeDp())
            spec.colorRes = IconId.VLISTITEM_ARROW.getColorRes()
            val symbolResult = PritaDexHelper.getInstance().setPritaDexDrawable(button, spec)
            // When all three checks pass, the alternate colour resource of the chosen pair is
            // used.
            val consistentIconEnabled = com.torviria.core.utils.HighTextChecker.a(context) && com.bumptech.glide.FontCallbackAndHelpers.F() && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.N(context)
            var colorRes = if (resourceId == 0) 2131100608 else 2131100617
            if (consistentIconEnabled) {
                colorRes = if (resourceId == 0) 2131100609 else 2131100618
            }
            // If the symbol could not be applied and the font version is above 1, the vector
            // drawable is tinted through its "highlight_path" entry and set directly; otherwise
            // the symbol result is tinted.
            if (!PritaDexHelper.isSymbolValid(symbolResult) && PritaDexHelper.getInstance().fontVersion > 1) {
                val params = HashMap<String, Int>()
                params["highlight_path"] = com.torviria.core.utils.WidgetUtils.F(context, colorRes)
                val drawable = com.torviria.core.utils.WidgetUtils.O(context, drawableId)
                com.torviria.core.utils.VectorPathColorUtils.f(drawable, params, 0)
                button.setImageDrawable(drawable)
                return
            }
            PritaDexHelper.setSymbolColor(0, com.torviria.core.utils.WidgetUtils.F(context, colorRes), symbolResult)
        }

        @JvmStatic
        fun isTypeSevenToNine(type: Int): Boolean = type == 7 || type == 8 || type == 9

        @JvmStatic
        fun isTypeEightOrNine(type: Int): Boolean = type == 8 || type == 9

        @JvmStatic
        fun isSpecialTypeA(type: Int): Boolean = type == 5 || type == 7 || type == 8 || type == 9

        /**
         * States 2, 3 and 5 or higher count as active; 0, 1, 4 and negative values do not.
         */
        @JvmStatic
        fun isActiveState(state: Int): Boolean = state > 0 && state != 1 && state != 4

        @JvmStatic
        fun maskIpAddress(ip: String?): String? {
            if (ip != null) {
                try {
                    // Only a string with exactly four dot-separated parts is shortened to its last
                    // two parts, so "a.b.c.d" becomes "c.d"; anything else is returned unchanged.
                    val parts = ip.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    if (parts.size == 4) {
                        return parts[2] + "." + parts[3]
                    }
                } catch (e: Exception) {
                    VLog.i("StringUtils", "ipEncry e\uff1a" + e.message)
                }
            }
            return ip
        }

        @JvmStatic
        fun encodeBase64(text: String?): String? {
            if (text == null) {
                return null
            }
            if (text.length == 0) {
                return ""
            }
            if ("null" == text) {
                return "null"
            }
            // Flag 0 is Base64.DEFAULT, which wraps long output and adds a trailing newline; null,
            // empty and the literal "null" are returned without encoding.
            return Base64.encodeToString(text.toByteArray(StandardCharsets.UTF_8), 0)
        }

        @JvmStatic
        fun checkWearState(productType: Int, wearBits: Int, singleEarAncVersion: Int, singleEarAncSwitch: Int, checkMode: Int): State {
            // checkMode 1 skips the wear check and always returns the allowed state.
            if (checkMode != 1) {
                // Bit 4 marks the left earbud in the ear and bit 8 the right, so wearBits 12 means
                // both and 4 means the left only.
                val leftInEar = (wearBits and 4) == 4
                val rightInEar = (wearBits and 8) == 8
                var earsReady = leftInEar && rightInEar
                val anyEarIn = leftInEar || rightInEar
                LogUtils.logDebug(
                    "ANCControlManager",
                    MessageBuilder.build("checkWearState leftInEar: ", leftInEar, ", rightInEar: ", rightInEar, ", singleEarANCSwitch: ").append(singleEarAncSwitch)
                        .append(", singleEarANCVersion: ").append(singleEarAncVersion).toString()
                )
                // Single-ear ANC products accept either earbud in check mode 2, or when ANC does
                // not require the single-ear switch; version 1 or above with the switch at 0 or
                // below needs both.
                val requirement: Requirement = if (!DeviceTypeUtils.isSingleEarAncProduct(productType)) {
                    if (DeviceTypeUtils.supportsAnyEarAnc(productType)) Requirement.ANY_EAR else Requirement.BOTH_EARS
                } else if (checkMode == 2) {
                    Requirement.ANY_EAR
                } else if (singleEarAncVersion >= 1 && singleEarAncSwitch <= 0) {
                    Requirement.BOTH_EARS
                } else {
                    Requirement.ANY_EAR
                }
                // Ordinal 0 needs both earbuds in, ordinal 1 accepts either one
                val ordinal = requirement.ordinal
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        // Any requirement other than the first two ordinals throws.
                        throw WrappedException()
                    }
                    earsReady = anyEarIn
                }
                if (!earsReady) {
                    return DeniedState(requirement)
                }
            }
            // Returned when the wear requirement is met or skipped; DeniedState carries the
            // requirement that was not met.
            return AnimationUtilsImpl.INSTANCE
        }

        @JvmStatic
        fun tailFqName(fqName: QualifiedName, relativeTo: QualifiedName): QualifiedName {
            // The prefix test also needs a '.' right after the prefix, so "a.b" counts as a parent
            // of "a.b.c" but not of "a.bc".
            return if (fqName == relativeTo || relativeTo.isRoot == true || StringUtils3.startsWithPrefix(fqName.asString(), relativeTo.asString()) && fqName.asString().get(relativeTo.asString().length) == '.') {
                if (!relativeTo.isRoot) {
                    // "a.b.c" relative to "a.b" gives "c"; equal names give ROOT, and a root
                    // relativeTo leaves fqName unchanged.
                    if (fqName == relativeTo) return QualifiedName.ROOT else return QualifiedName(fqName.asString().substring(relativeTo.asString().length + 1))
                } else {
                    return fqName
                }
            } else fqName
        }

        @JvmStatic
        fun packRange(start: Int, end: Int): Long {
            if (start < 0 || end < 0) {
                // Negative arguments are reported through ArgumentChecks.failWithMessage before
                // packing.
                ArgumentChecks.failWithMessage("start and end cannot be negative. [start: " + start + ", end: " + end + "]")
            }
            // start goes in the high 32 bits and end in the low 32, masked so its sign bits stay
            // out of the high half; start 1, end 2 gives 4294967298.
            val packed = start.toLong() shl 32 or (4294967295L and end.toLong())
            return packed
        }

        @JvmStatic
        fun getThemedDrawable(context1: Context, context2: Context, resId: Int, theme: Resources.Theme?): Drawable? {
            try {
                if (useThemedContext) {
                    // The optional theme is applied by wrapping context2; context1 is only used to
                    // compare package names.
                    val targetContext = if (theme != null) ContextThemeWrapper(context2, theme) else context2
                    return com.bumptech.glide.CommonUtilsAliases.C(targetContext, resId)
                }
            } catch (e: NoClassDefFoundError) {
                // After this error the themed path is turned off for every later call, and this
                // call falls through to ResourcesCompat.
                useThemedContext = false
            } catch (e: IllegalStateException) {
                // An IllegalStateException from the app's own package is rethrown; for another
                // package's context the drawable is loaded through ResourceUtils.loadDrawableSafe
                // instead.
                if (context1.packageName == context2.packageName) {
                    throw e
                }
                return ResourceUtils.loadDrawableSafe(context2, resId)
            } catch (e: Resources.NotFoundException) {
            }
            // Fallback for a disabled themed path or a missing resource, using the given theme or
            // else context2's own.
            val actualTheme = theme ?: context2.theme
            val resources = context2.resources
            return ResourcesCompat.getDrawable(resources, resId, actualTheme)
        }

        @JvmStatic
        fun getAnnotationKClass(annotationInstance: Annotation): KClass<*> {
            val annotationClass = annotationInstance.annotationType()
            return getKotlinClass(annotationClass)
        }

        @JvmStatic
        fun buildViewCacheKey(theme: Int, view: View): Int = com.bumptech.glide.MiscUtils.G(view.context, theme, view.javaClass.getCanonicalName())
    }
}
