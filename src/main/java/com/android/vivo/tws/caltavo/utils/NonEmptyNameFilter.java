/*
 * File-name filter that accepts any entry whose name is neither null nor empty, and ignores the
 * directory argument.
 */
package com.android.vivo.tws.caltavo.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class NonEmptyNameFilter implements FilenameFilter {
    @Override
    public boolean accept(File file, String name) {
        return !TextUtils.isEmpty(name);
    }
}
