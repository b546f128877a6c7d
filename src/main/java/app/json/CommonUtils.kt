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
import android.os.LocaleList
import android.provider.Settings
import android.text.TextUtils
import android.util.AndroidRuntimeException
import android.view.Display
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.G_2
import androidx.compose.foundation.layout.N_2
import androidx.compose.foundation.layout.e_2
import androidx.compose.foundation.layout.z_2
import androidx.compose.material3.J_2
import androidx.compose.material3.K_2
import androidx.compose.material3.v_2
import androidx.compose.material3.x_2
import androidx.compose.runtime.State
import androidx.compose.runtime.m1_2
import androidx.compose.runtime.m_2
import androidx.compose.runtime.n1_2
import androidx.compose.runtime.r0
import androidx.compose.runtime.t_2
import androidx.compose.runtime.y0_2
import androidx.compose.ui.layout.H_2
import androidx.compose.ui.node.w_2
import androidx.compose.ui.o_2
import androidx.compose.ui.Modifier as r
import androidx.compose.ui.s_2
import androidx.compose.ui.text.B_2
import androidx.compose.ui.text.C_2
import androidx.compose.ui.text.I_2
import androidx.compose.ui.text.u_2
import app.analytics.DeviceHelper
import app.theme3.DeepXColorScheme
import app.theme3.DeepXComposables
import app.ui.card.CardContentRenderer
import app.ui.card.IndexedAction
import app.ui.card.SoundEffectCardRestart
import app.ui.card.SoundEffectContent
import app.ui.screen.SoundEffectScreenRestart
import callback.BaseThirdAppActivity
import com.google.gson.Gson
import com.torviria.core.utils.l_2
import com.torviria.resmap.bridge.ContextBridge
import com.vivo.commonbase.bean.UpdateInfo
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.tws.deepx.compose.screen.EffectListContent
import com.vivo.tws.deepx.viewmodel.DeepXViewModel
import com.vivo.widget.hover.scene.SegmentScene
import com.vivo.widget.hover.view.TargetView
import command.AccessibilityCommand
import contextutil.ResolvedContext
import device2.TwsUtils
import drawing.DrawStyleSpec
import drawing.SolidFill
import errors.UnmatchedBranchException
import hover.debug.HoverDebugLog
import intl.LocaleCache
import intl.LocaleEntry
import intl.LocaleSet
import intl.LocaleSets
import layouts.ListLayouts
import logging.ErrorLog
import logutil.TwsLogUtils
import lookup.LookupLocation
import metadata.BinaryVersionData
import names.QualifiedName
import names.SimpleName
import scope.CoroutineScopeJob
import shape.RoundedShape
import shape.RoundedShapes
import soundeffect.CompositeFunction
import sync.LockObject
import typesystem.ConstructorHandle
import typesystem.TypeHandle
import typeutil.TypeParameterUtils
import unitdefs.ReadingDirection
import unitdefs.TextUnitKind
import unitdefs.TextUnits
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.reflect.jvm.internal.impl.descriptors.O_2
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.i_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.b0_2
import kotlin.reflect.jvm.internal.impl.types.F_2
import kotlin.reflect.jvm.internal.impl.types.M_2
import kotlin.reflect.jvm.internal.impl.types.V_2

object CommonUtils {
    @JvmField
    var prefs: SharedPreferences? = null

    @JvmField
    var isVivoBrandCache: Boolean? = null

    @JvmField
    var windowConfigField: Field? = null

    @JvmField
    var getBoundsMethod: Method? = null

    @JvmField
    var flag: Boolean = false

