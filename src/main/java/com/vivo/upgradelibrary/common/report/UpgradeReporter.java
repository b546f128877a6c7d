package com.vivo.upgradelibrary.common.report;

import com.vivo.upgrade.library.UpgradeResultReporter;
import com.vivo.upgradelibrary.common.bean.FileInfo;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;

/**
 * Report api for UpgradeLibrary.
 */
public interface UpgradeReporter {

	/**
	 * Report upgrade info.
	 *
	 * @param upgradeResultReporter result to report
	 */
	void reportUpgradeInfo(UpgradeResultReporter upgradeResultReporter);

	/**
	 * Statistical time consuming events
	 *
	 * @param eventId current event id
	 * @param duration time consumed
	 */
	void reportDuration(String eventId,long duration);

	/**
	 * @param evid event id
	 * @param updateInfo update info
	 */
	void reportUpdateInfo(String evid, AppUpdateInfo updateInfo);

	/**
	 * @param evid event id
	 * @param updateInfo update info
	 * @param percent percent of progress
	 */
	void reportUpdateInfoWithCode(String evid, AppUpdateInfo updateInfo, String percent);

	/**
	 * 统计时间类事件
	 * @param evid 事件id
	 * @param updateInfo 更新信息
	 * @param percent 进度比例或者时间
	 * @param duration 耗费时间
	 */
	void reportTimedEvent(String evid, AppUpdateInfo updateInfo, String percent, long duration);
	/**
	 * 统计带有上下文结果的事件
	 * @param evid 事件id
	 * @param updateInfo 更新信息
	 * @param result 结果信息
	 */
	void reportEventWithResult(String evid, AppUpdateInfo updateInfo, String result,String percent);
	/**
	 * 统计下载类的事件
	 */
	void reportDownloadEvent(String evid, AppUpdateInfo updateInfo, boolean useSpdy,String netType, String durationInfo,String percent);
	/**
	 * 上报升级参数
	 * @param evid 事件id
	 * @param fileInfo 上报结构体
	 */
	void reportUpgradeParams(String evid, String durationInfo, FileInfo fileInfo);

    /**
     * @param evid 事件id
     */
    void reportEvent(String evid, String result, String durationInfo);
    /**
     * 带有其他信息的上报
     */
    void reportEventWithExtras(String pkgName, String eventId, String versionCode, String level, String upgradeType, String originalLevel, HashMap<String, String> extras);
    /**
     * 错误信息上报
     */
    void reportError(String action, String result, String errInfo);

}
