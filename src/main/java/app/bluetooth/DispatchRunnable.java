/*
 * Runs one of five unrelated tasks chosen by kind, reading its four untyped fields as different
 * types in each. Kind 0 ends a UUID fetch on timeout, 1 opens a feature-introduction web page, and
 * 2 logs once four exit-animation flags are all set. Kind 3 appends a line to the phone log file,
 * and any other kind turns off a Bluetooth profile from the profile settings screen. The casts in
 * each branch, not the constructor's parameter names, define what callers must pass.
 */
package app.bluetooth;

import anim.util.VAnimationLog;
import app.bluetooth3.DeviceConnection;
import app.bluetooth3.HfpProfile;
import app.bluetooth3.Profile;
import app.compat.SystemPropertiesUtils;
import app.compat.ViewUtils;
import app.core.ComponentHub;
import app.device.DeviceWrapper;
import app.home.preference.FeaturesIntroduceCallback;
import app.home.preference.FeaturesIntroduceHelper;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.quickstart.QuickStartHelper;
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity;
import com.vivo.tws.settings.wifiaudio.DualWifiAudioController;
import com.vivo.tws.settings.wifiaudio.SwitchStateLiveDataCoroutine;
import events.LinkEvent;
import uuid.UuidFetcher;
import app.bluetooth5.BtLink;
import app.bluetooth5.BtLinkProfile;
import app.bluetooth5.ConnectError;
import logutil.TwsLogUtils;
import logutil.TwsPhoneLogManager;
import pool.Pair2;
import text.LogHelper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v4.media.DeviceScreenShortcuts;

