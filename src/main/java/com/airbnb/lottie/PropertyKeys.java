package com.airbnb.lottie;

import android.graphics.ColorFilter;

/** Keys of the animation properties that a value callback can override. */
public final class PropertyKeys {

    /** The colour filter of a layer. */
    public static final ColorFilter F = LottieProperty.COLOR_FILTER;

    private PropertyKeys() {
    }
}
