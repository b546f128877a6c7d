/*
 * Keeps at most one earbud device bean for a popup, builds it from BLE scan results, and moves a
 * view state machine in response to scans, clicks, timeouts, OTA changes, Bluetooth bond and
 * connection broadcasts, and resource downloads. Most event paths end in updateStateMachine, which
 * asks TwsCaltaVoUtils for a state and passes it through optionDeviceBeanState to the state
 * machine. onEnterState writes the entered state onto the bean and notifies the view callback.
 * Scan handling does nothing until setTwsConfig supplies a config, and dismissAddressList stays
 * null until start or stopAndReset assigns it. reset clears the bean, saving it to the dismiss
 * list first when it was dismissed with the add flag.
 */
package com.android.vivo.tws.caltavo.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.android.vivo.tws.caltavo.bean.CaltaVoEarbudsAttrBean;
import com.android.vivo.tws.caltavo.bean.CaltaVoWithoutViewBean;
import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;
import com.vivo.commonbase.bean.EarbudCaltaVo;
import com.vivo.commonbase.bean.ResBean;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;

import common.BondStateTracker;
import common.BluetoothUtils;
import common.AddressMasker;
import common.LogUtils;
import common.EarbudResHelper;

import resource.ResPathFactory;
import resource.ListenerRegistry;

import connection.FastPairConfig;
import connection.AuthorizationStore;
import connection.FastPairController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import twsutil.BitmapNameHelper;
import twsutil.TwsCaltaVoUtils;

import listener.TwsCheckingListener;
import listener.TwsViewCallback;
import operator.TwsViewOperator;
import app.AppContext;
import scan.ScanRecordFactory;
import scan.ScanRecordParser;
import report.WithoutViewReporter;
import bond.LocalBondHandler;

import resdata.EarbudDataRepository;
import resdata.ThemeInfoRepository;

/**
 * 检出并更新TWS耳机弹窗显示信息、TWS耳机附带信息
 * 1、扫描广播结果，更新耳机弹窗内信息
 */
public class TwsCaltaVoCheckingManager implements TwsCheckingListener {

    /**
     * Tags the event that triggered a state recomputation; within this class the value only
     * reaches the log line in updateStateMachine.
     */
    public static enum UpdateSource {
        SOURCE_BLE, SOURCE_CLICK, SOURCE_TIMEOUT, SOURCE_GAIA, SOURCE_BLUETOOTHSTAE,
        SOURCE_NETWORK
    }
    /**
     * Built with this manager as its listener; onEnterState is the method here that applies an
     * entered state to the bean.
     */
    private TwsCaltaVoViewStateMachine viewStateMachine;
    /**
     * While null, onBleScanResult returns at once, so no popup bean can be created.
     */
    private volatile TwsConfig twsConfig;
    /**
     * The single popup bean; null means no popup, and most handlers return early or take a no-bean
     * branch in that case.
     */
    private volatile TwsCaltaVoDeviceBean twsCaltaVoDeviceBean;
    private List pendingDevices = new LinkedList();
    /**
     * Created lazily by setTwsIsOtaing; holds the address of the device under OTA, or null when
     * none is running.
     */
    private AtomicReference otaAddress;
    /**
     * Devices whose popup should be suppressed; null until start or stopAndReset assigns it
     * through resetDismissList.
     */
    private List dismissAddressList;
    /**
     * Per-model attribute beans keyed by Integer model id, rebuilt on each setTwsConfig and read
     * during eligibility checks, resource lookup and download updates.
     */
    private Map earbudsAttrBeans;
    /**
     * Passed only to the BLE eligibility check when no popup bean exists.
     */
    private Map deviceCache = new ConcurrentHashMap();
    /**
     * While true, timeouts, OTA dismissal and ACTION_FOUND handling are skipped; reset sets it
     * back to false.
     */
    private volatile boolean isPrivacyViewShowing;
    /**
     * Receives notifyUi and onBeforeStateUpdate; connect, bond and connection-flag actions run
     * only when it is a TwsViewOperator.
     */
    private TwsViewCallback viewCallback;
    /**
     * Records a device that connected locally while the screen was on and no popup bean existed;
     * updateWithoutView reports on it and clears it.
     */
    private CaltaVoWithoutViewBean withoutViewBean;
    /**
     * Cached reflective handle for BluetoothDevice.connect, looked up on first use so later clicks
     * skip the lookup.
     */
    private Method connectMethod;
    public TwsCaltaVoCheckingManager(TwsViewCallback viewCallback) {
        super();
        this.viewCallback = viewCallback;
        this.viewStateMachine = new TwsCaltaVoViewStateMachine(this);
    }

    /**
     * Does nothing, apart from the log, when there is no bean or device, or when the callback is
     * not a TwsViewOperator.
     */
    private void connectDevice() {
        if(this.twsCaltaVoDeviceBean == null || this.twsCaltaVoDeviceBean.getDevice() == null) {
            LogUtils.i("TwsCaltaVoCheckingManager", "toConnect mTwsCaltaVoDeviceBean == " + this.twsCaltaVoDeviceBean);
        }
        else {
            if((this.viewCallback instanceof TwsViewOperator)) {
                BluetoothDevice device = this.twsCaltaVoDeviceBean.getDevice();
                ((TwsViewOperator)this.viewCallback).toConnect(device);
            }
        }
    }

    private void dismiss() {
        this.dismissView(true);
    }

