/*
 * Lets one Runnable class serve both IslandManager timeouts. IslandManager creates one instance
 * per kind and posts that same object each time, and kind selects which static reset method runs.
 */
package com.vivo.service.earbud.notification.island;

/**
 * Clears an island visibility flag of {@link IslandManager} once its timeout has passed.
 */
public final class IslandTimeoutRunnable implements Runnable {
    public final int kind;
    public final IslandManager manager;

    public IslandTimeoutRunnable(IslandManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Any kind other than 0, not only 1, takes the seize branch.
        switch (this.kind) {
            case 0:
                IslandManager.resetConnectOrLowBatteryStatus(this.manager);
                break;
            default:
                IslandManager.resetSeizeStatus(this.manager);
                break;
        }
    }
}
