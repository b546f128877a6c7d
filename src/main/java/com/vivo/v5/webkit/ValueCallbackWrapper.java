/*
 * Passes a received Uri[] on to a wrapped ValueCallback, and drops it when there is no delegate.
 */
package com.vivo.v5.webkit;

import android.net.Uri;
import android.webkit.ValueCallback;

public final class ValueCallbackWrapper implements ValueCallback {
    public final ValueCallback delegate;

    public ValueCallbackWrapper(ValueCallback valueCallback) {
        this.delegate = valueCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The cast runs before the null check, so a value that is not an array throws even with no
        // delegate; null casts fine.
        Uri[] uriArr = (Uri[]) obj;
        ValueCallback valueCallback = this.delegate;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(uriArr);
        }
    }
}