    /**
     * Recomputes the state only when a bean exists, which is when dismissView returns false; with
     * the privacy view showing nothing changes.
     */
    private void dismissViewBySource(boolean addToDismissList, UpdateSource source) {
        if(!this.isPrivacyViewShowing) {
            if(!this.dismissView(addToDismissList)) {
                this.updateStateMachine(this.twsCaltaVoDeviceBean, source);
            }
        }
    }

    // 没有弹窗设备时返回 true
    private boolean dismissView(boolean addToDismissList) {
        if(this.twsCaltaVoDeviceBean == null) {
            return true;
        }

        // The flag chosen here is checked later by reset, which copies the bean into the dismiss
        // list only for the add variant.
        if(addToDismissList) {
            this.twsCaltaVoDeviceBean.setDismissAdd();
        }
        else {
            this.twsCaltaVoDeviceBean.setDismissNotAdd();
        }

        LogUtils.i("TwsCaltaVoCheckingManager", "dissmissType:" + this.twsCaltaVoDeviceBean.getDismissType());
        return false;
    }

    private void markAccountBound() {
        if(this.twsCaltaVoDeviceBean != null) {
            this.twsCaltaVoDeviceBean.setAccountFlag(true);
        }
    }

    /**
     * If a bean exists and the device is one of its two earbuds, the popup is dismissed and
     * refreshed; an unrelated device leaves the bean alone. With no bean, the device is marked
     * disconnected and leaves the dismiss list unless it is still connected to this phone.
     */
    private void onDeviceBondNone(BluetoothDevice device) {
        TwsCaltaVoUtils.updateWithoutViewOnBondNone(this.withoutViewBean, device);
        if(this.twsCaltaVoDeviceBean != null) {
            BluetoothDevice beanDevice = this.twsCaltaVoDeviceBean.getDevice();
            BluetoothDevice anotherDevice = this.twsCaltaVoDeviceBean.getAnotherDevice();
            if((device.equals(beanDevice)) || (device.equals(anotherDevice))) {
                this.refreshOnBluetoothStateChange();
            }
        }
        else {
            if((this.viewCallback instanceof TwsViewOperator)) {
                ((TwsViewOperator)this.viewCallback).setDeviceConnected(device, false);
            }

            if(!TwsCaltaVoUtils.isLocalPhoneConnected(this.viewCallback, device)) {
                TwsCaltaVoUtils.removeDevice(this.dismissAddressList, device);
            }
        }
    }

    /**
     * Calls onBeforeStateUpdate before the state machine moves, then saves an authorization for
     * the device address when state 70 is reached after a button click.
     */
    private void optionDeviceBeanState(int state) {
        if(this.twsCaltaVoDeviceBean == null) {
            return;
        }

        this.viewCallback.onBeforeStateUpdate();
        if(this.viewStateMachine != null) {
            this.viewStateMachine.updateState(state);
        }

        if((this.twsCaltaVoDeviceBean.getDevice() != null) && (this.twsCaltaVoDeviceBean.isButtonIsClicked()) && (state == 70)) {
            LogUtils.v("TwsCaltaVoCheckingManager", "optionDeviceBeanState , save authorization state");
            AuthorizationStore.saveAuthorization(this.twsCaltaVoDeviceBean.getDevice().getAddress());
        }
    }

    /**
     * Unlike dismissViewBySource, this ignores the privacy flag, and the dismiss variant is chosen
     * by TwsCaltaVoUtils.shouldAddToDismissList.
     */
    private void refreshOnBluetoothStateChange() {
        if(this.twsCaltaVoDeviceBean != null) {
            this.dismissView(TwsCaltaVoUtils.shouldAddToDismissList(this.viewCallback, this.twsCaltaVoDeviceBean));
            this.updateStateMachine(this.twsCaltaVoDeviceBean, UpdateSource.SOURCE_BLUETOOTHSTAE);
        }
    }

    /**
     * Re-derives the bean's scan-result fields from its own stored data; no-op without a bean.
     */
    private void refreshScanResultInfo() {
        if(this.twsCaltaVoDeviceBean == null) {
            return;
        }

        this.twsCaltaVoDeviceBean.updateScanResultInfoBySelf();
    }

    private void setDeviceTypeFromConfig(TwsCaltaVoDeviceBean deviceBean, TwsConfig config) {
        deviceBean.setDeviceType(TwsCaltaVoUtils.getDeviceType(config, deviceBean));
    }

    public void setPrivacyViewShowing(boolean isPrivacyViewShowing) {
        this.isPrivacyViewShowing = isPrivacyViewShowing;
    }

    // 优先使用在线图片，没有时再使用离线图片
    private void updateBitmapNameAndConfig() {
        // Requires a non-null bean, since model and device type are read from it; the same lookup
        // is repeated with the flag false when the first result is empty.
        EarbudCaltaVo.BitmapNameBean bitmapNameBean = BitmapNameHelper.getBitmapNameBean(this.twsConfig, this.twsCaltaVoDeviceBean.getModel(), this.twsCaltaVoDeviceBean.getDeviceType(), true);
        if(TwsCaltaVoUtils.isBitmapNameEmpty(bitmapNameBean)) {
            bitmapNameBean = BitmapNameHelper.getBitmapNameBean(this.twsConfig, this.twsCaltaVoDeviceBean.getModel(), this.twsCaltaVoDeviceBean.getDeviceType(), false);
        }

        this.twsCaltaVoDeviceBean.setBitmapNameBean(bitmapNameBean);
        // The config is attached alongside the bitmap names so the bean carries the config they
        // were resolved from.
        this.twsCaltaVoDeviceBean.setTwsConfig(this.twsConfig);
    }

