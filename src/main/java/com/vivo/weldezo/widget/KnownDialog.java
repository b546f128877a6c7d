/*
 * Single-button notice dialog built on BaseDialog's shared layout. initView hides the video, the
 * message and the two-button row, and shows the title and one centre button. onCreate calls super
 * first so that the layout exists, then looks up the views and wires the centre button to the
 * optional listener. The text setters use views found in onCreate, so they must run after the
 * dialog is created, for example after show.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.weldezo.R;

public class KnownDialog extends BaseDialog {

    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private TextView mMessageDesTextView;
    private Button mCenterButton;

    private OnDialogClickListener listener;

    public KnownDialog(Context context) {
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
        // The shared layout's video view and button row are looked up here only so they can be
        // hidden.
        CustomVideoView videoView = (CustomVideoView) findViewById(R.id.videoView);
        mMessageTextView = (TextView) findViewById(R.id.message_textView);
        mMessageDesTextView = findViewById(R.id.message_des);

        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        mCenterButton = (Button) findViewById(R.id.center_button);

        videoView.setVisibility(View.GONE);
        mCenterButton.setVisibility(View.VISIBLE);

        mTitleTextView.setVisibility(View.VISIBLE);
        mMessageTextView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        mCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCenterClick();
                }
            }
        });
    }

    public void setDialogTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * initView hides the message at first, so setting its text also makes it visible.
     */
    public void setDialogMessage(String message) {
        mMessageTextView.setText(message);
        mMessageTextView.setVisibility(View.VISIBLE);
    }

    /**
     * initView does not change the description's visibility, so it starts as the layout sets it;
     * this setter always shows it.
     */
    public void setDialogMessageDes(String message) {
        mMessageDesTextView.setText(message);
        mMessageDesTextView.setVisibility(View.VISIBLE);
    }

    public void setCenterButtonText(String text) {
        mCenterButton.setText(text);
    }

    public void setOnCenterClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onCenterClick();
    }
}
