/*
 * Routes connection events to the ConnectionRequest held in target. Each handler logs the event,
 * then acts only when the link's address and channel match the request's. An error is passed on
 * through notifyError, and a state change calls onConnected or onComplete. target must hold a
 * ConnectionRequest, or the cast throws ClassCastException.
 */
package app.upgrade;

import android.support.v4.media.DeviceScreenShortcuts;

import app.bluetooth5.ConnectError;
import app.bluetooth5.ConnectionState;
import app.connection.ConnectionLink;

import pool.Pair2;

/**
 * Branches of ConnectionSubscriber for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class ConnectionSubscriberUnused {
    /**
     * Read by both handlers and cast to ConnectionRequest on each call.
     */
    private Object target;

    // kind 0, onConnectionChanged
    private void onConnectionChanged0(ConnectionLink connectionLink, ConnectError connectionErrorReason) {
        switch (0) {
            case 0:
                ConnectionRequest connectionRequest = (ConnectionRequest) this.target;
                DeviceScreenShortcuts.F("ConnectionRequest", "onConnectionError", new Pair2("link", connectionLink), new Pair2("status", connectionErrorReason));
                // A null link ends the handler after logging, before any of its fields are read.
                if (connectionLink == null) {
                    return;
                }
                // Events for a link with another address or channel are dropped, so one subscriber
                // only serves its own request.
                if (connectionLink.address.equals(connectionRequest.address) && connectionLink.channel == connectionRequest.channel) {
                    connectionRequest.notifyError(connectionErrorReason);
                    return;
                }
                return;
        }
    }

    // kind 0, onConnectionStateChanged3
    private void onConnectionStateChanged0(ConnectionLink connectionLink, ConnectionState connectionState) {
        switch (0) {
            case 0:
                ConnectionRequest connectionRequest = (ConnectionRequest) this.target;
                DeviceScreenShortcuts.F("ConnectionRequest", "onConnectionStateChanged", new Pair2("link", connectionLink), new Pair2("state", connectionState));
                if (connectionLink.address.equals(connectionRequest.address) && connectionLink.channel == connectionRequest.channel) {
                    // Dispatches on the constant's declaration position, not its name: ordinal 1
                    // calls onConnected, ordinal 2 calls onComplete, and any other ordinal, such
                    // as 0, is ignored.
                    int ordinal = connectionState.ordinal();
                    if (ordinal == 1) {
                        connectionRequest.onConnected();
                        return;
                    } else if (ordinal == 2) {
                        connectionRequest.onComplete();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