    /**
     * Skips beans already present, so repeated resets of the same device add no duplicates.
     */
    private void updateDismissList() {
        if(TwsCaltaVoUtils.containsDeviceBean(this.dismissAddressList, this.twsCaltaVoDeviceBean)) {
            return;
        }

        TwsCaltaVoUtils.addDeviceBean(this.dismissAddressList, this.twsCaltaVoDeviceBean);
    }

    /**
     * Returns true only if both beans are non-empty, the scan matches the current bean's primary
     * address through either its own device or its peer, and the scan shows the base closed or a
     * BLE change. Example: current address A, scan device B whose peer is A and base closed, so
     * the bean is updated from the scan and true is returned.
     */
    private boolean updateDeviceBeanData(TwsCaltaVoDeviceBean tempInfo) {
        if(TwsCaltaVoUtils.isDeviceBeanEmpty(this.twsCaltaVoDeviceBean)) {
            LogUtils.i("TwsCaltaVoCheckingManager", "updateTwsCaltaVoDeviceBeanData mTwsCaltaVoDeviceBean isDeviceBeanEmpty");
            return false;
        }

        if(TwsCaltaVoUtils.isDeviceBeanEmpty(tempInfo)) {
            LogUtils.i("TwsCaltaVoCheckingManager", "updateTwsCaltaVoDeviceBeanData tempInfo isDeviceBeanEmpty");
            return false;
        }

        String address = this.twsCaltaVoDeviceBean.getDevice().getAddress();
        BluetoothDevice anotherDevice = tempInfo.getAnotherDevice();
        if(((TextUtils.equals(address, tempInfo.getDevice().getAddress())) || (TextUtils.equals(address, anotherDevice == null ? null : anotherDevice.getAddress()))) && ((tempInfo.isBaseClosed()) || (TwsCaltaVoUtils.isBleChanged(this.twsCaltaVoDeviceBean, tempInfo)))) {
            LogUtils.i("TwsCaltaVoCheckingManager", "updateTwsCaltaVoDeviceBeanData mTwsCaltaVoDeviceBean update");
            this.twsCaltaVoDeviceBean.updateScanResultInfo(tempInfo);
            return true;
        }

        LogUtils.i("TwsCaltaVoCheckingManager", "updateTwsCaltaVoDeviceBeanData isBleEligible , ble is not changed, device == " + address + " , tempInfo.getDevice() == " + tempInfo.getDevice() + " , tempInfo.getAnotherDevice() == " + anotherDevice);
        return false;
    }

    /**
     * The state is computed from the given bean, but optionDeviceBeanState works on the field and
     * returns early when that field is null.
     */
    private void updateStateMachine(TwsCaltaVoDeviceBean deviceBean, UpdateSource source) {
        int state = TwsCaltaVoUtils.computeViewState(this.viewCallback, deviceBean);
        LogUtils.i("TwsCaltaVoCheckingManager", "updateStateMachine , updateSource == " + source + ",mTwsCaltaVoDeviceBean == " + this.twsCaltaVoDeviceBean + ", state == " + state);
        this.optionDeviceBeanState(state);
    }

    /**
     * The result comes from TwsCaltaVoUtils.isBeanViewable applied to the current bean and the
     * attribute map.
     */
    public boolean isBeanViewable(int state) {
        if(!TwsCaltaVoUtils.isBeanViewable(this.twsCaltaVoDeviceBean, this.earbudsAttrBeans)) {
            return false;
        }

        return true;
    }

    /**
     * Acts only when the device is connected to this phone and no popup bean exists. An address is
     * added only when neither it nor a non-empty peer address is already listed. Example: device A
     * with peer B already listed leaves the list unchanged.
     */
    public void addDeviceToDismissList(BluetoothDevice device) {
        boolean localPhoneConnected = TwsCaltaVoUtils.isLocalPhoneConnected(this.viewCallback, device);
        LogUtils.i("TwsCaltaVoCheckingManager", "addDeviceToDismissList localPhoneConnected");
        if((!localPhoneConnected) || (this.twsCaltaVoDeviceBean != null)) {
            return;
        }

        String address = device.getAddress();
        String peerAddress = TwsCaltaVoUtils.getTwsPeerAddress(device);
        LogUtils.i("TwsCaltaVoCheckingManager", "addDeviceToDismissList address: " + AddressMasker.mask(address) + " , twsPeerDeviceAddress: " + AddressMasker.mask(peerAddress));
        if(this.dismissAddressList != null) {
            if(!TwsCaltaVoUtils.containsAddress(this.dismissAddressList, address)) {
                if(TextUtils.isEmpty(((CharSequence)peerAddress)) || !TwsCaltaVoUtils.containsAddress(this.dismissAddressList, peerAddress)) {
                    TwsCaltaVoUtils.addAddress(this.dismissAddressList, address);
                }
            }
        }
    }

    /**
     * Dismisses any popup without adding it to the dismiss list, then unregisters this manager.
     */
    public void destroy() {
        LogUtils.i("TwsCaltaVoCheckingManager", "destroy");
        this.onTimeout(false);
        ListenerRegistry.unregister(this);
    }

    /**
     * Null when there is no bean or the bean has no device.
     */
    public String getDeviceAddress() {
        String address = this.twsCaltaVoDeviceBean != null && this.twsCaltaVoDeviceBean.getDevice() != null ? this.twsCaltaVoDeviceBean.getDevice().getAddress() : null;
        return address;
    }

