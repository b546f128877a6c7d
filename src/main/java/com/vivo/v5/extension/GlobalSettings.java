/*
 * Holds one shared IGlobalSettings proxy, built lazily over the WebViewAdapters adapter with
 * double-checked locking on a volatile field.
 */
package com.vivo.v5.extension;

import com.vivo.v5.interfaces.IGlobalSettings;
import com.vivo.v5.webkit.WebViewAdapters;

import annotations.ProxyFactory;
import webview.invoker.WebViewInvoker;

import annotation2.Keep;

@Keep
public class GlobalSettings {
    private static volatile IGlobalSettings sGlobalSettings;

    private GlobalSettings() {
    }

    public static IGlobalSettings getInstance() {
        if (sGlobalSettings == null) {
            synchronized (GlobalSettings.class) {
                if (sGlobalSettings == null) {
                    sGlobalSettings = (IGlobalSettings) ProxyFactory.create(IGlobalSettings.class, new WebViewInvoker(2, WebViewAdapters.getGlobalSettings()));
                }
            }
        }
        return sGlobalSettings;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The class does not implement Cloneable, so Object.clone already throws here. The throw
        // below makes sure no copy is ever returned either way.
        super.clone();
        throw new CloneNotSupportedException("doesn't implement Cloneable");
    }
}
