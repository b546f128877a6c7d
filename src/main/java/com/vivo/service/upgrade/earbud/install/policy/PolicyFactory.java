/*
 * Picks an upgrade policy class from an earbud's attributes and builds an instance wired to the
 * given InstallControlInfo and DataHandlerHelper. getPolicyClass checks for null attributes first,
 * then the project name, then either the platform (when the model is negative) or the model
 * divided by four, and finally a config lookup. createPolicy instantiates the chosen class by
 * reflection and falls back to a plain DefaultPolicy when that fails, so it never returns null.
 */
package com.vivo.service.upgrade.earbud.install.policy;

import datahandler.DataHandlerHelper;

import android.text.TextUtils;

import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.service.upgrade.earbud.install.InstallControlInfo;

import pool.Pair2;

import app.dongle2.EarUtils;

public class PolicyFactory {
    private static final boolean LOG_METHODS = true;
    private static final String PLATFORM_BES2300IH = "BES2300IH";
    private static final String PLATFORM_QCC3046 = "QCC3046";
    private static final String TAG = "PolicyFactory";

    /**
     * Every path returns a class, and DefaultPolicy is the fallback for null attributes, for an
     * unmatched negative model and for an empty config lookup.
     */
    private Class getPolicyClass(EarbudAttr earbudAttr) {
        if (earbudAttr == null) {
            EarUtils.logDebug(TAG, "getPolicyClass", "attr is null, fallback to DefaultPolicy");
            return DefaultPolicy.class;
        }
        String platform = earbudAttr.getPlatform();
        String project = earbudAttr.getProject();
        int model = earbudAttr.getModel();
        EarUtils.logParams(TAG, "getPolicyClass", new Pair2("project", project), new Pair2("platform", platform), new Pair2("model", Integer.valueOf(model)));
        // A matching project name takes precedence over model and platform; an empty or null
        // project goes on to the model checks.
        if (!TextUtils.isEmpty(project)) {
            switch (project) {
                case "DPD2039":
                case "DPD2039B":
                case "DPD2135A":
                case "vivo TWS A1":
                case "vivo TWS Air":
                    EarUtils.logParams(TAG, "getPolicyClass", new Pair2("matchBy", "project"), new Pair2("selectedPolicy", Tws2Policy.class.getSimpleName()));
                    return Tws2Policy.class;
                case "DPD1903":
                    EarUtils.logParams(TAG, "getPolicyClass", new Pair2("matchBy", "project"), new Pair2("selectedPolicy", TwsNeoPolicy.class.getSimpleName()));
                    return TwsNeoPolicy.class;
            }
        }
        // For a model of -1 or less the platform string is the only key left: one platform
        // constant selects TwsNeoPolicy and anything else, empty included, gets DefaultPolicy.
        if (earbudAttr.getModel() <= -1) {
            if (!TextUtils.isEmpty(platform)) {
                if (platform.equals(PLATFORM_QCC3046)) {
                    EarUtils.logParams(TAG, "getPolicyClass", new Pair2("matchBy", "platform"), new Pair2("selectedPolicy", TwsNeoPolicy.class.getSimpleName()));
                    return TwsNeoPolicy.class;
                }
            }
            EarUtils.logDebug(TAG, "getPolicyClass", "no match found, fallback to DefaultPolicy");
            return DefaultPolicy.class;
        }
        // Integer division puts four model numbers in each bucket. Models 0 to 3 give 0 and
        // Tws1Policy, and 16 to 19, 28 to 35 and 48 to 51 give 4, 7, 8 or 12 and TwsNeoPolicy. For
        // example, model 18 gives 4 and TwsNeoPolicy, while model 20 gives 5 and goes to the
        // config lookup.
        int model2 = earbudAttr.getModel() / 4;
        if (model2 != 0) {
            if (model2 != 4) {
                switch (model2) {
                    case 7:
                    case 8:
                        break;
                    default:
                        // The config lookup may return null, in which case DefaultPolicy is both
                        // logged and returned.
                        Class policyByConfig = PolicyConfigUtils.getPolicyByConfig(earbudAttr);
                        Pair2[] params = new Pair2[2];
                        params[0] = new Pair2("matchBy", "config");
                        params[1] = new Pair2("selectedPolicy", policyByConfig != null ? policyByConfig.getSimpleName() : DefaultPolicy.class.getSimpleName());
                        EarUtils.logParams(TAG, "getPolicyClass", params);
                        if (policyByConfig != null) {
                            return policyByConfig;
                        }
                        return DefaultPolicy.class;
                    // Although it is written after default, case 12 still matches only 12 and,
                    // like 7 and 8, breaks out to TwsNeoPolicy.
                    case 12:
                        break;
                }
            }
            EarUtils.logParams(TAG, "getPolicyClass", new Pair2("matchBy", "model"), new Pair2("selectedPolicy", TwsNeoPolicy.class.getSimpleName()));
            return TwsNeoPolicy.class;
        }
        EarUtils.logParams(TAG, "getPolicyClass", new Pair2("matchBy", "model"), new Pair2("selectedPolicy", Tws1Policy.class.getSimpleName()));
        return Tws1Policy.class;
    }

    /**
     * Needs a public no-argument constructor and a class that implements UpgradePolicyInterface;
     * any exception, a failed cast included, is logged and turned into null.
     */
    private UpgradePolicyInterface instancePolicy(InstallControlInfo installControlInfo, DataHandlerHelper vivoDataHandlerHelper, Class cls) {
        try {
            UpgradePolicyInterface upgradePolicyInterface = (UpgradePolicyInterface) cls.getConstructor(null).newInstance(null);
            upgradePolicyInterface.setControlInfo(installControlInfo);
            upgradePolicyInterface.setDataHandlerHelper(vivoDataHandlerHelper);
            return upgradePolicyInterface;
        } catch (Exception e) {
            EarUtils.logError(TAG, "instancePolicy", "instance " + cls.getName() + ", failed", e);
            return null;
        }
    }

    public UpgradePolicyInterface createPolicy(EarbudAttr earbudAttr, InstallControlInfo installControlInfo, DataHandlerHelper vivoDataHandlerHelper) {
        Class policyClass = getPolicyClass(earbudAttr);
        EarUtils.logInfo(TAG, "createPolicy: clazz=" + policyClass.getSimpleName(), "");
        UpgradePolicyInterface policy = instancePolicy(installControlInfo, vivoDataHandlerHelper, policyClass);
        if (policy != null) {
            return policy;
        }
        // Repeats instancePolicy's wiring so the fallback uses the same control info and data
        // handler.
        EarUtils.logInfo(TAG, "createPolicy: create Default Policy", "");
        DefaultPolicy defaultPolicy = new DefaultPolicy();
        defaultPolicy.setControlInfo(installControlInfo);
        defaultPolicy.setDataHandlerHelper(vivoDataHandlerHelper);
        return defaultPolicy;
    }
}
