/*
 * Bundles static helpers behind an abstract base class whose instance members are left to
 * subclasses. The helpers cover Gson-backed storage of downloaded resource configs, device check
 * entries and connected devices in one preferences file, plus device icon choice, Bluetooth
 * lookup, reflective feature and trace access, view class-name tests, text-size and sRGB colour
 * math, index checks and flag-gated logging. The list writers read the whole stored JSON array,
 * edit it in memory and write all of it back, so each save replaces the stored list. Mutable
 * companion fields hold shared state: cached reflected trace methods, the feature version read
 * once per process, and log switches. Every log function first checks logEnabled, and most also
 * check one narrower flag.
 */
package device2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Trace
import android.text.InputFilter
import android.text.Spannable
import android.text.TextUtils
import android.text.method.TransformationMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton


import app.compat.BatteryIconModel
import app.compat.DeviceTypeUtils
import app.json.CommonUtils

import applog.AppLog

import binary.BinaryClass

import com.google.gson.Gson
import com.torviria.core.utils.LogUtils2
import com.vivo.tws.R
import com.vivo.tws.quickstart.QuickStartHelper
import com.vivo.v5.BuildInfo
import com.vivo.v5.extension.CommonExtension
import com.vivo.v5.webkit.V5Loader
import com.vivo.videoeditorsdk.superresolution.StringUtils2

import common.NumberUtils

import core.data.IntKey
import core.data.ShaderConfig

import corefallback.CoreVersionProvider

import descriptor.CheckTarget

import finder.ClassFinder

import holder.AppContextHolder

import app.reflect.ClassKey

import java.io.Closeable
import java.lang.reflect.Method
import java.util.Locale


import logutil.TwsLogUtils

import mathutil.MathHelper

import ranges.NumberRange


import rules.RejectRule


import units.ScreenDensity
import units.UnitKind
import units.UnitValue

import viewlog.ViewLog

import webcore.CoreVersionCache

/**
 * Subclasses supply the abstract instance members; the companion helpers below need no instance
 * and are exposed to Java as statics.
 */
abstract class TwsUtils {

    abstract fun getFilters(filters: Array<InputFilter>): Array<InputFilter>

    /**
     * getValue and setValue form a get/set pair on an untyped target, so each implementation
     * decides which target types it accepts.
     */
    abstract fun getValue(target: Any?): Float

    abstract fun isEnabled(): Boolean

    abstract fun setAllCaps(allCaps: Boolean)

    abstract fun setEnabled(enabled: Boolean)

    abstract fun setValue(target: Any?, value: Float)

    abstract fun wrapTransformationMethod(method: TransformationMethod?): TransformationMethod?

