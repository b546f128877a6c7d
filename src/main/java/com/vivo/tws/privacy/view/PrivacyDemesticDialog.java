/*
 * Wraps an AlertDialogBuilder to show a privacy consent dialog with a custom layout. In its
 * description, only the first link is kept and turned into a tinted clickable span. The positive
 * and negative buttons first notify an optional OnDialogListener, then record the answer in a
 * preference, in secure settings and in the tracker switch, and then dismiss. The dialog is
 * created lazily on the first show() from the builder, so button texts must be set before that
 * call; the cancel flag and back-key listener are applied either to the builder or to the live
 * dialog, depending on whether show() has run yet.
 */
package com.vivo.tws.privacy.view;

import alert.TaggedHolder;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vivo.vcode.TrackerConfig;

import appcontext.AppContextHolder;

import color.ColorUtils;

import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;
import app.dialog.AlertParams;
import app.compat.ViewUtils;
import app.json.CommonUtils;
import app.text2.PlainLinkSpan;
import logutil.TwsLogUtils;

public class PrivacyDemesticDialog {
    private static final String TAG = "PrivacyDemesticDialog";
    private AlertDialogBuilder mBuilder;
    private VDialog mDialog;
    /**
     * Null means the caller never chose a value, and show() applies the flag only when this is
     * non-null.
     */
    private Boolean mCanceledOnTouchOutside = null;
    private View mRootView;
    private TextView mTvDesc;
    /**
     * AGREE_PRIVACY and DISAGREE_PRIVACY are the values written to setupwizard_tws_status.
     * IS_OPERATION is stored in the preference for either answer.
     */
    public static int AGREE_PRIVACY = 1;
    public static int DISAGREE_PRIVACY = 0;
    public static int IS_OPERATION = 1;
    public static int NOT_OPERATION = -1;

    public interface OnDialogListener {
        void onClickPositive();
        void onClickNegative();
    }

    private OnDialogListener mOnDialogListener;

