/*
 * Wraps another privacy-dialog listener so either button first requests the Bluetooth permissions,
 * with request code 100, when HomeActivity lacks them. It then forwards the same button to the
 * wrapped listener. If the permission is already held, neither the request nor the forwarding
 * happens.
 */
package home;

import android.app.Activity;

import app.analytics.DeviceHelper;
import logutil.TwsLogUtils;

import com.vivo.tws.privacy.view.PrivacyDemesticDialog;
import com.vivo.tws.settings.home.view.HomeActivity;

public final class PrivacyAgreementListener implements PrivacyDemesticDialog.OnDialogListener {

    public final PrivacyDemesticDialog.OnDialogListener delegate;
    public final HomeActivity homeActivity;

    /**
     * delegate may be null; both callbacks check it before forwarding.
     */
    public PrivacyAgreementListener(HomeActivity homeActivity, PrivacyDemesticDialog.OnDialogListener delegate) {
        this.delegate = delegate;
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onClickNegative() {
        Activity activity = this.homeActivity;
        if (!DeviceHelper.hasBluetoothPermission(activity)) {
            TwsLogUtils.logDebug("HomeActivity", "onCreate request permissions");
            activity.requestPermissions(HomeActivity.bluetoothPermissions, 100);
            // The delegate runs as soon as requestPermissions returns, before the user answers the
            // system prompt, because that request does not block.
            PrivacyDemesticDialog.OnDialogListener delegate = this.delegate;
            if (delegate != null) {
                delegate.onClickNegative();
            }
        }
    }

    @Override
    public final void onClickPositive() {
        Activity activity = this.homeActivity;
        if (!DeviceHelper.hasBluetoothPermission(activity)) {
            TwsLogUtils.logDebug("HomeActivity", "onCreate request permissions");
            activity.requestPermissions(HomeActivity.bluetoothPermissions, 100);
            PrivacyDemesticDialog.OnDialogListener delegate = this.delegate;
            if (delegate != null) {
                delegate.onClickPositive();
            }
        }
    }
}
