package com.vivo.service.upgrade.earbud.install.policy;

import android.text.TextUtils;

import com.vivo.commonbase.bean.EarbudAttr;

/**
 * Picks an upgrade policy from the chip platform an earbud reports, for models that PolicyFactory
 * does not map by project or model group. Returns null when the platform has no policy of its own.
 */
public class PolicyConfigUtils {
    private static final String PLATFORM_QCC3046 = "QCC3046";

    public static Class getPolicyByConfig(EarbudAttr earbudAttr) {
        if (earbudAttr == null || TextUtils.isEmpty(earbudAttr.getPlatform())) {
            return null;
        }
        switch (earbudAttr.getPlatform()) {
            case PLATFORM_QCC3046:
                return TwsNeoPolicy.class;
            default:
                return null;
        }
    }
}
