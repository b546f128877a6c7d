/*
 * Immutable event-bus message that pairs a BtLink with a ConnectError, held in the field named
 * state.
 */
package events;

import com.vivo.sdklib.eventbus.TagBase;

import app.bluetooth5.BtLink;
import app.bluetooth5.ConnectError;

public final class LinkEvent extends TagBase {
    public final BtLink link;
    public final ConnectError state;

    public LinkEvent(BtLink btLink, ConnectError connectError) {
        this.link = btLink;
        this.state = connectError;
    }
}
