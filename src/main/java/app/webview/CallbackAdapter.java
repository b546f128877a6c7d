package app.webview;

import android.webkit.ValueCallback;

/**
 * Hands a value from the web core's callback on to the platform callback it wraps: kind 3 the
 * visited-history links, kind 4 the files picked in a file chooser. Both sides carry the same value
 * type, so it is passed on as it is.
 */
public final class CallbackAdapter implements ValueCallback {
    public final ValueCallback callback;
    public final int kind;

    public CallbackAdapter(ValueCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onReceiveValue(Object value) {
        this.callback.onReceiveValue(value);
    }
}
