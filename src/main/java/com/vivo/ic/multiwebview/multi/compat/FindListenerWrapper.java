/*
 * Adapts a com.vivo.ic.webkit find listener to the v5 engine's FindListener interface, passing
 * each find result's three values unchanged to the wrapped listener.
 */
package com.vivo.ic.multiwebview.multi.compat;

public final class FindListenerWrapper
    implements
    com.vivo.v5.webkit.WebView.FindListener
{

  public final com.vivo.ic.webkit.WebView.FindListener delegate;

  public FindListenerWrapper(com.vivo.ic.webkit.WebView.FindListener listener) {
    delegate = listener;
  }

  @Override
  public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
                                   boolean isDoneCounting)
  {
    // A null listener is allowed; find results are then dropped.
    if (delegate != null)
      delegate.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
  }
}