    companion object {

        // The sticker theme's background swatches, as the colour selector shows them; the first
        // is the default.
        private val THEME_COLORS = listOf("#F2F2F2", "#1F1F1F", "#F5D9D5", "#D7E4F2", "#DCEBD9", "#F6E7C8")

        // Returns the same listOf instance on each call; the List type exposes no mutators to
        // callers.
        @JvmStatic
        fun getThemeColors(): List<String> = THEME_COLORS

        // Cached handle for traceBegin. It stays null until a lookup finds the method, so a lookup
        // that finds nothing is repeated on every call.
        @JvmField
        var traceBeginMethod: Method? = null

        // Cached handle for traceEnd, filled and reused the same way as traceBeginMethod.
        @JvmField
        var traceEndMethod: Method? = null

        // Set to true before the feature lookup runs, so a lookup that throws is not retried later
        // in the process.
        @JvmField
        var torviRiaEnable: Boolean = false

        // Stays at -1 when the feature is missing, when the value is not a String or when toFloat
        // fails. Because -1 is below the 16.1 threshold, all these cases read as unsupported.
        @JvmField
        var torviRiaVersion: Float = -1.0f

        @JvmField
        var featureSupported: Boolean? = null

        // This is the master switch for all MiroZo logging, true by default. Info and debug
        // need only this flag. Each category flag starts false and works only while this one is
        // on.
        @JvmField
        var logEnabled: Boolean = true

        @JvmField
        var downLogEnabled: Boolean = false

        @JvmField
        var upLogEnabled: Boolean = false

        @JvmField
        var scrollLogEnabled: Boolean = false

        // One switch covers both logTouchDetail at debug level and logTouchDetailInfo at info
        // level.
        @JvmField
        var detailLogEnabled: Boolean = false

        @JvmField
        var hoverLogEnabled: Boolean = false

        // Gates logTouchEvent.
        @JvmField
        var eventLogEnabled: Boolean = false

        // Gates logMiroZo, which writes at debug level.
        @JvmField
        var lightLogEnabled: Boolean = false

        // Gates logTouchMove.
        @JvmField
        var moveLogEnabled: Boolean = false

        @JvmField
        var pressLogEnabled: Boolean = false

        @JvmField
        var focusLogEnabled: Boolean = false

        // Gates logTouchState.
        @JvmField
        var stateLogEnabled: Boolean = false

        // The level flags that GlobalConfig sets together; each gates its own log function below
        // or is read directly by the callers, always after logEnabled.
        @JvmField
        var traceEnabled: Boolean = false

        // Gates logInfoWarn at info level; logInfo ignores this flag and checks only logEnabled.
        @JvmField
        var infoEnabled: Boolean = false

        // Gates logDebugError, which writes through the debug call.
        @JvmField
        var errorEnabled: Boolean = false

        // Gates logVerbose, which writes through the debug call.
        @JvmField
        var verboseEnabled: Boolean = false

        @JvmField
        var fatalEnabled: Boolean = false

        // Gates logWarn. Apart from logError, it is the only log function routed through
        // TwsLogUtils rather than AppLog.
        @JvmField
        var warnEnabled: Boolean = false

        @JvmField
        var diagnosticEnabled: Boolean = false

        @JvmField
        var noticeEnabled: Boolean = false

        @JvmField
        var dumpEnabled: Boolean = false

        @JvmField
        var timingEnabled: Boolean = false

        @JvmField
        var debugEnabled: Boolean = false

        // Category flags that the renderer and pointer tracker read; nothing turns them on.
        @JvmField
        var nodeLogEnabled: Boolean = false

        @JvmField
        var interpLogEnabled: Boolean = false

        @JvmField
        var verboseLogEnabled: Boolean = false

        @JvmField
        var hitTestLogEnabled: Boolean = false

        // Tag for the preference helpers' own debug and error output, separate from the shared tag
        // the log functions use.
        private const val TAG = "Res/PrefsUtils"
        
        // Every helper that uses the keys below reads and writes this one preferences file, so
        // those keys share a namespace.
        private const val PREF_FILE_NAME = "updater"
        
        // Key for the JSON array written by saveDownloadRes and read by getDownloadAllRes.
        private const val PREF_DOWNLOAD_ALL_RES = "download_res"
        
        // Key for a single JSON object, or the JSON text null, written by saveDownloadConfig.
        private const val PREF_DOWNLOAD_CONFIG = "download_config"
        
        // Key for the JSON array of IntKey entries kept by saveDeviceResCheck.
        private const val PREF_DOWNLOAD_RES_CHECK = "check_device_res_time"
        
        // Key for the boolean written by setDownloadStatus and updateCheckListTime.
        private const val PREF_DOWNLOAD_STATUS = "download_status"
        
        // Key for the millisecond timestamp written by updateCheckListTime.
        private const val PREF_DOWNLOAD_RES_LIST_CHECK = "check_list_time"
        
        // Key for the JSON array of IntKey entries read by getConnectDevices.
        private const val PREF_CONNECT_ALL_DEVICE = "connect_device"

        // Tries the name table first and falls back to the type. Every listed name maps to the
        // single-drawable neckband model with zeros in the other two slots. A null, empty or
        // unlisted name goes to getDeviceIconRes along with the name, where a name prefix can
        // still decide the result.
        @JvmStatic
        fun getDeviceIconByName(type: Int, str: String?): BatteryIconModel {

            return if (TextUtils.isEmpty(str)) {
                getDeviceIconRes(type, str)
            } else when (str) {
                "DPD2136", "iQOO Wireless Active" -> BatteryIconModel(R.drawable.ft_device_pic_wireless_neckband, 0, 0)
                "vivo Wireless Audio" -> BatteryIconModel(R.drawable.ft_device_pic_wireless_neckband, 0, 0)
                "vivo Wireless Sport" -> BatteryIconModel(R.drawable.ft_device_pic_wireless_neckband, 0, 0)
                "vivo Wireless Sport Lite" -> BatteryIconModel(R.drawable.ft_device_pic_wireless_neckband, 0, 0)
                "iQOO Wireless Sport" -> BatteryIconModel(R.drawable.ft_device_pic_wireless_neckband, 0, 0)
                else -> getDeviceIconRes(type, str)

            }
        }

        /* 设置下载新的资源 */
        @JvmStatic
        fun saveDownloadRes(context: Context, list: ShaderConfig) {

            // Loads the full stored list, drops any entry with the same startIndex and appends the
            // new one at the end.
            val netRes = getDownloadAllRes(context)
            if (netRes.size == 0) {
                netRes.add(list)

                // Gson writes each element by its runtime type, so every ShaderConfig is stored as
                // a JSON object inside an array.
                CommonUtils.commitStringPref(context, PREF_DOWNLOAD_ALL_RES, Gson().toJson(netRes, List::class.java), PREF_FILE_NAME)
            } else {

                // The i-- after removeAt cancels the following i++, so the element that slid into
                // slot i is also checked. Example: stored startIndex values [1, 2, 1] plus a new 1
                // leave [2] after the loop, then [2, 1] after the append.
                var i = 0
                while (i < netRes.size) {
                    if (netRes[i].startIndex == list.startIndex) {

                        netRes.removeAt(i--)
                    }
                    i++
                }

                netRes.add(list)
                CommonUtils.commitStringPref(context, PREF_DOWNLOAD_ALL_RES, Gson().toJson(netRes, List::class.java), PREF_FILE_NAME)
            }


        }

        /* 获取下载资源集合 */
        @JvmStatic
        fun getDownloadAllRes(context: Context): ArrayList<ShaderConfig> {
            // Never returns null. The result is empty when the key is unset or empty, and holds
            // the entries parsed so far if parsing fails partway.
            val gson = Gson()
            val cacheRes: ArrayList<ShaderConfig> = ArrayList<ShaderConfig>()
            try {
                val string = CommonUtils.getStringPref(
                    context,
                    PREF_DOWNLOAD_ALL_RES,
                    "",
                    PREF_FILE_NAME
                )
                if (!TextUtils.isEmpty(string)) {
                    TwsLogUtils.logDebug(TAG, "getDownloadAllRes :$string")
                    // Parsed as a raw List, Gson yields a map for each JSON object rather than a
                    // ShaderConfig. The cast below then throws, and the element is re-serialized
                    // and parsed as ShaderConfig instead.
                    val res: List<*> =
                        gson.fromJson(string, MutableList::class.java)
                    for (obj in res) {
                        try {
                            cacheRes.add(
                                obj as ShaderConfig
                            )
                        } catch (e: Exception) {
                            cacheRes.add(
                                gson.fromJson(
                                    gson.toJson(obj),
                                    ShaderConfig::class.java
                                )
                            )
                        }
                    }
                }
                return cacheRes
            } catch (e: Exception) {
                // Malformed JSON or a failed element conversion ends up here. It is logged and
                // swallowed, and entries added earlier are kept.
                TwsLogUtils.logErrorWithThrowable(TAG,"getDownloadAllRes", e)
            }
            return cacheRes
        }

        /* 查找下载资源 */
        @JvmStatic
        fun findDownloadRes(context: Context, index: Int): ShaderConfig? {
            // Returns the first entry whose startIndex equals index. The result is null when
            // nothing matches or the stored list is empty or unreadable. saveDownloadRes keeps at
            // most one entry per startIndex.
            val cacheRes: List<ShaderConfig> = getDownloadAllRes(context)
            if (cacheRes.size != 0) {
                for (i in cacheRes.indices) {
                    if (cacheRes[i].startIndex == index) {

                        return cacheRes[i]
                    }
                }
            }

            return null
        }




        @JvmStatic
        fun saveDownloadConfig(context: Context, shaderConfig: ShaderConfig?) {
            // Overwrites the single stored config; a null shaderConfig is written as Gson's text
            // null.
            CommonUtils.commitStringPref(context, PREF_DOWNLOAD_CONFIG, Gson().toJson(shaderConfig, ShaderConfig::class.java), PREF_FILE_NAME)
        }


        @JvmStatic
        fun getDownloadConfig(context: Context): ShaderConfig? {
            try {

                // An unset key reads as an empty string, which Gson parses to null, and malformed
                // JSON is caught below. Both cases end in a null return.
                val string = CommonUtils.getStringPref(
                    context,
                    PREF_DOWNLOAD_CONFIG,
                    "",
                    PREF_FILE_NAME
                )

                val gson = Gson()
                return gson.fromJson(string, ShaderConfig::class.java)
            } catch (e: Exception) {
                // 解析失败时返回 null
            }
            return null
        }


        @JvmStatic
        fun setDownloadStatus(context: Context, isDownload: Boolean) {
            CommonUtils.commitBooleanPref(context,PREF_DOWNLOAD_STATUS, PREF_FILE_NAME, isDownload)
        }
        

        @JvmStatic
        fun saveDeviceResCheck(context: Context, gid: Int) {

            // Works like saveDownloadRes but matches on IntKey.value. Any entry for gid is dropped
            // and a fresh one is appended, so gid moves to the end. Example: stored values [4, 7]
            // with gid 4 give [7, 4].
            val list = getDeviceResChecks(context)

            if (list.size != 0) {
                var i = 0
                while (i < list.size) {
                    if (list[i].value == gid) {
                        list.removeAt(i--)
                    }
                    i++
                }

            }
            val t = IntKey()
            t.value = (gid)
            System.currentTimeMillis()
            list.add(t)
            CommonUtils.commitStringPref(context, PREF_DOWNLOAD_RES_CHECK, Gson().toJson(list, List::class.java), PREF_FILE_NAME)
        }

        // Unlike the other readers, this skips the direct cast and always round-trips each element
        // through JSON into IntKey. Errors are logged, and the entries parsed so far are returned.
        private fun getDeviceResChecks(context: Context): ArrayList<IntKey> {
            val gson = Gson()
            val checkList = ArrayList<IntKey>()
            try {
                val str = CommonUtils.getStringPref(context, PREF_DOWNLOAD_RES_CHECK, "", PREF_FILE_NAME)
                if (!TextUtils.isEmpty(str)) {
                    gson.fromJson(str, MutableList::class.java).forEach {
                        checkList.add(gson.fromJson(gson.toJson(it), IntKey::class.java))
                    }
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "getDeviceResChecks", e)
            }
            return checkList
        }

        /**
         * 更新检查资源列表时间
         */
        @JvmStatic
        fun updateCheckListTime(t:Context) {
            // Sets the status to true, then stores the current time in milliseconds under the
            // list-check key, as two separate commits.
            setDownloadStatus(t, true)
            CommonUtils.commitLongPref(
                System.currentTimeMillis(),
                t,
                PREF_DOWNLOAD_RES_LIST_CHECK,
                PREF_FILE_NAME
            )
        }

        /**
         * 获取设备Id集合
         * @return
         */

        @JvmStatic
        fun getConnectDevices(context: Context): ArrayList<IntKey> {

            // Follows the same read pattern as getDownloadAllRes, but for IntKey. A direct cast is
            // tried first; when Gson has produced a map instead, the element goes through a JSON
            // round trip. Missing or empty data gives an empty list.
            val gson = Gson()
            val connectList = ArrayList<IntKey>()

            try {
                val str = CommonUtils.getStringPref(context,PREF_CONNECT_ALL_DEVICE,"", PREF_FILE_NAME)

                if (!TextUtils.isEmpty(str)) {
                    TwsLogUtils.logDebug(TAG, "getConnectDevices :$str")
                    val res = gson.fromJson(str, MutableList::class.java)
                    res.forEach {
                        try {
                            connectList.add(it as IntKey)

                        } catch (e: Exception) {
                            connectList.add(gson.fromJson(gson.toJson(it), IntKey::class.java))
                        }
                    }
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG,"getConnectDevices", e)
            }
            return connectList
        }
        @JvmStatic
        fun getDeviceIconRes(type: Int, name: String?): BatteryIconModel {
            // The checks run in order, so a type that is both pocket and neckband gets the pocket
            // model. Pocket types get three distinct drawables, while neckband and MW earphone
            // types get one drawable and two zeros.
            return if (DeviceTypeUtils.isPocketType(type) || DeviceTypeUtils.isPocketVariantType(type)) {
                BatteryIconModel(R.drawable.ft_device_pic_wireless_pocket_v10, R.drawable.ft_device_pic_wireless_pocket_v20, R.drawable.ft_device_pic_wireless_pocket_v40)
            } else if (DeviceTypeUtils.isNeckbandType(type)) {
                BatteryIconModel(R.drawable.ft_device_pic_wireless_neckband, 0, 0)
            } else if (DeviceTypeUtils.isMwEarphoneType(type)) {
                BatteryIconModel(R.drawable.ft_devicemw_pic_wireless_dualearphone, 0, 0)
            } else {
                // For any other type, type 3 or a name starting with FY_PocketV_ selects the v30
                // pocket drawable. The !! is reached only after the emptiness check has ruled out
                // null. Everything else gets the common drawable in all three slots.
                if (type == 3 || (!TextUtils.isEmpty(name) && name!!.startsWith("FY_PocketV_"))) {
                    BatteryIconModel(R.drawable.ft_device_pic_wireless_pocket_v30, 0, 0)
                } else {
                    BatteryIconModel(R.drawable.ft_device_pic_wireless_dualearphone_common, R.drawable.ft_device_pic_wireless_dualearphone_common, R.drawable.ft_device_pic_wireless_dualearphone_common)
                }
            }
        }

        @JvmStatic
        fun getBluetoothAdapter(context: Context?): BluetoothAdapter? {
            // A null context and a missing service take the same path: the case is logged, then
            // the code falls back to BluetoothAdapter.getDefaultAdapter(). That call can itself
            // return null on hardware without Bluetooth.
            val manager: BluetoothManager? = if (context == null) {
                null
            } else {
                context.getSystemService("bluetooth") as BluetoothManager?
            }
            if (manager == null) {
                android.support.v4.media.DeviceScreenShortcuts.E(
                    "getBluetoothAdapter",
                    "[getBluetoothAdapter] No available BluetoothManager. BluetoothAdapter initialised with BluetoothAdapter.getDefaultAdapter()."
                )
                return BluetoothAdapter.getDefaultAdapter()
            }
            return manager.adapter
        }

        @JvmStatic
        fun getFeatureValue(): Any? {
            // Finds the platform feature class by reflection, so on builds without it
            // Class.forName throws and the method returns null. The attribute is fetched only when
            // the support call returns true, with "-1" passed as its default.
            // isFeatureVersionSupported then parses the returned value.
            try {
                val featureClass = Class.forName("android.util.FtFeature")
                val supportMethod = featureClass.getDeclaredMethod("isFeatureSupport", String::class.java)
                supportMethod.isAccessible = true
                val supported = supportMethod.invoke(null, "vivo.software.torviria.feature") as Boolean?
                if (supported != null && supported) {
                    val attributeMethod = featureClass.getDeclaredMethod(
                        "getFeatureAttribute",
                        String::class.java,
                        String::class.java,
                        String::class.java
                    )
                    attributeMethod.isAccessible = true
                    return attributeMethod.invoke(featureClass, "vivo.software.torviria.feature", "feature_version", "-1")
                }
            } catch (e: Exception) {
                // The failure is logged only while LogUtils2.isDebug is true; otherwise it is
                // silent.
                if (LogUtils2.isDebug) {
                    LogUtils2.logDebug("VFeatureUtils", "getFeatureValue failed vivo.software.torviria.feature")
                }
            }
            return null
        }

        @JvmStatic
        fun logTouchInfo(message: String?) {
            // Gated by the master flag alone, at info level.
            if (logEnabled) {
                AppLog.info("MiroZo", message)
            }
        }

        @JvmStatic
        fun getFailedRuleDescription(rule: RejectRule, target: CheckTarget): String? {
            // Returns the description only when the check fails, so a null result means the target
            // passed.
            if (!rule.check(target)) {
                return rule.description
            }
            return null
        }

        @JvmStatic
        fun isActionMenuView(view: View?): Boolean {
            // Compares the exact runtime class name, so subclasses do not match. Null and
            // non-ViewGroup views return false without any name check.
            if (view is ViewGroup) {
                return "androidx.appcompat.widget.ActionMenuViewInternal" == view.javaClass.name
            }
            return false
        }

        @JvmStatic
        fun isOverflowButton(view: View?): Boolean {
            // Uses the same exact-name test, limited to ImageButton instances.
            if (view is ImageButton) {
                return "androidx.appcompat.widget.C" == view.javaClass.name
            }
            return false
        }

        @JvmStatic
        fun isTitleView(view: View?): Boolean {
            if (view is ViewGroup) {
                val name = view.javaClass.name
                // Also tests the direct superclass, so a view one level below either title class
                // matches; deeper subclasses do not.
                val superName: String? = if (view.javaClass.superclass != null) {
                    view.javaClass.superclass.name
                } else {
                    null
                }
                return "com.vivo.common.BbkTitleView" == name || "com.vivo.vivotitleview.BbkTitleView" == name ||
                        "com.vivo.common.BbkTitleView" == superName ||
                        "com.vivo.vivotitleview.BbkTitleView" == superName
            }
            return false
        }

        @JvmStatic
        fun isFeatureVersionSupported(): Boolean {
            val version: Float
            // torviRiaEnable only marks that the lookup has run. The feature is queried once per
            // process, and the result, including the -1 default, is reused afterwards.
            if (torviRiaEnable) {
                version = torviRiaVersion
            } else {
                // 只读取一次系统特性版本
                torviRiaEnable = true
                try {
                    val value = getFeatureValue()
                    if (value is String) {
                        torviRiaVersion = value.toFloat()
                    }
                } catch (e: Exception) {
                    // 版本无法解析时保持默认值
                }
                version = torviRiaVersion
            }
            // Example: a stored "16.1" passes and "16.0" fails. Because the comparison is >=, 16.1
            // itself counts as supported.
            return version >= 16.1f
        }

        @JvmStatic
        fun isVToolbar(view: View?): Boolean {
            if (view is ViewGroup) {
                return "com.torviria.widget.sidenavigation.widget.VToolbar" == view.javaClass.name
            }
            return false
        }

        @JvmStatic
        fun isSideNavToolbar(group: View?): Boolean {
            // Accepts any non-null View, not only ViewGroup, and compares the exact class name.
            if (group != null) {
                return "androidx.appcompat.widget.k1" == group.javaClass.name
            }
            return false
        }

        @JvmStatic
        fun isVivoToolbar(view: View?): Boolean {
            if (view is ViewGroup) {
                // Writes the class name through ViewLog on every ViewGroup call, before the
                // comparison.
                ViewLog.log("name = " + view.javaClass.name)
                return "com.vivo.widget.title.widget.VivoToolbar" == view.javaClass.name
            }
            return false
        }

        @JvmStatic
        fun isWhitespaceChar(c: Char): Boolean {
            // isWhitespace excludes no-break spaces such as U+00A0, which isSpaceChar includes,
            // while isSpaceChar excludes tab and newline. The OR therefore accepts both groups.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun putThirdAppPref(context: Context, key: String?, value: Any) {
            // Writes to its own preferences file, not the updater file used above. Mode 0 is
            // Context.MODE_PRIVATE.
            val editor = context.getSharedPreferences("vivo_tws_third_app", 0).edit()
            // The branch follows the runtime type. A Set is cast unchecked to Set<String>, and any
            // other type is stored as its toString text.
            when (value) {
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                is Long -> editor.putLong(key, value)
                is Set<*> -> editor.putStringSet(key, value as Set<String>)
                else -> editor.putString(key, value.toString())
            }
            // commit writes synchronously, and its success result is ignored.
            editor.commit()
        }

        @JvmStatic
        fun resolveTextUnitPx(unit: Long, size: Float, density: ScreenDensity): Float {
            // Handles two unit kinds and returns NaN for any other. For the first kind, a font
            // scale of at most 1.05 converts the unit straight to pixels. Above that, size is
            // scaled by the unit's value over the value of size converted through density. For the
            // second kind the value is a plain multiplier: a value of 1.5 with size 14 gives 21.
            val type = UnitValue.typeOf(unit)
            val ratio: Float
            if (UnitKind.matches(type, 4294967296L)) {
                if (!(density.fontScale() > 1.05)) {
                    return density.toPixels(unit)
                }
                val scaled = density.toScaledUnit(size)
                ratio = UnitValue.valueOf(unit) / UnitValue.valueOf(scaled)
            } else {
                if (!UnitKind.matches(type, 8589934592L)) {
                    return Float.NaN
                }
                ratio = UnitValue.valueOf(unit)
            }
            return ratio * size
        }

        @JvmStatic
        fun srgbToLinear(value: Float): Float {
            // Applies the sRGB decoding curve: a linear segment up to 0.04045 and a 2.4 power
            // above it. Example: 0.5 gives about 0.214.
            if (value <= 0.04045f) {
                return value / 12.92f
            }
            return Math.pow(((value + 0.055f) / 1.055f).toDouble(), 2.4000000953674316).toFloat()
        }

        @JvmStatic
        fun linearToSrgb(value: Float): Float {
            // Inverts srgbToLinear using the exponent 1/2.4 and the sRGB 1.055 and 0.055
            // constants, so about 0.214 maps back to about 0.5.
            if (value <= 0.0031308f) {
                return value * 12.92f
            }
            return (Math.pow(value.toDouble(), 0.4166666567325592) * 1.0549999475479126 - 0.054999999701976776).toFloat()
        }

        @JvmStatic
        fun buildDeviceInfo(context: Context?): String? {
            // Every result carries the code entry; with a null context, that entry is all it
            // carries.
            val map = HashMap<String, Any?>()
            map["code"] = "BC0001"
            if (context == null) {
                return android.support.v4.media.DeviceScreenShortcuts.a(map)
            }
            map["nSdkVersion"] = BuildInfo.getSdkVerCode()
            // The engine's core version is fetched at most once, while the cache still holds -1
            // and the loader reports the engine in use. A negative cached value is replaced by
            // CoreVersionProvider's default, in the map only.
            if (V5Loader.useV5() && CoreVersionCache.coreVersion == -1L) {
                CoreVersionCache.coreVersion = CommonExtension.getInstance().getCoreVerCode()
            }
            val coreVersion = CoreVersionCache.coreVersion
            map["nCoreVersion"] = if (coreVersion < 0L) CoreVersionProvider.defaultVersion() else coreVersion
            map["nAndroidSdkInt"] = Build.VERSION.SDK_INT
            // The market name comes from the first usable source: the internet-name property, then
            // the market-name property, then Build.MODEL. An empty value or "unknown" counts as
            // unusable. A usable value that does not already contain the brand word, compared in
            // lower case, gets that word and a space prepended.
            var marketName = QuickStartHelper.getSystemProperty("ro.vivo.internet.name", "unknown")
            if ("unknown" != marketName && !TextUtils.isEmpty(marketName)) {
                if (!marketName!!.lowercase(Locale.getDefault()).contains("vivo")) {
                    marketName = "vivo " + marketName
                }
            } else {
                marketName = QuickStartHelper.getSystemProperty("ro.vivo.market.name", "unknown")
                if (!TextUtils.isEmpty(marketName) && "unknown" != marketName) {
                    if (!marketName!!.lowercase(Locale.getDefault()).contains("vivo")) {
                        marketName = "vivo " + marketName
                    }
                } else {
                    marketName = Build.MODEL
                }
            }
            map["strMarketName"] = marketName
            map["strVivoVersion"] = QuickStartHelper.getSystemProperty("ro.vivo.product.version", "")
            map["strVivoModel"] = Build.MODEL
            val packageName = context.packageName
            map["strAppPackage"] = packageName
            try {
                // A NameNotFoundException only prints its stack trace, and nAppVersion is left out
                // of the map.
                val packageInfo: PackageInfo? = context.packageManager.getPackageInfo(packageName, 0)
                if (packageInfo != null) {
                    map["nAppVersion"] = packageInfo.versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return android.support.v4.media.DeviceScreenShortcuts.a(map)
        }

        @JvmStatic
        fun logTouchState(message: String?) {
            if (logEnabled && stateLogEnabled) {
                AppLog.debug("MiroZo", message)
            }
        }

        @JvmStatic
        fun flatten(arrays: Array<FloatArray>): FloatArray {
            // The size is the number of rows times the first row's length, so every row must have
            // that length. A longer row makes arraycopy throw, a shorter one leaves trailing
            // zeros, and an empty outer array throws on arrays[0]. Example: 3 rows of 4 give 12
            // values in row order.
            val result = FloatArray(arrays.size * arrays[0].size)
            var offset = 0
            for (row in arrays) {
                System.arraycopy(row, 0, result, offset, row.size)
                offset += row.size
            }
            return result
        }

        @JvmStatic
        fun setFontSizeSpan(spannable: Spannable, size: Long, density: ScreenDensity, start: Int, end: Int) {
            val type = UnitValue.typeOf(size)
            // The first unit kind becomes an absolute size in pixels, rounded to an Int; false
            // means pixels rather than dip. The second kind becomes a relative multiplier, and any
            // other kind leaves the text unchanged.
            if (UnitKind.matches(type, 4294967296L)) {
                spannable.setSpan(AbsoluteSizeSpan(MathHelper.roundToInt(density.toPixels(size)), false), start, end, 33)
                return
            }
            if (UnitKind.matches(type, 8589934592L)) {
                spannable.setSpan(RelativeSizeSpan(UnitValue.valueOf(size)), start, end, 33)
            }
        }

        @JvmStatic
        fun logTouchEvent(message: String?) {
            if (logEnabled && eventLogEnabled) {
                AppLog.debug("MiroZo", message)
            }
        }

        @JvmStatic
        fun logTouchDebug(message: String?) {
            // Gated by the master flag alone, at debug level.
            if (logEnabled) {
                AppLog.debug("MiroZo", message)
            }
        }

        @JvmStatic
        fun checkIndex(index: Int, size: Int) {
            // Unlike checkPositionIndex, index == size is out of range: the index names an element.
            if (index >= 0 && index < size) {
                return
            }
            // A negative index is reported first, so index -1 with size -3 throws
            // IndexOutOfBoundsException rather than the negative-size error. Example: index 5 with
            // size 5 gives "index (5) must be less than size (5)".
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException(StringUtils2.withPrefix(size, "negative size: "))
                }
                message = formatTemplate("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = formatTemplate("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // Allows index == size, the position after the last element. Example: index 6 with
            // size 5 throws "index (6) must not be greater than size (5)". A negative size with a
            // non-negative index throws IllegalArgumentException.
            if (index >= 0 && index <= size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException(StringUtils2.withPrefix(size, "negative size: "))
                }
                message = formatTemplate("%s (%s) must not be greater than size (%s)", "index", index, size)
            } else {
                message = formatTemplate("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun traceBegin(name: String?) {
            try {
                // The method is looked up on first use and kept in traceBeginMethod. It is invoked
                // as a static with a null receiver, the fixed tag 8 and the section name.
                if (traceBeginMethod == null) {
                    val types = arrayOf<Class<*>>(Long::class.java, String::class.java)
                    traceBeginMethod = com.bumptech.glide.FontCallbackAndHelpers.findMethodInHierarchy(Trace::class.java, "traceBegin", types)
                }
                val method = traceBeginMethod
                if (method != null) {
                    method.invoke(null, 8L, name)
                }
            } catch (e: Exception) {
                // Any reflective failure is logged and swallowed, so tracing never throws into the
                // caller.
                AppLog.error("TraceUtils", "traceBegin Exception", e)
            }
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // Accepts 2 through 36. Anything outside that range throws, with a message ending in a
            // NumberRange from 2 to 36, step 1.
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException(
                    NumberUtils.buildMessage(radix, "radix ", " was not in valid range ")
                        .append(NumberRange(2, 36, 1)).toString()
                )
            }
        }

        @JvmStatic
        fun traceEnd() {
            try {
                // Mirrors traceBegin's caching and error handling but passes only the tag. With no
                // name to match, pairing each call with a traceBegin is left to callers.
                if (traceEndMethod == null) {
                    val types = arrayOf<Class<*>>(Long::class.java)
                    traceEndMethod = com.bumptech.glide.FontCallbackAndHelpers.findMethodInHierarchy(Trace::class.java, "traceEnd", types)
                }
                val method = traceEndMethod
                if (method != null) {
                    method.invoke(null, 8L)
                }
            } catch (e: Exception) {
                AppLog.error("TraceUtils", "traceEnd Exception", e)
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            // Null is ignored and any Exception from close is swallowed; an Error still
            // propagates.
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: Exception) {
                    // 关闭失败时忽略
                }
            }
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            // Checks only the upper bound. A toIndex equal to size passes, and a negative toIndex
            // is not rejected here. Example: toIndex 6 with size 5 throws.
            if (toIndex > size) {
                throw IndexOutOfBoundsException(
                    androidx.activity.StringConcatHelpers.l(toIndex, size, "toIndex (", ") is greater than size (", ").")
                )
            }
        }

        @JvmStatic
        fun logTouchDetail(message: String?) {
            if (logEnabled && detailLogEnabled) {
                AppLog.debug("MiroZo", message)
            }
        }

        @JvmStatic
        fun logTouchDetailInfo(message: String?) {
            if (logEnabled && detailLogEnabled) {
                AppLog.info("MiroZo", message)
            }
        }

        @JvmStatic
        fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            // Identical chars match at once, and without ignoreCase nothing else does. With
            // ignoreCase, two chars match if their upper-case forms are equal or, failing that, if
            // the lower-case forms of those upper-case forms are equal. This covers letters whose
            // case mappings are not one-to-one. Example: 'a' and 'A' match on the upper-case test.
            if (first == second) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            val upperFirst = Character.toUpperCase(first)
            val upperSecond = Character.toUpperCase(second)
            return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
        }

        @JvmStatic
        fun evaluateArgb(fraction: Float, startValue: Int, endValue: Int): Int {
            // Equal endpoints are returned unchanged, skipping the float conversion and rounding.
            if (startValue == endValue) {
                return startValue
            }
            // 在线性颜色空间中插值
            val startA = (startValue shr 24 and 0xff) / 255.0f
            val startR = srgbToLinear((startValue shr 16 and 0xff) / 255.0f)
            val startG = srgbToLinear((startValue shr 8 and 0xff) / 255.0f)
            val startB = srgbToLinear((startValue and 0xff) / 255.0f)
            val endR = srgbToLinear((endValue shr 16 and 0xff) / 255.0f)
            val endG = srgbToLinear((endValue shr 8 and 0xff) / 255.0f)
            val endB = srgbToLinear((endValue and 0xff) / 255.0f)
            // Alpha stays a plain 0 to 1 fraction, while the colour channels are decoded to linear
            // values. Each channel goes to NumberUtils.lerp with the end value, the start value,
            // the fraction and the start value again.
            val alpha = NumberUtils.lerp((endValue shr 24 and 0xff) / 255.0f, startA, fraction, startA)
            val red = NumberUtils.lerp(endR, startR, fraction, startR)
            val green = NumberUtils.lerp(endG, startG, fraction, startG)
            val blue = NumberUtils.lerp(endB, startB, fraction, startB)
            // Channels are re-encoded to sRGB, scaled to 0 to 255, rounded, and packed as
            // alpha<<24, red<<16, green<<8 and blue.
            val redValue = linearToSrgb(red) * 255.0f
            val greenValue = linearToSrgb(green) * 255.0f
            val blueValue = linearToSrgb(blue) * 255.0f
            val alphaBits = Math.round(alpha * 255.0f) shl 24
            val rgb = (Math.round(redValue) shl 16) or alphaBits or (Math.round(greenValue) shl 8)
            return Math.round(blueValue) or rgb
        }

        @JvmStatic
        fun logTouchMove(message: String?) {
            if (logEnabled && moveLogEnabled) {
                AppLog.debug("MiroZo", message)
            }
        }

        @JvmStatic
        fun findBluetoothDevice(adapter: BluetoothAdapter, address: String): BluetoothDevice? {
            // Each rejection logs its own message and returns null. checkBluetoothAddress requires
            // the colon-separated form with upper-case hex digits, so a lower-case address is
            // rejected rather than normalised.
            if (address.length == 0) {
                android.support.v4.media.DeviceScreenShortcuts.E(
                    "findBluetoothDevice",
                    "[findBluetoothDevice] Bluetooth address null or empty."
                )
                return null
            }
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                android.support.v4.media.DeviceScreenShortcuts.E("findBluetoothDevice", "[findBluetoothDevice] Unknown BT address.")
                return null
            }
            val remoteDevice: BluetoothDevice? = adapter.getRemoteDevice(address)
            if (remoteDevice == null) {
                android.support.v4.media.DeviceScreenShortcuts.E(
                    "findBluetoothDevice",
                    "[findBluetoothDevice] No corresponding remote device."
                )
                return null
            }
            return remoteDevice
        }

