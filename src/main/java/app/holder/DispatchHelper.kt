/*
 * Routes callbacks from many listener interfaces to one `target` object, casting it to whatever
 * type each callback needs, while `type` picks the branch in callbacks that several uses share.
 * Each constructor pairs a type with a target: the taggedHolder constructor always builds an
 * UpgradeManager, and the DeviceSession constructor builds a GaiaManager for 28 and a
 * TransportManager for any other type. The casts are unchecked, so each callback works only when
 * `target` has the class that callback expects, and a mismatch throws ClassCastException. The
 * companion object keeps a lazily created shared instance that targets the device manager, and
 * parses comma-separated feature lists.
 */
package app.holder

import app.webview.TaggedHolder
import app.message.UpgradeMessage
import app.upload.UploadHelper
import app.upload.UpgradePacketData
import upgrade.UpgradeEvent
import upgrade.UpgradeStep
import upgrade.UploadEventType
import app.delegate.ActionDispatcher
import app.delegate.EarbudDataHandler
import app.executor.UpgradeManager
import app.upgrade2.UpgradeOptions
import app.upgrade2.UpgradeStage
import app.core.TypedHolder
import app.core.UpgradeListener
import app.core.ComponentHub
import app.core.DownloadListener2
import app.upgrade3.TwsUpgradeManager
import app.upgrade5.UpgradeNotifier
import app.device.BtDevice
import app.device.DeviceManagerHolder
import app.profile.ProfileSettingsRepository
import app.animation6.EffectCallback
import app.compat.AnimationCallback
import app.compat.AnimationUtils2
import app.compat.TwsCompatUtils
import app.earbud3.EarUtils
import app.transport.TransportManager
import bluetooth.rfcomm.PacketSentListener
import app.database.EarphoneRepository
import app.bluetooth5.ConnectError
import link.Transport
import gaia.GaiaManager
import app.melrilia.BitmapCallback
import logutil.TwsLogUtils
import logging.LogHelper
import app.util3.CommonUtils
import quabetra.device.DeviceViewHolder
import task.AnimationTask
import session.DeviceSession
import thirdapp.ThirdAppMainPresenter
import viewmodel.TransparentEffectViewModel
import vipc.helper.ResponseCallback2
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.PermissionRequest
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.preference.LogJoiner
import com.google.gson.Gson
import com.vivo.ai.gptlinksdk.cyrotia.search.SearchResultHolder
import com.vivo.commonbase.bean.GarraRo
import com.vivo.fastrenderengine.lighteffect.PanelLightEffect
import com.vivo.ic.webkit.WebResourceError
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.fast_learning.detection.WearDetectionActivity
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreference
import com.vivo.tws.settings.noise.view.GarraRoActivity
import com.vivo.ui.base.widget.ProgressChangeListener
import com.vivo.upgrade.library.data.AppUpgradeInfo
import com.vivo.v5.interfaces.IDownloadListener
import com.vivo.v5.interfaces.IPermissionRequest
import com.vivo.v5.webkit.DownloadListener
import com.vivo.videoeditorsdk.superresolution.TextBuilder
import vivo.util.VLog

class DispatchHelper : IPermissionRequest, EffectCallback, PacketSentListener, BitmapCallback, AnimationCallback, UpgradeListener, DownloadListener, WebResourceError, IDownloadListener, ProgressChangeListener, ResponseCallback2, DownloadListener2 {


    /**
     * Mutable and exposed as a plain field, so callers can set it after construction, as
     * getInstance does inside apply; callbacks that cast with a nullable type do nothing while it
     * is null, and the others throw.
     */
    @JvmField
    var target: Any? = null
    /**
     * Fixed at construction and read only by the `when` blocks; 4, 10 and 11 have their own
     * branches, and any other value takes the else path.
     */
    val type: Int

    constructor(i: Int) {
        this.type = i
    }

    constructor(i: Int, target: Any?) {
        this.type = i
        this.target = target
    }

    /**
     * No `when` in this class matches 5, so type-dependent callbacks on such an instance take
     * their else branches.
     */
    constructor(taggedHolder: TaggedHolder, dataHandler: EarbudDataHandler) {
        type = 5
        target = UpgradeManager(taggedHolder, dataHandler)
    }

