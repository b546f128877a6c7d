/*
 * Test screen for earbud settings, working directly against the TwsService adapter instance. Three
 * spinners send volume-adjust and left/right double-click modes. Two switches send ear-monitor and
 * auto-play flags as 1 or 0. Labels are filled from maps that translate mode codes into display
 * strings; the maps are built from paired resource arrays. The activity registers itself as the
 * service's notifier, so double-click, wear-monitor and volume-adjust callbacks refresh those
 * labels; the other callbacks do nothing.
 */
package com.vivo.weldezo.ui;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.vivotwslibrary.IWeldeZoNotifier;
import com.vivo.vivotwslibrary.service.TwsService;

import java.util.Map;

public class MainActivity extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener,
        IWeldeZoNotifier {

    private Spinner spinner1, spinner2, spinner3;
    private Switch switch1, switch2;
    private TwsService mTwService;
    private TextView spText1, spText2, spText3, swText1, swText2;
    /**
     * Maps a mode code from the service to its display label; code i in the value array pairs with
     * label i in the string array.
     */
    private final Map<Integer, String> mVolumeAdjustModeMap = new ArrayMap<>();
    private final Map<Integer, String> mDoubleClickLeftModeMap = new ArrayMap<>();
    private final Map<Integer, String> mDoubleClickRightModeMap = new ArrayMap<>();
    /**
     * Codes for the right double-click spinner. The spinner position indexes this array, so
     * spinner item order must match it.
     */
    private int[] doubleClickRightValues;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Every setting call and notifier registration in this screen goes to this single service
        // instance.
        mTwService = TwsService.getAdapterService();

        spinner1 = findViewById(R.id.spinner1);
        spText1 = findViewById(R.id.spinner_text1);
        spinner2 = findViewById(R.id.spinner2);
        spText2 = findViewById(R.id.spinner_text2);
        spinner3 = findViewById(R.id.spinner3);
        spText3 = findViewById(R.id.spinner_text3);

        switch1 = findViewById(R.id.switch1);
        swText1 = findViewById(R.id.switch_text1);
        switch2 = findViewById(R.id.switch2);
        swText2 = findViewById(R.id.switch_text2);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VOSManager.d("TwsService", "setVolumeAdjust " + position);
                // The spinner position itself is sent as the volume-adjust mode, so item order
                // must equal the mode codes.
                mTwService.setVolumeAdjust(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VOSManager.d("TwsService", "setDoubleClickStartLeft " + position);
                mTwService.setDoubleClickStartLeft(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VOSManager.d("TwsService", "setDoubleClickStartRight " + position);
                // Unlike the other two spinners, the position is translated first. For example,
                // position 2 sends doubleClickRightValues[2], not 2.
                mTwService.setDoubleClickStartRight(doubleClickRightValues[position]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Both switches share onCheckedChanged, which tells them apart by view id.
        switch1.setOnCheckedChangeListener(this);
        switch2.setOnCheckedChangeListener(this);

        // The map is a fresh per-instance field, so this fill always runs in onCreate.
        if (mVolumeAdjustModeMap.size() == 0) {
            int[] value = getResources().getIntArray(R.array.adjust_volume_value);
            String[] key = getResources().getStringArray(R.array.adjust_volume);
            for (int i = 0, len = value.length; i < len; i++) {
                // The label array must be at least as long as the value array or indexing fails. A
                // repeated code keeps the last label.
                mVolumeAdjustModeMap.put(value[i], key[i]);
            }
        }
        if (mDoubleClickLeftModeMap.size() == 0) {
            int[] value = getResources().getIntArray(R.array.click_left_value);
            // The left and right maps share the same label array but use different code arrays, so
            // one label can map to different codes per side.
            String[] key = getResources().getStringArray(R.array.double_click);
            for (int i = 0, len = value.length; i < len; i++) {
                mDoubleClickLeftModeMap.put(value[i], key[i]);
            }
        }
        if (mDoubleClickRightModeMap.size() == 0) {
            // Assigned inside the fill block because the spinner3 listener above depends on it.
            doubleClickRightValues = getResources().getIntArray(R.array.click_right_value);
            String[] key = getResources().getStringArray(R.array.double_click);
            for (int i = 0, len = doubleClickRightValues.length; i < len; i++) {
                mDoubleClickRightModeMap.put(doubleClickRightValues[i], key[i]);
            }
        }
        VOSManager.d(TwsService.class.getSimpleName(), mVolumeAdjustModeMap.values() + "\n"
                + mDoubleClickLeftModeMap.values() + "\n" + mDoubleClickRightModeMap.values());

        // Registering before reading current settings means later changes arrive via the callbacks
        // below.
        mTwService.setTwsNotifier(this);
        // An unknown code makes get return null, which leaves the label empty.
        spText1.setText(mVolumeAdjustModeMap.get(mTwService.getVolumeAdjustConf()));
        spText2.setText(mDoubleClickLeftModeMap.get(mTwService.getLeftDoubleClickFunc()));
        spText3.setText(mDoubleClickRightModeMap.get(mTwService.getRightDoubleClickFunc()));
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        VOSManager.d("TwsService", "onItemSelected " + position);
        // Branches on the passed view's id; only the spinner1 id is handled, any other is ignored.
        switch(view.getId()) {
            case R.id.spinner1: {
                VOSManager.d("TwsService", "setVolumeAdjust " + position);
                mTwService.setVolumeAdjust(position);
                break;

            }
            default:
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch1:
                // The boolean is sent as 1 for checked and 0 for unchecked.
                mTwService.setEarMonitor(isChecked ? 1 : 0);
                break;
            case R.id.switch2:
                mTwService.setAutoPlay(isChecked ? 1 : 0);
                break;
            default:
                break;
        }

    }

    /**
     * This and the other empty callbacks satisfy the notifier interface; their notifications
     * change nothing on this screen.
     */
    @Override
    public void onDeviceModelNotify(String deviceName, String productName, int deviceProd) {

    }

    @Override
    public void onChargeStateChange(int chargeState) {
    }

    @Override
    public void onVersionNotify(int version, int vendor, int productId, int productVerId) {

    }

    @Override
    public void onRssiChange(int rssi) {

    }

    @Override
    public void onRemoteInfoReceive(int action, int vendorId, int productId, int extra) {

    }

    @Override
    public void onRemoteDeviceStatusChange(BluetoothDevice bluetoothDevice, boolean status) {

    }

    @Override
    public void onLongPressSetChange(int leftMode, int rightMode) throws RemoteException {

    }

    @Override
    public void onLongPressValueChange(int leftValue, int rightValue) throws RemoteException {

    }

    @Override
    public void onDoubleClickSetChange(int leftMode, int rightMode) {
        VOSManager.d(TwsService.class.getSimpleName(), "onDoubleClickSetChange "
                + mDoubleClickLeftModeMap.get(leftMode) + " " + mDoubleClickRightModeMap.get(rightMode));
        // Both labels update together; a code missing from its map leaves that label empty.
        spText2.setText(mDoubleClickLeftModeMap.get(leftMode));
        spText3.setText(mDoubleClickRightModeMap.get(rightMode));
    }

    @Override
    public void onNoiseModelChange(int mOpenRemindState) throws RemoteException {

    }

    @Override
    public void onWearMonitorConfChange(int mEarMonitor) {
        // Only the text changes, not the checked state. A value of 1 picks the first label and any
        // other value picks the second.
        switch1.setText(mEarMonitor == 1 ? "开" : "关");
    }

    @Override
    public void onVolumeAdustConfChange(int mode) {
        VOSManager.d(TwsService.class.getSimpleName(), "onVolumeAdustConfChange " + mode);
        // Mirrors the service's current volume mode in the spinner1 label using the same map as
        // onCreate.
        spText1.setText(mVolumeAdjustModeMap.get(mode));
    }

    @Override
    public void onAutoPlayConfChange(int mAutoPlay) {

    }

    @Override
    public void onANCConfChange(int mode) {

    }

    @Override
    public void onMicConfChange(int mode) {

    }

    @Override
    public void onAOVConfChange(int mode) {

    }

    @Override
    public void onAudioEffectChange(int mAudioEffect) throws RemoteException {

    }

    @Override
    public void onProgressChange(int progress) throws RemoteException {

    }

    @Override
    public void onDownloadSuccess() throws RemoteException {

    }

    @Override
    public void onDownloadFailed() throws RemoteException {

    }

    @Override
    public void onCheckNewVersion(String version, boolean hasNewVersion) throws RemoteException {

    }

    @Override
    public void onBatteryLevelChange(int left, int right, int bin, int combin) {

    }

    @Override
    public void onBleBatteryUpdate(BluetoothDevice bluetoothDevice, int leftBatteryLevel) {

    }

    @Override
    public void onInstallChange(int state) throws RemoteException {

    }

    @Override
    public void onInstallCompleted() throws RemoteException {

    }

    @Override
    public void onInstallFailed() throws RemoteException {

    }

    @Override
    public void setInstallProgress(int installProgress) throws RemoteException {

    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
