/*
 * Abstract base for one upgrade flow: the constructor copies the context, update info, download
 * listener and silent flag out of an UpgradeConfig and fixes the package name that keys the shared
 * download and install state. startUpgrade either hands off to prepareUpgrade when no downloaded
 * file exists, or hashes the existing file and lets Md5CheckCallback call prepareUpgrade or
 * dealDownloadFileExist. startDownload registers a DownloadTask in the shared DownloadManager2 map
 * under that package name, and stopUpgrade and cancelDownload cancel it through the same map;
 * subclasses supply the download and progress callbacks.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadState;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlags;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.BaseDownload;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadExecutors;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager2;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManagerHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadTask;
import com.vivo.upgradelibrary.common.upgrademode.download.PrepareDownloadTask;
import com.vivo.upgradelibrary.common.utils.Md5CheckTask;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.common.utils.Sha256Task;
import com.vivo.upgradelibrary.upmode.UpGradeState;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 升级流程基类
 */
public abstract class BaseUpgrade {

    /**
     * Level numbers select an implementation class; NoUiUpgradeManager creates only level 10 or
     * level 100 instances, looking them up in the factory's class map by these values.
     */
    public final static int LEVEL_NONE = -1;
    public static final int LEVEL_NORMAL_UPGRADE = 1;
    public static final int LEVEL_LIGHT_SILENT_UPGRADE = 10;
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE = 2;

    /**
     * 强制升级
     */
    public static final int LEVEL_FORCE_UPGRADE = 3;
    public static final int LEVEL_WIFI_FORCE_UPGRADE = 6;
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE = 7;
    public static final int LEVEL_SLIENT_DOWNLOAD_AND_SLIENT_UPGRADE = 8;

    public static final long DEFAULT_ANNOUNCE_TIME_INTERVAL = 2000;
    /**
     * 自定义手动更新
     */
    public static final int LEVEL_HAND_UPGRADE = 5;
    public static final int LEVEL_NO_UI = 100;//无UI，后台静默模式

    /**
     * 获取升级级别
     * @return  升级级别
     */
    public int getUpgradeLevel() {
        // The base returns 0, which matches none of the LEVEL_ constants.
        return 0;
    }


    protected final Context context;
    protected final AppUpdateInfo appUpdateInfo;
    protected final OnDownloadListener downloadListener;
    protected final String silentFlag;
    /**
     * Key for all shared per-package state: startDownload, stopUpgrade, cancelDownload and
     * Md5CheckCallback all look things up under this value.
     */
    protected final String packageName;

	/**
	 * The config must be non-null; every field is read from it once here, so changing the config
	 * afterwards does not affect this instance.
	 */
	public BaseUpgrade(UpgradeConfig config) {
		new Handler(Looper.getMainLooper());
		Logger2.debug("BaseUpgrade", "BaseUpgrade constructor");

		context = UpgradeConfig.getContext(config);
		appUpdateInfo = UpgradeConfig.getAppUpdateInfo(config);

		

		UpgradeConfig.checkParamOne(config);
		UpgradeConfig.checkParamTwo(config);

		UpgradeConfig.checkParamThree(config);
		UpgradeConfig.checkParamFour(config);

		downloadListener = UpgradeConfig.getDownloadListener(config);
		silentFlag = UpgradeConfig.getSilentFlag(config);
		// An info whose getPkgName() is empty falls back to AppInfoHolder's package name, the same
		// as a null info.
		packageName = appUpdateInfo != null && !TextUtils.isEmpty(appUpdateInfo.getPkgName()) ?
				appUpdateInfo.getPkgName() : AppInfoHolder.instance.getPackageName();
	}

