/*
 * Picks a patch engine from the version key that comes with a download. The constructor registers
 * a Patcher under "4", "3" or "2" for each engine that ExtendUtils reports as available.
 * getVersionKeys advertises those keys, and getPatcher maps a requested key back to its engine,
 * falling back to one shared UnsupportedPatcher.
 */
package com.vivo.upgradelibrary.common.patch;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.upgradelibrary.common.log.LogPrinter;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

/**
 * 差分升级管理器
 *
 */
public final class PatchManager {
    /**
     * This one instance is returned for every key that has no registered engine.
     */
    public final UnsupportedPatcher unsupportedPatcher = new UnsupportedPatcher();
    /**
     * 支持的patcher
     */
    public final ArrayMap<String, Patcher> patchers = new ArrayMap<>();

    public PatchManager() {
        if (ExtendUtils.isWtupAvailable()) {
            LogPrinter.log("PatchManager", "patcher v4 enable");
            patchers.put("4", new WtupPatcher());
        }
        if (ExtendUtils.isSfPatcherAvailable()) {
            LogPrinter.log("PatchManager", "patcher v3 enable");
            patchers.put("3", new SfPatcher());
        }
        if (ExtendUtils.isPatchSdkAvailable()) {
            LogPrinter.log("PatchManager", "patcher v2 enable");
            patchers.put("2", new PatcherV2Impl());
        }
    }

    /**
     * 模块支持的差量发起方的patcher
     *
     * @return
     */
    public final String getVersionKeys() {
        // ArrayMap keeps keys sorted by hash, so when all three engines are registered the result
        // is "2|3|4"; with none registered the join gives "", which becomes "0".
        String result = TextUtils.join("|", patchers.keySet().toArray(new String[]{}));
        if (TextUtils.isEmpty(result)) {
            result = "0";
        }
        return result;
    }

    public final boolean hasPatchers() {
        return patchers.size() > 0;
    }

    /**
     * 判断是否有sf或者wt的patcher
     *
     * @return boolean
     */
    public final boolean hasModernPatcher() {
        // True when engine "3" or "4" is registered, whether or not "2" is.
        return (patchers.containsKey("3") || patchers.containsKey("4"));
    }

    public final Patcher getPatcher(String patchType) {
        Patcher patcher = patchers.get(patchType);
        // Null or unregistered keys get the unsupported patcher instead of null.
        if (patcher == null) {
            patcher = unsupportedPatcher;
        }
        return patcher;
    }
}
