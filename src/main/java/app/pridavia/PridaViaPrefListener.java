/*
 * Refreshes the helper's tip through onConnectedChanged when a preference tied to the shown tip
 * changes. Two cases qualify. In the first, control_center_preference is true while the
 * control-center tip is up. In the second, the device's quick-action key changes while the
 * quick-action tip is up and isQuickActionTipEnabled returns false.
 */
package app.pridavia;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import appcontext.AppContextHolder;

/**
 * SharedPreferenceListeners for {@link PridaViaHelper}.
 */
public final class PridaViaPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final PridaViaHelper helper;

    public PridaViaPrefListener(final PridaViaHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        LogJoiner.l("spChangeListener key = ", key, "PridaViaHelper");
        if (helper.tipCard != null && TextUtils.equals("control_center_preference", key) && AppContextHolder.getBoolean(AppContextHolder.appContext.getApplicationContext(), "control_center_preference", false) && TextUtils.equals(helper.getTipTag(), "control_center_preference")) {
            helper.onConnectedChanged();
        } else if (helper.tipCard != null && helper.device != null && TextUtils.equals("key_quick_action_tip" + helper.device.getAddress().hashCode(), key) && !PridaViaHelper.isQuickActionTipEnabled(helper.device) && TextUtils.equals(helper.getTipTag(), "key_quick_action_tip")) {
            // The second case's key adds the device address hash code, matching what
            // PridaViaClickListener writes in actions 2 and 3.
            helper.onConnectedChanged();
        }
    }

}
