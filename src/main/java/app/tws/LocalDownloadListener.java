/*
 * Handles finished downloads according to the tag in extraFive: a "tag_download_config" item or a
 * "tag_download_res" item, while other tags are ignored. On failure it clears the download status,
 * stores a fresh ShaderConfig and reports "fail" under the id in extraTwo. A finished config file
 * is copied into files/res and reloaded. A finished resource archive is unzipped into the cache,
 * checked against its key file, moved to files/res/<index> if it passes, and recorded both through
 * TwsUtils and in the "auto_check_param_res" secure setting. The context field must be set before
 * any callback runs.
 */
package app.tws;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.compat.MMKVUtil;
import device2.TwsUtils;
import app.download.DownloadInfo2;
import app.download.DownloadListener2;
import app.dongle2.TwsConfigUtils;
import app.jovi.FileUtils2;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.commonbase.bean.ResKeyInfo;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import core.data.ShaderConfig;
import resverify.ContentHolder;
import logutil.TwsLogUtils;
import logging.LogHelper;

import java.io.File;

public final class LocalDownloadListener extends DownloadListener2 {
    public Context context;

    @Override
    public final void onFailed(DownloadInfo2 downloadInfo2, int i) {
        Context context2 = this.context;
        TwsLogUtils.logDebug("LocalDownloadListener", "onDownloadFailed() called with: item = [" + downloadInfo2.fileName + "], finalStatus = [" + i + "]");
        // Tags are matched by prefix, so any tag that starts with one of the two names takes that
        // branch.
        String str = downloadInfo2.extraFive;
        if (TextUtils.isEmpty(str)) {
            TwsLogUtils.logDebug("LocalDownloadListener", "tag is null");
        } else if (str.startsWith("tag_download_config")) {
            try {
                TwsUtils.setDownloadStatus(context2, false);
                TwsUtils.saveDownloadConfig(context2, new ShaderConfig());
                android.support.v4.media.DeviceScreenShortcuts.L(Integer.parseInt(downloadInfo2.extraTwo), "fail", null);
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable("LocalDownloadListener", "onDownloadFailed", e);
            }
            LogHelper.appendAndLog(new StringBuilder("onDownloadFailed  model :"), downloadInfo2.extraThree, "LocalDownloadListener");
        } else if (str.startsWith("tag_download_res")) {
            try {
                TwsUtils.setDownloadStatus(context2, false);
                ShaderConfig localConfig = new ShaderConfig();
                try {
                    // The second "_" segment of extraThree is the resource index, so "res_12"
                    // gives 12. This inner try lets a malformed name skip the save while the
                    // failure is still reported below.
                    localConfig.startIndex = Integer.parseInt(downloadInfo2.extraThree.split("_")[1]);
                    TwsUtils.saveDownloadRes(context2, localConfig);
                } catch (Exception e2) {
                    TwsLogUtils.logDebugWithThrowable("LocalDownloadListener", "onDownloadFailed", e2);
                }
                android.support.v4.media.DeviceScreenShortcuts.L(Integer.parseInt(downloadInfo2.extraTwo), "fail", null);
            } catch (Exception e3) {
                TwsLogUtils.logDebugWithThrowable("LocalDownloadListener", "onDownloadFailed", e3);
            }
            LogHelper.appendAndLog(new StringBuilder("onDownloadFailed  model :"), downloadInfo2.extraThree, "LocalDownloadListener");
        }
    }

