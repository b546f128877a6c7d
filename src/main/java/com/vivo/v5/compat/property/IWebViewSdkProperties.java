/*
 * Declares getters and setters for free-scroll and brands-panel properties: an enable switch and
 * one more boolean flag per feature, the panel height, and drawables for the scroll bar and thumb.
 */
package com.vivo.v5.compat.property;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import annotation2.Keep;

@Keep
public interface IWebViewSdkProperties {
    boolean isFreeScrollEnabled();

    boolean isFreeScrollBarAutoSizing();

    boolean isBrandsPanelAutoVisible();

    boolean isBrandsPanelEnabled();

    int getBrandsPanelHeight();

    Drawable getFreeScrollBar();

    Drawable getFreeScrollThumb();

    void setFreeScrollEnable(boolean enable);

    void setFreeScrollBarAutoSizing(boolean enable);

    void setBrandsPanelEnable(boolean enable);

    void setBrandsPanelAutoVisible(boolean enable);

    void setBrandsPanelHeight(int height);

    /**
     * Each drawable setter also takes a padding Rect, but the matching getter returns only the
     * drawable.
     */
    void setFreeScrollBar(Drawable scrollbar, Rect padding);

    void setFreeScrollThumb(Drawable scrollThumb, Rect padding);
}
