/*
 * Extends IWebView with a setter for an IWebViewProxy, direction-taking scroll checks and access
 * to the IViewSupperCaller.
 */
package com.vivo.v5.compat;

import com.vivo.v5.interfaces.IWebView;

import annotation2.Keep;

@Keep
public interface IWebViewComplete extends IWebView {
    void setWebViewProxy(IWebViewProxy iWebViewProxy);

    boolean canScrollVerticallySelf(int i);

    boolean canScrollHorizontallySelf(int i);

    IViewSupperCaller getViewSuperCaller();
}
