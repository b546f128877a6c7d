/*
 * Presents the paired-earbud list screen and keeps it in step with Bluetooth and service events.
 * The constructor binds a remote service, creates a notification channel and may start an
 * app-update check. registerReceivers then wires up broadcast receivers, a service callback and
 * two async subscriptions, and clearLock undoes each of these. refreshBondDevices rebuilds
 * deviceList from bonded and dongle-reported devices, enriches each entry through ServiceBridge,
 * and posts a UI update on the main-looper handler. handleResponse updates earbudAttr and
 * connectDeviceName from incoming packets, and those fields are shared with refreshBondDevices.
 */
package thirdapp;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import android.support.v4.media.DeviceScreenUtils;
import android.support.v4.media.session.BluetoothCompatUtils;

import androidx.preference.LogHelper;

import app.analytics.DeviceHelper;
import app.bluetooth.device.ConnectionState;
import app.compat.CachedBondStateAndName;
import app.compat.DeviceTypeUtils;
import app.compat.TwsCompatUtils;
import app.compat.ViewUtils;
import app.concurrent.CpuThreadPool;
import app.concurrent.TaskExecutor;
import app.dispatch.MultiTargetHandler;
import app.earbud3.EarUtils;
import app.features.boot.BootStateBase;
import app.handler2.MultiTypeHolder;
import app.json.CommonUtils;
import app.jovi.RomVersionUtils;
import app.theme.download.EarInfoEventReporter;
import app.weldezo.ipc.IWeldeZo;
import appcontext.AppContextHolder;
import logutil.TwsLogUtils;
import androidx.core.app.NotificationManagerCompat;
import permission.PermissionDialogListener;
import tws.notifier.ServiceBridge;
import tws.upgrade.TwsFrontUpgradeManager;
import app.dialog.AlertDialogBuilder;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.DongleInfoListBean;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.melriLia.CheckAllResUrlTask;
import com.vivo.tws.bean.ConnectionStateNotification;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.ui.base.thirdapp.util.ThirdAppState;
import com.vivo.ui.base.thirdapp.util.TwsConfigManager;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.weldezo.home.ThirdAppMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 责任：负责ThirdAppMainActivity生命周期
 */
public final class ThirdAppMainPresenter extends BootStateBase {

    /**
     * Supplies context, preferences, string resources and receiver registration; the constructor
     * also installs it as the initial view.
     */
    public final ThirdAppMainActivity activity;
    // The screen this presenter drives, until clearLock lets it go.
    public ThirdAppMainView view;
    // The phone's Bluetooth adapter; null on a device without Bluetooth.
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set from a show_low_alert packet and cleared when a connection-state packet reports state 0.
     */
    public EarbudAttr earbudAttr;
    /**
     * Written by handleResponse only when empty, and by refreshBondDevices whenever a service
     * reports a device connected; cleared on a state-0 notification.
     */
    public String connectDeviceName;

    /**
     * Raw-typed list whose elements are BondDeviceEntity; it is cleared and refilled in place on
     * each refresh, and its snapshot iterators allow the duplicate-removal passes to remove
     * entries while iterating.
     */
    public final CopyOnWriteArrayList deviceList = new CopyOnWriteArrayList();

    /**
     * Bound to the main looper, so posted updaters and the messages 100, 101 and 102 all run on
     * the UI thread; clearLock empties its queue.
     */
    public final MultiTargetHandler handler = new MultiTargetHandler(this, Looper.getMainLooper(), 2);

