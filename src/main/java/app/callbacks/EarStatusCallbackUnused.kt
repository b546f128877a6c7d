package app.callbacks

import app.util3.LinkClickListener
import action.ActionListener
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.View
import androidx.appcompat.widget.MenuItemClickListener
import androidx.media3.exoplayer.v_2
import androidx.preference.LogJoiner
import color.EffectColor
import com.google.common.collect.F_2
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
import config.TwsConfigHelper
import control.BaseEarController
import app.earbud.control.LongPressEarController
import device.DeviceListener
import app.quabetra.QuabeTraPresenter
import app.earbud3.EarUtils
import earscan.EarStateRunnable
import earscan.ItemClickDispatcher
import earscan.PrepareUiRunnable
import earscan.ScannerUiRunnable
import effect.EffectConfig
import effect.EffectListener
import events.SheetEvent
import app.sheet.SheetEventListener
import app.ui.ForwardingItemClickListener
import logging.LogHelper
import logutil.TwsLogUtils
import toolbar.ToolbarMenuItem
import metrics.TimingEvent
import navigation.ActivityUtils
import noise.NoiseReductionController
import bluetooth.rfcomm.PacketSentListener
import app.popup.ListPopup
import popup.PopupItem
import app.home.presenter.EarInfoReporter
import presenter.FlowTipReporter
import presenter.PersonalizedClickReporter
import presenter.VersionUpgradeClickReporter
import app.blur.SizeListener
import settings.FeatureSettings
import settings.ResponseCallback
import shaderutil.ShaderUtils
import app.sheet.BottomSheetDialog
import sheet.SheetBehavior
import status.StatusController
import app.tabs.anim.Tab
import app.tabs.anim.TabCallback
import task.CancelTask
import theme.ThemeEarbudRepository
import timing.StatusListener
import timing.TimingCallback
import app.touch.TouchItem
import app.animation6.EffectLifecycle
import widget.PopupMenuHelper

// Branches of EarStatusCallback for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// Modes 27 and 28 of invoke(listener): an effect listener told of the effect config or colour held as the target.
object EarStatusCallbackUnused {
    private fun EarStatusCallback.invoke27(listener: Any?) {
        val config = target as EffectConfig
        (listener as EffectListener).onConfigChanged(config)
    }

    private fun EarStatusCallback.invoke28(listener: Any?) {
        val color = target as EffectColor
        (listener as EffectListener).onColorChanged(color)
    }
    // Roles of EarStatusCallback that no constructed mode reaches; they need classes the tree lacks. accept (the
    // action-listener role: action.ActionListener, metrics.TimingEvent and com.google.common.collect.F_2 exist nowhere),
    // apply (sheet.SheetBehavior exists nowhere), onSheetEvent (events.SheetEvent and status.StatusController exist
    // nowhere), invoke's default (androidx.media3.exoplayer.v_2 and effect.EffectListener exist nowhere) and s(item), the
    // upgrade screen's toolbar menu (widget.PopupMenuHelper and earscan.ItemClickDispatcher exist nowhere; no file builds
    // an EarStatusCallback around an UpgradeActivity). The class no longer lists ActionListener, TimingCallback,
    // DeviceListener, StatusListener and MenuItemClickListener.
    private fun EarStatusCallback.accept(value: Any?) {
        (target as F_2).a(value as TimingEvent)
    }

    private fun EarStatusCallback.apply(input: Any?): Any? {
        target as SheetBehavior
        return input as BottomSheetDialog
    }


    private fun EarStatusCallback.onSheetEvent(event: SheetEvent) {
        // Every sheet event leads to the same state change; the event's contents are not read.
        val controller = target as StatusController
        controller.state = 5
        controller.updateViews()
    }

    private fun EarStatusCallback.invoke(listener: Any?) {
        // Modes 27 and 28 pass the target itself to the listener. Any other mode treats the target
        // as the player and passes a config read from it.
        when (mode) {
            else -> {
                val player = target as v_2
                (listener as EffectListener).onConfigChanged(player.a.V)
            }
        }
    }


    private fun EarStatusCallback.s(item: ToolbarMenuItem): Boolean {
        val activity = target as UpgradeActivity
        // The popup is built only on the first click and then kept in morePopup; later clicks show
        // the same instance.
        if (item.itemId == 65521) {
            if (activity.morePopup == null) {
                val list = ArrayList<PopupItem>()
                list.add(PopupItem(activity.getString(2131822234)))
                val helper = PopupMenuHelper(activity)
                val popup = helper.popup as ListPopup
                helper.setItems(list)
                popup.setAnchorView(activity.titleBar.popupView)
                val clickDispatcher = ItemClickDispatcher(1, activity)
                popup.setOnItemClickListener(ForwardingItemClickListener(helper, clickDispatcher))
                activity.morePopup = helper
            }
            activity.morePopup!!.show()
            return true
        }
        // Other item ids are not handled here.
        return false
    }
}
