/*
 * Groups kind-numbered handlers that each take an untyped target and payload, cast both to the
 * types their kind expects and act on them: network handling, stream seek information, Bluetooth
 * UUID discovery, list selection and focus, a latch-bounded wait, player events, surface texture
 * swaps and typefaces. The object keeps no state of its own; what changes lives on the targets the
 * handlers are given. Each cast throws ClassCastException when handed another type, so a kind must
 * always be paired with its own target and payload types.
 */
package com.vivo.conn.device.usb

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.media3.exoplayer.u_2
import androidx.media3.exoplayer.v_2
import androidx.recyclerview.widget.RecyclerView
import app.animation6.AnimationDispatcher
import app.animation6.EffectStateHolder
import app.bridge.ResponseSubscriber
import btdevice.AddressUtils
import app.compat.CachedBondStateAndName
import btdevice.DeviceTypeUtils
import app.database.AnimationHost
import callback.TaskCallback
import app.registry.BaseCanvasEffect
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.commonbase.temperature.HealthKitAuthData
import com.vivo.commonbase.temperature.ResponseData
import com.vivo.ic.dm.network.NetworkHelper
import com.vivo.melriLia.MelriLiaUtils
import com.vivo.tws.bean.EarbudSettingsChangedNotification
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.EarbudStatusChangedNotification
import com.vivo.tws.bean.PingEarbudResultNotification
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.tws.quickstart.QuickStartHelper
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity
import com.vivo.tws.settings.temperature.TemDetailActivity
import com.vivo.tws.settings.touch.TwsOptionListViewModel
import com.vivo.tws.theme.StickerThemeCreateActivity
import com.vivo.tws.theme.sticker.widget.StickerAreaLayout
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import com.vivo.ui.base.thirdapp.util.TwsConfigManager
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.vipc.databus.request.Response
import app.mirozo.PredicateBound
import app.database.schema.ConfigRoomApi
import app.bluetooth.profile.EarbudConnectionManager
import deviceid.DeviceIdProvider
import app.download2.CheckResTask
import app.earbud3.EarUtils
import app.earphone.presenter.EarphoneSetPresenter
import earphone.settings2.EarphoneSettingFragment
import app.analytics.DeviceHelper
import app.events.Subscriber2
import app.flags.SystemEffectDebug
import font.FontCallback
import gaia.GaiaUuid
import app.holder.TaggedWrapper
import app.tws.DataHolder
import logformat.LogFormat
import logutil.TwsLogUtils
import media.PlayerEventData
import pool.Pair2
import profile.settings.ProfileSettingsViewModel
import app.profile.ProfileSettingsRepository
import receiver.DeviceEventReceiver
import receiver.ReceiverTask
import earphone.resource.EarphoneResourceUtils
import app.jovi.RomVersionUtils
import seek.FixedSeekIndex
import seek.SeekIndex
import app.spatial.AnimationLoadListener
import app.spatial.ZendeDexFragment
import stream.MediaPeriodId
import stream.StreamController
import tablist.ListSelectionHelper
import temperature.ChartMode
import temperature.TemPresenter
import theme.apply.ThemeApplyUseCase
import device2.TwsUtils
import uiblock.BlockedTask
import uuid.UuidFetcher
import video.SurfaceTextureHolder
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.function.BiConsumer
import java.util.function.Consumer
import kotlin.jvm.internal.Ref

