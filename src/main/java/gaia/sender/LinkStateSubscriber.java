/*
 * Connection listener that only logs. Connection error callbacks are ignored, state changes are
 * logged unless the new state is CONNECTED, and callbacks are requested on the background
 * execution type.
 */
package gaia.sender;

import app.bluetooth.listener.ConnectionListener;
import app.events.ExecutionType;
import app.bluetooth5.ConnectError;
import app.bluetooth5.ConnectionState;
import app.connection.ConnectionLink;
import logutil.TwsLogUtils;

/**
 * 连接状态监听
 */
public final class LinkStateSubscriber implements ConnectionListener {

    @Override
    public final void onConnectionChanged(ConnectionLink link,
            ConnectError status) {
    }

    @Override
    public final void onConnectionStateChanged3(ConnectionLink link,
            ConnectionState state) {
        // A successful connect is therefore silent, while every other state, disconnects included,
        // is written to the debug log.
        if (state != ConnectionState.CONNECTED) {
            TwsLogUtils.logDebug("GaiaSenderWrapper", "onConnectionStateChanged() called with: link = [" + link + "], state = [" + state + "]");
        }
    }

    @Override
    public final ExecutionType getExecutionType() {
        return ExecutionType.BACKGROUND;
    }
}
