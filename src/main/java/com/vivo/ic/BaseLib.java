package com.vivo.ic;

import android.content.Context;

/**
 * Set up once by the app: the context the ic libraries work with and the prefix of their log tags.
 */
public final class BaseLib {
    private static volatile Context sContext;
    private static volatile String sTagPrefix = "";

    private BaseLib() {
    }

    /**
     * Only the application context is kept.
     */
    public static void init(Context context, String tagPrefix) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sTagPrefix = tagPrefix == null ? "" : tagPrefix;
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return sContext;
    }

    public static String getTagPrefix() {
        return sTagPrefix;
    }
}
