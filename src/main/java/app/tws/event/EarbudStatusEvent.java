/*
 * Event carrying earbud status, a type string and an untyped extra object. Its toString requires
 * status to be non-null.
 */
package app.tws.event;

import com.vivo.tws.bean.EarbudStatus;

import app.analytics.DeviceHelper;

public final class EarbudStatusEvent extends DeviceHelper {
    public EarbudStatus status;
    public Object extra;
    public String type;

    public EarbudStatusEvent(int code) {
        super(code);
    }

    @Override
    public final String toString() {
        return super.toString() + "\ntype=" + type + "\n" + status.toString();
    }
}
