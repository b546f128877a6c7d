/*
 * Toggles a night style in a CommonWebView. It injects script text read once from a raw resource,
 * then calls a page function to switch the style on or off. The text is cached in nightCss for the
 * life of the process, so every later call skips the resource read.
 */
package app.compat;

import android.content.Context;
import android.webkit.JavascriptInterface;

import appcontextprovider.AppContextHolder;

import com.vivo.ic.multiwebview.CommonWebView;

import devicemodellogutils.DeviceModelLogger;

import logutil.TwsLogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class NightModeUtils {
    /**
     * Null until the first changeNightCss call, and never null after it, even when loading failed
     * and "" was cached.
     */
    public static String nightCss;

    @JavascriptInterface
    public static void changeNightCss(CommonWebView webView, boolean enabled) {
        if (nightCss == null) {
            String str;
            Context context = AppContextHolder.context.getApplicationContext();
            // Without a context or resources the empty string is cached, so later calls will not
            // retry the read.
            if (context == null || context.getResources() == null) {
                str = "";
            } else {
                InputStream in = context.getResources().openRawResource(2131755153);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                try {
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        // readLine strips line ends, so one newline is put back per line: the
                        // lines "a" and "b" become "a\nb\n".
                        sb.append(line + '\n');
                    }
                } catch (IOException e) {
                    // A read error keeps whatever was read before it, and that partial text is
                    // what gets cached.
                    TwsLogUtils.logErrorWithThrowable("o", " getCssString", e);
                } finally {
                    try {
                        in.close();
                    } catch (IOException e2) {
                        TwsLogUtils.logErrorWithThrowable("o", " getCssString", e2);
                    }
                }
                str = sb.toString();
            }
            nightCss = str;
            DeviceModelLogger.appendAndLog(new StringBuilder("loadNightCss mCssString :"), nightCss, "o");
        }
        DeviceModelLogger.logWithFlag("loadNightCss openNightMode:", "o", enabled);
        // With a null web view the text is still loaded and cached; only the injection and the
        // toggle call are skipped.
        if (webView != null) {
            // The cached text is injected again on every call, before the open or close call that
            // follows.
            webView.loadUrl("javascript:" + nightCss);
            if (enabled) {
                webView.loadUrl("javascript:openVivoNightMode()", null);
            } else {
                webView.loadUrl("javascript:closeVivoNightMode()", null);
            }
        }
    }
}
