/*
 * Event carrying one integer value, fixed when the event is constructed.
 */
package app.bluetooth.event;

import com.vivo.sdklib.eventbus.TagBase;

public final class ValueEvent extends TagBase {
    public final int value;

    public ValueEvent(int value) {
        this.value = value;
    }
}
