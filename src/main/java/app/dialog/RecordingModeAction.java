package app.dialog;

import app.earbud3.EarUtils;
import app.home.presenter.EarInfoReporter;
import com.vivo.tws.bean.SimpleEarInfo;

/**
 * Reports the recording mode chosen on the earphone settings page, like the page's other items:
 * the mode's number under the item's key.
 */
public final class RecordingModeAction implements EarInfoReporter {
    public final Object mode;

    public RecordingModeAction(Object mode) {
        this.mode = mode;
    }

    @Override
    public final void reportInfo(SimpleEarInfo earInfo) {
        int value;
        // The list values are numbers ("0", "1", "2"); anything else is reported as -1.
        try {
            value = Integer.parseInt(String.valueOf(this.mode));
        } catch (NumberFormatException e) {
            value = -1;
        }
        EarUtils.reportMoreEarphonePageItemClick(value, earInfo, "recording_mode");
    }
}
