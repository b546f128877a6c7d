package com.vivo.ic.multiwebview;

import com.vivo.ic.webkit.WebView;

/**
 * Page events of a CommonWebView that its host listens to: loading, progress, title, errors,
 * going back, video start and the URLs the host may handle itself.
 */
public interface WebCallBack {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onProgressChanged(int progress);

    void onReceivedTitle(String title);

    void onReceiverdError(String errorUrl);

    void onGoBack();

    void onBackToLastEmptyPage();

    boolean onVideoStart(String srcUrl);

    boolean shouldHandleUrl(String url);

    boolean shouldOverrideUrlLoading(WebView webView, String url);
}
