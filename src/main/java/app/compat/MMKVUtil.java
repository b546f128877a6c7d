/*
 * Lazily initialises MMKV once through MmkvWrapper, then wraps typed reads and writes on MMKV
 * instances opened by id. The typed getters and setters log failures and return a default rather
 * than throwing. Every accessor first checks needsInit and, while it is still set, calls initMMKV
 * with the application context from AppContextHolder. getStringWithTimeout is the one read that
 * runs on MmkvWrapper.EXECUTOR, under a time limit.
 */
package app.compat;

import android.content.Context;

import appcontextprovider.AppContextHolder;

import com.tencent.mmkv.MMKV;

import logutil.TwsLogUtils;

import loader.NativeLoader;

import app.mmkv.MmkvWrapper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MMKVUtil {
    /**
     * Stays true until MmkvWrapper reports sInited after an init attempt, so a failed or
     * incomplete init is retried on the next access.
     */
    public static final AtomicBoolean needsInit = new AtomicBoolean(true);

    public static synchronized void initMMKV(Context ctx) {
        // Re-checked under the class lock so that concurrent callers who all passed the unlocked
        // check in the accessors run init only once.
        if (!needsInit.get()) {
            return;
        }
        try {
            NativeLoader fileFactory = new NativeLoader();
            MmkvWrapper.init(ctx, fileFactory);
            if (MmkvWrapper.sInited) {
                needsInit.set(false);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MMKVUtil", "initMMKV, e: ", e);
        }
    }

    public static MMKV getMMKV() {
        // Unlocked fast path: once init has succeeded this skips the synchronized initMMKV
        // entirely. Every accessor below repeats the same pattern.
        if (needsInit.get()) {
            Context appCtx = AppContextHolder.context.getApplicationContext();
            initMMKV(appCtx);
        }
        return MMKV.defaultMMKV();
    }

    /**
     * Argument order differs across these accessors (default first here, key first for long,
     * default last for boolean), so check each signature when calling. Each getter returns the
     * given default when opening or decoding throws.
     */
    public static int getMultiProcessInt(int defaultValue, String key, String mmKvId) {
        if (needsInit.get()) {
            Context appCtx = AppContextHolder.context.getApplicationContext();
            initMMKV(appCtx);
        }
        try {
            MMKV mmkv = getMultiProcessMMKV(mmKvId);
            return mmkv.decodeInt(key, defaultValue);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MMKVUtil", "getMultiProcessInt defaultValue, e: ", e);
            return defaultValue;
        }
    }

    /**
     * Write failures are only logged, so callers of the put methods cannot tell whether the value
     * was stored.
     */
    public static void putMultiProcessInt(int value, String key, String mmKvId) {
        if (needsInit.get()) {
            Context appCtx = AppContextHolder.context.getApplicationContext();
            initMMKV(appCtx);
        }
        try {
            MMKV mmkv = getMultiProcessMMKV(mmKvId);
            mmkv.encode(key, value);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MMKVUtil", "getMultiProcessInt, e: ", e);
        }
    }

    /**
     * Returns "" both for a missing key and for any failure, so a stored empty string cannot be
     * told apart from either. getMultiProcessStringWithDefault lets the caller pick another
     * fallback.
     */
    public static String getMultiProcessString(String key, String mmKvId) {
        if (needsInit.get()) {
            Context appCtx = AppContextHolder.context.getApplicationContext();
            initMMKV(appCtx);
        }
        try {
            MMKV mmkv = getMultiProcessMMKV(mmKvId);
            return mmkv.decodeString(key, "");
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MMKVUtil", "getMultiProcessString, e: ", e);
            return "";
        }
    }

    public static void putMultiProcessString(String key, String value, String mmKvId) {
        if (needsInit.get()) {
            Context appCtx = AppContextHolder.context.getApplicationContext();
            initMMKV(appCtx);
        }
        try {
            MMKV mmkv = getMultiProcessMMKV(mmKvId);
            mmkv.encode(key, value);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MMKVUtil", "putMultiProcessString, e: ", e);
        }
    }

    public static boolean getMultiProcessBoolean(String key, String mmKvId, boolean defaultValue) {
        if (needsInit.get()) {
            Context appCtx = AppContextHolder.context.getApplicationContext();
            initMMKV(appCtx);
        }
        try {
            MMKV mmkv = getMultiProcessMMKV(mmKvId);
            return mmkv.decodeBool(key, defaultValue);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MMKVUtil", "getMultiProcessBoolean, e: ", e);
            return defaultValue;
        }
    }

    public static void putMultiProcessBoolean(String key, String mmKvId, boolean value) {
        if (needsInit.get()) {
            Context appCtx = AppContextHolder.context.getApplicationContext();
            initMMKV(appCtx);
        }
        try {
            MMKV mmkv = getMultiProcessMMKV(mmKvId);
            mmkv.encode(key, value);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MMKVUtil", "putMultiProcessBoolean, e: ", e);
        }
    }

    public static long getMultiProcessLong(String key, long defaultValue, String instanceID) {
        if (needsInit.get()) {
            Context appCtx = AppContextHolder.context.getApplicationContext();
            initMMKV(appCtx);
        }
        try {
            MMKV mmkv = getMultiProcessMMKV(instanceID);
            return mmkv.decodeLong(key, defaultValue);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MMKVUtil", "getMultiProcessLong defaultValue, e: ", e);
            return defaultValue;
        }
    }

    public static void putMultiProcessLong(String key, long value, String instanceID) {
        if (needsInit.get()) {
            Context appCtx = AppContextHolder.context.getApplicationContext();
            initMMKV(appCtx);
        }
        try {
            MMKV mmkv = getMultiProcessMMKV(instanceID);
            mmkv.encode(key, value);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MMKVUtil", "getMultiProcessLong, e: ", e);
        }
    }

    /**
     * Opens the instance named mmKvId with mode flag 2. There is no try/catch here, so failures
     * reach direct callers; the typed accessors catch them and fall back to their defaults.
     */
    public static MMKV getMultiProcessMMKV(String mmKvId) {
        if (needsInit.get()) {
            Context appCtx = AppContextHolder.context.getApplicationContext();
            initMMKV(appCtx);
        }
        return MMKV.mmkvWithID(mmKvId, 2);
    }

    /**
     * Same as getMultiProcessString, but the caller's defaultValue is returned both for a missing
     * key and when the read throws.
     */
    public static String getMultiProcessStringWithDefault(String key, String defaultValue, String instanceID) {
        if (needsInit.get()) {
            Context appCtx = AppContextHolder.context.getApplicationContext();
            initMMKV(appCtx);
        }
        try {
            MMKV mmkv = getMultiProcessMMKV(instanceID);
            return mmkv.decodeString(key, defaultValue);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MMKVUtil", "getMultiProcessString defaultValue, e: ", e);
            return defaultValue;
        }
    }

    /**
     * Reads from the default instance, not an id-named one, on MmkvWrapper.EXECUTOR and waits at
     * most 1000 ms, so a blocked read cannot hold the caller longer than that.
     */
    public static String getStringWithTimeout(String key) {
        if (needsInit.get()) {
            Context appCtx = AppContextHolder.context.getApplicationContext();
            initMMKV(appCtx);
        }
        // MMKVStringTask already turns its own failures into "", so the catches below mainly cover
        // submitting and waiting.
        FutureTask<String> future = new FutureTask<>(new MMKVStringTask(key));
        try {
            MmkvWrapper.EXECUTOR.submit(future);
            return (String) future.get(1000L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            TwsLogUtils.logError("MMKVUtil", "getStringWithTimeout timeout after 1000ms, key: ".concat(key));
            // cancel(true) interrupts the worker if the read is still running; the caller gets ""
            // either way.
            future.cancel(true);
            return "";
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MMKVUtil", "getStringWithTimeout, key: ".concat(key), e);
            return "";
        }
    }
}
