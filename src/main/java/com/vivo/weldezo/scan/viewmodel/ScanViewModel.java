/*
 * Drives a Bluetooth scan-and-pair screen: it runs a timed scan through BluetoothScanner, turns
 * found devices into PairDeviceInfo values, and walks a chosen device through device update,
 * pairing and bonding. Two values hold the state. scanState is set to 1 when a scan starts, 2 on
 * pause, 3 when the scan times out or bonding begins, and 4 when Bluetooth turns off. pairState's
 * numeric order decides which steps may run. A main-thread Handler holds the scan, device-update
 * and bond timeouts, and results reach the UI through LiveData fields exposed by the observe
 * methods. Annotated handlers for Bluetooth state, bond state and connection events feed the same
 * success and failure paths.
 */
package com.vivo.weldezo.scan.viewmodel;

import logging.AppLog;

import Ra.c_2;
import Ra.m_2;

import pairing.BluetoothStateEvent;
import pairing.BondConnectionEvent;
import pairing.BondStateEvent;
import pairing.PairDeviceInfo;

import android.animation.ValueAnimator;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import scan.ScanLocalService;
import scan.BluetoothScanner;

import com.airbnb.lottie.LottieAnimationView;
import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;
import com.vivo.ui.base.mvvm.BaseViewModel;
import com.vivo.ui.base.thirdapp.util.ModelInfoManager;

import util.LocalServiceChecker;

import com.vivo.weldezo.home.HomeDeviceManager;

import stats.StatReporter;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

public class ScanViewModel extends BaseViewModel implements BluetoothScanner.ScanListener {
    private static final String TAG = "ScanViewModel";
    /**
     * The bond timeout is 15 * 2 * 1000 = 30000 ms; startPairing arms it, and bond success, bond
     * failure and finishBond cancel it.
     */
    private static final int BOND_TIME_OUT = 15 * 2 * 1000;
    private static final int SCAN_TIME_2 = 4000;
    /**
     * The scan window is 3 * 4000 = 12000 ms; startScan arms scanTimeoutTask with it.
     */
    private static final int SCAN_TIME = 3 * SCAN_TIME_2;
    /**
     * This constant is only used divided by 20, which gives the 250 ms delay in checkPairedDevice;
     * startBond uses its own literal 5000 ms for the device-update timeout.
     */
    private static final int UPDATE_DEVICE_TIME_OUT = 5000;

    /**
     * Pair states are compared by number: finishBond treats anything at or below
     * PAIR_STATE_FINISHED (18) as nothing to finish, so any new state must keep this ordering.
     */
    private static final int PAIR_STATE_IDLE = 16;
    private static final int PAIR_STATE_STARTED = 17;
    private static final int PAIR_STATE_FINISHED = 18;
    private static final int PAIR_STATE_UPDATE_DEVICE = 19;
    private static final int PAIR_STATE_PAIRING = 20;
    private static final int PAIR_STATE_BONDING = 21;
    private static final int PAIR_STATE_BOND_FAILED = 23;
    private static final int PAIR_STATE_BOND_SUCCESS = 24;

    private int pairState = PAIR_STATE_IDLE;
    private final Handler mainHandler;

    private final ScanLocalService localService;
    /**
     * A value of 3 or more means the scan is over; toggleScan, onPause and onBluetoothSwitchEvent
     * all branch on that threshold.
     */
    private final ObservableInt scanState = new ObservableInt(0);
    private final ObservableBoolean scanning = new ObservableBoolean(false);
    private final MutableLiveData<PairDeviceInfo> foundDevices = new MutableLiveData<>(null);
    private final MutableLiveData<Boolean> pairing = new MutableLiveData<>(false);
    private final MutableLiveData<PairDeviceInfo> pairDeviceEvent = new MutableLiveData<>(null);
    private final MutableLiveData<PairDeviceInfo> bondFailedDevice = new MutableLiveData<>(null);
    private final MutableLiveData<PairDeviceInfo> bondSuccessDevice = new MutableLiveData<>(null);
    private final MutableLiveData<Boolean> bluetoothEnabled = new MutableLiveData<>(true);
    private final MutableLiveData<Boolean> localServiceEnabled = new MutableLiveData<>(true);
    private final BluetoothScanner scanner;
    /**
     * The tasks are kept as fields so the same instance can later be removed from mainHandler; a
     * new lambda at each post could not be cancelled.
     */
    private final Runnable scanTimeoutTask = this::onScanTimeout;
    private final Runnable deviceUpdateTimeoutTask = this::onDeviceUpdateTimeout;
    private final Runnable pairTimeoutTask = this::onPairTimeout;
    /**
     * This is the device being paired. Every onDeviceUpdated call replaces it, and only finishBond
     * clears it.
     */
    private PairDeviceInfo currentDevice = null;

