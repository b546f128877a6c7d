package app.holder

import app.webview.TaggedHolder
import app.media.ui.Command2
import app.upload.UploadHelper
import app.upload.UpgradePacketData
import upgrade.UpgradeEvent
import upgrade.UpgradeStep
import upgrade.UploadEventType
import events.UpgradeEventSink
import app.delegate.ActionDispatcher
import app.delegate.EarbudDataHandler
import app.executor.UpgradeManager
import app.upgrade2.UpgradeOptions
import app.upgrade2.UpgradeStage
import app.core.UpgradeCheckResult
import app.core.UpgradeListener
import app.core.UpgradeSdk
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
import animator.ListItemAnimator
import audio.AudioAttributesApi29
import audio.AudioAttributesApi32
import audio.AudioSettings
import bluetooth.rfcomm.PacketSentListener
import checks.Preconditions
import command.DeviceController
import app.bluetooth5.ConnectError
import link.Transport
import converter.VectorConverter
import functions.UnaryFunction
import gaia.GaiaManager
import app.melrilia.BitmapCallback
import keyframes.KeyframeTimeline
import layout.HolderPosition
import logutil.TwsLogUtils
import lookup.LookupSource
import naming.Identifier
import prefs.PreferenceUtils
import preview.PreviewPanel
import session.DeviceSession
import source.UpgradeSource
import timing.HandlerUtil
import thirdapp.ThirdAppMainPresenter
import viewmodel.TransparentEffectViewModel
import vipc.helper.ResponseCallback2
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.PermissionRequest
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.collection.y_2
import androidx.collection.z_2
import androidx.compose.animation.core.L_2
import androidx.compose.animation.core.g0_2
import androidx.compose.animation.core.n0_2
import androidx.compose.animation.core.o0_2
import androidx.compose.animation.core.t_2
import androidx.compose.animation.core.v_2
import androidx.preference.E_2
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.j0_2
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
import java.util.ArrayList
import java.util.Arrays
import kotlin.reflect.jvm.internal.impl.builtins.jvm.x_2
import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.descriptors.g_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.C_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.J_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.o_2
import kotlin.reflect.jvm.internal.impl.resolve.scopes.q_2
import kotlin.reflect.jvm.internal.impl.types.F_2
import kotlin.reflect.jvm.internal.impl.types.V_2
import vivo.util.VLog

/**
 * One object serves many callback roles. `type` picks the role and `target` holds the object each
 * callback casts to. Calling a callback whose role does not match the target throws
 * ClassCastException.
 */
class DispatchHelper : IPermissionRequest, EffectCallback, PacketSentListener, BitmapCallback, AnimationCallback, UpgradeListener, t_2, DownloadListener, WebResourceError, IDownloadListener, ProgressChangeListener, kotlin.reflect.jvm.internal.impl.utils.a_2, ResponseCallback2 {


    @JvmField
    var target: Any? = null
    val type: Int

    constructor(i: Int) {
        this.type = i
    }

    constructor(i: Int, target: Any?) {
        this.type = i
        this.target = target
    }

    constructor(taggedHolder: TaggedHolder, dataHandler: EarbudDataHandler) {
        type = 5
        target = UpgradeManager(taggedHolder, dataHandler)
    }

    constructor(device: DeviceSession, type: Int) {
        this.type = type
        // Type 28 gets a GaiaManager. Every other type gets a TransportManager.
        when (type) {
            28 -> {
                target = GaiaManager(device)
            }

            else -> {
                target = TransportManager(device)
            }
        }
    }

    constructor() {
        this.type = 25
        this.target = UpgradeSource(500L)
    }

