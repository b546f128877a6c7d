/*
 * Immutable event-bus message that reports the protocol version for a device address.
 */
package events;

import com.vivo.sdklib.eventbus.TagBase;

import logutil.TwsLogUtils;

public final class ProtocolVersionEvent extends TagBase {
    public final int version;
    public final String deviceAddress;

    public ProtocolVersionEvent(String deviceAddress, int version) {
        this.version = version;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public final String toString() {
        // The address is passed through TwsLogUtils.maskSensitive before it is printed; the
        // version is printed as is.
        return "ProtocolVersionEvent{mVersion=" + this.version + ", mDeviceAddress='" + TwsLogUtils.maskSensitive(this.deviceAddress) + "'}";
    }
}
