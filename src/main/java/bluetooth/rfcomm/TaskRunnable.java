/*
 * Runs one of two jobs chosen by the constructor used: mode 0 is a socket read loop that reports
 * CONNECTED, forwards each read's bytes to the data sink and disconnects when it stops, and mode 2
 * registers a network callback. run() casts the untyped fields back according to the mode.
 */
package bluetooth.rfcomm;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import app.dongle2.EarUtils;
import io.messages.Request2;
import logutil.TwsLogUtils;

import app.bluetooth5.ConnectError;
import app.bluetooth5.ConnectionState;

import com.vivo.ic.VLog;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * mode selects the job, and the meaning of the four fields depends on it. 0 reads the socket and
 * 2 registers a network callback (the other modes are in TaskRunnableUnused).
 */
public final class TaskRunnable implements Runnable {
    /**
     * Mode 0: the running flag cleared by RfcommConnection.disconnect(), the socket stream, the
     * data sink and the connection; mode 2: a log tag, the ConnectivityManager, the request and
     * the callback.
     */
    public final Object flag;
    public final Object input;
    public final Object argument;
    public final Object owner;
    public final int mode;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
            InputStream in;
            Request2 transport;
            RfcommConnection rf;
            in = (InputStream) this.input;
            transport = (Request2) this.argument;
            rf = (RfcommConnection) this.owner;
            AtomicBoolean running = (AtomicBoolean) this.flag;
            // With no stream the task ends at once: no CONNECTED is reported and no disconnect is
            // made.
            if (in == null) {
                TwsLogUtils.logError("RxRunnable", "mIn is null");
            } else {
                running.set(true);
                // The flag is set before CONNECTED is reported, and the report comes from this
                // reader thread just before the read loop starts.
                rf.setConnectionState(ConnectionState.CONNECTED);
                // Reused for every read; one read returns at most 1024 bytes, so a longer incoming
                // message reaches the sink over several onData calls.
                byte[] buffer = new byte[1024];

                TwsLogUtils.logDebug("RxRunnable", "listenStream() start");
                while (running.get() && !Thread.currentThread().isInterrupted()) {
                    try {
                        //get data
                        int count = in.read(buffer);
                        byte[] slice = EarUtils.subBytes(buffer, 0, Math.min(count, 64));
                        TwsLogUtils.logDebug("RxRunnable", "listenStream() called with: data = [" + EarUtils.bytesToHex(slice) + "]");
                        // forward the received bytes
                        if (count > 0 && transport != null) {
                            byte[] dataBuffer = new byte[count];
                            System.arraycopy(buffer, 0, dataBuffer, 0, count);
                            transport.onData(dataBuffer);
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("RxRunnable", "listenStream===> exception: ", e);
                        // A cleared running flag (disconnect() clears it before closing the
                        // socket) or an interrupted thread means an expected stop, so no error is
                        // reported.
                        if (running.get() && !Thread.currentThread().isInterrupted()) {
                            TwsLogUtils.logDebug("BaseRfcomm", "onCommunicationFailed() called with: reason = [" + ConnectionError.CONNECTION_LOST + "]");
                            ConnectionListener failureListener = rf.listener;
                            if (failureListener != null) {
                                failureListener.onConnectionError(ConnectError.CONNECTION_LOST);
                            }
                            // Tears down the socket, writer and pool; the second disconnect()
                            // after the break then finds the state already DISCONNECTED and
                            // notifies nothing more.
                            rf.disconnect();
                        }
                        break;
                    }
                }
                // Also reached when the flag is cleared or the thread is interrupted, so every
                // exit of the loop disconnects.
                rf.disconnect();
            }
            return;
            case 2:
            ConnectivityManager m = (ConnectivityManager) this.input;
            NetworkRequest networkRequest = (NetworkRequest) this.argument;
            String tag = (String) this.flag;
            try {
                // Registration failures are only logged; the tag just labels the log line.
                m.registerNetworkCallback(networkRequest, (ConnectivityManager.NetworkCallback) this.owner);
                VLog.w("MutiNetManager", "register net work success " + tag);
            } catch (Exception e) {
                VLog.w("MutiNetManager", "register net work error", e);
            }
            return;

        }
    }

    public TaskRunnable(InputStream in, Request2 transport, RfcommConnection rf) {
        super();
        this.mode=0;
        // Starts false; run() sets it true, and disconnect() sets it false to end the loop.
        this.flag = new AtomicBoolean(false);
        this.input = in;
        this.argument = transport;
        this.owner = rf;
    }

    public TaskRunnable(ConnectivityManager m, NetworkRequest networkRequest, ConnectivityManager.NetworkCallback networkCallback, String tag) {
        super();
        this.mode = 2;
        this.input = m;
        this.argument = networkRequest;
        this.owner = networkCallback;
        this.flag = tag;
    }
}
