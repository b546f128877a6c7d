/*
 * Answers earbud connection, status and dongle requests under the "information_feature" schema.
 * handleCommand switches on the packet's command and replies with a TYPE_RESPONSE packet that
 * echoes the command and device. Most payloads are Gson-serialized objects or booleans. Connection
 * work goes through the earbud connection manager, and status snapshots, feature changes and
 * resource checks go through the status manager. setService takes both managers from the service,
 * so it has to run before any command is handled.
 */
package com.vivo.vipc;

import app.earbud.EarbudAttrStore;
import app.earbud.EarbudStatusManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;

import androidx.compose.ui.node.GaiaClient;
import androidx.preference.LogJoiner;

import app.bluetooth.profile.EarbudConnectionManager;
import app.compat.MMKVUtil;
import app.compat.ViewUtils;
import app.jovi.UsbCommonUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.bumptech.glide.MiscUtils;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.DongleInfoListBean;
import com.vivo.tws.bean.ConnectionStateNotification;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.request.Response;

import appcontext.AppContextHolder;

import app.bluetooth5.ConnectionState;

import logutil.TwsLogUtils;

public class TwsInformationServer extends BaseServer {
    private static final String TAG = "TwsInformationServer";
    /**
     * Set in setService from the service's connection manager. It is used for connect, disconnect,
     * state queries, USB and RFCOMM work.
     */
    private EarbudConnectionManager mConnectionManager;
    /**
     * Set in setService from the service's bleHelper field. It holds the current earbud status
     * that several commands serialize.
     */
    private EarbudStatusManager mStatusManager;
    @Override
    public String getSchema() {
        return "information_feature";
    }

    @Override
    public void setService(VivoAdapterService service) {
        super.setService(service);
        mConnectionManager = service.earbudConnectionManager;
        mStatusManager = service.bleHelper;
    }

    @Override
    public boolean supportCommand(String command) {
        // All commands are accepted. Names that match no case get the placeholder reply from the
        // default branch.
        return true;
    }