    public ScanViewModel(Application application) {
        super(application);
        scanner = new BluetoothScanner(application, this);
        localService = new ScanLocalService(application);
        mainHandler = new Handler(Looper.getMainLooper());
        // This call is paired with c_2.c().r(this) in onDestroy.
        c_2.c().p(this);
    }

    // maps a bond failure reason to its statistics code, empty if not reported
    private String buildStatCode(int reason) {
        // Example: reason 9 falls in the first group and yields "10097_16_2"; reason 3 hits the
        // default branch, returns "", and onBondStateEvent then skips reporting.
        int stat;
        switch (reason) {
            case 1:
            case 9:
                stat = 2;
                break;
            case 2:
                stat = 3;
                break;
            case 4:
                stat = 1;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                stat = 5;
                break;
            default:
                return "";
        }
        return "10097_16" + "_" + stat;
    }

    private void checkPairedDevice() {
        if (this.currentDevice == null || !hasDevice()) {
            return;
        }
        // A device already in pairing state is bonded at once. Otherwise, after 250 ms pairState
        // becomes PAIRING and the device is emitted on pairDeviceEvent; a later onDeviceUpdated
        // that reports pairing state then calls startPairing.
        if (this.currentDevice.getBean().isPairingState()) {
            startPairing();
        } else {
            this.mainHandler.postDelayed(() -> notifyPairStart(), UPDATE_DEVICE_TIME_OUT / 20);
        }
    }

    private boolean hasDevice() {
        return this.currentDevice != null && this.currentDevice.getBean() != null && this.currentDevice.getBean().getDevice() != null;
    }

    private boolean isInHomeList(BluetoothDevice bluetoothDevice) {
        List<BluetoothDevice> homeList = HomeDeviceManager.getInstance().getDeviceList();
        // In onBondFailed, membership in this list decides whether a failure is closed through
        // finishBond or reported through bondFailedDevice.
        return !homeList.isEmpty() && homeList.contains(bluetoothDevice);
    }

    private void notifyPairStart() {
        setPairState(PAIR_STATE_PAIRING);
        this.pairDeviceEvent.o(this.currentDevice);
    }

    private void onScanTimeout() {
        // Setting 3 also moves pairState to FINISHED through setScanState.
        setScanState(3);
        stopScan();
        AppLog.debug(TAG, "mScanTimeoutHandler: " + this.scanState.get());
    }

    private void onDeviceUpdateTimeout() {
        AppLog.debug(TAG, "Update Device Timeout!");
        onBondFailed();
    }

    private void onPairTimeout() {
        AppLog.debug(TAG, "pair timeout!");
        onBondFailed();
    }

    /**
     * The animation restarts through r() and t() when the animator's value is not a Float or has
     * reached exactly 1.0f; other frames are ignored.
     */
    private static void restartLottieAnimation(LottieAnimationView lottieView, ValueAnimator valueAnimatorNotNull) {
        if (!(valueAnimatorNotNull.getAnimatedValue() instanceof Float)) {
            lottieView.r();
            lottieView.t();
        } else if (((Float) valueAnimatorNotNull.getAnimatedValue()).floatValue() == 1.0f) {
            lottieView.r();
            lottieView.t();
        }
    }

