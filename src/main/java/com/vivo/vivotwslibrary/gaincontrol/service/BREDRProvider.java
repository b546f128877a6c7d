package com.vivo.vivotwslibrary.gaincontrol.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.qualcomm.qti.gaiaclient.core.GaiaClientService;
import com.qualcomm.qti.gaiaclient.core.bluetooth.TransportManager;
import com.qualcomm.qti.gaiaclient.core.gaia.GaiaProtocolClient;
import com.qualcomm.qti.gaiaclient.core.requests.RequestManager;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Carries GAIA over an RFCOMM connection to the earbuds. Each GAIA frame read from the connection
 * goes to the GaiaProtocolClient's processor, and the connection is the main data sender of the
 * TransportManager while it is open.
 * States: 0 disconnected, 1 connecting, 2 connected, 3 disconnecting.
 * Errors: 0 the connection failed, 1 an open connection was lost.
 */
public abstract class BREDRProvider {

    private static final String TAG = "BREDRProvider";

    /** The RFCOMM service of GAIA. */
    private static final UUID GAIA_UUID = UUID.fromString("00001107-D102-11E1-9B23-00025B00A5A5");

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTING = 3;

    private static final int ERROR_CONNECTION_FAILED = 0;
    private static final int ERROR_CONNECTION_LOST = 1;

    /** SOF, version, flags, length, vendor id (2) and command id (2). */
    private static final int FRAME_HEADER_LENGTH = 8;

    protected final RequestManager mRequestManager = GaiaClientService.getRequestManager();

    private final BluetoothAdapter mBluetoothAdapter;

    private BluetoothDevice mDevice;

    private BluetoothSocket mSocket;

    private volatile int mState = STATE_DISCONNECTED;

    BREDRProvider(BluetoothManager bluetoothManager) {
        mBluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    /**
     * Starts connecting to the device of address on a thread of its own. False when Bluetooth is
     * missing or off, the address is not valid, or a connection is already open or opening.
     */
    public boolean connect(String address, Context context) {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()
                || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        if (mState == STATE_CONNECTING || mState == STATE_CONNECTED) {
            return false;
        }
        mDevice = mBluetoothAdapter.getRemoteDevice(address);
        setState(STATE_CONNECTING);
        final BluetoothDevice device = mDevice;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(device);
            }
        }, TAG).start();
        return true;
    }

    /** Connects again to the last device, if there is one. */
    public boolean reconnectToDevice(Context context) {
        return mDevice != null && connect(mDevice.getAddress(), context);
    }

    public void disconnect() {
        if (mState == STATE_DISCONNECTED) {
            return;
        }
        setState(STATE_DISCONNECTING);
        closeSocket();
        setState(STATE_DISCONNECTED);
    }

    public int getState() {
        return mState;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /** GAIA can be used once the RFCOMM connection is open. */
    public boolean isGaiaReady() {
        return mState == STATE_CONNECTED;
    }

    abstract void onConnectionStateChanged(int state);

    abstract void onConnectionError(int error);

    private void runConnection(BluetoothDevice device) {
        InputStream input;
        final OutputStream output;
        try {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(GAIA_UUID);
            synchronized (this) {
                mSocket = socket;
                if (mState != STATE_CONNECTING) {
                    // disconnect() was called before the socket was stored.
                    closeSocket();
                    return;
                }
            }
            socket.connect();
            input = socket.getInputStream();
            output = socket.getOutputStream();
            if (mState != STATE_CONNECTING) {
                return;
            }
        } catch (IOException | SecurityException e) {
            if (mState != STATE_CONNECTING) {
                // disconnect() closed the socket while it was connecting.
                return;
            }
            VOSManager.e(TAG, "connection failed: " + e.getMessage());
            closeSocket();
            setState(STATE_DISCONNECTED);
            onConnectionError(ERROR_CONNECTION_FAILED);
            return;
        }
        TransportManager.getInstance().setMainDataSender(new TransportManager.DataSender() {
            @Override
            public boolean sendData(byte[] data) {
                try {
                    output.write(data);
                    output.flush();
                    return true;
                } catch (IOException e) {
                    VOSManager.e(TAG, "sendData failed: " + e.getMessage());
                    return false;
                }
            }
        });
        setState(STATE_CONNECTED);
        readFrames(input);
        TransportManager.getInstance().setMainDataSender(null);
        if (mState == STATE_CONNECTED) {
            // The connection ended without disconnect().
            closeSocket();
            setState(STATE_DISCONNECTED);
            onConnectionError(ERROR_CONNECTION_LOST);
        }
    }

    /** Reads until the stream ends, handing each complete GAIA frame on. */
    private void readFrames(InputStream input) {
        byte[] buffer = new byte[1024];
        byte[] pending = new byte[0];
        try {
            int read;
            while ((read = input.read(buffer)) != -1) {
                byte[] joined = Arrays.copyOf(pending, pending.length + read);
                System.arraycopy(buffer, 0, joined, pending.length, read);
                int start = 0;
                while (true) {
                    while (start < joined.length && (joined[start] & 0xFF) != 0xFF) {
                        start++;
                    }
                    if (joined.length - start < FRAME_HEADER_LENGTH) {
                        break;
                    }
                    int length = FRAME_HEADER_LENGTH + (joined[start + 3] & 0xFF)
                            + ((joined[start + 2] & 0x01) != 0 ? 1 : 0);
                    if (joined.length - start < length) {
                        break;
                    }
                    GaiaProtocolClient.getInstance().onDataReceived(Arrays.copyOfRange(joined, start, start + length));
                    start += length;
                }
                pending = Arrays.copyOfRange(joined, start, joined.length);
            }
        } catch (IOException e) {
            VOSManager.d(TAG, "connection closed: " + e.getMessage());
        }
    }

    private synchronized void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                VOSManager.e(TAG, "close failed: " + e.getMessage());
            }
            mSocket = null;
        }
    }

    private void setState(int state) {
        mState = state;
        onConnectionStateChanged(state);
    }
}
