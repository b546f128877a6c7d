/*
 * A row with a title and a switch for automatic download over WLAN, set up from XML attributes.
 * The constructor inflates the layout, reads the desc and status attributes, then wires the views.
 * Each switch toggle updates the local state and writes the value to the
 * tws_devices_update_data_wlan_auto_download setting.
 */
package com.vivo.weldezo.widget;

import logging.LogUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import settings.SettingsUtil;

import res.ResId;
import res.ResLayout;
import res.ResStyleable;

public class WifiAutoDownloadView extends LinearLayout {
    private Context context;
    private TextView titleView;
    private CompoundButton switchView;
    private String desc;
    private boolean checked = false;

    public WifiAutoDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WifiAutoDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public WifiAutoDownloadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        LayoutInflater.from(context).inflate(ResLayout.wifi_auto_download_view, this, true);

        // Read after inflation but before initView, because initView applies desc and checked to
        // the views it looks up.
        TypedArray attributes = context.obtainStyledAttributes(attrs, ResStyleable.WifiAutoDownloadView);
        desc = attributes.getString(ResStyleable.WifiAutoDownloadView_desc);
        checked = attributes.getBoolean(ResStyleable.WifiAutoDownloadView_status, false);
        // The TypedArray is released as soon as both values are copied into fields.
        attributes.recycle();

        initView();
    }

    private void initView() {
        titleView = findViewById(ResId.title_view);
        switchView = findViewById(ResId.switch_view);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch already holds this value, so setChecked fires no second change event.
                setChecked(isChecked);
                SettingsUtil.putBoolean("tws_devices_update_data_wlan_auto_download", isChecked, context);
                LogUtil.d("WifiAutoDownloadView", "onCheckedChanged, isChecked = " + isChecked);
            }
        });
        setTitle(desc);
        // Runs after the listener is attached, so if the XML status differs from the switch's
        // inflated state, this also writes the value to settings.
        setChecked(checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        switchView.setChecked(checked);
        this.invalidate();
    }

    public void setTitle(String title) {
        this.desc = title;
        titleView.setText(title);
        this.invalidate();
    }
}
