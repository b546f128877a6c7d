/*
 * Runnable that hands one download result code to an OnDownloadListener; NoUiUpgradeManager posts
 * it to the main thread.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import com.vivo.upgrade.library.callback.OnDownloadListener;

public final class DownloadCallbackTask implements Runnable {

	/** 下载监听器 */
	public final OnDownloadListener listener;

	/** 下载结果 */
	public final int resultCode;

	/** 安装包本地路径 */
	public final String filePath;

	/** 构造下载回调任务 */
	public DownloadCallbackTask(OnDownloadListener listener, int resultCode) {
		super();
		this.listener = listener;
		this.resultCode = resultCode;
		// The file path is always null from this constructor.
		this.filePath = null;
	}

	@Override
	public final void run() {
		listener.onApkDownload(resultCode, filePath);
	}
}
