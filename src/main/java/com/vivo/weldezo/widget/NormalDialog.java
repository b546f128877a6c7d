/*
 * Two-button message dialog built on BaseDialog. onCreate runs initView, which looks up the dialog
 * views, hides the video view and center button and shows the title, message and button row. It
 * then runs initEvent, which routes both side buttons to onClick. Callers fill in text through the
 * setters and receive clicks through an OnDialogClickListener; nothing here dismisses the dialog
 * on either button.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.weldezo.R;

/**
 * 通用中心dialog
 *
 */
public class NormalDialog extends BaseDialog implements View.OnClickListener {

    /**
     * View fields are assigned only in initView, so the setters below need initView to have run
     * first.
     */
    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private TextView mMessageDesTextView;
    private Button mLeftButton;
    private Button mRightButton;
    private OnDialogClickListener listener;

    public NormalDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        mTitleTextView = findViewById(R.id.title_textView);
        CustomVideoView videoView = findViewById(R.id.videoView);
        mMessageTextView = findViewById(R.id.message_textView);
        mMessageDesTextView = findViewById(R.id.message_des);
        LinearLayout buttonLayout = findViewById(R.id.button_layout);
        mLeftButton = findViewById(R.id.left_button);
        mRightButton = findViewById(R.id.right_button);
        Button centerButton = findViewById(R.id.center_button);
        // The layout also carries a video view and a center button; hiding them leaves the
        // left/right pair as the only actions shown.
        videoView.setVisibility(View.GONE);
        centerButton.setVisibility(View.GONE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mMessageTextView.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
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

    /**
     * The description line is made visible only here; initView leaves its visibility as the layout
     * defines it.
     */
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

    @Override
    protected void initEvent() {
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. With no listener registered, clicks on either button are
        // ignored, and any other id falls through to the empty default.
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
     * Replaces any earlier listener; passing null turns both button clicks into no-ops.
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onLeftClick();
        void onRightClick();
    }

}
