/*
 * Downloads an upgrade package for one app package, resumes partial files when it can, then checks
 * size, optionally truncates padding or applies a patch, and reports the outcome. run is the entry
 * point: it gates on canStart, clears stale "uppre-" files, builds the request URL and POST body,
 * and calls innerDownload. innerDownload follows redirects by hand and hands 200 and 206 responses
 * to transferData, which streams into tempFile and then moves it to outputFile. Progress and
 * results reach the main thread through mainHandler, and cancel stops the stream loop through the
 * shared volatile cancelled flag.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.bean.DownloadInfo2;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageInfo;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.BridgeMarker;
import com.vivo.upgradelibrary.common.network.HttpClientUtils;
import com.vivo.upgradelibrary.common.network.HttpDnsConnector;
import com.vivo.upgradelibrary.common.network.RequestParams;
import com.vivo.upgradelibrary.common.patch.PatchInfoHolder;
import com.vivo.upgradelibrary.common.upgrademode.BaseUpgrade;
import com.vivo.upgradelibrary.common.upgrademode.install.AppInstallBackend;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.LanguageUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.normal.NoUiUrlPathImpl;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Shared download logic that the concrete DownloadTask inherits. Many methods cast this to
 * DownloadTask to call handleResult or reach its wake lock, so any other subclass would fail those
 * casts with ClassCastException.
 */
public abstract class BaseDownload extends RequestParams implements Runnable {
    /**
     * Divisor for progress granularity. transferData posts about one progress update per totalSize
     * / 800 bytes, with a floor of 2048 bytes.
     */
    public static final long SIZE_ROUND = 800;
    /**
     * Upper bound on followed redirect hops. When it is reached, innerDownload leaves its loop and
     * reports "too many redirects".
     */
    protected static final int MAX_REDIRECT_COUNT = 4;
    public BaseUpgrade upgradeMode;
    public BaseUpgrade secondUpgradeMode;
    public AppInstallBackend installTask;
    /**
     * Expected byte count of the finished file. It is the denominator of every progress ratio and
     * must equal outputFile.length() exactly for the download to count as complete.
     */
    public long totalSize;
    public boolean optionEnabled;
    public String baseUrl;
    public URL downloadUrl;
    /**
     * Form-encoded body sent only on the first request of a non-direct download. run fills it from
     * baseUrl's query parameters.
     */
    public String postParams;
    /**
     * Number of redirect hops followed so far. run resets it to 0 before each innerDownload, and a
     * value of 0 marks the first request both for POST handling and for the choice between report
     * event 141 and 142.
     */
    public int redirectCount;
    public AppUpdateInfo updateInfo;
    public File outputFile;
    public File tempFile;
    /**
     * Written by cancel, possibly from another thread, and polled on each chunk of the transfer
     * loop. volatile makes the write visible to the downloading thread without locking.
     */
    public volatile boolean cancelled;
    public NetworkChangeManager networkChangeManager;
    /**
     * Holds only SocketException and non-ENOSPC IOException failures from innerDownload.
     * Out-of-space, file-not-found and other exceptions leave it unchanged.
     */
    public IOException lastException;
    public String packageName;
    public boolean statusFlag;
    /**
     * When non-empty, run adds it to the POST parameters under the key "manual".
     */
    public String manualFlag;
    public boolean needCheckManager;
    public boolean needWaitingToTry;
    /**
     * Reflective handles for a long-running-task object. run invokes isHeldMethod, and then
     * releaseMethod if that returned true, during cleanup.
     */
    public Object longTask; // LongTask
    public Method startMethod; // LongTask
    public Method releaseMethod; // LongTask
    /**
     * Bound to the main looper, so progress and result callbacks run on the UI thread, not on the
     * download thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Method isHeldMethod = null;   // LongTask

    public BaseDownload() {
    }

    /**
     * Posts a FailedCallbackTask to the main thread, which posts it even when result is null. Only
     * codes 21 and 26 can be rewritten before posting.
     */
    public final void postResult(DownloadState result) {
        if (result != null) {
            if (result.code == 21
                    || result.code == 26) {
                // 升级类型为 8、7、2 时，补丁失败在 isWifiConnected 成立时改报 22
                if ((updateInfo.level == 8
                        || updateInfo.level == 7
                        || updateInfo.level == 2)
                        && NetworkUtils2.isWifiConnected(ModuleBridgeHolder.config.getContext())) {
                    result.code = 22;
                }
            }
        }
        mainHandler.post(new FailedCallbackTask(this, result));
    }

