/*
 * Exposes a web view's container and content ViewGroups, its interceptor and its extension objects
 * for the web view and video view, on top of the SDK properties it extends.
 */
package com.vivo.v5.compat;

import android.view.ViewGroup;

import com.vivo.v5.compat.property.IWebViewSdkProperties;
import com.vivo.v5.interfaces.extension.IExtensionWebVideoView;
import com.vivo.v5.interfaces.extension.IExtensionWebView;

import annotation2.Keep;

@Keep
public interface IWebViewUser extends IWebViewSdkProperties {
    ViewGroup getContainerView();

    ViewGroup getContentView();

    /**
     * Set as the concrete InterceptorAdapter but read back by getInterceptor only as the
     * Interceptor interface.
     */
    void setInterceptor(InterceptorAdapter interceptorAdapter);

    Interceptor getInterceptor();

    IExtensionWebView getWebViewEx();

    IExtensionWebVideoView getWebVideoViewEx();
}
