package editlayout;

import app.upgrade4.UpgradeSettingsViewModel;
import vipc.helper.ResponseCallback2;

/**
 * Handles the reply to an OTA feature request; kind selects the request it answers.
 * Kind 5: the smart upgrade switch was sent with value. The reply is "true" when the setting was
 * stored for both earbuds; then the screen takes the new value, otherwise it shows the stored one
 * again.
 */
public final class UpdateResponseHandler implements ResponseCallback2 {
    public final Object target;
    public final boolean value;
    public final int kind;

    public UpdateResponseHandler(Object target, boolean value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void onResponse(String str) {
        switch (kind) {
            case 5:
                UpgradeSettingsViewModel viewModel = (UpgradeSettingsViewModel) target;
                if (Boolean.parseBoolean(str)) {
                    viewModel.updateConnected(value);
                } else {
                    viewModel.refreshSwitchStatus();
                }
                break;
            default:
                break;
        }
    }
}
