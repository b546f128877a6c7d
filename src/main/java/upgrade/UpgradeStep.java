/*
 * Upgrade stages in order; isTerminal treats any step outside ACTIVE_STEPS as terminal.
 */
package upgrade;

import java.util.Arrays;

public enum UpgradeStep {
    INITIALISATION,
    UPLOAD,
    VALIDATION,
    REBOOT,
    VERIFICATION,
    COMPLETE,
    END,
    RECONNECTING,
    ABORTING,
    ABORTED;

    /** 判断当前阶段是否为终止阶段（非活动阶段） */
    public final boolean isTerminal() {
        // COMPLETE, END, ABORTING and ABORTED are terminal. Each call wraps the array and searches
        // it linearly.
        return !Arrays.asList(UpgradeStep.ACTIVE_STEPS).contains(this);
    }

    public static final UpgradeStep[] ACTIVE_STEPS = new UpgradeStep[] {
        INITIALISATION,
        UPLOAD,
        VALIDATION,
        REBOOT,
        VERIFICATION,
        RECONNECTING
    };
}
