/*
 * Receives Bluetooth broadcasts for a ProfileSettingsRepository and pushes the results into its
 * view model. The mode fixed at construction picks one of two paths. A nonzero mode reads
 * absolute-volume extras and updates the absolute-volume options when the broadcast device equals
 * the repository's connected device. Mode zero dispatches on the intent action (multi-A2DP state,
 * A2DP connection, A2DP codec config, headset connection), and only for a device whose address
 * matches the connected one. The repository's pendingFlag ties the A2DP cases together: while it
 * is set, connection broadcasts leave the A2DP switch alone, and codec broadcasts check whether
 * the awaited codec has taken effect.
 */
package app.profile;

import android.bluetooth.BluetoothCodecStatus;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.widget.PostedTaskRunnable;
import androidx.preference.LogJoiner;

import app.bluetooth3.A2dpProfile;
import app.bluetooth3.DeviceConnection;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.bean.EarbudSettings;

import logging.LogHelper;

import logutil.TwsLogUtils;

import toolbar.MessageBuilder;

public final class ProfileStateReceiver extends BroadcastReceiver {
    public final ProfileSettingsRepository owner;

    /**
     * Nonzero selects the absolute-volume path and zero the profile-state path; it cannot change
     * after construction.
     */
    public final int mode;

    public ProfileStateReceiver(ProfileSettingsRepository o, final int mode) {
        super();
        this.mode = mode;
        this.owner = o;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mode != 0) {
            ProfileSettingsRepository this_ = owner;
            if (intent != null) {
                // Both boolean extras default to false when absent, which, for the matching
                // device, turns the related option off below.
                BluetoothDevice deviceReceive = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                boolean mIsAbsEnable = intent.getBooleanExtra("isAbsEnableState", false);
                boolean mIsAbsVolume = intent.getBooleanExtra("isAbsoluteVolumeCapability", false);
                DeviceConnection connection = this_.deviceProfile;
                if (connection != null && connection.device != null) {
                    BluetoothDevice connectedDevice = connection.device;
                    // Only a broadcast for the repository's connected device updates the view
                    // model; equals with a null deviceReceive is false, so a broadcast without the
                    // device extra changes nothing.
                    if (connectedDevice != null && connectedDevice.equals(deviceReceive)) {
                        TwsLogUtils.logDebug(
                                "ProfileSettingsRepository",
                                "isSupportAbsoluteVolume:" + this_.deviceProfile.isAbsVolumeSupported() + "; getCapabilitySupported:"
                                        + this_.deviceProfile
                                        .isCapabilitySupported());
                        // Each option is on only when both the device profile and the broadcast
                        // report it; for example, device support true with the extra false leaves
                        // the option off.
                        this_.viewModel.setShowAbsVolume(this_.deviceProfile.isAbsVolumeSupported() && mIsAbsVolume);
                        this_.viewModel.setCapabilitySupported(this_.deviceProfile.isCapabilitySupported() && mIsAbsEnable);
                    }
                }

                // Logs the received values whether or not the device matched.
                LogJoiner
                        .w(
                                (new StringBuilder())
                                        .append("device:")
                                        .append(deviceReceive)
                                        .append("; isAbsEnableState:")
                                        .append(mIsAbsEnable)
                                        .append(";isAbsoluteVolumeCapability:"),
                                mIsAbsVolume,
                                "ProfileSettingsRepository"
                        );
            }
        } else {
            if (intent != null) {
                BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                // A broadcast without a device extra is dropped without logging.
                if (device != null) {
                    String deviceAddress = device.getAddress();
                    DeviceConnection connection;
                    // Requires a connected device whose address equals the broadcast's; on a
                    // mismatch the else branch only logs.
                    if ((connection = owner.deviceProfile) != null
                            && connection.device != null
                            && TextUtils.equals(deviceAddress, owner.deviceProfile.device.getAddress())) {
                        String action = intent.getAction();
                        TwsLogUtils.logDebug("ProfileSettingsRepository", "onReceive: " + action);
                        if ("android.bluetooth.multA2dp.action.STATE_CHANGED".equals(action)) {
                            int state = intent.getIntExtra("multState", 0);
                            LogHelper.logValue(state, "MultA2DP : receivce the a2dp state ,the status  is : ", "ProfileSettingsRepository");
                            // State 1 hides the absolute-volume option and 3 shows it; any other
                            // state, including the default 0 for a missing extra, changes nothing.
                            switch (state) {
                                case 1:
                                    owner.viewModel.setShowAbsVolume(false);
                                    break;
                                case 3:
                                    owner.viewModel.setShowAbsVolume(true);
                            }

                        } else {
                            if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                                int a2dpState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                                TwsLogUtils.logDebug("ProfileSettingsRepository", MessageBuilder.buildMessage(a2dpState, "a2dp state change, the state  is : ", " , mIsUserSwitchingCodec: ").append(owner.pendingFlag.get()).toString());
                                // Only 2 (connected) and 0 (disconnected) update the A2DP switch,
                                // and only while pendingFlag is clear; intermediate states leave
                                // the switch as it was.
                                if ((a2dpState == 2 || a2dpState == 0) && !owner.pendingFlag.get()) {
                                    owner.viewModel.setA2dpChecked(a2dpState == 2);
                                }

                                // The dual-connection check below runs only after a connect (state
                                // 2), and only when high-quality A2DP or HFP is supported.
                                if (!owner.isHqA2dpSupported && !owner.isHqHfpSupported || a2dpState != 2) {
                                    return;
                                }

                                int connCount = 0;
                                EarbudSettings settings = owner.earbudSettings;
                                // Counting happens only for a device list of two or more entries;
                                // for example, three entries with two connected gives connCount 2,
                                // which meets the threshold below.
                                if (settings != null && settings.getQuabeTraData() != null && owner.earbudSettings.getQuabeTraData().getDevices() != null && owner.earbudSettings.getQuabeTraData().getDevices().size() >= 2) {
                                    for (QuabeTraData.Device device1 : owner.earbudSettings.getQuabeTraData().getDevices()) {
                                        if (device1.isConnected()) {
                                            connCount += 1;
                                        }
                                    }

                                    LogJoiner.h(connCount, "isDeviceDualConnected, connectedCount: ", "ProfileSettingsRepository");
                                    // With two or more connected and no pending switch,
                                    // PostedTaskRunnable(25, owner) runs once on the main looper
                                    // after 1000 ms.
                                    if (connCount >= 2 && !owner.pendingFlag.get()) {
                                        // The handler is created on first use on the main looper
                                        // and stored in the repository, so later posts reuse it.
                                        if (owner.handler == null) {
                                            owner.handler = new Handler(Looper.getMainLooper());
                                        }

                                        owner.handler.postDelayed(new PostedTaskRunnable(25, owner), 1000L);
                                    }
                                }
                            } else {
                                if ("android.bluetooth.a2dp.profile.action.CODEC_CONFIG_CHANGED".equals(action)) {
                                    // The codec status is only logged; the decision below relies
                                    // on the repository's own state.
                                    BluetoothCodecStatus codecStatus = (BluetoothCodecStatus)intent.getParcelableExtra("android.bluetooth.extra.CODEC_STATUS");
                                    TwsLogUtils.logDebug("ProfileSettingsRepository", "codec config change, the status  is : " + codecStatus);
                                    // Without high-quality support, every codec change just
                                    // refreshes the data.
                                    if (!owner.isHqA2dpSupported && !owner.isHqHfpSupported) {
                                        owner.updateData(false);
                                    } else {
                                        TwsLogUtils.logDebug("ProfileSettingsRepository", "codec config change, mIsUserSwitchingCodec : " + owner.pendingFlag.get());
                                        // With no codec switch pending, a codec change only
                                        // refreshes the data and stops.
                                        if (!owner.pendingFlag.get()) {
                                            owner.updateData(false);
                                            return;
                                        }

                                        DeviceConnection a2dpProfile = owner.deviceProfile;
                                        boolean ldacPathUnlock = owner.viewModel.lock;
                                        // codecName stays null when the connection has no A2DP
                                        // profile, and that null is passed to getCodecValue
                                        // unchanged.
                                        String codecName = null;
                                        A2dpProfile profile = a2dpProfile.getA2dpProfile();
                                        if (profile != null) {
                                            codecName = profile.getHighQualityAudioOptionLabel(a2dpProfile.device, ldacPathUnlock);
                                        }

                                        int codecIndex = owner.getCodecValue(codecName);
                                        TwsLogUtils.logDebug("ProfileSettingsRepository", "codec config change, codec name : " + codecName);
                                        // The pending switch counts as complete once high quality
                                        // is enabled and the current codec's index equals
                                        // owner.codecIndex. Only then is pendingFlag cleared and
                                        // the A2DP switch checked; otherwise the flag stays set
                                        // for the next broadcast.
                                        if (owner.deviceProfile.isHighQualityEnabled() && codecIndex == owner.codecIndex) {
                                            owner.pendingFlag.set(false);
                                            if (owner.viewModel != null) {
                                                owner.viewModel.setA2dpChecked(true);
                                            }
                                        }
                                    }
                                } else if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                                    int headSetState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                                    LogHelper.logValue(headSetState, "headSet state change, the state  is : ", "ProfileSettingsRepository");
                                    // As in the A2DP case, only connected (2) and disconnected (0)
                                    // update the HFP switch, but this path ignores pendingFlag.
                                    if (headSetState == 2 || headSetState == 0) {
                                        owner.viewModel.setHfpChecked(headSetState == 2);
                                    }
                                }
                            }

                        }
                    } else {
                        // On a mismatched or absent connection, logs the repository's device (or
                        // null) beside the received address.
                        StringBuilder builder = (new StringBuilder()).append("onReceive: ");
                        DeviceConnection current = owner.deviceProfile;
                        TwsLogUtils.logInfo("ProfileSettingsRepository", builder
                                .append(current != null ? current.device : null)
                                .append(" : ")
                                .append(deviceAddress)
                                .toString());
                    }
                }
            }

        }
    }
}
