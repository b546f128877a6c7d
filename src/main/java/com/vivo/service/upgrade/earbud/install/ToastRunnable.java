/*
 * Wraps one upgrade-check toast as a Runnable. The constructor stores a code and the helper, and
 * run() maps the code to one static toast method of UpgradePolicyHelper, passing the helper on.
 */
package com.vivo.service.upgrade.earbud.install;

/**
 * Shows one of the upgrade check toasts of a UpgradePolicyHelper, chosen by toastCode.
 */
public final class ToastRunnable implements Runnable {
    public final int toastCode;

    public final UpgradePolicyHelper helper;

    /**
     * The helper comes first and the toast code second, in the reverse of the field order.
     */
    public ToastRunnable(UpgradePolicyHelper helper, int i) {
        this.toastCode = i;
        this.helper = helper;
    }

    @Override
    public final void run() {
        // Codes 0-5 come from the foreground check, 6-9 and 1 from the single manual check.
        switch (this.toastCode) {
            case 0:
                UpgradePolicyHelper.invokeDisconnectedToast(this.helper);
                break;
            case 1:
                UpgradePolicyHelper.invokeSingleEarphoneLowBatteryRetryToast(this.helper);
                break;
            case 2:
                UpgradePolicyHelper.invokeDefaultErrorToast(this.helper);
                break;
            case 3:
                UpgradePolicyHelper.invokeEarphoneLowBatteryUpgradeToast(this.helper);
                break;
            case 4:
                UpgradePolicyHelper.invokeEarphoneLowBatteryToast(this.helper);
                break;
            case 5:
                UpgradePolicyHelper.invokeEarBoxLowBatteryToast(this.helper);
                break;
            case 6:
                UpgradePolicyHelper.invokeInBaseRequiredToast(this.helper);
                break;
            case 7:
                UpgradePolicyHelper.invokeEarphoneConnectedToast(this.helper);
                break;
            case 8:
                UpgradePolicyHelper.invokePhoneLowBatteryToast(this.helper);
                break;
            // Catches code 9 and any code not listed above, so an unknown code still shows the
            // single-earphone low-battery toast.
            default:
                UpgradePolicyHelper.invokeSingleEarphoneLowBatteryToast(this.helper);
                break;
        }
    }
}