    /**
     * With a bean, only a connected state (2) on this phone for one of its earbuds recomputes the
     * state, and only while the view state is below 70. Without a bean, a locally connected earbud
     * or audio device is flagged connected on the operator; when the screen is on and the device
     * is not in the dismiss list, a fresh withoutViewBean replaces any earlier one.
     */
    private void handleConnectState(BluetoothDevice device, int state, boolean localPhoneConnected) {
        if(this.twsCaltaVoDeviceBean != null) {
            int viewState = this.twsCaltaVoDeviceBean.getViewState();
            BluetoothDevice beanDevice = this.twsCaltaVoDeviceBean.getDevice();
            BluetoothDevice anotherDevice = this.twsCaltaVoDeviceBean.getAnotherDevice();
            if((device.equals(beanDevice)) || (device.equals(anotherDevice))) {
                if(state == 2 && localPhoneConnected && viewState < 70) {
                    LogUtils.i("TwsCaltaVoCheckingManager", "onDeviceConnectStateChanged is localPhoneConnected");
                    this.updateStateMachine(this.twsCaltaVoDeviceBean, UpdateSource.SOURCE_BLUETOOTHSTAE);
                }
            }
        }
        else {
            LogUtils.i("TwsCaltaVoCheckingManager", "checkCaltaVoViewUpdate mTwsCaltaVoDeviceBean == null");
            if(state == 2 && localPhoneConnected && this.viewCallback instanceof TwsViewOperator
                    && ((BluetoothUtils.isEarbudDevice(device)) || (BluetoothUtils.isAudioDevice(device)))) {
                PowerManager powerManager = (PowerManager)AppContext.getContext().getSystemService("power");
                // 亮屏且不在忽略列表中时，记录未弹窗的设备
                if(!TwsCaltaVoUtils.containsDevice(this.dismissAddressList, device) && powerManager != null && powerManager.isScreenOn()) {
                    this.withoutViewBean = new CaltaVoWithoutViewBean();
                    this.withoutViewBean.setAddress(device.getAddress());
                }

                ((TwsViewOperator)this.viewCallback).setDeviceConnected(device, true);
            }
        }
    }

    /**
     * Requires a non-null bean; stores which button was used, then dismisses with the add-to-list
     * flag.
     */
    private void gotoFeaturesOrSettings(int clickButton) {
        this.twsCaltaVoDeviceBean.setGotoFeaturesOrSettings(clickButton);
        this.dismiss();
    }

    /**
     * Each parsed scan updates the without-view reason before filtering, then non-TWS devices and
     * the device under OTA are dropped. With no bean, an eligible scan builds a new bean; with a
     * bean, the scan only updates it when updateDeviceBeanData accepts it.
     */
    public void onBleScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        if(this.twsConfig == null) {
            LogUtils.v("TwsCaltaVoCheckingManager", "isBleEligible , mTwsConfig == null");
            return;
        }

        if(device != null && scanRecord != null && scanRecord.getBytes() != null) {
            TwsCaltaVoDeviceBean scanBean = ScanRecordParser.toDeviceBean(ScanRecordFactory.getInstance().parse(device, scanRecord));
            if(scanBean == null) {
                return;
            }

            this.setDeviceTypeFromConfig(scanBean, this.twsConfig);
            // Runs before the TWS and OTA filters, so the reason is refreshed by every parsed
            // scan.
            TwsCaltaVoUtils.updateWithoutViewReason(this.withoutViewBean, scanBean, this.earbudsAttrBeans, this.twsConfig);
            if(!TwsCaltaVoUtils.isTwsDevice(scanBean)) {
                LogUtils.v("TwsCaltaVoCheckingManager", "isBleEligible , ble is not tws");
                return;
            }

            if(TwsCaltaVoUtils.isOtaing(this.otaAddress, scanBean)) {
                LogUtils.i("TwsCaltaVoCheckingManager", "checkCaltaVoViewOtaing true");
                return;
            }

            if(this.twsCaltaVoDeviceBean == null) {
                if(TwsCaltaVoUtils.isBleEligible(this.viewCallback, scanBean, rssi, this.dismissAddressList, this.earbudsAttrBeans, this.twsConfig, this.deviceCache)) {
                    // The bean is filled in order: scan fields, title, hold time and type, device
                    // type, resources, then bitmap names, because the bitmap lookup reads model
                    // and device type.
                    this.twsCaltaVoDeviceBean = new TwsCaltaVoDeviceBean(scanBean.getDevice(), scanBean.getAnotherDevice());
                    this.twsCaltaVoDeviceBean.updateScanResultInfo(scanBean);
                    this.twsCaltaVoDeviceBean.setTitle(TwsCaltaVoUtils.getTitle(this.twsConfig, this.twsCaltaVoDeviceBean));
                    this.twsCaltaVoDeviceBean.setHoldSecond(TwsCaltaVoUtils.getHoldSecond(this.twsConfig, this.twsCaltaVoDeviceBean));
                    this.twsCaltaVoDeviceBean.setHoldType(TwsCaltaVoUtils.getHoldType(this.twsConfig, this.twsCaltaVoDeviceBean));
                    this.twsCaltaVoDeviceBean.setDeviceType(TwsCaltaVoUtils.getDeviceType(this.twsConfig, this.twsCaltaVoDeviceBean));
                    this.twsCaltaVoDeviceBean.setResBean(TwsCaltaVoUtils.getResBean(this.earbudsAttrBeans, this.twsCaltaVoDeviceBean));
                    this.twsCaltaVoDeviceBean.setResPathBean(TwsCaltaVoUtils.getResPathBean(this.earbudsAttrBeans, this.twsCaltaVoDeviceBean.getModel()));
                    this.updateBitmapNameAndConfig();
                    // A bean with no bitmap name or with device type 0 is dropped at once, so no
                    // popup is created for it.
                    if(TwsCaltaVoUtils.isBitmapNameEmpty(this.twsCaltaVoDeviceBean.getBitmapNameBean())) {
                        LogUtils.i("TwsCaltaVoCheckingManager", "checkCaltaVoViewDrawingOrOtaing mTwsCaltaVoDeviceBean.getBitmapNameBean() == null so do not show");
                        this.twsCaltaVoDeviceBean = null;
                    }

                    if(this.twsCaltaVoDeviceBean != null && this.twsCaltaVoDeviceBean.getDeviceType() == 0) {
                        LogUtils.i("TwsCaltaVoCheckingManager", "checkCaltaVoViewDrawingOrOtaing getDeviceType == 0 so do not show");
                        this.twsCaltaVoDeviceBean = null;
                    }
                }
            }
            else {
                // A rejected scan returns before any state update.
                if(!this.updateDeviceBeanData(scanBean)) {
                    return;
                }

                // When the earbuds are connected to another phone and the scan reports a local
                // bond, the popup is dismissed and the device queued for the dismiss list.
                if(TwsCaltaVoUtils.isConnectedWithOtherPhone(this.viewCallback, this.twsCaltaVoDeviceBean)) {
                    LogUtils.v("TwsCaltaVoCheckingManager", "isBleEligible , checkDeviceConnectedWithOtherPhone");
                    if(scanBean.isLocalBonded()) {
                        this.dismissView(true);
                    }
                }
            }

            // Also reached when no bean was kept; optionDeviceBeanState then returns at its null
            // check and the state machine is not touched.
            this.updateStateMachine(this.twsCaltaVoDeviceBean, UpdateSource.SOURCE_BLE);
            return;
        }

