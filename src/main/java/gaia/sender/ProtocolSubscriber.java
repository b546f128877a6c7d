/*
 * Transport listener that only logs. Error reports are logged with their info and reason, and
 * protocol versions are logged at debug level, or as a warning when above 4. Callbacks are
 * requested on the background execution type.
 */
package gaia.sender;

import app.events.ExecutionType;
import app.protocol2.ErrorCode2;
import app.bluetooth.listener.TransportInformationListener;
import logutil.TwsLogUtils;

/**
 * 协议连接监听
 */
public final class ProtocolSubscriber implements TransportInformationListener {

    @Override
    public final void onTransportInformation(Object info, ErrorCode2 reason) {
        TwsLogUtils.logDebug("GaiaSenderWrapper", "onError() called with: info = [" + info + "], reason = [" + reason + "]");
    }

    @Override
    public final void onTransportTimestamp(long version) {
        // Any value up to 4, negatives included, takes the debug path. For example, 5 logs the
        // warning and returns, and no other action is taken.
        if (version > 4L) {
            TwsLogUtils.logWarning("GaiaSenderWrapper", "[ProtocolSubscriber->onProtocolVersion] unsupported version: " + version);
            return;
        }
        TwsLogUtils.logDebug("GaiaSenderWrapper", "onProtocolVersion() called with: version = [" + version + "]");
    }

    @Override
    public final ExecutionType getExecutionType() {
        return ExecutionType.BACKGROUND;
    }
}
