/*
 * Lists the features of the connected earphone model and opens the paged feature guide at the
 * chosen one. bindView reports an entry trace event, then fills the ListView from
 * getTwsFeatureBeansByDevice. That method tests the device name against VivoBtChecker in the same
 * order, and adds features in the same order, as TwsFeatureSwitchActivity builds its pages. A
 * tapped row passes its position as the start page, and the continue button starts at page 0. The
 * guide is started for a result, and this screen closes itself when the guide returns RESULT_OK.
 */
package com.vivo.vivotws.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.vivotws.R;
import com.vivo.vivotws.adapter.TwsFeatureAdapter;
import com.vivo.vivotws.bean.TwsFeatureBean;
import com.vivo.vivotws.presenter.BasePresenter;
import com.vivo.vivotws.utils.VCodeUtil;
import com.vivo.vivotws.utils.VivoBtChecker;
import com.vivo.vivotws.widget.FeatureCustomTitleView;

import java.util.ArrayList;
import java.util.List;

public final class TwsFeaturesActivity extends BaseActivity {

    /**
     * Extra key for the device name. Unlike TwsFeatureSwitchActivity, this screen reads it
     * straight from the intent rather than from a bundle.
     */
    public static final String DEVICE_NAME = "deviceName";

    private ListView catalog;
    private Button twsFeatureContinue;
    private TextView twsCatalogTitle;
    private FeatureCustomTitleView customTitle;

    /**
     * Backing list handed to the adapter. getTwsFeatureBeansByDevice appends to it without
     * clearing it, so each call adds another copy of the entries.
     */
    private List<TwsFeatureBean> list = new ArrayList<>();
    private TwsFeatureAdapter mAdapter;

    private String deviceName;

    /**
     * Request code for the guide; onActivityResult only reacts to results carrying this code.
     */
    public static final int TWS_FEATURE_SWITCH_ACTIVITY_RESQUEST_CODE = 21;


