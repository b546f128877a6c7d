package com.vivo.ui.base.thirdapp.util;

/** The connection state of the earbuds that the main page reports, with its report value. */
public enum ConnectStatus {
    /** Connected; the state a desktop widget click reports. */
    Normal(0),
    UnPaired(1),
    NoConnect(2),
    Disconnect(3);

    private final int state;

    ConnectStatus(int state) {
        this.state = state;
    }

    /** The value reported for this state. */
    public String state() {
        return String.valueOf(state);
    }
}
