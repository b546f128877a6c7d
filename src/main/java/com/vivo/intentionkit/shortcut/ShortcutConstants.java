/*
 * Holds two mutable static fields that start as null and false.
 */
package com.vivo.intentionkit.shortcut;

public abstract class ShortcutConstants {
    public static String Category;
    public static boolean IS_ACTIVE;
}
