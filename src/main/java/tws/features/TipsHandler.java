/*
 * A JavaScript bridge object whose exit method closes the web activity. It holds the activity only
 * through a weak reference, so the bridge does not keep the activity alive.
 */
package tws.features;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.vivo.tws.feature.TwsFeaturesWebActivity;

import java.lang.ref.WeakReference;

import logutil.TwsLogUtils;

public final class TipsHandler {
    public final WeakReference<Activity> activityRef;

    public TipsHandler(TwsFeaturesWebActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public void exit() {
        TwsLogUtils.logDebug("TwsFeaturesWebActivity", "TipsHandler exit:");
        TwsFeaturesWebActivity activity = (TwsFeaturesWebActivity) this.activityRef.get();
        if (activity != null) {
            // The reference is cleared before finish, so later exit calls find null and do
            // nothing.
            this.activityRef.clear();
            activity.finish();
        }
    }
}
