/*
 * Turns the reply to getUploadPosition into the resume position given to the listener: the
 * server's position when the reply succeeds with ret 0 and data present, otherwise -1 for a
 * transport failure, error status, unparsable body, nonzero ret or missing data.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import androidx.preference.LogJoiner;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import logutil.TwsLogUtils;
import okhttp3.Response;

public final class UploadPositionCallback implements Callback {
    public final PositionLogFunction callback;
    public final UploadNetworkServer uploadServer;

    public UploadPositionCallback(UploadNetworkServer uploadServer, PositionLogFunction callback) {
        this.callback = callback;
        this.uploadServer = uploadServer;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        TwsLogUtils.logErrorWithThrowable("UploadNetworkServer", "uploadPosition failure", e);
        this.callback.apply(Integer.valueOf(-1));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String s;
        UploadResponse result;
        if (response == null || response.body() == null || !response.isSuccessful()) {
            TwsLogUtils.logError("UploadNetworkServer", "response error. " + response);
            // Only the body is closed here; in the other branch, string() closes it after reading.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        } else {
            s = response.body().string();
            LogJoiner.u("body = ", s, "UploadNetworkServer");
            result = this.uploadServer.parseResponse(s, UploadResponse.class, "uploadPosition");
            if (result != null && result.getRet() == 0 && result.getData() != null) {
                // The position is passed on as returned, with no check against the file length;
                // uploadPart performs that check.
                this.callback.apply(result.getData().getPostion());
                return;
            }
        }
        this.callback.apply(Integer.valueOf(-1));
    }
}