    /**
     * The argument order is the reverse of the (Int, Any?) constructor; this one derives the
     * target from the session instead of receiving it.
     */
    constructor(device: DeviceSession, type: Int) {
        this.type = type
        when (type) {
            28 -> {
                target = GaiaManager(device)
            }

            else -> {
                target = TransportManager(device)
            }
        }
    }

    private fun applyBitmap(bitmap: Bitmap?, s: String?) {

    }

    private fun handleObject(obj: Any?) {

    }

    private fun handleResult(obj: Any?) {

    }

    /**
     * Walks a fixed object chain: target must be an ActionDispatcher whose target is an
     * UploadHelper and whose extra is an UpgradePacketData, whose packetType in turn holds an
     * UpgradeManager and its UpgradeOptions.
     */
    override fun onPacketSent() {
        val mainBinding = (target as ActionDispatcher).target as UploadHelper
        val v5InfoBinding = (target as ActionDispatcher).extra as UpgradePacketData
        val mData = v5InfoBinding.packetType
        val upgradeManager = (mData.target as UpgradeManager)
        val layoutFullPageBinding = (mData.extra as UpgradeOptions)
        val eventFilter = upgradeManager.target as TaggedHolder
        val reqBuilder = layoutFullPageBinding.ratio
        val takeBacklog = eventFilter.value as UploadHelper

        // Progress is posted only while the upload state is not terminal, so a finished or stopped
        // upload gets no late progress event; the options' ratio is the progress value carried.
        if (!(takeBacklog.state as UpgradeStep).isTerminal()) {
            (takeBacklog.transport as ActionDispatcher).dispatchEvent(
                UpgradeEvent(UploadEventType.UPLOAD_PROGRESS, UpgradeStep.UPLOAD, reqBuilder, null, null)
            )
        }
        // The resume point is stored before message 22 goes out, so the manager already records
        // PRE_VALIDATE when any reply to that message arrives.
        if (layoutFullPageBinding.enabled) {
            upgradeManager.setResumePoint(UpgradeStage.PRE_VALIDATE)
            upgradeManager.send(UpgradeMessage(22), null)
        }
        // Packets that need no acknowledgement return the helper to idle at once; otherwise the
        // helper is left as it is.
        if (!v5InfoBinding.ackRequired) {
            mainBinding.resetIdle()

        }
    }

    /**
     * The PermissionRequest members only forward to the target; with a null target, deny and grant
     * do nothing and the getters return null.
     */
    override fun deny() {
        (target as PermissionRequest?)?.deny()
    }

    /**
     * Type 4 ignores the failure; other types still show whatever bitmap came with it on the
     * left-ear image, skipping null or recycled bitmaps because drawing a recycled one throws.
     */
    override fun onBitmapLoadFailed(bitmap: Bitmap?, s: String?) {
        when (type) {
            4 -> {
            }

            else -> {
                if (bitmap != null && !bitmap.isRecycled) {
                    val ivBind = (target as WearDetectionActivity).leftEarImage
                    ivBind.setImageBitmap(bitmap)
                }
            }
        }
    }

    /**
     * With a null target the description is empty and the error code is 0.
     */
    override fun getDescription(): CharSequence {
        return (target as android.webkit.WebResourceError?)?.description ?: ""
    }

    override fun getErrorCode(): Int {
        return (target as android.webkit.WebResourceError?)?.errorCode ?: 0
    }

    override fun getOrigin(): Uri? {
        return (target as PermissionRequest?)?.origin
    }

    override fun getResources(): Array<String>? {
        return (target as PermissionRequest?)?.resources
    }

    override fun grant(strings: Array<String>?) {
        (target as PermissionRequest?)?.grant(strings)
    }

    /**
     * Type 4 does not use the bitmap at all and only asks the presenter to schedule a bond
     * refresh.
     */
    override fun onBitmapReady(bitmap: Bitmap?) {
        when (type) {
            4 -> {
                val presenter = target as ThirdAppMainPresenter
                presenter.scheduleBondRefresh()
            }

            else -> {
                if (bitmap != null && !bitmap.isRecycled) {
                    val ivBind = (target as WearDetectionActivity).leftEarImage
                    ivBind.setImageBitmap(bitmap)
                }
            }
        }
    }

    override fun onEnd() {
        val lightEffect = target as PanelLightEffect
        // The scan animation has ended: the emitter drops its particles and its count, so the
        // next scan starts from the cleared state.
        lightEffect.particleNode?.reset()
    }

