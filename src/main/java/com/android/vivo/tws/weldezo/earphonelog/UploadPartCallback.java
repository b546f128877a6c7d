/*
 * Handles the reply to one uploaded part and drives the next step. On a successful reply it calls
 * uploadPart again with the position the server returns, which turns a single uploadPart call into
 * a loop over the part files. A transport failure, error status, unparsable body, nonzero ret or
 * missing data ends the chain by calling onComplete on the listener.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import androidx.preference.LogJoiner;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import earphone.log.EarphoneLogTask;
import logutil.TwsLogUtils;
import okhttp3.Response;

public final class UploadPartCallback implements Callback {
    public final ProgressListener callback;
    /**
     * Kept so that each following part is sent with the same batch or single parameters as the
     * first.
     */
    public final boolean isBatch;
    public final EarphoneLogTask request;
    public final UploadNetworkServer uploadServer;

    public UploadPartCallback(UploadNetworkServer uploadServer, ProgressListener callback, EarphoneLogTask request, boolean isBatch) {
        this.callback = callback;
        this.request = request;
        this.isBatch = isBatch;
        this.uploadServer = uploadServer;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        TwsLogUtils.logErrorWithThrowable("UploadNetworkServer", "uploadPosition failure", e);
        this.callback.onComplete();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String s;
        UploadResponse result;
        if (response == null || response.body() == null || !response.isSuccessful()) {
            TwsLogUtils.logError("UploadNetworkServer", "response error. " + response);
            if (response != null) {
                response.close();
            }
            this.callback.onComplete();
        } else {
            s = response.body().string();
            LogJoiner.u("body = ", s, "UploadNetworkServer");
            result = this.uploadServer.parseResponse(s, UploadResponse.class, "uploadPart");
            if (result != null && result.getRet() == 0 && result.getData() != null) {
                LogJoiner.n(new StringBuilder("next == "), result.getData().getPostion(), "UploadNetworkServer");
                // This is the recursion step: the returned position picks the next part, and
                // uploadPart returns without a new request once that position reaches or passes
                // the end of the log file.
                this.uploadServer.uploadPart(this.request, this.isBatch, result.getData().getPostion(), this.callback);
            } else {
                this.callback.onComplete();
            }
        }
    }
}