    /**
     * Opens the connection and drives redirects, leaving every final outcome to transferData or
     * handleResult. isDirect is false when the first request must be a POST built from the URL's
     * query parameters.
     */
    public final void innerDownload(boolean isDirect) {
        HttpURLConnection connection = null;
        try {
            Logger2.info("BaseDownload", "innerDownload durl : " + downloadUrl);
            long localFileLength = 0L;
            // The temp file is both the resume source and the write target. Its current length
            // decides the Range offset.
            File targetFile = tempFile;

            // 目标路径是文件夹时先交给 PathManager 处理
            if (targetFile.isDirectory()) {
                ContextHolder.instance.prepareDirectory(targetFile.getAbsolutePath());
            }

            // 若断点续传，则计算文件完成长度
            if (targetFile.exists()) {
                localFileLength = targetFile.length();
            } else {
                File file = targetFile;
                if (file != null && !file.exists()) {
                    if (file.getParentFile() != null) {
                        // Creates missing parent directories first, so createNewFile does not fail
                        // with an IOException on a fresh install.
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
            }

            // Float division, so totalSize 0 gives NaN or Infinity rather than an exception.
            // Example: 3,000,000 bytes already on disk of 10,000,000 gives 0.3 as the initial
            // progress.
            float alreadyFinishRatio = localFileLength / ((float) totalSize);

            mainHandler.post(new ProgressUpdateTask((DownloadTask) this, alreadyFinishRatio));

            // Each pass makes one request. Redirect cases increment redirectCount and continue,
            // and every other outcome falls through to the break after the switch. Example: four
            // 302 responses in a row take redirectCount from 0 to 4, ending the loop with "too
            // many redirects".
            while (redirectCount < MAX_REDIRECT_COUNT) {
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
                long retryStartTime = SystemClock.elapsedRealtime();
                // Only the very first request of a non-direct download goes through
                // HttpClientUtils with the form body and 45-second timeouts. It sends no Range
                // header, so a resumed non-direct download normally restarts from a 200 response
                // that overwrites the temp file.
                if (!isDirect && redirectCount == 0) {
                    try {
                        connection = HttpClientUtils.openConnection(
                                downloadUrl, postParams, 45000,
                                45000, null, "application/x-www-form-urlencoded");
                    } catch (UnknownHostException e) {
                        // 域名解析失败时改用备用地址列表建立连接
                        BridgeMarker urlPathBridge = ModuleBridgeHolder.config.urlPath;
                        if (urlPathBridge == null) {
                            throw e;
                        }
                        // Fallback for DNS failure: the bridge is cast to NoUiUrlPathImpl to get
                        // an address list. A null or empty list, or a failed fallback connection,
                        // rethrows the original UnknownHostException to the IOException handler.
                        ArrayList hosts = ((NoUiUrlPathImpl) urlPathBridge).getHttpDnsIpList();
                        if (hosts == null || hosts.isEmpty()) {
                            throw e;
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                        // The fallback connects with the query-free base URL plus the same POST
                        // body, so the request matches the primary path.
                        connection = HttpDnsConnector.openConnection(hosts, getBaseUrl(baseUrl), postParams);
                        if (connection == null) {
                            throw e;
                        }
                    }
                } else {
                    // Direct downloads and all redirected requests use a plain connection on the
                    // current downloadUrl.
                    connection = (HttpURLConnection) downloadUrl.openConnection();
                    connection.setConnectTimeout(45000);
                    connection.setReadTimeout(45000);
                    // Asks the server to resume after the bytes already on disk. A server that
                    // honours it answers 206, which makes transferData append.
                    if (localFileLength > 0) {
                        connection.addRequestProperty("Range", "bytes=" + localFileLength + "-");
                        Logger2.info("BaseDownload", "continue download " + targetFile + " current bytes is " + localFileLength);
                    }
                }
                // Automatic redirects are disabled so each hop can be checked by resolveRedirect,
                // counted and reported.
                connection.setInstanceFollowRedirects(false);
                int httpStatus = connection.getResponseCode();
                Logger2.info("BaseDownload", "get ResponseCode " + httpStatus + " content Length" + connection.getContentLength() + " mRedirectionCount " + redirectCount);

                // 上报重定向
                if (updateInfo != null) {
                    long retryEndTime = SystemClock.elapsedRealtime();
                    long requestTime = retryEndTime - retryStartTime;
                    // The first request reports event 141 with the Location header it returned.
                    // Later requests report 142 with the URL they were sent to. Both carry the
                    // status, the original durl, the elapsed time of this request and the expected
                    // size.
                    if (redirectCount == 0) {
                        String nextLocation = connection.getHeaderField("Location");
                        updateInfo.redirectUrl = nextLocation;
                        // 已经重定向，上报重定向的方法
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("httpErrorCode", String.valueOf(httpStatus));
                        headers.put("download_url", updateInfo.durl);
                        headers.put("redirectUrl", nextLocation);
                        headers.put("requestTime", String.valueOf(requestTime));
                        headers.put("downloadFileSize", String.valueOf(updateInfo.size));
                        ModuleBridgeHolder.config.getReporter().reportEventWithExtras(packageName, "141",
                                String.valueOf(updateInfo.vercode), String.valueOf(updateInfo.level),
                                ExtendUtils.getUpgradeType(updateInfo), String.valueOf(updateInfo.originalLevel), headers);
                    } else {
                        // 重定向后的请求上报
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("httpErrorCode", String.valueOf(httpStatus));
                        headers.put("download_url", updateInfo.durl);
                        headers.put("redirectUrl", downloadUrl.toString());
                        headers.put("requestTime", String.valueOf(requestTime));
                        headers.put("downloadFileSize", String.valueOf(updateInfo.size));
                        ModuleBridgeHolder.config.getReporter().reportEventWithExtras(packageName, "142",
                                String.valueOf(updateInfo.vercode), String.valueOf(updateInfo.level),
                                ExtendUtils.getUpgradeType(updateInfo), String.valueOf(updateInfo.originalLevel), headers);
                    }
                }

                switch (httpStatus) {
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER: {
                        // Resolves Location against the current URL. An unusable target is
                        // reported once, and redirectCount stays unchanged, so the "too many
                        // redirects" check after the loop does not also fire.
                        String redirect = connection.getHeaderField("Location");
                        URL nextUrl = resolveRedirect(downloadUrl, redirect);
                        if (nextUrl == null) {
                            DownloadState result = new DownloadState("unsupported redirect " + redirect, 1, 10);
                            ((DownloadTask) this).handleResult(result);
                            break;
                        }
                        downloadUrl = nextUrl;
                        redirectCount++;
                        continue;
                    }
                    // 307 is handled exactly like 301, 302 and 303: no body is re-sent on the
                    // redirected request, because redirectCount is no longer 0.
                    case 307: { // HTTP_TEMP_REDIRECT
                        String redirect = connection.getHeaderField("Location");
                        URL nextUrl = resolveRedirect(downloadUrl, redirect);
                        if (nextUrl == null) {
                            DownloadState result = new DownloadState("unsupported redirect " + redirect, 1, 10);
                            ((DownloadTask) this).handleResult(result);
                            break;
                        }
                        downloadUrl = nextUrl;
                        redirectCount++;
                        continue;
                    }
                    // A 200 means the server sent the whole file, so the temp file is overwritten.
                    // A 206 means a partial range, so it is appended.
                    case HttpURLConnection.HTTP_OK:
                        transferData(connection, false);
                        break;
                    case 206:
                        transferData(connection, true);
                        break;
                    default: {
                        // 416 means the requested range is beyond the server's file. Deleting the
                        // temp file makes the next attempt start from byte 0, and the failure is
                        // reported now.
                        if (httpStatus == 416) {
                            String msg = connection.getResponseMessage();
                            Logger2.info("BaseDownload", msg + ", delete temp file.");
                            targetFile.delete();
                            DownloadState result = new DownloadState("http range error", 1, 10);
                            ((DownloadTask) this).handleResult(result);
                        } else {
                            DownloadState result = new DownloadState("default http response code " + httpStatus, 1, 10);
                            ((DownloadTask) this).handleResult(result);
                        }
                    }
                }
                // Reached after every non-redirect outcome, including an unsupported redirect
                // whose break only left the switch.
                break;
            }
            if (redirectCount >= MAX_REDIRECT_COUNT) {
                DownloadState result = new DownloadState("too many redirects", 1, 10);
                ((DownloadTask) this).handleResult(result);
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException and SocketException are subclasses of IOException, so these
            // handlers must come before the general IOException handler to get their own status
            // pairs (3, 8) and (2, 2).
            Logger2.error("BaseDownload", "Exception:" + e);
            DownloadState result = new DownloadState("Exception:" + e, 3, 8);
            ((DownloadTask) this).handleResult(result);
        } catch (SocketException e) {
            lastException = e;
            Logger2.error("BaseDownload", "Exception:" + e);
            DownloadState result = new DownloadState("Exception:" + e, 2, 2);
            ((DownloadTask) this).handleResult(result);
        } catch (IOException e) {
            Logger2.error("BaseDownload", "Exception:" + e);
            // ENOSPC is the errno text for a full disk. It gets status pair (3, 7) and is not
            // stored in lastException, unlike the other I/O failures, which get (2, 8).
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("ENOSPC")) {
                DownloadState result = new DownloadState("Exception:" + e, 3, 7);
                ((DownloadTask) this).handleResult(result);
            } else {
                lastException = e;
                DownloadState result = new DownloadState("Exception:" + e, 2, 8);
                ((DownloadTask) this).handleResult(result);
            }
        } catch (Exception e) {
            Logger2.error("BaseDownload", "Exception:" + e);
            DownloadState result = new DownloadState("Exception:" + e, 4, 10);
            ((DownloadTask) this).handleResult(result);
        } finally {
            // Runs on every path, including redirects abandoned mid-loop, so the last connection
            // is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public final Map getBaseAppUpdateParams(AppUpdateInfo updateInfo) {
        Map all = super.getBaseAppUpdateParams(updateInfo);
        all.put("origin", Integer.toString(2));
        all.put("locale", Locale.getDefault().getLanguage());
        all.put("language", LanguageUtils.getLanguageCode());
        all.put("country", Locale.getDefault().getCountry());
        all.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
        all.put("nt", NetworkUtils2.getActiveNetworkDescription(ModuleBridgeHolder.config.getContext()));
        if (this.updateInfo != null && !TextUtils.isEmpty(this.updateInfo.patch)) {
            all.put("patchFullInfo", this.updateInfo.patch);
        }
        if (this.updateInfo != null && !TextUtils.isEmpty(this.updateInfo.padding)) {
            all.put("paddingFullInfo", this.updateInfo.padding);
        }
        return all;
    }

    @Override
    public final void run() {
        Logger2.debug("BaseDownload", " run Thread.currentThread().getId()=" + Thread.currentThread().getId());
        // The label lets a malformed URL break out of the whole if block straight to the cleanup
        // below, which runs whether or not a download was attempted.
        download:
        if (canStart()) {
            Logger2.debug("DownloadTask", "download");
            Logger2.debug("BaseDownload", "download() =============== ");
            // Reports status pair (4, 10) and skips the download, but still falls through to
            // cleanup.
            if (updateInfo == null) {
                DownloadState result = new DownloadState("mAppUpdateInfo is null", 4, 10);
                ((DownloadTask) this).handleResult(result);
            } else {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("patch_type", updateInfo.getPatchVersion());

                // 清理 downloadopt 目录下除当前临时文件外的 uppre- 文件
                PathManager pathManager = ContextHolder.instance;
                File currentFile = tempFile;
                // Deletes stale "uppre-" files in filesDir/downloadopt. The current temp file is
                // kept by name comparison, so a resumable partial download survives.
                if (pathManager.context != null && currentFile != null) {
                    File dir = new File(pathManager.context.getFilesDir(), "downloadopt");
                    if (dir.exists() && dir.isDirectory() && dir.listFiles() != null) {
                        for (File file : dir.listFiles()) {
                            if (file != null) {
                                String name = file.getName();
                                String currentName = currentFile.getName();
                                if (name.startsWith("uppre-") && !name.equals(currentName)) {
                                    file.delete();
                                    Logger2.info("PathManager", "cleanPurgeableFiles ".concat(name));
                                }
                            }
                        }
                    }
                }

                //准备下载，进度设为50%
                InstallFlagsHolder.instance.setProgress(packageName, 50);
                // 是否直接下载
                boolean isDirect = true;
                try {
                    int directDownload = updateInfo.directDownload;
                    if (directDownload == 1) {
                        downloadUrl = new URL(baseUrl);
                    } else {
                        HashMap<String, String> urlQueryParams = parseQueryParams(baseUrl);
                        // 手动下载时在参数中带上 manual 标识
                        if(!TextUtils.isEmpty(manualFlag)){
                            urlQueryParams.put("manual", manualFlag);
                        }
                        postParams = combinePostParams(updateInfo, urlQueryParams);
                        String cutUrl = getBaseUrl(baseUrl);
                        downloadUrl = new URL(cutUrl);
                        isDirect = false;
                    }
                } catch (MalformedURLException e) {
                    Logger2.error("BaseDownload", "Exception:" + e);
                    DownloadState result = new DownloadState("Exception:" + e, 4, 10);
                    ((DownloadTask) this).handleResult(result);
                    break download;
                }

                // Reset so a task run again starts with a fresh redirect budget and treats its
                // first request as the POST.
                redirectCount = 0;
                innerDownload(isDirect);
            }
        }

        // 释放唤醒锁与 LongTask
        DownloadTask task = (DownloadTask) this;
        try {
            PowerManager.WakeLock lock = task.wakeLock;
            if (lock != null && lock.isHeld()) {
                task.wakeLock.release();
            }
        } catch (Exception e) {
            Logger2.error("PowerManager", "Exception occurred when releasing wake lock: " + e.getMessage());
        }
        AppInstallBackend backend = task.installTask;
        if (backend != null) {
            backend.unbindAppStoreService();
        }
        Logger2.info("BaseDownload", "LongTask releaseLongTask()");
        try {
            // If longTask or the reflective methods are null, the resulting exception lands in the
            // catch and is only logged.
            if ((Boolean) isHeldMethod.invoke(longTask, (Object[]) null)) {
                releaseMethod.invoke(longTask, (Object[]) null);
                Logger2.info("BaseDownload", "LongTask releaseLongTask() releaseTask.invoke(longTask);");
            }
        } catch (Exception e) {
            Logger2.info("BaseDownload", "dd: releaseLongTask", e);
        }
    }

    /**
     * Gate checked first by run. When it returns false, no download happens but the wake-lock and
     * long-task cleanup still runs.
     */
    public abstract boolean canStart();

    /**
     * Sets cancelled before anything else so a running transfer loop stops at its next chunk. The
     * task is removed from the manager's map under the manager's own lock. A cancel-result
     * callback is produced only when cancel is true, but the event 12 report happens whenever
     * updateInfo is set.
     */
    public final void cancel(boolean cancel) {
        Logger2.debug("BaseDownload", "cancel download");
        cancelled = true;
        DownloadManager2 manager = DownloadManagerHolder.INSTANCE;
        String pkg = packageName;
        synchronized (manager) {
            Map tasks = manager.tasks;
            if (tasks != null && tasks.size() > 0) {
                manager.tasks.remove(pkg);
            }
        }
        if (updateInfo != null) {
            ModuleBridgeHolder.config.getReporter().reportEventWithExtras(packageName, "12",
                    String.valueOf(updateInfo.vercode), String.valueOf(updateInfo.level),
                    ExtendUtils.getUpgradeType(updateInfo), String.valueOf(updateInfo.originalLevel), null);
        }
        if (cancel) {
            DownloadState result = new DownloadState("cancel download", 5, 9);
            ((DownloadTask) this).handleResult(result);
        }
    }

    /**
     * 写入文件
     */
    public final void transferData(HttpURLConnection urlConnection, boolean suports_continue) throws IOException {
        Logger2.info("BaseDownload", "start transferData " + suports_continue);
        InputStream inputStream = null;
        FileOutputStream localFileOutputStream = null;
        try {
            inputStream = urlConnection.getInputStream();
            // Opening with append false truncates the file, so the length read next is 0 for a 200
            // response and the existing byte count for a 206 response.
            localFileOutputStream = new FileOutputStream(tempFile, suports_continue);
            long alreadyFinishLength = tempFile.length();
            float alreadyFinishRatio = alreadyFinishLength / ((float) totalSize);
            mainHandler.post(new ProgressUpdateTask((DownloadTask) this, alreadyFinishRatio));

            int bufferSize = 8 * 1024;// 设置缓冲大小为8K
            byte[] buffer = new byte[bufferSize];
            int temp = 0;
            // Example: totalSize 83,886,080 bytes gives 104,857 bytes between updates, about 800
            // updates in all. A 1,000,000-byte file gives 1250, which is raised to the 2048 floor.
            int progressRoundSize = (int) (totalSize / SIZE_ROUND);

            if (progressRoundSize < 2048) {
                progressRoundSize = 2048;
            }
            Logger2.info("BaseDownload", "pid: " + android.os.Process.myTid() + " writefile start");
            while (true) {
                // Cancellation returns without moving or deleting tempFile and posts no result
                // here. The partial file stays for a later Range resume.
                if (cancelled) {
                    Logger2.info("BaseDownload", "pid: " + android.os.Process.myTid() + " download cancel");
                    return;
                }
                int readLength = inputStream.read(buffer);
                if (readLength == -1) {
                    Logger2.info("BaseDownload", "pid: " + android.os.Process.myTid() + " writefile end");
                    break;
                }

                localFileOutputStream.write(buffer, 0, readLength);
                temp += readLength;
                alreadyFinishLength += readLength;
                // Also fires once the expected size is reached, so the final 100% update is posted
                // even when the last chunk is smaller than the round size. The totalSize check
                // avoids a NaN percentage.
                if (temp >= progressRoundSize || alreadyFinishLength >= totalSize) {
                    temp = 0;
                    if (!cancelled && totalSize != 0) {
                        float percent = alreadyFinishLength / (float) totalSize;
                        mainHandler.post(new ProgressUpdateTask((DownloadTask) this, percent));
                    }
                }
            }
            // Only a fully read stream gets here. The file moves to its final name before any size
            // or content check.
            PathManager.moveFile(tempFile, outputFile);
            tempFile.delete();

            if (!outputFile.exists()) {
                DownloadState result = new DownloadState("target file not exist", 4, 10);
                ((DownloadTask) this).handleResult(result);
                return;
            }
            // An exact byte match is required, so a truncated or over-long body is reported as
            // status pair (23, 10).
            boolean sizeAffect = outputFile.length() == totalSize;

            if (!sizeAffect) {
                DownloadState result = new DownloadState("file size is error", 23, 10);
                ((DownloadTask) this).handleResult(result);
                return;
            }

            // Padding truncation runs before patching, so a patch is applied to the truncated
            // file. A non-empty return string from truncatePaddingFile means failure and becomes
            // status pair (26, 8). On success its duration is stored in updateInfo.truncateTime.
            if (updateInfo != null && !TextUtils.isEmpty(updateInfo.padding)) {
                Logger2.info("BaseDownload", "patch padding mode");
                try {
                    final long startTrulcate = SystemClock.elapsedRealtime();
                    String info = ExtendUtils.truncatePaddingFile(outputFile);
                    if (!TextUtils.isEmpty(info)) {
                        DownloadState result = new DownloadState(info,
                                26, 8);
                        ((DownloadTask) this).handleResult(result);
                        return;
                    } else {
                        final long endTruncate = SystemClock.elapsedRealtime();
                        long truncateTime = (endTruncate - startTrulcate);
                        updateInfo.truncateTime = truncateTime;
                    }
                } catch (Exception e) {
                    Logger2.error("BaseDownload", e.getMessage());
                    DownloadState result = new DownloadState("padding file truncate error",
                            26, 8);
                    ((DownloadTask) this).handleResult(result);
                    return;
                }
            }

            long startMerge = 0;
            long endMerge = 0;
            if (updateInfo != null && !TextUtils.isEmpty(updateInfo.patch)) {
                Logger2.info("BaseDownload", "patch mode");
                startMerge = SystemClock.elapsedRealtime();
                int mergeResult = patchWithChannel(outputFile.getAbsolutePath(), updateInfo);
                endMerge = SystemClock.elapsedRealtime();
                // patchWithChannel returns 0 on success here, giving the same (0, 0) result as a
                // plain APK. Any other code is included in the message with status pair (21, 11).
                // The merge duration and code are reported either way.
                if (mergeResult == 0) {
                    DownloadState result = new DownloadState("1", 0, 0);
                    ((DownloadTask) this).handleResult(result);
                } else {
                    DownloadState result = new DownloadState("patch error" + mergeResult,
                            21, 11);
                    ((DownloadTask) this).handleResult(result);
                }
                // 增量升级合并时间上报
                final long cost = endMerge - startMerge;
                ModuleBridgeHolder.config.getReporter().reportTimedEvent(packageName, updateInfo, String.valueOf(mergeResult), cost);
            } else {
                Logger2.info("BaseDownload", "apk mode");
                DownloadState result = new DownloadState("1", 0, 0);
                ((DownloadTask) this).handleResult(result);
            }
        } finally {
            ExtendUtils.closeQuietly(inputStream);
            ExtendUtils.closeQuietly(localFileOutputStream);
        }
    }

    private static URL resolveRedirect(URL current, String location) throws MalformedURLException {
        URL next = new URL(current, location);
        String scheme = next.getProtocol();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        if ("https".equalsIgnoreCase(current.getProtocol()) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        return next;
    }

    public static String getBaseUrl(String url) {
        try {
            int startIndex = url.indexOf(":");
            int end = url.indexOf("?", startIndex);
            if (end > 0) {
                return url.substring(0, end);
            }
            return url;
        } catch (Exception e) {
            Logger2.info("BaseDownload", "get no params url parse error", e);
        }
        return "";
    }

    /**
     * Applies a downloaded patch to the installed APK and returns the patcher's code, or -1 if an
     * exception was thrown before a code was produced. The downloaded patch file is deleted
     * afterwards on every path.
     */
    public final int patchWithChannel(String updateFTPath, AppUpdateInfo updateInfo) {
        Logger2.info("BaseDownload", "start patchWithChannel ");
        int newMergerType = -1;
        try {
            String sourceApk = "";
            // For the host app's own package, the cached PackageInfo is used. For other packages
            // it is loaded through AppPackageInfo. If no info is found, the source path stays
            // empty.
            if (AppInfoHolder.instance.getPackageName().equals(packageName)) {
                PackageInfo localInfo = AppInfoHolder.instance.packageInfo;
                if (localInfo != null) {
                    sourceApk = localInfo.applicationInfo.sourceDir;
                }
            } else {
                AppPackageInfo packageLoader = new AppPackageInfo(packageName);
                PackageInfo localInfo = packageLoader.packageInfo;
                if (localInfo != null) {
                    sourceApk = localInfo.applicationInfo.sourceDir;
                }
            }
            PathManager pathManager = ContextHolder.instance;
            String otherApk = pathManager.getPackageFilePath(packageName, false);
            // The patcher receives the installed APK path, a second package path from PathManager,
            // and the patch file path in these three fields.
            DownloadInfo2 downloadInfo = new DownloadInfo2();
            downloadInfo.url = sourceApk;
            downloadInfo.md5 = otherApk;
            downloadInfo.savePath = updateFTPath;
            newMergerType = PatchInfoHolder.instance.getPatcher(updateInfo.getPatchVersion()).applyPatch(downloadInfo);
            Logger2.info("BaseDownload", "patchWithChannel result：" + newMergerType);
            // A code of 0 is kept only if resolvePatchPath yields a non-empty path. Otherwise the
            // second package file is deleted and the code becomes -2.
            if (newMergerType == 0) {
                Logger2.info("BaseDownload", "patchWithChannel error");
                String chkPartDownloadFilePath = PathManager.resolvePatchPath(updateInfo, otherApk);
                if (TextUtils.isEmpty(chkPartDownloadFilePath)) {
                    pathManager.deleteFile(otherApk);
                    newMergerType = -2;
                }
            }
        } catch (Exception e) {
            Logger2.info("BaseDownload", "patchWithChannel error", e);
        }

        Logger2.info("BaseDownload", "patchWithChannel : resultcode " + newMergerType);

        ContextHolder.instance.deleteFile(updateFTPath);

        return newMergerType;
    }

    /**
     * Returns decoded query parameters from a URL string, skipping empty keys. For a repeated key,
     * getQueryParameter keeps only the first value. Null or empty input, or a parse failure, gives
     * an empty map rather than null.
     */
    public static HashMap<String, String> parseQueryParams(String urlWithPararms) {
        HashMap<String, String> result = new HashMap<>();
        if(!TextUtils.isEmpty(urlWithPararms)){
            try {
                Uri uri = Uri.parse(urlWithPararms);
                Set<String> keys = uri.getQueryParameterNames();
                for(String key : keys){
                    if(!TextUtils.isEmpty(key)){
                        String value = uri.getQueryParameter(key);
                        result.put(key, value);
                    }
                }
            } catch (Exception e) {
                Logger2.info("BaseDownload", "uri parse error", e);
            }
        }
        return result;
    }

}
