/*
 * Inflates the data-use layout and makes its description text a tap target that forwards clicks to
 * one registered listener. Callers fill the text with setDesc and register a DescClickListener
 * through setCallBackListener. The click handler calls whichever listener is stored at tap time.
 */
package com.vivo.weldezo.widget;

import logging.LogUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.ResId;
import res.ResLayout;

public class UseDataDownloadView extends RelativeLayout {
    /**
     * Each setCallBackListener call replaces this reference, so only the latest listener receives
     * taps.
     */
    private DescClickListener callBackListener;
    private TextView descView;

    private Context context;

    public void setCallBackListener(DescClickListener listener) {
        this.callBackListener = listener;
    }

    public interface DescClickListener {
        void onDescClick();
    }

    public UseDataDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UseDataDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    private void initView() {
        LayoutInflater.from(context).inflate(ResLayout.view_use_data, this, true);
        descView = findViewById(ResId.allow_use_data_desc);
        descView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("UseDataDownloadView", "onClickDesc");
                // A listener has to be registered before the first tap, because it is called here
                // without a check.
                callBackListener.onDescClick();
            }
        });
    }

    public void setDesc(String descStr) {
        if (descView != null) {
            descView.setText(descStr);
        }
    }
}
