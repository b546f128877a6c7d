/*
 * Event carrying one boolean flag. Its toString appends the flag to the base class text.
 */
package app.tws.event;

import app.analytics.DeviceHelper;

public final class BooleanEvent extends DeviceHelper {
    public boolean flag;

    public BooleanEvent(int code) {
        super(code);
    }

    @Override
    public final String toString() {
        return super.toString() + this.flag;
    }
}