        @JvmStatic
        fun findBinaryClass(finder: ClassFinder, classId: ClassKey): BinaryClass? {
            // The ?. gives null when findClass finds nothing.
            return finder.findClass(classId)?.a
        }

        @JvmStatic
        fun formatTemplate(template: String, vararg args: Any?): String {
            // Reserves 16 characters per argument plus the template length; StringBuilder grows
            // beyond that if needed.
            val builder = StringBuilder(args.size * 16 + template.length)
            var argIndex = 0
            var start = 0
            while (argIndex < args.size) {
                // Each %s takes the next argument in order. No other format codes are recognised,
                // and a null argument is appended as the text null.
                val placeholder = template.indexOf("%s", start)
                if (placeholder == -1) {
                    break
                }
                builder.append(template, start, placeholder)
                builder.append(args[argIndex])
                start = placeholder + 2
                argIndex++
            }
            // The tail after the last used %s is always copied, so surplus placeholders stay
            // literal: "%s and %s" with "x" gives "x and %s".
            builder.append(template, start, template.length)
            // 多余的参数附加在末尾的方括号中
            if (argIndex < args.size) {
                builder.append(" [")
                builder.append(args[argIndex])
                for (extra in argIndex + 1 until args.size) {
                    builder.append(", ")
                    builder.append(args[extra])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @JvmStatic
        fun logError(message: String?) {
            // Gated by the master flag alone and routed through TwsLogUtils instead of AppLog.
            if (logEnabled) {
                TwsLogUtils.logError("MiroZo", message)
            }
        }

        @JvmStatic
        fun logInfo(message: String?) {
            if (logEnabled) {
                AppLog.info("MiroZo", message)
            }
        }

        @JvmStatic
        fun logDebug(message: String?) {
            if (logEnabled) {
                AppLog.debug("MiroZo", message)
            }
        }

        @JvmStatic
        fun logVerbose(message: String?) {
            if (logEnabled && verboseEnabled) {
                AppLog.debug("MiroZo", message)
            }
        }

        @JvmStatic
        fun logTrace(message: String?) {
            // Gated by traceEnabled, at debug level.
            if (logEnabled && traceEnabled) {
                AppLog.debug("MiroZo", message)
            }
        }

        @JvmStatic
        fun logWarn(message: String?) {
            // Gated by warnEnabled and sent as a warning through TwsLogUtils.
            if (logEnabled && warnEnabled) {
                TwsLogUtils.logWarning("MiroZo", message)
            }
        }

        @JvmStatic
        fun logNotice(message: String?) {
            // Gated by noticeEnabled, at info level.
            if (logEnabled && noticeEnabled) {
                AppLog.info("MiroZo", message)
            }
        }

        @JvmStatic
        fun logDiagnostic(message: String?) {
            // Gated by diagnosticEnabled, at debug level.
            if (logEnabled && diagnosticEnabled) {
                AppLog.debug("MiroZo", message)
            }
        }

        @JvmStatic
        fun logInfoWarn(message: String?) {
            if (logEnabled && infoEnabled) {
                AppLog.info("MiroZo", message)
            }
        }

        @JvmStatic
        fun logDebugError(message: String?) {
            if (logEnabled && errorEnabled) {
                AppLog.debug("MiroZo", message)
            }
        }

        @JvmStatic
        fun logMiroZo(message: String?) {
            if (logEnabled && lightLogEnabled) {
                AppLog.debug("MiroZo", message)
            }
        }

    }

}
