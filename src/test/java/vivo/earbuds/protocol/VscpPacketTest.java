package vivo.earbuds.protocol;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * A VSCP PDU carries the command high byte first, then the payload; reading a PDU back gives the
 * same command and payload.
 */
public class VscpPacketTest {

    @Test
    public void pduRoundTrip() {
        VscpPacket packet = new VscpPacket(0x0123, new byte[] {5, 6, 7});
        byte[] pdu = packet.toBytes();
        assertArrayEquals(new byte[] {0x01, 0x23, 5, 6, 7}, pdu);

        VscpPacket read = VscpPacket.fromPdu(pdu);
        assertEquals(0x0123, read.getCommand());
        assertArrayEquals(new byte[] {5, 6, 7}, read.getPayload());
    }

    @Test
    public void replyStatusIsFirstPayloadByte() {
        VscpPacket reply = VscpPacket.fromPdu(new byte[] {0x01, 0x00, 0x00});
        assertEquals(256, reply.getCommand());
        assertEquals(true, reply.isSuccess());
        assertEquals(-1, new VscpPacket(0, new byte[0]).getStatus());
    }
}
