/*
 * Receives the log code from the server request and prepares the task before passing the code on.
 * For a non-empty code the task becomes COLLECTING with that code, no notification, and
 * discontentOtherDevices copied from autoExport. It is then published through
 * notifyLogStateChanged and stored in the manager's tasks map under the code. The code is then
 * forwarded to the CodeCallbackFunction whether or not it is empty.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import android.text.TextUtils;

import earphone.log.EarphoneLogTask;
import com.vivo.commonbase.log.bean.LogStage;
import logutil.TwsLogUtils;

import java.util.function.Function;

public final class LogCodeCallback implements Function {
    public final boolean autoExport;
    public final CodeCallbackFunction onCodeReady;
    public final LogUploadManager manager;
    public final EarphoneLogTask task;

    public LogCodeCallback(LogUploadManager manager, EarphoneLogTask task, boolean autoExport, CodeCallbackFunction codeReady) {
        this.manager = manager;
        this.task = task;
        this.autoExport = autoExport;
        this.onCodeReady = codeReady;
    }

    private Void apply(String logCode) {
        TwsLogUtils.logDebug("LogUploadManager", "logCode = " + logCode);
        if (!TextUtils.isEmpty(logCode)) {
            this.task.stage = LogStage.COLLECTING;
            this.task.logCode = logCode;
            this.task.showNotification = false;
            // Copies the flag that NewLogCodeTask received as autoExport onto the task.
            this.task.discontentOtherDevices = this.autoExport;
            LogUploadManager.notifyLogStateChanged(this.task);
            // Keyed by code, so a second task with the same code replaces the first.
            manager.tasks.put(logCode, this.task);
        }

        // Runs for null or empty codes too, so the CodeCallbackFunction's handler is always
        // reached.
        this.onCodeReady.apply(logCode);
        return null;
    }

    private Object handleCode(Object value) {
        String param = (String) value;
        return apply(param);
    }

    @Override
    public final Object apply(Object value) {
        return this.handleCode(value);
    }
}
