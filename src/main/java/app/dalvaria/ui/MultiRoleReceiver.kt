/*
 * Routes many unrelated broadcasts through one BroadcastReceiver class, with the integer kind
 * fixed at construction picking which branch of onReceive runs. Each branch casts the mutable
 * target to the one owner type it expects and then reads or changes that owner's fields, dialogs,
 * handlers or managers. Many branches share the same pattern: check the intent and its action,
 * match the Bluetooth device extra against the owner's device, then post or cancel a Handler
 * message or update the UI. The two secondary constructors preset kinds 25 and 26. Any kind with
 * no explicit branch, including 26, runs the final battery-reminder branch.
 */
package app.dalvaria.ui

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.vivo.service.earbud.notification.island.IslandManager
import com.vivo.tws.R
import vivo.util.VLog

/**
 * Shared receiver: [kind] selects the behaviour and [target] is the owner it works on.
 */
class MultiRoleReceiver(
    @JvmField val kind: Int,
    @JvmField var target: Any?
) : BroadcastReceiver() {

    /**
     * Dispatches only on kind. The intent's action is checked only inside the branches that care
     * about it. Each branch casts target to a different concrete class, so a receiver built with a
     * kind that does not match its target type throws ClassCastException when a broadcast arrives.
     * Several branches cast before checking the intent, so the cast runs even for an intent they
     * then ignore.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {

            // Acts only when the positive_clicked extra is true and the host is in stealth mode. A
            // missing extra defaults to false, so the branch does nothing.
            0 -> {
                // The intent is force-unwrapped here, so this branch relies on the system always
                // passing a non-null intent.
                if (intent!!.getBooleanExtra("positive_clicked", false)) {
                    val host = target as com.vivo.tws.settings.dalvaria.view.RenviLiaActivity
                    if (host.stealthMode) {
                        host.onPositiveClicked()
                    }
                }
            }

            // Handles the two scan/connect permission-granted actions, one from inside the app and
            // one from third-party apps. Both run the same start, bind and init sequence.
            1 -> {
                if (intent != null && intent.action != null) {
                    val action = intent.action!!
                    if (action == "com.vivo.tws.btpermission_scan_connect.innerapp" || action == "com.vivo.tws.btpermission_scan_connect.thirdapp") {
                        logutil.TwsLogUtils.logDebug("TwsApplication", "TwsApplicaion :=======>>>receive the broadcast form the user access the permission   ;theaction is:" + action + "  ;" + this)
                        val application = target as com.vivo.tws.TwsApplication
                        // The service start is limited to the main process, but the
                        // adapter-service bind and profile-proxy init below run in whichever
                        // process registered this receiver.
                        if (application.isMainProcess) {
                            application.startTwsService2()
                        }
                        application.bindVivoAdapterService()
                        TextUtils.equals("demestic", "demestic")
                        // Profile proxies are initialised after the adapter service is bound, so
                        // the connection manager sets them up once the permission has been
                        // granted.
                        app.bluetooth4.BluetoothConnectionManager.instance.initProfileProxy()
                        try {
                            // The adapter-service intent is again sent only from the main process.
                            // The intent is limited to this app's own package by setPackage.
                            if (application.isMainProcess) {
                                val adapterIntent = Intent("com.vivo.tws.to.vivoadapterservice.thirdapp")
                                adapterIntent.setPackage(application.packageName)
                                // Posts the runnable to the main looper 500 ms later rather than
                                // running it now, so the service start and bind above are
                                // requested first. The try/catch only wraps this posting block,
                                // not the earlier calls.
                                Handler(Looper.getMainLooper())
                                    .postDelayed(app.menu.MultiTaskRunnable(application, 2, adapterIntent), 500L)
                            }
                        } catch (e: java.lang.Exception) {
                            logutil.TwsLogUtils.logErrorWithThrowable("TwsApplication", "send to VivoAdapterService broadcast error!", e)
                        }
                    }
                }
            }

            // Reacts to the permission-to-UI action by binding the third-party service and then
            // having the presenter check for upgrades and register its receivers.
            2 -> {
                val host = target as com.vivo.weldezo.home.ThirdAppMainActivity
                if (intent != null && intent.action != null) {
                    val action = intent.action!!
                    if (action == "com.vivo.tws.btpermission.to.ui") {
                        logutil.TwsLogUtils.logDebug("ThirdAppMainActivity", "UI:=======>>>receive the broadcast from service    ;theaction is:".plus(action))
                        // When the presenter is still null nothing is bound, so a broadcast that
                        // arrives before the presenter exists is lost.
                        if (host.presenter != null) {
                            tws.notifier.ServiceBridge.bindThirdService()
                            (host.presenter as thirdapp.ThirdAppMainPresenter).checkUpgrade()
                            (host.presenter as thirdapp.ThirdAppMainPresenter).registerReceivers()
                        }
                    }
                }
            }

            // Filters pairing broadcasts for a GATT connection. Any intent that cannot be matched
            // to the connected device causes scheduleReset rather than being silently dropped.
            3 -> {
                val host = target as gatt.GattManager
                // With no active GATT connection the broadcast is ignored entirely, with no reset
                // and no log.
                if (host.bluetoothGatt == null) {
                    return
                }
                if (intent == null) {
                    host.scheduleReset()
                    logutil.TwsLogUtils.logError("GattManager", "AccountReceiver onReceive intent is null")
                } else {
                    val extra = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                    // Compares the whole BluetoothDevice object from the extra with the host's
                    // device. A null host device or a different device resets.
                    if (host.device == null || host.device != extra) {
                        host.scheduleReset()
                        logutil.TwsLogUtils.logErrorFormatted("GattManager", "AccountReceiver onReceive mGattConnectDevice: %s, device: %s", host.device, extra)
                    } else {
                        // Matching-device broadcasts with any action other than PAIRING_REQUEST
                        // fall through and do nothing.
                        val action = intent.action
                        if (action == null) {
                            host.scheduleReset()
                            logutil.TwsLogUtils.logError("GattManager", "AccountReceiver onReceive action is null")
                        } else if ("android.bluetooth.device.action.PAIRING_REQUEST" == action) {
                            // Stops this ordered pairing broadcast from reaching lower-priority
                            // receivers, so the passkey is consumed here.
                            abortBroadcast()
                            // Integer.MIN_VALUE is the default, so a missing passkey extra reads
                            // as MIN_VALUE and is treated as a failed pairing request.
                            host.pairKey = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", Integer.MIN_VALUE)
                            val pairKey = host.pairKey
                            // The missing-passkey case is logged with the sentinel value itself
                            // and then resets the GATT state instead of sending a command.
                            if (Integer.MIN_VALUE == pairKey) {
                                logutil.TwsLogUtils.logInfoFormatted("GattManager", "handlePairRequest passkey: %d", pairKey)
                                host.scheduleReset()
                            } else {
                                // Passkey bytes, least significant first
                                val passkeyBytes = ByteArray(4)
                                // Splits the int passkey into four bytes, lowest first. For
                                // example, 123456 is 0x0001E240, giving bytes 0x40, 0xE2, 0x01,
                                // 0x00, which print as 64, -30, 1, 0.
                                passkeyBytes[0] = (pairKey and 255).toByte()
                                passkeyBytes[1] = ((pairKey shr 8) and 255).toByte()
                                passkeyBytes[2] = ((pairKey shr 16) and 255).toByte()
                                passkeyBytes[3] = ((pairKey shr 24) and 255).toByte()
                                // The command is four header bytes followed by the four passkey
                                // bytes, so it is 8 bytes long. Indexes 0, 1 and 3 are set
                                // directly and index 2 is filled by the helper call below.
                                val command = ByteArray(passkeyBytes.size + 4)
                                command[0] = -1
                                command[1] = 85
                                com.torviria.core.utils.WidgetUtils.t(passkeyBytes.size, 2, 1, command)
                                command[3] = 4
                                // Copies all passkey bytes into the command starting at index 4,
                                // directly after the header.
                                com.torviria.core.utils.WidgetUtils.s(passkeyBytes, 0, command, 4, passkeyBytes.size)
                                // Sends the finished 8-byte command over the host's GATT link.
                                host.sendMessage(command)
                                // The log rebuilds a GATT PDU description from the raw passkey
                                // bytes only, not from the full command that was sent.
                                logutil.TwsLogUtils.logInfoFormatted("GattManager", "handlePairRequest passkey: %d, command: %s", host.pairKey, toolbar.MessageBuilder.of(4, "GattPDU{mCommand=", ", mPayload=").append(java.util.Arrays.toString(passkeyBytes)).append('}').toString())
                            }
                        }
                    }
                }
            }

            // Responds to connectivity changes on the upgrade screen. When no active network is
            // reported it retries by scheduling message 1 after 800 ms. When a network is present,
            // it cancels that pending message and updates the download dialogs.
            4 -> {
                val host = target as com.vivo.tws.appupgrade.TwsAppUpgradeActivity
                val handler = host.handler
                val activeNetworkInfo = host.mConnectivityManager.activeNetworkInfo
                if (activeNetworkInfo != null) {
                    // mAllowMobileDownload becomes the availability of the active network. Every
                    // dialog and download step below depends on it.
                    host.mAllowMobileDownload = activeNetworkInfo.isAvailable
                    // Removing message 1 here cancels a retry queued by an earlier broadcast that
                    // saw no network.
                    if (handler.hasMessages(1)) {
                        handler.removeMessages(1)
                    }
                    if (host.mAllowMobileDownload) {
                        val mobileDataDialog = host.mMobileDataDialog
                        if (mobileDataDialog != null && mobileDataDialog.isShowing) {
                            host.mMobileDataDialog.dismiss()
                        }
                        // Type 1 is ConnectivityManager.TYPE_WIFI. The install dialog is dismissed
                        // only on Wi-Fi, while the mobile-data dialog is dismissed on any
                        // available network.
                        if (activeNetworkInfo.type == 1) {
                            val installDialog = host.mInstallDialog
                            if (installDialog != null && installDialog.isShowing) {
                                host.mInstallDialog.dismiss()
                            }
                        }
                    }
                    // A download is resumed only when an earlier attempt failed. On mobile (type
                    // 0) without the saved download-tips flag, the update dialog is shown instead.
                    if (host.mAllowMobileDownload && host.mDownloadFailed) {
                        if (activeNetworkInfo.type == 0 && !appcontext.AppContextHolder.getBoolean(host.context, "twsapp.download.tips", false)) {
                            host.showUpdateDialog()
                        }
                        // On Wi-Fi, or once the download-tips flag is set, the download restarts
                        // only if the error dialog exists and is not showing. A null error dialog
                        // skips the restart.
                        if (activeNetworkInfo.type == 1 || appcontext.AppContextHolder.getBoolean(host.context, "twsapp.download.tips", false)) {
                            val downloadErrorDialog = host.mDownloadErrorDialog
                            if (downloadErrorDialog != null && !downloadErrorDialog.isShowing) {
                                host.mUpgradeManager.startDownload(host.mPackageName)
                            }
                        }
                    }
                } else {
                    // This retry can queue repeatedly: each broadcast without a network adds a
                    // message, and the next broadcast with a network removes all of them.
                    handler.sendEmptyMessageDelayed(1, 800L)
                }
            }

            // Waits for the user to unlock the device, tells the view model, then unregisters the
            // host's user-present receiver so the branch acts once per registration.
            5 -> {
                val host = target as app.dongle.CaltaVoBeanCase
                if (intent != null && intent.action != null && "android.intent.action.USER_PRESENT" == intent.action) {
                    val model = host.viewModel
                    model?.onReceiveUserPresent()
                    try {
                        val apiContext = host.application
                        if (apiContext != null) {
                            // Clearing the field after unregistering stops a later unregister from
                            // using the same receiver again. Any exception, for example from a
                            // receiver that is not registered, is caught and logged.
                            apiContext.unregisterReceiver(host.userPresentReceiver)
                            host.userPresentReceiver = null
                        }
                    } catch (e: java.lang.Exception) {
                        logutil.TwsLogUtils.logInfoWithThrowable("TwsCaltaVoBeanCase", "clickWhenLock", e)
                    }
                }
            }

            // Handles adapter and network changes on the upgrade screen. The adapter branch and
            // the connectivity check are separate if statements, so one broadcast is tested
            // against both.
            6 -> {
                val host = target as com.vivo.tws.upgrade.activity.UpgradeActivity
                if (intent != null && !TextUtils.isEmpty(intent.action)) {
                    if ("android.bluetooth.adapter.action.STATE_CHANGED" == intent.action) {
                        // Integer.MIN_VALUE is the default, so a missing state extra never equals
                        // STATE_ON and the dialog manager is not told.
                        if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE) == BluetoothAdapter.STATE_ON) {
                            host.dialogManager.onBluetoothOn()
                        }
                    } else if (!"android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(intent.action)) {
                        "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(intent.action)
                    }
                    // The no-network dialog is dismissed only when a connectivity broadcast
                    // arrives and the network check says a network is now available.
                    if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action && app.compat.TwsCompatUtils.isNetworkAvailable(host)) {
                        val dialogManager = host.dialogManager
                        val noNetworkDialog = dialogManager.noNetworkDialog as app.dialog.VDialog?
                        if (noNetworkDialog != null && noNetworkDialog.isShowing) {
                            (dialogManager.noNetworkDialog as app.dialog.VDialog).dismiss()
                        }
                    }
                }
            }

            // Debounces package changes for two specific packages. Each matching broadcast drops
            // any pending message 1 and schedules a new one 30 s later.
            7 -> {
                val holder = target as thirdapp.PackageMonitor
                // A null intent or a missing handler is only logged, so broadcasts that arrive
                // before the handler is set are lost.
                if (intent == null || holder.handler == null) {
                    val primary = holder.handler
                    VLog.i("PackageMonitor", "intent = " + intent + ", mHandler = " + primary)
                } else {
                    val data = intent.data
                    if (data != null) {
                        // For package broadcasts the intent data is a package: URI, and its
                        // scheme-specific part is the package name.
                        val ssp = data.schemeSpecificPart
                        VLog.i("PackageMonitor", com.vivo.videoeditorsdk.superresolution.StringJoinUtils.k("pkg = ", ssp, ", action = ").append(intent.action).toString())
                        if (TextUtils.equals(ssp, "com.vivo.aiengine") || TextUtils.equals(ssp, "com.vivo.connbase")) {
                            val packageHandler = holder.handler as Handler
                            // Because the old message is removed first, three broadcasts 10 s
                            // apart send a single message 30 s after the last one, about 50 s
                            // after the first.
                            if (packageHandler.hasMessages(1)) {
                                packageHandler.removeMessages(1)
                            }
                            packageHandler.sendEmptyMessageDelayed(1, 30000L)
                            VLog.i("PackageMonitor", "send event 1")
                        }
                    }
                }
            }

            // Tracks the battery level and schedules the periodic upgrade check on the host's
            // handler as message 1 with a random delay.
            8 -> {
                val host = target as app.upgrade3.TwsUpgradeManager
                val handler = host.handler
                if (intent != null && !TextUtils.isEmpty(intent.action)) {
                    app.compat.SystemPropertiesUtils.getProperty("persist.vendor.bluetooth.vivotest", "").equals("TRUE", ignoreCase = true)
                    when (intent.action) {
                        "android.intent.action.BATTERY_CHANGED" -> {
                            // A missing level extra stores 0.
                            host.batteryLevel = intent.getIntExtra("level", 0)
                        }
                        "android.net.conn.CONNECTIVITY_CHANGE", "com.vivo.tws.per.day.check.upgrade" -> {
                            logutil.TwsLogUtils.logDebug("TwsUpgradeManager", "ACTION_CHECK_UPGRADE")
                            // Unlike the debounce in kind 7, an already pending check is left
                            // alone, so repeated broadcasts never push the scheduled time back.
                            if (!handler.hasMessages(1)) {
                                val random = java.util.Random()
                                // In vendor-test mode the delay is nextInt(30000) + 30000, so
                                // 30000 to 59999 ms. Otherwise it is nextInt(3300000) + 300000, so
                                // 300000 to 3599999 ms, between five minutes and just under an
                                // hour.
                                handler.sendEmptyMessageDelayed(1, (if (app.compat.SystemPropertiesUtils.isVendorTest()) random.nextInt(30000) + 30000 else random.nextInt(3300000) + 300000).toLong())
                            }
                        }
                        "android.intent.action.ACTION_POWER_CONNECTED" -> {
                            logutil.TwsLogUtils.logInfo("TwsUpgradeManager", "ACTION_POWER_CONNECTED")
                            // Power-connected uses the same guard and the same random delay ranges
                            // as the connectivity and daily-check actions above.
                            if (!handler.hasMessages(1)) {
                                val random = java.util.Random()
                                handler.sendEmptyMessageDelayed(1, (if (app.compat.SystemPropertiesUtils.isVendorTest()) random.nextInt(30000) + 30000 else random.nextInt(3300000) + 300000).toLong())
                            }
                        }
                    }
                }
            }

            // Ignores the action and checks only the adapter-state extra. Value 10 is
            // BluetoothAdapter.STATE_OFF, and a missing extra (-1) does nothing.
            9 -> {
                if (intent != null && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == 10) {
                    // The presenter's receiver is cast to the fragment type, and the fragment's
                    // activity is finished when Bluetooth turns off.
                    val view = (target as app.quabetra.QuabeTraPresenter).receiver
                    if (view != null) {
                        val fragment = view as app.quabetra.ui.QuabeTraFragment
                        if (fragment.activity != null) {
                            fragment.activity?.finish()
                        }
                    }
                }
            }

            // Only bond changes for the monitored device or its cached peer get through. Any other
            // device returns early.
            10 -> {
                val host = target as app.bluetooth.device.DeviceConnectionMonitor
                if (intent != null && "android.bluetooth.device.action.BOND_STATE_CHANGED" == intent.action) {
                    val bondDevice = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                    if (bondDevice != null) {
                        val monitorDevice = host.monitorDevice
                        // A null monitored device does not stop the branch by itself. The bond
                        // device can still pass by matching the cached peer.
                        if (monitorDevice == null || bondDevice != monitorDevice.device) {
                            val cachedPeerTwsDevice = host.cachedPeerTwsDevice
                            if (cachedPeerTwsDevice == null || bondDevice != cachedPeerTwsDevice.device) {
                                return
                            }
                        }
                        // Only a transition to BOND_BONDED acts. The monitored device (not the peer
                        // that bonded) is resolved again before the connection state is refreshed,
                        // so the state update sees the fresh connection.
                        if (bondDevice.bondState == BluetoothDevice.BOND_BONDED) {
                            host.resolveMonitorDevice(monitorDevice?.device ?: bondDevice)
                            host.updateConnectionState()
                        }
                    }
                }
            }

            // Runs on any broadcast without reading the intent. It forces stream 3
            // (AudioManager.STREAM_MUSIC) back to the repository's target volume, with flags 0 so
            // no volume UI is shown.
            12 -> {
                val builder = StringBuilder("volume changed, set to target: ")
                val repo = target as ear.human.RenviLiaRepository
                androidx.preference.LogJoiner.n(builder, repo.targetVolume, "VolumeGuard")
                (repo.effects as AudioManager).setStreamVolume(3, repo.targetVolume, 0)
            }

            // On the permission-to-UI action the home activity switches to HomeFragment, passing
            // along its saved initial arguments.
            13 -> {
                if (intent != null && intent.action != null) {
                    val action = intent.action!!
                    if (action == "com.vivo.tws.btpermission.to.ui") {
                        logutil.TwsLogUtils.logDebug("HomeActivity", "UI:=======>>>receive the broadcast from service    ;theaction is:".plus(action))
                        val name = home.HomeFragment::class.java.name
                        val host = target as com.vivo.tws.settings.home.view.HomeActivity
                        host.switchToFragment(host.mInitialArguments, name)
                    }
                }
            }

            // Resets the boot state on any broadcast. The intent and context are not read.
            14 -> {
                val boot = target as app.features.boot.BootStateBase
                boot.reset()
            }

            // Decides whether the auto check should run from the action. Battery broadcasts are
            // read but ignored.
            16 -> {
                val helper = target as app.autocheck.AutoCheckHelper
                if (intent != null && !TextUtils.isEmpty(intent.action)) {
                    val action = intent.action
                    if ("android.intent.action.BATTERY_CHANGED" == action) {
                        intent.getIntExtra("level", 0)
                    } else {
                        val autoCheckHelperContext = helper.context
                        logutil.TwsLogUtils.logInfo("AutoCheckHelper", "checkUpgrade action: $action")
                        // Power-connected always schedules the check. Connectivity changes
                        // schedule it only while Wi-Fi or mobile data is connected, and otherwise
                        // remove pending message 1 so no check runs offline.
                        if (action != "android.net.conn.CONNECTIVITY_CHANGE") {
                            if (action == "android.intent.action.ACTION_POWER_CONNECTED") {
                                logutil.TwsLogUtils.logInfo("AutoCheckHelper", "ACTION_POWER_CONNECTED")
                                helper.scheduleAutoCheck()
                            }
                        } else if (app.compat.TwsCompatUtils.isWifiNetworkConnected(autoCheckHelperContext.applicationContext) || app.compat.TwsCompatUtils.isMobileNetworkConnected(autoCheckHelperContext.applicationContext)) {
                            helper.scheduleAutoCheck()
                        } else {
                            helper.handler.removeMessages(1)
                        }
                    }
                }
            }

            // Keeps smart-upgrade preferences in step with bonding. Value 10 is BOND_NONE and 12
            // is BOND_BONDED, and the default -1 matches neither, so a missing extra changes
            // nothing.
            17 -> {
                val host = target as app.autocheck.SmartOtaImpl
                if (intent != null && !TextUtils.isEmpty(intent.action) && "android.bluetooth.device.action.BOND_STATE_CHANGED" == intent.action) {
                    val bondDevice = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                    val intExtra = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1)
                    if (bondDevice != null && intExtra == 10) {
                        // Unbonding resets the smart OTA switch for the device's stored
                        // attributes.
                        host.resetSmartOtaSwitch(app.earbud.EarbudAttrStore.getAttr(context, bondDevice.address))
                    } else if (bondDevice != null && intExtra == 12) {
                        val attr = app.earbud.EarbudAttrStore.getAttr(context, bondDevice.address)
                        // On bonding, the current time is saved under bond_state for both the
                        // device MAC and its peer. The receiver's context is force-unwrapped, so a
                        // null context throws here.
                        app.json.CommonUtils.commitLongPref(System.currentTimeMillis(), context!!, attr.mac, "bond_state")
                        app.json.CommonUtils.commitLongPref(System.currentTimeMillis(), context!!, attr.peer, "bond_state")
                        // The smart-upgrade timestamps use the host's context, and the peer
                        // address comes from the store instead of from attr.peer.
                        val peer = app.earbud.EarbudAttrStore.getPeerAddress(host.context, bondDevice.address)
                        app.json.CommonUtils.commitLongPref(System.currentTimeMillis(), host.context, peer, "smart_upgrade_change_switch")
                        app.json.CommonUtils.commitLongPref(System.currentTimeMillis(), host.context, bondDevice.address, "smart_upgrade_change_switch")
                    }
                }
            }

            // Runs the settings update on any broadcast, ignoring the intent.
            18 -> {
                (target as com.vivo.service.settings.EarbudSettingsManager).updateZendeDex()
            }

            // Updates a device row's icon, tip text, spinner and clickability from a headset
            // profile state change, but only after its layout has been bound.
            19 -> {
                val host = target as com.vivo.tws.settings.home.widget.DeviceActionViewPreference
                if (intent == null) {
                    logutil.TwsLogUtils.logWarning("DeviceActionViewPreference", "onReceive intent is null ")
                } else {
                    val hostContext = host.context
                    if (!host.layoutInitialized) {
                        logutil.TwsLogUtils.logWarning("DeviceActionViewPreference", "layout is not binding")
                    } else {
                        // Profile states here are 0 disconnected, 1 connecting and 2 connected. A
                        // missing extra reads as 0, so it is handled as a disconnect.
                        val state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0)
                        val stateDevice = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                        // The device must equal the preference's own device. Broadcasts for other
                        // devices, or without a device, are only logged.
                        if (stateDevice != null && stateDevice == host.bluetoothDevice) {
                            androidx.preference.LogJoiner.w(toolbar.MessageBuilder.of(state, "onReceive state:", ";mIsClickConnect:"), host.isPreferenceDeviceConnecting, "DeviceActionViewPreference")
                            if (state == 1) {
                                // Connecting shows the progress bar (0 is View.VISIBLE), hides the
                                // action icon (8 is View.GONE) and disables the row so it cannot
                                // be tapped again.
                                host.progressBar.setVisibility(0)
                                host.actionIcon.setVisibility(8)
                                host.tipsText.setText(hostContext.getString(R.string.connecting))
                                host.lLayout.setEnabled(false)
                            } else {
                                if (state == 0) {
                                    val deviceManager = host.mEntryManager
                                    // A disconnect is applied only when the entry manager also
                                    // reports the device disconnected. Otherwise control falls
                                    // through to the state == 2 check, which fails, so the UI is
                                    // left as it was.
                                    if (deviceManager != null && deviceManager.isDisconnected(host.bluetoothDevice)) {
                                        logutil.TwsLogUtils.logInfo("DeviceActionViewPreference", "onReceive : STATE_DISCONNECTED")
                                        host.isConnected = false
                                        host.actionIcon.setImageResource(R.drawable.icon_stat_headset_disconnect)
                                        host.tipsText.setText(hostContext.getString(R.string.headset_disconnect))
                                        host.progressBar.setVisibility(8)
                                        host.actionIcon.setVisibility(0)
                                        host.lLayout.setEnabled(true)
                                        // The failure dialog is shown only when this row started
                                        // the connection. The dialog is built the first time and
                                        // reused afterwards.
                                        if (host.isPreferenceDeviceConnecting) {
                                            val tempDialog = host.tipDialog
                                            if (tempDialog == null) {
                                                // The dialog builder uses the receiver's context,
                                                // and the message formatting force-unwraps it. The
                                                // failure message includes a label produced from the
                                                // device.
                                                val dialogBuilder = app.dialog.AlertDialogBuilder(context, -2)
                                                dialogBuilder.setTitleRes(R.string.connect_failed_title)
                                                dialogBuilder.setPositiveButtonRes(R.string.ok, null as android.content.DialogInterface.OnClickListener?)
                                                host.tipDialog = dialogBuilder.setMessageSequence(context!!.getString(R.string.connect_failed_message, android.support.v4.media.DeviceScreenShortcuts.q(0, host.bluetoothDevice))).create()
                                                host.tipDialog.show()
                                                com.bumptech.glide.FontCallbackAndHelpers.W(host.tipDialog)
                                            } else {
                                                tempDialog.show()
                                            }
                                            // Clearing the flag means a later disconnect does not
                                            // show the failure dialog again unless a new
                                            // connection is started from this row.
                                            host.isPreferenceDeviceConnecting = false
                                        }
                                        // Returns so the connected-state block below is not
                                        // checked after a disconnect has been handled.
                                        return
                                    }
                                }
                                if (state == 2) {
                                    logutil.TwsLogUtils.logInfo("DeviceActionViewPreference", "onReceive : STATE_CONNECTED")
                                    host.isConnected = true
                                    host.actionIcon.setImageResource(R.drawable.icon_stat_headset_ok)
                                    host.tipsText.setText(hostContext.getString(R.string.headset_connected))
                                    host.progressBar.setVisibility(8)
                                    host.actionIcon.setVisibility(0)
                                    host.lLayout.setEnabled(true)
                                    // A successful connection also clears the connecting flag, so
                                    // a later disconnect shows no failure dialog.
                                    host.isPreferenceDeviceConnecting = false
                                }
                            }
                        } else {
                            logutil.TwsLogUtils.logWarning("DeviceActionViewPreference", "=>onReceive: device is null or is not same device")
                        }
                    }
                }
            }

            // Watches headset and A2DP state changes for the device on the find screen. Devices
            // are matched by address, not by object.
            20 -> {
                val stateIntent = intent!!
                val stateDevice = stateIntent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                val host = target as com.vivo.weldezo.find.viewmodel.FindViewModel
                val hostDevice = host.device
                val connectionChecker = host.connectionChecker
                // A null device in either the intent or the view model is treated the same as a
                // different device: it is logged and ignored.
                if (stateDevice == null || hostDevice == null || stateDevice.address != hostDevice.address) {
                    logutil.TwsLogUtils.logWarning("FindViewModel", "onReceive: device is null or is not same device")
                } else {
                    if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED" == stateIntent.action) {
                        val headsetState = stateIntent.getIntExtra("android.bluetooth.profile.extra.STATE", 0)
                        androidx.preference.LogJoiner.w(toolbar.MessageBuilder.of(headsetState, "onReceive headSetState:", ";mIsClickConnect:"), host.isClickConnect, "FindViewModel")
                        // State 1 (connecting) updates the UI to connecting. State 0 fails the
                        // connection only when the checker also reports the device disconnected.
                        if (headsetState == 1) {
                            host.setConnectingState()
                        } else if (headsetState == 0 && connectionChecker.isDisconnected(host.device)) {
                            logutil.TwsLogUtils.logInfo("FindViewModel", "onReceive : STATE_DISCONNECTED")
                            host.onConnectFail()
                        }
                    } else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED" == stateIntent.action) {
                        val a2dpState = stateIntent.getIntExtra("android.bluetooth.profile.extra.STATE", 0)
                        androidx.preference.LogJoiner.w(toolbar.MessageBuilder.of(a2dpState, "onReceive a2dpState:", ";mIsClickConnect:"), host.isClickConnect, "FindViewModel")
                        if (a2dpState == 1) {
                            host.setConnectingState()
                        } else if (a2dpState == 0 && connectionChecker.isDisconnected(host.device)) {
                            logutil.TwsLogUtils.logInfo("FindViewModel", "onReceive : STATE_DISCONNECTED")
                            host.onConnectFail()
                        }
                    }
                }
            }

            // Looks up a handler in the host's map by the intent action and passes it the context,
            // intent and device. An action with no entry in the map is ignored.
            21 -> {
                val action = intent!!.action
                val actionDevice = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                val host = target as securitykey.SecurityKeyManager
                val actionHandler = (host.receiverMap as HashMap<Any?, Any?>).get(action) as btaction.ActionHandler?
                actionHandler?.handle(context, intent, actionDevice)
            }

            // Turns adapter and bond broadcasts into effect operations for the dispatcher. Adapter
            // STATE_OFF and STATE_ON each dispatch their own operation, and other adapter states
            // dispatch nothing.
            22 -> {
                val dispatcher = target as bluetoothstate.EventDispatcher
                val action = intent!!.action
                if (action == "android.bluetooth.adapter.action.STATE_CHANGED") {
                    // Integer.MIN_VALUE is the default, so a missing state extra matches neither
                    // branch.
                    val adapterState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE)
                    if (adapterState == BluetoothAdapter.STATE_OFF) {
                        dispatcher.dispatch(app.ambientlight.EffectOperation(9))
                    } else if (adapterState == BluetoothAdapter.STATE_ON) {
                        dispatcher.dispatch(app.ambientlight.EffectOperation(10))
                    }
                } else if (action == "android.bluetooth.device.action.BOND_STATE_CHANGED") {
                    val bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Integer.MIN_VALUE)
                    val bondDevice = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                    android.support.v4.media.DeviceScreenShortcuts.F("BluetoothStateReceiver", "onReceive - ACTION_BOND_STATE_CHANGED", *arrayOf(pool.Pair2("state", bondState), pool.Pair2("device", bondDevice)))
                    // On BOND_NONE the device extra is force-unwrapped before its address is
                    // compared, so that unbond broadcast must carry a device. An operation is
                    // dispatched only when the addresses match.
                    if (bondState == BluetoothDevice.BOND_NONE && TextUtils.equals(android.support.v4.media.session.EarbudHelpers.C(), bondDevice!!.address)) {
                        dispatcher.dispatch(app.ambientlight.EffectOperation(8))
                    }
                }
            }

            // The fit test shows its interrupt dialog when Bluetooth turns off. Other actions and
            // adapter states are only logged.
            23 -> {
                if (intent != null && !TextUtils.isEmpty(intent.action)) {
                    val action = intent.action
                    logutil.TwsLogUtils.logDebug("FitTestActivity", "onReceive, action = $action")
                    if ("android.bluetooth.adapter.action.STATE_CHANGED" == action) {
                        val adapterState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE)
                        logging.LogHelper.logWithValue(adapterState, "ACTION_STATE_CHANGED, state = ", "FitTestActivity")
                        if (adapterState == BluetoothAdapter.STATE_OFF) {
                            // The cast to the activity happens only here, so a mismatched target
                            // fails only on a STATE_OFF broadcast.
                            val host = target as com.vivo.tws.fittest.view.FitTestActivity
                            host.showInterruptDialog()
                        }
                    }
                } else {
                    logutil.TwsLogUtils.logDebug("FitTestActivity", "onReceive, intent is error")
                }
            }

            // Finishes the fragment's activity on an adapter STATE_OFF extra, without checking the
            // action, in the same way as kind 9.
            24 -> {
                if (intent != null && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == BluetoothAdapter.STATE_OFF) {
                    val fragment = (target as app.zendedex.ZendeDexPresenter).receiver as app.spatial.ZendeDexFragment
                    if (fragment.activity != null) {
                        fragment.activity?.finish()
                    }
                }
            }

            // Handles the seize-earphone action. It asks the dual-connection manager to switch,
            // shows the seize island, then posts message 1 carrying the MAC and device name 3 s
            // later.
            25 -> {
                if (intent != null && context != null && intent.action != null) {
                    logutil.TwsLogUtils.logDebug("SeizeBroadcastReceiver", "onReceive action: " + intent.action + ", extra: " + intent.extras)
                    if (TextUtils.equals(intent.action, "com.vivo.tws.action.SEIZE_ISLAND")) {
                        val icon = intent.getParcelableExtra<Icon>("seize_earphone_capsule_icon")
                        val icon2 = intent.getParcelableExtra<Icon>("seize_earphone_card_icon")
                        val stringExtra = intent.getStringExtra("seize_earphone_name")
                        val stringExtra2 = intent.getStringExtra("seize_device_MAC")
                        val stringExtra3 = intent.getStringExtra("seize_device_name")
                        // The no-argument constructor leaves target null. Until target is set,
                        // this branch only logs the action and extras.
                        val holder = target as app.tws.DataHolder?
                        if (holder != null) {
                            logutil.TwsLogUtils.logDebug("SeizeNotificationHelper", "onClickSeize, earphoneName: $stringExtra, deviceName: $stringExtra3")
                            // Both the service instance and its manager are force-unwrapped, so
                            // this branch assumes the adapter service is running.
                            val dualManager = VivoAdapterService.getInstance()!!.quabeTraManager!!
                            val localMAC = dualManager.getLocalMacAddress()
                            logutil.TwsLogUtils.logDebug("QuabeTraManager", "setSeizeConnection, deviceMac: $localMAC")
                            // The local MAC address goes through the helper before being sent with
                            // the request code.
                            dualManager.requestToEar(351, com.torviria.core.utils.WidgetUtils.u(localMAC))
                            // holder.source must be a Context and holder.secondary must be a
                            // Handler, or these casts throw.
                            IslandManager.showSeizeIsland(holder.source as Context, icon, icon2, stringExtra, stringExtra2, stringExtra3, 2)
                            val strArr = arrayOf(stringExtra2, stringExtra3)
                            val mainHandler = holder.secondary as Handler
                            // The delayed message carries an array of the seized device's MAC
                            // first and its name second, either of which may be null if the extra
                            // was missing.
                            mainHandler.sendMessageDelayed(Message.obtain(mainHandler, 1, strArr), 3000L)
                        }
                    }
                } else {
                    logutil.TwsLogUtils.logDebug("SeizeBroadcastReceiver", "onReceive intent or context is null.")
                }
            }

            else -> {
                // Handles battery and headset broadcasts for sport earphones. Every kind without
                // its own branch lands here, including 26 from the helper constructor.
                val helper = target as earphone.battery.LowBatteryReminderHelper
                if (intent == null) {
                    logutil.TwsLogUtils.logError("SportBatteryChangedReceiver", "onReceive intent is null !")
                } else {
                    val action = intent.action
                    if (TextUtils.isEmpty(action)) {
                        logutil.TwsLogUtils.logError("SportBatteryChangedReceiver", "onReceive action is empty !")
                    } else {
                        val batteryDevice = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                        if (batteryDevice == null) {
                            logutil.TwsLogUtils.logError("SportBatteryChangedReceiver", "onReceive device is null !")
                        } else {
                            logutil.TwsLogUtils.logInfoFormatted("SportBatteryChangedReceiver", "onReceive action: %s, device: %s", action, batteryDevice)
                            // deviceTypeVal acts as a flag: it becomes 1 for simple-reminder
                            // devices or devices whose type is 2, and stays 0 otherwise.
                            var deviceTypeVal = 0
                            if (app.compat.DeviceTypeUtils.isSimpleReminderDevice(batteryDevice) || 2 == earphone.battery.LowBatteryReminderHelper.getDeviceType(batteryDevice)) {
                                deviceTypeVal = 1
                            }
                            val isSupportedType = app.compat.DeviceTypeUtils.isSupportedType(earphone.battery.LowBatteryReminderHelper.getDeviceType(batteryDevice))
                            // Both conditions must hold: the device must be flagged and its type
                            // must also be supported. Any other device is logged and ignored.
                            if (deviceTypeVal != 0 && isSupportedType) {
                                if ("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED" == action) {
                                    if (deviceTypeVal == 0) {
                                        logutil.TwsLogUtils.logError("SportBatteryChangedReceiver", "onReceive device is not sport earphone !")
                                    } else {
                                        // A missing battery level reads as -1 and is skipped, so
                                        // no reminder is shown with a made-up level.
                                        val batteryLevel = intent.getIntExtra("android.bluetooth.device.extra.BATTERY_LEVEL", -1)
                                        logutil.TwsLogUtils.logInfoFormatted("SportBatteryChangedReceiver", "onReceive battery: %d", batteryLevel)
                                        if (batteryLevel != -1) {
                                            // Only the first level slot is filled. The other three
                                            // are passed as -1.
                                            helper.showLowBatteryReminderNotification(batteryLevel, -1, -1, -1, batteryDevice)
                                        }
                                    }
                                } else if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                                    // A missing state reads as 0, the disconnected value, so it
                                    // also clears the stored low-battery info.
                                    val connectionState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0)
                                    logutil.TwsLogUtils.logInfoFormatted("SportBatteryChangedReceiver", "onReceive connectionState: %d", connectionState)
                                    if (connectionState == 0) {
                                        helper.removeLowBatteryInfo(batteryDevice)
                                    }
                                }
                            } else {
                                logutil.TwsLogUtils.logError("SportBatteryChangedReceiver", "onReceive device is not sport/wear earphone !")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a kind 25 (seize) receiver with no target, which is assigned later through the public
     * var.
     */
    constructor() : this(25, null)
    /**
     * Kind 26 has no explicit branch, so this receiver always runs the final low-battery branch
     * with the given helper as its target.
     */
    constructor(helper: earphone.battery.LowBatteryReminderHelper) : this(26, helper)
}
