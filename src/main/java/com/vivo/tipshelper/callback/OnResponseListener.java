package com.vivo.tipshelper.callback;

/**
 * Receives the tips parameters fetched in the background, as the same string
 * getTipsParamsSync returns.
 */
public interface OnResponseListener {
    void onResponse(String params);
}
