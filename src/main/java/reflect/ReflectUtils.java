package reflect;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls a method by name on an object, searching the class and its superclasses, hidden methods
 * included.
 */
public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /** The method's result; null when the target is null, no such method exists, or it throws. */
    public static Object invokeMethodSafely(Object target, String name, Class<?>[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        Class<?>[] parameterTypes = types == null ? new Class<?>[0] : types;
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method.invoke(target, args == null ? new Object[0] : args);
            } catch (NoSuchMethodException e) {
                // Looks in the superclass next.
            } catch (Exception e) {
                Log.w(TAG, "invoke " + name + " failed: " + e);
                return null;
            }
        }
        return null;
    }
}
