/*
 * Downloads an earbud update file on a background thread, reuses a stored copy whose hash already
 * matches, then checks, records and announces the result. The caller fills the public fields
 * before executing. onPreExecute reports a start event. doInBackground streams the file into the
 * app files directory and publishes whole-percent progress. onPostExecute checks the hash again,
 * saves preferences and deletes other files whose names end in bin. localFilePath and startTime
 * are written in doInBackground and read by the later callbacks, and the listener hears of start,
 * progress, success or failure (code 0 or 1).
 */
package app.ota.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.commonbase.bean.Zip;
import com.vivo.tws.bean.SimpleEarInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.analytics.DeviceHelper;
import app.dongle2.EarUtils;
import app.holder.TaggedWrapper;
import app.jovi.FileUtils2;
import app.json.CommonUtils;
import logutil.TwsLogUtils;
import pool.Pair2;

/**
 * Only fileStorePath, localFilePath and startTime are assigned inside this class; every other
 * field must be set by the creator before execute, and context, zip, listener and earInfo are
 * dereferenced without null checks.
 */
public final class DownloadTask extends AsyncTask<String, Long, Boolean> {
    private static final String TAG = "DownloadTask --->";
    public Context context;
    /**
     * Compared case-insensitively with the result of FileUtils2.getFileSha256, both before
     * downloading and after.
     */
    public String expectedMd5;
    public Zip zip;
    /**
     * Appended to the redirect base to build the URL; its last '/'-separated segment becomes the
     * local file name.
     */
    public String relativePath;
    public boolean manualUpdate;
    public UpdateInfo updateInfo;
    public SimpleEarInfo earInfo;
    /**
     * Stays null if validation fails, so the cleanup callbacks check it before deleting.
     */
    public String localFilePath;
    public ConnectionEventListener listener;
    public String fileStorePath;
    public long startTime;

    /**
     * Every link of the chain must be non-null and the redirect, zip URL, length and hash
     * non-empty; otherwise doInBackground returns false before any file or network work.
     */
    public static boolean isValidUpdateInfo(UpdateInfo updateInfo) {
        return updateInfo != null &&
               !TextUtils.isEmpty(updateInfo.getRedirect()) &&
               updateInfo.getData() != null &&
               updateInfo.getData().getZip() != null &&
               !TextUtils.isEmpty(updateInfo.getData().getZip().getUrl()) &&
               !TextUtils.isEmpty(updateInfo.getData().getZip().getLen()) &&
               !TextUtils.isEmpty(updateInfo.getData().getZip().getMd5());
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        EarUtils.logInfo(TAG, "onPreExecute", "");
        listener.notifyDownloadStart(earInfo, updateInfo);
        if (updateInfo != null && updateInfo.getData() != null) {
            String updateEdition = updateInfo.getData().getVersion();
            // earInfo must be non-null here because its software version is read directly.
            SimpleEarInfo earInfo = this.earInfo;
            boolean manualUpdate = this.manualUpdate;
            HashMap commonParams = EarUtils.buildEarInfoMap(earInfo);
            commonParams.put("update_edition", updateEdition);
            commonParams.put("ear_edition", earInfo.getEarBudSoftwareVersion());
            // Both keys carry the same value, "1" for a manual update and "0" otherwise.
            commonParams.put("auto_manual", manualUpdate ? "1" : "0");
            commonParams.put("aotu_manual", manualUpdate ? "1" : "0");
            DeviceHelper.reportEventImmediate("A102|10177", commonParams);
        } else {
            TwsLogUtils.logError(TAG, "reportDownloadStart error");
        }
    }

