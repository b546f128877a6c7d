/*
 * Passes extra string parameters to the core, one map for URLs and one for reports.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

import java.util.HashMap;

@Keep
public interface IParamSetting {

    @RandomConfig(value = 0)
    void setUrlExtParams(HashMap<String, String> params);

    @RandomConfig(value = 0)
    void setReportExtParams(HashMap<String, String> map);
}
