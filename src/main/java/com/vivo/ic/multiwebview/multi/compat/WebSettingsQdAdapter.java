package com.vivo.ic.multiwebview.multi.compat;

import com.vivo.ic.webkit.WebSettings;

/**
 * Exposes the v5 web view's settings through the com.vivo.ic WebSettings: each setter is
 * written straight through to the wrapped v5 settings.
 */
public final class WebSettingsQdAdapter extends WebSettings {
    public final com.vivo.v5.webkit.WebSettings settings;

    public WebSettingsQdAdapter(com.vivo.v5.webkit.WebSettings settings) {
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