        LogUtils.v("TwsCaltaVoCheckingManager", "isBleEligible device == " + device + " , scanRecord == " + scanRecord);
    }

    public boolean hasDeviceBean() {
        boolean hasBean = this.twsCaltaVoDeviceBean != null ? true : false;
        return hasBean;
    }

    /**
     * True only for a connected state (2) on this phone whose device address equals the recorded
     * OTA address. Example: OTA address A and a connected broadcast for A give true; a broadcast
     * for B, or a disconnected state, gives false.
     */
    public boolean isConnectedOtaingDevice(Intent intent) {
        if(intent == null) {
            return false;
        }

        BluetoothDevice intentDevice = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        if(intentDevice == null) {
            return false;
        }

        int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
        boolean localPhoneConnected = TwsCaltaVoUtils.isLocalPhoneConnected(this.viewCallback, intentDevice);
        if((state == 2) && (localPhoneConnected)) {
            LogUtils.i("TwsCaltaVoCheckingManager", "isConnectedOtaingDevice mIsOtaing == " + this.otaAddress + " , intentDevice == " + intentDevice);
            if(this.otaAddress != null && this.otaAddress.get() != null
                    && TextUtils.equals(((String)this.otaAddress.get()), intentDevice.getAddress())) {
                LogUtils.i("TwsCaltaVoCheckingManager", "isConnectedOtaingDevice mIsOtaing is connected");
                return true;
            }
        }

        return false;
    }

    /**
     * Button 1 dismisses and recomputes even after an earlier click. Other clicks act once: the
     * clicked flag set for button 2 blocks later ones. The current view state picks the action: 1
     * or 20 refreshes or starts a connect, 30 or 40 connects through the operator, 70 or 80
     * dismisses toward features or settings. Any other state only recomputes.
     */
    public void onClickToUpdateDeviceBean(int clickButton) {
        if(this.twsCaltaVoDeviceBean == null) {
            LogUtils.d("TwsCaltaVoCheckingManager", "onClickToUpdateDeviceBean mTwsCaltaVoDeviceBean == null");
            return;
        }

        if(clickButton == 1) {
            LogUtils.d("TwsCaltaVoCheckingManager", "onClickToUpdateDeviceBean clickButtonInt == CLICK_DISMISS_VIEW , so dismiss dialog");
            this.dismiss();
            this.updateStateMachine(this.twsCaltaVoDeviceBean, UpdateSource.SOURCE_CLICK);
            return;
        }

        // Any click after the flag is set is ignored, including the one that would otherwise
        // repeat a connect.
        if(this.twsCaltaVoDeviceBean.isButtonIsClicked()) {
            LogUtils.v("TwsCaltaVoCheckingManager", "onClickToUpdateDeviceBean buttonIsClicked == true");
            return;
        }

        if(clickButton == 2) {
            this.twsCaltaVoDeviceBean.setButtonIsClicked();
            LogUtils.i("TwsCaltaVoCheckingManager", "CLICK_TO_CONNECTION_OR_FEATURE_VIEW reset");
            FastPairController.getInstance().reset();
        }

        int viewState = this.twsCaltaVoDeviceBean.getViewState();
        LogUtils.i("TwsCaltaVoCheckingManager", "onClickToUpdateDeviceBean , state == " + viewState);
        if(viewState != 1 && viewState != 20) {
            if(viewState != 30 && viewState != 40) {
                if(viewState == 70 || viewState == 80) {
                    this.gotoFeaturesOrSettings(clickButton);
                }
            }
            else {
                this.connectDevice();
            }
        }
        else if(!this.twsCaltaVoDeviceBean.isAccountConnected()) {
            this.refreshScanResultInfo();
        }
        else if(this.twsCaltaVoDeviceBean.isPairingState()) {
            this.refreshScanResultInfo();
        }
        else {
            this.markAccountBound();
            // The config chooses between calling the hidden connect method by reflection and
            // connecting through FastPairController.
            if(FastPairConfig.getInstance().useReflectConnect()) {
                BluetoothDevice device = this.twsCaltaVoDeviceBean.getDevice();
                if(device != null) {
                    // 通过反射调用隐藏的 BluetoothDevice.connect()
                    try {
                        if(this.connectMethod == null) {
                            this.connectMethod = BluetoothDevice.class.getMethod("connect");
                        }

                        // Every failure in the reflective call is logged and swallowed, so the
                        // click still ends with a state recomputation.
                        this.connectMethod.setAccessible(true);
                        this.connectMethod.invoke(device);
                    }
                    catch(NoSuchMethodException e) {
                        LogUtils.e("TwsCaltaVoCheckingManager", "connect error ", e);
                    }
                    catch(InvocationTargetException e) {
                        LogUtils.e("TwsCaltaVoCheckingManager", "connect error ", e);
                    }
                    catch(IllegalAccessException e) {
                        LogUtils.e("TwsCaltaVoCheckingManager", "connect error ", e);
                    }
                    catch(Exception e) {
                        LogUtils.e("TwsCaltaVoCheckingManager", "connect error:", e);
                    }
                }
            }
            else {
                FastPairController.getInstance().connect(this.twsCaltaVoDeviceBean.getDevice());
            }
        }

        // Reached by every click that passed the early returns, so the view reflects any flag or
        // connection change made above.
        this.updateStateMachine(this.twsCaltaVoDeviceBean, UpdateSource.SOURCE_CLICK);
    }

    /**
     * Acts only on ACTION_FOUND for one of the bean's two earbuds, and not while the privacy view
     * shows.
     */
    public void onDeviceActionFound(Intent intent) {
        if(intent == null || this.twsCaltaVoDeviceBean == null || this.isPrivacyViewShowing) {
            LogUtils.i("TwsCaltaVoCheckingManager", "onDeviceActionFound, intent == " + intent + " , mTwsCaltaVoDeviceBean == " + this.twsCaltaVoDeviceBean + " , isPrivacyViewShowing == " + this.isPrivacyViewShowing);
            return;
        }

        int model = this.twsCaltaVoDeviceBean.getModel();
        boolean buttonIsClicked = this.twsCaltaVoDeviceBean.isButtonIsClicked();
        BluetoothDevice device = this.twsCaltaVoDeviceBean.getDevice();
        BluetoothDevice anotherDevice = this.twsCaltaVoDeviceBean.getAnotherDevice();
        BluetoothDevice intentDevice = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        if(intentDevice != null) {
            if((intentDevice.equals(device)) || (intentDevice.equals(anotherDevice))) {
                // Any ongoing discovery is cancelled before bonding is attempted.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if((adapter != null) && (adapter.isDiscovering())) {
                    adapter.cancelDiscovery();
                }

                LogUtils.v("TwsCaltaVoCheckingManager", "onDeviceActionFound: model = " + model + " , buttonIsClicked = " + buttonIsClicked + " , intentDevice = " + intentDevice + " , intentDevice.getType() = " + intentDevice.getType());
                // Short-circuit order means createBond runs only after a button click and a
                // passing model check; the warning logs both a failed bond and a skipped one.
                if((buttonIsClicked) && TwsCaltaVoUtils.checkDevice(model, intentDevice) && (intentDevice.createBond())) {
                    LogUtils.i("TwsCaltaVoCheckingManager", "intentDevice " + intentDevice + "checkDevice == true , intentDevice.createBond() == true");
                }
                else {
                    LogUtils.w("TwsCaltaVoCheckingManager", "intentDevice " + intentDevice + " create bond failed");
                }
            }
        }
    }

    /**
     * A bond-state broadcast is handled by bond state; any other action is read as a profile
     * connection-state change, using the profile STATE extra.
     */
    public void onDeviceBondOrConnectStateChanged(Intent intent, boolean clickedByUser) {
        if(intent == null) {
            return;
        }

        BluetoothDevice intentDevice = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        if(intentDevice == null) {
            return;
        }

        String address = intentDevice.getAddress();
        LogUtils.i("TwsCaltaVoCheckingManager", "onDeviceBondOrConnectStateChanged intent.getAction():" + intent.getAction() + " , intentDevice:" + intentDevice.toString());
        if("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(intent.getAction())) {
            // A missing extra defaults to 10 (BOND_NONE), so the device is treated as unbonded.
            int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 10);
            BondStateTracker.getInstance().updateBondState(address, bondState);
            // The tracker entry is removed only after onDeviceBondNone has run.
            if(bondState == 10) {
                LogUtils.i("TwsCaltaVoCheckingManager", "onDeviceBondStateChanged BOND_NONE");
                this.onDeviceBondNone(intentDevice);
                BondStateTracker.getInstance().remove(address);
            }

            // State 12 (BOND_BONDED) is forwarded only when the current bean passes the TWS check.
            if(bondState == 12) {
                if(TwsCaltaVoUtils.isTwsDevice(this.twsCaltaVoDeviceBean)) {
                    LocalBondHandler.onBonded(intentDevice, this.twsCaltaVoDeviceBean);
                }
            }
        }
        else {
            int connectState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
            boolean localPhoneConnected = TwsCaltaVoUtils.isLocalPhoneConnected(this.viewCallback, intentDevice);
            // A disconnect (0) of a device no longer connected locally is treated like a lost
            // bond, unless the user clicked, in which case the method returns before tracker
            // cleanup.
            if((connectState == 0) && !localPhoneConnected) {
                if(!clickedByUser) {
                    LogUtils.i("TwsCaltaVoCheckingManager", "onDeviceConnectStateChanged is not localPhoneConnected");
                    this.onDeviceBondNone(intentDevice);
                }
                else {
                    LogUtils.i("TwsCaltaVoCheckingManager", "onDeviceBondOrConnectStateChanged click by user so do not update");
                    return;
                }
            }
            else {
                this.handleConnectState(intentDevice, connectState, localPhoneConnected);
            }

            // Every other disconnect still clears the tracker entry and notifies it of the
            // disconnection.
            if(connectState == 0) {
                BondStateTracker.getInstance().remove(address);
                BondStateTracker.getInstance().onDeviceDisconnected(intentDevice);
            }
        }
    }

    /**
     * The state stored here is the viewState later read by click and connection handling.
     */
    @Override
    public void onEnterState(int state) {
        LogUtils.i("TwsCaltaVoCheckingManager", "onEnterStateNotifyUI state == " + TwsCaltaVoUtils.getStateName(state));
        if((this.viewCallback == null) || (this.twsCaltaVoDeviceBean == null)) {
            return;
        }

        this.twsCaltaVoDeviceBean.setViewState(state);
        this.viewCallback.notifyUi(this.twsCaltaVoDeviceBean);
    }

    /**
     * Fills the model's attribute bean only when it has no resource yet. For the popup's model, a
     * missing resource is set and always leads to a refresh; with one already set, a non-null
     * resBean at progress 0 returns early. Progress above 1 refreshes the online bitmap name.
     * Progress in (0, 1] is ignored while the stored progress is -1 or -2; otherwise it is stored
     * before the state is recomputed.
     */
    public void onMelriLiaBeanUpdate(int model, ResBean resBean, float progress) {
        if(this.earbudsAttrBeans != null) {
            CaltaVoEarbudsAttrBean attrBean = (CaltaVoEarbudsAttrBean)this.earbudsAttrBeans.get(model);
            if((attrBean != null) && (attrBean.getResBean() == null)) {
                attrBean.setResBean(resBean);
            }
        }

        if((this.twsCaltaVoDeviceBean != null) && (this.twsCaltaVoDeviceBean.getModel() == model)) {
            if(this.twsCaltaVoDeviceBean.getResBean() == null) {
                this.twsCaltaVoDeviceBean.setResBean(resBean);
            }
            else {
                if((resBean == null) || (progress != 0f)) {
                }
                else {
                    LogUtils.i("TwsCaltaVoCheckingManager", "onMelriLiaBeanUpdate not need update UI");
                    return;
                }
            }

            if(progress > 1f) {
                EarbudCaltaVo.BitmapNameBean bitmapNameBean = BitmapNameHelper.getBitmapNameBean(this.twsConfig, this.twsCaltaVoDeviceBean.getModel(), this.twsCaltaVoDeviceBean.getDeviceType(), true);
                if((bitmapNameBean != null) && (this.twsCaltaVoDeviceBean.getBitmapNameBean() != null)) {
                    this.twsCaltaVoDeviceBean.getBitmapNameBean().setBitmapOnlineName(bitmapNameBean.getBitmapOnlineName());
                }
            }
            else if((progress > 0f) && ((this.twsCaltaVoDeviceBean.getResDownloadPrograss() == -1f) || (this.twsCaltaVoDeviceBean.getResDownloadPrograss() == -2f))) {
                return;
            }
            else {
                this.twsCaltaVoDeviceBean.setResDownloadPrograss(progress);
            }

            this.updateStateMachine(this.twsCaltaVoDeviceBean, UpdateSource.SOURCE_NETWORK);
        }
    }

    /**
     * The timeout source is ignored while the privacy view is showing, as dismissViewBySource
     * skips everything then.
     */
    public void onTimeout(boolean addToDismissList) {
        this.dismissViewBySource(addToDismissList, UpdateSource.SOURCE_TIMEOUT);
    }

    /**
     * Matches the recorded device by its own or its peer address. It reports the stored reason
     * when the device is connected locally, not in the dismiss list and the screen is on. It
     * reports success when connected and listed. Any match clears the record, whether or not a
     * report was sent.
     */
    public void updateWithoutView(BluetoothDevice device) {
        String address = device.getAddress();
        String peerAddress = TwsCaltaVoUtils.getTwsPeerAddress(device);
        if(this.withoutViewBean != null && (TextUtils.equals(address, this.withoutViewBean.getAddress()) || TextUtils.equals(peerAddress, this.withoutViewBean.getAddress()))) {
            boolean localPhoneConnected = TwsCaltaVoUtils.isLocalPhoneConnected(this.viewCallback, device);
            PowerManager powerManager = (PowerManager)AppContext.getContext().getSystemService("power");
            if(localPhoneConnected && !TwsCaltaVoUtils.containsDevice(this.dismissAddressList, device) && powerManager != null && powerManager.isScreenOn()) {
                CaltaVoWithoutViewBean.WithoutViewReason reason = this.withoutViewBean.getReason();
                LogUtils.i("TwsCaltaVoCheckingManager", "updateWithoutView reason: " + reason);
                WithoutViewReporter.report(String.valueOf(reason));
            }
            else if(localPhoneConnected && TwsCaltaVoUtils.containsDevice(this.dismissAddressList, device)) {
                WithoutViewReporter.report("success");
            }

            this.withoutViewBean = null;
        }
    }

    /**
     * Must run while the bean still exists, since the dismiss flag is read from it before it is
     * cleared.
     */
    public void reset() {
        if((this.twsCaltaVoDeviceBean != null) && (this.twsCaltaVoDeviceBean.isDismissAdd())) {
            this.updateDismissList();
        }

        this.twsCaltaVoDeviceBean = null;
        this.isPrivacyViewShowing = false;
    }

    /**
     * Rebuilds the per-model attributes and their resource paths first. The popup is refreshed
     * only when both configs are non-null, their entry counts differ and a bean exists; a config
     * of the same size with other contents leaves the popup unchanged.
     */
    public void setTwsConfig(TwsConfig config) {
        LogUtils.v("TwsCaltaVoCheckingManager", "setTwsConfig : " + this.twsConfig + " : " + config);
        this.earbudsAttrBeans = TwsCaltaVoUtils.buildEarbudsAttrBeans(this.earbudsAttrBeans, config);
        this.updateResPathBeans();
        // 配置条目数量变化且有弹窗设备时，刷新弹窗图片
        int changed = (this.twsConfig != null && config != null && this.twsConfig.getTwsConfig().size() != config.getTwsConfig().size() && this.twsCaltaVoDeviceBean != null) ? 1 : 0;
        // Assigned before the refresh because updateBitmapNameAndConfig reads the field, not the
        // parameter.
        this.twsConfig = config;
        if(changed != 0) {
            this.updateBitmapNameAndConfig();
            this.updateStateMachine(this.twsCaltaVoDeviceBean, UpdateSource.SOURCE_NETWORK);
        }
    }

    /**
     * Starting OTA records the address and dismisses a popup for either earbud without adding it
     * to the dismiss list. Ending OTA clears the record only when the address matches, so an end
     * for another device leaves it in place.
     */
    public void setTwsIsOtaing(String otaDeviceAddress, boolean isOtaing) {
        if(this.otaAddress == null) {
            this.otaAddress = new AtomicReference();
        }

        if(isOtaing) {
            LogUtils.i("TwsCaltaVoCheckingManager", "setTwsIsOtaing set(otaState) == true");
            this.otaAddress.set(otaDeviceAddress);
            if(this.twsCaltaVoDeviceBean != null) {
                BluetoothDevice device = this.twsCaltaVoDeviceBean.getDevice();
                BluetoothDevice anotherDevice = this.twsCaltaVoDeviceBean.getAnotherDevice();
                if((device != null && TextUtils.equals(otaDeviceAddress, device.getAddress()))
                        || (anotherDevice != null && TextUtils.equals(otaDeviceAddress, anotherDevice.getAddress()))) {
                    this.dismissViewBySource(false, UpdateSource.SOURCE_GAIA);
                }
            }
        }
        else {
            String currentOtaAddress = (String)this.otaAddress.get();
            LogUtils.i("TwsCaltaVoCheckingManager", "setTwsIsOtaing false , otaDevice == " + AddressMasker.mask(currentOtaAddress) + " , device == " + AddressMasker.mask(otaDeviceAddress));
            if(TextUtils.equals(otaDeviceAddress, currentOtaAddress)) {
                this.otaAddress.set(null);
            }
        }
    }

    /**
     * Replaces the dismiss list through resetDismissList; until this or stopAndReset runs, the
     * list is null.
     */
    public void start() {
        LogUtils.i("TwsCaltaVoCheckingManager", "start");
        this.dismissAddressList = TwsCaltaVoUtils.resetDismissList(this.dismissAddressList);
    }

    /**
     * Also re-evaluates any current bean as if Bluetooth state had changed.
     */
    public void stopAndReset() {
        LogUtils.i("TwsCaltaVoCheckingManager", "stop reset");
        this.dismissAddressList = TwsCaltaVoUtils.resetDismissList(this.dismissAddressList);
        this.refreshOnBluetoothStateChange();
    }

    /**
     * For each model, resource paths come from its stored earbud data, or from the downloaded
     * theme when resId is below -2. A model with no earbud data has its path cleared, while a null
     * factory result keeps the previous path.
     */
    public void updateResPathBeans() {
        if(this.earbudsAttrBeans == null) {
            return;
        }

        for(Integer modelKey : (Set<Integer>)this.earbudsAttrBeans.keySet()) {
            CaltaVoEarbudsAttrBean attrBean = (CaltaVoEarbudsAttrBean)this.earbudsAttrBeans.get(modelKey);
            if(attrBean == null) {
                continue;
            }

            // Looked up with the model key; a null result skips to clearing the resource path
            // below.
            EarbudData earbudData = EarbudDataRepository.getEarbudData(modelKey);
            if(earbudData != null) {
                DownloadThemeInfo themeInfo = ThemeInfoRepository.getThemeInfo(earbudData.resId);
                int modelId = earbudData.modelId;
                int resId = earbudData.resId;
                List resPaths = EarbudResHelper.getResPaths(earbudData, true);
                List otherResPaths = EarbudResHelper.getResPaths(earbudData, false);
                // resId 小于 -2 时使用下载主题中的资源
                if(resId < -2) {
                    resPaths = EarbudResHelper.getThemeResPaths(themeInfo, true);
                    otherResPaths = EarbudResHelper.getThemeResPaths(themeInfo, false);
                }

                EarbudCaltaVo.ResPathBean resPathBean = ResPathFactory.create(modelId, resId, resPaths, otherResPaths, themeInfo);
                LogUtils.i("TwsCaltaVoCheckingManager", "onModelResIDUpdate resPathBean == " + resPathBean);
                if(resPathBean != null) {
                    attrBean.setResPathBean(resPathBean);
                }

                continue;
            }

            attrBean.setResPathBean(null);
        }
    }
}
