/*
 * Routes item clicks for three screens, chosen by type. 0 is the custom effect list, 1 the upgrade
 * screen, and any other value the home fragment. target is cast to the class of the chosen branch,
 * so type and target must match. On the effect list, position 0 opens a delete confirmation and
 * position 1 a rename dialog, both for the effect at index retryCount - 6. The upgrade branch
 * fetches earbud information and opens the upgrade settings screen, and the home branch forwards
 * item ids 0 to 3 to the presenter.
 */
package app.dalvaria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.preference.LogJoiner;

import com.vivo.tws.bean.RenviLiaBean;
import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;
import com.vivo.tws.upgrade.activity.UpgradeActivity;
import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity;

import home.HomeFragment;
import loghelper.LogHelper;
import logutil.TwsLogUtils;
import app.home.presenter.HomePresenter;
import java.util.ArrayList;
import java.util.Collections;

import app.rename.RenameDialog;
import app.rename.RenameDialogConfig;
import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    // selects which screen this listener serves
    public final int type;
    /**
     * A target that does not match the type's class throws ClassCastException at the cast.
     */
    public final Object target;

    public ItemClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                RenviLiaActivity renviLiaActivity = (RenviLiaActivity) obj;
                LogHelper.logWithValue(position, "ItemClick position: ", "RenviLiaActivity");
                if (position == 0) {
                    TwsLogUtils.d("RenviLiaActivity", "do delete! - " + renviLiaActivity.retryCount);
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(renviLiaActivity, -3);
                    alertDialogBuilder.setTitle2(renviLiaActivity.getString(2131821936));
                    alertDialogBuilder.setNegativeButton2(renviLiaActivity.getString(2131821931), null);
                    // The positive button gets a one-element list holding the effect index; for
                    // example, retryCount 8 passes index 2.
                    alertDialogBuilder.setPositiveButtonRes(2131821935, new DialogClickListener(renviLiaActivity, 0, new ArrayList(Collections.singletonList(Integer.valueOf(renviLiaActivity.retryCount - 6)))));
                    VDialog create = alertDialogBuilder.create();
                    create.show();
                    com.bumptech.glide.FontCallbackAndHelpers.W(create);
                    // The list closes right after the dialog shows, not after it closes.
                    renviLiaActivity.listPanel.dismiss();
                    return;
                }
                // Positions other than 0 and 1 do nothing and leave the list open.
                if (position != 1) {
                    return;
                }
                LogJoiner.n(new StringBuilder("do rename! - "), renviLiaActivity.retryCount, "RenviLiaActivity");
                // May be null when no effect exists at that index, and the dialog then opens with
                // no name filled in.
                RenviLiaBean effect = renviLiaActivity.earDataManager.getEffect(renviLiaActivity.retryCount - 6);
                RenameDialogConfig renameDialogConfig = new RenameDialogConfig();
                // Duplicate names are rejected through RenviLiaCallback.isDuplicate.
                renameDialogConfig.maxBytes = 59;
                renameDialogConfig.overLimitWarning = 2131820779;
                renameDialogConfig.duplicateWarning = 2131821972;
                // Two RenviLiaCallback instances on the same activity: this one checks for
                // duplicates, and the one set below handles the confirmed name, reading retryCount
                // at confirm time.
                renameDialogConfig.attribValues = new RenviLiaCallback(renviLiaActivity);
                RenameDialog renameDialog = new RenameDialog(renviLiaActivity, renameDialogConfig);
                if (effect != null) {
                    renameDialog.prefillName(effect.getName());
                }
                renameDialog.callback = new RenviLiaCallback(renviLiaActivity);
                renameDialog.show();
                renviLiaActivity.listPanel.dismiss();
                return;
            case 1:
                UpgradeActivity upgradeActivity = (UpgradeActivity) obj;
                // Earbud information is fetched with argument 3 before the screen is left.
                upgradeActivity.otaViewModel.fetchEarbudInformation("3");
                Intent intent = new Intent();
                intent.setPackage(upgradeActivity.getPackageName());
                intent.setClassName(upgradeActivity.activity, UpgradeSettingsActivity.class.getName());
                Bundle bundle = new Bundle();
                // The device goes to the settings screen in the extras under bt_device.
                bundle.putParcelable("bt_device", upgradeActivity.upgradeViewModel.device);
                intent.putExtras(bundle);
                intent.setPackage(upgradeActivity.getPackageName());
                // A failed start, such as no matching activity, is logged and the click is
                // dropped.
                try {
                    upgradeActivity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    TwsLogUtils.e("_UpgradeActivity", "goToUpgradeSettings==> ", e);
                    return;
                }
            default:
                HomeFragment homeFragment = (HomeFragment) obj;
                homeFragment.getClass();
                // The item id, not the position, chooses the action; ids 0 to 3 call onViewClick
                // with the same value, and any other id is ignored.
                int itemId = (int) id;
                Exception e;
                if (itemId == 0) {
                    try {
                        // A null presenter drops the click silently; an exception from the cast or
                        // from the presenter is caught and logged once below.
                        HomePresenter homePresenter = (HomePresenter) homeFragment.presenter;
                        if (homePresenter != null) {
                            homePresenter.onViewClick(0);
                        }
                        return;
                    } catch (Exception e0) {
                        e = e0;
                    }
                } else if (itemId == 1) {
                    try {
                        HomePresenter homePresenter4 = (HomePresenter) homeFragment.presenter;
                        if (homePresenter4 != null) {
                            homePresenter4.onViewClick(1);
                        }
                        return;
                    } catch (Exception e1) {
                        e = e1;
                    }
                } else if (itemId == 2) {
                    try {
                        HomePresenter homePresenter2 = (HomePresenter) homeFragment.presenter;
                        if (homePresenter2 != null) {
                            homePresenter2.onViewClick(2);
                        }
                        return;
                    } catch (Exception e2) {
                        e = e2;
                    }
                } else {
                    if (itemId != 3) {
                        return;
                    }
                    try {
                        HomePresenter homePresenter3 = (HomePresenter) homeFragment.presenter;
                        if (homePresenter3 != null) {
                            homePresenter3.onViewClick(3);
                        }
                        return;
                    } catch (Exception e3) {
                        e = e3;
                    }
                }
                // Reached only when one of the four branches threw; e holds that exception.
                TwsLogUtils.e("HomeFragment", "popupWindow on click error:", e);
                return;
        }
    }
}
