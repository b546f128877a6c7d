/*
 * Implements several unrelated callback interfaces in one object, picking its behaviour from the
 * integer kind given at construction. The target and extra fields hold the two captured objects,
 * and each branch casts them to the types it expects. When a hook fires, the matching method casts
 * target and extra and runs its branch; the hooks are animation end, VIPC response, ear-info
 * report, dialog completion, link click and release. reportInfo and onResponse switch on kind,
 * while the other callbacks serve a single use and ignore it. The one-argument constructor instead
 * makes the object a hub over an EventDispatcher's listener list, fed through addListener,
 * removeListener, dispatch and dispatchEvent.
 */
package app.delegate

import app.bluetooth.listener.UpgradeListener
import app.dispatch.ParamMessage
import dispatch.EventDispatcher
import app.messages.TaggedMessage
import upgrade.UpgradeErrorInfo
import upgrade.UpgradeEvent
import alert.AmbientAddConsumer
import alert.ViewEffectHolder

import editlayout.MultiDelegate

import app.compat.AnimationCallback

import ambient.AnimationEndListener

import app.util3.DialogActionCallback
import app.util3.LinkClickListener
import app.home.presenter.EarInfoReporter

import download.DownloadReporter
import app.theme.download.DownloadingUseCase
import download.RequestCallback



import app.evnonix.RalleLixPresenter

import lifecycle.Releasable

import log.LogUtils

import quickstart2.QuickStartRunnable
import quickstart.QuickStartCallback
import quickstart2.TwsQuickStartViewModel

import report.EventReporter

import vipc.helper.ResponseCallback2
import vipc.helper.VipcHelper2

import appcontext.AppContextHolder

import surface.EffectSurface

import app.theme.list.PersonalizedThemeListViewModel


import app.customtheme.CustomThemeViewModel

import thread.ThreadUtils

import uiaction.UiAction

import util.EarInfoUtils
import common.EarStateUtils

import app.wear.WearDetectionPresenter

import widget.ViewAction

import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.View

import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoStableTextView
import com.google.gson.Gson
import com.vivo.commonbase.bean.DownloadingInfo
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.commonbase.view.CustomImageAndBatteryView
import com.vivo.fastrenderengine.render.EffectRenderer
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.deepx.viewmodel.DeepXViewModel
import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity
import com.vivo.tws.settings.temperature.TemDetailActivity
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils
import com.vivo.weldezo.scan.ScanActivity

import java.io.File
import java.util.HashMap

/**
 * Shared callback implementation; [kind] selects which behaviour a multi-purpose callback runs,
 * [target] and [extra] carry the captured values.
 */
class ActionDispatcher : AnimationCallback, AnimationEndListener, ResponseCallback2, EarInfoReporter, Releasable, DialogActionCallback, LinkClickListener {

    /**
     * Expects target to be a MultiDelegate and extra an AmbientLightEffect. The ambient view
     * consumer is attached only when the effect is visible, so a hidden effect ends the animation
     * with no change.
     */
    override fun onAnimationEnd() {
            val b2 = target as MultiDelegate
            val c = extra as AmbientLightEffect
            if (c.visible) {
                (b2.delegate as ViewEffectHolder).withView(AmbientAddConsumer(b2, 0))
            }
        }

    /**
     * Sends a get_earbud_information request for the device in extra, then marks the view model as
     * having requested info. The flag is set even when the device is null, so a null device sets
     * it without any request being sent.
     */
    override fun requestEarbudInfo() {
            val b2 = target as PersonalizedThemeListViewModel
            val c = extra as BluetoothDevice?
            if (c != null) {
                VipcHelper2.send(
                    VipcHelper2.buildRequest("information_feature", "get_earbud_information", c.address, ""),
                    RequestCallback(1, 3)
                )
            }
            b2.infoRequested = true
        }

    /**
     * Opens the help screen for the device bean in extra first, then dismisses the dialog only if
     * it exists and is still showing, so a click with no open dialog just navigates.
     */
    override fun onLinkClick(view: View, span: URLSpan) {
            val b2 = target as ScanActivity
            val c = extra as TwsCaltaVoDeviceBean
            b2.openHelpActivity(c)
            // The field is read into a local once so the null and isShowing checks see the same
            // reference; the dismiss call reads the field again through !!.
            val o: Dialog? = b2.mCaltaVoDialog
            if (o != null && o.isShowing) {
                b2.mCaltaVoDialog!!.dismiss()
            }
        }

