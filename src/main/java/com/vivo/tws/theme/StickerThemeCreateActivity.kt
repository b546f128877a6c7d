/*
 * Hosts the sticker theme editor screen. afterInit attaches a StickerAreaLayout to the overlay
 * manager owned by the view model's edit use case, restores saved stickers and the background
 * color, and subscribes handlers to the use case's data streams. dispatchTouchEvent ends overlay
 * editing when the user taps outside the sticker area. applyColor sends a background choice either
 * to an album image load on a worker task or to a theme color update. onPause saves overlay
 * transforms and the selected color into the view model, where afterInit reads them back after the
 * activity is rebuilt, and onCleanup undoes what afterInit registered.
 */
package com.vivo.tws.theme

import ui.callbacks.ActionHandler
import android.bluetooth.BluetoothDevice
import android.os.Debug
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.sheet.BottomSheetDialog
import app.sheet.SheetCallback
import colorselect.ColorSelectedListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.vivo.commonbase.bean.StickerItem
import com.vivo.tws.theme.sticker.widget.BgColorSelectorView
import com.vivo.tws.theme.sticker.widget.ColorPickerDialog
import com.vivo.tws.theme.sticker.widget.StickerAreaLayout
import com.vivo.ui.base.widget.SwitchClickListener
import com.vivo.videoeditorsdk.editor.api.DispatchRunnable
import theme.ui.BaseCustomThemeDetailsActivity
import theme.ui.StickerCreateTask
import theme.ui.StickerThemeCreateCallback
import theme.ui.StickerThemeCreateProvider
import customtheme.CustomTheme
import app.analytics.DeviceHelper
import org.greenrobot.eventbus.Subscribe
import app.concurrent.TaskExecutor
import app.wlan.callback.EventHandler
import app.find.listener.CallbackObserver
import app.customtheme.StickerCreateCustomThemeViewModel
import app.customtheme.StickerTransform
import app.theme.tws.ThemeDataUtils
import app.bluetooth.event.ErrorEvent
import device2.TwsUtils
import logutil.TwsLogUtils

class StickerThemeCreateActivity : BaseCustomThemeDetailsActivity() {

    // The base class builds viewModel from getViewModelClass(), so it already is the sticker view model.
    val stickerViewModel by lazy {
        // Built on first access; the as cast throws ClassCastException there if invoke returns any
        // other type.
        StickerThemeCreateProvider(this, 1).invoke() as StickerCreateCustomThemeViewModel
    }
    /**
     * Set in afterInit and set back to null in onCleanup; every reader null-checks it, so touch
     * and pause handling do nothing outside that window.
     */
    var stickerLayout: StickerAreaLayout? = null
    var bgColorSelector: BgColorSelectorView? = null
    var isPanelExpanded = false
    // 为 true 时在清理阶段释放贴纸预览
    private var needReleasePreview = false

    companion object {
        private const val TAG = "StickerThemeCreateActivity"
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun updateUIVisibility(stickerCount: Int?) {
            TwsLogUtils.debug(TAG, "updateUIVisibility: stickerCount=$stickerCount")
        }
    }

