/*
 * A settings row that reuses the data-use layout but hides its description, leaving only a title
 * that callers set from a string resource id.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.ResId;
import res.ResLayout;

public class ThirdSettingItemView extends RelativeLayout {
    private TextView titleView;

    private Context context;

    public ThirdSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    private void initView() {
        LayoutInflater.from(context).inflate(ResLayout.view_use_data, this, true);
        titleView = findViewById(ResId.allow_use_data_title);
        // The shared layout also has a description view; GONE removes it and its space, so the row
        // shows only the title.
        findViewById(ResId.allow_use_data_desc).setVisibility(GONE);
    }

	public void setTitle(int rId) {
		if(titleView != null) {
			titleView.setText(rId);
		}
	}
}
