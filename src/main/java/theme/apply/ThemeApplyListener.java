/*
 * Turns the start, progress and result callbacks of a theme apply into updates of the owning use
 * case's ThemeApplyInfo, and each callback posts that info to the use case's LiveData. Every
 * callback first maps -1 to the expected resource id when the use case's themeKind is 1, and drops
 * events for any other theme id. Results record which parts were involved (popup as type 0,
 * ringtone as type 2) and set the matching result field. The apply is marked finished once every
 * part its apply type needs has reported. Results also complete any attached ThemeProcessor's
 * ProcessResult and forward success to its callback.
 */
package theme.apply;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.analytics.DeviceHelper;
import com.vivo.conn.device.usb.DispatchRunnable;
import com.vivo.tws.theme.domain.apply.ThemeApplyInfo;
import app.concurrent.TaskExecutor;
import download.ApplyFailedTask;
import app.bluetooth.event.ApplyType;
import app.bluetooth.event.StateChangeEvent;
import holder.ContentHolder;
import app.json.ApplyCompleteTask;
import logutil.TwsLogUtils;
import app.home.presenter.EarInfoReporter;
import app.download.ThemeProcessor;
import result.ProcessResult;
import app.theme.tws.ThemeWorkTask;
import thirdapp.ApplyResultCallback;

public final class ThemeApplyListener implements app.theme.tws.ThemeApplyListener {
    public final ThemeApplyUseCase useCase;

    public ThemeApplyListener(ThemeApplyUseCase useCase) {
        this.useCase = useCase;
    }

    /**
     * ThemeApplyUseCase calls this directly with its own resId before queuing the apply task, so
     * the id check passes on that path.
     */
    public final void onApplyStart(int themeId) {
        ThemeApplyInfo applyInfo = this.useCase.applyInfo;
        int expectedId = this.useCase.resId;
        // Example: with themeKind 1 and resId 42, an event for -1 is treated as theme 42. With any
        // other themeKind it is dropped unless resId is also -1.
        if (themeId == -1 && this.useCase.themeKind == 1) {
            TwsLogUtils.logInfo(ThemeApplyUseCase.TAG, "onApplyStart, theme is default theme");
            themeId = expectedId;
        }
        if (themeId != expectedId) {
            String detail = "onApplyStart, resId: " + expectedId + ", theme: " + themeId;
            TwsLogUtils.logInfo(ThemeApplyUseCase.TAG, detail);
            return;
        }
        String detail2 = "onApplyStart, theme: " + themeId + ", mApplyType: ";
        String detail3 = detail2 + applyInfo.applyType;
        TwsLogUtils.logInfo(ThemeApplyUseCase.TAG, detail3);
        applyInfo.applyStatus = 1;
        MutableLiveData<ThemeApplyInfo> stateData = this.useCase.lifecycleRegistry;
        stateData.postValue(applyInfo);
    }

    @Override
    public final void onProgress(int themeId, double progress) {
        int expectedId = this.useCase.resId;
        if (themeId == -1 && this.useCase.themeKind == 1) {
            themeId = expectedId;
            TwsLogUtils.logInfo(ThemeApplyUseCase.TAG, "onApplyProgress, theme is default theme");
        }
        if (themeId != expectedId) {
            String detail = "onApplyProgress, resId: " + expectedId + ", theme: " + themeId;
            TwsLogUtils.logInfo(ThemeApplyUseCase.TAG, detail);
            return;
        }
        String detail2 = "onApplyProgress, progress: " + progress;
        TwsLogUtils.logDebug(ThemeApplyUseCase.TAG, detail2);
        // Progress counts as a ringtone step: applyType -1 becomes 2 and 0 becomes 1, so the later
        // finish check also waits for the ringtone result.
        ThemeApplyUseCase.recordApplyType(this.useCase, 2);
        ThemeApplyInfo applyInfo = this.useCase.applyInfo;
        applyInfo.progress = progress;
        applyInfo.applyStatus = 2;
        MutableLiveData<ThemeApplyInfo> stateData = this.useCase.lifecycleRegistry;
        stateData.postValue(applyInfo);
    }

