/*
 * Bridges packets between a Gaia plugin and an IvorDataCallback. accept checks that a packet is a
 * V1V2Packet whose label is a valid Bluetooth address equal to the address that C() returns. It
 * then rebuilds the packet from its bytes and dispatches it. Commands, acks and errors go on to
 * the callback.
 */
package ivor;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import app.callback2.ResultCallback2;
import text.indent.Connection;
import listener.IvorDataCallback;
import packet.Packet;
import app.plugin.GaiaPlugin;
import app.protocol3.V1V2Packet;
import util.CommonUtils;

public final class IvorDataHandler extends GaiaPlugin implements ResultCallback2 {
    /**
     * Must be set before packets arrive, because the handlers use it without a null check.
     */
    public IvorDataCallback ivorDataCallback;

    @Override
    public final boolean handleNotification() {
        // Always reports that the notification was not handled.
        return false;
    }

    @Override
    public final boolean handlePacket(V1V2Packet gaiaPacket) {
        String text = CommonUtils.toHexStringPadded(gaiaPacket.command);
        android.support.v4.media.DeviceScreenShortcuts.G("IvorDataHandler", "onCommand " + text + ", mIvorDataCallback=" + ivorDataCallback, "");
        // Whether the command counts as handled is decided by the callback's return value.
        return ivorDataCallback.handleCommand(gaiaPacket);
    }

    @Override
    public final void onAcknowledged(V1V2Packet gaiaPacket, V1V2Packet checkSumPacket) {
        ivorDataCallback.onAck(gaiaPacket);
    }

    @Override
    public final void onPacketError(V1V2Packet gaiaPacket, V1V2Packet checkSumPacket) {
        ivorDataCallback.onError(gaiaPacket);
    }

    @Override
    public final void onStarted() {
    }

    public IvorDataHandler(int vendorId, Connection connection) {
        super(vendorId, connection);
    }

    @Override
    public final void accept(Packet packet) {
        Object received = packet;
        if (received instanceof V1V2Packet) {
            V1V2Packet gaiaPacket = (V1V2Packet) received;
            String address1 = gaiaPacket.label;
            String address2 = android.support.v4.media.session.EarbudHelpers.C();
            // only packets addressed to the current device are dispatched
            if (BluetoothAdapter.checkBluetoothAddress(address1)
                    && BluetoothAdapter.checkBluetoothAddress(address2)
                    && TextUtils.equals(address1, address2)) {
                byte[] bytes;
                bytes = gaiaPacket.getBytes();
                // A new packet is built from the received packet's bytes and dispatched, rather
                // than the received object itself.
                dispatchPacket(new V1V2Packet(bytes));
            }
        }
    }
}
