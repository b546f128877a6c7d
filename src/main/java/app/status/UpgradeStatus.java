package app.status;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Flags of a running upgrade: debug logging, whether the upload is started and whether the
 * manager is busy.
 */
public final class UpgradeStatus {
    public final AtomicBoolean debugLogs = new AtomicBoolean(false);
    public final AtomicBoolean uploading = new AtomicBoolean(false);
    public final AtomicBoolean busy = new AtomicBoolean(false);
}
