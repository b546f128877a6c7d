/*
 * Outgoing packet ordered first by priority value, then by id, so at equal priority the lower id
 * compares first; the sender is held weakly and may be gone by the time the writer sends the
 * packet.
 */
package bluetooth.rfcomm;

import app.device.PendingSend;

import java.lang.ref.WeakReference;

public final class PriorityPacket implements Comparable {
    public final Long packetId;
    public final PacketPriority priority;
    public final byte[] payload;
    public final WeakReference<PendingSend> sender;

    public PriorityPacket(long id, byte[] payload,PendingSend pendSend) {
        this.packetId = id;
        this.payload = payload;
        this.sender = new WeakReference<>(pendSend);
        // Every packet built here is DEFAULT, so ordering between them falls to the id alone.
        this.priority = PacketPriority.DEFAULT;
    }

    @Override
    public final int compareTo(Object o2) {
        PriorityPacket other = (PriorityPacket) o2;
        if (other == null) {
            return 1;
        }

        int priorityRet = PacketPriority.comparePriority(this.priority, other.priority);
        if (priorityRet == 0) {
            return Long.compare(this.packetId, other.packetId);
        }

        return priorityRet;
    }
}
