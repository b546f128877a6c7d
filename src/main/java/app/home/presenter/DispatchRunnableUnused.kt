/*
 * Holds branch bodies that each read the one shared target field, cast it to the type that branch
 * needs and act on it. The branches call none of each other, but target must hold the matching
 * object before a branch runs, or the cast throws ClassCastException. The largest branch, kind10,
 * walks maps stored as metadata words plus key arrays to send content capture events for nodes
 * that vanished, appeared or changed text, then refills the previous map from the current one. The
 * others run a stored runnable, forward back presses, dispatch lifecycle events, deliver player
 * messages, release analytics listeners, reset idle stream state, refresh a card or quit log
 * feedback.
 */
package app.home.presenter

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Trace
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.contentcapture.ContentCaptureSession
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.ui.platform.G0_2
import androidx.compose.ui.platform.H0_2
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.BaseLifecycleRegistry
import androidx.lifecycle.T
import androidx.lifecycle.ViewModelScopeProvider
import androidx.media3.exoplayer.E_2
import androidx.media3.exoplayer.W_2
import analytics.AnalyticsCollector
import analytics.AnalyticsEvent
import com.android.vivo.tws.caltavo.utils.CallStateListener
import com.vivo.ai.skillkit.client.DeviceUtils
import com.vivo.conn.device.init.GaiaRfcommInit
import com.vivo.database.data.TwsLogCacheInfo
import com.vivo.service.settings.EarbudSettingsFetcher
import com.vivo.service.settings.EarbudSettingsFetcherUtil
import com.vivo.tws.R
import com.vivo.tws.fast_learning.detection.WearDetectionActivity
import com.vivo.tws.settings.home.view.HomeActivity
import com.vivo.tws.settings.home.widget.DeviceActionViewPreference
import com.vivo.tws.settings.home.widget.HomeCardController
import com.vivo.tws.settings.home.widget.HomeSettingPreference
import com.vivo.tws.settings.home.widget.TemperaturePreference
import com.vivo.tws.settings.log.view.CatchLogActivity
import com.vivo.tws.settings.log.viewmodel.CatchLogViewModel
import com.vivo.tws.settings.log.viewmodel.QuitFeedbackCoroutine
import com.vivo.tws.theme.sticker.manager.StickerOverlayManager
import app.dialog.DialogHolder
import com.vivo.videoeditorsdk.editor.api.VMMusicExtractor
import connection.ConnectionState
import database.DatabaseManager
import deviceconfig.DeviceConfigStore
import dismiss.DialogDismissListener
import dispatcher.MainDispatcherHolder
import events.EventDispatcher
import gaia.GaiaVersionEvent
import app.handler2.MultiTypeHolder
import loghelper.LogHelper
import logging.LogUtil
import logrecord.LogRecord
import medialog.PlayerLog
import privacy.PrivacyButtonListener
import privacy.PrivacyCancelListener
import app.color.dynamic.PrivacyDialog
import privacy.PrivacyDialogCallback
import privacy.PrivacyKeyListener
import privacytext.AgreementClickSpan
import privacytext.PrivacyTextUtils
import scroll.ScrollViewStyler
import stream.DeviceTypeUtils
import stream.StreamController
import task.ActivityHolder
import upgrade.UpgradeDialogClickListener
import upgradeflow.UpgradeObserver
import java.util.concurrent.CopyOnWriteArrayList
import app.dialog.AlertDialogBuilder
import app.dialog.VDialog
import app.dialog.DialogAttributes
import app.dialog.DialogBuilder
import app.dialog.LegacyDialogBuilder

// Branches of DispatchRunnable for kinds no file constructs; they need classes the tree lacks.
// Kept out of the build (left-out).
// Kinds 6-8 (activity internals), 9-12 (compose ripple, content capture, hover and semantics
// checks), 13 (process lifecycle dispatch), 14 (player message delivery, made by the
// (player, message) constructor) and 17
// (stream idle reset).
object DispatchRunnableUnused {
    /**
     * Shared by every branch; each casts it to a different type, so it must hold the right object
     * for the branch being run.
     */
    private var target: Any? = null

