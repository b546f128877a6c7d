/*
 * Runs one small app-wide action chosen by taskId: 0 clears Glide's memory and Lottie's
 * composition cache, 1 ends the process, 2 cancels the toast held by ToastUtils, 3 loads the IoT
 * device config, 4 sends a temperature measure request, and 5 turns on debug logging. Any other id
 * does nothing.
 */
package app.melrilia;

import android.content.Context;
import android.widget.Toast;

import com.airbnb.lottie.LottieCompositionFactory;
import com.android.vivo.tws.caltavo.vipc.TwsCaltaVoViewServerManager;
import com.vivo.service.eartemperature.EarTemperatureManager;
import com.vivo.tws.settings.home.view.HomeActivity;

import appcontext.AppContextHolder;

import app.compat.SwVideoPlayerController;

import app.earbud3.ToastUtils;

import logutil.TwsLogUtils;

public final class MaintenanceTask implements Runnable {
    public final int taskId;

    public MaintenanceTask(int i) {
        this.taskId = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            case 0:
                try {
                    Context applicationContext = AppContextHolder.appContext.getApplicationContext();
                    // Glide's memory cache, bitmap pool and array pool are emptied (main thread
                    // only).
                    com.bumptech.glide.Glide.get(applicationContext).clearMemory();
                    LottieCompositionFactory.clearCache(AppContextHolder.appContext.getApplicationContext());
                    return;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("CheckAllResUrlTask", "clearMemory or clearCache:", e);
                    return;
                }
            case 1:
                String[] permissions = HomeActivity.bluetoothPermissions;
                // System.exit(0) stops the whole process, so the return after it is never reached.
                System.exit(0);
                return;
            case 2:
                Toast toast = ToastUtils.toast;
                // A null toast leaves nothing to cancel.
                if (toast != null) {
                    toast.cancel();
                    return;
                }
                return;
            case 3:
                TwsCaltaVoViewServerManager.loadIotDeviceConfig();
                return;
            case 4:
                EarTemperatureManager.sendTemperatureMeasureRequest();
                return;
            case 5:
                TwsLogUtils.debugEnabled = true;
                return;
            default:
                return;
        }
    }

    /**
     * Ignores both arguments and sets id 6, which falls to the default branch, so the task does
     * nothing when run.
     */
    public MaintenanceTask(SwVideoPlayerController swVideoPlayerController, int i) {
        this.taskId = 6;
    }

    private final void noOp() {
    }
}
