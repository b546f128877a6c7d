package com.bumptech.glide;

import android.graphics.Canvas;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Reflection helpers under the names most callers use; the work is done by {@link
 * FontCallbackAndHelpers}. A null parameter-type array means a method without parameters.
 */
public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    public static StringBuilder buildStringFromFive(int a, int b, String c, String origin, String suffix) {
        return FontCallbackAndHelpers.buildStringFromFive(a, b, c, origin, suffix);
    }

    public static Method findDeclaredMethod(Object obj, String methodName, Class<?>... paramTypes) {
        return FontCallbackAndHelpers.findDeclaredMethod(obj, methodName, paramTypes);
    }

    public static Object invokeMethodOrDefault(Object obj, String methodName, Class<?>[] paramTypes,
                                               Object[] args, Boolean defaultValue) {
        return FontCallbackAndHelpers.invokeMethodOrDefault(obj, methodName, paramTypes, args, defaultValue);
    }

    public static Object invokeMethodSafely(Object obj, Method method, Object[] args, Object defaultValue) {
        return FontCallbackAndHelpers.invokeMethodSafely(obj, method, args, defaultValue);
    }

    /** Calls the named method; null when it is missing or fails. */
    public static Object invokeMethodSafely(Object obj, String methodName, Class<?>[] paramTypes, Object[] args) {
        return FontCallbackAndHelpers.invokeMethodOrDefault(obj, methodName, paramTypes, args, null);
    }

    /** True on flip devices, whose outer screen is compact (the ROM's device type is "flip"). */
    public static boolean isCompactDevice() {
        return "flip".equals(String.valueOf(FontCallbackAndHelpers.invokeStaticMethod("android.util.FtDeviceInfo", "getDeviceType",
                new Class[0], new Object[0])));
    }

    public static boolean isOverSeas() {
        return FontCallbackAndHelpers.isOverSeas();
    }

    public static void setCanvasNightMode(Canvas canvas) {
        FontCallbackAndHelpers.setCanvasNightMode(canvas);
    }

    public static void setNightMode(View view, int mode) {
        FontCallbackAndHelpers.setViewNightMode(view, mode);
    }

    public static void setViewNightMode(View view, int mode) {
        FontCallbackAndHelpers.setViewNightMode(view, mode);
    }
}
