/*
 * Serves ScanActivity as both its link-click listener and its bottom-sheet listener. A link click
 * opens the link target, closes the CaltaVo dialog if it is showing, and finishes the activity.
 * Applying the sheet finishes bonding in the scan view model and then cancels the sheet.
 */
package scan.listener;

import android.app.Dialog;
import android.text.style.URLSpan;
import android.view.View;

import app.compat.TwsCompatUtils;
import app.sheet.BottomSheetDialog;
import app.sheet.SheetEventListener;
import app.util3.LinkClickListener;
import com.vivo.weldezo.scan.ScanActivity;
import caltavo.scan.ScanViewModel;

public final class ScanActivityCallbacks implements SheetEventListener, LinkClickListener {

    public final ScanActivity activity;

    public ScanActivityCallbacks(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }

    @Override // app.util3.LinkClickListener
    public void onLinkClick(View view, URLSpan uRLSpan) {
        String[] strArr = ScanActivity.REQUIRED_PERMISSIONS;
        ScanActivity scanActivity = this.activity;
        TwsCompatUtils.openLinkTarget(scanActivity);
        Dialog dialog = scanActivity.mCaltaVoDialog;
        // The check skips a dialog that was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            scanActivity.mCaltaVoDialog.dismiss();
        }
        scanActivity.finish();
    }

    @Override // app.sheet.SheetEventListener
    public void apply2(BottomSheetDialog bottomSheetDialog) {
        String[] strArr = ScanActivity.REQUIRED_PERMISSIONS;
        ((ScanViewModel) this.activity.viewModel).finishBond();
        bottomSheetDialog.cancel();
    }
}
