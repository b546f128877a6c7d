/*
 * Performs one update check when run. It reads a target URI and a query-style payload from the
 * request bundle, encrypts the parsed payload, posts it as an octet-stream body, then URL-decodes
 * and decrypts the reply. The outcome goes to the listener as a new ResultHolder whose bundle
 * holds the task tag and a code: 1 for missing input, 0 with the decrypted "response" on success,
 * 2 for an empty decryption, and 3 for any exception. The listener must be assigned before run,
 * because with a null listener the result is dropped.
 */
package app.tws;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.delegate2.DelegatingHandler;
import app.dongle2.EarUtils;
import app.holder.TaggedWrapper;
import app.holder.HttpClient;
import logutil.TwsLogUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class CheckUpdateTask implements Runnable {
    public final Context context;
    public Observer listener;
    public final ResultHolder request;
    /**
     * The constructor replaces this with the same prefix plus a dash and the caller's suffix, so
     * each task logs and reports under its own tag.
     */
    public String tag = "CheckUpdateRunnable-sps";

    public CheckUpdateTask(Context context, ResultHolder progressHolder, String str) {
        this.context = context;
        this.request = progressHolder;
        this.tag = "CheckUpdateRunnable-sps-".concat(str);
        new OkHttpClient.Builder().connectTimeout(10000L, TimeUnit.MILLISECONDS).build();
    }

    @Override
    public final void run() {
        BaseBundle data = request.bundle;
        String uri = data.getString("uri");
        String string = data.getString("post_data");
        // Both keys are required. An empty or absent value for either ends the task with code 1
        // and makes no network call.
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(string)) {
            TwsLogUtils.logError(tag, "uri: " + uri + ", post: " + string);
            if (this.listener != null) {
                ResultHolder progressHolder = new ResultHolder();
                progressHolder.bundle.putInt("code", 1);
                progressHolder.bundle.putString("tag", tag);
                this.listener.onChanged(progressHolder);
                return;
            }
            return;
        }

        // The listener is read once here, so the result goes to whichever listener was set when
        // the check began.
        Observer observer = this.listener;
        String tag2 = this.tag;
        TwsLogUtils.logDebug(tag2, "checkNewVersion begin");

        ResultHolder result;
        if (TextUtils.isEmpty(string)) {
            result = null;
        } else {
            try {
                TwsLogUtils.logDebug(tag2, "checkNewVersion begin[" + string + "]");
                MediaType mediaType = MediaType.parse("application/octet-stream");
                // The payload is parsed as key=value pairs into a map, and that map, not the raw
                // string, is encrypted into the body bytes.
                HashMap params = EarUtils.parseQueryString(string);
                byte[] postData = DelegatingHandler.getInstance().encryptMapToBytes(params);
                TwsLogUtils.logDebug(tag2, "checkNewVersion: postData = " + new String(postData, "UTF-8"));
                RequestBody create = RequestBody.create(mediaType, postData);
                TwsLogUtils.logDebug(tag2, "requestUrl " + uri);
                Request build = new Request.Builder().url(uri).header("Cache-Control", "no-cache").post(create).build();
                Response response = ((HttpClient) TaggedWrapper.getInstance(context).value).execute(build);
                // The reply body is URL-decoded first, and decryptResponse2 is given the decoded
                // text.
                String decode = URLDecoder.decode(response.body().string(), "UTF-8");
                TwsLogUtils.logDebug(tag2, "checkNewVersion: infoEncode = " + decode);
                String decryptResponse2 = DelegatingHandler.getInstance().decryptResponse2(decode);
                TwsLogUtils.logDebug(tag2, "checkNewVersion: infoLocal0 = " + decryptResponse2);
                // A reply that decrypts to null or empty text is reported as code 2, with no
                // "response" key.
                if (TextUtils.isEmpty(decryptResponse2)) {
                    result = new ResultHolder();
                    result.bundle.putInt("code", 2);
                    result.bundle.putString("tag", tag2);
                } else {
                    result = new ResultHolder();
                    result.bundle.putInt("code", 0);
                    result.bundle.putString("tag", tag2);
                    result.bundle.putString("response", decryptResponse2);
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(tag2, "checkResNewVersion Exception !!!", e);
                result = new ResultHolder();
                result.bundle.putString("tag", tag2);
                result.bundle.putInt("code", 3);
            }
        }
        if (observer != null) {
            observer.onChanged(result);
        }
    }
}
