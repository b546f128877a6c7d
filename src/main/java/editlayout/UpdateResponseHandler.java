package editlayout;

import android.content.Context;

import com.google.gson.Gson;
import com.vivo.tws.appupgrade.TwsAppUpgradeActivity;
import com.vivo.tws.bean.OtaState;

import app.upgrade4.UpgradeSettingsViewModel;
import vipc.helper.ResponseCallback2;

import java.util.HashMap;

/**
 * Handles the reply to an OTA feature request; kind selects the request it answers.
 * Kind 1: the app upgrade page (target) asked the earbud's upgrade state before installing. An
 * earbud that is not taking a firmware (any state but 5) lets the app install; while it does, a
 * tap on the page's button (value) shows the dialog that names the earbud.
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

    /**
     * The icon resource the ROM draws itself for a toolbar icon: resId when the shared icon table
     * (MultiDelegate) registers it and the ROM is version 14 or later, else 0, meaning the id is
     * used as given.
     */
    public static int getIconResId(Context context, int resId, float romVersion) {
        if (context == null || romVersion < 14.0f) {
            return 0;
        }
        for (Object entry : ((HashMap<?, ?>) MultiDelegate.getInstance().delegate).values()) {
            if (((IconEntry) entry).getResId() == resId) {
                return resId;
            }
        }
        return 0;
    }

    @Override
    public void onResponse(String str) {
        switch (kind) {
            case 1:
                TwsAppUpgradeActivity activity = (TwsAppUpgradeActivity) target;
                OtaState otaState = new Gson().fromJson(str, OtaState.class);
                boolean upgrading = otaState != null && otaState.getState() == 5;
                activity.runOnUiThread(() -> {
                    if (!upgrading) {
                        activity.installApk();
                    } else if (value) {
                        TwsAppUpgradeActivity.showDeviceNameDialog(activity);
                    }
                });
                break;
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
