/*
 * Resets state on whichever owner showed a dialog once that dialog is dismissed. Most types only
 * clear a showing flag or null out a stored dialog reference. Type 1 finishes bonding through the
 * scan view model, type 2 tears the service down, and type 3 sends an analytics event built from
 * ear info.
 */
package app.dalvaria.ui;

import android.content.DialogInterface;

import app.analytics.DeviceHelper;
import app.earbud3.EarUtils;
import app.evnonix.RalleLixPresenter;
import com.android.vivo.tws.caltavo.service.TwsCaltaVoViewService;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.fast_learning.detection.WearDetectionActivity;
import com.vivo.tws.settings.dalvaria.view.EarScannerActivity;
import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity;
import com.vivo.weldezo.scan.ScanActivity;
import caltavo.scan.ScanViewModel;
import logutil.TwsLogUtils;

import java.util.HashMap;

/**
 * type fixes the cast of target: 0 EarScannerActivity, 1 ScanActivity, 2 TwsCaltaVoViewService, 3
 * SimpleEarInfo, 4 WearDetectionActivity, 5 RalleLixPresenter; any other type does nothing.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public DialogDismissListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                ((EarScannerActivity) this.target).isShowingAlert = false;
                return;
            case 1:
                ScanActivity scanActivity = (ScanActivity) this.target;
                String[] strArr = ScanActivity.REQUIRED_PERMISSIONS;
                ((ScanViewModel) scanActivity.viewModel).finishBond();
                return;
            case 2:
                TwsCaltaVoViewService twsCaltaVoViewService = (TwsCaltaVoViewService) this.target;
                int i = TwsCaltaVoViewService.DEFAULT_UI_MODE;
                TwsLogUtils.logInfo("TwsCaltaVoViewService", "showBackClampDialog, onDismiss");
                // The stored dialog is cleared before onDestroyInternal runs, so teardown finds no
                // dialog held by the service.
                twsCaltaVoViewService.dialog = null;
                twsCaltaVoViewService.onDestroyInternal();
                return;
            case 3:
                SimpleEarInfo simpleEarInfo = (SimpleEarInfo) this.target;
                int i2 = UpgradeSettingsActivity.DEFAULT_FLAG;
                HashMap buildCommonParams = EarUtils.buildCommonParams(simpleEarInfo);
                // Common params come from the ear info, then btn_name is set to "3", replacing any
                // btn_name already in the map, and the event is sent at once rather than batched.
                buildCommonParams.put("btn_name", String.valueOf(3));
                DeviceHelper.reportEventImmediate("A102|10153", buildCommonParams);
                return;
            case 4:
                ((WearDetectionActivity) this.target).loadingDialog = null;
                return;
            case 5:
                ((RalleLixPresenter) this.target).switchDialog = null;
                return;
            // Any type outside 0 to 5 leaves every object unchanged.
            default:
                return;
        }
    }
}
