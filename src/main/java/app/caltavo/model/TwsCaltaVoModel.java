/*
 * Gathers Bluetooth earbud events and feeds them into a TwsCaltaVoCheckingManager, which holds the
 * device bean, dismiss list, click and pending addresses that drive a pair window. Events arrive
 * along four paths: IPC responses in the static handleResponse, system Bluetooth broadcasts in
 * handleDeviceStateIntent, earbud status JSON in showDongleDevice, and BLE scan callbacks through
 * BleScanCallback. Each path writes into the manager's shared state or the CachedBondStateAndName
 * singleton. Delayed follow-up work is queued on timeoutHandler as numbered messages or posted
 * runnables. disconnectFlag, raised when scanning stops, stops scan results from being forwarded
 * and makes a user disconnect of a bonded device skip the rest of the state update.
 */
package app.caltavo.model;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.android.vivo.tws.caltavo.bean.CaltaVoEarbudsAttrBean;
import com.android.vivo.tws.caltavo.bean.CaltaVoWithoutViewBean;
import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;
import com.android.vivo.tws.caltavo.manager.ConnectSource;
import com.android.vivo.tws.caltavo.manager.TwsCaltaVoCheckingManager;
import com.android.vivo.tws.caltavo.utils.CaltaVoBroadcastReceiver;
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.android.vivo.tws.caltavo.vipc.TwsCaltaVoViewServerManager;
import com.android.vivo.tws.caltavo.vipc.vipchelper.VipcHelper;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.ResBean;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.request.Response;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import app.bluetooth3.BleScanClient;
import app.blescan.BleScanCallback;
import app.compat.CachedBondStateAndName;
import app.compat.DeviceTypeUtils;
import app.compat.MMKVUtil;
import app.compat.ViewUtils;
import app.caltavo.DispatchRunnable;
import app.util3.CommonUtils;
import bluetooth.rfcomm.WorkerTask;
import base.BaseModel;
import logutil.TwsLogUtils;
import appcontext.AppContextHolder;
import bond.BondStateMonitor;
import callback.TwsConfigRequestCallback;

