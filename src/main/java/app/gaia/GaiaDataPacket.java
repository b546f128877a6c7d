package app.gaia;

import app.dongle2.EarUtils;
import net.melvilin.MessageFrame;

import java.util.Arrays;

/**
 * A GAIA frame built by the caller (2-byte vendor id, 2-byte command, then the payload). toBytes
 * gives the same bytes back, so the frame is sent as it is.
 */
public final class GaiaDataPacket extends MessageFrame {
    public final int command;
    public final byte[] payload;

    public GaiaDataPacket(byte[] frame) {
        // The vendor id at offset 0 is the message id and the command at offset 2 the payload type.
        super(EarUtils.INSTANCE.getShortFromBytes(0, frame));
        this.command = EarUtils.INSTANCE.getShortFromBytes(2, frame);
        this.payload = frame.length > 4 ? Arrays.copyOfRange(frame, 4, frame.length) : new byte[0];
    }

    @Override
    public final byte[] getPayload() {
        return payload;
    }

    @Override
    public final int getPayloadType() {
        return command;
    }
}