    /**
     * The surface in extra is released before the renderer's own resources; target must be an
     * EffectRenderer and extra an EffectSurface.
     */
    override fun release() {
            val b2 = target as EffectRenderer
            (extra as EffectSurface).release()
            b2.releaseResources()
        }

    /**
     * Kind 3 forwards to a DownloadReporter and kind 14 builds a custom-theme display event. Kind
     * 10 and the default branch pass the text of two buffers to EarInfoUtils, with a last argument
     * of "1" for StringBuffer and "2" for StringBuilder. Any kind not listed falls to the
     * StringBuilder branch, so it must carry two StringBuilders.
     */
    override fun reportInfo(info: SimpleEarInfo) {
            when (kind) {
                3 -> {
                    val b2 = target as DownloadReporter
                    val c = extra as DownloadingInfo
                    val str = info

                    b2.report(c, str)
                }

                10 -> {
                    val b2 = target as StringBuffer
                    val c = extra as StringBuffer
                    val str = info

                    // Both buffers are read through toString at call time, so the report carries
                    // whatever text was appended before this call.
                    EarInfoUtils.reportEarInfo(str, b2.toString(), c.toString(), "1")
                }

                14 -> {
                    val b2 = target as CustomThemeViewModel
                    val c = extra as String
                    val str = info

                    // The view model's path becomes the "from" value; the !! makes a null path
                    // throw before any event is sent.
                    val e1 = b2.path
                    LogUtils.log("VCodeHelper", "report custom theme display")
                    val map: HashMap<String, Any> = EarInfoUtils.buildParams(str)
                    map["from"] = e1!!

                    // The file extension from extra becomes "type". For "/themes/sky.theme.zip"
                    // the name is "sky.theme.zip", the split gives [sky, theme, zip] and "zip" is
                    // stored. A name with no dot stores the whole name, and an empty name adds no
                    // type.
                    val name = File(c).name
                    if (!TextUtils.isEmpty(name)) {
                        val ss = name.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        map["type"] = ss[ss.size - 1]
                    }
                    // The event is sent whether or not a type was added.
                    EventReporter.reportEvent("A102|10221", map)
                }

                else -> {
                    val b2 = target as StringBuilder
                    val c = extra as StringBuilder
                    val str = info

                    EarInfoUtils.reportEarInfo(str, b2.toString(), c.toString(), "2")
                }
            }
        }

