package app.upgrade2;

import app.delay.DelayedCall;
import app.source.ValueSource;
import app.state.StateValue;
import app.task.IndexedTask;

/**
 * Branches of UpgradeState for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class UpgradeStateUnused {

    // The constructor over state objects (no file builds it); fields as in UpgradeState.
    private void constructorStateValues(final StateValue upgrading, final StateValue pending, final StateValue aborted, final StateValue compatible, final ValueSource validating, final ValueSource progress)
    {
            this.isUpgradingKey = DelayedCall.of(150, new IndexedTask(24, this));
            this.upgrading = upgrading;
            this.pending = pending;
            this.aborted = aborted;
            this.compatible = compatible;
            this.validating = validating;
            this.progress   = progress;
    }
}
