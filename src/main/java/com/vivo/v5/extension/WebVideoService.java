/*
 * Keeps one process-wide IWebVideoService proxy, created on the first getInstance call from the
 * service that WebViewAdapters returns, wrapped in a WebViewInvoker. Also defines video lifecycle
 * state codes, numbered 1000 to 1006 from create to destroy.
 */
package com.vivo.v5.extension;

import com.vivo.v5.interfaces.IWebVideoService;
import com.vivo.v5.webkit.WebViewAdapters;

import annotation2.Keep;
import annotations.ProxyFactory;
import webview.invoker.WebViewInvoker;

/**
 * WebVideoService作为全局单例
 */

@Keep
public class WebVideoService {

    private static volatile IWebVideoService sWebVideoService;

    public static final int STATE_CREATE = 1000;
    public static final int STATE_START = 1001;
    public static final int STATE_RESTART = 1002;
    public static final int STATE_RESUME = 1003;
    public static final int STATE_PAUSE = 1004;
    public static final int STATE_STOP = 1005;
    public static final int STATE_DESTROY = 1006;

    private WebVideoService(){}

    /**
     * 获取WebVideoService实例
     *
     * @return WebVideoService实例
     */
    public static IWebVideoService getInstance() {
        // The unlocked null test skips the monitor once the proxy exists. The second test inside
        // the lock stops a thread that waited on the lock from building a second proxy.
        if (sWebVideoService == null) {
            synchronized (WebVideoService.class) {
                if (sWebVideoService == null) {
                    IWebVideoService iWebVideoService = WebViewAdapters.getWebVideoService();
                    sWebVideoService = (IWebVideoService) ProxyFactory.createProxy(IWebVideoService.class, new WebViewInvoker(5, iWebVideoService));
                }
            }
        }
        return sWebVideoService;
    }
}
