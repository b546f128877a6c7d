/*
 * Finds and uses classes, fields, methods and constructors by name through java.lang.reflect. It
 * also resolves Android resource ids by name. Several helpers come in two forms. The plain form
 * looks only at the object's runtime class, while the "All" form walks up the superclass chain,
 * stopping before Object, and takes the nearest declaration. Failures are handled per method: some
 * return null or 0, some throw AndroidRuntimeException, and some declare reflective exceptions.
 * Callers must check which behaviour a helper has. Overloads that take bare arguments derive the
 * parameter types from the arguments' runtime classes, so every argument must be non-null.
 */
package com.vivo.videoeditorsdk.utils;

import android.content.Context;
import android.util.AndroidRuntimeException;

import androidx.activity.CollapseState;
import androidx.preference.LogHelper;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    /**
     * Returns null instead of throwing when the class cannot be loaded.
     */
    public static Class getClass(String name) {
        Class clazz = null;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, name + "is not found!");
            clazz = null;
        }
        return clazz;
    }

    /**
     * Finds the first declaration, including private ones, from the runtime class upward. A level
     * that lacks the method is passed to Logger.i before moving to the superclass. Returns null
     * when no class below Object declares it.
     */
    public static Method getDeclaredMethodAll(Object obj, String methodName, Class<?>... paramTypes) {
        Method method = null;
        for (Class<?> cls = obj.getClass(); cls != Object.class; cls = cls.getSuperclass()) {
            try {
                Method declaredMethod = cls.getDeclaredMethod(methodName, paramTypes);
                if (declaredMethod != null) {
                    return declaredMethod;
                }
            } catch (Exception e) {
                Logger.i(TAG, e.toString());
            }
        }
        return method;
    }

    /**
     * Only fields declared directly on the runtime class are found; inherited fields give null.
     */
    public static Field getField(Object obj, String fieldName) {
        Class clazz = obj.getClass();
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            Logger.e(TAG, "Error=" + e);
            return null;
        }
    }

    /**
     * The nearest declaration wins, so a subclass field hides a same-named superclass field.
     * Returns null if no class below Object declares it.
     */
    public static Field getFieldAll(Object obj, String fieldName) {
        Field field = null;
        for (Class<?> cls = obj.getClass(); cls != Object.class; cls = cls.getSuperclass()) {
            try {
                field = cls.getDeclaredField(fieldName);
                if (field != null) {
                    return field;
                }
            } catch (Exception e) {
                // not declared here, try the superclass
            }
        }
        return field;
    }

    /**
     * getField sees only public fields, inherited ones included. No access override is applied.
     */
    public static Object getFieldValue(Object obj, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Class clazz = obj.getClass();
        return clazz.getField(fieldName).get(obj);
    }

    /**
     * Returns null both when the field is absent and when its value is null.
     */
    public static Object getFieldValueAll(Object obj, String fieldName) throws IllegalAccessException {
        Field field = getFieldAll(obj, fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(obj);
        }
        return null;
    }

    public static Object getItemInArray(Object array, int i) {
        return Array.get(array, i);
    }

    /**
     * Matches by name only and ignores parameters. With overloads, the one chosen depends on
     * getDeclaredMethods order, which Java leaves unspecified. Returns null if the class or a
     * method with that name is not found.
     */
    public static Method getMethod(String className, String name) {
        String methodName = null;
        Method method = null;
        Class clazz = getClass(className);
        if (clazz == null) {
            return null;
        }
        try {
            for (Method tempMethod : clazz.getDeclaredMethods()) {
                methodName = tempMethod.getName();
                if (methodName != null) {
                    if (methodName.equals(name)) {
                        method = tempMethod;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.logError("Error: ", TAG, e);
        }
        return method;
    }

    /**
     * Only public fields, inherited ones included, are found. The Class passed as receiver is
     * ignored for static fields. Any failure yields null.
     */
    public static Object getStaticField(String classname, String field) {
        try {
            Class clazz = Class.forName(classname);
            return clazz.getField(field).get(clazz);
        } catch (Exception e) {
            Logger.e(TAG, "Ref exception" + e.toString());
            return null;
        }
    }


    /**
     * Returns the resource id, not the dimension, and Resources.getIdentifier gives 0 when no such
     * name exists.
     */
    public static int getVivoDimenValue(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "dimen", "vivo");
    }

    public static int getVivoDrawableValue(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "drawable", "vivo");
    }

    /**
     * Searches the nested classes for the one named "styleable" and returns the named static int.
     * If the name refers to an int[] field, the Integer cast throws and is caught. Missing classes
     * or fields and every other Throwable give 0.
     */
    public static int getVivoStyleableFieldId(String fieldName) {
        int res = 0;
        try {
            for (Class cls : Class.forName("com.vivo.internal.R").getClasses()) {
                if (cls.getSimpleName().equals("styleable")) {
                    Field[] fields = cls.getFields();
                    int length = fields.length;
                    int i = 0;
                    while (i < length) {
                        Field field = fields[i];
                        if (!field.getName().equals(fieldName)) {
                            i++;
                        } else {
                            return ((Integer) field.get(null)).intValue();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "Error=" + e);
        }
        return res;
    }

    public static int[] getVivoStyleableIntArray(String arrayName) {
        try {
            // Uses the binary name with '$' to load the nested class directly instead of scanning
            // getClasses.
            for (Field field : Class.forName("com.vivo.internal.R$styleable").getFields()) {
                if (field.getName().equals(arrayName)) {
                    return (int[]) field.get(null);
                }
            }
            return null;
        } catch (Throwable e) {
            Logger.e(TAG, "Error=" + e);
            return null;
        }
    }

    /**
     * Looks only at the runtime class. getDeclaredMethod needs exact parameter types.
     */
    public static Object invokeMethod(Object obj, String methodName, Object... args) {
        Object ret = null;
        try {
            Class clazz = obj.getClass();
            Class[] paramClasses = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                // Boxed Integer, Float and Double arguments are mapped to int, float and double so
                // that primitive-parameter methods match. Other wrappers such as Long or Boolean
                // keep their boxed class and will not match a primitive parameter.
                if (args[i].getClass() == Integer.class) {
                    paramClasses[i] = Integer.TYPE;
                } else if (args[i].getClass() == Float.class) {
                    paramClasses[i] = Float.TYPE;
                } else if (args[i].getClass() == Double.class) {
                    paramClasses[i] = Double.TYPE;
                } else {
                    paramClasses[i] = args[i].getClass();
                }
            }
            Method method = clazz.getDeclaredMethod(methodName, paramClasses);
            method.setAccessible(true);
            // Any failure returns null, including a missing method, a null argument, or an
            // exception thrown by the target.
            return method.invoke(obj, args);
        } catch (Exception e) {
            Logger.e(TAG, "invokeMethod" + e.toString());
            return ret;
        }
    }

    /**
     * Uses the same boxed-to-primitive mapping as invokeMethod, but walks up the hierarchy. Throws
     * AndroidRuntimeException when nothing matches. Exceptions raised by the target reach the
     * caller as InvocationTargetException.
     */
    public static Object invokeMethodAll(Object obj, String methodName, Object... args) throws IllegalAccessException, InvocationTargetException {
        Method method = null;
        Class clazz = obj.getClass();
        Class[] paramClasses = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i].getClass() == Integer.class) {
                paramClasses[i] = Integer.TYPE;
            } else if (args[i].getClass() == Float.class) {
                paramClasses[i] = Float.TYPE;
            } else if (args[i].getClass() == Double.class) {
                paramClasses[i] = Double.TYPE;
            } else {
                paramClasses[i] = args[i].getClass();
            }
        }

        while (clazz != Object.class) {
            try {
                method = clazz.getDeclaredMethod(methodName, paramClasses);
                if (method != null) {
                    break;
                }
            } catch (Exception e) {
                LogHelper.logError("Error=", TAG, e);
            }
            clazz = clazz.getSuperclass();
        }
        if (method == null) {
            throw new AndroidRuntimeException(StringUtils2.concat("can not find method: ", methodName));
        }
        method.setAccessible(true);
        return method.invoke(obj, args);
    }

    /**
     * A null obj returns null without invoking, so this overload cannot call static methods.
     * IllegalArgumentException from a wrong argument list is not caught.
     */
    public static Object invokeMethod(Method method, Object obj, Object... args) {
        if (method != null && obj != null) {
            try {
                return method.invoke(obj, args);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Logger.i(TAG, e.toString());
            }
        }
        return null;
    }

    public static boolean isInstance(Object o, Class<?> clazz) {
        return clazz.isInstance(o);
    }

    /**
     * A null initargs calls the no-argument constructor. Otherwise only public constructors are
     * searched. When parameterTypes is null, the types come from the arguments' runtime classes,
     * so a constructor taking int will not match an Integer argument unless explicit types are
     * passed.
     */
    public static Object newInstance(String className, Object[] initargs, Class<?>[] parameterTypes) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class clazz = Class.forName(className);
        if (initargs == null) {
            return clazz.newInstance();
        }
        Class[] paramClasses = parameterTypes;
        if (parameterTypes == null) {
            paramClasses = new Class[initargs.length];
            for (int i = 0; i < initargs.length; i++) {
                paramClasses[i] = initargs[i].getClass();
            }
        }
        Constructor constructor = clazz.getConstructor(paramClasses);
        return constructor.newInstance(initargs);
    }

    /**
     * Only the runtime class is searched, but private fields can be set. Lookup and type errors
     * are thrown to the caller.
     */
    public static void setFieldValue(Object obj, String fieldName, Object fieldValue) throws IllegalAccessException, NoSuchFieldException {
        Class clazz = obj.getClass();
        Field f = clazz.getDeclaredField(fieldName);
        f.setAccessible(true);
        f.set(obj, fieldValue);
    }

    /**
     * Does nothing when the field is not found. A value of the wrong type is caught and passed to
     * LogHelper.logError.
     */
    public static void setFieldValueAll(Object obj, String fieldName, Object fieldValue) {
        Field field = getFieldAll(obj, fieldName);
        if (field != null) {
            field.setAccessible(true);
            try {
                field.set(obj, fieldValue);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                LogHelper.logError("Error=", TAG, e);
            }
        }
    }

    /**
     * Only public fields are found. Failures are passed to Logger.e rather than thrown.
     */
    public static void setStaticField(Class classname, String field, Object value) {
        try {
            classname.getField(field).set(null, value);
        } catch (Exception e) {
            Logger.e(TAG, "Ref exception" + e.toString());
            Logger.e(TAG, "getStaticField", e);
        }
    }

    public static Object newInstance(String className, Object[] initargs) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return newInstance(className, initargs, null);
    }

    public static Object getStaticField(Class classname, String field) {
        try {
            return classname.getField(field).get(classname);
        } catch (Exception e) {
            Logger.e(TAG, "Ref exception" + e.toString());
            Logger.e(TAG, "getStaticField", e);
            return null;
        }
    }

    /**
     * Calls the public static method whose parameter types are the classes of args, such as
     * SystemProperties.get(String, String). Lookup and call failures are thrown.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object... args) throws Exception {
        // Types are the exact runtime classes, so an Integer argument never matches an int
        // parameter. A null argument throws before lookup.
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        return Class.forName(className).getMethod(methodName, types).invoke(null, args);
    }

    /**
     * The method is picked by name alone through getMethod, and the Class object is passed as the
     * receiver. Only static methods can therefore succeed. Instance methods fail inside invoke,
     * and that failure, like any other, gives null.
     */
    public static Object invokeMethod(String className, String methodName, Object... args) {
        Method method = null;
        Object res = null;
        Class clazz = getClass(className);
        method = getMethod(className, methodName);
        if (method == null) {
            return res;
        }
        try {
            return method.invoke(clazz, args);
        } catch (Exception e) {
            Logger.e(TAG, "invokeMethod" + e.toString());
            return res;
        }
    }

    /**
     * Uses explicit parameter types and the hierarchy walk of getDeclaredMethodAll. A missing
     * method throws AndroidRuntimeException, while failures during the call return null.
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] initargs) {
        Method method = getDeclaredMethodAll(obj, methodName, parameterTypes);
        if (method == null) {
            throw new AndroidRuntimeException(CollapseState.concat("method: ", methodName, " is not exist!"));
        }
        method.setAccessible(true);
        try {
            return method.invoke(obj, initargs);
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            Logger.i(TAG, e.toString());
            return null;
        }
    }

    /**
     * Like the other invokeMethodAll, but the caller supplies the exact parameter types. This lets
     * null arguments and primitives other than int, float and double be matched.
     */
    public static Object invokeMethodAll(Object obj, String methodName, Class<?>[] paramTypes, Object[] initargs) throws IllegalAccessException, InvocationTargetException {
        Method method = null;
        Class clazz = obj.getClass();

        while (clazz != Object.class) {
            try {
                method = clazz.getDeclaredMethod(methodName, paramTypes);
                if (method != null) {
                    break;
                }
            } catch (Exception e) {
                LogHelper.logError("Error=", TAG, e);
            }
            clazz = clazz.getSuperclass();
        }
        if (method == null) {
            throw new AndroidRuntimeException(StringUtils2.concat("can not find method: ", methodName));
        }
        method.setAccessible(true);
        return method.invoke(obj, initargs);
    }

    public static Class<?> getClassListByPackage(String packageName) {
        Package p = Package.getPackage(packageName);
        return p.getClass();
    }
}
