/*
 * Drives the desktop widget's lifecycle and its click broadcasts. Enabling starts
 * DeskWidgetManager and draws the widgets. Disabling unsubscribes the manager's calls, clears
 * listeners and resets widget state. A click arrives as an ACTION_APPWIDGET_UPDATE intent with a
 * key_id extra, and each id picks a branch that redraws RemoteViews through RemoteViewsExt, sends
 * a command through CmdUtil or starts a device settings activity. The per-address flags in
 * batteryMap, earFeaturesMap and tipMap decide which view gets drawn. Opening a detail view with
 * key 1 or 9 records currentDeviceAddress and registers this provider for screen-off, so a later
 * screen-off redraws that device and drops the registration.
 */
package com.vivo.ui.base.thirdapp.deskWidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.RemoteViews
import app.earbud3.EarUtils
import app.jovi.RomVersionUtils
import app.compat.TwsCompatUtils
import app.compat.DeniedState
import app.compat.Requirement
import logging.LogHelper
import com.vivo.tws.bean.EarbudModels
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils
import com.vivo.ui.base.thirdapp.util.CmdUtil
import com.vivo.ui.base.thirdapp.util.ConnectStatus
import com.vivo.ui.base.thirdapp.util.ReportAction
import appcontext.AppContextHolder
import logutil.TwsLogUtils
import tws.notifier.ServiceBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TwsThirdAppWidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * Reference time in milliseconds for click throttling in onReceive. It can hold a future
         * time: noise and listening keys set it 1700 ms ahead, which blocks further clicks for
         * longer.
         */
        @JvmField
        var lastClickTime = 0L

        /**
         * Address whose detail view was last opened by key 1, or by key 9 when its battery flag
         * was set. On screen-off it chooses which device to redraw. While it is null, the map
         * lookups use the empty-string key.
         */
        @JvmField
        var currentDeviceAddress : String? = null

        /**
         * Sends the widget's enabled state, "1" from onEnabled and "0" from onDisabled, tagged
         * with the active device's address, or an empty address when no device is active.
         */
        @JvmStatic
        fun reportState(action : String) {
            val activeDevice = AppWidgetUtils.getActiveDevice()
            val address = activeDevice?.address ?: ""
            EarUtils.reportEarInfo(address, "A102|10249", hashMapOf<String?, String?>(
                Pair("state", action)
            ))
        }

    }

    // Drops the screen-off registration made when a detail page was opened
    fun updateWidgets() {
        RomVersionUtils.tryUnregisterReceiver(AppContextHolder.app.applicationContext, this@TwsThirdAppWidgetProvider)
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)

        RemoteViewsExt.resetWidgetState()

        // Reading the lazy value creates the manager if it was never used, so the teardown below
        // always has an instance to work on.
        val lock = DeskWidgetManager.lazyInstance.value
        // All teardown steps share one try block. An exception in an early step skips the later
        // ones, including the receiver unregistration, and is only logged.
        try {
            lock.infoCall?.unSubscribe()
            lock.settingsCall?.unSubscribe()
            ServiceBridge.listeners?.clear()
            RomVersionUtils.tryUnregisterReceiver(
                AppContextHolder.app.applicationContext,
                lock.filterReceiver.value
            )
        } catch (e : Exception) {
            TwsLogUtils.logWarningWithThrowable(DeskWidgetManager.TAG, "unSubscribe error", e)
        }

        DeskWidgetManager.initialized = false
        TwsLogUtils.logDebug("TwsThirdAppWidgetProvider", "onDisabled > ")
        reportState("0")
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        // The manager is started before the first refresh, and the state report is sent last.
        DeskWidgetManager.lazyInstance.value.onCreate()

        AppWidgetUtils.refreshRemoteViews()
        TwsLogUtils.logDebug("TwsThirdAppWidgetProvider", "onEnabled > ")
        reportState("1")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // super.onReceive first dispatches the standard widget callbacks, such as onEnabled and
        // onDisabled; the custom click and screen-off handling follows it.
        super.onReceive(context, intent)
        intent ?: return
        // Screen-off reaches this provider through the dynamic registration made when key 1 or 9
        // opened a detail view. It collapses that view and then unregisters the provider.
        if (Intent.ACTION_SCREEN_OFF == intent.action) {
            TwsLogUtils.logDebug("TwsThirdAppWidgetProvider", "receive ACTION_SCREEN_OFF")
            // The device view needs both the battery and ear-feature flags to be true; otherwise
            // the tip view is drawn if the tip flag is set. If neither holds, nothing is redrawn,
            // but the unregistration still happens.
            if (DeskWidgetManager.batteryMap[currentDeviceAddress ?: ""] == true
                && DeskWidgetManager.earFeaturesMap[currentDeviceAddress ?: ""] == true
            ) {
                RemoteViewsExt.updateDevice(currentDeviceAddress)
            } else if (DeskWidgetManager.tipMap[currentDeviceAddress ?: ""] == true) {
                RemoteViewsExt.updateTipRemoteViews(currentDeviceAddress)
            }
            updateWidgets()
            return
        }

        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE == intent.action) {
            val hasKey = intent.hasExtra("key_id")
            LogHelper.logWithFlag("hasKey > ", "TwsThirdAppWidgetProvider", hasKey)
            // An update without key_id is not a click, so it only redraws all widgets and skips
            // both the throttle and the lastClickTime update.
            if (!hasKey) {
                AppWidgetUtils.refreshRemoteViews()
                return
            }

            // Example: a key 2 click at t=10000 sets lastClickTime to 11700. A click at 10500
            // gives -1200 and one at 11900 gives 200, both at most 300, so both are dropped. A
            // click at 12001 gives 301 and is handled. Dropped clicks do not move lastClickTime.
            if (System.currentTimeMillis() - lastClickTime <= 300) {
                return
            }
            // Defaults to true when the extra is absent. When false, noise and listening clicks
            // only redraw views and skip both the command and its report.
            val needSendCommend =
                intent.getBooleanExtra("noise_current_id", true)

            TwsLogUtils.logDebug(
                "TwsThirdAppWidgetProvider",
                "handleClick > ${intent.getIntExtra("key_id", 0)} ,needSendCommend = $needSendCommend"
            )
            val deviceAddress = intent.getStringExtra("device_address")
            // Stays -1 when the intent has no model extra; that value is still passed to
            // isNewerThanTws3.
            val deviceModel = intent.getIntExtra("key_model", -1)
            when (intent.getIntExtra("key_id", 0)) {
                // Sends the command first, then reports open when spatial_audio_state is above 0
                // and close otherwise, with 0 used when the extra is missing.
                5 -> {
                    CmdUtil.handleZendeDexCmd(intent)
                    val zendeDexState =
                        intent.getIntExtra("spatial_audio_state", 0)
                    AppWidgetUtils.reportDeviceState(
                        ConnectStatus.Normal,
                        if (zendeDexState > 0) ReportAction.ZendeDexOpen else ReportAction.ZendeDexClose
                    )
                }

                // Key 6 only redraws: the tip flag wins over the battery and ear-feature pair, and
                // no command or report is sent.
                6 -> {

                    val expand2 = DeskWidgetManager.tipMap[deviceAddress ?: ""] == true
                    if (expand2) {
                        RemoteViewsExt.updateTipRemoteViews(deviceAddress)
                        updateWidgets()
                    } else if (DeskWidgetManager.batteryMap[deviceAddress ?: ""] == true
                        && DeskWidgetManager.earFeaturesMap[deviceAddress ?: ""] == true
                    ) {
                        RemoteViewsExt.updateDevice(deviceAddress)
                        updateWidgets()
                    }
                }

                2, 3, 4, 8 -> {
                    // The tip view takes priority over the device view, the same as for key 6.
                    val expand2 = DeskWidgetManager.tipMap[deviceAddress ?: ""] == true
                    if (expand2) {
                        RemoteViewsExt.updateTipRemoteViews(deviceAddress)
                        updateWidgets()
                    } else if (DeskWidgetManager.batteryMap[deviceAddress ?: ""] == true && DeskWidgetManager.earFeaturesMap[deviceAddress
                            ?: ""] == true
                    ) {
                        val noiseMode = intent.getIntExtra("noise_mode", 0)
                        // Key 3 never calls buildWidgetState, so it can never be refused here. The
                        // other keys ask whether the requested noise mode is currently allowed for
                        // this address.
                        if (needSendCommend && intent.getIntExtra("key_id", 0) != 3) {
                            val newResult =
                                AppWidgetUtils.buildWidgetState(
                                    noiseMode,
                                    deviceAddress
                                )

                            if (newResult is DeniedState) {
                                // A DeniedState replaces the device view with a status message
                                // whose string resource depends on whether both ears or any ear is
                                // required. Because this when is an expression over the enum,
                                // adding a Requirement value makes it fail to compile until a
                                // branch is added.
                                val strResId: Int = when (newResult.requirement) {
                                    Requirement.BOTH_EARS -> {
                                        2131822038
                                    }
                                    Requirement.ANY_EAR -> {
                                        2131822037
                                    }
                                }
                                RemoteViewsExt.updateDeviceStatus(
                                    deviceAddress,
                                    AppContextHolder.app.applicationContext.resources
                                        .getString(strResId), true
                                )
                            } else {
                                RemoteViewsExt.updateDevice(deviceAddress)
                            }
                        } else {
                            RemoteViewsExt.updateDevice(deviceAddress)
                        }
                        updateWidgets()
                    } else if (!AppWidgetUtils.isEarbudWorn(deviceAddress)
                        && EarbudModels.isNewerThanTws3(deviceModel) && needSendCommend
                    ) {
                        RemoteViewsExt.updateUpgradeTip(deviceAddress)
                    }

                    // The command goes out whatever view was drawn above, including after a
                    // DeniedState message.
                    if (needSendCommend) {
                        CmdUtil.handleNoiseCmd(intent)

                        val noiseMode = intent.getIntExtra("noise_mode", 0)
                        val reduce = intent.getIntExtra("noise_reduce", 0)
                        val trans = intent.getIntExtra("noise_trans", 0)

                        EarUtils.reportEarInfo(deviceAddress ?: "", "A102|10230",
                            hashMapOf<String?, String?>().also {
                                // Maps noise_mode to the reported value: 0 gives "1", 2 gives "2",
                                // 1 gives "3" and 4 gives "4". Any other mode, such as 3, reports
                                // an empty string.
                                it["mode"] = when (noiseMode) {
                                    0 -> "1"
                                    2 -> "2"
                                    1 -> "3"
                                    4 -> "4"
                                    else -> ""
                                }

                                it["mode_name"] = com.bumptech.glide.FontCallbackAndHelpers.K(noiseMode, reduce, trans)
                                it["from"] = "6"
                            })
                    }

                    // Key 2 reports Transparent, key 3 Close and key 8 Auto. Key 4 is the only
                    // other id that reaches this branch, so it reports ReduceTwo through else.
                    val model = when (intent.getIntExtra("key_id", 0)) {
                        2 -> {
                            ReportAction.Transparent
                        }
                        3 -> {
                            ReportAction.Close
                        }
                        8 -> {
                            ReportAction.Auto
                        }
                        else -> {
                            ReportAction.ReduceTwo
                        }
                    }
                    // This report is sent even when needSendCommend is false and no command was
                    // sent.
                    AppWidgetUtils.reportDeviceState(ConnectStatus.Normal, model)
                }

                10, 11, 12 -> {
                    // The else branch cannot be reached, because this block only runs for keys 10
                    // to 12.
                    val btnName = when (intent.getIntExtra("key_id", 0)) {
                        10 -> {
                            UploadLogViewModel.STANDARD.value
                        }

                        12 -> {
                            UploadLogViewModel.LEAK_PROOF.value
                        }

                        11 -> {
                            UploadLogViewModel.VOICE_ENHANCE.value
                        }

                        else -> UploadLogViewModel.STANDARD.value
                    }

                    // The button report needs a real address, unlike the map write below, which
                    // falls back to the empty-string key.
                    intent.getStringExtra("device_address")?.also { address ->
                        EarUtils.reportEarInfo(address, "A102|10277", hashMapOf<String?, String?>(
                            Pair("btn_name", btnName)
                        ))
                    }

                    // Key 10 gives mode 1, key 11 gives 2 and key 12 gives 3. The mode is recorded
                    // under the address before any redraw or command.
                    val mode = when (intent.getIntExtra("key_id", 0)) {
                        11 -> {
                            2
                        }
                        10 -> {
                            1
                        }
                        12 -> {
                            3
                        }
                        else -> {
                            1
                        }
                    }
                    DeskWidgetManager.listenerMap[deviceAddress ?: ""] = mode
                    val expand =
                        DeskWidgetManager.batteryMap[deviceAddress ?: ""] == true
                    // Unlike the noise keys, this branch checks only batteryMap before drawing the
                    // tip view, and ignores tipMap and earFeaturesMap.
                    if (expand) {
                        RemoteViewsExt.updateTipRemoteViews(deviceAddress)
                        updateWidgets()
                    } else if (needSendCommend && !AppWidgetUtils.isEarbudWorn(deviceAddress)
                        && EarbudModels.isNewerThanTws3(deviceModel)
                    ) {
                        RemoteViewsExt.updateUpgradeTip(deviceAddress)
                    }
                    if (needSendCommend) {
                        // The mode travels to handleListeningCmd as an extra on the same click
                        // intent.
                        intent.putExtra("listening_mode", mode)
                        CmdUtil.handleListeningCmd(intent)
                    }
                }

                else -> {
                    when (intent.getIntExtra("key_id", 0)) {
                        1 -> {
                            // Key 1 opens the noise detail view. When isEarbudWorn is false and
                            // the model passes isNewerThanTws3, a sprite panel is also shown.
                            val isConnected = AppWidgetUtils.isEarbudWorn(deviceAddress)

                            val needShowSprite = !isConnected && EarbudModels.isNewerThanTws3(deviceModel)

                            // When isFirstLaunch() is false, the privacy-not-agreed view replaces
                            // the detail layout. The address is still recorded and the receiver
                            // still registered afterwards.
                            if (AppWidgetUtils.isFirstLaunch()) {
                                // An address with no pendingMap entry counts as false, which
                                // selects the second layout.
                                val zendeDexEnable = DeskWidgetManager.pendingMap[deviceAddress ?: ""] ?: false
                                val views = RemoteViews(
                                    AppContextHolder.app.applicationContext.packageName,
                                    if (zendeDexEnable) 2131558577 else 2131558576
                                )

                                views.setDisplayedChild(2131363718, 1)
                                views.setDisplayedChild(2131363719, 1)

                                RemoteViewsExt.updateBatteryViews(views, deviceAddress)

                                LogHelper.printWithFlag("toNoiseDetailPage >> ", "RemoteViewsExt", needShowSprite)
                                if (needShowSprite) {
                                    views.setTextViewText(2131363626, AppContextHolder.app.applicationContext.getString(2131822037))
                                    views.setDisplayedChild(2131363720, 1)
                                    // Cancelling before relaunching keeps at most one delayed
                                    // dismiss job running, so opening the view again restarts its
                                    // timer.
                                    RemoteViewsExt.flipperJob?.cancel()
                                    RemoteViewsExt.flipperJob = RemoteViewsExt.getWidgetScope().launch(Dispatchers.Main) { delayedWidgetDismiss(deviceAddress) }
                                }

                                RemoteViewsExt.pushWidgetUpdate(views)
                            } else {
                                RemoteViewsExt.showPrivacyNotAgreedView()
                            }

                            // This throws if the click intent has no device address; it runs after
                            // the view has already been pushed.
                            currentDeviceAddress = deviceAddress!!

                            RomVersionUtils.tryRegisterReceiver(
                                AppContextHolder.app.applicationContext,
                                this@TwsThirdAppWidgetProvider,
                                IntentFilter().apply { addAction(Intent.ACTION_SCREEN_OFF) },
                                null,
                                2
                            )
                            AppWidgetUtils.reportDeviceState(ConnectStatus.Normal, ReportAction.Reduce)

                        }

                        // Key 9 does nothing when batteryMap is not true for the address: no view
                        // is drawn, no receiver is registered and no address is recorded.
                        9 -> {
                            if (DeskWidgetManager.batteryMap[deviceAddress ?: ""] == true) {
                                val isConnected = AppWidgetUtils.isEarbudWorn(deviceAddress)

                                val needShowSprite = !isConnected && EarbudModels.isNewerThanTws3(deviceModel)

                                if (AppWidgetUtils.isFirstLaunch()) {
                                    val supportZendeDex = DeskWidgetManager.batteryMap[deviceAddress ?: ""] ?: false
                                    val views = RemoteViews(
                                        AppContextHolder.app.applicationContext.packageName,
                                        if (supportZendeDex) 2131558573 else 2131558574
                                    )
                                    if (supportZendeDex) {
                                        views.setDisplayedChild(2131363718, 1)
                                        views.setDisplayedChild(2131363719, 1)
                                    }
                                    RemoteViewsExt.updateBatteryViews(views, deviceAddress)

                                    androidx.preference.LogJoiner.q(
                                        StringBuilder("toListeningDetailPage >> ").append(needShowSprite)
                                            .append(", canShowZendeDex="), supportZendeDex, "RemoteViewsExt"
                                    )
                                    if (needShowSprite) {
                                        views.setDisplayedChild(2131363720, 1)
                                        // The same single-job rule as key 1 applies, but this job
                                        // runs delayedWidgetCheck instead of the dismiss.
                                        RemoteViewsExt.flipperJob?.cancel()
                                        RemoteViewsExt.flipperJob = RemoteViewsExt.getWidgetScope().launch(Dispatchers.Main) { delayedWidgetCheck(deviceAddress) }
                                    }

                                    // The listening mode is applied to the views before the one
                                    // push, so the widget receives them in a single update.
                                    RemoteViewsExt.updateListeningModeWithSettings(views, deviceAddress, supportZendeDex)
                                    RemoteViewsExt.pushWidgetUpdate(views)
                                } else {
                                    RemoteViewsExt.showPrivacyNotAgreedView()
                                }

                                currentDeviceAddress = deviceAddress!!

                                RomVersionUtils.tryRegisterReceiver(
                                    AppContextHolder.app.applicationContext,
                                    this@TwsThirdAppWidgetProvider,
                                    IntentFilter().apply { addAction(Intent.ACTION_SCREEN_OFF) },
                                    null,
                                    2
                                )
                            }
                        }

                        7 -> {
                            // A local function lets each early return leave just this branch; the
                            // lastClickTime update after the when still runs.
                            fun onJumpToAudioHearing() {
                                if (!AppWidgetUtils.isFirstLaunch()) {
                                    RemoteViewsExt.showPrivacyNotAgreedView()
                                    return
                                }

                                // When this check fails, the no-permission view is shown and no
                                // activity is started.
                                if (android.support.v4.media.session.EarbudHelpers.O()) {
                                    try {
                                        val device =
                                            intent.getParcelableExtra<BluetoothDevice>("key_device")
                                        // Without a key_device extra, nothing is started or shown
                                        // and nothing is logged.
                                        device ?: return
                                        val intentToJump: Intent
                                        val bundle = Bundle(2).apply {
                                            putString(
                                                "detail_from",
                                                "5"
                                            )
                                        }

                                        // Devices that pass either check go to the advanced
                                        // settings action when the checked package is installed.
                                        // If it is not, they go to the address-only detail action
                                        // when isTwsAppSupported, and otherwise to the third-app
                                        // detail action. All other devices go to the third-app
                                        // detail action with the device parcel.
                                        if (ServiceBridge.isInternalAdapter(device) || TwsCompatUtils.isJumpToBluetoothSettings(
                                                device,
                                                AppContextHolder.app.applicationContext
                                            )
                                        ) {
                                            if (TwsCompatUtils.isPackageInstalled(
                                                    AppContextHolder.app.applicationContext,
                                                    "com.android.vivo.tws.weldezo"
                                                )
                                            ) {
                                                intentToJump =
                                                    Intent("com.vivo.tws.advanced_settings_activity")
                                                bundle.putParcelable("device", device)
                                            } else {
                                                if (TwsCompatUtils.isTwsAppSupported(AppContextHolder.app.applicationContext)) {
                                                    intentToJump =
                                                        Intent("com.vivo.btsettings.DEVICE_DETAIL")
                                                    bundle.putString("device_address", device.address)
                                                } else {
                                                    intentToJump =
                                                        Intent("com.vivo.btsettings.third.app.DEVICE_DETAIL")
                                                    bundle.putParcelable("device", device)
                                                }
                                            }
                                        } else {
                                            intentToJump =
                                                Intent("com.vivo.btsettings.third.app.DEVICE_DETAIL")
                                            bundle.putParcelable("device", device)
                                        }

                                        intentToJump.putExtra(":settings:show_fragment_args", bundle)
                                        // A start from a broadcast receiver's context, rather than
                                        // an activity, needs FLAG_ACTIVITY_NEW_TASK.
                                        intentToJump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        intentToJump.putExtra(
                                            "autoConnect",
                                            intent.getBooleanExtra("autoConnect", false)
                                        )

                                        TwsLogUtils.logDebug(
                                            "TwsThirdAppWidgetProvider",
                                            """
                                                action:${intentToJump.action}
                                            """.trimIndent()
                                        )
                                        // With a null context nothing starts and no error is
                                        // logged.
                                        context?.startActivity(intentToJump)
                                    } catch (e: Exception) {
                                        // Any failure, such as no activity matching the chosen
                                        // action, is logged and swallowed.
                                        TwsLogUtils.logErrorWithThrowable(
                                            "TwsThirdAppWidgetProvider",
                                            "start err",
                                            e
                                        )
                                    }

                                } else {
                                    RemoteViewsExt.showNoPermissionView()
                                }
                            }

                            onJumpToAudioHearing()
                        }

                        // Key 13 only redraws the tip view, and only when the battery flag is set;
                        // it sends no report.
                        13 -> {
                            if (DeskWidgetManager.batteryMap[deviceAddress ?: ""] == true) {
                                RemoteViewsExt.updateTipRemoteViews(deviceAddress)
                                updateWidgets()
                            }
                        }
                    }
                }
            }

            // Runs for every handled click, including unknown key ids and key 9 when it did
            // nothing. Example: a key 10 click at t=20000 stores 21700, so clicks are ignored
            // until after 22000; a key 1 click stores 20000, so clicks are blocked only until
            // after 20300.
            val lastClickType = when (intent.getIntExtra("key_id", 0)) {
                2, 3, 4, 8, 10, 11, 12 -> {
                    System.currentTimeMillis() + 1700
                }

                else                   -> {
                    System.currentTimeMillis()
                }
            }
            lastClickTime = lastClickType
        }
    }
}
