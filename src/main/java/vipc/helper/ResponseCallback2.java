/*
 * Receives the string parameter of a successful response.
 */
package vipc.helper;

/**
 * Vipc回调接口
 */
public interface ResponseCallback2 {
    void onResponse(String str);
}
