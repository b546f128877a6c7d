/*
 * Keeps one shared EarbudStatus for the current earbud pair in step with stored attributes, a
 * database config and listeners in and out of process. Battery reports are the main entry point.
 * saveBatteryStatus updates the status and config, and while bit 1 of gaiaFlags is clear it sets
 * that bit, marks the link up through notifyGaiaConnectStateChange and calls handleGaiaConnected.
 * Link reports are combined with the peer's last state in gaiaConnectStates, and only a change of
 * the combined value in pingResult publishes an event and a ping-result notification; losing the
 * link resets the status first. Address, name and dongle setters write only changed attributes
 * through EarbudAttrStore, and setEarbudFeatures packs a JSON feature request into a byte command.
 */
package app.earbud;

import app.upload.DeviceInfoSubscriber;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.DongleInfoBean;
import com.vivo.commonbase.bean.DongleInfoListBean;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.commonbase.bean.EarbudFeaturesUpdate;
import com.vivo.conn.device.init.UsbDongleInitializer;
import com.vivo.conn.device.usb.UsbUtils;
import com.vivo.database.data.DbTwsEarConfig;
import com.vivo.melriLia.CheckAllResUrlTask;
import com.vivo.service.earbud.notification.TwsNotificationManager;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.EarbudStatusChangedNotification;
import com.vivo.tws.bean.PingEarbudResultNotification;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.TwsInformationServer;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.dongle2.EarUtils;
import app.dongle2.TwsConfigUtils;

import app.compat.ZendeDexHelper;
import app.compat.ViewUtils;
import app.compat.MMKVUtil;

import app.jovi.UsbCommonUtils;

import app.concurrent.CpuThreadPool;
import app.concurrent.TaskExecutor;

import app.media.ui.TwsDispatchTask;

import app.core2.DispatchHolder;

import app.dispatch.MultiTargetHandler;

import app.device2.EarbudState;

import app.tws.event.EarbudStatusEvent;

import app.json3.JsonHttpHelper;

import logging.LogHelper;

import annotations.ProxyFactory;

import buds.BudsInfo;

import logutil.TwsLogUtils;

import pool.Pair2;

/**
 * 耳机信息读写与保存管理类
 */
public final class EarbudStatusManager {
    /**
     * Combined link state last published by notifyGaiaConnectStateChange; a new combined value is
     * announced only when it differs from this one.
     */
    public volatile boolean pingResult = false;
    /**
     * Last reported link state per Bluetooth address string (Boolean values), so one earbud's
     * report can be combined with its peer's.
     */
    public final ConcurrentHashMap gaiaConnectStates = new ConcurrentHashMap<>();
    /**
     * Bit value 1 is set by the first battery report; handleGaiaConnected acts only when the whole
     * value equals 3.
     */
    public volatile int gaiaFlags = 0;
    public final Gson gson = new Gson();
    public final StatusFetchTask firstListener = new StatusFetchTask(this, 0);
    public final StatusFetchTask secondListener = new StatusFetchTask(this, 1);
    public final DeviceInfoSubscriber eventHandler = new DeviceInfoSubscriber(1, this);
    public final Context context;
    /**
     * Single status object for the current pair; methods change it in place and hand the same
     * instance to listeners.
     */
    public volatile EarbudStatus status;
    public final EarbudInfoFetcher statusRegistry;
    public final EarbudAttrStore attrStore;

    /**
     * The fetcher gets an empty command-handler map and a back reference to this manager before it
     * is stored, and the attribute store shares the given context.
     */
    public EarbudStatusManager(Context context) {
        this.context = context;
        this.status = new EarbudStatus();
        EarbudInfoFetcher fetcher = new EarbudInfoFetcher();
        fetcher.commandHandlers = new ConcurrentHashMap<>();
        new Handler();
        fetcher.statusManager = this;
        this.statusRegistry = fetcher;
        this.attrStore = new EarbudAttrStore(context, 0);
    }

