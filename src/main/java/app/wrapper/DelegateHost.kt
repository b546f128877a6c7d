/*
 * Adapts many unrelated callback and wrapper interfaces onto one class. Each method casts the
 * single `target` object to the type its interface needs and forwards to it or edits its fields.
 * The web history, resource request, JS result and HTTP auth methods are thin pass-throughs. The
 * page, scene, bitmap, light effect and date callbacks drive their target's views or state. `kind`
 * is set once at construction and chooses the branch where interfaces share a method name. The
 * caller must pair each instance with a target of the type the invoked method casts to.
 */
package app.wrapper

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import androidx.collection.LongSparseArray
import androidx.fragment.app.FragmentActivity
import androidx.preference.LogJoiner
import androidx.preference.Preference
import app.compat.AnimationUtils2
import app.melrilia.BitmapCallback
import com.google.gson.Gson
import com.torviria.widget.timepicker.VDatePicker
import com.torviria.widget.timepicker.OnSelectChangedListener
import com.vivo.fastrenderengine.lighteffect.ArcScanSurfaceLightEffect
import com.vivo.ic.multiwebview.WebCallBack
import com.vivo.ic.webkit.HttpAuthHandler
import com.vivo.ic.webkit.JsResult
import com.vivo.ic.webkit.WebBackForwardList
import com.vivo.ic.webkit.WebHistoryItem
import com.vivo.ic.webkit.WebView
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.fast_learning.detection.WearDetectionActivity
import com.vivo.tws.feature.TwsFeaturesWebActivity
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreferenceV2
import com.vivo.tws.theme.PersonalizedThemeListActivity
import com.vivo.v5.interfaces.IWebResourceRequest
import app.util2.CommonUtils
import app.analytics.DeviceHelper
import app.home.presenter.DispatchRunnable
import app.earbud3.EarUtils
import app.animation6.EffectCallback
import app.fittest.FitTestRepository
import app.home.preference.ContextHolder
import app.handler2.MultiTypeHolder
import logging.LogHelper
import app.noise.NoiseListBottomDialog
import app.noise.SceneStateListener
import popup.ui.PopupPositionProvider
import shader.effect.ThemedShader
import app.tasks.DispatchRunnable as TaskDispatchRunnable
import app.tips.TipsPopup
import task.AnimationTask
import app.earbud.control.TouchActionController
import logutil.TwsLogUtils
import graphics.GlowUniforms
import app.upgrade.repository.UpgradeRepository
import vipc.helper.ResponseCallback2
import vipc.VipcHelper

/**
 * A non-nullable cast such as `as TipsPopup` throws on a null or wrongly typed target. A nullable
 * cast such as `as WebResourceRequest?` still throws on a wrong type, but on a null target it
 * falls back to null, false, -1 or 0, or does nothing.
 */
class DelegateHost(@JvmField val kind: Int, @JvmField var target: Any?) : IWebResourceRequest, EffectCallback, ResponseCallback2, PopupPositionProvider, BitmapCallback, OnSelectChangedListener, JsResult, WebBackForwardList, HttpAuthHandler, SceneStateListener, WebCallBack {

    /**
     * The Context is wrapped in a ContextHolder and paired with kind 24.
     */
    constructor(context: Context) : this(24, ContextHolder(context))

    override fun getCurrentItem(): WebHistoryItem? {
        // This cast has no `?`, so a null target throws here, unlike getCurrentIndex and getSize,
        // which return defaults.
        val currentItem: com.vivo.v5.webkit.WebHistoryItem? = (target as com.vivo.v5.webkit.WebBackForwardList).getCurrentItem()
        // Each history item is rewrapped as MultiTypeHolder kind 19 for the interface's item type.
        // A missing item stays null rather than being wrapped.
        return if (currentItem == null) null else MultiTypeHolder(19, currentItem)
    }

    override fun getCurrentIndex(): Int {
        // With a null target the index is -1 and getSize gives 0, so an absent list reads as
        // empty.
        val list = target as com.vivo.v5.webkit.WebBackForwardList?
        return list?.getCurrentIndex() ?: -1
    }

    override fun getItemAtIndex(index: Int): WebHistoryItem? {
        val itemAtIndex: com.vivo.v5.webkit.WebHistoryItem? = (target as com.vivo.v5.webkit.WebBackForwardList).getItemAtIndex(index)
        return if (itemAtIndex == null) null else MultiTypeHolder(19, itemAtIndex)
    }

    override fun getSize(): Int {
        val list = target as com.vivo.v5.webkit.WebBackForwardList?
        return list?.getSize() ?: 0
    }

