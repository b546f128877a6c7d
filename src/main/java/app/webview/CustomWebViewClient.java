package app.webview;

import android.content.Context;

import com.vivo.ic.multiwebview.CommonWebView;
import com.vivo.ic.multiwebview.HtmlWebViewClient;
import com.vivo.ic.multiwebview.IBridge;
import com.vivo.ic.webkit.RenderProcessGoneDetail;
import com.vivo.ic.webkit.WebView;

/**
 * The page client of a CommonWebView that also reports a gone render process to its crash
 * listener; the crash counts as handled, so the app keeps running.
 */
public class CustomWebViewClient extends HtmlWebViewClient {
    public final WebCrashListener crashListener;

    public CustomWebViewClient(Context context, IBridge iBridge, CommonWebView commonWebView, WebCrashListener crashListener) {
        super(context, iBridge, commonWebView);
        this.crashListener = crashListener;
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (crashListener != null) {
            crashListener.onWebViewCrash(view);
        }
        return true;
    }
}
