/*
 * Packet priority levels; comparePriority subtracts values, so DEFAULT (8) against
 * UPGRADE_PROTOCOL (16) gives -8.
 */
package bluetooth.rfcomm;

public enum PacketPriority {
    UPGRADE_PROTOCOL(16),
    DEFAULT(8),
    ;

    public static int comparePriority(PacketPriority first, PacketPriority second) {
        return first.priority - second.priority;
    }

    private int priority;

    PacketPriority(int val) {
        this.priority = val;
    }
}