    /**
     * Binding and the update check both require Bluetooth permission, so without it only the
     * notification setup below runs.
     */
    public ThirdAppMainPresenter(final ThirdAppMainActivity activity) {
        super((Object) activity);
        this.activity = activity;
        this.view = activity;
        if (DeviceHelper.hasBluetoothPermission(activity)) {
            ServiceBridge.bindThirdService();
        }
        AppContextHolder.context.getApplicationContext();
        new ArrayList();
        new ArrayList();
        new ArrayList();
        // The notification's timestamp is the construction time; its icon is set only when a
        // NotificationManager is available.
        final Notification mNotification = new Notification();
        mNotification.when = System.currentTimeMillis();
        mNotification.audioStreamType = -1;
        new ArrayList();
        // With a null manager, no channel is created and the icon stays unset.
        final NotificationManager manager = (NotificationManager)AppContextHolder.context.getApplicationContext().getSystemService(NotificationManager.class);
        if (manager != null) {
            // Creating a channel whose id already exists does not duplicate it, so building a new
            // presenter each time the screen opens is harmless here.
            final NotificationChannel channel = new NotificationChannel("com.vivo.weldezo", "Channel Two", 4);
            channel.enableLights(true);
            channel.setLightColor(-65536);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(1);
            manager.createNotificationChannel(channel);
            final Bundle extras = new Bundle();
            extras.putInt("vivo.summaryIconRes", 2131232148);
            mNotification.icon = 2131232355;
        }
        //for update-- app update check
        if (DeviceHelper.hasBluetoothPermission(activity)) {
            // Runs after the channel setup, so the update check starts only once per presenter and
            // only with permission.
            checkUpgrade();
            BluetoothConnectionManager.instance.presenter = this;
        }
    }

