package com.vivo.ic.multiwebview;

/**
 * The two ways of the JavaScript bridge: native handlers the page calls by name, and page functions
 * the native side calls with data.
 */
public interface IBridge {
    void addJavaHandler(String name, CallBack callBack);

    void callJs(String function, CallBack callBack, String data);
}
