/*
 * Handles earbud responses in one of two modes, fixed by which constructor was used. With no
 * arguments it watches command 568, maps the payload's second byte to a gesture or mode name, and
 * publishes that name through reportEvent to RalleLixServer, keyed by the primary earbud's MAC.
 * Given an IvorManagerHelper, it treats commands 272 and 528 as AOV switch acknowledgements. It
 * records the earbuds' AOV state in that helper, cancels the helper's pending reset once the two
 * sides agree, and may reset the assistant and update the TWS AOV status.
 */
package app.rallelix;

import android.bluetooth.BluetoothDevice;

import androidx.preference.LogJoiner;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.qualcomm.qti.libraries.assistant.AssistantManager;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.server.feature.fast_learning.RalleLixResponse;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.fast_learning.RalleLixServer;

import listener.EarbudResponseListener;

import app.protocol3.V1V2Packet;

import app.peldaza.IvorManagerHelper;

import app.compat.DeviceTypeUtils;

import app.util2.CommonUtils;

import logutil.TwsLogUtils;

public final class RalleLixManager implements EarbudResponseListener {
    // 0: fast learning events, 1: AOV switch acknowledgements for IvorManagerHelper
    public final int variant;
    /**
     * Null for variant 0. For variant 1 it is the IvorManagerHelper whose AOV fields
     * handleEarbudResponse updates.
     */
    public Object owner;

    /**
     * Variant 0 constructor; owner stays null because the fast learning path never reads it.
     */
    public RalleLixManager() {
        this.variant = 0;
    }

    /**
     * Publishes an event to RalleLixServer, keyed by the primary earbud's MAC. If the service,
     * the primary status or its attr is null, the event is only logged and dropped.
     */
    public static void reportEvent(String event) {
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service == null) {
            TwsLogUtils.logError("RalleLixManager", "notify adapterService is null !");
            return;
        }

