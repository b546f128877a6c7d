package com.vivo.ic.dm.datareport;

/*
 * 下载数据上报的监听，由DownloadConfig带入
 */
public interface DataReportListener {
}
