package privacytext;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import logging.LogUtil;

/**
 * The agreement link inside the privacy dialog text: a tap opens the privacy terms screen of this
 * package with the system's open animations, as the home page's privacy entry does.
 */
public final class AgreementClickSpan extends ClickableSpan {
    public final Context context;

    public AgreementClickSpan(Context context) {
        this.context = context;
    }

    @Override // android.text.style.ClickableSpan
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.vivo.tws.privacy.view.PrivacyDemesticTermsActivity");
        intent.putExtra("is_from_tws", true);
        intent.setPackage(context.getPackageName());
        // The animations are looked up by name, and getIdentifier gives 0 when they are absent.
        int enterAnim = context.getResources().getIdentifier("activity_open_enter", "anim", "android");
        int exitAnim = context.getResources().getIdentifier("activity_open_exit", "anim", "android");
        try {
            context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, enterAnim, exitAnim).toBundle());
        } catch (Exception e) {
            LogUtil.e("AgreementClickSpan", "open terms failed", e);
        }
    }
}
