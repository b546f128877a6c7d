/*
 * Stand-in for TransportManager of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a
 * vendor library not in this tree and not served: holds the sender of the main connection, set by
 * the connection that carries GAIA to the device.
 */
package com.qualcomm.qti.gaiaclient.core.bluetooth;

public final class TransportManager {

    /** Writes bytes to a connected device. */
    public interface DataSender {
        boolean sendData(byte[] data);
    }

    private static final TransportManager INSTANCE = new TransportManager();

    private volatile DataSender mMainDataSender;

    private TransportManager() {
    }

    public static TransportManager getInstance() {
        return INSTANCE;
    }

    /** The sender of the main connection, or null while no device is connected. */
    public DataSender getMainDataSender() {
        return mMainDataSender;
    }

    public void setMainDataSender(DataSender sender) {
        mMainDataSender = sender;
    }
}
