/*
 * Acts as many small roles chosen by the integer kind given to its constructors. Each role reads
 * primary and secondary as different types, so a method only works for the kinds whose constructor
 * stored matching objects there. Constructors set kind and the two slots; some also build helpers
 * such as a byte stream with a writer, a Gson, a lookup map or a Bluetooth broadcast receiver.
 * Overrides either branch on kind or just cast the slots: response callbacks forward earbud
 * command results, scroll callbacks update blur on the home screen, and animation callbacks start
 * or stop icon animations. Upgrade calls create an upgrade client in secondary on first use from
 * the context in primary, and the tracker methods turn nested bundles into event parameters.
 */
package app.core

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Surface
import android.view.View
import android.view.autofill.AutofillId
import android.view.contentcapture.ContentCaptureSession
import android.widget.ImageView
import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.animation.core.AnimationState
import androidx.preference.LogJoiner
import com.android.vivo.tws.caltavo.vipc.vipchelper.ResponseCallback
import com.google.gson.Gson
import com.torviria.widget.toolbar.VToolbar
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.upgrade.library.VivoUpgradeClient
import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.SingleEvent
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import vivo.restrictedusage.RestrictedUsageLogUtils
import vivo.util.VLog
import app.earbud.control.DoubleClickController
import app.touch.ConfigResponseCallback
import app.earbud3.EarUtils
import app.caltavo.model.TwsCaltaVoModel
import app.home.presenter.EarInfoReporter
import app.home.presenter.HomePresenter
import app.jovi.RomVersionUtils
import app.touch.DelayedTask
import app.mirozo.GeneralEventReceiver
import app.ui.widget.OverScrollController
import appcontext.AppContextHolder
import bluetooth.rfcomm.WorkerTask
import app.compat.AnimationCallback
import app.compat.AnimationUtils2
import commonutil.ErrorLogger
import devicescan.DeviceScanConnection
import quabetra.device.ConnectedStateAction
import quabetra.device.DeviceListAdapter
import quabetra.device.DeviceViewHolder
import quabetra.device.QuabeTraAdapter
import home.HomeFragment
import logutil.TwsLogUtils
import app.scroll.ScrollListener
import scrollblur.ScrollBlurUtils
import vipc.helper.ResponseCallback2
import vipc.helper.VipcHelper2

/**
 * A grab-bag class that consolidates several small, unrelated delegate / worker / listener types
 * from across the app. Each field (set via one of the constructors) and each override is handed back
 * to the call sites that use the corresponding role.
 */
