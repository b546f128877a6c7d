/*
 * Adapts one object held in target to many unrelated callback interfaces, so one class can serve
 * scroll bars, network replies, animations, a time picker, bitmap loads, web view requests, a seek
 * bar and database access. Each method casts target to the type it needs when it is called, so the
 * caller must store an object of that type before the callback fires, or the cast throws. kind
 * chooses the branch in onResponse and onAnimationDone, and the device constructor fixes it at 23.
 * The certificate and permission methods forward to a wrapped web view request and return empty
 * defaults when target is null. The companion keeps one shared kind-0 instance, which it creates
 * the first time it is asked for.
 */
package app.database.schema

import android.bluetooth.BluetoothDevice
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroupOverlay
import android.view.Window
import android.view.WindowInsetsController
import android.widget.HorizontalScrollView
import androidx.viewpager2.widget.ViewPager2
import app.compat.AnimationCallback
import app.compat.AnimationUtils2
import app.melrilia.BitmapBeanListener
import bitmap.BitmapLoadListener
import com.google.gson.Gson
import com.torviria.widget.scrollbar.VFastScrollView
import com.torviria.widget.timepicker.OnSelectChangedListener
import com.torviria.widget.timepicker.VTimePicker
import com.vivo.commonbase.bean.GarraRo
import com.vivo.database.AppDataBase
import com.vivo.ic.webkit.ClientCertRequest
import com.vivo.ic.webkit.PermissionRequest
import com.vivo.tws.bean.QuabeTraData
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.quabetra.QuabeTraReporter
import app.upgrade.repository.UpgradeSettingsListener
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreference
import com.vivo.weldezo.widget.OverScrollLayout
import app.database.AnimationHost
import app.database.EarphoneRepository
import com.vivo.tws.settings.touch.OptionItem
import app.database.ViewHelper
import dao.EarbudDao
import config.resolve.TextResolver
import app.home.presenter.ResBeanCallback
import java.io.IOException
import java.io.InputStream
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.ArrayDeque
import loading.ProgressPanel
import log.LogUtil
import vipc.helper.ResponseCallback2
import app.touch.TouchOperationFragment
import app.ui.widget.ScrollHost
import task.AnimationTask
import app.guide.GestureMatcher
import app.caltavo.DispatchRunnable
import effect.EffectHolder
import seekbar.SeekBarCallback
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat
import com.vivo.tws.widget.HearingProtectPreference
import com.vivo.tws.theme.repository.data.DetailResponse
import app.bridge.DeviceUrlConfig
import app.bridge.ThemeConfig
import app.delegate2.DelegatingHandler
import app.holder.HttpClient
import app.holder.TaggedWrapper
import appcontext.AppContextHolder
import logutil.TwsLogUtils
import okhttp3.Request
import android.text.TextUtils

