/*
 * Stand-in for the page configuration of the phone browser's light-web SDK (see LightWebManager).
 */
package com.vivo.browser.lightweb.styleconfig;

public final class LoadLightWebStyleConfig {
    private LightWebStyle mLightWebStyle;
    private TitleBarStyle mTitleBarStyle;

    public void setLightWebStyle(LightWebStyle style) {
        mLightWebStyle = style;
    }

    public LightWebStyle getLightWebStyle() {
        return mLightWebStyle;
    }

    public void setTitleBarStyle(TitleBarStyle style) {
        mTitleBarStyle = style;
    }

    public TitleBarStyle getTitleBarStyle() {
        return mTitleBarStyle;
    }
}
