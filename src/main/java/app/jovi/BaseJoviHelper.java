/*
 * Decides whether the feature is supported on this device by combining app presence with a
 * capability flag. It looks up two package labels through EarUtils.hasAppWithLabel, reads a
 * boolean from one package's manifest metadata, and reads an integer system property. The result
 * is true only when at least one package is found and either the metadata flag is true or the
 * property is positive. Every input is logged before returning.
 */
package app.jovi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import app.earbud3.EarUtils;
import logutil.TwsLogUtils;

/**
 * jovi 小语统一判断类
 */
public abstract class BaseJoviHelper {

    public static boolean isJoviSupported(Context context) {
        boolean isCopilotInstalled = EarUtils
            .hasAppWithLabel(context, "com.vivo.ai.copilot");
        boolean isCopilotBaseInstalled = EarUtils.hasAppWithLabel(context,
            "com.vivo.ai.base.copilot");
        boolean isCopilotSupportJoviAction;
        // getApplicationInfo throws NameNotFoundException when the package is absent, and metaData
        // is null when the manifest declares none, which makes getBoolean throw; the catch turns
        // both cases into false.
        try {
            isCopilotSupportJoviAction = context.getPackageManager()
                .getApplicationInfo("com.vivo.ai.base.copilot", PackageManager.GET_META_DATA).metaData
                .getBoolean("copilot_support_jovi_action");
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("BaseJoviHelper", "getBooleanMetaData Exception", e);
            isCopilotSupportJoviAction = false;
        }
        TwsLogUtils.logDebug("BaseJoviHelper",
            "getMetaData:pkg:com.vivo.ai.base.copilot;key:copilot_support_jovi_action;value:"
                + isCopilotSupportJoviAction);
        // An unset property reads as 0, so only a positive value counts toward support.
        int isCopilotSupportJoviVersion =
            SystemProperties.getInt("persist.vivo.jovi_in_copilot", 0);
        // Example: only the base package is installed, the metadata flag is false and the property
        // is 1, so (false || true) && (false || true) gives true.
        boolean result = (isCopilotInstalled || isCopilotBaseInstalled) &&
            (isCopilotSupportJoviAction || isCopilotSupportJoviVersion > 0);
        TwsLogUtils.logInfo("BaseJoviHelper",
            "isSupportBlueV:" +
                "isCopilotInstalled:" + isCopilotInstalled +
                ";isCopilotBaseInstalled:" + isCopilotBaseInstalled +
                ";isCopilotSupportJoviAction:" + isCopilotSupportJoviAction +
                ";isCopilotSupportJoviVersion:" + isCopilotSupportJoviVersion
        );
        return result;
    }
}