    /**
     * Parses the response into a TwsVipcPacket and dispatches on its command string; unknown
     * commands are ignored and JSON or lookup failures are logged and swallowed, leaving earlier
     * field values untouched.
     */
    public static void handleResponse(ThirdAppMainPresenter presenter, Response response) {
        final Handler messageHandler = presenter.handler;
        TwsVipcPacket packet = (TwsVipcPacket)response.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            TwsLogUtils.logError("ThirdAppMainPresenter", "handleResponse null packet");
            return;
        }
        final String feature = packet.getCommand();
        TwsLogUtils.logDebug("ThirdAppMainPresenter", "[handleResponse] packet param:" + packet.getParam() + " : " + feature);
        switch (feature) {
            case "connection_state_changed":
                try {
                    // Only state 0 acts; any other connection state parsed here changes nothing.
                    ConnectionStateNotification connectionStateNotification = new Gson().fromJson(packet.getParam(), ConnectionStateNotification.class);
                    if (connectionStateNotification.getConnectionState() == 0) {
                        // The updater is posted rather than run, so on the main thread it executes
                        // after the two fields below are cleared.
                        messageHandler.post(new ThirdAppUiUpdater(presenter, 1));
                        presenter.earbudAttr = null;
                        presenter.connectDeviceName = null;
                    }
                }
                catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("ThirdAppMainPresenter", "handleResponse CONNECTION_STATE_CHANGED", e);
                }
                break;
            case "show_low_alert":
                try {
                    // earbudAttr is replaced before the name lookup, so a failing lookup still
                    // leaves the new attributes stored.
                    presenter.earbudAttr = new Gson().fromJson(packet.getParam(), EarbudAttr.class);
                    if (TextUtils.isEmpty(presenter.connectDeviceName)) {
                        String localMac = presenter.earbudAttr.getMac();
                        // getRemoteDevice throws on a malformed MAC, which lands in the catch
                        // below and skips message 100.
                        presenter.connectDeviceName = DeviceScreenUtils.getDeviceName(0, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(localMac));
                        TwsLogUtils.logInfo("ThirdAppMainPresenter", "mGaiaConnectDeviceName is Empty " + presenter.connectDeviceName);
                    }
                    // Message 100 is sent only after earbudAttr and the name are in place, so its
                    // handler sees both.
                    messageHandler.sendEmptyMessage(100);
                }
                catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable("ThirdAppMainPresenter", "handleResponse show low alert", e2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the device list in three stages: collect devices, optionally prefetch resources, then
     * turn each device into a BondDeviceEntity; finally removes duplicate TWS1 entries and posts a
     * UI refresh.
     */
    public final void refreshBondDevices() {
        TwsLogUtils.logDebug("ThirdAppMainPresenter", "refreshBondDevices ==> start");
        if (!DeviceHelper.hasBluetoothPermission(this.activity)) {
            return;
        }
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
        // With no adapter or no permission, only dongle-reported devices can appear.
        if (defaultAdapter != null && BluetoothCompatUtils.hasBluetoothPermission()) {
            devices.addAll(BluetoothConnectionManager.instance.getDisplayableBondedDevices());
        }
        // BluetoothDevice equality is by address, so a dongle device already bonded is not added
        // twice; e.g. bonded A,B plus dongle B,C yields A,B,C.
        final String dongleInfo = ServiceBridge.getDongleDeviceList();
        try {
            DongleInfoListBean dongleInfoListBean = new Gson().fromJson(dongleInfo, DongleInfoListBean.class);
            // Null JSON parses to null and is skipped; a malformed string throws and is logged,
            // keeping the bonded devices already collected.
            if (dongleInfoListBean != null && !dongleInfoListBean.getDongleInfoList().isEmpty()) {
                for (final String mac : dongleInfoListBean.getAllMacAddresses()) {
                    final BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                    if (remoteDevice != null && !devices.contains(remoteDevice)) {
                        TwsLogUtils.logDebug("ThirdAppMainPresenter", "addDeviceOnDongleConn add mac:" + BluetoothCompatUtils.maskAddress(mac));
                        devices.add(remoteDevice);
                    }
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ThirdAppMainPresenter", "addDeviceOnDongleConn", e);
        }
        final CopyOnWriteArrayList deviceList = this.deviceList;
        // Cleared before rebuilding so a device that is no longer bonded drops out of the list.
        deviceList.clear();
        final boolean empty = devices.isEmpty();
        // Holds the address of the single TWS1 entry kept by the duplicate-removal passes; empty
        // means none kept yet.
        String tws1Address = "";
        if (!empty) {
            // Resource prefetching only happens while the network is connected; the entity
            // building below runs either way.
            if (TwsCompatUtils.isNetworkConnected(this.activity.getApplicationContext()) && !devices.isEmpty()) {
                for (final BluetoothDevice bluetoothDevice : devices) {
                    if (bluetoothDevice == null) {
                        continue;
                    }
                    // Addresses already marked in the bondStates cache are skipped, so a resource
                    // check starts at most once per marked address.
                    final boolean cached = CachedBondStateAndName.getInstance().bondStates.get(bluetoothDevice.getAddress()) != null;
                    final String rawName = DeviceScreenUtils.getDeviceName(1, bluetoothDevice);
                    final int model = ThirdAppState.configManager.getModelByName(rawName);
                    // A negative model means the raw name is unknown to the config, so no prefetch
                    // starts for it.
                    if (model < 0 || cached) {
                        continue;
                    }
                    TwsLogUtils.logInfo("ThirdAppMainPresenter", "preUrlRes CheckAllResUrlTask : " + model);
                    CheckAllResUrlTask task = new CheckAllResUrlTask(model);
                    task.callback = new EarInfoEventReporter(rawName, model, 1, this);
                    // Runs on the shared CPU pool; the EarInfoEventReporter callback receives the
                    // name and model of the device being checked.
                    task.executeOnExecutor(((CpuThreadPool) TaskExecutor.getInstance().pool).executor);
                    CachedBondStateAndName cache = CachedBondStateAndName.getInstance();
                    String address = bluetoothDevice.getAddress();
                    // An empty address still starts the task but is never cached, so the next
                    // refresh starts it again.
                    if (TextUtils.isEmpty(address)) {
                        TwsLogUtils.logDebug("CachedBondStateAndName", "setBondState: address is null");
                        continue;
                    }
                    cache.bondStates.put(address, model);
                }
            }
            // Builds one entity per collected device, including devices unknown to the config.
            for (final BluetoothDevice bluetoothDevice : devices) {
                final String deviceName = DeviceScreenUtils.getDeviceName(0, bluetoothDevice);
                final String rawName = DeviceScreenUtils.getDeviceName(1, bluetoothDevice);
                final BondDeviceEntity bondDeviceEntity = new BondDeviceEntity();
                // -1 marks battery and charge values as unknown; they stay -1 unless the device is
                // connected.
                bondDeviceEntity.leftBattery = -1;
                bondDeviceEntity.rightBattery = -1;
                bondDeviceEntity.boxBattery = -1;
                bondDeviceEntity.chargeState = -1;
                bondDeviceEntity.device = bluetoothDevice;
                bondDeviceEntity.deviceName = deviceName;
                final ConnectionState state = BluetoothConnectionManager.instance.getConnectionState(bluetoothDevice);
                TwsConfigManager configManager = ThirdAppState.configManager;
                // Model is first taken from the system name, falling back to the display name; the
                // address and service lookups below can overwrite it.
                bondDeviceEntity.model = configManager.getModelByName(TextUtils.isEmpty(bluetoothDevice.getName()) ? deviceName : bluetoothDevice.getName());
                String typeName;
                if (TextUtils.isEmpty(bluetoothDevice.getName())) {
                    typeName = deviceName;
                } else {
                    typeName = bluetoothDevice.getName();
                }
                TwsLogUtils.logInfo("ThirdAppTwsConfigManager", "getDeviceTypeByName name: " + typeName);
                // first config entry whose name or project name matches, else -1
                int deviceType = -1;
                // An empty name leaves deviceType at -1 without scanning the config.
                if (!TextUtils.isEmpty(typeName)) {
                    TwsConfig twsConfig = configManager.mainConfig;
                    if (twsConfig != null && twsConfig.getTwsConfig() != null && !configManager.mainConfig.getTwsConfig().isEmpty()) {
                        List<TwsConfig.TwsConfigBean> configBeans = configManager.mainConfig.getTwsConfig();
                        for (int i = 0; i < configBeans.size(); i++) {
                            TwsConfig.TwsConfigBean bean = configBeans.get(i);
                            if (bean != null) {
                                String name = bean.getName();
                                String projectName = bean.getProjectName();
                                if (TextUtils.equals(typeName, name) || TextUtils.equals(typeName, projectName)) {
                                    deviceType = bean.getDeviceType();
                                    break;
                                }
                            }
                        }
                    }
                }
                LogHelper.logValue(deviceType, "getDeviceTypeByName type: ", "ThirdAppTwsConfigManager");
                bondDeviceEntity.deviceType = deviceType;
                configManager = ThirdAppState.configManager;
                // A model cached for this address overrides the name-based model, image and device
                // type.
                final int addressModel = configManager.getModelByAddress(bluetoothDevice.getAddress());
                if (addressModel > -1) {
                    bondDeviceEntity.model = addressModel;
                    bondDeviceEntity.image = configManager.getImageByModel(addressModel);
                    LogHelper.logValue(addressModel, "getDeviceTypeByModel model: ", "ThirdAppTwsConfigManager");
                    // first config entry whose model, rounded down to a multiple of 4, matches, else -1
                    int deviceTypeByModel = -1;
                    TwsConfig twsConfig = configManager.mainConfig;
                    if (twsConfig != null && twsConfig.getTwsConfig() != null && !configManager.mainConfig.getTwsConfig().isEmpty()) {
                        List<TwsConfig.TwsConfigBean> configBeans = configManager.mainConfig.getTwsConfig();
                        for (int i = 0; i < configBeans.size(); i++) {
                            TwsConfig.TwsConfigBean bean = configBeans.get(i);
                            // Integer division rounds the config model down to a multiple of 4: a
                            // bean model of 7 becomes 4 and matches addressModel 4, while 8 stays
                            // 8.
                            if (bean != null && bean.getModel() / 4 * 4 == addressModel) {
                                deviceTypeByModel = bean.getDeviceType();
                                break;
                            }
                        }
                    }
                    LogHelper.logValue(deviceTypeByModel, "getDeviceTypeByModel type: ", "ThirdAppTwsConfigManager");
                    bondDeviceEntity.deviceType = deviceTypeByModel;
                    // A blank display name is filled from the cached model's name.
                    if (TextUtils.isEmpty(deviceName)) {
                        bondDeviceEntity.deviceName = ThirdAppState.configManager.getNameByModel(addressModel);
                    }
                    if (TextUtils.isEmpty(rawName)) {
                        ThirdAppState.configManager.getNameByModel(addressModel);
                    }
                }
                // Computed for every device, whether or not it is connected.
                bondDeviceEntity.connectedStateDesc = this.getConnectionStateDesc(state);
                // Any state other than DISCONNECTED counts as connected, including transitional
                // ones.
                final boolean connected = ConnectionState.DISCONNECTED != state;
                if (connected) {
                    // The internal service is asked first and the third service only if the first
                    // says no; a null service or an exception counts as not connected.
                    final IWeldeZo internalService = ServiceBridge.mInternalService;
                    boolean fromEarBud;
                    if (internalService != null) {
                        try {
                            fromEarBud = internalService.isDeviceConnected(bluetoothDevice);
                        } catch (Exception ex) {
                            TwsLogUtils.logErrorWithThrowable("ThirdAppServiceWrapperUtils", "isGetInfoFromEarBud internal: ", ex);
                            fromEarBud = false;
                        }
                    } else {
                        fromEarBud = false;
                    }
                    if (!fromEarBud) {
                        final IWeldeZo thirdService = ServiceBridge.mThirdService;
                        if (thirdService != null) {
                            try {
                                fromEarBud = thirdService.isDeviceConnected(bluetoothDevice);
                            } catch (Exception ex) {
                                TwsLogUtils.logErrorWithThrowable("ThirdAppServiceWrapperUtils", "isGetInfoFromEarBud third: ", ex);
                            }
                        }
                    }
                    if (fromEarBud) {
                        // When several devices are reported connected, the last one in the list
                        // sets the name.
                        this.connectDeviceName = DeviceScreenUtils.getDeviceName(0, bluetoothDevice);
                    }
                    // Single-battery types take one value from getDeviceRssi into leftBattery,
                    // internal service first and third service when that gives -1; the other
                    // battery fields stay -1.
                    if (DeviceTypeUtils.isSingleBatteryDevice(bondDeviceEntity.deviceType)) {
                        TwsLogUtils.logDebugFormatted("ThirdAppServiceWrapperUtils", "mInternalService is null: %b, mThirdService is null: %b", ServiceBridge.mInternalService == null, ServiceBridge.mThirdService == null);
                        final IWeldeZo batteryInternal = ServiceBridge.mInternalService;
                        int battery;
                        if (batteryInternal != null) {
                            try {
                                battery = batteryInternal.isDeviceConnected(bluetoothDevice) ? ServiceBridge.mInternalService.getDeviceRssi(bluetoothDevice) : -1;
                            } catch (Exception ex) {
                                TwsLogUtils.logErrorWithThrowable("ThirdAppServiceWrapperUtils", "getSingleBattery internal: ", ex);
                                battery = -1;
                            }
                        } else {
                            battery = -1;
                        }
                        if (battery == -1) {
                            final IWeldeZo batteryThird = ServiceBridge.mThirdService;
                            if (batteryThird != null) {
                                try {
                                    if (batteryThird.isDeviceConnected(bluetoothDevice)) {
                                        battery = ServiceBridge.mThirdService.getDeviceRssi(bluetoothDevice);
                                    }
                                } catch (Exception ex) {
                                    TwsLogUtils.logErrorWithThrowable("ThirdAppServiceWrapperUtils", "getSingleBattery third: ", ex);
                                }
                            }
                        }
                        TwsLogUtils.logInfoFormatted("ThirdAppServiceWrapperUtils", "getSingleBattery getSingleBattery: %d", battery);
                        bondDeviceEntity.leftBattery = battery;
                    }
                    else {
                        // Other types read left, right and box values separately from
                        // ServiceBridge.
                        bondDeviceEntity.leftBattery = ServiceBridge.getLeftBattery(bluetoothDevice);
                        bondDeviceEntity.rightBattery = ServiceBridge.getRightBattery(bluetoothDevice);
                        bondDeviceEntity.boxBattery = ServiceBridge.getBoxBattery(bluetoothDevice);
                    }
                    // Charge state is read for every connected device, whatever its type.
                    bondDeviceEntity.chargeState = ServiceBridge.getChargeState(bluetoothDevice);
                }
                // Assigned after the name and address lookups, so a non-negative service model
                // takes precedence over both.
                final int serviceModel = ServiceBridge.getModel(bluetoothDevice);
                if (serviceModel > -1) {
                    bondDeviceEntity.model = serviceModel;
                    final TwsConfigManager modelConfigManager = ThirdAppState.configManager;
                    bondDeviceEntity.image = modelConfigManager.getImageByModel(serviceModel);
                    final String address = bluetoothDevice.getAddress();
                    // The peer comes from whichever service reports the device connected, internal
                    // first; failures give an empty string.
                    final IWeldeZo peerInternal = ServiceBridge.mInternalService;
                    String peer;
                    if (peerInternal != null) {
                        try {
                            peer = peerInternal.isDeviceConnected(bluetoothDevice) ? ServiceBridge.mInternalService.getDeviceName(bluetoothDevice) : "";
                        }
                        catch (Exception ex3) {
                            TwsLogUtils.logErrorWithThrowable("ThirdAppServiceWrapperUtils", "getPeer internal: ", ex3);
                            peer = "";
                        }
                    }
                    else {
                        peer = "";
                    }
                    if (TextUtils.isEmpty(peer)) {
                        final IWeldeZo peerThird = ServiceBridge.mThirdService;
                        if (peerThird != null) {
                            try {
                                if (peerThird.isDeviceConnected(bluetoothDevice)) {
                                    peer = ServiceBridge.mThirdService.getDeviceName(bluetoothDevice);
                                }
                            } catch (Exception ex3) {
                                TwsLogUtils.logErrorWithThrowable("ThirdAppServiceWrapperUtils", "getPeer third: ", ex3);
                            }
                        }
                    }
                    // Anything that is not a valid Bluetooth address is stored as an empty peer.
                    if (!BluetoothAdapter.checkBluetoothAddress(peer)) {
                        TwsLogUtils.logError("ThirdAppServiceWrapperUtils", "getPeer peer is invalid !");
                        peer = "";
                    }
                    // The model is cached against the address together with the validated peer.
                    modelConfigManager.saveModelCache(serviceModel, address, peer);
                }
                // Set last because the duplicate-removal passes below select entries by this flag.
                bondDeviceEntity.connected = connected;
                deviceList.add(bondDeviceEntity);
            }
        }
        // Two passes keep at most one TWS1 entry: the first keeps the first connected one, the
        // second keeps a disconnected one only if none was kept. E.g. X off, Y on, Z on gives Y; X
        // off, W off gives X.
        if (!deviceList.isEmpty()) {
            TwsLogUtils.logInfoFormatted("ThirdAppMainPresenter", "removeDuplicateTWS1: %d", deviceList.size());
            // keep only the first TWS1 device, preferring a connected one
            for (final BondDeviceEntity entity : (CopyOnWriteArrayList<BondDeviceEntity>) deviceList) {
                final BluetoothDevice device = entity.device;
                if (device != null) {
                    final BluetoothConnectionManager util = BluetoothConnectionManager.instance;
                    final String name = device.getName();
                    final String[] tws1Names = util.tws1Names;
                    // Only names equal to one of the first two entries count as TWS1, and the
                    // check runs only when the name array has more than two entries.
                    if (tws1Names != null && tws1Names.length > 2
                            && (TextUtils.equals(name, tws1Names[0]) || TextUtils.equals(name, tws1Names[1]))
                            && entity.connected) {
                        if (TextUtils.isEmpty(tws1Address)) {
                            tws1Address = device.getAddress();
                            continue;
                        }
                        deviceList.remove(entity);
                    }
                }
            }
            for (final BondDeviceEntity entity : (CopyOnWriteArrayList<BondDeviceEntity>) deviceList) {
                final BluetoothDevice device = entity.device;
                if (device != null) {
                    final BluetoothConnectionManager util = BluetoothConnectionManager.instance;
                    final String name = device.getName();
                    final String[] tws1Names = util.tws1Names;
                    if (tws1Names != null && tws1Names.length > 2
                            && (TextUtils.equals(name, tws1Names[0]) || TextUtils.equals(name, tws1Names[1]))
                            && !entity.connected) {
                        if (TextUtils.isEmpty(tws1Address)) {
                            tws1Address = device.getAddress();
                            continue;
                        }
                        deviceList.remove(entity);
                    }
                }
            }
        }
        // Posted on every path past the permission check, including an empty list.
        this.postUiUpdate();
    }

    /**
     * Coalesces requests: while message 102 is pending, further calls do nothing, so a burst
     * within 100 ms leaves one message.
     */
    public final void scheduleBondRefresh() {
        final Handler messageHandler = this.handler;
        if (!messageHandler.hasMessages(102)) {
            messageHandler.sendEmptyMessageDelayed(102, 100L);
        }
    }

    /**
     * Type 0 updater, distinct from the type 1 posted on disconnect in handleResponse.
     */
    public final void postUiUpdate() {
        this.handler.post(new ThirdAppUiUpdater(this, 0));
    }

    /**
     * Undoes what the constructor and registerReceivers set up: cancels both async subscriptions,
     * unbinds the service, unregisters both receivers, drops queued work, detaches listeners and
     * the view, then defers to the base class. Unbind and unregister failures are logged, not
     * rethrown.
     */
    @Override
    public final void clearLock() {
        final ThirdAppMainActivity activity = this.activity;
        if (otaCall != null) {
            otaCall.unSubscribe();
            otaCall = null;
        }
        if (this.infoCall != null) {
            infoCall.unSubscribe();
            infoCall = null;
        }
        try {
            if (ServiceBridge.mThirdConnection != null) {
                // Unbinding is attempted only when a connection object exists; an unbind failure
                // is logged and does not stop the rest of the teardown.
                AppContextHolder.context.getApplicationContext().unbindService(ServiceBridge.mThirdConnection);
            }
        } catch (Exception ex) {
            TwsLogUtils.logErrorWithThrowable("ThirdAppServiceWrapperUtils", "unBindThirdService: ", ex);
        }
        try {
            // Both receivers are unregistered in one try, so an exception from either is logged
            // and teardown continues.
            activity.unregisterReceiver(bluetoothReceiver);
            activity.unregisterReceiver(networkReceiver);
        } catch (Exception ex) {
            TwsLogUtils.logErrorWithThrowable("ThirdAppMainPresenter", "unRegisterReceiver: ", ex);
        }
        if (this.handler.hasMessages(100)) {
            this.handler.removeMessages(100);
        }
        if (this.handler.hasMessages(101)) {
            this.handler.removeMessages(101);
        }
        if (this.handler.hasMessages(102)) {
            this.handler.removeMessages(102);
        }
        TwsFrontUpgradeManager.getInstance(activity).removeListener(this.upgradeCallback);
        // Also removes posted ThirdAppUiUpdater runnables, so no UI update runs after teardown.
        this.handler.removeCallbacksAndMessages(null);
        ServiceBridge.callback = null;
        BluetoothConnectionManager.instance.presenter = null;
        // Clearing the view makes the dialog code in registerReceivers skip its work if it is
        // called later.
        this.view = null;
        super.clearLock();
    }

    /**
     * Created lazily and reused, so clearLock removes the same instance that checkUpgrade added.
     */
    public VersionCheckCallback upgradeCallback;

    /**
     * Starts a version check when at least 86400000 ms have passed since the stored check time or
     * when the stored version code differs from the constant below. A missing preference defaults
     * to that constant, so on a first run only the elapsed-time rule applies.
     */
    public final void checkUpgrade() {
        ThirdAppMainActivity activity=this.activity;
        int i = CommonUtils.getTwsConfigPrefs(activity).getInt("last_version_code", 50224105);
        int i2 = 50224105;
        boolean z = i != 50224105;
        // The constant is written back right away, so a version mismatch forces just one immediate
        // check.
        CommonUtils.putIntPref("last_version_code", i2, activity);
        TwsLogUtils.logInfo("ThirdAppMainPresenter", "checkUpgrade: lastVersionCode = " + i + ",isNeedCheck = " + z);
        // A missing timestamp defaults to 0, which always exceeds the interval and triggers a
        // check.
        long j = CommonUtils.getTwsConfigPrefs(activity).getLong("check_version_update_lasttime", 0);
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - j >= 86400000 || z) {
            if (this.upgradeCallback == null) {
                // The current time is passed to the callback; this method does not write the check
                // timestamp itself.
                this.upgradeCallback = new VersionCheckCallback(this, currentTimeMillis);
            }
            TwsFrontUpgradeManager.getInstance(activity).addListener(this.upgradeCallback);
            TwsFrontUpgradeManager.getInstance(activity).checkNewVersion(activity.getPackageName());
        }
    }

    /**
     * Maps the enum ordinal to a string resource: ordinals 1, 2, 3, 4 and 8 have their own text
     * and all others share the default. Reordering the ConnectionState constants changes which
     * text each state gets.
     */
    public final String getConnectionStateDesc(ConnectionState connectionState) {
        ThirdAppMainActivity activity = this.activity;
        String string;
        switch (connectionState.ordinal()) {
            case 1:
                string = activity.getString(2131822282);
                break;
            case 2:
                string = activity.getString(2131820658);
                break;
            case 3:
                string = activity.getString(2131822292);
                break;
            case 4:
                string = activity.getString(2131820665);
                break;
            case 8:
                string = activity.getString(2131820840);
                break;
            default:
                string = activity.getString(2131820679);
                break;
        }
        TwsLogUtils.logInfoFormatted("ThirdAppMainPresenter", "getConnectionStateDesc state: %s, desc: %s", connectionState.name(), string);
        return string;
    }

    /**
     * Does nothing without Bluetooth permission. Otherwise it installs this presenter and
     * stateListener as callbacks, registers both receivers, posts a UI update, prompts about
     * disabled notifications, and subscribes the async calls when the named package is absent.
     */
    public final void registerReceivers() {
        ThirdAppMainActivity activity = this.activity;
        if (DeviceHelper.hasBluetoothPermission(activity)) {
            BluetoothConnectionManager.instance.presenter = this;
            ServiceBridge.callback = this.stateListener;
            // Covers adapter name and state, device name, bond state, A2DP and headset connection
            // changes, and one custom battery-level action.
            IntentFilter filter = new IntentFilter("android.bluetooth.adapter.action.LOCAL_NAME_CHANGED");
            filter.addAction("android.bluetooth.device.action.NAME_CHANGED");
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
            filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
            filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            filter.addAction("com.vivo.action.TWS_BATTERY_LEVEL_CHANGED");
            // Both receivers must be registered here for the unregister calls in clearLock to
            // succeed; a failure there is caught and logged.
            RomVersionUtils.tryRegisterReceiver(activity, this.bluetoothReceiver, filter, null, 2);
            IntentFilter filter2 = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            RomVersionUtils.registerReceiver(activity, this.networkReceiver, filter2);
            this.postUiUpdate();
            // Runs only when app notifications are disabled and a view is still attached.
            if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                Object currentView = view;
                if (currentView != null) {
                    ThirdAppMainActivity viewActivity = (ThirdAppMainActivity) currentView;
                    PermissionDialogListener listener = viewActivity.permissionListener;
                    TwsLogUtils.logDebug("BaseThirdAppActivity", "showPermissionDialog");
                    // Built once and cached on the activity; both buttons share one listener.
                    if (viewActivity.permissionDialog == null) {
                        AlertDialogBuilder builder = new AlertDialogBuilder(viewActivity, -1);
                        builder.setTitle(viewActivity.getResources().getString(2131821469));
                        builder.setPositiveButton(viewActivity.getResources().getString(2131820802), listener);
                        builder.setNegativeButton(viewActivity.getResources().getString(2131820823), listener);
                        viewActivity.permissionDialog = builder.create();
                    }
                    Dialog dialog = viewActivity.permissionDialog;
                    if (dialog != null && dialog.isShowing() && dialog != viewActivity.permissionDialog) {
                        TwsLogUtils.logDebug("BaseThirdAppActivity", "dismiss mPermissionDialog");
                        viewActivity.permissionDialog.dismiss();
                    }
                    // The message is set on every call, with the app name inserted into the format
                    // string.
                    viewActivity.permissionDialog.setMessage(String.format(viewActivity.getResources().getString(2131821467), ViewUtils.getAppName()));
                    viewActivity.permissionDialog.show();
                }
            }
            if (!EarUtils.isPackageInstalled(activity, "com.android.vivo.tws.weldezo")) {
                // Two async requests, ota_feature and information_feature, each get a
                // ResponseSubscriber with its own index; they are kept in fields so clearLock can
                // unsubscribe them.
                otaCall = LogHelper.requestAsync(2, "com.vivo.tws.third.app", "ota_feature", "");
                otaCall.onSubscribe(new ResponseSubscriber(this, 0));
                infoCall = Request.obtain("com.vivo.tws.third.app", "information_feature").action(2).body("").asyncCall();
                infoCall.onSubscribe(new ResponseSubscriber(this, 1));
            }
        }
    }

    /**
     * Null until registerReceivers subscribes and again after clearLock.
     */
    public AsyncCall otaCall = null;
    public AsyncCall infoCall = null;

    /**
     * One class handles both broadcast streams; the index argument tells the Bluetooth receiver
     * from the network receiver.
     */
    public final BluetoothEventReceiver bluetoothReceiver = new BluetoothEventReceiver(this, 0);
    public final BluetoothEventReceiver networkReceiver = new BluetoothEventReceiver(this, 1);
    /**
     * Installed as ServiceBridge.callback by registerReceivers and removed in clearLock.
     */
    public final MultiTypeHolder stateListener = new MultiTypeHolder(4, this);

}
