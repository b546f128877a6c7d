package startup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import logutil.TwsPhoneLogManager;

/**
 * Runs one fixed action on the given context, chosen by taskId.
 */
public final class ContextTask implements Runnable {
    public final Context context;
    public final int taskId;

    public ContextTask(Context context, int i) {
        this.context = context;
        this.taskId = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            case 2:
                // Opens the log file. The header names the app version and the device, so a file
                // left by another version or device is not reused.
                String versionName = "";
                try {
                    versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    versionName = "unknown";
                }
                TwsPhoneLogManager.logHeader = "demoTWS version: " + versionName + " model: " + Build.MODEL + " sdk: " + Build.VERSION.SDK_INT;
                TwsPhoneLogManager.initLogFile();
                TwsPhoneLogManager.initialized.set(true);
                return;
            default:
                return;
        }
    }
}
