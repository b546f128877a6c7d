package app.grid

import adapter.AdapterFactory
import app.grid3.BreakPoint
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import androidx.preference.LogJoiner
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceSummaryProvider
import app.dongle2.ServiceBinderFactory
import com.torviria.core.utils.ThemeUtils.OnBlurResultListener
import cache.CacheEntry
import com.google.gson.Gson
import com.torviria.core.utils.LogUtils
import com.vivo.ai.gptlinksdk.cyrotia.LocalSkill
import com.vivo.ai.gptlinksdk.cyrotia.search.GlobalSearchImpl
import com.vivo.ai.skillkit.client.SystemInfo
import com.vivo.service.keepalive.KeepAliveManager
import com.vivo.service.keepalive.LegacyKeepAliveService
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.SimpleEarInfo
import caltavo.dimension.CaltaVoViewDelegate
import caltavo.dimension.PairViewType
import device.DeviceUtils
import androidx.profileinstaller.ProfileInstaller
import drawable.DrawableHandler
import gridspec.GridSpec
import gridspec.GridSpecProvider
import app.core.InstallResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import layout.LayoutConfig
import log.AppLog
import logging.LogHelper
import opensearch.OpenSearchManager
import opensearch.OpenSearchProxy
import app.caltavo.parse.Parser
import app.caltavo.parse.ParserType
import ipc.keepalive.IKeepAliveService
import ipc.keepalive.KeepAliveServiceProxy
import app.analytics.DeviceHelper
import app.compat.TwsCompatUtils
import app.earbud3.EarUtils
import vipc.helper.ResponseCallback2
import result.ResultCallback
import skill.SkillCallback
import java.lang.reflect.Method

/**
 * One object implements many callback interfaces, and the constructor's type picks the branch in
 * onResponse (11, 14, 16 or anything else); no other override here reads it. The companion holds
 * process-wide state: reflection handles and density values, each looked up once and reused,
 * instance slots, and the shared search client used by execute.
 */
