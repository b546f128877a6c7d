/*
 * One class implements many unrelated listener interfaces, and each callback casts b to the type
 * it acts on. Where a callback branches on a, that value picks the target type or helper. A
 * callback reached with a b of another type throws ClassCastException, so each instance is only
 * usable through the callbacks matching its a and b. In the fallback branch of onResponse, b is
 * itself a SwitchingListener, and its inner b holds the presenter that receives the result.
 */
package androidx.media3.exoplayer

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import callback.ResponseCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torviria.widget.components.switches.VLoadingMoveBoolButton
import com.torviria.widget.components.switches.VMoveBoolButton
import com.vivo.ai.gptlinksdk.cyrotia.search.GlobalSearchImpl
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.tws.bean.QuabeTraData
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.deepx.ui.CustomizedSoundEffectActivity
import com.vivo.tws.deepx.viewmodel.DeepXViewModel
import com.vivo.tws.quabetra.QuabeTraTracker
import com.vivo.tws.fast_learning.detection.WearDetectionActivity
import com.vivo.tws.feature.TwsFeatureJsBridge
import com.vivo.tws.log.model.GetStateHandler
import com.vivo.tws.log.model.LogProgressViewModel
import com.vivo.tws.privacy.view.PrivacyContentActivity
import com.vivo.tws.privacy.view.PrivacyDemesticDialog
import com.vivo.tws.privacy.view.PrivacyTermsActivity
import com.vivo.tws.settings.home.widget.CommonListPreference
import com.vivo.tws.settings.home.widget.SpanSummaryPreference
import com.vivo.tws.theme.sticker.widget.ColorPickerDialog
import com.vivo.tws.widget.HearingProtectPreference
import com.vivo.ui.base.widget.SpanSubtitleListContent
import com.vivo.ui.base.widget.TabSelectionListener
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener
import com.vivo.upgrade.library.data.AppUpgradeInfo
import com.vivo.videoeditorsdk.editor.api.AncSwitchFeatureRunnable
import com.vivo.videoeditorsdk.editor.api.VMEffectEditor
import com.vivo.videoeditorsdk.motioneffect.api.editor.base.TemplateEffectManager
import com.vivo.videoeditorsdk.videoeditor.VideoProject
import app.home.presenter.EarInfoReporter
import ambientlight.drawable.BaseEffectDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.LogUtil
import logging.GptLinkLog
import app.earphone.presenter.EarphoneSetPresenter
import app.sheet.BottomSheetDialog
import app.sheet.SheetEventListener
import app.util3.LinkClickListener
import earphone.log.EarphoneLogTask
import app.animation6.TickListener
import app.core.TypedHolder
import app.core.UpgradeListener
import app.earbud3.EarUtils
import app.earbud3.GsonUtils
import app.rename.NameValidator

/**
 * Shared listener implementation; [a] selects which callback behaviour applies to [b].
 */
