/*
 * Builds RemoteViews layouts for a home-screen earbud widget and pushes each one to all instances
 * of TwsThirdAppWidgetProvider. Entry points that show device state first check
 * AppWidgetUtils.isFirstLaunch() (some also EarbudHelpers.O()), then pick a layout from
 * per-address flags kept in DeskWidgetManager maps. They fill in the battery, device,
 * noise-control and listening-mode controls and end with pushWidgetUpdate. State shared across
 * calls lives in this object: the cached batteryLevels, a lazily created coroutine scope, and the
 * flipperJob and bitmapRetryJob launched in it. resetWidgetState clears that state and cancels the
 * scope, so later launches run in a new scope.
 */
package com.vivo.ui.base.thirdapp.deskWidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.support.v4.media.DeviceScreenShortcuts
import android.support.v4.media.session.EarbudHelpers
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import appcontext.AppContextHolder
import com.vivo.tws.bean.EarbudSettings
import com.vivo.ui.base.thirdapp.util.AppWidgetBitmaps
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils
import com.vivo.ui.base.thirdapp.util.PendingIntentFactory
import app.compat.DeviceTypeUtils
import app.compat.MMKVUtil
import app.compat.SystemPropertiesUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logutil.TwsLogUtils

/**
 * @ClassName: RemoteViewsExt
 * @Description: 远端视图处理，所有与RemoteViews操作相关的功能集中，直接作用于桌面Widget的展示。
 * 包含 RemoteViews 相关的辅助方法，如资源ID切换、展示隐藏、BitMap 绘制覆盖
 */
internal object RemoteViewsExt {

    private const val TAG = "RemoteViewsExt"

    /**
     * Compared against 2 in updateUnconnectedState to decide whether another bitmap retry is
     * launched. It is set back to 0 whenever a device bitmap is found there.
     */
    var bitmapRetryCount = 0
    /**
     * Holds the last retry launched by updateUnconnectedState. It is cancelled before a new one is
     * launched, so at most one retry is pending at a time.
     */
    var bitmapRetryJob: Job? = null

    /**
     * With LazyThreadSafetyMode.NONE the initializer runs without locking. The resulting
     * ComponentName is the key used both to look up widget ids and to push updates to every widget
     * of this provider.
     */
    private val widgetComponent by lazy(LazyThreadSafetyMode.NONE) { ComponentName(AppContextHolder.context.applicationContext, TwsThirdAppWidgetProvider::class.java) }
    /**
     * Null until getWidgetScope first runs, and set back to null by resetWidgetState after it
     * cancels the scope.
     */
    private var widgetScope: CoroutineScope? = null

    /**
     * The coroutine that runs showTips (from refreshWidgetState) or backToMainPage (from
     * updateDeviceStatus). Callers test isActive before cancelling it and reset
     * tips_animation_flipper to child 0 when they do. After resetWidgetState it still refers to a
     * cancelled job, so isActive reads false.
     */
    var flipperJob : Job? = null

    /**
     * Creates a MainScope on first use and reuses it until resetWidgetState cancels and clears it.
     * The next call after a reset builds a fresh scope, so jobs launched after a reset are not
     * born cancelled.
     */
    fun getWidgetScope(): CoroutineScope {
        return widgetScope ?: MainScope().also { widgetScope = it }
    }

    /**
     * True when the launcher has at least one widget id bound to this provider. An empty id array
     * means no widget is placed.
     */
    fun hasWidgetInstances(): Boolean {
        return AppWidgetManager.getInstance(AppContextHolder.context.applicationContext)
            .getAppWidgetIds(widgetComponent).isNotEmpty()
    }

    /**
     * Shorthand for updateDeviceStatus with no name and isSeam false, so it never switches to the
     * tip page or starts a flipperJob.
     */
    fun updateDevice(device: String?) {
        updateDeviceStatus(device, null, false)
    }

    /**
     * 显示聆听模式布局，并停止正在进行的提示切换
     *
     * @param address 蓝牙设备地址
     */
    fun updateTipRemoteViews(address: String?) {
        // When isFirstLaunch() returns false, the whole widget is replaced by the privacy layout
        // and nothing below runs. The other entry points repeat this gate.
        if (!AppWidgetUtils.isFirstLaunch()) {
            //未授权
            showPrivacyNotAgreedView()
            return
        }
        // A null address is looked up under the key "", and a missing entry counts as no battery.
        // The same flag also picks the large listening layout below.
        val containsBattery = DeskWidgetManager.batteryMap[address ?: ""] ?: false
        val views = RemoteViews(
            AppContextHolder.context.applicationContext.packageName,
            if (containsBattery) R.layout.widget_state8_layout else R.layout.widget_state9_layout
        )
        // The two view flippers are reset to their first child only for the state8 layout chosen
        // when battery is present.
        if (containsBattery) {
            views.setDisplayedChild(R.id.view_flipper_one, 0)
            views.setDisplayedChild(R.id.view_flipper_two, 0)
        }
        // An active tip job is cancelled and the tip flipper is forced back to child 0, so the
        // widget shows the main page instead of a half-finished tip.
        if (flipperJob?.isActive == true) {
            flipperJob?.cancel()
            views.setDisplayedChild(R.id.tips_animation_flipper, 0)
        }
        // Battery fields are drawn from the cached batteryLevels, not from fresh values. The
        // listening controls then use the large layout exactly when containsBattery is true,
        // matching the state8/state9 choice above.
        updateBatteryViews(views, address)
        updateListeningModeWithSettings(views, address, containsBattery)
        pushWidgetUpdate(views)
    }

    /**
     * Reuses the state4 layout, the same one as showNoPermissionView, but with privacy strings.
     * Tapping either the button text or the container opens the component from
     * PendingIntentFactory.widgetComponent.
     */
    fun showPrivacyNotAgreedView() {
        TwsLogUtils.logInfo(TAG, "updateNotAgreePrivacyRemoteViews")
        val views = RemoteViews(
            AppContextHolder.context.applicationContext.packageName,
            R.layout.widget_state4_layout
        )
        views.setTextViewText(R.id.no_permission_notice, AppContextHolder.context.applicationContext.getString(R.string.dialog_button_refuse))
        views.setTextViewText(
            R.id.no_permission_btn_text,
            AppContextHolder.context.applicationContext.getString(R.string.not_agreed_privacy_content_desc)
        )
        val intent = Intent()
        // The as ComponentName cast throws ClassCastException if the value held there is of
        // another type.
        intent.component = PendingIntentFactory.widgetComponent.value as ComponentName
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK. The
        // target task is cleared and started fresh on tap.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Request code 7 is also used by showNoPermissionView. FLAG_UPDATE_CURRENT makes a
        // matching existing PendingIntent take this intent's extras, and FLAG_IMMUTABLE keeps the
        // launcher from filling in the intent.
        val pendingIntent = PendingIntent.getActivity(
            AppContextHolder.context.applicationContext, 7, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.no_permission_btn_text, pendingIntent)
        views.setOnClickPendingIntent(
            R.id.no_permission, pendingIntent
        )
        pushWidgetUpdate(views)
    }

