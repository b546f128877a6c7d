/*
 * Supplies file hashing for the upgrade bridge: a SHA-256 hex digest for one path, a 32-bit
 * decimal number derived from that digest for the first of several paths, and a fixed fallback
 * string.
 */
package com.vivo.upgradelibrary.normal;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.LogUtils;
import com.vivo.upgradelibrary.common.modulebridge.bridge.HashArithmeticBridge;
import com.vivo.upgradelibrary.common.utils.Sha256Utils;

import java.io.File;

public final class NormalHashArithmetic implements HashArithmeticBridge {
    @Override
    public final String getDefaultString() {
        return "123456789012345";
    }

    @Override
    public final String getString(String path) {
        // A null or empty path returns null before any logging or file access.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        LogUtils.info("NormalHashArithmetic", "getSha256 path: ".concat(path));
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return Sha256Utils.getFileSha256(new File(path));
    }

    /**
     * Folds hex characters 8..24 of the first file's SHA-256 into a 32-bit number;
     * falls back to the current nano time when no usable hash is available.
     */
    @Override
    public final String getStrings(String... paths) {
        long value;
        String result = null;
        if (paths != null && paths.length != 0) {
            String path = paths[0];
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            String sha256 = Sha256Utils.getFileSha256(new File(path));
            // The 16 characters are read as two 8-digit hex numbers and summed, and the mask keeps
            // the low 32 bits: high 0x00000001 plus low 0xFFFFFFFF gives 0x100000000, which
            // becomes "0".
            if (!TextUtils.isEmpty(sha256) && sha256.length() >= 24) {
                String substring = sha256.substring(8, 24);
                long high = 0;
                long low = 0;
                for (int i = 0; i < 8; i++) {
                    high = (high * 16) + Integer.parseInt(substring.substring(i, i + 1), 16);
                }
                for (int i2 = 8; i2 < substring.length(); i2++) {
                    low = (low * 16) + Integer.parseInt(substring.substring(i2, i2 + 1), 16);
                }
                value = 4294967295L & (low + high);
            } else {
                // Without a usable hash the result is the current nano time, so it differs on each
                // call; a null or empty paths array returns null instead.
                value = System.nanoTime();
            }
            result = Long.toString(value);
        }
        return result;
    }
}
