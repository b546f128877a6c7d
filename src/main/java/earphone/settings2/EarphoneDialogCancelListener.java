/*
 * Serves as the cancel handler for dialogs opened from the earphone settings fragment, so
 * dismissing one puts the fragment's switch preference back to its shown state.
 */
package earphone.settings2;

import android.content.DialogInterface;

/**
 * 返回弹窗监听
 */
public final class EarphoneDialogCancelListener implements DialogInterface.OnCancelListener {
   public final int action;
  public final  EarphoneSettingFragment fragment;


    public EarphoneDialogCancelListener(EarphoneSettingFragment blueSettingFragment, int action) {
        this.action = action;
        this.fragment = blueSettingFragment;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialogInterface) {
        // Every action code, including zero, ends in the same refresh of the switch preference.
        switch (action){
            case 0:
                fragment.preferenceHelper.refreshSwitchPreference();
                return;
            default:
                fragment.preferenceHelper.refreshSwitchPreference();
        }

    }
}
