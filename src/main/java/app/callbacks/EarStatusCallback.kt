/*
 * Routes many unrelated listener interfaces through one class. Each callback casts [target] to the
 * type it expects, and callbacks shared by several users pick their behaviour by [mode]. The
 * handlers cover light-effect animation and resizing, tab titles on the touch-operation screen,
 * and link clicks. They also cover analytics reporting, JSON replies about earbud state,
 * dual-connection data, and closing a dialog or activity. No state is kept besides the two
 * constructor values, so a mismatched mode and target pair only fails with a ClassCastException
 * when a callback runs. Callbacks with no mode check assume a single kind of target.
 */
package app.callbacks

import app.util3.LinkClickListener
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.View
import androidx.preference.LogJoiner
import com.google.gson.Gson
import com.vivo.fastrenderengine.lighteffect.ArcScanSurfaceLightEffect
import com.vivo.fastrenderengine.lighteffect.OverlayLightEffect
import com.vivo.fastrenderengine.reflectlight.SimpleLightEffect
import com.vivo.tws.bean.QuabeTraData
import com.vivo.tws.bean.EarbudModels
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.privacy.view.PrivacyDemesticDialog
import com.vivo.tws.settings.dalvaria.view.EarScannerActivity
import com.vivo.tws.settings.dalvaria.view.EarScannerPrepareActivity
import com.vivo.tws.settings.home.view.HomeActivity
import com.vivo.tws.touch.TouchOperationActivity
import com.vivo.tws.upgrade.activity.UpgradeActivity
import com.vivo.weldezo.home.privacy.UserPrivacyStatementActivity
import com.vivo.weldezo.scan.HelpActivity
import app.database.schema.ConfigRoomApi
import app.earbud.control.AbstractPrefController
import app.earbud.control.LongPressEarController
import app.quabetra.QuabeTraPresenter
import app.earbud3.EarUtils
import common.EarStateUtils
import app.dalvaria.ui.DispatchRunnable
import app.dalvaria.ui.EarScannerPrepareTask
import app.dalvaria.ui.EarScannerStopRunnable
import app.sheet.SheetEventListener
import logging.LogHelper
import logutil.TwsLogUtils
import app.compat.TwsCompatUtils
import app.home.preference.HomePreferenceHelper
import bluetooth.rfcomm.PacketSentListener
import app.home.presenter.EarInfoReporter
import app.home.presenter.DongleDialogListener
import app.home.presenter.NoiseDialogListener
import app.home.presenter.OtaDialogListener
import app.analytics.DeviceHelper
import app.blur.SizeListener
import vipc.helper.VipcHelper2
import settings.ResponseCallback
import graphics.GradientUniforms
import app.sheet.BottomSheetDialog
import app.tabs.anim.Tab
import app.tabs.anim.TabSelectedListener
import theme.ThemeEarbudRepository
import app.touch.TouchItem
import app.animation6.EffectLifecycle
import app.holder.TaggedWrapper
import app.noise.NoiseListBottomDialog

/**
 * Shared callback that runs the behaviour selected by [mode] against [target].
 */
