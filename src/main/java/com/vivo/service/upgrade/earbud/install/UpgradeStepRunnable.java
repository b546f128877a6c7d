/*
 * Runnable that binds a step code to an UpgradePolicyHelper and, when run, passes that helper to
 * the matching static step method of UpgradePolicyHelper. Both fields are final, so a given
 * instance runs the same step on the same helper every time.
 */
package com.vivo.service.upgrade.earbud.install;

public final class UpgradeStepRunnable implements Runnable {
    public final int stepCode;

    public final UpgradePolicyHelper helper;

    public UpgradeStepRunnable(UpgradePolicyHelper upgradePolicyHelper, int i) {
        this.stepCode = i;
        this.helper = upgradePolicyHelper;
    }

    @Override
    public final void run() {
        switch (this.stepCode) {
            case 0:
                UpgradePolicyHelper.runStep0(this.helper);
                break;
            case 1:
                UpgradePolicyHelper.runStep1(this.helper);
                break;
            case 2:
                UpgradePolicyHelper.runStep2(this.helper);
                break;
            case 3:
                UpgradePolicyHelper.runStep3(this.helper);
                break;
            case 4:
                UpgradePolicyHelper.runStep4(this.helper);
                break;
            case 5:
                UpgradePolicyHelper.runStep5(this.helper);
                break;
            case 6:
                UpgradePolicyHelper.runStep6(this.helper);
                break;
            case 7:
                UpgradePolicyHelper.runStep7(this.helper);
                break;
            case 8:
                UpgradePolicyHelper.runStep8(this.helper);
                break;
            // Any code outside 0 to 8, negative codes included, goes to runStepDefault.
            default:
                UpgradePolicyHelper.runStepDefault(this.helper);
                break;
        }
    }
}
