package com.airbnb.lottie;

import android.content.Context;

/** Holds the context that an app-wide cache or monitor is built from. */
public final class ContextSource {

    public final Context a;

    public ContextSource(Context context) {
        this.a = context;
    }
}
