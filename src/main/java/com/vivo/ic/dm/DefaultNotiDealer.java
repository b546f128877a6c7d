package com.vivo.ic.dm;

import com.vivo.ic.dm.impl.DownloadNotiDealer;

/*
 * 未配置时使用的下载通知处理者
 */
public class DefaultNotiDealer implements DownloadNotiDealer {
}
