/*
 * Shows the detail page for one paired earbud device, built from the launching Intent's "data"
 * bundle and "is_connected" flag. Device work goes through TWSDetailPresenter. bindView has the
 * presenter load the device, check its features and apply the starting connection state. bindEvent
 * wires the click handlers and decides which feature rows appear. The presenter then calls back
 * through the TWSDetailContract.View methods (refreshUI, showFeatureFunction, isCanGetEarInfo and
 * others) to switch layouts on and off. The isFront flag is raised in bindView and onResume and
 * cleared in onPause; it backs isActivityFront and gates the sound effect dialog.
 */
package com.vivo.vivotws.ui;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotws.R;
import com.vivo.vivotws.contract.TWSDetailContract;
import com.vivo.vivotws.event.BatteryLevelChangeEvent;
import com.vivo.vivotws.event.UpgradeStateEvent;
import com.vivo.vivotws.presenter.TWSDetailPresenter;
import com.vivo.vivotws.utils.BluetoothDeviceUtil;
import com.vivo.vivotws.utils.VivoBtChecker;
import com.vivo.vivotws.widget.CustomTitleView;
import com.vivo.vivotws.widget.CustomUpdateVersionView;
import com.vivo.vivotws.widget.LeftTextRightTextView;
import com.vivo.vivotws.widget.SelectItemDialog;
import com.vivo.vivotws.widget.TwsListDialog;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类名称: TWSDetailActivity
 * 类描述: TWS耳机连接的时候，点击已经连接的设备会显示这个activity
 *        这个界面包含了TWS耳机已经连接的状态，未连接的状态
 */

public class TWSDetailActivity extends BaseActivity<TWSDetailPresenter> implements TWSDetailContract.View {
    private static final String TAG = "TWSDetailActivity";
    private CustomTitleView customTitle;
    private LinearLayout bluetoothAdvancedFeaturesLayout;
    private LeftTextRightTextView deviceName;
    private TextView tvConnect;
    private TextView tvUnpair;
    private LinearLayout otherLayout;
    private LinearLayout twsFunctionLayout;
    private RelativeLayout rlWearDetection;
    private RelativeLayout rlTouchOperation;
    private RelativeLayout rlNoiseControl;
    private RelativeLayout rlSoundEffect;
    private RelativeLayout rlFitTest;
    private TextView bluetoothWearingStateDetection;
    private TextView tvSoundEffect;
    private TextView tvNoiseControl;
    /**
     * Rebuilt with the presenter's volume items every time showFeatureFunction gets true, and
     * dismissed in onDestroy if it is still showing.
     */
    private SelectItemDialog bluetoothVolumeAdjustmentDialog;
    private CustomUpdateVersionView customUpdateVersionView;
    private ToggleButton wearStateSwitch;
    private RelativeLayout rlBluetoothFeatures;
    /**
     * Created lazily on the first sound effect click and reused afterwards, so its item listener
     * is attached only once.
     */
    private TwsListDialog mListDialog;

    /**
     * Gets the quick-action title instead of the layout's default for models that VivoBtChecker
     * reports as TWS2 or DPD2039.
     */
    private TextView mTouchOperationTitle;
    //页面是否在前台
    private boolean isFront = false;

