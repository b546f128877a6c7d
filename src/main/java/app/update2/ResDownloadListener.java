/*
 * Download listener that finishes a config or model-resource download queued by
 * CheckConfigUpdateTask. The title chooses the path: a tws_config file is MD5-checked, renamed
 * into the files res directory and reloaded into the config manager. A model_<slot> package is
 * unzipped into a cache folder, checked for a version 1 key file and verified, then moved to
 * files/res/<slot>. Each outcome is stored as a ShaderConfig, with endIndex the version,
 * startIndex the slot, enabled, flags counting failed verifications and label the installed path,
 * and it is reported as suc or fail. Downloads marked theme are ignored.
 */
package app.update2;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.commonbase.bean.ResKeyInfo;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.TwsConfigServer;

import java.io.File;

import resverify.ContentHolder;

import log.LogHelper;

import app.compat.MMKVUtil;

import app.compat.TwsCompatUtils;

import app.dongle2.EarUtils;

import app.dongle2.TwsConfigUtils;

import app.download.DownloadInfo2;

import app.download.DownloadListener2;

import app.dispatch.MultiTargetHandler;

import app.jovi.FileUtils2;

import core.data.ShaderConfig;

import device2.TwsUtils;

import logutil.TwsLogUtils;

public final class ResDownloadListener extends DownloadListener2 {
    public final Context context;

    /**
     * Log tag shared by all instances; the constructor prefixes it with the per-download tag.
     */
    public static String TAG = "LocalDownloadListener";
    /**
     * When set, a failed download records the third-app flag.
     */
    public boolean needsRestart = false;
    /**
     * MD5 expected for a tws_config file; a null or empty value skips the check.
     */
    public String expectedMd5;



    public ResDownloadListener(Context context, long downloadId_, String tag, boolean noRestart_need) {
        super(downloadId_);
        this.TAG = tag + "-" + TAG;
        this.context = context;
        this.needsRestart = noRestart_need;
        new MultiTargetHandler(this, Looper.getMainLooper(),3);
    }





    @Override
    public final void onFailed(DownloadInfo2 info, int state) {
        Context context = this.context;
        // Downloads marked theme in extraFive are left untouched.
        if (TextUtils.equals(info.extraFive, "theme")){
            return;
        }
        try {
            TwsUtils.setDownloadStatus(context, false);
            // A fresh ShaderConfig, with only startIndex set for a model, is saved over the stored
            // record.
            ShaderConfig config = new ShaderConfig();
            if ("tws_config".contains(info.title)) {
                TwsUtils.saveDownloadConfig(context, config);
            } else {
                try {
                    // The slot is the text after the first underscore, so model_7 gives 7; a title
                    // without one throws, and the error is only logged.
                    config.startIndex = Integer.parseInt(info.title.split("_")[1]);
                    TwsUtils.saveDownloadRes(context, config);
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable(TAG, "onDownloadFailed", e);
                }
            }
            // extraTwo is parsed as the report type; a non-number is caught by the outer handler
            // and no report is sent.
            EarUtils.reportResultEvent(Integer.parseInt(info.extraTwo), "fail");
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable(TAG, "onDownloadFailed", e);
        }
        LogHelper.logMessage(new StringBuilder().append("onDownloadFailed  title :"),info.title,TAG);
        if (needsRestart) {
            TwsCompatUtils.logThirdAppFlag();
        }
    }

