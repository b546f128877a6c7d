/*
 * Handles the answer to an earbud status request for FindViewModel. The JSON string is posted to
 * the main thread, parsed with Gson into EarbudStatus, and then used to drive the view model. When
 * needRefresh is set, a status not obtained from the earbud makes the view model connect and
 * report state 0, while a status obtained from it is applied and reported as state 1. Separately,
 * any status obtained from the earbud triggers a settings request with settingsArg, whether or not
 * needRefresh is set.
 */
package com.vivo.weldezo.find.viewmodel;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.vivo.tws.bean.EarbudStatus;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

public final class EarbudStatusCallback implements ResponseCallback2 {

    /**
     * When false, only the settings request can run; connecting, status updates and state reports
     * are all skipped.
     */
    public final boolean needRefresh;

    public final FindViewModel findViewModel;

    /**
     * Passed unchanged to requestSettings.
     */
    public final String settingsArg;

    public EarbudStatusCallback(boolean needRefresh, FindViewModel findViewModel, String settingsArg) {
        this.needRefresh = needRefresh;
        this.findViewModel = findViewModel;
        this.settingsArg = settingsArg;
    }

    @Override
    public final void onResponse(String response) {
        // The answer arrives on the data bus's thread; the view model's state changes on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> handleResponse(response));
    }

    /**
     * A response that Gson maps to null is ignored. Parse failures and view model failures are
     * both logged under the same tag and swallowed. An exception thrown by updateStatus or
     * connectEarBud also skips every view model call that follows it.
     */
    private void handleResponse(String response) {
        String settingsArg = this.settingsArg;
        boolean needRefresh = this.needRefresh;
        TwsLogUtils.logDebug("FindViewModel", "getEarbudStatusAndSetting needRefresh=" + needRefresh + " GET_EARBUD_STATUS " + response);
        try {
            EarbudStatus earbudStatus = new Gson().fromJson(response, EarbudStatus.class);
            if (earbudStatus != null) {
                FindViewModel findViewModel = this.findViewModel;
                try {
                    if (needRefresh) {
                        if (!earbudStatus.getInfoFromEarBud()) {
                            findViewModel.connectEarBud(true);
                            findViewModel.reportState(0);
                        } else {
                            findViewModel.updateStatus(earbudStatus);
                            findViewModel.reportState(1);
                        }
                    }
                    if (earbudStatus.getInfoFromEarBud()) {
                        findViewModel.requestSettings(settingsArg);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("FindViewModel", "getEarbudStatusAndSetting", e);
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("FindViewModel", "getEarbudStatusAndSetting", e);
        }
    }
}