    @Override
    public Response handleCommand(TwsVipcPacket packet, String device) {
        String data ;

        switch (packet.getCommand()){
            case "connect_device":
                TwsLogUtils.logDebug(TAG, "command:connect_device, device:" + device);
                 data = String.valueOf(mConnectionManager.connect(device));
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "connect_device", device, data));
            case "disconnect_device":
                TwsLogUtils.logDebug(TAG, "command:disconnect_device, device:" + device);
                data = String.valueOf(mConnectionManager.disconnect(device));
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "disconnect_device", device, data));

            case "get_connection_state":
                ConnectionState connectionState = mConnectionManager.getConnectionState(device);
                // Only the connection state's numeric code is sent, wrapped in a
                // ConnectionStateNotification and serialized to JSON.
                data = new Gson().toJson(new ConnectionStateNotification(connectionState.getCode()));
                return  Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "get_connection_state", device, data));

            case "get_earbuds_connect_state":
                EarbudStatus earbudStatus;
                // The cached status is returned only when the device matches either its MAC or its
                // peer address. Any other device gets a fresh EarbudStatus, so it never receives
                // another pair's data.
                if (!TextUtils.isEmpty(device) && mStatusManager.status != null && mStatusManager.status.getAttr() != null
                        && (device.equals(mStatusManager.status.getAttr().getMac())
                        || TextUtils.equals(device, mStatusManager.status.getAttr().getPeer()))) {
                    // The command is sent through the status registry before the reply. The reply
                    // still serializes the status object that is held at that moment.
                    mStatusManager.statusRegistry.sendCommand(629);
                    earbudStatus = mStatusManager.status;
                } else {
                    earbudStatus = new EarbudStatus();
                }
                data = new Gson().toJson(earbudStatus);
                return  Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "get_earbuds_connect_state", device, data));

            case "get_earbud_attr":
                TwsLogUtils.logDebug(TAG, "command:" + packet.getCommand() + ", device:" + device);
                data = new Gson().toJson(EarbudAttrStore.getAttr(mService.getApplicationContext(), device));
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "get_earbud_attr", device, data));
            case "get_earbud_information":
                EarbudStatus infoStatus = mStatusManager.getEarbudStatusByAddress(device);
                // When no status is known for the address, Gson writes the literal "null" as the
                // payload.
                data = new Gson().toJson(infoStatus != null ? SimpleEarInfo.newInstance(infoStatus) : null);
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "get_earbud_information", device, data));
            case "get_current_active_earbud_status":
                TwsLogUtils.logDebug(TAG, "command:" + packet.getCommand() + ", device:" + device);
                String param = packet.getParam();
                // Reconnecting is requested only when the param, after trimming, is exactly "1".
                // For example, " 1 " qualifies and "true" does not.
                boolean tryConnectAgain = !TextUtils.isEmpty(param) && "1".equals(param.trim());
                if (tryConnectAgain) {
                    // restart the pending reconnect after a short delay
                    GaiaClient.f().q(mStatusManager.firstListener);
                    GaiaClient.f().D(mStatusManager.firstListener, 100L);
                }
                TwsLogUtils.logInfo("EarbudStatusManager",
                        LogJoiner.c("getEarbudStatus(), tryConnectAgain: ", ", ", tryConnectAgain).append(mStatusManager.status).toString());
                // The active status is sent even when it is null, in which case the payload is
                // "null".
                data = new Gson().toJson(mStatusManager.status);
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "get_current_active_earbud_status", device, data));

            case "get_earbud_status":
                TwsLogUtils.logDebug(TAG, "command:" + packet.getCommand() + ", device:" + device);
                data = new Gson().toJson(mStatusManager.getEarbudStatusByAddress(device));
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "get_earbud_status", device, data));

            case "conn_dongle_device":
                boolean connected = false;
                try {
                    // The USB earphone is looked up by the packet's device address. No match, or
                    // an exception during lookup or connect, leaves the reply false.
                    UsbDevice usbDevice = UsbCommonUtils.INSTANCE.findUsbEarphoneByAddress(AppContextHolder.application.getApplicationContext(), device);
                    if (usbDevice == null) {
                        TwsLogUtils.logError("EarbudConnectionManager",
                                "connDongleDevice failed, usbDeviceInserted is null for device: ".concat(device));
                    } else {
                        mConnectionManager.connectUsb(mConnectionManager.mContext, usbDevice);
                        // connected means connectUsb returned without throwing. It does not mean
                        // the connection is established.
                        connected = true;
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("EarbudConnectionManager", "connectUsb failed, exception: ", e);
                }
                data = new Gson().toJson(connected);
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "conn_dongle_device", device, data));

            case "remove_dongle_device":
                boolean removed = false;
                try {
                    // The list of dongles that have been connected is kept in MMKV as JSON under
                    // this key. When the stored text yields no bean, removed stays false.
                    String string = MMKVUtil.getMMKV().getString("key_dongle_has_conn_list", "");
                    DongleInfoListBean bean = new Gson().fromJson(string, DongleInfoListBean.class);
                    if (bean != null) {
                        DongleInfoListBean newBean = bean.removeDongle(device);
                        MMKVUtil.getMMKV().putString("key_dongle_has_conn_list", new Gson().toJson(newBean));
                        // removed is set once the list has been parsed and the result of
                        // removeDongle has been written back under the same key.
                        removed = true;
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("EarbudStatusManager", "removeDongleDevice", e);
                }
                if (!removed) {
                    // The address is masked before logging so the full device address does not
                    // reach the log.
                    TwsLogUtils.logError("EarbudStatusManager", "removeDongleDevice failed, device not found: " + ViewUtils.maskAddress(device));
                }
                data = new Gson().toJson(removed) ;
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "remove_dongle_device", device, data));

            case "get_earbud_res_online":
                TwsLogUtils.logDebug(TAG, "command:" + packet.getCommand() + ", device:" + device);
                // The resource check is triggered with true. The reply does not wait for it and
                // carries only an empty JSON string.
                mStatusManager.checkResUrl(true);
                data = new Gson().toJson("");
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "get_earbud_res_online", device, data));

            case "force_handover":
                boolean res = false;
                TwsLogUtils.logDebug(TAG, "command:force_handover, device:" + device);
                // The handover targets the peer address stored for the device, not the device
                // itself. It is tried only when a default adapter exists and the address is
                // well-formed, and otherwise the reply is "false".
                String addr2 = EarbudAttrStore.getPeerAddress(VivoAdapterService.getInstance().getApplicationContext(), device);
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && BluetoothAdapter.checkBluetoothAddress(addr2)){
                    BluetoothDevice remoteDevice2 = adapter.getRemoteDevice(addr2);
                    res = mConnectionManager.reconnectRfcomm(remoteDevice2);
                }
                data = String.valueOf(res);
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "force_handover", device, data));
            case "register_phone_state_listener":
                // The listener registration has no result. The caller receives the same
                // placeholder payload as unknown commands.
                mConnectionManager.registerPhoneStateListener();
                data = new Gson().toJson("{\"fake\":\"1\"}");
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), device, data));
            case "set_earbud_features":
               return setEarbudFeatures(packet, device);
            default:
                data = new Gson().toJson("{\"fake\":\"1\"}");
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), device, data));
        }

    }


    /**
     * Passes the param to the status manager for this MAC and replies with its boolean result as
     * JSON. If the call throws, data stays "" and the reply carries an empty payload instead of
     * "true" or "false".
     */
    private Response setEarbudFeatures(TwsVipcPacket packet, String mac) {
        String data = "";
        try {
            boolean b = mStatusManager.setEarbudFeatures(mac, packet.getParam());
            data = new Gson().toJson(b);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "setEarbudFeatures", e);
        }
        return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), mac, data));

    }
}