    /**
     * Only kinds 14 and 27 start with a fresh container: 14 gets a LongSparseArray, 27 an
     * insertion-ordered LinkedHashMap. Every other kind starts with a null target that must be
     * assigned through the mutable field before use.
     */
    constructor(kind: Int) : this(
        kind,
        when (kind) {
            14 -> LongSparseArray<Any?>()
            27 -> LinkedHashMap<Any?, Any?>()
            else -> null
        }
    )

    override fun getOffsetX(): Float {
        val item = target as TipsPopup
        val contentView: View? = item.contentView
        // NaN, not 0, is returned while the popup has no content view, so a missing arrow point
        // cannot pass for a real zero offset.
        return if (contentView != null) item.getArrowPoint(contentView).x else Float.NaN
    }

    override fun getOffsetY(): Float {
        val item = target as TipsPopup
        val contentView: View? = item.contentView
        return if (contentView != null) item.getArrowPoint(contentView).y else Float.NaN
    }

    override fun cancel() {
        // Kind 18 cancels a JS dialog result. Every other kind cancels an Android HTTP auth
        // request, and a null target makes either branch a no-op.
        when (kind) {
            18 -> (target as com.vivo.v5.webkit.JsResult?)?.cancel()
            else -> (target as android.webkit.HttpAuthHandler?)?.cancel()
        }
    }

    override fun confirm() {
        (target as com.vivo.v5.webkit.JsResult?)?.confirm()
    }

