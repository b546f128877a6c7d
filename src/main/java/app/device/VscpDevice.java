package app.device;

import app.dongle2.EarUtils;
import app.earbud2.EarbudFeatureHandler;
import bluetooth.rfcomm.RfcommConnection;
import com.vivo.conn.device.init.VscpRfcommInit;
import app.bluetooth5.BtLink;
import app.bluetooth5.BtLinkProfile;
import logutil.TwsLogUtils;
import vivo.earbuds.protocol.VscpStreamAnalyser;

import java.util.List;

/**
 * A {@link BaseBtDevice} for devices using the VSCP protocol.
 * <p>
 * Incoming data is parsed by a {@link VscpStreamAnalyser}; outgoing PDUs get a 7-byte VSCP header
 * without checksum.
 *
 * @see BaseBtDevice
 * @see VscpStreamAnalyser
 */
public final class VscpDevice extends BaseBtDevice {

    public final EarbudFeatureHandler vscpCodec;

    public VscpDevice(String address, List<String> quirks) {
        // super calls createClient before vscpCodec is assigned.
        super(address, quirks);
        new VscpRfcommInit(address);
        this.vscpCodec = new EarbudFeatureHandler(13, false);
    }

    @Override
    public final int getVersion() {
        // Without a client this reports 65535; otherwise maxPacketSize unchanged, unlike
        // VirtualDevice.
        if (this.client == null) {
            return 65535;
        }
        return this.client.maxPacketSize;
    }

    @Override
    public final RfcommConnection createClient(List<String> addresses) {
        VscpStreamAnalyser analyser = new VscpStreamAnalyser(this);
        BtLink link = new BtLink(address, BtLinkProfile.from(addresses));
        return new RfcommConnection(link, analyser, this);
    }

    @Override
    public final byte[] formatPdu(byte[] pdu) {
        TwsLogUtils.logDebug("VscpFormatter", "format() called with: hasChecksum = [false], pdu = [" + EarUtils.bytesToHex(pdu) + "]");
        // Header: 0x21, the PDU length and two zero fields, followed by the PDU
        byte[] frame = new byte[pdu.length + 7];
        frame[0] = 33;
        // The frame is always 7 bytes longer than the PDU: a 5-byte PDU gives 12 bytes, with
        // length 5 at offset 1 and the PDU from offset 7.
        EarUtils.putShort(frame, pdu.length, 1);
        EarUtils.putShort(frame, 0, 3);
        EarUtils.putShort(frame, 0, 5);
        EarUtils.safeArrayCopy(pdu, 0, frame, 7, pdu.length);
        return frame;
    }
}
