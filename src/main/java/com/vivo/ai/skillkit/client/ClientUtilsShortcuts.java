/*
 * Each static method passes its arguments unchanged to one ClientUtils method and returns that
 * result, adding no logic of its own, so every behavior and exception comes from ClientUtils.
 */
package com.vivo.ai.skillkit.client;

import android.content.Context;

import com.vivo.commonbase.deepx.SoundEffect;

/**
 * Short static entry points into {@link ClientUtils}: rom version checks, sound effect bytes and
 * index checks.
 */
public final class ClientUtilsShortcuts {

    public static float C(Context context) {
        return ClientUtils.getMergedRomVersion(context);
    }

    public static SoundEffect F(byte[] bytes) {
        return ClientUtils.getSoundEffectByBytes(bytes);
    }

    public static boolean J(Context context) {
        return ClientUtils.isRomCompatible(context);
    }

    public static boolean K(Context context) {
        return ClientUtils.isVersionAtLeast15(context);
    }

    public static boolean L(Context context) {
        return ClientUtils.isVersionAtLeast16(context);
    }

    public static boolean M(Context context) {
        return ClientUtils.isVersionAtLeast17(context);
    }

    public static boolean N(Context context) {
        return ClientUtils.isVosOrFuntouchAbove(context);
    }

    /**
     * targetVersion is forwarded as given, and any comparison rule is decided in ClientUtils.
     */
    public static boolean O(Context context, float targetVersion) {
        return ClientUtils.isVosAboveVersion(context, targetVersion);
    }

    /**
     * Unlike its neighbours, this takes a version value instead of a Context.
     */
    public static boolean Q(float version) {
        return ClientUtils.isVersionBelow15(version);
    }

    /**
     * Whatever happens on an out-of-range index is decided by ClientUtils.checkPositionIndex.
     */
    public static void j(int index, int size) {
        ClientUtils.checkPositionIndex(index, size);
    }

    /**
     * Its only effect is the ClientUtils call.
     */
    public static void r() {
        ClientUtils.decrementRefCount();
    }

    public static String z() {
        return ClientUtils.getRomOsName();
    }
}
