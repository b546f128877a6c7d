package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Carries one connection state as its int code: 0 disconnected, 1 connecting, 2 connected and
 * 3 disconnecting.
 */
public class ConnectionStateNotification {
    @SerializedName("connection_state")
    private int connectionState;

    public ConnectionStateNotification(int connectionState) {
        this.connectionState = connectionState;
    }

    public int getConnectionState() {
        return connectionState;
    }

    @Override
    public String toString() {
        return "ConnectionStateNotification{" +
                "connectionState=" + connectionState +
                '}';
    }
}
