/*
 * Inflates a fixed layout into this relative layout and forwards taps on its single add button to
 * an optional callback. The host can set the callback with setCallBack at any time; taps before
 * that are ignored.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.weldezo.R;

/**
 * 添加蓝牙设备
 */
public class AddBluetoothDeviceView extends RelativeLayout {

    private Context mContext;
    private TextView btnAddNew;
    private CallBack callBack;

    public AddBluetoothDeviceView(Context context) {
        this(context, null);
    }

    public AddBluetoothDeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddBluetoothDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Passing true attaches the inflated layout as a child of this view, so the findViewById
        // call below can find the button.
        LayoutInflater.from(mContext).inflate(R.layout.view_add_bluetooth_device, this, true);
        btnAddNew = findViewById(R.id.btn_add_new);
        btnAddNew.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onClick();
            }
        });
    }

    public interface CallBack {
        public void onClick();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
