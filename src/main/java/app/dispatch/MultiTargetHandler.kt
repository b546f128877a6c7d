/*
 * Routes messages for several unrelated owner objects through one Handler subclass. The kind fixed
 * at construction picks the branch in handleMessage and sendMessageAtTime, and each branch casts
 * target to that kind's owner type. Kind 6 runs a client for a remote scan service: requests that
 * arrive while the service is unbound are copied into the owner's pending list and a bind starts,
 * then message 4 installs the binder and replays that list through the owner's handler. Kind 12
 * runs timed update checks and, on one network path, posts its own next run through a runnable
 * kept in DataHolder. Any kind without its own branch in handleMessage is handled as a
 * video-player progress tick.
 */
package app.dispatch

import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import androidx.preference.LogJoiner
import app.compat.SystemPropertiesUtils
import app.compat.TwsCompatUtils
import app.compat.VideoPlayerController
import app.concurrent.TaskExecutor
import app.core2.DispatchHolder
import app.dialog.AlertDialogBuilder
import app.finddevice.ScanTriggerImpl
import app.finddevice.SyncCallback
import app.menu.VListPopupWindow
import app.status.BoolCallback
import app.tws.CheckUpdateTask
import app.tws.DataHolder
import app.tws.FirmwareUpdateObserver
import app.tws.PtsouRequest
import app.tws.ResListTaskHandler
import app.tws.ResListUpdateChecker
import app.tws.ResultHolder
import app.util2.CommonUtils
import com.vivo.aiengine.find.device.sdk.IScanTrigger
import com.vivo.commonbase.bean.EarbudAttr
import com.vivo.tws.settings.home.widget.ResourceTipView
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreference
import com.vivo.tws.sps2.SpPluginModuleImpl
import com.vivo.videoeditorsdk.editor.api.DispatchRunnable
import com.vivo.weldezo.home.ThirdAppMainActivity
import debug.DebugFlags
import device2.TwsUtils
import app.dalvaria.ui.DialogClickListener
import logutil.TwsLogUtils
import opensearch.OpenSearchManager
import request.BaseRequest
import thirdapp.ThirdAppMainPresenter
import thirdapp.ThirdAppMainView
import vivo.iot.log.IotLog
import java.util.regex.Pattern

/**
 * Handler whose behaviour is chosen by [kind]; [target] holds the owner object for that kind.
 */
class MultiTargetHandler : Handler {
    /**
     * Set once by a constructor and never changed, so every message this instance handles takes
     * the same branch.
     */
    val kind: Int
    /**
     * Each branch casts this with a plain `as`, so it must hold the owner type that kind expects;
     * a null or mismatched value throws on the first message handled.
     */
    var target: Any? = null


    /**
     * General constructor: messages run on the given looper, and obj must match the type that
     * kind's branch casts to.
     */
    constructor(obj: Any, looper: Looper, kind: Int) : super(looper) {
        this.kind = kind
        this.target = obj
    }