        EarbudStatus primaryStatus = service.bleHelper.getEarbudStatus2();
        if (primaryStatus == null) {
            TwsLogUtils.logError("RalleLixManager", "isPrimary status is null !");
            return;
        } else {
            EarbudAttr primaryAttr = primaryStatus.getAttr();
            if (primaryAttr == null) {
                TwsLogUtils.logError("RalleLixManager", "isPrimary attr is null !");
                return;
            } else {
                RalleLixResponse response = new RalleLixResponse();
                response.setMac(primaryAttr.getMac());
                response.setPeer(response.getPeer());
                response.setEvent(event);
                // A null MAC is replaced before it is used as the notification key.
                String mac = primaryAttr.getMac() != null ? primaryAttr.getMac() : "";
                BaseServer.sendNotification(RalleLixServer.class, "fast_learning_report_operation", mac, response);
            }
        }
    }

    @Override
    public final boolean handleEarbudResponse(V1V2Packet packet) {
        boolean ret = false;
        switch (this.variant) {
            case 0:
                int cmd = packet.command;
                byte[] dataBytes = packet.payload;
                if (568 == cmd) {
                    TwsLogUtils.logInfo("RalleLixManager", "handleEarbudResponse command: " + CommonUtils.toHexStringPadded(cmd) + ", data: " + CommonUtils.bytesToHex(dataBytes));
                    // A null payload is skipped entirely, so nothing is reported and false is
                    // returned.
                    if (dataBytes != null) {
                        try {
                            String event = null;
                            try {
                                // Only the second byte selects the event. A payload shorter than
                                // two bytes throws here; the exception is caught and logged and
                                // event stays null. Any byte value not listed also leaves event
                                // null.
                                switch (dataBytes[1]) {
                                    case -2:
                                        event = "transparent";
                                        break;
                                    case -1:
                                        event = "noise_reduction";
                                        break;
                                    case 1:
                                        event = "pinch";
                                        break;
                                    case 2:
                                        event = "pinch_twice";
                                        break;
                                    case 3:
                                        event = "swipe_up";
                                        break;
                                    case 4:
                                        event = "pinch_three";
                                        break;
                                    case 5:
                                        event = "light_breathe";
                                        break;
                                    case 6:
                                        event = "light_always";
                                        break;
                                }
                            } catch (Exception e) {
                                TwsLogUtils.logErrorWithThrowable("RalleLixManager", "getEvent: ", e);
                            }
                            // Unknown or unreadable bytes are still reported, as invalid_data, but
                            // the method returns false for them. Example: a payload {x, 3} reports
                            // swipe_up and returns true, while {x, 0} reports invalid_data and
                            // returns false.
                            if (event != null) {
                                ret = true;
                            }
                            if (event == null) {
                                event = "invalid_data";
                            }
                            reportEvent(event);
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("RalleLixManager", "handleEarbudResponse: ", e);
                        }
                    }
                }
                return ret;
            default:
                int command = packet.command;
                // Both commands take the same path.
                if (command == 272) {
                    ret = true;
                } else if (command == 528) {
                    ret = true;
                }

                if (ret) {
                    TwsLogUtils.logDebug("IvorManagerHelper", "COMMAND_SET_AOV_SWITCH respone");
                    // The cast holds because only the IvorManagerHelper constructor sets variant
                    // 1.
                    IvorManagerHelper manager = (IvorManagerHelper) owner;
                    TwsLogUtils.logDebug("IvorManagerHelper", "receiveAovSwitchACK " + CommonUtils.bytesToHexWithPrefix(packet.payload));
                    // A shorter payload skips the state update, but the summary log below still
                    // runs and true is still returned.
                    if (packet.payload.length >= 2) {
                        // Byte 1 equal to 1 marks the earbuds as reporting AOV on, and any other
                        // value marks it off.
                        manager.earbudAovEnabled = (packet.payload[1] == 1);
                        LogJoiner.w(new StringBuilder("receiveAovSwitchACK ").append(manager.aovEnabled).append(", "), manager.earbudAovEnabled,
                                "IvorManagerHelper");
                        // Once the earbud state matches aovEnabled, the pending resetRunnable is
                        // cancelled and pendingState goes back to 0.
                        if (manager.aovEnabled == manager.earbudAovEnabled) {
                            manager.handler.removeCallbacks(manager.resetRunnable);
                            manager.pendingState = 0;
                        }
                        AssistantManager assistant = manager.assistantManager;
                        // This reset needs an assistant whose voice state is 0 while the earbuds
                        // report AOV on.
                        boolean assistantIdle = assistant == null || assistant.voiceStateMachine.state == 0;
                        if (assistantIdle && manager.earbudAovEnabled && manager.assistantManager != null) {
                            manager.assistantManager.forceReset();
                        }
                        BluetoothDevice device = VivoAdapterService.getInstance().earbudConnectionManager.getDevice();
                        // A second reset runs when a connected device is not special,
                        // isAovEnabled() is true and the earbuds report off. Only when that branch
                        // is skipped do earbuds reporting off set the TWS status to -1. Status 0
                        // needs both sides on, so at most one status update runs per packet.
                        if (device != null && !DeviceTypeUtils.isSpecialDevice(device) && manager.isAovEnabled() && manager.isAovEnabled() != manager.earbudAovEnabled && manager.assistantManager != null) {
                            manager.assistantManager.forceReset();
                        } else if (!manager.earbudAovEnabled) {
                            manager.updateTwsAovStatus(-1);
                        }
                        if (manager.earbudAovEnabled && manager.isAovEnabled()) {
                            manager.updateTwsAovStatus(0);
                        }
                    }
                    LogJoiner.w(new StringBuilder("receiveAovSwitchACK respone, earbudAovIsEnabled = ").append(manager.earbudAovEnabled)
                            .append(", aovIsEnabled() = ").append(manager.isAovEnabled()).append(", mTwsAovStatus = ").append(manager.lastTwsState)
                            .append(", last2Earbuds "), manager.aovEnabled, "IvorManagerHelper");
                }
                return ret;
        }
    }

    /**
     * Variant 1 constructor; the helper is stored as owner and used for every acknowledgement.
     */
    public RalleLixManager(IvorManagerHelper helper) {
        this.variant = 1;
        this.owner = helper;
    }
}
