package com.torviria.core.utils;

/** Class loading helper. */
public final class ClassLoaderUtils {

    private ClassLoaderUtils() {
    }

    /** The class from the loader, or null when it has none. */
    public static Class<?> tryLoadClass(ClassLoader loader, String className) {
        try {
            return Class.forName(className, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
