/*
 * Builds and pushes the earbud home-screen widget's RemoteViews from one shared object, keeping
 * per-address caches in DeskWidgetManager. refreshRemoteViews picks a device from the visible
 * bonded earbuds. A connected one goes to updateWidgetForDevice; otherwise the shared listener is
 * registered, or the unconnected, no-permission or unpaired view is shown. updateEarbudStatus
 * caches a status and requests the device's config, and updateConfigAndViews turns that config
 * into a layout, battery views and cached flags before it requests settings. updateEarbudSettings
 * redraws from those settings, using the cached flags for any null argument, and draws nothing
 * until a status with features is cached. While isFirstLaunch is false, every drawing path shows
 * the privacy-not-agreed view instead.
 */
package com.vivo.ui.base.thirdapp.util

import android.Manifest
import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.media.DeviceScreenShortcuts
import android.support.v4.media.session.EarbudHelpers
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import app.analytics.DeviceHelper
import app.bluetooth4.BluetoothConnectionManager
import app.bluetooth4.ConnectionState
import app.compat.CachedBondStateAndName
import app.compat.DeviceTypeUtils
import app.compat.MMKVUtil
import app.compat.State
import app.compat.ZendeDexHelper
import app.compat.ZendeDexUtil
import app.compat.TwsCompatUtils
import appcontext.AppContextHolder
import app.earbud3.EarUtils
import androidx.core.content.ContextCompat
import app.theme.download.EarbudInfoRequest
import com.google.gson.Gson
import common.EarStateUtils
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudStatus
import com.vivo.ui.base.thirdapp.R
import com.vivo.ui.base.thirdapp.deskWidget.DeskWidgetManager
import com.vivo.ui.base.thirdapp.deskWidget.RemoteViewsExt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logutil.TwsLogUtils
import tws.notifier.ServiceBridge
import vipc.helper.ResponseCallback2
import vipc.helper.VipcHelper2

object AppWidgetUtils {
    private val TAG = "AppWidgetUtilsExt"

    /**
     * One parser, created on first use, serves both the settings JSON in updateEarbudSettings and
     * the config JSON in the VIPC callback of updateEarbudStatus.
     */
    @JvmStatic
    val gson by lazy { Gson() }

    /**
     * Listener handed to ServiceBridge by refreshRemoteViews and updateWidgetForDevice; its
     * deviceAddress and initialized fields are set just before each registration, so the most
     * recent caller's values are the ones it holds.
     */
    val settingsManager: TwsServiceCallback by lazy { TwsServiceCallback() }

    /**
     * Cache for isFirstLaunch: null until the first check; once true it is never re-read, while a
     * cached false makes the next call read the preferences again.
     */
    var isFirstIn: Boolean? = null

    /**
     * When non-null, this address takes precedence over the address stored under key_last_device
     * when getActiveDevice and refreshRemoteViews pick among disconnected devices.
     */
    var lastDeviceAddress: String? = null

    val serialExecutor =
        EarbudEventDispatcher(1)

    /* 读取可见的已配对的bt设备 */
    fun getVisibleBondedDevices(): List<BluetoothDevice> {
        try {
            val bluetoothAdapter = EarbudHelpers.x(AppContextHolder.application.applicationContext)
            // A bonded device is kept only when it is an earbud, is displayable and is visible; a
            // null result at either step of the chain gives an empty list.
            return bluetoothAdapter?.bondedDevices?.toList()?.filter { DeviceTypeUtils.isEarbudDevice(it) && isDisplayable(it)
                && it.isVisibleCompat() }?: arrayListOf()
        } catch (_: Exception) {
            // Any exception raised while reading bonded devices is swallowed and reported as no
            // devices at all.
            return listOf()
        }
    }

    private fun isDisplayable(device: BluetoothDevice): Boolean {
        return try {
            // A device is displayable only when ThirdAppState.manager accepts its name; an
            // exception is logged and hides the device, the opposite default to isVisibleCompat,
            // which treats failure as visible.
            ThirdAppState.manager.isDisplayable(device.name)
        } catch (_: Exception) {
            TwsLogUtils.logInfo(TAG, "isDisplay error")
            false
        }
    }

    /* 通过反射读取设备的 isVisible 参数，读取失败时视为可见 */
    private fun BluetoothDevice.isVisibleCompat(): Boolean {
        var visible = true
        try {
            // Looks up getParameters(String) by reflection on the device's runtime class and asks
            // it for the isVisible key.
            val value = javaClass.getDeclaredMethod("getParameters", String::class.java).invoke(this, "isVisible")
            // Once the call succeeds only the exact string "true" keeps the device visible, so
            // "false" or "TRUE" hides it; a null result fails the String cast and leaves visible
            // at true.
            visible = "true" == value as String
        } catch (_: Exception) {
        }
        return visible
    }