    @Override
    protected boolean verityIntent() {
        Intent intent=getIntent();
        // Only the intent itself is required. A missing extra leaves deviceName null and the
        // method still returns true.
        if (intent!=null){
            deviceName =intent.getStringExtra(DEVICE_NAME);
            return true;
        }else {
            finish();
        }
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_tws_feature;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void bindView() {
        // The trace event is reported each time bindView runs, before any view is looked up.
        collectEnterDeviceFeatureEvent();
        twsCatalogTitle = (TextView) findViewById(R.id.tws_catalog_title);
        catalog = (ListView) findViewById(R.id.catalog);
        twsFeatureContinue = (Button)findViewById(R.id.tws_feature_continue);
        customTitle = (FeatureCustomTitleView) findViewById(R.id.custom_title);
        // The catalog is built once here, and the adapter gets the same object as the list field,
        // because the builder returns that field.
        mAdapter = new TwsFeatureAdapter(this,getTwsFeatureBeansByDevice());
        catalog.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvent() {
        customTitle.setCallBack(new FeatureCustomTitleView.CallBack() {
            @Override
            public void onLeftClick() {
                finish();
            }

            // The right title button does nothing on this screen.
            @Override
            public void onRightClick() {

            }
        });

        // The row position is used as the guide's page index, which works because the catalog and
        // the guide add features in the same order; for a TWS1 name, position 1 is touch operation
        // in both.
        catalog.setOnItemClickListener((parent, view, position, id) -> jumpFeatureSwitchActivity(position));

        twsFeatureContinue.setOnClickListener(view -> {
            // Continue always opens the guide at its first page.
            jumpFeatureSwitchActivity(0);
        });
    }

    private void collectEnterDeviceFeatureEvent(){
        VCodeUtil.onTraceEvent("A312|1|6|7", null);
    }

    private void jumpFeatureSwitchActivity(int index) {
        Intent intent = new Intent(this, TwsFeatureSwitchActivity.class);
        // TwsFeatureSwitchActivity only accepts its extras inside a bundle stored under "data";
        // without it, that activity finishes straight away.
        Bundle data = new Bundle();
        // No device is passed, so the guide's bluetoothDevice field ends up null.
        data.putParcelable(TwsFeatureSwitchActivity.BLUETOOTH_DEVICE, null);
        data.putInt(TwsFeatureSwitchActivity.INDEX, index);
        data.putString(TwsFeatureSwitchActivity.DEVICE_NAME, deviceName);
        intent.putExtra("data", data);
        startActivityForResult(intent, TWS_FEATURE_SWITCH_ACTIVITY_RESQUEST_CODE);
    }

    // feature ids: 1 touch, 2 slide volume, 3 wear detection, 4 jovi, 5 basic operation, 6 one click collection, 7 noise control, 8 audio effect
    private List<TwsFeatureBean> getTwsFeatureBeansByDevice() {
        // Ids follow the legend above the method. If no check matches, nothing is added and the
        // catalog stays empty.
        if (VivoBtChecker.getInstance().isBluetoothEXP1911(deviceName)) {
            TwsFeatureBean bean = new TwsFeatureBean();
            bean.setId(5);
            bean.setIcon(R.drawable.ic_headphone_touch);
            bean.setName(getString(R.string.exp1911_basic_operation));
            list.add(bean);
            // A new object is created before the variable is reused, because the earlier bean is
            // already in the list and would otherwise be overwritten.
            bean = new TwsFeatureBean();
            bean.setId(6);
            bean.setIcon(R.drawable.ic_one_click_collect);
            bean.setName(getString(R.string.one_click_collection));
            list.add(bean);
            TwsFeatureBean bean2 = new TwsFeatureBean();
            bean2.setId(4);
            bean2.setIcon(R.drawable.ic_jovi_voice);
            bean2.setName(getString(R.string.ear_setting_open_jovi));
            list.add(bean2);
        } else if (VivoBtChecker.getInstance().isBluetoothTWS1(deviceName)) {
            TwsFeatureBean bean2 = new TwsFeatureBean();
            bean2.setId(3);
            bean2.setIcon(R.drawable.ic_vivo_wear_monitor_twsneo);
            bean2.setName(getString(R.string.bluetooth_wear_detection));
            list.add(bean2);

            bean2 = new TwsFeatureBean();
            bean2.setId(1);
            bean2.setIcon(R.drawable.ic_headphone_touch);
            bean2.setName(getString(R.string.headphone_touch_operation));
            list.add(bean2);

            bean2 = new TwsFeatureBean();
            bean2.setId(2);
            bean2.setIcon(R.drawable.ic_headphone_volume);
            bean2.setName(getString(R.string.slide_adjust_volume));
            list.add(bean2);
        } else if (VivoBtChecker.getInstance().isDPD1903(deviceName)) {
            TwsFeatureBean bean2 = new TwsFeatureBean();
            bean2.setId(3);
            bean2.setIcon(R.drawable.ic_vivo_wear_monitor_twsneo);
            bean2.setName(getString(R.string.bluetooth_wear_detection));
            list.add(bean2);

            bean2 = new TwsFeatureBean();
            bean2.setId(1);
            bean2.setIcon(R.drawable.ic_headphone_touch);
            bean2.setName(getString(R.string.headphone_touch_operation));
            list.add(bean2);

            bean2 = new TwsFeatureBean();
            bean2.setId(2);
            bean2.setIcon(R.drawable.ic_headphone_volume);
            bean2.setName(getString(R.string.slide_adjust_volume));
            list.add(bean2);

            TwsFeatureBean bean3 = new TwsFeatureBean();
            bean3.setId(8);
            bean3.setIcon(R.drawable.ic_vivo_earphone_audio_effect_twsneo);
            bean3.setName(getString(R.string.vivo_earphone_audio_effect_twsneo));
            list.add(bean3);
        } else if (VivoBtChecker.getInstance().isTWS2EorDPD2039B(deviceName)) {
            TwsFeatureBean bean = new TwsFeatureBean();
            bean.setId(1);
            bean.setIcon(R.drawable.ic_headphone_touch);
            bean.setName(getString(R.string.headphone_touch_operation));
            list.add(bean);
            TwsFeatureBean bean2 = new TwsFeatureBean();
            bean2.setId(8);
            bean2.setIcon(R.drawable.ic_vivo_earphone_audio_effect_twsneo);
            bean2.setName(getString(R.string.vivo_earphone_audio_effect_twsneo));
            list.add(bean2);
        }else if (VivoBtChecker.getInstance().isTWS2orDPD2039(deviceName)) {
            TwsFeatureBean bean2 = new TwsFeatureBean();
            bean2.setId(1);
            bean2.setIcon(R.drawable.ic_headphone_touch);
            bean2.setName(getString(R.string.headphone_touch_operation));
            list.add(bean2);
            bean2 = new TwsFeatureBean();
            bean2.setId(3);
            bean2.setIcon(R.drawable.ic_vivo_wear_monitor_twsneo);
            bean2.setName(getString(R.string.bluetooth_wear_detection));
            list.add(bean2);

            bean2 = new TwsFeatureBean();
            bean2.setId(2);
            bean2.setIcon(R.drawable.ic_headphone_volume);
            bean2.setName(getString(R.string.slide_adjust_volume));
            list.add(bean2);

            bean2 = new TwsFeatureBean();
            bean2.setId(7);
            bean2.setIcon(R.drawable.ic_vivo_noise_control_mode_twsdpd2039);
            bean2.setName(getString(R.string.vivo_noise_control_mode_twsdpd2039));
            list.add(bean2);

            bean2 = new TwsFeatureBean();
            bean2.setId(8);
            bean2.setIcon(R.drawable.ic_vivo_earphone_audio_effect_twsneo);
            bean2.setName(getString(R.string.vivo_earphone_audio_effect_twsneo));
            list.add(bean2);
        }
        return list;
    }


    // close the feature list too when the feature guide was finished with RESULT_OK
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED, which the guide's left button sends, leaves this list open.
        if (requestCode == TWS_FEATURE_SWITCH_ACTIVITY_RESQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }
}