    /**
     * Returns -1 when not in split screen, when the window bounds or display size cannot be read,
     * or when the bounds sit evenly on both axes. Otherwise it returns 1, 3, 2 or 4 from the
     * comparisons below, with horizontal margins checked first. Example: on a 1080x2400 display,
     * app bounds (0,0,1080,1200) tie horizontally, and top 0 < bottom 1200 gives 2. Bounds
     * (0,1200,1080,2400) give 4.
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
            // On API 33 and above, both the "multi-window" text in the configuration and the
            // system setting in_multi_window equal to 1 are required. A missing setting throws, so
            // isSplitScreen stays false and the method returns -1.
            isSplitScreen = if (Build.VERSION.SDK_INT >= 33) {
                (config.contains("multi-window") && (Settings.System.getInt(
                    context.getContentResolver(),
                    "in_multi_window"
                ) == 1))
            } else {
                config.contains("split-screen-primary") || config.contains("split-screen-secondary")
            }
            l_2.h("VDisplayUtils", "inSplitScreenMode-result = $isSplitScreen")
        } catch (e: Exception) {
            l_2.e("VDisplayUtils", "inSplitScreenMode error")
        }
        try {
            if (!isSplitScreen) {
                return -1
            }
            appBounds = getWindowBounds(resources.getConfiguration())
            if (appBounds == null) {
                return -1
            }
            // Display 0 is the default display. Logical width and height come from the private
            // mDisplayInfo field, so any reflection failure falls into the catch and returns -1.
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
            insetDisplayBounds = Rect(0, 0, logicalWidth, logicalHeight)
            dockSide = if (appBounds.left - insetDisplayBounds.left < appBounds.right - insetDisplayBounds.right) {
                1
            } else {
                if (appBounds.left - insetDisplayBounds.left > appBounds.right - insetDisplayBounds.right) {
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
            androidx.preference.E_2.j(
                e2, StringBuilder("getCurrentDockedSide ERROR:"),
                "VDisplayUtils"
            )
            return -1
        }
        // Logging has its own try so that a failure here cannot change the returned dockSide.
        try {
            l_2.b(
                "VDisplayUtils",
                "getCurrentDockedSide displayBounds = $insetDisplayBounds ,mAppBounds = $appBounds ,dockSide = $dockSide,logicalWidth:$logicalWidth,logicalHeight:$logicalHeight"
            )
        } catch (e3: Exception) {
            androidx.preference.E_2.j(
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
        while (clazz != Any::class.java) {
            try {
                // 获得指定方法的方法对象
                return clazz!!.getDeclaredMethod(methodName, *(paramTypes ?: arrayOf()))
            } catch (e: Exception) {
                clazz = clazz!!.getSuperclass()
            }
        }
        return null
    }

    /**
     * Synchronized so that only one instance is created. The first caller's application context is
     * the one used, and later contexts are ignored. Mode 0 is MODE_PRIVATE.
     */
    @Synchronized
    @JvmStatic
    fun getTwsConfigPrefs(context: Context): SharedPreferences {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("tws_config", 0)
        }
        return prefs!!
    }

    @JvmStatic
    fun getLongPref(defaultValue: Long, context: Context, key: String?, prefName: String?): Long {
        return getPrefs(context, prefName).getLong(key, defaultValue)
    }

    @JvmStatic
    fun getSmartUpgradeInt(context: Context, defaultValue: Int, key: String?): Int {
        return getMultiProcessPrefs(context, "smart_upgrade").getInt(key, defaultValue)
    }

    @JvmStatic
    fun getMultiProcessPrefs(context: Context, name: String?): SharedPreferences {
        // Mode 4 is MODE_MULTI_PROCESS, which re-reads the file on each getSharedPreferences call
        // so values written by another process are picked up.
        return context.getApplicationContext().getSharedPreferences(name, 4)
    }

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

    @JvmStatic
    fun getUpdateInfo(context: Context): UpdateInfo? {
        // An absent key yields "" and returns null without reaching Gson. Malformed JSON is logged
        // and also returns null.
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
     * The field and method are cached in static vars after the first successful lookup. getBounds
     * is looked up on the runtime class of the first windowConfiguration seen. Any failure only
     * logs and returns null.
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
            l_2.b("VDisplayUtils", "getWindowBounds success")
            return bounds
        } catch (automatic: Exception) {
            l_2.b("VDisplayUtils", "getWindowBounds error")
            return null
        }
    }

    @JvmStatic
    fun hasAnnotation(
        annotations: i_2,
        fqName: QualifiedName
    ): Boolean = annotations.a(fqName) != null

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
        // null is returned when the method is not found, when invoking it fails, and when it
        // returns null or is void; callers cannot tell these apart.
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
        // Boxed Int, Float, Double and Boolean arguments are looked up as primitive parameters, so
        // a method declared with Integer will not match. Long, Short, Byte and Char stay boxed.
        // Parameter types must match exactly, and a null argument throws NullPointerException
        // before the search starts.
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
        if (method == null) {
            throw AndroidRuntimeException("can not find method: $methodName")
        }
        method.setAccessible(true)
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
        val layoutDirection: Int =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
        return layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    @JvmStatic
    fun isRtlLayout(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val configuration = context.getResources().getConfiguration()
        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
    }

    @JvmStatic
    fun isPortrait(context: Context): Boolean {
        // Rotation is relative to the natural orientation, so on a device whose natural
        // orientation is landscape, rotation 0 is landscape and still returns true.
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

    @JvmStatic
    fun isVivoBrand(): Boolean {
        // The cache is not synchronized. Concurrent first calls each compute the brand and store
        // the same value.
        val cached = isVivoBrandCache
        if (cached != null) return cached
        return Build.BRAND.lowercase(Locale.getDefault()).let { brand ->
            (brand == "vivo" || brand == "iqoo").also { isVivoBrandCache = it }
        }
    }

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
        val pattern = "\"" + key + "\""
        // Matches the first occurrence of the quoted key anywhere in the text, including inside a
        // string value or a nested object.
        var idx = json.indexOf(pattern)
        if (idx < 0) return null
        idx = json.indexOf(':', idx + pattern.length)
        if (idx < 0) return null
        // 跳过空白
        var i = idx + 1
        // Only spaces are skipped. After a tab or newline, a quoted value takes the literal path
        // below and comes back with its quotes, for example "\"x\"".
        while (i < json.length && json[i] == ' ') i++
        if (i >= json.length) return null
        // 字符串值
        if (json[i] == '"') {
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
            // A string with no closing quote yields null, as does a lone trailing backslash.
            return null
        }
        // 数字或其他字面量：读到下一个 , 或 }
        val start = i
        // The literal path returns raw text up to the first comma or closing brace, trimmed. "n":
        // 42 } gives "42", a JSON null gives the text "null", and a nested object gives a
        // truncated fragment.
        while (i < json.length && json[i] != ',' && json[i] != '}') i++
        return json.substring(start, i).trim { it <= ' ' }
    }

    @JvmStatic
    fun plusContext(
        element: CoroutineContext.Element,
        context: CoroutineContext
    ): CoroutineContext {
        // An empty context returns element directly, with no fold.
        if (context === EmptyCoroutineContext) return element
        return context.fold<CoroutineContext>(
            element,
            CompositeFunction(2)
        )
    }

    @JvmStatic
    fun putBooleanPref(key: String?, value: Boolean, context: BaseThirdAppActivity) {
        // apply writes in the background and reports nothing. The commit variants below block
        // until the write finishes and return whether it succeeded.
        getTwsConfigPrefs(context).edit().putBoolean(key, value).apply()
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun commitBooleanPref(context: Context, key: String?, prefName: String?, value: Boolean): Boolean {
        return getPrefs(context, prefName).edit().putBoolean(key, value).commit()
    }

    @JvmStatic
    fun putIntPref(key: String?, value: Int, context: BaseThirdAppActivity) {
        getTwsConfigPrefs(context).edit().putInt(key, value).apply()
    }

    @JvmStatic
    fun commitIntPref(value: Int, context: Context, key: String?, prefName: String?): Boolean {
        return getPrefs(context, prefName).edit().putInt(key, value).commit()
    }

    @JvmStatic
    fun soundEffectScreen(
        viewModel: DeepXViewModel,
        onNavigateToCustomEffect: (Any?, Any?) -> Unit,
        composer: m_2,
        changed: Int
    ) {
        val composerImpl = composer as t_2
        composerImpl.T(195185335)
        val dirty = (if (composerImpl.i(viewModel)) 4 else 2) or changed or
                (if (composerImpl.i(onNavigateToCustomEffect)) 32 else 16)
        // dirty packs one field per argument: 2 or 4 for viewModel and 16 or 32 for
        // onNavigateToCustomEffect, OR'd with the caller's changed bits. The mask 0x13 keeps bits
        // 1, 2 and 16, so this test holds only when bits 2 and 16 are set and bit 1 is clear.
        if ((dirty and 0x13) == 18 && composerImpl.x()) {
            composerImpl.N()
        } else {
            val effectsState = androidx.compose.runtime.b_2.i(viewModel.effects, composerImpl) as State<List<SoundEffect>>
            androidx.compose.runtime.b_2.i(viewModel.selectedEffect, composerImpl)
            val loadingState: m1_2 = androidx.compose.runtime.b_2.i(viewModel.isLoading, composerImpl)
            val customEffectsState = androidx.compose.runtime.b_2.i(viewModel.customEffects, composerImpl) as State<Int>
            val activeEffectState = androidx.compose.runtime.b_2.i(viewModel.activeEffect, composerImpl) as State<Boolean>
            val enabledState = androidx.compose.runtime.b_2.i(viewModel.enabledState, composerImpl) as State<Boolean>
            val categoriesState = androidx.compose.runtime.b_2.i(viewModel.categories, composerImpl) as State<Int>
            val horizontalPadding = android.support.v4.media.a_2.k(2131167454, composerImpl)
            val titlePadding = android.support.v4.media.a_2.k(2131168165, composerImpl)
            val itemSpacing = android.support.v4.media.a_2.k(2131168165, composerImpl)
            val fillMaxSize: FillElement = N_2.c
            val columnModifier: r = z_2.h(fillMaxSize, horizontalPadding, 0.0f, 2)
            val topArrangement: e_2? = androidx.compose.foundation.layout.h.a
            val columnPolicy: androidx.compose.foundation.layout.t_2 = androidx.compose.foundation.layout.r.a(composerImpl)
            val compositeKey = composerImpl.P
            val localMap: r0 = composerImpl.m()
            val materializedModifier: r = s_2.b(composerImpl, columnModifier)
            val nodeFactory: w_2 = androidx.compose.ui.node.f_2.b
            composerImpl.V()
            if (composerImpl.O) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.f0()
            }
            val setMeasurePolicy: androidx.compose.ui.node.e_2 = androidx.compose.ui.node.f_2.e
            androidx.compose.runtime.b_2.s(composerImpl, columnPolicy, setMeasurePolicy)
            val setLocalMap: androidx.compose.ui.node.e_2 = androidx.compose.ui.node.f_2.d
            androidx.compose.runtime.b_2.s(composerImpl, localMap, setLocalMap)
            val setCompositeKeyHash: androidx.compose.ui.node.e_2 = androidx.compose.ui.node.f_2.f
            if (composerImpl.O || composerImpl.H() != compositeKey) {
                composerImpl.c0(compositeKey)
                composerImpl.c(compositeKey, setCompositeKeyHash)
            }
            val setModifier: androidx.compose.ui.node.e_2 = androidx.compose.ui.node.f_2.c
            androidx.compose.runtime.b_2.s(composerImpl, materializedModifier, setModifier)
            // While loading is true only the v_2.a box is shown; the title and list appear only
            // when it is false.
            if (loadingState.value as Boolean) {
                composerImpl.S(-1155996657)
                val boxPolicy: H_2 = androidx.compose.foundation.layout.m_2.d(androidx.compose.ui.c_2.e, false)
                val boxKey = composerImpl.P
                val boxLocalMap: r0 = composerImpl.m()
                val boxModifier: r = s_2.b(composerImpl, fillMaxSize)
                composerImpl.V()
                if (composerImpl.O) {
                    composerImpl.l(nodeFactory)
                } else {
                    composerImpl.f0()
                }
                androidx.compose.runtime.b_2.s(composerImpl, boxPolicy, setMeasurePolicy)
                androidx.compose.runtime.b_2.s(composerImpl, boxLocalMap, setLocalMap)
                if (composerImpl.O || composerImpl.H() != boxKey) {
                    composerImpl.c0(boxKey)
                    composerImpl.c(boxKey, setCompositeKeyHash)
                }
                androidx.compose.runtime.b_2.s(composerImpl, boxModifier, setModifier)
                v_2.a(null, 0L, 0.0f, 0L, 0, composerImpl, 0, 31)
                composerImpl.p(true)
                composerImpl.p(false)
            } else {
                composerImpl.S(-1155659377)
                val title = android.support.v4.media.session.b_2.U(composerImpl).getString(2131820788)
                val titleStyle: I_2 = I_2.a(
                    (composerImpl.k(K_2.a) as J_2).k,
                    (composerImpl.k(DeepXComposables.LocalColors) as DeepXColorScheme).textPrimary,
                    0L, null, null, 0L, 0L, null,
                    16777214
                )
                androidx.compose.material3.I_2.b(
                    title, z_2.h(o_2.a, 0.0f, titlePadding, 1), 0L, 0L, null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, titleStyle, composerImpl, 0, 0, 65532
                )
                val spacing = androidx.compose.foundation.layout.d_2(itemSpacing)
                val contentPadding: G_2 = z_2.a(1, titlePadding)
                composerImpl.S(1902406958)
                val invalid = composerImpl.g(effectsState) or composerImpl.g(categoriesState) or
                        composerImpl.d(itemSpacing) or composerImpl.g(enabledState) or
                        composerImpl.g(activeEffectState) or composerImpl.g(customEffectsState) or
                        ((dirty and 0x70) == 32) or composerImpl.i(viewModel)
                var listContent: Any? = composerImpl.H()
                // EffectListContent is rebuilt and stored only when one of the inputs above
                // reports a change or the slot holds l_2.a. Otherwise the stored instance is
                // reused.
                if (invalid || listContent === androidx.compose.runtime.l_2.a) {
                    listContent = EffectListContent(
                        effectsState, categoriesState, itemSpacing, enabledState, activeEffectState,
                        customEffectsState, onNavigateToCustomEffect, viewModel
                    )
                    composerImpl.c0(listContent)
                }
                @Suppress("UNCHECKED_CAST")
                val content = listContent as (Any?) -> Unit
                composerImpl.p(false)
                ListLayouts.lazyColumn(
                    fillMaxSize, null, contentPadding, false, spacing, null, null, false, null, content,
                    composerImpl, 6, 490
                )
                composerImpl.p(false)
            }
            composerImpl.p(true)
        }
        val scope: y0_2? = composerImpl.r()
        if (scope != null) {
            // The restart object gets the original arguments and changed, not dirty.
            scope.d = SoundEffectScreenRestart(viewModel, onNavigateToCustomEffect, changed)
        }
    }

    @JvmStatic
    fun putLongPref(context: Context, key: String?, value: Long) {
        getTwsConfigPrefs(context).edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun soundEffectCard(
        effect: SoundEffect,
        modifier: r,
        selected: Boolean,
        enabled: Boolean,
        onClick: () -> Unit,
        onSecondaryClick: () -> Unit,
        composer: m_2,
        changed: Int
    ) {
        val composerImpl = composer as t_2
        composerImpl.T(697613809)
        val dirty = changed or (if (composerImpl.i(effect)) 4 else 2) or
                (if (composerImpl.h(selected)) 256 else 128) or
                (if (composerImpl.h(enabled)) 2048 else 1024) or
                (if (composerImpl.i(onClick)) 16384 else 8192) or
                (if (composerImpl.i(onSecondaryClick)) 131072 else 65536)
        // The mask 0x12493 keeps bits 1, 2, 16, 128, 1024, 8192 and 65536. 74898 is
        // 2+16+128+1024+8192+65536, so the test holds only when bit 1 is clear and every other
        // kept bit is set.
        if ((0x12493 and dirty) == 74898 && composerImpl.x()) {
            composerImpl.N()
        } else {
            composerImpl.P()
            if ((changed and 1) != 0 && !composerImpl.w()) {
                composerImpl.N()
            }
            composerImpl.q()
            val colors = composerImpl.k(DeepXComposables.LocalColors) as DeepXColorScheme
            if (effect.getEffectType() == 16) {
                effect.isDownloaded()
            }
            val showDownload = effect.getEffectType() == 16 && !effect.isDownloaded()
            val isCustom = effect.getEffectType() == 11
            val cardHeight = android.support.v4.media.a_2.k(2131167461, composerImpl)
            val shape: RoundedShape = RoundedShapes.of(android.support.v4.media.a_2.k(2131167476, composerImpl))
            val borderWidth = android.support.v4.media.a_2.k(2131167498, composerImpl)
            val innerPadding = android.support.v4.media.a_2.k(2131167400, composerImpl)
            val iconSize = android.support.v4.media.a_2.k(2131167415, composerImpl)
            val titleTextSize = android.support.v4.media.a_2.k(2131168276, composerImpl)
            val subtitleTextSize = android.support.v4.media.a_2.k(2131167543, composerImpl)
            val horizontalPadding = android.support.v4.media.a_2.k(2131167454, composerImpl)
            val itemSpacing = android.support.v4.media.a_2.k(2131167432, composerImpl)
            val indicatorBorderWidth = android.support.v4.media.a_2.k(2131167498, composerImpl)
            val indicatorSize = android.support.v4.media.a_2.k(2131167386, composerImpl)
            val indicatorInnerSize = android.support.v4.media.a_2.k(2131167388, composerImpl)
            val endPadding = android.support.v4.media.a_2.k(2131167454, composerImpl)
            val labelMinWidth = android.support.v4.media.a_2.k(2131167721, composerImpl)
            val labelMinHeight = android.support.v4.media.a_2.k(2131167721, composerImpl)
            val verticalPadding = android.support.v4.media.a_2.k(2131168165, composerImpl)
            val clipped: r = androidx.compose.ui.draw.f_2.a(N_2.b(modifier.c(N_2.a), cardHeight), shape)
            val border: r
            if (selected) {
                val borderColor = colors.accent
                val brush = androidx.compose.ui.graphics.J_2(borderColor)
                border = BorderModifierNodeElement(borderWidth, brush, shape)
            } else {
                border = o_2.a
            }
            val bordered: r = clipped.c(border)
            composerImpl.S(1374201596)
            // 0xe000 covers bits 8192, 16384 and 32768, the field built from onClick above. It
            // reads 16384 when that check chose 16384 and changed adds nothing else there.
            // IndexedAction is rebuilt only then, or when the slot holds l_2.a.
            val onClickChanged = if ((dirty and 0xe000) == 16384) 1 else 0
            var clickAction: Any? = composerImpl.H()
            if (onClickChanged != 0 || clickAction === androidx.compose.runtime.l_2.a) {
                clickAction = IndexedAction(onClick, 0)
                composerImpl.c0(clickAction)
            }
            @Suppress("UNCHECKED_CAST")
            val clickHandler = clickAction as () -> Unit
            composerImpl.p(false)
            val clickable: r = androidx.compose.foundation.s_2.f(bordered, enabled, clickHandler, 6)
            var containerColor = colors.cardBackground
            val contentColorLocal: n1_2 = androidx.compose.material3.g_2.a
            composerImpl.S(-1680936624)
            val colorSchemeLocal: n1_2 = androidx.compose.material3.g_2.a
            var contentColor = androidx.compose.material3.g_2.a(
                composerImpl.k(colorSchemeLocal) as androidx.compose.material3.e_2,
                containerColor
            )
            // Each colour equal to 16L is replaced: contentColor by the i_2.a value, and the
            // others below by the matching field of defaults.
            if (contentColor == 16L) {
                contentColor = (composerImpl.k(androidx.compose.material3.i_2.a) as androidx.compose.ui.graphics.m_2).a
            }
            composerImpl.p(false)
            val disabledContainerColor = androidx.compose.ui.graphics.m_2.g
            val disabledContentColor = androidx.compose.ui.graphics.m_2.b(0.38f, contentColor)
            val defaults: androidx.compose.material3.a_2 =
                x_2.c(composerImpl.k(colorSchemeLocal) as androidx.compose.material3.e_2)
            if (containerColor == 16L) {
                containerColor = defaults.a
            }
            val resolvedContentColor = if (contentColor != 16L) contentColor else defaults.b
            val resolvedDisabledContainer = if (disabledContainerColor != 16L) disabledContainerColor else defaults.c
            val resolvedDisabledContent = if (disabledContentColor != 16L) disabledContentColor else defaults.d
            val cardColors = androidx.compose.material3.a_2(
                containerColor, resolvedContentColor, resolvedDisabledContainer, resolvedDisabledContent
            )
            val elevation: androidx.compose.material3.b_2 = x_2.b(62, 0)
            val content: androidx.compose.runtime.internal.d_2 = androidx.compose.runtime.internal.i_2.d(
                -416016705,
                CardContentRenderer(
                    shape, colors, verticalPadding, innerPadding, itemSpacing, showDownload, enabled,
                    onSecondaryClick, effect, labelMinWidth, labelMinHeight, iconSize, isCustom, titleTextSize,
                    subtitleTextSize, horizontalPadding, indicatorBorderWidth, indicatorSize, indicatorInnerSize,
                    endPadding
                ),
                composerImpl
            )
            x_2.a(clickable, shape, cardColors, elevation, content, composerImpl, 196608, 16)
        }
        val scope: y0_2? = composerImpl.r()
        if (scope != null) {
            // As in soundEffectScreen, the restart object gets the original arguments and changed,
            // not dirty.
            scope.d = SoundEffectCardRestart(effect, modifier, selected, enabled, onClick, onSecondaryClick, changed)
        }
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun commitLongPref(value: Long, context: Context, key: String?, prefName: String?): Boolean {
        return getPrefs(context, prefName).edit().putLong(key, value).commit()
    }

    /**
     * Returns null only for a null context. The boolean is true when an application context was
     * found, and false when the caller's own context comes back unchanged.
     */
    @JvmStatic
    fun resolveSafely(context: Context?): ResolvedContext? {
        var resolved: Context? = null
        if (context == null) {
            return null
        }
        val applicationContext = context.getApplicationContext()
        if (applicationContext == null) {
            DeviceHelper.log(
                "contextUtils",
                "getApplicationContext=null on " + context.javaClass.name + ", unwrapping baseContext..."
            )
            var current: Context? = context
            var layer = 0
            while (true) {
                // At most three getBaseContext hops are made, stopping earlier at a non-wrapper or
                // a null base. Every stop path ends at the "after 3 layers" log.
                if (layer < 3) {
                    if (current !is ContextWrapper) {
                        DeviceHelper.log("contextUtils", "layer $layer: not a ContextWrapper, stop unwrapping")
                    } else {
                        current = current.getBaseContext()
                        if (current != null) {
                            val baseApplicationContext = current.getApplicationContext()
                            if (baseApplicationContext != null) {
                                DeviceHelper.log(
                                    "contextUtils",
                                    "layer " + layer + ": resolved ApplicationContext from " + current.javaClass.name
                                )
                                resolved = baseApplicationContext
                                break
                            }
                            DeviceHelper.log(
                                "contextUtils",
                                "layer " + layer + ": baseContext=" + current.javaClass.name + " still returns null"
                            )
                            layer++
                            continue
                        }
                        DeviceHelper.log("contextUtils", "layer $layer: baseContext=null, stop unwrapping")
                    }
                }
                DeviceHelper.log("contextUtils", "failed to resolve ApplicationContext after 3 layers")
                break
            }
        } else {
            resolved = applicationContext
        }
        // 8 is passed unchanged on both return paths.
        if (resolved != null) {
            return ResolvedContext(resolved, true, 8)
        }
        DeviceHelper.log(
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
        // Unknown states throw NullPointerException. getStateNameOrNull returns the text "null"
        // instead.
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
        return getMultiProcessPrefs(context, "smart_upgrade_network").edit().putString(key, value).commit()
    }

    /**
     * 将 JSON 字符串转义（用于嵌入 JSON 值）。
     */
    @JvmStatic
    fun escapeJson(s: String?): String {
        // Backslashes are replaced first so that the backslashes added by later replacements are
        // not doubled. Example: a"b followed by a newline becomes a\"b\n. Other control
        // characters, such as backspace and form feed, pass through unescaped, and null gives "".
        if (s == null) return ""
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
            .replace("\t", "\\t")
    }

    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun commitStringPref(context: Context, key: String?, value: String?, prefName: String?): Boolean {
        return getPrefs(context, prefName).edit().putString(key, value).commit()
    }

    @JvmStatic
    fun getOrAddRippleView(container: ViewGroup): androidx.compose.material.ripple.k_2 {
        // 遍历所有子 View，优先返回已存在的 ripple 容器
        var i = 0
        val count = container.getChildCount()
        while (i < count) {
            val child = container.getChildAt(i)
            if (child is androidx.compose.material.ripple.k_2) {
                return child
            }
            i++
        }

        // 如果没有找到，则创建新的
        val rippleContainer = androidx.compose.material.ripple.k_2(container.getContext())
        container.addView(rippleContainer)
        return rippleContainer
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readIntArray(stream: InputStream?): BinaryVersionData {
        // Reads a big-endian count, then that many big-endian ints. Example: bytes 00 00 00 02 00
        // 00 00 01 00 00 00 07 give [1, 7]. A count of 0 or less gives an empty array, a short
        // stream throws EOFException, and the stream is not closed.
        val dataIn = DataInputStream(stream)
        val values = (1..dataIn.readInt()).map { dataIn.readInt() }.toIntArray()
        return BinaryVersionData(*values)
    }

    @JvmStatic
    fun findParentViewGroup(currentView: View): ViewGroup {
        // A view that is itself a ViewGroup is returned as is. Otherwise parents are walked up,
        // and a null or non-View parent (a detached view, or the top of the hierarchy) throws
        // IllegalArgumentException.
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
        androidx.core.view.I_2.g(
            view,
            AccessibilityAction(16, "click_action"),
            actionName,
            AccessibilityCommand(15)
        )
    }

    @JvmStatic
    fun getStateNameOrNull(state: Int): String {
        // Returns the four-letter text "null", never a null reference.
        when (state) {
            1 -> return "IDLE"
            2 -> return "GLOW_UP"
            3 -> return "FOLLOW"
            4 -> return "DIM_FOLLOW"
            5 -> return "FADE_OUT"
            else -> return "null"
        }
    }

    /**
     * Returns a new style in which each null or sentinel field is replaced by a default; fields
     * already set are copied unchanged.
     */
    @JvmStatic
    fun resolveTextStyleDefaults(style: I_2, direction: ReadingDirection): I_2 {
        val defaultStyle: Any? = I_2.d
        val spanStyle: B_2 = style.a
        val defaultForeground: androidx.compose.ui.text.style.q_2? = C_2.d
        val foreground: androidx.compose.ui.text.style.q_2 = spanStyle.a
        val textForeground = if (foreground == androidx.compose.ui.text.style.n_2.a) C_2.d else foreground
        val fontSize = spanStyle.b
        val unitKinds: Array<TextUnitKind>? = TextUnits.TYPES
        // A font size whose bits 32 to 39 are all zero is replaced by C_2.a_4. Letter spacing and
        // line height use the same test.
        val resolvedFontSize = if ((fontSize and 0xff00000000L) == 0L) C_2.a_4 else fontSize
        val fontWeight: androidx.compose.ui.text.font.n_2? = spanStyle.c
        val resolvedFontWeight = fontWeight ?: androidx.compose.ui.text.font.n_2.c
        val fontStyle: androidx.compose.ui.text.font.l_2? = spanStyle.d
        val fontStyleValue = if (fontStyle != null) fontStyle.a else 0
        val resolvedFontStyle = androidx.compose.ui.text.font.l_2(fontStyleValue)
        val fontSynthesis: androidx.compose.ui.text.font.m_2? = spanStyle.e
        // A null font style becomes 0, and a null font synthesis becomes 65535.
        val fontSynthesisValue = if (fontSynthesis != null) fontSynthesis.a else 65535
        val resolvedFontSynthesis = androidx.compose.ui.text.font.m_2(fontSynthesisValue)
        val fontFamily: androidx.compose.ui.text.font.e_2? = spanStyle.f
        val resolvedFontFamily = fontFamily ?: androidx.compose.ui.text.font.e_2.a
        val featureSettings: String? = spanStyle.g
        val resolvedFeatureSettings = featureSettings ?: ""
        var letterSpacing = spanStyle.h
        if ((letterSpacing and 0xff00000000L) == 0L) {
            letterSpacing = C_2.b
        }
        val baselineShift: androidx.compose.ui.text.style.a_2? = spanStyle.i
        val shiftValue = if (baselineShift != null) baselineShift.a else 0.0f
        val resolvedBaselineShift = androidx.compose.ui.text.style.a_2(shiftValue)
        val transform: androidx.compose.ui.text.style.r? = spanStyle.j
        val resolvedTransform = transform ?: androidx.compose.ui.text.style.r.c
        var localeList: LocaleSet? = spanStyle.k
        if (localeList == null) {
            val emptyLocales: LocaleSet? = LocaleSet.EMPTY
            val cache: LocaleCache = LocaleSets.platform
            val platformList = LocaleList.getDefault()
            // 平台语言列表未变化时复用缓存
            synchronized(cache.lock as LockObject) {
                localeList = cache.cachedLocales as LocaleSet?
                if (localeList == null || platformList !== cache.lastPlatformList as LocaleList?) {
                    val size = platformList.size()
                    val locales = ArrayList<LocaleEntry>(size)
                    for (index in 0 until size) {
                        val locale: Locale = platformList.get(index)
                        locales.add(LocaleEntry(locale))
                    }
                    localeList = LocaleSet(locales)
                    cache.lastPlatformList = platformList
                    cache.cachedLocales = localeList
                }
            }
        }
        val background = spanStyle.l
        val resolvedBackground = if (background == 16L) C_2.c else background
        val decoration: androidx.compose.ui.text.style.l_2? = spanStyle.m
        val resolvedDecoration = decoration ?: androidx.compose.ui.text.style.l_2.b
        val shadow: androidx.compose.ui.graphics.E_2? = spanStyle.n
        val resolvedShadow = shadow ?: androidx.compose.ui.graphics.E_2.d
        val drawStyle: DrawStyleSpec? = spanStyle.o
        val resolvedDrawStyle: DrawStyleSpec = drawStyle ?: SolidFill.INSTANCE
        val resolvedSpan = B_2(
            textForeground, resolvedFontSize, resolvedFontWeight, resolvedFontStyle, resolvedFontSynthesis,
            resolvedFontFamily, resolvedFeatureSettings, letterSpacing, resolvedBaselineShift, resolvedTransform,
            localeList, resolvedBackground, resolvedDecoration, resolvedShadow, resolvedDrawStyle
        )
        val paragraph: androidx.compose.ui.text.t_2 = style.b
        val unspecifiedAlign = u_2.b
        var textAlign = paragraph.a
        var textDirection = 5
        // An alignment of Int.MIN_VALUE becomes 5.
        if (textAlign == Int.MIN_VALUE) {
            textAlign = 5
        }
        val paragraphDirection = paragraph.b
        // Direction 3 becomes 4 for ordinal 0 and stays 5 for ordinal 1. Int.MIN_VALUE becomes 1
        // or 2 by ordinal, and any other value is kept. An ordinal above 1 throws
        // UnmatchedBranchException.
        if (paragraphDirection == 3) {
            val ordinal = direction.ordinal
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw UnmatchedBranchException()
                }
            } else {
                textDirection = 4
            }
        } else if (paragraphDirection == Int.MIN_VALUE) {
            val ordinal = direction.ordinal
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw UnmatchedBranchException()
                }
                textDirection = 2
            } else {
                textDirection = 1
            }
        } else {
            textDirection = paragraphDirection
        }
        val lineHeight = paragraph.c
        val resolvedLineHeight = if ((lineHeight and 0xff00000000L) == 0L) u_2.a else lineHeight
        val indent: androidx.compose.ui.text.style.s_2? = paragraph.d
        val resolvedIndent = indent ?: androidx.compose.ui.text.style.s_2.c
        val platformStyle: androidx.compose.ui.text.v_2? = paragraph.e
        val lineHeightStyle: androidx.compose.ui.text.style.i_2? = paragraph.f
        val lineBreak = paragraph.g
        // A line break of 0 and hyphens of Int.MIN_VALUE (below) are likewise replaced by
        // defaults.
        val resolvedLineBreak = if (lineBreak == 0) androidx.compose.ui.text.style.e_2.b else lineBreak
        val hyphens = paragraph.h
        val resolvedHyphens = if (hyphens == Int.MIN_VALUE) 1 else hyphens
        val motion: androidx.compose.ui.text.style.u_2? = paragraph.i
        val resolvedMotion = motion ?: androidx.compose.ui.text.style.u_2.c
        val resolvedParagraph = androidx.compose.ui.text.t_2(
            textAlign, textDirection, resolvedLineHeight, resolvedIndent, platformStyle, lineHeightStyle,
            resolvedLineBreak, resolvedHyphens, resolvedMotion
        )
        val platformTextStyle: androidx.compose.ui.text.w_2? = style.c
        return I_2(resolvedSpan, resolvedParagraph, platformTextStyle)
    }

    @JvmStatic
    fun buildCanvasCommandsJson(canvasW: Int, canvasH: Int, effectId: String?, commandsJson: String?): String {
        // Only effectId is escaped. commandsJson is inserted as is and must already be valid JSON;
        // null becomes the literal null. time is the wall-clock value from
        // System.currentTimeMillis().
        return "{\"type\":\"canvasCommands\",\"effectId\":\"" + escapeJson(effectId) + "\"" +
                ",\"canvasW\":" + canvasW + ",\"canvasH\":" + canvasH +
                ",\"commands\":" + commandsJson + ",\"time\":" + System.currentTimeMillis() + "}"
    }

    @JvmStatic
    fun applyTabletBackground(context: ContextBridge, view: View) {
        val ver: Float = com.vivo.ai.skillkit.client.b_2.C(context)
        val isTablet: Boolean = DeviceHelper.isDeviceType("tablet")
        // Tablets get the same colour whatever ver is. Other devices pick by ver thresholds of 15
        // and 14.
        if (isTablet) {
            if (ver >= 15.0f) {
                view.setBackgroundColor(com.torviria.core.utils.z_2.F(context, 2131100263))
                return
            }
            view.setBackgroundColor(com.torviria.core.utils.z_2.F(context, 2131100263))
            return
        }
        view.setBackgroundColor(
            com.torviria.core.utils.z_2.F(
                context,
                if (ver >= 15.0f) 2131100267 else if (ver >= 14.0f) 2131100266 else 2131100265
            )
        )
    }

    @JvmStatic
    fun buildEffectParamsJson(paramsInfoJson: String?): String {
        // schemas is inserted unescaped, so paramsInfoJson must already be valid JSON; null
        // becomes the literal null.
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
        // Writes the hot spot and outer rect of targetViews[index] relative to decorViewRect.
        // decorViewRect and the list entry must be non-null. Example: a visible rect of
        // (100,200,200,260), a measured size of 100x60 and decorViewRect starting at (0,50) give a
        // hot spot of (100,150,200,210). With getWidth() 120 the outer rect spans 90..210 and
        // keeps 150..210 vertically when getHeight() is 0.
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
        // This indexed assignment is Rect.set(left, top, right, bottom). It recentres the rect at
        // the full measured size around the centre of the visible part, so a clipped view still
        // gets its whole size.
        viewRect[viewRect.centerX() - halfWidth, viewRect.centerY() - halfHeight, viewRect.centerX() + halfWidth] =
            viewRect.centerY() + halfHeight
        // 热区和外圆rect在主页面的位置
        left = viewRect.left - decorViewRect!!.left
        top = viewRect.top - decorViewRect.top
        // right and bottom add the full measured size to left and top, so an odd width such as 101
        // keeps all 101 pixels, although halfWidth*2 is only 100.
        right = left + view.getMeasuredWidth()
        bottom = top + view.getMeasuredHeight()
        // Each edge is clamped to zero here. The outer-rect code below starts from the unclamped
        // values and clamps again at the end.
        targetViews.get(index)!!.setHotSpot(
            Math.max(0, left),
            Math.max(0, top),
            Math.max(0, right),
            Math.max(0, bottom)
        )
        // 如果没有设置外圆大小或者阴影大小, 使用热区
        val outWidth = targetViews.get(index)!!.getWidth()
        val outHeight = targetViews.get(index)!!.getHeight()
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
    fun startUndispatchedOrReturn(
        coroutine: CoroutineScopeJob,
        receiver: CoroutineScopeJob,
        block: (Any?, Any?) -> Any?
    ): Any? {
        // A throw from block is caught and handed to completeWith like any result instead of
        // propagating at once. The exception is rethrown below only if the completion state
        // carries it.
        val result: Any? = try {
            block(receiver, coroutine)
        } catch (e: Throwable) {
            kotlinx.coroutines.l_2(e, false)
        }
        // COROUTINE_SUSPENDED from block is returned without completing coroutine.
        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        val state = coroutine.completeWith(result)
        // The caller also gets COROUTINE_SUSPENDED when completeWith returns w_2.e.
        if (state === kotlinx.coroutines.w_2.e) {
            return COROUTINE_SUSPENDED
        }
        if (state is kotlinx.coroutines.l_2) {
            throw state.a
        }
        return kotlinx.coroutines.w_2.w(state)
    }

    @JvmStatic
    fun buildErrorJson(msg: String?): String {
        // Example: msg bad "x" gives {"type":"error","msg":"bad \"x\""}.
        return "{\"type\":\"error\",\"msg\":\"" + escapeJson(msg) + "\"}"
    }

    @JvmStatic
    fun makeFocusable(view: View) {
        view.setFocusable(true)
        view.setFocusableInTouchMode(true)
    }

    @JvmStatic
    fun buildResultJson(cmd: String?, msg: String?, success: Boolean): String {
        // cmd and msg are escaped, and success is written as the bare JSON literal true or false.
        return "{\"type\":\"result\",\"cmd\":\"" + escapeJson(cmd) + "\"" +
                ",\"success\":" + success + ",\"msg\":\"" + escapeJson(msg) + "\"}"
    }

    /**
     * Positions use window coordinates relative to where parent sits in the window. A hidden or
     * fully transparent parent or target gets empty rects instead.
     */
    @JvmStatic
    fun updateTargetPositions(parent: ViewGroup, targets: ArrayList<TargetView>, outX: Int, outY: Int) {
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
            val targetView = i.getTargetView()!!
            if (targetView.getVisibility() != View.VISIBLE || targetView.getAlpha() == 0f) {
                i.getHotSpot().setEmpty()
                i.getOuterRect().setEmpty()
                HoverDebugLog.debug("The child = " + targetView + ", not show!")
            } else {
                val intArrayChild = IntArray(2)
                targetView.getLocationInWindow(intArrayChild)
                // The centre comes from the scaled size, but the rect is built from the unscaled
                // halves. Example: measured width 100, scaleX 0.5 and window x 10 give centerX 35
                // and a hot spot from -15 to 85. Unlike updateTargetRect, nothing here clamps
                // negatives.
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

                i.setHotSpot(left, top, right, bottom)

                // An outX or outY of 0 leaves that axis of the outer rect equal to the hot spot.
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
        // hierarchyJson is inserted unescaped, like the other builders above.
        return "{\"type\":\"viewHierarchy\",\"targetId\":\"" + escapeJson(activityKey) + "\"" + ",\"views\":" + hierarchyJson + ",\"time\":" + System.currentTimeMillis() + "}"
    }

    /**
     * 若视图含有 menuSegmentLayout，则更新其内部影子目标视图的位置区域。
     */
    @JvmStatic
    fun updateNavigationTitleTargets(child: View, map: MutableMap<Any, Any>) {
        // child must already be a key in map. Its list is cleared and rebuilt on every call, with
        // the overflow button first and then each menu child. If several overflow buttons exist,
        // the last one wins. All targets share one SegmentScene.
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
            if (TwsUtils.isOverflowButton(childView)) {
                overflow = childView
            }
            if (childView is ViewGroup) {
                if ("com.torviria.widget.sidenavigation.menu.VActionMenuViewLayout" == childView.javaClass
                        .name
                ) {
                    menuView = childView
                }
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
        // Stores the same list back, or a new one when the mapped value was null.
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
        // Same rules as updateNavigationTitleTargets. Here the menu view only counts when it is a
        // ViewGroup.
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
        // Null inputs or an empty map only log; no rect changes.
        if (parent == null || targetsMap == null || targetsMap.isEmpty()) {
            HoverDebugLog.error("Illegal params, can't compute!")
            return
        }

        // 如果父视图不可见或完全透明，清除所有目标的热区位置
        if (parent.getVisibility() != View.VISIBLE || parent.getAlpha() == 0f) {
            // A hidden parent empties the rects of every target but leaves the lists in place.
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
        // The parent's rect uses global coordinates, matching getGlobalVisibleRect in
        // updateTargetRect.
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
                    // getChildAt returns null past the last child, so a title view with fewer
                    // children skips that segment. A child there that is not a ViewGroup throws
                    // ClassCastException.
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

            if (TwsUtils.isVivoToolbar(key)) {
                updateVivoTitleTargets(key, targetsMap)
            }

            if (TwsUtils.isSideNavToolbar(key)) {
                updateNavigationTitleTargets(key, targetsMap)
            }

            // The update calls above clear and refill the same list object that entry.value holds,
            // so this read sees the rebuilt targets rather than the old ones.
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

                    // Only under title views are buttons with text emptied instead of positioned.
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
            targetsMap.put(key, targets)
        }
    }

    /**
     * visited takes each constructor once, and meeting a constructor again returns null, which
     * ends recursion on cyclic bounds. A constructor that is not a V_2 throws
     * IllegalArgumentException.
     */
    @JvmStatic
    fun computeUnderlyingType(type: TypeHandle, visited: HashSet<Any>): TypeHandle? {
        val typeContext = kotlin.reflect.jvm.internal.impl.types.checker.t_2.a
        val constructor: ConstructorHandle =
            kotlin.reflect.jvm.internal.impl.types.checker.i_2.v(typeContext, type)
        if (visited.add(constructor)) {
            if (constructor !is V_2) {
                val builder = StringBuilder("ClassicTypeSystemContext couldn't handle: ").append(constructor)
                    .append(", ")
                val message = com.vivo.videoeditorsdk.superresolution.a_2.i(
                    kotlin.jvm.internal.x_2.a, constructor.javaClass, builder
                )
                throw IllegalArgumentException(message.toString())
            }
            val classifier = constructor.c()
            val typeParameter = classifier as? kotlin.reflect.jvm.internal.impl.descriptors.N_2
            if (typeParameter == null) {
                val classifier1 = constructor.c()
                val classDescriptor = classifier1 as? kotlin.reflect.jvm.internal.impl.descriptors.e_2
                val isInlineClass = if (classDescriptor != null) classDescriptor.c() else false
                if (isInlineClass) {
                    if (type !is F_2) {
                        val builder = StringBuilder("ClassicTypeSystemContext couldn't handle: ")
                            .append(type).append(", ")
                        val message = com.vivo.videoeditorsdk.superresolution.a_2.i(
                            kotlin.jvm.internal.x_2.a, type.javaClass, builder
                        )
                        throw IllegalArgumentException(message.toString())
                    }
                    val typeClassifier = type.i0().c()
                    var underlyingType: F_2? = null
                    val inlineClass = typeClassifier as? kotlin.reflect.jvm.internal.impl.descriptors.e_2
                    val parameter: O_2? = if (inlineClass != null) com.bumptech.glide.e_2.f0(inlineClass) else null
                    if (parameter != null) {
                        val memberScope: kotlin.reflect.jvm.internal.impl.resolve.scopes.p_2 = type.C()
                        val name: SimpleName =
                            (parameter as kotlin.reflect.jvm.internal.impl.descriptors.impl.r).getName()
                        val property = kotlin.collections.o_2.S0(
                            memberScope.b(name, LookupLocation.FOR_ALREADY_TRACKED) as Iterable<*>
                        ) as kotlin.reflect.jvm.internal.impl.descriptors.impl.N_2?
                        if (property != null) {
                            underlyingType = (property as b0_2).getType()
                        }
                    }
                    if (underlyingType == null) {
                        return null
                    }
                    // A null from the nested expansion propagates as null.
                    val expanded = computeUnderlyingType(underlyingType, visited) ?: return null
                    if (!kotlin.reflect.jvm.internal.impl.types.checker.i_2.s(type)) {
                        return expanded
                    }
                    if (!kotlin.reflect.jvm.internal.impl.types.checker.i_2.s(expanded)) {
                        if (expanded is M_2) {
                            if (expanded !is F_2) {
                                val builder = StringBuilder("ClassicTypeSystemContext couldn't handle: ")
                                    .append(expanded).append(", ")
                                val message = com.vivo.videoeditorsdk.superresolution.a_2.i(
                                    kotlin.jvm.internal.x_2.a, expanded.javaClass, builder
                                )
                                throw IllegalArgumentException(message.toString())
                            }
                            if (kotlin.reflect.jvm.internal.impl.builtins.j_2.D(expanded)) {
                                return type
                            }
                        }
                        return typeContext.s(expanded)
                    }
                }
                return type
            }
            // A type-parameter classifier is expanded through its representative upper bound, with
            // the same visited set.
            val expanded = computeUnderlyingType(TypeParameterUtils.representativeUpperBound(typeParameter), visited)
            if (expanded != null) {
                if (!kotlin.reflect.jvm.internal.impl.types.checker.i_2.s(expanded) && type is M_2 && typeContext.f(type)) {
                    return typeContext.s(expanded)
                }
                return expanded
            }
        }
        return null
    }

    @JvmStatic
    fun createRoundedDrawable(strokeWidth: Float, radius: Float, fillColor: Int, strokeColor: Int): RoundRectDrawable {
        val bgDrawable = RoundRectDrawable()
        // A radius of 0 or less and colours of 0 leave the drawable's own defaults. Because 0 is
        // fully transparent, it cannot be set explicitly. The stroke width is truncated, so 1.7
        // becomes 1, and it is ignored when strokeColor is 0.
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

    @JvmStatic
    fun bezierX(i: Int, j: Int, t: Float, points: ArrayList<PointF?>): Float {
        // i is the degree and j the first control point, so points j to j+i must be non-null. Each
        // level makes two recursive calls, so the work grows as 2^i. Example: i=2, x values 0, 4,
        // 8 and t=0.5 give inner values 2 and 6, then 4.
        if (i == 1) {
            return ((1 - t) * points.get(j)!!.x + t * points.get(j + 1)!!.x)
        }
        return ((1 - t) * bezierX(i - 1, j, t, points) + t * bezierX(i - 1, j + 1, t, points))
    }

    @JvmStatic
    fun bezierY(i: Int, j: Int, t: Float, points: ArrayList<PointF?>): Float {
        if (i == 1) {
            return ((1 - t) * points.get(j)!!.y + t * points.get(j + 1)!!.y)
        }
        return ((1 - t) * bezierY(i - 1, j, t, points) + t * bezierY(i - 1, j + 1, t, points))
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        // Uses the system density, not a density overridden on any app context, and rounds to the
        // nearest pixel: 2.75 × 36 = 99.
        return Math.round(Resources.getSystem().getDisplayMetrics().density * dp)
    }

    @JvmStatic
    fun findAnnotation(
        annotations: i_2,
        fqName: QualifiedName
    ): kotlin.reflect.jvm.internal.impl.descriptors.annotations.b_2? {
        // Returns the first match in iteration order, or null when none matches.
        val iterator = annotations.iterator()
        while (iterator.hasNext()) {
            val annotation = iterator.next() as kotlin.reflect.jvm.internal.impl.descriptors.annotations.b_2
            if (annotation.b() == fqName) {
                return annotation
            }
        }
        return null
    }

    @JvmStatic
    fun findFirstVideoTrack(extractor: MediaExtractor): MediaFormat? {
        // Returns the first track, in track order, whose mime starts with "video/". The
        // containsKey checks keep a missing width or height from throwing while logging.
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

    @JvmStatic
    fun getElement(
        element: CoroutineContext.Element,
        key: CoroutineContext.Key<*>
    ): CoroutineContext.Element? {
        // A single element holds only its own key, so anything else gives null. minusKey mirrors
        // this by returning the empty context for the matching key.
        if (element.key == key) {
            return element
        }
        return null
    }
}