    @JvmStatic
    fun findVisibleDeviceByAddress(macAddress: String?): BluetoothDevice? {
        // Searches only the filtered list, so a bonded device that is hidden, not displayable or
        // not an earbud gives null; a null address matches only a device whose address is also
        // null.
        return getVisibleBondedDevices().firstOrNull { TextUtils.equals(macAddress, it.address) }
    }

    @JvmStatic
    fun findBondedDeviceByAddress(macAddress: String?): BluetoothDevice? {
        // Unlike findVisibleDeviceByAddress this skips the earbud, displayable and visibility
        // filters; any exception yields null.
        return try {
            val bluetoothAdapter = EarbudHelpers.x(AppContextHolder.application.applicationContext)
            bluetoothAdapter?.bondedDevices?.toList()?.firstOrNull { TextUtils.equals(macAddress, it.address) }
        } catch (_: Exception) {
            null
        }
    }

    @JvmStatic
    fun reportDeviceState(stateSource: ConnectStatus, nameSource: ReportAction) {
        // Because the address comes from getActiveDevice, the report can name a disconnected
        // visible device, and carries an empty address when no visible earbud exists.
        val device = getActiveDevice()
        val address = device?.address.orEmpty()
        // Event A102|10250 carries two parameters: the string from stateSource.state() and the
        // name property of nameSource.
        EarUtils.reportEarInfo(
            address, "A102|10250",
            hashMapOf<String?, String?>("state" to stateSource.state(), "bt_name" to nameSource.name)
        )

    }

    /**
     * Picks in three steps: the first visible device in any state but DISCONNECTED; else the
     * visible device matching lastDeviceAddress, or the stored key_last_device address when that
     * field is null; else the first visible device. With A and B both disconnected,
     * lastDeviceAddress null and B's address stored, B is returned; with an empty stored value, A.
     * No visible devices gives null.
     */
    fun getActiveDevice(): BluetoothDevice? {
        return getVisibleBondedDevices().firstOrNull {
                BluetoothConnectionManager.instance.getConnectionState(it) != ConnectionState.DISCONNECTED
            }
                ?: getVisibleBondedDevices().takeIf { it.isNotEmpty() }?.let { devices ->
                    devices.firstOrNull {
                        TextUtils.equals(
                            lastDeviceAddress ?: MMKVUtil.getMultiProcessStringWithDefault("key_last_device", "", "remote_views_map_id"),
                            it.address
                        )
                    } ?: devices.first()
                }
    }

    @JvmStatic
    fun isFirstLaunch(): Boolean {
        // Only a cached true short-circuits; a cached false or null reads SharedPreferences again,
        // so a key written later is noticed without restarting the process.
        if (isFirstIn == true) {
            return true
        }
        // The result reports whether is_first_in exists in vivo_tws_third_app, not its stored
        // value; callers draw content on true and show the privacy-not-agreed view on false.
        val contains = AppContextHolder.application.applicationContext
            .getSharedPreferences("vivo_tws_third_app", Context.MODE_PRIVATE)
            .contains("is_first_in")
        isFirstIn = contains
        return contains
    }

    /**
     * Called while the guide shows, before the first-launch key exists, so a placed widget asks
     * for agreement.
     */
    @JvmStatic
    fun onFirstLaunch() {
        // With the key still absent, refreshRemoteViews stops at its isFirstLaunch check and shows
        // the privacy-not-agreed view whenever a widget instance exists.
        refreshRemoteViews()
    }

    fun isInternalDevice(device: BluetoothDevice): Boolean {
        // Either test is enough; the TwsCompatUtils test runs only when the ServiceBridge adapter
        // test returns false.
        return ServiceBridge.isInternalAdapter(device) ||
            TwsCompatUtils.isInternalDevice(device, AppContextHolder.application.applicationContext)
    }

    fun isEarbudWorn(address: String?): Boolean {
        // An address with no cached status counts as not worn.
        val status: EarbudStatus? = DeskWidgetManager.earbudStatusMap.get(address)
        // Two-ear models need both buds in ear, while a single-ear model or a status without attr
        // needs only one; a two-ear model with only the left bud in gives false, a single-ear
        // model in the same state gives true.
        return status != null && if (status.attr != null && !DeviceTypeUtils.isSingleEarModel(status.attr.model)) {
            EarStateUtils.isLeftInEar(status.earState) && EarStateUtils.isRightInEar(status.earState)
        } else {
            EarStateUtils.isLeftInEar(status.earState) || EarStateUtils.isRightInEar(status.earState)
        }
    }