    /**
     * Handles a VIPC reply string, and each branch returns so only one runs. Kinds 2, 9, 21, 22
     * and the default share one pattern: parse a SimpleEarInfo with Gson, store it on the target,
     * then pass it to the EarInfoReporter in extra, logging and dropping parse errors. Kinds 18,
     * 23 and 25 keep the parsed value in the locals info and o, so code after the try still runs
     * after a failed or null parse.
     */
    override fun onResponse(s: String?) {
            val a = kind
            var info: SimpleEarInfo? = null
            var o: Any? = null
            val c = extra
            val b2 = target
            when (a) {
                2 -> {
                    val f_ = b2 as DownloadingUseCase
                    val a_ = c as EarInfoReporter
                    try {
                        // Gson returns null for a null or empty string, so an empty reply stores
                        // and reports nothing rather than throwing.
                        val info1 = Gson().fromJson(s, SimpleEarInfo::class.java)
                        if (info1 != null) {
                            f_.earInfo = info1
                            a_.reportInfo(info1)
                        }
                    } catch (e1: Exception) {
                        LogUtils.e("DownloadingUseCase", "parse SimpleEarInfo failed", e1)
                    }
                    return
                }

                6 -> {
                    val activity = b2 as RenviLiaDetailActivity
                    val runnable = c as Runnable
                    LogUtils.i("RenviLiaDetailActivity", "onResponse result: $s")
                    // A destroyed activity gets no callback at all. Otherwise an empty reply, a
                    // null status, or neither bud in ear all end in onEarbudsNotInEar. Only when
                    // either bud is in ear is the runnable from extra run on the UI thread.
                    if (!activity.isDestroyed) {
                        if (TextUtils.isEmpty(s)) {
                            activity.onEarbudsNotInEar()
                        } else {
                            try {
                                val status = Gson().fromJson(s, EarbudStatus::class.java) as EarbudStatus?
                                if (status == null) {
                                    LogUtils.d("RenviLiaDetailActivity", "onResponse status is null !")
                                    activity.onEarbudsNotInEar()
                                } else {
                                    val earState = status.getEarState()
                                    val u = EarStateUtils.isLeftInEar(earState)
                                    val a0 = EarStateUtils.isRightInEar(earState)
                                    LogUtils.log("RenviLiaDetailActivity", "leftInEar: $u, rightInEar：$a0")
                                    if (!u && !a0) {
                                        activity.onEarbudsNotInEar()
                                    } else {
                                        activity.runOnUiThread(runnable)
                                    }
                                }
                            } catch (e1: Exception) {
                                // A malformed reply is only logged, so the activity gets neither
                                // callback in that case.
                                LogUtils.e("RenviLiaDetailActivity", "onResponse: ", e1)
                            }
                        }
                    }
                    return
                }

                7 -> {
                    val activity = b2 as RenviLiaTestActivity
                    val view = c as View
                    LogUtils.i("RenviLiaTestActivity", "onResponse result: $s")
                    // Same checks as kind 6, but on success this posts a UiAction of kind 13 built
                    // from the activity and the view in extra, instead of a prepared runnable.
                    if (!activity.isDestroyed) {
                        if (TextUtils.isEmpty(s)) {
                            activity.onEarbudsNotInEar()
                        } else {
                            try {
                                val status = Gson().fromJson(s, EarbudStatus::class.java) as EarbudStatus?
                                if (status == null) {
                                    LogUtils.d("RenviLiaTestActivity", "onResponse status is null !")
                                    activity.onEarbudsNotInEar()
                                } else {
                                    val earState = status.getEarState()
                                    val u = EarStateUtils.isLeftInEar(earState)
                                    val a0 = EarStateUtils.isRightInEar(earState)
                                    LogUtils.log("RenviLiaTestActivity", "leftInEar: $u, rightInEar：$a0")
                                    if (!u && !a0) {
                                        activity.onEarbudsNotInEar()
                                    } else {
                                        activity.runOnUiThread(UiAction(activity, 13, view))
                                    }
                                }
                            } catch (e1: Exception) {
                                LogUtils.e("RenviLiaTestActivity", "onResponse: ", e1)
                            }
                        }
                    }
                    return
                }

                9 -> {
                    val g_ = b2 as PersonalizedThemeListViewModel
                    val a_ = c as EarInfoReporter
                    try {
                        val info1 = Gson().fromJson(s, SimpleEarInfo::class.java)
                        if (info1 != null) {
                            g_.earInfo = info1
                            a_.reportInfo(info1)
                        }
                    } catch (e1: Exception) {
                        LogUtils.e("PersonalizedThemeListViewModel", "parse SimpleEarInfo failed", e1)
                    }
                    return
                }

                18 -> {
                    // Kind 18 reports an event whose name is the string in extra; target is an
                    // optional map of further parameters.
                    val map = b2 as HashMap<String, Any>?
                    val s1 = c as String
                    try {
                        // On a parse failure info stays null, and the event is still sent with
                        // whatever buildParams returns for null.
                        info = Gson().fromJson(s, SimpleEarInfo::class.java) as SimpleEarInfo?
                        o = info
                    } catch (e1: Exception) {
                        LogUtils.e("VCodeHelper", "getSimpleEarInfo, parse SimpleEarInfo failed", e1)
                    }
                    val map1: HashMap<String, Any> = EarInfoUtils.buildParams(info)
                    // Caller entries are added after the ear-info params, so a key present in both
                    // keeps the caller's value.
                    if (map != null && map.isNotEmpty()) {
                        map1.putAll(map)
                    }
                    EventReporter.reportEvent(s1, map1)
                    return
                }

                21 -> {
                    val f_ = b2 as WearDetectionPresenter
                    val e_ = c as EarInfoReporter
                    try {
                        val info1 = Gson().fromJson(s, SimpleEarInfo::class.java)
                        if (info1 != null) {
                            f_.earInfo = info1
                            e_.reportInfo(info1)
                        }
                    } catch (e1: Exception) {
                        LogUtils.e("WearDetectionPresenter", "parse SimpleEarInfo failed", e1)
                    }
                    return
                }

                29 -> {
                    // Kind 29 casts only extra, so target may be anything, including null.
                    val e_ = c as EarInfoReporter
                    // TemDetailActivity keeps no earInfo, so the parsed info is only reported.
                    try {
                        val info1 = Gson().fromJson(s, SimpleEarInfo::class.java)
                        if (info1 != null) {
                            e_.reportInfo(info1)
                        }
                    } catch (e1: Exception) {
                        LogUtils.e("TemDetailActivity", "parse SimpleEarInfo failed", e1)
                    }
                    return
                }

                22 -> {
                    val p_ = b2 as RalleLixPresenter
                    val e_ = c as EarInfoReporter
                    try {
                        val info1 = Gson().fromJson(s, SimpleEarInfo::class.java)
                        if (info1 != null) {
                            p_.earInfo = info1
                            e_.reportInfo(info1)
                        }
                    } catch (e1: Exception) {
                        LogUtils.e("RalleLixPresenter", "parse SimpleEarInfo failed", e1)
                    }
                    return
                }

                23 -> {
                    // Kind 23 always calls the OneArgFunction in extra. It passes null when the
                    // reply is empty or fails to parse, so the receiver must handle a null result;
                    // the log tag comes from the view model.
                    val d_ = b2 as DeepXViewModel
                    val k_ = c as sd.OneArgFunction
                    try {
                        o = Gson().fromJson(s, SimpleEarInfo::class.java) as SimpleEarInfo?
                    } catch (e1: Exception) {
                        LogUtils.e(d_.logTag, "getSimpleEarInfo, parse SimpleEarInfo failed", e1)
                    }
                    k_.invoke(o)
                    return
                }

                25 -> {
                    val s1 = b2 as String
                    val status = c as EarbudStatus
                    // Parsing is skipped for a null or empty reply; o then stays null and nothing
                    // is updated.
                    if (s != null && s.isNotEmpty()) {
                        try {
                            o = AppWidgetUtils.gson.fromJson(s, TwsConfig.TwsConfigBean::class.java) as TwsConfig.TwsConfigBean?
                        } catch (e1: Exception) {
                            LogUtils.i("AppWidgetUtilsExt", "fromJson err:$e1 ,$s")
                        }
                    }
                    // The config and views update only when both a bean and its feature are
                    // present; the string in target and the status in extra are passed on
                    // unchanged.
                    val bean = o as TwsConfig.TwsConfigBean?
                    if (bean != null) {
                        val feature = bean.getFeature()
                        if (feature != null) {
                            AppWidgetUtils.updateConfigAndViews(s1, status, feature)
                        }
                    }
                    return
                }

                26 -> {
                    val d_ = b2 as TwsQuickStartViewModel
                    val device = c as BluetoothDevice
                    // An empty reply only logs. The two follow-up requests below go out for any
                    // non-empty reply, even one that failed to parse.
                    if (TextUtils.isEmpty(s)) {
                        LogUtils.log(
                            "TwsQuickStartViewModel",
                            "requestConfigBean GET_CONFIG_BY_NAME => onResponse: empty response"
                        )
                    } else {
                        try {
                            val bean = Gson().fromJson(s, TwsConfig.TwsConfigBean::class.java)
                            if (bean != null) {
                                d_.configBean = bean
                                // The config bean is set on the view model before the
                                // QuickStartRunnable is posted, so the posted task can read it.
                                ThreadUtils.post(QuickStartRunnable(d_, 0))
                            } else {
                                LogUtils.log("TwsQuickStartViewModel", "requestConfigBean data is null")
                            }
                        } catch (e1: Exception) {
                            LogUtils.logException(
                                "TwsQuickStartViewModel",
                                "requestConfigBean GET_CONFIG_BY_NAME => onResponse:",
                                e1
                            )
                        }
                        // The app context is ensured before each send. The status and
                        // dual-connection requests both use the device address from extra and
                        // reply to QuickStartCallback instances built with 0 and 1.
                        AppContextHolder.ensureInitialized()
                        VipcHelper2.send(
                            VipcHelper2.createRequest("information_feature", "get_earbud_status", device.address, ""),
                            QuickStartCallback(d_, 0)
                        )
                        AppContextHolder.ensureInitialized()
                        VipcHelper2.send(
                            VipcHelper2.createRequest(
                                "information_feature",
                                "get_dual_connection_devices",
                                device.address,
                                ""
                            ), QuickStartCallback(d_, 1)
                        )
                    }
                    return
                }

                else -> {
                    // Any kind not listed above lands here and must carry a TemDetailActivity and
                    // an EarInfoReporter.
                    val activity = b2 as TemDetailActivity
                    val a_ = c as EarInfoReporter
                    try {
                        val info1 = Gson().fromJson(s, SimpleEarInfo::class.java)
                        if (info1 != null) {
                            activity.earInfo = info1
                            a_.reportInfo(info1)
                        }
                    } catch (e1: Exception) {
                        LogUtils.e("TemDetailActivity", "parse SimpleEarInfo failed", e1)
                    }
                    return
                }
            }
        }

