/*
 * Drives a Bluetooth scan and the bonding of one selected device, exposing progress through
 * observable fields and live data. startScan checks location and the adapter, starts the
 * repository scanner and posts a 12-second scan timeout. createBond starts bonding and posts a
 * 30-second pair timeout. Bond and connection events from the event bus are filtered to the
 * selected device and end either in success (pair state 24, bondedInfo) or in onBondFailed, and
 * both outcomes cancel the pair timeout. Two integer phases are kept, scanState and mPairState,
 * and setScanState also rewrites mPairState.
 */
package caltavo.scan;

import com.vivo.ui.base.mvvm.BaseViewModel;

import app.mirozo.GeneralEventReceiver;

import thirdapp.BluetoothConnectionManager;

import app.tws.scan.ScanRepository;

import bluetoothevents.BluetoothBondEvent;
import bluetoothevents.BluetoothConnectionEvent;
import bluetoothevents.BluetoothStateEvent;
import caltavo.device.PairDeviceInfo;

import app.bluetooth3.BleScanClient;

import app.core.ComponentHub;

import app.jovi.RomVersionUtils;

import app.compat.TwsCompatUtils;

import androidx.preference.LogJoiner;

import logutil.TwsLogUtils;

import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;

import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.BaseLiveData;
import androidx.lifecycle.SettableLiveData;

import java.util.ArrayList;

/**
 * The constructor registers this with the default EventBus and onDestroy unregisters it. Keep the
 * two calls paired so the event handlers below stop being reached.
 */
public class ScanViewModel extends BaseViewModel {
    /**
     * Written only through setScanState: startScan sets 1, onPause 2, the scan timeout 3 and
     * Bluetooth switching off 4.
     */
    public final ObservableInt scanState = new ObservableInt(0);
    public final ObservableBoolean scanEnabled = new ObservableBoolean(false);
    public final SettableLiveData<Boolean> bluetoothOn = new SettableLiveData<>(Boolean.TRUE);
    public final SettableLiveData<Boolean> gpsEnabled = new SettableLiveData<>(Boolean.TRUE);
    public final SettableLiveData<PairDeviceInfo> deviceLive = new SettableLiveData<>(null);
    public final SettableLiveData<Boolean> bonding = new SettableLiveData<>(Boolean.FALSE);
    public final SettableLiveData<PairDeviceInfo> pairRequest = new SettableLiveData<>(null);
    public final SettableLiveData<PairDeviceInfo> unbondInfo = new SettableLiveData<>(null);
    public final SettableLiveData<PairDeviceInfo> bondedInfo = new SettableLiveData<>(null);
    /**
     * Changed in this class only through setPairState; finishBond acts only above 18, and onPause
     * pauses scanning when it is 20.
     */
    public int mPairState = 16;
    /**
     * Device being paired; handlers check it with hasSelectedDevice before use, and finishBond
     * clears it.
     */
    public PairDeviceInfo selectedDevice = null;
    /**
     * Each timeout kind has one task kept as a field, so the same instance can be passed to
     * removeCallbacks to cancel it.
     */
    public final ScanTimeoutTask scanTimeoutTask = new ScanTimeoutTask(this, 0);
    public final ScanTimeoutTask deviceUpdateTask = new ScanTimeoutTask(this, 1);
    public final ScanTimeoutTask pairTimeoutTask = new ScanTimeoutTask(this, 2);
    public final ScanRepository repository;
    public final ComponentHub bluetoothRepository;
    public final Handler mainHandler;

