/*
 * Shared callback object that serves four unrelated jobs, selected by kind, and casts target
 * unchecked to the type each job needs. As an animation-done callback, kind 0 applies a dark-mode
 * flag to a ThirdAppEarbudsBatteryViewGroup and fades its root back in, and any other kind empties
 * the device list of a ThirdAppMainActivity when flag is true. As a response callback, kind 2
 * reads earbud settings JSON for a FindViewModel and any other kind handles the result of a
 * hearing switch on an EffectStateHolder. The kind, target type and callback used must match, or
 * the cast throws ClassCastException.
 */
package app.delegate;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import app.animation6.EffectStateHolder;
import app.compat.AnimationCallback;
import app.compat.AnimationUtils2;
import app.earbud4.ResponseHandler;
import app.dalvaria.ui.EarScannerResponseCallback;

import com.google.gson.Gson;
import com.vivo.commonbase.view.ThirdAppEarbudsBatteryViewGroup;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.weldezo.find.viewmodel.FindViewModel;
import com.vivo.weldezo.home.ThirdAppMainActivity;

import logutil.TwsLogUtils;

import thirdapp.BondDeviceAdapter;

import vipc.helper.ResponseCallback2;
import vipc.helper.VipcHelper2;

public final class ThirdAppFeatureHandler implements AnimationCallback, ResponseCallback2 {
    public final int kind;
    public final boolean flag;
    public final Object target;

    public ThirdAppFeatureHandler(Object obj, boolean z, int i) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    @Override // app.compat.AnimationCallback
    public final void onAnimationDone(View view) {
        switch (this.kind) {
            case 0:
                ThirdAppEarbudsBatteryViewGroup thirdAppEarbudsBatteryViewGroup = (ThirdAppEarbudsBatteryViewGroup) this.target;
                // The flag is stored before updateUiMode so the refresh reads the new mode; only
                // then does the root fade in.
                thirdAppEarbudsBatteryViewGroup.isUiDarkMode = this.flag;
                thirdAppEarbudsBatteryViewGroup.updateUiMode();
                AnimationUtils2.fadeIn(thirdAppEarbudsBatteryViewGroup.rootView, null);
                return;
            default:
                BondDeviceAdapter bondDeviceAdapter = ((ThirdAppMainActivity) this.target).deviceAdapter;
                // A null adapter or a false flag leaves the list untouched; clearing entities is
                // not reflected on screen until notifyDataSetChanged.
                if (bondDeviceAdapter != null && this.flag) {
                    bondDeviceAdapter.entities.clear();
                    bondDeviceAdapter.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }

    @Override // vipc.helper.ResponseCallback2
    public final void onResponse(String str) {
        switch (this.kind) {
            case 2:
                FindViewModel findViewModel = (FindViewModel) this.target;
                boolean z2 = this.flag;
                TwsLogUtils.logDebug("FindViewModel", "getEarbudStatusAndSetting GET_SETTINGS " + str + "  isSupportSingleFind=" + z2);
                // Settings are parsed only when single find is not supported; otherwise the
                // response is only logged.
                if (!z2) {
                    EarbudSettings earbudSettings = (EarbudSettings) new Gson().fromJson(str, EarbudSettings.class);
                    // fromJson can return null, which this check absorbs; malformed JSON instead
                    // throws out of this callback.
                    if (earbudSettings != null) {
                        findViewModel.updatePlayState(earbudSettings.getAudioPlayState());
                        return;
                    }
                    return;
                }
                return;
            default:
                EffectStateHolder effectStateHolder = (EffectStateHolder) this.target;
                // getClass() throws NullPointerException right away if target is null.
                effectStateHolder.getClass();
                boolean z = this.flag;
                TwsLogUtils.logDebug("HearingModel", "setHearingSwitch: isOpen = " + z + ", result = " + str);
                // The callback carries the switch state; cached ear info is reported to it
                // directly, otherwise earbud information is fetched asynchronously for the
                // device's address and delivered through ResponseHandler.
                EarScannerResponseCallback earScannerResponseCallback = new EarScannerResponseCallback(z, 4);
                SimpleEarInfo simpleEarInfo = (SimpleEarInfo) effectStateHolder.earInfo;
                if (simpleEarInfo != null) {
                    earScannerResponseCallback.reportInfo(simpleEarInfo);
                    return;
                }
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", ((BluetoothDevice) effectStateHolder.device).getAddress(), ""), new ResponseHandler(effectStateHolder, 1, earScannerResponseCallback));
                return;
        }
    }

    /**
     * Shortcut for the FindViewModel case; kind is fixed to 2 to match onResponse.
     */
    public ThirdAppFeatureHandler(boolean z, FindViewModel findViewModel) {
        this.kind = 2;
        this.flag = z;
        this.target = findViewModel;
    }
}
