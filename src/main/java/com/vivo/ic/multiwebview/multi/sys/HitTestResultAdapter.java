/*
 * Wraps a platform WebView hit-test result so it can serve as the com.vivo.ic.webkit
 * HitTestResult, reading the extra and the type from it on every call.
 */
package com.vivo.ic.multiwebview.multi.sys;

public final class HitTestResultAdapter implements com.vivo.ic.webkit.WebView.HitTestResult {
    public final android.webkit.WebView.HitTestResult hitTestResult;

    public HitTestResultAdapter(final android.webkit.WebView.HitTestResult hitTestResult) {
        this.hitTestResult = hitTestResult;
    }

    @Override
    public String getExtra() {
        return hitTestResult.getExtra();
    }

    @Override
    public int getType() {
        return hitTestResult.getType();
    }
}