import androidx.lifecycle.MutableLiveData;
import androidx.preference.LogJoiner;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import kotlinx.coroutines.CoroutineShortcuts;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 to 3 are specific tasks, and every other value is the
     * profile-disable task.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Stores the four objects in order as first to fourth with no checks, so a wrong type shows up
     * only as a ClassCastException in run.
     */
    public DispatchRunnable(Object executor, Object effectCallback, Object config, Object homeFunctionFragment, int kind) {
        this.kind = kind;
        this.first = executor;
        this.second = effectCallback;
        this.third = config;
        this.fourth = homeFunctionFragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Object[] objs = new Object[1];
                objs[0] = new Pair2("device", ((BluetoothDevice) this.second).getAddress());

                TwsLogUtils.logInfoFormatted("UuidFetcher", "fetchSdpRecord->TimeOutRunnable", objs);

                ((Context) this.third).unregisterReceiver((BluetoothReceiver) this.fourth);

                // The receiver is unregistered just above, before pending is checked, so no
                // further UUID broadcast reaches it whether or not the fetch already finished.
                UuidFetcher handlers = (UuidFetcher) this.first;

                // Only a fetch that is still pending is failed; if BluetoothReceiver already
                // delivered UUIDs, it cleared the flag and this step is skipped.
                if (handlers.pending) {
                    handlers.pending = false;

                    TwsLogUtils.logWarning("UuidFetcher", "[fetchSdpRecord] time out.");

                    // The fetcher's listener is itself read as a UuidFetcher whose target is the
                    // DeviceWrapper; its address and the GAIA default transport form the BtLink
                    // reported with TIME_OUT.
                    UuidFetcher listener = (UuidFetcher) handlers.listener;
                    ConnectError error = ConnectError.TIME_OUT;
                    TwsLogUtils.logWarning("DeviceWrapper", "onFailed() called with: reason = [" + error + "]");
                    // The failure goes out as a LinkEvent passed to DeviceHelper.registerEventBus,
                    // not as a direct call on the listener.
                    app.analytics.DeviceHelper.registerEventBus(new LinkEvent(new BtLink(((DeviceWrapper) listener.target).address, BtLinkProfile.GAIA_TRANSPORT_DEFAULT), error));
                }
                return;
            case 1:
                FeaturesIntroduceCallback callback = (FeaturesIntroduceCallback) this.first;
                BluetoothDevice device = (BluetoothDevice) this.second;
                TwsConfig twsConfig = (TwsConfig) this.third;
                TwsConfig.TwsConfigBean configBean = (TwsConfig.TwsConfigBean) this.fourth;

                // deviceName feeds both the second-to-last URL argument and the separate name
                // argument of startWebFeatures.
                String deviceName = DeviceScreenShortcuts.q(1, device);

                FeaturesIntroduceHelper helper = callback.helper;
                Context context = helper.context;

                // The configured URL template is filled by position with seven values: app name, a
                // string resource, country code, whether AI translate is installed, the
                // MiscUtils.u result, a string resource formatted with the device name, and the
                // RTL flag. The template's placeholders must follow this order, and too few
                // arguments make String.format throw.
                String url = String.format(twsConfig.getAppConfig().getFeatureWebUrl(), configBean.getFeaturesIntroduce().getAppName(), context.getString(2131821270), SystemPropertiesUtils.getCountryCode(context), QuickStartHelper.isAiTranslateInstalled(context), com.bumptech.glide.MiscUtils.u(context), context.getString(2131822539, deviceName), ViewUtils.isRtlLayout(context));
                // The app name comes from the same FeaturesIntroduce bean used in the URL; the
                // last argument is passed as null.
                FeaturesIntroduceHelper.startWebFeatures(context, url, configBean.getFeaturesIntroduce().getAppName(), deviceName, device, null);
                return;
            case 2:
                // Each array serves as a one-element mutable flag, and only index 0 is read.
                boolean[] haloExitStates = (boolean[]) this.first;
                boolean[] rippleExitStates = (boolean[]) this.second;
                boolean[] glowExitStates = (boolean[]) this.third;
                boolean[] textExitStates = (boolean[]) this.fourth;

                // The message is logged only when all four flags are true. With three set and the
                // text flag still false, this run does nothing; a run after the last flag is set
                // logs it.
                if (haloExitStates[0] && rippleExitStates[0] && glowExitStates[0] && textExitStates[0]) {
                    VAnimationLog.debug("VLiquidSpringAnimationHelper", "playExitForView: all exit animations end");
                }
                return;
            case 3:
                // The line starts with "[", the time from logTimeFormat, "] ", level and a space;
                // sub and tag with their separators are passed to LogJoiner.p, and msg is appended
                // last.
                String level = (String) this.first;
                String sub = (String) this.second;
                String tag = (String) this.third;
                String msg = (String) this.fourth;

                // With no log file, or one that no longer exists, initLogFile runs instead and
                // this message is not written.
                if (TwsPhoneLogManager.currentLogFile != null &&
                        TwsPhoneLogManager.currentLogFile.exists()) {
                    Locale.getDefault();

                    StringBuilder logHeader = LogHelper.builderOf("[",
                            TwsPhoneLogManager.logTimeFormat.format(new Date()),
                            "] ",
                            level,
                            " ");

                    LogJoiner.p(logHeader,
                            sub,
                            " ",
                            tag,
                            ": ");

                    String line = logHeader.append(msg).toString();

                    // Rotation is checked before writing, so a file just under the limit, say
                    // 4194303 bytes, still takes this line and ends past the limit. At 4194304
                    // bytes or more, the line goes to the fresh file.
                    try {
                        // Start a new file once the current one reaches 4 MiB
                        if (TwsPhoneLogManager.currentLogFile.length() >= 4194304L) {
                            // The new file replaces the shared static currentLogFile, so later
                            // runs write there too.
                            TwsPhoneLogManager.currentLogFile = TwsPhoneLogManager.createNewLogFile();
                        }

                        DeviceScreenShortcuts.d(TwsPhoneLogManager.currentLogFile, line);
                    } catch (IOException throwable) {
                        TwsLogUtils.logErrorWithThrowable("TWSPhoneLogManager", "Error writing to log file", throwable);
                    }
                } else {
                    TwsPhoneLogManager.initLogFile();
                }
                return;
            default:
                ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) this.first;
                DeviceConnection deviceConnection = (DeviceConnection) this.second;
                Profile profile = (Profile) this.third;
                String str = (String) this.fourth;
                boolean fromSkill = ProfileSettingsActivity.sFromSkillFlag;

                // disconnect is called only when getProfileState returns 2; the switch, the
                // preferred flag and codecHelper.updating below are reset in every case.
                if (deviceConnection.getProfileState(profile) == 2) {
                    deviceConnection.disconnect(profile);
                }

                profileSettingsActivity.viewModel.setProfileSwitch(str, false);
                profile.setPreferred(deviceConnection.device, false);
                profileSettingsActivity.codecHelper.updating = false;

                // The dual Wi-Fi audio switch state is refreshed only for HFP while dual Wi-Fi
                // audio is on.
                if (profile instanceof HfpProfile && profileSettingsActivity.viewModel.isDualWifiAudioOn()) {
                    DualWifiAudioController controller = profileSettingsActivity.viewModel.wifiAudioController;
                    MutableLiveData liveData = null;

                    // With no controller, liveData stays null and nothing is observed.
                    if (controller != null) {
                        // A fresh MutableLiveData for each run is given to
                        // SwitchStateLiveDataCoroutine, which is passed with the controller's
                        // scope to CoroutineShortcuts.q.
                        MutableLiveData switchState = new MutableLiveData();
                        CoroutineShortcuts.q(controller.getScope(), null, new SwitchStateLiveDataCoroutine(controller, 0, switchState), 3);
                        liveData = switchState;
                    }

                    if (liveData != null) {
                        // Observing with the activity as LifecycleOwner ties stateObserver to its
                        // lifecycle, so LiveData stops delivering once the activity is destroyed.
                        liveData.observe(profileSettingsActivity, profileSettingsActivity.stateObserver);
                    }
                }
                return;
        }
    }
}