    @Override
    public final void onComplete(DownloadInfo2 downloadInfo2, int i) {
        TwsLogUtils.logDebug("LocalDownloadListener", "onDownloadSucceed() called with: item = [" + downloadInfo2.fileName + "], finalStatus = [" + i + "]");
        String str3 = downloadInfo2.extraFive;
        if (TextUtils.isEmpty(str3)) {
            TwsLogUtils.logDebug("LocalDownloadListener", "tag is null");
            return;
        }
        if (str3.startsWith("tag_download_config")) {
            Context context3 = this.context;
            try {
                // The folder is created with mkdir, which creates no parents, so the app's files
                // directory must already exist.
                File file = new File(context3.getFilesDir().getAbsolutePath() + File.separator + "res");
                if (!file.exists()) {
                    file.mkdir();
                }
                ShaderConfig localConfig = new ShaderConfig();
                // extraOne is parsed as an int and used both as endIndex and as the new head of
                // the auto-check setting.
                localConfig.endIndex = Integer.parseInt(downloadInfo2.extraOne);
                updateAutoCheckParam(Integer.parseInt(downloadInfo2.extraOne));
                // The copy is named from extraThree plus the extension of the downloaded file, so
                // "cfg" and "/d/a.json" give files/res/cfg.json. A file name without a dot makes
                // substring throw, and the catch below handles it.
                String targetPath = file.getAbsolutePath() + File.separator + (downloadInfo2.extraThree + downloadInfo2.fileName.substring(downloadInfo2.fileName.lastIndexOf(".")));
                FileUtils2.copyFile(downloadInfo2.fileName, targetPath);
                VivoAdapterService service = VivoAdapterService.getInstance();
                Context context4 = context3;
                // When a running service owns a config manager, the whole config is re-read into
                // it. Otherwise only the check time is read from the JSON.
                if (service == null || service.twsConfigManager == null) {
                    TwsConfigUtils.readCheckTimeFromJson(context4);
                } else {
                    TwsLogUtils.logInfo("LocalDownloadListener", "onDownloadSucceed exactConfigBeanFromJson");
                    TwsConfigUtils.readConfigFromJson(service.twsConfigManager, context4, true);
                }
                localConfig.label = targetPath;
                TwsUtils.saveDownloadConfig(context4, localConfig);
                android.support.v4.media.DeviceScreenShortcuts.L(Integer.parseInt(downloadInfo2.extraTwo), "suc", null);
                TwsLogUtils.logDebug("LocalDownloadListener", "onDownloadSucceed  model:" + downloadInfo2.extraThree + " ;FileName:" + downloadInfo2.fileName + "; AppExtraOne:" + downloadInfo2.extraOne + downloadInfo2);
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable("LocalDownloadListener", "onDownloadSucceed", e);
            }
        } else if (str3.startsWith("tag_download_res")) {
            try {
                File file2 = new File(this.context.getFilesDir().getAbsolutePath() + File.separator + "res");
                if (!file2.exists()) {
                    file2.mkdir();
                }
                ShaderConfig localConfig2 = new ShaderConfig();
                localConfig2.endIndex = Integer.parseInt(downloadInfo2.extraOne);
                int parseInt = Integer.parseInt(downloadInfo2.extraThree.split("_")[1]);
                localConfig2.startIndex = parseInt;
                File file3 = new File(downloadInfo2.fileName);
                TwsLogUtils.logDebug("LocalDownloadListener", "onDownloadResSucceed() called with: item = [" + downloadInfo2.fileName + "]");
                // Locking on this listener makes the unzip, the verification and the move into
                // files/res run one at a time when archives finish together.
                synchronized (this) {
                    if (!file3.exists()) {
                        TwsLogUtils.logWarning("LocalDownloadListener", "source file is not exist");
                        // A missing source file ends handling without saving any state, so no
                        // failure is counted.
                        return;
                    }
                    ShaderConfig shaderConfig = localConfig2;
                    // Extraction goes to cache/res/<extraThree>, apart from the installed tree, so
                    // a rejected archive leaves files/res untouched.
                    String str4 = this.context.getCacheDir().getAbsolutePath() + File.separator + "res" + File.separator + downloadInfo2.extraThree;
                    String unzipError = android.support.v4.media.DeviceScreenShortcuts.R(downloadInfo2.fileName, str4);
                    // The archive is deleted whether or not the unzip worked. A non-empty result
                    // from the unzip helper means the unzip failed.
                    FileUtils2.deleteFile(new File(downloadInfo2.fileName));
                    if (!TextUtils.isEmpty(unzipError)) {
                        TwsLogUtils.logWarning("LocalDownloadListener", "unZip filed");
                        FileUtils2.deleteFile(new File(str4));
                        return;
                    }
                    // Installed only when the key file is of version 1 and the tree passes its
                    // verification.
                    ResKeyInfo keyInfo = android.support.v4.media.session.EarbudHelpers.a0(str4);
                    // The && chain stops at a null key or a version other than 1, so the tree is
                    // verified only after the version check passes.
                    shaderConfig.enabled = keyInfo != null && keyInfo.getVersion() == 1 && new ContentHolder(str4, parseInt, shaderConfig, null).verify();
                    shaderConfig.startIndex = parseInt;
                    int i2 = 0;
                    if (shaderConfig.enabled) {
                        shaderConfig.flags = 0;
                        String targetPath2 = file2.getAbsolutePath() + File.separator + parseInt;
                        File file4 = new File(targetPath2);
                        // A missing timestamp reads as 0, which passes the one-minute check below.
                        // Multi-process storage lets a value written by another process be seen.
                        long multiProcessLong = MMKVUtil.getMultiProcessLong("key_pair_dialog_show_" + parseInt, 0L, "res_urls_mmapid");
                        // resources are not replaced within a minute of the pair dialog being shown
                        if (Math.abs(System.currentTimeMillis() - multiProcessLong) >= 60000L) {
                            if (file4.exists()) {
                                FileUtils2.deleteFile(file4);
                            }
                            if (FileUtils2.moveFile(str4, targetPath2)) {
                                shaderConfig.label = targetPath2;
                            } else {
                                TwsLogUtils.logDebug("LocalDownloadListener", "file move fail");
                                FileUtils2.deleteFile(new File(targetPath2));
                            }
                        } else {
                            // Inside the one-minute window the verified tree stays in the cache
                            // and nothing is saved for this index.
                            return;
                        }
                    } else {
                        boolean z = false;
                        // The rejection path reads the key file again to log it and repeats the
                        // check. Only when that check also fails is a failure counted.
                        ResKeyInfo resKeyInfo = android.support.v4.media.session.EarbudHelpers.a0(str4);
                        TwsLogUtils.logDebug("LocalDownloadListener", "file verify result:" + resKeyInfo);
                        if (resKeyInfo != null) {
                            i2 = resKeyInfo.getVersion();
                        }
                        if (i2 == 1) {
                            TwsLogUtils.logDebug("LocalDownloadListener", "file verify RES_SUPPORT_VERSION_V1");
                            z = new ContentHolder(str4, parseInt, shaderConfig, null).verify();
                        }
                        if (!z) {
                            TwsLogUtils.logDebug("LocalDownloadListener", "file verify fail");
                            ShaderConfig shaderConfig2 = TwsUtils.findDownloadRes(this.context, parseInt);
                            // flags counts failures since the last install: the stored flags plus
                            // one, so a stored 2 becomes 3. A successful install sets it back to
                            // 0.
                            shaderConfig.flags = 1 + (shaderConfig2 != null ? shaderConfig2.flags : 0);
                            FileUtils2.deleteFile(new File(str4));
                        }
                    }
                    // Every path that reaches this line saves the config and updates the size
                    // entry, whether the archive was installed, failed to move or was rejected.
                    TwsUtils.saveDownloadRes(this.context, shaderConfig);
                    saveResParam(parseInt, downloadInfo2.fileName, downloadInfo2.totalBytes);
                }
                TwsLogUtils.logDebug("LocalDownloadListener", "onDownloadSucceed  model:" + downloadInfo2.extraThree + " ;FileName:" + downloadInfo2.fileName + "; AppExtraOne:" + downloadInfo2.extraOne + downloadInfo2);
            } catch (Exception e2) {
                TwsLogUtils.logDebugWithThrowable("LocalDownloadListener", "onDownloadSucceed", e2);
            }
        }
    }

