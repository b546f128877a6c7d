/*
 * Answer to a JavaScript dialog: confirm or cancel, then read the boolean outcome.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface IJsResult {

    @RandomConfig(value = 0)
    void confirm();

    @RandomConfig(value = 0)
    void cancel();

    @RandomConfig(value = 0)
    boolean getResult();

    /**
     * Callback that receives a completed IJsResult.
     */
    @Keep
    interface ResultReceiver {

        @RandomConfig(value = 0)
        public void onJsResultComplete(IJsResult result);
    }


}
