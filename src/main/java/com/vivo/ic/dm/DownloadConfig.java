/*
 * Holds the download library's settings: directory, buffer size, proxy, concurrency, timeouts,
 * progress gap, and the pluggable listener, interceptor and notifier objects. The fields are
 * package-private and get their defaults from their initializers. The Builder's setters write
 * straight into the one instance it made, and build completes it by filling in a notifier.
 */
package com.vivo.ic.dm;

import com.vivo.ic.dm.datareport.DataReportListener;
import com.vivo.ic.dm.impl.DownloadIntercepter;
import com.vivo.ic.dm.impl.DownloadNotiDealer;

import com.vivo.ic.BaseLib;

import java.net.Proxy;

/*
 * 下载库的配置，由Builder生成，经DownloadManager.init交给DownloadConfigHolder
 */
public class DownloadConfig {

	String mDownloadDir;
	/**
	 * Bytes per read buffer; DownloadService sizes its copy buffer from the holder's buffer size.
	 */
	int mBufferSize = 8192;
	Proxy mNetProxy;
	int mConcurrentNum = 2;
	/**
	 * Both timeouts are in milliseconds.
	 */
	int mConnectTimeoutMs = 30000;
	int mCoreSize = 5;
	DataReportListener mDataReportListener;
	DownloadIntercepter mDownloadIntercepter;
	int mDownloadProgressGapMs = 500;
	DownloadNotiDealer mDownloadNotiDealer = new DefaultNotiDealer();
	DownloadNotifier mDownloadNotification;
	int mReadTimeoutMs = 15000;
	int mStreamWindowSize = -1;
	boolean mAutoStartDownload;
	boolean mIsCheckNet = true;
	boolean mDownloadInMobile = true;
	boolean mIsDetect = true;
	boolean mEnableOKhttp;
	boolean mIsKeepProcess;
	boolean mShutDownInMobileNotification;
	boolean mIsUseCronet;

	/**
	 * Private, so configs come only from Builder; downloadDir is stored as given, null included.
	 */
	private DownloadConfig(String downloadDir) {
		mDownloadDir = downloadDir;
	}

	public static class Builder {
		private final DownloadConfig mConfig;

		/**
		 * Every value not set here keeps the same default that DownloadConfigHolder gives
		 * without a config.
		 */
		public Builder(String downloadDir) {
			mConfig = new DownloadConfig(downloadDir);
		}

		public Builder setConcurrentNum(int concurrentNum) {
			mConfig.mConcurrentNum = concurrentNum;
			return this;
		}

		public Builder setCoreSize(int coreSize) {
			mConfig.mCoreSize = coreSize;
			return this;
		}

		/**
		 * The notifier is made from the library's context at build time, so BaseLib.init has to
		 * run first.
		 */
		public DownloadConfig build() {
			// Calling build twice returns the same object and keeps the first notifier.
			if (mConfig.mDownloadNotification == null) {
				mConfig.mDownloadNotification = new NotificationDownloadNotifier(BaseLib.getContext());
			}
			return mConfig;
		}
	}
}