import androidx.compose.ui.input.pointer.PairHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class TwsCaltaVoModel extends BaseModel implements BleScanCallback {
    /**
     * Devices whose headset, A2DP or HID profile last reported STATE_CONNECTED, kept by
     * handleDeviceStateIntent; the contains checks there keep each list free of duplicates, which
     * CopyOnWriteArrayList would otherwise allow.
     */
    public CopyOnWriteArrayList a2dpConnectedDevices;
    public BluetoothA2dp a2dpProfile;
    /**
     * Receives almost every state change this model sees; most methods here check it for null
     * first and do nothing when it is missing.
     */
    public TwsCaltaVoCheckingManager checkingManager;
    public Context context;
    public CopyOnWriteArrayList headsetConnectedDevices;
    public BluetoothHeadset headsetProfile;
    public CopyOnWriteArrayList hidConnectedDevices;
    public BluetoothHidHost hidProfile;

    /**
     * Holds the Context and the BleScanClient that setScanning casts out of it to start and stop
     * scanning.
     */
    public PairHolder bleScanHelper;
    /**
     * Refreshed on each bond-state broadcast before the shortcut for that address is toggled.
     */
    public BondStateMonitor bondMonitor;
    /**
     * Set true by setScanning(false). While true, onScanResult drops results instead of forwarding
     * them, and a disconnect of a bonded device in handleDeviceStateIntent skips the remaining
     * state updates.
     */
    public boolean disconnectFlag;
    public CaltaVoBroadcastReceiver pairUtils;

    /**
     * Shared queue for every delayed step in this model: message 5 from limitPairDialogDelay,
     * message 7 from scanning and scan results, message 4 for a reconnected device whose address
     * matches otaAddress, plus posted WorkerTask and DispatchRunnable instances; each use checks
     * it for null and skips the work when it is missing.
     */
    public PairMessageHandler timeoutHandler;
    // The pair view's manager that built this model; null once it is destroyed.
    public TwsCaltaVoViewServerManager viewServerManager;

    /**
     * Only the type goes to BaseModel; every field starts null or false. The lists, context,
     * bondMonitor and bleScanHelper are read here without null checks, so they must be assigned
     * before broadcasts or scan calls arrive.
     */
    public TwsCaltaVoModel(int type) {
        super(type);
    }

    /**
     * Unpacks a TwsVipcPacket from the response and acts on two commands; any other command is
     * logged and ignored, and a missing packet returns at once.
     */
    public static void handleResponse(TwsCaltaVoModel model, Response response) {
        TwsVipcPacket packet = (TwsVipcPacket) response.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            TwsLogUtils.logDebug("TwsCaltaVoModel", "handleResponse, packet is null");
            return;
        }

        String data = packet.getDevice();
        String command = packet.getCommand();

        // The device address is masked before it is written to the log.
        TwsLogUtils.logDebug("TwsCaltaVoModel", StringUtils2.appendLabeled("command:", command, ", device:")
                .append(ViewUtils.maskAddress(data)).toString());

        // The param is JSON for a TwsConfig; a null result leaves the manager's current config in
        // place, and a parse failure is caught and logged, so a bad payload never reaches
        // setTwsConfig.
        if ("get_config".equals(command)) {
            String param = packet.getParam();
            try {
                TwsConfig config = new Gson().fromJson(param, TwsConfig.class);
                TwsLogUtils.logDebug("TwsCaltaVoModel", config == null ? "data is null" : "data is not null");
                if (config != null) {
                    model.checkingManager.setTwsConfig(config);
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("TwsCaltaVoModel",
                        "handleResponse, setConfigToCheckingManager parse data exception", e);
            }
        } else if ("ota_state_changed".equals(command)) {
            String param = packet.getParam();
            WorkerTask task = new WorkerTask(model, param, data);
            Handler handler = model.timeoutHandler;
            if (handler != null) {
                handler.post(task);
            }
        }
    }

    /**
     * Schedules message 5 carrying the device 5000 ms ahead when connected is true, and cancels
     * any pending message 5 when it is false.
     */
    public final void limitPairDialogDelay(BluetoothDevice device, boolean connected) {
        TwsLogUtils.logInfo("TwsCaltaVoModel", "limitPairDialogDelay intentDevice: " + device
                + " , connected: " + connected);
        if (connected) {
            Handler handler = this.timeoutHandler;
            // A pending message 5 is left alone, so the first call sets the deadline: calls at 0
            // ms and 3000 ms still fire at 5000 ms rather than 8000 ms.
            if (handler != null && !handler.hasMessages(5)) {
                Message message = this.timeoutHandler.obtainMessage();
                message.obj = device;
                message.what = 5;
                this.timeoutHandler.sendMessageDelayed(message, 5000L);
                return;
            }
        } else {
            Handler handler = this.timeoutHandler;
            if (handler != null) {
                handler.removeMessages(5);
            }
        }
    }

    /**
     * true starts the BLE scan only when the screen is on; false stops it, raises disconnectFlag
     * and arms message 7.
     */
    public final void setScanning(boolean scanning) {
        PairHolder bleScanHelper;
        if (scanning) {
            bleScanHelper = this.bleScanHelper;
            Context context = (Context) bleScanHelper.b;
            // With no Context in the helper, a start request does nothing and logs nothing.
            if (context != null) {
                PowerManager pm = (PowerManager) context.getSystemService("power");
                if (pm != null && pm.isScreenOn()) {
                    ((BleScanClient) bleScanHelper.c).startScanning();
                } else {
                    TwsLogUtils.logError("TwsBleScanManager", "startScaning but screen is off");
                }
            }
        } else {
            ((BleScanClient) this.bleScanHelper.c).stopScanning();
            TwsLogUtils.logInfo("TwsCaltaVoModel", "onDisconnectDevice");
            this.disconnectFlag = true;
            Handler handler = this.timeoutHandler;
            if (handler != null) {
                // Removing first restarts the timer, so message 7 always fires 2500 ms after the
                // latest stop rather than after an earlier one.
                handler.removeMessages(7);
                this.timeoutHandler.sendEmptyMessageDelayed(7, 2500L);
            }
        }
    }

    /**
     * Runs three stages on each broadcast: update this model's per-profile lists and shortcut,
     * update the checking manager's state, then check whether a device with an OTA address has
     * reconnected. A broadcast without a device extra is dropped before any stage.
     */
    public final void handleDeviceStateIntent(Intent intent) {
        BluetoothDevice intentDevice = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        if (intentDevice == null) {
            TwsLogUtils.logDebug("TwsCaltaVoModel", "getDeviceConnectState: device == null");
            return;
        }

        if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
            // A missing STATE extra reads as 0, STATE_DISCONNECTED; STATE_CONNECTING (1) and
            // STATE_DISCONNECTING (3) leave the list untouched.
            int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
            if (state == 2 && !this.headsetConnectedDevices.contains(intentDevice)) {
                this.headsetConnectedDevices.add(intentDevice);
            } else if (state == 0 && this.headsetConnectedDevices.contains(intentDevice)) {
                this.headsetConnectedDevices.remove(intentDevice);
            }
        } else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
            int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
            if (state == 2 && !this.a2dpConnectedDevices.contains(intentDevice)) {
                this.a2dpConnectedDevices.add(intentDevice);
            } else if (state == 0 && this.a2dpConnectedDevices.contains(intentDevice)) {
                this.a2dpConnectedDevices.remove(intentDevice);
            }
        } else if ("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
            int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
            if (state == 2 && !this.hidConnectedDevices.contains(intentDevice)) {
                this.hidConnectedDevices.add(intentDevice);
            } else if (state == 0 && this.hidConnectedDevices.contains(intentDevice)) {
                this.hidConnectedDevices.remove(intentDevice);
            }
        } else if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(intent.getAction())) {
            this.bondMonitor.refresh();
            String address = intentDevice.getAddress();
            // A missing BOND_STATE extra reads as 10, BOND_NONE, and disables the shortcut;
            // BOND_BONDING (11) changes nothing and only BOND_BONDED (12) enables it.
            int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 10);
            if (bondState == 10) {
                CommonUtils.setShortcutEnabled(this.context, address, false);
            } else if (bondState == 12) {
                CommonUtils.setShortcutEnabled(this.context, address, true);
            }
        }

        if (this.checkingManager != null) {
            // Read here so that the choice below depends on whether scanning was stopped before
            // this broadcast.
            boolean clickedByUser = this.disconnectFlag;
            BluetoothDevice intentDevice1 = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            // Breaking out of this label skips the click and disconnect cleanup below but still
            // runs the OTA check that follows the block.
            stateUpdate:
            if (intentDevice1 != null) {
                String address = intentDevice1.getAddress();
                TwsLogUtils.logInfo(
                        "TwsCaltaVoCheckingManager",
                        "onDeviceBondOrConnectStateChanged intent.getAction():" + intent.getAction()
                                + " , intentDevice:" + intentDevice1.toString());
                if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(intent.getAction())) {
                    int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 10);
                    CachedBondStateAndName cachedInfo = CachedBondStateAndName.getInstance();
                    // An empty address is not cached, but the bond handling below still runs with
                    // it.
                    if (TextUtils.isEmpty(address)) {
                        TwsLogUtils.logDebug("CachedBondStateAndName", "setBondState: address is null");
                    } else {
                        cachedInfo.bondStateCache.put(address, bondState);
                    }
                    // BOND_NONE removes the device from the manager and forgets its cached name,
                    // click and pending address; unlike a disconnect, the cached bond state just
                    // stored is kept.
                    if (bondState == 10) {
                        TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "onDeviceBondStateChanged BOND_NONE");
                        this.checkingManager.onDeviceRemoved(intentDevice1);
                        CachedBondStateAndName.getInstance().removeBluetoothName(address);
                        this.checkingManager.clearClickDevice(address);
                        this.checkingManager.pendingAddress.set(null);
                    }
                    // Once bonded, the device is marked authorized and, for a TWS bean, its config
                    // is requested by model number through VipcHelper, with the answer handed to a
                    // TwsConfigRequestCallback holding that bean.
                    if (bondState == 12) {
                        this.checkingManager.setBondedDeviceAuthorized(address);
                        if (TwsCaltaVoUtils.isTwsDevice(this.checkingManager.twsCaltaVoDeviceBean)) {
                            TwsCaltaVoDeviceBean deviceBean = this.checkingManager.twsCaltaVoDeviceBean;
                            if (deviceBean != null) {
                                VipcHelper.requestAsync(
                                        VipcHelper.buildTwsConfigRequest("get_config_by_model",
                                                intentDevice1.getAddress(), String.valueOf(deviceBean.getModel())),
                                        new TwsConfigRequestCallback(deviceBean));
                            }
                        }
                        this.checkingManager.clearClickDevice(address);
                        this.checkingManager.pendingAddress.set(null);
                    } else if (bondState == 11) {
                        this.checkingManager.pendingAddress.set(address);
                    }

                    String productSolution = TwsCaltaVoUtils.productSolution;
                    // Every bond change, whatever its state, deletes the pair-window-disturb entry
                    // stored under this prefix plus the device address; a store failure is logged
                    // and ignored.
                    String key = "key_pair_window_disturb_pre" + intentDevice1.getAddress();
                    try {
                        MMKVUtil.getMMKV().remove(key);
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("TwsCaltaVoUtils", "cleanPairWindowDisturb", e);
                    }
                } else {
                    // Every action other than a bond change lands here, so the profile broadcasts
                    // share this path; a missing STATE extra is treated as a disconnect.
                    int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                    boolean connected = TwsCaltaVoUtils.checkDeviceConnected(
                            this.checkingManager.model, intentDevice1);
                    // A disconnect counts only when checkDeviceConnected also reports the device
                    // gone, so a device still on another profile is not removed.
                    if (state == 0 && !connected) {
                        // The bond state comes from the cache filled by earlier bond broadcasts,
                        // so a device never seen bonding reads as not bonded and takes the removal
                        // branch.
                        int isBonded = CachedBondStateAndName.getInstance().getBondState(intentDevice1) == 12 ? 1 : 0;
                        if (clickedByUser && isBonded != 0) {
                            TwsLogUtils.logInfo("TwsCaltaVoCheckingManager",
                                    "onDeviceBondOrConnectStateChanged click by user so do not update");
                            // a user-initiated disconnect of a bonded device skips the remaining state updates
                            break stateUpdate;
                        } else {
                            TwsLogUtils.logInfo("TwsCaltaVoCheckingManager",
                                    "onDeviceConnectStateChanged is not localPhoneConnected");
                            this.checkingManager.onDeviceRemoved(intentDevice1);
                        }
                    } else if (this.checkingManager.twsCaltaVoDeviceBean != null) {
                        int viewState = this.checkingManager.twsCaltaVoDeviceBean.getViewState();
                        BluetoothDevice device = this.checkingManager.twsCaltaVoDeviceBean.getDevice();
                        BluetoothDevice anotherDevice = this.checkingManager.twsCaltaVoDeviceBean.getAnotherDevice();
                        if ((intentDevice1.equals(device) || intentDevice1.equals(anotherDevice))
                                && state == 2 && connected && viewState < 80) {
                            TwsLogUtils.logInfo("TwsCaltaVoCheckingManager",
                                    "onDeviceConnectStateChanged is localPhoneConnected");
                            this.checkingManager.updateStateMachine(
                                    this.checkingManager.twsCaltaVoDeviceBean, ConnectSource.SOURCE_BLUETOOTHSTAE);
                        }
                    } else {
                        TwsLogUtils.logInfo("TwsCaltaVoCheckingManager",
                                "checkCaltaVoViewUpdate mTwsCaltaVoDeviceBean == null");
                        if (state == 2 && connected) {
                            TwsCaltaVoCheckingManager manager = this.checkingManager;
                            if (manager.model != null
                                    && (DeviceTypeUtils.isEarbudDevice(intentDevice1)
                                    || DeviceTypeUtils.isHeadsetDevice(intentDevice1))) {
                                PowerManager pm = (PowerManager) AppContextHolder.context.getApplicationContext()
                                        .getSystemService("power");
                                if (!TwsCaltaVoUtils.shouldAddToDismissList(
                                            manager.dismissList, intentDevice1)
                                        && pm != null && pm.isScreenOn()) {
                                    manager.withoutViewBean = new CaltaVoWithoutViewBean();
                                    manager.withoutViewBean.setAddress(intentDevice1.getAddress());
                                }
                                this.checkingManager.model.limitPairDialogDelay(intentDevice1, true);
                            }
                        }
                    }

                    // Runs only for the address the manager recorded as clicked: a connect marks
                    // it authorized and clears it, while STATE_CONNECTING marks it pending.
                    if (TextUtils.equals(address, (CharSequence) this.checkingManager.clickAddress.get())) {
                        if (state == 2) {
                            this.checkingManager.setBondedDeviceAuthorized(address);
                            this.checkingManager.clearClickDevice(address);
                            this.checkingManager.pendingAddress.set(null);
                        }
                        if (state == 1) {
                            this.checkingManager.pendingAddress.set(address);
                        }
                    }
                    // Any full disconnect forgets the cached name and bond state of the address
                    // and clears its click and pending entries, whichever device was clicked.
                    if (state == 0) {
                        CachedBondStateAndName.getInstance().removeBluetoothName(address);
                        CachedBondStateAndName.getInstance().bondStateCache.remove(intentDevice1.getAddress());
                        this.checkingManager.clearClickDevice(address);
                        this.checkingManager.pendingAddress.set(null);
                    }
                }
            }

            // Reads the extras again rather than reusing the variables above, so this check also
            // runs after the labeled block was left early.
            TwsCaltaVoCheckingManager manager = this.checkingManager;
            BluetoothDevice intentDevice2 = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if (intentDevice2 != null) {
                int state2 = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                boolean connected = TwsCaltaVoUtils.checkDeviceConnected(manager.model, intentDevice2);
                // A bond broadcast has no STATE extra, reads as 0 here and never reaches the OTA
                // check.
                if (state2 == 2 && connected) {
                    TwsLogUtils.logInfo("TwsCaltaVoCheckingManager",
                            "isConnectedOtaingDevice mIsOtaing == " + manager.otaAddress
                                    + " , intentDevice == " + intentDevice2);
                    AtomicReference otaAddress = manager.otaAddress;
                    if (otaAddress != null && otaAddress.get() != null
                            && TextUtils.equals((CharSequence) manager.otaAddress.get(), intentDevice2.getAddress())) {
                        TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "isConnectedOtaingDevice mIsOtaing is connected");
                        Handler handler = this.timeoutHandler;
                        // A pending message 4 is left in place, so repeated connects within 2000
                        // ms queue one request, carrying the device from the first of them.
                        if (handler != null && !handler.hasMessages(4)) {
                            TwsLogUtils.logInfo("TwsCaltaVoModel",
                                    "CONNECTED mTwsPairTimeoutHandler send delay message get otastate");
                            Message message = this.timeoutHandler.obtainMessage(4);
                            message.obj = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                            this.timeoutHandler.sendMessageDelayed(message, 2000L);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a device bean from an EarbudStatus JSON string and passes it to the state machine,
     * but only while no bean exists, a TwsConfig has been loaded and the string is non-empty.
     */
    public final void showDongleDevice(String earbudStatusJson) {
        TwsCaltaVoCheckingManager manager = this.checkingManager;
        if (manager == null) {
            return;
        }

        if (manager.twsCaltaVoDeviceBean != null
                || manager.twsConfig == null
                || TextUtils.isEmpty(earbudStatusJson)) {
            TwsLogUtils.logWarning("TwsCaltaVoCheckingManager",
                    "showDongleDevice mTwsCaltaVoDeviceBean != null || mTwsConfig == null || TextUtils.isEmpty(earbudStatus)");
            return;
        }

        try {
            EarbudStatus status = new Gson().fromJson(earbudStatusJson, EarbudStatus.class);
            if (status != null && status.getAttr() != null) {
                EarbudAttr attr = status.getAttr();
                BluetoothDevice device = null;
                // An invalid MAC leaves device null and ends the method; an invalid peer address
                // is allowed and leaves the other device null.
                if (BluetoothAdapter.checkBluetoothAddress(attr.getMac())) {
                    device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(attr.getMac());
                }

                BluetoothDevice anotherDevice = null;
                if (BluetoothAdapter.checkBluetoothAddress(attr.getPeer())) {
                    anotherDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(attr.getPeer());
                }

                if (device == null) {
                    TwsLogUtils.logError("TwsCaltaVoCheckingManager", "showDongleDevice device == null");
                    return;
                }

                String deviceName = attr.getDeviceName();
                manager.twsCaltaVoDeviceBean = new TwsCaltaVoDeviceBean(device, anotherDevice);
                manager.twsCaltaVoDeviceBean.setModel(attr.getModel());
                manager.twsCaltaVoDeviceBean.setTitle(deviceName);
                manager.twsCaltaVoDeviceBean.setLeftBattery(status.getLeftBattery());
                manager.twsCaltaVoDeviceBean.setRightBattery(status.getRightBattery());
                manager.twsCaltaVoDeviceBean.setBaseBattery(status.getBoxBattery());
                manager.twsCaltaVoDeviceBean.setChargeState(status.getChargeState());
                // The bean starts at view state 80, the value the broadcast path's below-80 check
                // keeps from being re-driven by connection events.
                manager.twsCaltaVoDeviceBean.setBaseStateEarbudsCount(3);
                manager.twsCaltaVoDeviceBean.setViewState(80);

                TwsLogUtils.logInfo("TwsCaltaVoCheckingManager",
                        "showDongleDevice connectionCount = " + status.getDongleConnCount() + " : " + deviceName);
                manager.twsCaltaVoDeviceBean.setDongleConnCount(status.getDongleConnCount());
                // Device and touch types are looked up from the loaded TwsConfig for this bean, so
                // both depend on the config set by handleResponse.
                manager.twsCaltaVoDeviceBean.setDeviceType(
                        TwsCaltaVoUtils.getDeviceType(manager.twsConfig, manager.twsCaltaVoDeviceBean));
                manager.twsCaltaVoDeviceBean.setTouchType(
                        TwsCaltaVoUtils.getTouchType(manager.twsConfig, manager.twsCaltaVoDeviceBean));

                TwsCaltaVoDeviceBean deviceBean = manager.twsCaltaVoDeviceBean;
                // The per-model attribute map supplies the ResBean; a model with no entry, or an
                // entry without one, leaves the bean's ResBean null.
                Map attrMap = manager.twsDeviceRssiMap;
                TwsCaltaVoDeviceBean currentBean = manager.twsCaltaVoDeviceBean;
                ResBean resBean = null;
                if (attrMap != null && currentBean != null) {
                    CaltaVoEarbudsAttrBean bean = (CaltaVoEarbudsAttrBean) attrMap.get(currentBean.getModel());
                    if (bean != null) {
                        resBean = bean.getResBean();
                    }
                }
                deviceBean.setResBean(resBean);

                manager.twsCaltaVoDeviceBean
                        .setResPathBean(TwsCaltaVoUtils.getValidResPathBean(
                                manager.twsDeviceRssiMap, manager.twsCaltaVoDeviceBean.getModel()));

                manager.updateBitmapNameBean();
                
                // The bean is discarded when it has no bitmap names or its device type is 0, yet
                // updateStateMachine is still called below, then with null.
                if (TwsCaltaVoUtils.isBitmapNameEmpty(manager.twsCaltaVoDeviceBean.getBitmapNameBean())) {
                    TwsLogUtils.logInfo("TwsCaltaVoCheckingManager",
                            "showDongleDevice mTwsCaltaVoDeviceBean.getBitmapNameBean() == null so do not show");
                    manager.twsCaltaVoDeviceBean = null;
                }
                
                if (manager.twsCaltaVoDeviceBean != null && manager.twsCaltaVoDeviceBean.getDeviceType() == 0) {
                    TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "showDongleDevice getDeviceType == 0 so do not show");
                    manager.twsCaltaVoDeviceBean = null;
                }

                manager.updateStateMachine(manager.twsCaltaVoDeviceBean, ConnectSource.SOURCE_GAIA);

            } else {
                TwsLogUtils.logError("TwsCaltaVoCheckingManager", "showDongleDevice bean == null");
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsCaltaVoCheckingManager", "showDongleDevice exception", e);
        }
    }



    @Override
    public final void onScanStopped() {
        if (this.checkingManager != null) {
            TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "stop reset");
            List dismissList = this.checkingManager.dismissList;
            String productSolution = TwsCaltaVoUtils.productSolution;
            // the dismiss list is dropped while Bluetooth is off and recreated once it is on
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                // Example: with Bluetooth off the list is set to null even if it held devices;
                // with Bluetooth on an existing list is kept and a null one becomes an empty list.
                dismissList = null;
            } else if (dismissList == null) {
                TwsLogUtils.logInfo("TwsCaltaVoUtils",
                        "resetOnceScreenOnDismissDeviceBeans dismissDeviceList == null so construct");
                dismissList = new ArrayList<>();
            }
            this.checkingManager.dismissList = dismissList;
            
            if (this.checkingManager.twsCaltaVoDeviceBean != null) {
                this.checkingManager.dismissPairWindow(
                        TwsCaltaVoUtils.isBeanDeviceConnected(this.checkingManager.model, this.checkingManager.twsCaltaVoDeviceBean));
                this.checkingManager.updateStateMachine(
                        this.checkingManager.twsCaltaVoDeviceBean, ConnectSource.SOURCE_BLUETOOTHSTAE);
            }
        }
    }

    @Override
    public final void onScanResult(int callbackType, BluetoothDevice device, ScanRecord record) {
        if (!this.disconnectFlag) {
            this.checkingManager.onBleScanResult(callbackType, device, record);
        } else {
            Handler handler = this.timeoutHandler;
            if (handler != null && !handler.hasMessages(7)) {
                this.timeoutHandler.sendEmptyMessageDelayed(7, 2000L);
            }
        }
    }

    @Override
    public final void onScanFailed(int errorCode) {
        if (errorCode == Integer.MAX_VALUE) {
            DispatchRunnable runnable = new DispatchRunnable(1, 2, this);
            Handler handler = this.timeoutHandler;
            if (handler != null) {
                handler.post(runnable);
            }
        }
    }

    @Override
    public final void onScanStarted() {
        if (this.checkingManager != null) {
            TwsLogUtils.logInfo("TwsCaltaVoCheckingManager", "start");
            List dismissList = this.checkingManager.dismissList;
            String productSolution = TwsCaltaVoUtils.productSolution;
            // the dismiss list is dropped while Bluetooth is off and recreated once it is on
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                dismissList = null;
            } else if (dismissList == null) {
                TwsLogUtils.logInfo("TwsCaltaVoUtils",
                        "resetOnceScreenOnDismissDeviceBeans dismissDeviceList == null so construct");
                dismissList = new ArrayList<>();
            }
            this.checkingManager.dismissList = dismissList;
        }
    }
}
