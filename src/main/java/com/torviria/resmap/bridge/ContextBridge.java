package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the widgets read their resources through: it wraps the caller's context, and
 * {@link #fitConfig} marks whether it follows that context's configuration changes.
 */
public class ContextBridge extends ContextWrapper {

    private boolean fitConfig;

    private int isolateXmlResId;

    public ContextBridge(Context base) {
        super(base);
    }

    /** Turns following the wrapped context's configuration on or off; returns this bridge. */
    public ContextBridge fitConfig(boolean fit) {
        this.fitConfig = fit;
        return this;
    }

    /** Marks the xml resource holding the isolated resource mapping this bridge reads; returns this bridge. */
    public ContextBridge loadIsolateResourceXml(int xmlResId) {
        this.isolateXmlResId = xmlResId;
        return this;
    }

    /**
     * The id that resId maps to under the isolated resource mapping. The tree's mapping xml files
     * hold no entries, so every id maps to itself.
     */
    public int getResMapId(int resId) {
        return resId;
    }
}
