/*
 * Dialog click handler whose action is chosen by the type number given at construction, so one
 * class serves several dialogs. Types 0, 2, 3, 4 and 7 dismiss the dialog. Type 6 marks the
 * install guide as showing in EarUtils, type 8 logs a cancel, and type 9 hands the click to
 * PrivacyContentActivity.onUpgradeDialogClick. Types 1 and 5 and any unknown number leave the
 * dialog as it is.
 */
package callback;

import android.content.DialogInterface;

import app.earbud3.EarUtils;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;
import com.vivo.tws.fast_learning.detection.WearDetectionActivity;
import com.vivo.tws.privacy.view.PrivacyContentActivity;
import com.vivo.tws.settings.home.view.HomeActivity;
import com.vivo.weldezo.scan.ScanActivity;
import logutil.TwsLogUtils;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Fixed per instance; it selects the branch in onClick.
     */
    public final int type;

    public DialogClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0: {
                dialog.dismiss();
                break;
            }
            case 1: {
                break;
            }
            case 2: {
                String[] permissions = ScanActivity.REQUIRED_PERMISSIONS;
                dialog.dismiss();
                break;
            }
            case 3: {
                dialog.dismiss();
                break;
            }
            case 4: {
                String[] permissions = HomeActivity.bluetoothPermissions;
                dialog.dismiss();
                break;
            }
            case 5: {
                int defaultFlag = BluetoothDevicePreference.defaultFlag;
                break;
            }
            case 6: {
                EarUtils.INSTANCE.setInstallGuideShowing(true);
                break;
            }
            case 7: {
                dialog.dismiss();
                break;
            }
            case 8: {
                int DEFAULT_VALUE = WearDetectionActivity.DEFAULT_VALUE;
                TwsLogUtils.logInfo("WearDetectionActivity", "OnSingleWearListener onCancel !");
                break;
            }
            case 9: {
                PrivacyContentActivity.onUpgradeDialogClick(dialog, which);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onFirstAction(DialogInterface dialog, int which) {
    }

    private void onSecondAction(DialogInterface dialog, int which) {
    }

}
