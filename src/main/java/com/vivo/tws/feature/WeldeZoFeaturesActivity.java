/*
 * Shows the feature catalog for one Bluetooth earbud device. onCreate resolves the device from the
 * intent, derives its name, and fills a list of icon/text entries from two typed arrays chosen by
 * that name before handing them to a RecyclerView. The guide button opens WeldeZoSwiperActivity at
 * page 0, and a result carrying finish=1 closes this screen too. onDestroy reports how long the
 * screen was open through an earbud-information request, but only after a fully completed
 * onCreate.
 */
package com.vivo.tws.feature;

import app.compat.TypefaceUtils;
import app.compat.ViewUtils;
import app.theme6.ThemeHelper;
import app.theme6.ThemeHelperHolder;

import tws.features.FeatureListAdapter;

import holder.PositionHolder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.CommonUtilsAliases;
import com.vivo.tws.quickstart.QuickStartHelper;
import com.vivo.ui.base.widget.SwitchClickListener;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ui.base.widget.TwsTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import vipc.helper.VipcHelper2;

import logutil.TwsLogUtils;

public final class WeldeZoFeaturesActivity extends TwsBaseActivity implements View.OnClickListener {

    /**
     * Request code for the swiper; onActivityResult compares against the literal 0, so the two
     * must stay equal.
     */
    public static final int requestCode = 0;
    public RecyclerView recyclerView;

    public FeatureListAdapter adapter;
    public BluetoothDevice bluetoothDevice;
    /**
     * Each entry is a HashMap with "icon" holding a drawable resource id and "text" holding the
     * title; its size is sent to the swiper as feature_num.
     */
    public ArrayList features;

