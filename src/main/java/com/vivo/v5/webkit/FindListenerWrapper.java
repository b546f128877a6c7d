/*
 * Adapts a WebView.FindListener to the IWebView.FindListener interface by handing each find result
 * straight through.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IWebView;

public final class FindListenerWrapper implements IWebView.FindListener {

    public final WebView.FindListener mFindListener;

    public FindListenerWrapper(WebView.FindListener findListener) {
        this.mFindListener = findListener;
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // A null listener is allowed; find results are then dropped.
        if (this.mFindListener != null) {
            this.mFindListener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
        }
    }
}
