/*
 * Turns int constant values into field names for debug output by scanning classes with reflection
 * and caching one value-to-name SparseArray per class in a static map. Scanning runs only while
 * setOpenDebugBlock(true) is in effect, and otherwise lookups report UNINITIALIZED.
 * getConstantName tries the class itself, then each enclosing class outward, and otherwise builds
 * an UNDEFINED@ string.
 */
package com.vivo.videoeditorsdk.base;

import android.util.SparseArray;

import androidx.activity.StringConcatHelpers;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DebugDataBlockUtil {

    private static final Map<Class<?>, SparseArray<String>> CLASS_CONSTANT_MAP = new HashMap<>();

    /**
     * Joins simple names from outermost to innermost with $. For example,
     * DataBlockList.NavigateCursor gives DataBlockList$NavigateCursor.
     */
    private static String getClassHierarchyName(Class<?> cls) {
        StringBuilder sb = new StringBuilder();
        while (cls != null) {
            if (sb.length() > 0) {
                sb.insert(0, "$");
            }
            sb.insert(0, cls.getSimpleName());
            cls = cls.getEnclosingClass();
        }
        return sb.toString();
    }

    public static String getConstantName(Class<?> cls, int value) {
        if (!CLASS_CONSTANT_MAP.containsKey(cls)) {
            DebugDataBlockUtil.scanClassRecursively(cls);
        }
        String name = lookupValue(cls, value);
        // While scanning is off, lookupValue returns UNINITIALIZED, which fails this prefix test,
        // so that string is returned at once and the enclosing classes are never tried.
        if (!name.startsWith("UNDEFINED")) {
            return name;
        }
        // Fall back to the constants of the enclosing classes
        for (Class<?> enclosingClass = cls.getEnclosingClass(); enclosingClass != null; enclosingClass = enclosingClass.getEnclosingClass()) {
            if (!CLASS_CONSTANT_MAP.containsKey(enclosingClass)) {
                DebugDataBlockUtil.scanClassRecursively(enclosingClass);
            }
            String name2 = lookupValue(enclosingClass, value);
            if (!name2.startsWith("UNDEFINED")) {
                return StringUtils2.concat(StringConcatHelpers.z(name2, " (from "), getClassHierarchyName(enclosingClass), ")");
            }
        }
        // Example: value 31 found nowhere for NavigateCursor yields
        // UNDEFINED@DataBlockList$NavigateCursor(0x1f).
        return "UNDEFINED@" + getClassHierarchyName(cls) + "(0x" + Integer.toHexString(value) + ")";
    }

    public static void initClassConstants(Class<?> cls) {

        scanClassRecursively(cls);
    }

    /**
     * Only public static final fields of primitive int type count, so boxed Integer fields are
     * skipped.
     */
    private static boolean isValidConstantField(Field field) {
        int modifiers = field.getModifiers();
        return Modifier.isPublic(modifiers)
                && Modifier.isStatic(modifiers)
                && Modifier.isFinal(modifiers)
                && field.getType() == Integer.TYPE;
    }

    private static boolean isValidInnerClass(Class<?> cls) {
        int modifiers = cls.getModifiers();
        return Modifier.isPublic(modifiers)
                || (Modifier.isStatic(modifiers)
                && !Modifier.isPrivate(modifiers));
    }

    private static String lookupValue(Class<?> cls, int value) {
        SparseArray<String> sparseArray = CLASS_CONSTANT_MAP.get(cls);
        if (sparseArray == null) {
            return "UNINITIALIZED";
        }
        String str = sparseArray.get(value);
        return str != null ? str : "UNDEFINED";
    }

    /**
     * The early return means each class is scanned once. When two constants share a value, the
     * field met later in getDeclaredFields order replaces the earlier name. If reading a field
     * throws, nothing is cached for the class, and a later call scans it again. Nested classes are
     * scanned only after the class's own entry is stored.
     */
    private static void scanClassRecursively(Class<?> cls) {
        if (!bOpenDebugBlock || CLASS_CONSTANT_MAP.containsKey(cls)) {
            return;
        }
        SparseArray<String> sparseArray = new SparseArray<>();
        try {
            Field[] declaredFields = cls.getDeclaredFields();
            for (Field field : declaredFields) {
                if (isValidConstantField(field)) {
                    sparseArray.put(field.getInt(null), field.getName());
                }
            }
            CLASS_CONSTANT_MAP.put(cls, sparseArray);
            Class<?>[] declaredClasses = cls.getDeclaredClasses();
            for (Class cls2 : declaredClasses) {
                if (isValidInnerClass(cls2)) {
                    scanClassRecursively(cls2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning it off later does not drop classes that are already cached.
     */
    private static boolean bOpenDebugBlock = false;
    public static void setOpenDebugBlock(boolean open) {
        bOpenDebugBlock = open;
    }
}