    /**
     * Acts only when flag is exactly 3, so a value of 1 does nothing. When the earbud is reached
     * over a USB dongle whose initializer status is 1, the connection is recorded in the dongle
     * history and a dongle notification is shown with the left battery level.
     */
    public final void handleGaiaConnected(int flag) {
        if (flag == 3) {
            EarUtils.logInfo("EarbudStatusManager", "handleDeviceGaiaConnect", "");
            this.status.setInfoFromEarBud(true);
            if (getMacDevice() != null && UsbUtils.isEarbudOnUsb(this.context, getMacDevice().getAddress()) && UsbDongleInitializer.Companion.getStatus() == 1) {
                int connectionCount;
                try {
                    // The history is JSON under key_dongle_has_conn_list; an empty stored string
                    // makes Gson return null, and that case, like an empty list, starts from a new
                    // list.
                    String json = MMKVUtil.getMMKV().getString("key_dongle_has_conn_list", "");
                    DongleInfoListBean fromJson = new Gson().fromJson(json, DongleInfoListBean.class);
                    if (fromJson == null || fromJson.getDongleInfoList().isEmpty()) {
                        fromJson = new DongleInfoListBean();
                    }
                    ArrayList arrayList = UsbCommonUtils.deviceWhitelist;
                    String mac = getAttrOrEmpty().getMac();
                    String dongleMac = getAttrOrEmpty().getDongleMac();
                    String deviceName = getAttrOrEmpty().getDeviceName();
                    BudsInfo budsInfo = new BudsInfo(dongleMac, mac, deviceName);
                    // key format: dongleMac/mac/deviceName
                    String dongleKey = (String) budsInfo.getFirst() + "/" + (String) budsInfo.getSecond() + "/" + (String) budsInfo.getThird();
                    // The merged list is written back before the entry for the current address is
                    // looked up, so the count read afterwards comes from the stored list.
                    DongleInfoListBean updated = fromJson.addOrUpdateDongle(dongleKey);
                    MMKVUtil.getMMKV().putString("key_dongle_has_conn_list", new Gson().toJson(updated));
                    DongleInfoBean dongleInfo = updated.findDongleByMac(getMacDevice().getAddress());
                    connectionCount = dongleInfo.getConnectionCount();
                } catch (Exception e) {
                    TwsLogUtils.e("EarbudStatusManager", "getDongleBudsName", e);
                    connectionCount = 0;
                }
                EarUtils.logInfo("EarbudStatusManager", "handleDeviceGaiaConnect connectionCount: " + connectionCount, "");
                this.status.setDongleConnect(true);
                this.status.setDongleConnCount(connectionCount);
                TwsNotificationManager.showDongleConnectNotification(AppContextHolder.application.getApplicationContext(), getMacDevice(), this.status.getLeftBattery());
            }
            // Clients are notified whether or not the dongle branch ran, then a task carrying the
            // current attributes is queued.
            notifyStatusChangedToClient("is_from_earbud_changed", this.status, null);
            EarbudAttr attr = this.status.getAttr();
            TaskExecutor.getInstance().execute(new TwsDispatchTask(this, 7, attr));
        }
    }

    /**
     * z forces a new check. Otherwise the check is skipped when cached URLs exist for the model
     * and the last check was under 259200000 ms (three days) ago, and also when the last check was
     * under 300000 ms (five minutes) ago.
     */
    public final void checkResUrl(boolean z) {
        EarbudAttr attr = this.status.getAttr();
        // A missing attribute or a negative model leaves no model to look up, so nothing is
        // requested.
        if (attr == null || attr.getModel() < 0) {
            return;
        }
        String string = MMKVUtil.getMultiProcessString("key_res_urls_" + attr.getModel(), "res_urls_mmapid");
        // Using the current time as the default makes a missing timestamp count as recent for this
        // first test.
        long j = MMKVUtil.getMultiProcessLong("key_res_urls_last_time" + attr.getModel(), System.currentTimeMillis(), "res_urls_mmapid");
        boolean z2 = Math.abs(System.currentTimeMillis() - j) < 259200000L;
        if (!z && !TextUtils.isEmpty(string) && z2) {
            TwsLogUtils.logFormat("EarbudStatusManager", "notifyGaiaConnectStateChange isLess3Days: %b %s", Boolean.valueOf(z2), string);
            return;
        }
        // This read defaults to 0, so a missing timestamp never throttles. A check 2 minutes ago
        // gives 120000 < 300000 and returns; one 6 minutes ago gives 360000 and proceeds.
        long j2 = MMKVUtil.getMultiProcessLong("key_res_urls_last_time" + attr.getModel(), 0L, "res_urls_mmapid");
        if (!z && Math.abs(System.currentTimeMillis() - j2) < 300000L) {
            TwsLogUtils.i("EarbudStatusManager", "checkResUrl ignored, because high frequency");
            return;
        }
        new CheckAllResUrlTask(attr.getModel()).executeOnExecutor(((CpuThreadPool) TaskExecutor.getInstance().cpuPool).executor);
        // The timestamp is stored as soon as the task is submitted, so the five-minute throttle
        // counts from submission, not from completion.
        MMKVUtil.putMultiProcessLong("key_res_urls_last_time" + attr.getModel(), System.currentTimeMillis(), "res_urls_mmapid");
    }