class SwitchingListener(val a: Int, val b: Any?) :
    ResponseCallback, VLoadingMoveBoolButton.ComptCheckedChangedListener,
    NameValidator, TabSelectionListener, SheetEventListener,
    LinkClickListener,
    VideoProject.Vlog3ThemeInfoListener, OnCheckUpgradeListener,
    EarInfoReporter, TickListener {

    /**
     * Passes the chosen value to the preference's change listener when one is set, and dismisses
     * the popup in every case, with or without a listener.
     */
    override fun onSelected(value: String?) {
        b as CommonListPreference
        val changeListener = b.onPreferenceChangeListener
        if (changeListener != null) {
            androidx.preference.LogJoiner.l("onListItemClick onPreferenceChange tag == ", value, "CommonListPreference")
            changeListener.onPreferenceChange(b, value)
        }
        b.popupHelper.dismissDelayed()
    }

    override fun isDuplicate(name: String?): Boolean {
        b as CustomizedSoundEffectActivity
        // The name is asserted non-null, so a null name throws NullPointerException before the
        // lookup runs.
        return b.soundNameExists(name!!)
    }

    /**
     * Modes 12 to 14 route to static helpers of the screen or dialog held in b. Any other mode
     * forwards to the SpanSubtitleListContent's click listener, and does nothing when none is set.
     */
    override fun onLinkClick(view: View, span: URLSpan) {
        when (a) {
            12 -> PrivacyContentActivity.onPrivacyLinkClick(b as PrivacyContentActivity, view, span)
            13 -> PrivacyDemesticDialog.openTermsActivity(b as Context, view, span)
            14 -> PrivacyTermsActivity.invokeOpenLink(b as PrivacyTermsActivity, view, span)
            else -> {
                val clickListener = (b as SpanSubtitleListContent).spanClickListener
                if (clickListener != null) {
                    clickListener.onLinkClick(view, span)
                }
            }
        }
    }

    override fun onTick() {
        b as BaseEffectDrawable
        when (a) {
            // Both branches post an invalidate to the drawable's view. When viewRef.get() returns
            // null, the tick does nothing.
            27 -> (b.viewRef.get() as View?)?.postInvalidate()
            else -> (b.viewRef.get() as View?)?.postInvalidate()
        }
    }

    /**
     * The dialog argument is ignored, and the color picker's own sheet dialog is cancelled if it
     * exists.
     */
    override fun apply2(dialog: BottomSheetDialog?) {
        (b as ColorPickerDialog).sheetDialog?.cancel()
    }

    /**
     * On connect, the SDK is marked ready and initLatch is counted down. On disconnect, init is
     * retried while GlobalSearchImpl.initCount is below 3, so at 2 it retries and at 3 it gives
     * up. Giving up counts down initLatch just as success does.
     */
    fun onSearchConnectionChanged(connected: Boolean) {
        b as GlobalSearchImpl
        b.sdkReady = connected
        GptLinkLog.logWelbeZoDebug("GlobalSearchImpl", "VivoSearch.StateChanged isConnected：$connected")
        if (connected) {
            b.initLatch?.countDown()
        } else if (GlobalSearchImpl.initCount < 3) {
            GptLinkLog.logWelbeZoDebug("GlobalSearchImpl", "Retry to initialize.")
            b.init()
        } else {
            GptLinkLog.logWelbeZoDebug("GlobalSearchImpl", "初始化searchSDK 失败")
            b.initLatch?.countDown()
        }
    }

    /**
     * Enables link clicks and auto-linking of all Linkify pattern types on the summary view when
     * it is found. interceptHyperLink runs even when the summary view is missing.
     */
    fun setupSummaryLinks(view: View) {
        b as SpanSummaryPreference
        b.subtitleView = view.findViewById(com.vivo.tws.settings.home.widget.R.id.summary)
        if (b.subtitleView != null) {
            b.subtitleView.movementMethod = LinkMovementMethod.getInstance()
            b.subtitleView.setAutoLinkMask(Linkify.ALL)
        }
        b.interceptHyperLink(b.spanHandlers)
    }

    override fun reportInfo(info: SimpleEarInfo) {
        b as VMoveBoolButton
        // The reported value is the inverse of isChecked: 1 when the switch reads unchecked and 0
        // when it reads checked.
        EarUtils.reportMoreEarphonePageItemClick(if (!b.isChecked) 1 else 0, info, "single_earbud_anc_switch")
    }

    override fun onCheckUpgrade(i: Int, info: AppUpgradeInfo?) {
        b as UpgradeListener
        // A null info is passed on as a null result; otherwise the info becomes the target of a
        // new TypedHolder of kind 22.
        val downloadResult = if (info == null) {
            null
        } else {
            TypedHolder(22, false).apply { this.target = info }
        }
        // The code i is passed through unchanged together with the wrapped or null result.
        b.onResult(i, downloadResult)
    }

    override fun onCheckedChanged(view: View, checked: Boolean) {
        b as HearingProtectPreference
        // For hearing version 2 the method returns at once, so neither the state change nor the
        // report below happens.
        if (b.hearingVersion == 2) {
            return
        }
        // The hearing state switch changes only when a seekbar exists, while the report below is
        // sent either way.
        if (b.seekbar != null) {
            b.hearingState?.changeSwitch(checked)
        }
        // A missing device gives a null address, which is still passed to the report.
        val deviceType = b.device?.address
        val map = HashMap<String?, String?>()
        map["reminder_switch"] = if (checked) "1" else "0"
        EarUtils.reportEarInfo(deviceType, "A102|10224", map)
    }

    /**
     * Mode 20 forwards all seven arguments unchanged to VMEffectEditor, and any other mode
     * forwards them to TemplateEffectManager.
     */
    override fun onInfoCallback(str1: String?, i: Int, str2: String?, i2: Int, str3: List<String>?, str4: List<Int>?, str5: String?) {
        when (a) {
            20 -> VMEffectEditor.forwardUpdateScheme(b as VMEffectEditor, str1, i, str2, i2, str3, str4, str5)
            else -> TemplateEffectManager.forwardUpdateScheme(b as TemplateEffectManager, str1, i, str2, i2, str3, str4, str5)
        }
    }

    /**
     * Each mode parses or logs the response for its own target. In modes 4, 10 and 11 and in the
     * fallback, parse failures are caught and logged rather than thrown. Modes 9 and 23 have no
     * such guard.
     */
    override fun onResponse(response: String?) {
        when (a) {
            4 -> {
                b as WearDetectionActivity
                try {
                    // Gson returns null for a null response, so a null response, a missing feature
                    // or a caught parse error all leave learningConfig and modelId unchanged.
                    val config = Gson().fromJson(response, TwsConfig.TwsConfigBean::class.java) as TwsConfig.TwsConfigBean?
                    LogUtil.logDebug("WearDetectionActivity", "initBefore ==> twsConfigBean：$config")
                    if (config != null && config.feature != null) {
                        b.learningConfig = config.feature.ralleLix
                        b.modelId = config.deviceType
                    }
                } catch (e: Exception) {
                    LogUtil.logError("WearDetectionActivity", "initBefore Exception: ", e)
                }
            }
            9 -> androidx.preference.LogJoiner.u("selectSoundEffect onResponse: ", response, (b as DeepXViewModel).logTag)
            10 -> {
                b as QuabeTraTracker
                androidx.preference.LogJoiner.l("getDualConnectData ", response, "DualUsecase")
                if (response != null) {
                    try {
                        var parsedData: QuabeTraData? = null
                        // An empty response or a parse error sets quabeTraData to null,
                        // while a null response leaves it unchanged.
                        if (response.length == 0) {
                            LogUtil.logWarning("GsonUtils", "fromJson(reified), json is empty")
                        } else {
                            try {
                                // The anonymous TypeToken subclass captures the type for Gson to
                                // deserialize into.
                                val type = object : TypeToken<QuabeTraData>() {}.type
                                parsedData = GsonUtils.getGson().fromJson(response, type) as QuabeTraData?
                            } catch (e: Exception) {
                                LogUtil.logError("GsonUtils", "fromJson, error", e)
                            }
                        }
                        b.quabeTraData = parsedData
                    } catch (e: Exception) {
                        LogUtil.logError("DualUsecase", "parse  failed", e)
                    }
                }
            }
            11 -> {
                b as LogProgressViewModel
                androidx.preference.LogJoiner.u("GET_STATE=>onResponse:", response, b.tag)
                try {
                    // The declared type is non-null, so a null parse result fails here and ends in
                    // the catch below, just as malformed JSON does.
                    val data: EarphoneLogTask = Gson().fromJson(response, EarphoneLogTask::class.java)
                    // The handler runs later on the main thread in GlobalScope, so it is not
                    // cancelled along with any caller's scope.
                    GlobalScope.launch(Dispatchers.Main) { GetStateHandler(b, data).handle() }
                } catch (e: Exception) {
                    LogUtil.logError(b.tag, "GET_STATE error: ", e)
                }
            }
            23 -> TwsFeatureJsBridge.reportFeatureClick(b as TwsFeatureJsBridge.ClickItemBean, response)
            else -> {
                // In this mode b is another SwitchingListener whose own b holds the presenter.
                b as SwitchingListener
                androidx.preference.LogJoiner.u("handleSwitchValueChange set_single_ear_anc_enable => onResponse:", response, "EarphoneSetPresenter")
                try {
                    // Only a response reading "true" in any letter case continues, and anything
                    // else, including null, does nothing.
                    if (java.lang.Boolean.parseBoolean(response)) {
                        val presenter = b.b as EarphoneSetPresenter
                        if (TextUtils.equals("set_single_ear_anc_enable", "set_single_ear_anc_enable")) {
                            // Posted on the presenter's main-looper handler.
                            val runnable = AncSwitchFeatureRunnable(4, presenter)
                            // The runnable is posted rather than run inline, so the presenter
                            // update happens on the handler's thread after this callback returns.
                            presenter.uiHandler.post(runnable)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.logError("EarphoneSetPresenter", "handleSwitchValueChange exception:", e)
                }
            }
        }
    }
}
