package app.grid

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.preference.E_2
import androidx.preference.EditTextPreference
import androidx.preference.y_2
import app.AppHolder
import app.dongle2.ServiceBinderFactory
import apps.PackageUtils
import blur.BlurResultListener
import cache.CacheEntry
import com.google.gson.Gson
import app.database.schema.TypedDelegate
import com.torviria.core.utils.LogUtils
import com.vivo.ai.gptlinksdk.cyrotia.LocalSkill
import com.vivo.ai.gptlinksdk.cyrotia.search.GlobalSearchImpl
import com.vivo.ai.skillkit.client.SystemInfo
import com.vivo.database.data.DownloadThemeInfo
import com.vivo.database.data.EarbudData
import com.vivo.service.keepalive.KeepAliveManager
import com.vivo.service.keepalive.LegacyKeepAliveService
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.SimpleEarInfo
import caltavo.dimension.CaltaVoViewDelegate
import caltavo.dimension.PairViewType
import device.DeviceUtils
import androidx.profileinstaller.ProfileInstaller
import drawable.DrawableHandler
import gridspec.GridSpecProvider
import install.InstallCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import layout.LayoutConfig
import log.AppLog
import logging.LogHelper
import opensearch.OpenSearchClient
import opensearch.OpenSearchServiceProxy
import app.caltavo.parse.Parser
import app.caltavo.parse.ParserType
import ipc.keepalive.IKeepAliveService
import ipc.keepalive.KeepAliveServiceProxy
import report.EarbudReporter
import vipc.helper.ResponseCallback2
import result.ResultCallback
import skill.SkillCallback
import themedata.ThemeRepository
import app.state2.ThemeState
import themelist.ThemeItemType
import themelist.ThemeListItem
import themestate.ThemeStateUtils
import utils.KeyValueStore
import utils.SearchLog
import utils.ThemeFeature
import utils.ThemeShaParser
import vbutton.ButtonState
import vbutton.ContentView
import java.lang.reflect.Method