    @Override
    public final Boolean doInBackground(String... params) {
        Boolean flag = false;
        String expectedMd5 = this.expectedMd5;
        Zip expectedZip = this.zip;
        String relativePath = this.relativePath;
        Context context = this.context;
        UpdateInfo updateInfo = this.updateInfo;

        if (!isValidUpdateInfo(updateInfo)) {
            EarUtils.logDebug(TAG, "doInBackground", "params invalid");
            return flag;
        }
        // Index 0 is the hash, 1 the expected length string taken from this.zip, and 2 the
        // relative path.
        String[] paramsArr = {expectedMd5, expectedZip.getLen(), relativePath};

        // For "fw/v2/ear.bin" the segments are ["fw","v2","ear.bin"], giving "ear.bin";
        // String.split drops trailing empty strings, so "fw/v2/" gives "v2".
        String fileName = paramsArr[2].split("/")[paramsArr[2].split("/").length - 1];
        // 记录下载开始时间
        startTime = System.currentTimeMillis();

        EarUtils.logParams(TAG, "doInBackground",
            new Pair2("url", updateInfo.getRedirect() + paramsArr[2]),
            new Pair2("expectedSize", paramsArr[1]),
            new Pair2("expectedMd5", paramsArr[0]));

        InputStream is = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        Response response = null;

        try {
            // Files live in the app's internal files directory.
            this.fileStorePath = context.getFilesDir().getAbsolutePath();
            EarUtils.logInfo(TAG, "mFileStorePath:" + fileStorePath + ", " + context.getFilesDir(), "");
            File fileStoreFile = new File(this.fileStorePath + "/" + fileName);
            this.localFilePath = fileStoreFile.getPath();
            
            // 验证现有文件
            if (fileStoreFile.exists()) {
                // A match returns true, so onPostExecute runs the same hash check and bookkeeping
                // as for a fresh download; a null hash result throws here and ends in the catch,
                // returning false.
                String existingMd5 = FileUtils2.getFileSha256(localFilePath);
                if (existingMd5.equalsIgnoreCase(expectedMd5)) {
                    EarUtils.logDebug(TAG, "doInBackground", "local file exists and md5 match, skip download");
                    return true;
                } else {
                    EarUtils.logInfoWithParams(TAG, "doInBackground", "local file md5 mismatch, delete and re-download",
                        new Pair2("localMd5", existingMd5));
                    fileStoreFile.delete();
                }
            }
            
            String url = updateInfo.getRedirect() + paramsArr[2];
            Request request = new Request.Builder().url(url).get().build();

            // The output file is created or truncated before the request runs, so a failed request
            // leaves a file that the false path in onPostExecute deletes.
            fos = new FileOutputStream(fileStoreFile);
            bos = new BufferedOutputStream(fos);
            response = TaggedWrapper.getInstance(context).executeRequest(request);

            // With a null body nothing is written and the method still returns true, leaving the
            // hash check in onPostExecute to accept or reject the file.
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // A non-numeric length throws NumberFormatException, which the catch turns into
                // false; the zero check keeps the percent division below from dividing by zero.
                long fileLen = Long.parseLong(paramsArr[1]);
                if (fileLen == 0L) {
                    EarUtils.logDebug(TAG, "doInBackground", "ERROR: fileLen=0");
                    return false;
                }

                is = responseBody.byteStream();
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len = 0;
                long totalLen = 0L;
                long percentSave = -1L;
                
                while ((len = bis.read(buffer)) != -1) {
                    // 检查超时 (1分钟)
                    long elapsed = System.currentTimeMillis() - startTime;
                    // The limit counts from startTime and is only checked after a read returns.
                    // Example: 61,000 ms with 3,050,000 bytes gives 3,050,000 * 1000 / 61,000 =
                    // 50,000 bytes per second in the log.
                    if (elapsed > 60 * 1000) {
                        long speedBps = elapsed > 0 ? (totalLen * 1000L) / elapsed : 0;
                        EarUtils.logInfoWithParams(TAG, "doInBackground", "download timeout",
                            new Pair2("downloadedBytes", totalLen),
                            new Pair2("totalBytes", fileLen),
                            new Pair2("elapsedMs", elapsed),
                            new Pair2("speedBps", speedBps));
                        return false;
                    }

                    bos.write(buffer, 0, len);
                    totalLen += len;
                    // With fileLen 4096, reads of 1024 bytes give 25, 50, 75 and 100, each
                    // published once; percentSave starts at -1 so a first chunk under 1% still
                    // publishes 0, and more bytes than expected yield values above 100.
                    long percent = (totalLen * 100L) / fileLen;
                    if (percent - percentSave > 0L) {
                        publishProgress(percent);
                        percentSave = percent;
                    }
                }
                // Flushes buffered bytes before the finally block closes the streams.
                bos.flush();

                long downloadedBytes = totalLen;
                long elapsedMs = System.currentTimeMillis() - startTime;
                long speedBps = elapsedMs > 0 ? (downloadedBytes * 1000L) / elapsedMs : 0;
                
                EarUtils.logInfoWithParams(TAG, "doInBackground", "download completed",
                    new Pair2("downloadedBytes", downloadedBytes),
                    new Pair2("elapsedMs", elapsedMs),
                    new Pair2("speedBps", speedBps));
            }
            // Reached both after a full stream and when the body was null.
            return true;
        } catch (Exception ex) {
            EarUtils.logInfoWithParams(TAG, "doInBackground", "download failed",
                new Pair2("exceptionType", ex.getClass().getSimpleName()),
                new Pair2("message", ex.getMessage()));
            return false;
        } finally {
            // A return inside finally replaces the try's result, so a failed close turns a
            // successful download into false.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ioex) {
                TwsLogUtils.logErrorWithThrowable(TAG, "doInBackground: close fos exception", ioex);
                return false;
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ioex) {
                TwsLogUtils.logErrorWithThrowable(TAG, "doInBackground: close baos exception", ioex);
                return false;
            }
            try {
                if (response != null) {
                    response.close();
                }
            } catch (Exception ex) {
                EarUtils.logError(TAG, "doInBackground", "close response EXCEPTION!!!", ex);
                return false;
            }
        }
    }

    @Override
    public final void onProgressUpdate(Long... progress) {
        super.onProgressUpdate(progress);
        // Math.toIntExact throws ArithmeticException outside the int range; percent values here
        // are small.
        listener.notifyDownloadProgress(earInfo, updateInfo, Math.toIntExact(progress[0]));
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel; it removes any partial file and
     * reports failure code 0 without sending a result event.
     */
    @Override
    public final void onCancelled(Boolean val) {
        super.onCancelled(val);
        TwsLogUtils.logDebug(TAG, "onCancelled, result: " + val);
        if (localFilePath != null) {
            File file = new File(localFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
        listener.notifyDownloadFailed(earInfo, updateInfo, 0);
    }

    @Override
    public final void onPostExecute(Boolean downloaded) {
        super.onPostExecute(downloaded);
        EarUtils.logInfo(TAG, "downloaded flag = " + downloaded, "");
        
        // 处理取消
        if (isCancelled() && localFilePath != null) {
            // When cancelled with a known path, the file is deleted and failure code 0 sent,
            // without a result event.
            File file = new File(localFilePath);
            if (file.exists()) {
                file.delete();
            }
            listener.notifyDownloadFailed(earInfo, updateInfo, 0);
            return;
        }
        
        // 处理下载成功/失败
        if (downloaded.booleanValue()) {
            // 验证 MD5 校验和
            String actualMd5 = FileUtils2.getFileSha256(localFilePath);
            // A null, empty or differing hash deletes the file and reports failure code 1, which
            // marks a checksum failure; other failures in this class use code 0.
            if (actualMd5 == null || actualMd5.isEmpty() || !actualMd5.equalsIgnoreCase(expectedMd5)) {
                // MD5 不匹配，删除文件
                File file = new File(localFilePath);
                if (file.exists()) {
                    file.delete();
                }
                listener.notifyDownloadFailed(earInfo, updateInfo, 1);
                reportDownloadResult(false);
                return;
            }
            
            // 保存下载文件路径
            CommonUtils.commitStringPref(context, "update_file_path", localFilePath, "update_info");
            // 标记下载完成
            CommonUtils.commitBooleanPref(context, "has_download_complete", "update_info", true);
            // 记录下载完成时间戳
            long downloadCompleteTime = System.currentTimeMillis();
            // The path, completion flag and completion time are written to the "update_info"
            // preference file before the success event is sent.
            CommonUtils.commitLongPref(downloadCompleteTime, context, "time_stamp_of_download_complete", "update_info");
            reportDownloadResult(true);
            
            // 删除旧的 bin 文件
            String remoteFileName = zip.getUrl().split("/")[zip.getUrl().split("/").length - 1];
            // Among files in the files directory, those ending in "bin" whose path lacks the URL's
            // last segment are deleted; with remote name "ear_v2.bin", "ear_v1.bin" is deleted,
            // "ear_v2.bin" kept and "log.txt" only logged.
            try {
                String path = context.getFilesDir().getAbsolutePath();
                File file2 = new File(path);
                File[] tempList = file2.listFiles();
                for (int index = 0; index < tempList.length; index++) {
                    String filePath = tempList[index].getAbsolutePath();
                    if (!tempList[index].getName().endsWith("bin")) {
                        TwsLogUtils.logWarning(TAG, "deleteOldBinFileExcept no ota file,do not delete");
                    } else if (filePath == null || !filePath.contains(remoteFileName)) {
                        tempList[index].delete();
                        TwsLogUtils.logWarning(TAG, "deleteOldBinFileExcept " + tempList[index].getName());
                    }
                }
            } catch (Exception ex) {
                // Any exception while pruning, including a null listFiles result, is only logged,
                // and success is still announced after it.
                TwsLogUtils.logError(TAG, ex.toString());
            }
            
            // 通知 OtaManager
            listener.notifyDownloadSuccessful(earInfo, updateInfo);
        } else {
            // 下载失败
            if (!TextUtils.isEmpty(localFilePath)) {
                // Deletes the partial or rejected file, reports failure code 0 when a listener is
                // set, and sends the failure event.
                File file = new File(localFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            if (listener != null) {
                listener.notifyDownloadFailed(earInfo, updateInfo, 0);
            }
            reportDownloadResult(false);
        }
    }

    /**
     * Sends the same common ear parameters as the start report plus succ_fail, "1" or "0"; without
     * update data it only logs an error.
     */
    public final void reportDownloadResult(boolean downloadResult) {
        if (updateInfo == null || updateInfo.getData() == null) {
            TwsLogUtils.logError(TAG, "reportDownloadUpdateResult error");
        } else {
            String updateEdition = updateInfo.getData().getVersion();
            SimpleEarInfo earInfo = this.earInfo;
            boolean manualUpdate = this.manualUpdate;
            HashMap commonParams = EarUtils.buildEarInfoMap(earInfo);
            commonParams.put("update_edition", updateEdition);
            commonParams.put("ear_edition", earInfo.getEarBudSoftwareVersion());
            commonParams.put("succ_fail", downloadResult ? "1" : "0");
            commonParams.put("auto_manual", manualUpdate ? "1" : "0");
            commonParams.put("aotu_manual", manualUpdate ? "1" : "0");
            DeviceHelper.reportEventImmediate("A102|10044", commonParams);
        }
    }
}
