package com.vivo.vcode.fbe;

import android.content.Context;
import android.os.UserManager;

/**
 * The context the SDK stores its data with. Before the user unlocks the phone only the device
 * protected storage can be written, so that context is used until then.
 */
public final class DirectBootCompat {
    private static volatile Context sGlobalContext;

    private DirectBootCompat() {
    }

    public static void appInit(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        UserManager userManager = (UserManager) appContext.getSystemService(Context.USER_SERVICE);
        if (userManager != null && !userManager.isUserUnlocked()) {
            sGlobalContext = appContext.createDeviceProtectedStorageContext();
        } else {
            sGlobalContext = appContext;
        }
    }

    /**
     * Null until appInit has run.
     */
    public static Context getGlobalContext() {
        return sGlobalContext;
    }
}