    fun openPersonalizedTheme(
        pref: Preference,
        device: BluetoothDevice?,
        model: Int,
        themeType: Int,
        dongle: Boolean
    ) {
        // The target must be a FragmentActivity. Its Context resolves both the activity class name
        // and the package name.
        val context: Context = target as FragmentActivity
        LogHelper.appendAndLog(StringBuilder("onPreferenceClick "), pref.key, "PersonalizedThemeHelper")
        // Only the preference with key "personalized_theme" launches anything. Every click is
        // logged first, whatever its key.
        if ("personalized_theme" == pref.key) {
            val intent = Intent()
            intent.setClassName(context, PersonalizedThemeListActivity::class.java.getName())
            intent.putExtra("model", model)
            intent.putExtra("device", device)
            intent.putExtra("theme_type", themeType)
            intent.putExtra("dongle", dongle)
            // The explicit class name plus setPackage keep the intent inside this app's own
            // package.
            intent.setPackage(context.getPackageName())
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(
                    "PersonalizedThemeHelper",
                    "start activity failed",
                    e
                )
            }
        }
    }

    override fun getUrl(): Uri? {
        // Each request accessor forwards to Android's WebResourceRequest. A null target gives null
        // for the URL, method and headers, and false for both flags.
        return (target as WebResourceRequest?)?.getUrl()
    }

    override fun getMethod(): String? {
        return (target as WebResourceRequest?)?.getMethod()
    }

    override fun getRequestHeaders(): MutableMap<String?, String?>? {
        return (target as WebResourceRequest?)?.getRequestHeaders()
    }

    override fun hasGesture(): Boolean {
        return (target as WebResourceRequest?)?.hasGesture() ?: false
    }

    override fun isForMainFrame(): Boolean {
        return (target as WebResourceRequest?)?.isForMainFrame() ?: false
    }

    override fun onEnd() {
        val target = target as ArcScanSurfaceLightEffect
        DeviceHelper.logDebug("ArcScanSurfaceLightEffect", "[setArcMove] move:false")
        // Arc movement is stopped by writing 0 to the shader's moving uniform. When the shader is
        // null, only an error is logged, and progress, angle and paint are still reset below.
        val shader: ThemedShader? = target.arcShader
        if (shader != null) {
            GlowUniforms.setArcMoving(shader, 0)
        } else {
            DeviceHelper.logError(
                "ArcScanSurfaceLightEffect",
                "[setArcMove] mArcShader is null"
            )
        }
        // Progress and angle are zeroed on every end, whether or not the shader existed.
        target.arcProgress = 0f
        target.arcAngle = 0f
        DeviceHelper.logDebug(
            "ArcScanSurfaceLightEffect",
            "[switchHdrInfo] hdrEnable:false, hdrRatio:1.0"
        )
        val paint = target.arcPaint
        // HDR is switched off with ratio 1.0, matching the log line above. The step is skipped
        // when no paint exists.
        if (paint != null) {
            CommonUtils.setPaintHdrInfo(
                paint,
                false,
                1.0f
            )
        }
    }

    /**
     * A failed load is posted to the activity's UI thread as DispatchRunnable kind 16, with this
     * host as its argument.
     */
    override fun onBitmapLoadFailed(bitmap: Bitmap?, p2: String?) {
        (target as WearDetectionActivity).runOnUiThread(DispatchRunnable(16, this))
    }

    override fun onBackToLastEmptyPage() {
    }

    override fun onGoBack() {
    }

    override fun onPageFinished(url: String?) {
        val builder = StringBuilder("onPageFinished isError = ")
        val b0 = target as TwsFeaturesWebActivity
        LogJoiner.q(builder, b0.isError, "TwsFeaturesWebActivity")
        // 0 is View.VISIBLE. The web view is revealed and the loader faded only when no error was
        // recorded and the loader is still showing, so an error shown by onReceiverdError stays in
        // front.
        if (!b0.isError && b0.loadingLayout.visibility == 0) {
            b0.webView.visibility = View.VISIBLE
            b0.errorLayout.visibility = View.GONE
            // The fade receives an AnimationTask of kind 22 holding this host, plus the shared
            // ease interpolator.
            AnimationUtils2.fadeWithInterpolator(
                b0.loadingLayout,
                AnimationTask(22, this),
                AnimationUtils2.easeInterpolator,
                false
            )
        }
    }

    override fun onPageStarted(url: String?) {
        LogJoiner.l(
            "onPageStarted  s:",
            url,
            "TwsFeaturesWebActivity"
        )
        val b0 = target as TwsFeaturesWebActivity
        // 0 and 8 are View.VISIBLE and View.GONE: each new page shows the loader and hides the
        // error layout.
        b0.loadingLayout.visibility = 0
        b0.errorLayout.visibility = 8
    }

    override fun onProgressChanged(newProgress: Int) {
    }

    override fun onReceivedTitle(title: String?) {
    }

    override fun onReceiverdError(pErrorUrl: String?) {
        val v0 = target as TwsFeaturesWebActivity
        TwsLogUtils.logInfo(
            "TwsFeaturesWebActivity",
            "onReceiverdError isError = " + v0.isError + " , s == " + pErrorUrl
        )
        // isError is set before the error text is shown, so a later onPageFinished skips revealing
        // the web view.
        v0.isError = true
        TwsFeaturesWebActivity.showErrorText(v0)
    }

    override fun onResponse(result: String?) {
        // Kind 7 handles a triple-press command reply, kind 11 ear-info JSON, and any other kind
        // the fit test's earbud status JSON. Parse errors are logged, not thrown.
        when (kind) {
            7 -> {
                LogJoiner.l(
                    "triple_press_left command success :",
                    result,
                    "TripleClickLeftController"
                )
                try {
                    // parseBoolean is true only for "true" in any letter case. For example, "TRUE"
                    // triggers the update, while null, "1" or "ok" give false and send nothing.
                    if (java.lang.Boolean.parseBoolean(result)) {
                        // On success, the settings feature is asked to update settings for the
                        // TouchActionController's device address, with an empty payload and no
                        // callback.
                        VipcHelper.requestAsync(
                            VipcHelper.createRequest(
                                "settings_feature",
                                "update_settings",
                                (target as TouchActionController).device.getAddress(),
                                ""
                            ),
                            null
                        )
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logInfoWithThrowable(
                        "TripleClickLeftController",
                        "onPreferenceChange onResponse Exception ",
                        e
                    )
                }
            }

            11 -> {
                try {
                    val v2: SimpleEarInfo? = Gson().fromJson(
                        result,
                        SimpleEarInfo::class.java
                    )
                    // Gson returns null for null or empty input, so nothing is stored or reported
                    // then.
                    if (v2 != null) {
                        val v0_1 = target as UpgradeRepository
                        // The parsed info is kept on the repository, then reported together with
                        // the repository's latest version.
                        v0_1.earInfo = v2
                        EarUtils.reportNewVersionNotificationClick(
                            v2,
                            v0_1.latestVersion
                        )
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable(
                        "UpgradeRepository",
                        "parse SimpleEarInfo failed",
                        e
                    )
                }
            }

            else -> {
                // Null or empty results are only logged, and dealEarbudStatus is not called for
                // them.
                if (TextUtils.isEmpty(result)) {
                    TwsLogUtils.logDebug(
                        "FitTestRepository",
                        "initInfo, EarbudStatus, result is null"
                    )
                } else {
                    try {
                        TwsLogUtils.logDebug(
                            "FitTestRepository",
                            "initInfo, EarbudStatus, result = " + result
                        )
                        // A malformed JSON string throws inside fromJson and lands in the catch
                        // below, so dealEarbudStatus is skipped.
                        val v2_1: EarbudStatus? = Gson().fromJson(
                            result,
                            EarbudStatus::class.java
                        )
                        (target as FitTestRepository).dealEarbudStatus(v2_1, false)
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(
                            "FitTestRepository",
                            "initInfo, parse EarbudStatus fail",
                            e
                        )
                    }
                }
            }
        }
    }

    override fun onVideoStart(srcUrl: String?): Boolean {
        return false
    }

    /**
     * Forwards the credentials to Android's HttpAuthHandler, and a null target does nothing.
     * useHttpAuthUsernamePassword likewise falls back to false.
     */
    override fun proceed(username: String?, password: String?) {
        (target as android.webkit.HttpAuthHandler?)?.proceed(username, password)
    }

    override fun onSceneSelected(key: Int) {
        val controller = target as VivoNoiseReductionPreferenceV2
        LogHelper.logWithValue(
            key,
            "mNoiseReductionDialog onSelected noiseKey: ",
            controller.tag
        )
        // The current control mode and the garraRoTag value are reported with the chosen key. The
        // change is then notified with the current transparency mode and -1 as the dismiss reason.
        val v2: Int = controller.controlMode
        val v3: Int = controller.garraRoTag
        EarUtils.reportModeSelect(controller.earInfo, v2, key, v3)
        VivoNoiseReductionPreferenceV2.notifyPreferenceChange(
            controller,
            0,
            key,
            controller.currentTransMode(),
            -1
        )
        val v0: NoiseListBottomDialog? = controller.diffVersionRemindAlert
        // The alert dialog must be set by now. It is closed only after the report and the change
        // notification.
        v0!!.cancelDialog()
    }

    override fun onSceneStateChanged(key: Int, refreshData: Boolean, dismissReason: Int) {
        val v1: VivoNoiseReductionPreferenceV2 = target as VivoNoiseReductionPreferenceV2
        LogJoiner.n(
            StringBuilder("mNoiseReductionDialog onDialogDismiss key: ").append(key)
                .append(" ,refreshDataCancel: ").append(refreshData).append(" ,dismissReason: "), dismissReason,
            v1.tag
        )
        // A dismissal is forwarded only in control mode 0 and with refreshData true. It passes the
        // real dismissReason, where onSceneSelected passes -1.
        if (v1.controlMode == 0 && refreshData) {
            VivoNoiseReductionPreferenceV2.notifyPreferenceChange(
                v1,
                0,
                key,
                v1.currentTransMode(),
                dismissReason
            )
        }
    }

    override fun shouldHandleUrl(url: String?): Boolean {
        LogJoiner.l(
            "shouldHandleUrl s == ",
            url,
            "TwsFeaturesWebActivity"
        )
        return false
    }

    /**
     * Only logs. Returning false lets the web view load the URL itself, as in the standard WebView
     * contract, and shouldHandleUrl likewise declines every URL.
     */
    override fun shouldOverrideUrlLoading(v: WebView?, url: String?): Boolean {
        LogJoiner.l(
            "shouldOverrideUrlLoading s == ",
            url,
            "TwsFeaturesWebActivity"
        )
        return false
    }

    override fun useHttpAuthUsernamePassword(): Boolean {
        return (target as android.webkit.HttpAuthHandler?)?.useHttpAuthUsernamePassword() ?: false
    }

    override fun onBitmapReady(bitmap: Bitmap?) {
    }

    /**
     * The result must be a String or null. It is carried as the image path in TaskDispatchRunnable
     * kind 17 and run on the activity's UI thread.
     */
    override fun onBitmapResult(o: Any?) {
        val imagePath: String? = o as String?
        (target as WearDetectionActivity).runOnUiThread(TaskDispatchRunnable(this, 17, imagePath))
    }

    override fun onSelectChanged(day: String?, month: String?) {
        val v0_1 = target as VDatePicker
        val v5 = v0_1.k
        if (v0_1.l) {
            val v1_1: String? = v5.get(month) as String?
            var v1_2 = 0
            try {
                // parseInt throws on null, missing or non-numeric text and the exception is
                // ignored, so those cases leave 0; for example "07" gives 7 and "abc" gives 0.
                v1_2 = Integer.parseInt(v1_1)
            } catch (ignored: Exception) {
            }
            v0_1.m = v1_2
            VDatePicker.i(v0_1)
            return
        }
        val dayValue: String? = v5.get(day) as String?
        VDatePicker.h(
            v0_1,
            v5.get(month) as String?,
            2
        )
    }

}
