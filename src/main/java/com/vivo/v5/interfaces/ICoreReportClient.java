/*
 * Callback that receives report parameters as a map of string keys to values.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

import java.util.Map;

@Keep
public interface ICoreReportClient {
    /**
     * 回调上报参数.
     *
     * @param params key-value形式的参数需要上报到后台
     */
    @RandomConfig(value = 0)
    void onNextReport(Map<String, String> params);
}
