/*
 * Keeps the dual-connection state of the earbuds and moves it between earbud packets, local
 * storage and client notifications. Two static fields hold this state: the device list last
 * reported by the earbud, and the QuabeTraData object that clients see. Earbud replies enter
 * through handleEarbudResponse, which parses each payload by command, changes that state, then
 * stores it with syncQuabeTraData and broadcasts it with handleReallyDisconnect. Client requests
 * enter through updateQuabeTraDevices, which sends a per-device state payload with requestToEar
 * and arms a 12-second timeout that handleMessage turns into a failure notice. Device ordering
 * needs the phone's own MAC, which getLocalMacAddress requests from the earbud and returns empty
 * until the reply arrives.
 */
package app.blend;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.EarbudHelpers;
import android.text.TextUtils;
import android.util.Pair;

import androidx.preference.LogJoiner;

import app.bluetooth.profile.EarbudConnectionManager;
import app.concurrent.TaskExecutor;
import datahandler.DataHandlerHelper;
import app.device2.EarbudState;
import app.earbud.EarbudStatusManager;
import appcontext.AppContextHolder;
import listener.EarbudResponseListener;
import app.protocol3.V1V2Packet;
import app.tws.DataHolder;
import org.greenrobot.eventbus.Subscribe;
import logging.LogAppender;
import logutil.TwsLogUtils;
import annotations.ProxyFactory;
import toolbar.MessageBuilder;
import tws.config.TwsConfigManager;
import app.compat.DeviceTypeUtils;
import app.compat.MMKVUtil;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.torviria.core.utils.WidgetUtils;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.config.TwsConfigClient;
import com.vivo.conn.device.usb.DispatchRunnable;
import com.vivo.service.settings.EarbudSettingsManager;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.SettingsServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementing Handler.Callback lets each instance receive its own delayed timeout messages on the
 * handler created below.
 */
public final class QuabeTraManager implements EarbudResponseListener, Handler.Callback {
    /**
     * Typed as Object, so every use casts it to List or Collection. It holds the devices parsed
     * from the all-devices reply, with this phone's entry moved to index 0 once the local MAC is
     * known. That reply replaces the whole list, and a disconnect clears it.
     */
    public static volatile Object deviceList = new CopyOnWriteArrayList<>();
    /**
     * A single static state object shared by all instances. Methods below change its device list
     * in place before syncing and broadcasting it.
     */
    public static volatile QuabeTraData quabeTraData = new QuabeTraData();
    /**
     * Stays empty until the earbud's 608 reply arrives. After that, later replies never overwrite
     * it.
     */
    public String bluetoothMac;
    public String bluetoothName;
    /**
     * Built with the context and the constant 13. Its secondary field is cast to a Handler to drop
     * message 1, and seize-switch tasks are dispatched against it.
     */
    public final DataHolder connectionWorker;

    /**
     * True while a connect request to a non-host device is outstanding, so that sortDualDevices
     * does not reorder the list under the attempt. It is cleared by the timeout, by the
     * connect-result reply and by a later request without a connect target.
     */
    public final AtomicBoolean notifyPending = new AtomicBoolean(false);
    /**
     * Uses the looper of the constructing thread, so the constructor must run on a thread that has
     * a Looper. Messages are delivered to handleMessage.
     */
    public Handler handler = new Handler(Looper.myLooper(), this);

    public QuabeTraManager(Context context) {
        connectionWorker = new DataHolder(context, 13);
    }

    /**
     * Returns a pair of the primary earbud MAC and its peer MAC. Each missing link in the service
     * chain leaves an empty string in the part it cannot fill, so callers test each side with
     * isEmpty.
     */
    public static Pair getDevicePairAddress() {
        Pair pair = new Pair("", "");
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service == null) {
            TwsLogUtils.logError("QuabeTraManager", "getDevicePairAddress ==> service is null");
            return pair;
        }
        EarbudConnectionManager earbudConnectionManager = service.earbudConnectionManager;
        if (earbudConnectionManager == null) {
            TwsLogUtils.logError("QuabeTraManager", "getDevicePairAddress ==> EarbudConnectionManager is null");
            return pair;
        }
        BluetoothDevice device = earbudConnectionManager.getDevice();
        if (device == null) {
            TwsLogUtils.logError("QuabeTraManager", "getDevicePairAddress ==> device is null");
            return pair;
        }

        EarbudStatusManager bleHelper = service.bleHelper;
        if (bleHelper == null) {
            TwsLogUtils.logError("QuabeTraManager", "getDevicePairAddress ==> EarbudStatusManager is null");
            return new Pair(device.getAddress(), "");
        }

