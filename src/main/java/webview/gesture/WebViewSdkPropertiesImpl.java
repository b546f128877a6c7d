/*
 * A plain holder for web view SDK properties: brands panel visibility, enablement and height, the
 * free-scroll switches, and the free-scroll bar and thumb drawables. Setters store values and
 * getters return them unchanged. The fields start as false, 0 or null.
 */
package webview.gesture;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.vivo.v5.compat.property.IWebViewSdkProperties;
import com.vivo.v5.webkit.V5Loader;

public final class WebViewSdkPropertiesImpl implements IWebViewSdkProperties {
    public boolean brandsPanelAutoVisible;
    public boolean brandsPanelEnabled;
    public int brandsPanelHeight;
    public boolean freeScrollBarAutoSizing;
    public boolean freeScrollEnabled;
    public Drawable freeScrollBar = null;
    public Drawable freeScrollThumb = null;

    public WebViewSdkPropertiesImpl() {
    }

    public boolean isBrandsPanelEnabled() {
        return this.brandsPanelEnabled;
    }

    public void setBrandsPanelEnable(boolean enable) {
        this.brandsPanelEnabled = enable;
    }

    public int getBrandsPanelHeight() {
        return this.brandsPanelHeight;
    }

    public void setBrandsPanelHeight(int height) {
        this.brandsPanelHeight = height;
    }

    public boolean isBrandsPanelAutoVisible() {
        return this.brandsPanelAutoVisible;
    }

    public void setBrandsPanelAutoVisible(boolean autoVisible) {
        this.brandsPanelAutoVisible = autoVisible;
    }

    public void setFreeScrollEnable(boolean enable) {
        this.freeScrollEnabled = enable;
    }

    public boolean isFreeScrollEnabled() {
        if (V5Loader.useV5()) {
            return this.freeScrollEnabled;
        }
        return this.freeScrollEnabled;
    }

    public void setFreeScrollBarAutoSizing(boolean autoSizing) {
        this.freeScrollBarAutoSizing = autoSizing;
    }

    public boolean isFreeScrollBarAutoSizing() {
        return this.freeScrollBarAutoSizing;
    }

    /**
     * The drawable is stored even when null, which clears it. Bounds are applied only when both
     * arguments are non-null, and setBounds changes the caller's own drawable instance.
     */
    public void setFreeScrollBar(Drawable drawable, Rect bounds) {
        this.freeScrollBar = drawable;
        if (drawable != null && bounds != null) {
            drawable.setBounds(bounds);
        }
    }

    /**
     * Same rule as the bar: a null Rect leaves the thumb drawable's existing bounds in place.
     */
    public void setFreeScrollThumb(Drawable drawable, Rect bounds) {
        this.freeScrollThumb = drawable;
        if (drawable != null && bounds != null) {
            drawable.setBounds(bounds);
        }
    }

    /**
     * Returns the same Drawable instance that was stored, with any bounds applied when it was set.
     */
    public Drawable getFreeScrollBar() {
        return this.freeScrollBar;
    }

    public Drawable getFreeScrollThumb() {
        return this.freeScrollThumb;
    }
}
