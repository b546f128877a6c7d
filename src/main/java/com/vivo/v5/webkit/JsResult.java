package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IJsResult;

/**
 * The answer to a JavaScript dialog, passed on to the core's result.
 */
public class JsResult {
    private final IJsResult mResult;

    public JsResult(IJsResult result) {
        mResult = result;
    }

    public final void cancel() {
        if (mResult != null) {
            mResult.cancel();
        }
    }

    public final void confirm() {
        if (mResult != null) {
            mResult.confirm();
        }
    }
}
