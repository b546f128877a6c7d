package com.vivo.vcodeimpl.db.interf;

/**
 * Chooses the store engine. This build carries only the plain SQLite stores, so both the WCDB and
 * the SQLCipher engines are off.
 */
public final class DbSwitch {
    private static final boolean WCDB_ENABLED = false;

    private static final boolean SQLCIPHER_ENABLED = false;

    private DbSwitch() {
    }

    public static boolean isWcdbEnabled() {
        return WCDB_ENABLED;
    }

    public static boolean isSqlCipherEnabled() {
        return SQLCIPHER_ENABLED;
    }
}
