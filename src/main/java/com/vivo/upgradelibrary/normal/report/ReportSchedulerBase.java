/*
 * Holds the lazily built executor shared by report tasks, plus a flag that tasks set when they
 * first run.
 */
package com.vivo.upgradelibrary.normal.report;

import com.vivo.upgradelibrary.common.network.RequestParams;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ReportSchedulerBase extends RequestParams {
    public volatile boolean schedulerStarted = false;
    public ScheduledThreadPoolExecutor scheduler = null;

    public void startScheduler() {
        if (this.scheduler == null) {
            // Two core threads. With core time-out on and a 60-second keep-alive, idle threads
            // exit and are recreated on demand.
            ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(2);
            this.scheduler = scheduledThreadPoolExecutor;
            scheduledThreadPoolExecutor.setMaximumPoolSize(2);
            this.scheduler.setKeepAliveTime(60L, TimeUnit.SECONDS);
            this.scheduler.allowCoreThreadTimeOut(true);
            this.scheduler.allowCoreThreadTimeOut(true);
        }
    }
}
