package dispatch;

import java.util.function.Consumer;

import app.bluetooth.listener.TransportInformationListener;

/**
 * Tells the transport information listeners of a queue the protocol version.
 */
public final class VersionMessage implements Consumer {
    public final long version;

    public VersionMessage(long version) {
        this.version = version;
    }

    @Override
    public final void accept(Object listener) {
        ((TransportInformationListener) listener).onTransportTimestamp(version);
    }
}
