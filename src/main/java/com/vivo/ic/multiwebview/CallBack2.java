package com.vivo.ic.multiwebview;

/**
 * A bridge handler that can also take a third value from the page.
 */
public interface CallBack2 extends CallBack {
    void onCallBack(String data, String jsCallback, String extra);
}