    /**
     * Returns null when there is no adapter or the stored peer is not a valid address in the form
     * checkBluetoothAddress accepts (uppercase, colon separated).
     */
    public final BluetoothDevice getPeerDevice() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null || !BluetoothAdapter.checkBluetoothAddress(getAttrOrEmpty().getPeer())) {
            return null;
        }
        return defaultAdapter.getRemoteDevice(getAttrOrEmpty().getPeer());
    }

    /**
     * Never returns null. The EarbudAttr created for a missing attribute is not attached to
     * status, so setters on it do not reach the shared status.
     */
    public final EarbudAttr getAttrOrEmpty() {
        EarbudAttr attr = this.status.getAttr();
        if (attr == null) {
            TwsLogUtils.w("EarbudStatusManager", "getAttr: attr empty init");
            return new EarbudAttr();
        }
        return attr;
    }

    /**
     * Same checks as getPeerDevice, applied to the earbud's own stored address.
     */
    public final BluetoothDevice getMacDevice() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null || !BluetoothAdapter.checkBluetoothAddress(getAttrOrEmpty().getMac())) {
            return null;
        }
        return defaultAdapter.getRemoteDevice(getAttrOrEmpty().getMac());
    }

    public final EarbudStatus getEarbudStatus2() {
        TwsLogUtils.i("EarbudStatusManager", "getEarbudStatus(), mEarbudStatus: " + this.status);
        return this.status;
    }

    /**
     * An invalid address gives null. The live status is returned when the current attributes have
     * a valid address and the query matches that address or the peer, so asking for the peer while
     * connected also gets live data. Any other address gets a fresh disconnected status built from
     * its stored attributes.
     */
    public final EarbudStatus getEarbudStatusByAddress(String str) {
        if (!BluetoothAdapter.checkBluetoothAddress(str)) {
            return null;
        }
        EarbudAttr attr = this.status.getAttr();
        if (attr != null && BluetoothAdapter.checkBluetoothAddress(attr.getMac()) && (TextUtils.equals(str, attr.getMac()) || TextUtils.equals(str, attr.getPeer()))) {
            return this.status;
        }
        EarbudStatus earbudStatus = new EarbudStatus();
        earbudStatus.initDisconnected();
        earbudStatus.setAttr(EarbudAttrStore.getAttr(this.context, str));
        TwsLogUtils.i("EarbudStatusManager", "getEarbudStatus, status: " + earbudStatus);
        return earbudStatus;
    }

    /**
     * Reporting the address as down goes through the same combining as any link change, so the
     * pair stays up while the peer is still connected. The serial-number check only logs.
     */
    public final void handleReallyDisconnect(String str) {
        TwsLogUtils.i("EarbudStatusManager", "handleReallyDisconnect");
        JsonHttpHelper.getInstance();
        String sn = getAttrOrEmpty().getSn();
        getAttrOrEmpty().getProject();
        if (TextUtils.isEmpty(sn)) {
            TwsLogUtils.w("StatisticsManager", "onDisconnected: sn is empty, skip");
        } else {
            TwsLogUtils.i("StatisticsManager", "not allow report");
        }
        notifyGaiaConnectStateChange(str, false);
        ZendeDexHelper instance = ZendeDexHelper.getInstance();
        Context applicationContext = AppContextHolder.application.getApplicationContext();
        int model = TwsConfigUtils.getModel();
        if (ZendeDexHelper.isZendeDexSupported(applicationContext, model)) {
            return;
        }
        TwsLogUtils.d("EarbudStatusManager", "handleReallyDisconnect setMode, earphone handle !");
    }

    /**
     * str is the connecting address, str2 the device name, str3 the dongle address. A different
     * address loads its stored attributes, and the status is reset to connecting only when str is
     * neither the current address nor the peer. A switch to the peer therefore keeps the existing
     * status values.
     */
    public final void initStatusByConnecting(String str, String str2, String str3) {
        if (!TextUtils.equals(str, getAttrOrEmpty().getMac())) {
            if (!TextUtils.equals(str, getAttrOrEmpty().getPeer())) {
                this.status.initConnecting();
            }
            this.status.setAttr(EarbudAttrStore.getAttr(this.context, str));
        }
        EarbudAttrStore earbudAttrStore = this.attrStore;
        EarUtils.logParams("EarbudStatusManager", "saveDeviceNameAndDongleMac deviceName", new Pair2("deviceName", str2));
        // Each value is saved only when it differs (TextUtils.equals treats two nulls as equal),
        // so a reconnect with the same name and dongle writes nothing.
        if (!TextUtils.equals(str2, getAttrOrEmpty().getDeviceName())) {
            EarbudAttr attrOrEmpty = getAttrOrEmpty();
            attrOrEmpty.setDeviceName(str2);
            EarbudAttrStore.saveAttr(earbudAttrStore.context, attrOrEmpty, attrOrEmpty.getMac());
        }
        if (!TextUtils.equals(str3, getAttrOrEmpty().getDongleMac())) {
            EarbudAttr attrOrEmpty2 = getAttrOrEmpty();
            attrOrEmpty2.setDongleMac(str3);
            EarbudAttrStore.saveAttr(earbudAttrStore.context, attrOrEmpty2, attrOrEmpty2.getMac());
        }
        EarUtils.logDebug("EarbudStatusManager", "initStatusByConnecting", "start monitor " + ViewUtils.maskAddress(str) + "\n" + getAttrOrEmpty());
    }

    /**
     * The report is recorded for its address before the filtering below, so a peer's state is
     * available when the main earbud reports later.
     */
    public final void notifyGaiaConnectStateChange(String str, boolean z) {
        if (TextUtils.isEmpty(str)) {
            TwsLogUtils.e("EarbudStatusManager", "notifyGaiaConnectStateChange addr is inValid !");
            return;
        }
        if (!this.gaiaConnectStates.containsKey(str)) {
            this.gaiaConnectStates.put(str, Boolean.valueOf(z));
        } else {
            this.gaiaConnectStates.replace(str, Boolean.valueOf(z));
        }
        // connected if either this earbud or its peer is connected
        if (!TextUtils.isEmpty(getAttrOrEmpty().getPeer())) {
            // Example: the left earbud reports false while the peer's last state is true, so the
            // combined value is true and the pair stays connected. With no peer stored, the
            // reported value is used as is.
            if (!z && !((Boolean) this.gaiaConnectStates.getOrDefault(getAttrOrEmpty().getPeer(), Boolean.FALSE)).booleanValue()) {
                z = false;
            } else {
                z = true;
            }
        }
        // Reports for an address other than the current one stay in the map but are not published;
        // when the current address is empty, any address passes.
        if (!TextUtils.isEmpty(getAttrOrEmpty().getMac()) && !TextUtils.equals(str, getAttrOrEmpty().getMac())) {
            TwsLogUtils.e("EarbudStatusManager", "notifyGaiaConnectStateChange not match !");
            return;
        }
        boolean currentResult;
        synchronized (this) {
            currentResult = this.pingResult;
        }
        // Only a change of the combined value is published, so repeated identical reports are
        // silent.
        if (currentResult != z) {
            String maskedAddress = ViewUtils.maskAddress(str);
            boolean previousResult;
            synchronized (this) {
                previousResult = this.pingResult;
            }
            TwsLogUtils.logFormat("EarbudStatusManager", "notifyGaiaConnectStateChange address: %s, pingResult: %b, value: %b", maskedAddress, Boolean.valueOf(previousResult), Boolean.valueOf(z));
            synchronized (this) {
                EarUtils.logParams("EarbudStatusManager", "setPingResult", new Pair2("result", z));
                this.pingResult = z;
            }
            // On loss, the dongle notification is dismissed and the status is reset to
            // disconnected before clients are notified, so listeners see cleared values.
            if (!z) {
                TextUtils.equals("demestic", "demestic");
                if (this.status.isDongleConnect()) {
                    TwsNotificationManager.dismissNotification(219);
                    this.status.setDongleConnect(false);
                }
                this.status.initDisconnected();
                notifyStatusChangedToClient("is_from_earbud_changed", this.status, null);
            }
            EarbudAttr attr2 = this.status.getAttr();
            EarUtils.logParams("EarbudStatusManager", "notifyPingResultChanged", new Pair2("state", z));
            // Each change, up or down, posts an EarbudState event and sends a ping_earbud_result
            // notification keyed by the address, which is empty when there are no attributes.
            EarbudState earbudState = new EarbudState(16);
            earbudState.connected = z;
            earbudState.attributes = attr2;
            ProxyFactory.postEvent(earbudState);
            String mac = attr2 != null ? attr2.getMac() : "";
            BaseServer.sendNotification(TwsInformationServer.class, "ping_earbud_result", mac, new PingEarbudResultNotification(z, attr2));
        }
    }

    /**
     * str is the change type and num an optional extra passed on unchanged. Only a status marked
     * as coming from the earbud is passed to MiscUtils.J. Each call posts an event and sends an
     * earbud_status_changed notification keyed by the address.
     */
    public final void notifyStatusChangedToClient(String str, EarbudStatus earbudStatus, Integer num) {
        EarUtils.logInfo("EarbudStatusManager", "notifyStatusChangedToClient isFromEarbud： " + (earbudStatus == null ? "false" : Boolean.valueOf(earbudStatus.getInfoFromEarBud())), "");
        if (earbudStatus != null && earbudStatus.getInfoFromEarBud()) {
            com.bumptech.glide.MiscUtils.J(this.context, earbudStatus);
        }
        EarbudStatusEvent earbudStatusEvent = new EarbudStatusEvent(16);
        earbudStatusEvent.status = earbudStatus;
        earbudStatusEvent.type = str;
        earbudStatusEvent.extra = num;
        ProxyFactory.postEvent(earbudStatusEvent);
        String mac = earbudStatus.getAttr() != null ? earbudStatus.getAttr().getMac() : "";
        BaseServer.sendNotification(TwsInformationServer.class, "earbud_status_changed", mac, new EarbudStatusChangedNotification(str, earbudStatus));
    }

    /**
     * Arguments are left, right and box levels and the charge state. Status is updated and clients
     * are notified only if any of the four changed. The database config is then compared field by
     * field.
     */
    public final void saveBatteryStatus(int i, int i2, int i3, int i4) {
        boolean z;
        EarUtils.logParams("EarbudStatusManager", "saveBatteryStatus", new Pair2("left", Integer.valueOf(i)), new Pair2("right", Integer.valueOf(i2)), new Pair2("box", Integer.valueOf(i3)), new Pair2("charging", Integer.valueOf(i4)));
        if (i != this.status.getLeftBattery() || i2 != this.status.getRightBattery() || i3 != this.status.getBoxBattery() || i4 != this.status.getChargeState()) {
            this.status.setLeftBattery(i);
            this.status.setRightBattery(i2);
            this.status.setBoxBattery(i3);
            this.status.setChargeState(i4);
            notifyStatusChangedToClient("battery_changed", this.status, null);
            DispatchHolder dispatchHolder = DispatchHolder.getInstance();
            DbTwsEarConfig dbTwsEarConfig = (DbTwsEarConfig) dispatchHolder.primary;
            if (i != dbTwsEarConfig.leftBattery) {
                dbTwsEarConfig.leftBattery = i;
                z = true;
            } else {
                z = false;
            }
            if (i2 != dbTwsEarConfig.rightBattery) {
                dbTwsEarConfig.rightBattery = i2;
                z = true;
            }
            if (i3 != dbTwsEarConfig.boxBattery) {
                dbTwsEarConfig.boxBattery = i3;
                z = true;
            }
            if (i4 != dbTwsEarConfig.chargeState) {
                dbTwsEarConfig.chargeState = i4;
                z = true;
            }
            // Any changed config field schedules message 1 after 300 ms unless one is already
            // pending, so a burst of reports leads to one save.
            if (z) {
                Handler multiTargetHandler = (MultiTargetHandler) dispatchHolder.secondary;
                if (!multiTargetHandler.hasMessages(1)) {
                    multiTargetHandler.sendEmptyMessageDelayed(1, 300L);
                }
            }
            // While a dongle is connected, its notification is refreshed with the new left level.
            if (this.status.isDongleConnect()) {
                TwsNotificationManager.showDongleConnectNotification(AppContextHolder.application.getApplicationContext(), getMacDevice(), i);
            }
        }
        // Runs while bit 1 is clear, whether or not the levels changed: the first battery report
        // is taken as the link coming up for the current address.
        if ((this.gaiaFlags & 1) == 0) {
            this.gaiaFlags |= 1;
            TwsLogUtils.i("EarbudStatusManager", "handleGaiaConnect");
            notifyGaiaConnectStateChange(getAttrOrEmpty().getMac(), true);
            handleGaiaConnected(this.gaiaFlags);
        }
        // Called on every report; the time checks in checkResUrl keep most of these calls from
        // starting a request.
        checkResUrl(false);
    }

    /**
     * Same address means no write. Otherwise the address is set on the current attributes, saved
     * under their own address, and the status is passed to MiscUtils.J.
     */
    public final void saveLeftAddress(String str) {
        EarUtils.logParams("EarbudStatusManager", "saveLeftAddress", new Pair2("addr", ViewUtils.maskAddress(str)));
        if (TextUtils.equals(str, getAttrOrEmpty().getLeftAddress())) {
            return;
        }
        EarbudAttrStore earbudAttrStore = this.attrStore;
        EarbudAttr attrOrEmpty = getAttrOrEmpty();
        attrOrEmpty.setLeftAddress(str);
        EarbudAttrStore.saveAttr(earbudAttrStore.context, attrOrEmpty, attrOrEmpty.getMac());
        com.bumptech.glide.MiscUtils.J(this.context, this.status);
    }

    /**
     * Same address means no write. Otherwise the attributes are saved under their own address,
     * then the store's peer record, if found, is saved as well, so both sides are written.
     */
    public final void savePeerAddress(String str) {
        EarUtils.logParams("EarbudStatusManager", "savePeerAddress", new Pair2("addr", ViewUtils.maskAddress(str)));
        if (TextUtils.equals(str, getAttrOrEmpty().getPeer())) {
            return;
        }
        EarbudAttrStore earbudAttrStore = this.attrStore;
        EarbudAttr attrOrEmpty = getAttrOrEmpty();
        Context appContext = earbudAttrStore.context;
        attrOrEmpty.setPeer(str);
        EarbudAttrStore.saveAttr(appContext, attrOrEmpty, attrOrEmpty.getMac());
        EarbudAttr peerAttr = earbudAttrStore.getPeerAttr(attrOrEmpty);
        if (peerAttr != null) {
            EarbudAttrStore.saveAttr(appContext, peerAttr, peerAttr.getMac());
        }
        com.bumptech.glide.MiscUtils.J(this.context, this.status);
    }

    /**
     * The flag is applied to the status and to shared preferences keyed by the earbud address; the
     * preference write is skipped when context is null or the address is empty.
     */
    public final void setAndSaveNoiseReduction(boolean z) {
        LogHelper.logBoolean("setAndSaveSupport: ", "EarbudStatusManager", z);
        this.status.setSupportCallNoiseReduction(z);
        Context context = this.context;
        String mac = getAttrOrEmpty().getMac();
        TwsLogUtils.i("NoiseReductionInfoHelper", "context: " + context + "\n isSupportNoiseReduction: " + z);
        if (context != null) {
            if (TextUtils.isEmpty(mac)) {
                TwsLogUtils.i("NoiseReductionInfoHelper", "deviceAddress is empty");
            } else {
                context.getSharedPreferences("noise_reduction_info_sp", 0).edit().putBoolean(mac, z).apply();
            }
        }
        DispatchHolder dispatchHolder = DispatchHolder.getInstance();
        DbTwsEarConfig dbTwsEarConfig = (DbTwsEarConfig) dispatchHolder.primary;
        // The config stores the flag as 1 or 0 and schedules the same coalesced save as
        // saveBatteryStatus, only when the value changed.
        if (dbTwsEarConfig.callNoiseReduction != (z ? 1 : 0)) {
            dbTwsEarConfig.callNoiseReduction = z ? 1 : 0;
            Handler multiTargetHandler = (MultiTargetHandler) dispatchHolder.secondary;
            if (!multiTargetHandler.hasMessages(1)) {
                multiTargetHandler.sendEmptyMessageDelayed(1, 300L);
            }
        }
    }

    /**
     * str only appears in logs; str2 is the JSON request. A parse error or null result returns
     * false. A missing type counts as 0, and only types 1 and 2 produce data.
     */
    public final boolean setEarbudFeatures(String str, String str2) {
        EarbudFeaturesUpdate earbudFeaturesUpdate;
        try {
            earbudFeaturesUpdate = (EarbudFeaturesUpdate) this.gson.fromJson(str2, EarbudFeaturesUpdate.class);
        } catch (Exception e) {
            TwsLogUtils.e("EarbudStatusManager", "setEarbudFeatures Exception:", e);
            return false;
        }
        byte[] bArr = null;
        if (earbudFeaturesUpdate == null) {
            androidx.preference.LogJoiner.u("setEarbudFeatures service is null,COMMAND_SET_FEATURE_V2 excuted failed! ", str, "EarbudInfoFetcher");
            return false;
        }
        byte byteValue = earbudFeaturesUpdate.getType() == null ? (byte) 0 : earbudFeaturesUpdate.getType().byteValue();
        // Type 2 is sent as the single type byte.
        if (byteValue == 2) {
            bArr = new byte[]{byteValue};
        } else if (byteValue == 1) {
            List<EarbudFeatures.EarbudFeature> features = earbudFeaturesUpdate.getFeatures();
            // Type 1 with a null or empty list produces no data, so the method returns false.
            if (features != null && !features.isEmpty()) {
                // layout: type byte followed by (id, version) pairs
                byte[] bArr2 = new byte[(features.size() * 2) + 1];
                bArr = bArr2;
                bArr2[0] = byteValue;
                int i = 1;
                for (EarbudFeatures.EarbudFeature earbudFeature : features) {
                    // Null entries are skipped, but the array was sized for the full list, so
                    // their slots stay zero at the end. Example: features (3,1) and (5,2) give
                    // {1,3,1,5,2}; if the second is null the result is {1,3,1,0,0}.
                    if (earbudFeature != null) {
                        int i2 = i + 1;
                        // Each id and version is cast to a byte, which keeps only the low 8 bits,
                        // so an id of 300 is sent as 44.
                        bArr[i] = (byte) earbudFeature.getId();
                        i = i2 + 1;
                        bArr[i2] = (byte) earbudFeature.getVersion();
                    }
                }
            }
        }
        if (bArr != null) {
            VivoAdapterService vivoAdapterService = VivoAdapterService.getInstance();
            if (vivoAdapterService != null) {
                // The packed bytes go out as command 285; true means the data was handed to the
                // service, and a missing service returns false.
                vivoAdapterService.dataHandlerHelper.sendData(285, bArr);
                return true;
            }
            androidx.preference.LogJoiner.u("setEarbudFeatures service is null,COMMAND_SET_FEATURE_V2 excuted failed! ", str, "EarbudInfoFetcher");
            return false;
        }
        TwsLogUtils.d("EarbudInfoFetcher", "setEarbudFeatures data is null,COMMAND_SET_FEATURE_V2 excuted failed! " + earbudFeaturesUpdate);
        return false;
    }
}
