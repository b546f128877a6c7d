package l9;

import app.compat.ViewUtils;

/**
 * Clears what a pairing session leaves behind in the process once the fast pair service is
 * destroyed, so the next session starts afresh.
 */
public class PairCleanupManager {
    private static final PairCleanupManager INSTANCE = new PairCleanupManager();

    private PairCleanupManager() {
    }

    public static PairCleanupManager getInstance() {
        return INSTANCE;
    }

    public void cleanup() {
        // The animation download retries are counted on ViewUtils for the whole process.
        ViewUtils.retryDownloadAnimCount = 0;
        ViewUtils.lastRetryTime = 0L;
    }
}