    private void pauseScan() {
        AppLog.debug(TAG, "pauseScan, mScanState: " + this.scanState.get());
        this.scanner.pauseScan();
    }

    public static void updateLottieAnimation(LottieAnimationView lottieView, int pairState) {
        // Visibility 0 is View.VISIBLE. With pairState 1 and a visible view, s() and t() run only
        // when p() is false. In every other case, if p() is true, a listener is attached through
        // e() that restarts the animation once its value reaches 1.0f.
        if (pairState == 1 && lottieView.getVisibility() == 0) {
            if (!lottieView.p()) {
                lottieView.s();
                lottieView.t();
                return;
            }
            return;
        }
        if (lottieView.p()) {
            lottieView.e(valueAnimatorNotNull -> restartLottieAnimation(lottieView, valueAnimatorNotNull));
        }
    }

    private void setPairState(int i) {
        AppLog.debug(TAG, "setPairState, mPairState: " + this.pairState + ", state: " + i);
        this.pairState = i;
    }

    private void setScanState(int i) {
        this.scanState.set(i);
        // Scan states map to pair states by threshold: 3 or 4 give FINISHED, 1 or 2 give STARTED,
        // and 0 leaves pairState unchanged. For example, onPause's setScanState(2) resets
        // pairState to STARTED.
        if (i >= 3) {
            setPairState(PAIR_STATE_FINISHED);
        } else if (i >= 1) {
            setPairState(PAIR_STATE_STARTED);
        }
    }

    private boolean startScanInner() {
        // The checks run in order: the local service first (its LiveData is updated either way),
        // then Bluetooth. scanner.startScan only runs if both pass, and a false result leaves
        // scanState and the timeout untouched.
        if (!LocalServiceChecker.isEnabled(getApplication())) {
            AppLog.debug(TAG, "startupScanInner: Local Service Disable");
            this.localServiceEnabled.m(false);
            return false;
        }
        this.localServiceEnabled.m(true);
        if (!isBluetoothEnabled()) {
            return false;
        }
        return this.scanner.startScan();
    }

    private void stopScan() {
        AppLog.debug(TAG, "stopScan, mScanState: " + this.scanState.get());
        this.scanner.stopScan();
    }

    private void onBondFailed() {
        // This path is reached from both timeouts, from a failed createBond and from failure
        // events; pairing and pairDeviceEvent are reset before the home-list check.
        setPairState(PAIR_STATE_BOND_FAILED);
        this.pairing.m(false);
        this.pairDeviceEvent.m(null);
        if (hasDevice()) {
            BluetoothDevice assertNotNull = this.currentDevice.getBean().getDevice();
            // A device already in the home list is closed through finishBond, which proceeds
            // because 23 exceeds 18 and then clears currentDevice. Any other device is handed to
            // bondFailedDevice and scanning stops.
            if (isInHomeList(assertNotNull)) {
                finishBond();
                AppLog.debug(TAG, "bondFailed isBonded");
            } else {
                this.bondFailedDevice.m(this.currentDevice);
                stopScan();
                AppLog.debug(TAG, "bondFailed");
            }
        }
        // The bond timeout is cancelled in every case, including when no device is held.
        this.mainHandler.removeCallbacks(this.pairTimeoutTask);
    }

    private void onBondSuccess() {
        setPairState(PAIR_STATE_BOND_SUCCESS);
        // Unlike finishBond, this keeps currentDevice, so later events for the same device still
        // pass hasDevice.
        this.bondSuccessDevice.m(this.currentDevice);
        this.mainHandler.removeCallbacks(this.pairTimeoutTask);
        stopScan();
        AppLog.debug(TAG, "bondSuccess");
    }

