/*
 * Adapts a com.vivo.ic.webkit picture listener to the v5 engine's PictureListener, translating the
 * reporting v5 view into its ic WebView through the adapter before forwarding the picture.
 */
package com.vivo.ic.multiwebview.multi.compat;

public final class PictureListenerWrapper
    implements
    com.vivo.v5.webkit.WebView.PictureListener
{
  public final WebViewQdAdapter adapter;
  public final com.vivo.ic.webkit.WebView.PictureListener listener;

  public PictureListenerWrapper(WebViewQdAdapter webViewQdAdapter,
                                com.vivo.ic.webkit.WebView.PictureListener listener)
  {
    this.adapter = webViewQdAdapter;
    this.listener = listener;
  }

  @Override
  public final void onNewPicture(com.vivo.v5.webkit.WebView webviewv5, android.graphics.Picture picture)
  {
    if (listener != null) {
      // If the adapter finds no ic WebView for this v5 view, the picture is silently dropped.
      com.vivo.ic.webkit.WebView webView = adapter.getWebView(webviewv5);
      if (webView != null) {
        listener.onNewPicture(webView, picture);
      }
    }
  }
}