    public ScanViewModel(Application application) {
        super(application);
        ScanRepository scanRepository = new ScanRepository(application, this);
        this.repository = scanRepository;
        ComponentHub bluetoothRepository = new ComponentHub(application);
        this.bluetoothRepository = bluetoothRepository;
        this.mainHandler = new Handler(Looper.getMainLooper());
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Sets pair state 23 and clears bonding and the pending request, then checks whether the
     * selected device is already among the displayable bonded devices. If it is, the attempt is
     * closed through finishBond, which runs because 23 is above 18. Otherwise unbondInfo receives
     * the device and scanning stops.
     */
    public final void onBondFailed() {
        setPairState(23);
        this.bonding.h(Boolean.FALSE);
        this.pairRequest.h(null);
        if (hasSelectedDevice()) {
            boolean contains;
            BluetoothDevice bluetoothDevice = this.selectedDevice.bean.getDevice();
            ArrayList<BluetoothDevice> displayableBondedDevices = BluetoothConnectionManager.instance.getDisplayableBondedDevices();
            if (displayableBondedDevices.isEmpty()) {
                contains = false;
            } else {
                contains = displayableBondedDevices.contains(bluetoothDevice);
            }
            if (contains) {
                finishBond();
                TwsLogUtils.logDebug("ScanViewModel", "bondFailed isBonded");
            } else {
                this.unbondInfo.h(this.selectedDevice);
                stopScan();
                TwsLogUtils.logDebug("ScanViewModel", "bondFailed");
            }
        }
        // Runs on every path, even with no selection, so a failure from any source cancels the
        // pending pair timeout.
        this.mainHandler.removeCallbacks(this.pairTimeoutTask);
    }

    /**
     * True when the device equals either the main or the other device of the selected bean; false
     * when nothing is selected.
     */
    public final boolean isSelectedDevice(BluetoothDevice bluetoothDevice) {
        PairDeviceInfo pairDeviceInfo = this.selectedDevice;
        if (pairDeviceInfo != null && pairDeviceInfo.bean != null) {
            BluetoothDevice bluetoothDevice2 = this.selectedDevice.bean.getDevice();
            BluetoothDevice bluetoothDevice3 = this.selectedDevice.bean.getAnotherDevice();
            if (bluetoothDevice.equals(bluetoothDevice2) || bluetoothDevice.equals(bluetoothDevice3)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bonds using the repository's selected bean, not the selectedDevice field. Success needs both
     * the utility model check and createBond returning true; every other case, including no
     * repository selection, ends in onBondFailed.
     */
    public final void createBond() {
        ScanRepository scanRepository = this.repository;
        TwsCaltaVoDeviceBean twsCaltaVoDeviceBean = scanRepository.selectedDevice;
        if (twsCaltaVoDeviceBean == null) {
            TwsLogUtils.logInfo("ScanRepository", "createBound, Not mSelectedDevice ");
        } else {
            int model = twsCaltaVoDeviceBean.getModel();
            BluetoothDevice rightDevice = scanRepository.selectedDevice.getDevice();
            scanRepository.selectedDevice.getAnotherDevice();
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            // An ongoing discovery is cancelled before bonding starts; with no default adapter
            // this step is skipped.
            if (defaultAdapter != null && defaultAdapter.isDiscovering()) {
                defaultAdapter.cancelDiscovery();
            }
            TwsLogUtils.logDebug("ScanRepository", "createBound: model = " + model);
            if (TwsCaltaVoUtils.isUnsupportedDeviceType(model, rightDevice) && rightDevice.createBond()) {
                setPairState(21);
                this.pairRequest.h(null);
                this.bonding.h(Boolean.TRUE);
                // If no bond or connection result arrives within 30 seconds, pairTimeoutTask calls
                // onBondFailed.
                this.mainHandler.postDelayed(this.pairTimeoutTask, 30000L);
                return;
            }
        }
        onBondFailed();
    }

    /**
     * The mPairState > 18 guard lets this run once per attempt. From 21 after createBond, or 23
     * after onBondFailed, it stops the scan, cancels the pair timeout, drops the selection and
     * sets 18, so a repeat call does nothing.
     */
    public final void finishBond() {
        if (this.mPairState > 18) {
            stopScan();
            this.mainHandler.removeCallbacks(this.pairTimeoutTask);
            this.selectedDevice = null;
            setPairState(18);
            TwsLogUtils.logDebug("ScanViewModel", "finishBond");
        }
    }

    /**
     * Requires the selection, its bean and the bean's main device to be non-null; the event
     * handlers rely on this before reading selectedDevice.bean.
     */
    public final boolean hasSelectedDevice() {
        PairDeviceInfo pairDeviceInfo = this.selectedDevice;
        if (pairDeviceInfo == null || pairDeviceInfo.bean == null || this.selectedDevice.bean.getDevice() == null) {
            return false;
        }
        return true;
    }

    /**
     * Stops the scanner only while the repository reports scanning; scanState is logged but not
     * changed.
     */
    public final void pauseScan() {
        TwsLogUtils.logDebug("ScanViewModel", "pauseScan, mScanState: " + this.scanState.get());
        ScanRepository scanRepository = this.repository;
        if (scanRepository.scanning) {
            scanRepository.scanner.stopScanning();
        }
    }

    public final void setPairState(int state) {
        TwsLogUtils.logDebug("ScanViewModel", "setPairState, mPairState: " + this.mPairState + ", state: " + state);
        this.mPairState = state;
    }

    /**
     * Acts only on state 10. A scan still below state 3 is marked 4 and stopped, a scan at 3 or
     * above keeps its state, and bluetoothOn is set false in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothSwitchEvent(BluetoothStateEvent bluetoothStateEvent) {
        if (bluetoothStateEvent != null && bluetoothStateEvent.state == 10) {
            if (this.scanState.get() < 3) {
                setScanState(4);
                stopScan();
            }
            this.bluetoothOn.k(Boolean.FALSE);
        }
    }

    /**
     * Events for other devices, or arriving with no selection, are ignored. State 2 counts as
     * success: pair state 24, bondedInfo published, pair timeout cancelled and scan stopped. State
     * 0 goes through onBondFailed, and the third-app flag is logged only when the reason is not
     * Integer.MIN_VALUE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBondConnectionEvent(BluetoothConnectionEvent bluetoothConnectionEvent) {
        if (bluetoothConnectionEvent != null) {
            int reason = bluetoothConnectionEvent.reason;
            BluetoothDevice bluetoothDevice = bluetoothConnectionEvent.device;
            if (hasSelectedDevice()) {
                int state = bluetoothConnectionEvent.connectState;
                if (!isSelectedDevice(bluetoothDevice)) {
                    TwsLogUtils.logDebug("ScanViewModel", "the connection device is not selected device! connectDevice: " + bluetoothDevice + ", selectedDevice: " + this.selectedDevice.bean.getDevice());
                    return;
                }
                LogJoiner.n(new StringBuilder("onConnectionEvent, state: ").append(state).append(", device: ").append(bluetoothDevice).append(", reason: "), reason, "ScanViewModel");
                if (state == 2) {
                    setPairState(24);
                    this.bondedInfo.h(this.selectedDevice);
                    this.mainHandler.removeCallbacks(this.pairTimeoutTask);
                    stopScan();
                    TwsLogUtils.logDebug("ScanViewModel", "bondSuccess");
                } else if (state == 0) {
                    onBondFailed();
                    if (reason != Integer.MIN_VALUE) {
                        TwsCompatUtils.logThirdAppFlag();
                    }
                }
            }
        }
    }

    /**
     * Only bond state 10 for the selected device is acted on, through onBondFailed. The reason
     * then picks failType: 1 or 9 give 2, 2 gives 3, 4 keeps 1, and 5 to 8 give 5. Any other
     * reason leaves eventCode empty, so no flag is logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBondStateEvent(BluetoothBondEvent bluetoothBondEvent) {
        int failType = 1;
        String eventCode;
        if (bluetoothBondEvent != null) {
            BluetoothDevice bluetoothDevice = bluetoothBondEvent.device;
            int reason = bluetoothBondEvent.reason;
            if (hasSelectedDevice()) {
                int state = bluetoothBondEvent.bondState;
                if (!isSelectedDevice(bluetoothDevice)) {
                    TwsLogUtils.logDebug("ScanViewModel", "the bond device is not selected device! bondDevice: " + bluetoothDevice + ", selectedDevice: " + this.selectedDevice.bean.getDevice());
                    return;
                }
                LogJoiner.n(new StringBuilder("onBondStateEvent, state: ").append(state).append(", device: ").append(bluetoothDevice).append(", reason: "), reason, "ScanViewModel");
                if (state == 10) {
                    onBondFailed();
                    switch (reason) {
                        case 1:
                        case 9:
                            failType = 2;
                            eventCode = "10097_16_";
                            eventCode = StringUtils2.formatCode(failType, eventCode);
                            break;
                        case 2:
                            failType = 3;
                            eventCode = "10097_16_";
                            eventCode = StringUtils2.formatCode(failType, eventCode);
                            break;
                        case 4:
                            eventCode = "10097_16_";
                            eventCode = StringUtils2.formatCode(failType, eventCode);
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            failType = 5;
                            eventCode = "10097_16_";
                            eventCode = StringUtils2.formatCode(failType, eventCode);
                            break;
                        default:
                            eventCode = "";
                            break;
                    }
                    if (!TextUtils.isEmpty(eventCode)) {
                        TwsCompatUtils.logThirdAppFlag();
                    }
                }
                // Every event that passes the selection check returns here, so the log below is
                // reached only for a null event or when nothing is selected.
                return;
            }
        }
        LogJoiner.w(new StringBuilder("onBondStateEvent, event check failed!"), !hasSelectedDevice(), "ScanViewModel");
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // Order: unregister from events, drop pending timeout tasks, stop the repository scan,
        // clear the paired devices, release the scanner receivers, then unregister the receiver.
        // A failure to unregister is logged, so super.onDestroy still runs.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        this.mainHandler.removeCallbacksAndMessages(null);
        ScanRepository scanRepository = this.repository;
        TwsLogUtils.logDebug("ScanRepository", "destroy");
        scanRepository.stopScan();
        scanRepository.pairedDevices.clear();
        BleScanClient bleScanClient = scanRepository.scanner;
        bleScanClient.quaternary = null;
        bleScanClient.releaseTwsReceivers();
        ComponentHub bluetoothRepository = this.bluetoothRepository;
        try {
            RomVersionUtils.tryUnregisterReceiver((Context) bluetoothRepository.primary, (GeneralEventReceiver) bluetoothRepository.secondary);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("BluetoothRepository", "error to unregisterReceiver", e);
        }
        super.onDestroy(owner);
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        // A scan still at state 0 or 1 moves to 2, which sets pair state 17, and is paused. A
        // later scan phase is paused only while mPairState is 20.
        if (this.scanState.get() < 2) {
            setScanState(2);
            pauseScan();
        } else if (this.mPairState == 20) {
            pauseScan();
        }
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    /**
     * The pair state follows the scan state: 3 or more sets 18, 1 or 2 sets 17, and 0 or less
     * leaves it unchanged.
     */
    public final void setScanState(int state) {
        this.scanState.set(state);
        if (state >= 3) {
            setPairState(18);
        } else if (state >= 1) {
            setPairState(17);
        }
    }

    /**
     * Returns false without scanning in three cases: the GPS provider is off (gpsEnabled is also
     * set false), the default adapter is disabled, or the repository is already scanning.
     */
    public final boolean startScan() {
        BaseLiveData<Boolean> gpsState = this.gpsEnabled;
        if (!((LocationManager) getApplication().getSystemService("location")).isProviderEnabled("gps")) {
            TwsLogUtils.logDebug("ScanViewModel", "startupScanInner: Local Service Disable");
            gpsState.h(Boolean.FALSE);
            return false;
        }
        gpsState.h(Boolean.TRUE);
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return false;
        }
        ScanRepository scanRepository = this.repository;
        // The first call only initialises the scanner and sets scanFlag; later calls restart
        // scanning.
        if (!scanRepository.scanFlag) {
            scanRepository.scanner.initScanner();
            scanRepository.scanFlag = true;
        } else {
            if (scanRepository.scanning) {
                return false;
            }
            scanRepository.scanner.startScanning();
        }
        setScanState(1);
        // Removing the task before posting it leaves a single 12-second timeout pending, restarted
        // on each successful start.
        this.mainHandler.removeCallbacks(this.scanTimeoutTask);
        this.mainHandler.postDelayed(this.scanTimeoutTask, 12000L);
        return true;
    }

    /**
     * Only delegates to the repository; scanState is logged here but not changed.
     */
    public final void stopScan() {
        TwsLogUtils.logDebug("ScanViewModel", "stopScan, mScanState: " + this.scanState.get());
        this.repository.stopScan();
    }
}