    /* 默认场景 */
    @JvmStatic
    fun refreshRemoteViews() {
        TwsLogUtils.logDebug(TAG, "simpleUpdateRemoteViews > ")
        // Both checks run before any Bluetooth read: no placed widget means nothing is built, and
        // missing agreement means only the privacy view.
        if (!RemoteViewsExt.hasWidgetInstances()) {
            TwsLogUtils.logDebug(TAG, "hasAddWidget = false ")
            return
        }
        if (!isFirstLaunch()) {
            RemoteViewsExt.showPrivacyNotAgreedView()
            return
        }

        // A visible device in any state other than DISCONNECTED wins and is handed to
        // updateWidgetForDevice.
        getVisibleBondedDevices().firstOrNull {
            BluetoothConnectionManager.instance.getConnectionState(it) != ConnectionState.DISCONNECTED
        }?.let {
            updateWidgetForDevice(it)
        } ?: let {
            // Same choice as the fallback in getActiveDevice: lastDeviceAddress or the stored
            // key_last_device address, else the first visible device; the list is non-empty here,
            // so first() cannot throw.
            getVisibleBondedDevices().takeIf { it.isNotEmpty() }
                ?.let { devices ->
                    devices.firstOrNull { it ->
                        TextUtils.equals(
                            lastDeviceAddress ?: MMKVUtil.getMultiProcessStringWithDefault("key_last_device", "", "remote_views_map_id"),
                            it.address
                        )
                    } ?: devices.first()
                }
                ?.let { device ->
                    if (DeviceTypeUtils.isSupportedPlatform() && TwsCompatUtils.isTwsAppInstalled(AppContextHolder.application.applicationContext)) {
                        // The shared listener is registered with initialized set to true here,
                        // whereas updateWidgetForDevice sets it to false for a connected device.
                        settingsManager.deviceAddress = device.address
                        settingsManager.initialized = true
                        ServiceBridge.addListener(settingsManager)
                    } else {
                        TwsLogUtils.logInfo(TAG, "isHasInternalApp false")
                        // Without the supported platform and the installed TWS app, the chosen
                        // device is drawn as unconnected.
                        RemoteViewsExt.updateUnconnectedState(device.address)
                    }
                } ?: let {
                // checkSelfPermission returns 0 for PERMISSION_GRANTED; forEach is inline, so this
                // return leaves refreshRemoteViews itself at the first missing permission, after
                // the no-permission view is shown.
                arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN).forEach { permission ->
                    if (ContextCompat.checkSelfPermission(AppContextHolder.application.applicationContext, permission) != 0) {
                        TwsLogUtils.logDebug(TAG, "simpleUpdateRemoteViews > no permission")
                        RemoteViewsExt.showNoPermissionView()
                        return
                    }
                }
                // A false result from EarbudHelpers.O() leads to the same no-permission view.
                if (!EarbudHelpers.O()) {
                    TwsLogUtils.logDebug(TAG, "simpleUpdateRemoteViews > no permission")
                    RemoteViewsExt.showNoPermissionView()
                    return
                }
                TwsLogUtils.logDebug(TAG, "simpleUpdateRemoteViews > no paired devices")
                TwsLogUtils.logInfo("RemoteViewsExt", "updateUnPairedRemoteViews")
                if (!isFirstLaunch()) {
                    RemoteViewsExt.showPrivacyNotAgreedView()
                    return
                }
                // Request code 7 with FLAG_UPDATE_CURRENT reuses an existing matching pending
                // intent and replaces its extras, and FLAG_IMMUTABLE stops the sender's intent
                // from being filled in by others.
                val unconnectedIntent = PendingIntent.getActivity(
                    AppContextHolder.application.applicationContext,
                    7,
                    Intent().apply {
                        // The cast throws if homeActivityComponent holds anything other than a
                        // ComponentName.
                        component = PendingIntentFactory.homeActivityComponent.value as ComponentName
                        // NEW_TASK lets the activity start from outside an existing task, and
                        // together with CLEAR_TASK any existing task for it is cleared first.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        putExtra("autoScan", true)
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val remoteViewsUnconnect = RemoteViews(
                    AppContextHolder.application.applicationContext.packageName,
                    R.layout.widget_layout_unconneted
                ).apply {
                    // The container and the empty-earbuds image both fire the same scan intent.
                    setOnClickPendingIntent(R.id.linear_unconnected, unconnectedIntent)
                    setOnClickPendingIntent(R.id.image_empty_earbuds, unconnectedIntent)
                }
                RemoteViewsExt.pushWidgetUpdate(remoteViewsUnconnect)
            }
        }
    }

    /**
     * Feeds DeviceHelper.checkWearState from the cached status and settings for the address; a
     * missing status gives model -1, ear state 0 and feature version 0, and missing settings give
     * a single-ear ANC switch of 0, so a full argument list exists even before any data arrives.
     */
    fun buildWidgetState(ancMode: Int, address: String?): State {
        val status: EarbudStatus? = DeskWidgetManager.earbudStatusMap.get(address)
        val settings: EarbudSettings? = DeskWidgetManager.featureMap.get(address)
        return DeviceHelper.checkWearState(
            status?.attr?.model ?: -1,
            status?.earState ?: 0,
            status?.earFeatures?.getVersionById(35) ?: 0,
            settings?.singleEarANCSwitch ?: 0,
            ancMode
        )
    }

    @JvmStatic
    fun updateConfigAndViews(address: String, status: EarbudStatus, config: TwsConfig.TwsConfigBean.FeatureBean,) {
        // Support flags here are config counts greater than zero; zero or a negative value means
        // unsupported.
        val supportNoise = config.noiseReduction > 0
        // This flag picks the drop layouts, shows linear_middle and is cached in pendingMap, where
        // updateEarbudSettings reads it as its touch-control fallback.
        val isTypeSevenToNine = DeviceHelper.isTypeSevenToNine(status.earFeatures?.getVersionByIdAndConfig(2, config) ?: 0)
        // A version above 0 hides linear_below and is cached as true in addressMap.
        val addressSpeakerVersion = status.earFeatures?.getVersionByIdAndConfig(16, config) ?: 0
        val listeningSupported = config.listeningMode > 0
        // Only a visible bonded device is processed; for any other address the whole method,
        // caches and settings request included, does nothing.
        val bluetoothDevice = findVisibleDeviceByAddress(address)

        bluetoothDevice?.let {
            // With no ear features, only the config flags decide. For an internal device, ear
            // support with either config flag is enough; otherwise the helper support check must
            // pass. For other devices, spatial-audio version 2 needs the zendeDex flag and
            // version 1 needs zendeDex3d.
            val canShowZendeDex = status.earFeatures?.let { earFeatures ->
                val isEarSupport = TextUtils.equals("demestic", "demestic") && earFeatures.getVersionById(12) > 0
                val isAppConfigSupport = config.zendeDex > 0
                val isAppConfigSupport3d = config.zendeDex3d > 0
                // Holds the model number, 0 when unknown, which ZendeDexHelper receives below.
                val isAdapterInternal = status.attr?.model ?: 0
                val isInternal = isInternalDevice(bluetoothDevice)
                TwsLogUtils.logDebug(
                    TAG, "updateConfig earSupport:${isEarSupport} ," +
                            "appConfigSupport:${isAppConfigSupport} ," +
                            "appConfigSupport3d:${isAppConfigSupport3d} ," +
                            "adapterInternal:${isInternal}")
                if (isInternalDevice(bluetoothDevice)) {
                    when {
                        (isAppConfigSupport || isAppConfigSupport3d) && isEarSupport -> true
                        isAppConfigSupport && ZendeDexHelper.isZendeDexSupported(AppContextHolder.application.applicationContext, isAdapterInternal) -> true
                        isAppConfigSupport3d && ZendeDexHelper.isZendeDexSupported(AppContextHolder.application.applicationContext, isAdapterInternal) -> true
                        else -> false
                    }
                } else {
                    val zendeDexVersion = earFeatures.getVersionByIdAndConfig(12, config)
                    if (ZendeDexUtil.canShowZendeDex(isAppConfigSupport) && zendeDexVersion == 2) true else {
                        ZendeDexUtil.canShowZendeDex(isAppConfigSupport3d) && zendeDexVersion == 1
                    }
                }
            } ?: (config.zendeDex > 0 || config.zendeDex3d > 0)

            // The spatial-audio result is cached in batteryMap; updateEarbudSettings reads it back
            // when its hasZendeDex argument is null and always in its listening branch.
            DeskWidgetManager.batteryMap.put(address, canShowZendeDex)
            TwsLogUtils.logDebug(TAG, "updateConfig supportNoise >> $supportNoise" +
                " ,canShowZendeDex:${canShowZendeDex}" +
                " , supportListening:${listeningSupported}")

            val leftBattery = status.leftBattery
            val rightBattery = status.rightBattery
            val boxBattery = status.boxBattery
            val model = status.attr?.model ?: 0
            // Array shared with RemoteViewsExt; indices 0, 1 and 2 receive the left, right and
            // case levels below.
            val batteryLevels = RemoteViewsExt.batteryLevels

            // Without agreement the privacy view is shown, yet the feature caches and the settings
            // request after this block still run.
            if (!isFirstLaunch()) {
                RemoteViewsExt.showPrivacyNotAgreedView()
            } else {
                // Listening support outranks noise control, and isTypeSevenToNine only matters for
                // noise layouts; listeningMode 0, noiseReduction 1, no spatial audio and
                // isTypeSevenToNine true give widget_layout_noise_without_spatial_audio_drop.
                val layoutId: Int = when {
                    listeningSupported && canShowZendeDex -> {
                        R.layout.widget_layout_listening_with_battery
                    }
                    listeningSupported && !canShowZendeDex -> {
                        R.layout.widget_layout_listening_without_battery
                    }
                    supportNoise && canShowZendeDex -> {
                        if (isTypeSevenToNine) {
                            R.layout.widget_layout_noise_with_spatial_audio_drop
                        } else {
                            R.layout.widget_layout_noise_with_spatial_audio
                        }
                    }
                    supportNoise && !canShowZendeDex -> {
                        if (isTypeSevenToNine) {
                            R.layout.widget_layout_noise_without_spatial_audio_drop
                        } else {
                            R.layout.widget_layout_noise_without_spatial_audio
                        }
                    }
                    !supportNoise && canShowZendeDex -> {
                        R.layout.widget_layout_nonoise_with_spatial_audio
                    }
                    else -> {
                        R.layout.widget_layout_nonoise_without_spatial_audio
                    }
                }
                val widgetViews = RemoteViews(
                    AppContextHolder.application.applicationContext.packageName,
                    layoutId
                )

                TwsLogUtils.logDebug("RemoteViewsExt", "updateConnectStateRemoteViews > ${supportNoise}, " +
                    "supportListening=${listeningSupported}, canShowZendeDex=${canShowZendeDex}")
                // Entry icons are toggled only for the listening layout with spatial audio and for
                // noise layouts; the listening layout without spatial audio and the no-noise
                // layouts keep their defaults.
                if (listeningSupported && canShowZendeDex) {
                    widgetViews.setViewVisibility(R.id.imageview_zendedex_enter, View.VISIBLE)
                    widgetViews.setViewVisibility(R.id.imageview_zendedex_disable_enter, View.GONE)
                    widgetViews.setViewVisibility(R.id.imageview_zendedex_enter_phone, View.VISIBLE)
                    widgetViews.setViewVisibility(R.id.imageview_listening_zendedex_disable_enter, View.GONE)
                } else if (supportNoise) {
                    if (canShowZendeDex) {
                        widgetViews.setViewVisibility(R.id.imageview_zendedex_enter, View.VISIBLE)
                        widgetViews.setViewVisibility(R.id.imageview_zendedex_disable_enter, View.GONE)
                        widgetViews.setViewVisibility(R.id.imageview_zendedex_enter_phone, View.VISIBLE)
                        widgetViews.setViewVisibility(R.id.imageview_zendedex_disable_enter_phone, View.GONE)
                    } else {
                        widgetViews.setViewVisibility(R.id.imageview_zendedex_enter, View.GONE)
                        widgetViews.setViewVisibility(R.id.imageview_zendedex_disable_enter, View.VISIBLE)
                        widgetViews.setViewVisibility(R.id.imageview_zendedex_enter_phone, View.GONE)
                        widgetViews.setViewVisibility(R.id.imageview_zendedex_disable_enter_phone, View.VISIBLE)
                    }
                }

                // Layouts with noise or spatial audio take the bitmap in
                // image_earbuds_device_phone, the rest in image_earbuds_device.
                AppWidgetBitmaps.getDeviceBitmap(bluetoothDevice)?.let { bitmap ->
                    if (supportNoise || canShowZendeDex) {
                        widgetViews.setBitmap(R.id.image_earbuds_device_phone, "setImageBitmap", bitmap)
                    } else {
                        widgetViews.setBitmap(R.id.image_earbuds_device, "setImageBitmap", bitmap)
                    }
                    // A found bitmap resets the retry count.
                    RemoteViewsExt.bitmapRetryCount = 0
                } ?: let {
                    TwsLogUtils.logInfo("RemoteViewsExt", "updateConnectStateRemoteViews bitmap is null")
                    // While the count is below 2, any earlier retry job is cancelled and a new job
                    // on the main dispatcher raises the count by one, so the count stops at 2
                    // until a bitmap is found.
                    if (RemoteViewsExt.bitmapRetryCount < 2) {
                        RemoteViewsExt.bitmapRetryJob?.cancel()
                        RemoteViewsExt.bitmapRetryJob = RemoteViewsExt.getWidgetScope().launch(Dispatchers.Main) {
                            RemoteViewsExt.bitmapRetryCount = RemoteViewsExt.bitmapRetryCount + 1
                        }
                    }
                }

                val deviceName = DeviceScreenShortcuts.q(0, bluetoothDevice)
                // One pending intent built for this address serves whichever container id the
                // layout uses.
                val clickIntent = PendingIntentFactory.createHomePendingIntent(bluetoothDevice.address, false)

                // Layouts with neither noise nor spatial audio use the plain container and name
                // ids; all others use the _phone ids.
                if (!supportNoise && !canShowZendeDex) {
                    widgetViews.setOnClickPendingIntent(R.id.linear_widget_connect, clickIntent)
                    widgetViews.setTextViewText(R.id.textview_device_name, deviceName)
                } else {
                    widgetViews.setOnClickPendingIntent(R.id.linear_widget_connect_phone, clickIntent)
                    widgetViews.setTextViewText(R.id.textview_device_name_phone, deviceName)
                }

                TwsLogUtils.logDebug("RemoteViewsExt", "updateBatteryRemoteViews > " +
                    "$leftBattery,$rightBattery,$boxBattery")

                batteryLevels[0] = leftBattery
                batteryLevels[1] = rightBattery
                batteryLevels[2] = boxBattery

                // -1 marks an unknown level and is shown as "--"; any other value is shown as a
                // percentage, so 80 becomes "80%". Rings are drawn at 26f here and at 22f in the
                // phone layouts.
                if (!supportNoise && !canShowZendeDex) {
                    widgetViews.setBitmap(R.id.imageview_zendedex_battery_left, "setImageBitmap", AppWidgetBitmaps.createProgressRing(leftBattery, 26f))
                    widgetViews.setBitmap(R.id.imageview_zendedex_battery_right, "setImageBitmap", AppWidgetBitmaps.createProgressRing(rightBattery, 26f))
                    widgetViews.setBitmap(R.id.imageview_zendedex_battery_case, "setImageBitmap", AppWidgetBitmaps.createProgressRing(boxBattery, 26f))
                    RemoteViewsExt.setLeftBatteryIcon(widgetViews, R.id.imageview_device_battery_left, leftBattery)
                    RemoteViewsExt.setRightBatteryIcon(widgetViews, R.id.imageview_device_battery_right, rightBattery)
                    RemoteViewsExt.setCaseBatteryIcon(widgetViews, R.id.imageview_device_battery_case, boxBattery)
                    val vLeftValueText = widgetViews
                    val leftValue = if (leftBattery == -1) "--" else "$leftBattery%"
                    vLeftValueText.setTextViewText(R.id.textview_battery_left, leftValue)
                    val vRightValueText = widgetViews
                    val rightValue = if (rightBattery == -1) "--" else "$rightBattery%"
                    vRightValueText.setTextViewText(R.id.textview_battery_right, rightValue)
                    val vBoxValueText = widgetViews
                    val boxValue = if (boxBattery == -1) "--" else "$boxBattery%"
                    vBoxValueText.setTextViewText(R.id.textview_device_battery_case_value, boxValue)
                } else {
                    // linear_middle is shown only for isTypeSevenToNine, and linear_below is
                    // hidden when the address-speaker version is above 0.
                    widgetViews.setViewVisibility(R.id.linear_middle, if (isTypeSevenToNine) View.VISIBLE else View.GONE)
                    widgetViews.setViewVisibility(R.id.linear_below, if (addressSpeakerVersion > 0) View.GONE else View.VISIBLE)
                    widgetViews.setBitmap(R.id.imageview_battery_left_phone, "setImageBitmap", AppWidgetBitmaps.createProgressRing(leftBattery, 22f))
                    widgetViews.setBitmap(R.id.imageview_battery_right_phone, "setImageBitmap", AppWidgetBitmaps.createProgressRing(rightBattery, 22f))
                    widgetViews.setBitmap(R.id.imageview_battery_case_phone, "setImageBitmap", AppWidgetBitmaps.createProgressRing(boxBattery, 22f))
                    // Special ear models hide layout_battery_left and show the left level as a
                    // battery bitmap with text; other models hide rl_battery_left_root and use the
                    // left icon instead.
                    if (DeviceTypeUtils.isSpecialEarModel(model)) {
                        widgetViews.setViewVisibility(R.id.layout_battery_left, View.GONE)
                        widgetViews.setBitmap(R.id.imageview_device_battery_left_phone, "setImageBitmap", AppWidgetBitmaps.createBatteryBitmap(leftBattery))
                        widgetViews.setTextViewText(R.id.textview_device_battery_left_value_phone, if (leftBattery == -1) "--" else "${leftBattery}%")
                    } else {
                        widgetViews.setViewVisibility(R.id.rl_battery_left_root, View.GONE)
                        RemoteViewsExt.setLeftBatteryIcon(widgetViews, R.id.imageview_device_battery_left_phone_air, leftBattery)
                    }
                    RemoteViewsExt.setRightBatteryIcon(widgetViews, R.id.imageview_device_battery_right_phone, rightBattery)
                    RemoteViewsExt.setCaseBatteryIcon(widgetViews, R.id.imageview_device_battery_case_phone, boxBattery)
                }
                RemoteViewsExt.pushWidgetUpdate(widgetViews)
            }

            // These per-address caches are written whatever the privacy state and are what
            // updateEarbudSettings falls back on: earFeaturesMap for noise, pendingMap for
            // isTypeSevenToNine, addressMap for the address speaker and tipMap for listening;
            // settingsMap holds the model, 0 when unknown.
            DeskWidgetManager.earFeaturesMap.put(address, supportNoise)
            DeskWidgetManager.pendingMap.put(address, isTypeSevenToNine)
            DeskWidgetManager.addressMap.put(address, addressSpeakerVersion > 0)
            DeskWidgetManager.tipMap.put(address, listeningSupported)
            DeskWidgetManager.settingsMap.put(address, status.attr?.model ?: 0)

            // Settings are fetched only when at least one feature can show; internal devices query
            // ServiceBridge under the GetEarbudSettings authority, others send a
            // settings_feature/get_settings VIPC request, and both handlers get the same flags,
            // device and listening support.
            if (supportNoise || canShowZendeDex || listeningSupported) {
                if (isInternalDevice(bluetoothDevice)) {
                    ServiceBridge.getInternalInfo(Uri.Builder().authority("GetEarbudSettings").build().toString(),
                        SettingsBundleHandler(supportNoise, canShowZendeDex, isTypeSevenToNine, addressSpeakerVersion > 0, bluetoothDevice, listeningSupported)
                    )
                } else {
                    VipcHelper2.requestAsync(
                        VipcHelper2.createRequest(
                            "settings_feature",
                            "get_settings",
                            address,
                            ""
                        ),
                        SettingsResponseCallback(supportNoise, canShowZendeDex, isTypeSevenToNine, addressSpeakerVersion > 0, bluetoothDevice, listeningSupported)
                    )
                }
            }
        }
    }

    @JvmStatic
    fun updateEarbudSettings(json: String?, hasNoiseControl: Boolean? = null, hasZendeDex: Boolean? = null,
                             hasTouchControl: Boolean? = null, hasAddressSpeaker: Boolean? = null,
                             bluetoothDevice: BluetoothDevice? = null, strFun: String? = null, supportListening: Boolean? = null,) {
        // A null, empty or unparsable JSON ends the call with nothing cached or drawn; a parse
        // error is logged together with the raw JSON.
        val settings: EarbudSettings? = if (json.isNullOrEmpty()) {
            null
        } else {
            try {
                gson.fromJson(json, EarbudSettings::class.java)
            } catch (e: Exception) {
                TwsLogUtils.logInfo(TAG, "fromJson err:${e} ,${json}")
                null
            }
        }
        settings?.let { earbudSettings ->
            TwsLogUtils.logDebug(TAG, "updateEarbudSettings > $earbudSettings")
            // The passed device's address wins over the mac inside the settings; with neither, the
            // settings are dropped.
            val address = bluetoothDevice?.address
                ?: earbudSettings.attr?.mac

            address?.let { safeAddress ->
                DeskWidgetManager.featureMap.put(safeAddress, earbudSettings)
                val earbudStatus = DeskWidgetManager.earbudStatusMap.get(safeAddress)
                val earFeatures = earbudStatus?.earFeatures?.features
                // Drawing needs a status cached by updateEarbudStatus with a non-empty feature
                // list; without one only the settings cache changes.
                earFeatures?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    val isListeningChange = "listening_mode_changed" == strFun
                    TwsLogUtils.logDebug(TAG, "change => ${strFun} ," +
                        "supportListening => ${supportListening}")
                    // An explicit supportListening, true or false, overrides the tipMap cache, and
                    // only null falls back to it; a listening_mode_changed event takes this branch
                    // regardless, so supportListening false with that event still draws the
                    // listening layout.
                    if ((supportListening ?: DeskWidgetManager.tipMap.get(safeAddress)) == true || isListeningChange) {
                        // In this branch spatial audio always comes from the cache; the
                        // hasZendeDex argument is ignored.
                        val hasZendeDexFinal = DeskWidgetManager.batteryMap.get(safeAddress) == true
                        TwsLogUtils.logInfo("RemoteViewsExt", "handleListeningAndZendeDex >> " +
                                "${strFun}, " + "canShowZendeDex=${hasZendeDexFinal}")
                        if (!isFirstLaunch()) {
                            RemoteViewsExt.showPrivacyNotAgreedView()
                        } else {
                            // A false result from EarbudHelpers.O() shows the no-permission view
                            // instead, as in refreshRemoteViews.
                            if (!EarbudHelpers.O()) {
                                RemoteViewsExt.showNoPermissionView()
                            } else {
                                val widgetViews = RemoteViews(
                                    AppContextHolder.application.applicationContext.packageName,
                                    if (hasZendeDexFinal) {
                                        R.layout.widget_layout_listening_with_battery
                                    } else {
                                        R.layout.widget_layout_listening_without_battery
                                    }
                                )
                                RemoteViewsExt.updateBatteryViews(widgetViews, safeAddress)
                                RemoteViewsExt.updateListeningMode(widgetViews, safeAddress, strFun, hasZendeDexFinal, earbudSettings)
                                RemoteViewsExt.pushWidgetUpdate(widgetViews)
                            }
                        }
                    } else {
                        // Each null argument falls back to the cache updateConfigAndViews wrote
                        // for this address, and a missing cache entry counts as false.
                        val canShowNoiseControl = hasNoiseControl ?: (DeskWidgetManager.earFeaturesMap.get(safeAddress) == true)
                        val canShowZendeDexFinal = hasZendeDex ?: (DeskWidgetManager.batteryMap.get(safeAddress) == true)
                        val canShowTouchControl = hasTouchControl ?: (DeskWidgetManager.pendingMap.get(safeAddress) == true)
                        val supportsAddressSpeaker = hasAddressSpeaker ?: (DeskWidgetManager.addressMap.get(safeAddress) == true)

                        TwsLogUtils.logInfo("RemoteViewsExt", "handleNoiseAndZendeDex >> $strFun")
                        if (!isFirstLaunch()) {
                            RemoteViewsExt.showPrivacyNotAgreedView()
                        } else {
                            if (!EarbudHelpers.O()) {
                                RemoteViewsExt.showNoPermissionView()
                            } else if (canShowNoiseControl || canShowZendeDexFinal) {
                                val widgetViews = RemoteViews(AppContextHolder.application
                                    .applicationContext.packageName, when {
                                        canShowNoiseControl && canShowZendeDexFinal -> {
                                            if (canShowTouchControl) {
                                                R.layout.widget_layout_noise_with_spatial_audio_drop
                                            } else {
                                                R.layout.widget_layout_noise_with_spatial_audio
                                            }
                                        }
                                        canShowNoiseControl && !canShowZendeDexFinal -> {
                                            if (canShowTouchControl) {
                                                R.layout.widget_layout_noise_without_spatial_audio_drop
                                            } else {
                                                R.layout.widget_layout_noise_without_spatial_audio
                                            }
                                        }
                                        else -> {
                                            R.layout.widget_layout_nonoise_with_spatial_audio
                                        }
                                    }
                                )
                                RemoteViewsExt.updateBatteryViews(widgetViews, safeAddress)
                                RemoteViewsExt.updateNoiseControl(widgetViews,
                                    safeAddress,
                                    strFun,
                                    canShowNoiseControl,
                                    canShowZendeDexFinal,
                                    canShowTouchControl,
                                    supportsAddressSpeaker,
                                    earbudSettings
                                )
                                RemoteViewsExt.pushWidgetUpdate(widgetViews)
                            }
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun updateEarbudStatus(statusBean: EarbudStatus, bluetoothDevice: BluetoothDevice?) {
        // The device's address takes precedence over the mac in the status; with neither, the
        // status is dropped.
        val address = bluetoothDevice?.address
            ?: statusBean.attr?.mac
        TwsLogUtils.logInfo(TAG, "EarbudStatus = ${statusBean}")
        address?.let {
            // Cached first, so updateConfigAndViews and updateEarbudSettings find this status when
            // later responses arrive.
            DeskWidgetManager.earbudStatusMap.put(it, statusBean)
            val deviceMatched = findVisibleDeviceByAddress(it)
            // The ServiceBridge GetTwsConfig query is tried only for a visible internal device;
            // the VIPC config_feature request is sent when the device is not visible, is not
            // internal, or getInternalInfo returns null.
            if (deviceMatched?.let { device ->  if (isInternalDevice(device)) device else null} == null ||
                ServiceBridge.getInternalInfo(
                    Uri.Builder()
                        .appendQueryParameter("device", it)
                        .appendQueryParameter("name", CachedBondStateAndName.getInstance().getBluetoothName(deviceMatched))
                        .authority("GetTwsConfig")
                        .build().toString(),
                    TwsFeatureHandler(it, statusBean)
                ) == null) {
                VipcHelper2.requestAsync(
                    VipcHelper2.createRequest(
                        "config_feature",
                        "get_config_by_name",
                        it,
                        CachedBondStateAndName.getInstance()
                            .getBluetoothName(findVisibleDeviceByAddress(it))
                    ),
                    ResponseCallback2 { data ->
                        DeskWidgetManager.scope.launch(Dispatchers.Main) {
                            // A parse failure or a null feature ends the callback without touching
                            // the widget.
                            runCatching {
                                gson.fromJson(data, TwsConfig.TwsConfigBean::class.java).feature
                            }.getOrNull()?.let { feature ->
                                updateConfigAndViews(it, statusBean, feature)
                            }
                        }
                    }
                )
            }
        }
    }

    @JvmStatic
    fun updateWidgetForDevice(device: BluetoothDevice) {
        TwsLogUtils.logDebug(TAG, "updateWidgetByConnectDevice > ")
        // With the supported platform and installed TWS app, the shared listener is registered for
        // this address with initialized false; otherwise earbud status is requested over VIPC,
        // answered through an EarbudInfoRequest for the device.
        if (DeviceTypeUtils.isSupportedPlatform() && TwsCompatUtils.isTwsAppInstalled(AppContextHolder.application.applicationContext)) {
            settingsManager.deviceAddress = device.address
            settingsManager.initialized = false
            ServiceBridge.addListener(settingsManager)

        } else {
            VipcHelper2.requestAsync(VipcHelper2.createRequest(
                    "information_feature",
                    "get_earbud_status",
                    device.address,
                    ""
                ),
                EarbudInfoRequest(device)
            )
        }

    }
}
