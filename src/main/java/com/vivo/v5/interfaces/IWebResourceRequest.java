/*
 * Describes one resource load: its URL, HTTP method and request headers, whether it targets the
 * main frame, and whether a user gesture came with it.
 */
package com.vivo.v5.interfaces;

import android.net.Uri;

import annotation2.Keep;

import annotations.RandomConfig;

import java.util.Map;

@Keep
public interface IWebResourceRequest {
    @RandomConfig(value = 0)
    boolean isForMainFrame();

    @RandomConfig(value = 0)
    boolean hasGesture();

    @RandomConfig(value = 0)
    Uri getUrl();

    @RandomConfig(value = 0)
    String getMethod();

    @RandomConfig(value = 0)
    Map<String, String> getRequestHeaders();
}
