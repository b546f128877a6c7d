/*
 * Owns one RFCOMM socket session: once a socket connects, a reader task and a writer task run on a
 * pool from RfcommExecutors, the reader passing received bytes to dataSink and the writer draining
 * txQueue to the socket. State changes go through the synchronized setConnectionState.
 * disconnect() stops both tasks, empties the queues, closes the socket and shuts the pool down,
 * which onSocketConnected rebuilds for the next session.
 */
package bluetooth.rfcomm;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import app.core2.DispatchHolder;
import app.device.BaseBtDevice;
import app.menu.SwitchRunnable;
import io.messages.Request2;
import logutil.TwsLogUtils;

import app.bluetooth5.BtLink;
import app.bluetooth5.ConnectError;
import app.bluetooth5.ConnectionState;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RfcommConnection {
    // socket io
    public ThreadPoolExecutor executor;
    public TaskRunnable reader;
    public WorkerTask writer;
    public BluetoothSocket socket;

    public volatile ConnectionState state;
    public volatile int maxPacketSize;
    public final BtLink settings;
    public final Request2 dataSink;
    public final BaseBtDevice listener;
    public final SwitchRunnable callbackTask;
    /**
     * Shared with the writer, which takes from its primary queue; disconnect() clears both queues
     * so no stale packets carry into the next session.
     */
    public final DispatchHolder txQueue = new DispatchHolder(8);

    public Context context;

    public RfcommConnection(BtLink link, Request2 transport, BaseBtDevice baseBtDevice) {
        state = ConnectionState.DISCONNECTED;
        maxPacketSize = 870;
        executor = RfcommExecutors.executor.createExecutor();
        dataSink = transport;
        listener = baseBtDevice;
        callbackTask = new SwitchRunnable(6, this);
        settings = link;
    }

    public final void onSocketConnected(BluetoothSocket bluetoothSocket) {
        TwsLogUtils.logDebug("BaseRfcomm", "onSocketConnected() called with: socket = [" + bluetoothSocket + "]");
        this.socket = bluetoothSocket;
        // disconnect() ends with shutdownNow(), so a reconnect on the same object needs a fresh
        // pool before tasks can be submitted.
        if (executor.isShutdown()) {
            executor = RfcommExecutors.executor.createExecutor();
        }

        try {
            InputStream is = bluetoothSocket.getInputStream();
            OutputStream os = bluetoothSocket.getOutputStream();
            // update the max tx size from the socket
            if (this.socket != null) {
                int txSize = this.socket.getMaxTransmitPacketSize();
                // The transmit size wins; the receive size is used only when the transmit size is
                // not positive, and if both are non-positive the previous value, 870 on a first
                // connection, stays.
                if (txSize > 0) {
                    this.maxPacketSize = txSize;
                } else {
                    int rxSize = this.socket.getMaxReceivePacketSize();
                    if (rxSize > 0) {
                        this.maxPacketSize = rxSize;
                    }
                }
                TwsLogUtils.logDebug("BaseRfcomm", "updateMaxTxSize() called sMaxTxSize=" + this.maxPacketSize);
            }

            // The writer clears the send queue as it is built, so it is built before the reader
            // reports CONNECTED, on which the session's first packet (the protocol query) is
            // queued.
            this.writer = new WorkerTask(os, this.txQueue);
            this.reader = new TaskRunnable(is, this.dataSink, this);
            executor.execute(this.reader);
            executor.execute(this.writer);
        } catch (Exception e) {
            // Failing to get either stream or to start the tasks reports CONNECTION_FAILED and
            // leaves the state unchanged.
            TwsLogUtils.logErrorWithThrowable("BaseRfcomm", "onConnected exception: ", e);
            if (this.listener != null) {
                this.listener.onConnectionError(ConnectError.CONNECTION_FAILED);
            }
        }
    }

    public final void disconnect() {
        // Reporting DISCONNECTED first means the listener hears it once; repeated calls, such as
        // the reader's two calls after a read error, find the state unchanged and notify nothing.
        setConnectionState(ConnectionState.DISCONNECTED);
        // Must come before socket.close(): the close makes the blocked read throw, and the reader
        // reports CONNECTION_LOST only while this flag is still set.
        if (this.reader != null) {
            ((AtomicBoolean) this.reader.flag).set(false);
        }
        if (this.writer != null) {
            ((PriorityBlockingQueue) this.txQueue.secondary).clear();
            ((PriorityBlockingQueue) this.txQueue.primary).clear();
            ((AtomicBoolean) this.writer.owner).set(false);
        }
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("BaseRfcomm", "close exception: ", e);
            }
        }
        // shutdownNow() interrupts the pool threads, which wakes a writer blocked on an empty
        // queue so it can see its cleared flag and stop.
        this.executor.shutdownNow();
    }

    public final synchronized void setConnectionState(ConnectionState connectionState) {
        TwsLogUtils.logDebug("BaseRfcomm", "setConnectionState() called with: connectionState = [" + connectionState + "], old= " + this.state);
        final ConnectionState oldState = this.state;
        this.state = connectionState;
        // The listener is told only on a real change, so setting the same state twice notifies
        // once.
        if (this.state != oldState) {
            this.listener.onConnectionStateChanged(this.state);
        }
    }
}
