/*
 * Proxy InvocationHandler that forwards each call to target. For getPackageInfo results it
 * overwrites versionCode and versionName with the values given at construction. Callers of the
 * proxied interface then see those values, while every other method's result passes through
 * unchanged.
 */
package app.compat;

import android.content.pm.PackageInfo;

import logutil.TwsLogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PackageInfoSpoofHandler implements InvocationHandler {
    public final int versionCode;
    public final String versionName;
    public final Object target;

    public PackageInfoSpoofHandler(Object target, int versionCode, String versionName) {
        this.target = target;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        TwsLogUtils.logDebug("PackageInfoUtils", "hook method = " + method.getName());
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Throws the target's own exception instead of the reflective wrapper, keeping its
            // original type even when it is a checked exception.
            throw PackageInfoSpoofHandler.<RuntimeException>rethrow(e.getCause());
        }
        // The PackageInfo returned by target is changed in place before being handed back.
        if ("getPackageInfo".equals(method.getName()) && (result instanceof PackageInfo)) {
            PackageInfo info = (PackageInfo) result;
            info.versionCode = versionCode;
            info.versionName = versionName;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
