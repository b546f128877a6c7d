/*
 * Eight kinds of upgrade failure; UpgradeErrorInfo pairs one of them with optional detail.
 */
package upgrade;

public enum UpgradeError {
    GAIA_INITIALISATION_ERROR,
    PACKET_ERROR,
    UPGRADE_PROCESS_ERROR,
    RECONNECTION_ERROR,
    FILE_ERROR,
    GAIA_RESPONSE_ERROR,
    BOND_STATE_NONE,
    EAR_BASE_CLOSE;

    UpgradeError() {
    }
}
