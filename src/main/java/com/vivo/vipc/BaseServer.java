/*
 * Base handler for data-bus requests carrying a TwsVipcPacket. process unpacks the packet and
 * answers with an error Response when the packet is missing, setService has not been called yet,
 * or the device string is not a valid Bluetooth address. Otherwise it hands off to the subclass's
 * handleCommand and turns a null result into an error. The static sendNotification finds a
 * registered server through the running adapter service's VipcServerManager and pushes a
 * notification-type packet with the data as JSON, but only if that server accepts the command. The
 * ACK helpers build response-type packets that echo the request's command and device.
 */
package com.vivo.vipc;

import android.bluetooth.BluetoothAdapter;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.Server;

import logutil.TwsLogUtils;

/**
 * <p>Title: BaseServer</p>
 */
public abstract class BaseServer extends Server {
    private static final String TAG = "BaseServer";
    /**
     * Stays null until setService is called, and while it is null process rejects every request.
     */
    protected VivoAdapterService mService;

    /**
     * 判断功能是否支持该指令
     */
    public abstract boolean supportCommand(String command);

    /**
     * 处理指令
     */
    public abstract Response handleCommand(TwsVipcPacket packet, String device);

    @Override
    public String getContentProviderPkgName() {
        return "com.vivo.tws.third.app";
    }


    @Override
    public Response process(Param param) {
        TwsVipcPacket packet = param.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            String msg = "command execute failed, reason: packet is empty";
            TwsLogUtils.logError(TAG, msg);
            return Response.obtainError(msg);
        }
        String device = packet.getDevice();
        if (mService == null) {
            String msg = "command[" + packet.getCommand() + "execute failed, reason: mService is empty";
            TwsLogUtils.logError(TAG, msg);
            return Response.obtainError(msg);
        }
        // checkBluetoothAddress is false for null and needs the upper-case colon-separated form,
        // so a lower-case address is rejected here too.
        if (!BluetoothAdapter.checkBluetoothAddress(device)) {
            String msg = "command[" + packet.getCommand() + "execute failed, reason: device is empty";
            TwsLogUtils.logError(TAG, msg);
            return Response.obtainError(msg);
        }

        TwsLogUtils.logDebug(TAG, "process " + packet.getCommand());

        Response result = handleCommand(packet, device);
        // Subclasses signal an unhandled command by returning null, and the caller then gets an
        // error Response instead of null.
        if (result == null) {
            String msg = "no Server handle this command[" + packet.getCommand() + "]";
            TwsLogUtils.logWarning(TAG, msg);
            result = Response.obtainError(msg);
        }
        return result;
    }

    public void setService(VivoAdapterService service) {
        this.mService = service;
    }

    /**
     * Does nothing, and reports nothing, when the adapter service, its manager or the queried
     * server is missing, or when that server refuses the command.
     */
    public static void sendNotification(Class server, String command, String device, Object data) {
        VivoAdapterService bluetoothAdapterService = VivoAdapterService.getInstance();
        if (null != bluetoothAdapterService) {
            VipcServerManager vipcServerManager = bluetoothAdapterService.vipcServerManager;
            if (null != vipcServerManager) {
                BaseServer baseServer = vipcServerManager.queryServer(server);
                if (null != baseServer) {
                    if (baseServer.supportCommand(command)) {
                        StringBuilder dataBuilder = new StringBuilder("sendNotification [").append(command).append("] ");
                        String dataString = data != null ? dataBuilder.append(data.toString()).toString() : dataBuilder.append("null").toString();
                        TwsLogUtils.logInfo(TAG, dataString);
                        // Gson serialises a null data object as the text "null", so the packet's
                        // data field is never null here.
                        baseServer.notifyData(Response.obtainData(new TwsVipcPacket(CommandType.TYPE_NOTIFICATION.getValue(), command, device, new Gson().toJson(data))));
                    }
                }
            }
        }
    }

    /**
     * Serialises the packet to a JSON string with empty data and wraps that string, while the
     * two-argument overload wraps the packet object itself.
     */
    public Response ACK(TwsVipcPacket packet) {
        Gson g = new Gson();
        TwsVipcPacket tp = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), packet.getDevice(),"");
        return Response.obtainData(g.toJson(tp));
    }
    public Response ACK(TwsVipcPacket packet,String data) {
        TwsVipcPacket tp = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), packet.getDevice(),data);
        return Response.obtainData(tp);
    }
}