// kind selects the behaviour of the callbacks shared by several users (loader factory, animation end)
class TypedDelegate(
    @JvmField val kind: Int,
) : ScrollHost,
    BitmapLoadListener,
    TextResolver,
    AnimationCallback,
    BitmapBeanListener,
    ResponseCallback2,
    OnSelectChangedListener,
    ClientCertRequest,
    PermissionRequest,
    GestureMatcher,
    app.popup.SuperTouchDispatchListener,
    SeekBarCallback {
    /**
     * Read again on every call and never cached, so assigning a new object redirects all later
     * forwarded calls to it.
     */
    @JvmField
    var target: Any? = null

    constructor(kind: Int, target: Any?) : this(kind) {
        this.target = target
    }

    /**
     * Fixes kind at 23 and stores the device that resolveName later casts target back to.
     */
    constructor(device: BluetoothDevice) : this(23) {
        target = device
    }

    /**
     * This and the other scroll metrics read straight from the VFastScrollView in target, so each
     * call returns the view's current values; a null target throws on the non-null cast.
     */
    override fun getVerticalScrollOffset2(): Int {
        val scrollView = target as VFastScrollView

        return scrollView.getVerticalScrollOffset()
    }

    override fun getVerticalScrollRange2(): Int {
        val scrollView = target as VFastScrollView

        return scrollView.getVerticalScrollRange()
    }

    override fun getVerticalScrollExtent2(): Int {
        val scrollView = target as VFastScrollView

        return scrollView.getVerticalScrollExtent()
    }

    override fun getHorizontalScrollOffset2(): Int {
        val scrollView = target as VFastScrollView

        return scrollView.getHorizontalScrollOffset()
    }

    override fun getHorizontalScrollRange2(): Int {
        val scrollView = target as VFastScrollView

        return scrollView.getHorizontalScrollRange()
    }

    override fun getHorizontalScrollExtent(): Int {
        val scrollView = target as VFastScrollView

        return scrollView.getHorizontalScrollOExtent()
    }

    /**
     * Does nothing.
     */
    override fun prepareAdapter() {}

    /**
     * The listener is dropped: it is never stored or called.
     */
    override fun addScrollListener(listener: app.ui.widget.DeferredTask?) {}

    override fun postAction(i: Int) {
        val scrollView = target as VFastScrollView
        // Posting defers the DispatchRunnable to the view's message queue, so it runs on the UI
        // thread after the current work there finishes, not inside this call.
        scrollView.post(DispatchRunnable(i, 4, scrollView))
    }

    override fun scrollVerticalBy(i: Int) {
        val scrollView = target as VFastScrollView
        // Moves only along y; a positive i raises scrollY and shows content further down.
        scrollView.scrollBy(0, i)
    }

    /**
     * The listener is dropped, just as in addScrollListener.
     */
    override fun addTouchListener(listener: app.delegate2.DelegatingHandler?) {}

    /**
     * Returns the height of the first child of the scroll view, or 0 when there is none.
     */
    override fun getLayoutCount(): Int {
        // Because the cast is nullable, a null target also gives 0, but a target of any other type
        // still throws.
        val scrollView = target as VFastScrollView?
        return scrollView?.run { getChildAt(0)?.height } ?: 0
    }

    /**
     * The overlay draws above the scroll view's children.
     */
    override fun getOverlay2(): ViewGroupOverlay {
        val scrollView = target as VFastScrollView

        return scrollView.getOverlay()
    }

    /**
     * Does nothing with the value.
     */
    fun onResult(value: Any?) {}

    override fun onResponse(s: String?) {
        // The casts are inside the try, so a wrong target is logged like a parse failure.
        // Gson returns null for null or empty input, which skips the update. Kind 10 keeps the
        // answer in the upgrade settings listener's view model.
        try {
            val earInfo =
                Gson().fromJson(s, SimpleEarInfo::class.java)

            if (null != earInfo) {
                if (kind == 10) {
                    (target as UpgradeSettingsListener).viewModel.earInfo = earInfo
                } else {
                    QuabeTraReporter.reportDeviceList(earInfo, target as QuabeTraData)
                }
            }
        } catch (e: Exception) {
            LogUtil.exception("QuabeTraPreference", "parse SimpleEarInfo failed", e)
        }
    }

    /**
     * True when a drag that began at startEvent would overscroll: pulling right while scrollX is
     * already 0, or a leftward, mostly horizontal drag once the child's right edge is in view. For
     * example, a child 1000 wide in a view 400 wide at scrollX 600 gives 1000 <= 1000, so a move
     * of deltaX -30 and deltaY 10 matches. Without a start event the result is always false.
     */
    override fun matchesTouch(
        event: MotionEvent,
        startEvent: MotionEvent?,
    ): Boolean {
        val scrollView = target as HorizontalScrollView
        if (startEvent != null) {
            val atStart = OverScrollLayout.isPullingRight(event, startEvent) && scrollView.scrollX == 0
            val child = scrollView.getChildAt(0)
            // Raw screen coordinates are used, so the delta does not depend on where the view
            // sits.
            val deltaX = (event.rawX - startEvent.rawX).toInt()
            val deltaY = (event.rawY - startEvent.rawY).toInt()
            val atEnd =
                if (deltaX < 0 && Math.abs(deltaX) > Math.abs(deltaY) && child != null) {
                    val measuredWidth = child.measuredWidth
                    val scrollX = scrollView.scrollX
                    measuredWidth <= scrollView.width + scrollX
                } else {
                    false
                }
            if (atStart || atEnd) {
                return true
            }
        }
        return false
    }

    /**
     * A target of another non-null type makes this cast throw instead of returning false.
     */
    fun hasDatabase(): Boolean = (target as AppDataBase?) != null

    /**
     * Each DAO getter checks hasDatabase first, then logs a warning and returns null when no
     * database is set, so callers must handle null before they use the DAO.
     */
    fun getTwsLogDao(): AnimationHost? {
        if (!hasDatabase()) {
            LogUtil.warn("RoomApi", "getTwsLogDao: not init")
            return null
        }

        return (target as AppDataBase).getTwsEarphoneDao()
    }

    fun getDownloadThemeInfoDao(): ViewHelper? {
        if (!hasDatabase()) {
            LogUtil.warn("RoomApi", "getDownloadThemeInfoDao: not init")
            return null
        }

        return (target as AppDataBase).getDownloadThemeDao()
    }

    fun getTwsConfigDao(): EarphoneRepository? {
        if (!hasDatabase()) {
            LogUtil.warn("RoomApi", "getTwsConfigDao: not init")
            return null
        }

        return (target as AppDataBase).getTwsConfigDao()
    }

    fun getEarbudDataDao(): EarbudDao? {
        if (!hasDatabase()) {
            LogUtil.warn("RoomApi", "getEarbudDataDao: not init")
            return null
        }

        return (target as AppDataBase).getEarbudDao()
    }

    override fun resolveTitle(ctx: Context): String {
        // Reads a string resource by its raw id.
        val appName = ctx.getString(2131820887)
        return appName
    }

    override fun resolveName(
        ctx: Context,
        displayType: Int,
    ): String {
        // displayType 1 selects one format string and any other value selects the other; both
        // format strings get the device name as their argument.
        val deviceName = android.support.v4.media.DeviceScreenShortcuts.q(0, target as BluetoothDevice)
        if (displayType == 1) {
            val urlLink = ctx.getString(2131820886, deviceName)
            return urlLink
        }
        val buyLink = ctx.getString(2131820883, deviceName)
        return buyLink
    }

    override fun onAnimationDone(view: View?) {
        // Kinds other than 10, including 0 and 23, take the else branch and need a
        // VivoNoiseReductionPreference as target.
        when (kind) {
            10 -> {
                val panel = target as ProgressPanel
                // The loading view is hidden at once by setting its alpha to zero, and then the
                // content view fades in.
                panel.loadingView.alpha = 0f

                AnimationUtils2.fadeIn(
                    panel.contentView,
                    AnimationTask(
                        9,
                        panel,
                    ),
                )
            }

            else -> {
                // The title and subtitle texts are set before the fade starts, so the layout
                // becomes visible with its new text already in place.
                val controller = target as VivoNoiseReductionPreference
                controller.reductionTitleText.setText(controller.transparentTitle)
                controller.reductionSubtitleText
                    .setText(controller.context.getString(2131822225))
                AnimationUtils2.fadeIn(
                    controller.reductionTitleLayout,
                    AnimationTask(20, this),
                )
            }
        }
    }

    /**
     * The first argument is ignored, and only s1 sets the picker's value.
     */
    override fun onSelectChanged(
        s: String?,
        s1: String?,
    ) {
        val it2 = target as VTimePicker
        var value = 0
        try {
            // A null or non-numeric s1 makes parseInt throw, and the value stays 0; "07" gives 7.
            value = Integer.parseInt(s1)
        } catch (e: Exception) {
            // keep 0 when the text is not a number
        }
        // selectedValue is set first, then updateSelection is called.
        it2.selectedValue = value
        it2.updateSelection()
    }

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        val fragment = target as TouchOperationFragment
        // A null bitmap or a recycled one, which cannot be drawn, leaves the preview untouched.
        if (bitmap != null && !bitmap.isRecycled) {
            // 0 is View.VISIBLE.
            fragment.previewLayout.setVisibility(0)
            fragment.previewImage.setImageBitmap(bitmap)
        }
    }

    /**
     * Load failures are ignored.
     */
    override fun onBitmapLoadFailed(
        bitmap: Bitmap?,
        cause: String?,
    ) {}

    override fun onBitmapBeanLoaded(bean: app.melrilia.SettingsBitmapBean?) {
        checkResBean(bean)
    }

    override fun onBitmapBeanUpdated(bean: app.melrilia.SettingsBitmapBean?) {
        checkResBean(bean)
    }

    /**
     * Both bean callbacks arrive here. The bean, even a null one, is stored on the home device
     * bean, and a refresh is sent with no delay.
     */
    fun checkResBean(bean: app.melrilia.SettingsBitmapBean?) {
        val presenter = target as ResBeanCallback
        LogUtil.info("HomePresenter", "checkResBean : twsSettingsBitmapBean = " + bean)
        val view = presenter.presenter
        view.getHomeDeviceBean2().setBitmapBean(bean)
        view.sendDelayedRefresh(0L)
    }

    /**
     * Three values go to h in a fixed order: the option list, then garraRo, then the settings.
     * With a non-null garraRo and a non-null repository, the list is built from garraRo.modeValue.
     */
    fun updateEarbudSettings(settings: EarbudSettings) {
        val model = target as EffectHolder
        val modeListData = model.optionData
        val garraRo: GarraRo? = settings.garraRo
        var list: List<OptionItem>? = null
        // The list stays null when there is no transparent effect or model.repository is null, and
        // that null is still posted to optionData.
        if (garraRo != null) {
            val modeValue = garraRo.modeValue
            if (model.repository != null) {
                list = EarphoneRepository.createTouchOptions(modeValue)
            }
        }
        modeListData.h(list)
        model.effectData.h(settings.garraRo)
        model.settingsData.h(settings)
    }

    /**
     * With a null target these forwarders give an empty host, port 0 and empty arrays, and ignore,
     * proceed and cancel do nothing.
     */
    override fun getHost(): String = (target as com.vivo.v5.webkit.ClientCertRequest?)?.getHost() ?: ""

    override fun getPort(): Int = (target as com.vivo.v5.webkit.ClientCertRequest?)?.getPort() ?: 0

    override fun getPrincipals(): Array<Principal?>? =
        (target as com.vivo.v5.webkit.ClientCertRequest?)?.getPrincipals() ?: arrayOf()

    override fun getKeyTypes(): Array<String?>? =
        (target as com.vivo.v5.webkit.ClientCertRequest?)?.getKeyTypes() ?: arrayOf()

    override fun ignore() {
        (target as com.vivo.v5.webkit.ClientCertRequest?)?.ignore()
    }

    override fun proceed(
        privateKey: PrivateKey?,
        chain: Array<out X509Certificate?>?,
    ) {
        (target as com.vivo.v5.webkit.ClientCertRequest?)?.proceed(
            privateKey,
            chain,
        )
    }

    override fun cancel() {
        (target as com.vivo.v5.webkit.ClientCertRequest?)?.cancel()
    }

    /**
     * With a null target the origin is Uri.EMPTY and the resource list is empty, and grant and
     * deny do nothing.
     */
    override fun getOrigin(): Uri = (target as android.webkit.PermissionRequest?)?.getOrigin() ?: Uri.EMPTY

    override fun getResources(): Array<String> =
        (target as android.webkit.PermissionRequest?)?.getResources() ?: arrayOf()

    override fun grant(resources: Array<String?>?) {
        (target as android.webkit.PermissionRequest?)?.grant(resources)
    }

    override fun deny() {
        (target as android.webkit.PermissionRequest?)?.deny()
    }

    // Kind 15: the hearing protection level bar. The icon follows the bar while it is dragged; the
    // level is sent when the drag ends.
    override fun onProgressChanged(progressSeekbarCompat: VProgressSeekbarCompat, progress: Int) {
        (target as HearingProtectPreference).setIconByLevel(progress)
    }

    /**
     * Does nothing when the drag starts.
     */
    override fun onStartTrackingTouch(progressSeekbarCompat: VProgressSeekbarCompat) {
    }

    /**
     * When hearingState is null, the end of the drag sends nothing.
     */
    override fun onStopTrackingTouch(progressSeekbarCompat: VProgressSeekbarCompat) {
        (target as HearingProtectPreference).hearingState?.changeProgress(progressSeekbarCompat.getProgress())
    }

    /**
     * Asks the theme server for the detail of one resource, the way ThemeLoadTask asks for the
     * list: the detail URL with the app's query parameters and resId, made secure, then the reply
     * decrypted and read by Gson. Blocks, so it must not run on the main thread. Null when
     * recommendations are refused or the request fails.
     */
    fun fetchThemeDetail(context: Context, resId: Long): DetailResponse? {
        TwsLogUtils.logDebug("HttpRepository", "requestThemeDetail() called with: context = [$context], resId = [$resId]")
        // The URL is built before the recommendation check, so it is built even when that check
        // then refuses the request.
        val config = ThemeConfig.config
        val appParam = DeviceUrlConfig.createAppParam(AppContextHolder.appContext.getApplicationContext())
        val url = config.toSecurityUrl(DeviceUrlConfig.THEME_DETAIL_URL + config.buildQueryParams(appParam) + "&resId=" + resId)
        if (AppContextHolder.isDisAgreeRecommendation()) {
            TwsLogUtils.logError("HttpClient", "executeNewGet doCheckDetail Condition not satisfied: isDisAgreeRecommendation: true")
            return null
        }
        try {
            // The client is built on first use and kept in httpClient.client, so later requests
            // reuse it.
            val httpClient = TaggedWrapper.getInstance(context).value as HttpClient
            if (httpClient.client == null) {
                httpClient.client = httpClient.buildClient()
            }
            val call = httpClient.client.newCall(Request.Builder().get().url(url).build())
            // The call sits in pendingRequests only while it runs; the finally block removes it
            // whether execute returns or throws.
            httpClient.pendingRequests.offer(call)
            val response = try {
                call.execute()
            } finally {
                httpClient.pendingRequests.remove(call)
            }
            TwsLogUtils.logDebug("HttpRepository", "requestThemeDetail response : $response")
            val body = response.body
            // An unsuccessful reply or one without a body is closed and gives null.
            if (!response.isSuccessful || body == null) {
                response.close()
                return null
            }
            // A missing handler instance or a null or empty decryption result gives null, since
            // TextUtils.isEmpty is true for null; body.string() reads the body and closes it.
            val decoded = DelegatingHandler.getInstance()?.decryptResponse2(body.string())
            if (TextUtils.isEmpty(decoded)) {
                return null
            }
            return Gson().fromJson(decoded, DetailResponse::class.java)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable("HttpRepository", "requestThemeDetail", e)
            return null
        }
    }

    companion object {
        @JvmField
        var instance: TypedDelegate? = null

        /**
         * The second null check inside the lock stops two threads that both passed the first check
         * from each creating an instance. Because instance is a public field, other code can
         * replace or clear it, and the next call then creates a new one when it finds null.
         */
        @JvmStatic
        fun getInstance(): TypedDelegate {
            if (instance == null) {
                synchronized(TypedDelegate::class.java) {
                    if (instance == null) {
                        instance = TypedDelegate(0)
                    }
                }
            }
            return instance!!
        }

    }
}
