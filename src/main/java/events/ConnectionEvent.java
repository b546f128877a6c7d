/*
 * Immutable event-bus message that carries a BtLink together with its connection state; toString
 * prints both fields.
 */
package events;

import com.vivo.sdklib.eventbus.TagBase;

import app.bluetooth5.BtLink;
import app.bluetooth5.ConnectionState;

public final class ConnectionEvent extends TagBase {
    public final BtLink link;
    public final ConnectionState state;

    public ConnectionEvent(BtLink btLink, ConnectionState connectionState) {
        this.link = btLink;
        this.state = connectionState;
    }

    @Override
    public final String toString() {
        return "ConnectionEvent{mLink=" + this.link + ", mState=" + this.state + '}';
    }
}
