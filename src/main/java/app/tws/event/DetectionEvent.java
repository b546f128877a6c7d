/*
 * Event holding a detection type, a text range result, an int code and payload bytes.
 */
package app.tws.event;

import app.analytics.DeviceHelper;
import text.range.TextRange;

public final class DetectionEvent extends DeviceHelper {
    public DetectionType type;
    public TextRange result;
    public int code;
    public byte[] payload;

    public DetectionEvent(int v) {
        super(v);
    }
}