    @Override
    public final void onComplete(DownloadInfo2 info, int code) {

        if (info.fileName != null) {
            try {
                // A type of 3 ends handling with nothing installed or stored; a type that cannot
                // be parsed is logged and handling continues.
                if (Integer.parseInt(info.extraTwo) == 3){
                    return;
                }
            }catch (Exception e){
                TwsLogUtils.logInfoWithThrowable("DownloadTriggerManager", "isTypeClick", e);
            }

             if (TextUtils.equals(info.extraFive, "theme")) return;
            if ("tws_config".equals(info.title)) {
                // A mismatched config file is deleted and the stored record is left as it was.
                if (!TextUtils.isEmpty(expectedMd5) && !FileUtils2.verifyMd5(new File(info.fileName), expectedMd5)) {
                    TwsLogUtils.logWarning(TAG, "tws_config md5 mismatch");
                    new File(info.fileName).delete();
                    return;
                }
                // The down_success notification goes out before the file is moved and the record
                // is saved.
                BaseServer.sendNotification(TwsConfigServer.class, "down_success", "", "");
            }
            try {
                // Installed files live in files/res, which is created here if absent; mkdir
                // creates only the last level.
                File destDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "res");
                if (!destDir.exists()) {
                    destDir.mkdir();
                }
                ShaderConfig config = new ShaderConfig();
                // extraOne holds the downloaded version; a non-number aborts through the catch
                // below before anything is renamed or saved.
                config.endIndex = Integer.parseInt(info.extraOne);
                if ("tws_config".equals(info.title)) {
                    String destFile = destDir.getAbsolutePath() + File.separator + "tws_config.json";
                    // The download is renamed to a fixed tws_config.json, and the config manager,
                    // when one exists, rereads it.
                    FileUtils2.renameFile(info.fileName, destFile);
                    VivoAdapterService instance = VivoAdapterService.getInstance();
                    if (instance != null && instance.twsConfigManager != null) {
                        TwsLogUtils.logInfo(TAG, "onDownloadSucceed exactConfigBeanFromJson");
                        TwsConfigUtils.readConfigFromJson(instance.twsConfigManager, context, true);
                    }
                    // label keeps the path that CheckConfigUpdateTask MD5-checks later to skip a
                    // repeat download.
                    config.label = destFile;
                    TwsUtils.saveDownloadConfig(context, config);
                } else if (info.title.contains("model_")) {
                    int slot = Integer.parseInt(info.title.split("_")[1]);
                    config.startIndex = slot;
                    File fileSrc = new File(info.fileName);
                    // Unzip, verify, move and save run under this listener's lock, so calls on the
                    // same listener do not interleave.
                    synchronized (this) {
                        if (fileSrc.exists()) {
                            File cacheDir = context.getCacheDir();
                            String tmpDestRootName = cacheDir.getAbsolutePath() + File.separator + "res" + File.separator + info.title;
                            String unzipMsg = android.support.v4.media.DeviceScreenShortcuts.R(info.fileName, tmpDestRootName);
                            File file = new File(info.fileName);
                            // The downloaded archive is deleted whatever the unzip result.
                            FileUtils2.deleteRecursively(file);
                            // A non-empty result string counts as an unzip error: the partial
                            // folder is removed and nothing is stored or reported.
                            if (!TextUtils.isEmpty(unzipMsg)) {
                                TwsLogUtils.logWarning(TAG, "unZip filed");
                                FileUtils2.deleteRecursively(new File(tmpDestRootName));
                                return;
                            } else {
                                // config.enabled follows this check: the tree's key file must be of
                                // version 1 and the tree must pass its verification. True takes the
                                // install path; false counts a failed verification.
                                ResKeyInfo keyInfo = android.support.v4.media.session.EarbudHelpers.a0(tmpDestRootName);
                                boolean isExistKeyFile = keyInfo != null && keyInfo.getVersion() == 1 && new ContentHolder(tmpDestRootName, slot, config, null).verify();
                                config.enabled = isExistKeyFile;
                                config.startIndex = slot;
                                if (isExistKeyFile) {
                                    // A verified package resets the failure count to 0.
                                    config.flags = 0;
                                    String destRootName = destDir.getAbsolutePath() + File.separator + slot;
                                    final String infoId = "key_pair_dialog_show_" + slot;
                                    String currentTime = "res_urls_mmapid";
                                    // Reads the time stored under key_pair_dialog_show_<slot> in
                                    // the res_urls_mmapid store, or 0 when absent.
                                    long lastTime = MMKVUtil.getMultiProcessLong(infoId, 0L, currentTime);
                                    long currentTimeMillis = System.currentTimeMillis();
                                    long value = Math.abs(currentTimeMillis - lastTime);

                                    // Within 60 seconds of that time in either direction, handling
                                    // stops here, leaving the verified tree in the cache folder
                                    // and saving no record. For example, stored 1 000 000 and now
                                    // 1 030 000 give 30 000, so it returns.
                                    if (value < 60000) return;


                                    File targetDestRootFile = new File(destRootName);
                                    // Any earlier install for this slot is removed before the
                                    // move.
                                    if (targetDestRootFile.exists()) {
                                        FileUtils2.deleteRecursively(targetDestRootFile);
                                    }
                                    boolean isMoveResult = FileUtils2.moveFileOrDir(tmpDestRootName, destRootName);
                                    // label is set only when the move succeeds; on failure the
                                    // partial destination is removed and the record is saved
                                    // without a path.
                                    if (isMoveResult) {
                                        config.label = destRootName;

                                    } else {
                                        TwsLogUtils.logDebug(TAG, "file move fail");
                                        FileUtils2.deleteRecursively(new File(destRootName));
                                    }
                                } else {
                                    // Runs the same key-file and verify steps again so that their
                                    // result is logged.
                                    boolean verifyPass = false;

                                    ResKeyInfo keyPair = android.support.v4.media.session.EarbudHelpers.a0(tmpDestRootName);
                                    TwsLogUtils.logDebug(TAG, "file verify result:" + keyPair);
                                    int keyVersion = keyPair != null ? keyPair.getVersion() : 0;
                                    if (keyVersion == 1) {
                                        TwsLogUtils.logDebug(TAG, "file verify RES_SUPPORT_VERSION_V1");
                                        ContentHolder handler = new ContentHolder(tmpDestRootName, slot, config, null);
                                        verifyPass = handler.verify();
                                    }

                                    if (!verifyPass) {
                                        TwsLogUtils.logDebug(TAG, "file verify fail");
                                        ShaderConfig oldConfig = TwsUtils.findDownloadRes(context, slot);
                                        // Failed verifications add up: a stored flags of 2 becomes
                                        // 3, which makes CheckConfigUpdateTask skip that version.
                                        config.flags = (oldConfig != null ? oldConfig.flags : 0) + 1;
                                        FileUtils2.deleteRecursively(new File(tmpDestRootName));
                                    }
                                }
                                // Saved on every path that reaches here, including a failed
                                // verification.
                                TwsUtils.saveDownloadRes(context, config);
                            }
                        } else {
                            TwsLogUtils.logWarning(TAG, "source file is not exist");
                            return;
                        }
                    }
                }

                // Reached only on paths that did not return early; both flows send a success
                // report here.
                EarUtils.reportResultEvent(Integer.parseInt(info.extraTwo), "suc");
                TwsLogUtils.logDebug(TAG, "onDownloadSucceed  title:" + info.title + " ;FileName:" + info.fileName + "; AppExtraOne:" + info.extraOne + info);
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable(TAG, "onDownloadSucceed", e);
            }
        }
    }
}
