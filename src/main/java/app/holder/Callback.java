/*
 * Receives an HTTP call's outcome: either a Response or an IOException.
 */
package app.holder;

import java.io.IOException;

import okhttp3.Response;

/**
 * HTTP请求回调接口
 */
public interface Callback {
    void onResponse(Response response);
    void onFailure(IOException e);
}
