package com.vivo.upgradelibrary.common.patch;

/**
 * Holds the patch engines found on this phone (see PatchManager).
 */
public final class PatchInfoHolder {
    public static final PatchManager instance = new PatchManager();

    private PatchInfoHolder() {
    }
}
