/*
 * A notifier that only keeps the context it is given; DownloadConfig.Builder.build makes one from
 * BaseLib's context when none is set.
 */
package com.vivo.ic.dm;

import android.content.Context;

/*
 * 未配置时使用的下载通知者，持有下载库的context
 */
public class NotificationDownloadNotifier implements DownloadNotifier {

	public final Context mContext;

	public NotificationDownloadNotifier(Context context) {
		mContext = context;
	}
}
