/*
 * Hands out the two extension interfaces, one for the web view and one for the web video view.
 */
package com.vivo.v5.interfaces.extension;

import annotation2.Keep;
import annotations.RandomConfig;

/**
 * description 扩展接口
 * <p>
 */
@Keep
public interface IExtension {

    @RandomConfig(level = 0, mode = 0)
    IExtensionWebView getWebViewEx();

    @RandomConfig(level = 0, mode = 0)
    IExtensionWebVideoView getWebVideoViewEx();

}
