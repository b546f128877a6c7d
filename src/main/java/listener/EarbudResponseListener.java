package listener;

import app.protocol3.V1V2Packet;

/**
 * Gets the packets the earbuds send back.
 */
public interface EarbudResponseListener {

    /** Returns true when the packet was handled, so no later listener gets it. */
    boolean handleEarbudResponse(V1V2Packet packet);
}