class GridSystemFactory(@JvmField val type: Int) : ProfileInstaller.DiagnosticsCallback, DrawableHandler, GridSpecProvider,
    OnBlurResultListener, InstallResultCallback, ResultCallback, PreferenceSummaryProvider,
    ServiceBinderFactory, LocalSkill, ResponseCallback2, AdapterFactory {


    /**
     * Returns null for PairViewType.INVALID and for any load failure. A null parserType is not
     * equal to INVALID, so it reaches the !! inside the try, throws NullPointerException, and is
     * caught and logged, which also yields null.
     */
    fun create(parserType: PairViewType?): CaltaVoViewDelegate? {
        // 判断是否为无效类
        if (PairViewType.INVALID != parserType) {
            try {
                val className = parserType!!.clazzName
                AppLog.infoFormat("ParserFactory", "createParser parserEnum: %s", className)
                // The class named by clazzName needs a public no-argument constructor and must
                // implement CaltaVoViewDelegate. If not, newInstance or the cast throws, and the
                // catch below turns that into null.
                return Class.forName(className).newInstance() as CaltaVoViewDelegate
            } catch (e: Exception) {
                AppLog.error("ParserFactory", "createParser: ", e)
                return null
            }
        }
        return null
    }

    /**
     * Returning false reports that nothing was done with the drawable, so the caller keeps its own
     * handling.
     */
    override fun handleDrawable(drawable: Drawable?): Boolean {
        return false
    }

    override fun onBlurResult(z: Boolean) {
        // The blur result is logged only while LogUtils.isDebug is set; otherwise the callback has
        // no effect.
        if (LogUtils.isDebug) {
            LogJoiner.m("BlurResult:", "vbutton_7.0.0.24", z)
        }
    }

    override fun onResult(e: Any?) {
    }

    // Of the diagnostics only the compressed-profile one is logged.
    override fun onDiagnosticReceived(code: Int, data: Any?) {
        if (code == ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED) {
            onProfileCompressed()
        }
    }

    fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * The summary shows the preference text, but null or empty text shows a string resource from
     * the preference's own context instead. Any preference that is not an EditTextPreference fails
     * the cast with ClassCastException.
     */
    override fun d(z: androidx.preference.BasePreference?): CharSequence? {
        val editTextPreference: EditTextPreference = z as EditTextPreference
        if (TextUtils.isEmpty(editTextPreference.text)) {
            return editTextPreference.context.getString(2131821366)
        }
        return editTextPreference.text
    }

    override fun onResultReceived(c: Int, e: Any?) {
        // Code 9 and any unlisted code map to an empty message string, which is still logged at
        // debug level.
        val resultMsg = when (c) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only codes 6, 7 and 8 (profile not found, IO and parse exceptions) log as errors with a
        // stack trace, so for them e must be a Throwable or null. For example, c = 7 logs
        // "RESULT_IO_EXCEPTION" with e's trace. For every other code, e is ignored.
        if (c == 6 || c == 7 || c == 8) {
            Log.e("ProfileInstaller", resultMsg, e as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultMsg)
        }
    }

    override fun onInstalled(success: Boolean) {
        LogHelper.logFlag("onInstall: success == ", "TwsAppUpgradeActivity", success)
    }

    /**
     * Both service handles are dropped so that nothing keeps a dead binder. asInterface fills
     * exactly one of them again on the next connection.
     */
    override fun onBinderLost() {
        AppLog.debug("KeepAliveManage", "onDisconnect")
        KeepAliveManager.keepAliveService = null
        KeepAliveManager.legacyWrapper = null
    }

    /**
     * KeepAliveManager.advancedSupported decides which handle is filled: the IKeepAliveService
     * path or the legacy wrapper. A null binder returns null and skips notifyConnected, so
     * listeners only hear of a usable connection.
     */
    override fun asInterface(binder: IBinder?): IInterface? {
        if (binder == null) {
            AppLog.warn("KeepAliveManage", "onConnected failed: service is null")
            return null
        }
        try {
            if (KeepAliveManager.advancedSupported) {
                // queryLocalInterface gives a non-null object only for a binder in this process. A
                // remote binder is wrapped in KeepAliveServiceProxy instead, whose remote field
                // must be set before any call goes through it.
                val interfaceDescriptor = binder.queryLocalInterface("com.vivo.pem.IKeepAliveService")
                KeepAliveManager.keepAliveService =
                    if (interfaceDescriptor != null && interfaceDescriptor is IKeepAliveService) {
                        interfaceDescriptor
                    } else {
                        val proxy = KeepAliveServiceProxy()
                        proxy.remote = binder
                        proxy
                    }
                // The field is assigned before notifyConnected, so listeners reacting to the
                // notification already find the new service.
                KeepAliveManager.notifyConnected()
                return KeepAliveManager.keepAliveService
            } else {
                KeepAliveManager.legacyWrapper = LegacyKeepAliveService(binder)
                KeepAliveManager.notifyConnected()
                return KeepAliveManager.legacyWrapper
            }
        } catch (e: Exception) {
            // On any exception the method returns null and notifyConnected is not called. A handle
            // assigned before the throw is left in place.
            AppLog.error(
                "KeepAliveManage",
                "onConnected, advancedSupported: ${KeepAliveManager.advancedSupported}, e: ", e
            )
            return null
        }
    }

    /**
     * Kind 5 is the grid rule's "indent" adapter: the columns of the break point laid over the
     * window width of value, without a context.
     */
    override fun createSpringAdapter(i: Int, breakPoint: BreakPoint): GridLayout {
        // i is converted to float and passed through r. The result is the first GridLayout
        // argument, followed by the break point's level, value, column, gutter, margin and
        // columnValue in that order.
        return GridLayout(com.bumptech.glide.CommonUtilsAliases.r(i.toFloat()), breakPoint.level, breakPoint.value, breakPoint.column,
            breakPoint.gutter, breakPoint.margin, breakPoint.columnValue)
    }

    override fun getGridSpec(requestCode: Int, callback: LayoutConfig?): GridSpec? {
        // Always returns null, whatever the request code or layout config.
        return null
    }

    /**
     * The shared globalSearch is created on first use. If it exists but sdkReady is false, the
     * open-search connection is torn down and init runs again before the query. A null context
     * throws at the !! on every call, even when the client already exists.
     */
    override fun execute(context: Context?, param: Bundle, callback: SkillCallback?) {
        val searchContext = context!!
        if (globalSearch == null) {
            globalSearch = GlobalSearchImpl(searchContext)
        } else if (!globalSearch!!.sdkReady) {
            // 未初始化时先关闭旧的搜索服务，再重新初始化
            val search = globalSearch
            if (search != null) {
                TwsCompatUtils.logWelbeZoDebug("GlobalSearchImpl", "uninitialize..")
                OpenSearchManager.getInstance().player = null
                val openSearch = OpenSearchManager.getInstance()
                TwsCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "closeSearch")
                openSearch.player = null
                val service = openSearch.service
                if (service != null) {
                    try {
                        val packageName = openSearch.packageName
                        val proxy = service as OpenSearchProxy
                        // Both parcels come from the pool and are recycled in finally, even when
                        // transact or readException throws.
                        val data = Parcel.obtain()
                        val reply = Parcel.obtain()
                        try {
                            // Writes the interface token and package name, then sends transaction
                            // 18 to the remote binder. readException rethrows any exception the
                            // service reported, and the catch below logs it.
                            data.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService")
                            data.writeString(packageName)
                            proxy.remote.transact(18, data, reply, 0)
                            reply.readException()
                        } finally {
                            reply.recycle()
                            data.recycle()
                        }
                    } catch (e: Exception) {
                        TwsCompatUtils.logOpenSearchError("OpenSearch.VivoSearch", "", e)
                    }
                    // Each teardown step has its own try. A failure such as a dead binder in the
                    // call above still lets listener unregistration and unbinding run.
                    try {
                        (openSearch.service as OpenSearchProxy).unregisterListener(openSearch.listener)
                    } catch (e: Exception) {
                        TwsCompatUtils.logOpenSearchError("OpenSearch.VivoSearch", "", e)
                    }
                    try {
                        val boundContext = openSearch.context
                        if (boundContext != null) {
                            boundContext.unbindService(openSearch.unbindTask)
                        }
                    } catch (e: Exception) {
                        TwsCompatUtils.logOpenSearchError("OpenSearch.VivoSearch", "", e)
                    }
                }
                // The manager's service, context and callback are cleared, and sdkReady is set to
                // false, even when no service was bound. init therefore always starts from an
                // empty state.
                openSearch.service = null
                openSearch.context = null
                openSearch.searchCallback = null
                search.sdkReady = false
            }
            globalSearch?.init()
        }
        globalSearch!!
        // The search runs in GlobalScope on Dispatchers.IO, so execute returns before the result
        // exists and the callback fires on a background thread. Missing bundle keys default to an
        // empty query, a 3000 timeout and sorting on.
        GlobalScope.launch(Dispatchers.IO) {
            val query = param.getString("query_criteria", "")
            val searchResult = globalSearch!!.requestLocalSearch(
                query, param.getLong("query_timeout", 3000), param.getBoolean("sort_required", true)
            )
            // 1 (found) and 2 (no result) count as success, as in CyroTiaSearchCoroutine.
            val ret = Bundle().apply {
                // For example, a search code of 2 gives retCode 0 and a code of 3 gives retCode 1.
                // The raw data, reason and message are passed on unchanged either way.
                putInt("retCode", if (searchResult.code == 1 || searchResult.code == 2) 0 else 1)
                putString("output", searchResult.data)
                putString("reason", searchResult.reason)
                putString("rspForHuman", searchResult.msg)
                putString("query_criteria", query)
            }
            // With a null callback, the result is computed and then dropped.
            callback?.onResult(null, true, ret)
        }
    }

    override fun onResponse(response: String?) {
        // type 11 parses the response as JSON into EarbudStatus and reports an event. 14 only logs
        // the response, 16 does nothing, and any other value logs a fixed debug line.
        when (type) {
            11 -> {
                if (TextUtils.isEmpty(response)) {
                    AppLog.debug("FitTestHelper", "report, result is empty")
                } else {
                    try {
                        // Malformed JSON throws inside Gson and is logged by the catch below. No
                        // exception reaches the caller.
                        val earInfoStatus = Gson().fromJson(response, EarbudStatus::class.java)
                        if (earInfoStatus == null) {
                            AppLog.debug("FitTestHelper", "report, earInfoStatus is null")
                        } else {
                            // The event is reported only when both the parsed status and the
                            // SimpleEarInfo built from it are non-null. Each missing step logs at
                            // debug level and stops there.
                            val simpleEarInfo = SimpleEarInfo.newInstance(earInfoStatus)
                            if (simpleEarInfo == null) {
                                AppLog.debug("FitTestHelper", "report, simpleEarInfo is null")
                            } else {
                                DeviceHelper.reportEventImmediate(
                                    "A102|10051",
                                    EarUtils.buildCommonParams(simpleEarInfo)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        AppLog.error("FitTestHelper", "report, parse EarbudStatus failed", e)
                    }
                }
            }

            14 -> {
                LogJoiner.u("onPreferenceChange SET_SPATIAL_AUDIO => onResponse:", response, "HomePresenter")
            }

            16 -> {
            }

            else -> {
                AppLog.debug("BluetoothDevicePreference", "removeDevice ==> onResponse")
            }
        }
    }

    private fun onMessage(message: String) {
    }

    companion object {
        /**
         * Reflection handles for WindowManagerGlobal and its window manager service. They are
         * looked up on the first initDefaultDisplayDensity call and reused afterwards.
         */
        @JvmField
        var windowManagerServiceMethod: Method? = null

        @JvmField
        var windowManagerGlobalClass: Class<*>? = null

        @JvmField
        var initialDisplayDensityMethod: Method? = null

        /**
         * Stays -1 until a reflective read succeeds. A failed read leaves -1, so each later
         * getDensityDpi or dp2px call with -1 tries the reflection again.
         */
        @JvmField
        var defaultDensity = -1

        /**
         * Class and method handles for the cast manager, cached by isCustomDesktopMode after the
         * first successful lookup.
         */
        @JvmField
        var castAppManagerClass: Class<*>? = null

        @JvmField
        var isCustomDesktopModeMethod: Method? = null

        /**
         * The real-metrics densityDpi, read once by getDensityDpi or dp2px. Neither method resets
         * it, so the first value read is used for the rest of the process.
         */
        @JvmField
        var cachedDensityDpi = -1

        @Volatile
        @JvmField
        var instance: GridSystemFactory? = null

        @JvmField
        var cacheEntry: CacheEntry? = null

        @JvmField
        var primaryInstance: GridSystemFactory? = null

        @JvmField
        var secondaryInstance: GridSystemFactory? = null

        @Volatile
        @JvmField
        var globalSearch: GlobalSearchImpl? = null

        /**
         * 根据窗口状态、设备类型和分屏状态计算左右边距
         * @param state
         * @param context
         * @param splitStatus
         * @return 左右边距，state或context为空时返回null
         */
        @JvmStatic
        fun computeMargins(
            state: ResponsiveState?,
            context: Context?,
            splitStatus: Int
        ): IntArray? {
            // The dp factor is densityDpi / 160. A value of 0 or less from getDensityDpi, such as
            // a failed read of -1, is replaced by the system densityDpi. For example, 480 dpi
            // gives 3.0, so a 1080 px wide display becomes a width of 360 dp.
            if (state == null || context == null) return null
            val dencityFloat = getDensityDpi(context).let { if (it > 0) it else Resources.getSystem().displayMetrics.densityDpi } / 160f
            val margins = IntArray(2)
            // If s yields no display, no margins are computed and the method returns null.
            val display = android.support.v4.media.DeviceScreenShortcuts.s(context)
            if (display != null) {
                val realDisplaySize = Point()
                display.getRealSize(realDisplaySize)

                var marginStart: Int
                var marginEnd: Int
                val windowStatus: Int = state.window
                val deviceType = state.device
                val customDesktopMode = isCustomDesktopMode(context)
                // widthToMatch is in dp. Window states 1, 2, 4, 8, 16 and 256 use the full real
                // width, and 32, 64 and 128 use half of it. For example, 2160 px at factor 3.0
                // halved gives 360. Any other state starts at 0.
                var widthToMatch = if (windowStatus != 1 && windowStatus != 16) 0 else
                    Math.round(realDisplaySize.x / dencityFloat)
                if (windowStatus == 256) {
                    widthToMatch = Math.round(realDisplaySize.x / dencityFloat)
                }

                when (windowStatus) {
                    8, 4, 2 -> widthToMatch =
                        Math.round(realDisplaySize.x / dencityFloat)

                    128, 64, 32 -> widthToMatch =
                        Math.round(realDisplaySize.x / dencityFloat / 2f)
                }

                // The overrides apply in order, and the last one wins. Desktop mode forces 2399,
                // splitStatus may then replace that, and deviceType 8 overrides everything. For
                // example, desktop mode with splitStatus 2 ends at breakpoint - 1, the compact
                // tier. splitStatus 4 gives 2399 only for deviceType 2 or desktop mode.
                if (customDesktopMode) widthToMatch = 2399
                when (splitStatus) {
                    2 -> widthToMatch = CompactGridDefaults.breakpoint - 1
                    4 -> {
                        if (deviceType != 2 && !customDesktopMode) {
                            widthToMatch = CompactGridDefaults.breakpoint - 1
                        } else {
                            widthToMatch = 2399
                        }
                    }
                }
                if (deviceType == 8) widthToMatch = CompactGridDefaults.breakpoint - 1

                // The first matching tier wins: below the compact breakpoint, then below 920, else
                // large. 2399 therefore always selects the large margins, and breakpoint - 1
                // always selects the compact ones.
                when {
                    widthToMatch < CompactGridDefaults.breakpoint -> {
                        // 紧凑样式
                        marginStart = CompactGridDefaults.margin
                        marginEnd = CompactGridDefaults.margin
                    }

                    widthToMatch < 920 -> {
                        // 舒适样式
                        marginStart = MediumGridDefaults.margin
                        marginEnd = MediumGridDefaults.margin
                    }

                    else -> {
                        // 宽敞样式
                        marginStart = LargeGridDefaults.margin
                        marginEnd = LargeGridDefaults.margin
                    }
                }
                // Start and end always receive the same margin, taken from one tier's defaults.
                margins[0] = marginStart
                margins[1] = marginEnd
                if (LogUtils.isDebug) {
                    LogUtils.debug(
                        "GridSystemFactory", "windowStatus=" + windowStatus +
                                ",deviceType=" + deviceType + ",realDisplaySize.x=" +
                                realDisplaySize.x + ",widthToMatch=" + widthToMatch +
                                ",splitStatus=" + splitStatus + ",margins[0]=" +
                                margins[0] + ",margins[1]=" + margins[1]
                    )
                }
                return margins
            }
            return null
        }

        /**
         * 平板直接返回false
         * @return
         */
        @JvmStatic
        fun isChromePlatform(): Boolean {
            // When u() returns "tablet", the answer is false without calling F(). Otherwise F()
            // decides.
            if (TextUtils.equals("tablet", android.support.v4.media.DeviceScreenShortcuts.u())) {
                return false
            }
            return com.bumptech.glide.FontCallbackAndHelpers.F()
        }

        /**
         * 创建解析类
         *
         * @param parserType 解析器类型
         * @return 解析器实例，无效类型或创建失败时返回null
         */
        @JvmStatic
        fun createParser(parserType: ParserType?): Parser? {
            // Same contract as create: INVALID, a null type or any load or cast failure is logged
            // where it throws, and the method returns null.
            if (ParserType.INVALID != parserType) {
                try {
                    val className = parserType!!.clazzName
                    AppLog.infoFormat("ParserFactory", "createParser parserEnum: %s", className)
                    return Class.forName(className).newInstance() as Parser
                } catch (e: Exception) {
                    AppLog.error("ParserFactory", "createParser: ", e)
                    return null
                }
            }
            return null
        }

        /**
         * 获取当前使用的densityDpi
         * @return
         */
        @JvmStatic
        fun getDensityDpi(context: Context?): Int {
            // There are two sources. A non-null context that is not told to use the default
            // density, with either supported resolution or desktop mode, gets the real-metrics
            // densityDpi cached in cachedDensityDpi. Every other case gets the initial
            // default-display density from reflection, which can still be -1 if that read fails.
            if (context != null && !DeviceUtils.shouldUseDefaultDensity(context)) {
                val isResolutionSupportValue = DeviceUtils.isResolutionSupported(context)
                //开启桌面模式
                val customDesktopMode = isCustomDesktopMode(context)
                if (isResolutionSupportValue || customDesktopMode) {
                    // Only the first call that reaches this point reads the display. Later calls
                    // return the cached value even if the display changed.
                    if (cachedDensityDpi == -1) {
                        val windowManager =
                            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val display = windowManager.defaultDisplay
                        val displayMetric = DisplayMetrics()
                        display.getRealMetrics(displayMetric)
                        cachedDensityDpi = displayMetric.densityDpi
                    }
                    return cachedDensityDpi
                }
            }
            if (defaultDensity == -1) {
                initDefaultDisplayDensity()
            }
            return defaultDensity
        }

        /**
         * Uses the same source choice as getDensityDpi. The factor starts at the system density
         * and becomes dpi / 160 only when dpi is at least 160. For example, 440 dpi and 16 dp give
         * 2.75 * 16 = 44 px. At 120 dpi, or when the read failed, the system density is used.
         */
        @JvmStatic
        fun dp2px(context: Context?, value: Float): Int {
            // dp->px 转换系数
            var dpToPxRatio = Resources.getSystem().displayMetrics.density
            if (context != null && !DeviceUtils.shouldUseDefaultDensity(context)) {
                val isResolutionSupportValue = DeviceUtils.isResolutionSupported(context)
                //开启桌面模式
                val customDesktopMode = isCustomDesktopMode(context)
                if (isResolutionSupportValue || customDesktopMode) {
                    if (cachedDensityDpi == -1) {
                        val windowManager =
                            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val display = windowManager.defaultDisplay
                        val displayMetric = DisplayMetrics()
                        display.getRealMetrics(displayMetric)
                        cachedDensityDpi = displayMetric.densityDpi
                    }
                    val densityDpi = cachedDensityDpi
                    if (densityDpi != -1 && densityDpi >= 160) {
                        //dp->px 转换系数
                        dpToPxRatio = densityDpi / 160f
                    }
                    return Math.round(dpToPxRatio * value)
                }
            }
            if (defaultDensity == -1) {
                initDefaultDisplayDensity()
            }
            if (defaultDensity != -1) {
                val densityDpi = defaultDensity
                if (densityDpi != -1 && densityDpi >= 160) {
                    //dp->px 转换系数
                    dpToPxRatio = densityDpi / 160f
                }
            }
            return Math.round(dpToPxRatio * value)
        }

        /**
         * Returns true only if casting is supported and the reflective isCustomDesktopModeById
         * call for the context's display id returns true. Any Throwable makes the result false and
         * is logged in debug builds, including a missing class or method, a null context at the
         * !!, or a non-Boolean result.
         */
        @JvmStatic
        fun isCustomDesktopMode(context: Context?): Boolean {
            var isCustomDesktopMode = false
            if (SystemInfo.isCastSupported(context)) {
                try {
                    val display = android.support.v4.media.DeviceScreenShortcuts.s(context!!)
                    if (display != null) {
                        if (castAppManagerClass == null) {
                            castAppManagerClass =
                                Class.forName("vivo.app.vivocast.VivoCastAppManager")
                        }
                        if (isCustomDesktopModeMethod ==
                            null
                        ) {
                            isCustomDesktopModeMethod =
                                castAppManagerClass!!.getMethod(
                                    "isCustomDesktopModeById",
                                    Int::class.javaPrimitiveType
                                )
                        }
                        // Accessibility is set before every invoke, not only when the handle is
                        // first looked up.
                        isCustomDesktopModeMethod!!.isAccessible = true
                        isCustomDesktopMode = isCustomDesktopModeMethod!!.invoke(
                            null, display.displayId
                        ) as Boolean
                    }
                } catch (e: Throwable) {
                    if (LogUtils.isDebug) {
                        LogUtils.debug("GridSystemFactory", "isCustomDesktopModeById error , " + e.message)
                    }
                }
            }
            if (LogUtils.isDebug) {
                LogJoiner.m("isCustomDesktopMode=", "GridSystemFactory", isCustomDesktopMode)
            }
            return isCustomDesktopMode
        }

        /**
         * Reads the initial density of the default display through two hidden calls:
         * WindowManagerGlobal.getWindowManagerService, then getInitialDisplayDensity on the
         * returned object. Any failure is caught and leaves -1. The result is written to
         * defaultDensity unconditionally, so a failed call stores -1.
         */
        @JvmStatic
        fun initDefaultDisplayDensity() {
            var densityDpi = -1
            try {
                if (windowManagerGlobalClass == null) {
                    windowManagerGlobalClass =
                        Class.forName("android.view.WindowManagerGlobal")
                }
                if (windowManagerServiceMethod == null) {
                    windowManagerServiceMethod =
                        windowManagerGlobalClass!!.getMethod("getWindowManagerService")
                }
                windowManagerServiceMethod!!.isAccessible = true
                val iWindowManager =
                    windowManagerServiceMethod!!.invoke(windowManagerGlobalClass)
                if (initialDisplayDensityMethod == null) {
                    initialDisplayDensityMethod =
                        iWindowManager!!.javaClass.getMethod(
                            "getInitialDisplayDensity",
                            Int::class.javaPrimitiveType
                        )
                }
                initialDisplayDensityMethod!!.isAccessible = true
                // DEFAULT_DISPLAY selects the built-in display, whatever display the calling
                // context is shown on.
                densityDpi =
                    initialDisplayDensityMethod!!.invoke(iWindowManager, android.view.Display.DEFAULT_DISPLAY) as Int
                if (LogUtils.isDebug) {
                    LogUtils.debug(
                        "GridSystemFactory",
                        "getDefaultDisplayDensity sucess , value : " + densityDpi + ", density : " + Resources.getSystem().displayMetrics.density
                    )
                }
            } catch (t: Throwable) {
                if (LogUtils.isDebug) {
                    LogUtils.debug("GridSystemFactory", "getDefaultDisplayDensity error , " + t.message)
                }
            }
            defaultDensity = densityDpi
        }
    }
}
