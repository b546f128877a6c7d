/*
 * Wraps one IWebSettings that is fixed at construction. Every accessor checks mSettings for null
 * before delegating to it. With no core, boolean getters give false and getExtension gives null.
 * The enums only carry values; none of the accessors shown here takes them.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IWebSettings;
import com.vivo.v5.interfaces.extension.IWebSettingsExtension;

/**
 * The settings of a v5 web view, passed on to the core's settings. A web view whose core is gone
 * hands out settings with no core behind them, which read as defaults and ignore changes.
 */
public class WebSettings {

    public enum ZoomDensity {
        /**
         * Each constant keeps the number it was built with, and getValue returns it: FAR gives
         * 150, and CLOSE gives 75.
         */
        FAR(150),
        MEDIUM(100),
        CLOSE(75);

        final int value;

        ZoomDensity(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PluginState {
        ON,
        ON_DEMAND,
        OFF
    }

    public enum RenderPriority {
        NORMAL,
        HIGH,
        LOW
    }

    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }

    public enum TextSize {
        /**
         * These numbers live in a package-private field with no getter, so only code in this
         * package reads them.
         */
        SMALLEST(50),
        SMALLER(75),
        NORMAL(100),
        LARGER(150),
        LARGEST(200);

        final int value;

        TextSize(int value) {
            this.value = value;
        }
    }

    /**
     * Null means there is no core; the field is final, so a wrapper never gains a core later.
     */
    private final IWebSettings mSettings;

    public WebSettings(IWebSettings settings) {
        mSettings = settings;
    }

    public boolean getAcceptThirdPartyCookies() {
        // The && short-circuits, so a null core gives false without any call.
        return mSettings != null && mSettings.getAcceptThirdPartyCookies();
    }

    public void setAcceptThirdPartyCookies(boolean accept) {
        if (mSettings != null) {
            mSettings.setAcceptThirdPartyCookies(accept);
        }
    }

    public void setAllowFileAccess(boolean allow) {
        if (mSettings != null) {
            mSettings.setAllowFileAccess(allow);
        }
    }

    public void setCacheMode(int mode) {
        if (mSettings != null) {
            mSettings.setCacheMode(mode);
        }
    }

    public void setJavaScriptEnabled(boolean flag) {
        if (mSettings != null) {
            mSettings.setJavaScriptEnabled(flag);
        }
    }

    public void setTextZoom(int textZoom) {
        if (mSettings != null) {
            mSettings.setTextZoom(textZoom);
        }
    }

    public IWebSettingsExtension getExtension() {
        // Callers must check for null, which is returned when there is no core.
        return mSettings != null ? mSettings.getExtension() : null;
    }
}
