/*
 * Receives the result of the downloaded-file hash check started by BaseUpgrade.startUpgrade,
 * reports it, then continues the upgrade: an empty result counts as failure and restarts
 * preparation, while any other value goes on to dealDownloadFileExist.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.io.File;
import java.util.HashMap;

/**
 * @desc MD5校验结果的回调
 */
public final class Md5CheckCallback {
	// 校验失败时传给 prepareUpgrade 的参数
	public final boolean checkOnly;
	// 执行升级流程的主体
	public final BaseUpgrade upgrade;

	public Md5CheckCallback(BaseUpgrade upgrade) {
		this.upgrade = upgrade;
		this.checkOnly = false;
	}

	/**
	 * md5校验完成以后回调接口
	 */
	public final void onMd5Checked(String md5) {
		HashMap<String, String> extraInfo = new HashMap<>();
		// An empty md5 is recorded as 1 and a non-empty one as 0, e.g. "" gives "1".
		extraInfo.put("md5VerifyResult", String.valueOf(TextUtils.isEmpty(md5) ? 1 : 0)); // 是否校验成功
		// File.lastModified returns 0 when the file is missing.
		extraInfo.put("fileModifyTime", String.valueOf(new File(ContextHolder.instance.getFilePath(upgrade.packageName, false)).lastModified()));// 文件修改时间
		// Update info is non-null here because startUpgrade returns early when it is null.
		extraInfo.put("download_url", upgrade.appUpdateInfo.durl);
		extraInfo.put("downloadFileSize", String.valueOf(upgrade.appUpdateInfo.size));
		
		ModuleBridgeHolder.config.getReporter().reportEventWithExtras(upgrade.packageName, "143"// 对比成功和失败都会上报该事件
				, String.valueOf(upgrade.appUpdateInfo.vercode) 
				, String.valueOf(upgrade.appUpdateInfo.level)
				, ExtendUtils.getUpgradeType(upgrade.appUpdateInfo)
				, String.valueOf(upgrade.appUpdateInfo.originalLevel)
				, extraInfo);
		if (TextUtils.isEmpty(md5)) {
			Logger2.info("BaseUpgrade", "doCheckBeforeDownload onMd5TaskCheckOver md5 is wrong");
			// checkOnly is always false, so a failed check calls prepareUpgrade(false), the same
			// as a missing file.
			upgrade.prepareUpgrade(checkOnly);
			return;
		}

		Logger2.info("BaseUpgrade", "doCheckBeforeDownload onMd5TaskCheckOver md5 is right");
		upgrade.dealDownloadFileExist(md5);
	}
}
