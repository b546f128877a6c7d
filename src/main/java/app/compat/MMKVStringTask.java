/*
 * Callable that reads one string from the default MMKV instance and gives "" when the key is
 * missing or the read throws, so it can run on an executor without failing.
 */
package app.compat;

import com.tencent.mmkv.MMKV;

import logutil.TwsLogUtils;

import java.util.concurrent.Callable;

public final class MMKVStringTask implements Callable {
    public final String key;

    public MMKVStringTask(String key) {
        this.key = key;
    }

    @Override
    public final Object call() {
        String key = this.key;
        try {
            return MMKV.defaultMMKV().getString(key, "");
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("MMKVUtil", "getStringWithTimeout inner, key: ".concat(key), e);
            return "";
        }
    }
}
