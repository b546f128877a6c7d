/*
 * Coordinates Wi-Fi audio with the quabeTra dual-connection feature for one Bluetooth device, so
 * that switching one on can switch the other off. Both sides look up the device's WlanAudioUsecase
 * through WifiAudioControllerProvider on every call rather than caching it.
 * switchWifiAudioInternal turns quabeTra off before enabling Wi-Fi audio, and setQuabeTraEnable
 * starts a watcher that switches Wi-Fi audio off whenever it reports enabled. getStatusLiveData
 * and showDialog put a confirmation dialog in front of the change, and the results reach the UI
 * through LiveData. When the context is a LifecycleOwner, its lifecycle bounds the coroutines and
 * onDestroy releases the tracker subscription.
 */
package com.vivo.tws.settings.wifiaudio

import android.app.AlertDialog
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.coroutineScope
import bluetooth.BluetoothComponents
import action.DialogAction
import com.vivo.tws.quabetra.QuabeTraTracker
import common.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logutil.TwsLogUtils
import app.dongle2.EarUtils
import vipc.helper.VipcHelper2

class DualWifiAudioController(
    val bluetoothDevice: BluetoothDevice,
    val context: Context
) : DefaultLifecycleObserver {
    /**
     * A LifecycleOwner context supplies its lifecycle scope, which is cancelled on destroy, and
     * registers this object so onDestroy runs. Any other context gets a main-thread scope whose
     * SupervisorJob stops one failed child from cancelling the others.
     */
    val scope: CoroutineScope = if (context is LifecycleOwner) {
        context.lifecycle.addObserver(this)
        context.lifecycle.coroutineScope
    } else {
        CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    /**
     * The tracker is built on the first read of value; onDestroy reads it too, so it is built
     * there if nothing used it before.
     */
    val quabeTra: Lazy<QuabeTraTracker> = CommonUtils.createUnsafeLazy {
        QuabeTraTracker(
            bluetoothDevice
        )
    }

    /**
     * Every call to setQuabeTraEnable cancels this job first, so at most one watcher is running at
     * a time.
     */
    private var wifiAudioWatchJob: Job? = null

    /**
     * Returns false when the provider has no instance for the device, because null == true is
     * false.
     */
    fun isWifiAudioEnabled(): Boolean {
        return WifiAudioControllerProvider.getInstance(bluetoothDevice)
            ?.isWlanAudioSupported() == true
    }

    /**
     * Re-queried on every read, so the result is never stale but costs a provider lookup each
     * time.
     */
    val isWifiAudioConnected: Boolean
        get() {
            return WifiAudioControllerProvider.getInstance(bluetoothDevice)
                ?.isWlanAudioEnabled() == true
        }

    /**
     * The flow is cold and does nothing until collected. With switchState 1, on devices where
     * EarUtils.isGreaterThan(version, 1) is false, quabeTra is switched off before the switch
     * request is sent.
     */
    fun switchWifiAudioInternal(switchState: Int): Flow<Boolean> = flow {
        if (switchState == 1) {
            if (!EarUtils.isGreaterThan(
                    WifiAudioControllerProvider.getInstance(bluetoothDevice)?.getDeviceVersion(), 1
                )
            ) {
                androidx.preference.LogJoiner.w(
                    StringBuilder("switchWifiAudioInternal, dual enabled = "),
                    quabeTra.value.quabeTraData?.isEnable() == true,
                    "DualWifiAudioController"
                )
                // wifi audio and dual connection cannot be on at the same time
                if (quabeTra.value.quabeTraData?.isEnable() == true) {
                    setQuabeTraEnable(0)
                }
            }
        }
        val usecase = WifiAudioControllerProvider.getInstance(bluetoothDevice)
        if (usecase != null) {
            // Each result of the usecase switch is passed on unchanged, so collectors see as many
            // values as the usecase emits.
            usecase.switchWlanAudio(switchState).collect { emit(it) }
        } else {
            TwsLogUtils.logDebug(
                "DualWifiAudioController",
                "switchWifiAudioInternal, WlanAudioUsecase is null!"
            )
            // With no usecase the flow emits a single false, so collectors still receive an
            // answer.
            emit(false)
        }
    }

    /**
     * The enable request is sent for both 0 and 1, whether or not a usecase exists. Only enable 1
     * on devices where isGreaterThan(version, 1) is false starts the Wi-Fi audio watcher.
     */
    fun setQuabeTraEnable(enable: Int) {
        wifiAudioWatchJob?.cancel()
        wifiAudioWatchJob = null
        if (enable == 1) {
            if (!EarUtils.isGreaterThan(
                    WifiAudioControllerProvider.getInstance(
                        bluetoothDevice
                    )?.getDeviceVersion(), 1
                )
            ) {
                TwsLogUtils.logDebug(
                    "DualWifiAudioController",
                    "switchDual, wifi audio enabled = ${
                        WifiAudioControllerProvider.getInstance(
                            bluetoothDevice
                        )?.isWlanAudioEnabled()
                    }"
                )
                val usecase = WifiAudioControllerProvider.getInstance(bluetoothDevice)
                if (usecase != null) {
                    // This is launched in scope, so the method returns without waiting. It keeps
                    // watching until scope is cancelled or this method is called again, and every
                    // later true emission switches wifi audio off again.
                    wifiAudioWatchJob = usecase.wifiAudioEnableFlow()
                        .onEach { enabled ->
                            // turning dual connection on switches wifi audio off
                            if (enabled) {
                                // collect() with no arguments drains the switch-off flow and
                                // discards its results, and onEach waits for it to finish before
                                // the watcher handles the next value.
                                switchWifiAudioInternal(0).collect()
                            }
                        }
                        .launchIn(scope)
                }
            }
        }

        // The enable value is sent as text, so 1 is sent as "1".
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest(
                "settings_feature",
                "set_dual_connection_enable",
                quabeTra.value.bluetoothDevice.address,
                enable.toString()
            ),
            DialogAction(9)
        )
    }

    // Emits true when the positive button is pressed, false when the dialog is cancelled
    fun showDialog(type: String, positiveText: String, message: String): Flow<Boolean> = callbackFlow {
        // Positive sends true and negative or back-cancel sends false, and each one dismisses the
        // dialog. The dismiss listener then closes the channel, so a collector gets one value and
        // completes.
        val dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> trySend(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> trySend(false) }
            .setOnCancelListener { trySend(false) }
            .setOnDismissListener { close() }
            .show()
        // If the collector is cancelled first, the dialog is dismissed here so it does not outlive
        // the flow.
        awaitClose { dialog.dismiss() }
    }

    /**
     * The LiveData is returned empty and filled later by a coroutine on scope. It is set directly
     * to true when Wi-Fi audio is not both enabled and supported. Otherwise it takes the dialog's
     * answer.
     */
    fun getStatusLiveData(): MutableLiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        scope.launch {
            if (WifiAudioControllerProvider.getInstance(bluetoothDevice)?.isWlanAudioEnabled() == true
                && WifiAudioControllerProvider.getInstance(bluetoothDevice)?.isWlanAudioSupported() == true
            ) {
                // Devices where isGreaterThan(version, 2) holds always get a fixed message. Older
                // ones get a warning only while A2DP is playing.
                val message = if (EarUtils.isGreaterThan(
                        WifiAudioControllerProvider.getInstance(
                            bluetoothDevice
                        )?.getDeviceVersion(), 2
                    )
                ) {
                    context.getString(R.string.wifi_audio_close_a2dp_set)
                } else {
                    val a2dp = BluetoothComponents.hub.profileManager?.a2dpHelper
                    // playing stays false if the helper is missing, the proxy is null or the query
                    // throws, so the dialog then shows an empty message.
                    var playing = false
                    if (a2dp == null) {
                        TwsLogUtils.logWarn("BtApi", "A2dp.isA2dpPlaying: failed, not init")
                    } else {
                        val proxy = a2dp.secondary as BluetoothA2dp?
                        if (proxy != null) {
                            try {
                                playing = proxy.isA2dpPlaying(bluetoothDevice)
                            } catch (e: Exception) {
                                TwsLogUtils.logError(
                                    "A2dp",
                                    "isA2dpPlaying() failed, called with: device = [$bluetoothDevice]",
                                    e
                                )
                            }
                        }
                    }
                    if (playing) context.getString(2131822604) else ""
                }
                val positiveText = if (EarUtils.isGreaterThan(
                        WifiAudioControllerProvider.getInstance(
                            bluetoothDevice
                        )?.getDeviceVersion(), 2
                    )
                ) {
                    context.getString(2131820867)
                } else {
                    context.getString(2131822605)
                }
                // onEach sends the enable request before collect stores the value, so observers
                // see true only after the request has gone out.
                showDialog("3", positiveText, message)
                    .onEach { confirmed ->
                        if (confirmed) {
                            setQuabeTraEnable(1)
                        }
                    }
                    .collect {
                        liveData.value = it
                    }
                // Returning here keeps the unconditional enable below from running a second time
                // after the dialog.
                return@launch
            }
            setQuabeTraEnable(1)
            liveData.value = true
        }
        return liveData
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Reading value here builds the tracker if it was never used, just to unsubscribe it.
        quabeTra.value.dataCall.unSubscribe()
        if (context is LifecycleOwner)
            context.lifecycle.removeObserver(this)
    }
}
