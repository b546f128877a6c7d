package app.upgrade2;

/**
 * Status at the end of an upgrade.
 */
public enum UpgradeResult {
    /**
     * The upgrade was completed with a silent commit.
     */
    SILENT_COMMIT,

    /**
     * The upgrade was completed successfully.
     */
    COMPLETE,

    /**
     * Another upgrade with a different ID is in progress.
     */
    UPGRADE_IN_PROGRESS_WITH_DIFFERENT_ID,

    /**
     * The upgrade was aborted.
     */
    ABORTED,

    /**
     * The upgrade was completed, with a dongle involved.
     */
    COMPLETE_WITH_DONGLE
}