    /**
     * Kind 13: the custom theme has been deleted (target is its CustomThemeViewModel, extra the
     * clicked view), so its details screen closes on the main thread and the theme's files and id
     * are dropped.
     */
    fun onComplete() {
        // A null extra skips the post, so the session is then never finished.
        val viewModel = target as CustomThemeViewModel
        (extra as View?)?.post { viewModel.finishSession(true) }
    }

    /**
     * kind is not checked here: every instance reaching this method applies the CaltaVoUI in extra
     * to the text view in target.
     */
    override fun onAnimationDone(view: View) {
            val c = extra
            val b2 = target
            when (kind) {
                else -> {
                    TwsCaltaVoStableTextView.applyCaltaVoUi(b2 as TwsCaltaVoStableTextView, c as CaltaVoUI)
                }
            }
        }

    /**
     * Stores the three values as given. Nothing ties kind to the types of target and extra, so a
     * mismatch shows up only as a ClassCastException when a callback fires.
     */
    constructor(target: Any?, kind: Int, extra: Any?) {
            this.kind = kind
            this.target = target
            this.extra = extra
        }

    /**
     * Kind 6 is an upgrade helper's listener hub: target is its event queue, which the session
     * hands the registered UpgradeListeners.
     */
    constructor(kind: Int) : this(EventDispatcher(6), kind, null)

