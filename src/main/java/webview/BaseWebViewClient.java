package webview;

import android.content.Context;

import com.vivo.ic.multiwebview.CommonWebView;
import com.vivo.ic.multiwebview.HtmlWebViewClient;
import com.vivo.ic.multiwebview.IBridge;
import com.vivo.ic.webkit.RenderProcessGoneDetail;
import com.vivo.ic.webkit.WebView;

import app.webview.WebCrashListener;

/**
 * Page client of the program's web screens: the HTML client with the screen's crash listener,
 * which is told when the page's render process is gone.
 */
public class BaseWebViewClient extends HtmlWebViewClient {
    public final WebCrashListener crashListener;

    public BaseWebViewClient(Context context, IBridge bridge, CommonWebView webView, WebCrashListener crashListener) {
        super(context, bridge, webView);
        this.crashListener = crashListener;
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Handled here, so the app is not killed along with the render process.
        if (this.crashListener != null) {
            this.crashListener.onWebViewCrash(view);
        }
        return true;
    }
}
