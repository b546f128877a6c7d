package compat;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import appcontext.AppContextHolder;

/**
 * The activity on top of the screen, as far as the system tells this app (its own tasks on newer
 * systems).
 */
public final class TopActivityHelper {
    private static volatile TopActivityHelper instance;

    private TopActivityHelper() {
    }

    public static TopActivityHelper getInstance() {
        if (instance == null) {
            synchronized (TopActivityHelper.class) {
                if (instance == null) {
                    instance = new TopActivityHelper();
                }
            }
        }
        return instance;
    }

    /** The top activity's component; null when it cannot be told. */
    @SuppressWarnings("deprecation")
    public ComponentName getTopComponent() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) {
                return null;
            }
            return tasks.get(0).topActivity;
        } catch (SecurityException e) {
            return null;
        }
    }
}