    /**
     * Stays 0 unless onCreate runs to its end, which onDestroy uses to skip the duration report.
     */
    public long startTime = 0;
    public String deviceName = "";
    public ImageButton navButton;
    public WeldeZoFeaturesActivity activity;

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result whose "finish" extra is 1 closes this screen; back-navigation or any
        // other result keeps it open.
        if (requestCode == 0 && resultCode == RESULT_OK && intent != null && intent.getIntExtra("finish", 0) == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide) {
            Intent intent = new Intent(this, WeldeZoSwiperActivity.class);
            intent.putExtra("index", 0);
            intent.putExtra("device_name", deviceName);
            // Passing the count lets the swiper skip recounting the catalog titles.
            intent.putExtra("feature_num", features.size());
            intent.setPackage(getPackageName());
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        adjustLayoutForConfiguration(config);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        int themeType = ThemeHelper.DEFAULT_INDEX;
        // The custom theme is applied before super.onCreate so it affects the first inflation.
        ThemeHelperHolder.helper.adaptCustomTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tws_features);
        activity = this;
        Intent intent = getIntent();
        if (intent != null) {
            try {
                Bundle extras = intent.getExtras();
                // The instanceof check ignores a "bt_device" extra of another type; unparcelling
                // errors are logged and the address fallback below is tried.
                if (extras != null && extras.get("bt_device") instanceof BluetoothDevice) {
                    bluetoothDevice = (BluetoothDevice) extras.get("bt_device");
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("WeldeZoFeaturesActivity", "Failed to get BluetoothDevice from intent", e);
            }
            if (bluetoothDevice == null) {
                // Fallback when no device object was passed: build one from the "deviceAddress"
                // string extra.
                String stringExtra = intent.getStringExtra("deviceAddress");
                if (!TextUtils.isEmpty(stringExtra)) {
                    bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(stringExtra);
                }
            }
        }
        deviceName = android.support.v4.media.DeviceScreenShortcuts.q(1, bluetoothDevice);
        // Without both a device and a name there is no catalog to show; finishing before startTime
        // is set also makes onDestroy skip its report.
        if (bluetoothDevice == null || TextUtils.isEmpty(deviceName)) {
            TwsLogUtils.logError("WeldeZoFeaturesActivity", "device is null or name missed");
            finish();
            return;
        }
        features = new ArrayList();
        try {
            Resources res = getResources();
            TypedArray titles = res.obtainTypedArray(QuickStartHelper.getCatalogTitleId(getApplicationContext(), deviceName));
            Resources res2 = getResources();
            Context appContext = getApplicationContext();
            // The icon array id stays -1 when there is no context or name or the third-app
            // resource cannot be loaded; that resource is loaded once and cached in a static
            // field.
            int resId = -1;
            if (appContext != null && !TextUtils.isEmpty(deviceName)) {
                if (QuickStartHelper.thirdAppResource == null) {
                    QuickStartHelper.thirdAppResource = QuickStartHelper.loadThirdAppResource();
                }
                if (QuickStartHelper.thirdAppResource != null) {
                    resId = QuickStartHelper.thirdAppResource.getCatalogIconID(appContext, deviceName);
                }
            }
            // With resId still -1 this throws, and the catch leaves the list empty while the
            // screen still opens.
            TypedArray icons = res2.obtainTypedArray(resId);
            // Icons and titles are paired by index up to the shorter array, e.g. 5 icons and 4
            // titles give 4 entries.
            for (int i = 0; i < Math.min(icons.length(), titles.length()); i++) {
                HashMap item = new HashMap();
                item.put("icon", icons.getResourceId(i, 0));
                item.put("text", titles.getString(i));
                features.add(item);
            }
            // Both arrays are recycled only after every entry has been copied into features.
            titles.recycle();
            icons.recycle();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("WeldeZoFeaturesActivity", "initData", e);
        }
        TwsTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle("");
        ViewUtils.setToolbarTitleStyle(titleView);
        titleView.setNavigationIcon(3859);
        titleView.setNavigationOnClickListener(new SwitchClickListener(3, activity));
        navButton = titleView.getNavImageButton();
        TextView textView = findViewById(R.id.title_text);
        // A few device-name codes are swapped for fixed display names in the headline; any other
        // name is shown as it is.
        if (!TextUtils.isEmpty(deviceName)) {
            if (deviceName.startsWith("FY_PocketV_")) {
                textView.setText(getString(R.string.easiest_to_use, "FeiYu"));
            } else if ("DPD2039".equals(deviceName)) {
                textView.setText(getString(R.string.easiest_to_use, "vivo TWS 2"));
            } else if ("DPD2039B".equals(deviceName)) {
                textView.setText(getString(R.string.easiest_to_use, "vivo TWS 2e"));
            } else {
                textView.setText(getString(R.string.easiest_to_use, deviceName));
            }
        }
        adapter = new FeatureListAdapter(this, features);
        // The adapter keeps a reference back to this activity as its host.
        adapter.hostActivity = this;
        recyclerView = findViewById(R.id.container);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setAdapter(adapter);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        ((Button) findViewById(R.id.guide)).setOnClickListener(this);
        textView.setTypeface(TypefaceUtils.getMediumTypeface());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // The value passed for both side margins is 10, or 22 in tablet mode.
        int dps = 10;
        if (ViewUtils.isTabletMode()) {
            dps = 22;
        }
        params.setMarginStart(CommonUtilsAliases.r((float) dps));
        params.setMarginEnd(CommonUtilsAliases.r((float) dps));
        // Set last so that an onCreate that returned early never produces a duration report.
        startTime = System.currentTimeMillis();
        // Applies the configuration-dependent layout once at start; onConfigurationChanged repeats
        // it later.
        adjustLayoutForConfiguration(getResources().getConfiguration());
        if (navButton != null) {
            // Makes accessibility services read the title text before the navigation button.
            navButton.setAccessibilityTraversalAfter(R.id.title_text);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Duration in milliseconds, e.g. started at 1000 and destroyed at 6000 gives 5000, which
        // the listener carries along with the earbud-information request.
        long duration = System.currentTimeMillis() - startTime;
        if (bluetoothDevice == null || startTime == 0) {
            return;
        }
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", bluetoothDevice.getAddress(), ""), new PositionHolder(3, duration));
    }

    public final void adjustLayoutForConfiguration(Configuration configuration) {
        int orientation = configuration.orientation;
        TextView textView = findViewById(R.id.title_text);
        // The title's top padding is set to the toolbar's measured height so the text sits below
        // the toolbar.
        textView.setPadding(textView.getPaddingLeft(), TwsTitleView.toolbarMeasureHeight, textView.getPaddingRight(), textView.getPaddingBottom());
        RecyclerView recyclerView = findViewById(R.id.container);
        Button button = findViewById(R.id.guide);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        LinearLayout.LayoutParams rvParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
    }
}
