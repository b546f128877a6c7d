/*
 * Typeface helpers: bold or regular chosen by size, and a medium sans-serif family.
 */
package app.compat;

import android.graphics.Typeface;

import java.util.concurrent.ConcurrentHashMap;

public abstract class TypefaceUtils {
    private static final ConcurrentHashMap<String, Typeface> CUSTOM_TYPEFACE_CACHE = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Integer> CUSTOM_FAMILY_TYPE_CACHE = new ConcurrentHashMap<>();

    public static Typeface getTypeface(int size) {
        // Strictly greater: 61 gives bold, 60 stays regular.
        if (size > 60) {
            return Typeface.DEFAULT_BOLD;
        }
        return Typeface.DEFAULT;
    }

    public static Typeface getMediumTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
