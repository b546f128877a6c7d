package com.vivo.videoeditorsdk.base;

import java.lang.reflect.Array;

/**
 * Helpers for values of unknown type, such as KVSet entries.
 */
public class JavaUtils {

    /**
     * True for an array of a primitive type (int[], float[], byte[] ...).
     */
    public static boolean isPrimitiveArray(Object value) {
        return value != null && value.getClass().isArray() && value.getClass().getComponentType().isPrimitive();
    }

    /**
     * "[1, 2, 3]" for a primitive array.
     */
    public static String primitiveArrayToString(Object array) {
        int length = Array.getLength(array);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(Array.get(array, i));
        }
        return sb.append(']').toString();
    }
}
