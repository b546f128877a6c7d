/*
 * Routes OTA commands from incoming TwsVipcPacket messages to the service's OTA manager and sends
 * back each result in a response packet. setService must run before handleCommand, because it
 * copies the service's smartOtaManager into mOtaManager, and each command case uses that field,
 * cast to SmartOtaImpl or OtaManagerImpl. Each case parses the packet's JSON parameter with Gson
 * where needed and calls the manager. It then builds a TYPE_RESPONSE packet that echoes the
 * command and address, with the result as plain text or JSON. handleCommand returns that packet as
 * data, or an ACK of the request when no reply was built.
 */
package com.vivo.vipc;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.autocheck.SmartOtaImpl;
import app.autocheck.SmartOtaManager;
import app.earbud.EarbudAttrStore;
import logging.LogHelper;
import logutil.TwsLogUtils;
import ota.OtaManager;
import ota.OtaManagerImpl;
import pool.Pair2;
import settings.EarbudSettings;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.service.upgrade.earbud.install.UpgradeMode;
import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.request.Response;

public class TwsOtaServer extends BaseServer {

    private final static String TAG = "TwsOtaServer";

    private final static boolean LOG_METHOD = true;

    /**
     * Shared by every command case and null until setService runs. The cases that call it directly
     * then throw NullPointerException, while the switch_smart_ota* cases fail their instanceof
     * check and fall back to an ACK.
     */
    private OtaManager mOtaManager;

    @Override
    public String getSchema() {
        return "ota_feature";
    }

    @Override
    public void setService(VivoAdapterService service) {
        super.setService(service);
        mOtaManager = service.smartOtaManager;
    }

    /**
     * Every command is accepted here; names that handleCommand does not know reach its default
     * branch, which still answers.
     */
    @Override
    public boolean supportCommand(String command) {
        return true;
    }

