/*
 * Wraps an object with its runtime class so methods can be called on it by name, and adds static
 * one-shot helpers for fields, methods and constructors. callMethod turns the arguments into
 * runtime types and tries an exact public match through findMethod. On failure it falls back to
 * findSimilarMethod, which accepts assignable and boxed parameter types and picks the most
 * specific candidate. invokeMethod then calls the method and wraps the result, or the receiver for
 * a void method, so calls can chain. The instance path throws ReflectException on failure, while
 * the static helpers log and return null.
 */
package com.vivo.commonbase.tools;

import util.LogUtils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class CommonReflectUtil {
    private static final String TAG = "CommonReflectUtil";
    private final Class targetClass;
    private final Object target;

    /**
     * Stands in for the type of a null argument; isAssignableParams lets it match any parameter
     * type.
     */
    private static abstract class NullArgMarker {
    }

    public static class ReflectException extends RuntimeException {
        private static final long serialVersionUID = 858774075258496016L;

        public ReflectException(String str) {
            super(str);
        }

        public ReflectException(String str, Throwable th) {
            super(str, th);
        }

        public ReflectException(Throwable th) {
            super(th);
        }
    }

    private CommonReflectUtil(Class cls, Object obj) {
        this.targetClass = cls;
        this.target = obj;
    }

    private AccessibleObject makeAccessible(AccessibleObject accessibleObject) {
        if (accessibleObject == null) {
            return null;
        }
        if (accessibleObject instanceof Member) {
            Member member = (Member) accessibleObject;
            // Public members of public classes are callable without setAccessible; others are
            // opened once.
            if (Modifier.isPublic(member.getModifiers()) && Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return accessibleObject;
            }
        }
        if (!accessibleObject.isAccessible()) {
            accessibleObject.setAccessible(true);
        }
        return accessibleObject;
    }

    private Method findMethod(String str, Class[] clsArr) throws NoSuchMethodException {
        Class<?> type = getType();
        // getMethod needs exact parameter types, so an Integer argument does not find a method
        // taking int, and a null argument never matches; those cases reach findSimilarMethod. The
        // loop climbs superclasses until the parent is null, then throws.
        while (true) {
            try {
                return type.getMethod(str, clsArr);
            } catch (NoSuchMethodException e) {
                Class<?> superclass = type.getSuperclass();
                if (superclass == null) {
                    throw new NoSuchMethodException();
                }
                type = superclass;
            }
        }
    }

    private Class[] getArgTypes(Object... objArr) {
        if (objArr == null) {
            return new Class[0];
        }
        Class[] clsArr = new Class[objArr.length];
        for (int i = 0; i < objArr.length; i++) {
            Object obj = objArr[i];
            // A null element has no class, so NullArgMarker records it; a null array yields no
            // types.
            clsArr[i] = obj == null ? NullArgMarker.class : obj.getClass();
        }
        return clsArr;
    }

    public static Field getField(String str, String str2) {
        try {
            // getDeclaredField looks only at the named class itself, not its superclasses. Any
            // failure, including an unknown class name, returns null after logging.
            Field declaredField = Class.forName(str).getDeclaredField(str2);
            declaredField.setAccessible(true);
            return declaredField;
        } catch (Exception e) {
            LogUtils.error(TAG, "getField error", e);
            return null;
        }
    }

    public static Object invokeNamedMethod(Object obj, String str, Class[] clsArr, String str2, Object... objArr) {
        try {
            // getMethod finds only public methods, by exact parameter types. A null obj fits a
            // static method. Because failures return null, a null result can mean either an error
            // or a method that returned null or nothing.
            Method method = Class.forName(str).getMethod(str2, clsArr);
            LogUtils.debug(TAG, "invokeMethod: method= " + method);
            method.setAccessible(true);
            return method.invoke(obj, objArr);
        } catch (Throwable th) {
            LogUtils.error(TAG, "invokeMethod, err: ", th);
            return null;
        }
    }

    private boolean isMatchingMethod(Method method, String str, Class[] clsArr) {
        return str.equals(method.getName()) && isAssignableParams(method.getParameterTypes(), clsArr);
    }

    private boolean isAssignableParams(Class<?>[] clsArr, Class<?>[] clsArr2) {
        // Counts must match exactly. Example: parameters (int, Object) against argument types
        // (Integer, NullArgMarker) match, since int wraps to Integer and the marker is skipped.
        if (clsArr.length != clsArr2.length) {
            return false;
        }
        for (int i = 0; i < clsArr2.length; i++) {
            if (clsArr2[i] != NullArgMarker.class && !wrapPrimitive(clsArr[i]).isAssignableFrom(wrapPrimitive(clsArr2[i]))) {
                return false;
            }
        }
        return true;
    }

    private CommonReflectUtil invokeMethod(Method method, Object obj, Object... objArr) {
        try {
            makeAccessible(method);
            // For a void method the receiver is wrapped instead of the null result, so a chain
            // like wrap(x).callMethod("setName", n).callMethod("start") keeps working on x. Any
            // exception, including one thrown by the called method, becomes a ReflectException.
            if (method.getReturnType() == Void.TYPE) {
                method.invoke(obj, objArr);
                return wrap(obj);
            }
            return wrap(method.invoke(obj, objArr));
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public static Object newInstance2(String str, Class[] clsArr, Object... objArr) {
        Object objNewInstance;
        try {
            objNewInstance = Class.forName(str).getDeclaredConstructor(clsArr).newInstance(objArr);
        } catch (Exception e) {
            LogUtils.error(TAG, "newInstance error: ", e);
            objNewInstance = null;
        }
        LogUtils.debug(TAG, "newInstance, obj: " + objNewInstance);
        return objNewInstance;
    }

    public static CommonReflectUtil wrap(Object obj) {
        // A null object is wrapped with Object.class as its type.
        return new CommonReflectUtil(obj == null ? Object.class : obj.getClass(), obj);
    }

    private Method findSimilarMethod(String str, Class[] clsArr) throws NoSuchMethodException {
        Class<?> type = getType();
        ArrayList arrayList = new ArrayList();
        // Public methods, inherited ones included, are tried first. Only when none matches does
        // the loop below search declared methods of any access, climbing superclasses;
        // invokeMethod later opens non-public ones.
        for (Method method : type.getMethods()) {
            if (isMatchingMethod(method, str, clsArr)) {
                arrayList.add(method);
            }
        }
        if (!arrayList.isEmpty()) {
            sortMethodsBySpecificity(arrayList);
            return (Method) arrayList.get(0);
        }
        while (true) {
            for (Method method2 : type.getDeclaredMethods()) {
                if (isMatchingMethod(method2, str, clsArr)) {
                    arrayList.add(method2);
                }
            }
            if (!arrayList.isEmpty()) {
                sortMethodsBySpecificity(arrayList);
                return (Method) arrayList.get(0);
            }
            Class<?> superclass = type.getSuperclass();
            if (superclass == null) {
                // The message names the wrapped type from getType, not the superclass reached
                // last.
                throw new NoSuchMethodException("No similar method " + str + " with params " + Arrays.toString(clsArr) + " could be found on type " + getType() + ".");
            }
            type = superclass;
        }
    }

    private void sortMethodsBySpecificity(List list) {
        list.sort(new Comparator<Method>() {
            @Override
            public int compare(Method method, Method method2) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                Class<?>[] parameterTypes2 = method2.getParameterTypes();
                int length = parameterTypes.length;
                // Both methods matched the same argument count, so their parameter lists have
                // equal length. At the first differing position the more general type sorts later.
                // For a String argument, foo(Object) compares after foo(String), so foo(String) is
                // picked.
                for (int i = 0; i < length; i++) {
                    if (!parameterTypes[i].equals(parameterTypes2[i])) {
                        return CommonReflectUtil.this.wrapPrimitive(parameterTypes[i]).isAssignableFrom(CommonReflectUtil.this.wrapPrimitive(parameterTypes2[i])) ? 1 : -1;
                    }
                }
                return 0;
            }
        });
    }

    private Class<?> getType() {
        return this.targetClass;
    }

    private Class<?> wrapPrimitive(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        // Maps each primitive, void included, to its wrapper so isAssignableFrom compares boxed
        // types; for example int becomes Integer. Non-primitive classes come back unchanged.
        return cls.isPrimitive() ? boolean.class == cls ? Boolean.class : int.class == cls ? Integer.class : long.class == cls ? Long.class : short.class == cls ? Short.class : byte.class == cls ? Byte.class : double.class == cls ? Double.class : float.class == cls ? Float.class : char.class == cls ? Character.class : void.class == cls ? Void.class : cls : cls;
    }

    public Object getObject() {
        return this.target;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode follow only the wrapped object, so two wrappers of equal objects
        // are equal.
        return (obj instanceof CommonReflectUtil) && (this.target == null ? ((CommonReflectUtil) obj).getObject() == null : this.target.equals(((CommonReflectUtil) obj).getObject()));
    }

    @Override
    public int hashCode() {
        return this.target == null ? 0 : this.target.hashCode();
    }

    public CommonReflectUtil method(String str) {
        return callMethod(str);
    }

    public CommonReflectUtil callMethod(String str, Object... objArr) {
        LogUtils.debug(TAG, "method: " + str + " ,args: " + Arrays.toString(objArr));
        if (objArr.length > 0) {
            LogUtils.debug(TAG, "method: " + str + ",arg0: " + (objArr[0] == null ? null : objArr[0].getClass()));
        }
        // The argument types are worked out once and reused for both lookups.
        Class[] argTypes = getArgTypes(objArr);
        try {
            Method method = findMethod(str, argTypes);
            LogUtils.debug(TAG, "Class: " + this.target.getClass() + " method: " + method + " types: " + Arrays.toString(argTypes));
            return invokeMethod(method, this.target, objArr);
        } catch (NoSuchMethodException e) {
            try {
                Method method2 = findSimilarMethod(str, argTypes);
                LogUtils.debug(TAG, "Class: " + this.target.getClass() + " method: " + method2 + " types: " + Arrays.toString(argTypes));
                return invokeMethod(method2, this.target, objArr);
            } catch (NoSuchMethodException e1) {
                throw new ReflectException(e1);
            }
        }
    }

    @Override
    public String toString() {
        return String.valueOf(this.target);
    }
}