    private boolean isSelectedDevice(BluetoothDevice bluetoothDevice) {
        //noinspection RedundantIfStatement
        if (this.currentDevice == null || this.currentDevice.getBean() == null) {
            return false;
        }
        BluetoothDevice selectedDevice = this.currentDevice.getBean().getDevice();
        BluetoothDevice selectedAnotherDevice = this.currentDevice.getBean().getAnotherDevice();
        // Either of the bean's two devices counts, so events for getAnotherDevice are accepted as
        // well.
        if (Objects.equals(bluetoothDevice, selectedDevice) || Objects.equals(bluetoothDevice, selectedAnotherDevice)) {
            return true;
        }
        return false;
    }

    private void startPairing() {
        // If createBond returns false, the attempt fails at once and the 30000 ms timeout is never
        // armed.
        if (!this.scanner.createBond()) {
            onBondFailed();
            return;
        }
        setPairState(PAIR_STATE_BONDING);
        this.pairDeviceEvent.m(null);
        this.pairing.m(true);
        this.mainHandler.postDelayed(this.pairTimeoutTask, BOND_TIME_OUT);
    }

    public void finishBond() {
        // Only states above FINISHED (update device, pairing, bonding, bond failed, bond success)
        // are torn down; once FINISHED is set, repeated calls do nothing.
        if (this.pairState <= PAIR_STATE_FINISHED) {
            return;
        }
        stopScan();
        this.mainHandler.removeCallbacks(this.pairTimeoutTask);
        this.currentDevice = null;
        setPairState(PAIR_STATE_FINISHED);
        AppLog.debug(TAG, "finishBond");
    }

    public ObservableBoolean getScanning() {
        return this.scanning;
    }

    public ObservableInt getScanState() {
        return this.scanState;
    }

    public boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public void toggleScan() {
        // Below 3 (not started, scanning or paused) a new scan starts; after the scan has ended,
        // only the PAIRING state resumes the scanner.
        if (this.scanState.get() < 3) {
            startScan();
        } else if (this.pairState == PAIR_STATE_PAIRING) {
            this.scanner.resumeScan();
        }
    }

    public void startBond(PairDeviceInfo pairDeviceInfo) {
        // The scan timeout is cancelled and scanState forced to 3, which sets pairState to
        // FINISHED before it moves to UPDATE_DEVICE; with Bluetooth off, the method stops there.
        this.mainHandler.removeCallbacks(this.scanTimeoutTask);
        setScanState(3);
        if (!isBluetoothEnabled()) {
            return;
        }
        setPairState(PAIR_STATE_UPDATE_DEVICE);
        this.currentDevice = pairDeviceInfo;
        this.scanner.updateDevice(pairDeviceInfo.getBean());
        this.pairing.o(true);
        // If no onDeviceUpdated arrives within 5000 ms, onDeviceUpdateTimeout fails the bond.
        this.mainHandler.postDelayed(this.deviceUpdateTimeoutTask, 5000);
    }

    public void setScanning(boolean z) {
        this.scanning.set(z);
    }

    public boolean startScan() {
        if (!startScanInner()) {
            return false;
        }
        setScanState(1);
        // Removing before posting keeps a single pending timeout, so a repeated start restarts the
        // full 12000 ms window.
        this.mainHandler.removeCallbacks(this.scanTimeoutTask);
        this.mainHandler.postDelayed(this.scanTimeoutTask, SCAN_TIME);
        return true;
    }

    public void observeBluetoothEnabled(LifecycleOwner lifecycleOwnerNotNull, Observer<? super Boolean> observer) {
        this.bluetoothEnabled.observe(lifecycleOwnerNotNull, observer);
    }

    public void observePairDevice(LifecycleOwner lifecycleOwnerNotNull, Observer<? super PairDeviceInfo> observer) {
        this.pairDeviceEvent.observe(lifecycleOwnerNotNull, observer);
    }

