/*
 * Implements the shared device side of an RFCOMM link. The constructor asks the subclass for its
 * connection, send frames each PDU with the subclass formatter and queues it on the connection's
 * transmit queue, and connect starts the connection task on the connection's executor. Connection
 * callbacks write the volatile state field under this object's monitor and post ConnectionEvent or
 * LinkEvent objects. Incoming packets get the device address and go to two dispatchers.
 */
package app.device;

import android.content.Context;

import app.analytics.DeviceHelper;
import common.AppContextHolder;
import app.dongle2.EarUtils;
import events.ConnectionEvent;
import events.LinkEvent;
import app.bluetooth5.ConnectError;
import link.ConnectionState;
import logutil.TwsLogUtils;
import io.messages.Listener;
import packet.AddressedPacket;
import packet.Packet;
import app.core2.DispatchHolder;
import bluetooth.rfcomm.ConnectionListener;
import bluetooth.rfcomm.IdCounter;
import bluetooth.rfcomm.PacketSentListener;
import bluetooth.rfcomm.PriorityPacket;
import bluetooth.rfcomm.RfcommConnection;
import bluetooth.rfcomm.RfcommExecutors;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A base {@link BtDevice} backed by an {@link RfcommConnection}.
 * <p>
 * It keeps the connection state, formats and queues outgoing PDUs, and posts connection
 * state changes and errors as events.
 * <p>
 * Subclasses create the protocol-specific connection ({@link #createClient(List)}) and wrap
 * PDUs in their packet format ({@link #formatPdu(byte[])}).
 *
 * @see RfcommConnection
 * @see BtDevice
 * @see ConnectionListener
 */
public abstract class BaseBtDevice implements BtDevice, ConnectionListener, Listener {
    public final String address;
    public volatile RfcommConnection client;
    public volatile ConnectionState state = ConnectionState.DISCONNECTED;

    /**
     * The address must be assigned before createClient runs, because this constructor calls
     * createClient and subclass implementations build their link from the address; subclass fields
     * are still unset at that point.
     */
    public BaseBtDevice(String address, List<String> addresses) {
        new AtomicBoolean(false);
        this.address = address;
        client = createClient(addresses);
    }

    public abstract RfcommConnection createClient(List<String> addresses);

    public abstract byte[] formatPdu(byte[] pdu);

    @Override
    public final String getAddress() {
        return address;
    }

    @Override
    public final long send(byte[] pdu, boolean ack, final PacketSentListener callback) {
        // formatPdu gets a copy, so it cannot alter the caller's array, while the PendingSend
        // keeps the original pdu and the callback. The returned id comes from the static IdCounter
        // shared by every device, so a previous value of 41 gives this packet id 42.
        byte[] temp = new byte[pdu.length];
        EarUtils.safeArrayCopy(pdu, 0, temp, 0, pdu.length);
        byte[] frame = formatPdu(temp);
        TwsLogUtils.logInfo("BtDeviceImpl", "sendData>> " + TwsLogUtils.maskSensitive(address)
                + ", formatData" + EarUtils.bytesToHex(frame));
        RfcommConnection connection = client;
        PendingSend pending = new PendingSend(pdu, callback);
        TwsLogUtils.logDebug("BaseRfcomm", "sendData() called with: frame = [" + EarUtils.bytesToHex(frame) + "]");
        DispatchHolder sendQueue = connection.txQueue;
        long id = IdCounter.counter.incrementAndGet();
        PriorityPacket packet = new PriorityPacket(id, frame, pending);
        ((PriorityBlockingQueue) sendQueue.primary).offer(packet);
        return id;
    }

    @Override
    public final synchronized ConnectionState getState() {
        return state;
    }

    /**
     * Updates the internal {@link #state} and posts a {@link ConnectionEvent} while a client exists.
     */
    @Override
    public void onConnectionStateChanged(app.bluetooth5.ConnectionState state) {
        TwsLogUtils.logDebug("BtDeviceImpl", "onConnectionStateChanged() called with: state = [" + state + "]");
        // The state is written under this device's monitor, matching getState, and the event is
        // posted after the monitor is released. The connection's state is kept as the device
        // state of the same name.
        synchronized (this) {
            this.state = ConnectionState.valueOf(state.name());
        }
        if (client != null) {
            DeviceHelper.registerEventBus(new ConnectionEvent(client.settings, state));
        }
    }

    /**
     * 连接错误时的回调。
     *
     * @param error 错误码
     */
    @Override
    public void onConnectionError(ConnectError error) {
        // Any connect error forces the device state to DISCONNECTED before the LinkEvent carrying
        // that error is posted.
        synchronized (this) {
            state = ConnectionState.DISCONNECTED;
        }
        DeviceHelper.registerEventBus(new LinkEvent(client.settings, error));
    }

    @Override
    public final ConnectError connect(Context context, boolean allowUsb) {
        RfcommConnection connection = client;
        ConnectError result;
        // Locking on the connection means that, of two concurrent connect calls, only the first to
        // take the lock starts the task; the second then sees CONNECTING and returns IN_PROGRESS.
        synchronized (connection) {
            TwsLogUtils.logDebug("BaseRfcomm", "connect() called " + connection.state);
            if (context != null) {
                // Only the application context is kept, and a null context leaves any earlier one
                // in place.
                connection.context = context.getApplicationContext();
            }
            if (connection.state != app.bluetooth5.ConnectionState.CONNECTED) {
                app.bluetooth5.ConnectionState current = connection.state;
                app.bluetooth5.ConnectionState connecting = app.bluetooth5.ConnectionState.CONNECTING;
                if (current == connecting) {
                    TwsLogUtils.logInfo("BaseRfcomm", "[connect] Client is connecting.");
                    return ConnectError.IN_PROGRESS;
                }
                connection.setConnectionState(connecting);
                // A shut-down executor cannot accept work, so a fresh one is created from
                // RfcommExecutors before the connection task is submitted.
                if (connection.executor.isShutdown()) {
                    connection.executor = RfcommExecutors.executor.createExecutor();
                }
                connection.executor.execute(connection.callbackTask);
                // A newly started attempt and one already under way both return IN_PROGRESS, so
                // callers cannot tell them apart from the result.
                return ConnectError.IN_PROGRESS;
            }
            TwsLogUtils.logWarning("BaseRfcomm", "[connect] Client is already connected.");
            result = ConnectError.ALREADY_CONNECTED;
        }
        return result;
    }

    @Override
    public final void disconnect(int status) {
        TwsLogUtils.logDebug("BtDeviceImpl", "disconnect() called mClient=" + client);
        // With a client, only the connection is asked to disconnect and the state field is not
        // touched here; without one, the state is set to DISCONNECTED directly.
        if (client != null) {
            client.disconnect();
        } else {
            synchronized (this) {
                state = ConnectionState.DISCONNECTED;
            }
        }
    }

    @Override
    public final void onUpdate(protocol.Packet packet) {
        // Addressed packets get this device's address before dispatch; other packets pass through
        // unchanged to both dispatchers.
        if (packet instanceof AddressedPacket) {
            ((AddressedPacket) packet).setAddress(address);
        }
        AppContextHolder.dispatchPacket(packet);
        databus.BusDefaults.DEFAULT_POSTER.post(packet);
    }
}