    /**
     * addIfAbsent keeps a listener from being registered twice, so repeated adds still give one
     * call per dispatch. This and removeListener work only on a hub built with the one-argument
     * constructor, since target must be an EventDispatcher.
     */
    fun addListener(listener: UpgradeListener) {
        (target as EventDispatcher).listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: UpgradeListener) {
        (target as EventDispatcher).listeners.remove(listener)
    }

    /**
     * Hands the message to every registered listener: a ParamMessage as a new chunk size, a
     * TaggedMessage as an error. Other messages are dropped.
     */
    @Suppress("UNCHECKED_CAST")
    fun dispatch(message: Any?) {
        // The listener list is cast to List<UpgradeListener> without a check. A message that is
        // neither a ParamMessage nor a TaggedMessage matches no branch, so no listener is called.
        for (listener in (target as EventDispatcher).listeners as List<UpgradeListener>) {
            when (message) {
                is ParamMessage -> listener.onChunkSize(message.state, message.value)
                is TaggedMessage -> listener.onError(message.payload as UpgradeErrorInfo)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun dispatchEvent(event: UpgradeEvent) {
        for (listener in (target as EventDispatcher).listeners as List<UpgradeListener>) {
            // Every registered listener receives the same event object.
            listener.onProgress(event)
        }
    }

    /**
     * Fixed at construction; selects the branch in reportInfo and onResponse, and the
     * single-purpose callbacks ignore it.
     */
    val kind: Int
    /**
     * Primary captured object, cast to a different type for each kind; the one-argument
     * constructor sets it to a fresh EventDispatcher(6).
     */
    val target: Any?
    val extra: Any?
}