class ComponentHub : ScrollListener, ResponseCallback, ResponseCallback2,
    EarInfoReporter, AnimationCallback {
    /**
     * Fixed at construction and never changed; onResponse, onAnimationDone and toString branch on
     * it to decide how to cast primary and secondary.
     */
    @JvmField
    val kind: Int

    // The two objects a role works on; what they hold depends on kind.
    @JvmField
    var primary: Any? = null
    /**
     * For the upgrade role this slot starts null and is filled on first use by
     * ensureUpgradeClient, so readers must treat it as nullable.
     */
    @JvmField
    var secondary: Any? = null

    // The app-wide hub (BluetoothComponents.hub) also keeps what the application sets up at
    // start: the config wrapper, the profile manager and the earbud feature handler.
    @JvmField
    var config: Any? = null
    @JvmField
    var profileManager: bluetooth.ProfileManager? = null
    @JvmField
    var earbudHandler: Any? = null

    // ── constructors ────────────────────────────────────────────────────────────
    constructor(i: Int, o1: Any?, o2: Any?, z: Boolean) {
        kind = i
        primary = o1
        secondary = o2
    }

    /**
     * Leaves both slots null; callers such as getInstance must assign primary before any method
     * casts it.
     */
    constructor(i: Int, z: Boolean) {
        kind = i
    }

    /**
     * Argument order is reversed from the four-argument constructor: o2 goes to primary and o1 to
     * secondary.
     */
    constructor(o1: Any?, i: Int, o2: Any?) {
        kind = i
        primary = o2
        secondary = o1
    }

    /**
     * Kind 7 gets a plain Object and an empty ArrayMap. Every other kind gets a byte buffer in
     * primary and a DataOutputStream in secondary that writes into it, so bytes written through
     * secondary are read back through primary.
     */
    constructor(i: Int) {
        kind = i
        when (i) {
            7 -> {
                primary = Object()
                secondary = androidx.collection.ArrayMap<Any?, Any?>(0)
            }
            else -> {
                // 512 is only the starting capacity; the buffer grows as more bytes are written.
                val bos = ByteArrayOutputStream(512)
                primary = bos
                secondary = DataOutputStream(bos)
            }
        }
    }

    /**
     * Kind 13 keeps a Gson for reportTrackerEvent, and kind 26 keeps only the context. Any other
     * kind gets a HashMap that onScanResult uses as its address-to-connection table.
     */
    constructor(b: android.content.Context, i: Int) {
        kind = i
        when (i) {
            13 -> {
                primary = b
                secondary = Gson()
            }
            26 -> {
                primary = b
            }
            else -> {
                primary = b
                secondary = HashMap<Any, Any>()
            }
        }
    }

    /**
     * Registers the receiver during construction, so a hub built this way listens for adapter,
     * bond and profile connection broadcasts as soon as it exists.
     */
    constructor(b: Application) {
        kind = 12
        primary = b
        val r = GeneralEventReceiver(2)
        secondary = r
        val filter = IntentFilter("android.bluetooth.adapter.action.LOCAL_NAME_CHANGED").apply {
            addAction("android.bluetooth.adapter.action.STATE_CHANGED")
            addAction("android.bluetooth.device.action.BOND_STATE_CHANGED")
            addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")
            addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
            addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")
        }
        // The filter is fully built before this call because the receiver only gets actions
        // present in the filter at registration.
        RomVersionUtils.tryRegisterReceiver(b, r, filter, null, 2)
    }


    /**
     * Kind 11 hands the response and device address to a WorkerTask posted on the model's handler.
     * Every other kind treats secondary as the double-click controller and primary as the selected
     * event code.
     */
    override fun onResponse(str: String?) {
        if (kind == 11) {
            val c = secondary as TwsCaltaVoModel
            val bluetoothDevice = primary as BluetoothDevice
            val vipcHelper = WorkerTask(c, str, bluetoothDevice.address)
            // With no handler the task is never posted and the response is dropped.
            c.timeoutHandler?.post(vipcHelper)
            return
        }
        val c = secondary as DoubleClickController
        LogJoiner.l("Send find TWSNeo command success :", str, "DoubleClickRightEarController")
        try {
            // parseBoolean returns true only for "true" in any letter case; null or any other text
            // sends and reports nothing.
            if (!java.lang.Boolean.parseBoolean(str)) {
                // Not a success response; nothing further to report.
            } else {
                val callback = c.callback as ConfigResponseCallback?
                if (callback != null) {
                    val fragment = callback.fragment
                    // A detached fragment has no activity, so the guard keeps the later non-null
                    // assertion from throwing.
                    if (fragment.activity == null) {
                        TwsLogUtils.logInfo("TouchOperationNewFragment", "getActivity is null")
                    } else {
                        fragment.activity!!.runOnUiThread(DelayedTask(fragment, 1))
                    }
                }
                // If the controller has no device, the assertion throws, the catch below logs it,
                // and the click report is skipped.
                VipcHelper2.requestAsync(
                    VipcHelper2.createRequest("settings_feature", "update_settings", c.device!!.address, ""),
                    null
                )
                val event = primary as String
                // Worked cases: primary "18" gives "2" and "22" gives "5". A code not listed, such
                // as "20", gives an empty value.
                val menuValue = when (event) {
                    "16" -> "0"
                    "17" -> "1"
                    "18" -> "2"
                    "19" -> "3"
                    "21" -> "6"
                    "22" -> "5"
                    else -> ""
                }
                EarUtils.reportDoubleClickRightEar(c.earInfo, menuValue)
            }
        } catch (e: Exception) {
            TwsLogUtils.logInfoWithThrowable("DoubleClickRightEarController", "onPreferenceChange onResponse Exception ", e)
        }
    }

    /**
     * Builds a child autofill id under the view's own id. It throws if the view has no autofill
     * id.
     */
    fun newAutofillId2(l: Long): AutofillId? {
        return (primary as ContentCaptureSession).newAutofillId((secondary as View).autofillId!!, l)
    }

    /**
     * Returns before creating any client when the user has declined recommendations, so no check
     * runs in that state.
     */
    fun checkUpgrade2(str: String?, upgradeListener: UpgradeListener?) {
        TwsLogUtils.logDebug("AppUpgradeClient", "checkUpgrade() called with: packageName = [$str], listener = [$upgradeListener]")
        if (AppContextHolder.isDisagreeRecommendation()) {
            TwsLogUtils.logDebug("AppUpgradeClient", "checkTwsAppNewVersion Condition not satisfied: isDisAgreeRecommendation: true")
            return
        }
        ensureUpgradeClient()
        // The local is only used to confirm that ensureUpgradeClient managed to create a client.
        val ac = secondary as AppUpgradeClient?
        if (ac != null) {
            AppUpgradeClient.checkUpgrade4(str, upgradeListener)
        }
    }

    /**
     * z is passed through as the last argument, while the argument before it is always false.
     */
    fun downloadApk2(str: String?, downloadListener2: DownloadListener2?, z: Boolean) {
        TwsLogUtils.logDebug("AppUpgradeClient", "downloadApk() called with: packageName = [$str], listener = [$downloadListener2], isManual = $z")
        ensureUpgradeClient()
        val ac = secondary as AppUpgradeClient?
        if (ac != null) {
            TwsLogUtils.logDebug("AppUpgradeClientInternal", "downloadApk() called with: packageName = [$str], listener = [$downloadListener2]")
            VivoUpgradeClient.downloadApk(str, DownloadListenerAdapter(downloadListener2, 0), false, z)
        }
    }

    /**
     * Like the other upgrade calls, this does nothing when no client could be created.
     */
    fun cancelDownload2(str: String?) {
        TwsLogUtils.logDebug("AppUpgradeClient", "cancelDownload() called with: packageName = [$str]")
        ensureUpgradeClient()
        val c = secondary as AppUpgradeClient?
        if (c != null) {
            TwsLogUtils.logDebug("AppUpgradeClientInternal", "cancelDownload() called with: packageName = [$str]")
            VivoUpgradeClient.cancelDownload(str)
        }
    }

    /**
     * Creates the client only when the slot is empty and recommendations are not declined.
     * Repeated calls after creation change nothing, and while declined the slot stays null so
     * callers skip their work.
     */
    fun ensureUpgradeClient() {
        val d = secondary as AppUpgradeClient?
        if (d == null) {
            RomVersionUtils.sProductSolution
            RestrictedUsageLogUtils.logRestrictedUsage(1)
            if (!AppContextHolder.isDisagreeRecommendation()) {
                // primary must already hold a Context; getInstance assigns it before calling this.
                secondary = AppUpgradeClient.getInstance(primary as Context)
            }
        }
    }

    /**
     * Wraps the caller's callback in an adapter so the install result reaches it through that
     * adapter.
     */
    fun installSilent2(str: String?, installResultCallback: InstallResultCallback?) {
        TwsLogUtils.logDebug("AppUpgradeClient", "installSilent() called with: packageName = [$str], listener = [$installResultCallback]")
        ensureUpgradeClient()
        val c = secondary as AppUpgradeClient?
        if (c != null) {
            TwsLogUtils.logDebug("AppUpgradeClientInternal", "installSilent() called with: packageName = [$str], listener = [$installResultCallback]")
            VivoUpgradeClient.installSilent(str, InstallListenerAdapter(installResultCallback, 0))
        }
    }

    companion object {
        /**
         * Volatile so a thread that skips the lock in getInstance sees the fully built hub rather
         * than one still being set up.
         */
        @JvmField
        @Volatile
        var instance: ComponentHub? = null

        // Reads the tracker time stamp, either elapsed-realtime or wall-clock.
        @JvmStatic
        fun getTrackerTimestamp(bundle: Bundle?, realt: Boolean): Long {
            // Walks three nested bundles; a missing or empty level at any step yields 0. With
            // realt true it reads elapsedTime, otherwise timeStamp, each defaulting to 0.
            if (bundle == null || bundle.isEmpty) return 0L
            val bundle2 = bundle.getBundle("_passthrough")
            if (bundle2 == null || bundle2.isEmpty) return 0L
            val bundle3 = bundle2.getBundle("trackerBundle")
            if (bundle3 == null || bundle3.isEmpty) return 0L
            if (realt) return bundle3.getLong("elapsedTime", 0L)
            return bundle3.getLong("timeStamp", 0L)
        }

        // get upgrade client.
        @JvmStatic
        fun getInstance(context: Context): ComponentHub {
            // Double-checked locking: the second null test inside the lock stops two racing
            // threads from each building a hub.
            if (instance == null) {
                synchronized(ComponentHub::class.java) {
                    if (instance == null) {
                        val applicationContext = context.applicationContext
                        // Kind 0 with empty slots; primary is set next and ensureUpgradeClient
                        // fills secondary.
                        val hub = ComponentHub(0, false)
                        val context2 = applicationContext.applicationContext
                        hub.primary = context2
                        hub.ensureUpgradeClient()
                        instance = hub
                    }
                }
            }
            // instance has been assigned inside the lock on the path that built it, so the
            // assertion holds after the block.
            return instance!!
        }
    }

    /**
     * The three scroll callbacks here need no work for this role.
     */
    override fun OnFlingOverScrollEnd() {
        // Do nothing
    }

    override fun OnFlingOverScrollStart() {
        // Do nothing
    }

    override fun OnUserInterruptScroll() {
        // Do nothing
    }

    /**
     * Only hosts of type TwsBaseActivity are handled. The tab layout is preferred as the blur
     * reference, and the toolbar is used only when there is no tab layout.
     */
    override fun OnScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val c = secondary as HomeFragment
        if (c.activity !is TwsBaseActivity) return
        val activity = c.activity as TwsBaseActivity
        if (activity.vTabLayout != null) {
            c.scrollTracker.updateRecyclerBlur(c.recyclerView, activity.vTabLayout, activity)
        } else {
            c.scrollTracker.updateRecyclerBlur(c.recyclerView, activity.vToolbar, activity)
        }
    }

    /**
     * The translation is applied before the host check, so content still moves even when the blur
     * update below is skipped.
     */
    override fun OnTransContent(transNum: Float) {
        val c = primary as OverScrollController
        c.applyTranslation(transNum)

        val fragment = secondary as HomeFragment
        // The padding is read before the early return and is used only when blur is applied.
        val childBottomPadding = fragment.scrollLayout.getChildBottomPadding()
        if (fragment.activity !is TwsBaseActivity) return
        val activity = fragment.activity as TwsBaseActivity?
        val blurHelper = fragment.scrollTracker
        if (activity == null) return
        ScrollBlurUtils.applyTransContent(transNum, childBottomPadding, blurHelper.topRatio, blurHelper.bottomRatio, activity)
    }

    /**
     * Empty params are logged and nothing is sent. The copy lets "steps" be added without changing
     * the caller's map.
     */
    fun reportTrackerEvent(eventId: String?, trackerParams: LinkedHashMap<String, String?>, traceList: ArrayList<Any>?) {
        if (trackerParams.isEmpty()) {
            VLog.i("VivoWelbeZo-WelbeZoTracker", "no tracker params")
            return
        }
        val map = HashMap<String, String?>(trackerParams)

        var traceStr = ""
        if (traceList != null && traceList.isNotEmpty()) {
            // Uses the Gson from the kind 13 constructor; a null or empty list leaves traceStr
            // empty, so no "steps" key is added.
            traceStr = (secondary as Gson).toJson(traceList)
        }
        if (!TextUtils.isEmpty(traceStr)) {
            map["steps"] = traceStr
        }

        val currentLong = System.currentTimeMillis()
        // The event is stamped with the current wall-clock time.
        Tracker.onSingleEvent(SingleEvent("S816", eventId, currentLong, 0L, map))
    }

    /**
     * Returns an empty map unless the app bundle holds non-empty _passthrough and trackerBundle
     * levels. Keys are written in order, so a later write wins: an extraBundle key named "cost" or
     * "func_id" is replaced further down.
     */
    fun buildTrackerParams(
        app: Bundle?,
        backendTraceResult: Bundle?,
        task: String?,
        accountTracker: String?,
        startTime: Long,
        elapsedMs: Long
    ): LinkedHashMap<String, String?> {
        val params = LinkedHashMap<String, String?>()
        if (app == null || app.isEmpty) {
            return params
        }
        val trackerBundle = app.getBundle("_passthrough")
        if (trackerBundle == null || trackerBundle.isEmpty) {
            return params
        }
        val appParams = trackerBundle.getBundle("trackerBundle")
        if (appParams == null || appParams.isEmpty) {
            return params
        }
        for (key in appParams.keySet()) {
            val o = appParams[key]
            // A null value in the bundle becomes the text "null".
            params[key] = o.toString()
        }
        if (backendTraceResult != null) {
            // With retCode present, its value is used. Without it, the code comes from the JSON in
            // rspForUpstream, or "-1" if parsing fails. In that case the local stays -1, so "log"
            // is still added below even when the JSON code is 0.
            val retCode = backendTraceResult.getInt("retCode", -1)
            if (!backendTraceResult.containsKey("retCode")) {
                val rspForUpstream = backendTraceResult.getString("rspForUpstream")
                try {
                    val jSONObject = JSONObject(rspForUpstream)
                    params["retCode"] = jSONObject.optInt("code", -1).toString()
                    val message = jSONObject.optString("message")
                    if (!TextUtils.isEmpty(message)) {
                        params["reason"] = message
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError("WelbeZoTracker", "getTrackerParams error:", e)
                    params["retCode"] = "-1"
                }
            } else {
                params["retCode"] = retCode.toString()
            }

            if (retCode != 0) {
                params["log"] = backendTraceResult["log"].toString()
            }
            // A non-empty result_key_reason replaces any reason taken from the JSON message.
            val message = backendTraceResult.getString("result_key_reason", "")
            if (!TextUtils.isEmpty(message)) {
                params["reason"] = message
            }

            // Only the exact string "1" counts as true; null or anything else gives "0".
            val isHand = if ("1" == backendTraceResult.getString("isActor")) "1" else "0"
            params["is_hand"] = isHand

            val context = primary as Context
            var versionCode = 0
            try {
                // Any failure, such as the package not being installed, leaves the reported
                // version at "0".
                versionCode = context.packageManager.getPackageInfo("com.vivo.ai.gptagent", PackageManager.GET_META_DATA).versionCode
            } catch (e: Exception) { }
            params["agent_version_code"] = versionCode.toString()

            // Values are read as strings, so a missing or non-string value is stored as "null".
            val extra = backendTraceResult.getBundle("extraBundle")
            if (extra != null && !extra.isEmpty) {
                for (key in extra.keySet()) {
                    val o = extra.getString(key)
                    params[key] = o.toString()
                }
            }
        }

        // 耗时
        val currentTime = if (elapsedMs > 0) SystemClock.elapsedRealtime() else System.currentTimeMillis()
        // Both the start and current times come from the same clock. A positive elapsedMs means
        // elapsed-realtime is used; for example, start 1000 and now 4500 give cost "3500".
        // Otherwise startTime is measured against wall-clock time.
        val start = if (elapsedMs > 0) elapsedMs else startTime
        params["cost"] = (currentTime - start).toString()

        // task is stored as given, including null.
        params["func_id"] = task
        // JoviNLU分支
        if ("joviNLU/sceneAction" == task) {
            // Takes the first scene's action, falls back to data.nlu_action, and adds nluAction
            // only when one is found. Any parse failure is logged and leaves the key out.
            var nlu_action = ""
            try {
                val commandObj = JSONObject(accountTracker).optJSONObject("params")
                if (commandObj != null) {
                    val dataObj = commandObj.optJSONObject("data")
                    if (dataObj != null) {
                        val sceneList = dataObj.optJSONArray("scene_list")
                        if (sceneList != null && sceneList.length() > 0) {
                            val scene = sceneList.optJSONObject(0)
                            nlu_action = scene?.optString("action", "") ?: ""
                        }
                        if (TextUtils.isEmpty(nlu_action)) {
                            nlu_action = dataObj.optString("nlu_action", "")
                        }
                    }
                }
            } catch (e: Throwable) {
                VLog.e("VivoWelbeZo-WelbeZoTracker", "command parse json failed!")
            }
            if (!TextUtils.isEmpty(nlu_action)) {
                params["nluAction"] = nlu_action
            }
        }
        return params
    }

    fun onScanResult(
        address: String?,
        scanResult: ScanResult?,
        macAddr: String?,
        now: Long
    ) {
        // primary is the context and secondary is the map built by the context constructor.
        // Nothing happens without a context or with an empty address.
        val context = primary as Context?
        if (context == null || TextUtils.isEmpty(address)) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        val map = secondary as HashMap<String, DeviceScanConnection>
        // Lookup and insert happen under the map's lock, so concurrent results for one address
        // share a single connection. The notification runs after the lock is released.
        val scanConnection = synchronized(map) {
            var connection = map[address!!]
            if (connection == null) {
                connection = DeviceScanConnection(this, address)
                map[address] = connection
            }
            connection
        }
        scanConnection.notifyFound(scanResult, macAddr, now)
    }

    /**
     * Kind 17 shows the image and restarts its animation. Kind 18 clears the type icons and fades
     * in the progress bar with a connected-state action to follow. Any other kind hides the image
     * and stops the animation.
     */
    override fun onAnimationDone(view: View?) {
        when (kind) {
            17 -> {
                val m = (secondary as QuabeTraAdapter).animationCallback
                val image = primary as ImageView?
                image!!.visibility = View.VISIBLE
                val drawable = image.drawable
                if (drawable is AnimatedVectorDrawable) {
                    // Unregistering first keeps the same callback from being registered twice when
                    // this runs again.
                    drawable.unregisterAnimationCallback(m)
                    drawable.registerAnimationCallback(m)
                    drawable.start()
                }
            }
            18 -> {
                val HalfslidingViewHolder = primary as DeviceViewHolder?
                HalfslidingViewHolder!!.deviceTypeBgIcon.alpha = 0f
                HalfslidingViewHolder.deviceTypeIcon.alpha = 0f
                AnimationUtils2.fadeIn(HalfslidingViewHolder.progressBar, ConnectedStateAction(this, HalfslidingViewHolder))
            }
            else -> {
                val image = primary as ImageView?
                image!!.visibility = View.GONE
                val drawable = image.drawable
                if (drawable is AnimatedVectorDrawable) {
                    drawable.unregisterAnimationCallback((secondary as QuabeTraAdapter).animationCallback)
                    drawable.stop()
                }
            }
        }
    }

    /**
     * Only kind 28 formats its slots as an end reason and end state; every other kind uses the
     * default text.
     */
    override fun toString(): String {
        if (kind != 28) {
            return super.toString()
        }
        return "AnimationResult(endReason=" +
                (secondary as AnimationEndReason) + ", endState=" +
                (primary as AnimationState<*, *>) + ")"
    }

    /**
     * primary "spatial_audio" reports "3"; any other value, including null, reports "9". A home
     * settings click is then always reported with the presenter's detailFrom.
     */
    override fun reportInfo(info: SimpleEarInfo) {
        if ("spatial_audio" == primary as String?) {
            EarUtils.reportAdvancedProfileClick(info, "3")
        } else {
            EarUtils.reportAdvancedProfileClick(info, "9")
        }
        EarUtils.reportAppHomeOtherSettingsClick(11, info, (secondary as HomePresenter).detailFrom)
    }

}
