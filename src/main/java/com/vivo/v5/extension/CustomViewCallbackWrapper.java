/*
 * Adapts an IExtensionClient.CustomViewCallback to the ExtensionClient.CustomViewCallback type
 * that this package expects.
 */
package com.vivo.v5.extension;

import com.vivo.v5.interfaces.IExtensionClient;

/**
 * 用于将实现了ICustomViewCallback的接口，封装到定义的callback
 */
public final class CustomViewCallbackWrapper implements ExtensionClient.CustomViewCallback {
    public final IExtensionClient.CustomViewCallback callback;

    public CustomViewCallbackWrapper(IExtensionClient.CustomViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCustomViewHidden() {
        // A wrapper built with a null callback ignores hide events instead of throwing.
        if (this.callback != null) {
            this.callback.onCustomViewHidden();
        }
    }
}
