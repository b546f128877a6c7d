/*
 * Lazily creates one ICommonExtension proxy over the WebViewAdapters adapter and returns the same
 * instance on every later call.
 */
package com.vivo.v5.extension;

import com.vivo.v5.interfaces.ICommonExtension;
import com.vivo.v5.webkit.WebViewAdapters;

import annotations.ProxyFactory;
import webview.invoker.WebViewInvoker;

import annotation2.Keep;

@Keep
public class CommonExtension {
    private static ICommonExtension instance;

    private CommonExtension() {
    }

    /**
     * The whole method is synchronized, so the field is read and written only under the class lock
     * and needs no volatile.
     */
    public static synchronized ICommonExtension getInstance() {
        if (instance == null) {
            instance = (ICommonExtension) ProxyFactory.create(ICommonExtension.class, new WebViewInvoker(1, WebViewAdapters.getCommonExtension()));
        }
        return instance;
    }
}