    /**
     * Finishes the page and returns false when the intent or its "data" bundle is missing, or when
     * the presenter cannot resolve a device from it. mPresenter must already exist here because
     * initIntent is called on it.
     */
    @Override
    protected boolean verityIntent() {
        if (getIntent() == null || getIntent().getBundleExtra("data") == null) {
            finish();
            return false;
        }
        mPresenter.initIntent(getIntent());
        if (mPresenter.getDevice() == null) {
            finish();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Passes this activity for both constructor arguments, so the presenter reaches the page
     * through the contract view methods.
     */
    @Override
    protected TWSDetailPresenter getPresenter() {
        return new TWSDetailPresenter(this, this);
    }

    @Override
    protected void bindView() {
        customTitle = findViewById(R.id.custom_title);
        deviceName = findViewById(R.id.device_name);
        tvConnect = findViewById(R.id.tv_connect);
        tvUnpair = findViewById(R.id.tv_unpair);
        twsFunctionLayout = findViewById(R.id.ll_tws_function);
        rlWearDetection = findViewById(R.id.rl_wear_detection);
        rlTouchOperation = findViewById(R.id.rl_touch_operation);
        rlNoiseControl = findViewById(R.id.rl_noise_control);
        rlSoundEffect = findViewById(R.id.rl_sound_effect);
        tvSoundEffect = findViewById(R.id.tv_sound_effect);
        rlFitTest = findViewById(R.id.rl_fit_test);
        tvNoiseControl = findViewById(R.id.tv_noise_control);
        bluetoothAdvancedFeaturesLayout = findViewById(R.id.bluetooth_advanced_features_layout);
        bluetoothWearingStateDetection = findViewById(R.id.bluetooth_wearing_state_detection);
        wearStateSwitch = findViewById(R.id.wifi_switch);
        otherLayout = findViewById(R.id.other_layout);
        customUpdateVersionView = findViewById(R.id.custom_update_version_view);
        rlBluetoothFeatures = findViewById(R.id.rl_bluetooth_features);
        mTouchOperationTitle = findViewById(R.id.tv_touch_operation);

        //如果是TWS2或DPD2039，修改触摸操作标题
        if(VivoBtChecker.getInstance().isTWS2orDPD2039(mPresenter.getDeviceName())) {
            mTouchOperationTitle.setText(R.string.vivo_touch_operation_quick_action);
        }

        mPresenter.initFeatureFunction();//检测功能支持
        deviceName.setRightText(mPresenter.getDeviceAliasName());
        customTitle.setTitle(mPresenter.getDeviceAliasName());
        bluetoothWearingStateDetection.setText(getString(R.string.bluetooth_wearing_state_detection ,mPresenter.getDeviceAliasName()));

        // isFront is raised ahead of the first connection-state call, so isActivityFront already
        // reports true while that call runs.
        isFront = true;
        // A missing extra counts as disconnected.
        boolean state = getIntent().getBooleanExtra("is_connected", false);
        mPresenter.deviceConnectStateChanged(state);//耳机连接状态
        mPresenter.initLocalWearState();//初始化耳机佩戴入耳检测状态
        mPresenter.registerReceiver(this);
        // Paired with the unregister in onDestroy; onUpgradeStateEvent is the subscriber method.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindEvent() {
        customTitle.setCallBack(new CustomTitleView.CallBack() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        tvConnect.setOnClickListener(v -> {
            // Reads the Boolean that refreshUI stores as the button's tag, so this click relies on
            // refreshUI having run at least once.
            boolean isConnect = (Boolean) v.getTag();
            mPresenter.setDeviceConnected(isConnect);
        });
        tvUnpair.setOnClickListener(v -> {

            // Unpairing passes the current connection flag. Its result is only logged, and the
            // unpair event is collected whether or not the command was accepted.
            boolean isConnect = (Boolean) tvConnect.getTag();
            boolean result = mPresenter.unPairDevice(isConnect);
            if (result) {
                VOSManager.d(TAG, "Command sent successfully:REMOVE_BOND ");
            } else {
                VOSManager.d(TAG, "Framework rejected command immediately:REMOVE_BOND ");
            }

            mPresenter.collectUnpairDeviceEvent();
        });
        //支持触摸操作则显示并设置点击事件，不满足显示条件则隐藏
        if (mPresenter.hasTouchFunction()) {
            // Hands the same BluetoothDevice to the touch page under the standard EXTRA_DEVICE key
            // that TouchOperationActivity reads.
            rlTouchOperation.setVisibility(View.VISIBLE);
            rlTouchOperation.setOnClickListener(view -> {
                Intent intent = new Intent(getBaseContext(), TouchOperationActivity.class);
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, mPresenter.getDevice());
                startActivity(intent);
            });
        } else {
            rlTouchOperation.setVisibility(View.GONE);
        }
        //佩戴检测开关
        wearStateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> mPresenter.setEarMonitor(isChecked));
        // The wear switch listener is already attached above, so for these models the row is only
        // hidden; its handler stays in place.
        if(VivoBtChecker.getInstance().isTWS2EorDPD2039B(mPresenter.getDeviceName())) {
            rlWearDetection.setVisibility(View.GONE);
        }
        //支持主动降噪则显示并设置点击事件，不满足显示条件则隐藏
        if (VivoBtChecker.getInstance().isTWS2orDPD2039(mPresenter.getDeviceName())) {
            // The summary is set here and again in every onResume, so returning from
            // NoiseControlActivity shows the current mode.
            rlNoiseControl.setVisibility(View.VISIBLE);
            setNoiseControlPrefSummary();
            rlNoiseControl.setOnClickListener(view -> startActivity(new Intent(this, NoiseControlActivity.class)));
        } else {
            rlNoiseControl.setVisibility(View.GONE);
        }
        if (mPresenter != null) {
            //支持音效设置则显示并设置点击事件，不满足显示条件则隐藏
            if (mPresenter.hasSoundEffectFunction()) {
                rlSoundEffect.setVisibility(View.VISIBLE);
                rlSoundEffect.setOnClickListener(view -> showListItemAlert());
                //初始化音效设置
                showSoundEffectConfigured(mPresenter.getSoundEffect());
            } else {
                rlSoundEffect.setVisibility(View.GONE);
            }
        }
        // The fit test row is hidden for every device.
        rlFitTest.setVisibility(View.GONE);
        customUpdateVersionView.setCallBack(() -> mPresenter.updateDeviceVersion());


        rlBluetoothFeatures.setOnClickListener(v -> {
            Intent intent = new Intent(TWSDetailActivity.this, TwsFeaturesActivity.class);
            intent.putExtra("deviceName",mPresenter.getDeviceName());
            startActivity(intent);
        });

        if (mPresenter != null) {
            // If an upgrade is already running locally, the installing text is shown at once
            // instead of waiting for a version update.
            if (customUpdateVersionView != null && mPresenter.isLocalUpgrading()) {
                customUpdateVersionView.setUpdateVersion(getString(R.string.device_installing));
            }
        }
    }

    //设置噪音控制的 Summary
    private void setNoiseControlPrefSummary() {
        // Writes only while the label is visible. getNoiseModel 1 gives the close text, 2 the
        // thorough text, and any other value, including 0 or a negative number, the reduce text.
        if (tvNoiseControl != null && tvNoiseControl.getVisibility() == View.VISIBLE) {
            int model = mPresenter.getNoiseModel();
            VOSManager.i(TAG, "setNoiseControlPrefSummary,the model is: " + model);
            switch (model) {
                case 1:
                    tvNoiseControl.setText(getString(R.string.tws_noise_close_bt));
                    break;
                case 2:
                    tvNoiseControl.setText(getString(R.string.tws_noise_thorough_bt));
                    break;
                default:
                    tvNoiseControl.setText(getString(R.string.tws_noise_reduce_bt));
                    break;
            }
        }
    }

    //设置音效配置
    @Override
    public void showSoundEffectConfigured(int model) {
        // Model 1, 2 and 3 pick their own labels, and any other value falls back to the default
        // label. When the row is hidden the text is left alone and only the view is logged.
        if (tvSoundEffect != null && tvSoundEffect.getVisibility() == View.VISIBLE) {
            VOSManager.d(TAG, "showSoundEffectConfigured, the model is: " + model);
            switch (model) {
                case 1://清晰人声
                    tvSoundEffect.setText(R.string.clear_human_sound_modified);
                    break;
                case 2://低压迭加
                    tvSoundEffect.setText(R.string.low_stress_sound_modified);
                    break;
                case 3://清晰高音
                    tvSoundEffect.setText(R.string.clear_trble_sound_modified);
                    break;
                default:
                    tvSoundEffect.setText(R.string.default_sound_modified);
                    break;
            }
        } else {
            VOSManager.d(TAG, "showSoundEffectConfigured, tvSoundEffect: " + tvSoundEffect);
        }
    }

    //显示音效设置弹框
    private void showListItemAlert() {
        // Does nothing while the page is finishing or not in front; onPause clears isFront, so the
        // dialog cannot open on a paused page.
        if (!isFinishing() && isActivityFront()) {
            if (mListDialog == null) {
                mListDialog = new TwsListDialog(this);
                mListDialog.setCanceledOnTouchOutside(true);
                mListDialog.setOnDialogItemClickListener(new TwsListDialog.OnDialogListener() {
                    @Override
                    public void onListItemClick(final String tag) {
                        // Empty tags are dropped, but the dialog is dismissed on every item click.
                        if (mPresenter != null && !TextUtils.isEmpty(tag)) {
                            VOSManager.i(TAG, "onListItemClick onPreferenceChange tag == " + tag);
                            mPresenter.changeSoundEffect(tag);
                        }
                        mListDialog.dismiss();
                    }
                });
            }
            if (mListDialog == null) {
                VOSManager.i(TAG, "showListItemAlert is null");
            } else if (mListDialog.isShowing()) {
                VOSManager.i(TAG, "showListItemAlert is showing");
            } else {
                VOSManager.i(TAG, "showListItemAlert");
                //音效设置标题信息
                List<String> dataName = Arrays.asList(getResources().getStringArray(R.array.tws_audio_effect_click_entries_modified));
                //音效设置标题校验码
                List<String> dataValue = Arrays.asList(getResources().getStringArray(R.array.tws_audio_effect_click_entries_values));
                // Recovers the current value by finding the summary text in the names array and
                // taking the value at the same index. If the summary is the second name, the
                // second value is checked. The two string arrays must stay parallel, and the
                // summary must equal one entry exactly.
                CharSequence selName = tvSoundEffect.getText();
                String checkValue = dataValue.get(dataName.indexOf(selName)).toString();
                mListDialog.show();
                mListDialog.setTitle(getString(R.string.vivo_earphone_audio_effect_twsneo));
                mListDialog.addSelecteItem(dataName, dataValue, checkValue);
                mListDialog.setSelected(checkValue);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeStateEvent(UpgradeStateEvent event) {
        // Null events are ignored; the presenter decides from the upgrade state whether the device
        // has to be reconnected.
        if (event == null) return;
        mPresenter.isNeedConnectDeviceWhenUpgradeStateChange(event.getUpgradeState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the page returns to the front: raises isFront, reruns presenter setup,
        // rechecks ear info and version state, and refreshes the noise summary.
        isFront = true;
        mPresenter.initListeners();
        mPresenter.isCanGetEarInfo();
        mPresenter.updateVersionState();
        setNoiseControlPrefSummary();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed before the activity goes away so their windows do not outlive
        // it.
        if (bluetoothVolumeAdjustmentDialog != null && bluetoothVolumeAdjustmentDialog.isShowing()) {
            bluetoothVolumeAdjustmentDialog.dismiss();
        }
        if (mListDialog != null && mListDialog.isShowing()) {
            mListDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_tws_detail;
    }

    /**
     * 刷新界面
     */
    @Override
    public void refreshUI(boolean isDeviceConnect, boolean isUnPairSuccessful) {
        VOSManager.i(TAG, "refreshUI: isUnPairSuccessful = " + isUnPairSuccessful);
        // After a successful unpair, the page posts a battery refresh event and closes. Otherwise
        // both feature layouts follow the connection flag, and the button label switches between
        // disconnect and connect.
        if (isUnPairSuccessful) {
            //删除设备后，发送事件刷新TWS耳机的电量显示
            EventBus.getDefault().post(new BatteryLevelChangeEvent());
            finish();
        } else {
            bluetoothAdvancedFeaturesLayout.setVisibility(isDeviceConnect ? View.VISIBLE : View.GONE);
            otherLayout.setVisibility(!isDeviceConnect ? View.GONE : View.VISIBLE);
            tvConnect.setText(isDeviceConnect ? R.string.bluetooth_disconnect : R.string.bluetooth_connect);
            // Undoes the disabling done by updateConnectedBtn.
            tvConnect.setEnabled(true);
            // Stored for the connect and unpair click handlers, which read it back as a Boolean.
            tvConnect.setTag(isDeviceConnect);
            //检测是否能获取到耳机信息，变化则更新UI
            mPresenter.isCanGetEarInfo();
        }
    }

    //显示设备版本号
    @Override
    public void setCurrentVersion(String version) {
        // Empty or null versions are passed through unformatted; otherwise, for example, "1.2" is
        // wrapped in the current_version format string.
        if (TextUtils.isEmpty(version)) {
            customUpdateVersionView.setCurrentVersion(version);
        } else {
            customUpdateVersionView.setCurrentVersion(getString(R.string.current_version, version));
        }
    }

    //更新设备名称
    @Override
    public void updateDeviceName(BluetoothDevice device) {
        // Both labels are read again from the presenter's alias rather than taken from the given
        // device.
        deviceName.setRightText(mPresenter.getDeviceAliasName());
        customTitle.setTitle(mPresenter.getDeviceAliasName());
    }

    //蓝牙关闭时退出页面
    @Override
    public void bluetoothOff() {
        finish();
    }

    //设备连接状态
    @Override
    public void bluetoothDeviceConnectState(final BluetoothDevice device, int state) {
        // Connected is applied at once, but disconnected only when BluetoothDeviceUtil confirms
        // that the device's own state is disconnected. Connecting and disconnecting states are
        // ignored.
        if (state == BluetoothProfile.STATE_CONNECTED) {
            mPresenter.deviceConnectStateChanged(true);
        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
            if (BluetoothDeviceUtil.getInstance().isDeviceConnectionStateDisConnected(device)) {
                mPresenter.deviceConnectStateChanged(false);
            }
        }
    }

    @Override
    public void initWearStateSwitch(int state) {
        // Only 1 checks the switch; any other value unchecks it. A change of state fires the
        // listener from bindEvent, if it is already set, so setEarMonitor is called too.
        wearStateSwitch.setChecked(state == 1);
    }

    @Override
    public void showFeatureFunction(boolean isConnected) {
        // Toggles the same views as isCanGetEarInfo, so the later of the two calls decides what is
        // shown.
        if (isConnected) {
            twsFunctionLayout.setVisibility(View.VISIBLE);
            customUpdateVersionView.setVisibility(View.VISIBLE);
            bluetoothVolumeAdjustmentDialog = new SelectItemDialog(this, mPresenter.initVolumeAdjustmentItem());
            bluetoothVolumeAdjustmentDialog.setDialogTitle(getString(R.string.bluetooth_volume_adjustment));
        } else {
            twsFunctionLayout.setVisibility(View.GONE);
            customUpdateVersionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateConnectedBtn(String text) {
        // Leaves the button disabled with the presenter's text until refreshUI enables it again.
        tvConnect.setText(text);
        tvConnect.setEnabled(false);
    }

    @Override
    public void updateVersionView(@Nullable String version, @Nullable String uv) {
        // If either value is null, the call only logs and both version texts stay as they were.
        if (version == null || uv == null) {
            VOSManager.d(TAG, "version=" + version + "updateState=" + uv);
            return;
        }
        customUpdateVersionView.setCurrentVersion(version);
        customUpdateVersionView.setUpdateVersion(uv);
    }

    @Override
    public void isCanGetEarInfo(boolean isCanGetDegree) {
        twsFunctionLayout.setVisibility(isCanGetDegree ? View.VISIBLE : View.GONE);
        customUpdateVersionView.setVisibility(isCanGetDegree ? View.VISIBLE : View.GONE);
    }

    /**
     * Activity 是否在前台
     */
    @Override
    public boolean isActivityFront() {
        return isFront;
    }
}
