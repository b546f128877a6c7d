/*
 * Tracks two day-long flags per module, fusing and file fusing. Each flag is persisted as the date
 * it was set and counts as active only while that date equals the current date. Flags are mirrored
 * in in-memory maps that all queries read. init must run first: it creates the maps, registers for
 * date changes and loads the active modules' flags. startFusing and startFileFusing set flags, and
 * onAnotherDay clears them. Fusing implies file fusing, and fusing of the app's own module applies
 * to every module.
 */
package com.vivo.vcodeimpl.event.alert;

import android.text.TextUtils;

import annotation2.Keep;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.date.AnotherDayListener;
import com.vivo.vcodeimpl.date.AnotherDayNotifier;
import com.vivo.vcodeimpl.io.preference.AppPrefs;
import com.vivo.vcodeimpl.utils.MapUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class FuseManager implements AnotherDayListener {
    private static final String TAG = RuleUtil.genTag("FuseManager");

    /**
     * Both maps are created by init and are written only when a module's state changes.
     */
    private Map<String, Boolean> mIsFusingMap;  // 全部模块，是否熔断
    private Map<String, Boolean> mIsFileFusingMap;  // 全部模块，是否文本熔断

    public static class FuseManagerHolder {
        static private final FuseManager INSTANCE = new FuseManager();

        public static FuseManager getInstance() {
            return INSTANCE;
        }
    }

    public static FuseManager getInstance() {
        return FuseManagerHolder.getInstance();
    }

    private boolean isFileFusingInternal(String module) {
        String date = AppPrefs.FusePrefs.getFuseFileFusedDay(module);
        // An empty date means never fused; a date from an earlier day counts as not fused, so old
        // flags expire without any write.
        if (!TextUtils.isEmpty(date)) {
            return date.equals(AnotherDayNotifier.getInstance().getCurrentDate());
        } else {
            return false;
        }
    }

    private boolean isFusingInternal(String module) {
        String date = AppPrefs.FusePrefs.getFuseFusedDay(module);
        if (!TextUtils.isEmpty(date)) {
            return date.equals(AnotherDayNotifier.getInstance().getCurrentDate());
        } else {
            return false;
        }
    }

    private void setFileFusingInternal(String module, boolean isFusing) {
        // 如果和上次判断不同才修改
        if (MapUtil.getOrDefault(mIsFileFusingMap, module, false) != isFusing) {
            LogUtil.i(TAG, "set file fuse state: " + isFusing);
            mIsFileFusingMap.put(module, isFusing);
            // 存储状态，需要存储module
            AppPrefs.FusePrefs.setFuseFileFusedDay(module, AnotherDayNotifier.getInstance().getCurrentDate(), isFusing);
        }
    }

    private void setFusingInternal(String module, boolean isFusing) {
        // 如果和上次判断不同才修改
        if (MapUtil.getOrDefault(mIsFusingMap, module, false) != isFusing) {
            LogUtil.i(TAG, "set fuse state: " + isFusing);
            mIsFusingMap.put(module, isFusing);
            // 存储状态，需要存储module
            AppPrefs.FusePrefs.setFuseFusedDay(module, AnotherDayNotifier.getInstance().getCurrentDate(), isFusing);
        }
    }

    public boolean isFileFusing(String module) {
        // True when fusing is active (including the own-module case) or the file flag alone is
        // set.
        return isFusing(module) || MapUtil.getOrDefault(mIsFileFusingMap, module, false);
    }

    public void init() {
        // Registration lets onAnotherDay clear the flags when the date changes.
        AnotherDayNotifier.getInstance().addListener(this);  // add listener

        mIsFusingMap = new ConcurrentHashMap<>();
        mIsFileFusingMap = new ConcurrentHashMap<>();

        List<String> idList = ModuleIdManager.getActiveModuleIds();
        if (idList == null || idList.isEmpty()) {
            return;
        }

        for (String module : idList) {
            // Illegal ids get no map entry and therefore read as not fused.
            if (!RuleUtil.isLegalModuleId(module)) {
                continue;
            }
            boolean isFusing = isFusingInternal(module);
            mIsFusingMap.put(module, isFusing);

            if (isFusing) {
                // mIsFileFusing永远是isFusing超集
                mIsFileFusingMap.put(module, true);
            } else {
                mIsFileFusingMap.put(module, isFileFusingInternal(module));
            }
        }
        LogUtil.d(TAG, "FuseManager init end");
    }

    /**
     * 判断第一个激活的module是否熔断
     */
    public boolean isFusing() {
        String module = ModuleIdManager.getFirstActiveModuleId();
        // A missing or illegal first module id counts as fused.
        if (RuleUtil.isLegalModuleId(module)) {
            return isFusing(module);
        }
        // module非法时一律熔断
        return true;
    }

    /**
     * 跨天时解除熔断
     */
    @Override
    public void onAnotherDay(String date) {
        LogUtil.i(TAG, "stop fusing on " + date);
        List<String> idList = ModuleIdManager.getActiveModuleIds();
        if (idList == null || idList.isEmpty()) {
            return;
        }

        for (String module: idList) {
            // Only currently active modules are cleared; other ids keep their map entries.
            setFusingInternal(module, false);
            setFileFusingInternal(module, false);
        }
    }

    public void startFileFusing(String module) {
        // Checks the persisted date rather than the map, so a repeat call on the same day only
        // logs.
        if (!isFileFusingInternal(module)) {
            setFileFusingInternal(module, true);
            LogUtil.d(TAG, "start file fusing " + module);
        } else {
            LogUtil.w(TAG, module + " file fusing has triggered");
        }
    }

    public void startFusing(String module) {
        // A repeat call on the same day only logs a warning; the persisted date decides.
        if (!isFusingInternal(module)) {
            setFusingInternal(module, true);
            LogUtil.d(TAG, "start fusing " + module);
        } else {
            LogUtil.w(TAG, module + " fusing has triggered");
        }
    }

    private FuseManager() {
    }

    public boolean isFusing(String module) {
        String selfModuleId = ModuleIdManager.getSelfModuleId();
        // 非自身模块时，同时考虑自身模块的熔断状态
        if (selfModuleId != null && !selfModuleId.equals(module)) {
            return MapUtil.getOrDefault(mIsFusingMap, selfModuleId, false)
                    || MapUtil.getOrDefault(mIsFusingMap, module, false);
        }
        // 需要根据不同id存储判断当前熔断状态
        return MapUtil.getOrDefault(mIsFusingMap, module, false);
    }
}
