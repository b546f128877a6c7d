/*
 * Overseas privacy terms dialog. onCreate inflates the layout and runs initView, then makes the
 * window transparent, bottom-aligned, animated and non-cancelable. The right (confirm) button
 * follows the checkbox state. Links in the HTML terms are handed, with their span URL, to the
 * app's VivoUtils.gotoVivoWebsite, and both buttons report to a CallBack. show() adjusts the
 * root's bottom margin for gesture navigation once the view exists.
 */
package com.vivo.weldezo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.weldezo.R;
import com.vivo.weldezo.TwsApplication;
import com.vivo.vivotwslibrary.utils.VivoUtils;

/**
 * 海外隐私协议弹窗
 *
 */
public class PrivacyOverseasDialog extends AlertDialog {
    private Context context;
    private LinearLayout mRootLayout;
    private TextView messageTextView;
    private CheckBox checkbox;
    private Button leftButton;
    private Button rightButton;
    private CallBack callBack;

    public PrivacyOverseasDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_overseas_layout);
        initView();
        Window window = getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogStyle);
        this.setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), by which point onCreate has assigned mRootLayout. The margin
        // choice is the same as in PrivacyDomesticDialog.
        FrameLayout.LayoutParams dialogLayoutParams = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
        boolean isGestureBottomOn = VivoUtils.isVirtualGesture(TwsApplication.getAppInstance());
        if (isGestureBottomOn) {
            dialogLayoutParams.bottomMargin = (int) TwsApplication.getAppInstance().getResources().getDimension(R.dimen.page_dialog_margin_bottom_no_navigation);
        } else {
            dialogLayoutParams.bottomMargin = (int) TwsApplication.getAppInstance().getResources().getDimension(R.dimen.page_dialog_margin_bottom);
        }
        mRootLayout.setLayoutParams(dialogLayoutParams);
    }

    private void initView(){
        if(context==null){
            return;
        }
        mRootLayout = findViewById(R.id.root_layout);
        messageTextView=findViewById(R.id.message_textView);
        checkbox=findViewById(R.id.checkbox);
        leftButton=findViewById(R.id.left_button);
        rightButton=findViewById(R.id.right_button);
        // Confirm starts in step with the layout's checkbox state, and the listener below keeps it
        // there, so onConfirmListener can fire only while the box is checked.
        rightButton.setEnabled(checkbox.isChecked());
        // Lets the terms text scroll inside the TextView's own bounds.
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (context.getResources() != null) {
            // FROM_HTML_MODE_LEGACY turns anchor tags in the string into URLSpans, and that styled
            // text is what the helper call below receives.
            messageTextView.setText(Html.fromHtml(context.getResources().getString(R.string.privacy_terms_new), Html.FROM_HTML_MODE_LEGACY));
        }
        com.vivo.weldezo.utils.VivoUtils.setPartTextClicked(context, messageTextView.getText(), messageTextView, (v, span) -> {
            com.vivo.weldezo.utils.VivoUtils.gotoVivoWebsite(context,span.getURL());
        });
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) ->rightButton.setEnabled(isChecked));
        // Neither button dismisses the dialog here; what happens next is left to the callback.
        leftButton.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.cancelListener();
            }
        });
        rightButton.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onConfirmListener();
            }
        });
    }
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
    public interface CallBack {
        void cancelListener();
        void onConfirmListener();
    }
}
