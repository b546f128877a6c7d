/*
 * Lazily creates one IParamSetting proxy over the WebViewAdapters adapter. The synchronized getter
 * guards the field, so every caller receives the same instance.
 */
package com.vivo.v5.extension;

import com.vivo.v5.interfaces.IParamSetting;
import com.vivo.v5.webkit.WebViewAdapters;

import annotations.ProxyFactory;
import webview.invoker.WebViewInvoker;

import annotation2.Keep;

@Keep
public class ParamSetting {
    private static IParamSetting instance;

    private ParamSetting() {
    }

    public static synchronized IParamSetting getInstance() {
        if (instance == null) {
            instance = (IParamSetting) ProxyFactory.create(IParamSetting.class, new WebViewInvoker(3, WebViewAdapters.getParamSetting()));
        }
        return instance;
    }
}
