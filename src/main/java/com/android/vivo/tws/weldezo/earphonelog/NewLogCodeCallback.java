/*
 * Handles a reply that carries a single log code: on success the callback gets the data code as a
 * String, and on a transport failure, error status, unparsable body, nonzero ret or missing data
 * it gets null.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import androidx.preference.LogJoiner;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import logutil.TwsLogUtils;
import okhttp3.Response;

public final class NewLogCodeCallback implements Callback {
    public final LogCodeCallback callback;
    public final UploadNetworkServer uploadServer;

    public NewLogCodeCallback(UploadNetworkServer uploadServer, LogCodeCallback callback) {
        this.callback = callback;
        this.uploadServer = uploadServer;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        TwsLogUtils.logErrorWithThrowable("UploadNetworkServer", "newLogCode, onFailure", e);
        this.callback.apply(null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String s;
        UploadResponse result;
        if (response == null || response.body() == null || !response.isSuccessful()) {
            TwsLogUtils.logError("UploadNetworkServer", "newLogCode, response error. " + response);
            // Only the body is closed here; a null response or a null body leaves nothing to
            // release.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        } else {
            s = response.body().string();
            LogJoiner.u("newLogCode, response body = ", s, "UploadNetworkServer");
            result = this.uploadServer.parseResponse(s, UploadResponse.class, "newLogCode");
            if (result != null && result.getRet() == 0 && result.getData() != null) {
                // String.valueOf hands the code on as text whatever its type, so a code of 123
                // arrives as "123".
                this.callback.apply(String.valueOf(result.getData().getCode()));
                return;
            }
        }
        // This is the shared exit for every reply that is not a success, because the success
        // branch returns before reaching it.
        this.callback.apply(null);
    }
}
