package dispatch;

import java.util.function.Consumer;

/**
 * Tells the listeners of a queue the protocol version; a listener that is a Consumer receives
 * this message.
 */
public final class VersionMessage implements Consumer {
    public final long version;

    public VersionMessage(long version) {
        this.version = version;
    }

    @Override
    public final void accept(Object listener) {
        if (listener instanceof Consumer) {
            ((Consumer) listener).accept(this);
        }
    }
}