    /**
     * The transport is stored on the manager before the device lookup, so it is replaced even when
     * the result is DEVICE_NOT_FOUND; a null deviceId returns that error without any lookup.
     */
    fun connectTransport(applicationContext: Context, deviceId: String?, gaiaClient: Transport?, isColorOs16: Boolean): ConnectError {
        val transportManager = target as TransportManager
        android.support.v4.media.DeviceScreenShortcuts.F(
            "TransportManager",
            "connect",
            pool.Pair2("device", deviceId),
            pool.Pair2("transport", gaiaClient)
        )
        transportManager.serviceSet = gaiaClient
        val device: BtDevice? = if (deviceId == null) null else DeviceManagerHolder.MANAGER.getDevice(deviceId)
        // The caller maps the result to its LinkError by name.
        return if (device == null) ConnectError.DEVICE_NOT_FOUND else device.connect(applicationContext, isColorOs16)
    }

    fun onSearchError(keyword: Int, errorCode: Int, errorMessage: String?, traceId: String?) {

        val errorMsg = TextBuilder.build("searchSDK onError\uff1akeyword=", keyword, errorMessage, ", errorCode=", ", ")
            .append(traceId).append(", ").append(errorCode).toString()

        VLog.e("VivoWelbeZo-" + "GlobalSearchImpl", errorMsg)

        // The empty result is written before the latch is counted down, so a thread waiting on the
        // latch wakes to a defined value instead of staying blocked after a search error.
        val searchService = target as SearchResultHolder
        searchService.result = ""
        searchService.latch?.countDown()
    }

    fun onTransferFailed() {
        // The failure is reported before reset, while the repository still holds the state of the
        // failed transfer.
        val actionHandler = target as EarphoneRepository
        actionHandler.notifyApplyFailed("File transfer failed")
        actionHandler.reset()
    }

