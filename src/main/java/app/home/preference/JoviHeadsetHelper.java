/*
 * Opens the headset settings screen of whichever assistant app is present by sending the
 * JOVI_HEADSET_SETTINGS action. When BaseJoviHelper reports Jovi support, the intent targets the
 * copilot package; if EarUtils does not find that package, an install guide dialog is shown
 * instead. Without Jovi support, the two agent packages are tried in turn. Any exception while
 * checking packages or starting the activity is logged and swallowed.
 */
package app.home.preference;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import app.earbud3.EarUtils;
import app.jovi.BaseJoviHelper;
import logging.LogHelper;
import logutil.TwsLogUtils;

public final class JoviHeadsetHelper extends BaseJoviHelper {
    public final Context context;

    public JoviHeadsetHelper(Context context) {
        this.context = context;
    }

    public final void handleJoviClick(Preference preference) {
        Context context = this.context;
        // A null preference logs an empty key instead of failing.
        LogHelper.appendAndLog(new StringBuilder("onPreferenceClick "), preference != null ? preference.getKey() : "", "JoviHelper");

        try {
            Intent intent = new Intent();
            if (BaseJoviHelper.isJoviSupported(context)) {
                if (EarUtils.hasAppWithLabel(context, "com.vivo.ai.copilot")) {
                    intent.setPackage("com.vivo.ai.copilot");
                    intent.putExtra("packageName", context.getPackageName());
                } else {
                    EarUtils.showInstallGuideDialog(
                            context,
                            "/system/custom/app/JoviCopilot/JoviCopilot.apk",
                            context.getString(2131821979),
                            context.getString(2131821977),
                            null, null
                    );
                    return;
                }
            } else if (EarUtils.hasAppWithLabel(context, "com.vivo.agent")) {
                intent.setPackage("com.vivo.agent");
            } else if (EarUtils.hasAppWithLabel(context, "com.vivo.base.agent")) {
                intent.setPackage("com.vivo.base.agent");
            }

            // When neither agent package is found, the intent carries no package and is started
            // with the action alone.
            intent.setAction("vivo.intent.action.JOVI_HEADSET_SETTINGS");
            context.startActivity(intent);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("JoviHelper", "onPreferenceClick Exception", e);
        }
    }
}
