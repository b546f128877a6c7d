/*
 * Ties each flow-control direction to its PacketConfigType and maps back from one.
 */
package app.protocol2;

import protocol.PacketConfigType;

public enum FlowDirection {
    TX(PacketConfigType.TX_FLOW_CONTROL),
    RX(PacketConfigType.RX_FLOW_CONTROL);

    public static final FlowDirection[] ALL;
    private final PacketConfigType protocolInfo;

    private FlowDirection(PacketConfigType packetConfigType) {
        this.protocolInfo = packetConfigType;
    }

    /**
     * Linear search over the cached array that compares by identity. It returns null for null
     * input or for any type other than the two flow-control entries.
     */
    public static FlowDirection fromProtocolInfo(PacketConfigType packetConfigType) {
        FlowDirection[] flowDirectionArray = ALL;
        int count = flowDirectionArray.length;
        int index = 0;
        while (index < count) {
            FlowDirection flowDirection = flowDirectionArray[index];
            if (flowDirection.protocolInfo == packetConfigType) {
                return flowDirection;
            }
            ++index;
        }
        return null;
    }

    static {
        // Caches values() once, because each call to values() returns a new array.
        ALL = FlowDirection.values();
    }
}
