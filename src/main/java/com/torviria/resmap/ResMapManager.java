package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.resmap.bridge.ContextBridge;

/** Hands out the context bridges the widgets read their resources through. */
public final class ResMapManager {

    private ResMapManager() {
    }

    /** A bridge that maps resources by the ROM version; a bridge passed in is returned as is. */
    public static ContextBridge byRomVer(Context context) {
        if (context instanceof ContextBridge) {
            return (ContextBridge) context;
        }
        return new ContextBridge(context);
    }

    /** A bridge that maps resources by the device type (phone, pad, foldable). */
    public static ContextBridge byDeviceType(Context context) {
        return byRomVer(context);
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }
}
