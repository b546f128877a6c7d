package com.vivo.ic.multiwebview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

/**
 * Full-screen handling of the web pages' chrome client.
 */
public final class HtmlWebChromeClient {

    private HtmlWebChromeClient() {
    }

    /**
     * Puts the activity's window into full screen or takes it out. A custom view (a page's video,
     * for example) is laid over the window while full and taken off again when leaving.
     */
    public static void fullScreen(Activity activity, boolean full, View customView) {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (full) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (customView != null && customView.getParent() == null) {
                decor.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (customView != null) {
                ViewParent parent = customView.getParent();
                if (parent == decor) {
                    decor.removeView(customView);
                }
            }
        }
    }
}
