package com.vivo.ui.base.widget;

public interface SwitchTarget {
    /** Handles a change of the switch; false when the change was not taken. */
    boolean handleSwitchChange(boolean checked);
}
