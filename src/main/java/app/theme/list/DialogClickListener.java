/*
 * Handles a button or list-item press for one of three dialogs, picked by the type code given at
 * construction. object is the dialog's owner and param1 and param2 are its two extra arguments;
 * onClick casts all three according to type. Type 0 records the answer to a theme-list download
 * prompt and type 1 answers a find-network prompt on the home screen. Any other type handles a
 * pick in the upgrade settings network-type list.
 */
package app.theme.list;

import app.analytics.DeviceHelper;
import app.concurrent.TaskExecutor;
import app.theme.download.DownloadingUseCase;
import app.earbud3.EarUtils;
import app.home.preference.HomePreferenceHelper;
import app.home.presenter.HomePresenter;
import app.media.ui.TwsDispatchTask;
import app.util3.CommonUtils;
import logutil.TwsLogUtils;
import thirdapp.DispatchRunnable;

import android.content.DialogInterface;
import android.view.View;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity;

import java.util.HashMap;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object object;
    public final Object param1;
    public final Object param2;

    /**
     * Argument order differs from field order: owner, param1, type code, then param2. param1 and
     * param2 must be of the classes the matching case casts them to, or onClick throws
     * ClassCastException.
     */
    public DialogClickListener(Object object, Object param1, int type, Object param2) {
        this.type = type;
        this.object = object;
        this.param1 = param1;
        this.param2 = param2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int type = this.type;
        Object obj = this.object;
        switch (type) {
            case 0:
                PersonalizedThemeListViewModel personalizedThemeListViewModel = (PersonalizedThemeListViewModel) obj;
                View view = (View) this.param1;
                DownloadingUseCase downloadingUseCase = (DownloadingUseCase) this.param2;
                // -1 is DialogInterface.BUTTON_POSITIVE. The choice is reported, the view stops
                // taking taps, and the download task starts if a use case was given. Only when
                // connected is 1 stored as the applied state, both in memory and under
                // TrafficAlertKey.
                if (which == -1) {
                    personalizedThemeListViewModel.loadEarInfo(new EarInfoListener(personalizedThemeListViewModel, 0));
                    view.setClickable(false);
                    if (downloadingUseCase != null) {
                        TaskExecutor.getInstance().execute(new TwsDispatchTask(personalizedThemeListViewModel, 19, downloadingUseCase));
                    }
                    if (personalizedThemeListViewModel.isConnected) {
                        personalizedThemeListViewModel.appliedState = 1;
                        CommonUtils.getPreferences(personalizedThemeListViewModel.context).edit().putInt("TrafficAlertKey", 1).apply();
                        return;
                    }
                    return;
                }
                // -2 is BUTTON_NEGATIVE. The choice is reported with listener type 1, and while
                // connected the stored state becomes 2. No download starts and the view stays
                // clickable.
                if (which == -2) {
                    personalizedThemeListViewModel.loadEarInfo(new EarInfoListener(personalizedThemeListViewModel, 1));
                    if (personalizedThemeListViewModel.isConnected) {
                        personalizedThemeListViewModel.appliedState = 2;
                        CommonUtils.getPreferences(personalizedThemeListViewModel.context).edit().putInt("TrafficAlertKey", 2).apply();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                HomePreferenceHelper homePreferenceHelper = (HomePreferenceHelper) obj;
                HomePresenter homePresenter = (HomePresenter) this.param1;
                VMoveBoolButton vMoveBoolButton = (VMoveBoolButton) this.param2;
                // Positive switches find-network to 0 through the presenter. Negative writes the
                // switch's current checked state to the preference. Any other button is ignored.
                if (which == -1) {
                    homePresenter.switchFindNetwork(0);
                    return;
                } else {
                    if (which != -2) {
                        return;
                    }
                    homePreferenceHelper.findNetworkPre.n0(vMoveBoolButton.isChecked());
                    return;
                }
            default:
                UpgradeSettingsActivity upgradeSettingsActivity = (UpgradeSettingsActivity) obj;
                String[] options = (String[]) this.param1;
                SimpleEarInfo simpleEarInfo = (SimpleEarInfo) this.param2;
                int defaultFlag = UpgradeSettingsActivity.DEFAULT_FLAG;
                // Here which is the index of the picked list item, not a button constant.
                TwsLogUtils.logDebug("showSelectNetType", "tag:" + which);
                try {
                    // The pick goes to a DispatchRunnable posted 320 ms later on the loading
                    // dialog's decor view, so that dialog's window must exist. A null window lands
                    // in the catch block and the event below is not reported.
                    upgradeSettingsActivity.loadingDialog.getWindow().getDecorView().postDelayed(new DispatchRunnable(upgradeSettingsActivity, which, options, 2), 320L);
                    HashMap<String, String> buildCommonParams = EarUtils.buildCommonParams(simpleEarInfo);
                    // btn_name is one-based: the first item, with which 0, is reported as "1".
                    buildCommonParams.put("btn_name", String.valueOf(which + 1));
                    DeviceHelper.reportEventImmediate("A102|10153", buildCommonParams);
                    return;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("Activity:UpgradeSettingsActivity", "onListItemClick", e);
                    return;
                }
        }
    }
}
