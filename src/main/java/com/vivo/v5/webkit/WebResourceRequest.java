/*
 * Describes a web resource request by its URL, main-frame flag, gesture flag, HTTP method and
 * request header map.
 */
package com.vivo.v5.webkit;

import android.net.Uri;

import java.util.Map;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface WebResourceRequest {
    @RandomConfig(value = 0)
    public Uri getUrl();
    @RandomConfig(value = 0)
    public boolean isForMainFrame();
    @RandomConfig(value = 0)
    public boolean hasGesture();
    @RandomConfig(value = 0)
    public String getMethod();
    @RandomConfig(value = 0)
    public Map<String, String> getRequestHeaders();
}
