/*
 * Compound view that inflates view_open_bluetooth into itself at construction time. Taps on its
 * btn_add_new view go to the CallBack's openBluetoothDevice, and nothing happens while no callback
 * is set. Every constructor funnels into the three-argument one.
 */
package com.vivo.weldezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.weldezo.R;

public class OpenBluetoothView extends RelativeLayout {

    private TextView btnAddNew;
    private Context mContext;
    private CallBack callBack;
    public OpenBluetoothView(Context context) {
        this(context,null);
    }

    public OpenBluetoothView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OpenBluetoothView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // the findViewById below can reach them.
        LayoutInflater.from(mContext).inflate(R.layout.view_open_bluetooth, this, true);
        btnAddNew = findViewById(R.id.btn_add_new);

        btnAddNew.setOnClickListener(viewa -> {
            if (callBack != null) {
                callBack.openBluetoothDevice();
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void openBluetoothDevice();
    }

}
