package requests;

import app.dongle2.EarUtils;
import transfer.protocol.PacketBodyType;

/**
 * The start-transfer request: the offset the earbud resumes from, in a fixed 4-byte frame.
 */
public final class TransferStartBody implements PacketBodyType {
    public final long offset;

    public TransferStartBody(long offset) {
        this.offset = offset;
    }

    @Override
    public byte[] toBytes() {
        byte[] buffer = new byte[4];
        EarUtils.putLongToBytes(this.offset, buffer);
        return buffer;
    }
}
