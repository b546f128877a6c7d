package com.torviria.core.utils;

import android.widget.TextView;

/** Font weight of text views; see {@link TypefaceWeightUtils}. */
public final class FontWeightSetter {

    private FontWeightSetter() {
    }

    public static void u(TextView view, int weight) {
        TypefaceWeightUtils.n(view, weight);
    }
}
