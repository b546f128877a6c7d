/*
 * Carries the parameters for building a BaseUpgrade: level and context fixed at construction,
 * update info, download listener and silent flag assigned afterwards, plus the static accessors
 * the BaseUpgrade constructor reads them through.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;

import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.Objects;

/**
 * Upgrade config for UpgradeLibrary.
 */
public final class UpgradeConfig {
	/**
	 * Selects the implementation class in UpgradeFactory's map.
	 */
	public final int level;
	public final Context context;
	public AppUpdateInfo appUpdateInfo;
	public OnDownloadListener downloadListener;
	/**
	 * Stays empty unless set; NoUiUpgradeManager sets "1" or "0".
	 */
	public String silentFlag = "";

	public UpgradeConfig(Context context, int level) {
		this.context = context;
		this.level = level;

	}

	public static Context getContext(UpgradeConfig config) {
		return config.context;
	}

	public static AppUpdateInfo getAppUpdateInfo(UpgradeConfig config) {
		return config.appUpdateInfo;
	}

	/**
	 * Each checkParam method throws NullPointerException for a null config and otherwise does
	 * nothing.
	 */
	public static void checkParamOne(UpgradeConfig config) {
		Objects.requireNonNull(config);
	}

	public static void checkParamTwo(UpgradeConfig config) {
		Objects.requireNonNull(config);
	}

	public static void checkParamThree(UpgradeConfig config) {
		Objects.requireNonNull(config);
	}

	public static void checkParamFour(UpgradeConfig config) {
		Objects.requireNonNull(config);
	}

	public static OnDownloadListener getDownloadListener(UpgradeConfig config) {
		return config.downloadListener;
	}


	public static String getSilentFlag(UpgradeConfig config){
		return config.silentFlag;
	}


}