    /**
     * updateAppWidget with a ComponentName replaces the full layout on every widget of this
     * provider, so each caller must build complete views and not partial changes.
     */
    fun pushWidgetUpdate(views: RemoteViews) {
        AppWidgetManager.getInstance(AppContextHolder.context.applicationContext)
            .updateAppWidget(widgetComponent, views)
    }

    /**
     * Sets the cached levels to -1 so the next real battery report differs and is drawn. It writes
     * -1 for the main flipper index key and 0 for the spatial and noise index keys under
     * "remote_views_map_id". Cancelling the scope also cancels any flipperJob or bitmapRetryJob
     * launched in it.
     */
    fun resetWidgetState() {
        batteryLevels = arrayListOf(-1, -1, -1)
        MMKVUtil.putMultiProcessInt(
            -1,
            "key_main_view_flipper_index",
            "remote_views_map_id"
        )
        MMKVUtil.putMultiProcessInt(
            0,
            "key_spatial_view_flipper_index",
            "remote_views_map_id"
        )
        MMKVUtil.putMultiProcessInt(
            0,
            "key_noise_view_flipper_index",
            "remote_views_map_id"
        )
        widgetScope?.cancel()
        widgetScope = null
    }

    /**
     * Last drawn levels in the order left, right, case, with -1 for none. updateBatteryRemoteViews
     * compares against it to skip redraws, and updateBatteryViews draws from it. A report of (-1,
     * -1, -1) right after a reset matches the cache and draws nothing.
     */
    var batteryLevels = arrayListOf(-1, -1, -1)

    /**
     * 更新远端视图中的电池电量显示
     *
     * 该方法负责将耳机和充电盒的电池电量以图标和文本形式展示在远端视图上，
     * 同时根据设备类型（大电池布局或小电池布局）调整UI显示方式
     *
     * @param value 左耳电池电量百分比，-1表示不在线
     * @param value2 右耳电池电量百分比，-1表示不在线
     * @param value3 充电盒电池电量百分比，-1表示未连接
     * @param address 设备蓝牙地址
     */
    @JvmStatic
    fun updateBatteryRemoteViews(value: Int, value2: Int, value3: Int, address: String) {
        if (!AppWidgetUtils.isFirstLaunch()) {
            showPrivacyNotAgreedView()
            return
        }
        // The widget is rebuilt only when at least one level differs from the cache. For example,
        // cache (80, 75, -1) and input (80, 75, -1) returns without pushing anything, while (80,
        // 74, -1) redraws.
        if (batteryLevels[0] != value || batteryLevels[1] != value2 || batteryLevels[2] != value3) {
            // This returns before the cache is written. The same holds when EarbudHelpers.O() is
            // false below. In both cases the levels are not remembered, so the same values are
            // drawn on the next call.
            val containsEarFeatures = DeskWidgetManager.earFeaturesMap[address] ?: return
            // A missing battery entry counts as false. A missing ear-features entry instead ends
            // the call at the line above.
            val containsBattery = DeskWidgetManager.batteryMap[address] ?: false
            TwsLogUtils.logInfo(TAG, "updateBatteryRemoteViews >> $value,$value2,$value3")
            if (!EarbudHelpers.O()) {
                //无权限
                showNoPermissionView()
                return
            }
            // The pendingMap flag picks between the settings and non-settings variants of the
            // ear-features layouts.
            val containSettings = DeskWidgetManager.pendingMap[address] ?: false
            // The cache is written only after both early returns have passed, right before the
            // layout is built.
            batteryLevels[0] = value
            batteryLevels[1] = value2
            batteryLevels[2] = value3
            val containsTip = DeskWidgetManager.tipMap[address] == true
            // The tip flag wins first, then ear features with battery, then ear features without
            // battery. Example: tip false, ear features true, battery false, settings true gives
            // widget_state3_layout. With no flags set at all, the result is
            // anc_things_state1_layout.
            val resourceId = when {
                containsTip && containsBattery -> R.layout.widget_state8_layout
                containsTip && !containsBattery -> R.layout.widget_state9_layout
                containsEarFeatures && containsBattery -> if (containSettings) R.layout.widget_state2_layout else R.layout.widget_state1_layout
                containsEarFeatures && !containsBattery -> if (containSettings) R.layout.widget_state3_layout else R.layout.widget_state10_layout
                !containsEarFeatures && containsBattery -> R.layout.anc_things_state2_layout
                else -> R.layout.anc_things_state1_layout
            }
            val views = RemoteViews(
                AppContextHolder.context.applicationContext.packageName,
                resourceId
            )
            val device = AppWidgetUtils.findBondedDeviceByAddress(address)
            device?.let {
                // A null bitmap leaves the layout's default image. The anc_things image view is
                // used only when neither ear features nor tip is set, and the avatar view is used
                // otherwise.
                val deviceBitmap = AppWidgetBitmaps.getDeviceBitmap(it)
                if (deviceBitmap != null) {
                    if (!containsEarFeatures && !containsTip) {
                        views.setBitmap(R.id.anc_things_img, "setImageBitmap", deviceBitmap)
                    } else {
                        views.setBitmap(R.id.device_avatar_img, "setImageBitmap", deviceBitmap)
                    }
                }
                // The string from DeviceScreenShortcuts.q(0, device) is used as the device name
                // text.
                val deviceName = DeviceScreenShortcuts.q(0, it)
                val homePendingIntent = PendingIntentFactory.createHomePendingIntent(address, false)
                // Any of the three flags selects the widget_card/device_name_text ids, and only
                // the all-false case uses the anc card ids. If the address has no bonded device,
                // no name or click handler is set.
                if (containsEarFeatures || containsBattery || containsTip) {
                    views.setOnClickPendingIntent(R.id.widget_card, homePendingIntent)
                    views.setTextViewText(R.id.device_name_text, deviceName)
                } else {
                    views.setOnClickPendingIntent(R.id.anc_devcie_card, homePendingIntent)
                    views.setTextViewText(R.id.anc_device_name_text, deviceName)
                }
            }
            // This branch covers only anc_things_state1_layout. anc_things_state2_layout, with
            // battery but no ear features, goes to the else branch and uses the standard battery
            // ids.
            if (!containsEarFeatures && !containsBattery && !containsTip) {
                // Battery rings are drawn at size 26f here and 22f in the other branch. Each -1
                // level shows "--" as its text.
                views.setBitmap(R.id.anc_left_battery, "setImageBitmap",
                    AppWidgetBitmaps.createProgressRing(value, 26f)
                )
                views.setBitmap(R.id.anc_right_battery, "setImageBitmap",
                    AppWidgetBitmaps.createProgressRing(value2, 26f)
                )
                views.setBitmap(R.id.anc_case_battery, "setImageBitmap",
                    AppWidgetBitmaps.createProgressRing(value3, 26f)
                )
                setLeftBatteryIcon(views, R.id.anc_left_battery_img, value)
                setRightBatteryIcon(views, R.id.anc_right_battery_img, value2)
                setCaseBatteryIcon(views, R.id.anc_case_battery_img, value3)
                views.setTextViewText(R.id.anc_left_battery_text, if (value == -1) "--" else "$value%")
                views.setTextViewText(R.id.anc_right_battery_text, if (value2 == -1) "--" else "$value2%")
                views.setTextViewText(R.id.anc_case_battery_text, if (value3 == -1) "--" else "$value3%")
            } else {
                views.setBitmap(R.id.left_battery, "setImageBitmap",
                    AppWidgetBitmaps.createProgressRing(value, 22f)
                )
                views.setBitmap(R.id.right_battery, "setImageBitmap",
                    AppWidgetBitmaps.createProgressRing(value2, 22f)
                )
                views.setBitmap(R.id.case_battery, "setImageBitmap",
                    AppWidgetBitmaps.createProgressRing(value3, 22f)
                )
                // The device type comes from settingsMap, defaulting to 0 when absent, and decides
                // which of the two left-battery layouts is hidden.
                val deviceType = DeskWidgetManager.settingsMap[address]
                // In the large layout the left slot gets a drawn battery bitmap plus percentage
                // text. Otherwise the second layout is shown with an icon chosen by
                // setLeftBatteryIcon.
                if (DeviceTypeUtils.isLargeBatteryLayout(deviceType ?: 0)) {
                    views.setViewVisibility(R.id.left_battery_layout2, View.GONE)
                    views.setBitmap(R.id.left_battery_img, "setImageBitmap",AppWidgetBitmaps.createBatteryBitmap(value))
                    views.setTextViewText(R.id.left_battery_text_one, "$value%")
                } else {
                    views.setViewVisibility(R.id.left_battery_layout, View.GONE)
                    setLeftBatteryIcon(views, R.id.left_battery_icon, value)
                }
                setRightBatteryIcon(views, R.id.right_battery_layout, value2)
                setCaseBatteryIcon(views, R.id.case_battery_layout, value3)
            }
            // Pushed only inside the changed-levels branch. An unchanged report never touches the
            // widget.
            pushWidgetUpdate(views)
        }

    }

