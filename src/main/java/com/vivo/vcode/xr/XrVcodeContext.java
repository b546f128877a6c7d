/*
 * A single shared holder for the fetcher. The volatile field lets a fetcher set on one thread be
 * seen by readers on another, and the field stays null until something sets it.
 */
package com.vivo.vcode.xr;

/**
 * Holds the XR module fetcher the app set.
 */
public final class XrVcodeContext {
    private static final XrVcodeContext sInstance = new XrVcodeContext();

    private volatile XrVCodeModuleFetcher mXrVCodeModuleFetcher;

    private XrVcodeContext() {
    }

    public static XrVcodeContext getInstance() {
        return sInstance;
    }

    public XrVCodeModuleFetcher getXrVCodeModuleFetcher() {
        return mXrVCodeModuleFetcher;
    }

    public void setXrVCodeModuleFetcher(XrVCodeModuleFetcher fetcher) {
        mXrVCodeModuleFetcher = fetcher;
    }
}