    constructor(builderHolder: AudioSettings) {
        this.type = 9
        val attributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN).setFlags(0).setUsage(AudioAttributes.USAGE_MEDIA)
        val sdkInt = HandlerUtil.sdkInt
        // Each configure call is gated by API level, so older releases never reach attributes
        // their platform lacks.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            AudioAttributesApi29.configure(attributes, 1)
        }
        if (sdkInt >= Build.VERSION_CODES.S_V2) {
            AudioAttributesApi32.configure(attributes, 0)
        }
        this.target = attributes.build()
    }

    private fun applyBitmap(bitmap: Bitmap?, s: String?) {

    }

    private fun handleObject(obj: Any?) {

    }

    private fun handleResult(obj: Any?) {

    }

    override fun onUploadProgress() {
        val mainBinding = (target as ActionDispatcher).target as UploadHelper
        val v5InfoBinding = (target as ActionDispatcher).extra as UpgradePacketData
        val mData = v5InfoBinding.packetType
        val upgradeManager = (mData.target as UpgradeManager)
        val layoutFullPageBinding = (mData.extra as UpgradeOptions)
        val eventFilter = upgradeManager.target as TaggedHolder
        val reqBuilder = layoutFullPageBinding.ratio
        val takeBacklog = eventFilter.value as UploadHelper

        // Progress is emitted only while the step is not terminal, so no progress event follows a
        // finished or failed upgrade.
        if (!(takeBacklog.target as UpgradeStep).isTerminal()) {
            (takeBacklog.requestQueue as UpgradeEventSink).emit(
                UpgradeEvent(UploadEventType.UPLOAD_PROGRESS, UpgradeStep.UPLOAD, reqBuilder, null, null)
            )
        }
        if (layoutFullPageBinding.enabled) {
            // The stage changes before command 22 is sent, so anything reading the stage during
            // the send already sees PRE_VALIDATE.
            upgradeManager.setState(UpgradeStage.PRE_VALIDATE)
            upgradeManager.send(Command2(22), null)
        }
        if (!v5InfoBinding.ackRequired) {
            mainBinding.resetIdle()

        }
    }

    override fun deny() {
        (target as PermissionRequest?)?.deny()
    }

    // Collects the lazy Java class descriptors of the direct supertypes of a class descriptor.
    override fun f(node: Any?): Iterable<*> {
        val descriptor: g_2 = node as e_2
        val typeConstructor: V_2 = descriptor.p()
        val supertypes = typeConstructor.e()
        val result = ArrayList<Any?>()
        // Supertypes whose classifier is not a class descriptor, or that have no lazy descriptor,
        // are left out of the result.
        for (supertype in supertypes as Iterable<F_2>) {
            val classifier: g_2? = supertype.i0().c()
            var lazyDescriptor: o_2? = null
            val original: g_2? = classifier?.a()
            val classDescriptor = original as? e_2
            if (classDescriptor != null) {
                lazyDescriptor = (target as x_2).f(classDescriptor)
            }
            if (lazyDescriptor != null) {
                result.add(lazyDescriptor)
            }
        }
        return result
    }

    override fun onBitmapLoadFailed(bitmap: Bitmap?, s: String?) {
        when (type) {
            // In this role a failed load is ignored.
            4 -> {
            }

            else -> {
                // A recycled bitmap cannot be drawn, so only a live one is set on the image.
                if (bitmap != null && !bitmap.isRecycled) {
                    val ivBind = (target as WearDetectionActivity).leftEarImage
                    ivBind.setImageBitmap(bitmap)
                }
            }
        }
    }

    override fun getDescription(): CharSequence {
        // A null target gives an empty description and error code 0 instead of throwing.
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

    override fun resetRecording() {
        val lightEffect = target as PanelLightEffect
        lightEffect.recording = false
        // The flag and count are reset before update, so update works from the cleared state.
        lightEffect.recordingState.count = 0
        lightEffect.recordingState.update()
    }

    fun connectTransport(applicationContext: Context, deviceId: String?, gaiaClient: Transport?, isColorOs16: Boolean): ConnectError {
        val transportManager = target as TransportManager
        android.support.v4.media.a_2.F(
            "TransportManager",
            "connect",
            pool.Pair2("device", deviceId),
            pool.Pair2("transport", gaiaClient)
        )
        transportManager.serviceSet = gaiaClient
        // The id is checked before the device lookup. A device that is not found maps to
        // DEVICE_NOT_FOUND, and connect is not attempted.
        val device: BtDevice? = if (deviceId == null) null else DeviceManagerHolder.MANAGER.getDevice(deviceId)
        // The caller maps the result to its LinkError by name.
        return if (device == null) ConnectError.DEVICE_NOT_FOUND else device.connect(applicationContext, isColorOs16)
    }

    fun onSearchError(keyword: Int, errorCode: Int, errorMessage: String?, traceId: String?) {

        val errorMsg = TextBuilder.build("searchSDK onError\uff1akeyword=", keyword, errorMessage, ", errorCode=", ", ")
            .append(traceId).append(", ").append(errorCode).toString()

        VLog.e("VivoWelbeZo-" + "GlobalSearchImpl", errorMsg)

        val searchService = target as SearchResultHolder
        // The result is cleared to "" before the latch is counted down, so anything waiting on it
        // wakes to an empty result instead of staying blocked. A null latch releases nothing.
        searchService.result = ""
        searchService.latch?.countDown()
    }

    fun onTransferFailed() {
        val actionHandler = target as DeviceController
        // The failure is reported before the controller restarts.
        actionHandler.onFailure("File transfer failed")
        actionHandler.restart()
    }

    /**
     * The extra URL, name, type and map are dropped. Only the five standard download fields are
     * passed on.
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
        map: Map<*, *>?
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

    override fun onResponse(s: String?) {
        // A null body and the literal text "null" both mean no settings. The method returns before
        // parsing, and listeners are not notified.
        if (s == null || TextUtils.equals("null", s)) {
            TwsLogUtils.logDebug("ProfileSettingsRepository", "GET_SETTINGS => onResponse:" + s)
            return
        }

        try {
            val repo = target as ProfileSettingsRepository

            // Initialize Gson if not already initialized
            if (repo.gson == null) {
                repo.gson = Gson()
            }

            // Parse JSON response
            repo.earbudSettings = repo.gson.fromJson(s, EarbudSettings::class.java)
            // The codec index kept in the repository overrides whatever index the parsed JSON
            // carried.
            repo.earbudSettings.setHqCodecIndex(repo.hqCodecIndex)

            TwsLogUtils.logVerboseFormatted(
                "ProfileSettingsRepository",
                "GET_SETTINGS => codec index: " + repo.earbudSettings.getHqCodecIndex(),
                " , codec config: " + repo.earbudSettings.getHqCodecConfig()
            )

            ProfileSettingsRepository.notifySettingsLoaded(repo)

        } catch (e: Exception) {
            TwsLogUtils.logWarningWithThrowable(
                "ProfileSettingsRepository",
                "GET_SETTINGS => onResponse:", e
            )
        }
    }

    override fun onResult(state: Int, upgradeInfo: UpgradeCheckResult?) {
        when (type) {

            11 -> {
                val upgradeUtils = target as TwsUpgradeManager
                val mContext = upgradeUtils.context
                var versionName: String
                val strLevel: Int
                if (upgradeInfo != null) {
                    val mData = upgradeInfo.info as AppUpgradeInfo
                    versionName = mData.newVerName
                    strLevel = mData.level
                } else {
                    versionName = "latest version"
                    strLevel = -1
                }
                // Level 5 returns before the result is logged or any upgrade starts. A null result
                // gets level -1, so it never takes this path.
                if (strLevel == 5) {
                    TwsLogUtils.log(
                        "TwsUpgradeManager",
                        "onCheckUpgrade return level is manual checkout"
                    )
                    return
                }
                E_2.n(
                    StringBuilder("onCheckUpgrade code: ").append(state).append(", upgrade info: ")
                        .append(versionName).append(" level="), strLevel, "TwsUpgradeManager"
                )
                // A download starts only on state 0 with the network ready. States 7 and 8 stop
                // the upgrade only while an OTA install is running.
                if (state == 0) {
                    if (TwsCompatUtils.isNetworkReady(mContext)) {
                        UpgradeSdk.getInstance(mContext).startUpgrade(
                            "com.android.vivo.tws.weldezo",
                            Pair2(11, this), false
                        )
                    }
                } else if ((state == 7 || state == 8)
                    && upgradeUtils.isOtaInstalling
                ) {

                    UpgradeSdk.getInstance(mContext).stopUpgrade("com.android.vivo.tws.weldezo", upgradeUtils.upgradeCallback)
                }
            }

            else -> {

            var versionName: String
            var strLevel: Int
            if (upgradeInfo != null) {
                val mData = upgradeInfo.info as AppUpgradeInfo
                versionName = mData.newVerName
                strLevel = mData.level
            } else {
                versionName = "latest version"
                strLevel = -1
            }
            E_2.n(
                StringBuilder("onCheckUpgrade code: ").append(state).append(", upgrade info: ")
                    .append(versionName).append(" level="), strLevel, "FrontUpgradeBase"
            )
            val impl = target as UpgradeNotifier
            impl.run {
                val context = context as Context
                TwsLogUtils.log("FrontUpgradeBase", "notifyCheckResult: code == $state")
                val current: Long = System.currentTimeMillis()
                // Only states 0, 5, 7 and 8 can post a notification, and only when the new version
                // name is non-empty. Any other state returns without one.
                if (state == 0 || state == 5 || state == 7 || state == 8) {
                    var msgInfo: String
                    var mNotificationId = -1

                    val upgradeInfo = upgradeInfo?.info as AppUpgradeInfo?
                    if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.newVerName)) {
                        msgInfo = context.getString(2131822536, upgradeInfo.newVerName)
                        mNotificationId = 111
                    } else {
                        msgInfo = ""
                    }
                    if (!TextUtils.isEmpty(msgInfo)) {
                        // commit writes the timestamp synchronously, so it is stored before the
                        // notification is posted.
                        PreferenceUtils.getPreferences(context).edit()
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
                        // setFlags replaces the whole flag set, so the value passed here is the
                        // one the intent carries.
                        intent.setFlags(268435456)
                        intent.setPackage(context.getPackageName())
                        val pendingIntent: PendingIntent = EarUtils.createPendingIntent(context, 0, intent, 134217728)
                        (builder as Notification.Builder).setContentIntent(pendingIntent)
                        val notificationManager = notificationManager as NotificationManager
                        // The previously posted id is cancelled before posting with the new id.
                        // The new id is then remembered, so only one upgrade notification stays
                        // visible.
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

    // Starts the appear animation of an item that was added to the list.
    fun animateAppearance(holder: j0_2, preInfo: HolderPosition?, postInfo: HolderPosition?) {
        val recyclerView = target as RecyclerView
        holder.o(false)
        val animator = recyclerView.a0 as ListItemAnimator
        val started: Boolean
        // postInfo must be non-null whenever preInfo is. A position change animates a move.
        // Otherwise the item starts fully transparent and is queued as an addition.
        if (preInfo != null && (preInfo.left != postInfo!!.left || preInfo.top != postInfo.top)) {
            started = animator.animateMove(holder, preInfo.left, preInfo.top, postInfo.left, postInfo.top)
        } else {
            when (animator.mode) {
                0 -> {
                    animator.clearAnimation(holder)
                    holder.a.alpha = 0.0f
                    animator.pendingAdditions.add(holder)
                }

                else -> {
                    animator.cancelAnimation(holder)
                    holder.a.alpha = 0.0f
                    animator.pendingAdditions.add(holder)
                }
            }
            started = true
        }
        // The list is poked only when an animation was started or queued. The else branch always
        // queues one.
        if (started) {
            recyclerView.i0()
        }
    }

    // Starts the disappear animation of an item that left the list.
    fun animateDisappearance(holder: j0_2, preInfo: HolderPosition?, postInfo: HolderPosition?) {
        val recyclerView = target as RecyclerView
        recyclerView.c.m(holder)
        recyclerView.n(holder)
        holder.o(false)
        val animator = recyclerView.a0 as ListItemAnimator
        // preInfo must be non-null. When postInfo is null, the view's current position stands in
        // for the end point.
        val oldLeft = preInfo!!.left
        val oldTop = preInfo.top
        val itemView = holder.a
        val newLeft = if (postInfo == null) itemView.left else postInfo.left
        val newTop = if (postInfo == null) itemView.top else postInfo.top
        val started: Boolean
        // A holder for which i() is true never animates a move and is always queued for removal.
        if (!holder.i() && (oldLeft != newLeft || oldTop != newTop)) {
            // The view is laid out at the new position before the move animation is set up, so the
            // move runs from the old coordinates to where the view now sits.
            itemView.layout(newLeft, newTop, itemView.width + newLeft, itemView.height + newTop)
            started = animator.animateMove(holder, oldLeft, oldTop, newLeft, newTop)
        } else {
            when (animator.mode) {
                0 -> {
                    animator.clearAnimation(holder)
                    animator.pendingRemovals.add(holder)
                }

                else -> {
                    animator.cancelAnimation(holder)
                    animator.pendingRemovals.add(holder)
                }
            }
            started = true
        }
        if (started) {
            recyclerView.i0()
        }
    }

    override fun onBitmapResult(bitmap: Any?) {
    }

    // Resolves a Java class to its descriptor, going through the declaring class for nested classes.
    fun resolveClassDescriptor(javaClass: kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.o_2): e_2? {
        val classId = javaClass.d()
        val klass = javaClass.a
        val declaringClass = klass.declaringClass
        val enclosingClass = if (declaringClass != null) {
            kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.o_2(declaringClass)
        } else {
            null
        }

        // Nested classes resolve through their outer class first and are then looked up by simple
        // name in its inner scope. For A.B.C, A resolves, then B, then C. An unresolved outer
        // class yields null.
        if (enclosingClass != null) {
            val outerClassDescriptor = resolveClassDescriptor(enclosingClass)
            val innerScope: q_2? = outerClassDescriptor?.P()
            val findClassifier: g_2? = innerScope?.c(
                Identifier.of(klass.simpleName),
                LookupSource.FROM_JAVA_LOADER
            )
            return findClassifier as? e_2
        }

        // A top-level class is looked up in the first package fragment for its package. With no
        // fragment the result is null.
        val fragment = kotlin.collections.o_2.D0(
            (target as kotlin.reflect.jvm.internal.impl.load.java.lazy.g_2).a(classId.packageName)
        ) as C_2?
        if (fragment != null) {
            val packageScope: J_2 = fragment.i.b
            return packageScope.u(Identifier.of(klass.simpleName), javaClass)
        }
        return null
    }

    override fun onAnimationDone(view: View?) {
        when (type) {
            10 -> {
                val imageView = view as ImageView?
                val overlayView = (target as PreviewPanel).overlay
                overlayView.alpha = 1f
            }

            else -> {
                val layoutBtnBind = view as LinearLayout?
                val slSwitchPreference = target as VivoNoiseReductionPreference
                slSwitchPreference.titleView.text = slSwitchPreference.titleText
                slSwitchPreference.summaryView.text =
                    slSwitchPreference.preferenceContext.getString(2131822407)
                AnimationUtils2.play(
                    slSwitchPreference.animationView, Pair2(21, this)
                )
            }
        }
    }

    // Builds the vectorized keyframes: sorted key times plus one converted vector per keyframe.
    override fun a(converter: g0_2): o0_2 {
        val timeline = target as KeyframeTimeline
        val keyframes = timeline.frames as z_2
        // The capacity leaves room for every key plus the two endpoints added below: time 0 and
        // the duration.
        val times = y_2(keyframes.e + 2)
        val vectors = z_2(keyframes.e)
        val keys = keyframes.b
        val values = keyframes.c
        val metadata = keyframes.a
        // The final metadata word is never scanned. An array of two or fewer words gives lastIndex
        // 0 or less, so at most one group is read.
        val lastIndex = metadata.size - 2
        if (lastIndex >= 0) {
            var groupIndex = 0
            while (true) {
                var word = metadata[groupIndex]
                // Each metadata long packs eight one-byte slot tags, and a tag below 128 marks an
                // occupied slot. This mask test is true only when every byte has its top bit set
                // and its lowest bit clear, so such groups hold no occupied slot and are skipped.
                if ((word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    // This yields 8 for every group before the last and 7 for the last. For
                    // groupIndex 0 and lastIndex 2, (0 - 2).inv() is 1, and 1 ushr 31 is 0, giving
                    // 8. At groupIndex == lastIndex, 0.inv() is -1, and -1 ushr 31 is 1, giving 7.
                    val count = 8 - ((groupIndex - lastIndex).inv() ushr 31)
                    for (slot in 0 until count) {
                        if ((0xffL and word) < 128L) {
                            val index = (groupIndex shl 3) + slot
                            val key = keys[index]
                            val entry = values[index] as L_2
                            times.a(key)
                            vectors.h(
                                key,
                                n0_2(
                                    ((converter as VectorConverter).toVector as UnaryFunction)
                                        .invoke(entry.a) as androidx.compose.animation.core.n_2,
                                    entry.b
                                )
                            )
                        }
                        word = word shr 8
                    }
                    // Only the last group scans fewer than eight slots, so this leaves the loop
                    // after the final group has been read.
                    if (count != 8) {
                        break
                    }
                }
                if (groupIndex == lastIndex) {
                    break
                }
                groupIndex++
            }
        }
        // Time 0 goes in at the front only when no keyframe already sits at 0, so the list always
        // starts at 0 without a duplicate.
        if (!keyframes.a(0)) {
            val size = times.b
            if (size < 0) {
                Preconditions.fail("Index must be between 0 and size")
                throw NullPointerException()
            }
            times.b(size + 1)
            val array = times.a
            val currentSize = times.b
            if (currentSize != 0) {
                kotlin.collections.m_2.p0(1, 0, currentSize, array, array)
            }
            array[0] = 0
            times.b++
        }
        // The duration is likewise added only if no keyframe is at it, so it appears exactly once.
        if (!keyframes.a(timeline.duration)) {
            times.a(timeline.duration)
        }
        // Keys are collected in slot order, not time order, so they must be sorted. The sort
        // covers only the first timeCount entries because the backing array can be longer than the
        // list.
        val timeCount = times.b
        if (timeCount != 0) {
            Arrays.sort(times.a, 0, timeCount)
        }
        return o0_2(times, vectors, timeline.duration, v_2.a)
    }



    companion object {

        /**
         * Volatile together with the second null check inside the lock means only one instance is
         * ever created and other threads see it fully built.
         */
        @Volatile
        @JvmField
        var instance: DispatchHelper? = null

        @JvmStatic
        fun getInstance(context: Context): DispatchHelper {
            if (instance == null) {
                synchronized(DispatchHelper::class.java) {
                    if (instance == null) {
                        // The application context is kept rather than the caller's, so a
                        // short-lived context is not retained by the singleton.
                        val applicationContext = context.applicationContext
                        applicationContext.applicationContext
                        instance =
                            DispatchHelper(0).apply {
                                target = DeviceManagerHolder.MANAGER
                            }
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun isFeatureEnabled(feature: String?): Boolean {
            // A null or empty string returns false before any parsing.
            val values = if (TextUtils.isEmpty(feature)) {
                TwsLogUtils.logInfo("FitTestHelper", "feature is null")
                return false
            } else {
                // Trailing empty fields are dropped, so "7,1," splits to ["7","1"] and "," leaves
                // an empty array.
                feature!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            }
            var isDeviceNotify = false
            if (values.isNotEmpty()) {
                try {
                    // Values alternate between a feature id at even positions and its parameter at
                    // odd ones. For "7,1,3,0" the ids are 7 and 3, so the result is true.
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
