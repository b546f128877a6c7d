/*
 * Handles earbud response packets, but only for command 0x228; every other command returns false.
 * A non-null 0x228 payload returns true whatever it holds. Only a four-byte payload triggers a
 * callback: its second byte selects either a progress-type notice, a smart-upgrade request that
 * carries the third byte, or a logged error.
 */
package app.progress;

import com.torviria.core.utils.ByteUtils;

import app.earbud5.EarbudResponseListener;

import app.protocol3.V1V2Packet;

import logutil.TwsLogUtils;

public final class ProgressTypeFetcher implements EarbudResponseListener {

    /**
     * This must be set before a matching 0x228 packet arrives, because the callbacks below call it
     * without a null check.
     */
    public ProgressTypeListener listener;

    @Override
    public final boolean handleEarbudResponse(V1V2Packet packet) {
        if (packet.getCommand() != 0x228) {
            return false;
        }
        ProgressTypeListener listener = this.listener;
        byte[] payload = packet.getPayload();
        TwsLogUtils.logDebug("ProgressTypeFetcher",
                "receiveEarProgressType " + ByteUtils.bytesToString(payload));
        // A null payload is logged and returns false. A payload of any other length returns true
        // but fires no callback.
        if (payload == null) {
            TwsLogUtils.logDebug("ProgressTypeFetcher", "receiveEarProgressType packet payload is null");
            return false;
        }
        if (payload.length == 4 && payload[1] == 0x07) {
            listener.onReceiverProgressType();
        }

        if (payload.length == 4 && payload[1] == 0x09) {
            TwsLogUtils.logInfo("ProgressTypeFetcher", "receiveEarProgressType，onReceiveSmartUpgradeRequest");
            // The third byte is passed as an unsigned value from 0 to 255 through & 0xFF; for
            // example, byte -1 arrives as 255.
            listener.onReceiveSmartUpgradeRequest(payload[2] & 0xFF);
        }

        if (payload.length == 4 && payload[1] == 0x08) {
            TwsLogUtils.logError("ProgressTypeFetcher", "receiveEarProgressType，Error");
        }

        return true;
    }
}
