package com.vivo.vcodeimpl.http;

/**
 * Result of one request to the SDK's server: the parsed reply, or an error code with its message.
 */
public interface HttpCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
