package upgrade;


import lifecycle.ValueHolder;

/**
 * Immutable failure record: each constructor fixes a kind and at most one detail, and leaves the
 * others null.
 */
public final class UpgradeErrorInfo {
    public final UpgradeError type;
    public final app.upgrade2.UpgradeError upgradeError;
    public final Enum errorCode;

    public UpgradeErrorInfo(ValueHolder error) {
        this.type = UpgradeError.GAIA_RESPONSE_ERROR;
        this.upgradeError = null;
        // The holder must be an enum constant, or the cast throws ClassCastException.
        this.errorCode = (Enum) error;
    }

    public UpgradeErrorInfo(UpgradeError type) {
        this.type = type;
        this.upgradeError = null;
        this.errorCode = null;
    }

    public UpgradeErrorInfo(app.upgrade2.UpgradeError upgradeError) {
        // A detailed process error is always filed under UPGRADE_PROCESS_ERROR.
        this.type = UpgradeError.UPGRADE_PROCESS_ERROR;
        this.upgradeError = upgradeError;
        this.errorCode = null;
    }
}
