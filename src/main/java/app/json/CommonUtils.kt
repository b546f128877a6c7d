/*
 * Static helpers called from Java, covering five areas: reflective reads of hidden platform
 * classes, SharedPreferences reads and writes, hand-built JSON message strings, single-element
 * coroutine context operations, and hover geometry for toolbar views. The hover path starts at
 * updateTargetsForViews. It rebuilds TargetView lists for title and toolbar keys, partly through
 * the two toolbar rebuild helpers, and then places each target with updateTargetRect relative to
 * the parent's visible rectangle. getCurrentDockedSide relies on getWindowBounds, and both reuse
 * the reflective Field and Method cached in the object's fields after first use. The put
 * preference helpers write asynchronously, while the commit helpers write synchronously and report
 * success. The build JSON methods escape their text fields with escapeJson but splice their JSON
 * fragment arguments in unchanged.
 */
package app.json

import accessibility.AccessibilityAction
import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.PointF
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.AndroidRuntimeException
import android.view.Display
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import app.analytics.DeviceHelper
import callback.BaseThirdAppActivity
import com.google.gson.Gson
import com.torviria.core.utils.RoundRectDrawable
import com.torviria.core.utils.WidgetLogUtils
import com.torviria.resmap.bridge.ContextBridge
import com.vivo.commonbase.bean.UpdateInfo
import com.vivo.widget.hover.scene.SegmentScene
import com.vivo.widget.hover.view.TargetView
import text.indent.Connection
import contextutil.ResolvedContext
import device2.TwsUtils
import hover.debug.HoverDebugLog
import logging.ErrorLog
import logutil.TwsLogUtils
import soundeffect.FoldFunction
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The only state is the fields below, and every caller shares it; getTwsConfigPrefs is the only
 * accessor that takes a lock.
 */
object CommonUtils {
    /**
     * Filled lazily by getTwsConfigPrefs; once set, later calls reuse it whatever context they
     * pass.
     */
    @JvmField
    var prefs: SharedPreferences? = null

    /**
     * Null until isVivoBrand first runs, then holds its answer for the rest of the process.
     */
    @JvmField
    var isVivoBrandCache: Boolean? = null

    /**
     * Reflective handle to Configuration.windowConfiguration, looked up on the first
     * getWindowBounds call and reused after that.
     */
    @JvmField
    var windowConfigField: Field? = null

    /**
     * getBounds of the runtime class of the first windowConfiguration object getWindowBounds sees;
     * it is reused for every later configuration.
     */
    @JvmField
    var getBoundsMethod: Method? = null

    @JvmField
    var flag: Boolean = false

    /** Whether a system theme pack was applied, as of the last loadThemeConfig. */
    @JvmField
    var themeCustomized: Boolean = false

    /**
     * Returns -1 when not in split screen or on any failure; otherwise returns a side code chosen
     * by comparing the app window's distance to each display edge. Split-screen detection searches
     * the text of Configuration.toString(), so it depends on what the platform prints there.
     */
    @JvmStatic
    fun getCurrentDockedSide(context: Context): Int {
        val resources: Resources = context.getResources()
        val config: String = resources.getConfiguration().toString()
        var insetDisplayBounds: Rect? = null
        var appBounds: Rect? = null
        var logicalHeight = 0
        var logicalWidth = 0
        var dockSide = 1
        var isSplitScreen = false
        try {
            // From API 33, the configuration text must mention multi-window and the
            // in_multi_window system setting must be 1. Settings.System.getInt without a default
            // throws when the setting is absent, and the catch then leaves isSplitScreen false.
            isSplitScreen = if (Build.VERSION.SDK_INT >= 33) {
                (config.contains("multi-window") && (Settings.System.getInt(
                    context.getContentResolver(),
                    "in_multi_window"
                ) == 1))
            } else {
                // Before API 33, either split-screen windowing mode name in the configuration text
                // counts.
                config.contains("split-screen-primary") || config.contains("split-screen-secondary")
            }
            WidgetLogUtils.h("VDisplayUtils", "inSplitScreenMode-result = $isSplitScreen")
        } catch (e: Exception) {
            WidgetLogUtils.e("VDisplayUtils", "inSplitScreenMode error")
        }
        try {
            if (!isSplitScreen) {
                // Returning from inside the try skips the summary log further down; only a
                // completed computation is logged.
                return -1
            }
            // App window bounds come from the hidden windowConfiguration through reflection, and
            // are null when that lookup fails.
            appBounds = getWindowBounds(resources.getConfiguration())
            if (appBounds == null) {
                return -1
            }
            // Display 0 is the default display; its hidden mDisplayInfo holds the logical width
            // and height, read here through reflection.
            val display: Display = (context.getSystemService("display") as DisplayManager).getDisplay(0)
            val displayInfoField: Field = display.javaClass.getDeclaredField("mDisplayInfo")
            displayInfoField.setAccessible(true)
            val displayInfo: Any? = displayInfoField.get(display)
            val infoClass = Class.forName("android.view.DisplayInfo")
            val logicalWidthField = infoClass.getDeclaredField("logicalWidth")
            logicalWidthField.setAccessible(true)
            val logicalHeightField = infoClass.getDeclaredField("logicalHeight")
            logicalHeightField.setAccessible(true)
            logicalWidth = logicalWidthField.getInt(displayInfo)
            logicalHeight = logicalHeightField.getInt(displayInfo)
            // The rect starts at the origin, so the left and top gaps reduce to appBounds.left and
            // appBounds.top.
            insetDisplayBounds = Rect(0, 0, logicalWidth, logicalHeight)
            // Horizontal gaps decide first: a smaller left gap gives 1 and a smaller right gap
            // gives 3. Only equal horizontal gaps let the vertical gaps decide between 2 and 4,
            // and equal gaps on both axes give -1. Example: display 1080x2400 with app bounds
            // (0,0,1080,1200) has horizontal gaps 0 and 0, a top gap of 0 and a bottom gap of
            // 1200, so the result is 2.
            dockSide = if (appBounds.left - insetDisplayBounds.left < insetDisplayBounds.right - appBounds.right) {
                1
            } else {
                if (appBounds.left - insetDisplayBounds.left > insetDisplayBounds.right - appBounds.right) {
                    3
                } else {
                    if (appBounds.top - insetDisplayBounds.top < insetDisplayBounds.bottom - appBounds.bottom) {
                        2
                    } else {
                        if ((appBounds.top - insetDisplayBounds.top > insetDisplayBounds.bottom - appBounds.bottom)) 4 else -1
                    }
                }
            }
        } catch (e2: Exception) {
            // Any reflection failure, such as a missing hidden field or class, ends with -1.
            androidx.preference.LogJoiner.j(
                e2, StringBuilder("getCurrentDockedSide ERROR:"),
                "VDisplayUtils"
            )
            return -1
        }
        // The summary log has its own try, so a failure while logging cannot change the side
        // already computed.
        try {
            WidgetLogUtils.b(
                "VDisplayUtils",
                "getCurrentDockedSide displayBounds = $insetDisplayBounds ,mAppBounds = $appBounds ,dockSide = $dockSide,logicalWidth:$logicalWidth,logicalHeight:$logicalHeight"
            )
        } catch (e3: Exception) {
            androidx.preference.LogJoiner.j(
                e3, StringBuilder("getCurrentDockedSide ERROR:"),
                "VDisplayUtils"
            )
        }
        return dockSide
    }