    /**
     * The setting is a ";"-separated list whose head is the part before the first ";". An empty
     * setting becomes just i. Otherwise "i;" is placed at the front, and StringUtils2.appendFrom
     * works from the offset just past the first ";", which is 0 when the setting has no ";".
     */
    public final void updateAutoCheckParam(int i) {
        Context context2 = this.context;
        String replace = Settings.Secure.getString(context2.getContentResolver(), "auto_check_param_res");
        if (TextUtils.isEmpty(replace)) {
            replace = StringUtils2.concat(i, "");
        } else {
            replace = StringUtils2.appendFrom(replace.indexOf(";") + 1, new StringBuilder().append(i).append(";"), replace);
        }
        Settings.Secure.putString(context2.getContentResolver(), "auto_check_param_res", replace);
    }

    /**
     * Updates the size of the entry whose name and index match, in the form
     * "head;file,index,size;...". For example "7;a.zip,3,100" with ("a.zip", 3, 250) becomes
     * "7;a.zip,3,250". If nothing matches, no entry is added, and an empty setting becomes
     * "file,index,size".
     */
    public final void saveResParam(int i, String str, long j) {
        String string = Settings.Secure.getString(this.context.getContentResolver(), "auto_check_param_res");
        if (TextUtils.isEmpty(string)) {
            string = str + "," + i + "," + j;
        } else {
            int indexOf = string.indexOf(";");
            // With no ";" there are no entries, so the whole string is the head and the result
            // ends in a lone ";".
            String[] split = indexOf < 0 ? new String[0] : string.substring(indexOf + 1).split(";");
            String str2 = indexOf < 0 ? string : string.substring(0, indexOf);
            for (int i2 = 0; i2 < split.length; i2++) {
                String str3 = split[i2];
                if (!TextUtils.isEmpty(str3)) {
                    // Each non-empty entry needs at least two comma fields. A shorter entry throws
                    // here, and the exception reaches the caller's catch.
                    if (TextUtils.equals(str3.split(",")[0], str) && TextUtils.equals(str3.split(",")[1], String.valueOf(i))) {
                        split[i2] = str + "," + i + "," + j;
                    }
                    split.toString();
                }
            }
            string = str2 + ";" + TextUtils.join(";", split);
        }
        Settings.Secure.putString(this.context.getContentResolver(), "auto_check_param_res", string);
    }

    public LocalDownloadListener(long j) {
        super(j);
    }
}
