/*
 * Handles the reply to UploadNetworkServer.requestBatchCode: on success it stores the returned
 * batch id on the shared EarphoneLogTask and passes the batch code to the callback as text, and on
 * every other outcome it passes null.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import androidx.preference.LogJoiner;

import java.io.IOException;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import earphone.log.EarphoneLogTask;
import logutil.TwsLogUtils;
import okhttp3.Response;

public final class NewLogCode6Callback implements Callback {
    /**
     * Receives the batch code as a String, or null on any failure; whatever it returns is ignored.
     */
    public final Function callback;
    public final EarphoneLogTask request;
    public final UploadNetworkServer uploadServer;

    public NewLogCode6Callback(UploadNetworkServer uploadServer, Function callback, EarphoneLogTask request) {
        this.callback = callback;
        this.request = request;
        this.uploadServer = uploadServer;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        TwsLogUtils.logErrorWithThrowable("UploadNetworkServer", "newLogCode6, onFailure", e);
        this.callback.apply(null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String s;
        LogCode6Response result;
        if (response == null || response.body() == null || !response.isSuccessful()) {
            TwsLogUtils.logError("UploadNetworkServer", "newLogCode, response error. " + response);
            if (response != null) {
                response.close();
            }
        } else {
            // string() reads the whole body and closes it, so only the error branch needs an
            // explicit close.
            s = response.body().string();
            LogJoiner.u("newLogCode6, response body = ", s, "UploadNetworkServer");
            result = this.uploadServer.parseResponse(s, LogCode6Response.class, "newLogCode6");
            if (result != null && result.getRet() == 0 && result.getData() != null) {
                // This is set before the callback runs, so any later buildBatchParams call for
                // this task sends this id under batchId; a reply carrying batchCode 42 then hands
                // "42" to the callback.
                this.request.batchId = result.getData().getBatchId();
                this.callback.apply(String.valueOf(result.getData().getBatchCode()));
                return;
            }
        }
        // Reached after an error reply, a parse failure, a nonzero ret or a missing data object.
        this.callback.apply(null);
    }
}
