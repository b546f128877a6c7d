/*
 * Opens the encrypted event databases and manages their password: init loads the SQLCipher native
 * libraries and derives the password once, and the open methods pass it to SQLCipher helpers or to
 * WCDB. The password is the Base64 of a random AES-256 key that the key store holds, while
 * preferences hold that key encrypted with itself under AES-GCM plus the IV. Open failures raise
 * per-database counters shared by handleDbError and handleDbFileError, which delete a database
 * once its counter reaches 3. A mismatch between key store and preferences wipes every database
 * and the cache directory.
 */
package com.vivo.vcodeimpl.db.sqlcipher;

import android.content.Context;
import android.security.keystore.KeyProtection;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.support.Log;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.sqlcipher.interf.CipherDb;
import com.vivo.vcodeimpl.io.preference.AppPrefs;
import com.vivo.vcodeimpl.utils.CacheDirUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SqlCipherUtils {
    private static final String TAG = RuleUtil.genTag("SqlCipherUtils");
    /**
     * Counts failed key derivations; initKey returns at once at 10 and retries itself only while
     * the count is below 3.
     */
    private static final AtomicInteger initRetryCount = new AtomicInteger(0);
    /**
     * Per-database open-failure counters, chosen by file name; nothing shown resets them, so once
     * one reaches 3 every later failure also deletes.
     */
    private static final AtomicInteger singleErrorCount = new AtomicInteger();
    private static final AtomicInteger traceErrorCount = new AtomicInteger();
    private static final AtomicInteger fileErrorCount = new AtomicInteger();
    /**
     * Set by the first init call; openReadableDb and openWritableDb return null while it is false.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Base64 password from initKey; stays null while derivation fails, which makes every open
     * method return null.
     */
    private static String cachedKey = null;

    public static SQLiteDatabase openReadableDb(Context context, CipherDb cipherDb) {
        if (!initialized.get()) {
            return null;
        }
        String key = getKey(context);
        if (key == null) {
            return null;
        }
        try {
            // The cast needs cipherDb to be a SQLCipher SQLiteOpenHelper subclass; an
            // IllegalStateException is only logged, while any other Throwable counts toward
            // deleting this database.
            return ((SQLiteOpenHelper) cipherDb).getReadableDatabase(key);
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "getReadableDatabase error  ", e);
        } catch (Throwable th) {
            LogUtil.e(TAG, "getReadableDatabase Unexpected error  ", th);
            handleDbError(cipherDb);
        }
        return null;
    }

    public static SQLiteDatabase openWritableDb(Context context, CipherDb cipherDb) {
        if (!initialized.get()) {
            return null;
        }
        String key = getKey(context);
        if (key == null) {
            return null;
        }
        try {
            return ((SQLiteOpenHelper) cipherDb).getWritableDatabase(key);
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "getWritableDatabase error  ", e);
        } catch (Throwable th) {
            LogUtil.e(TAG, "getWritableDatabase Unexpected error  ", th);
            handleDbError(cipherDb);
        }
        return null;
    }

    private static String getKey(Context context) {
        if (cachedKey == null) {
            initKey(context);
        }
        return cachedKey;
    }

    public static synchronized void init(Context context) {
        // getAndSet lets only the first call load the libraries and derive the key; the flag is
        // set before they run, so a failed load is not tried again.
        if (!initialized.getAndSet(true)) {
            loadLibs(context);
            initKey(context);
            LogUtil.d(TAG, "SqlCipherUtils init");
        }
    }

    /**
     * Derives the database password: a random AES key is kept in the Android key store and
     * its self-encrypted form plus the GCM IV are kept in preferences.
     */
    private static synchronized void initKey(Context context) {
        if (initRetryCount.get() >= 10) {
            return;
        }
        String alias = "sqlCipher-" + context.getPackageName().toUpperCase();
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey secretKey = (SecretKey) keyStore.getKey(alias, null);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            String sqlCipherKey = AppPrefs.SqlCipherPrefs.getSqlCipherKey();
            String sqlCipherIv = AppPrefs.SqlCipherPrefs.getSqlCipherIv();
            boolean hasStoredKey = !TextUtils.isEmpty(sqlCipherKey) && !TextUtils.isEmpty(sqlCipherIv);
            // Key store entry and stored key data disagree: old databases can no longer be opened
            if ((secretKey != null) ^ hasStoredKey) {
                deleteAllDbs(context);
                hasStoredKey = false;
            }
            if (hasStoredKey) {
                // Mode 2 is Cipher.DECRYPT_MODE; the 128-bit tag length and the IV from
                // preferences match what the creation branch stored.
                cipher.init(2, secretKey, new GCMParameterSpec(128, Base64.decode(sqlCipherIv, 0)));
            } else {
                LogUtil.d(TAG, "create key");
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                keyGenerator.init(256);
                SecretKey generateKey = keyGenerator.generateKey();
                // Purpose 3 is PURPOSE_ENCRYPT plus PURPOSE_DECRYPT; the key store allows only GCM
                // with no padding for this key, matching the transformation used below.
                keyStore.setEntry(alias, new KeyStore.SecretKeyEntry(generateKey), new KeyProtection.Builder(3).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).build());
                // Mode 1 is ENCRYPT_MODE with no IV given, so the provider picks a random IV,
                // which is read back and saved.
                cipher.init(1, generateKey);
                AlgorithmParameters cipherParams = getCipherParams(cipher, "AES/GCM/NoPadding");
                if (cipherParams == null) {
                    return;
                }
                GCMParameterSpec gCMParameterSpec = cipherParams.getParameterSpec(GCMParameterSpec.class);
                sqlCipherIv = Base64.encodeToString(gCMParameterSpec.getIV(), 0);
                // The key's own 32 raw bytes are encrypted with itself; later runs decrypt this
                // stored ciphertext with the key store copy.
                sqlCipherKey = Base64.encodeToString(cipher.doFinal(generateKey.getEncoded()), 0);
                AppPrefs.SqlCipherPrefs.setSqlCipherKey(sqlCipherKey);
                AppPrefs.SqlCipherPrefs.setSqlCipherIv(sqlCipherIv);
                // Switches to decryption with the same IV so the shared step below can decrypt the
                // ciphertext just written.
                cipher.init(2, generateKey, cipher.getParameters());
            }
            // Both branches end here: decrypting yields the 32 raw key bytes, whose Base64 is 44
            // characters; flag 0 is Base64.DEFAULT, which ends output with a newline, so newlines
            // are stripped and the text trimmed.
            byte[] encode = Base64.encode(cipher.doFinal(Base64.decode(sqlCipherKey, 0)), 0);
            String encoded = new String(encode, StandardCharsets.UTF_8);
            cachedKey = encoded.replaceAll("\n", "");
            cachedKey = cachedKey.trim();
        } catch (Exception e) {
            LogUtil.e(TAG, "initKey error ", e);
            // Clearing stored key data makes the next attempt create a new key; with the key store
            // entry still present that attempt also sees a mismatch and deletes the databases.
            AppPrefs.SqlCipherPrefs.setSqlCipherIv("");
            AppPrefs.SqlCipherPrefs.setSqlCipherKey("");
            AtomicInteger atomicInteger = initRetryCount;
            if (atomicInteger.get() < 3) {
                atomicInteger.getAndIncrement();
                initKey(context);
            }
        }
    }

    private static boolean loadLibs(Context context) {
        LogUtil.i(TAG, "load sqlCipher so ");
        try {
            SQLiteDatabase.loadLibs(context);
            return true;
        } catch (UnsatisfiedLinkError e) {
            // A link error saying the library is already opened by another ClassLoader means it is
            // loaded in this process, so it counts as success; any other link error returns false.
            if (TextUtils.isEmpty(e.getMessage()) || !e.getMessage().contains("already opened by ClassLoader")) {
                LogUtil.e(TAG, "load sqlCipher so error", e);
                return false;
            }
            LogUtil.i(TAG, "load sqlCipher so already loaded", e);
            return true;
        }
    }

    private static void clearCacheFiles() {
        String path = CacheDirUtil.getCacheDirPath();
        File file = new File(path);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                // Deletes only direct children of the cache directory; File.delete fails without
                // an exception on a non-empty subdirectory, and results are ignored.
                for (File file2 : listFiles) {
                    file2.delete();
                }
            }
        }
    }

    private static void deleteAllDbs(Context context) {
        deleteDbFiles(context);
        clearCacheFiles();
    }

    private static void deleteDbFiles(Context context) {
        LogUtil.i(TAG, "sqlCipher key not match delete db");
        // The three shared database files are removed first, then the per-process copies whose
        // names SystemUtil.getProcessDBName builds from the same base names.
        File databasePath = context.getDatabasePath("VCodeSingleEvent.db");
        File databasePath2 = context.getDatabasePath("VCodeTraceEvent.db");
        File databasePath3 = context.getDatabasePath("VCodeFileEvent.db");
        try {
            databasePath.delete();
            databasePath2.delete();
            databasePath3.delete();
        } catch (Exception e) {
            LogUtil.i(TAG, "delete db error" + e);
        }
        File databasePath4 = context.getDatabasePath(SystemUtil.getProcessDBName(context, "VCodeSingleEvent.db"));
        File databasePath5 = context.getDatabasePath(SystemUtil.getProcessDBName(context, "VCodeTraceEvent.db"));
        File databasePath6 = context.getDatabasePath(SystemUtil.getProcessDBName(context, "VCodeFileEvent.db"));
        try {
            databasePath4.delete();
            databasePath5.delete();
            databasePath6.delete();
        } catch (Exception e2) {
            LogUtil.i(TAG, "delete db error" + e2);
        }
    }

    private static AlgorithmParameters getCipherParams(Cipher cipher, String transformation) {
        if (cipher == null) {
            return null;
        }
        AlgorithmParameters parameters = cipher.getParameters();
        if ("AES/GCM/NoPadding".equalsIgnoreCase(transformation)) {
            "GCM".equalsIgnoreCase(parameters.getAlgorithm());
        }
        return parameters;
    }

    public static com.tencent.wcdb.database.SQLiteDatabase openCipherDb(Context context, File file, String dbName) {
        com.tencent.wcdb.database.SQLiteDatabase sQLiteDatabase = null;
        if (context == null) {
            return null;
        }
        String key = getKey(context);
        if (key == null) {
            return null;
        }
        try {
            // Opened through WCDB with SQLCipher 3 settings and 1024-byte pages; the password is
            // Base64 text, so its bytes are plain ASCII. This method checks context and key but
            // not the initialized flag.
            sQLiteDatabase = com.tencent.wcdb.database.SQLiteDatabase.openOrCreateDatabase(file, key.getBytes(), new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3), null, null);
            if (!TestUtil.isInnerTestMode()) {
                Log.setLogger(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " get database error", e);
            handleDbFileError(file, dbName);
        }
        return sQLiteDatabase;
    }

    private static void handleDbError(CipherDb cipherDb) {
        String dBName = cipherDb.getDBName();
        switch (dBName) {
            case "VCodeSingleEvent.db":
                // The third failure for a database, and each one after it, deletes it through the
                // helper; names other than the three listed are ignored.
                if (singleErrorCount.incrementAndGet() >= 3) {
                    LogUtil.i(TAG, "getWritableDatabase Unexpected error count is max , delete db");
                    cipherDb.deleteDatabase();
                }
                break;
            case "VCodeFileEvent.db":
                if (fileErrorCount.incrementAndGet() >= 3) {
                    LogUtil.i(TAG, "getWritableDatabase Unexpected error count is max , delete db");
                    cipherDb.deleteDatabase();
                }
                break;
            case "VCodeTraceEvent.db":
                if (traceErrorCount.incrementAndGet() >= 3) {
                    LogUtil.i(TAG, "getWritableDatabase Unexpected error count is max , delete db");
                    cipherDb.deleteDatabase();
                }
                break;
            default:
                break;
        }
    }

    private static void handleDbFileError(File file, String dbName) {
        AtomicInteger errorCount;
        switch (dbName) {
            case "VCodeSingleEvent.db":
                errorCount = singleErrorCount;
                break;
            case "VCodeFileEvent.db":
                errorCount = fileErrorCount;
                break;
            case "VCodeTraceEvent.db":
                errorCount = traceErrorCount;
                break;
            default:
                return;
        }
        // Shares counters with handleDbError, so both open paths add up: two helper errors and one
        // WCDB error on VCodeSingleEvent.db reach 3 and delete the file, and a failed deletion is
        // ignored.
        if (errorCount.incrementAndGet() >= 3) {
            LogUtil.i(TAG, "getWritableDatabase Unexpected error count is max , delete db");
            if (file != null) {
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception ignored) {
                    // deletion failure is ignored
                }
            }
        }
    }
}
