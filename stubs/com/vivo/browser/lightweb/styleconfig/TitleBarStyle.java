/*
 * Stand-in for the title bar style of the phone browser's light-web SDK (see LightWebManager).
 */
package com.vivo.browser.lightweb.styleconfig;

public final class TitleBarStyle {
    private final boolean mShow;

    private TitleBarStyle(boolean show) {
        mShow = show;
    }

    public boolean isShow() {
        return mShow;
    }

    public static final class Builder {
        private boolean mShow = true;

        public Builder show(boolean show) {
            mShow = show;
            return this;
        }

        public TitleBarStyle build() {
            return new TitleBarStyle(mShow);
        }
    }
}