    /**
     * Only ACTION_DOWN is inspected, and only when at least one overlay exists; every path still
     * passes the event on to super, so taps are never consumed here.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val rawX = ev.rawX
            val rawY = ev.rawY
            val slHost = stickerLayout
            if (slHost != null) {
                val mgr = slHost.overlayManager
                if (mgr.overlays.isNotEmpty()) {
                    val loc = IntArray(2)
                    slHost.getLocationOnScreen(loc)
                    // Bounds are inclusive screen coordinates: a layout at (100, 200) sized
                    // 300x400 accepts x from 100 to 400 and y from 200 to 600, so a tap at (50,
                    // 300) counts as outside.
                    val inBounds = rawX >= loc[0] && rawX <= (loc[0] + slHost.width) &&
                            rawY >= loc[1] && rawY <= (loc[1] + slHost.height)
                    // Clearing the editing overlay, then refreshing and notifying, lets the
                    // manager redraw without edit handles and tells its listener that the
                    // selection ended.
                    if (!inBounds && mgr.editingOverlay != null) {
                        mgr.editingOverlay = null
                        mgr.refreshOverlays()
                        mgr.notifyListener()
                        return super.dispatchTouchEvent(ev)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    @Subscribe(priority = 1)
    fun onCustomThemeJumpOrDataBackMsg(event: ErrorEvent) {
        return
    }

    override fun onDestroy() {
        super.onDestroy()
        TwsLogUtils.debug(TAG, "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        TwsLogUtils.debug(TAG, "onPause")
        // 保存贴纸位置/缩放/旋转
        val slPause = stickerLayout
        if (slPause != null) {
            val mgrPause = slPause.overlayManager
            val currentOverlays = mgrPause.overlays
            val transforms = ArrayList<StickerTransform>(currentOverlays.size)
            // One StickerTransform per overlay in the manager's order, carrying id, center, scale,
            // rotation and flip state.
            for (ov in currentOverlays) {
                transforms.add(
                    StickerTransform(ov.overlayId, ov.centerX, ov.centerY, ov.scale, ov.rotation, ov.isFlipped)
                )
            }
            // 捕获当前贴纸列表快照，用于恢复 activity 重建后的 overlays
            val currentStickers = slPause.getStickerItems()
            // With zero overlays nothing is saved, so any transforms saved earlier are left as
            // they were.
            if (transforms.isNotEmpty()) {
                stickerViewModel.editUseCase.saveStickerTransforms(transforms, currentStickers)
            }
        }
        // 保存颜色选择
        val selectedColor = bgColorSelector?.selectedColor
        // Stored even when null (no selector, or nothing selected), which makes afterInit fall
        // back to the first theme color after a rebuild.
        stickerViewModel.pendingPath = selectedColor
        TwsLogUtils.debug("StickerCreateCustomThemeViewModel", "saveColorSelection: $selectedColor")
    }

    override fun onResume() {
        super.onResume()
        TwsLogUtils.debug(TAG, "onResume")
    }

    override fun getCustomData(): CustomTheme {
        // Defaults to -1 when the extra is missing, and gives null when the activity has no
        // intent.
        val modelExtra = intent?.getIntExtra("model", -1)
        @Suppress("DEPRECATION")
        val device = intent?.getParcelableExtra<BluetoothDevice>("device")
        // Gson returns null for a null JSON string, so a missing list extra skips the resId
        // registration below instead of failing.
        val customDataList = Gson().fromJson<List<CustomTheme>>(
            intent?.getStringExtra("custom_data_list_json"),
            object : TypeToken<List<CustomTheme>>() {}.type
        )
        customDataList?.forEach { data ->
            ThemeDataUtils.addCustomResId(data.resId)
        }
        // The returned theme is always a fresh ENTRY entry with resId 0, battery position 1, the
        // first theme color and no thumb, theme or stream data; the device and model come from the
        // intent.
        val customTheme = CustomTheme(CustomTheme.Type.ENTRY)
        customTheme.device = device
        customTheme.model = modelExtra
        customTheme.setResId(0)
        customTheme.setBatteryPosition(1)
        customTheme.setThemeColor(TwsUtils.getThemeColors()[0])
        customTheme.setThumbPath(null)
        customTheme.setThemePath(null)
        customTheme.setStreamStr(null)
        return customTheme
    }

    override fun getTitleText(): String {
        return getString(R.string.personal_setting)
    }

    override fun getViewModelClass(): Class<out ViewModel> {
        return StickerCreateCustomThemeViewModel::class.java
    }

    override fun afterInit() {
        DeviceHelper.registerSubscriber(this)
        // 获取应用自身的包名和版本号
        val packageName = this.packageName
        // A null versionName is passed on as an empty string.
        val appVersion = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        // 初始化贴纸服务并注册数据监听
        stickerViewModel.initStickerService(application, packageName, appVersion, this)
        // 将 Activity 传递至 ViewModel
        stickerViewModel.activity = this

        // 创建贴纸渲染布局
        val sticker = StickerAreaLayout(this)
        stickerLayout = sticker
        // The layout and the edit use case share this one manager, so stickers restored or edited
        // through the use case show up in the layout and are read back in onPause.
        sticker.setOverlayManager(stickerViewModel.editUseCase.stickerManager)

        // 将贴纸布局添加到 CustomImageAndBatteryView 的贴纸容器中
        binding?.cbvTheme?.let { customView ->
            customView.supportChangeImageAndVideo = true
            customView.addStickerLayout()
            customView.stickerLayoutContainer?.addView(sticker)
            customView.hidePlayButton = true
        }

        // 恢复之前保存的贴纸及其变换
        if (!stickerViewModel.editUseCase.savedStickerItems.isNullOrEmpty()) {
            stickerViewModel.editUseCase.restoreStickers()
        }

        // 贴纸删除与数量变化回调
        sticker.onStickerDeleted = ActionHandler(2, this)
        sticker.onOverlayCountChanged = EventHandler(11, this)

        // 观察贴纸相关数据
        stickerViewModel.editUseCase.stickerListData.observe(this, CallbackObserver(EventHandler(12, this), 4))
        stickerViewModel.editUseCase.selectedStickerData.observe(this, CallbackObserver(StickerThemeCreateCallback(this, 2), 4))
        stickerViewModel.editUseCase.editEventData.observe(this, CallbackObserver(StickerThemeCreateCallback(this, 3), 4))
        stickerViewModel.editUseCase.commandResultData.observe(this, CallbackObserver(StickerThemeCreateCallback(this, 4), 4))
        stickerViewModel.stateLiveData.observe(this, CallbackObserver(EventHandler(13), 4))
        stickerViewModel.editUseCase.errorData.observe(this, CallbackObserver(StickerThemeCreateCallback(this, 0), 4))

        // 添加贴纸按钮
        binding?.btnAddSticker?.visibility = View.VISIBLE
        binding?.btnAddSticker?.setOnClickListener(SwitchClickListener(16, this))
        binding?.lhStickerBgTitle?.visibility = View.VISIBLE
        binding?.includeStickerBg?.visibility = View.VISIBLE

        // 背景颜色选择器
        bgColorSelector = binding?.includeStickerBg?.findViewById(R.id.bg_color_selector)
        // 颜色选择结果回调
        bgColorSelector?.setOnColorSelectedListener(ColorSelectedListener(this))

        // 恢复 ViewModel 中缓存的颜色选择
        val pendingPath = stickerViewModel.pendingPath
        TwsLogUtils.info(TAG, "setupBgColorSelector $pendingPath ")
        // A saved color is reapplied with writeColorToThumbPath false, so restoring it does not
        // write a theme color again; both other branches apply the first theme color and write it.
        if (pendingPath != null) {
            applyColor(pendingPath, false)
        } else if (stickerViewModel.pendingCompose != null) {
            val initialColor = TwsUtils.getThemeColors()[0]
            applyColor(initialColor, true)
        } else {
            val defaultColor = TwsUtils.getThemeColors()[0]
            applyColor(defaultColor, true)
        }
        TwsLogUtils.info(TAG, "onAfterInit")
    }

    override fun onCleanup() {
        DeviceHelper.unregisterEventBus(this)

        // 释放贴纸预览资源
        if (needReleasePreview) {
            stickerViewModel.release()
            needReleasePreview = false
        }
        // The layout is released and dropped before the view model's back-reference is cleared, so
        // later touch or pause calls find no layout.
        stickerLayout?.release()
        stickerLayout = null
        StickerItem.clearTempStickerFiles(this)
        stickerViewModel.activity = null

        // 关闭颜色选择器底部弹窗
        (supportFragmentManager.findFragmentByTag("ColorPickerBottomSheet") as? ColorPickerDialog)?.let { dialog ->
            val bsd = dialog.dialog
            // Only a BottomSheetDialog meeting both behavior conditions is closed through its
            // behavior with a SheetCallback; every other case dismisses at once.
            if (bsd is BottomSheetDialog) {
                val behavior = bsd.behavior
                if (behavior.n && bsd.fadeEnabled) {
                    if (behavior.t == 5) {
                        dialog.dismiss()
                    } else {
                        (dialog.dialog as? BottomSheetDialog)?.let { bsd2 ->
                            val behavior2 = bsd2.behavior
                            // Removes the dialog's own sheetCallback from the behavior's list
                            // before adding the new callback.
                            behavior2.F.remove(bsd2.sheetCallback)
                        }
                        val cb = SheetCallback(2, dialog)
                        // The contains check keeps an equal callback from being added twice.
                        if (!behavior.F.contains(cb)) { behavior.F.add(cb) }
                        behavior.F(5)
                    }
                } else {
                    dialog.dismiss()
                }
            } else {
                dialog.dismiss()
            }
        }

        // 强制清理 scudo 分配器缓存
        try {
            // Looked up by reflection on Debug; a missing method or a failed call throws, which
            // the catch below only logs, so cleanup finishes either way.
            val mallopt = Debug::class.java.getDeclaredMethod(
                "set_vivo_mallopt", Integer.TYPE, Integer.TYPE
            )
            mallopt.isAccessible = true
            val M_PURGE = -101
            // The static method is invoked with a null receiver and its return value is cast to
            // Int for logging.
            val result = mallopt.invoke(null, M_PURGE, 0) as Int
            TwsLogUtils.debug(TAG, "purgeScudoCache: set_vivo_mallopt(M_PURGE) returned $result")
        } catch (e: Exception) {
            TwsLogUtils.error(TAG, "purgeScudoCache: failed", e)
        }
    }

    /**
     * 应用背景颜色选择
     */
    fun applyColor(colorHex: String, writeColorToThumbPath: Boolean) {
        // Does nothing when the selector has not been found yet.
        bgColorSelector?.let { selector ->
            TwsLogUtils.debug(TAG, "applyColorSelection: $colorHex, writeColorToThumbPath=$writeColorToThumbPath")
            selector.selectedColor = colorHex
            selector.post(DispatchRunnable(24, selector))

            // 相册选项：在子线程中加载缩略图路径对应的图片
            if ("ALBUM".equals(colorHex, ignoreCase = true)) {
                val path = stickerViewModel.themeItem?.thumbPath
                if (!path.isNullOrEmpty()) {
                    // The image is loaded off the main thread, and only when the theme item has a
                    // non-empty thumb path.
                    TaskExecutor.getInstance().execute(StickerCreateTask(path, this))
                }
            } else {
                // 非相册选项：清除相册图片
                bgColorSelector?.setAlbumBitmap(null)
                // 写入主题颜色（自定义颜色除外）
                if (writeColorToThumbPath && colorHex != "CUSTOM") {
                    stickerViewModel.updateStickerThemeColor(colorHex)
                }
            }
        }
    }
}
