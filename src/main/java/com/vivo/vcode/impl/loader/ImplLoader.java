package com.vivo.vcode.impl.loader;

import android.content.Context;

import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.lang.reflect.Method;

/**
 * Finds the tracker implementation once init has run. The implementation classes are looked up by
 * name, so the front end works (and drops events) in an app built without them.
 */
public final class ImplLoader {
    private static final String TAG = RuleUtil.genTag("ImplLoader");
    private static final String IMPL_CLASS = "com.vivo.vcodeimpl.TrackerImpl";
    private static final String CONFIG_CLASS = "com.vivo.vcodeimpl.TrackerConfigImpl";

    private static volatile ITracker sImpl;
    private static volatile ITrackerConfig sConfig;

    private ImplLoader() {
    }

    public static synchronized void init(Context context) {
        if (sConfig == null) {
            sConfig = (ITrackerConfig) instance(CONFIG_CLASS);
        }
        if (sImpl == null) {
            sImpl = (ITracker) instance(IMPL_CLASS);
        }
    }

    private static Object instance(String className) {
        try {
            Method getInstance = Class.forName(className).getMethod("getInstance");
            return getInstance.invoke(null);
        } catch (Throwable t) {
            LogUtil.e(TAG, "load " + className + " failed: " + t);
            return null;
        }
    }

    /**
     * Null until init has loaded the implementation.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ITracker> T getImpl() {
        return (T) sImpl;
    }

    public static ITrackerConfig getConfig() {
        return sConfig;
    }
}
