/*
 * Handles download events for resource packages and reports outcomes to an optional PackageMonitor
 * callback. A failure records a failed status and a config entry, then sends a "fail" report keyed
 * by extraTwo. Progress is logged as a percentage and forwarded to the callback once it is above
 * zero. A completed non-theme download whose title holds "model_" is unzipped into the cache,
 * checked against its key file, moved into files/res/<id>, and its ShaderConfig is saved. Theme
 * downloads are reported as successful directly.
 */
package app.download2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.compat.MMKVUtil;
import app.download.DownloadInfo2;
import app.download.DownloadListener2;
import app.jovi.FileUtils2;
import core.data.ShaderConfig;
import device2.TwsUtils;
import app.media.ui.ResultHandler;
import logging.LogHelper;
import logutil.TwsLogUtils;
import resverify.ContentHolder;
import thirdapp.PackageMonitor;

import com.vivo.commonbase.bean.ResKeyInfo;

import java.io.File;

public final class LocalDownloadListener extends DownloadListener2 {
    /**
     * Receives notifyResult and updateProgress calls; every use is null-checked, so it may be left
     * unset.
     */
    public PackageMonitor callback;
    public Context context;

    /**
     * A Handler; onStart posts message 1 to it.
     */
    public ResultHandler handler;

    public LocalDownloadListener(long j) {
        super(j);
    }

    @Override
    public final void onFailed(DownloadInfo2 downloadInfo, int i) {
        // Theme downloads skip all bookkeeping and only notify the callback below.
        if (!TextUtils.equals(downloadInfo.extraFive, "theme")) {
            try {
                TwsUtils.setDownloadStatus(context, false);
                ShaderConfig downloadRes = new ShaderConfig();
                // Tests whether the title is a substring of "tws_config", not the reverse. Any
                // other title is read as "<prefix>_<id>".
                if ("tws_config".contains(downloadInfo.title)) {
                    TwsUtils.saveDownloadConfig(context,  downloadRes);
                } else {
                    try {
                        // The title "model_12" gives startIndex 12. A title with no underscore or
                        // a non-numeric id is caught here, so the failure report below still runs.
                        downloadRes.startIndex = Integer.parseInt(downloadInfo.title.split("_")[1]);
                        TwsUtils.saveDownloadRes(context,  downloadRes);
                    } catch (Exception e) {
                        TwsLogUtils.logDebugWithThrowable("LocalDownloadListener", "onDownloadFailed", e);
                    }
                }
                // A non-numeric extraTwo skips the report and is logged by the outer catch.
                int parseInt = Integer.parseInt(downloadInfo.extraTwo);
                android.support.v4.media.DeviceScreenShortcuts.L(parseInt, "fail",  null);
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable("LocalDownloadListener", "onDownloadFailed", e);
            }
            LogHelper.logMessage(new StringBuilder("onDownloadFailed title :"), downloadInfo.title, "LocalDownloadListener");
        }
        // Reached for every download, theme or not, so the callback always learns of the failure.
        PackageMonitor packageMonitor = this.callback;
        if (packageMonitor != null) {
            packageMonitor.notifyResult(false);
        }
    }

    @Override
    public final void onStart() {
        TwsLogUtils.logDebug("LocalDownloadListener", "onDownloadPaused !");
        Handler handler2 = this.handler;
        if (handler2 != null) {
            // Message 1 is delivered 3000 ms later; with no handler set, nothing is scheduled.
            handler2.sendEmptyMessageDelayed(1, 3000);
        }
    }

    @Override
    public final void onProgress(long j, long j2) {
        float f = 0.0f;
        // A total of zero or less leaves the fraction at 0 rather than dividing by it.
        if (j2 > 0) {
            f = ((float) j) / ((float) j2);
        }
        // With progress 456 of a total of 1000, this formats as "46%", and the substring drops the
        // sign to log "46".
        String formatStr = String.format("%.0f%%", new Object[]{f * 100.0f});
        StringBuilder sb = new StringBuilder();
        sb.append(formatStr.substring(0, formatStr.length() - 1));
        TwsLogUtils.logDebug("LocalDownloadListener", "onDownloadSizeChange: " + sb.toString());
        PackageMonitor packageMonitor = this.callback;
        // Zero progress is logged but never forwarded to the callback.
        if (packageMonitor != null && f > 0.0f) {
            packageMonitor.updateProgress(f);
        }
    }

