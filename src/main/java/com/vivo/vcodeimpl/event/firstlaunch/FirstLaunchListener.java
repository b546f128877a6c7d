package com.vivo.vcodeimpl.event.firstlaunch;

import java.util.ArrayList;

/**
 * Receives the event ids enabled for first-launch reporting.
 */
public interface FirstLaunchListener {
    /**
     * eventIds replaces the whole enabled list; implementations may ignore null.
     */
    void onEnabledListUpdated(ArrayList<String> eventIds);
}
