/*
 * Holds one process-wide DownloadConfig and answers most settings from it, falling back to a fixed
 * default while no config has been set. Callers install the config with setConfig, and later reads
 * return its fields directly, including any null they carry. The holder also keeps a task id that
 * is separate from the config.
 */
package com.vivo.ic.dm;

import com.vivo.ic.BaseLib;
import com.vivo.ic.dm.datareport.DataReportListener;
import com.vivo.ic.dm.impl.DownloadIntercepter;
import com.vivo.ic.dm.impl.DownloadNotiDealer;

import java.net.Proxy;

/*
 * 管理downloadConfig
 */
public class DownloadConfigHolder {
	
	/**
	 * Null until setConfig is called; each config-backed getter checks it and uses its own default
	 * while it is null.
	 */
	private DownloadConfig config;
	/**
	 * Stays -1 until setTaskId is called.
	 */
	private int taskId = -1;
	
	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	public static final DownloadConfigHolder INSTANCE = new DownloadConfigHolder();
	
	private DownloadConfigHolder(){
		
	}
	
	public static DownloadConfigHolder getInstance(){
		return INSTANCE;
	}
	
	public int getTaskId(){
		return this.taskId;
	}
	
	public void setTaskId(int taskId){
		this.taskId = taskId;
	}
	
	public void setConfig(DownloadConfig config){
		this.config = config;
	}

	public int getBufferSize(){
		if (config != null){
			return config.mBufferSize;
		}
		return 8192;
	}
	
	public void setNetProxy(Proxy proxy){
		// Without a config the proxy is dropped, so getNetProxy keeps returning null until a
		// config exists and a proxy is set again.
		if(config == null){
			return;
		}
		// Locks on the config object itself while writing the proxy field.
		synchronized (config) {
			config.mNetProxy = proxy;
		}
	}

	public int getConcurrentNum(){
		if (config != null){
			return config.mConcurrentNum;
		}
		return 2;
	}
	
	public int getConnectTimeoutMs(){
		if (config != null){
			return config.mConnectTimeoutMs;
		}
		return 30000;
	}
	
	public int getCoreSize(){
		if (config != null){
			return config.mCoreSize;
		}
		return 5;
	}
	
	public DataReportListener getDataReportListener(){
		if (config != null){
			return config.mDataReportListener;
		}
		return null;
	}
	
	public String getDownloadDir(){
		if (config != null){
			return config.mDownloadDir;
		}
		return Constants.DEFAULT_DL_PARENT;
	}
	
	public DownloadIntercepter getDownloadIntercepter(){
		if (config != null){
			return config.mDownloadIntercepter;
		}
		return null;
	}
	
	public int getDownloadProgressGapMs(){
		if (config != null){
			return config.mDownloadProgressGapMs;
		}
		return 500;
	}
	
	public Proxy getNetProxy(){
		if (config != null){
			return config.mNetProxy;
		}
		return null;
	}
	
	public DownloadNotiDealer getDownloadNotiDealer(){
		if (config != null){
			return config.mDownloadNotiDealer;
		}
		// Each call without a config builds a new default dealer, so callers get separate
		// instances rather than a shared one.
		return new DefaultNotiDealer();
	}
	
	public DownloadNotifier getDownloadNotifier(){
		if(config != null){
			return config.mDownloadNotification;
		}
		// Also built fresh on every unconfigured call, using the context from BaseLib.
		return new NotificationDownloadNotifier(BaseLib.getContext());
	}
	
	public int getReadTimeoutMs(){
		if (config != null){
			return config.mReadTimeoutMs;
		}
		return 15000;
	}
	
	public int getStreamWindowSize(){
		if (config != null){
			return config.mStreamWindowSize;
		}
		return -1;
	}
	
	/**
	 * Ignores the config and returns true in every case.
	 */
	public boolean isAlwaysEnabled(){
		return true;
	}
	
	public boolean isAutoStartDownload(){
		if (config != null){
			return config.mAutoStartDownload;
		}
		return false;
	}
	
	public boolean isCheckNet(){
		if (config != null){
			return config.mIsCheckNet;
		}
		return true;
	}
	
	public boolean isDownloadInMobile(){
		if (config != null){
			return config.mDownloadInMobile;
		}
		return true;
	}
	
	public boolean isDetect(){
		if (config != null){
			return config.mIsDetect;
		}
		return true;
	}
	
	public boolean isEnableOKhttp(){
		if (config != null){
			return config.mEnableOKhttp;
		}
		return false;
	}
	
	public boolean isKeepProcess(){
		if (config != null){
			return config.mIsKeepProcess;
		}
		return false;
	}
	
	public boolean isShutDownInMobileNotification(){
		if (config != null){
			return config.mShutDownInMobileNotification;
		}
		return false;
	}
	
	public boolean isUseCronet(){
		if (config != null){
			return config.mIsUseCronet;
		}
		return false;
	}
}
