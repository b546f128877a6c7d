package com.vivo.ic.webkit;

/**
 * How to go on after a page hit the safe-browsing list, on either web core.
 */
public interface SafeBrowsingResponse {

    void showInterstitial(boolean allowReporting);

    void proceed(boolean report);

    void backToSafety(boolean report);
}
