/*
 * Exposes a v5 engine hit-test result through the com.vivo.ic.webkit HitTestResult interface by
 * reading its extra string and type straight from the wrapped object.
 */
package com.vivo.ic.multiwebview.multi.compat;

public final class HitTestResultWrapper
    implements
    com.vivo.ic.webkit.WebView.HitTestResult
{
  public final com.vivo.v5.webkit.WebView.HitTestResult delegate;

  public HitTestResultWrapper(com.vivo.v5.webkit.WebView.HitTestResult hitTestResultv5) {
    delegate = hitTestResultv5;
  }

  @Override
  public final String getExtra() {
   return delegate.getExtra();
  }

  @Override
  public final int getType() {
   return delegate.getType();
  }
}
