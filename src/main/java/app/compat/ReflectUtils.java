package app.compat;

import java.lang.reflect.Method;

/**
 * Calls framework methods that the SDK does not expose. invokeMethod looks the method up on a class
 * named by string with exact parameter types. wrap(target) holds an object in value; invoke(name,
 * args) calls the first public method of that name taking as many parameters as there are
 * arguments and wraps its result, and call does the same but returns the result itself.
 */
public final class ReflectUtils {
    public final Object value;

    private ReflectUtils(Object value) {
        this.value = value;
    }

    public static ReflectUtils wrap(Object target) {
        return new ReflectUtils(target);
    }

    public static ReflectUtils on(Object target) {
        return new ReflectUtils(target);
    }

    public static Object invokeMethod(Object target, String className, String methodName, Class<?>[] parameterTypes, Object... args) throws Exception {
        Method method = Class.forName(className).getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    public ReflectUtils invoke(String methodName, Object... args) throws Exception {
        return new ReflectUtils(call(methodName, args));
    }

    public Object call(String methodName, Object... args) throws Exception {
        for (Method method : value.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return method.invoke(value, args);
            }
        }
        throw new NoSuchMethodException(value.getClass().getName() + "." + methodName);
    }
}
