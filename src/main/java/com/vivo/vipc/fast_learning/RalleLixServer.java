/*
 * Serves the fast_learning schema. handleCommand first runs canHandle, which needs a listed
 * command and a packageName argument that is a Bluetooth address matching the current earbud's own
 * or peer MAC. On failure it answers with "fast_learning_invalid_data" and "false". Accepted set
 * commands decode the packet's hex parameter and send it as a V1V2Packet through DataHandlerImpl.
 * The reply echoes the command with "true" or "false". Earbud status comes from mService,
 * inherited from BaseServer.
 */
package com.vivo.vipc.fast_learning;

import datahandler.DataHandlerImpl;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import app.earbud3.EarUtils;
import app.rallelix.RalleLixManager;
import app.protocol3.V1V2Packet;
import app.util2.CommonUtils;

import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.databus.request.Response;

import logutil.TwsLogUtils;

import java.util.ArrayList;
import java.util.List;

public class RalleLixServer extends BaseServer {
    private static final String TAG = "RalleLixServer";

    /**
     * The two report commands pass canHandle but reach the switch's default, so they are answered
     * "false". The inquire command is answered "true" without sending anything.
     */
    private final List<String> mCommands;

    public RalleLixServer() {
        this.mCommands = new ArrayList<>(5);
        this.mCommands.add("fast_learning_set_model");
        this.mCommands.add("fast_learning_set_operation");
        this.mCommands.add("fast_learning_inquire_model");
        this.mCommands.add("fast_learning_report_model");
        this.mCommands.add("fast_learning_report_operation");
    }

    @Override
    public boolean supportCommand(String command) {
        return true;
    }

    @Override
    public String getSchema() {
        return "fast_learning";
    }

    /**
     * packageName is treated as a device MAC address, not an application package.
     */
    private boolean canHandle(TwsVipcPacket twsPacket, String packageName) {
        TwsLogUtils.i(TAG, "canHandle " + "packet: " + twsPacket + ", " + "device: " + packageName);
        if (twsPacket == null) {
            return false;
        }
        String command = twsPacket.getCommand();
        if (!this.mCommands.contains(command)) {
            return false;
        }
        return isPrimary(packageName);
    }

    private boolean isPrimary(String device) {
        // checkBluetoothAddress accepts only the uppercase "XX:XX:XX:XX:XX:XX" form, so a
        // lowercase address is rejected.
        if (TextUtils.isEmpty(device) || !BluetoothAdapter.checkBluetoothAddress(device)) {
            TwsLogUtils.d(TAG, "isPrimary device is invalid !");
            return false;
        }
        EarbudStatus status = mService.bleHelper.getEarbudStatus2();
        if (status == null) {
            TwsLogUtils.d(TAG, "isPrimary status is null !");
            return false;
        }
        EarbudAttr attr = status.getAttr();
        if (attr == null) {
            TwsLogUtils.d(TAG, "isPrimary attr is null !");
            return false;
        }
        // The device qualifies if it matches either the earbud's own MAC or its peer's.
        boolean primaryHp = TextUtils.equals(device, attr.getMac());
        boolean primaryCase = TextUtils.equals(device, attr.getPeer());
        return (primaryHp || primaryCase);
    }

    // Decodes the hex string parameter into bytes; blank input yields an empty array
    private byte[] getPayload(TwsVipcPacket twsPacket) {
        String paramHex = twsPacket.getParam();
        if (paramHex == null) {
            return new byte[]{};
        }
        // The loop only tests whether any non-whitespace character exists; once one is found, the
        // whole string is converted.
        for (int i = 0, iLen = paramHex.length(); i < iLen; i++) {
            char c = paramHex.charAt(i);
            if (!Character.isWhitespace(c)) {
                int len = paramHex.length();
                // Odd lengths get a leading zero: "ABC" becomes "0ABC", giving bytes 0x0A and
                // 0xBC.
                if (len % 2 != 0) {
                    paramHex = '0' + paramHex;
                    len++;
                }
                char[] hexChars = paramHex.toUpperCase().toCharArray();
                byte[] bytes = new byte[len >> 1];
                for (int j = 0; j < len; j += 2) {
                    // The first character supplies the high nibble: 'B' is 11, shifted to 0xB0,
                    // then ORed with 'C' (12) to give 0xBC.
                    int j0 = EarUtils.hexCharToInt(hexChars[j]) << 4;
                    int j1 = EarUtils.hexCharToInt(hexChars[j + 1]);
                    bytes[j >> 1] = (byte) (j0 | j1);
                }
                return bytes;
            }
        }
        return new byte[]{};
    }

    @Override
    public Response handleCommand(TwsVipcPacket twsPacket, String packageName) {
        if (!canHandle(twsPacket, packageName)) {
            return Response.obtainData(
                    new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(),
                            "fast_learning_invalid_data", packageName, "" + false));
        }

        String command = twsPacket.getCommand();
        int type = CommandType.TYPE_RESPONSE.getValue();

        RalleLixManager mgr = mService.pendingRequests;

        String command1 = twsPacket.getCommand();
        byte[] data = getPayload(twsPacket);

        TwsLogUtils.i("RalleLixManager", "handleRequest command: " + command1
                + ", data: " + CommonUtils.bytesToHex(data));
        boolean result = false;
        switch (command1) {
            case "fast_learning_set_model": {
                // The decoded bytes go out unchanged in the packet, together with the fixed values
                // 27 and 311.
                DataHandlerImpl.sendPacket(new V1V2Packet(data, 27, 311));
                result = true;
                break;
            }
            case "fast_learning_set_operation": {
                DataHandlerImpl.sendPacket(new V1V2Packet(data, 27, 312));
                result = true;
                break;
            }
            case "fast_learning_inquire_model":
                result = true;
                break;
            default:
                break;
        }
        // The result is turned into the text "true" or "false" for the reply parameter.
        String param = "" + result;

        return Response.obtainData(new TwsVipcPacket(type, command, packageName, param));
    }
}