    public void setDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
    }

    public interface onKeyDownListener {
        void onKeyBack();
    }

    /**
     * The caller's listener runs before the answer is stored and before the dialog is dismissed.
     */
    private final DialogInterface.OnClickListener mPositiveListener = (dialog, which) -> {
        if (mOnDialogListener != null) {
            mOnDialogListener.onClickPositive();
        }
        handlePrivacyResponse(AGREE_PRIVACY);
        dialog.dismiss();
    };

    private final DialogInterface.OnClickListener mNegativeListener = (dialog, which) -> {
        if (mOnDialogListener != null) {
            mOnDialogListener.onClickNegative();
        }
        handlePrivacyResponse(DISAGREE_PRIVACY);
        dialog.dismiss();
    };

    /**
     * The preference is set to IS_OPERATION for both answers, which marks that the user made a
     * choice. The service setting is written only for an agree answer on supported devices. A
     * failed settings write is logged, and the tracker switch is still updated afterwards.
     */
    private void handlePrivacyResponse(int recommendationSettingDefault) {
        Context applicationContext = AppContextHolder.sContext.getApplicationContext();
        CommonUtils.commitIntPref(IS_OPERATION, applicationContext,
                "operation_privacy", "updater");
        try {
            TwsLogUtils.logDebug("SettingDataUtils", "setAgreeRecommendation:" + recommendationSettingDefault);
            Settings.Secure.putInt(AppContextHolder.sContext.getContentResolver(), "setupwizard_tws_status",
                    recommendationSettingDefault);
            if (ViewUtils.isServiceSetupSupported() && recommendationSettingDefault == 1) {
                Settings.Secure.putInt(AppContextHolder.sContext.getContentResolver(),
                        "setupwizard_service_setupwizard_status", recommendationSettingDefault);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("SettingDataUtils", "setAgreeRecommendation", e);
        }
        TrackerConfig.setTrackerEnable(recommendationSettingDefault == AGREE_PRIVACY);
    }

    public PrivacyDemesticDialog(Context context) {
        mBuilder = new AlertDialogBuilder(context, -2);
        // Inflated without a parent; the view becomes the dialog content through setCustomView2 in
        // show().
        mRootView = LayoutInflater.from(context).inflate(R.layout.privacy_dialog_domestic, null, false);
        mTvDesc = mRootView.findViewById(R.id.subTitle);
        setDesc(context);
    }

    private void setDesc(Context context) {
        // If the text has no URLSpan, the layout's own description text stays unchanged.
        CharSequence text = context.getText(R.string.dropHistoryDialogTitle);
        TextView mTvDesc = this.mTvDesc;
        if (!(TextUtils.isEmpty(text) || null == mTvDesc)) {
            Spannable spannableText = Spannable.Factory.getInstance().newSpannable(text);
            if (null != spannableText) {
                URLSpan[] spans = spannableText.getSpans(0, spannableText.length(), URLSpan.class);
                if (null == spans || spans.length == 0) {
                    TwsLogUtils.logInfo("PrivacyVivoUtils", "null == urls || urls.length == 0");
                } else {
                    // clearSpans drops every span from the copy, so only the first link survives,
                    // re-added as a PlainLinkSpan with a ForegroundColorSpan tint over the same
                    // range.
                    SpannableStringBuilder builder = new SpannableStringBuilder(spannableText);
                    builder.clearSpans();
                    if (spans.length > 0) {
                        URLSpan urlSpan = spans[0];
                        PlainLinkSpan span = new PlainLinkSpan(
                                new androidx.media3.exoplayer.SwitchingListener(13, context), urlSpan);
                        builder.setSpan(span, spannableText.getSpanStart(urlSpan),
                                spannableText.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(ColorUtils.getColor(context, R.color.co_20)),
                                spannableText.getSpanStart(urlSpan),
                                spannableText.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // LinkMovementMethod is what lets taps reach the span, and the transparent
                    // highlight removes the colored background shown while pressing a link.
                    mTvDesc.setMovementMethod(LinkMovementMethod.getInstance());
                    mTvDesc.setHighlightColor(Color.TRANSPARENT);
                    mTvDesc.setText(builder);
                }
            }
        }
    }
    /**
     * Opens the terms activity inside this package with is_from_tws set. Enter and exit animations
     * are looked up in the platform "android" package, and getIdentifier returns 0 when a name is
     * absent. A failed start is logged rather than thrown.
     */
    public static void openTermsActivity(Context mContext, View view, URLSpan urlSpan) {
        Intent intent = new Intent();
        intent.setClassName(mContext, PrivacyDemesticTermsActivity.class.getName());
        Bundle params = new Bundle();
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("is_from_tws", true);
        String pacakgeName = "android";
        int resIdEnter = mContext.getResources().getIdentifier("activity_open_enter",
                "anim", pacakgeName);
        int resIdExit = mContext.getResources().getIdentifier("activity_open_exit",
                "anim", pacakgeName);
        try {
            mContext.startActivity(intent, ActivityOptions.makeCustomAnimation(mContext,
                    resIdEnter, resIdExit).toBundle());
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, " setOnClickListener", e);
        }
    }
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Remembered so that show() can apply it to a dialog created later.
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }
    public void setKeyBackClickListener(onKeyDownListener onKeyDownListener) {
        // A null listener is ignored. Before show() the key listener goes into the builder's
        // params; after show() it is set on the dialog directly.
        if (onKeyDownListener != null) {
            if (mDialog != null) {
                mDialog.setOnKeyListener(new PrivacyKeyListener(onKeyDownListener, 0));
            } else {
                TaggedHolder holder = mBuilder.helper;
                ((AlertParams) holder.target).onKeyListener = new PrivacyKeyListener(onKeyDownListener, 0);
            }
        }
    }
    /**
     * Key callback of PrivacyKeyListener mode 0: the back key (down and up) is reported.
     * Returning false lets the dialog still handle the back key itself.
     */
    public static boolean onKeyCallBack(onKeyDownListener onKeyDownListener, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyDownListener.onKeyBack();
        }
        return false;
    }

    /**
     * Key callback of the other PrivacyKeyListener modes: the back key is reported once, on its
     * release.
     */
    public static boolean onAltKeyCallBack(onKeyDownListener onKeyDownListener, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onKeyDownListener.onKeyBack();
        }
        return false;
    }
    public void setNegativeStr(CharSequence str) {
        // The button is added to the builder only, so calling this after the first show() has no
        // effect on the dialog already created.
        mBuilder.setNegativeButton2(str, mNegativeListener);
    }
    public void setPositiveStr(CharSequence str) {
        mBuilder.setPositiveButton2(str, mPositiveListener);
    }
    public VDialog show() {
        // Created only once; later calls reuse the same dialog and reapply the remembered cancel
        // flag.
        if (mDialog == null) {
            mBuilder.setCustomView2(mRootView);
            mDialog = mBuilder.create();
        }
        if (mCanceledOnTouchOutside != null) {
            mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }
        mDialog.show();
        return mDialog;
    }
}
