/*
 * Implements the report callback with an empty body, so reports passed to onNextReport are dropped
 * unless a subclass overrides it.
 */
package com.vivo.v5.extension;

import com.vivo.v5.interfaces.ICoreReportClient;

import java.util.Map;

import annotation2.Keep;

@Keep
public class CoreReportClient implements ICoreReportClient {
    @Override
    public void onNextReport(Map<String, String> params) {
    }
}
