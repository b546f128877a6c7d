/*
 * Reaches a VectorDrawable's named path objects by reflection on its private state and calls their
 * colour setters. f does all the work; e forwards to it unchanged, and a turns colour pairs into a
 * plain colour map for it. An animated vector is handled through the vector it draws, which
 * vectorOf digs out of its state.
 */
package com.torviria.core.utils;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Recolours the named paths of vector drawables through the VectorDrawable internals (its state's
 * targets map of named paths). Names missing from a drawable are left alone.
 */
public final class VectorPathColorUtils {

    private VectorPathColorUtils() {
    }

    /**
     * The state and its map are looked up again on every call; a name absent from the map returns
     * null, which color then treats as nothing to do.
     */
    private static Object target(VectorDrawable drawable, String name) throws ReflectiveOperationException {
        Field stateField = VectorDrawable.class.getDeclaredField("mVectorState");
        stateField.setAccessible(true);
        Object state = stateField.get(drawable);
        Field mapField = state.getClass().getDeclaredField("mVGTargetsMap");
        mapField.setAccessible(true);
        Map<?, ?> targets = (Map<?, ?>) mapField.get(state);
        return targets.get(name);
    }

    private static void color(Object path, String method, int color) throws ReflectiveOperationException {
        if (path == null) {
            return;
        }
        // getDeclaredMethod looks only at the path object's own class, so the setter must be
        // declared there; otherwise NoSuchMethodException goes to the caller.
        Method m = path.getClass().getDeclaredMethod(method, int.class);
        m.setAccessible(true);
        m.invoke(path, color);
    }

    /** The vector drawn by an animated vector drawable. */
    static VectorDrawable vectorOf(AnimatedVectorDrawable drawable) {
        try {
            Field stateField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            stateField.setAccessible(true);
            Object state = stateField.get(drawable);
            Field vectorField = state.getClass().getDeclaredField("mVectorDrawable");
            vectorField.setAccessible(true);
            return (VectorDrawable) vectorField.get(state);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any reflection failure yields null, which makes f return without recolouring or
            // invalidating.
            return null;
        }
    }

    /** Sets the named paths' colours: their fill for mode 0, their stroke for mode 1. */
    public static void f(Drawable drawable, Map<String, Integer> colors, int mode) {
        // A drawable of neither type resolves to null and is left alone.
        VectorDrawable vector = drawable instanceof VectorDrawable ? (VectorDrawable) drawable
                : drawable instanceof AnimatedVectorDrawable ? vectorOf((AnimatedVectorDrawable) drawable) : null;
        if (vector == null || colors == null) {
            return;
        }
        try {
            for (Map.Entry<String, Integer> entry : colors.entrySet()) {
                if (entry.getValue() != null) {
                    // Any mode other than 1 sets the fill, so mode 2 recolours fills too.
                    color(target(vector, entry.getKey()), mode == 1 ? "setStrokeColor" : "setFillColor", entry.getValue());
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A failure stops the loop, leaving the later entries unapplied, but the drawable is
            // still invalidated below.
            WidgetLogUtils.e("VectorColor", "recolour failed: " + e);
        }
        // Invalidating makes the drawable redraw with its new path colours.
        drawable.invalidateSelf();
    }

    public static void e(Drawable drawable, Map<String, Integer> colors, int mode) {
        f(drawable, colors, mode);
    }

    /** Colours an animated vector's named paths with the first colour of each pair, the one it starts from. */
    public static void a(AnimatedVectorDrawable drawable, Map<String, Pair<Integer, Integer>> pairs) {
        if (drawable == null || pairs == null) {
            return;
        }
        java.util.HashMap<String, Integer> start = new java.util.HashMap<>();
        for (Map.Entry<String, Pair<Integer, Integer>> entry : pairs.entrySet()) {
            // Only first is kept: for "ring" mapped to the pair (red, blue) the ring is filled
            // red; a null first is later skipped by f.
            start.put(entry.getKey(), entry.getValue().first);
        }
        f(drawable, start, 0);
    }
}
