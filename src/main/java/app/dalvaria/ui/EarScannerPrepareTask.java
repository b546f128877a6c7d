/*
 * Runnable that the scanner prepare screen uses for one of two UI steps, chosen by its action
 * code: re-enabling the continue button, or showing a short toast.
 */
package app.dalvaria.ui;

import android.widget.Toast;

import com.vivo.tws.settings.dalvaria.view.EarScannerPrepareActivity;

import app.compat.DeviceTypeUtils;

public final class EarScannerPrepareTask implements Runnable {
    // 0 re-enables the continue button, any other value shows the "not supported" toast
    public final int action;
    public final EarScannerPrepareActivity activity;

    public EarScannerPrepareTask(EarScannerPrepareActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        EarScannerPrepareActivity earScannerPrepareActivity = this.activity;
        // Both branches touch views or show a toast, so this must run on the main thread.
        switch (action) {
            case 0:
                earScannerPrepareActivity.binding.buttonContinue.setEnabled(true);
                return;
            default:
                // The toast text depends on whether the device type read from the screen's device
                // counts as supported; duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(earScannerPrepareActivity, DeviceTypeUtils.isSupportedType(earphone.battery.LowBatteryReminderHelper.getDeviceType(earScannerPrepareActivity.device)) ? 2131821898 : 2131821899, 0).show();
                return;
        }
    }
}
