package com.android.vivo.tws.weldezo.skills;

import app.device2.EarbudState;
import app.protocol3.V1V2Packet;
import listener.EarbudResponseListener;
import logutil.TwsLogUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * The adapter service's skills listener: it sits in the earbud response chain and on the event bus
 * while the service runs.
 */
public final class SkillsHelper implements EarbudResponseListener {

    /** Handles no packet itself, so every packet goes on to the next listener. */
    @Override
    public boolean handleEarbudResponse(V1V2Packet packet) {
        return false;
    }

    @Subscribe
    public void onGaiaPingEvent(EarbudState earbudState) {
        TwsLogUtils.logDebug("SkillsHelper", "onGaiaPingEvent ==> isConnect=" + earbudState.connected);
    }
}