    @Override
    public final void onComplete(DownloadInfo2 downloadInfo, int i) {
        // A missing file name counts as failure, even for themes.
        if (downloadInfo.fileName == null) {
            PackageMonitor packageMonitor = this.callback;
            if (packageMonitor != null) {
                packageMonitor.notifyResult(false);
            }
        } else if (TextUtils.equals(downloadInfo.extraFive, "theme")) {
            PackageMonitor packageMonitor2 = this.callback;
            if (packageMonitor2 != null) {
                packageMonitor2.notifyResult(true);
            }
        } else {
            try {
                // Target root is files/res; mkdir creates only this one level.
                File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + "res");
                if (!file.exists()) {
                    file.mkdir();
                }
                ShaderConfig shaderConfig = new ShaderConfig();
                // endIndex comes from extraOne; a non-numeric value throws to the outer catch,
                // which reports failure.
                shaderConfig.endIndex = Integer.parseInt(downloadInfo.extraOne);
                if (downloadInfo.title.contains("model_")) {
                    // "model_7" gives id 7. The id is the text after the first underscore, so a
                    // title with another part before "model_" fails to parse and reaches the outer
                    // catch.
                    int parseInt = Integer.parseInt(downloadInfo.title.split("_")[1]);
                    shaderConfig.startIndex = parseInt;
                    File file2 = new File(downloadInfo.fileName);
                    // Locks on the listener, so the unzip, verify and move steps of completions on
                    // this instance do not overlap.
                    synchronized (this) {
                        // A missing archive returns early, so no config is saved and no "suc"
                        // report is sent.
                        if (!file2.exists()) {
                            TwsLogUtils.logWarning("LocalDownloadListener", "source file is not exist");
                            PackageMonitor packageMonitor2 = this.callback;
                            if (packageMonitor2 != null) {
                                packageMonitor2.notifyResult(false);
                            }
                            return;
                        }
                        String tmpPath = context.getCacheDir().getAbsolutePath() + File.separator + "res" + File.separator + downloadInfo.title;
                        // Extracts the archive to cache/res/<title>; the code treats a non-empty
                        // return value as an unzip failure.
                        String unzipFile = android.support.v4.media.DeviceScreenShortcuts.R(downloadInfo.fileName, tmpPath);
                        // The downloaded archive is deleted whether or not extraction worked.
                        FileUtils2.deleteRecursively(new File(downloadInfo.fileName));
                        if (!TextUtils.isEmpty(unzipFile)) {
                            TwsLogUtils.logWarning("LocalDownloadListener", "unZip filed");
                            FileUtils2.deleteRecursively(new File(tmpPath));
                            PackageMonitor packageMonitor3 = this.callback;
                            if (packageMonitor3 != null) {
                                packageMonitor3.notifyResult(false);
                            }
                            return;
                        }
                        // Installed only when the key file is of version 1 and the tree passes
                        // its verification.
                        ResKeyInfo keyInfo = android.support.v4.media.session.EarbudHelpers.a0(tmpPath);
                        boolean enabled = keyInfo != null && keyInfo.getVersion() == 1 && new ContentHolder(tmpPath, parseInt, shaderConfig, null).verify();
                        shaderConfig.enabled = enabled;
                        shaderConfig.startIndex = parseInt;
                        // For a verified package, the failure counter in flags is reset.
                        if (enabled) {
                            shaderConfig.flags = 0;
                            String path = file.getAbsolutePath() + File.separator + parseInt;
                            File file3 = new File(path);
                            // Per-id timestamp of the last pair dialog, read from a multi-process
                            // MMKV store; it is 0 when absent.
                            long multiProcessLong = MMKVUtil.getMultiProcessLong("key_pair_dialog_show_" + parseInt, 0, "res_urls_mmapid");
                            // pair dialog was shown less than a minute ago
                            if (Math.abs(System.currentTimeMillis() - multiProcessLong) < 60000) {
                                // This return skips the move, the config save, the callback and
                                // the "suc" report, and leaves the extracted folder in the cache.
                                return;
                            }
                            // Any previous install for this id is removed first, so the move
                            // replaces it.
                            if (file3.exists()) {
                                FileUtils2.deleteRecursively(file3);
                            }
                            if (FileUtils2.moveFileOrDir(tmpPath, path)) {
                                // label records the installed path and is set only when the move
                                // succeeds.
                                shaderConfig.label = path;
                                TwsLogUtils.logDebug("LocalDownloadListener", "file verify & move success");
                                PackageMonitor packageMonitor4 = this.callback;
                                if (packageMonitor4 != null) {
                                    packageMonitor4.notifyResult(true);
                                }
                            } else {
                                TwsLogUtils.logDebug("LocalDownloadListener", "file move fail");
                                // Clears any partial copy left at the target.
                                FileUtils2.deleteRecursively(new File(path));
                                PackageMonitor packageMonitor5 = this.callback;
                                if (packageMonitor5 != null) {
                                    packageMonitor5.notifyResult(false);
                                }
                            }
                        } else {
                            // The unverified branch reads the key file again and repeats the
                            // check, this time handing the callback to ContentHolder.
                            ResKeyInfo resKeyInfo = android.support.v4.media.session.EarbudHelpers.a0(tmpPath);
                            TwsLogUtils.logDebug("LocalDownloadListener", "file verify result:" + resKeyInfo);
                            boolean verified;
                            if ((resKeyInfo != null ? resKeyInfo.getVersion() : 0) == 1) {
                                TwsLogUtils.logDebug("LocalDownloadListener", "file verify RES_SUPPORT_VERSION_V1");
                                ContentHolder contentHolder = new ContentHolder(tmpPath, parseInt, shaderConfig, this.callback);
                                verified = contentHolder.verify();
                            } else {
                                verified = false;
                            }
                            if (!verified) {
                                TwsLogUtils.logDebug("LocalDownloadListener", "file verify fail");
                                ShaderConfig findDownloadRes = TwsUtils.findDownloadRes(context, parseInt);
                                // flags counts consecutive verification failures for this id: a
                                // stored value of 2 becomes 3, and no stored entry gives 1.
                                shaderConfig.flags = (findDownloadRes != null ? findDownloadRes.flags : 0) + 1;
                                FileUtils2.deleteRecursively(new File(tmpPath));
                                PackageMonitor packageMonitor6 = this.callback;
                                if (packageMonitor6 != null) {
                                    packageMonitor6.notifyResult(false);
                                }
                            }
                        }
                        // Saved for both verified and unverified outcomes, recording enabled,
                        // flags and, after a successful move, label.
                        TwsUtils.saveDownloadRes(context,  shaderConfig);
                    }
                } else {
                    // Titles without "model_" are reported as failed, yet still fall through to
                    // the "suc" report below.
                    PackageMonitor packageMonitor7 = this.callback;
                    if (packageMonitor7 != null) {
                        packageMonitor7.notifyResult(false);
                    }
                }
                try {
                    // Sends the success report keyed by extraTwo; only a NumberFormatException is
                    // handled here.
                    int parseInt2 = Integer.parseInt(downloadInfo.extraTwo);
                    android.support.v4.media.DeviceScreenShortcuts.L(parseInt2, "suc", null);
                } catch (NumberFormatException e) {
                    TwsLogUtils.logDebugWithThrowable("LocalDownloadListener", "onDownloadSucceed", e);
                }
                TwsLogUtils.logDebug("LocalDownloadListener", "onDownloadSucceed  title:" + downloadInfo.title + " ;FileName:" + downloadInfo.fileName + "; AppExtraOne:" + downloadInfo.extraOne + downloadInfo);
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable("LocalDownloadListener", "onDownloadSucceed", e);
                PackageMonitor packageMonitor8 = this.callback;
                if (packageMonitor8 != null) {
                    packageMonitor8.notifyResult(false);
                }
            }
        }
    }
}
