/*
 * Forwards find-in-page results from the platform WebView to a com.vivo.ic.webkit FindListener,
 * passing the active match ordinal, match count and done flag unchanged.
 */
package com.vivo.ic.multiwebview.multi.sys;

public final class FindListenerAdapter implements android.webkit.WebView.FindListener {
    public final com.vivo.ic.webkit.WebView.FindListener listener;

    public FindListenerAdapter(final com.vivo.ic.webkit.WebView.FindListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // A null listener is accepted at construction, and results are then dropped.
        if (listener != null) {
            listener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
        }
    }
}
