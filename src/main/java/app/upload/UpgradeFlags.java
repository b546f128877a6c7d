/*
 * Per-upgrade flags. PluginPacketHandler reads encrypted when echoing an upgrade message back.
 */
package app.upload;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UpgradeFlags {
    public boolean encrypted;
    public boolean active;
    public final AtomicBoolean aborted = new AtomicBoolean(false);
    public final AtomicBoolean confirmed = new AtomicBoolean(false);
}