class GridSystemFactory(@JvmField val type: Int) : ProfileInstaller.DiagnosticsCallback, DrawableHandler, GridSpecProvider,
    BlurResultListener, InstallCallback, ResultCallback, y_2,
    ServiceBinderFactory, LocalSkill, ResponseCallback2 {


    fun create(parserType: PairViewType?): CaltaVoViewDelegate? {
        // 判断是否为无效类
        if (PairViewType.INVALID != parserType) {
            // A null parserType is not INVALID, so the non-null assertion throws. The catch then
            // logs and returns null, as it does for a missing class or failed instantiation.
            try {
                val className = parserType!!.clazzName
                AppLog.infoFormat("ParserFactory", "createParser parserEnum: %s", className)
                return Class.forName(className).newInstance() as CaltaVoViewDelegate
            } catch (e: Exception) {
                AppLog.error("ParserFactory", "createParser: ", e)
                return null
            }
        }
        return null
    }

    override fun handleDrawable(drawable: Drawable?): Boolean {
        return false
    }

    override fun onBlurResult(z: Boolean) {
        if (LogUtils.isDebug) {
            E_2.m("BlurResult:", "vbutton_7.0.0.24", z)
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

    override fun d(z: androidx.preference.z_2?): CharSequence? {
        // The cast throws for any preference that is not an EditTextPreference. Empty text shows a
        // fallback string instead of a blank summary.
        val editTextPreference: EditTextPreference = z as EditTextPreference
        if (TextUtils.isEmpty(editTextPreference.g1)) {
            return editTextPreference.c0.getString(2131821366)
        }
        return editTextPreference.g1
    }

    override fun onResultReceived(c: Int, e: Any?) {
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
        // Only codes 6, 7 and 8 are logged as errors with the throwable. Unlisted codes, such as
        // 9, log an empty message.
        if (c == 6 || c == 7 || c == 8) {
            Log.e("ProfileInstaller", resultMsg, e as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultMsg)
        }
    }

    override fun onInstall(success: Boolean) {
        LogHelper.logFlag("onInstall: success == ", "TwsAppUpgradeActivity", success)
    }

    override fun onBinderLost() {
        AppLog.debug("KeepAliveManage", "onDisconnect")
        // Both fields are cleared so the next onConnected picks the service type again from
        // advancedSupported.
        KeepAliveManager.keepAliveService = null
        KeepAliveManager.legacyWrapper = null
    }

    override fun asInterface(binder: IBinder?): IInterface? {
        if (binder == null) {
            AppLog.warn("KeepAliveManage", "onConnected failed: service is null")
            return null
        }
        try {
            if (KeepAliveManager.advancedSupported) {
                // queryLocalInterface returns the service object directly when it lives in this
                // process. Otherwise the binder is wrapped in a proxy.
                val interfaceDescriptor = binder.queryLocalInterface("com.vivo.pem.IKeepAliveService")
                KeepAliveManager.keepAliveService =
                    if (interfaceDescriptor != null && interfaceDescriptor is IKeepAliveService) {
                        interfaceDescriptor
                    } else {
                        val proxy = KeepAliveServiceProxy()
                        proxy.remote = binder
                        proxy
                    }
                // notifyConnected runs only after the service field is assigned, so listeners see
                // the new service. When an exception occurs, listeners are not notified and null
                // is returned.
                KeepAliveManager.notifyConnected()
                return KeepAliveManager.keepAliveService
            } else {
                KeepAliveManager.legacyWrapper = LegacyKeepAliveService(binder)
                KeepAliveManager.notifyConnected()
                return KeepAliveManager.legacyWrapper
            }
        } catch (e: Exception) {
            AppLog.error(
                "KeepAliveManage",
                "onConnected, advancedSupported: ${KeepAliveManager.advancedSupported}, e: ", e
            )
            return null
        }
    }

    override fun getGridSpec(requestCode: Int, callback: LayoutConfig?): GridSpec? {
        return null
    }

    override fun execute(context: Context?, param: Bundle, callback: SkillCallback?) {
        val searchContext = context!!
        // The first call only creates the instance. Later calls tear down and re-initialize it
        // while it reports not initialized.
        if (globalSearch == null) {
            globalSearch = GlobalSearchImpl(searchContext)
        } else if (!globalSearch!!.initialized) {
            // 未初始化时先关闭旧的搜索服务，再重新初始化
            val search = globalSearch
            if (search != null) {
                SearchLog.info("GlobalSearchImpl", "uninitialize..")
                OpenSearchClient.getInstance().searchListener = null
                val openSearch = OpenSearchClient.getInstance()
                SearchLog.debug("OpenSearch.VivoSearch", "closeSearch")
                openSearch.searchListener = null
                val service = openSearch.searchService
                if (service != null) {
                    try {
                        val packageName = openSearch.packageName
                        val proxy = service as OpenSearchServiceProxy
                        val data = Parcel.obtain()
                        val reply = Parcel.obtain()
                        try {
                            // The interface token must match the remote service's descriptor, or
                            // the remote side rejects the transaction. readException rethrows any
                            // exception reported by the remote side.
                            data.writeInterfaceToken("com.vivo.globalsearch.openinterface.IOpenSearchService")
                            data.writeString(packageName)
                            proxy.remote.transact(18, data, reply, 0)
                            reply.readException()
                        } finally {
                            reply.recycle()
                            data.recycle()
                        }
                    } catch (e: Exception) {
                        SearchLog.error("OpenSearch.VivoSearch", "", e)
                    }
                    // Unregistering and unbinding are in separate try blocks, so a failure in one
                    // step does not skip the others.
                    try {
                        (openSearch.searchService as OpenSearchServiceProxy).unregisterCallback(openSearch.resultCallback)
                    } catch (e: Exception) {
                        SearchLog.error("OpenSearch.VivoSearch", "", e)
                    }
                    try {
                        val boundContext = openSearch.context
                        if (boundContext != null) {
                            boundContext.unbindService(openSearch.connection)
                        }
                    } catch (e: Exception) {
                        SearchLog.error("OpenSearch.VivoSearch", "", e)
                    }
                }
                // Fields are cleared even when no service was bound, leaving the client in a reset
                // state before initialize runs again.
                openSearch.searchService = null
                openSearch.context = null
                openSearch.request = null
                search.initialized = false
            }
            globalSearch?.initialize()
        }
        globalSearch!!
        // The search runs on the IO dispatcher in GlobalScope. It is not cancelled with any caller
        // lifecycle, and the callback is invoked from that background thread.
        GlobalScope.launch(Dispatchers.IO) {
            globalSearch?.search(param, callback)
        }
    }

    override fun onResponse(response: String?) {
        // Behaviour depends on type, fixed at construction. The Host constructor sets type 2,
        // which falls to the default branch.
        when (type) {
            11 -> {
                // An empty response, a null parse result, a null converted info object or a parse
                // exception each log and skip reporting.
                if (TextUtils.isEmpty(response)) {
                    AppLog.debug("FitTestHelper", "report, result is empty")
                } else {
                    try {
                        val earInfoStatus = Gson().fromJson(response, EarbudStatus::class.java)
                        if (earInfoStatus == null) {
                            AppLog.debug("FitTestHelper", "report, earInfoStatus is null")
                        } else {
                            val simpleEarInfo = SimpleEarInfo.newInstance(earInfoStatus)
                            if (simpleEarInfo == null) {
                                AppLog.debug("FitTestHelper", "report, simpleEarInfo is null")
                            } else {
                                DeviceUtils.reportEvent(
                                    "A102|10051",
                                    EarbudReporter.toParams(simpleEarInfo)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        AppLog.error("FitTestHelper", "report, parse EarbudStatus failed", e)
                    }
                }
            }

            14 -> {
                E_2.u("onPreferenceChange SET_SPATIAL_AUDIO => onResponse:", response, "HomePresenter")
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
        @JvmField
        var windowManagerServiceMethod: Method? = null

        @JvmField
        var windowManagerGlobalClass: Class<*>? = null

        @JvmField
        var initialDisplayDensityMethod: Method? = null

        @JvmField
        var defaultDensity = -1

        @JvmField
        var castAppManagerClass: Class<*>? = null

        @JvmField
        var isCustomDesktopModeMethod: Method? = null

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
            // A null state or context, or a missing display, returns null rather than default
            // margins.
            if (state == null || context == null) return null
            val dencityFloat = getDensityDpi(context) / 160f
            val margins = IntArray(2)
            val display = android.support.v4.media.a_2.s(context)
            if (display != null) {
                val realDisplaySize = Point()
                display.getRealSize(realDisplaySize)

                var marginStart: Int
                var marginEnd: Int
                val windowStatus: Int = state.window
                val deviceType = state.deviceType
                val customDesktopMode = isCustomDesktopMode(context)
                // widthToMatch is in dp: real pixel width divided by densityDpi/160. For example,
                // 1080 px at 440 dpi gives 1080 / 2.75 = 392.7, rounded to 393. Window statuses
                // other than those handled here leave it at 0.
                var widthToMatch = if (windowStatus != 1 && windowStatus != 16) 0 else
                    Math.round(realDisplaySize.x / dencityFloat)
                if (windowStatus == 256) {
                    widthToMatch = Math.round(realDisplaySize.x / dencityFloat)
                }

                when (windowStatus) {
                    8, 4, 2 -> widthToMatch =
                        Math.round(realDisplaySize.x / dencityFloat)

                    // These statuses use half the screen width, so the same 1080 px / 440 dpi
                    // screen yields 196.
                    128, 64, 32 -> widthToMatch =
                        Math.round(realDisplaySize.x / dencityFloat / 2f)
                }

                // Overrides apply in order, and each later one replaces the earlier: window
                // status, then custom desktop mode, then splitStatus, then deviceType 8, which
                // always wins.
                if (customDesktopMode) widthToMatch = 2399
                when (splitStatus) {
                    2 -> widthToMatch = CompactMargins.widthThreshold - 1
                    4 -> {
                        if (deviceType != 2 && !customDesktopMode) {
                            widthToMatch = CompactMargins.widthThreshold - 1
                        } else {
                            widthToMatch = 2399
                        }
                    }
                }
                if (deviceType == 8) widthToMatch = CompactMargins.widthThreshold - 1

                // Buckets are checked narrowest first. A width below the compact threshold gives
                // compact margins, below 920 gives comfort, and anything else gives spacious.
                when {
                    widthToMatch < CompactMargins.widthThreshold -> {
                        // 紧凑样式
                        marginStart = CompactMargins.start
                        marginEnd = CompactMargins.end
                    }

                    widthToMatch < 920 -> {
                        // 舒适样式
                        marginStart = ComfortMargins.start
                        marginEnd = ComfortMargins.end
                    }

                    else -> {
                        // 宽敞样式
                        marginStart = SpaciousMargins.start
                        marginEnd = SpaciousMargins.end
                    }
                }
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
            if (TextUtils.equals("tablet", android.support.v4.media.a_2.u())) {
                return false
            }
            return com.bumptech.glide.e_2.F()
        }

        /**
         * 计算按钮内容区域的矩形
         * @param globalState
         * @param roundView
         * @param roundLimit 小于0时不按缩放调整宽度
         */
        @JvmStatic
        fun computeRoundRect(globalState: ButtonState, roundView: View?, roundLimit: Float): RectF {
            var rectF: RectF
            // Without a view, an empty rect is returned.
            if (roundView == null) {
                rectF = RectF()
            } else if (!globalState.useViewBounds && roundView is ContentView) {
                val roundTextView = roundView as ContentView
                var textWidth = roundTextView.getContentWidth()
                // A negative roundLimit keeps the raw content width. Otherwise the width is scaled
                // by roundLimit and divided by the target's scaleX. For example, 100 × 1.2 / 1.5 =
                // 80.
                if (!(roundLimit < 0f)) {
                    val scaleTarget = roundTextView.scaleTarget
                    textWidth =
                        (textWidth * roundLimit / if (scaleTarget != null) scaleTarget.scaleX else 1f).toInt()
                }
                val textHeight = roundTextView.getContentHeight()
                // 最小宽度24dp
                val defaultRadius = com.bumptech.glide.d_2.r(24)
                // Width is clamped to at least 24 dp. Height is not clamped.
                textWidth =
                    if (textWidth < defaultRadius) defaultRadius else textWidth
                // The rectangle is centred on the view's centre in parent coordinates. Integer
                // division by 2 can shift it by up to a pixel.
                val confirmButtonCenterX = (roundTextView.getRight() + roundTextView.getLeft()) / 2
                val confirmButtonCenterY = (roundTextView.getBottom() + roundTextView.getTop()) / 2
                val roundRect = RectF(
                    (confirmButtonCenterX - textWidth / 2).toFloat(),
                    (confirmButtonCenterY - textHeight / 2).toFloat(),
                    (textWidth / 2 + confirmButtonCenterX).toFloat(),
                    (confirmButtonCenterY + textHeight / 2).toFloat()
                )
                rectF = roundRect
            } else {
                rectF = RectF(
                    roundView.left.toFloat(),
                    roundView.top.toFloat(),
                    roundView.right.toFloat(),
                    roundView.bottom.toFloat()
                )
            }
            return rectF
        }

        /**
         * 创建解析类
         *
         * @param parserType 解析器类型
         * @return 解析器实例，无效类型或创建失败时返回null
         */
        @JvmStatic
        fun createParser(parserType: ParserType?): Parser? {
            // As with the command parser, a null type reaches the non-null assertion and ends in
            // the catch, returning null.
            if (ParserType.INVALID != parserType) {
                try {
                    val className = parserType!!.toClassName()
                    AppLog.infoFormat("ParserFactory", "createParser parserEnum: %s", className)
                    return Class.forName(className).newInstance() as Parser
                } catch (e: Exception) {
                    AppLog.error("ParserFactory", "createParser: ", e)
                    return null
                }
            }
            return null
        }

        @JvmStatic
        fun buildThemeListData(context: Context?, earbudIndex: Int): ArrayList<ThemeListItem> {
            val infoList: ArrayList<DownloadThemeInfo>? = ThemeRepository.getDownloadThemes()
            val earbudData: EarbudData? = TypedDelegate.getInstance().getEarbudDataDao()?.getEarbudData(earbudIndex)
            AppLog.info(
                "ThemeListUseCase",
                "buildThemeListData() called with: context = [" + context + "], infoList = [" + infoList +
                        "], earbudData = [" + earbudData + "]"
            )
            val themeList = ArrayList<ThemeListItem>()
            val createItem = ThemeListItem(ThemeItemType.TYPE_TO_CREATE_ITEM)
            val themeSupported = ThemeFeature.isSupported()
            val installState = ThemeState.THEME_INSTALL
            val noneState = ThemeState.THEME_NONE
            if (!themeSupported) {
                createItem.aigcState = noneState
            } else if (PackageUtils.isInstalled("com.evmerel.theme")) {
                EarbudReporter.refresh()
                createItem.aigcState = noneState
                KeyValueStore.putBoolean("key_show_theme_app_aigc", "home_theme_mmapid", false)
            } else if (PackageUtils.isInstalled("com.evmerel.lite.theme")) {
                if (!ThemeStateUtils.isValid(createItem.aigcState)) {
                    EarbudReporter.refresh()
                    createItem.aigcState = noneState
                }
                if (KeyValueStore.getBoolean("key_show_theme_app_aigc", "home_theme_mmapid", false)) {
                    createItem.aigcState = installState
                }
            }
            // Crop state follows the same rules as the aigc state, but it is not gated on theme
            // support.
            if (PackageUtils.isInstalled("com.evmerel.theme")) {
                EarbudReporter.refresh()
                createItem.cropState = noneState
                KeyValueStore.putBoolean("key_show_theme_app_crop", "home_theme_mmapid", false)
            } else if (PackageUtils.isInstalled("com.evmerel.lite.theme")) {
                if (!ThemeStateUtils.isValid(createItem.cropState)) {
                    EarbudReporter.refresh()
                    createItem.cropState = noneState
                }
                if (KeyValueStore.getBoolean("key_show_theme_app_crop", "home_theme_mmapid", false)) {
                    createItem.cropState = installState
                }
            }
            AppLog.info(
                "SystemPropertiesUtils",
                "isStickerSupport romVersion: " + SystemInfo.getRomVersion(AppHolder.application.applicationContext)
            )
            createItem.stickerState = noneState
            themeList.add(createItem)
            if (infoList != null && !infoList.isEmpty()) {
                for (info in infoList) {
                    // Only entries with resId below -2 become custom items. Null entries and other
                    // ids are skipped.
                    if (info != null && info.resId < -2) {
                        val item = ThemeListItem(ThemeItemType.TYPE_CUSTOM_ITEM)
                        item.setResId(info.resId)
                        item.setTitle(info.title)
                        item.setThumbPath(info.thumbPath)
                        val themeShaLight = info.themeShaLight
                        // The light hash is used only if it has more than 2 characters; otherwise
                        // the dark one is used. Only the first parsed entry is kept.
                        val themeSha = if (!TextUtils.isEmpty(themeShaLight) && themeShaLight.length > 2)
                            info.themeShaLight else info.themeShaDark
                        val shaList = ArrayList<String>()
                        ThemeShaParser.parse(themeSha, shaList)
                        if (!shaList.isEmpty()) {
                            item.setThemeSha(shaList[0])
                        }
                        // An item is in use only when the earbud's stored resId matches this
                        // entry's resId. With no earbud data, nothing is in use.
                        item.setInUse(earbudData != null && earbudData.resId == info.resId)
                        item.setBatteryPosition(info.batteryPosition)
                        item.setThemeColor(info.themeColor)
                        item.setShelfDate(info.shelfDate)
                        // Each custom item is inserted at index 1, just after the create item. The
                        // custom items therefore end up in the reverse of infoList's order.
                        themeList.add(1, item)
                    }
                }
                // The title goes at index 1 only when at least one custom item was added, so it
                // sits between the create item and the custom items.
                if (themeList.size > 1) {
                    themeList.add(1, ThemeListItem(ThemeItemType.TYPE_TITLE))
                }
            }
            return themeList
        }

        /**
         * 获取当前使用的densityDpi
         * @return
         */
        @JvmStatic
        fun getDensityDpi(context: Context?): Int {
            // The cached real density is used only when the context does not require the default
            // density and the resolution is supported or custom desktop mode is on.
            if (context != null && !DeviceUtils.shouldUseDefaultDensity(context)) {
                val isResolutionSupportValue = DeviceUtils.isResolutionSupported(context)
                //开启桌面模式
                val customDesktopMode = isCustomDesktopMode(context)
                if (isResolutionSupportValue || customDesktopMode) {
                    // cachedDensityDpi is filled once from the real display metrics and then
                    // reused, here and in dp2px, without being refreshed. Later density changes
                    // are not seen.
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
            // On failure, initDefaultDisplayDensity leaves -1. The lookup is then retried on every
            // call, and -1 is returned to the caller.
            if (defaultDensity == -1) {
                initDefaultDisplayDensity()
            }
            return defaultDensity
        }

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
                    // The cached density replaces the system ratio only if it is at least 160. For
                    // example, 440 dpi gives 2.75, so 24 dp becomes 66 px.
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
            // If the default density is still -1 or below 160, the system display density stays as
            // the ratio.
            if (defaultDensity != -1) {
                val densityDpi = defaultDensity
                if (densityDpi != -1 && densityDpi >= 160) {
                    //dp->px 转换系数
                    dpToPxRatio = densityDpi / 160f
                }
            }
            return Math.round(dpToPxRatio * value)
        }

        @JvmStatic
        fun isCustomDesktopMode(context: Context?): Boolean {
            var isCustomDesktopMode = false
            // This is false unless casting is supported and the reflective call succeeds. Any
            // Throwable, including a missing class or method, is swallowed.
            if (SystemInfo.isCastSupported(context)) {
                try {
                    val display = android.support.v4.media.a_2.s(context)
                    if (display != null) {
                        // The reflected class and method are cached in static fields, so lookup
                        // happens only on the first successful path.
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
                E_2.m("isCustomDesktopMode=", "GridSystemFactory", isCustomDesktopMode)
            }
            return isCustomDesktopMode
        }

        @JvmStatic
        fun initDefaultDisplayDensity() {
            // Any reflection failure is caught, so defaultDensity is reset to -1 instead of
            // keeping a stale value.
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
                // getWindowManagerService is static, so the receiver passed to invoke is ignored.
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
                // This asks for the initial density of the default display, not the current one.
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
