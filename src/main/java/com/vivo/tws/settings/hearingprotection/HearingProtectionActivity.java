/*
 * Settings screen for hearing protection on a Bluetooth device passed in the launching intent. A
 * switch turns protection on or off, and a seekbar picks a level from 1 to 15. User changes go to
 * a HearingProtectionViewModel built for that device. Its LiveData values come back to set the
 * switch and the seekbar. When the screen is launched, or gets a new intent, with a positive
 * notification extra, the view model handles and reports the click.
 */
package com.vivo.tws.settings.hearingprotection;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import provider.ProtectionLevelProvider;

import com.torviria.widget.toolbar.p_2;
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.vivo.ui.base.widget.CustomSettingPreference;

import util.ToolbarHelper;
import util.Logger;

import viewmodel.HearingProtectionViewModel;

import res.DrawableIds;
import res.ViewIds;
import res.LayoutIds;
import res.StringIds;
import display.EdgeHelper;
import base.BaseActivity;

public class HearingProtectionActivity extends BaseActivity {
    private static final String TAG = "HearingProtectionActivity";
    private CustomSettingPreference hearingPreference;
    private VProgressSeekbarCompat progressSeekbar;
    private ImageView soundIcon;
    private p_2 toolbar;
    private HearingProtectionViewModel viewModel;
    /**
     * Read from the "device" intent extra in onCreate and handed to the view model by
     * ViewModelFactory.
     */
    private BluetoothDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_hearing_protection);
        try {
            device = getIntent().getParcelableExtra("device");
            // finish() does not leave onCreate, so view setup and view model creation still run
            // after this branch.
            if (device == null) {
                Logger.debug(TAG, "no device found!!");
                finish();
            }
        } catch (Exception e) {
            Logger.error(TAG, "getIntent error. ", e);
            finish();
        }

        initViews();
        setupToolbar();
        // The factory is used only when no view model exists yet for this activity. After a
        // configuration change, the existing one keeps the device it was built with.
        viewModel = new ViewModelProvider(this, new ViewModelFactory()).get(HearingProtectionViewModel.class);
        // Must come after the view model is created, because the observers and the listeners set
        // in initViews all use viewModel.
        observeViewModel();

        // Runs after viewModel is assigned, because a notification click calls into it.
        checkNotificationIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkNotificationIntent(intent);
    }

    private void checkNotificationIntent(Intent intent) {
        if (intent == null) {
            Logger.debug(TAG, "checkFromNotification intent is null");
            return;
        }
        // The value is -1 when the extra is missing. Only values above 0 count as a notification
        // click, and the value is reported as a string.
        int isFromNotification = intent.getIntExtra("extra_from_click_notification", -1);
        Logger.debug(TAG, "isFromNotification = " + isFromNotification);
        if (isFromNotification > 0) {
            viewModel.handleNotificationClick();
            viewModel.reportNotificationClick(String.valueOf(isFromNotification));
        }
    }

    private class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // The cast is unchecked: whatever class is asked for, this factory builds a
            // HearingProtectionViewModel for the current device.
            return (T) new HearingProtectionViewModel(device);
        }
    }

    private void initViews() {
        final ScrollView scrollView = findViewById(ViewIds.scrollView);
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        EdgeHelper.adaptView(this, scrollView, true);
        toolbar = findViewById(ViewIds.toolbar);
        soundIcon = findViewById(ViewIds.img_sound);

        hearingPreference = (CustomSettingPreference) findViewById(ViewIds.hearing_preference);
        CustomSettingPreference.setSwitchListener(hearingPreference, (preference, isChecked) -> applySwitchState(preference, isChecked));

        progressSeekbar = findViewById(ViewIds.progress_seekbar_compat);
        progressSeekbar.b(false);
        progressSeekbar.a(ProtectionLevelProvider.provide());
        // The bar's range is 0 to 15. The change listener below moves 0 up to 1.
        progressSeekbar.getProgressBar().setMax(15);
        progressSeekbar.getProgressBar().setMin(0);
        progressSeekbar.setOnSeekBarChangeListener(new VProgressSeekbarCompat.c_2() {
            @Override
            public void a(VProgressSeekbarCompat seekbar) {
            }
            @Override
            public void c(VProgressSeekbarCompat seekbar) {
                Logger.debug(TAG, "onStopTrackingTouch: " + seekbar.getProgress());
                // The level goes to the view model only when tracking stops, not on every change
                // during a drag.
                viewModel.setProtectionLevel(seekbar.getProgress());
            }
            @Override
            public void b(VProgressSeekbarCompat seekbar, int i, boolean b) {
                // the lowest selectable level is 1
                if(i == 0){
                    seekbar.setProgress(1);
                }
                // Icon thresholds are 1 to 5 low, 6 to 10 medium and 11 to 15 high. For example,
                // progress 7 shows the medium icon, and a reported 0 shows the low icon.
                if(i <= 5) {
                    soundIcon.setImageResource(DrawableIds.ic_sound_low);
                } else if(i <= 10) {
                    soundIcon.setImageResource(DrawableIds.ic_sound_midium);
                } else {
                    soundIcon.setImageResource(DrawableIds.ic_sound_high);
                }
            }
        });
    }

    private void applySwitchState(CustomSettingPreference preference, boolean isChecked) {
        // only forward changes made by the user pressing the switch
        if (preference.getCustomSwitch() == null || preference.getCustomSwitch().isPressed()) {
            // A preference with no switch view also passes the check above, so every change is
            // forwarded in that case.
            viewModel.setProtectionEnabled(isChecked);
        }
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(StringIds.tws_hearing_protection));
        ToolbarHelper.styleToolbar(toolbar);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
    }

    private void onNavigationClick(View v) {
        finish();
    }

    private void observeViewModel() {
        // The boolean from the view model drives the switch through updatePreference.
        viewModel.getProtectionEnabled().observe(this, isEnabled -> updatePreference(isEnabled));

        // Level values from the view model set the seekbar position directly.
        viewModel.getProtectionLevel().observe(this, progressSeekbar::setProgress);
    }

    private void updatePreference(Boolean isEnabled) {
        // If this programmatic update fires the switch listener, applySwitchState drops it,
        // because the switch is not pressed.
        CustomSettingPreference.setSwitchChecked(hearingPreference, isEnabled);
    }
}
