/*
 * Lazily builds one shared IReportSetting proxy through ProxyFactory, backed by a WebViewInvoker
 * over the adapter that WebViewAdapters returns. Double-checked locking makes concurrent first
 * calls create only one proxy.
 */
package com.vivo.v5.extension;

import com.vivo.v5.interfaces.IReportSetting;
import com.vivo.v5.webkit.WebViewAdapters;

import annotation2.Keep;
import annotations.ProxyFactory;
import webview.invoker.WebViewInvoker;

@Keep
public class ReportSetting {
    private static final int DEFAULT_MAX_REPORT_COUNT_PER_PAGE = 20;
    private static final String TAG = "ReportSetting";
    /**
     * volatile lets a thread that reads a non-null value outside the lock also see the fully built
     * proxy.
     */
    private static volatile IReportSetting sReportSetting;

    private ReportSetting() {
    }

    public static IReportSetting getInstance() {
        if (sReportSetting == null) {
            synchronized (ReportSetting.class) {
                if (sReportSetting == null) {
                    sReportSetting = (IReportSetting) ProxyFactory.createProxy(IReportSetting.class, new WebViewInvoker(4, WebViewAdapters.getReportSetting()));
                }
            }
        }
        return sReportSetting;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("doesn't implement Cloneable");
    }
}
