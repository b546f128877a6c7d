/*
 * Static helper that reports whether anything, a file or a directory, exists at a given path; it
 * has no instances.
 */
package com.vivo.commonbase.utils;

import android.text.TextUtils;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * An empty path gives false.
     */
    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }
}
