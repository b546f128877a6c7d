/*
 * Reacts to two earbud response commands by opening the translate tab through a VIEW intent on the
 * agent URI, logging the command and the status byte along the way. Every other command returns
 * false. For the two handled ones the method returns true whether or not an activity was launched.
 */
package earbud.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import listener.EarbudResponseListener;
import datahandler.DataHandlerHelper;
import logutil.TwsLogUtils;
import app.protocol3.V1V2Packet;
import app.util2.CommonUtils;

public final class EarbudBridgeManager implements EarbudResponseListener {
    private static final String TRANSLATE_URI = "agent://translate?which_tab=1";
    private static final String VIEW_ACTION = "android.intent.action.VIEW";
    private static final String TAG = "BridgeManager";
    public Context context;
    public DataHandlerHelper callback;

    @Override
    public final boolean handleEarbudResponse(V1V2Packet packet) {
        int command = packet.command;
        byte[] payload = packet.payload;
        if (command != 264 && command != 520) {
            return false;
        }
        String cmdHex = CommonUtils.toHexStringPadded(command);
        TwsLogUtils.logInfo(TAG, "handleEarbudResponse " + cmdHex);
        // A payload shorter than two bytes skips the launch but still returns true; payload[1] is
        // a signed byte, so values above 127 log as negative.
        if (payload.length >= 2) {
            int status = payload[1];
            TwsLogUtils.logInfo(TAG, "translation status = " + status);
            // A failure from startActivity, such as no matching activity, is logged, not rethrown.
            try {
                Intent intent = new Intent(VIEW_ACTION);
                intent.setData(Uri.parse(TRANSLATE_URI));
                intent.setFlags(268435456);
                this.context.startActivity(intent);
                return true;
            } catch (Exception ex) {
                TwsLogUtils.logErrorWithThrowable(TAG, "Activity not found for tanslation mode", ex);
                return true;
            }
        }
        return true;
    }
}
