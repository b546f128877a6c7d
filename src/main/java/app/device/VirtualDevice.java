package app.device;

import common.AppContextHolder;
import app.earbud2.EarbudFeatureHandler;
import bluetooth.rfcomm.RfcommConnection;
import com.vivo.conn.device.init.GaiaRfcommInit;
import app.bluetooth5.BtLink;
import app.bluetooth5.BtLinkProfile;
import app.bluetooth5.ConnectError;
import app.bluetooth5.ConnectionState;
import protocol.stream.StreamAnalyser;

import java.util.List;

/**
 * A GAIA device connected over RFCOMM.
 * <p>
 * Outgoing PDUs are framed by an {@link EarbudFeatureHandler} using the GAIA version stored for the
 * device (1 when none is stored), incoming data is parsed by a {@link StreamAnalyser}, and connection
 * state changes are passed on to a {@link GaiaRfcommInit}.
 * </p>
 *
 * @see BaseBtDevice
 * @see GaiaRfcommInit
 * @see StreamAnalyser
 * @see EarbudFeatureHandler
 */
public final class VirtualDevice extends BaseBtDevice {
    public final GaiaRfcommInit initializer;
    public final EarbudFeatureHandler frameCodec;

    public VirtualDevice(String address, List<String> addresses) {
        // super calls createClient before initializer and frameCodec are assigned, so createClient
        // must not use them.
        super(address, addresses);
        initializer = new GaiaRfcommInit(address);
        frameCodec = new EarbudFeatureHandler(10, false);
    }

    @Override
    public final int getVersion() {
        // Without a client this returns 254; otherwise maxPacketSize minus 9, e.g. 1000 gives 991.
        return this.client == null ? 254 : this.client.maxPacketSize - 9;
    }

    @Override
    public final RfcommConnection createClient(List<String> addresses) {
        StreamAnalyser analyser = new StreamAnalyser(this);
        BtLink link = new BtLink(address, BtLinkProfile.from(addresses));
        return new RfcommConnection(link, analyser, this);
    }

    @Override
    public final byte[] formatPdu(byte[] pdu) {
        // A stored 0 is sent as version 1; any other value, e.g. 3, is used unchanged.
        int version = AppContextHolder.getInt(this.address, "gaia_version");
        long gaiaVersion = version == 0 ? 1L : version;
        return this.frameCodec.buildPacket(gaiaVersion, pdu);
    }

    @Override
    public final void onConnectionStateChanged(ConnectionState state) {
        // The device state is updated and its event posted before the initializer is told.
        super.onConnectionStateChanged(state);
        this.initializer.onConnectionStateChanged(state);
    }

    @Override
    public final void onConnectionError(ConnectError error) {
        super.onConnectionError(error);
        // The base method does not report a state change, so the initializer is told DISCONNECTED
        // explicitly.
        this.initializer.onConnectionStateChanged(ConnectionState.DISCONNECTED);
    }

    @Override
    public final String toString() {
        return "VirtualDeviceImpl{" +
                "mClient=" + client +
                ", mState=" + getState() +
                '}';
    }
}
