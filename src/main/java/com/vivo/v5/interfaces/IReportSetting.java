/*
 * Report controls: turn core reporting on or off, read a per-page limit, set the receiving client.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

@Keep
public interface IReportSetting {

    @RandomConfig(value = 0)
    void setShouldCoreReport(boolean should);

    @RandomConfig(value = 0)
    int getMaxReportPerPage();

    /**
     * Registers the ICoreReportClient that receives report parameters.
     */
    @RandomConfig(value = 0)
    void setCoreReportClient(ICoreReportClient client);
}
