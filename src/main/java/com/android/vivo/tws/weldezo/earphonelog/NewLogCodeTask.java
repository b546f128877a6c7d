/*
 * Runnable that asks the log server for a new log code for one task. It builds request parameters
 * from the task, stops early when deviceId is empty, encrypts the parameters into the query
 * string, and posts an empty body to the obtainPreCode endpoint through UploadNetworkServer's
 * client. The response goes to a NewLogCodeCallback that wraps a LogCodeCallback. That callback
 * fills in the task and then calls the CodeCallbackFunction given here.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import android.text.TextUtils;

import appcontext.AppContextHolder;
import config.ServerConfig;
import earphone.log.EarphoneLogTask;
import logutil.TwsLogUtils;
import app.delegate2.DelegatingHandler;
import app.holder.TaggedWrapper;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.RequestBody;

public final class NewLogCodeTask implements Runnable {
    public final boolean forceUpdate;
    public final CodeCallbackFunction onCodeReady;
    public final EarphoneLogTask task;
    public final LogUploadManager manager;

    public NewLogCodeTask(LogUploadManager manager, EarphoneLogTask task, boolean autoExport, CodeCallbackFunction codeReady) {
        this.manager = manager;
        this.task = task;
        // Stores the constructor's autoExport value, which LogCodeCallback later copies into the
        // task's discontentOtherDevices.
        this.forceUpdate = autoExport;
        this.onCodeReady = codeReady;
    }

    // Requests a new log code from the server; the response is handled by the callback.
    private void action() {
        UploadNetworkServer networkServer = this.manager.uploadNetworkServer;
        EarphoneLogTask task = this.task;
        LogCodeCallback callback = new LogCodeCallback(this.manager, this.task, this.forceUpdate, this.onCodeReady);
        try {
            HashMap params = networkServer.buildParams(task);
            // A missing deviceId key also yields null, which TextUtils.isEmpty treats as empty.
            if (TextUtils.isEmpty((CharSequence) params.get("deviceId"))) {
                TwsLogUtils.logDebug("UploadNetworkServer", "newLogCode error, deviceId empty\uff01");
                // A null code goes down the same callback chain as a response with no code, so the
                // final handler is still called.
                callback.apply(null);
                return;
            }
            byte[] query = DelegatingHandler.getInstance().encryptMapToBytes(params);
            // The encrypted bytes become a String in the platform default charset and are appended
            // to the URL as they are.
            String url = ServerConfig.logDomain() + "/fileServer/v2/open/obtainPreCode?" + new String(query);
            TwsLogUtils.logDebug("UploadNetworkServer", "newLogCode, url: " + url);
            // The body is empty; all request data travels in the query string.
            Request request = new Request.Builder().url(url).post(RequestBody.create(null, "")).build();
            TaggedWrapper.getInstance(AppContextHolder.context.getApplicationContext())
                    .executeNewRequest(networkServer.client.newCall(request), new NewLogCodeCallback(networkServer, callback));
        } catch (Exception e) {
            // Exceptions are only logged here, and this path does not call the callback.
            TwsLogUtils.logException("UploadNetworkServer", "newLogCode error.", e);
        }
    }

    @Override
    public final void run() {
        action();
    }
}
