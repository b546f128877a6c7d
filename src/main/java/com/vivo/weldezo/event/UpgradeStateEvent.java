/*
 * Event that carries one of three upgrade states. It is set at construction and can be changed
 * later through the setter.
 */
package com.vivo.weldezo.event;

public class UpgradeStateEvent extends BaseEvent{
    public UpgradeState getUpgradeState() {
        return mUpgradeState;
    }

    public void setUpgradeState(UpgradeState upgradeState) {
        mUpgradeState = upgradeState;
    }

    private UpgradeState mUpgradeState;
    /**
     * The constants give no numeric codes; only their order and name are defined here.
     */
    public enum UpgradeState {
        UNUPGRADE,
        UPGRADING,
        UPGRADED,
    }

    public UpgradeStateEvent(UpgradeState upgradeState) {
        mUpgradeState = upgradeState;
    }
}
