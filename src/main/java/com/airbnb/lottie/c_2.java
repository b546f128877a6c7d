package com.airbnb.lottie;

import android.content.Context;

/** Holds the context that an app-wide cache or monitor is built from. */
public final class c_2 {

    public final Context a;

    public c_2(Context context) {
        this.a = context;
    }
}
