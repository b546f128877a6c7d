/*
 * Event pairing a code with a payload; receivers can set the mutable handled flag.
 */
package app.bluetooth.event;

import com.vivo.sdklib.eventbus.TagBase;

public final class StateChangeEvent extends TagBase {
    public final int code;
    public final ApplyType payload;
    public boolean handled;

    public StateChangeEvent(int code, ApplyType payload) {
        this.code = code;
        this.payload = payload;
    }
}
