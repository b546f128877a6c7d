package com.vivo.tws.settings.profile.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.commonbase.bean.CodecBean;
import com.vivo.tws.R;
import com.vivo.tws.settings.profile.widget.ProfileSettingPreference;
import com.vivo.tws.ui.databinding.ActivityProfileSettingsBinding;
import com.vivo.ui.base.widget.CustomSettingPreference;
import com.vivo.ui.base.widget.ListPopupView;
import com.vivo.ui.base.widget.ListTextView;
import com.vivo.ui.base.widget.SwitchClickListener;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ui.base.widget.WaitSwitchListener;

import java.util.ArrayList;
import java.util.List;

import app.bluetooth.DispatchRunnable;
import app.bluetooth3.DeviceConnection;
import app.bluetooth3.Profile;
import app.concurrent.TaskExecutor;
import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;
import app.profile.ProfileSettingsRepository;
import logutil.TwsLogUtils;
import profile.settings.ProfileSettingsViewModel;
import profilesettings.ProfileHandler;
import profilesettings.ProfileHqListener;
import profilesettings.ProfileObserver;
import profilesettings.ProfileTask;

/**
 * Bluetooth profile settings of one earbud: media audio (A2DP), calls (HFP), input (HID), the
 * high-quality codec and its list, absolute volume, multiple A2DP and Wi-Fi audio. The device comes
 * in the "device" extra; without it the screen closes.
 */
public class ProfileSettingsActivity extends TwsBaseActivity {

    private static final String TAG = "_ProfileSettingsActivity";

    /**
     * Set once the stored ear features have been handed to the repository (ProfileHandler message
     * 1), so the delayed fallback (message 2) does not initialize it a second time.
     */
    public static boolean sFromSkillFlag;

