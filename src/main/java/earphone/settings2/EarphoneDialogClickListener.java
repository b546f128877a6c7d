/*
 * Serves as the button handler for the earphone settings fragment's dialogs, with behaviour chosen
 * by the action code given at construction. Action zero turns the permission switch off, finishes
 * the activity's task and posts a close event on the default EventBus. Any other code only
 * refreshes the fragment's switch preference.
 */
package earphone.settings2;

import android.content.DialogInterface;

import com.vivo.tws.settings.home.bean.CloseServiceEvent;

import org.greenrobot.eventbus.EventBus;

import logutil.TwsLogUtils;

/**
 * 点击弹窗监听
 */
public final class EarphoneDialogClickListener implements DialogInterface.OnClickListener {
    public final  int action;
    public final EarphoneSettingFragment fragment;

    public EarphoneDialogClickListener(EarphoneSettingFragment blueSettingFragment, int action) {
        this.action = action;
        this.fragment = blueSettingFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (action){
            case 0:
                EarphoneSettingFragment settingFragment = fragment;
                // The switch is turned off before the task is finished, so the fragment's state is
                // set even if the close steps below throw.
                settingFragment.setPermissionSwitch(false);

                //关闭蓝牙服务
                try {
                    // A failure here, such as the fragment no longer being attached to an
                    // activity, is caught and logged, and the event below is then not posted.
                    settingFragment.requireActivity().finishAndRemoveTask();
                    EventBus.getDefault().post(new CloseServiceEvent());
                } catch (Exception e) {
                    TwsLogUtils.logError("EarphoneSettingFragment", "strat bluetooth error!");
                }
                return;
            // Action one and any unknown code just refresh the switch preference.
            case 1:
                fragment.preferenceHelper.refreshSwitchPreference();
                return;
            default:
                fragment.preferenceHelper.refreshSwitchPreference();
        }
    }
}