    @Override
    public void onDeviceUpdated(TwsCaltaVoDeviceBean pairDevice, int connectMode) {
        String deviceName = pairDevice.getDevice().getName();
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = pairDevice.getTitle();
        }
        PairDeviceInfo pairDeviceInfo = new PairDeviceInfo(pairDevice);
        pairDeviceInfo.setConnectMode(connectMode);
        pairDeviceInfo.setModelInfo(ModelInfoManager.getInstance().findByName(deviceName));
        // The lookup order here is name first, then model, the reverse of onFound; a model of -1
        // or less skips the model lookup.
        if (pairDeviceInfo.getModelInfo() == null && pairDevice.getModel() > -1) {
            pairDeviceInfo.setModelInfo(ModelInfoManager.getInstance().findByModel(pairDevice.getModel()));
        }
        // Every update replaces currentDevice, even when no pairing step follows.
        this.currentDevice = pairDeviceInfo;
        if (this.pairState == PAIR_STATE_UPDATE_DEVICE) {
            checkPairedDevice();
            // This runs after checkPairedDevice, so a createBond failure inside it has already
            // reset state before the update timeout is dropped.
            this.mainHandler.removeCallbacks(this.deviceUpdateTimeoutTask);
        } else if (this.pairState == PAIR_STATE_PAIRING && pairDevice.isPairingState()) {
            // This is the second leg of the 250 ms path in checkPairedDevice: bonding starts once
            // the device reports pairing state.
            startPairing();
        }
    }

    public void observeBondFailed(LifecycleOwner lifecycleOwnerNotNull, Observer<? super PairDeviceInfo> observer) {
        this.bondFailedDevice.observe(lifecycleOwnerNotNull, observer);
    }

    public void observeBondSuccess(LifecycleOwner lifecycleOwnerNotNull, Observer<? super PairDeviceInfo> observer) {
        this.bondSuccessDevice.observe(lifecycleOwnerNotNull, observer);
    }

    public void observeFoundDevices(LifecycleOwner lifecycleOwnerNotNull, Observer<? super PairDeviceInfo> observer) {
        this.foundDevices.observe(lifecycleOwnerNotNull, observer);
    }

    @Override
    public void onScanStarted() {
    }

    public void observePairing(LifecycleOwner lifecycleOwnerNotNull, Observer<? super Boolean> observer) {
        this.pairing.observe(lifecycleOwnerNotNull, observer);
    }

    @Override
    public void onScanFailed(int errorCode) {
        AppLog.debug(TAG, "onScanFailed, errorCode: " + errorCode);
        // Only codes 1 to 6 are reported; code 2, for example, gives "10097_17_2", and any other
        // code is only logged.
        if (errorCode >= 1 && errorCode <= 6) {
            StatReporter.report(3, 1, "10097_17", "10097_17" + "_" + errorCode);
        }
    }

    public void observeLocalService(LifecycleOwner lifecycleOwnerNotNull, Observer<? super Boolean> observer) {
        this.localServiceEnabled.observe(lifecycleOwnerNotNull, observer);
    }

    @Override
    public void onScanFinished() {
        // A scan that ends on its own cancels the pending 12000 ms task, so onScanTimeout does not
        // run later.
        this.mainHandler.removeCallbacks(this.scanTimeoutTask);
    }

    @Override
    public void onFound(TwsCaltaVoDeviceBean pairDevice, int connectMode) {
        AppLog.info(TAG, "onFound, pairDevice: " + pairDevice);
        String deviceName = pairDevice.getDevice().getName();
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = pairDevice.getTitle();
        }
        PairDeviceInfo pairDeviceInfo = new PairDeviceInfo(pairDevice);
        pairDeviceInfo.setConnectMode(connectMode);
        // The model lookup is tried first; the name, which falls back to the title when blank, is
        // used only if the model lookup finds nothing.
        if (pairDevice.getModel() > -1) {
            pairDeviceInfo.setModelInfo(ModelInfoManager.getInstance().findByModel(pairDevice.getModel()));
        }
        if (pairDeviceInfo.getModelInfo() == null) {
            pairDeviceInfo.setModelInfo(ModelInfoManager.getInstance().findByName(deviceName));
        }
        AppLog.info(TAG, "onFound, deviceName: " + deviceName + ", model: " + pairDevice.getModel());
        this.foundDevices.m(pairDeviceInfo);
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onBluetoothSwitchEvent(BluetoothStateEvent stateEvent) {
        // Only state 10 is handled: a scan that has not ended gets state 4 and is stopped, and
        // bluetoothEnabled becomes false.
        if (stateEvent == null || stateEvent.getState() != 10) {
            return;
        }
        if (this.scanState.get() < 3) {
            setScanState(4);
            stopScan();
        }
        this.bluetoothEnabled.o(false);
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onBondConnectionEvent(BondConnectionEvent bondConnectionEvent) {
        // Events are ignored unless a device is held and the event's device matches one of its two
        // devices.
        if (bondConnectionEvent == null || bondConnectionEvent.getDevice() == null || !hasDevice()) {
            return;
        }
        int connectState = bondConnectionEvent.getState();
        BluetoothDevice bluetoothDevice = bondConnectionEvent.getDevice();
        if (!isSelectedDevice(bluetoothDevice)) {
            AppLog.debug(TAG, "the connection device is not selected device! connectDevice: " + bluetoothDevice + ", selectedDevice: " + this.currentDevice.getBean().getDevice());
            return;
        }
        AppLog.debug(TAG, "onConnectionEvent, state: " + connectState + ", device: " + bluetoothDevice + ", reason: " + bondConnectionEvent.getReason());
        // State 2 leads to onBondSuccess and state 0 to onBondFailed. A failure is also reported
        // as "10097_16_6" unless the reason is Integer.MIN_VALUE, and any other state is only
        // logged.
        if (connectState == 2) {
            onBondSuccess();
        } else if (connectState == 0) {
            onBondFailed();
            if (bondConnectionEvent.getReason() == Integer.MIN_VALUE) {
                return;
            }
            StatReporter.report(3, 1, "10097_16", "10097_16" + "_" + 6);
        }
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onBondStateEvent(BondStateEvent bondStateEvent) {
        if (bondStateEvent == null || bondStateEvent.getDevice() == null || !hasDevice()) {
            AppLog.debug(TAG, "onBondStateEvent, event check failed!" + !hasDevice());
            return;
        }
        int bondState = bondStateEvent.getBondState();
        BluetoothDevice bondDevice = bondStateEvent.getDevice();
        if (!isSelectedDevice(bondDevice)) {
            AppLog.debug(TAG, "the bond device is not selected device! bondDevice: " + bondDevice + ", selectedDevice: " + this.currentDevice.getBean().getDevice());
            return;
        }
        AppLog.debug(TAG, "onBondStateEvent, state: " + bondState + ", device: " + bondDevice + ", reason: " + bondStateEvent.getReason());
        // Only bond state 10 acts: the bond fails, and a statistic is sent only if buildStatCode
        // maps the reason to a non-empty code.
        if (bondState == 10) {
            onBondFailed();
            if (TextUtils.isEmpty(buildStatCode(bondStateEvent.getReason()))) {
                return;
            }
            StatReporter.report(3, 1, "10097_16", buildStatCode(bondStateEvent.getReason()));
        }
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwnerNotNull) {
        c_2.c().r(this);
        // A null token removes every pending task, so no timeout fires after destruction;
        // super.onDestroy runs last to remove the lifecycle observer.
        this.mainHandler.removeCallbacksAndMessages(null);
        this.scanner.release();
        this.localService.release();
        super.onDestroy(lifecycleOwnerNotNull);
    }

    @Override
    public void onPause(LifecycleOwner lifecycleOwnerNotNull) {
        super.onPause(lifecycleOwnerNotNull);
        // A scan at state 0 or 1 is marked 2 and paused, while an ended scan is paused only during
        // PAIRING. onResume does not restart the scan; toggleScan does.
        if (this.scanState.get() < 2) {
            setScanState(2);
            pauseScan();
        } else if (this.pairState == PAIR_STATE_PAIRING) {
            pauseScan();
        }
    }

    @Override
    public void onResume(LifecycleOwner lifecycleOwnerNotNull) {
        super.onResume(lifecycleOwnerNotNull);
    }
}
