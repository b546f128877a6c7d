/*
 * Holds shared static toast state: a MaintenanceTask, a Handler on the main looper and the current
 * Toast.
 */
package app.earbud3;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.melrilia.MaintenanceTask;

public abstract class ToastUtils {

    public static final MaintenanceTask runner = new MaintenanceTask(2);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static Toast toast;
}
