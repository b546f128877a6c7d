// Stand-in for the vendor web view SDK's helpers (SDK not in the tree, not on Maven Central).
package com.vivo.ic.webview;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public final class WebViewUtils {
    private WebViewUtils() {
    }

    /**
     * Puts the activity's window in or out of full screen. The optional bar (a title bar, say) is
     * hidden while full screen and shown again after.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen, View bar) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (bar != null) {
            bar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        }
    }
}