    /**
     * Runs the stored runnable at most once: it is cleared right after running, so a second call
     * finds null and does nothing.
     */
    private fun kind6() {
        val executor = target as androidx.activity.m_2
        val pendingRunnable = executor.b
        if (pendingRunnable != null) {
            pendingRunnable.run()
            executor.b = null
        }
    }

    /**
     * Swallows exactly two failures, matched by their full message text: the state-saved
     * IllegalStateException and the NullPointerException from a null FragmentHostCallback handler.
     * Any other exception, or these types with a different message, is rethrown.
     */
    private fun kind7() {
        val activity = target as androidx.activity.s_2
        try {
            androidx.activity.s_2.`access$onBackPressed$s1027565324`(activity)
        } catch (str: IllegalStateException) {
            if (str.message != "Can not perform this action after onSaveInstanceState") {
                throw str
            }
        } catch (str2: NullPointerException) {
            if (str2.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") {
                throw str2
            }
        }
    }

    private fun kind8() {
        androidx.activity.t_2.a(target as androidx.activity.t_2)
    }

    private fun kind9() {
        androidx.compose.material.ripple.n_2.a(target as androidx.compose.material.ripple.n_2)
    }

    /**
     * Does nothing unless e() reports true. Otherwise it reports nodes gone from the previous map,
     * reports text for new nodes and changed text for kept ones, then rebuilds the previous map
     * from the current one and stores a fresh snapshot in m.
     */
    private fun kind10() {
        val captureManager = target as androidx.compose.ui.contentcapture.e_2
        val enabled = captureManager.e()
        val previousNodes = captureManager.l
        val composeView = captureManager.a
        if (enabled) {
            composeView.q(true)

            // Each metadata word holds eight slot bytes; a byte below 0x80 marks an occupied slot.
            val previousKeys = previousNodes.b
            val previousMetadata = previousNodes.a
            // The last group to visit is the metadata size minus two; with fewer than two words it
            // is negative and the whole walk is skipped, as for an empty map.
            val previousLastIndex = previousMetadata.size - 2
            if (previousLastIndex >= 0) {
                var group = 0
                while (true) {
                    var word = previousMetadata[group]
                    // When this test equals the constant, the group is skipped whole; only other
                    // groups get the per-slot scan below.
                    if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                        // Groups before the last give 8 slots and the last gives 7. With a last
                        // index of 2, group 0 gives 8 - (~(-2) ushr 31) = 8 - 0 = 8, while group 2
                        // gives 8 - (~0 ushr 31) = 8 - 1 = 7.
                        val slotCount = 8 - ((group - previousLastIndex).inv() ushr 31)
                        for (slot in 0 until slotCount) {
                            // The low byte belongs to the current slot; after each slot the word
                            // shifts right by 8, so the next slot's byte comes down.
                            if ((word and 0xffL) < 128L) {
                                // The key index is the group times eight plus the slot, so group
                                // 1, slot 3 reads key 11.
                                val nodeId = previousKeys[(group shl 3) + slot]
                                // A previous id that fails this check on d() gets a VIEW_DISAPPEAR
                                // entry added to the d list, and h_2 is signalled with Unit.
                                if (!captureManager.d().a(nodeId)) {
                                    captureManager.d.add(androidx.compose.ui.contentcapture.f_2(nodeId, captureManager.k,
                                        androidx.compose.ui.contentcapture.g_2.VIEW_DISAPPEAR, null))
                                    captureManager.h_2.h(Unit)
                                }
                            }
                            word = word shr 8
                        }
                        // Only the last group yields fewer than 8 slots, so a short group ends the
                        // walk there.
                        if (slotCount != 8) {
                            break
                        }
                    }
                    if (group == previousLastIndex) {
                        break
                    }
                    group++
                }
            }

            // The g call comes after the disappearance pass and before d() is read again for the
            // current pass, taking the semantics owner's result and the old snapshot m.
            captureManager.g(composeView.semanticsOwner.a(), captureManager.m)
            val currentNodes = captureManager.d()
            val currentKeys = currentNodes.b
            val currentMetadata = currentNodes.a
            val currentLastIndex = currentMetadata.size - 2
            if (currentLastIndex >= 0) {
                var group = 0
                while (true) {
                    var word = currentMetadata[group]
                    if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                        val slotCount = 8 - ((group - currentLastIndex).inv() ushr 31)
                        for (slot in 0 until slotCount) {
                            if ((word and 0xffL) < 128L) {
                                val nodeId = currentKeys[(group shl 3) + slot]
                                // Each current id is looked up in both maps: a null previous node
                                // marks the id as new, while a missing current node throws.
                                val previousNode = previousNodes.b(nodeId) as G0_2?
                                val currentNode = currentNodes.b(nodeId) as H0_2?
                                val semanticsNode = currentNode?.a
                                    ?: throw androidx.activity.StringConcatHelpers.i("no value for specified key")
                                val semanticsId = semanticsNode.g
                                val unmergedConfig = semanticsNode.d.a
                                val configKeys = unmergedConfig.b
                                val configMetadata = unmergedConfig.a
                                // The node's unmerged config is walked with the same group scheme,
                                // and only its text key leads to a report.
                                val configLastIndex = configMetadata.size - 2
                                // A new node reports its text whether or not it is empty.
                                if (previousNode == null) {
                                    if (configLastIndex >= 0) {
                                        var configGroup = 0
                                        while (true) {
                                            var configWord = configMetadata[configGroup]
                                            if (((configWord.inv() shl 7) and configWord and -9187201950435737472L) != -9187201950435737472L) {
                                                val configSlotCount = 8 - ((configGroup - configLastIndex).inv() ushr 31)
                                                for (configSlot in 0 until configSlotCount) {
                                                    if ((configWord and 0xffL) < 128L) {
                                                        val key = configKeys[(configGroup shl 3) + configSlot] as androidx.compose.ui.semantics.u_2
                                                        val textKey = androidx.compose.ui.semantics.q_2.x
                                                        if (key == textKey) {
                                                            val texts = unmergedConfig.g(textKey) as List<androidx.compose.ui.text.e_2>?
                                                            val text = (if (texts != null) kotlin.collections.CollectionShortcuts.D0(texts) else null).toString()
                                                            val captureSession = captureManager.c
                                                            // With no capture session nothing is sent; when a
                                                            // session exists but newAutofillId returns null, the
                                                            // pass throws instead.
                                                            if (captureSession != null) {
                                                                val autofillId = captureSession.newAutofillId(semanticsId)
                                                                    ?: throw androidx.activity.StringConcatHelpers.i("Invalid content capture ID")
                                                                (captureSession.session as ContentCaptureSession)
                                                                    .notifyViewTextChanged(autofillId, text)
                                                            }
                                                        }
                                                    }
                                                    configWord = configWord shr 8
                                                }
                                                if (configSlotCount != 8) {
                                                    break
                                                }
                                            }
                                            if (configGroup == configLastIndex) {
                                                break
                                            }
                                            configGroup++
                                        }
                                    }
                                } else {
                                    if (configLastIndex >= 0) {
                                        var configGroup = 0
                                        while (true) {
                                            var configWord = configMetadata[configGroup]
                                            if (((configWord.inv() shl 7) and configWord and -9187201950435737472L) != -9187201950435737472L) {
                                                val configSlotCount = 8 - ((configGroup - configLastIndex).inv() ushr 31)
                                                for (configSlot in 0 until configSlotCount) {
                                                    if ((configWord and 0xffL) < 128L) {
                                                        val key = configKeys[(configGroup shl 3) + configSlot] as androidx.compose.ui.semantics.u_2
                                                        val textKey = androidx.compose.ui.semantics.q_2.x
                                                        if (key == textKey) {
                                                            val oldTexts = previousNode.a.a.g(textKey) as List<androidx.compose.ui.text.e_2>?
                                                            val oldText = if (oldTexts != null) kotlin.collections.CollectionShortcuts.D0(oldTexts) else null
                                                            val newTexts = unmergedConfig.g(textKey) as List<androidx.compose.ui.text.e_2>?
                                                            val newText = if (newTexts != null) kotlin.collections.CollectionShortcuts.D0(newTexts) else null
                                                            // A kept node reports only when its text differs
                                                            // from the previous one, so unchanged text sends no
                                                            // event; text that turns null still reports the
                                                            // string "null".
                                                            if (oldText != newText) {
                                                                val text = newText.toString()
                                                                val captureSession = captureManager.c
                                                                if (captureSession != null) {
                                                                    val autofillId = captureSession.newAutofillId(semanticsId)
                                                                        ?: throw androidx.activity.StringConcatHelpers.i("Invalid content capture ID")
                                                                    (captureSession.session as ContentCaptureSession)
                                                                        .notifyViewTextChanged(autofillId, text)
                                                                }
                                                            }
                                                        }
                                                    }
                                                    configWord = configWord shr 8
                                                }
                                                if (configSlotCount != 8) {
                                                    break
                                                }
                                            }
                                            if (configGroup == configLastIndex) {
                                                break
                                            }
                                            configGroup++
                                        }
                                    }
                                }
                            }
                            word = word shr 8
                        }
                        if (slotCount != 8) {
                            break
                        }
                    }
                    if (group == currentLastIndex) {
                        break
                    }
                    group++
                }
            }

