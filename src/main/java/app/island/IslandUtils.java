package app.island;

import com.vivo.service.earbud.notification.island.IslandManager;

/**
 * Helpers for the island notices as a whole.
 */
public abstract class IslandUtils {

    /** Marks every island group as no longer shown, so the next notice is posted afresh. */
    public static void refresh() {
        IslandManager manager = IslandManager.getInstance();
        IslandManager.resetSeizeStatus(manager);
        IslandManager.resetConnectOrLowBatteryStatus(manager);
    }
}