	/**
	 * 创建下载任务并交给下载管理器执行；同一包名已有任务时，仅在其可被替换时取消旧任务
	 */
	public final void startDownload(boolean downloadFlag, String extraInfo) {
		DownloadTask task = new DownloadTask();
		AppUpdateInfo info = this.appUpdateInfo;
		task.updateInfo = info;
		task.upgradeMode = this;
		task.statusFlag = downloadFlag;
		task.secondUpgradeMode = this;
		task.optionEnabled = false;
		task.manualFlag = extraInfo;
		if (info != null) {
			PathManager pathManager = ContextHolder.instance;
			String filename = info.filename;
			// Base dir and file name are concatenated with no separator added, e.g. base "/d/" and
			// "x.apk" give "/d/x.apk".
			task.outputFile = new File(pathManager.getBaseDir() + filename);
			String fileKey = task.updateInfo.durl + task.updateInfo.filename;
			File tempFile;
			// The temp name is derived from download URL plus file name, so the same pair maps to
			// the same "downloadopt/uppre-<n>" file on every call; without a context it stays
			// null.
			if (pathManager.context != null && !TextUtils.isEmpty(fileKey)) {
				File optDir = new File(pathManager.context.getFilesDir(), "downloadopt");
				tempFile = new File(optDir, "uppre-" + Math.abs(fileKey.hashCode()));
			} else {
				tempFile = null;
			}
			task.tempFile = tempFile;
			// A non-positive real size is recorded as 0.
			task.totalSize = task.updateInfo.getRealSize() > 0L ? task.updateInfo.getRealSize() : 0L;
			AppUpdateInfo taskInfo = task.updateInfo;
			task.baseUrl = taskInfo.durl;
			task.needWaitingToTry = ModuleBridgeHolder.config.downloadOption;
			task.packageName = TextUtils.isEmpty(taskInfo.getPkgName()) ?
					AppInfoHolder.instance.getPackageName() : task.updateInfo.getPkgName();
		} else {
			task.packageName = AppInfoHolder.instance.getPackageName();
		}
		final DownloadManager2 downloadManager = DownloadManagerHolder.INSTANCE;
		final String pkgName = packageName;
		// Holding the manager's lock makes the check, the replacement of the package's old task
		// and the insertion of the new one a single step for other callers that lock it, such as
		// cancelDownload.
		synchronized (downloadManager) {
			final Map<String, BaseDownload> downloadTasks = downloadManager.tasks;
			if (downloadTasks != null && downloadTasks.size() > 0) {
				BaseDownload existing = downloadTasks.get(pkgName);
				if (existing != null) {
					// An existing entry that is not a DownloadTask, or one that is not waiting,
					// blocks the new download and the method returns without starting anything;
					// only a waiting task is cancelled and replaced.
					if (!(existing instanceof DownloadTask)) {
						return;
					}
					if (!((DownloadTask) existing).waiting.get()) {
						return;
					}
					existing.cancel(false);
				}
			}
			boolean isWifiCanUse = NetworkUtils2.isWifiConnected(ModuleBridgeHolder.config.getContext());
			Logger2.info("DownloadManager",
					"addAndExcuteDownloadTask: setIsWifiWhenStartDownLoad isWifiCanUse=" + isWifiCanUse);
			// Wi-Fi status at start is stored on the task before it runs.
			task.wifiWhenStart.set(isWifiCanUse);
			task.downloading.set(true);
			Logger2.info("DownloadManager", "addAndExcuteDownloadTask=;" + task);
			// Registered under this.packageName before submission, so a lookup made right after
			// already finds it; PrepareDownloadTask runs on the task's main handler while the task
			// itself runs on the shared executor.
			downloadManager.tasks.put(pkgName, task);
			task.mainHandler.post(new PrepareDownloadTask(task));
			DownloadExecutors.EXECUTOR.submit(task);
		}
	}

	/**
	 * 开始升级，本地文件存在时先校验文件
	 */
	public void	startUpgrade() {

		// checkCanContinueUpgrade is a hook that returns true here; with null update info nothing
		// happens.
		if (checkCanContinueUpgrade()) {
			if (appUpdateInfo == null) {
				return;
			}
			final AtomicBoolean flag = InstallFlags.flag;
			final InstallFlags installFlags = InstallFlagsHolder.instance;
			final String pkgName = packageName;
			// Sets the package's install progress to 70 before the file check.
			installFlags.setProgress(pkgName, 70);
			PathManager pathManager = ContextHolder.instance;
			String filePath = pathManager.getFilePath(pkgName, false);
			boolean fileExist = pathManager.fileExists(filePath);
			if (!fileExist) {
				Logger2.info("BaseUpgrade", "startUpgrade,file do not exists");
				// fileExist is false on this path, so prepareUpgrade receives false here.
				prepareUpgrade(fileExist);
			}else{
				// 本地文件存在，进行合法性校验
				AppUpdateInfo updateInfo = appUpdateInfo;
				Md5CheckCallback callback = new Md5CheckCallback(this);
				String checkFilePath = pathManager.getFilePath(pkgName, false);
				Logger2.info("PathManager", "checkDownload file");
				if (updateInfo != null) {
					String path = TextUtils.isEmpty(checkFilePath) ? pathManager.getFilePath(pkgName, false) : checkFilePath;
					// Compares the file with the info's SHA-256 value; the result arrives in
					// Md5CheckCallback.onMd5Checked, which picks prepareUpgrade or
					// dealDownloadFileExist. The last argument is the installed app's source path,
					// or empty when package info is missing.
					Md5CheckTask checkTask = new Md5CheckTask(Sha256Task.Mode.CHECK_MD5);
					checkTask.onMd5TaskListener = callback;
					String sha256 = updateInfo.getSha256();
					PackageInfo packageInfo = AppInfoHolder.instance.packageInfo;
					checkTask.startTask(path, sha256, null, packageInfo == null ? "" : packageInfo.applicationInfo.sourceDir);
				}
			}
		}
	}
	/**
	 * Checked first by startUpgrade; returning false skips the whole upgrade start.
	 */
	public boolean checkCanContinueUpgrade() {
		return true;
	}

