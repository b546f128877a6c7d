/*
 * Shows a quick-pair consent dialog over an activity with no layout of its own, started with a
 * device address extra; without that extra it finishes at once. URL spans using the tws.privacy
 * scheme in the summary string get clickable spans that open PrivacyTermsActivity in privacy-only
 * mode. Agreeing writes a Secure setting, sets the shared find-earphone flag, reports agreement
 * and opens the device detail screen for the address, and any dismissal finishes the activity.
 */
package com.vivo.tws.privacy.view;

import app.grid.ResponsiveState;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.ui.base.widget.TwsBaseActivity;

import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;

import app.compat.ViewUtils;
import app.compat.MMKVUtil;

import logutil.TwsLogUtils;
import app.privacy.PrivacyManager;

public class PrivacyTermsDialogActivity extends TwsBaseActivity {
    private static final String TAG = "PrivacyDialogActivity";
    private static final String SCHEMA = "tws.privacy";
    private static final String ACTION_HOME = "com.vivo.btsettings.third.app.DEVICE_DETAIL";

    /**
     * A null context is a no-op; a failed write, such as a SecurityException when the app may not
     * write secure settings, is logged and otherwise ignored.
     */
    public static void setPermissionToSecure(Context context, int value) {
        if (context == null) {
            return;
        }
        try {
            Settings.Secure.putInt(context.getContentResolver(), "tws_quick_pair_key", value);
            TwsLogUtils.logDebug(TAG,"set the permiossion to secure success ," + "the value is:" + value);
        }catch (Exception e){
            TwsLogUtils.logError(TAG,"error");
        }
    }

    public void setActivity(Activity activity) {
    }

    @Override
    public Context getResponsiveContext() {
        return null;
    }

    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {

    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean z) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it during its own creation.
        mNoLayout = true;
        super.onCreate(savedInstanceState);
        String address = getIntent().getStringExtra("device_address");
        if (address == null) {
            TwsLogUtils.logError(TAG,"no address found");
            finish();
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getText(R.string.send_privacy_summary));
        URLSpan[] spans = ssb.getSpans(0, ssb.length(), URLSpan.class);
        // ssb keeps the original URLSpans and becomes the dialog subtitle, while this copy
        // collects the clickable and colour spans and replaces the message text once the dialog is
        // shown.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ssb);
        TwsLogUtils.logDebug(TAG, "setSpan spans= " + spans.length);
        for (URLSpan span : spans) {
            String url = span.getURL();
            String str = url.substring(0, url.indexOf(":"));
            TwsLogUtils.logDebug(TAG,"setSpan scheme= " + str);
            if (SCHEMA.equals(str)) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        TwsLogUtils.logDebug(TAG, "onClick");
                        Intent intent = new Intent(PrivacyTermsDialogActivity.this, PrivacyTermsActivity.class);
                        intent.putExtra(PrivacyTermsActivity.PRIVACY_TYPE, PrivacyTermsActivity.TWS_PRIVACY);
                        // Privacy-only mode hides the consent button in the terms screen, so it is
                        // view-only from here.
                        intent.putExtra(PrivacyTermsActivity.PRIVACY_ONLY, true);
                        try {
                            startActivity(intent);
                        }catch (Exception e){
                            TwsLogUtils.logErrorWithThrowable(TAG,"start PrivacyTermsDialogActivity error." , e);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link keeps its colour span but is drawn without the default
                        // underline.
                        ds.setUnderlineText(false);
                        TwsLogUtils.logDebug(TAG,"updateDrawState");
                    }
                };

                int start = ssb.getSpanStart(span);
                int end = ssb.getSpanEnd(span);
                TwsLogUtils.logDebug(TAG,"setSpan start= " + start + " end= " + end);

                // Both new spans cover exactly the range of the matching URLSpan, read from ssb,
                // whose offsets equal the copy's.
                spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ViewUtils.getDefaultColor());
                spannableStringBuilder.setSpan(foregroundColorSpan, start, end, 33);
            }
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(this, -1);
        builder.setTitleRes(R.string.quick_pair_privacy);
        builder.setSubTitleText(ssb);
        builder.setNegativeButtonRes(R.string.quick_pair_privacy_not_agree, null);
        builder.setPositiveButtonRes(R.string.quick_pair_privacy_agree, (dialog, which) -> onAgreeClick(address, dialog, which));
        final VDialog dialog = builder.create();
        // Outside touches do not cancel the dialog, since any dismissal finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dialog1 -> onDismissFinish(dialog1));
        // show comes before the message view is read and its text replaced with the span-bearing
        // copy.
        dialog.show();
        TextView message = dialog.controller.messageView;
        if (message != null) {
            // LinkMovementMethod is needed for the clickable spans to receive taps.
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setAutoLinkMask(Linkify.ALL);
            message.setText(spannableStringBuilder);
        }
    }

    /**
     * Stores the consent and opens the device detail page for the given address.
     */
    private void onAgreeClick(String address, DialogInterface dialog, int which) {
        // Consent is stored in the Secure setting, the shared flag and the report before
        // navigation, so the detail screen starts with consent already recorded.
        setPermissionToSecure(this, 1);
        PrivacyManager privacyManager = PrivacyManager.getInstance(getApplication());
        MMKVUtil.putMultiProcessBoolean("sp_overseas_privacy_find_earphone", "tws_find_privacy", true);
        ClientUtils.reportAgreement(privacyManager.context, 1, 19504);
        Bundle args = new Bundle();
        args.putString("device_address", address);
        Intent intent = new Intent(ACTION_HOME);
        // Restricting the action to this package keeps other apps from resolving it; the address
        // travels inside the fragment-args bundle rather than as a top-level extra.
        intent.setPackage(getPackageName());
        intent.putExtra(":settings:show_fragment_args", args);
        try {
            startActivity(intent);
        }catch (Exception e){
            TwsLogUtils.logErrorWithThrowable(TAG, "start HomeActivity error.", e);
        }
    }

    /**
     * The agree button's click, for a listener that holds the activity.
     */
    public static void onStandardDialogClick(PrivacyTermsDialogActivity activity, String address, DialogInterface dialog, int which) {
        activity.onAgreeClick(address, dialog, which);
    }

    private void onDismissFinish(DialogInterface dialog) {
        // Runs on every dismissal, including after either button, so the layout-less activity
        // never stays open without its dialog.
        finish();
    }
}
