package app.device;

import android.content.Context;
import android.os.Bundle;

import bluetooth.rfcomm.PacketSentListener;
import app.bluetooth5.ConnectError;
import link.ConnectionState;

import java.util.UUID;

/**
 * Represents a remote Bluetooth device reached over RFCOMM.
 * <p>
 * It covers connecting, disconnecting, sending raw <code>byte[]</code> PDUs and reading the
 * connection state.
 * </p>
 */
public interface BtDevice {
    UUID GAIA_PROFILE_UUID = UUID.fromString("8486eb05-d102-11e1-9b23-00025b00a5a5");
    UUID VSCP_PROFILE_UUID = UUID.fromString("00000837-D102-11E1-9B23-00025B00A5A5");

    String getAddress();

    ConnectionState getState();

    long send(byte[] data, boolean isAcknowledged, PacketSentListener callback);

    /**
     * Implementations treat the flag as permission to connect over USB.
     */
    ConnectError connect(Context context, boolean checkBluetoothStatus);

    void disconnect(int reason);

    int getVersion();

    /**
     * The link's largest packet, which getVersion() reports (254 without a link).
     */
    default int maxPacketSize() {
        return getVersion();
    }

    /**
     * Sends without acknowledgement and without a callback.
     */
    default long sendDefault(byte[] pdu) {
        return sendPacket(pdu, false, null);
    }

    default long sendPacket(byte[] pdu, boolean isAcknowledged, PacketSentListener callback) {
        return send(pdu, isAcknowledged, callback);
    }

    /**
     * options must not be null; a missing isAcknowledged key counts as false.
     */
    default long sendWithOptions(byte[] data, Bundle options, PacketSentListener callback) {
        boolean isAcknowledged = options.getBoolean("isAcknowledged", false);
        return send(data, isAcknowledged, callback);
    }
}
