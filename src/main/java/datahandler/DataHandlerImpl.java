/*
 * Handles packets going to and from the device for DataHandlerHelper. sendPacket logs the packet
 * bytes as hex and passes them to EarbudHelpers.V, and sendWithType first rebuilds a packet with a
 * PacketType status. accept rebuilds each incoming packet and sends flagged ones to receiveAck and
 * the others to manageReceivedPacket. handleCommandData processes command replies, including
 * rejected ones. Each path reads and updates the helper's flags, counter, cache and listener
 * lists, so helper must be set before the first packet arrives.
 */
package datahandler;

import android.support.v4.media.DeviceScreenShortcuts;
import android.support.v4.media.session.EarbudHelpers;

import alert.EffectActionConsumer;
import app.callback2.ResultCallback2;
import app.compat.TwsCompatUtils;
import app.dongle2.EarUtils;
import helpers.LogHelper;
import app.plugin.GaiaPlugin;
import packet.AddressedPacket;
import packet.Packet;
import listener.EarbudResponseListener;
import logutil.TwsLogUtils;
import app.protocol3.PacketType;
import app.protocol3.V1V2Packet;
import app.util2.CommonUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DataHandlerImpl implements ResultCallback2 {
    /**
     * Set by the DataHandlerHelper constructor right after this object is created. Every handler
     * reads it without a null check.
     */
    public DataHandlerHelper helper;

    public static void sendWithType(V1V2Packet packet, int type) {
        sendPacket(new V1V2Packet(packet, PacketType.fromValue(type)));
    }

    public static void sendPacket(V1V2Packet packet) {
        TwsLogUtils.logDebug("VivoDataHandlerImpl", "send : " + EarUtils.bytesToHex(packet.getBytes()));
        EarbudHelpers.V(packet.getBytes());
    }

    /**
     * A packet goes to exactly one path: a reply is an acknowledgement, anything else counts as an
     * unsolicited packet. Command data comes in through VendorPacketHandler.
     */
    @Override
    public final void accept(Packet packet) {
        TwsLogUtils.logDebug("VivoDataHandlerImpl", "onProcess() called with: packet = [" + packet + "], " + packet.isFlagged());
        // Rebuilding from the raw bytes parses command, payload and status into the V1V2Packet
        // fields that later steps read.
        V1V2Packet v1v2Packet = new V1V2Packet(packet.getBytes());
        // Only a packet that knows its device passes the address on.
        if (packet instanceof AddressedPacket) {
            v1v2Packet.setLabel(((AddressedPacket) packet).getIdentifier());
        }
        // A flagged packet is a reply, so it is handled as an acknowledgement.
        if (packet.isFlagged()) {
            receiveAck(v1v2Packet, null);
        } else {
            manageReceivedPacket(v1v2Packet);
        }
    }

    /**
     * Returns true when the packet was handled. Command 16387 is answered directly: an empty
     * payload gets a type-5 reply. Status 9 with two or more payload bytes gets a type-0 reply,
     * and with fewer bytes gets type 5. Any other status returns false with no reply. All other
     * commands are offered to the plugins in order.
     */
    public final boolean manageReceivedPacket(V1V2Packet packet) {
        DataHandlerHelper dataHandlerHelper = this.helper;
        int command = packet.command;
        byte[] payload = packet.payload;
        DeviceScreenShortcuts.G("VivoDataHandlerHelper", "manageReceivedPacket " + command, "");
        if (command == 16387) {
            DataHandlerImpl dataHandlerImpl = dataHandlerHelper.impl;
            if (payload.length < 1) {
                dataHandlerImpl.getClass();
                sendWithType(packet, 5);
                return true;
            }
            if (packet.statusCode == 9) {
                if (payload.length >= 2) {
                    dataHandlerImpl.getClass();
                    sendWithType(packet, 0);
                    byte value = payload[1];
                    dataHandlerHelper.skillHandler.getClass();
                    return true;
                }
                dataHandlerImpl.getClass();
                sendWithType(packet, 5);
                return true;
            }
        } else {
            // The first listener that returns true stops the loop. Every entry is cast to
            // GaiaPlugin.
            for (Object listener : (CopyOnWriteArrayList<?>) dataHandlerHelper.packetListeners) {
                if (((GaiaPlugin) listener).handlePacket(packet)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A COMMAND_NOT_SUPPORTED status increments the counter for the commands listed below and
     * clears pending state for the rest. Any other status records the response and then clears
     * pending state. In both cases every plugin is told through onPacketError, whatever the
     * status.
     */
    public final void handleCommandData(V1V2Packet packet, V1V2Packet reply) {
        DataHandlerHelper dataHandlerHelper = this.helper;
        DataHandlerImpl dataHandlerImpl = dataHandlerHelper.impl;
        int command = packet.command;
        dataHandlerHelper.skillHandler.getClass();
        TwsLogUtils.logDebug("MainGaiaManagerListenerImpl", "ffpmData, command = " + command);
        TwsCompatUtils.logThirdAppFlagOnce();
        if (packet.getStatus() == PacketType.COMMAND_NOT_SUPPORTED) {
            if (command == 647 || command == 662 || command == 661 || command == 672 || command == 660 || command == 676 || command == 677 || command == 543 || command == 1600 || command == 1602 || command == 1601) {
                dataHandlerHelper.bumpCounter();
            } else {
                dataHandlerHelper.clearPending(command);
            }
        } else {
            dataHandlerHelper.markResponse(command);
            dataHandlerHelper.clearPending(command);
            // Forms a chain: a successful reply to 1600 sends 1602, and the reply to 1602 sends
            // 1601. Replies to 1601 send nothing more, so the chain stops there.
            if (command == 1600) {
                LogHelper.send(10, 1602, dataHandlerImpl);
            } else if (command == 1602) {
                LogHelper.send(10, 1601, dataHandlerImpl);
            }
        }
        // Command data reaches the plugins through onPacketError, as VendorPacketHandler hands it
        // here.
        for (Object listener : (CopyOnWriteArrayList<?>) dataHandlerHelper.packetListeners) {
            ((GaiaPlugin) listener).onPacketError(packet, reply);
        }
    }

    public final void receiveAck(V1V2Packet packet, V1V2Packet reply) {
        DataHandlerHelper dataHandlerHelper = this.helper;
        byte[] payload = packet.payload;
        int command = packet.command;
        // Null payloads and payloads of 128 bytes or more are not logged.
        if (payload != null && payload.length < 128) {
            DeviceScreenShortcuts.G("VivoDataHandlerHelper", "receiveSuccessfulAcknowledgement: getcommand " + CommonUtils.toHexStringPadded(command) + " " + CommonUtils.bytesToHexWithPrefix(payload), "");
        }
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        // markResponse runs before any listener sees the packet, so listeners already observe the
        // updated flags and counter.
        dataHandlerHelper.markResponse(command);
        EarbudResponseListener earbudResponseListener = (EarbudResponseListener) dataHandlerHelper.callbacks.get(command);
        // A per-command callback that returns true ends the handling here. The general listeners
        // then run with the shared AtomicBoolean, and only if it is still false do the plugins get
        // onAcknowledged and the unhandled command get logged.
        if (earbudResponseListener == null || !earbudResponseListener.handleEarbudResponse(packet)) {
            dataHandlerHelper.listeners.forEach(new EffectActionConsumer(packet, 3, atomicBoolean));
            if (!atomicBoolean.get()) {
                for (Object listener : (CopyOnWriteArrayList<?>) dataHandlerHelper.packetListeners) {
                    ((GaiaPlugin) listener).onAcknowledged(packet, reply);
                }
                DeviceScreenShortcuts.G("VivoDataHandlerHelper", "receiveSuccessfulAcknowledgement, no method handle ".concat(CommonUtils.toHexStringPadded(command)), "");
            }
        }
    }
}
