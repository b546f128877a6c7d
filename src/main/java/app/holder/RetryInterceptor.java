/*
 * Retries a request inside OkHttp's interceptor chain, for three attempts at most. intercept
 * starts retryRequest with count 1. Each failed attempt (an exception or a non-2xx response, which
 * is closed) recurses with the count raised by one.
 */
package app.holder;

import androidx.preference.LogJoiner;

import java.io.IOException;

import logutil.TwsLogUtils;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP拦截器
 */
public final class RetryInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        return retryRequest(chain, 1);
    }

    /**
     * 最多尝试执行3次，成功即返回，最后一次直接返回执行结果
     */
    public final Response retryRequest(Chain chain, int retryCount) throws IOException {
        Request request = chain.request();
        LogJoiner.h(retryCount, "retryCount:", "RetryInterceptor");
        int count = retryCount + 1;
        Response response = null;
        // 尝试执行 3 次
        try {
            response = chain.proceed(request);
            if (response.isSuccessful()) {
                return response;
            }
            response.close();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RetryInterceptor", "intercept", e);
        }
        // Trace: count 1 becomes 2 and retries; count 2 becomes 3 and falls through. The third
        // proceed returns its response, or throws its exception, unchanged.
        if (count < 3) {
            return retryRequest(chain, count);
        } else {
            return chain.proceed(request);
        }
    }
}
