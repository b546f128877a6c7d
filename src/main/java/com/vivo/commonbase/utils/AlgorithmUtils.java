/*
 * Exposes one shared AlgorithmCompanion instance through the static Companion field, beside a
 * constant holding the MD5 algorithm name.
 */
package com.vivo.commonbase.utils;

import app.algorithm.AlgorithmCompanion;

import annotation.Keep;

@Keep
public final class AlgorithmUtils {
    public static final AlgorithmCompanion Companion = new AlgorithmCompanion();
    private static final String TWS_ALGORITHM = "MD5";
}
