/*
 * Keeps one OkHttp client for the whole process and runs requests on it synchronously. getInstance
 * creates the singleton lazily and stores the application context. Only the context from the first
 * call is used; later contexts are ignored. execute builds the OkHttpClient on its first real
 * request, using NetworkConfig.dns, a 2 MB "okhttp_cache" directory under the app cache dir,
 * RetryInterceptor and 10-second timeouts, then reuses it.
 */
package app.holder;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import logutil.TwsLogUtils;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP客户端管理
 */
public final class HttpClient {
    public Context context;
    public ConcurrentLinkedQueue pendingRequests;
    public OkHttpClient client;

    public volatile static HttpClient instance;
    public static HttpClient getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check stops two racing
        // threads from each creating one.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    // 强制使用应用级Context，避免内存泄漏
                    Context appContext = context.getApplicationContext();
                    HttpClient instanceVal = new HttpClient();
                    instanceVal.pendingRequests = new ConcurrentLinkedQueue<>();
                    instanceVal.context = appContext.getApplicationContext();

                    // Publishes through the volatile field only after every field is set, so other
                    // threads never see a half-built instance.
                    instance = instanceVal;
                }
            }
        }
        return instance;
    }


    /**
     * Returns a new client on every call; only execute caches the result in the client field.
     */
    public final OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dns(NetworkConfig.dns);

        File cacheDir = new File(this.context.getCacheDir(), "okhttp_cache");
        builder.cache(new Cache(cacheDir, 2 * 1024 * 1024)); // 2MB缓存

        OkHttpClient client = builder.connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor())
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        return client;
    }

    /**
     * 同步执行请求，request 为空时返回 null
     */
    public final Response execute(Request request) throws IOException {
        if (request == null) {
            TwsLogUtils.logDebug("HttpClient","executeRequest failed !!! called with: request = [" + request + "]");
            return null;
        }
        // 首次使用时创建客户端
        synchronized (this) {
            if (this.client == null) {
                this.client = buildClient();
            }
        }

        // Blocks the calling thread. The caller owns the returned Response and must close it.
        Response response = this.client.newCall(request).execute();
        return response;
    }

}
