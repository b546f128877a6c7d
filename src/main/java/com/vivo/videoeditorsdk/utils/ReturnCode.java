package com.vivo.videoeditorsdk.utils;

/**
 * Holder for a status code that a call hands back beside its result.
 */
public class ReturnCode {
    private int mCode;

    public void set(int code) {
        mCode = code;
    }

    public int get() {
        return mCode;
    }
}
