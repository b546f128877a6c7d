/*
 * Click handler for ScanActivity whose action value picks the effect. Action 0 finishes the
 * activity, 1 finishes bonding, 2 clears the device list when a device is selected, and any other
 * value opens the help screen with a null argument.
 */
package scan.listener;

import android.view.View;

import app.ui.devicelist.DeviceListAdapter;
import com.vivo.weldezo.scan.ScanActivity;
import caltavo.scan.ScanViewModel;

import java.util.ArrayList;

public final class ScanActivityClickListener implements View.OnClickListener {

    public final ScanActivity activity;

    public final int action;

    public ScanActivityClickListener(ScanActivity scanActivity, int i) {
        this.action = i;
        this.activity = scanActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ScanActivity activity = this.activity;
        switch (action) {
            case 0:
                String[] strArr = ScanActivity.REQUIRED_PERMISSIONS;
                activity.finish();
                return;
            case 1:
                String[] strArr2 = ScanActivity.REQUIRED_PERMISSIONS;
                ((ScanViewModel) activity.viewModel).finishBond();
                return;
            case 2:
                String[] strArr3 = ScanActivity.REQUIRED_PERMISSIONS;
                // With no selected device the click does nothing. Otherwise the list is cleared
                // and redrawn, and scanEnabled is then set from whether the list has entries,
                // which right after clearing is always false.
                if (((ScanViewModel) activity.viewModel).hasSelectedDevice()) {
                    DeviceListAdapter adapter = activity.deviceAdapter;
                    ((ArrayList) adapter.items).clear();
                    adapter.notifyDataSetChanged();
                    ScanViewModel viewModel = (ScanViewModel) activity.viewModel;
                    viewModel.scanEnabled.set(!((ArrayList) activity.deviceAdapter.items).isEmpty());
                    return;
                }
                return;
            default:
                String[] strArr4 = ScanActivity.REQUIRED_PERMISSIONS;
                activity.openHelpActivity(null);
                return;
        }
    }
}