	/**
	 * 停止升级
	 */
	public void stopUpgrade() {
		Logger2.info("BaseUpgrade", "stopUpgrade");
		final AtomicBoolean flag = InstallFlags.flag;
		final InstallFlags installFlags = InstallFlagsHolder.instance;
		final String pkgName = packageName;
		// Creates the package's DownloadState if absent so the cancel flag is set even before any
		// download; NoUiUpgradeManager clears this flag again before it starts a new flow.
		DownloadState downloadState = (DownloadState) installFlags.states.get(pkgName);
		if (downloadState == null) {
			downloadState = new DownloadState();
			installFlags.states.put(pkgName, downloadState);
		}
		downloadState.cancelFlag.set(true);
		cancelDownload();
	}

	/**
	 * 取消下载
	 */
	public void cancelDownload(){
		final DownloadManager2 downloadManager = DownloadManagerHolder.INSTANCE;
		final String pkgName = packageName;
		synchronized (downloadManager) {
			final Map<String, BaseDownload> downloadTasks = downloadManager.tasks;
			BaseDownload task = null;
			// Looks up the task under the same lock as startDownload; no entry means nothing to
			// cancel. Passes true to cancel, whereas the replacement in startDownload passes
			// false.
			if (downloadTasks != null && downloadTasks.size() > 0 && (task = downloadTasks.get(pkgName)) != null) {
				task.cancel(true);
			}
		}
	}

	/**
	 * 进入补充页面,由子类来控制是否可以进入补充页面
	 */
	public abstract void prepareUpgrade(boolean fileExist);

    /**
     * 切换到后台后继续下载
     */
    public void switchDownloadToBack() {

    }

	/**
	 * 下载前的准备任务
	 */
	public abstract void prepareDownload(float size);

	public abstract void onProgressUpdate(float progress, boolean fromUser);

	/**
	 * 下载任务失败
	 */
	public abstract void onDownloadFailed(com.vivo.upgradelibrary.common.upgrademode.download.DownloadState error);

	public abstract void onDownloadCancel();

	
	/**
	 * 下载任务成功后回调，判断是否升级
	 */
    public abstract void onDownloadSuccess(String checkMD5);

	/**
	 * 判断升级文件是存在以后，开始校验Md5值
	 */
	public abstract void dealDownloadFileExist(String md5);


	/**
	 * 回调升级不同状态
	 * @param upGradeState  升级状态
	 */
	public void callBackUpgradeState(UpGradeState upGradeState) {

	}

	/**
	 * 无网络状态下操作
	 */
	public void dealNoneNetWorkBeforeDownload() {

	}

	/**
	 * 获取应用升级信息
	 * @return	 AppUpdateInfo
	 */
	public AppUpdateInfo getAppupdateInfo() {
		return appUpdateInfo;
	}

	/**
	 * 获取退出应用接口
	 */
	public OnExitApplicationCallback getExitApplicationCallback() {
		return null;
	}

	/**
	 * 获取更新按钮监听接口
	 */
	public OnUpgradeButtonOnClickListener getOnUpgradeButtonOnClickListener() {
		return null;
	}

	/**
	 * 下载完成后开启一键升级
	 */
	public void installAfterDownload(String isOK) {

	}

	/**
	 * 按顺序调用一键升级
	 */
	public void installByorder(String isOK) {

	}

	/**
	 * 直接提示是否安装好了，需要重新安装或者直接安装
	 */
	public void installWhenFileExist(String isOK) {

	}
	
	/**
	 * 设置整包下载和安装参数
	 */
	public void setComplateModeDownload(){
		// Switches to full-package mode: clears patch and padding and replaces a trailing ".patch"
		// with ".apk", e.g. "app.patch" becomes "app.apk" and "a.patch.patch" becomes
		// "a.patch.apk"; other names stay as they are. NoUiUpgradeManager makes the same edit when
		// needPatch is false.
		if(appUpdateInfo != null){
			appUpdateInfo.patch = "";
			appUpdateInfo.padding = "";
			if (appUpdateInfo.filename != null && appUpdateInfo.filename.endsWith(".patch")) {
				StringBuilder fileBuilder = new StringBuilder(appUpdateInfo.filename);
				fileBuilder.replace(fileBuilder.lastIndexOf(".patch"), fileBuilder.length(), ".apk");
				appUpdateInfo.filename = fileBuilder.toString();
			}
		}
	}

}
