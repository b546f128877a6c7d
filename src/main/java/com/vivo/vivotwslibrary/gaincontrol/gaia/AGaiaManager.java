package com.vivo.vivotwslibrary.gaincontrol.gaia;

import android.os.Handler;
import android.os.Looper;

import com.qualcomm.qti.gaiaclient.core.gaia.GaiaProtocolClient;
import com.qualcomm.qti.libraries.gaia.GaiaException;
import com.qualcomm.qti.libraries.gaia.GaiaUtils;
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacket;
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacketBLE;
import com.qualcomm.qti.libraries.gaia.packets.GaiaPacketBREDR;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds GAIA commands for its transport (0 BLE, otherwise BR/EDR), sends them through
 * sendGAIAPacket and waits for their acknowledgements; received packets are sorted into successful
 * and unsuccessful acknowledgements and other packets, which the subclass manages.
 */
public abstract class AGaiaManager implements GaiaProtocolClient.GaiaDataProcessor {

    private static final String TAG = "AGaiaManager";

    /** Vendor of the commands built without one. */
    private static final int VENDOR_QUALCOMM = 0x000A;

    private static final int ACKNOWLEDGEMENT_TIMEOUT_MS = 5000;

    /** Status of a successful acknowledgement. */
    private static final int SUCCESS = 0;
    /** Status sent back for a packet the subclass does not manage. */
    private static final int NOT_SUPPORTED = 1;

    private final int mTransportType;

    private boolean mShowDebugLogs = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Sent commands that wait for an acknowledgement, with their timeouts. */
    private final List<PendingRequest> mPendingRequests = new ArrayList<>();

    protected AGaiaManager(int transport) {
        mTransportType = transport;
    }

    /** Logs every packet sent and received while enabled. */
    public void showDebugLogs(boolean show) {
        mShowDebugLogs = show;
    }

    public int getTransportType() {
        return mTransportType;
    }

    protected GaiaPacket createPacket(int command) {
        return createPacket(VENDOR_QUALCOMM, command, null);
    }

    protected GaiaPacket createPacket(int command, byte[] payload) {
        return createPacket(VENDOR_QUALCOMM, command, payload);
    }

    protected GaiaPacket createPacket(int vendor, int command) {
        return createPacket(vendor, command, null);
    }

    protected GaiaPacket createPacket(int vendor, int command, byte[] payload) {
        return mTransportType == GaiaPacketBLE.TRANSPORT_BLE ? new GaiaPacketBLE(vendor, command, payload)
                : new GaiaPacketBREDR(vendor, command, payload);
    }

    /** Sends the packet that bytes hold; bytes that are no packet of this transport are dropped. */
    protected void createRequest(byte[] bytes) {
        try {
            createRequest(readPacket(bytes));
        } catch (GaiaException e) {
            VOSManager.e(TAG, "createRequest: " + e.getMessage());
        }
    }

    /**
     * Sends a command and waits for its acknowledgement; hasNotReceivedAcknowledgementPacket is
     * called when none comes in time, onSendingFailed when it can't be sent.
     */
    protected void createRequest(final GaiaPacket packet) {
        byte[] bytes;
        try {
            bytes = packet.getBytes();
        } catch (GaiaException e) {
            VOSManager.e(TAG, "createRequest: " + e.getMessage());
            onSendingFailed(packet);
            return;
        }
        if (mShowDebugLogs) {
            VOSManager.d(TAG, "send " + GaiaUtils.getGAIACommandToString(packet.getCommandId()));
        }
        PendingRequest request = new PendingRequest(packet);
        synchronized (mPendingRequests) {
            mPendingRequests.add(request);
        }
        if (!sendGAIAPacket(bytes)) {
            removePending(request);
            onSendingFailed(packet);
            return;
        }
        mHandler.postDelayed(request, ACKNOWLEDGEMENT_TIMEOUT_MS);
    }

    /** Sends the acknowledgement of a received packet with status and an optional value. */
    protected void createAcknowledgmentRequest(GaiaPacket packet, int status, byte[] value) {
        try {
            sendGAIAPacket(packet.getAcknowledgementPacketBytes(status, value));
        } catch (GaiaException e) {
            VOSManager.e(TAG, "createAcknowledgmentRequest: " + e.getMessage());
        }
    }

    @Override
    public void onReceiveGAIAPacket(byte[] data) {
        GaiaPacket packet;
        try {
            packet = readPacket(data);
        } catch (GaiaException e) {
            VOSManager.e(TAG, "onReceiveGAIAPacket: " + e.getMessage());
            return;
        }
        if (mShowDebugLogs) {
            VOSManager.d(TAG, "received " + GaiaUtils.getGAIACommandToString(packet.getCommandId()));
        }
        if (packet.isAcknowledgement()) {
            PendingRequest request = null;
            synchronized (mPendingRequests) {
                for (PendingRequest pending : mPendingRequests) {
                    if (pending.mPacket.getCommand() == packet.getCommand()
                            && pending.mPacket.getVendorId() == packet.getVendorId()) {
                        request = pending;
                        break;
                    }
                }
            }
            if (request != null) {
                removePending(request);
            }
            if (packet.getStatus() == SUCCESS) {
                receiveSuccessfulAcknowledgement(packet);
            } else {
                receiveUnsuccessfulAcknowledgement(packet);
            }
        } else if (!manageReceivedPacket(packet)) {
            createAcknowledgmentRequest(packet, NOT_SUPPORTED, null);
        }
    }

    /** Forgets the commands that wait for an acknowledgement. */
    public void reset() {
        synchronized (mPendingRequests) {
            for (PendingRequest request : mPendingRequests) {
                mHandler.removeCallbacks(request);
            }
            mPendingRequests.clear();
        }
    }

    private GaiaPacket readPacket(byte[] bytes) throws GaiaException {
        return mTransportType == GaiaPacketBLE.TRANSPORT_BLE ? new GaiaPacketBLE(bytes) : new GaiaPacketBREDR(bytes);
    }

    private boolean removePending(PendingRequest request) {
        mHandler.removeCallbacks(request);
        synchronized (mPendingRequests) {
            return mPendingRequests.remove(request);
        }
    }

    protected abstract void receiveSuccessfulAcknowledgement(GaiaPacket gaiaPacket);

    protected abstract void receiveUnsuccessfulAcknowledgement(GaiaPacket gaiaPacket);

    protected abstract void hasNotReceivedAcknowledgementPacket(GaiaPacket gaiaPacket);

    protected abstract void onSendingFailed(GaiaPacket gaiaPacket);

    protected abstract boolean manageReceivedPacket(GaiaPacket gaiaPacket);

    protected abstract boolean sendGAIAPacket(byte[] packet);

    /** Runs when the acknowledgement of its packet has not come in time. */
    private final class PendingRequest implements Runnable {
        private final GaiaPacket mPacket;

        PendingRequest(GaiaPacket packet) {
            mPacket = packet;
        }

        @Override
        public void run() {
            if (removePending(this)) {
                hasNotReceivedAcknowledgementPacket(mPacket);
            }
        }
    }
}
