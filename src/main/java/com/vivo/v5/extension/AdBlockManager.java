/*
 * Hands out one shared IAdBlockManager, created lazily by ProxyFactory over a WebViewInvoker that
 * wraps the adapter object WebViewAdapters supplies.
 */
package com.vivo.v5.extension;

import com.vivo.v5.interfaces.IAdBlockManager;
import com.vivo.v5.webkit.WebViewAdapters;

import annotations.ProxyFactory;
import webview.invoker.WebViewInvoker;

import annotation2.Keep;

@Keep
public class AdBlockManager {
    private static volatile IAdBlockManager sAdBlockManager;

    private AdBlockManager() {
    }

    public static IAdBlockManager getInstance() {
        // Double-checked locking: the inner check stops two racing threads from each creating a
        // proxy, and volatile lets other threads see the finished proxy.
        if (sAdBlockManager == null) {
            synchronized (AdBlockManager.class) {
                if (sAdBlockManager == null) {
                    sAdBlockManager = (IAdBlockManager) ProxyFactory.create(IAdBlockManager.class, new WebViewInvoker(0, WebViewAdapters.getAdBlockManager()));
                }
            }
        }
        return sAdBlockManager;
    }
}