    @Override
    public final void onApplyResult(int themeId, int currApplyType, int currStatus, boolean isSuccess, String msg) {
        ThemeApplyInfo applyInfo = this.useCase.applyInfo;
        int currThemeType = this.useCase.themeType;
        Context context = this.useCase.context;
        int expectedId = this.useCase.resId;
        if (themeId == -1 && this.useCase.themeKind == 1) {
            themeId = expectedId;
            TwsLogUtils.logInfo(ThemeApplyUseCase.TAG, "onApplyComplete, theme is default theme");
        }
        if (themeId != expectedId) {
            String detail = "onApplyComplete, resId: " + expectedId + ", theme: " + themeId;
            TwsLogUtils.logInfo(ThemeApplyUseCase.TAG, detail);
            return;
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder sbA = sb.append("onApplyComplete, isSuccess: ").append(isSuccess);
        String detail2 = sbA.append(", theme: ").append(themeId).append(", currApplyType: ").append(currApplyType).append(", status: ").append(currStatus).append(", reason: ").append(msg).toString();
        TwsLogUtils.logDebug(ThemeApplyUseCase.TAG, detail2);
        // Merges the reported type into applyInfo.applyType before the finish check below, so that
        // check uses the combined type.
        ThemeApplyUseCase.recordApplyType(this.useCase, currApplyType);
        // A popup result fetches ear info, from the cache or by an async request, and hands it to
        // a completion or failure reporter. Success also passes a StateChangeEvent with
        // ApplyType.APPLY to DeviceHelper.registerEventBus.
        if (currApplyType == 0) {
            applyInfo.popupResult = isSuccess ? 1 : 0;
            if (isSuccess) {
                ThemeApplyUseCase themeApplyUseCase = this.useCase;
                EarInfoReporter reporter = new ApplyCompleteTask(themeId, 7, this);
                themeApplyUseCase.fetchEarInfo(reporter);
                StateChangeEvent event = new StateChangeEvent(themeId, ApplyType.APPLY);
                DeviceHelper.registerEventBus(event);
            } else {
                ThemeApplyUseCase themeApplyUseCase2 = this.useCase;
                EarInfoReporter reporter2 = new ApplyFailedTask(msg, themeId, 4, this);
                themeApplyUseCase2.fetchEarInfo(reporter2);
            }
        } else if (currApplyType != 2) {
        } else {
            applyInfo.ringtoneResult = isSuccess ? 1 : 0;
            // A failed ringtone result with status 2 shows a message on the main thread. The
            // string is resolved only when a Context is present.
            if (!isSuccess && currStatus == 2 && context != null) {
                String message = context.getString(2131821435);
                TaskExecutor.getInstance().postToMain(new DispatchRunnable(this.useCase, 29, message));
            }
        }
        // Finished once every result required by the apply type has been reported.
        boolean isApplyFinish = applyInfo.applyType == 0
                ? applyInfo.popupResult != -1
                : applyInfo.applyType == 2
                        ? applyInfo.ringtoneResult != -1
                        : applyInfo.popupResult != -1 && applyInfo.ringtoneResult != -1;
        // Example: applyType 1 with popupResult 1 and ringtoneResult -1 stays unfinished and keeps
        // its previous status. Once the ringtone reports, status becomes 3.
        if (isApplyFinish) {
            applyInfo.applyStatus = 3;
            // After a finished apply whose popup failed, this queues a ThemeWorkTask with a
            // consumer that does nothing, and shows a message when a Context exists.
            if (applyInfo.popupResult == 0) {
                TwsLogUtils.logError(ThemeApplyUseCase.TAG, "onApplyComplete, delete cache, mThemeApplyInfo: " + applyInfo);
                BooleanResultConsumer callback = new BooleanResultConsumer();
                TaskExecutor.getInstance().execute(new ThemeWorkTask(themeId, currThemeType, callback));
                if (context != null) {
                    String message2 = context.getString(2131821718);
                    TaskExecutor.getInstance().postToMain(new DispatchRunnable(this.useCase, 29, message2));
                }
            }
        }
        // The info is posted on every matching result, finished or not, so observers also see
        // intermediate popup or ringtone outcomes.
        MutableLiveData<ThemeApplyInfo> stateData = this.useCase.lifecycleRegistry;
        stateData.postValue(applyInfo);
        // The processor is cast to ContentHolder. Its state is marked completed with code 0 on
        // every matching result, including failures and unfinished applies, and isSuccess goes to
        // the callback when one is set.
        ThemeProcessor processor = this.useCase.themeProcessor;
        if (processor != null) {
            ContentHolder holder = (ContentHolder) processor;
            TwsLogUtils.logInfo("ResThemeProcessorV1", "onApplyComplete : " + currThemeType + " : " + isSuccess);
            ProcessResult state = (ProcessResult) holder.state;
            state.completed = true;
            state.path = (String) holder.path;
            state.code = 0;
            ApplyResultCallback resultCallback = (ApplyResultCallback) holder.callback;
            if (resultCallback != null) {
                resultCallback.onResult(isSuccess);
            }
        }
    }
}
