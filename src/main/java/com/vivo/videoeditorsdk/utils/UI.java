package com.vivo.videoeditorsdk.utils;

import android.content.res.Resources;

/**
 * dp and px conversions at the screen's density.
 */
public class UI {

    public static float dip2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float px2dip(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
