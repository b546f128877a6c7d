/*
 * Receives each Packet update through a single callback method.
 */
package io.messages;

import protocol.Packet;

public interface Listener {
    void onUpdate(Packet packet);
}