    /**
     * 反射实用类，在 target 及其父类中逐级寻找指定方法，直到找到或到达 Object 为止
     *
     */
    @JvmStatic
    fun findDeclaredMethod(clazz: Class<*>?, methodName: String, paramTypes: Array<Class<*>>?): Method? {
        var clazz: Class<*>? = clazz
        // getDeclaredMethod sees private members but only of one exact class, so each failed
        // lookup moves one superclass up. A null paramTypes means a method with no parameters.
        while (clazz != Any::class.java) {
            try {
                // 获得指定方法的方法对象
                return clazz!!.getDeclaredMethod(methodName, *(paramTypes ?: arrayOf()))
            } catch (e: Exception) {
                clazz = clazz!!.getSuperclass()
            }
        }
        // Reached when the walk reaches Object without a match; methods declared on Object itself
        // are never searched.
        return null
    }

    /**
     * Synchronized on the object so that concurrent first calls create only one cached instance.
     * Mode 0 is Context.MODE_PRIVATE, and the application context is used so the file does not
     * depend on which component called first.
     */
    @Synchronized
    @JvmStatic
    fun getTwsConfigPrefs(context: Context): SharedPreferences {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("tws_config", 0)
        }
        return prefs!!
    }

    /**
     * The default value comes first in this signature, unlike the other getters; the file is
     * opened through getPrefs.
     */
    @JvmStatic
    fun getLongPref(defaultValue: Long, context: Context, key: String?, prefName: String?): Long {
        return getPrefs(context, prefName).getLong(key, defaultValue)
    }

    /**
     * Reads the multi-process smart_upgrade file, the same file that commitSmartUpgradeInt writes.
     */
    @JvmStatic
    fun getSmartUpgradeInt(context: Context, defaultValue: Int, key: String?): Int {
        return getMultiProcessPrefs(context, "smart_upgrade").getInt(key, defaultValue)
    }

    /**
     * Mode 4 is Context.MODE_MULTI_PROCESS, which asks the framework to reload the file when
     * another process may have changed it.
     */
    @JvmStatic
    fun getMultiProcessPrefs(context: Context, name: String?): SharedPreferences {
        return context.getApplicationContext().getSharedPreferences(name, 4)
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, opened through the application context like every other
     * helper here.
     */
    @JvmStatic
    fun getPrefs(context: Context, name: String?): SharedPreferences {
        return context.getApplicationContext().getSharedPreferences(name, 0)
    }

    @JvmStatic
    fun getStringPref(
        context: Context,
        key: String?,
        defaultValue: String?,
        prefName: String?
    ): String? {
        return getPrefs(context, prefName).getString(key, defaultValue)
    }

    /**
     * Reads JSON stored under active_package_info in the update_info file. A missing entry falls
     * back to the empty default, which TextUtils.isEmpty turns into null, and malformed JSON is
     * logged and also gives null.
     */
    @JvmStatic
    fun getUpdateInfo(context: Context): UpdateInfo? {
        val updateInfoJson: String? = getStringPref(context, "active_package_info", "", "update_info")
        if (!TextUtils.isEmpty(updateInfoJson)) {
            try {
                return Gson().fromJson<UpdateInfo?>(updateInfoJson, UpdateInfo::class.java)
            } catch (e: Exception) {
                TwsLogUtils.error("Updater/PrefsUtils", "getUpdateInfo", e)
                return null
            }
        }
        return null
    }

    /**
     * Reaches the bounds through two reflective steps: the windowConfiguration field of the
     * Configuration, then getBounds on that object. Both handles are cached in the object's fields
     * after the first lookup, and any exception is logged and gives null.
     */
    @JvmStatic
    fun getWindowBounds(configuration: Configuration): Rect? {
        try {
            if (windowConfigField == null) {
                windowConfigField = Configuration::class.java.getField("windowConfiguration")
            }
            windowConfigField!!.setAccessible(true)
            val mWindowConfiguration: Any = windowConfigField!!.get(configuration)
            if (getBoundsMethod == null) {
                getBoundsMethod = mWindowConfiguration.javaClass.getMethod("getBounds")
            }
            val bounds: Rect? = getBoundsMethod!!.invoke(mWindowConfiguration) as Rect?
            WidgetLogUtils.b("VDisplayUtils", "getWindowBounds success")
            return bounds
        } catch (automatic: Exception) {
            WidgetLogUtils.b("VDisplayUtils", "getWindowBounds error")
            return null
        }
    }

    /**
     * 安全反射执行方法
     */
    @JvmStatic
    fun invokeMethodSafely(
        target: Any,
        methodName: String,
        paramTypes: Array<Class<*>>?,
        args: Array<Any?>
    ): Any? {
        // Searches the target's class chain, then invokes the method even if it is private. Null
        // comes back when the method is missing, when it throws, and when it simply returns null,
        // so callers cannot tell these cases apart.
        val method = findDeclaredMethod(target.javaClass, methodName, paramTypes)
        if (method != null) {
            try {
                method.setAccessible(true)
                return method.invoke(target, *args)
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    /**
     * 反射执行方法，支持逐级反射并且兼容基本类型
     *
     */
    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun invokeMethod(`object`: Any, methodName: String, vararg args: Any?): Any? {
        // Parameter types are taken from the runtime classes of the arguments, so every argument
        // must be non-null. Boxed Int, Float, Double and Boolean map to their primitive types,
        // while other wrappers such as Long keep their boxed class. Example: invokeMethod(view,
        // "setAlpha", 0.5f) looks up setAlpha(float).
        var clazz: Class<*>? = `object`.javaClass
        val length = args.size
        val classes = arrayOfNulls<Class<*>>(length)
        var i = 0
        while (i < length) {
            val argClass: Class<out Any> = args[i]!!.javaClass
            if (argClass == Int::class.javaObjectType) {
                classes[i] = Int::class.javaPrimitiveType
            } else if (argClass == Float::class.javaObjectType) {
                classes[i] = Float::class.javaPrimitiveType
            } else if (argClass == Double::class.javaObjectType) {
                classes[i] = Double::class.javaPrimitiveType
            } else if (argClass == Boolean::class.javaObjectType) {
                classes[i] = Boolean::class.javaPrimitiveType
            } else {
                classes[i] = args[i]!!.javaClass
            }
            i++
        }
        var method: Method? = null
        // Each class up to, but excluding, Object is tried with exact parameter types, so a
        // parameter declared as a supertype of an argument's class never matches.
        while (clazz != Any::class.java) {
            try {
                // 获得指定方法的方法对象
                method = clazz!!.getDeclaredMethod(methodName, *classes)
                if (method != null) {
                    break
                }
            } catch (e: Exception) { /*Ignore*/
            }
            clazz = clazz!!.getSuperclass()
        }
        // AndroidRuntimeException is unchecked, so a missing method reaches callers outside the
        // declared checked exceptions.
        if (method == null) {
            throw AndroidRuntimeException("can not find method: $methodName")
        }
        method.setAccessible(true)
        // An exception thrown by the invoked method arrives wrapped in InvocationTargetException.
        return method.invoke(`object`, *args)
    }

    @JvmStatic
    fun getSystemProperty(vararg params: Any): Any? {
        try {
            // 根据类名获得类的class对象
            val systemPropertiesClz = Class.forName("android.os.SystemProperties")
            val length = params.size
            val classes: Array<Class<*>?> = arrayOfNulls(length)
            // 遍历传入参数，获取对应的class对象的class数组
            for (i in 0..<length) {
                classes[i] = params[i].javaClass
            }

            // 再由class对象获取指定方法的方法对象
            val method = systemPropertiesClz.getMethod("get", *classes)
            method.setAccessible(true)
            // 获得方法对象后，通过invoke触发方法执行，得到方法返回结果
            // 以上为静态方法，invoke()内参数为(null,params)
            return method.invoke(null, *params)
        } catch (e: Exception) {
            ErrorLog.logError(
                e, StringBuilder("invokeStaticMethod "),
                "RefUtils"
            )
            return null
        }
    }

    /**
     * 检测当前区域是否需要从右往左展示
     */
    @JvmStatic
    fun isRtlLocale(): Boolean {
        // Uses the process default Locale rather than a Context configuration, so its answer can
        // differ from isRtlLayout when a context carries its own locale.
        val layoutDirection: Int =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        return layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    @JvmStatic
    fun isRtlLayout(context: Context?): Boolean {
        // A null context is treated as left-to-right.
        if (context == null) {
            return false
        }
        val configuration = context.getResources().getConfiguration()
        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
    }

    @JvmStatic
    fun isPortrait(context: Context): Boolean {
        // Judged from rotation alone: 0 and 180 count as portrait, so on a display whose natural
        // orientation is landscape these rotations also report true.
        val rot = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        return rot == Surface.ROTATION_0 || rot == Surface.ROTATION_180
    }

    @JvmStatic
    fun logMaterialYouUnsupported() {
        TwsLogUtils.info("DynamicColorSwitchUtil", "isSupportMaterialYou flavor: thirdAppDemestic, isSupport: false")
    }

    /** Whether the system uses the newer control style (system version 14 and later). */
    @JvmStatic
    fun isNewStyle(): Boolean = com.torviria.core.utils.RomUtils.getRomVersion() >= 14.0f

    /** Reads the system theme setting again; isThemeCustomized answers from it until the next load. */
    @JvmStatic
    fun loadThemeConfig() {
        // isThemeCustomized returns this cached value, so it changes only when this method runs
        // again.
        themeCustomized = app.compat.ViewUtils.isSkinMode()
    }

    @JvmStatic
    fun isThemeCustomized(): Boolean = themeCustomized

    @JvmStatic
    fun isVivoBrand(): Boolean {
        // The cache is unsynchronized, so concurrent first calls may each compute the answer; both
        // store the same value.
        val cached = isVivoBrandCache
        if (cached != null) return cached
        // Build.BRAND is lowercased with the default locale, then compared with the two fixed
        // names.
        return Build.BRAND.lowercase(Locale.getDefault()).let { brand ->
            (brand == "vivo" || brand == "iqoo").also { isVivoBrandCache = it }
        }
    }

    /**
     * Mirrors Element.minusKey for one element: removing its own key leaves EmptyCoroutineContext,
     * and any other key leaves the element unchanged.
     */
    @JvmStatic
    fun minusKey(
        element: CoroutineContext.Element,
        key: CoroutineContext.Key<*>
    ): CoroutineContext =
        if (element.key == key) {
            EmptyCoroutineContext
        } else {
            element
        }

    /**
     * 简易 JSON 字符串字段值提取。
     * 支持：
     *   - "key":"value"   (字符串值，未闭合时返回 null)
     *   - "key":number    (数字或其他字面量，按原文返回)
     * 不支持嵌套对象/数组取值。
     */
    @JvmStatic
    fun getJsonStringValue(json: String?, key: String): String? {
        if (json == null) return null
        // The key is matched together with its quotes, so "id" is not found inside "uid". The
        // first occurrence anywhere in the text is used, whatever its nesting depth.
        val pattern = "\"" + key + "\""
        var idx = json.indexOf(pattern)
        if (idx < 0) return null
        // The colon is searched from the end of the key, so text between the key and the colon is
        // passed over.
        idx = json.indexOf(':', idx + pattern.length)
        if (idx < 0) return null
        // 跳过空白
        var i = idx + 1
        // Only space characters are skipped before the value.
        while (i < json.length && json[i] == ' ') i++
        if (i >= json.length) return null
        // 字符串值
        if (json[i] == '"') {
            // Escapes are decoded while reading, and any other escaped character is kept without
            // its backslash, so \q gives q. Example: for {"name":"a\"b"} the result is a"b.
            val start = i + 1
            val sb = StringBuilder()
            var j = start
            while (j < json.length) {
                if (json[j] == '\\' && j + 1 < json.length) {
                    val next = json[j + 1]
                    when (next) {
                        'n' -> sb.append('\n')
                        't' -> sb.append('\t')
                        'r' -> sb.append('\r')
                        '\\' -> sb.append('\\')
                        '"' -> sb.append('"')
                        '/' -> sb.append('/')
                        'b' -> sb.append('\b')
                        'f' -> sb.append('\u000C')
                        else -> sb.append(next)
                    }
                    j += 2
                    continue
                }
                if (json[j] == '"') return sb.toString()
                sb.append(json[j])
                j++
            }
            // A string value with no closing quote gives null.
            return null
        }
        // 数字或其他字面量：读到下一个 , 或 }
        val start = i
        // A literal value ends at the next comma or closing brace, and leading and trailing spaces
        // and control characters are trimmed. For {"n": 12 } the result is 12, and a JSON null
        // value comes back as the four-letter text null.
        while (i < json.length && json[i] != ',' && json[i] != '}') i++
        return json.substring(start, i).trim { it <= ' ' }
    }

    /**
     * An empty context gives the element alone. Otherwise the context is folded with the element
     * as the starting accumulator, and FoldFunction combines each of the context's elements into
     * it.
     */
    @JvmStatic
    fun plusContext(
        element: CoroutineContext.Element,
        context: CoroutineContext
    ): CoroutineContext {
        if (context === EmptyCoroutineContext) return element
        return context.fold<CoroutineContext>(
            element,
            FoldFunction as (CoroutineContext, CoroutineContext.Element) -> CoroutineContext
        )
    }

    /**
     * apply() queues the disk write and returns nothing; the value lands in the cached tws_config
     * file.
     */
    @JvmStatic
    fun putBooleanPref(key: String?, value: Boolean, context: BaseThirdAppActivity) {
        getTwsConfigPrefs(context).edit().putBoolean(key, value).apply()
    }

    /**
     * commit() writes synchronously on the calling thread and returns whether the write succeeded,
     * which is why the lint warning is suppressed.
     */
    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun commitBooleanPref(context: Context, key: String?, prefName: String?, value: Boolean): Boolean {
        return getPrefs(context, prefName).edit().putBoolean(key, value).commit()
    }

    /**
     * Asynchronous write into the cached tws_config file, like putBooleanPref.
     */
    @JvmStatic
    fun putIntPref(key: String?, value: Int, context: BaseThirdAppActivity) {
        getTwsConfigPrefs(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun commitIntPref(value: Int, context: Context, key: String?, prefName: String?): Boolean {
        return getPrefs(context, prefName).edit().putInt(key, value).commit()
    }

    /**
     * Asynchronous write of a Long into the cached tws_config file.
     */
    @JvmStatic
    fun putLongPref(context: Context, key: String?, value: Long) {
        getTwsConfigPrefs(context).edit().putLong(key, value).apply()
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun commitLongPref(value: Long, context: Context, key: String?, prefName: String?): Boolean {
        return getPrefs(context, prefName).edit().putLong(key, value).commit()
    }

    /**
     * Prefers the application context, taken directly when available. Otherwise it unwraps up to
     * three ContextWrapper base layers until one yields a non-null application context. The
     * boolean in the result is true only when an application context was found; otherwise the
     * original context comes back with false.
     */
    @JvmStatic
    fun resolveSafely(context: Context?): ResolvedContext? {
        var resolved: Context? = null
        if (context == null) {
            return null
        }
        val applicationContext = context.getApplicationContext()
        if (applicationContext == null) {
            DeviceHelper.logInfo(
                "contextUtils",
                "getApplicationContext=null on " + context.javaClass.name + ", unwrapping baseContext..."
            )
            // Each pass unwraps one base context. The loop ends on success, when the current
            // context is not a ContextWrapper, when a base is null, or after three layers; every
            // exit except success logs the same after-3-layers message.
            var current: Context? = context
            var layer = 0
            while (true) {
                if (layer < 3) {
                    if (current !is ContextWrapper) {
                        DeviceHelper.logInfo("contextUtils", "layer $layer: not a ContextWrapper, stop unwrapping")
                    } else {
                        current = current.getBaseContext()
                        if (current != null) {
                            val baseApplicationContext = current.getApplicationContext()
                            if (baseApplicationContext != null) {
                                DeviceHelper.logInfo(
                                    "contextUtils",
                                    "layer " + layer + ": resolved ApplicationContext from " + current.javaClass.name
                                )
                                resolved = baseApplicationContext
                                break
                            }
                            DeviceHelper.logInfo(
                                "contextUtils",
                                "layer " + layer + ": baseContext=" + current.javaClass.name + " still returns null"
                            )
                            // Only this path advances the counter, and current keeps the unwrapped
                            // context so the next pass goes one layer deeper.
                            layer++
                            continue
                        }
                        DeviceHelper.logInfo("contextUtils", "layer $layer: baseContext=null, stop unwrapping")
                    }
                }
                DeviceHelper.logInfo("contextUtils", "failed to resolve ApplicationContext after 3 layers")
                break
            }
        } else {
            resolved = applicationContext
        }
        if (resolved != null) {
            return ResolvedContext(resolved, true, 8)
        }
        DeviceHelper.logInfo(
            "contextUtils",
            "resolveSafely: fallback to original context " + context.javaClass.name +
                    " (caller must use WeakReference)"
        )
        return ResolvedContext(context, false, 8)
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun commitSmartUpgradeInt(context: Context, value: Int, key: String?): Boolean {
        return getMultiProcessPrefs(context, "smart_upgrade").edit().putInt(key, value).commit()
    }

    @JvmStatic
    fun getStateName(state: Int): String {
        // Maps states 1 to 5 to their names; any other value throws NullPointerException, whereas
        // getStateNameOrNull returns the text null instead.
        when (state) {
            1 -> return "IDLE"
            2 -> return "GLOW_UP"
            3 -> return "FOLLOW"
            4 -> return "DIM_FOLLOW"
            5 -> return "FADE_OUT"
            else -> throw NullPointerException()
        }
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun commitNetworkString(context: Context, key: String?, value: String?): Boolean {
        // Writes into a separate multi-process file, smart_upgrade_network, not into
        // smart_upgrade.
        return getMultiProcessPrefs(context, "smart_upgrade_network").edit().putString(key, value).commit()
    }

    /**
     * 将 JSON 字符串转义（用于嵌入 JSON 值）。
     */
    @JvmStatic
    fun escapeJson(s: String?): String {
        // Null becomes an empty string, so the builders emit "" for missing text.
        if (s == null) return ""
        // Backslashes are doubled first; if that ran later, it would also double the backslashes
        // added for quotes and control characters. Example: a"b becomes a\"b, and a real newline
        // becomes the two characters \n. Other control characters pass through unchanged.
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
            .replace("\t", "\\t")
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun commitStringPref(context: Context, key: String?, value: String?, prefName: String?): Boolean {
        return getPrefs(context, prefName).edit().putString(key, value).commit()
    }

    @JvmStatic
    fun findParentViewGroup(currentView: View): ViewGroup {
        var current: Any = currentView
        while (current !is ViewGroup) {
            val parent = (current as View).getParent()
            require(parent is View) {
                "Couldn't find a valid parent for " + current +
                        ". Are you overriding LocalView and providing a View that is not attached to " +
                        "the view hierarchy?"
            }
            current = parent
        }
        return current
    }

    @JvmStatic
    fun setClickAction(view: View, actionName: String?) {
        androidx.core.view.ViewCompatHelper.g(
            view,
            AccessibilityAction(16, "click_action"),
            actionName,
            Connection()
        )
    }

    /**
     * Returns the four-letter text null, not a Kotlin null, for unknown states.
     */
    @JvmStatic
    fun getStateNameOrNull(state: Int): String {
        when (state) {
            1 -> return "IDLE"
            2 -> return "GLOW_UP"
            3 -> return "FOLLOW"
            4 -> return "DIM_FOLLOW"
            5 -> return "FADE_OUT"
            else -> return "null"
        }
    }

    @JvmStatic
    fun buildCanvasCommandsJson(canvasW: Int, canvasH: Int, effectId: String?, commandsJson: String?): String {
        return "{\"type\":\"canvasCommands\",\"effectId\":\"" + escapeJson(effectId) + "\"" +
                ",\"canvasW\":" + canvasW + ",\"canvasH\":" + canvasH +
                ",\"commands\":" + commandsJson + ",\"time\":" + System.currentTimeMillis() + "}"
    }

    @JvmStatic
    fun applyTabletBackground(context: ContextBridge, view: View) {
        // Tablets always get one colour resource, while other devices choose among three by the
        // version thresholds 15 and 14, checked from the highest down.
        val ver: Float = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context)
        val isTablet: Boolean = DeviceHelper.isDeviceType("tablet")
        if (isTablet) {
            if (ver >= 15.0f) {
                view.setBackgroundColor(com.torviria.core.utils.WidgetUtils.F(context, 2131100263))
                return
            }
            view.setBackgroundColor(com.torviria.core.utils.WidgetUtils.F(context, 2131100263))
            return
        }
        view.setBackgroundColor(
            com.torviria.core.utils.WidgetUtils.F(
                context,
                if (ver >= 15.0f) 2131100267 else if (ver >= 14.0f) 2131100266 else 2131100265
            )
        )
    }

    @JvmStatic
    fun buildEffectParamsJson(paramsInfoJson: String?): String {
        // paramsInfoJson is spliced in unescaped as the schemas value, so it must itself be a JSON
        // value; null gives schemas:null.
        return "{\"type\":\"effectParams\",\"schemas\":" + paramsInfoJson + ",\"time\":" +
                System.currentTimeMillis() + "}"
    }

    @JvmStatic
    fun updateTargetRect(
        view: View,
        targetViews: MutableList<TargetView?>,
        index: Int,
        decorViewRect: Rect?
    ) {
        // Places targetViews[index] relative to decorViewRect. The hot spot is a box of measured
        // size centred on the view's visible rect; the outer rect keeps that centre but takes the
        // target's own width and height when they are non-zero. Example: visible rect
        // (100,200,300,260), measured 200x60 and decor top-left (0,50) give hot spot
        // (100,150,300,210); with a target width of 120 the outer rect is (140,150,260,210).
        var left: Int
        var top: Int
        var right: Int
        var bottom: Int
        // Update current coordinates
        val viewRect = Rect()
        view.getGlobalVisibleRect(viewRect)
        val oldRect = Rect(viewRect)
        // shrink rect
        val halfWidth: Int = view.getMeasuredWidth() / 2
        val halfHeight: Int = view.getMeasuredHeight() / 2
        // getGlobalVisibleRect clips to what is on screen, so re-centring with the measured half
        // sizes restores the full size around the visible centre. For a partly hidden view, that
        // centre lies toward the visible part.
        viewRect[viewRect.centerX() - halfWidth, viewRect.centerY() - halfHeight, viewRect.centerX() + halfWidth] =
            viewRect.centerY() + halfHeight
        // 热区和外圆rect在主页面的位置
        left = viewRect.left - decorViewRect!!.left
        top = viewRect.top - decorViewRect.top
        right = left + view.getMeasuredWidth()
        bottom = top + view.getMeasuredHeight()
        // Negative coordinates are clamped to 0 without shifting the box, so a view crossing the
        // decor's left edge gets a narrower hot spot.
        targetViews.get(index)!!.setHotSpot(
            Math.max(0, left),
            Math.max(0, top),
            Math.max(0, right),
            Math.max(0, bottom)
        )
        // 如果没有设置外圆大小或者阴影大小, 使用热区
        val outWidth = targetViews.get(index)!!.getWidth()
        val outHeight = targetViews.get(index)!!.getHeight()
        // A width or height of 0 keeps the hot spot's extent on that axis; integer halving makes
        // odd sizes one pixel smaller.
        if (outWidth != 0) {
            val centerX = (right - left) / 2 + left
            right = centerX + outWidth / 2
            left = centerX - outWidth / 2
        }
        if (outHeight != 0) {
            val centerY = (bottom - top) / 2 + top
            bottom = centerY + outHeight / 2
            top = centerY - outHeight / 2
        }
        targetViews.get(index)!!.setOuterRect(
            Math.max(0, left),
            Math.max(0, top),
            Math.max(0, right),
            Math.max(0, bottom)
        )

        if (HoverDebugLog.debugEnabled) {
            HoverDebugLog.debug(
                "index $index, " + view + ", hotSpot = " + targetViews.get(index)!!.hotSpot
                        + ", outer = " + targetViews.get(index)!!.outerRect + ", out = " + viewRect + ", decorPosition = " + decorViewRect + ", oldOut = " + oldRect
            )
        }
    }

    @JvmStatic
    fun buildEffectParamsByClassJson(paramsInfoJson: String?): String {
        return "{\"type\":\"effectParamsByClass\",\"schemas\":" + paramsInfoJson + ",\"time\":" +
                System.currentTimeMillis() + "}"
    }

    @JvmStatic
    fun buildErrorJson(msg: String?): String {
        return "{\"type\":\"error\",\"msg\":\"" + escapeJson(msg) + "\"}"
    }

    @JvmStatic
    fun makeFocusable(view: View) {
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)
    }

    @JvmStatic
    fun buildResultJson(cmd: String?, msg: String?, success: Boolean): String {
        return "{\"type\":\"result\",\"cmd\":\"" + escapeJson(cmd) + "\"" +
                ",\"success\":" + success + ",\"msg\":\"" + escapeJson(msg) + "\"}"
    }

    @JvmStatic
    fun updateTargetPositions(parent: ViewGroup, targets: ArrayList<TargetView>, outX: Int, outY: Int) {
        // A hidden or fully transparent parent empties every target, so no hover area is left over
        // from an earlier layout.
        if (parent.getVisibility() != View.VISIBLE || parent.getAlpha() == 0f) {
            for (i in targets) {
                i.getHotSpot().setEmpty()
                i.getOuterRect().setEmpty()
            }
            HoverDebugLog.debug("The parent not show!")
            return
        }
        val decorPosition = Rect()
        val ints = IntArray(2)
        parent.getLocationInWindow(ints)
        decorPosition.set(
            ints[0], ints[1], ints[0] + parent.getMeasuredWidth(),
            ints[1] + parent.getMeasuredHeight()
        )
        for (i in targets) {
            // Each TargetView in this list must have a non-null view.
            val targetView = i.getTargetView()!!
            if (targetView.getVisibility() != View.VISIBLE || targetView.getAlpha() == 0f) {
                i.getHotSpot().setEmpty()
                i.getOuterRect().setEmpty()
                HoverDebugLog.debug("The child = " + targetView + ", not show!")
            } else {
                val intArrayChild = IntArray(2)
                targetView.getLocationInWindow(intArrayChild)
                val visibleWidth = (targetView.getScaleX() * targetView.getMeasuredWidth()).toInt()
                val visibleHeight = (targetView.getScaleY() * targetView.getMeasuredHeight()).toInt()
                val centerX: Int = visibleWidth / 2 + intArrayChild[0]
                val centerY: Int = visibleHeight / 2 + intArrayChild[1]

                val halfWidth = targetView.getMeasuredWidth() / 2
                val halfHeight = targetView.getMeasuredHeight() / 2

                val tempRect = Rect()
                tempRect.set(
                    centerX - halfWidth, centerY - halfHeight, centerX + halfWidth,
                    centerY + halfHeight
                )

                var left = tempRect.left - decorPosition.left
                var top = tempRect.top - decorPosition.top
                var right = tempRect.width() + left
                var bottom = tempRect.height() + top

                // Unlike updateTargetRect, no clamping to 0 is applied here.
                i.setHotSpot(left, top, right, bottom)

                // An outX or outY of 0 keeps the hot spot's extent on that axis.
                if (outX != 0) {
                    left = i.getHotSpot().centerX() - outX / 2
                    right = outX / 2 + i.getHotSpot().centerX()
                }
                if (outY != 0) {
                    top = i.getHotSpot().centerY() - outY / 2
                    bottom = outY / 2 + i.getHotSpot().centerY()
                }
                i.setOuterRect(left, top, right, bottom)
                HoverDebugLog.debug(
                    "parent = " + parent + ", target = " + targetView + ", hotSpot = "
                            + i.getHotSpot() + ", outer = " + i.getOuterRect()
                )
            }
        }
    }

    @JvmStatic
    fun buildViewHierarchyJson(activityKey: String?, hierarchyJson: String?): String {
        return "{\"type\":\"viewHierarchy\",\"targetId\":\"" + escapeJson(activityKey) + "\"" + ",\"views\":" + hierarchyJson + ",\"time\":" + System.currentTimeMillis() + "}"
    }

    /**
     * 若视图含有 menuSegmentLayout，则更新其内部影子目标视图的位置区域。
     */
    @JvmStatic
    fun updateNavigationTitleTargets(child: View, map: MutableMap<Any, Any>) {
        // Precondition: the view passes TwsUtils.isSideNavToolbar and is already a key of map;
        // otherwise only an error is logged. The existing list is cleared and refilled in place,
        // so every holder of that list sees the new targets.
        if (!TwsUtils.isSideNavToolbar(child) || !map.containsKey(child)) {
            HoverDebugLog.error("Illegal params, can't update Navigation title!")
            return
        }
        val parent = child as ViewGroup
        @Suppress("UNCHECKED_CAST")
        var targets = map.get(child) as MutableList<TargetView?>?
        if (targets == null) {
            targets = ArrayList<TargetView?>()
        }
        targets.clear()
        var overflow: View? = null
        var menuView: View? = null
        var i = 0
        while (i < parent.getChildCount()) {
            val childView = parent.getChildAt(i)
            // If several children pass the overflow check, the last one is kept.
            if (TwsUtils.isOverflowButton(childView)) {
                overflow = childView
            }
            if (childView is ViewGroup) {
                // The menu container is recognised by its exact class name, so a subclass does not
                // match; the last match is kept.
                if ("com.torviria.widget.sidenavigation.menu.VActionMenuViewLayout" == childView.javaClass
                        .name
                ) {
                    menuView = childView
                }
            }
            i++
        }
        // All targets built in one call share this SegmentScene, and each takes the same dpToPx
        // sizes 36, 36 and 8 and the factor 1.0f.
        val scene: SegmentScene = SegmentScene()
        if (overflow != null) {
            // The overflow button is added before the menu items, so it sits at index 0 when
            // present.
            targets.add(
                TargetView(
                    overflow, dpToPx(36), dpToPx(36), dpToPx(8), 1.0f,
                    scene, parent
                )
            )
        }
        if (menuView != null) {
            val menuGroup = menuView as ViewGroup
            var index = 0
            val N: Int = menuGroup.getChildCount()
            while (index < N) {
                val view = menuGroup.getChildAt(index)
                targets.add(
                    TargetView(
                        view, dpToPx(36), dpToPx(36), dpToPx(8), 1.0f,
                        scene, parent
                    )
                )
                index++
            }
        }
        // Storing back matters only when the map held null for the key; otherwise it stores the
        // same list again.
        map.put(child, targets)
        HoverDebugLog.debug("Update NavigationTitle = " + child + ",  size is " + targets.size)
    }

    @JvmStatic
    fun checkArgument(message: String?, condition: Boolean) {
        if (!condition) {
            throw IllegalArgumentException(message)
        }
    }

    /**
     * 若视图是 VivoToolbar，则更新其内部影子目标视图的位置区域。
     */
    @JvmStatic
    fun updateVivoTitleTargets(child: View, map: MutableMap<Any, Any>) {
        // Same in-place rebuild as updateNavigationTitleTargets, except that the menu is found
        // with TwsUtils.isActionMenuView and its children are added only when it is a ViewGroup.
        if (!TwsUtils.isVivoToolbar(child) || !map.containsKey(child)) {
            HoverDebugLog.error("Illegal params, can't update VivoTitleView!")
            return
        }
        val parent = child as ViewGroup
        @Suppress("UNCHECKED_CAST")
        var targets = map.get(child) as MutableList<TargetView?>?
        if (targets == null) {
            targets = ArrayList<TargetView?>()
        }
        targets.clear()
        var overflow: View? = null
        var menuView: View? = null
        var i = 0
        while (i < parent.getChildCount()) {
            val childView = parent.getChildAt(i)
            if (TwsUtils.isOverflowButton(childView)) {
                overflow = childView
            }
            if (TwsUtils.isActionMenuView(childView)) {
                menuView = childView
            }
            i++
        }
        val scene: SegmentScene = SegmentScene()
        if (overflow != null) {
            targets.add(
                TargetView(
                    overflow, dpToPx(36), dpToPx(36), dpToPx(8), 1.0f,
                    scene, parent
                )
            )
        }
        if (menuView is ViewGroup) {
            var index = 0
            val N: Int = menuView.getChildCount()
            while (index < N) {
                val view = menuView.getChildAt(index)
                targets.add(
                    TargetView(
                        view, dpToPx(36), dpToPx(36), dpToPx(8), 1.0f,
                        scene, parent
                    )
                )
                index++
            }
        }
        map.put(child, targets)
        HoverDebugLog.debug("Update VivoTitleView = " + child + ", size is " + targets.size)
    }

    @JvmStatic
    fun checkNonNegative(value: Int) {
        // Zero passes; a negative value throws IllegalArgumentException with no message.
        if (value < 0) {
            throw IllegalArgumentException()
        }
    }

    @JvmStatic
    fun checkNotNull(value: Any?, message: String?) {
        if (value == null) {
            throw NullPointerException(message)
        }
    }

    @JvmStatic
    fun updateTargetsForViews(parent: ViewGroup?, targetsMap: ConcurrentHashMap<Any, Any>?) {
        if (parent == null || targetsMap == null || targetsMap.isEmpty()) {
            HoverDebugLog.error("Illegal params, can't compute!")
            return
        }

        // 如果父视图不可见或完全透明，清除所有目标的热区位置
        if (parent.getVisibility() != View.VISIBLE || parent.getAlpha() == 0f) {
            // Geometry is emptied but targets stay in their lists, so they can be placed again
            // once the parent shows.
            for (entry in targetsMap.entries) {
                @Suppress("UNCHECKED_CAST")
                val targets =
                    entry.value as MutableList<TargetView?>?
                if (targets == null || targets.isEmpty()) {
                    HoverDebugLog.info("The collection of " + entry.key + " is empty!")
                    continue
                }
                for (target in targets) {
                    if (target == null) continue
                    target.hotSpot.setEmpty()
                    target.outerRect.setEmpty()
                    HoverDebugLog.debug("${target.targetView} shouldn't show, reset position!")
                }
            }
            return
        }

        // 获取父视图在屏幕上的可见矩形
        val decorPosition = Rect()
        // updateTargetRect subtracts this on-screen rectangle from each view's visible rect.
        parent.getGlobalVisibleRect(decorPosition)

        // 遍历所有 key-view 组
        for (entry in targetsMap.entries) {
            val key: View? = entry.key as View?
            if (key == null) continue

            if (TwsUtils.isTitleView(key)) {
                if (TwsUtils.isTitleView(key) && targetsMap.containsKey(key)) {
                    val titleGroup = key as ViewGroup
                    @Suppress("UNCHECKED_CAST")
                    var targets = targetsMap.get(key) as MutableList<TargetView?>?
                    if (targets == null) {
                        targets = ArrayList<TargetView?>()
                    }
                    targets.clear()
                    // Title views are expected to hold a menu segment at child 1 and an end
                    // segment at child 2; getChildAt returns null for a missing index, and the
                    // null checks then skip that segment.
                    val menuSegment = titleGroup.getChildAt(1) as ViewGroup?
                    val endSegment = titleGroup.getChildAt(2) as ViewGroup?
                    val scene: SegmentScene = SegmentScene()
                    if (menuSegment != null) {
                        var i = 0
                        while (i < menuSegment.getChildCount()) {
                            val child = menuSegment.getChildAt(i)
                            targets.add(
                                TargetView(
                                    child, dpToPx(36), dpToPx(36), dpToPx(8), 1.0f,
                                    scene, titleGroup
                                )
                            )
                            i++
                        }
                    }
                    if (endSegment != null) {
                        var i = 0
                        while (i < endSegment.getChildCount()) {
                            val child = endSegment.getChildAt(i)
                            targets.add(
                                TargetView(
                                    child, dpToPx(36), dpToPx(36), dpToPx(8), 1.0f,
                                    scene, titleGroup
                                )
                            )
                            i++
                        }
                    }
                    targetsMap.put(key, targets)
                    HoverDebugLog.debug("Update BbkTitleView = $key, size is = " + targets.size)
                } else {
                    HoverDebugLog.error("Illegal params, can't update BbkTitleView!")
                }
            }

            // A key that passes several of these checks is rebuilt by each in turn, and the last
            // rebuild decides the list.
            if (TwsUtils.isVivoToolbar(key)) {
                updateVivoTitleTargets(key, targetsMap)
            }

            if (TwsUtils.isSideNavToolbar(key)) {
                updateNavigationTitleTargets(key, targetsMap)
            }

            // ConcurrentHashMap holds no null values and the rebuild helpers refill the stored
            // list in place, so entry.value already contains the rebuilt targets.
            @Suppress("UNCHECKED_CAST")
            val targets: MutableList<TargetView?>? =
                entry.value as MutableList<TargetView?>?
            if (targets == null || targets.isEmpty()) {
                HoverDebugLog.debug("The collection of $key is empty!")
                continue
            }

            val N: Int = targets.size
            HoverDebugLog.debug("The collection of key is $key")
            for (i in 0..<N) {
                val target = targets.get(i)
                if (target == null) continue

                val targetView = target.targetView
                if (targetView != null) {
                    // 检查目标视图是否可见（可见性和透明度）
                    if (targetView.getVisibility() != View.VISIBLE || targetView.getAlpha() == 0f) {
                        targets.get(i)!!.hotSpot.setEmpty()
                        targets.get(i)!!.getOuterRect().setEmpty()
                        HoverDebugLog.debug("$targetView not show, reset position!")
                        continue
                    }

                    // In title views, a Button showing text gets no hover area; only non-Button
                    // views and Buttons with empty text are placed.
                    if (TwsUtils.isTitleView(key) && (targetView is Button) && !TextUtils.isEmpty(
                            targetView.getText()
                        )
                    ) {
                        targets.get(i)!!.hotSpot.setEmpty()
                        targets.get(i)!!.getOuterRect().setEmpty()
                        HoverDebugLog.debug("$targetView is text button, reset position!")
                    } else {
                        updateTargetRect(targetView, targets, i, decorPosition)
                    }
                }
            }
            // Putting back the same list leaves the entry unchanged.
            targetsMap.put(key, targets)
        }
    }

    /**
     * A radius of 0 or less and colour values of 0 leave the drawable's defaults in place, so the
     * fully transparent colour 0 cannot be set. The stroke width is truncated, so 1.8f gives 1.
     */
    @JvmStatic
    fun createRoundedDrawable(strokeWidth: Float, radius: Float, fillColor: Int, strokeColor: Int): RoundRectDrawable {
        val bgDrawable = RoundRectDrawable()
        if (radius > 0) {
            bgDrawable.setCornerRadius(radius)
        }
        if (fillColor != 0) {
            bgDrawable.setColor(ColorStateList.valueOf(fillColor))
        }
        if (strokeColor != 0) {
            bgDrawable.setStroke(strokeWidth.toInt(), ColorStateList.valueOf(strokeColor))
        }
        return bgDrawable
    }

    /**
     * Evaluates the x coordinate of a degree-i Bezier curve over points j to j+i by de Casteljau
     * recursion; i must be at least 1. Example: x values 0, 10, 20 with i=2, j=0, t=0.5 give
     * linear steps of 5 and 15, which blend to 10. Each level doubles the calls, so the cost grows
     * like 2^i.
     */
    @JvmStatic
    fun bezierX(i: Int, j: Int, t: Float, points: ArrayList<PointF?>): Float {
        if (i == 1) {
            return ((1 - t) * points.get(j)!!.x + t * points.get(j + 1)!!.x)
        }
        return ((1 - t) * bezierX(i - 1, j, t, points) + t * bezierX(i - 1, j + 1, t, points))
    }

    /**
     * Same recursion as bezierX over the y coordinates; calling both with the same arguments gives
     * one curve point.
     */
    @JvmStatic
    fun bezierY(i: Int, j: Int, t: Float, points: ArrayList<PointF?>): Float {
        if (i == 1) {
            return ((1 - t) * points.get(j)!!.y + t * points.get(j + 1)!!.y)
        }
        return ((1 - t) * bezierY(i - 1, j, t, points) + t * bezierY(i - 1, j + 1, t, points))
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        return Math.round(Resources.getSystem().getDisplayMetrics().density * dp)
    }

    @JvmStatic
    fun findFirstVideoTrack(extractor: MediaExtractor): MediaFormat? {
        val trackCount = extractor.getTrackCount()
        for (index in 0 until trackCount) {
            val trackFormat = extractor.getTrackFormat(index)
            val mime: String? = trackFormat.getString("mime")
            if (mime != null && mime.startsWith("video/")) {
                TwsLogUtils.info(
                    "VideoFormatProbe",
                    "findFirstVideoTrack: index=" + index + ", mime=" + mime +
                            ", w=" + (if (trackFormat.containsKey("width")) trackFormat.getInteger("width") else "?") +
                            ", h=" + (if (trackFormat.containsKey("height")) trackFormat.getInteger("height") else "?")
                )
                return trackFormat
            }
        }
        TwsLogUtils.warn("VideoFormatProbe", "findFirstVideoTrack: no video track found")
        return null
    }

    /**
     * Mirrors Element.get for one element: the element itself when the keys are equal, otherwise
     * null.
     */
    @JvmStatic
    fun getElement(
        element: CoroutineContext.Element,
        key: CoroutineContext.Key<*>
    ): CoroutineContext.Element? {
        if (element.key == key) {
            return element
        }
        return null
    }
}