    /**
     * 使用缓存的电量刷新电池显示，并设置设备头像、名称及点击事件
     *
     * @param views 远端视图对象
     * @param address 蓝牙设备地址
     */
    fun updateBatteryViews(views: RemoteViews, address: String?) {
        // Draws the same battery fields as updateBatteryRemoteViews' non-anc branch, but from the
        // cache and without pushing. Each caller pushes the views after adding mode controls.
        views.setBitmap(R.id.left_battery, "setImageBitmap",
            AppWidgetBitmaps.createProgressRing(batteryLevels[0], 22f)
        )
        views.setBitmap(R.id.right_battery, "setImageBitmap",
            AppWidgetBitmaps.createProgressRing(batteryLevels[1], 22f)
        )
        views.setBitmap(R.id.case_battery, "setImageBitmap",
            AppWidgetBitmaps.createProgressRing(batteryLevels[2], 22f)
        )
        val deviceType = DeskWidgetManager.settingsMap[address]
        if (DeviceTypeUtils.isLargeBatteryLayout(deviceType ?: 0)) {
            views.setViewVisibility(R.id.left_battery_layout2, View.GONE)
            views.setBitmap(R.id.left_battery_img, "setImageBitmap",
                AppWidgetBitmaps.createBatteryBitmap(batteryLevels[0]))
            // Unlike the large-layout path in updateBatteryRemoteViews, this one maps a cached -1
            // to "--".
            views.setTextViewText(R.id.left_battery_text_one, if (batteryLevels[0] == -1) "--" else "${batteryLevels[0]}%")
        } else {
            views.setViewVisibility(R.id.left_battery_layout, View.GONE)
            setLeftBatteryIcon(views, R.id.left_battery_icon, batteryLevels[0])
        }
        setRightBatteryIcon(views, R.id.right_battery_layout, batteryLevels[1])
        setCaseBatteryIcon(views, R.id.case_battery_layout, batteryLevels[2])
        // The avatar, name and home click handler are set only if a bonded device matches the
        // address. Otherwise the layout keeps its defaults.
        val device = AppWidgetUtils.findBondedDeviceByAddress(address)
        if (device != null) {
            val deviceBitmap = AppWidgetBitmaps.getDeviceBitmap(device)
            if (deviceBitmap != null) {
                views.setBitmap(R.id.device_avatar_img, "setImageBitmap", deviceBitmap)
            }
            val deviceName = DeviceScreenShortcuts.q(0, device)
            views.setOnClickPendingIntent(R.id.widget_card, PendingIntentFactory.createHomePendingIntent(address, false))
            views.setTextViewText(R.id.device_name_text, deviceName)
        }
    }

    /**
     * 设置充电盒电池图标
     *
     * 根据电池电量值设置充电盒电池图标的显示状态（连接或未连接）
     *
     * @param views 远端视图对象，用于修改视图资源
     * @param resourceId 资源ID，标识需要设置图标的视图组件
     * @param value 电池电量值，-1表示未连接，其他值表示连接状态
     */
    fun setCaseBatteryIcon(views: RemoteViews, resourceId: Int, value: Int) {
        // Only -1 selects the default (disconnected) case icon. Any other value, including 0,
        // shows the connected icon.
        views.setImageViewResource(
            resourceId,
            if (value == -1) R.mipmap.glb_ic_case_default else R.mipmap.glb_tws_base_icon_case
        )
    }

    /**
     * 设置左耳机电池图标
     *
     * 根据电池电量值设置左耳机电池图标的显示状态（连接或未连接）
     *
     * @param views 远端视图对象，用于修改视图资源
     * @param resourceId 资源ID，标识需要设置图标的视图组件
     * @param value 电池电量值，-1表示未连接，其他值表示连接状态
     */
    fun setLeftBatteryIcon(views: RemoteViews, resourceId: Int, value: Int) {
        // Same rule as the case icon: -1 gives the default icon, and every other level gives the
        // connected one.
        views.setImageViewResource(
            resourceId,
            if (value == -1) R.mipmap.glb_ic_bell_default else R.mipmap.glb_tws_base_icon_bell
        )
    }

    /**
     * 设置右耳机电池图标
     *
     * 根据电池电量值设置右耳机电池图标的显示状态（连接或未连接）
     *
     * @param views 远端视图对象，用于修改视图资源
     * @param resourceId 资源ID，标识需要设置图标的视图组件
     * @param value 电池电量值，-1表示未连接，其他值表示连接状态
     */
    fun setRightBatteryIcon(views: RemoteViews, resourceId: Int, value: Int) {
        // Same -1 rule, using the right-earbud icon pair.
        views.setImageViewResource(
            resourceId,
            if (value == -1) R.mipmap.glb_ic_bell_right_default else R.mipmap.glb_tws_base_icon_bell_right
        )
    }

