package com.vivo.ic.multiwebview.multi;

import android.content.Context;

/**
 * Decides which web core the multi-webview classes use: with singularity enabled they go to the
 * v5 core, otherwise to the system WebView.
 */
public class WebChecker {
    private static volatile boolean sSingularityEnabled = false;
    private static volatile Boolean sCompiled;

    /**
     * The flag holds for the whole process, from the next web call on.
     */
    public static void setSingularityEnable(Context context, boolean enable) {
        sSingularityEnabled = enable;
    }

    public static boolean isSingularityEnabled() {
        return sSingularityEnabled;
    }

    /**
     * Whether the v5 core classes are in the app; checked once.
     */
    public static boolean isCompiled() {
        if (sCompiled == null) {
            boolean compiled;
            try {
                Class.forName("com.vivo.v5.webkit.WebView");
                compiled = true;
            } catch (Throwable t) {
                compiled = false;
            }
            sCompiled = compiled;
        }
        return sCompiled;
    }
}
