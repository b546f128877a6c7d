/*
 * Reacts to two user actions on the profile settings screen: choosing a codec tab and tapping a
 * link. For a codec choice, it first reports the click. It uses the cached earbud info, or
 * requests the info by device address and caches the parsed result on the view model. It then
 * adjusts phone-side high-quality audio through the A2DP profile, switches the phone to LHDC for
 * tags 5 and 6, sends the parsed tag to the earbud as the codec index, and closes the codec
 * dialog. A link tap reports a setting click and opens the tips page for the wifi audio feature.
 */
package profilesettings;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import androidx.preference.LogJoiner;

import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity;
import com.vivo.ui.base.widget.TabSelectionListener;

import app.bluetooth3.A2dpProfile;
import app.bluetooth3.DeviceConnection;
import app.compat.TipsUtil;
import app.earbud3.EarUtils;
import app.util3.LinkClickListener;
import logutil.TwsLogUtils;
import profile.settings.ProfileSettingsViewModel;
import vipc.helper.VipcHelper2;

public final class ProfileHqListener implements TabSelectionListener, LinkClickListener {

    /**
     * Activity whose view model, codec helper and dialog helper this listener reads and drives.
     */
    public final ProfileSettingsActivity activity;

    public ProfileHqListener(ProfileSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String tag) {
        LogJoiner.l("onHqClick, tag == ", tag, "_ProfileSettingsActivity");
        ProfileSettingsViewModel viewModel = activity.viewModel;
        DeviceConnection connectedDevice = viewModel.connectedDevice;
        BluetoothDevice device;
        if (connectedDevice != null && (device = connectedDevice.device) != null) {
            SimpleEarInfo earInfo = viewModel.earInfo;
            if (earInfo != null) {
                // With cached info, the click is reported immediately.
                EarUtils.reportHqCodecClick(earInfo, tag);
            } else {
                // Without cached info, earbud information is requested, and reporting then happens
                // only in the callback, if the response parses.
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature",
                        "get_earbud_information", device.getAddress(), ""),
                        response -> {
                            // Gson returns null for empty input, so an empty response skips
                            // reporting and caching.
                            SimpleEarInfo info = new com.google.gson.Gson().fromJson(response, SimpleEarInfo.class);
                            if (info != null) {
                                viewModel.earInfo = info;
                                EarUtils.reportHqCodecClick(info, tag);
                            }
                        });
            }
        } else {
            // With no connected device the report is skipped, but the codec change below still
            // runs.
            TwsLogUtils.logError("ProfileSettingsViewModel", "reportCodecClick device error");
        }
        try {
            // Tag "0" turns high-quality audio off on the phone side.
            if (TextUtils.equals(tag, String.valueOf(0))) {
                DeviceConnection cachedDevice = activity.codecHelper.deviceProfile;
                A2dpProfile a2dpProfile = cachedDevice.getA2dpProfile();
                TwsLogUtils.logInfo("CachedBluetoothDevice", "setPhoneCloseHQ, PROFILE: " + a2dpProfile);
                if (a2dpProfile != null) {
                    a2dpProfile.setHighQualityAudioEnabled(cachedDevice.device, false);
                }
            }
            // This is checked separately from the tag and runs after it. It is skipped when the
            // tag is "0", so the off choice is kept.
            if (activity.codecHelper.codecIndex == 0 && !TextUtils.equals(tag, String.valueOf(0))) {
                DeviceConnection cachedDevice = activity.codecHelper.deviceProfile;
                A2dpProfile a2dpProfile = cachedDevice.getA2dpProfile();
                TwsLogUtils.logInfo("CachedBluetoothDevice", "setPhoneOpenHQ, PROFILE: " + a2dpProfile);
                if (a2dpProfile != null) {
                    a2dpProfile.setHighQualityAudioEnabled(cachedDevice.device, true);
                }
            }
            // Tags 5 and 6 also switch the phone to LHDC before the index is sent.
            if (TextUtils.equals(tag, String.valueOf(5))
                    || TextUtils.equals(tag, String.valueOf(6))) {
                activity.codecHelper.setPhoneLHDC();
            }
            // Tag "5" sends 5 and a null tag sends -1. A non-numeric tag throws here, which skips
            // the send, but the high-quality changes above have already taken effect.
            activity.codecHelper.setCodecIndexToEarbud(tag != null ? Integer.parseInt(tag) : -1);
        } catch (NumberFormatException e) {
            TwsLogUtils.logError("_ProfileSettingsActivity", "onHqListClick, exception: " + e);
        }
        // The dialog is dismissed both after a successful send and after a parse failure.
        activity.codecDialogHelper.dismiss();
    }

    @Override
    public void onLinkClick(View view, URLSpan span) {
        activity.viewModel.reportSettingClick(activity.getString(R.string.find_more_gm), activity.viewModel.isDualEarConnected());
        ProfileSettingsViewModel viewModel = activity.viewModel;
        // Falls back to id 0 when the config or its feature-introduction section is missing.
        int wifiAudioId = viewModel.twsConfig == null || viewModel.twsConfig.getFeaturesIntroduce() == null
                ? 0 : viewModel.twsConfig.getFeaturesIntroduce().getWifiAudioId();
        // A failed jump to tips is only logged.
        if (!TipsUtil.jumpToTips2(activity, wifiAudioId)) {
            TwsLogUtils.logError("_ProfileSettingsActivity", "jump to tips failed");
        }
    }
}
