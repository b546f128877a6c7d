package app.webview;

import com.vivo.ic.webkit.WebView;

/**
 * Told when the render process of a web page's view is gone (crashed or killed).
 */
public interface WebCrashListener {
    void onWebViewCrash(WebView webView);
}
