/*
 * Activity that reads the dual-connection data, the target Bluetooth device and some options from
 * its launching intent, then sets up the toolbar. It places a QuabeTraFragment carrying those
 * values in R.id.dual_connection. A missing intent finishes the activity. Missing data (unless
 * from_uri is set) or a missing device leaves it open with only the toolbar.
 */
package com.vivo.tws.quabetra.view;

import app.quabetra.ui.QuabeTraFragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.tws.R;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.ui.base.widget.TwsBaseActivity;

import app.theme6.ThemeHelperHolder;
import app.theme6.ThemeHelper;

import vivo.restrictedusage.RestrictedUsageLogUtils;

import app.compat.ViewUtils;
import app.compat.ResUtils;

import logutil.TwsLogUtils;

public final class QuabeTraActivity extends TwsBaseActivity {
    /**
     * Set from the from_uri extra. When true, the fragment is added even without dual-connection
     * data.
     */
    public boolean fromUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int defaultIndex = ThemeHelper.DEFAULT_INDEX;
        ThemeHelperHolder.helper.adaptCustomTheme(this);
        RestrictedUsageLogUtils.logRestrictedUsage(7);
        super.onCreate(savedInstanceState);
        // On tablets the window background is set, unless GlobalThemeUtils.f(this) returns true.
        if (ViewUtils.isTabletMode()) {
            if (!GlobalThemeUtils.f(this)) {
                getWindow().getDecorView().setBackgroundColor(
                        ResUtils.getThemeColor(2131100731));
            }
        }
        setTheme(2131886115);
        setContentView(2131558438);
        Intent intent = getIntent();
        if (intent == null) {
            TwsLogUtils.logDebug("QuabeTraActivity", "intent is null, finish view");
            finish();
            return;
        }
        QuabeTraData data = null;
        int version = 0;
        BluetoothDevice device = null;
        boolean supportRemove = false;
        // Any exception while reading extras is logged and skips the remaining reads, so those
        // values keep the defaults set above.
        try {
            data = (QuabeTraData) intent.getSerializableExtra("DUAL_CONNECTION_DATA");
            device = intent.getParcelableExtra("device");
            // When no parcelable device is given, one is built from the deviceAddress string
            // through the default adapter. An empty or missing address leaves device null.
            if (device == null) {
                String address = intent.getStringExtra("deviceAddress");
                if (!TextUtils.isEmpty(address)) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    device = adapter.getRemoteDevice(address);
                }
            }
            supportRemove = intent.getBooleanExtra("support_remove", false);
            version = intent.getIntExtra("dual_min_version", 0);
            fromUri = intent.getBooleanExtra("from_uri", false);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("QuabeTraActivity", "initData ==> get intent extra ", e);
        }
        VToolbar toolbar = findViewById(R.id.toolbar);
        // Version 4 and above picks the other title string.
        if (version >= 4) {
            toolbar.setTitle(getString(2131821510));
        } else {
            toolbar.setTitle(getString(2131821509));
        }
        ViewUtils.setToolbarTitleStyle(toolbar);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        // Data may be null only when the screen came from a URI. Otherwise the method returns
        // without a fragment, and the activity stays open.
        if (data == null && !fromUri) {
            TwsLogUtils.logDebug("QuabeTraActivity", "QuabeTraData is null, finish view");
            return;
        }
        if (device == null) {
            TwsLogUtils.logDebug("QuabeTraActivity", "device is null, finish view");
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment quabeTraFragment = new QuabeTraFragment();
        Bundle bundle = new Bundle();
        // Data may be null here when fromUri is set. The version goes under key_dual_version, not
        // the intent's dual_min_version key.
        bundle.putSerializable("DUAL_CONNECTION_DATA", data);
        bundle.putParcelable("device", device);
        bundle.putBoolean("support_remove", supportRemove);
        bundle.putInt("key_dual_version", version);
        quabeTraFragment.setArguments(bundle);
        FragmentTransaction supportFragmentManagerBeginTransaction = supportFragmentManager.beginTransaction();
        supportFragmentManagerBeginTransaction.replace(R.id.dual_connection, quabeTraFragment);
        supportFragmentManagerBeginTransaction.commit();
    }
}
