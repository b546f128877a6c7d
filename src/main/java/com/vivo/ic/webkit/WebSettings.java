package com.vivo.ic.webkit;

/**
 * The settings of a WebView (either web core), in the shape of the platform WebSettings: the
 * kinds of values the settings take.
 */
public abstract class WebSettings {

    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }

    public enum TextSize {
        SMALLEST,
        SMALLER,
        NORMAL,
        LARGER,
        LARGEST
    }

    public enum ZoomDensity {
        FAR,
        MEDIUM,
        CLOSE
    }

    public enum RenderPriority {
        NORMAL,
        HIGH,
        LOW
    }

    public enum PluginState {
        ON,
        ON_DEMAND,
        OFF
    }

    public abstract void setAllowFileAccess(boolean allow);

    public abstract void setCacheMode(int mode);

    public abstract void setJavaScriptEnabled(boolean flag);

    public abstract void setTextZoom(int textZoom);
}