    public Context activity;
    public ActivityProfileSettingsBinding binding;
    public ProfileSettingsViewModel viewModel;
    public ProfileSettingsRepository codecHelper;
    /** Handler of this screen: runs the repository set-up and the cached-device retries. */
    public ProfileHandler rootView;
    public BluetoothDevice device;
    public DeviceConnection cachedDevice;
    public boolean hifi;
    public boolean ldac;
    public boolean lhdc;
    public boolean connected;
    /** The list items of the profile container, in layout order. */
    public final List<VListContent> contentList = new ArrayList<>();
    /** The open codec list dialog, or null. */
    public VDialog codecDialogHelper;
    /** The last Wi-Fi audio request being observed, or null. */
    public LiveData liveData;
    public Observer stateObserver;
    public Runnable pendingRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        Intent intent = getIntent();
        try {
            this.device = intent.getParcelableExtra("device");
            this.hifi = intent.getBooleanExtra("EXTRA_DEVICE_HIFI", false);
            this.ldac = intent.getBooleanExtra("EXTRA_DEVICE_LDAC", false);
            this.lhdc = intent.getBooleanExtra("EXTRA_DEVICE_LHDC", false);
            this.connected = intent.getBooleanExtra("EXTRA_DEVICE_CONNECTED", false);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "onCreate, read extras error", e);
        }
        if (this.device == null) {
            TwsLogUtils.logError(TAG, "onCreate, device is null");
            finish();
            return;
        }
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_profile_settings);
        this.viewModel = new ProfileSettingsViewModel();
        // The caller's features 15, 20 and 28 (HiFi, LDAC, LHDC) until ProfileHandler reads the
        // stored ones; the connection flag is the earbud-info flag that multiPoint follows.
        this.viewModel.lock = this.hifi;
        this.viewModel.tws = this.ldac;
        this.viewModel.twsLeft = this.lhdc;
        this.viewModel.multiPoint = this.connected;
        this.codecHelper = new ProfileSettingsRepository();
        this.binding.setModel(this.viewModel);
        this.binding.setActivity(this);
        VToolbar toolbar = getVToolbar();
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new SwitchClickListener(7, this));
        }

        // The handler carries the device to the repository once the stored features are read.
        this.rootView = new ProfileHandler(this.viewModel, this.codecHelper, this);
        this.rootView.device = this.device;
        this.stateObserver = new ProfileObserver(this, 1);

        ViewGroup container = this.binding.llProfileContainer;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof VListContent) {
                this.contentList.add((VListContent) child);
            }
        }
        View wifiAudioSwitch = getWifiAudioSwitch();
        if (wifiAudioSwitch instanceof VMoveBoolButton) {
            ((VMoveBoolButton) wifiAudioSwitch).setOnWaitListener(new WaitSwitchListener(2, this));
        }
        updateWifiAudioSubtitle(this.viewModel.isDualEarConnected());

        // The stored features are read off the main thread; the last visible row loses its
        // divider once laid out.
        TaskExecutor.getInstance().execute(new ProfileTask(this, 0));
        container.post(new ProfileTask(this, 1));
        // Looks up the cached device, retrying while the scan client has none yet.
        this.rootView.post(new app.caltavo.DispatchRunnable(this));
    }

    /**
     * Keeps the cached connection of the device and hands it to the model, so clicks can report
     * against it.
     */
    public void bindCachedDevice(DeviceConnection connection) {
        this.cachedDevice = connection;
        this.viewModel.connectedDevice = connection;
    }

    /** The switch of the Wi-Fi audio row, or null before the layout is set. */
    public View getWifiAudioSwitch() {
        if (this.binding == null) {
            return null;
        }
        return this.binding.wifiAudio.getSwitchView();
    }

    public void updateWifiAudioState(boolean on) {
        View wifiAudioSwitch = getWifiAudioSwitch();
        if (wifiAudioSwitch instanceof VMoveBoolButton) {
            ((VMoveBoolButton) wifiAudioSwitch).setChecked(on);
        }
    }

    /**
     * The subtitle carries the "find more" link (see ProfileHqListener.onSpanClick); the row can
     * only be used while both earbuds are connected.
     */
    public void updateWifiAudioSubtitle(boolean dualConnected) {
        if (this.binding == null) {
            return;
        }
        this.binding.wifiAudio.setSubtitle(Html.fromHtml("<a href=\"\">" + getString(R.string.find_more_gm) + "</a>", Html.FROM_HTML_MODE_LEGACY));
        this.binding.wifiAudio.setEnabled(dualConnected);
    }

    /**
     * Switching a profile on connects it at once. Switching it off disconnects it and clears its
     * switch (DispatchRunnable's profile-off task). Returns whether the click was taken over.
     */
    public boolean handlePreferenceClick(CustomSettingPreference preference, boolean isChecked, boolean isSwitchView) {
        if (!(preference instanceof ProfileSettingPreference)) {
            return false;
        }
        Profile profile = ((ProfileSettingPreference) preference).getProfile();
        DeviceConnection connection = this.codecHelper.deviceProfile;
        if (profile == null || connection == null) {
            TwsLogUtils.logError(TAG, "handlePreferenceClick, profile or connection is null");
            return false;
        }
        this.viewModel.reportSettingClick(preference.getTitle(), isChecked);
        if (isChecked) {
            profile.connect(connection.device);
            return false;
        }
        new DispatchRunnable(this, connection, profile, preference.getTitle(), 5).run();
        return true;
    }

    /** Opens the phone's Bluetooth settings, where audio sharing is set. */
    public void onListenAudioClick(View view) {
        this.viewModel.reportSettingClick(getString(R.string.find_more_gm), this.viewModel.isDualEarConnected());
        try {
            Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
            startActivity(intent);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "onListenAudioClick error", e);
        }
    }

    /**
     * Lists the codecs the earbud offers, tagged with their codec values and the current one
     * marked; a selection goes to ProfileHqListener.
     */
    public void onHqListClick(View view) {
        ArrayList codecList = this.codecHelper.codecList;
        if (codecList == null || codecList.isEmpty()) {
            TwsLogUtils.logError(TAG, "onHqListClick, codec list is empty");
            return;
        }
        ListPopupView popupView = new ListPopupView(this);
        for (Object item : codecList) {
            CodecBean codecBean = (CodecBean) item;
            ListTextView row = new ListTextView(this, null);
            row.setTitle(codecBean.getCodecName());
            row.setSummaryVisible(codecBean.getCodecDescription());
            row.setTag(String.valueOf(codecBean.getCodecValue()));
            row.setOnClickListener(popupView);
            popupView.itemContainer.addView(row);
        }
        popupView.setSelectedTag(String.valueOf(this.codecHelper.codecIndex));
        popupView.tabSelectionListener = new ProfileHqListener(this);
        AlertDialogBuilder builder = popupView.popupWindow;
        builder.setCustomView(popupView.root);
        VDialog dialog = builder.create();
        popupView.dialog = dialog;
        this.codecDialogHelper = dialog;
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.liveData != null) {
            this.liveData.removeObserver(this.stateObserver);
            this.liveData = null;
        }
        if (this.rootView != null) {
            if (this.pendingRunnable != null) {
                this.rootView.removeCallbacks(this.pendingRunnable);
            }
            this.rootView.removeCallbacksAndMessages(null);
        }
        if (this.codecDialogHelper != null) {
            this.codecDialogHelper.dismiss();
        }
        if (this.codecHelper != null) {
            this.codecHelper.release();
        }
    }
}
