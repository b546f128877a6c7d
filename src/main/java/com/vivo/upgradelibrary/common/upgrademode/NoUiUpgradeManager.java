/*
 * Runs the no-UI download request for one package: doDownloadProgress checks package name,
 * network, permissions, storage and query state in order, posting a numeric result code through
 * postDownloadResult at the first failed check. When every check passes it prepares the shared
 * DownloadState and the update info, builds an UpgradeConfig, creates the BaseUpgrade subclass
 * registered for the chosen level through the lazily created UpgradeFactory, stores it as the
 * bridge's current upgrade and calls startUpgrade. Results go through a main-looper handler, so
 * listeners run on the main thread.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadState;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlags;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.common.upgraderequest.RequestTask;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppQueryManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppQueryManager;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 自定义模式更新管理类，单例由 UpgradeManagerHolder.instance 持有
 */
public final class NoUiUpgradeManager {

	private static final String TAG = "NoUiUpgradeManager";
	public final Handler handler = new Handler(Looper.getMainLooper());

	public final void doDownloadProgress(String pkgname, OnDownloadListener listener, boolean needPatch, boolean silentDownload) {
		Logger2.info(TAG, "doDownloadProgress");
		// The first failure wins: empty name 1, null context or no connected network 2, missing
		// network permission 3, external storage without storage permission 3, unusable base
		// directory 10, no cached info 4, query running 5, download state 50 gives 6.
		if (TextUtils.isEmpty(pkgname)) {
			postDownloadResult(listener, 1);
			return;
		}

		BridgeConfig config = ModuleBridgeHolder.config;
		Context context = config.getContext();
		if (context != null) {
			NetworkInfo activeNetworkInfo;
			try {
				// Any exception while querying the connectivity service counts as no network.
				activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
						.getActiveNetworkInfo();
			} catch (Exception e) {
				Logger2.logException("NetWorkHelperUtils", "getConnectionInfo ", e);
				activeNetworkInfo = null;
			}
			boolean networkAvailable = activeNetworkInfo != null
					&& activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED
					&& activeNetworkInfo.getType() != -1;
			if (!networkAvailable) {
				postDownloadResult(listener, 2);
			} else if (!ExtendUtils.hasNetworkPermission()) {
				postDownloadResult(listener, 3);
			} else {
				PathManager pathManager = ContextHolder.instance;
				if (pathManager.isExternal() && !ExtendUtils.hasStoragePermission()) {
					postDownloadResult(listener, 3);
				}else if (pathManager.isExternal() ?
						(!PathManager.isAvailable() || TextUtils.isEmpty(pathManager.getBaseDir())) :
						TextUtils.isEmpty(pathManager.getBaseDir())) {
					postDownloadResult(listener, 10);
				} else {
					final String pkgName = pkgname;
					final AppQueryManager appQueryManager = AppQueryManager.instance;
					// The info must already be cached by AppQueryManager; the same object is used,
					// so the edits below also change the cached entry.
					AppUpdateInfo updateInfo = (AppUpdateInfo) appQueryManager.infos.get(pkgName);
					if (updateInfo == null) {
						postDownloadResult(listener, 4);
					} else {
						RequestTask requestTask = appQueryManager.currentTask;
						if (requestTask != null && requestTask.isRunning()) {
							postDownloadResult(listener, 5);
						} else {
							final AtomicBoolean flag = InstallFlags.flag;
							final InstallFlags installFlags = InstallFlagsHolder.instance;

							DownloadState downloadState = (DownloadState) installFlags.states.get(pkgName);
							boolean isSelfModelDownloadProgressConditon = (downloadState != null
									&& downloadState.state.get() == 50);
							if (isSelfModelDownloadProgressConditon) {
								postDownloadResult(listener, 6);
							} else {
								// Without a patch: patch and padding are cleared and a trailing
								// ".patch" becomes ".apk", matching
								// BaseUpgrade.setComplateModeDownload.
								if (!needPatch) {
									updateInfo.patch = "";
									updateInfo.padding = "";
									if (updateInfo.filename != null && updateInfo.filename.endsWith(".patch")) {
										StringBuilder fileBuilder = new StringBuilder(updateInfo.filename);
										fileBuilder.replace(fileBuilder.lastIndexOf(".patch"), fileBuilder.length(), ".apk");
										updateInfo.filename = fileBuilder.toString();
									}
								}
								downloadState = (DownloadState) installFlags.states.get(pkgName);
								if (downloadState == null) {
									downloadState = new DownloadState();
									installFlags.states.put(pkgName, downloadState);
								}
								// Clears any cancel flag set by an earlier stopUpgrade before the
								// new flow starts.
								downloadState.cancelFlag.set(false);
								BaseUpgrade baseUpgrade = null;
								UpgradeConfig builder;
									// Level 10 info keeps level 10; every other level runs as
									// LEVEL_NO_UI.
									if (updateInfo.level == BaseUpgrade.LEVEL_LIGHT_SILENT_UPGRADE) {
										builder = new UpgradeConfig(config.getContext(), BaseUpgrade.LEVEL_LIGHT_SILENT_UPGRADE);
									}else{
										builder = new UpgradeConfig(config.getContext(), BaseUpgrade.LEVEL_NO_UI);
									}
									builder.downloadListener = listener;
									builder.appUpdateInfo = updateInfo;
									if (silentDownload) {
										builder.silentFlag = "1";
									} else {
										builder.silentFlag = "0";
									}
									HashMap classMap = config.downloadModes;
									// Double-checked locking on the volatile instance; the factory
									// keeps the class map passed on the first call.
									if (UpgradeFactory.instance == null) {
										synchronized (UpgradeFactory.class) {
											if (UpgradeFactory.instance == null) {
												UpgradeFactory.instance = new UpgradeFactory(classMap);
											}
										}
									}
									UpgradeFactory factory = UpgradeFactory.instance;
									if (factory.classMap == null) {
										Logger2.error("UpgradeFactory", "maybe not call method init!");
									} else {
										Logger2.info("UpgradeFactory", "getUpgrade:" + builder.level);
										try {
											// The map is keyed by the boxed level, and the class
											// needs a constructor taking UpgradeConfig. A missing
											// entry, a missing constructor or a constructor
											// failure is caught and logged, leaving baseUpgrade
											// null so nothing is stored or started.
											Class upgradeClass = (Class) factory.classMap.get(builder.level);
											Constructor constructor = upgradeClass.getDeclaredConstructor(UpgradeConfig.class);
											Logger2.info("UpgradeFactory",
													"createNewInstance ".concat(upgradeClass.getSimpleName()));
											baseUpgrade = (BaseUpgrade) constructor.newInstance(builder);
										} catch (Exception e) {
											Logger2.error("UpgradeFactory", "Exception:" + e);
										}
									}

								// 如果baseupgrade不为null,则将baseupgrade交给bridge保存
								BridgeConfig bridge = ModuleBridgeHolder.config;
								if (baseUpgrade != null) {
									bridge.currentUpgrade = baseUpgrade;
								}
								if (baseUpgrade != null) {
									baseUpgrade.startUpgrade();
								}
							}
						}
					}
				}
			}
		} else {
			postDownloadResult(listener, 2);
		}
	}

	/**
	 * 接口回调的结果
	 *
	 * @param result   result code
	 * @param listener callback
	 */
	public final void postDownloadResult(OnDownloadListener listener, int result) {
		Logger2.info(TAG, "download result, code: " + result + ", filePath:" + "null");
		// A null listener gets only the log line.
		if (listener == null) {
			return;
		}
		handler.post(new DownloadCallbackTask(listener, result));
	}


}
