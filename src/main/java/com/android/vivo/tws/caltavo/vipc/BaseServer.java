/*
 * Base for data-bus servers that exchange TwsVipcPacket objects. process rejects a missing packet,
 * an unset server manager or an invalid device address. It then delegates to the subclass's
 * handleCommand and turns a null result into an error response. The static sendNotification pushes
 * a notification packet through whichever server the manager has registered for a class, provided
 * that server supports the command. setServerManager must run before process can succeed.
 */
package com.android.vivo.tws.caltavo.vipc;

import util.Logger;

import android.bluetooth.BluetoothAdapter;

import com.google.gson.Gson;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.command.CommandType;
import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.Server;

public abstract class BaseServer extends Server {
    private static final String TAG = "BaseServer";

    protected TwsCaltaVoViewServerManager mServerManager;

    public static void sendNotification(Class clazz, String command,
            String device, Object object) {
        TwsCaltaVoViewServerManager viewServerManager = TwsCaltaVoViewServerManager.getViewServerManager();
        if (viewServerManager == null) {
            return;
        }
        BaseServer server = viewServerManager.queryServer(clazz);
        if (server != null && server.supportCommand(command)) {
            Logger.info(TAG, "sendNotification [" + command + "] "
                    + (object != null ? object.toString() : "null"));
            // The payload is the Gson JSON of the object; a null object serializes to the text
            // null.
            server.notifyData(Response
                    .obtainData(
                            new TwsVipcPacket(CommandType.TYPE_NOTIFICATION.getValue(),
                                    command,
                                    device,
                                    new Gson()
                                            .toJson(object))));
        }
    }

    @Override
    public Response process(Param param) {
        TwsVipcPacket packet = param.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            Logger.error(TAG, "command execute failed, reason: packet is empty");
            return Response.obtainError("command execute failed, reason: packet is empty");
        }
        String device = packet.getDevice();
        if (mServerManager == null) {
            Logger.error(TAG, "command[" + packet.getCommand() +
                    "execute failed, reason: mService is empty");
            return Response.obtainError("command[" + packet.getCommand() +
                    "execute failed, reason: mService is empty");
        }
        // checkBluetoothAddress accepts only six colon-separated hex pairs in uppercase; lowercase
        // hex or a null device is rejected here.
        if (!BluetoothAdapter.checkBluetoothAddress(device)) {
            Logger.error(TAG, "command[" + packet.getCommand() +
                    "execute failed, reason: device is empty");
            return Response.obtainError("command[" + packet.getCommand() +
                    "execute failed, reason: device is empty");
        }
        Logger.debug(TAG, "process ===>> start "
                + packet.getCommand());
        // By this point device is a valid address and mServerManager is set, so subclasses may
        // rely on both.
        Response response = handleCommand(packet, device);
        if (response == null) {
            Logger.warn(TAG, "no Server handle this command[" + packet.getCommand() + "]");
            return Response.obtainError("no Server handle this command["
                    + packet.getCommand() + "]");
        }
        return response;
    }

    @Override
    public String getContentProviderPkgName() {
        return "com.vivo.tws.third.app";
    }

    /**
     * Also gates sendNotification: a false result drops the notification without any log.
     */
    protected abstract boolean supportCommand(String str);

    protected abstract Response handleCommand(TwsVipcPacket twsVipcPacket,
            String device);

    public void setServerManager(TwsCaltaVoViewServerManager serverManager) {
        mServerManager = serverManager;
    }

    protected Response ACK(TwsVipcPacket twsVipcPacket) {
        // Builds a reply packet that echoes the command and device with an empty payload. Unlike
        // the other responses, it is handed over as a JSON string rather than as a packet object.
        TwsVipcPacket ack = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                twsVipcPacket.getCommand(),
                twsVipcPacket.getDevice(), "");
        return Response.obtainData(new Gson().toJson(ack));
    }
}
