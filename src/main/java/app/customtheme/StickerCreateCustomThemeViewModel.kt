/*
 * Lets the user place stickers on a custom theme preview and bakes them into the theme before a
 * save or delete action goes ahead. initStickerService must run first: it creates the connector,
 * the edit use case, the request and the compose manager that the other methods read. The sticker
 * panel opens through the bound provider service, but only after provider-side checks pass.
 * composeTheme reads the overlay layout from the activity, picks a background from the theme item
 * and shows a progress dialog. composeStickersToTheme then writes a still image, a video or a
 * no-sticker task result and reports through one callback.
 */
package app.customtheme

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.lifecycle.SettableLiveData
import androidx.preference.LogJoiner
import appcontext.AppContextHolder
import com.vivo.tws.settings.home.utils.HomeUtils
import com.torviria.widget.components.progress.VProgressBar
import android.widget.TextView
import com.vivo.commonbase.video.StickerComposeInfo
import com.vivo.commonbase.video.StickerVideoComposer
import com.vivo.tws.theme.StickerThemeCreateActivity
import app.database.AnimationHost
import com.vivo.commonbase.video.PlaybackListener
import app.jovi.FileUtils2
import java.io.File
import java.lang.ref.WeakReference
import logutil.TwsLogUtils
import customtheme.CustomTheme as ThemeItem
import app.dialog.result.StickerEditUseCase
import app.sticker.StickerRequest
import app.sticker2.StickerServiceConnector
import app.concurrent.TaskExecutor
import app.theme.tws.ThemeDataUtils
import theme.ui.StickerCreateTask
import app.dialog.AlertDialogBuilder
import app.dialog.DialogUtils
import app.dialog.DialogBuilder
import app.dialog.KeyEventHolder
import app.dialog.StyleableIds
import app.dialog.VDialog

/**
 * The base-class actions for clicks and deletes run only after a compose succeeds; lifecycle
 * overrides release the service, the panel and any running compose.
 */
class StickerCreateCustomThemeViewModel : CustomThemeViewModel() {

    val stateLiveData = SettableLiveData<Any>()

    /**
     * Assigned only in initStickerService; reading it earlier throws
     * UninitializedPropertyAccessException, which is why onCleared checks initialized first.
     */
    lateinit var editUseCase: StickerEditUseCase
    private lateinit var stickerConnector: StickerServiceConnector

    /**
     * Becomes true only after every lateinit field is assigned, so onCleared can touch them
     * without throwing.
     */
    private var initialized = false
    /**
     * Read by collectComposeData, checkPreConditions and showStickerPanel; both onCleared and
     * release set it back to null.
     */
    var activity: StickerThemeCreateActivity? = null
    private var application: Application? = null
    /**
     * Holds the activity given at init weakly; onRefresh uses it only as the context for
     * installing the theme app.
     */
    private var contextRef: WeakReference<*>? = null
    /**
     * Null until initStickerService; while null, composeTheme finds no background and
     * deleteParentDir does nothing.
     */
    private var composeManager: AnimationHost? = null
    /**
     * Set after the panel is shown and cleared when it is closed, so release closes the panel only
     * if it is open.
     */
    private var panelShowing = false
    // 胶贴请求调用来源参数
    var stickerRequest: StickerRequest? = null

    private var composeCallback: PlaybackListener? = null
    /**
     * Volatile so a write from another thread is seen by onStop, which consumes the flag.
     */
    @Volatile
    var pendingCompose = false
    /**
     * The path reported to the compose callback when onStop finishes a pending compose.
     */
    var pendingPath: String? = null
    /**
     * Keeps the application and the activity, builds the connector and the edit use case (which
     * registers its data listeners on the connector), the request that names this app and the
     * compose manager, and binds the theme app's sticker service.
     */
    fun initStickerService(application: Application, packageName: String, appVersion: String, activity: Activity) {
        this.application = application
        contextRef = WeakReference(activity)
        stickerConnector = StickerServiceConnector(application)
        editUseCase = StickerEditUseCase(stickerConnector, application)
        stickerRequest = StickerRequest(packageName, appVersion)
        // The manager keeps the application context rather than the activity, and both of its
        // hooks point back to this view model.
        composeManager = AnimationHost().apply {
            context = application
            refreshAction = StickerRefresher(this@StickerCreateCustomThemeViewModel, 0)
            onComplete = StickerRefresher(this@StickerCreateCustomThemeViewModel, 1)
        }
        stickerConnector.bindService()
        // Set last, after the connector, use case, request and manager all exist.
        initialized = true
    }