    @Override
    public Response handleCommand(TwsVipcPacket packet, String addr) {
        // Stays null only in the three switch_smart_ota* cases, when the manager is not a
        // SmartOtaManager or an exception is caught; the return then sends an ACK instead.
        TwsVipcPacket reply = null;
        String command = packet.getCommand();
        // A switch on a String throws NullPointerException if getCommand() returns null.
        switch (command) {
            // install_bg
            case "install_bg": {
                boolean reqResult = false;
                UpdateInfo updateInfo = new Gson().fromJson(packet.getParam(), UpdateInfo.class);
                SmartOtaImpl smartOtaManager = (SmartOtaImpl) mOtaManager;
                TwsLogUtils.logDebug("SmartOtaImpl",
                        "installBg() called with: addr = [" + addr + "], info = [" + updateInfo + "]");
                // String.valueOf turns the boolean into the text "true" or "false", which becomes
                // the reply body.
                reqResult = smartOtaManager.installSilent(updateInfo);
                reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr,
                        String.valueOf(reqResult));
                break;
            }
            // install
            case "install": {
                boolean reqResult = false;
                UpdateInfo updateInfo = new Gson().fromJson(packet.getParam(), UpdateInfo.class);
                // No try block here, so a ClassCastException from this cast or any exception from
                // install leaves handleCommand uncaught.
                reqResult = ((OtaManagerImpl) mOtaManager).install(addr, updateInfo);
                reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr,
                        String.valueOf(reqResult));
                break;
            }
            // get_state
            case "get_state": {
                // copyState() returns the state object that is serialized whole into JSON as the
                // reply body; get_update_info below serializes only one part of it.
                String state = new Gson().toJson(((OtaManagerImpl) mOtaManager).copyState());
                reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr, state);
                break;
            }
            // check
            case "check": {
                boolean reqResult = false;
                // The second argument is passed as false; the boolean result is sent back as text.
                reqResult = ((SmartOtaImpl) mOtaManager).check(addr, false);
                reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr,
                        String.valueOf(reqResult));
                break;
            }
            // download
            case "download": {
                boolean reqResult = false;
                UpdateInfo updateInfo = new Gson().fromJson(packet.getParam(), UpdateInfo.class);
                reqResult = ((SmartOtaImpl) mOtaManager).download2(addr, updateInfo, false);
                reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr,
                        String.valueOf(reqResult));
                break;
            }
            // install_low_phone_battery
            case "install_low_phone_battery": {
                boolean reqResult = false;
                UpdateInfo updateInfo = new Gson().fromJson(packet.getParam(), UpdateInfo.class);
                OtaManagerImpl otaManager = (OtaManagerImpl) mOtaManager;
                LogHelper.logParams("OtaManagerImpl", "installLowPhoneBattery", new Pair2("addr", addr));
                // When the state value equals 5, the request is only logged and reqResult stays
                // false, so the reply is "false".
                if (otaManager.otaState.getState().intValue() == 5) {
                    LogHelper.logParams("OtaManagerImpl", "installLowPhoneBattery ignore",
                            new Pair2("state", otaManager.otaState.getState()));
                } else {
                    // Foreground mode and the parsed info are written into the shared otaState
                    // before the policy helper runs, and the helper's boolean becomes the reply.
                    otaManager.otaState.setUpgradeMode(UpgradeMode.FOREGROUND.value());
                    otaManager.otaState.setUpdateInfo(updateInfo);
                    reqResult = otaManager.policyHelper.installLowPhoneBattery(updateInfo);
                }
                reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr,
                        String.valueOf(reqResult));
                break;
            }
            // install_single_manual
            case "install_single_manual": {
                boolean reqResult = false;
                UpdateInfo updateInfo = new Gson().fromJson(packet.getParam(), UpdateInfo.class);
                OtaManagerImpl otaManager = (OtaManagerImpl) mOtaManager;
                LogHelper.logParams("OtaManagerImpl", "install", new Pair2("addr", addr));
                // Same state-5 guard as install_low_phone_battery. Here the update info is set
                // before the mode, and the mode is SINGLE_MANUAL.
                if (otaManager.otaState.getState().intValue() == 5) {
                    LogHelper.logParams("OtaManagerImpl", "install ignore",
                            new Pair2("state", otaManager.otaState.getState()));
                } else {
                    otaManager.otaState.setUpdateInfo(updateInfo);
                    otaManager.otaState.setUpgradeMode(UpgradeMode.SINGLE_MANUAL.value());
                    reqResult = otaManager.policyHelper.installSingleManual(updateInfo);
                }
                reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr,
                        String.valueOf(reqResult));
                break;
            }
            // stop_upgrade
            case "stop_upgrade": {
                ((OtaManagerImpl) mOtaManager).stop(addr);
                // The reply is always "false", whatever stop() did.
                reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr,
                        String.valueOf(false));
                break;
            }
            // get_update_info
            case "get_update_info": {
                // Only the update info from the state copy is serialized. If it is null, Gson's
                // toJson(null) yields the text "null".
                String jsonStr = new Gson().toJson(((OtaManagerImpl) mOtaManager).copyState().getUpdateInfo());
                reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr, jsonStr);
                break;
            }
            case "switch_smart_ota": {
                try {
                    // The check is for SmartOtaManager but the cast is to SmartOtaImpl. Any other
                    // implementation throws ClassCastException, which the catch below absorbs, so
                    // the reply stays null and an ACK is returned.
                    if (mOtaManager instanceof SmartOtaManager) {
                        SmartOtaImpl smartOtaManager = (SmartOtaImpl) mOtaManager;
                        // Boolean.parseBoolean gives true only for "true" in any letter case, so
                        // "TRUE" maps to 1, and "yes", "1" or null map to 0.
                        boolean invoke = smartOtaManager.switchSmartOta(Boolean.parseBoolean(packet.getParam()) ? 1 : 0, addr);
                        // Gson serializes the boolean as the bare JSON literal true or false.
                        reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr,
                                new Gson().toJson(invoke));
                    }
                } catch (Exception e) {
                    LogHelper.logError(TAG, "SWITCH_SMART_OTA", "", e);
                }
                break;
            }
            case "switch_smart_ota_notify": {
                try {
                    if (mOtaManager instanceof SmartOtaManager) {
                        SmartOtaImpl smartOtaManager = (SmartOtaImpl) mOtaManager;
                        // Unlike switch_smart_ota, the parsed boolean is passed on as is rather
                        // than converted to 1 or 0.
                        boolean invoke = smartOtaManager.setNotNotifyFlag(addr, Boolean.parseBoolean(packet.getParam()));
                        reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr,
                                new Gson().toJson(invoke));
                    }
                } catch (Exception e) {
                    LogHelper.logError(TAG, "SWITCH_SMART_OTA", "", e);
                }
                break;
            }

            case "switch_smart_ota_net": {
                try {
                    if (mOtaManager instanceof SmartOtaManager) {
                        SmartOtaImpl smartOtaManager = (SmartOtaImpl) mOtaManager;
                        // The network type is stored as the raw parameter string, without parsing
                        // or validation here.
                        String net = packet.getParam();

                        Context context = smartOtaManager.context;
                        // The && chain stops at the first false; both addresses are checked, and
                        // this earbud's network type is written, before the peer's is written.
                        String peerAddr = EarbudAttrStore.getPeerAddress(context, addr);
                        // both the peer address and this address must be valid and accept the network type
                        boolean invoke = BluetoothAdapter.checkBluetoothAddress(peerAddr)
                                && BluetoothAdapter.checkBluetoothAddress(addr)
                                && EarbudSettings.setBtNetworkType(context, addr, net)
                                && EarbudSettings.setBtNetworkType(context, peerAddr, net);

                        // The JSON result is true only if both addresses are valid and both writes
                        // returned true.
                        reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr,
                                new Gson().toJson(invoke));
                    }
                } catch (Exception e) {
                    LogHelper.logError(TAG, "SWITCH_SMART_OTA", "", e);
                }
                break;
            }

            // fake
            default: {
                // Gson.toJson on a String produces a quoted JSON string with the inner quotes
                // escaped, so the body is a JSON string literal holding that text, not a JSON
                // object.
                reply = new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), packet.getCommand(), addr,
                        new Gson().toJson("{\"fake\":\"1\"}"));
            }
        }
        // obtainData wraps the built reply. ACK(packet) is used only when no reply was set.
        return reply != null ? Response.obtainData(reply) : ACK(packet);
    }
}
