package app.upgrade2;

import android.content.Intent;

import appcontext.AppContextHolder;
import logutil.TwsLogUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared upgrade state.
 */
public final class UpgradeState {
    /** Whether we are currently upgrading. */
    public final Object upgrading;
    /**
     * Depending on the constructor, these hold atomics or the given state objects.
     */
    public final Object pending;
    public final Object aborted;
    public final Object progress;
    public final Object compatible;
    public final Object validating;
    public final Object isUpgradingKey;

    public UpgradeState() {
            this.upgrading = new AtomicBoolean(false);
            this.pending = new AtomicBoolean(false);
            this.aborted = new AtomicBoolean(false);
            this.progress = new AtomicInteger(0);
            this.compatible = new AtomicBoolean(false);
            this.validating = new AtomicBoolean(false);
            this.isUpgradingKey = "isUpgrading";
    }

   /**
    * Requires the atomic made by the no-argument constructor. Any other pending object fails the
    * cast with ClassCastException.
    */
   public void setPending(final boolean pending) {
            ((AtomicBoolean)this.pending).set(pending);
   }

    /**
     * Broadcasts the upgrading state, then sets the upgrading flag to {@code upgrading}
     * only if it currently equals {@code comparator}.
     *
     * @param upgrading Whether the upgrade is in progress or ends.
     * @return Whether the upgrading flag was updated.
     */
    public boolean notifyUpgrading(final boolean comparator, final boolean upgrading) {
        // The broadcast goes out before the compare-and-set and even when it fails, so receivers
        // can see a value the flag never took.
        Intent intent = new Intent("com.vivo.sps2.upgrade.isUpgrading");
        intent.setPackage("com.vivo.sps");
        // The key must be a String, as the no-argument constructor sets it.
        intent.putExtra((String)this.isUpgradingKey, upgrading);
        TwsLogUtils.logInfo("UpgradeState", "sendIsUpgrading " + upgrading);
        AppContextHolder.context.sendBroadcast(intent);
        return ((AtomicBoolean)this.upgrading).compareAndSet(comparator, upgrading);
    }
}
