/*
 * Holds the state for applying one earbud theme, identified by resId, and drives that apply.
 * applyTheme or applyThemeByType resets the shared ThemeApplyInfo and sets its apply type. It then
 * reports the start through the listener and queues a task on TaskExecutor that receives the same
 * listener. The listener mutates that ThemeApplyInfo and posts it to lifecycleRegistry for
 * observers. As a lifecycle observer the class tracks the resumed state. On destroy it unregisters
 * itself and drops its listener from ThemeToneManager.
 */
package theme.apply;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.theme.domain.apply.ThemeApplyInfo;
import app.concurrent.TaskExecutor;
import vipc.helper.VipcHelper2;
import logutil.TwsLogUtils;
import theme.ui.ThemeItemParams;
import app.home.presenter.EarInfoReporter;
import app.download.ThemeProcessor;
import app.earbud4.ResponseHandler;
import app.theme.tws.ApplyThemeTask;
import thirdapp.ActionRunnable;
import app.bridge.ThemeToneManager;

public final class ThemeApplyUseCase implements DefaultLifecycleObserver {
    static final String TAG = "ApplyThemeUseCase";
    public final ThemeApplyListener applyListener;
    public final ThemeApplyInfo applyInfo;
    public final int themeType;
    public final String themePath;
    public final int themeKind;
    public final Context context;
    public SimpleEarInfo earInfo;
    public final BluetoothDevice device;
    public final int resId;
    public ThemeProcessor themeProcessor;
    /**
     * Carries ThemeApplyInfo updates; they are set with postValue, so they can be sent from any
     * thread.
     */
    public final MutableLiveData<ThemeApplyInfo> lifecycleRegistry = new MutableLiveData<>();
    public boolean resumed = false;

    public ThemeApplyUseCase(ThemeItemParams params) {
        this.applyListener = new ThemeApplyListener(this);
        this.context = params.context;
        this.themeType = params.themeType;
        this.resId = params.itemId;
        this.device = params.device;
        this.themePath = params.title;
        this.themeKind = params.status;
        // A value of -1 in applyType, popupResult and ringtoneResult means not yet known. Results
        // are then 1 for success and 0 for failure.
        ThemeApplyInfo applyInfo = new ThemeApplyInfo();
        this.applyInfo = applyInfo;
        applyInfo.applyStatus = 0;
        applyInfo.applyType = -1;
        applyInfo.popupResult = -1;
        applyInfo.ringtoneResult = -1;
        applyInfo.resId = this.resId;
    }

    /**
     * Combines a reported step into applyType: 0 is popup, 2 is ringtone, 1 is both. Example: -1
     * with step 0 gives 0, then step 2 gives 1. Repeating a step changes nothing, and step values
     * other than 0 and 2 are ignored.
     */
    public static void recordApplyType(ThemeApplyUseCase useCase, int step) {
        if (step == 2) {
            if (useCase.applyInfo.applyType == -1) {
                useCase.applyInfo.applyType = 2;
                return;
            } else {
                if (useCase.applyInfo.applyType == 0) {
                    useCase.applyInfo.applyType = 1;
                    return;
                }
                return;
            }
        }
        if (step == 0) {
            if (useCase.applyInfo.applyType == -1) {
                useCase.applyInfo.applyType = 0;
            } else if (useCase.applyInfo.applyType == 2) {
                useCase.applyInfo.applyType = 1;
            }
        }
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // Removes both registrations so this use case stops observing the owner and its listener
        // leaves ThemeToneManager's list.
        owner.getLifecycle().removeObserver(this);
        ThemeToneManager.getInstance().listeners.remove(this.applyListener);
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        this.resumed = true;
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        this.resumed = false;
    }

    /**
     * Also clears progress. onApplyStart posts status 1 before ActionRunnable is queued with the
     * type, device, listener and themeKind.
     */
    public final void applyThemeByType(int type) {
        TwsLogUtils.logDebug(TAG, "applyThemeByType, applyType: " + type);
        if (this.applyInfo != null) {
            this.applyInfo.applyStatus = 0;
            this.applyInfo.progress = 0.0d;
            this.applyInfo.applyType = -1;
            this.applyInfo.popupResult = -1;
            this.applyInfo.ringtoneResult = -1;
        }
        this.applyInfo.applyType = type;
        int i = this.resId;
        ThemeApplyListener themeApplyListener = this.applyListener;
        themeApplyListener.onApplyStart(i);
        TaskExecutor.getInstance().execute(new ActionRunnable(this.resId, type, this.themeType, this.device, this.applyListener, this.themeKind));
    }

    /**
     * Runs a popup-only apply (type 0); isOfficial is passed through to ApplyThemeTask.
     */
    public final void applyTheme(boolean isOfficial) {
        TwsLogUtils.logDebug(TAG, "applyThemeByType");
        if (this.applyInfo != null) {
            this.applyInfo.applyStatus = 0;
            this.applyInfo.progress = 0.0d;
            this.applyInfo.applyType = -1;
            this.applyInfo.popupResult = -1;
            this.applyInfo.ringtoneResult = -1;
        }
        this.applyInfo.applyType = 0;
        int i = this.resId;
        ThemeApplyListener themeApplyListener = this.applyListener;
        themeApplyListener.onApplyStart(i);
        TaskExecutor.getInstance().execute(new ApplyThemeTask(this.resId, this.themeType, isOfficial, this.device, this.applyListener));
    }

    /**
     * Uses the cached earInfo when set. Otherwise it asynchronously requests earbud information
     * for the device address, or for an empty address when no device is known, and ResponseHandler
     * receives the callback.
     */
    public final void fetchEarInfo(EarInfoReporter callback) {
        if (this.earInfo != null) {
            callback.reportInfo(this.earInfo);
            return;
        }
        String address = this.device != null ? this.device.getAddress() : "";
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", address, ""),
                new ResponseHandler(this, 8, callback));
    }
}
