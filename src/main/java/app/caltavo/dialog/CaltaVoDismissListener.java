/*
 * Dismiss listener shared by two dialogs. Kind 0 forwards a CaltaVo dialog's dismissal to its
 * callback, then unbinds the dialog's view model, delegate and bean. Any other kind restores a
 * profile settings switch after a disconnect alert closes.
 */
package app.caltavo.dialog;

import android.content.DialogInterface;

import androidx.databinding.library.baseAdapters.BR;

import com.android.vivo.tws.fastpairlibrary.databinding.DialogTwsCaltaVoBinding;
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity;

import app.bluetooth3.A2dpProfile;
import app.bluetooth3.HfpProfile;
import app.bluetooth3.HidProfile;
import app.bluetooth3.Profile;
import app.dalvaria.ui.DialogDismissListener;
import logutil.TwsLogUtils;
import profile.settings.ProfileSettingsViewModel;

/**
 * One listener for two dialogs, chosen by kind. With 0, owner must be a CaltaVoDialog and
 * callback a DialogDismissListener. With any other value, owner must be a ProfileSettingsActivity
 * and callback a Profile. A mismatched pair throws ClassCastException.
 */
public final class CaltaVoDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object owner;
    public final Object callback;

    public CaltaVoDismissListener(Object owner, int kind, Object callback) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = this.kind;
        Object callback = this.callback;
        Object owner = this.owner;
        switch (i) {
            case 0:
                CaltaVoDialog caltaVoDialog = (CaltaVoDialog) owner;
                DialogDismissListener dialogDismissListener = (DialogDismissListener) callback;
                DialogTwsCaltaVoBinding dialogTwsCaltaVoBinding = caltaVoDialog.binding;
                TwsLogUtils.logInfo("TwsCaltaVoDialog", "dismiss with dialog");
                // The callback runs before the binding is cleared, so it can still read the bound
                // view model.
                dialogDismissListener.onDismiss(dialogInterface);
                // Once these are null, a later applyDialogDimension or onConfigurationChanged on
                // this dialog does nothing.
                dialogTwsCaltaVoBinding.setViewModel(null);
                dialogTwsCaltaVoBinding.setViewDimension(null);
                dialogTwsCaltaVoBinding.setViewBean(null);
                return;
            default:
                ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) owner;
                Profile profile = (Profile) callback;
                boolean fromSkillFlag = ProfileSettingsActivity.sFromSkillFlag;
                TwsLogUtils.logDebug("_ProfileSettingsActivity", "showAlertWhenDisconnect dismiss");
                // State is restored only for A2DP, HFP and HID profiles; other profile types leave
                // the view model untouched.
                ProfileSettingsViewModel profileSettingsViewModel = profileSettingsActivity.viewModel;
                if (profile instanceof A2dpProfile) {
                    // Re-applies the view model's stored a2dpChecked through its setter rather
                    // than changing it; HFP below does the same with hfpChecked.
                    profileSettingsViewModel.setA2dpChecked(profileSettingsViewModel.a2dpChecked);
                    return;
                } else if (profile instanceof HfpProfile) {
                    profileSettingsViewModel.setHfpChecked(profileSettingsViewModel.hfpChecked);
                    return;
                } else if (profile instanceof HidProfile) {
                    // HID uses no setter here, so only a property-change notice for hidChecked is
                    // sent.
                    profileSettingsViewModel.notifyPropertyChanged(BR.hidChecked);
                    return;
                } else {
                    profileSettingsViewModel.getClass();
                    return;
                }
        }
    }
}