            // The previous map is cleared and refilled from the latest map, each key given a G0_2
            // built from its node and d(), so the next run compares against this state.
            previousNodes.c()
            val latestNodes = captureManager.d()
            val latestKeys = latestNodes.b
            val latestValues = latestNodes.c
            val latestMetadata = latestNodes.a
            val latestLastIndex = latestMetadata.size - 2
            if (latestLastIndex >= 0) {
                var group = 0
                while (true) {
                    var word = latestMetadata[group]
                    if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                        val slotCount = 8 - ((group - latestLastIndex).inv() ushr 31)
                        for (slot in 0 until slotCount) {
                            if ((word and 0xffL) < 128L) {
                                val valueIndex = (group shl 3) + slot
                                val key = latestKeys[valueIndex]
                                val node = latestValues[valueIndex] as H0_2
                                previousNodes.h(key, G0_2(node.a, captureManager.d()))
                            }
                            word = word shr 8
                        }
                        if (slotCount != 8) {
                            break
                        }
                    }
                    if (group == latestLastIndex) {
                        break
                    }
                    group++
                }
            }
            // The snapshot m and the flag n are updated last, after every event for this pass has
            // been sent.
            captureManager.m = G0_2(composeView.semanticsOwner.a(), captureManager.d())
            captureManager.n = false
        }
    }

    /**
     * Clears E0, then requires the stored event to be non-null (the !! throws NullPointerException
     * otherwise) and to be ACTION_HOVER_EXIT, action 10, before passing it to D.
     */
    private fun kind11() {
        val ownerView = target as androidx.compose.ui.platform.y_2
        ownerView.E0 = false
        val hoverExitEvent: MotionEvent = ownerView.y0!!
        if (hoverExitEvent.actionMasked != 10) {
            throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
        }
        ownerView.D(hoverExitEvent)
    }

    /**
     * Each step runs inside its own trace section, with endSection in finally, so a throw still
     * closes that section and keeps begin and end paired. The I_3 flag is reset only when both
     * steps finish without throwing.
     */
    private fun kind12() {
        val semanticsChecker = target as androidx.compose.ui.platform.G_2
        Trace.beginSection("measureAndLayout")
        try {
            semanticsChecker.a_4.q(true)
        } finally {
            Trace.endSection()
        }
        Trace.beginSection("checkForSemanticsChanges")
        try {
            semanticsChecker.e()
        } finally {
            Trace.endSection()
        }
        semanticsChecker.I_3 = false
    }

    /**
     * ON_PAUSE is sent only when b is zero, and it sets c; ON_STOP then needs a to be zero and c
     * to be set. With b 0 and a 0, both events go out in one call, pause first; with b 1, only a
     * stop can be sent, and only if an earlier call already set c.
     */
    private fun kind13() {
        val lifecycleOwner = target as T
        val registry: BaseLifecycleRegistry = lifecycleOwner.f
        if (lifecycleOwner.b == 0) {
            lifecycleOwner.c = true
            registry.e(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
        }
        if (lifecycleOwner.a == 0 && lifecycleOwner.c) {
            registry.e(androidx.lifecycle.Lifecycle.Event.ON_STOP)
            lifecycleOwner.d = true
        }
    }

    /**
     * The empty synchronized block takes and releases the message's monitor before delivery.
     * b(true) runs in finally, so it happens whether delivery succeeds or throws. A k_2 failure is
     * logged and rethrown wrapped in RuntimeException, while other exceptions pass through
     * unwrapped.
     */
    private fun kind14() {
        val playerMessage = target as W_2
        try {
            synchronized(playerMessage) {}
            try {
                playerMessage.a.b(playerMessage.d, playerMessage.e)
            } finally {
                playerMessage.b(true)
            }
        } catch (error: androidx.media3.exoplayer.k_2) {
            PlayerLog.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", error)
            throw RuntimeException(error)
        }
    }

    /**
     * Once the idle time reaches 300000, the controller is flagged for reset and the counter goes
     * back to zero, so the next reset needs the full amount again; below that nothing changes.
     */
    private fun kind17() {
        val deviceTypeUtils = target as DeviceTypeUtils
        if (deviceTypeUtils.idleTimeMs >= 300000L) {
            (deviceTypeUtils.streamHolder.controller as StreamController).needsReset = true
            deviceTypeUtils.idleTimeMs = 0L
        }
    }

    // Kind 15 (the player's analytics collector release): its only builder,
    // matting/player/PlayerCommandTask.java (left out), passes the bundled player's minified
    // collector b1.f_2, which exists nowhere.
    private fun kind15() {
                // The event is sent before the listeners are released, so they still receive it.
                val collector = target as AnalyticsCollector
                collector.sendEvent(collector.currentEventTime(), 1028, AnalyticsEvent(24))
                collector.listeners.release()
    }

    // The constructor of kind 14, moved with it:
    // constructor(player: E_2, message: W_2) : this(14, message)

    // Kind 0 (the device card refresh through a DevicePresenter, which exists nowhere) and kind 26 (the catch-log
    // feedback quit: QuitFeedbackCoroutine and MainDispatcherHolder exist nowhere); no file constructs either kind.
    private fun kind0() {
        // A null callback means there is nothing to refresh; otherwise it must be a
        // HomeCardController, or the cast throws.
        val callback = (target as DevicePresenter).callbackHolder.callback
        if (callback != null) {
            (callback as HomeCardController).refresh()
        }
    }

    /**
     * A null feedbackState returns at once. A value of 1 calls quitCatchLog; 2 logs and launches
     * QuitFeedbackCoroutine in the view model's scope on the main dispatcher. Any other value does
     * nothing.
     */
    private fun kind26() {
        val viewModel = target as CatchLogViewModel
        if (viewModel.feedbackState == null) {
            return
        }
        if (viewModel.feedbackState!!.toInt() == 1) {
            viewModel.quitCatchLog()
            return
        }
        if (viewModel.feedbackState!!.toInt() == 2) {
            LogUtil.d("CatchLogViewModel", "onClickFeedbackQuit")
            kotlinx.coroutines.CoroutineShortcuts.q(ViewModelScopeProvider.h(viewModel), MainDispatcherHolder.dispatcher, QuitFeedbackCoroutine(viewModel, null), 2)
        }
    }
}
