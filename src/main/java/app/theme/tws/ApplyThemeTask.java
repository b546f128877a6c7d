/*
 * Applies an earbud theme, chosen by resource id and model id, when run, and reports the outcome
 * to an optional listener. It first looks up the downloaded theme record. With no record, or a
 * resId of -1, it falls back to the model's default theme file. Otherwise it loads the theme
 * resource and treats a non-empty result as the failure reason. On success it hands off to
 * ThemeDataUtils.goToAlertPair when started from pairing; otherwise it posts an
 * update_model_res_id command and reports success.
 */
package app.theme.tws;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.torviria.core.utils.WidgetUtils;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.tws.quickstart.QuickStartHelper;


import annotations.ProxyFactory;
import app.device2.CommandParams;
import logutil.TwsLogUtils;

import java.util.ArrayList;

public final class ApplyThemeTask implements Runnable {
    public final BluetoothDevice device;
    /**
     * When true, a successful apply goes to goToAlertPair instead of posting the update command
     * and calling the listener here.
     */
    public final boolean fromPairing;
    /**
     * May be null, in which case every result report is skipped.
     */
    public final ThemeApplyListener listener;
    public final int modelId;
    public final int resId;

    public ApplyThemeTask(int i, int i2, boolean z, BluetoothDevice bluetoothDevice, ThemeApplyListener themeApplyListener) {
        this.resId = i;
        this.modelId = i2;
        this.fromPairing = z;
        this.device = bluetoothDevice;
        this.listener = themeApplyListener;
    }

    @Override
    public final void run() {
        int i = this.resId;
        int i2 = this.modelId;
        TwsLogUtils.logInfo("PersonalizedThemeDataUtils", "applyTheme listItem.getResId() == " + i + ", mModel == " + i2);
        DownloadThemeInfo findThemeInfoByResIdAndModel = QuickStartHelper.findThemeInfoByResIdAndModel(i2, i);
        boolean z = this.fromPairing;
        BluetoothDevice bluetoothDevice = this.device;
        ThemeApplyListener themeApplyListener = this.listener;
        // A resId of -1 takes the default path even when a record was found, and the record handed
        // to goToAlertPair on that path may be null.
        if (findThemeInfoByResIdAndModel == null || i == -1) {
            // no downloaded theme: fall back to the default theme of the model
            if (ThemeDataUtils.hasDefaultThemeFile(i2)) {
                WidgetUtils.x(i2);
                if (z) {
                    // On the default path the pairing hand-off gets -1 as the resource id instead
                    // of resId.
                    ThemeDataUtils.goToAlertPair(bluetoothDevice, i2, -1, themeApplyListener, findThemeInfoByResIdAndModel);
                    return;
                }
                ProxyFactory.post(new CommandParams("update_model_res_id", ""));
                if (themeApplyListener != null) {
                    // Success is reported as code 0 with true and an empty message, and failures
                    // as -1 with false and a reason.
                    themeApplyListener.onApplyResult(i, 0, 0, true, "");
                    return;
                }
                return;
            }
            if (themeApplyListener != null) {
                themeApplyListener.onApplyResult(i, 0, -1, false, "DefaultOTATheme is not Exists");
                return;
            }
            return;
        }
        String loadThemeResource = ThemeDataUtils.loadThemeResource(i, i2);
        TwsLogUtils.logInfo("PersonalizedThemeDataUtils", "applyTheme applyFailReason " + loadThemeResource);
        // A non-empty result from loadThemeResource is taken as the failure reason and passed to
        // the listener unchanged.
        if (!TextUtils.isEmpty(loadThemeResource)) {
            if (themeApplyListener != null) {
                themeApplyListener.onApplyResult(i, 0, -1, false, loadThemeResource);
                return;
            }
            return;
        }
        // The model's EarbudData record is built with empty light and dark theme SHA lists before
        // any pairing hand-off or update command.
        WidgetUtils.p0(new EarbudData.Builder().setModelId(i2).setResId(i).setThemeShaLight(new ArrayList()).setThemeShaDark(new ArrayList()).build());
        if (z) {
            ThemeDataUtils.goToAlertPair(bluetoothDevice, i2, i, themeApplyListener, findThemeInfoByResIdAndModel);
            return;
        }
        ProxyFactory.post(new CommandParams("update_model_res_id", ""));
        TwsLogUtils.logInfo("PersonalizedThemeDataUtils", "post PairViewChangeEvent");
        if (themeApplyListener != null) {
            themeApplyListener.onApplyResult(i, 0, 0, true, "");
        }
    }
}
