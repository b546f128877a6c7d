/*
 * Gives the base preferences class the log tag and the fixed store name "SdkConfigs" for the SDK's
 * own settings, such as the server address.
 */
package com.vivo.vcodeimpl.config.sp;

import com.vivo.vcodecommon.RuleUtil;

public class SdkConfigSP extends ConfigSPBase {
    private static final String TAG = RuleUtil.genTag("SdkConfigSP");

    public SdkConfigSP(String spName) {
        super(spName);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getSpName() {
        return "SdkConfigs";
    }

}
