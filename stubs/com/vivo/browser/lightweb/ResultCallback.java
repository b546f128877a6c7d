/*
 * Stand-in for the result callback of the phone browser's light-web SDK (see LightWebManager).
 */
package com.vivo.browser.lightweb;

public abstract class ResultCallback {

    /**
     * 0 when the page opened, a negative code with the reason otherwise.
     */
    public void onResult(int code, String msg) {
    }
}
