/*
 * Config store whose file name and log tag include the group it was built with; for example,
 * spName F opens FNKConfigs-F.
 */
package com.vivo.vcodeimpl.config.sp;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodeimpl.core.ModuleIdManager;

public class FNKConfigSP extends ConfigSPBase {
    private static final String TAG = RuleUtil.genTag("FNKConfigSP");
    public FNKConfigSP(String spName) {
        super(spName);
    }

    @Override
    public String getTag() {
        return TAG + "-" + spName;
    }

    @Override
    public String getSpName() {
        return "FNKConfigs-"+spName;
    }

    @Override
    public String updateTimeKey(String moduleId) {
        // Update time is kept per module group. It falls back to one shared key per store, such as
        // updateTime_F, when the group is unknown or no modules are pending.
        String configInfo = ModuleIdManager.getModuleGroup(moduleId, 0);
        if ("unknown".equals(configInfo) || ModuleIdManager.noPendingModules()) {
            return "updateTime_" + spName;
        }
        return "updateTime_" + configInfo;
    }
}
