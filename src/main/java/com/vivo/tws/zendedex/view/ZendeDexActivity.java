/*
 * Opens the spatial audio screen for one Bluetooth device taken from the launching intent. The
 * device comes from the parcelable "device" extra or, failing that, from a "deviceAddress" string;
 * with neither, the activity finishes. A "source" of "Audio_Effect" picks the mode from the
 * device's earbud config, sets the title and sends an asynchronous settings request whose reply
 * goes to a ResponseHandler. Any other launch reads the mode extras, sets the title and shows
 * ZendeDexFragment with them.
 */
package com.vivo.tws.zendedex.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.earbud4.ResponseHandler;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;
import com.vivo.ui.base.widget.SwitchClickListener;
import com.vivo.ui.base.widget.TwsBaseActivity;
import app.compat.ViewUtils;
import app.spatial.ZendeDexFragment;
import vipc.VipcHelper;

import logutil.TwsLogUtils;

public class ZendeDexActivity extends TwsBaseActivity {
    /**
     * Default for the SPATIAL_AUDIO_ACTION extra when the intent lacks it.
     */
    public static final int defaultAction = 0;

    /**
     * Either "spatial_audio" or "spatial_audio_3d" on the Audio_Effect path; otherwise the raw
     * "from" extra, which may be null.
     */
    public String audioMode;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_spatial_audio);
        Intent intent = getIntent();
        BluetoothDevice bluetoothDevice = null;
        if (intent == null) {
            TwsLogUtils.logDebug("ZendeDexActivity", "intent is null, finish view");
            finish();
            return;
        }
        // A failed lookup, such as a malformed address, is logged and leaves the device null,
        // which ends the activity below.
        try {
            bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("device");
            if (bluetoothDevice == null) {
                String deviceAddress = intent.getStringExtra("deviceAddress");
                if (!TextUtils.isEmpty(deviceAddress)) {
                    bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("ZendeDexActivity", "Failed to get BluetoothDevice from intent", e);
        }
        if (bluetoothDevice == null) {
            TwsLogUtils.logError("ZendeDexActivity", "device is null, finish activity");
            finish();
            return;
        }

        String stringExtra = intent.getStringExtra("source");
        if (stringExtra != null && TextUtils.equals("Audio_Effect", stringExtra)) {
            // 从音效中心点击进入
            EarbudConfig configByDeviceName = TwsConfigClient.EARBUD.getConfigByDeviceName(bluetoothDevice.getName());
            // Without a config or feature block it returns without calling finish().
            if (configByDeviceName == null || configByDeviceName.getFeature() == null) {
                TwsLogUtils.logDebug("ZendeDexActivity", "config is null, return");
                return;
            }
            // A positive getZendeDex() selects plain spatial audio, and zero or negative keeps
            // the 3D mode. The toolbar title below is the plain one either way.
            audioMode = "spatial_audio_3d";
            if (configByDeviceName.getFeature().getZendeDex() > 0) {
                audioMode = "spatial_audio";
            }
            setupToolbar("spatial_audio");
            // No fragment is shown on this path. The request carries the device address, and its
            // reply is handled by a ResponseHandler holding this activity and the device.
            VipcHelper.requestAsync(VipcHelper.createRequest("settings_feature", "get_settings", bluetoothDevice.getAddress(), ""), new ResponseHandler(this, 5, bluetoothDevice));
            return;
        }

        int zendeDexAction = intent.getIntExtra("SPATIAL_AUDIO_ACTION", defaultAction);
        int spatialModel = intent.getIntExtra("SPATIAL_MODEL", 0);
        int model = intent.getIntExtra("model", -1);
        audioMode = intent.getStringExtra("from");
        // From model 156 upward the title is always the plain one; below that, or with no model
        // extra (−1), it follows "from". For example, model 160 with from "spatial_audio_3d" gets
        // the plain title, while model −1 with no "from" gets the 3D title.
        if (model >= 156) {
            setupToolbar("spatial_audio");
        } else {
            setupToolbar(audioMode);
        }
        showZendeDexFragment(zendeDexAction, spatialModel, audioMode, bluetoothDevice, model);
    }

    /**
     * Only the exact string "spatial_audio" gives the plain title; anything else, null included,
     * gives the 3D title.
     */
    public final void setupToolbar(String str) {
        VToolbar toolbar = (VToolbar) findViewById(R.id.spatial_audio_toolbar);
        String stringTitle3D = TextUtils.equals(str, "spatial_audio") ? getString(R.string.spatial_audio_title) : getString(R.string.spatial_audio_3d_title);
        toolbar.setTitle(stringTitle3D);
        ViewUtils.setToolbarTitleStyle(toolbar);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new SwitchClickListener(11, this));
    }

    /**
     * zendeDexAction is stored under "mode" and zendeDexModel under "spatial_mode". replace()
     * drops any fragment already in the container, and commit() applies the change asynchronously.
     */
    public final void showZendeDexFragment(int zendeDexAction, int zendeDexModel, String from, BluetoothDevice device, int model) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment zendeDexFragment = new ZendeDexFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("mode", zendeDexAction);
        arguments.putInt("spatial_mode", zendeDexModel);
        arguments.putInt("model", model);
        arguments.putString("from", from);
        arguments.putParcelable("device", device);
        zendeDexFragment.setArguments(arguments);
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.spatial_audio_fragment, zendeDexFragment);
        transaction.commit();
    }
}
