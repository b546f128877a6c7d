package com.vivo.ic.multiwebview;

/**
 * A handler of one page request through the JavaScript bridge: the request's data and the name of
 * the page function that takes the answer.
 */
public interface CallBack {
    void onCallBack(String data, String jsCallback);
}
