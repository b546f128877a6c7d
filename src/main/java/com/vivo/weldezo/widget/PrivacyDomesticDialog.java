/*
 * Privacy consent dialog shown at the bottom of the screen. onCreate sets the layout and makes the
 * window transparent, bottom-aligned, animated and non-cancelable. initView then fills the message
 * with a privacy string whose link spans open UserPrivacyStatementActivity, and initEvent routes
 * the two buttons to an OnDialogClickListener. show() runs once the view exists and adjusts the
 * root layout's bottom margin for gesture versus button navigation. The static setPartTextClicked
 * rewrites link spans into colored clickable spans.
 */
package com.vivo.weldezo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.weldezo.R;
import com.vivo.weldezo.TwsApplication;
import com.vivo.weldezo.ui.UserPrivacyStatementActivity;
import com.vivo.vivotwslibrary.utils.VivoUtils;

public class PrivacyDomesticDialog extends AlertDialog implements View.OnClickListener {

    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private TextView mMessageDesTextView;
    private Button mLeftButton;
    private Button mRightButton;
    private OnDialogClickListener listener;
    private  ConstraintLayout mRootLayout;
    /**
     * Kept from the constructor so initView can load resources and start the statement activity.
     */
    private Context mContext;

    public PrivacyDomesticDialog(Context context) {
        super(context);
        mContext = context;
    }

    public PrivacyDomesticDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_domestic);
        Window window = getWindow();
        // With no window the method returns here, before the views are looked up and wired.
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogStyle);
        // Back press and outside taps do not close the dialog.
        this.setCancelable(false);
        mRootLayout = findViewById(R.id.root_layout);

        initView();
        initEvent();
    }

    protected void initView() {
        mTitleTextView = findViewById(R.id.title_textView);
        mMessageTextView = findViewById(R.id.tv_msg_privacy_agree);
        mMessageDesTextView = findViewById(R.id.message_des);
        LinearLayout buttonLayout = findViewById(R.id.button_layout);
        mLeftButton = findViewById(R.id.left_button);
        mRightButton = findViewById(R.id.right_button);
        mTitleTextView.setVisibility(View.VISIBLE);
        mMessageTextView.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        if (mContext != null) {
            // Each URL span in the privacy string becomes a clickable span in the
            // dialog_privacy_button color. Every such click opens UserPrivacyStatementActivity,
            // whatever URL the span held.
            setPartTextClicked(mContext, mContext.getText(R.string.privacy_dialog_domestic_msg_privacy),
                    getMessageTextView(), mContext.getColor(R.color.dialog_privacy_button), ((v, span) -> {
                        Intent intentPrivacy = new Intent(getContext(), UserPrivacyStatementActivity.class);
                        mContext.startActivity(intentPrivacy);
                    }));
        }
    }

    public void setDialogTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setDialogMessage(String msg) {
        mMessageTextView.setText(msg);
    }

    public TextView getMessageTextView() {
        return mMessageTextView;
    }

    public void setDialogMessageDes(String des) {
        mMessageDesTextView.setText(des);
        mMessageDesTextView.setVisibility(View.VISIBLE);
    }

    public void setDialogMessageCenter() {
        mMessageTextView.setGravity(Gravity.CENTER);
    }

    public void setLeftButtonText(String str) {
        mLeftButton.setText(str);
    }

    public void setRightButtonText(String str) {
        mRightButton.setText(str);
    }

    protected void initEvent() {
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // super.show() triggers onCreate on first show, so mRootLayout is set by this point. The
        // cast requires the root's parent to hand out FrameLayout params.
        FrameLayout.LayoutParams dialogLayoutParams = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
        // Gesture navigation uses the no-navigation bottom margin dimension; otherwise the regular
        // one applies. Both come from application resources and are truncated to whole pixels.
        boolean isGestureBottomOn = VivoUtils.isVirtualGesture(TwsApplication.getAppInstance());
        if (isGestureBottomOn) {
            dialogLayoutParams.bottomMargin = (int) TwsApplication.getAppInstance().getResources().getDimension(R.dimen.page_dialog_margin_bottom_no_navigation);
        } else {
            dialogLayoutParams.bottomMargin = (int) TwsApplication.getAppInstance().getResources().getDimension(R.dimen.page_dialog_margin_bottom);
        }
        mRootLayout.setLayoutParams(dialogLayoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                if (listener != null) {
                    listener.onLeftClick();
                }
                break;
            case R.id.right_button:
                if (listener != null) {
                    listener.onRightClick();
                }
                break;
            default:
        }
    }

    /**
     * Rebuilds the text so that only the ranges of its URLSpans stay interactive. It returns
     * without touching textView when context is null, text is empty or textView is null.
     */
    public static void setPartTextClicked(Context context, CharSequence text, TextView textView, @ColorInt int foregroundColor,
                                          com.vivo.weldezo.utils.VivoUtils.CallBack callBack) {
        if(context == null ||
                TextUtils.isEmpty(text) || null == textView) {
            return;
        }

        Spannable clickableSpan = Spannable.Factory.getInstance().newSpannable(text);
        if (null == clickableSpan) {
            return;
        }

        // Link ranges are read from the Spannable copy before the builder's spans are cleared,
        // because clearSpans drops the URLSpans along with any other styling.
        URLSpan[] urlSpans = clickableSpan.getSpans(0, clickableSpan.length(), URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(clickableSpan);
        builder.clearSpans();
        // Example: in "Read the Privacy Policy" with a URLSpan over 9..23, that range gets a
        // ClickableSpan and a ForegroundColorSpan while 0..9 stays plain. With no URLSpans, the
        // text is set with no styling at all.
        for (URLSpan url : urlSpans) {
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (callBack != null) {
                        // The callback receives the original URLSpan, so a handler can read its
                        // URL.
                        callBack.onClick(widget, url);
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            };
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the link range.
            builder.setSpan(clickSpan,
                    clickableSpan.getSpanStart(url),
                    clickableSpan.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(foregroundColor),
                    clickableSpan.getSpanStart(url),
                    clickableSpan.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // LinkMovementMethod is what delivers touches to ClickableSpan.onClick; without it the
        // spans would only render.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onLeftClick();
        void onRightClick();
    }


}
