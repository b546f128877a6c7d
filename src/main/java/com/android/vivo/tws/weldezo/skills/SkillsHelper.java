package com.android.vivo.tws.weldezo.skills;

import app.protocol3.V1V2Packet;
import listener.EarbudResponseListener;

/**
 * Declares no members.
 */
public final class SkillsHelper implements EarbudResponseListener {

    /** Handles no packet itself, so every packet goes on to the next listener. */
    @Override
    public boolean handleEarbudResponse(V1V2Packet packet) {
        return false;
    }
}