    /**
     * 根据设备状态选择布局并显示主页面（不显示提示）
     *
     * @param address 蓝牙设备地址
     */
    fun showWidgetMainPage(address: String?) {
        if (!AppWidgetUtils.isFirstLaunch()) {
            //未授权
            showPrivacyNotAgreedView()
            return
        }
        // Here pendingMap feeds the local named earFeatures, which picks the settings variant.
        // earFeaturesMap is read directly in the third branch.
        val earFeatures = DeskWidgetManager.pendingMap[address ?: ""] ?: false
        val containsBattery = DeskWidgetManager.batteryMap[address ?: ""] ?: false
        val containsTip = DeskWidgetManager.tipMap[address ?: ""] == true
        // There are no anc_things layouts here. A device without tip and without
        // ear-features-plus-battery always gets state3 or state10. Example: tip false, battery
        // true, earFeaturesMap false, pendingMap true gives widget_state3_layout.
        val resourceId = when {
            containsTip && containsBattery -> R.layout.widget_state8_layout
            containsTip && !containsBattery -> R.layout.widget_state9_layout
            DeskWidgetManager.earFeaturesMap[address ?: ""] == true && containsBattery -> if (earFeatures) R.layout.widget_state2_layout else R.layout.widget_state1_layout
            else -> if (earFeatures) R.layout.widget_state3_layout else R.layout.widget_state10_layout
        }
        val views = RemoteViews(
            AppContextHolder.context.applicationContext.packageName,
            resourceId
        )
        // The tip flipper is set to child 0 without cancelling flipperJob. A running tip job is
        // left alone.
        views.setDisplayedChild(R.id.tips_animation_flipper, 0)
        updateBatteryViews(views, address)
        // Tip devices get the listening-mode controls, using the large layout exactly when battery
        // is present. All others get noise control.
        if (containsTip) {
            updateListeningModeWithSettings(views, address, containsBattery)
        } else {
            updateNoiseControlWithSettings(views, address)
        }
        pushWidgetUpdate(views)
    }

    /**
     * 更新远端视图，根据设备连接状态、电池状态等信息选择合适的布局资源并进行相关的图标、文字等属性设置，
     * 然后启动提示切换，最后更新 Widget 显示
     *
     * @param address 蓝牙设备地址，用于查找对应的设备及获取相关信息
     */
    fun refreshWidgetState(address: String?) {
        if (!AppWidgetUtils.isFirstLaunch()) {
            //未授权
            showPrivacyNotAgreedView()
            return
        }
        val earFeatures = DeskWidgetManager.pendingMap[address ?: ""] ?: false
        val containsBattery = DeskWidgetManager.batteryMap[address ?: ""] ?: false
        val containsTip = DeskWidgetManager.tipMap[address ?: ""] == true
        // Same layout choice as showWidgetMainPage, so the two methods stay in step for a given
        // address.
        val resourceId = when {
            containsTip && containsBattery -> R.layout.widget_state8_layout
            containsTip && !containsBattery -> R.layout.widget_state9_layout
            DeskWidgetManager.earFeaturesMap[address ?: ""] == true && containsBattery -> if (earFeatures) R.layout.widget_state2_layout else R.layout.widget_state1_layout
            else -> if (earFeatures) R.layout.widget_state3_layout else R.layout.widget_state10_layout
        }
        val views = RemoteViews(
            AppContextHolder.context.applicationContext.packageName,
            resourceId
        )
        updateBatteryViews(views, address)
        if (containsTip) {
            updateListeningModeWithSettings(views,address,containsBattery)
        }else{
            updateNoiseControlWithSettings(views,address)
        }
       // If a tip job is still running it is only cancelled, and the flipper keeps the layout's
       // default child. If no job is running, the flipper is switched to child 1, the tip page.
       if (flipperJob?.isActive == true){
           flipperJob?.cancel()
       }else{
           views.setDisplayedChild(R.id.tips_animation_flipper, 1)
       }
        // Dispatchers.Main always dispatches, so when this is called on the main thread showTips
        // starts only after this method returns. That way the push below reaches the widget first.
        flipperJob = getWidgetScope().launch(Dispatchers.Main) { showTips(address) }
        pushWidgetUpdate(views)

    }

