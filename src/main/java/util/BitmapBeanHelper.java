/*
 * Keeps the static count appcontext.AppContextHolder.activityTopCount in step with activity starts
 * and stops, and sends the new count as text in a tws_activity_top_count request after every
 * change; the other lifecycle callbacks do nothing.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import appcontext.AppContextHolder;
import request.HearingRequest;
import vipc.helper.VipcHelper2;

/**
 * Counts the program's started screens and tells the service the count, which the application
 * resets to 0 when it ends.
 */
public final class BitmapBeanHelper implements Application.ActivityLifecycleCallbacks {
    private static final BitmapBeanHelper INSTANCE = new BitmapBeanHelper();

    private BitmapBeanHelper() {
    }

    public static BitmapBeanHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the count when it sends, so each request carries the value just changed; two starts
     * and then a stop send 1, 2, 1.
     */
    private static void sendCount() {
        VipcHelper2.send(VipcHelper2.buildRequest("other_feature", "tws_activity_top_count", "",
                String.valueOf(AppContextHolder.activityTopCount)), new HearingRequest(6));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppContextHolder.activityTopCount++;
        sendCount();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at 0 or above when a stop comes with no counted start, and the
        // unchanged count is still sent.
        if (AppContextHolder.activityTopCount > 0) {
            AppContextHolder.activityTopCount--;
        }
        sendCount();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
