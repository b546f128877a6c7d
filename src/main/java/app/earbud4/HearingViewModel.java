/*
 * Backs the hearing-protection screen: two SettableLiveData values hold the protection level and
 * the on/off switch, seeded from the constructor, and each change is written to the earbud through
 * asynchronous VipcHelper2 requests keyed by the device address. The constructor subscribes a
 * config call and asks for the current switch and notice-sound settings; onCleared drops the
 * subscription. The change methods return early on an unchanged value, update the live data and
 * send the request, and changeProgress also reports whether the level went up or down. Those
 * methods take the device from settingsRepo, while reportClickNotification uses the device field.
 */
package app.earbud4;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.SettableLiveData;
import androidx.lifecycle.BaseViewModel;
import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.vivo.vipc.databus.interfaces.AsyncCall;

import app.animation6.EffectStateHolder;
import app.bridge.ResponseSubscriber;
import vipc.helper.VipcHelper2;
import request.HearingRequest;
import logutil.TwsLogUtils;
import logging.LogHelper;
import app.delegate.ThirdAppFeatureHandler;
import app.home.presenter.NotificationClickReporter;
import com.vivo.service.earbud.notification.TwsNotificationManager;

public final class HearingViewModel extends BaseViewModel {
    public final BluetoothDevice device;
    /**
     * Subscribed in the constructor with a ResponseSubscriber bound to this model and unsubscribed
     * in onCleared.
     */
    public final AsyncCall configCall;
    public final SettableLiveData progressState;
    public final SettableLiveData switchState;
    public final EffectStateHolder settingsRepo;
    public final Gson gson = new Gson();

    /**
     * A null device is logged for each startup request and both are skipped; the live data is
     * still seeded from i and z.
     */
    public HearingViewModel(int i, BluetoothDevice bluetoothDevice, boolean z) {
        this.device = bluetoothDevice;
        this.switchState = new SettableLiveData(Boolean.valueOf(z));
        this.progressState = new SettableLiveData(Integer.valueOf(i));
        this.settingsRepo = new EffectStateHolder(bluetoothDevice);
        this.configCall = LogJoiner.b(2, "com.vivo.tws.third.app", "settings_feature", "");
        this.configCall.onSubscribe(new ResponseSubscriber(19, this));
        if (bluetoothDevice == null) {
            TwsLogUtils.logError("HearingModel", "requestHearingSwitch：device is null");
        } else {
            VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "get_hearing_protection_switch", bluetoothDevice.getAddress(), "0"), new HearingRequest(29));
        }
        if (bluetoothDevice == null) {
            TwsLogUtils.logError("HearingModel", "requestHearingNoticeSound：device is null");
        } else {
            // The reply goes to EarInfoCallback kind 0, which only logs it.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "get_hearing_notice_sound", bluetoothDevice.getAddress(), "0"), new EarInfoCallback(0));
        }
    }

    /**
     * Accepts 1 to 15 inclusive; 0 or 16 is logged and the stored level stays as it was.
     */
    public final void setProgress(int i) {
        if (i < 1 || i > 15) {
            LogHelper.logValue(i, "range is 1~15, progress error = ", "HearingViewModel");
        } else {
            this.progressState.h(Integer.valueOf(i));
        }
    }

    public final void changeProgress(int i) {
        if (i == ((Integer) this.progressState.d()).intValue()) {
            LogHelper.logValue(i, "same value: ", "HearingViewModel");
            return;
        }
        TwsLogUtils.logDebug("HearingViewModel", "triggerProgressChange = " + i);
        int intValue = ((Integer) this.progressState.d()).intValue();
        EffectStateHolder effectStateHolder = this.settingsRepo;
        if (i == intValue) {
            TwsLogUtils.logDebug("HearingViewModel", "progress no changed.");
        } else {
            // Direction is relative to the stored level: from 5 to 8 gives "big" with "8", from 5
            // to 3 gives "small" with "3".
            String str = i > ((Integer) this.progressState.d()).intValue() ? "big" : "small";
            String valueOf = String.valueOf(i);
            effectStateHolder.getClass();
            TwsLogUtils.logDebug("HearingModel", "reportChangeProgress " + str + valueOf);
            // Like changeSwitch, the request is sent only when the holder's device is set.
            if (effectStateHolder.device == null) {
                TwsLogUtils.logError("HearingModel", "reportChangeProgress：device is null");
            } else {
                // ResponseHandler port 0 receives the earbud information reply and adds the
                // direction and value to the reported event as type and num.
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", ((BluetoothDevice) effectStateHolder.device).getAddress(), ""), new ResponseHandler(str, 0, valueOf));
            }
        }
        setProgress(i);
        if (effectStateHolder.device == null) {
            TwsLogUtils.logError("HearingModel", "setHearingNoticeSound：device is null");
        } else {
            // This EarInfoCallback comes from the theme download package, not the class of the
            // same name in this package.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_hearing_notice_sound", ((BluetoothDevice) effectStateHolder.device).getAddress(), String.valueOf(i)), new app.theme.download.EarInfoCallback(i, 15));
        }
    }

    public final void changeSwitch(boolean z) {
        if (z == ((Boolean) this.switchState.d()).booleanValue()) {
            LogHelper.logValueBoolean("same value: ", "HearingViewModel", z);
            return;
        }
        TwsLogUtils.logDebug("HearingViewModel", "triggerSwitchChange = " + z);
        // The switch state changes before the request is sent, and even when the device is null,
        // so the UI follows the user's choice at once.
        this.switchState.h(Boolean.valueOf(z));
        EffectStateHolder effectStateHolder = this.settingsRepo;
        BluetoothDevice bluetoothDevice = (BluetoothDevice) effectStateHolder.device;
        if (bluetoothDevice == null) {
            TwsLogUtils.logError("HearingModel", "setHearingSwitch：device is null");
        } else {
            // The switch is sent as "1" for on and "0" for off.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_hearing_protection_switch", bluetoothDevice.getAddress(), String.valueOf(z ? 1 : 0)), new ThirdAppFeatureHandler(effectStateHolder, z, 3));
        }
    }

    @Override // androidx.lifecycle.BaseViewModel
    public final void onCleared() {
        super.onCleared();
        // A failing unSubscribe is logged and not rethrown, so clearing the model still finishes.
        try {
            AsyncCall asyncCall = this.configCall;
            if (asyncCall != null) {
                asyncCall.unSubscribe();
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("HearingViewModel", "mConfigCall.unSubscribe", e);
        }
    }

    /**
     * Opened from the hearing-protection notification: the notification (id 210) goes away.
     */
    public final void dismissNotification() {
        TwsNotificationManager.dismissNotification(210);
    }

    /**
     * Reports the notification click with its type once the earbud information is known.
     */
    public final void reportClickNotification(String clickType) {
        if (this.device == null) {
            TwsLogUtils.logError("HearingModel", "reportClickNotification：device is null");
            return;
        }
        // The reply is handled by a NotificationClickReporter holding the click type.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", this.device.getAddress(), ""), new NotificationClickReporter(clickType, 0));
    }
}
