package com.vivo.ic.multiwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.inputmethod.InputMethodManager;

import com.vivo.ic.webkit.WebResourceError;
import com.vivo.ic.webkit.WebResourceRequest;
import com.vivo.ic.webkit.WebView;
import com.vivo.ic.webkit.WebViewClient;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The client of a CommonWebView: hands page events to the view's WebCallBack, sets the page text
 * zoom, and on the first page load builds the page's JS bridge (buildJsInterface) and registers
 * each of its public (String data, String jsCallback) methods as a bridge handler of that name.
 */
public class HtmlWebViewClient extends WebViewClient {
    public Context mContext;
    public IBridge mBridge;
    public CommonWebView mWebView;
    public CommonJsBridge mJsBridge;

    public HtmlWebViewClient(Context context, IBridge iBridge, CommonWebView commonWebView) {
        this.mContext = context;
        this.mBridge = iBridge;
        this.mWebView = commonWebView;
        setFontMultiple(false, -1F, -1F);
    }

    /**
     * The bridge object the page's handlers run on; null for none.
     */
    public CommonJsBridge buildJsInterface() {
        return null;
    }

    /**
     * Sets the page text zoom: 100% when not enabled, else the given multiple (or, when it is not
     * positive, the system font scale), at most fontMaxPercent when that is positive.
     */
    public void setFontMultiple(boolean enabled, float fontMultiple, float fontMaxPercent) {
        float scale = 1.0F;
        if (enabled) {
            scale = fontMultiple > 0 ? fontMultiple : mContext.getResources().getConfiguration().fontScale;
            if (fontMaxPercent > 0 && scale > fontMaxPercent) {
                scale = fontMaxPercent;
            }
        }
        mWebView.getSettings().setTextZoom((int) (scale * 100.0F));
    }

    private void registerJsBridge() {
        if (mJsBridge != null) {
            return;
        }
        CommonJsBridge jsBridge = buildJsInterface();
        if (jsBridge == null) {
            return;
        }
        jsBridge.mContext = mContext;
        jsBridge.mWebView = mWebView;
        jsBridge.mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mJsBridge = jsBridge;
        for (final Method method : jsBridge.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getDeclaringClass() == Object.class || Modifier.isStatic(method.getModifiers())
                    || types.length != 2 || types[0] != String.class || types[1] != String.class) {
                continue;
            }
            mBridge.addJavaHandler(method.getName(), new CallBack() {
                @Override
                public void onCallBack(String data, String jsCallback) {
                    try {
                        method.invoke(mJsBridge, data, jsCallback);
                    } catch (Exception e) {
                        LogUtils.e("HtmlWebViewClient", "call " + method.getName() + " error: " + e);
                    }
                }
            });
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        registerJsBridge();
        WebCallBack webCallBack = mWebView.getWebCallBack();
        if (webCallBack != null) {
            webCallBack.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebCallBack webCallBack = mWebView.getWebCallBack();
        if (webCallBack != null) {
            webCallBack.onPageFinished(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebCallBack webCallBack = mWebView.getWebCallBack();
        if (webCallBack == null) {
            return false;
        }
        // The host may take the URL itself; else it decides whether the page loads it.
        return webCallBack.shouldHandleUrl(url) || webCallBack.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebCallBack webCallBack = mWebView.getWebCallBack();
        if (webCallBack != null) {
            webCallBack.onReceiverdError(failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        WebCallBack webCallBack = mWebView.getWebCallBack();
        if (webCallBack != null && request.isForMainFrame()) {
            webCallBack.onReceiverdError(String.valueOf(request.getUrl()));
        }
    }
}
