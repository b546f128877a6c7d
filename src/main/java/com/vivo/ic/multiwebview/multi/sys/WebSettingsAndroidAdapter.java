package com.vivo.ic.multiwebview.multi.sys;

import com.vivo.ic.webkit.WebSettings;

/**
 * Exposes the system web view's settings through the com.vivo.ic WebSettings: each setter is
 * written straight through to the wrapped platform settings.
 */
public final class WebSettingsAndroidAdapter extends WebSettings {
    public final android.webkit.WebSettings settings;

    public WebSettingsAndroidAdapter(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    @Override
    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setTextZoom(int textZoom) {
        settings.setTextZoom(textZoom);
    }
}