/**
 * Branches of DispatchRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
object DispatchRunnableUnused {

    /**
     * Kind 1 needs a Context target and a String payload; both go straight to
     * NetworkHelper.handle.
     */
    private fun kind1(target: Any?, payload: Any?) {
            NetworkHelper.handle(target as Context, payload as String)
    }

    /**
     * Kind 8 installs a seek index on a stream controller and republishes duration and liveness.
     */
    private fun kind8(target: Any?, payload: Any?) {
                val controller = target as StreamController
                val seekIndex = payload as SeekIndex
                // With metadata headers present, the given index is replaced by a FixedSeekIndex
                // built from -9223372036854775807 (Long.MIN_VALUE + 1); without them, the given
                // index is stored as is.
                controller.seekIndex =
                    if (controller.metadataHeaders == null) seekIndex else FixedSeekIndex(-9223372036854775807L)
                // Duration is still read from the given index, even when a FixedSeekIndex was
                // stored above.
                controller.durationUs = seekIndex.durationUs
                // Live only when the length is unknown and the index reports that same sentinel
                // duration; for example, lengthKnown false and durationUs -9223372036854775807
                // give isLive true and dataType 7, while any other duration gives false and 1.
                controller.isLive =
                    (!controller.lengthKnown && seekIndex.durationUs == -9223372036854775807L)
                controller.dataType = if (controller.isLive) 7 else 1
                // Once prepared, the listener gets the new duration, seekability and liveness;
                // before that, tryFinishPrepare runs with the fields above already set.
                if (controller.prepared) {
                    controller.listener.onSourceInfoChanged(controller.durationUs, seekIndex.isSeekable, controller.isLive)
                } else {
                    controller.tryFinishPrepare()
                }
    }

    /**
     * Kind 9 gets the service UUIDs of the fetcher's device: cached UUIDs are used when they fit,
     * otherwise an SDP query is started.
     */
    private fun kind9(target: Any?, payload: Any?) {
                val uuidFetcher = target as UuidFetcher
                val context = payload as Context
                // The fetcher's device field is cast to BluetoothDevice, and its address is masked
                // for the first log.
                val device = uuidFetcher.device as BluetoothDevice
                android.support.v4.media.DeviceScreenShortcuts.F(
                    "UuidFetcher",
                    "findUuidServices", *arrayOf(Pair2("device", AddressUtils.maskAddress(device.address)))
                )
                // uuids holds what the device has cached and can be null, which goes straight to
                // the SDP path.
                val uuids = device.uuids
                if (uuids != null) {
                    TwsLogUtils.logDebug(
                        "UuidFetcher",
                        "device name = " + CachedBondStateAndName.getInstance()
                            .getBluetoothName(device)
                    )
                    // Cached UUIDs are accepted for any device not named "vivo TWS Neo", and for a
                    // Neo only when they include GAIA_MAIN_NEO; a Neo lacking it falls through to
                    // SDP, like a device with no cached UUIDs.
                    if ("vivo TWS Neo" != CachedBondStateAndName.getInstance()
                            .getBluetoothName(device) || UuidFetcher.toUuidList(
                            uuids
                        ).contains(GaiaUuid.GAIA_MAIN_NEO.uuid)
                    ) {
                        // Returning here means no receiver is registered and no SDP query runs.
                        uuidFetcher.onUuidsFound(uuids)
                        return
                    }
                }
                TwsLogUtils.logInfo(
                    "UuidFetcher",
                    "[fetchUuidAndConnect] No UUIDs found, starting procedure to fetch UUIDs with SDP."
                )
                android.support.v4.media.DeviceScreenShortcuts.F(
                    "UuidFetcher",
                    "fetchSdpRecord", Pair2("device", device.address)
                )
                uuidFetcher.fetchingSdp = true
                val uuidReceiver = DeviceEventReceiver(TaskCallback(2, uuidFetcher), device, 2)
                // The receiver is registered before fetchUuidsWithSdp, so the UUID broadcast
                // cannot arrive before anything listens for it.
                RomVersionUtils.registerReceiver(
                    context,
                    uuidReceiver,
                    IntentFilter("android.bluetooth.device.action.UUID")
                )
                device.fetchUuidsWithSdp()
                androidx.compose.ui.node.GaiaClient.f().D(
                    ReceiverTask(
                        uuidFetcher,
                        device,
                        context,
                        uuidReceiver,
                        4
                    ), 5000L
                )
    }

    /**
     * Kind 10 moves focus and selection to the row of the selected key.
     */
    private fun kind10(target: Any?, payload: Any?) {
                val selectionHelper = target as ListSelectionHelper
                val recyclerView = payload as RecyclerView
                val position = selectionHelper.indexOf(selectionHelper.selectedKey)
                // When indexOf gives a negative position, nothing changes, pendingScroll included.
                if (position >= 0) {
                    selectionHelper.pendingScroll = true
                    recyclerView.x0(position)
                    // focusedPosition is stored before onPositionSelected, so the callback already
                    // sees the new position.
                    selectionHelper.focusedPosition = position
                    selectionHelper.onPositionSelected(position)
                }
    }

    /**
     * Kind 11 resets the focused position to -1 before updateFocus, so no earlier index is kept
     * while focus moves to the view.
     */
    private fun kind11(target: Any?, payload: Any?) {
                val selectionHelper = target as ListSelectionHelper
                val view = payload as View
                selectionHelper.focusedPosition = -1
                selectionHelper.updateFocus(view, true)
    }

    /**
     * Kind 12 waits on the CountDownLatch cast from blocker.c for at most blocker.b milliseconds,
     * then dispatches the blocked task.
     */
    private fun kind12(target: Any?, payload: Any?) {
                val blocker = target as androidx.recyclerview.widget.TransportInformation
                val blockedTask = payload as BlockedTask
                // The result of await is ignored, so the task is dispatched whether the latch
                // opened or the wait timed out.
                try {
                    (blocker.c as CountDownLatch).await(
                        blocker.b.toLong(),
                        TimeUnit.MILLISECONDS
                    )
                } catch (e4: InterruptedException) {
                    // An interrupted wait is logged, and the task is still dispatched below.
                    TwsLogUtils.logWarning("UiBlockerController", "interrupted")
                }
                DeviceIdProvider.dispatch(blockedTask)
    }

    /**
     * The payload must be a PlayerEventData and the target a DeviceConnectionCache whose b is a
     * v_2; anything else throws ClassCastException.
     */
    private fun kind15(target: Any?, payload: Any?) {
                ((target as androidx.compose.material.ripple.DeviceConnectionCache).b as v_2).a.l.e(25, u_2(payload as PlayerEventData))
    }

    /**
     * Kind 16 sends event 1020 carrying the payload, timed against the period the queue is
     * reading.
     */
    private fun kind16(target: Any?, payload: Any?) {
                val payloadEvent = payload as androidx.media3.exoplayer.e_2
                synchronized(payloadEvent) {}
                val collector = ((target as androidx.compose.material.ripple.DeviceConnectionCache).b as v_2).a.r_2
                // readingPeriod is cast to MediaPeriodId, so a reading period of another type, or
                // none, throws here.
                val eventTime = collector.createEventTime(collector.periodQueue.readingPeriod as MediaPeriodId)
                collector.sendEvent(eventTime, 1020, androidx.media3.exoplayer.SwitchingListener(eventTime, payloadEvent, 3))
    }

    /**
     * Kind 17 replaces the holder's texture and surface with the given texture and a new Surface
     * over it.
     */
    private fun kind17(target: Any?, payload: Any?) {
                val textureHolder = target as SurfaceTextureHolder
                val surfaceTexture = payload as SurfaceTexture
                // The old texture and surface are set aside so they can be released after the
                // swap.
                val surfaceTexture2 = textureHolder.surfaceTexture
                val surface = textureHolder.surface
                val surface2 = Surface(surfaceTexture)
                textureHolder.surfaceTexture = surfaceTexture
                textureHolder.surface = surface2
                // Every listener gets the new surface before the old pair is released; the
                // copy-on-write list is iterated over a snapshot, so listeners added or removed
                // during the loop do not break it.
                for (listener in textureHolder.listeners as CopyOnWriteArrayList<v_2>) {
                    listener.a.V0(surface2)
                }
                // The null checks cover the first swap, when no earlier texture or surface was
                // held.
                surfaceTexture2?.release()
                surface?.release()
    }

    /**
     * Kind 22 applies the Typeface payload through the FontCallback target.
     */
    private fun kind22(target: Any?, payload: Any?) {
                (target as FontCallback).applyTypeface(payload as Typeface)
    }
}