        // The peer comes from the status record kept under the primary address. Without that
        // record, only the primary side is filled.
        EarbudStatus earbudStatus = bleHelper.getEarbudStatusByAddress(device.getAddress());
        if (earbudStatus == null || earbudStatus.getAttr() == null) {
            TwsLogUtils.logError("QuabeTraManager", "getDevicePairAddress ==> EarbudStatus is null");
            return new Pair(device.getAddress(), "");
        }
        return new Pair(device.getAddress(), earbudStatus.getAttr().getPeer());
    }

    /**
     * Any exception along the chain, including a null link, is caught and gives an empty string
     * instead of a throw.
     */
    public static String getPrimaryDevice() {
        try {
            return VivoAdapterService.getInstance().earbudConnectionManager.getDevice().getAddress();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("QuabeTraManager", "getPrimaryDevice ==> ", e);
            return "";
        }
    }

    /**
     * Returns false (supported) when the device config JSON parses and its QuabeTra value is above
     * zero, and also when reading that value throws. Every other path falls back to
     * isSphLeCbeSupports: a missing service, helper, device, config or feature, a JSON error, or a
     * value of zero or less. The config lookup uses the BLE helper's MAC device; the address
     * argument is only used in that fallback.
     */
    public static boolean isGaiaUnsupported(String address) {
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service != null) {
            TwsConfigManager twsConfigClient = service.twsConfigManager;
            EarbudStatusManager bleHelper = service.bleHelper;
            if (bleHelper != null && twsConfigClient != null) {
                BluetoothDevice macDevice = bleHelper.getMacDevice();
                if (macDevice == null) {
                    TwsLogUtils.logError("QuabeTraManager", "isSupportQuabeTra ==> device is null");

                } else {
                    String twsConfig = twsConfigClient.getTwsConfigByName(macDevice.getAddress(), macDevice.getName());
                    if (TextUtils.isEmpty(twsConfig)) {
                        TwsLogUtils.logError("QuabeTraManager", "isSupportQuabeTra ==> featureJson is empty");

                    } else {
                        TwsConfig.TwsConfigBean twsConfigBean = null;
                        try {
                            twsConfigBean = new Gson().fromJson(twsConfig, TwsConfig.TwsConfigBean.class);
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("QuabeTraManager", "isSupportQuabeTra ==> fromJson error: ", e);
                            return isSphLeCbeSupports(address);
                        }

                        if (twsConfigBean == null || twsConfigBean.getFeature() == null) {
                            TwsLogUtils.logError("QuabeTraManager", "TwsConfigBean or FeatureBean is null, name: " + macDevice.getName());
                        } else {
                            try {
                                // A value of zero or below does not return here. It falls through
                                // to the adapter check at the end.
                                if (twsConfigBean.getFeature().getQuabeTra() <= 0) {
                                    TwsLogUtils.logError("QuabeTraManager", "feature not support, name: " + macDevice.getName());
                                } else {
                                    return false;
                                }
                            } catch (Exception e) {
                                TwsLogUtils.logErrorWithThrowable("QuabeTraManager", "name: " + macDevice.getName() + " parse feature error: ", e);
                                return false;
                            }
                        }
                    }
                }
            } else {
                TwsLogUtils.logError("QuabeTraManager", "isSupportQuabeTra ==> EarbudStatusManager or TwsConfigManager is null");

            }
        } else {
            TwsLogUtils.logError("QuabeTraManager", "isSupportQuabeTra ==> VivoAdapterService is null");

        }
        return isSphLeCbeSupports(address);
    }

    /**
     * Returns true when there is no default adapter, when the address fails the platform's MAC
     * format check, or when the adapter gives no remote device. The format check runs first
     * because getRemoteDevice throws on a malformed address.
     */
    private static boolean isSphLeCbeSupports(String deviceMac) {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if(defaultAdapter == null) {
            return true;
        }

        return !BluetoothAdapter.checkBluetoothAddress(deviceMac) || defaultAdapter.getRemoteDevice(deviceMac) == null;
    }

    /**
     * Broadcasts the whole state to settings clients under dual_connection_changed, tagged with
     * the primary address. The code below calls it after every list or enable change, not only
     * after disconnects.
     */
    public static void handleReallyDisconnect(QuabeTraData quabeTraData) {
        String primaryDevice = getPrimaryDevice() != null ? getPrimaryDevice() : "";
        BaseServer.sendNotification(SettingsServer.class, "dual_connection_changed", primaryDevice, quabeTraData);
    }

    /**
     * Stores the state as JSON under the key dual_connection_data, in the store for the primary
     * earbud address and, when known, for the peer as well. Either address then finds the same
     * data. Empty addresses are skipped, so nothing is saved while no device is connected.
     */
    public static void saveQuabeTraData(QuabeTraData quabeTraData) {
        Pair devicePairAddress = getDevicePairAddress();
        if (!TextUtils.isEmpty((CharSequence) devicePairAddress.first)) {
            MMKVUtil.getMultiProcessMMKV((String) devicePairAddress.first).putString("dual_connection_data", new Gson().toJson(quabeTraData));
            MMKVUtil.putMultiProcessString("dual_connection_data", new Gson().toJson(quabeTraData), (String) devicePairAddress.first);
        }
        if (!TextUtils.isEmpty((CharSequence) devicePairAddress.second)) {
            MMKVUtil.putMultiProcessString("dual_connection_data", new Gson().toJson(quabeTraData), (String) devicePairAddress.second);
        }
    }

    /**
     * Creates a fresh host entry for this phone: the local MAC, true, 512, the adapter name, and
     * the audio-playing flag copied from the given device (false when that device is null).
     */
    public final QuabeTraData.Device buildHostDevice(QuabeTraData.Device device) {
        String localMacAddress = getLocalMacAddress();
        TwsLogUtils.logDebug("QuabeTraManager", "buildHost ==> localDevice: " + EarbudHelpers.I(localMacAddress));
        String name;
        // Checks are short-circuited, so the name is read only if EarbudHelpers.O() returns true
        // and BLUETOOTH_CONNECT is granted (checkSelfPermission returns 0). A null name also
        // becomes empty.
        if (!EarbudHelpers.O()
                || ProxyFactory.checkSelfPermission(AppContextHolder.application.getApplicationContext(), "android.permission.BLUETOOTH_CONNECT") != 0
                || (name = EarbudHelpers.x(AppContextHolder.application.getApplicationContext()).getName()) == null) {
            name = "";
        }
        QuabeTraData.Device device2 = new QuabeTraData.Device(localMacAddress, true, 512, name, device == null ? false : device.isAudioPlaying());
        device2.setHost(true);
        return device2;
    }

    /**
     * Fire-and-forget: any reply comes back later through handleEarbudResponse under its own
     * command. Nothing is sent when the data handler is absent.
     */
    public final void requestToEar(int command, byte[] data) {
        TwsLogUtils.logDebug("QuabeTraManager", "requestToEar command: " + WidgetUtils.R(command) + ", data: " + WidgetUtils.S(data));
        VivoAdapterService service = VivoAdapterService.getInstance();
        DataHandlerHelper dataHandlerHelper = service.dataHandlerHelper;
        if (dataHandlerHelper != null) {
            dataHandlerHelper.sendData(command, data);
        }
    }

    /**
     * While the MAC is unknown, each call sends request 608 and returns empty. Once the 608 reply
     * fills bluetoothMac, calls return it without asking again, so early callers must cope with an
     * empty result.
     */
    public final String getLocalMacAddress() {
        if (TextUtils.isEmpty(this.bluetoothMac)) {
            TwsLogUtils.logDebug("QuabeTraManager", "getLocalMacAddress IS_THIRD_APP request to earbud");
            requestToEar(608, new byte[0]);
            return "";
        }
        return this.bluetoothMac;
    }

    /**
     * Also asks the earbud again for the full device list (585), so the list is refreshed from the
     * earbud after the failure. It then tells clients which device failed.
     */
    public final void notifyConnectFailed(QuabeTraData.Device device) {
        LogJoiner.u("notifyConnectFailed ==> ", new Gson().toJson(device), "QuabeTraManager");
        requestToEar(585, new byte[0]);
        String primaryDevice = getPrimaryDevice() != null ? getPrimaryDevice() : "";
        BaseServer.sendNotification(SettingsServer.class, "dual_connect_failed", primaryDevice, device);
    }

    // Message 1 is the delayed timeout of a pending connection attempt.
    @Override
    public final boolean handleMessage(Message message) {
        // On timeout the attempt is abandoned. The pending and connecting flags are cleared, and
        // the client-visible list becomes a copy of the last earbud-reported deviceList, which
        // undoes any local reordering. The state is broadcast and stored before the failure notice
        // goes out.
        if (message.what == 1) {
            this.notifyPending.set(false);
            quabeTraData.setConnecting(false);
            CopyOnWriteArrayList copyOnWriteArrayList = new CopyOnWriteArrayList((Collection) deviceList);
            quabeTraData.setDevices(copyOnWriteArrayList);
            handleReallyDisconnect(quabeTraData);
            syncQuabeTraData(quabeTraData);
            Object obj = message.obj;
            // The device captured when the timeout was armed is preferred. Otherwise index 1 is
            // used, because updateQuabeTraDevices moves the connect target to that slot.
            if (obj instanceof QuabeTraData.Device) {
                notifyConnectFailed((QuabeTraData.Device) obj);
            } else if (quabeTraData.getDevices() != null && quabeTraData.getDevices().size() > 1) {
                notifyConnectFailed((QuabeTraData.Device) quabeTraData.getDevices().get(1));
            }
            TwsLogUtils.logDebug("QuabeTraManager", "handleMessage");
            return true;
        }
        return false;
    }

    /**
     * Publishes deviceList, capped to its first 20 entries, as the client list only when it
     * differs under List.equals (same order and equal elements). It is skipped while a connect
     * request is pending. Both lists are copied first, so the comparison is not affected if
     * deviceList is replaced meanwhile. Example: with 25 reported devices, entries 0 to 19 are
     * published.
     */
    public final synchronized void sortDualDevices() {
        if (this.notifyPending.get()) {
            TwsLogUtils.logDebug("QuabeTraManager", "sortDualDevices ignore not notify " + deviceList);
            return;
        }
        CopyOnWriteArrayList copyOnWriteArrayList = new CopyOnWriteArrayList(quabeTraData.getDevices());
        CopyOnWriteArrayList copyOnWriteArrayList2 = new CopyOnWriteArrayList((Collection) deviceList);
        List subList = copyOnWriteArrayList2;
        if (copyOnWriteArrayList2.size() > 20) {
            try {
                subList = copyOnWriteArrayList2.subList(0, 20);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("QuabeTraManager", "integrateEarAndCloudDevices subList ==> ", e);
            }
        }
        TwsLogUtils.logDebug("QuabeTraManager", "integrateEarAndCloudDevices subList ==> " + subList);
        if (!copyOnWriteArrayList.equals(subList)) {
            quabeTraData.setDevices(subList);
            syncQuabeTraData(quabeTraData);
            handleReallyDisconnect(quabeTraData);
            return;
        }
        TwsLogUtils.logDebug("QuabeTraManager", "integrateEarAndCloudDevices ==> data is not change");
    }

    /**
     * Only delegates. Both methods are synchronized on this instance, so the inner call re-enters
     * the same lock.
     */
    public final synchronized void syncQuabeTraData(QuabeTraData quabeTraData) {
        persistQuabeTraData(quabeTraData);
    }

    /**
     * The settings object is updated and reported to the status and client channels under the
     * settings manager's lock. The per-address JSON is stored after that lock is released.
     */
    public final synchronized void persistQuabeTraData(QuabeTraData quabeTraData) {
        TwsLogUtils.logDebug("QuabeTraManager", "syncData ==> ");
        EarbudSettingsManager earbudSettingsManager = VivoAdapterService.getInstance().earbudSettingsManager;
        synchronized (earbudSettingsManager) {
            earbudSettingsManager.settings.setQuabeTraData(quabeTraData);
            earbudSettingsManager.reportEarphoneStatus(earbudSettingsManager.context, earbudSettingsManager.attr, "dual_connection");
            EarbudSettingsManager.notifySettingsToClient("dual_connection", earbudSettingsManager.settings);
        }
        saveQuabeTraData(quabeTraData);
    }

    /**
     * Dispatches by command and returns true when it consumed the packet. It returns false for
     * ignored commands and for payloads too short to read. Each length check sits before the first
     * index that needs it.
     */
    @Override
    public final boolean handleEarbudResponse(V1V2Packet v1Packet) {
        int command = v1Packet.command;
        byte[] data = v1Packet.payload;
        // These two commands are dropped before anything is logged.
        if (command == 1287 || command == 34055) {
            return false;
        }
        TwsLogUtils.logDebug("QuabeTraManager", "handleEarbudResponse: " + WidgetUtils.R(command) + " " + WidgetUtils.S(data));
        // This is the same command as the payload sent by updateQuabeTraDevices, and its reply
        // changes no state here.
        if (command == 330) {
            TwsLogUtils.logDebug("QuabeTraManager", "COMMAND_SET_DUAL_CONNECTION_DEVICES_STATE: ");
            return false;
        }
        // The 585 all-devices reply is handled after this block; every other command is matched
        // inside it.
        if (command != 585) {
            if (command == 332) {
                // The enable flag sits in byte 7, so at least 8 bytes are needed. Example: data[7]
                // of 1 enables, and any other value disables.
                if (data == null || data.length <= 7) {
                    return false;
                }
                int b = data[7] & 0xFF;
                QuabeTraData quabeTraData = this.quabeTraData;
                boolean z = true;
                if (b != 1) {
                    z = false;
                }
                quabeTraData.setEnable(z);
                TwsLogUtils.logError("QuabeTraManager", "COMMAND_SET_DUAL_CONNECTION_ENABLE state: " + b);
                syncQuabeTraData(this.quabeTraData);
                return true;
            }

            // Connect result: bytes 1 to 6 are the device MAC and byte 7 is the result, where 1
            // means connected. Connecting is cleared before parsing, even if parsing then fails.
            if (command == 587) {
                if (data == null || data.length <= 7) {
                    return false;
                }
                this.quabeTraData.setConnecting(false);
                try {
                    boolean hasMessage = false;
                    // Whether a timeout was still queued decides if a failure must be reported.
                    // Removing it here stops handleMessage from reporting the same attempt a
                    // second time.
                    if (this.handler != null && this.handler.hasMessages(1)) {
                        hasMessage = true;
                        this.handler.removeMessages(1);
                    }
                    byte[] mac = Arrays.copyOfRange(data, 1, 7);
                    int b = data[7] & 0xFF;
                    QuabeTraData.Device currentDevice = null;
                    for (QuabeTraData.Device device : this.quabeTraData.getDevices()) {
                        // Every entry with this MAC is updated. The last one left disconnected
                        // becomes the device reported as failed.
                        if (device != null && TextUtils.equals(device.getMac(), WidgetUtils.E(mac))) {
                            device.setConnected(b == 1);
                            if (!device.isConnected()) {
                                currentDevice = device;
                            }
                        }
                    }
                    this.notifyPending.set(false);
                    handleReallyDisconnect(this.quabeTraData);
                    syncQuabeTraData(this.quabeTraData);
                    // A failure notice is sent only if the reply beat the timeout and the device
                    // did not connect. A reply after the timeout has fired only updates state.
                    if (hasMessage && currentDevice != null) {
                        notifyConnectFailed(currentDevice);
                    }
                    return true;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("QuabeTraManager", "COMMAND_REPORT_DUAL_CONNECTION_DEVICE_CONNECT_RESULT error: ", e);
                    return false;
                }

            } else {
                if (command == 588) {
                    // Here the flag is in byte 1, unlike command 332 which uses byte 7, so two
                    // bytes are enough.
                    if (data == null || data.length <= 1) {
                        return false;
                    }
                    int b = data[1] & 0xFF;
                    this.quabeTraData.setEnable(b == 1);
                    TwsLogUtils.logError("QuabeTraManager", "COMMAND_GET_DUAL_CONNECTION_ENABLE state: " + b);
                    handleReallyDisconnect(this.quabeTraData);
                    syncQuabeTraData(this.quabeTraData);
                    return true;
                }
                // Removal reply: byte 1 is the result and bytes 2 to 7 are the MAC. Entries are
                // removed only when the result is 1, but the state is broadcast and stored either
                // way.
                if (command == 333 || command == 589) {
                    TwsLogUtils.logDebug("QuabeTraManager", "removeDevice, handleEarbudResponse! ");
                    if (data == null || data.length < 14) {
                        return false;
                    }
                    int b1 = data[1] & 0xFF;
                    byte[] macBytes = WidgetUtils.A(data, 2, 6);
                    String mac = WidgetUtils.E(macBytes);
                    if (b1 == 1) {
                        Iterator<QuabeTraData.Device> iterator = this.quabeTraData.getDevices().iterator();
                        while (iterator.hasNext()) {
                            QuabeTraData.Device device = iterator.next();
                            if (device != null && device.getMac().equals(mac)) {
                                TwsLogUtils.logInfo("QuabeTraManager", "removeDevice find remove device\uff0cremove!");
                                this.quabeTraData.getDevices().remove(device);
                            }
                        }
                    }
                    handleReallyDisconnect(this.quabeTraData);
                    syncQuabeTraData(this.quabeTraData);
                    return true;
                }

                // Local MAC reply: bytes 1 to 6 are this phone's MAC, byte 7 is the name length,
                // and the name starts at byte 8. Example: data[7] of 5 reads the name from bytes 8
                // to 12. A reply under 8 bytes is consumed without change.
                if (command == 608) {
                    LogJoiner.n(new StringBuilder("handleEarbudResponse onGET_LOCAL_BLUETOOTH_MAC_AND_NAME len = "), data.length, "QuabeTraManager");
                    if (data.length < 8) {
                        return true;
                    }
                    byte[] macBytes = Arrays.copyOfRange(data, 1, 7);
                    LogAppender.appendAndLog(new StringBuilder("handleEarbudResponse mBlueToothMac ="), this.bluetoothMac, "QuabeTraManager");
                    // The first value wins, so a known MAC is never replaced by a later reply.
                    if (!TextUtils.isEmpty(this.bluetoothMac)) {
                        return true;
                    }
                    this.bluetoothMac = WidgetUtils.E(macBytes);
                    int nameLength = data[7];
                    this.bluetoothName = WidgetUtils.m(data, 8, nameLength);
                    LogAppender.appendAndLog(new StringBuilder("handleEarbudResponse mBlueToothMac =").append(this.bluetoothMac).append(", mBlueToothName="), this.bluetoothName, "QuabeTraManager");
                    // Now that the MAC is known, the list received earlier can be ordered. The
                    // matching entry is replaced by a fresh host entry at index 0, and the list is
                    // then published.
                    if (deviceList == null || ((List) deviceList).isEmpty()) {
                        return true;
                    }
                    int index = -1;
                    for (int i = 0; i < ((List) deviceList).size(); i++) {
                        if (((QuabeTraData.Device) ((List) deviceList).get(i)).getMac().equals(this.bluetoothMac)) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                        QuabeTraData.Device remove = (QuabeTraData.Device) ((List) deviceList).remove(index);
                        ((List) deviceList).add(0, buildHostDevice(remove));
                    }
                    sortDualDevices();
                    return true;
                }

                // The seize-switch payload is parsed on its own, and its result is passed straight
                // through.
                if (command == 607) {
                    return parseSeizeSwitch(data);
                }
                return false;
            }
        }

        // All-devices reply: byte 1 is the record count, and the records follow from byte 2.
        TwsLogUtils.logDebug("QuabeTraManager", "handleEarbudResponse ==> COMMAND_GET_DUAL_CONNECTION_ALL_DEVICES");
        if (data == null || data.length <= 1) {
            TwsLogUtils.logDebug("QuabeTraManager", "handleEarbudResponse COMMAND_GET_DUAL_CONNECTION_ALL_DEVICES data len <= 1");
            return false;
        }

        // This may send request 608 and return empty. In that case the list is stored unsorted,
        // and the 608 reply later orders and publishes it.
        String localMacAddress = getLocalMacAddress();
        List arrayList = new ArrayList();
        if (data.length < 1) {
            TwsLogUtils.logDebug("QuabeTraManager", "parseDevices data is null or len < 1,then empty device list");

        } else {
            try {
                int b1 = data[1] & 0xFF;
                byte[] bytes = Arrays.copyOfRange(data, 2, data.length);
                // Each record has an 11-byte header whose last byte is the length of the rest.
                for (int i = 0; i < b1; i++) {
                    // Example: if bytes[10] is 4, the record spans 15 bytes and the next record
                    // starts at offset 15. If the count is larger than the records present, a read
                    // runs past the data and throws, and the catch keeps the devices already
                    // added.
                    int length = bytes[10];
                    byte[] singleData = Arrays.copyOfRange(bytes, 0, length + 11);
                    bytes = Arrays.copyOfRange(bytes, length + 11, bytes.length);
                    QuabeTraData.Device device = new QuabeTraData.Device(singleData);
                    TwsLogUtils.logDebug("QuabeTraManager", "parseDevices ==> singleData: " + device);
                    // This phone's own record is rebuilt as the host entry and put first.
                    if (!TextUtils.isEmpty(localMacAddress) && localMacAddress.equals(device.getMac())) {
                        TwsLogUtils.logDebug("QuabeTraManager", "parseDevices ==> isLocalBluetoothDevice");
                        arrayList.add(0, buildHostDevice(device));
                    } else {
                        arrayList.add(device);
                    }
                }
                TwsLogUtils.logDebug("QuabeTraManager", "parseDevices sum = " + b1 + " deviceListSize=" + arrayList.size());
            } catch (Exception e2) {
                TwsLogUtils.logErrorWithThrowable("QuabeTraManager", "parseDevices ==> error: ", e2);
            }
        }

        // Replaced even when parsing stopped part way, so the list then holds the records read
        // before the error.
        deviceList = arrayList;
        if (!TextUtils.isEmpty(localMacAddress)) {
            sortDualDevices();
        }
        return true;
    }

    /**
     * Applies a client request given as QuabeTraData JSON. The requested list gets a host entry
     * prepended if none is marked host, and it is encoded and sent as command 330. The shared
     * quabeTraData is reordered locally to match the request. Nothing happens when
     * isGaiaUnsupported is true for the address. Malformed JSON leaves the list empty, so only the
     * host entry is sent.
     */
    public final void updateQuabeTraDevices(String deviceInfo, String address) {
        if (isGaiaUnsupported(address)) {
            TwsLogUtils.logDebug("QuabeTraManager", "updateQuabeTraDevices ==> notSupportGAIACommunication ");
            return;
        }

        TwsLogUtils.logDebug("QuabeTraManager", "updateQuabeTraDevices ==> param: " + deviceInfo);
        List quabeTraDevicesList = new ArrayList();
        QuabeTraData connectionData = null;

        try {
            connectionData = new Gson().fromJson(deviceInfo, QuabeTraData.class);
            if (connectionData != null) {
                quabeTraDevicesList.addAll(connectionData.getDevices());
            }
        } catch (Exception e2) {
            TwsLogUtils.logError("QuabeTraManager", "updateQuabeTraDevices, json error: " + e2);
        }

        // Any requested device in the connecting state marks the shared state as connecting, which
        // arms the timeout below. Nothing here sets it back to false.
        boolean hasHost = false;
        Iterator it = quabeTraDevicesList.iterator();
        while (it.hasNext()) {
            QuabeTraData.Device device = (QuabeTraData.Device) it.next();
            if (device.isHost()) {
                hasHost = true;
            }
            if (device.isConnecting()) {
                quabeTraData.setConnecting(true);
            }
        }
        if (!hasHost) {
            QuabeTraData.Device firstDevice = quabeTraDevicesList.size() > 0 ? (QuabeTraData.Device) quabeTraDevicesList.get(0) : null;
            quabeTraDevicesList.add(0, buildHostDevice(firstDevice));
        }

        int connectIndex = -1;
        int disconnectIndex = -1;
        // Each device takes 7 bytes: the MAC address followed by one state byte.
        byte[] payload = new byte[(quabeTraDevicesList.size() * 7)];
        // Example: three devices give a 21-byte payload; device 2 writes its MAC from byte 14 and
        // its state at byte 20.
        for (int index = 0; index < quabeTraDevicesList.size(); index++) {
            QuabeTraData.Device device = (QuabeTraData.Device) quabeTraDevicesList.get(index);
            TwsLogUtils.logDebug("QuabeTraManager", "updateQuabeTraDevices ==> device: " + device);
            byte[] addressBytes = WidgetUtils.u(device.getMac());
            int connectState = 0;

            // State 0 sends 0 and marks the matching stored entry for a move, searching from index
            // 1 so the host slot is skipped. State 1 sends 1. State 2 also sends 1 and marks the
            // matching stored entry, searched from index 0, as the connect target. Any other state
            // sends 0.
            switch (device.getConnectState()) {
                case 0:
                    for (int j = 1; j < quabeTraData.getDevices().size(); j++) {
                        QuabeTraData.Device oldDevice = (QuabeTraData.Device) quabeTraData.getDevices().get(j);
                        if (device.getMac().equals(oldDevice.getMac())) {
                            connectState = 0;
                            oldDevice.setConnectState(0);
                            disconnectIndex = j;
                            break;
                        }
                    }
                    break;
                case 1:
                    connectState = 1;
                    break;
                case 2:
                    connectState = 1;
                    for (int j2 = 0; j2 < quabeTraData.getDevices().size(); j2++) {
                        QuabeTraData.Device oldDevice3 = (QuabeTraData.Device) quabeTraData.getDevices().get(j2);
                        if (device.getMac().equals(oldDevice3.getMac())) {
                            oldDevice3.setConnectState(2);
                            connectIndex = j2;
                            break;
                        }
                    }
                    break;
            }

            System.arraycopy(addressBytes, 0, payload, 7 * index, addressBytes.length);
            // 7 * (index + 1) - 1 is the last byte of this device's slot; for example, it is 13
            // for index 1.
            payload[7 * (index + 1) - 1] = (byte) connectState;
        }

        // Only a connect target past the host slot counts as pending. This holds off
        // sortDualDevices until the result or the timeout arrives.
        notifyPending.set(connectIndex > 0);
        TwsLogUtils.logDebug("QuabeTraManager", "setDevices ==> payload=" + Arrays.toString(payload) + "hex payload=" + WidgetUtils.S(payload));
        requestToEar(330, payload);

        // The timeout uses the shared connecting flag, which an earlier request may already have
        // set. Any queued timeout is replaced, so only the newest attempt times out, 12 seconds
        // after this request. The device in obj is taken before the reordering below, so it names
        // an object, not a position.
        if (quabeTraData.isConnecting()) {
            Message message = Message.obtain();
            message.what = 1;
            if (connectIndex > 0 && quabeTraData != null && quabeTraData.getDevices() != null && quabeTraData.getDevices().size() > connectIndex) {
                message.obj = (QuabeTraData.Device) quabeTraData.getDevices().get(connectIndex);
            }

            if (this.handler != null) {
                if (this.handler.hasMessages(1)) {
                    this.handler.removeMessages(1);
                }
                this.handler.sendMessageDelayed(message, 12000L);
                TwsLogUtils.logDebug("QuabeTraManager", "send delay msg");
            }
        }

        // A disconnected non-host device moves to just after the last entry in the unbroken run of
        // connected devices from index 1, keeping connected devices together. Example: in [host, A
        // on, B on, C off, D on] with D disconnecting, the run ends at B (p = 2), giving [host, A,
        // D, B, C]. If index 1 is not connected, p stays 1.
        if (disconnectIndex > 0 && quabeTraData != null && quabeTraData.getDevices() != null && quabeTraData.getDevices().size() > disconnectIndex && !((QuabeTraData.Device) quabeTraData.getDevices().get(disconnectIndex)).isHost()) {
            int p = 1;

            int k = 1;
            while (k < quabeTraData.getDevices().size()) {
                QuabeTraData.Device device5 = (QuabeTraData.Device) quabeTraData.getDevices().get(k);
                if (!device5.isConnected()) {
                    break;
                }

                p = k;
                k++;
            }
            TwsLogUtils.logDebug("QuabeTraManager", "updateQuabeTraDevices disconnectPosition:" + disconnectIndex + " lastConnectIndex:" + p);
            ((QuabeTraData.Device) quabeTraData.getDevices().get(disconnectIndex)).setConnected(false);
            // The connect target is kept as an object, so its index can be found again after the
            // move shifts positions.
            QuabeTraData.Device connectDevice = connectIndex > 0 && connectIndex < quabeTraData.getDevices().size() ? (QuabeTraData.Device) quabeTraData.getDevices().get(connectIndex) : null;
            quabeTraData.getDevices().add(p, (QuabeTraData.Device) quabeTraData.getDevices().remove(disconnectIndex));
            if (connectDevice != null) {
                connectIndex = quabeTraData.getDevices().indexOf(connectDevice);
            }
        }

        // The connect target then moves to index 1, right after the host. handleMessage looks in
        // that slot when the timeout carries no device.
        if (connectIndex > 0 && quabeTraData != null && quabeTraData.getDevices() != null && quabeTraData.getDevices().size() > connectIndex) {
            quabeTraData.getDevices().add(1, (QuabeTraData.Device) quabeTraData.getDevices().remove(connectIndex));
        }


        TwsLogUtils.logDebug("QuabeTraManager", "updateQuabeTraDevices ==> devices: " + quabeTraData.getDevices());
        // The request's optType is attached for this one broadcast and then reset to 0, so later
        // broadcasts carry none. syncQuabeTraData is not called here; the reply handlers call it.
        if (connectionData != null) {
            quabeTraData.setOptType(connectionData.getOptType());
            handleReallyDisconnect(quabeTraData);
            quabeTraData.setOptType(0);
        }
    }

    /**
     * Acts only when the config's seize-island support is 1 or more, and needs at least 10 raw
     * bytes. After byte 0 is dropped, byte 0 is the lend state, bytes 1 to 6 the MAC, byte 7 the
     * name length and the name starts at byte 8. States 0, 1 and 2 dispatch a BitmapMergeConsumer
     * with modes 2, 0 and 1 as task 26. States 0 and 1 also drop message 1 on the worker's
     * handler. Unknown states are still consumed.
     */
    public boolean parseSeizeSwitch(byte[] receivedData) {
        DataHolder dataHolder = this.connectionWorker;
        if (TwsConfigClient.APPLICATION.getConfig().getSupportSeizeIsland() < 1) {
            TwsLogUtils.logError("QuabeTraManager", "parseSeizeSwitch, Not support seize island!");
            return false;
        }
        if (receivedData == null || receivedData.length <= 9) {
            return false;
        }
        byte[] copyOfData = Arrays.copyOfRange(receivedData, 1, receivedData.length);
        int lendState = 0;
        if (copyOfData != null && copyOfData.length > 0) {
            lendState = copyOfData[0] & 0xFF;
        }

        byte[] macBytes = WidgetUtils.A(copyOfData, 1, 6);
        int deviceNameLength = 0;
        if (copyOfData != null && copyOfData.length > 7) {
            deviceNameLength = copyOfData[7] & 0xFF;
        }
        // Example: copyOfData[7] of 4 takes bytes 8 to 11 as the name. The length comes from the
        // packet, not from the bytes that remain.
        byte[] deviceNameData = WidgetUtils.A(copyOfData, 8, deviceNameLength);

        TwsLogUtils.logDebug("QuabeTraManager", MessageBuilder.build(deviceNameLength, "parseSeizeSwitch, deviceLend: ", ", deviceNameData: ") + WidgetUtils.S(deviceNameData));
        String deviceName = WidgetUtils.m(deviceNameData, 0, deviceNameLength);
        String deviceMac = WidgetUtils.E(macBytes);
        TwsLogUtils.logDebug("QuabeTraManager", "parseSeizeSwitch, state: " + lendState + ", deviceName: " + deviceName + ", deviceMac: " + EarbudHelpers.I(deviceMac));
        if (lendState == 0) {
            BitmapMergeConsumer bitmapMergeConsumer1 = new BitmapMergeConsumer(dataHolder, deviceMac, deviceName, 2);
            TaskExecutor.getInstance().execute(new DispatchRunnable(dataHolder, 26, bitmapMergeConsumer1));
            Handler handler = (Handler) dataHolder.secondary;
            handler.removeMessages(1);
            return true;
        } else if (lendState == 1) {
            BitmapMergeConsumer bitmapMergeConsumer2 = new BitmapMergeConsumer(dataHolder, deviceMac, deviceName, 0);
            TaskExecutor.getInstance().execute(new DispatchRunnable(dataHolder, 26, bitmapMergeConsumer2));
            Handler handler2 = (Handler) dataHolder.secondary;
            handler2.removeMessages(1);
            return true;
        } else if (lendState == 2) {
            BitmapMergeConsumer bitmapMergeConsumer3 = new BitmapMergeConsumer(dataHolder, deviceMac, deviceName, 1);
            TaskExecutor.getInstance().execute(new DispatchRunnable(dataHolder, 26, bitmapMergeConsumer3));
            return true;
        } else {
            return true;
        }
    }

    /**
     * On connect with a known primary device, this fetches the local MAC, which may send 608. It
     * then asks for the device list (585) and the enable state (588) when the device is supported.
     * It always sends 349 with 1 or 0 from DeviceTypeUtils.isEnabled. On disconnect, it clears the
     * state and releases the worker's pending message and bitmaps.
     */
    @Subscribe
    public void onGaiaPingEvent(EarbudState earbudState) {
        TwsLogUtils.logDebugFormatted("QuabeTraManager", "onGaiaPingEvent ==> %s", new Object[]{"isConnect=" + earbudState.connected});
        if (earbudState.connected) {
            if (!TextUtils.isEmpty(getPrimaryDevice())) {
                getLocalMacAddress();
                if (!isGaiaUnsupported(getPrimaryDevice())) {
                    // The support check is repeated for each request, and each time it reads the
                    // current primary address.
                    requestToEar(585, new byte[0]);
                }
                if (!isGaiaUnsupported(getPrimaryDevice())) {
                    requestToEar(588, new byte[0]);
                }
            }
            requestToEar(349, new byte[]{(byte) (DeviceTypeUtils.isEnabled() ? 1 : 0)});
        } else {
            // quabeTraData and deviceList are static, so every instance sees this reset.
            quabeTraData.reset();
            ((List) deviceList).clear();
            DataHolder dataHolder = this.connectionWorker;
            if (dataHolder != null) {
                Handler handler = (Handler) dataHolder.secondary;
                handler.removeMessages(1);
                dataHolder.recycleBitmaps();
            }
        }
    }
}
