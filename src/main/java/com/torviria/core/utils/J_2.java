package com.torviria.core.utils;

import android.widget.TextView;

/** Font weight of text views; see {@link p_2}. */
public final class J_2 {

    private J_2() {
    }

    public static void u(TextView view, int weight) {
        p_2.n(view, weight);
    }
}