    /**
     * Branches on kind. Only some kinds pass the message on to the base Handler, and the branches
     * that do so call it at different points.
     */
    override fun handleMessage(message: Message) {
        when (this.kind) {
            0 -> {
                val stub = this.target as CalreNorHandlerStub
                // Only code 1 is handled, and only when obj is a Bundle and the stub's host
                // service is present; every other message is dropped without a call to the base
                // class.
                if (message != null && message.what == 1) {
                    val msg = message.obj
                    if (msg is Bundle && stub.hostService != null) {
                        // The bundle's class loader must be set before getParcelable, or the
                        // ScanResult inside it cannot be unmarshalled.
                        msg.classLoader = MultiTargetHandler::class.java.classLoader
                        val result = msg.getParcelable<Parcelable>("scan_result") as ScanResult?
                        val json = msg.getString("config_json", null)
                        // Fallbacks when a key is absent: -1 for timestamp and bond state, an
                        // empty string for mac, and null for config_json.
                        val ts = msg.getLong("timestamp", -1L)
                        val mac = msg.getString("mac", "")
                        val state = msg.getInt("bond_state", -1)
                        stub.hostService?.onScanResult()
                    }
                }
            }
            // Presenter messages: 100 shows the version-difference dialog and 101 or 102 refresh
            // bonded devices. Every code, including unknown ones, reaches the base handler at the
            // end.
            2 -> {
                val presenter = this.target as ThirdAppMainPresenter
                when (message.what) {
                    100 -> {
                        var device: EarbudAttr?
                        var name: String?
                        var earbud: Any?
                        LogJoiner.n(
                            StringBuilder("MSG_SHOW_DIFF_VERSION ").append(presenter.receiver).append(" : ").append(presenter.earbudAttr).append(" : "),
                            presenter.connectDeviceName,
                            "ThirdAppMainPresenter"
                        )
                        name = presenter.connectDeviceName
                        earbud = presenter.receiver
                        device = presenter.earbudAttr
                        // The dialog needs a receiver, an earbud attribute and a non-empty device
                        // name; if any is missing, the message only logs.
                        if (earbud != null && device != null && !TextUtils.isEmpty(name)) {
                            // The receiver is cast through the view interface to the concrete
                            // activity, so a receiver of any other type throws here.
                            val activity = earbud as ThirdAppMainView as ThirdAppMainActivity
                            val dialog = activity.permissionDialog2
                            // Any location dialog already showing is dismissed before the new one
                            // replaces it in permissionDialog2, so at most one is on screen.
                            if (dialog != null && dialog.isShowing) {
                                activity.permissionDialog2?.dismiss()
                            }
                            val builder = AlertDialogBuilder(activity, -2)
                            // The connected device name is formatted into both the subtitle and
                            // the title strings.
                            builder.setSubTitleText(activity.getString(2131821208, name))
                            builder.setTitle2(activity.getString(2131821209, name))
                            builder.setNegativeButton2(activity.getString(2131822569), null)
                            // Only the positive button has a listener. It gets the activity and
                            // the current earbud attribute, so a confirm acts on the device
                            // captured when the message was handled.
                            builder.setPositiveButton2(activity.getString(2131821095), DialogClickListener(activity, 1, device))
                            val builtDialog = builder.create()
                            // The field is assigned before show so that the next message 100 can
                            // find this dialog and dismiss it.
                            activity.permissionDialog2 = builtDialog
                            // An outside touch cannot close the dialog, so the user must press one
                            // of its buttons.
                            builtDialog.setCanceledOnTouchOutside(false)
                            activity.permissionDialog2?.show()
                            TwsLogUtils.logDebug("ThirdAppMainActivity", "showDiffVersionAlert")
                        }
                    }
                    // Both codes do the same refresh, and only while a receiver is attached;
                    // otherwise they only reach the base handler.
                    101, 102 -> {
                        if (presenter.receiver != null) {
                            TwsLogUtils.logDebug("ThirdAppMainPresenter", "MSG_REFRESH_STATE")
                            presenter.refreshBondDevices()
                        }
                    }
                    else -> {}
                }
                return super.handleMessage(message)
            }
            3 -> {
                if (message.what != 1) {
                    return super.handleMessage(message)
                }
                val dispatcher = this.target as app.update2.ResDownloadListener
                dispatcher.javaClass
            }
            // The base handler runs first for every message, and code 1001 then asks the search
            // manager to bind its service.
            4 -> {
                super.handleMessage(message)
                if (message.what == 1001) {
                    val manager = this.target as OpenSearchManager
                    manager.bindService()
                }
            }
            // Scan-trigger protocol: 1 start scan, 2 quit scan, 3 tear down, 4 service bound, 5
            // service lost, 8 to 12 forwarded requests, 13 set general RSSI.
            6 -> {
                val trigger = this.target as ScanTriggerImpl
                if (message != null) {
                    when (message.what) {
                        1 -> {
                            val scanMsg = message.obj
                            // Code 1 expects a boxed Long timeout in obj and the scan type in
                            // arg1; any other obj makes the message a silent no-op.
                            if (scanMsg !is Long) return
                            val scanType = message.arg1
                            val timeout = (scanMsg as Long).toLong()
                            val proxy = trigger.scanService
                            if (proxy != null) {
                                try {
                                    // The app's package name identifies the caller to the remote
                                    // service. A remote failure is only logged; the request is not
                                    // queued again.
                                    proxy.triggerScan(trigger.context.packageName, scanType, timeout, null)
                                } catch (e: Exception) {
                                    IotLog.logError("TriggerImpl", e.toString())
                                }
                            } else {
                                // A copy is queued because the Looper recycles the delivered
                                // Message after handleMessage returns. The bind that follows leads
                                // to message 4, which replays the copy.
                                val pending = trigger.copyMessage(message)
                                trigger.pendingMessages.add(pending)
                                trigger.bindScanService()
                            }
                        }
                        // Quit is sent only while a proxy exists; when unbound, it is dropped
                        // rather than queued, unlike codes 1 and 13.
                        2 -> {
                            val proxy = trigger.scanService
                            if (proxy != null) {
                                try {
                                    proxy.quitScan(trigger.context.packageName, null)
                                } catch (e: Exception) {
                                    IotLog.logError("TriggerImpl", e.toString())
                                }
                            }
                        }
                        // Teardown: unbind errors are swallowed, the proxy is cleared, and the
                        // owner's handler thread is stopped under the owner's lock.
                        3 -> {
                            val proxy = trigger.scanService
                            if (proxy != null) {
                                try {
                                    trigger.context.unbindService(trigger)
                                } catch (e: Exception) {
                                }
                            }
                            trigger.scanService = null
                            val lock = trigger.lock
                            synchronized(lock) {
                                if (trigger.handler != null) {
                                    // quitSafely lets messages already due run but discards later
                                    // delayed ones, and handler is nulled so that pending replays
                                    // are skipped.
                                    trigger.handler?.looper?.quitSafely()
                                    trigger.handler = null
                                }
                            }
                        }
                        // Bind completion: obj carries the service binder. A message without one
                        // does nothing, and the pending list stays queued.
                        4 -> {
                            val binder = message.obj as? IBinder
                            if (binder != null) {
                                try {
                                    // If conversion throws, scanService keeps its earlier value,
                                    // yet the pending list is still replayed below.
                                    trigger.scanService = IScanTrigger.Stub.asInterface(binder)
                                } catch (e: Exception) {
                                    IotLog.logError("TriggerImpl", e.toString())
                                }
                                trigger.pendingMessages.size
                                val pending = trigger.pendingMessages.iterator()
                                // Each queued copy is re-sent through the owner's handler under
                                // the lock, so the replay cannot race teardown. Each copy is
                                // removed whether it was sent or skipped, which drains the list.
                                // Example: two queued start requests with a live handler are both
                                // re-sent, the list ends empty, and this time they find
                                // scanService set.
                                while (pending.hasNext()) {
                                    val item = pending.next() as Message
                                    val lock = trigger.lock
                                    synchronized(lock) {
                                        if (trigger.handler != null) {
                                            trigger.handler?.sendMessage(item)
                                        } else {
                                            IotLog.logError("TriggerImpl", "handler is null when try send pending message, skip")
                                        }
                                    }
                                    pending.remove()
                                }
                            }
                        }
                        // Service lost: clearing the proxy makes later requests queue and bind
                        // again instead of calling a dead binder.
                        5 -> {
                            trigger.scanService = null
                        }
                        // Codes 8 to 12 differ only in the action name passed to the shared
                        // forwarding helper.
                        8 -> ScanTriggerImpl.forwardRequest(trigger, message, "ACTION_REGISTER_BLE_TRIGGER")
                        9 -> ScanTriggerImpl.forwardRequest(trigger, message, "ACTION_UNREGISTER_BLE_TRIGGER")
                        10 -> ScanTriggerImpl.forwardRequest(trigger, message, "ACTION_REGISTER_WIFI_TRIGGER")
                        11 -> ScanTriggerImpl.forwardRequest(trigger, message, "ACTION_UNREGISTER_WIFI_TRIGGER")
                        12 -> ScanTriggerImpl.forwardRequest(trigger, message, "ACTION_STORE_CONFIG_BLE_TRIGGER")
                        // Code 13 needs a Bundle in obj and uses arg1 as the key of a callback
                        // stored earlier in pendingCallbacks.
                        13 -> {
                            val callbackMap = trigger.pendingCallbacks
                            val data = message.obj
                            if (data !is Bundle) return
                            val bundle = data as Bundle
                            // A missing key gives a null callback; the request is still sent, and
                            // there is nothing to notify of failure.
                            val callback = callbackMap[message.arg1] as BoolCallback?
                            val proxy = trigger.scanService
                            if (proxy != null) {
                                // The callback leaves the map only when the request is actually
                                // sent, so a queued copy still finds it on replay.
                                callbackMap.remove(message.arg1)
                                try {
                                    val requestId = trigger.context.packageName
                                    val action = "ACTION_SET_GENERAL_RSSI"
                                    val cb = SyncCallback(callback)
                                    proxy.request(requestId, action, bundle, cb)
                                } catch (e: Exception) {
                                    IotLog.logError("TriggerImpl", e.toString())
                                    if (callback != null) {
                                        // On a remote exception the caller hears false at once,
                                        // since no SyncCallback will report back.
                                        callback.onResult(false)
                                    }
                                }
                            } else {
                                // Same queue-and-bind path as code 1; the callback stays in
                                // pendingCallbacks until the replay.
                                val pending = trigger.copyMessage(message)
                                trigger.pendingMessages.add(pending)
                                trigger.bindScanService()
                            }
                        }
                    }
                }
            }
            // Code 1 ends the tip view's downloading state and shows a short toast (duration 0);
            // other codes go to the base handler.
            9 -> {
                if (message.what != 1) {
                    return super.handleMessage(message)
                }
                val prefView = this.target as ResourceTipView
                prefView.setDownloading(false)
                Toast.makeText(prefView.context, 2131822545, 0).show()
            }
            10 -> {
                super.handleMessage(message)
                if (message.what == 1) {
                    val npPref = this.target as VivoNoiseReductionPreference
                    val mode = VivoNoiseReductionPreference.DEFAULT_MODE
                    npPref.javaClass
                }
            }
            // Code 1 hands the DispatchHolder to the shared executor inside a DispatchRunnable
            // built with code 8, so that work runs off this handler's thread.
            11 -> {
                if (message.what == 1) {
                    val taskHolder = this.target as DispatchHolder
                    TaskExecutor.getInstance().execute(DispatchRunnable(8, taskHolder))
                }
            }
            // Plugin-module messages: 1 update check, 2 bind, 3 unbind, 4 reset the bind delay, 5
            // start or stop the alarm and receiver.
            12 -> {
                val auto = this.target as SpPluginModuleImpl
                val msg: Message = message
                when (msg.what) {
                    1 -> {
                        // While the TWS service is ready the check is skipped entirely, and the
                        // periodic runnable is not reposted from here.
                        if (auto.isTwsReady()) {
                            TwsLogUtils.logDebug("SpPluginModuleImpl", "ignore MSG_CHECK_UPGRADE, tws service will takeover check update task")
                        } else {
                            // The value holds isMobileNetwork: on mobile data only the config
                            // check runs, and on any other connected network the resource,
                            // firmware and reschedule steps run.
                            val twsReady = TwsCompatUtils.isMobileNetwork(auto.mContext)
                            // Base interval of 6 hours in milliseconds. Debug builds use 10 ms,
                            // and a positive key_tws_check_time setting replaces the base value.
                            var interval = 21600000L
                            if (twsReady) {
                                val dataHolder = DataHolder.getInstance(auto.mContext)
                                val ctx = dataHolder.source as Context
                                val appCtx = ctx.applicationContext
                                TwsLogUtils.logDebug("AutoCheckComponent", "checkUpdates() called")
                                val lastCheck = CommonUtils.getPrefs(ctx, "updater").getLong("check_config_time", 0L)
                                val now = System.currentTimeMillis()
                                if (DebugFlags.isDebug()) {
                                    interval = 10L
                                } else {
                                    val configured = Settings.Secure.getLong((dataHolder.source as Context).contentResolver, "key_tws_check_time", 0L)
                                    if (configured > 0L) {
                                        interval = configured
                                    }
                                }
                                // The config check waits four intervals: 24 h by default, 4 h with
                                // a setting of 3600000, and 40 ms in debug.
                                val checkInterval = 4L * interval
                                TwsLogUtils.logDebug(
                                    "AutoCheckComponent",
                                    androidx.activity.StringConcatHelpers.y("checkConfigUpdate currentTime\uff1a", now, " lastCheckTime:").append(lastCheck).append(" resCheckTime:").append(checkInterval).toString()
                                )
                                // abs() makes a clock moved back by more than the threshold also
                                // trigger a check.
                                if (Math.abs(now - lastCheck) > checkInterval) {
                                    val request: BaseRequest = PtsouRequest(appCtx, 20)
                                    val holder = ResultHolder()
                                    holder.bundle.putString("uri", request.uri as String?)
                                    holder.bundle.putString("post_data", request.postData as String?)
                                    val task = CheckUpdateTask(appCtx, holder, "auto_check_config")
                                    task.listener = ResListUpdateChecker(dataHolder, appCtx)
                                    TaskExecutor.getInstance().execute(task)
                                    // The time is stored once the task is submitted, not when it
                                    // succeeds, so a failed check still waits the full threshold.
                                    CommonUtils.putLong(System.currentTimeMillis(), ctx, "check_config_time", "updater")
                                } else {
                                    TwsLogUtils.logDebug("AutoCheckComponent", "checkConfigUpdate ignored,less than " + checkInterval / 3600000L + "h since lastCheckTime")
                                }
                            } else if (TwsCompatUtils.isNetworkConnected(auto.mContext)) {
                                val dataHolder = DataHolder.getInstance(auto.mContext)
                                val checkRunnable = dataHolder.cache as androidx.core.widget.PostedTaskRunnable
                                val ctx = dataHolder.source as Context
                                val handler = dataHolder.secondary as Handler
                                val appCtx = ctx.applicationContext
                                val lastCheck = CommonUtils.getPrefs(ctx, "updater").getLong("check_list_time", 0L)
                                val now = System.currentTimeMillis()
                                if (DebugFlags.isDebug()) {
                                    interval = 10L
                                } else {
                                    val configured = Settings.Secure.getLong(ctx.contentResolver, "key_tws_check_time", 0L)
                                    if (configured > 0L) {
                                        interval = configured
                                    }
                                }
                                // The resource-list check waits six intervals: 36 h by default,
                                // which the skip log prints as 36h.
                                val checkInterval = 6L * interval
                                TwsLogUtils.logDebug(
                                    "AutoCheckComponent",
                                    androidx.activity.StringConcatHelpers.y("checkUpdates currentTime\uff1a", now, " lastCheckTime:").append(lastCheck).append(" resCheckTime:").append(checkInterval).toString()
                                )
                                if (Math.abs(now - lastCheck) > checkInterval) {
                                    val request = BaseRequest(appCtx, 20)
                                    val holder = ResultHolder()
                                    holder.bundle.putString("uri", request.uri as String?)
                                    holder.bundle.putString("post_data", request.postData as String?)
                                    val task = CheckUpdateTask(appCtx, holder, "auto_check_res")
                                    task.listener = ResListTaskHandler(dataHolder, appCtx)
                                    TaskExecutor.getInstance().execute(task)
                                    // This path records its time through TwsUtils under
                                    // check_list_time, separate from check_config_time.
                                    TwsUtils.updateCheckListTime(ctx)
                                } else {
                                    TwsLogUtils.logDebug("AutoCheckComponent", "checkUpdates auto_check_res ignored,less than " + checkInterval / 3600000L + "h since lastCheckTime\uff1a" + lastCheck)
                                }
                                // Stays empty unless the firmware parameter setting yields at
                                // least four fields.
                                var body = ""
                                val devCfg = "auto_check_param_firmware"
                                val paramStr = Settings.Secure.getString(appCtx.contentResolver, devCfg)
                                if (TextUtils.isEmpty(paramStr)) {
                                    TwsLogUtils.logWarning("FirmwareCheckParamGen", "no auto check params")
                                } else {
                                    // Same splitting as String.split: trailing empty parts are dropped
                                    val params = Pattern.compile(";").split(paramStr)
                                    // A value split on ';' must give at least four fields, and any
                                    // extra fields are ignored. Example: "a;b;c" is rejected,
                                    // while "12;D1;AA;BB;x" uses 12, D1, AA and BB.
                                    if (params.size < 4) {
                                        TwsLogUtils.logWarning("FirmwareCheckParamGen", "auto check params incomplete")
                                    } else {
                                        val imei = app.device.DeviceIdProvider.getImei(appCtx)
                                        val vercode = params[0]
                                        val device = params[1]
                                        val mac1 = params[2]
                                        val mac2 = params[3]
                                        var locale = ""
                                        try {
                                            // The language comes from a string resource; if the
                                            // lookup throws, lang is sent empty.
                                            val resId = 2131821270
                                            locale = appCtx.getString(resId)
                                        } catch (e: Exception) {
                                            TwsLogUtils.logWarningWithThrowable("FirmwareCheckParamGen", "getLanguage: ", e)
                                        }
                                        val cy = SystemPropertiesUtils.getCountryCode(appCtx)
                                        // Fields are joined in this fixed order with '&' and
                                        // appended as they are, for example
                                        // imei=…&vercode=12&device=D1&mac1=AA&mac2=BB&lang=…&cy=….
                                        val sb = StringBuilder()
                                        sb.append("imei=").append(imei)
                                        sb.append("&vercode=").append(vercode)
                                        sb.append("&device=").append(device)
                                        sb.append("&mac1=").append(mac1)
                                        sb.append("&mac2=").append(mac2)
                                        sb.append("&lang=").append(locale)
                                        sb.append("&cy=").append(cy)
                                        body = sb.toString()
                                    }
                                }
                                // The firmware check is always submitted on this path, even when
                                // body is still empty because the params were missing or
                                // incomplete.
                                // The check's address is a setting beside its parameters; the
                                // built-in host serves without one.
                                val uri = Settings.Secure.getString(appCtx.contentResolver, "auto_check_url_firmware")
                                    ?: "https://updates.example/ptsou/api2.do"
                                // Unlike the two checks above, the firmware check has no last-time
                                // threshold here and runs on every pass through this path.
                                val holder = ResultHolder()
                                holder.bundle.putString("uri", uri)
                                holder.bundle.putString("post_data", body)
                                val task = CheckUpdateTask(appCtx, holder, "auto_check_firmware")
                                task.listener = FirmwareUpdateObserver(dataHolder, appCtx)
                                TaskExecutor.getInstance().execute(task)
                                // The old runnable is removed before the repost, so at most one
                                // copy waits and the next pass runs 180000 ms (3 minutes) later.
                                handler.removeCallbacks(checkRunnable)
                                handler.postDelayed(checkRunnable, 180000L)
                            } else {
                                TwsLogUtils.logDebug("SpPluginModuleImpl", "ignore MSG_CHECK_UPGRADE, Network is not Connected")
                            }
                        }
                    }
                    2 -> {
                        TwsLogUtils.i("SpPluginModuleImpl", "MSG_BIND_TWS")
                        auto.tryBindTws()
                    }
                    3 -> {
                        auto.tryUnbindTws()
                    }
                    4 -> {
                        auto.resetBindDelay()
                    }
                    5 -> {
                        val arg = msg.arg1
                        LogJoiner.n(StringBuilder("receive msg : ").append(msg.what).append(", arg1="), msg.arg1, "SpPluginModuleImpl")
                        // An arg1 of 1 sets the alarm and registers the receiver, 0 undoes both in
                        // reverse order, and any other value only logs.
                        if (arg == 1) {
                            auto.setAlarm()
                            auto.registerMainReceiver()
                        } else if (arg == 0) {
                            auto.unregisterMainReceiver()
                            auto.cancelAlarm()
                        }
                    }
                }
                // This kind returns without calling the base handler.
                return
            }
            else -> {
                // Fallback for every kind without its own branch: code 1 is a progress tick for
                // the video player.
                val player = this.target as VideoPlayerController
                val media = player.player
                if (message.what == 1) {
                    try {
                        // isPlaying throws IllegalStateException on a player in an invalid state;
                        // the catch then removes pending ticks and returns, which ends the
                        // progress loop.
                        if (media.isPlaying && player.listener != null) {
                            media.currentPosition
                        }
                    } catch (e: IllegalStateException) {
                        TwsLogUtils.logWarning("VideoPlayerController", "MediaPlayer not in valid state, stopping checks")
                        removeMessages(1)
                        return
                    }
                    // Progress handling runs on every tick that passed the state probe, playing or
                    // not.
                    player.handleProgress(message)
                }
            }
        }
    }