    /**
     * 显示无权限视图，根据隐私同意情况选择不同的视图显示逻辑，若已同意隐私，则设置展示提示信息和引导按钮
     */
    fun showNoPermissionView(){
        TwsLogUtils.logInfo(TAG, "updateNoPermissionRemoteViews index")
        // Even with permission missing, the privacy gate is checked first, so the privacy layout
        // wins when both apply.
        if (!AppWidgetUtils.isFirstLaunch()) {
            showPrivacyNotAgreedView()
            return
        }
        val views = RemoteViews(
            AppContextHolder.context.applicationContext.packageName, R.layout.widget_state4_layout)
        views.setTextViewText(R.id.no_permission_notice, AppContextHolder.context.applicationContext.getString(
            R.string.appwidget_no_notice))
        views.setTextViewText(R.id.no_permission_btn_text, AppContextHolder.context.applicationContext.getString(R.string.appwidget_no_permission_notice_text))
        val intent = Intent()
        // Unlike the privacy view, this one opens the home activity component and carries
        // key_go_app = true. Extras are not part of PendingIntent identity, so FLAG_UPDATE_CURRENT
        // rewrites them on an existing match.
        intent.component = PendingIntentFactory.homeActivityComponent.value as ComponentName
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("key_go_app", true)
        val pendingIntent = PendingIntent.getActivity(
            AppContextHolder.context.applicationContext,7,intent,PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent( R.id.no_permission_btn_text, pendingIntent)
        views.setOnClickPendingIntent( R.id.no_permission, pendingIntent)
        pushWidgetUpdate(views)
    }

    /**
     * 更新设备状态视图
     *
     * @param device 蓝牙设备地址
     * @param name 无感配对时显示的文本，可为空
     * @param isSeam 是否显示提示页并在之后返回主页面
     */
    fun updateDeviceStatus(device: String?, name: String? , isSeam :Boolean = false) {
        if (!AppWidgetUtils.isFirstLaunch()) {
            //未授权
            showPrivacyNotAgreedView()
            return
        }
        val earFeatures = DeskWidgetManager.pendingMap[device ?: ""] ?: false
        // Only state1 or state2 is used here, whatever the battery or tip flags, with pendingMap
        // choosing the settings variant.
        val resourceId = if (earFeatures) R.layout.widget_state2_layout else R.layout.widget_state1_layout
        val views = RemoteViews(
            AppContextHolder.context.applicationContext.packageName,
            resourceId
        )
        views.setDisplayedChild(R.id.view_flipper_one, 0)
        views.setDisplayedChild(R.id.view_flipper_two, 0)
        // RemoteViews actions run in the order added. When isSeam is true, the later
        // setDisplayedChild(…, 1) overrides this reset to 0.
        if (flipperJob?.isActive == true){
            flipperJob?.cancel()
            views.setDisplayedChild(R.id.tips_animation_flipper, 0)
        }
        // In the seamless case the optional text is shown, the tip flipper moves to child 1, and
        // backToMainPage is launched. The previous flipperJob was already cancelled above, so only
        // one is active.
        if (isSeam){
            name?.let {
                views.setTextViewText(R.id.anc_frame_big_battery_text, name)
            }
            views.setDisplayedChild(
                R.id.tips_animation_flipper,
                1
            )
            flipperJob = getWidgetScope().launch(Dispatchers.Main) { backToMainPage(device) }
        }
        // Battery from the cache and noise control are added after the flipper changes, and
        // everything goes out in one push.
        updateBatteryViews(views, device)
        updateNoiseControlWithSettings(views,device)
        pushWidgetUpdate(views)
    }

    /**
     * 根据设备设置更新聆听模式及空间音频相关的视图
     *
     * @param views 远端视图实例
     * @param key 设备地址
     * @param command 触发更新的命令，可为空
     * @param isLargeLayout 是否为带空间音频的大布局
     * @param settings 耳机设置，为空时不做处理
     */
    fun updateListeningMode(
        views: RemoteViews,
        key: String?,
        command: String?,
        isLargeLayout: Boolean,
        settings: EarbudSettings?
    ) {
        // Null settings leave the views as they are, with no cache write and no click handlers
        // set.
        if (settings == null) {
            return
        }
        val listeningMode = settings.listeningMode
        // A change is detected only for the "listening_mode_changed" command, by comparing the
        // cached mode with the new one. This must happen before the cache write below, or the two
        // would always be equal.
        val hasModeChanged = if (command == "listening_mode_changed") {
            DeskWidgetManager.listenerMap[key ?: ""] != listeningMode
        } else {
            false
        }
        // 只缓存有效的聆听模式（1~3）
        if (listeningMode in 1..3) {
            DeskWidgetManager.listenerMap[key ?: ""] = listeningMode
        }
        val currentMode = DeskWidgetManager.listenerMap[key ?: ""] ?: 1
        // On a real change the flipper is moved to the mode's child. Otherwise the three images
        // are toggled directly, so exactly one of the three is VISIBLE.
        if (!isLargeLayout) {
            if (hasModeChanged) {
                val childIndex = when (currentMode) {
                    2 -> 1
                    3 -> 2
                    else -> 0
                }
                views.setDisplayedChild(R.id.listening_mode_flipper, childIndex)
            } else {
                views.setViewVisibility(R.id.listening_mode_img_first, if (currentMode == 1) View.VISIBLE else View.GONE)
                views.setViewVisibility(R.id.listening_mode_img_second, if (currentMode == 2) View.VISIBLE else View.GONE)
                views.setViewVisibility(R.id.listening_mode_img_third, if (currentMode == 3) View.VISIBLE else View.GONE)
            }
        } else {
            if (hasModeChanged) {
                // For the modes 1..3 this mapping gives the same child (mode minus one) as the
                // small-layout mapping above.
                val childIndex = when (currentMode) {
                    1 -> 0
                    2 -> 1
                    else -> 2
                }
                views.setDisplayedChild(R.id.listening_mode_flipper_large, childIndex)
            } else {
                views.setViewVisibility(R.id.listening_mode_large_img_first, if (currentMode == 1) View.VISIBLE else View.GONE)
                views.setViewVisibility(R.id.listening_mode_large_img_second, if (currentMode == 2) View.VISIBLE else View.GONE)
                views.setViewVisibility(R.id.listening_mode_large_img_third, if (currentMode == 3) View.VISIBLE else View.GONE)
            }
            val modeText = AppContextHolder.context.applicationContext.getString(
                when (currentMode) {
                    2 -> R.string.listening_mode_second_text
                    3 -> R.string.listening_mode_third_text
                    else -> R.string.listening_mode_first_text
                }
            )
            views.setTextViewText(R.id.listening_mode_text, modeText)
            // 文本较长时使用较小字号
            views.setTextViewTextSize(
                R.id.listening_mode_text,
                TypedValue.COMPLEX_UNIT_DIP,
                if (modeText.length > 15) 9f else 11f
            )
            views.setOnClickPendingIntent(
                R.id.listening_mode_text_btn,
                PendingIntentFactory.createListeningPendingIntent(9, 0, false, settings, key)
            )
            views.setOnClickPendingIntent(
                R.id.listening_mode_card,
                PendingIntentFactory.createListeningPendingIntent(13, 0, false, settings, key)
            )
        }
        // Each mode button gets its own intent. The third argument is true only when that button's
        // mode differs from currentMode, so tapping the active mode passes false.
        views.setOnClickPendingIntent(
            R.id.listening_mode_btn_first,
            PendingIntentFactory.createListeningPendingIntent(10, 1, currentMode != 1, settings, key)
        )
        views.setOnClickPendingIntent(
            R.id.listening_mode_btn_second,
            PendingIntentFactory.createListeningPendingIntent(11, 2, currentMode != 2, settings, key)
        )
        views.setOnClickPendingIntent(
            R.id.listening_mode_btn_third,
            PendingIntentFactory.createListeningPendingIntent(12, 3, currentMode != 3, settings, key)
        )
        // Only the large layout marks the selected mode through button backgrounds, using the
        // selected drawable for currentMode and the unselected drawable for the other two.
        if (isLargeLayout) {
            views.setInt(
                R.id.listening_mode_btn_first,
                "setBackgroundResource",
                if (currentMode == 1) R.drawable.widget_button_mode_selected_style_bg else R.drawable.widget_button_mode_no_selected_style_bg
            )
            views.setInt(
                R.id.listening_mode_btn_second,
                "setBackgroundResource",
                if (currentMode == 2) R.drawable.widget_button_mode_selected_style_bg else R.drawable.widget_button_mode_no_selected_style_bg
            )
            views.setInt(
                R.id.listening_mode_btn_third,
                "setBackgroundResource",
                if (currentMode == 3) R.drawable.widget_button_mode_selected_style_bg else R.drawable.widget_button_mode_no_selected_style_bg
            )
        }
        // Spatial audio counts as on when zendeDex > 0. The "spatial_audio" command moves the
        // flipper to child 1 or 0, and other calls toggle the on and off images.
        if (isLargeLayout) {
            val zendeDex = settings.zendeDex
            TwsLogUtils.logDebug(TAG, "updateListeningZendeDex state > $zendeDex")
            if (command == "spatial_audio") {
                views.setDisplayedChild(
                    R.id.spatial_audio_flipper_large,
                    if (zendeDex > 0) 1 else 0
                )
            } else {
                views.setViewVisibility(
                    R.id.spatial_audio_img_off,
                    if (zendeDex > 0) View.GONE else View.VISIBLE
                )
                views.setViewVisibility(
                    R.id.spatial_audio_img_on,
                    if (zendeDex > 0) View.VISIBLE else View.GONE
                )
            }
            views.setTextViewText(
                R.id.spatial_audio_next_time_text,
                AppContextHolder.context.applicationContext.getString(
                    if (zendeDex > 0) R.string.widget_spatial_audio_open else R.string.spatial_audio_close
                )
            )
            views.setOnClickPendingIntent(
                R.id.spatial_audio_btn,
                PendingIntentFactory.createZendeDexPendingIntent(zendeDex, key)
            )
        }
    }

    /**
     * Passes a null command, so hasModeChanged is false and the visibility path, not the flipper
     * path, is used.
     */
    fun updateListeningModeWithSettings(views: RemoteViews, address: String?, isLargeLayout: Boolean) {
        updateListeningMode(views, address, null, isLargeLayout, DeskWidgetManager.featureMap[address])
    }

    /**
     * 更新远端视图，根据设备类型和设置状态显示不同的布局元素
     *
     * @param views 远端视图实例，用于更新视图元素
     * @param address 设备地址，标识特定的蓝牙设备
     */
    private fun updateNoiseControlWithSettings(views: RemoteViews, address: String?) {
        // The map values fill updateNoiseControl's slots by position: earFeaturesMap →
        // containsAddress, batteryMap → containsPendingIntentFlag, pendingMap →
        // containsPendingIntent, addressMap → containsEarFeatures. A missing entry passes null,
        // which counts as not true.
        val earFeatures = DeskWidgetManager.earFeaturesMap[address ?: ""]
        val contains = DeskWidgetManager.batteryMap[address ?: ""]
        val containsEarFeatures = DeskWidgetManager.pendingMap[address ?: ""]
        val containsAddress =
            DeskWidgetManager.addressMap[address ?: ""]
        val earbudSettings = DeskWidgetManager.featureMap[address]
        updateNoiseControl(views,address,null,earFeatures,contains,containsEarFeatures,containsAddress,earbudSettings)
    }

    /**
     * Command string that makes updateNoiseControl compare the cached noise mode and use flipper
     * transitions.
     */
    internal const val NOISE_CONTROL_CHANGED = "noise_control_changed"

    /**
     * 显示设备未连接状态
     *
     * 先检查隐私政策与权限，找不到设备时刷新视图；否则显示设备头像、名称及连接按钮，
     * 头像获取失败时延迟重试
     *
     * @param address 蓝牙设备地址
     */
    @JvmStatic
    fun updateUnconnectedState(address: String?) {
        if (!AppWidgetUtils.isFirstLaunch()) {
            //未授权
            showPrivacyNotAgreedView()
            return
        }
        if (!EarbudHelpers.O()) {
            //无权限
            showNoPermissionView()
            return
        }
        TwsLogUtils.logInfo(TAG, "updateUnConnectStateRemoteViews > ")
        // A null address skips the lookup. Either way a missing device makes the widget refresh
        // and reset instead of drawing this layout.
        val device = address?.let { AppWidgetUtils.findBondedDeviceByAddress(it) }
        if (device == null) {
            AppWidgetUtils.refreshRemoteViews()
            resetWidgetState()
            return
        }
        val views = RemoteViews(
            AppContextHolder.context.applicationContext.packageName,
            R.layout.widget_not_connected_layout
        )
        // Despite the local's name, this string is set as the device name text below.
        val avatar = DeviceScreenShortcuts.q(0, device)

        val deviceBitmap = AppWidgetBitmaps.getDeviceBitmap(device)
        if (deviceBitmap != null) {
            views.setBitmap(R.id.device_not_connected_img, "setImageBitmap", deviceBitmap)
            bitmapRetryCount = 0
        }else{
            TwsLogUtils.logInfo(TAG, "updateUnConnectStateRemoteViews bitmap is null")
        }

        views.setTextViewText(R.id.device_name_txt, avatar)
        // The true argument separates this home intent from the false one used on connected
        // layouts. Both the connect button and the status text fire it.
        val homePendingIntent = PendingIntentFactory.createHomePendingIntent(address, true)
        views.setOnClickPendingIntent(
            R.id.connect_btn,
            homePendingIntent
        )
        views.setOnClickPendingIntent(
            R.id.not_connected_status_text,
            homePendingIntent
        )
        // The push happens before resetWidgetState. The reset then cancels any running flipperJob
        // or retry and clears the battery cache, so the next battery report redraws.
        pushWidgetUpdate(views)
        resetWidgetState()
        // A retry is scheduled only while bitmapRetryCount is below 2. Any pending retry job
        // is cancelled first, so at most one exists. A successful bitmap resets the count to
        // 0. It is launched after the reset so that it runs in the fresh scope.
        if (deviceBitmap == null && bitmapRetryCount < 2) {
            bitmapRetryJob?.cancel()
            bitmapRetryJob = getWidgetScope().launch(Dispatchers.Main) { with(WidgetRefreshCoroutine) { refresh() } }
        }
    }

    /**
     * 更新远端视图以提供升级提示
     *
     * @param address 当前设备的地址
     *
     * 此函数根据不同的地区显示不同的升级提示界面。对于特定地区，显示一个简单的提示视图，
     * 而对于其他地区，显示一个带有详细信息的提示视图，并为界面元素添加点击事件。
     */
    fun updateUpgradeTip(address: String?) {
        // No isFirstLaunch or EarbudHelpers.O() check is made here. "W30" and "W40" select
        // widget_upgrade_tip0, which gets no click handlers. Any other value gets tip2, with
        // buttons that open the home page.
        val region = SystemPropertiesUtils.getProperty("ro.vivo.system.region.version", "")
        // The property read above falls back to "" when unset, and any value other than "W30" or
        // "W40" selects tip2.
        TwsLogUtils.logInfo("RomVersionUtils", "isSCRegion > $region")
        val isSCRegionSC = TextUtils.equals(region, "W30") || TextUtils.equals(region, "W40")
        TwsLogUtils.logInfo(TAG, "updateUpgradeTip:$isSCRegionSC")
        val layoutResId = if (isSCRegionSC) R.layout.widget_upgrade_tip0 else R.layout.widget_upgrade_tip2
        val views = RemoteViews(
            AppContextHolder.context.applicationContext.packageName,
            layoutResId
        )
        if (!isSCRegionSC) {
            val pendingIntent = PendingIntentFactory.createHomePendingIntent(address, false)
            views.setOnClickPendingIntent(R.id.upgrade_tip_continue_btn1, pendingIntent)
            views.setOnClickPendingIntent(R.id.button_empty3, pendingIntent)
            views.setTextViewText(
                R.id.upgrade_tip_text2,
                AppContextHolder.context.applicationContext.getString(R.string.apparel_upgrade_tip_desc2, "vivo TWS")
            )
        }
        pushWidgetUpdate(views)
    }


   fun updateNoiseControl(views: RemoteViews, key: String?, command: String?, containsAddress: Boolean?, containsPendingIntentFlag: Boolean?, containsPendingIntent: Boolean?, containsEarFeatures: Boolean?, settings: EarbudSettings?) {
        // Null settings return before the noise cache is written, so the next compare still sees
        // the older mode.
        if (settings == null) {
            return
        }

        // In the updateNoiseControlWithSettings path, isTrue is the earFeaturesMap flag and
        // shouldUpdateBackground needs that flag without the batteryMap flag.
        val isTrue = containsAddress == true
        val shouldUpdateBackground = isTrue && containsPendingIntentFlag != true

        // As in updateListeningMode, the compare runs before the write below. Unlike the listening
        // cache, every noiseModeConfig value is stored here.
        val hasVisibilityChanged = if (command == NOISE_CONTROL_CHANGED) {
            val oldMode = DeskWidgetManager.widgetStateMap[key ?: ""]
            val newMode = settings.noiseModeConfig
            oldMode != newMode
        } else {
            false
        }
        DeskWidgetManager.widgetStateMap[key ?: ""] = settings.noiseModeConfig
       // Without the flag, only the small spatial-audio controls are drawn and the method returns.
       // The noise mode cache has still been updated.
       if (!isTrue) {
            val zendeDex = settings.zendeDex
            TwsLogUtils.logDebug(TAG, "updateZendeDexRemoteViews state2 > $zendeDex")
            val shouldUpdateZendeDex = command == "spatial_audio"
            run {
                // Here only 0 means off, and any other value, including a negative one, takes the
                // on branch. The off button gets an intent built with 0 and the on button one
                // built with 1.
                if (zendeDex == 0) {
                    //已关闭
                    if (shouldUpdateZendeDex) {
                        views.setDisplayedChild(
                            R.id.spatial_audio_flipper,
                            0
                        )
                    } else {
                        views.setViewVisibility(
                            R.id.spatial_audio_text,
                            View.VISIBLE
                        )
                        views.setViewVisibility(
                            R.id.spatial_audio_text_empty,
                            View.GONE
                        )
                    }
                    val pendingIntent0 = PendingIntentFactory.createZendeDexPendingIntent(0,key)
                    views.setOnClickPendingIntent(
                        R.id.spatial_audio_btn_closed, pendingIntent0
                    )
                } else {
                    //开启
                    if (shouldUpdateZendeDex) {
                        views.setDisplayedChild(
                            R.id.spatial_audio_flipper,
                            1
                        )
                    } else {
                        views.setViewVisibility(
                            R.id.spatial_audio_text,
                            View.GONE
                        )
                        views.setViewVisibility(
                            R.id.spatial_audio_text_empty,
                            View.VISIBLE
                        )
                    }
                    val pendingIntent1 = PendingIntentFactory.createZendeDexPendingIntent(1, key)
                    views.setOnClickPendingIntent(
                        R.id.spatial_audio_btn_opened, pendingIntent1
                    )
                }

            }
            return
       }
       // containsEarFeatures true hides the whole "two" button group, and containsPendingIntent
       // true shows the "four" group. Null counts as false, which shows "two" and hides "four".
       val visibility = if (containsEarFeatures == true) View.GONE else View.VISIBLE
       val emptyVisibility = if (containsPendingIntent == true) View.VISIBLE else View.GONE
       views.setViewVisibility(R.id.noise_mode_btn_two, visibility)
       views.setViewVisibility(R.id.noise_mode_selected_two, visibility)
       views.setViewVisibility(R.id.noise_mode_two_view_1, visibility)
       views.setViewVisibility(R.id.noise_mode_two_view_2, visibility)
       views.setViewVisibility(R.id.noise_mode_two_view_3, visibility)
       views.setViewVisibility(R.id.noise_mode_two_view_4, visibility)
       views.setViewVisibility(R.id.noise_mode_btn_four, emptyVisibility)
       views.setViewVisibility(R.id.noise_mode_selected_four, emptyVisibility)
       views.setViewVisibility(R.id.noise_mode_four_view_1, emptyVisibility)
       views.setViewVisibility(R.id.noise_mode_four_view_2, emptyVisibility)
       views.setViewVisibility(R.id.noise_mode_four_view_3, emptyVisibility)
       views.setViewVisibility(R.id.noise_mode_four_view_4, emptyVisibility)

       // 根据降噪模式配置，切换选中状态或按钮背景，并取得对应的文本
       var nextTimeText = ""
       // Only modes 0, 1, 2 and 4 change selection. Any other value leaves the indicators as they
       // were, and nextTimeText stays empty.
       when (settings.noiseModeConfig) {
           0 -> {
               // With shouldUpdateBackground, selection is shown through the selected-indicator
               // views, or through the footer flipper on a real change. Without it, the four
               // buttons' backgrounds are swapped.
               if (shouldUpdateBackground) {
                   if (hasVisibilityChanged) {
                       // listening_mode_type_footer children run 2→0, 1→1, 4→2, 0→3. This order
                       // differs from listening_mode_button_footer below for modes 1 and 2.
                       views.setDisplayedChild(R.id.listening_mode_type_footer, 3)
                   } else {
                       views.setViewVisibility(R.id.noise_mode_selected_two, View.GONE)
                       views.setViewVisibility(R.id.noise_mode_selected_one, View.GONE)
                       views.setViewVisibility(R.id.noise_mode_selected_four, View.GONE)
                       views.setViewVisibility(R.id.noise_mode_selected_zero, View.VISIBLE)
                   }
               } else {
                   views.setInt(R.id.noise_mode_btn_two, "setBackgroundResource", R.drawable.widget_button_mode_no_selected_style_bg)
                   views.setInt(R.id.noise_mode_btn_one, "setBackgroundResource", R.drawable.widget_button_mode_no_selected_style_bg)
                   views.setInt(R.id.noise_mode_btn_four, "setBackgroundResource", R.drawable.widget_button_mode_no_selected_style_bg)
                   views.setInt(R.id.noise_mode_btn_zero, "setBackgroundResource", R.drawable.widget_button_mode_selected_style_bg)
               }
               nextTimeText = AppContextHolder.context.applicationContext.getString(R.string.widget_button_next_time_text_zero)
           }
           1 -> {
               if (shouldUpdateBackground) {
                   if (hasVisibilityChanged) {
                       views.setDisplayedChild(R.id.listening_mode_type_footer, 1)
                   } else {
                       views.setViewVisibility(R.id.noise_mode_selected_two, View.GONE)
                       views.setViewVisibility(R.id.noise_mode_selected_one, View.VISIBLE)
                       views.setViewVisibility(R.id.noise_mode_selected_four, View.GONE)
                       views.setViewVisibility(R.id.noise_mode_selected_zero, View.GONE)
                   }
               } else {
                   views.setInt(R.id.noise_mode_btn_two, "setBackgroundResource", R.drawable.widget_button_mode_no_selected_style_bg)
                   views.setInt(R.id.noise_mode_btn_one, "setBackgroundResource", R.drawable.widget_button_mode_selected_style_bg)
                   views.setInt(R.id.noise_mode_btn_four, "setBackgroundResource", R.drawable.widget_button_mode_no_selected_style_bg)
                   views.setInt(R.id.noise_mode_btn_zero, "setBackgroundResource", R.drawable.widget_button_mode_no_selected_style_bg)
               }
               nextTimeText = AppContextHolder.context.applicationContext.getString(R.string.widget_button_next_time_text_first)
           }
           2 -> {
               if (shouldUpdateBackground) {
                   if (hasVisibilityChanged) {
                       views.setDisplayedChild(R.id.listening_mode_type_footer, 0)
                   } else {
                       views.setViewVisibility(R.id.noise_mode_selected_two, View.VISIBLE)
                       views.setViewVisibility(R.id.noise_mode_selected_one, View.GONE)
                       views.setViewVisibility(R.id.noise_mode_selected_four, View.GONE)
                       views.setViewVisibility(R.id.noise_mode_selected_zero, View.GONE)
                   }
               } else {
                   views.setInt(R.id.noise_mode_btn_two, "setBackgroundResource", R.drawable.widget_button_mode_selected_style_bg)
                   views.setInt(R.id.noise_mode_btn_one, "setBackgroundResource", R.drawable.widget_button_mode_no_selected_style_bg)
                   views.setInt(R.id.noise_mode_btn_four, "setBackgroundResource", R.drawable.widget_button_mode_no_selected_style_bg)
                   views.setInt(R.id.noise_mode_btn_zero, "setBackgroundResource", R.drawable.widget_button_mode_no_selected_style_bg)
               }
               nextTimeText = AppContextHolder.context.applicationContext.getString(R.string.widget_button_next_time_text_second)
           }
           4 -> {
               if (shouldUpdateBackground) {
                   if (hasVisibilityChanged) {
                       views.setDisplayedChild(R.id.listening_mode_type_footer, 2)
                   } else {
                       views.setViewVisibility(R.id.noise_mode_selected_two, View.GONE)
                       views.setViewVisibility(R.id.noise_mode_selected_one, View.GONE)
                       views.setViewVisibility(R.id.noise_mode_selected_four, View.VISIBLE)
                       views.setViewVisibility(R.id.noise_mode_selected_zero, View.GONE)
                   }
               } else {
                   views.setInt(R.id.noise_mode_btn_two, "setBackgroundResource", R.drawable.widget_button_mode_no_selected_style_bg)
                   views.setInt(R.id.noise_mode_btn_one, "setBackgroundResource", R.drawable.widget_button_mode_no_selected_style_bg)
                   views.setInt(R.id.noise_mode_btn_four, "setBackgroundResource", R.drawable.widget_button_mode_selected_style_bg)
                   views.setInt(R.id.noise_mode_btn_zero, "setBackgroundResource", R.drawable.widget_button_mode_no_selected_style_bg)
               }
               nextTimeText = AppContextHolder.context.applicationContext.getString(R.string.widget_button_next_time_text_third)
           }
       }
       if( hasVisibilityChanged){
           // listening_mode_button_footer children run 1→0, 2→1, 4→2, 0→3, and unknown modes go to
           // 0. Example: mode 2 shows type-footer child 0 but button-footer child 1.
           val childIndex = when (settings.noiseModeConfig) {
               0 -> 3
               1 -> 0
               2 -> 1
               4 -> 2
               else -> 0
           }
           views.setDisplayedChild(
               R.id.listening_mode_button_footer,
               childIndex
           )
       }else{
           // Without a change, exactly one un-selected marker is VISIBLE for modes 0, 1, 2 or 4,
           // and none for other values.
           views.setViewVisibility(
               R.id.listening_mode_button_first_un_selected,
               if (settings.noiseModeConfig == 1) View.VISIBLE else View.GONE
           )
           views.setViewVisibility(
               R.id.listening_mode_button_second_un_selected,
               if (settings.noiseModeConfig == 2) View.VISIBLE else View.GONE
           )
           views.setViewVisibility(
               R.id.listening_mode_button_third_un_selected,
               if (settings.noiseModeConfig == 4) View.VISIBLE else View.GONE
           )
           views.setViewVisibility(
               R.id.listening_mode_button_zero_un_selected,
               if (settings.noiseModeConfig == 0) View.VISIBLE else View.GONE
           )
       }

       // 在远端视图上设置下次文本，文本较长时使用较小字号
       views.setTextViewText(R.id.listening_mode_next_time_text, nextTimeText)
       // Same length rule as the listening text: more than 15 characters gives 9 dp, otherwise 11
       // dp.
       views.setTextViewTextSize(
           R.id.listening_mode_next_time_text,
           TypedValue.COMPLEX_UNIT_DIP,
           if (nextTimeText.length > 15) 9f else 11f
       )
       views.setOnClickPendingIntent(
           R.id.noise_control_text_btn,
           PendingIntentFactory.createNoisePendingIntent(1, 0, false, settings, key)
       )
       views.setOnClickPendingIntent(
           R.id.noise_control_card,
           PendingIntentFactory.createNoisePendingIntent(6, 0, false, settings, key)
       )
       // Each mode button's intent carries its mode (2, 1, 4, 0). The third argument is true only
       // when that mode is not the current one.
       views.setOnClickPendingIntent(
           R.id.noise_mode_btn_two,
           PendingIntentFactory.createNoisePendingIntent(2, 2, settings.noiseModeConfig != 2, settings, key)
       )
       views.setOnClickPendingIntent(
           R.id.noise_mode_btn_one,
           PendingIntentFactory.createNoisePendingIntent(3, 1, settings.noiseModeConfig != 1, settings, key)
       )
       views.setOnClickPendingIntent(
           R.id.noise_mode_btn_four,
           PendingIntentFactory.createNoisePendingIntent(8, 4, settings.noiseModeConfig != 4, settings, key)
       )
       views.setOnClickPendingIntent(
           R.id.noise_mode_btn_zero,
           PendingIntentFactory.createNoisePendingIntent(4, 0, settings.noiseModeConfig != 0, settings, key)
       )

        // The batteryMap flag, in the updateNoiseControlWithSettings path, turns on the large
        // spatial-audio section. There, on means zendeDex > 0, unlike the small section above.
        if (containsPendingIntentFlag == true) {
            val zendeDex = settings.zendeDex
            TwsLogUtils.logDebug(TAG, "updateZendeDexRemoteViews state > $zendeDex")

            run {
                if (command == "spatial_audio") {
                    views.setDisplayedChild(
                        R.id.spatial_audio_flipper_large,
                        if (zendeDex > 0) 1 else 0
                    )
                } else {
                    views.setViewVisibility(
                        R.id.spatial_audio_img_off,
                        if (zendeDex > 0) View.GONE else View.VISIBLE
                    )
                    views.setViewVisibility(
                        R.id.spatial_audio_img_on,
                        if (zendeDex > 0) View.VISIBLE else View.GONE
                    )
                }
            }

            views.setTextViewText(
                R.id.spatial_audio_next_time_text,
                AppContextHolder.context.applicationContext.getString(
                    if (zendeDex > 0) R.string.widget_spatial_audio_open else R.string.spatial_audio_close
                )
            )
            views.setOnClickPendingIntent(
                R.id.spatial_audio_btn, PendingIntentFactory.createZendeDexPendingIntent(
                    zendeDex, key
                )
            )
        }
    }

}