    /**
     * The nine-argument form drops the extra URL, name, type and header map and passes on only the
     * five standard values.
     */
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
        extraUrl: String?,
        extraName: String?,
        extraType: String?,
        map: MutableMap<String, String>?
    ) {
        // 直接转发到目标监听器
        (target as DownloadListener?)?.onDownloadStart(
            url,
            userAgent,
            contentDisposition,
            mimetype,
            contentLength
        )
    }

    /**
     * Forwards to the other DownloadListener type, so the target of a given instance must match
     * whichever overload its caller uses.
     */
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        (target as com.vivo.ic.webkit.DownloadListener?)?.onDownloadStart(
            url,
            userAgent,
            contentDisposition,
            mimetype,
            contentLength
        )
    }


    // Type 11: the night-time download of the app's new version; a finished download is
    // installed silently while the screen stays off, and the install result goes to the
    // manager's helper.
    override fun onApkDownload(status: Int, path: String?) {
        // Any nonzero status is only logged, and a successful download while the screen is on is
        // not installed here.
        val upgradeUtils = target as TwsUpgradeManager
        LogHelper.logIntValue(status, "onApkDownload code: ", "TwsUpgradeManager")
        if (status == 0 && upgradeUtils.isScreenOff()) {
            ComponentHub.getInstance(upgradeUtils.context)
                .installSilent2("com.android.vivo.tws.weldezo", upgradeUtils.helper)
        }
    }

    override fun onProgress(progress: Float) {
    }

    /**
     * Writes the progress as background volume into the current effect data and hands the same
     * object to the repository to save; a null view model skips both steps.
     */
    override fun onProgressChange(progress: Int) {
        val activityBind = target as GarraRoActivity
        val mcSeekBar = activityBind.viewModel as TransparentEffectViewModel?
        if (mcSeekBar != null) {
            val effectData = mcSeekBar.effectData
            (effectData.d() as GarraRo?)?.setBackgroundVolume(progress)
            mcSeekBar.repository?.setTransEffect(effectData.d() as GarraRo?)
        }

        val viewModel = activityBind.viewModel as TransparentEffectViewModel?
        viewModel?.update()


    }

    /**
     * A null reply or the literal text "null" is logged and ignored, leaving the repository's
     * existing settings unchanged.
     */
    override fun onResponse(s: String?) {
        if (s == null || TextUtils.equals("null", s)) {
            TwsLogUtils.logDebug("ProfileSettingsRepository", "GET_SETTINGS => onResponse:" + s)
            return
        }

        try {
            val repo = target as ProfileSettingsRepository

            // Initialize Gson if not already initialized
            if (repo.gson == null) {
                // Gson is created once on first use and kept on the repository for later replies.
                repo.gson = Gson()
            }

            // Parse JSON response
            repo.earbudSettings = repo.gson.fromJson(s, EarbudSettings::class.java)
            // The codec index the repository already holds replaces whatever index the parsed JSON
            // carried.
            repo.earbudSettings.setHqCodecIndex(repo.codecIndex)

            TwsLogUtils.logVerboseFormatted(
                "ProfileSettingsRepository",
                "GET_SETTINGS => codec index: " + repo.earbudSettings.getHqCodecIndex(),
                " , codec config: " + repo.earbudSettings.getHqCodecConfig()
            )

            // Runs only after the settings are parsed and patched; any exception above is logged,
            // and fields assigned before it stay set.
            ProfileSettingsRepository.initHqCodecList(repo)

        } catch (e: Exception) {
            TwsLogUtils.logWarningWithThrowable(
                "ProfileSettingsRepository",
                "GET_SETTINGS => onResponse:", e
            )
        }
    }

    override fun onResult(state: Int, upgradeInfo: TypedHolder?) {
        // Type 11 handles the app's own upgrade check and may start or cancel the download; every
        // other type only builds a notification through the UpgradeNotifier target.
        when (type) {

            11 -> {
                val upgradeUtils = target as TwsUpgradeManager
                val mContext = upgradeUtils.context
                var versionName: String
                val strLevel: Int
                // With no info, a placeholder name and level -1 are used, and they only appear in
                // the log.
                if (upgradeInfo != null) {
                    val mData = upgradeInfo.target as AppUpgradeInfo
                    versionName = mData.newVerName
                    strLevel = mData.level
                } else {
                    versionName = "latest version"
                    strLevel = -1
                }
                // Level 5 stops here, before both the log line and any download.
                if (strLevel == 5) {
                    TwsLogUtils.log(
                        "TwsUpgradeManager",
                        "onCheckUpgrade return level is manual checkout"
                    )
                    return
                }
                LogJoiner.n(
                    StringBuilder("onCheckUpgrade code: ").append(state).append(", upgrade info: ")
                        .append(versionName).append(" level="), strLevel, "TwsUpgradeManager"
                )
                if (state == 0) {
                    if (TwsCompatUtils.isNetworkReady(mContext)) {
                        // Starts only when the network is ready and passes this same instance as
                        // the listener, the one whose target onApkDownload casts to
                        // TwsUpgradeManager.
                        ComponentHub.getInstance(mContext).downloadApk2(
                            "com.android.vivo.tws.weldezo",
                            this, false
                        )
                    }
                } else if ((state == 7 || state == 8)
                    && upgradeUtils.isOtaInstalling()
                ) {

                    // States 7 and 8 cancel the app download only while an OTA install is in
                    // progress; other states do nothing more.
                    ComponentHub.getInstance(mContext).cancelDownload2("com.android.vivo.tws.weldezo")
                }
            }

            else -> {

            var versionName: String
            var strLevel: Int
            if (upgradeInfo != null) {
                val mData = upgradeInfo.target as AppUpgradeInfo
                versionName = mData.newVerName
                strLevel = mData.level
            } else {
                versionName = "latest version"
                strLevel = -1
            }
            LogJoiner.n(
                StringBuilder("onCheckUpgrade code: ").append(state).append(", upgrade info: ")
                    .append(versionName).append(" level="), strLevel, "FrontUpgradeBase"
            )
            val impl = target as UpgradeNotifier
            impl.run {
                val context = context as Context
                TwsLogUtils.log("FrontUpgradeBase", "notifyCheckResult: code == $state")
                val current: Long = System.currentTimeMillis()
                // Only states 0, 5, 7 and 8 can notify; for example, state 3 returns without
                // touching preferences or notifications.
                if (state == 0 || state == 5 || state == 7 || state == 8) {
                    var msgInfo: String
                    var mNotificationId = -1

                    // Shadows the parameter with the unwrapped AppUpgradeInfo; a missing or empty
                    // version name leaves msgInfo empty, so nothing is stored or shown.
                    val upgradeInfo = upgradeInfo?.target as AppUpgradeInfo?
                    if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.newVerName)) {
                        msgInfo = context.getString(2131822536, upgradeInfo.newVerName)
                        mNotificationId = 111
                    } else {
                        msgInfo = ""
                    }
                    if (!TextUtils.isEmpty(msgInfo)) {
                        // commit writes the notify time synchronously, before the notification is
                        // posted.
                        CommonUtils.getPreferences(context).edit()
                            .putLong("tws_app_upgrade_notify_one_day", current)
                            .commit()
                        (builder as Notification.Builder).setChannelId(
                            "com.android.vivo.tws.upgrade.common"
                        )
                        (builder as Notification.Builder).setContentTitle(context.getString(2131821792)).setContentText(msgInfo).setWhen(System.currentTimeMillis()).setAutoCancel(true).setStyle(Notification.BigTextStyle().bigText(msgInfo))
                        val intent = Intent()
                        intent.setFlags(603979776)
                        intent.action =
                            "com.vivo.tws.APPLICATION_UPGRADEUI"
                        // addFlags keeps the flags set above and adds the value passed here to
                        // them.
                        intent.addFlags(268435456)
                        intent.setPackage(context.getPackageName())
                        val pendingIntent: PendingIntent = EarUtils.getActivityPendingIntent(context, 0, intent, 134217728)
                        (builder as Notification.Builder).setContentIntent(pendingIntent)
                        val notificationManager = notificationManager as NotificationManager
                        // Clears the notification under the previously stored id before posting
                        // the new one with id 111, then stores that id so the next call replaces
                        // it.
                        notificationManager.cancel(notificationId)
                        notificationManager.notify(
                            mNotificationId,
                            (builder as Notification.Builder).build()
                        )
                        notificationId = mNotificationId
                        return
                    }
                    return
                }
                return
            }
        }
        }
    }

    override fun onBitmapResult(bitmap: Any?) {
    }

    override fun onAnimationDone(view: View?) {
        when (type) {
            // Type 10 ignores the view and makes the device background icon fully opaque again.
            10 -> {
                val imageView = view as ImageView?
                val overlayView = (target as DeviceViewHolder).deviceTypeBgIcon
                overlayView.alpha = 1f
            }

            else -> {
                // Sets the title and subtitle texts before the fade-in starts, so the layout never
                // appears with stale text; the animation task receives this helper.
                val layoutBtnBind = view as LinearLayout?
                val slSwitchPreference = target as VivoNoiseReductionPreference
                slSwitchPreference.reductionTitleText.text = slSwitchPreference.noiseTitle
                slSwitchPreference.reductionSubtitleText.text =
                    slSwitchPreference.context.getString(2131822407)
                AnimationUtils2.fadeIn(
                    slSwitchPreference.reductionTitleLayout, AnimationTask(21, this)
                )
            }
        }
    }

    companion object {

        /**
         * Volatile so the double-checked lock in getInstance sees a fully built instance written
         * by another thread.
         */
        @Volatile
        @JvmField
        var instance: DispatchHelper? = null

        @JvmStatic
        fun getInstance(context: Context): DispatchHelper {
            if (instance == null) {
                synchronized(DispatchHelper::class.java) {
                    if (instance == null) {
                        val applicationContext = context.applicationContext
                        applicationContext.applicationContext
                        instance =
                            DispatchHelper(0).apply {
                                // The shared instance has type 0, which matches no branch, and
                                // targets the device manager.
                                target = DeviceManagerHolder.MANAGER
                            }
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun isFeatureEnabled(feature: String?): Boolean {
            val values = if (TextUtils.isEmpty(feature)) {
                TwsLogUtils.logInfo("FitTestHelper", "feature is null")
                return false
            } else {
                // dropLastWhile removes trailing empty pieces, so "7,1," gives two entries and ","
                // gives none, which then returns false.
                feature!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            }
            var isDeviceNotify = false
            if (values.isNotEmpty()) {
                // A bad number ends the loop but keeps what was found: "7,x" sets the flag at
                // index 0, then throws at index 1, is caught, and still returns true.
                try {
                    for (i in values.indices) {
                        if (i % 2 != 0) {
                            TwsLogUtils.logInfo("FitTestHelper", "featureParameter = " + values[i].toInt())
                        } else {
                            val featureId = values[i].toInt()
                            TwsLogUtils.logInfo("FitTestHelper", "featureID = $featureId")
                            if (featureId == 7) {
                                isDeviceNotify = true
                            }
                        }
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logError("FitTestHelper", "parseFeature failed", e)
                }
                return isDeviceNotify
            } else {
                TwsLogUtils.logInfo("FitTestHelper", "null == values || values.length == 0")
            }
            return false
        }

    }
}