    /** Writes the picked background colour into the theme being edited. */
    fun updateStickerThemeColor(colorHex: String) {
        themeItem?.setThemeColor(colorHex)
    }

    /**
     * Clears the flag before posting, so a pending compose is reported as complete only once. The
     * callback then runs on the executor with the pending path, reported as no error.
     */
    override fun onStop() {
        if (pendingCompose) {
            pendingCompose = false
            // composeCallback is read when the posted task runs; if it is null by then, nothing is
            // reported.
            TaskExecutor.getInstance().post { composeCallback?.onPlayStateChanged(pendingPath, false) }
        }
    }

    /**
     * Composes the current stickers onto the theme and calls onComposed only when the compose
     * succeeds. textId picks the progress message; zero or less selects a built-in string. The
     * method returns without composing in three cases. If the layout can't be collected, the user
     * is told to reselect. If there is no theme item, nothing happens. If no background qualifies,
     * the thumbnail is reloaded instead.
     */
    fun composeTheme(
        view: View?,
        @StringRes textId: Int,
        onComposed: () -> Unit
    ) {
        //获取变换参数
        val params = collectComposeData()
        // collectComposeData returns null when the activity, binding, sized container or sticker
        // layout is missing.
        if(params == null) {
            // 没取到参数
            activity?.runOnUiThread(
                StickerCreateTask(activity ?: return, "collectComposeData not found, please reselect")
            )
            return
        }
        val item = themeItem ?: return
        // 获取背景图、帧预览图信息
        var bgResult = if (composeManager != null) {
            val themePath = item.themePath
            if (!themePath.isNullOrEmpty() && LogJoiner.r(themePath)) {
                BgResolveResult(themePath, themePath.endsWith(".mp4"))
            } else {
                val thumbPath = item.thumbPath
                if (!thumbPath.isNullOrEmpty() && LogJoiner.r(thumbPath)) {
                    BgResolveResult(thumbPath, false)
                } else null
            }
        } else null
        if (bgResult == null) {
            // No compose runs and onComposed is not called; the thumbnail is only reloaded on the
            // executor.
            TaskExecutor.getInstance().post {
                themeItem?.loadThumbBitmapFromPath()
            }
            return
        }
        var progressDialog: VDialog? = null
        val ctx = view?.getContext()
        var activity: Activity? = null
        var tempContext = ctx
        // A view's context can be a ContextWrapper around the activity, so the chain is unwrapped
        // until an Activity turns up or a non-wrapper ends the walk.
        while (tempContext != null) {
            if (tempContext is Activity) {
                activity = tempContext
                break
            }
            tempContext = (tempContext as? ContextWrapper)?.getBaseContext()
        }
        // The dialog is built only for a live activity; otherwise the compose still runs, just
        // without a progress dialog.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // 构建带进度条的加载对话框
            val builder = AlertDialogBuilder(activity, -1)
            val message = activity.getString(if (textId <= 0) 2131822355 else textId)
            builder.flags = builder.flags or 0x2000
            if (builder.scrollView == null) {
                builder.initScrollView()
            }
            val builderContext = builder.themedContext
            val array = builderContext.obtainStyledAttributes(
                null,
                StyleableIds.DIALOG_STYLEABLE,
                0,
                DialogBuilder.getThemeResId(builderContext)
            )
            // The layout comes from the dialog theme's attribute, with a built-in layout as the
            // fallback; the typed array is recycled straight after.
            val resourceId = array.getResourceId(120, 2131558685)
            array.recycle()
            val progressView = View.inflate(builderContext, resourceId, null)
            val progressLayout = progressView.findViewById<LinearLayout>(2131362118)
            val messageLayout = progressView.findViewById<LinearLayout>(2131363000)
            // The progress bar is stored in the holder and read back from builder.contentHolder
            // when it is added to the layout, so the two must stay the same object.
            val holder = KeyEventHolder()
            val progressBar = VProgressBar(builderContext, null)
            holder.keyCallback = progressBar
            builder.contentHolder = holder
            progressBar.setIndeterminate(true)
            progressView.findViewById<TextView>(2131362117).setText(message)
            // With a message, the message layout carries it as its content description and the two
            // layouts' accessibility importance is set one way; with no message, it is set the
            // other way.
            if (!TextUtils.isEmpty(message)) {
                messageLayout.setImportantForAccessibility(1)
                progressLayout.setImportantForAccessibility(2)
                messageLayout.setContentDescription(message)
            } else {
                messageLayout.setImportantForAccessibility(2)
                progressLayout.setImportantForAccessibility(1)
            }
            progressLayout.addView(builder.contentHolder.keyCallback as VProgressBar)
            builder.contentLayout.addView(progressView)
            builder.setCustomView(builder.scrollView)
            (builder.contentHolder.keyCallback as VProgressBar?)?.setIndeterminate(true)
            val dialog = builder.create()
            // Touching outside can't cancel it, so only the compose callback dismisses it.
            dialog.setCanceledOnTouchOutside(false)
            progressDialog = dialog
        }
        progressDialog?.let {
            if (!it.isShowing()) {
                it.show()
            }
        }
        // 开始合成
        composeStickersToTheme(
            decryptThemePath = bgResult.bgPath,
            isDynamicBg = bgResult.bgVideo,
            stickerInfos = params.stickerInfos,
            targetWidth = params.imageWidth,
            targetHeight = params.imageHeight,
            item = item,
            callback = { _, _, failed ->
                progressDialog?.dismiss()
                if (!failed) {
                    // The dialog is dismissed on every result, but the follow-up action runs only
                    // when failed is false.
                    onComposed()
                }
            }
        )
    }

    /** The stickers placed on the theme now, as collectComposeData() gathers them. */
    val stickerData: StickerComposeData?
        get() = collectComposeData()

    /**
     * Builds one StickerComposeInfo per overlay, sized as original size times effective scale; a
     * 200×100 sticker at scale 1.5 becomes 300×150. Each entry carries the container's width and
     * height as its reference frame.
     */
    private fun collectComposeData(): StickerComposeData? {
        val createActivity = activity ?: return null
        val cbvTheme = createActivity.binding?.cbvTheme ?: return null
        val stickerLayoutContainer = cbvTheme.stickerLayoutContainer
        val width = stickerLayoutContainer?.width ?: 0
        val height = stickerLayoutContainer?.height ?: 0
        // An unmeasured container (width or height 0) yields null rather than data, so
        // composeTheme stops and asks the user to reselect.
        if (width <= 0 || height <= 0) return null
        val stickerView = createActivity.stickerLayout ?: return null
        val overlays = stickerView.overlayManager.overlays
        // No overlays gives an empty list rather than null, which sends composeStickersToTheme
        // down its no-sticker path.
        val stickerInfos = if (overlays.isEmpty()) {
            emptyList()
        } else {
            overlays.map { overlay ->
                val effectiveScale = overlay.effectiveScale
                StickerComposeInfo(
                    overlay.stickerItem.localPath,
                    overlay.isDynamicSticker,
                    overlay.centerX,
                    overlay.centerY,
                    overlay.originalWidth * effectiveScale,
                    overlay.originalHeight * effectiveScale,
                    overlay.effectiveRotation,
                    overlay.isFlipped,
                    width,
                    height
                )
            }
        }
        return StickerComposeData(width, height, stickerInfos)
    }

    /**
     * Every exit invokes callback with the composed path, the error text and whether it failed,
     * so the caller's progress dialog is always dismissed.
     */
    private fun composeStickersToTheme(
        decryptThemePath: String,
        isDynamicBg: Boolean,
        stickerInfos: List<StickerComposeInfo>,
        targetWidth: Int,
        targetHeight: Int,
        item: ThemeItem,
        callback: (String?, String?, Boolean) -> Unit
    ) {
        val manager = composeManager
        if (manager == null) {
            callback(null, "ComposeManager not initialized", true)
            return
        }
        val custom = manager.context
        // 停止旧的合成
        manager.cancelCompose()
        // With no stickers, no composer runs; a StickerComposeTask gets the thumbnail's folder and
        // that folder's parent. For example, thumbPath "/d/tmp/a/thumb.jpg" gives "/d/tmp/a" and
        // "/d/tmp". Here a dynamic theme is judged by File.exists, not by LogJoiner.r.
        if(stickerInfos.isEmpty()){
            val originalThemePath = item.themePath
            val isDynamicTheme =
                !originalThemePath.isNullOrEmpty() && File(originalThemePath).exists()
            val originalThumbPath = item.thumbPath
            //没有胶贴的情况
            if(originalThumbPath.isNullOrEmpty()) {
                callback(null, "thumbPath is empty", true)
                return
            }
            val parentFile = File(originalThumbPath).parentFile
            val tmpThemePath = parentFile?.parentFile
            if (parentFile != null && tmpThemePath != null && parentFile.exists()) {
                TaskExecutor.getInstance().execute(StickerComposeTask(parentFile, item, manager, isDynamicTheme, tmpThemePath, callback))
                return
            }
            callback(null, "temp directory not found", true)
            return
        }
        // This check comes after the no-sticker path, so an empty sticker list never needs the
        // dimensions.
        if (targetWidth <= 0 || targetHeight <= 0) {
            callback(null, "View dimensions not ready", true)
            return
        }
        // 检测是否包含动态胶贴
        val hasValidContent = stickerInfos.any { it.isDynamic }
        // 检测是否是动态主题
        val originalThemePath = item.themePath
        val isDynamic = !originalThemePath.isNullOrEmpty() && LogJoiner.r(originalThemePath)
        // Static path: no dynamic sticker and no dynamic theme, so the output is an image. It is
        // resId.jpeg in the thumbnail's grandparent folder, for example "/d/tmp/resId.jpeg" for
        // "/d/tmp/a/thumb.jpg".
        if (!hasValidContent && !isDynamic) {
            val originalThumbPath = item.thumbPath
            if (originalThumbPath.isNullOrEmpty()) {
                callback(null, "thumbPath is empty", true)
                return
            }
            val parentFile = File(originalThumbPath).parentFile
            val tmpThemeDir = parentFile.parentFile.absolutePath
            val resultThumb = File(tmpThemeDir, "resId.jpeg").absolutePath
            TwsLogUtils.logDebug(
                "StickerComposeManager",
                "composeStaticContent: originalThumbPath=$originalThumbPath , bgPath=$decryptThemePath, stickerCount=${stickerInfos.size}"
            )
            manager.composer = StickerVideoComposer(custom)
            // StaticComposeCallback gets the caller's callback and the paths, so it reports the
            // result.
            manager.composer?.composeCallback = StaticComposeCallback(manager,callback,parentFile,item,originalThumbPath)
            manager.composer?.compose(
                backgroundPath = decryptThemePath,
                isSourceVideo = false,
                stickers = stickerInfos,
                outputPath = resultThumb,
            )
        } else {
            // Dynamic path: a missing themePath falls back to thumbPath and is stored on the item.
            // The video goes to resId.mp4 in themePath's grandparent folder, and the background
            // counts as video only if composeTheme judged it so.
            if (item.themePath.isNullOrEmpty()) {
                item.themePath = item.thumbPath
            }
            val finalThemePath = item.themePath!!
            val tmpPathFile = File(finalThemePath).parentFile
            val tmpThemeDir = tmpPathFile.parentFile.absolutePath
            val tmpThemePath = File(tmpThemeDir, "resId.mp4")
            val resultTheme = tmpThemePath.absolutePath
            TwsLogUtils.logDebug(
                "StickerComposeManager",
                "composeDynamicContent: tempThemePath=$resultTheme, bgPath=$decryptThemePath, isBgVideo=${isDynamicBg}, stickerCount=${stickerInfos.size}"
            )
            manager.composer = StickerVideoComposer(custom)
            manager.composer?.composeCallback = DynamicComposeCallback(callback, manager, tmpPathFile, tmpThemeDir, finalThemePath, item)
            manager.composer?.compose(
                backgroundPath = decryptThemePath,
                isSourceVideo = isDynamicBg,
                stickers = stickerInfos,
                outputPath = resultTheme,
            )
        }
    }
    /**
     * 删除临时数据流，防止产生的多余数据造成垃圾信息
     */
    override fun deleteParentDir() {
        // Before initStickerService nothing is deleted.
        if (composeManager == null) {
            return
        }
        // Recursively removes the folder named by streamStr; any failure is logged and swallowed
        // so cleanup never throws to the caller.
        try {
            val streamStr = themeItem?.streamStr
            if (!TextUtils.isEmpty(streamStr)) {
                val dirFile = File(streamStr)
                if (dirFile.exists()) {
                    FileUtils2.deleteRecursively(dirFile)
                }
            }
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable("StickerComposeManager", "deleteStreamStr: ",e)
        }
    }


    /**
     * One view id goes straight to the base handler; every other click composes first and reaches
     * the base handler only on success.
     */
    override fun handleViewClick(view: View) {
        if (view != null && view.id == 2131362141) {
            super.handleViewClick(view)
            return
        }
        composeTheme(view, 2131821731) {
            super.handleViewClick(view)
        }
    }

    override fun onDeleteClicked(view: View?) {
        // Deleting also composes first, with its own progress message, and calls the base only if
        // the compose succeeds.
        composeTheme(view, 2131821732) {
            super.onDeleteClicked(view)
        }
    }

    /**
     * 释放所有资源
     */
    override fun onCleared() {
        super.onCleared()
        TwsLogUtils.logDebug("StickerCreateCustomThemeViewModel", "onCleared")

        // Skipped when init never ran, since the lateinit fields would throw; the use case is
        // released before the service is unbound.
        if (initialized) {
            // 释放 StickerEditUseCase 资源
            editUseCase.release()

            // 解绑服务
            stickerConnector.unbindService()
        }
        // Runs whether or not init ran, because the manager is nullable.
        composeManager?.cancelCompose()
        activity = null
        initialized = false
    }

    override fun onRefresh() {
        TwsLogUtils.logDebug("StickerCreateCustomThemeViewModel", "onAddStickerClick")
        // When the theme app is missing, its bundled APK is installed from the system path and the
        // call ends; the panel is not shown until a later call.
        if(!HomeUtils.isAppInstalled(AppContextHolder.appContext, "com.evmerel.theme")){
            // 未安装主题应用时先安装
            val context = contextRef?.get() as Context?
            if (context != null) {
                ThemeDataUtils.installApk(context, "system/custom/app/BBKTheme/BBKTheme.apk")
            }
            return
        }
        // Preconditions may send a request to the provider instead, in which case the panel waits
        // for onPanelConfirmed.
        if (!checkPreConditions()) return
        // 展示胶贴面板
        showStickerPanel()
    }

    /**
     * Returns false when the proxy or request is missing. It also returns false when either of two
     * provider queries answers "true"; then a follow-up call carrying the window token goes out
     * first. Only when both queries answer otherwise does the panel open at once.
     */
    private fun checkPreConditions(): Boolean {
        val proxy = stickerConnector.proxy
        if (proxy == null) {
            TwsLogUtils.logError("StickerCreateCustomThemeViewModel", "checkPreConditions: proxy == null")
            return false
        }
        val packageName = stickerRequest?.fromPackage ?: return false
        // Only the exact string "true" counts; a null result, including from a missing proxy, lets
        // the check pass.
        if (editUseCase.serviceConnector.proxy?.callMethod(packageName, 5, "", null) == "true") {
            val windowToken = activity?.window?.decorView?.windowToken
            if (windowToken != null) {
                val bundle = Bundle()
                // The window token goes to the provider in a Bundle under "extra_window_token",
                // and the call is skipped when the window isn't attached.
                bundle.putBinder("extra_window_token", windowToken)
                proxy.callMethod(packageName, 6, "{}", bundle)
            }
            return false
        }
        if (editUseCase.serviceConnector.proxy?.callMethod(packageName, 7, "", null) == "true") {
            val windowToken = activity?.window?.decorView?.windowToken
            if (windowToken != null) {
                val bundle = Bundle()
                bundle.putBinder("extra_window_token", windowToken)
                proxy.callMethod(packageName, 8, "{}", bundle)
            }
            return false
        }
        return true
    }

    /**
     * The confirmation that checkPreConditions asked the provider for was accepted, so the panel
     * opens now without asking again.
     */
    fun onPanelConfirmed() {
        showStickerPanel()
    }

    /**
     * 展示智能胶贴面板
     * 通过 AIDL 调用胶贴内容提供方绑定的服务
     */
    private fun showStickerPanel() {
        // Needs both the request and an attached window token; panelShowing is set only after the
        // use case is asked to show the panel.
        val request = stickerRequest
        if (request == null) {
            TwsLogUtils.logError("StickerCreateCustomThemeViewModel", "showStickerPanel: stickerRequest is null")
            return
        }
        val windowToken = activity?.window?.decorView?.windowToken
        if (windowToken == null) {
            TwsLogUtils.logError("StickerCreateCustomThemeViewModel", "showStickerPanel: windowToken is null")
            return
        }
        editUseCase.showStickerPanel(request, windowToken)
        panelShowing = true
    }

    /**
     * 关闭智能胶贴面板
     * 通过 AIDL 调用胶贴内容提供方绑定的服务
     */
    private fun closeStickerPanel() {
        // Without a request nothing is closed and panelShowing keeps its value.
        val packageName = stickerRequest?.fromPackage ?: return
        editUseCase.closeStickerPanel(packageName)
        panelShowing = false
    }

    override fun release() {
        super.release()
        // Closes the provider's panel only when this view model opened it.
        if (panelShowing) {
            TwsLogUtils.logDebug(
                "StickerCreateCustomThemeViewModel",
                "onDestroy: panel is showing, close it"
            )
            closeStickerPanel()
            panelShowing = false
        }
        // editUseCase 的资源由 ViewModel.onCleared() 统一管理
        activity = null
    }

    override fun onClick(view: View?) {
        val id = view?.id
        // A null view or any other id goes to the base class; only the one matching id starts the
        // add-sticker flow.
        if (id == null || id != 2131361993) {
            // 未知点击，让基类处理
            super.onClick(view)
            return
        }
        onRefresh()
    }
}