class EarStatusCallback(
    @JvmField val mode: Int,
    @JvmField val target: Any?
) : EffectLifecycle, SizeListener, ResponseCallback,
    TabSelectedListener, PacketSentListener, EarInfoReporter, PrivacyDemesticDialog.onKeyDownListener,
    SheetEventListener, LinkClickListener {

    /**
     * Advances the overlay node by the milliseconds elapsed since the effect's recorded start
     * time. The first call, seeing lastUpdateTime of 0, stores the current time, so it updates
     * with 0. Later calls never move that start, e.g. start 1000 and now 1016 gives update(16).
     * Nothing happens while overlayNode is null.
     */
    override fun onProgress(progress: Float) {
        val effect = target as OverlayLightEffect
        val overlayNode = effect.overlayNode
        if (overlayNode != null) {
            val currentTimeMillis = System.currentTimeMillis()
            if (effect.lastUpdateTime == 0L) {
                effect.lastUpdateTime = currentTimeMillis
            }
            overlayNode.update(currentTimeMillis - effect.lastUpdateTime)
        }
    }

    /**
     * Cancels the wrapped target once the send is reported. No mode check is made.
     */
    override fun onPacketSent() {
        (target as TaggedWrapper).cancel()
    }

    /**
     * Sets the selected tab's title, then assigns that same text again with mResetTab raised and
     * restyles the title view and indicator offset. Position 0 gets a fixed string resource chosen
     * from touchOperation and a model check. Other positions take the title of the matching
     * TouchItem. With no bluetoothDevice the title is left as it was, but the restyling still
     * runs.
     */
    override fun onTabSelected(tab: Tab, position: Int) {
        val activity = target as TouchOperationActivity
        LogHelper.appendLog(StringBuilder("onTabSelected , tab.getPosition() == "), tab.position, "TouchOperationActivity")
        if (position == 0) {
            if (activity.bluetoothDevice != null) {
                val deviceType = activity.touchOperation
                // touchOperation values 3 and 4 share one title. Any other value lets the model
                // check against tabCount choose between two other titles.
                if (listOf(3, 4).contains(deviceType)) {
                    tab.setText(2131822524)
                } else {
                    tab.setText(if (EarbudModels.isNewerThanDpd2523(activity.tabCount)) 2131822530 else 2131822529)
                }
            }
        } else if (activity.bluetoothDevice != null) {
            val touchItems = activity.tabTitleList
            // A null list, a list too short for position, or a null entry leaves the title
            // unchanged, e.g. size 3 with position 3 is skipped.
            if (touchItems != null && touchItems.size > position) {
                val item = touchItems[position] as TouchItem?
                if (item != null) {
                    tab.setText(item.title)
                }
            }
        }
        // The current text is read before the flag is raised and is then set back unchanged, so
        // the tab ends with the same title but restyled.
        val tabLayout = activity.tabLayout
        val text = tab.text
        tabLayout.mResetTab = true
        tab.setText(text)
        tabLayout.setTextWeightAndFontScaleLevel(tab.view.titleView)
        tabLayout.setIndicatorOffsetY(tabLayout.indicatorOffsetY2)
    }

    /**
     * Mode 8 opens the span's URL in an external viewer from the privacy statement screen. Any
     * other mode ignores the span and hands the help screen to TwsCompatUtils.
     */
    override fun onLinkClick(view: View, span: URLSpan) {
        when (mode) {
            8 -> {
                val context: Context = target as UserPrivacyStatementActivity
                val url = span.url
                try {
                    val uri = Uri.parse(url)
                    val intent = Intent("android.intent.action.VIEW", uri)
                    intent.addFlags(268435456)
                    // A null resolveActivity means no installed app can show the URL, so the click
                    // is dropped rather than letting startActivity throw.
                    if (intent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(intent)
                    }
                } catch (e: Exception) {
                    TwsLogUtils.e("UserPrivacyStatementAct", "gotoOfficialWebsite: ", e)
                }
            }
            else -> {
                val activity = target as HelpActivity
                TwsCompatUtils.openLinkTarget(activity)
            }
        }
    }

    override fun apply2(sheet: BottomSheetDialog) {
        // Mode 25: the noise list's back press cancels its sheet.
        (target as NoiseListBottomDialog).cancelDialog()
    }

    /**
     * Mode 17 stores the info on the home screen's noise preference. Modes 20, 21 and every other
     * mode send a click statistic built from the info and the presenter's detailFrom, using item
     * code 13, 18 or 19 respectively. Mode 20 and the default branch also send an immediate event
     * with common parameters before the click report.
     */
    override fun reportInfo(info: SimpleEarInfo) {
        when (mode) {
            17 -> {
                val preference = (target as HomePreferenceHelper).noisePre
                preference!!.earInfo = info
            }
            20 -> {
                val reporter = target as NoiseDialogListener
                TwsLogUtils.log("VCodeHelper", "report click personalized item")
                DeviceHelper.reportEventImmediate("A102|10111", EarUtils.buildCommonParams(info))
                EarUtils.reportAppHomeOtherSettingsClick(13, info, reporter.presenter.detailFrom)
            }
            21 -> EarUtils.reportAppHomeOtherSettingsClick(18, info, (target as DongleDialogListener).presenter.detailFrom)
            else -> {
                val reporter = target as OtaDialogListener
                TwsLogUtils.log("VCodeHelper", "reportVersionUpgradeClick")
                DeviceHelper.reportEventImmediate("A102|10169", EarUtils.buildCommonParams(info))
                EarUtils.reportAppHomeOtherSettingsClick(19, info, reporter.presenter.detailFrom)
            }
        }
    }

    override fun onKeyBack() {
        (target as HomeActivity).finish()
    }

    /**
     * Handles a JSON string reply, with the branch chosen by mode. Mode 4 checks theme support, 5
     * and 6 check whether both earbuds are worn before scanning, and 15 requests a settings
     * update. Mode 18 forwards ear info, and any other mode updates dual-connection data. Each
     * branch catches its own exceptions, so nothing propagates to the caller.
     */
    override fun onResponse(response: String?) {
        when (mode) {
            4 -> {
                val repository = target as ThemeEarbudRepository
                val supportLiveData = repository.supportLiveData
                LogJoiner.u("requestEarbudStatus, GET_EARBUD_STATUS => onResponse:", response, "ThemeEarbudRepository")
                try {
                    val status = repository.gson.fromJson(response, EarbudStatus::class.java)
                    // Needs both attr and earFeatures. Gson returns null for a null or empty
                    // reply, so such replies post nothing and the LiveData keeps its previous
                    // value.
                    if (status != null && status.attr != null && status.earFeatures != null) {
                        val bean = ConfigRoomApi.getTwsConfig(status.attr.model)
                        TwsLogUtils.log("ThemeEarbudRepository", "requestEarbudStatus, GET_EARBUD_STATUS => config: " + bean)
                        val earFeatures = status.earFeatures
                        TwsLogUtils.log(
                            "ThemeEarbudRepository",
                            "requestEarbudStatus, GET_EARBUD_STATUS => features version: " + earFeatures.getVersionById(22)
                        )
                        // Support means a positive version for feature id 22 after combining what
                        // the device reports with the model's stored config, e.g. version 0 posts
                        // false and 2 posts true.
                        val versionByIdAndConfig = earFeatures.getVersionByIdAndConfig(22, bean.feature)
                        TwsLogUtils.log(
                            "ThemeEarbudRepository",
                            "requestEarbudStatus, GET_EARBUD_STATUS => version: " + versionByIdAndConfig
                        )
                        supportLiveData.postValue(versionByIdAndConfig > 0)
                    }
                } catch (e: Exception) {
                    supportLiveData.postValue(false)
                    TwsLogUtils.e("ThemeEarbudRepository", "requestEarbudStatus, GET_EARBUD_STATUS => onResponse:", e)
                }
            }
            5 -> {
                val activity = target as EarScannerActivity
                // EarScannerStopRunnable gets 0 for an empty reply, 1 for a null parse result and
                // 2 for an exception, always run on the UI thread.
                if (TextUtils.isEmpty(response)) {
                    TwsLogUtils.log("EarScannerActivity", "onDialogRetry: result is null.")
                    activity.runOnUiThread(EarScannerStopRunnable(activity, 0))
                } else {
                    try {
                        val status = activity.gson.fromJson(response, EarbudStatus::class.java)
                        if (status == null) {
                            TwsLogUtils.d("EarScannerActivity", "onDialogRetry: onResponse status is null !")
                            activity.runOnUiThread(EarScannerStopRunnable(activity, 1))
                        } else {
                            val earState = status.earState
                            val leftInEar = EarStateUtils.isLeftInEar(earState)
                            val rightInEar = EarStateUtils.isRightInEar(earState)
                            TwsLogUtils.log(
                                "EarScannerActivity",
                                "onDialogRetry: leftInEar: " + leftInEar + ", rightInEar\uff1a" + rightInEar
                            )
                            // DispatchRunnable runs for both outcomes with the combined flag. Only
                            // when both earbuds are in does the handler also receive message 1.
                            val bothInEar = leftInEar && rightInEar
                            activity.runOnUiThread(DispatchRunnable(activity, bothInEar, 0))
                            if (bothInEar) {
                                activity.handler.sendEmptyMessage(1)
                            }
                        }
                    } catch (e: Exception) {
                        TwsLogUtils.e("EarScannerActivity", "onResponse: ", e)
                        activity.runOnUiThread(EarScannerStopRunnable(activity, 2))
                    }
                }
            }
            6 -> {
                val activity = target as EarScannerPrepareActivity
                // The prepare task with 0 is posted on every response before the reply is
                // inspected. An empty reply stops right after it, with no further task.
                activity.runOnUiThread(EarScannerPrepareTask(activity, 0))
                TwsLogUtils.i("EarScannerPrepareActivity", "onResponse result: " + response)
                if (!TextUtils.isEmpty(response)) {
                    try {
                        val status = Gson().fromJson(response, EarbudStatus::class.java)
                        if (status == null) {
                            TwsLogUtils.d("EarScannerPrepareActivity", "onResponse status is null !")
                        } else {
                            val earState = status.earState
                            val leftInEar = EarStateUtils.isLeftInEar(earState)
                            val rightInEar = EarStateUtils.isRightInEar(earState)
                            TwsLogUtils.log(
                                "EarScannerPrepareActivity",
                                "leftInEar: " + leftInEar + ", rightInEar\uff1a" + rightInEar
                            )
                            // With both buds worn, moves on to the scanner screen, passing the
                            // device under key_device, and finishes this screen so it leaves the
                            // back stack. A failure there is only logged. Otherwise task 1 is
                            // posted.
                            if (leftInEar && rightInEar) {
                                try {
                                    TwsLogUtils.log(
                                        "EarScannerPrepareActivity",
                                        "toScannerActivityReal: real to EarScannerActivity"
                                    )
                                    val intent = Intent(activity, EarScannerActivity::class.java)
                                    intent.putExtra("key_device", activity.device)
                                    activity.startActivity(intent)
                                    activity.finish()
                                } catch (e: Exception) {
                                    TwsLogUtils.e("EarScannerPrepareActivity", "toScannerActivityReal: failed. ", e)
                                }
                            } else {
                                activity.runOnUiThread(EarScannerPrepareTask(activity, 1))
                            }
                        }
                    } catch (e: Exception) {
                        TwsLogUtils.e("EarScannerPrepareActivity", "onResponse: ", e)
                    }
                }
            }
            15 -> {
                val controller: AbstractPrefController = target as LongPressEarController
                LogJoiner.l("setting result: ", response, "LongPressEarController")
                try {
                    // parseBoolean is true only for the text "true" in any letter case. A null or
                    // other reply gives false, and no update request is sent.
                    if (java.lang.Boolean.parseBoolean(response)) {
                        VipcHelper2.requestAsync(
                            VipcHelper2.createRequest("settings_feature", "update_settings", controller.device.address, ""),
                            null
                        )
                    }
                } catch (e: Exception) {
                    TwsLogUtils.warn("LongPressEarController", "onPreferenceChange onResponse Exception ", e)
                }
            }
            18 -> {
                // The target is itself an EarInfoReporter, so this branch parses the reply and
                // passes any non-null SimpleEarInfo on to it. A parse failure is logged with no
                // report.
                val reporter = target as EarInfoReporter
                try {
                    val info = Gson().fromJson(response, SimpleEarInfo::class.java)
                    if (info != null) {
                        reporter.reportInfo(info)
                    }
                } catch (e: Exception) {
                    TwsLogUtils.e("PridaViaHelper", "parse SimpleEarInfo failed", e)
                }
            }
            else -> {
                val presenter = target as QuabeTraPresenter
                LogJoiner.l("getDualConnectData ", response, "QuabeTraPresenter")
                // A null reply is skipped. An empty but non-null one parses to null, and that null
                // is passed to updateQuabeTraData.
                if (response != null) {
                    try {
                        presenter.updateQuabeTraData(Gson().fromJson(response, QuabeTraData::class.java))
                    } catch (e: Exception) {
                        TwsLogUtils.e("QuabeTraPresenter", "parse  failed", e)
                    }
                }
            }
        }
    }

    /**
     * Mode 1 resizes the arc node and its shader canvas, and other modes resize the light layer.
     * Both subtract effect.top from the new height, so the region covers only what lies below that
     * offset, e.g. h 800 and top 120 give height 680.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        when (mode) {
            1 -> {
                val effect = target as ArcScanSurfaceLightEffect
                DeviceHelper.logDebug("ArcScanSurfaceLightEffect", "[setOnSizeChangedListener] w:" + w + ", h:" + h)
                val region = effect.arcNode
                // No positive-size check is made in this branch. The arc region's position is left
                // alone, and the shader gets the new canvas size before its colors are applied
                // again.
                if (region != null) {
                    val width = w.toFloat()
                    val height = (h - effect.top).toFloat()
                    region.width = width
                    region.height = height
                    region.cornerRadiusX = effect.cornerRadius
                    region.cornerRadiusY = region.cornerRadiusX
                    val shader = effect.arcShader
                    if (shader != null) {
                        GradientUniforms.setCanvasSize(shader, width, height)
                        shader.applyColors(effect.arcColor)
                    }
                }
            }
            else -> {
                val effect = target as SimpleLightEffect
                val bottomOffset = effect.top
                val height = h - bottomOffset
                // A zero or negative width or remaining height leaves the layer unchanged, e.g. h
                // 100 with top 120 gives -20 and is skipped.
                if (w > 0 && height > 0) {
                    val region = effect.lightLayer
                    // The layer starts at x 0 and at y equal to the top offset, so it fills the
                    // view below that offset.
                    region.posX = 0f
                    region.posY = bottomOffset.toFloat()
                    region.width = w.toFloat()
                    region.height = height.toFloat()
                    region.cornerRadiusX = effect.cornerRadius
                    region.cornerRadiusY = region.cornerRadiusX
                }
            }
        }
    }
}
