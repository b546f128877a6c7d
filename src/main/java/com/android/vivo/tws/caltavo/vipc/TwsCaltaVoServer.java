/*
 * Dispatches incoming commands by name to methods of the server manager. Each result is turned
 * into text with String.valueOf and wrapped in a response packet carrying the same command name.
 * Calls arrive through this class's own process, which repeats the base checks except the device
 * address check, so any device string reaches handleCommand. Unknown commands and a missing
 * command get a placeholder JSON payload instead of an error.
 */
package com.android.vivo.tws.caltavo.vipc;

import util.Logger;

import tracker.FastPairUiTracker;

import com.google.gson.Gson;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.command.CommandType;
import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Response;

/**
 * Server for the "caltavo_feature" schema; it accepts every command and answers each one with a
 * response packet echoing the device.
 */
public class TwsCaltaVoServer extends BaseServer {
    private static final String TAG = "TwsCaltaVoServer";

    /**
     * Every branch returns a non-null Response, so the null fallback in process never applies
     * here. String.valueOf turns a boolean into "true" or "false" and a null object into "null".
     */
    @Override
    public Response handleCommand(TwsVipcPacket packet, String device) {
        // When called through process the packet is already non-null, so in practice only a
        // missing command lands here. The reply then carries an empty command name.
        if (packet == null || packet.getCommand() == null) {
            Logger.info(TAG, "handleCommand, packet is null or command is null");
            return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                    "", device,
                    new Gson().toJson("{\"fake\":\"1\"}")));
        } else {
            // A String switch throws on null, which the check above rules out.
            switch (packet.getCommand()) {
                case "found_tws_option_view":
                    Logger.debug(TAG, "command:found_tws_option_view, device:" + device);
                    // found_tws_option_view reads no param. mServerManager needs no null check
                    // because process never calls handleCommand without it.
                    return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                            "found_tws_option_view", device, String.valueOf(
                            mServerManager.updateTwsOptionView())));
                case "click_button_or_window":
                    Logger.debug(TAG, "command:click_button_or_window, device:" + device);
                    return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                            "click_button_or_window", device, String.valueOf(
                            mServerManager.onClick(packet.getParam()))));
                case "on_activity_finished":
                    Logger.debug(TAG, "command:on_activity_finished, device:" + device);
                    // The tracker is cleared before the manager is told that the view finished.
                    FastPairUiTracker.getInstance().clearFinished();
                    return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                            "on_activity_finished", device, String.valueOf(
                            mServerManager.onViewFinished())));
                case "update_uiprocess_id":
                    Logger.debug(TAG, "command:update_uiprocess_id, device:" + device);
                    return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                            "update_uiprocess_id", device, String.valueOf(
                            mServerManager.onUIProcessIDUpdate(packet.getParam()))));
                case "update_model_res_id":
                    Logger.debug(TAG, "command:update_model_res_id, device:" + device);
                    return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                            "update_model_res_id", device, String.valueOf(
                            mServerManager.onModelResIDUpdate(packet.getParam()))));
                // Unlike update_model_res_id, this branch ignores the packet's param.
                case "dismiss_model_res_id":
                    Logger.debug(TAG, "command:dismiss_model_res_id, device:" + device);
                    return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                            "dismiss_model_res_id", device, String.valueOf(
                            mServerManager.onModelResIDDismiss())));
                case "privacy_dialog_show":
                    Logger.debug(TAG, "command:privacy_dialog_show, device:" + device);
                    return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                            "privacy_dialog_show", device, String.valueOf(
                            mServerManager.onPrivacyDialogShow(packet.getParam()))));
                case "click_res_download_button":
                    Logger.debug(TAG, "command:click_res_download_button, device:" + device);
                    return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                            "click_res_download_button", device, String.valueOf(
                            mServerManager.onClickResButton(packet.getParam()))));
                case "on_unconn_or_unbond_by_click":
                    Logger.debug(TAG, "command:on_unconn_or_unbond_by_click, device:" + device);
                    return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                            "on_unconn_or_unbond_by_click", device, String.valueOf(
                            mServerManager.onDisconnectDeviceOrBluetoothEnabled(packet.getParam()))));
                // Answers with the manager's current device state; the packet's param is not read.
                case "on_fold_status_changed":
                    Logger.debug(TAG, "command:on_fold_status_changed, device:" + device);
                    return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                            "on_fold_status_changed", device, String.valueOf(
                            mServerManager.getDeviceState())));

                // Unknown names are not rejected. They are logged and answered with the same
                // placeholder payload as a missing command, echoing the name.
                default:
                    Logger.info(TAG, "handleCommand:" + packet.getCommand());
                    return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                            packet.getCommand(), device,
                            new Gson().toJson("{\"fake\":\"1\"}")));
            }
        }
    }

    @Override
    public String getSchema() {
        // sendNotification finds servers by class, not by this string.
        return "caltavo_feature";
    }

    /**
     * Always true, so BaseServer.sendNotification forwards any command name to this server.
     */
    @Override
    protected boolean supportCommand(String command) {
        return true;
    }

    /**
     * Follows the same order as the base process but without checkBluetoothAddress or the start
     * log. A null or malformed device is therefore passed on and echoed in the response.
     */
    @Override
    public Response process(Param param) {
        TwsVipcPacket packet = param.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            Logger.error(TAG, "command execute failed, reason: packet is empty");
            return Response.obtainError("command execute failed, reason: packet is empty");
        }
        String device = packet.getDevice();
        // Every dispatching branch below dereferences mServerManager, so this check stays even
        // though the address check was dropped.
        if (mServerManager == null) {
            Logger.error(TAG, "command[" + packet.getCommand() +
                    "execute failed, reason: mViewModel is empty");
            return Response.obtainError("command[" + packet.getCommand()
                    + "]execute failed, reason: mViewModel is empty");
        }

        Response response = handleCommand(packet, device);
        if (response == null) {
            Logger.warn(TAG, "no Server handle this command[" + packet.getCommand() + "]");
            return Response.obtainError("no Server handle this command["
                    + packet.getCommand() + "]");
        }
        return response;
    }

    @Override
    public void setServerManager(TwsCaltaVoViewServerManager serverManager) {
        // Only delegates; the behaviour matches the base method.
        super.setServerManager(serverManager);
    }
}
