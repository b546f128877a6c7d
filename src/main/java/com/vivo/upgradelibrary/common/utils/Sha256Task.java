package com.vivo.upgradelibrary.common.utils;

/**
 * Modes of the hash check task (Md5CheckTask).
 */
public final class Sha256Task {
    private Sha256Task() {
    }

    public enum Mode {
        /** Hash of one file. */
        GET_MD5,
        /** Compare a file's hash with the expected one. */
        CHECK_MD5,
        /** Number folded from a file's hash. */
        GET_MD5_HASH
    }
}
