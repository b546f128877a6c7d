/*
 * Non-underlined clickable text span that opens an assistant settings screen when tapped. It logs
 * the tap, builds an intent with a fixed settings action, picks a target package based on which
 * assistant apps are found, and starts it from the stored context. Any exception from building or
 * starting the intent is logged rather than thrown.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.earbud3.EarUtils;
import app.jovi.BaseJoviHelper;
import logutil.TwsLogUtils;

public final class JoviSettingsSpan extends ClickableSpan {
    public final Context context;

    public JoviSettingsSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Context context = this.context;
        StringBuilder message = new StringBuilder();
        message = message.append("");
        message.append("toSetting ");
        TwsLogUtils.logDebug("JoviHelper", message.toString());

        try {
            Intent intent = new Intent();
            // Choose the assistant package that handles the settings action
            if (BaseJoviHelper.isJoviSupported(context)) {
                // When support is reported, the first package is preferred and the second is the
                // fallback. The caller's package name is added as an extra in either case.
                if (EarUtils.hasAppWithLabel(context, "com.vivo.ai.copilot")) {
                    intent.setPackage("com.vivo.ai.copilot");
                } else {
                    intent.setPackage("com.vivo.ai.base.copilot");
                }

                intent.putExtra("packageName", context.getPackageName());
            } else {
                // Otherwise a package is set only if one of the two agent apps is found. With
                // neither, the intent carries just the action and the system resolves the target.
                if (EarUtils.hasAppWithLabel(context, "com.vivo.base.agent")) {
                    intent.setPackage("com.vivo.base.agent");
                } else if (EarUtils.hasAppWithLabel(context, "com.vivo.agent")) {
                    intent.setPackage("com.vivo.agent");
                }
            }

            intent.setAction("vivo.intent.action.JOVI_SETTINGS");
            context.startActivity(intent);
        } catch (Exception exception) {
            TwsLogUtils.logErrorWithThrowable("JoviHelper", "toSetting Exception", exception);
        }

    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // Keeps the link color applied by the parent draw state but turns its underline off.
        paint.setUnderlineText(false);
    }
}