    /**
     * Shortcut for kind 0 on the main looper.
     */
    constructor(obj: CalreNorHandlerStub) : super(Looper.getMainLooper()) {
        this.kind = 0
        this.target = obj
    }

    /**
     * Runs the task at once when already on this handler's looper thread, ahead of anything
     * queued, and otherwise posts it behind queued messages.
     */
    fun runOnHandlerThread(runnable: Runnable) {
        if (Thread.currentThread() === looper.thread) {
            runnable.run()
        } else {
            post(runnable)
        }
    }

    /**
     * Handler's send and post calls, except the front-of-queue ones, reach this method, so kind 5
     * stamps caller identity on nearly everything it enqueues.
     */
    override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
        when (this.kind) {
            5 -> {
                // getData creates an empty Bundle if the message had none, so the writes below
                // always have a target.
                val bundle = msg.data
                bundle.classLoader = android.support.v4.media.DeviceScreenShortcuts::class.java.classLoader
                // Inside a binder call this is the remote caller's uid; otherwise it is this
                // process's own uid.
                bundle.putInt("data_calling_uid", Binder.getCallingUid())
                val pid = Binder.getCallingPid()
                // A positive pid overwrites any earlier value. Otherwise an existing
                // data_calling_pid is kept, and -1 is written only when none exists.
                if (pid > 0) {
                    bundle.putInt("data_calling_pid", pid)
                } else if (!bundle.containsKey("data_calling_pid")) {
                    bundle.putInt("data_calling_pid", -1)
                }
                return super.sendMessageAtTime(msg, uptimeMillis)
            }
            else -> return super.sendMessageAtTime(msg, uptimeMillis)
        }
    }
}
