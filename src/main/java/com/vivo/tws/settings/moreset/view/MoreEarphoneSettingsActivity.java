/*
 * Hosts the earphone settings screen. It sets up the toolbar, builds an argument bundle for an
 * EarphoneSettingFragment from the launching intent, and puts that fragment in the container.
 * There are three launch shapes. A "fromSkill" launch carries only a device address, which is
 * resolved into a BluetoothDevice. A launch that already has "bundle_set_extras" reuses that
 * bundle, and a launch with "bt_device" passes on all of its extras. The demo-mode overlay is set
 * at the end, even when the fragment is skipped.
 */
package com.vivo.tws.settings.moreset.view;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bluetooth3.BleScanClient;
import app.bluetooth3.BluetoothAdapterHolder;
import app.compat.SystemPropertiesUtils;
import app.compat.ViewUtils;
import app.theme6.ThemeHelper;
import app.theme6.ThemeHelperHolder;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.tws.R;
import com.vivo.ui.base.widget.SwitchClickListener;
import com.vivo.ui.base.widget.TwsBaseActivity;
import earphone.settings2.EarphoneSettingFragment;
import logutil.TwsLogUtils;

public class MoreEarphoneSettingsActivity extends TwsBaseActivity {

    public static final int DEFAULT_FLAG = 0;

    private static final String TAG = "MoreEarphoneSettingsActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int themeState = ThemeHelper.DEFAULT_INDEX;
        ThemeHelperHolder.helper.adaptCustomTheme(this);
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView. Android throws if it is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.minelin_settings_activity_layout);
        VToolbar toolbar = findViewById(R.id.tws_setting_toolbar);
        toolbar.setTitle(getString(R.string.tws_earphone_head_setting));
        ViewUtils.setToolbarTitleStyle(toolbar);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new SwitchClickListener(5, this));
        Intent intent = getIntent();
        Bundle extBundle = null;
        // A break out of this labeled block skips only the fragment transaction. finish() is
        // already called at that point, and the overlay line after the block still runs.
        showFragment:
        {
            try {
                if (intent.getBooleanExtra("fromSkill", false)) {
                    String deviceAddress = intent.getStringExtra("deviceAddress");
                    // A missing or empty address ends the activity, because nothing here can
                    // identify which device to show.
                    if (TextUtils.isEmpty(deviceAddress)) {
                        TwsLogUtils.logDebug(TAG, "onCreate, jump fromSkill but deviceAddress is null");
                        finish();
                        break showFragment;
                    }
                    BleScanClient localBluetoothManager = BleScanClient.getInstance(this);
                    if (localBluetoothManager == null) {
                        TwsLogUtils.logDebug(TAG, "onCreate, jump fromSkill but localBluetoothManager or LocalBluetoothAdapter is null");
                        finish();
                        break showFragment;
                    }
                    // getRemoteDevice throws IllegalArgumentException for a malformed address. The
                    // catch below handles that, and the fragment then opens with no device extras.
                    BluetoothDevice remoteDevice = ((BluetoothAdapterHolder) localBluetoothManager.primary).adapter.getRemoteDevice(deviceAddress);
                    // If no device is returned, extBundle stays null and the fragment gets an
                    // empty argument bundle.
                    if (remoteDevice != null) {
                        extBundle = new Bundle();
                        extBundle.putParcelable("bluetooth_device", remoteDevice);
                        extBundle.putBoolean("fromSkill", true);
                    }
                } else if (intent.hasExtra("bundle_set_extras")) {
                    extBundle = intent.getBundleExtra("bundle_set_extras");
                } else if (intent.hasExtra("bt_device")) {
                    extBundle = intent.getExtras();
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "showFragment,error:", e);
            }
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = new EarphoneSettingFragment();
            Bundle bundle = new Bundle();
            // The extras always go under "bundle_set_extras", whichever launch shape supplied
            // them. The fragment always receives a non-null arguments Bundle, empty when there
            // were no extras.
            if (extBundle != null) {
                bundle.putBundle("bundle_set_extras", extBundle);
            }
            fragment.setArguments(bundle);
            // replace removes any fragment already in the container, so recreating the activity
            // does not stack copies.
            ft.replace(R.id.tws_setting_contain, fragment);
            ft.commit();
        }
        findViewById(R.id.click_overlay).setVisibility(SystemPropertiesUtils.isDeviceDemoMode() ? View.VISIBLE : View.GONE);
    }
}
