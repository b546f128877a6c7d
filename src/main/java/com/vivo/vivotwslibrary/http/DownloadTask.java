/*
 * Downloads an update archive described by an UpdateInfo on an AsyncTask worker thread, then
 * verifies and records it on the main thread. The constructor takes the URL, declared length and
 * expected digest from the zip entry. doInBackground checks them, reuses a matching file already
 * in the app's external files directory or streams a fresh copy there, and publishes percentage
 * progress. onPostExecute re-hashes the file with calculateMdFive, stores its path and completion
 * flags in preferences, reports statistics, deletes the other files in that directory and notifies
 * TwsService. updateUpgradeState receives 2 before a transfer, 1 on failures and 3 after
 * verification.
 */
package com.vivo.vivotwslibrary.http;

import android.content.Context;
import android.os.AsyncTask;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.service.TwsService;
import app.compat.TwsCompatUtils;
import com.vivo.vivotwslibrary.utils.PrefsUtils;
import com.vivo.vivotwslibrary.utils.VivoDefs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * If the file exists, the download process will not be gone. It will return
 * success directly. If the md5 of file is invalid, the file will be deleted and
 * show it is download error.
 */
public class DownloadTask extends AsyncTask<Void, Long, Boolean> {

    private static final String TAG = "DownloadTask --->";

    private Context mContext;

    /**
     * store file path
     */
    String mFileStorePath = null;

    private UpdateInfo mUpdateInfo;
    private UpdateInfo.Zip mZipInfo;
    private String mDownloadUrl;
    /**
     * Holds the same value as mZipInfo.getLen(), which doInBackground parses for progress; here it
     * is only checked for emptiness in paramsIsValid.
     */
    private String mDownloadFileLength;
    /**
     * Expected hex digest, compared case-insensitively against an already present file in
     * doInBackground and by substring in onPostExecute.
     */
    private String mFileMD5;
    private DownloadListener mDownloadListener;

    /**
     * Looked up once in the constructor; doInBackground refuses to run without it, and every other
     * notification or state update is skipped when it is null.
     */
    private TwsService mService;
    /**
     * Set when the background work starts; onPostExecute derives the reported download time in
     * whole seconds from it.
     */
    private long mStartDownloadTime;
    /**
     * update file path
     */
    String mUpdateFilePath;

    OkHttpClient mOkHttpClient;
    private Call mDownloadCall;

    private int mReason = -1;
    private int mPageFrom = -1;

    /**
     * <p/>
     * This method should be called on UI thread.
     *
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #onProgressUpdate
     */
    public DownloadTask(Context context, UpdateInfo upgradeInfo) {
        this.mContext = context;
        this.mUpdateInfo = upgradeInfo;
        VOSManager.d(TAG, "Constructor: UpgradeInfo = "+ upgradeInfo);
        // Without data or zip info, the URL, digest and length fields stay null, so paramsIsValid
        // makes doInBackground return false.
        if(mUpdateInfo != null && mUpdateInfo.getData() != null) {
            mZipInfo = CheckUpdateTask.resolveZipInfo(mUpdateInfo.getData().getZip());
        } else {
            mZipInfo = null;
        }

        if (mZipInfo != null) {
            mFileMD5 = mZipInfo.getMd5();
            mDownloadUrl = mZipInfo.getUrl();
            mDownloadFileLength = mZipInfo.getLen();
        }
        mOkHttpClient = new OkHttpClient();
        mService = TwsService.getAdapterService();
    }

    public void setReason(@VivoDefs.Reason int reason) {
        mReason = reason;
    }

    public void setPageFrom(@VivoDefs.PageFrom int from) {
        mPageFrom = from;
    }

    /**
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // the download url is relative; the redirect prefix is prepended below
        if (!paramsIsValid()) {
            return false;
        }
        if (mService == null) {
            VOSManager.d(TAG, "mService = null");
            return false;
        }
        boolean downloadSuccessful = false;
        int len = 0;
        // The local file name is the last segment of the relative URL, so "fw/v2/image.bin" gives
        // "image.bin"; onPostExecute derives the name the same way to keep that file during
        // cleanup.
        String[] split = mDownloadUrl.split("/");
        String downloadFileName = split[split.length - 1];
        mStartDownloadTime = System.currentTimeMillis();

        String downloadUrl = mUpdateInfo.getRedirect() + mDownloadUrl;
        VOSManager.d(TAG, "Download URL = "+ downloadUrl);

        ResponseBody responseBody = null;
        InputStream is = null;
        BufferedOutputStream bos = null;
        try {
            // A null external files directory throws NullPointerException here, which the catch
            // below turns into state 1 and a false result.
            mFileStorePath = mContext.getExternalFilesDir("").getAbsolutePath();
            File file = new File(mFileStorePath + "/" + downloadFileName);
            mUpdateFilePath = file.getPath();
            // A reused file returns true before state 2 is set and before any request is made;
            // onPostExecute still re-verifies it. A null digest from calculateMdFive throws here
            // and lands in the catch.
            if (file.exists()) {
                String currentFileMD5 = calculateMdFive(mUpdateFilePath);
                // If the downloaded file has beed verified, doesn't download it again.
                if (currentFileMD5.equalsIgnoreCase(mFileMD5)) {
                    return true;
                } else {
                    // If the exist file is broken, delete it.
                    file.delete();
                }
            }
            long progressComplete = 0;
            if (mService != null) {
                mService.updateUpgradeState(2);
            }
            Request request = new Request.Builder().url(downloadUrl).get().build();
            // Opening the stream creates or truncates the target before the request is sent, so a
            // failed request leaves an empty or partial file at mUpdateFilePath.
            bos = new BufferedOutputStream(new FileOutputStream(file));
            mDownloadCall = mOkHttpClient.newCall(request);
            Response response = mDownloadCall.execute();
            responseBody = response.body();
            if (responseBody != null) {
                // The percentage divisor is the declared zip length, not a response header; a
                // declared length of 0 makes the division throw ArithmeticException, which is
                // handled as a failure.
                long fileLength = Long.parseLong(mZipInfo.getLen());
                is = new BufferedInputStream(responseBody.byteStream());
                byte[] data = new byte[1024];
                //To avoid too many download progress notification,
                //incremental rate smaller than 1% that will be ignored.
                long lastProgress = -1;
                while ((len = is.read(data)) != -1) {
                    bos.write(data, 0, len);
                    progressComplete += len;
                    long progress = progressComplete * 100 / fileLength;
                    if ((progress - lastProgress) > 0) {
                        publishProgress(progress);
                        lastProgress = progress;
                    }
                }
                bos.flush();
            }
            // Also reached when the body is null, which hands an empty file to the digest check in
            // onPostExecute.
            downloadSuccessful = true;
        } catch (Exception e) {
            // Any exception, whether from the network, the file system or length parsing, reports
            // state 1 and leaves downloadSuccessful false.
            e.printStackTrace();
            if (mService != null) {
                mService.updateUpgradeState(1);
            }
        } finally {
            // Each stream is closed in its own try, so one failing close does not skip the others.
            // A close failure sets state 1 but does not change the returned result.
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                    VOSManager.e(TAG, "doInBackground: ", e);
                    if (mService != null) {
                        mService.updateUpgradeState(1);
                    }
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    VOSManager.e(TAG, "doInBackground: ", e);
                    if (mService != null) {
                        mService.updateUpgradeState(1);
                    }
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    VOSManager.e(TAG, "doInBackground: ", e);
                    if (mService != null) {
                        mService.updateUpgradeState(1);
                    }
                }
            }
        }
        return downloadSuccessful;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        if(mService != null) {
            // Runs on the main thread and forwards each published percentage to the service as an
            // int.
            mService.notifyDownloadProgress(mUpdateInfo, Math.toIntExact(values[0]));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        VOSManager.d(TAG, "onPreExecute");
        if (mService != null) {
            mService.notifyDownloadStart(mUpdateInfo);
        }
    }

    /**
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(Boolean flag) {
        super.onPostExecute(flag);
        VOSManager.d(TAG, "downloaded flag = "+ flag);
        if (isCancelled() && mUpdateFilePath != null) {
            File file = new File(mUpdateFilePath);
            if (file.exists()) {
                file.delete();
            }
            if (mService != null) {
                mService.notifyDownloadFiled(mUpdateInfo, 0);
            }
            return;
        }
        if (flag) {
            // Success needs a non-null digest contained in mFileMD5. Because calculateMdFive
            // returns lowercase hex, case matters here, unlike the case-insensitive check in
            // doInBackground.
            String fileMDFive = calculateMdFive(mUpdateFilePath);
            if (fileMDFive == null || !mFileMD5.contains(fileMDFive)) {
                if (mService != null) {
                    mService.updateUpgradeState(1);
                }
                File file = new File(mUpdateFilePath);
                if (file.exists()) {
                    file.delete();
                }
                if (this.mDownloadListener != null) {
                    mDownloadListener.onDownloadError();
                }
                if (mService != null) {
                    mService.notifyDownloadFiled(mUpdateInfo, 1);
                }
                return;
            }
            // The three "update_info" preferences record the verified file path, a completion flag
            // and the completion time.
            PrefsUtils.putString(mContext, "update_file_path",
                    mUpdateFilePath, "update_info");
            PrefsUtils.putBoolean(mContext, "has_download_complete",
                    true, "update_info");
            PrefsUtils.putLong(mContext, "time_stamp_of_download_complete",
                    System.currentTimeMillis(), "update_info");
            if (mService != null) {
                mService.updateUpgradeState(3);
            }
            HashMap<String, String> dataParams = new HashMap<>();
            dataParams.put("new_version", mUpdateInfo.getData().getVersion());
            // Integer division truncates, so a start 95,400 ms earlier reports "95".
            long downloadCost = (System.currentTimeMillis() - mStartDownloadTime) / 1000;
            dataParams.put("download_time", String.valueOf(downloadCost));
            dataParams.put("download_net", TwsCompatUtils.isWifiNetworkConnected(mContext) ? "WIFI" : "Data");
            // A way value of 1 is reported as "Force" and any other value as "Normal".
            dataParams.put("download_way", mUpdateInfo.getData().getWay() == 1 ? "Force" : "Normal");
            dataCollect("27117", dataParams);
            String[] split = mZipInfo.getUrl().split("/");
            String newFileName = split[split.length - 1];
            // Keeps only directory entries whose absolute path contains the new file name;
            // everything else in that directory is removed.
            deleteOldBinFileExcept(newFileName);
            if (mService != null) {
                mService.notifyDownloadSuccessful(mUpdateInfo);
            }
        } else {
            if (mService != null) {
                // A false result from doInBackground is reported with failure code 0, while a
                // digest mismatch above uses code 1.
                mService.updateUpgradeState(1);
                mService.notifyDownloadFiled(mUpdateInfo, 0);
            }
        }
    }

    private boolean paramsIsValid() {
        // Rejects a null or empty URL, digest or length, and missing zip info or redirect; an
        // empty redirect still passes.
        if (mUpdateInfo == null || mUpdateInfo.getRedirect() == null ||
                mZipInfo == null || mDownloadUrl == null ||
                mFileMD5 == null || mDownloadFileLength == null ||
                "".equalsIgnoreCase(mDownloadUrl) ||
                "".equalsIgnoreCase(mDownloadFileLength) ||
                "".equalsIgnoreCase(mFileMD5)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param downloadListener if onDownloadError the DownloadListener's onDownloadError will be
     *                         called on main thread.
     * @return when the downloadListener is not null, return true. Otherwise return false;
     */
    public boolean setDownloadListener(DownloadListener downloadListener) {
        // Only onDownloadError is invoked by this class, from onPostExecute on a digest mismatch.
        this.mDownloadListener = downloadListener;
        return this.mDownloadListener != null;
    }

    public interface DownloadListener {
        /**
         * if the method is called, it shows that all things good and file can be
         * used in apk.
         */
        void onDownloadComplete();

        /**
         * if the method is called, it shows that the file download complete than the
         * md5 of the file is wrong or some other question. Maybe you should invoke
         * the update task again later.
         */
        void onDownloadError();
    }

    /**
     * To check out the SHA-256 digest for the given file
     *
     * @param updateFile - the file to which the digest is related
     * @return - hex SHA-256 digest for the update file
     */
    public static String calculateMdFive(String updateFile) {
        // Streams the file through SHA-256 in 8192-byte chunks. Returns null when the path is
        // missing, is not a regular file, the algorithm is unavailable, the file cannot be opened
        // or reading fails.
        final String filed = "The updateFile do not exist!";
        File file = new File(updateFile);
        MessageDigest digest = null;
        if (!file.exists()) {
            VOSManager.e(TAG, filed);
            return null;
        }
        if (!file.isFile()) {
            VOSManager.e(TAG, "The updateFile is not a file!");
            return null;
        }
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e1) {
            VOSManager.e(TAG, "Exception while getting Digest", e1);
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            VOSManager.e(TAG, "Exception while getting FileInputStream", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        int read;
        String md5Value = null;
        try {
            while ((read = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }

            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            // BigInteger drops leading zero bytes, so the hex is left-padded to 64 characters. A
            // digest beginning 0x00 0x1f gives 62 digits from toString(16) and gets "00" prefixed.
            md5Value = String.format("%64s", bigInt.toString(16)).replace(' ', '0');
        } catch (IOException e3) {
            VOSManager.e(TAG, e3.toString());
            return null;
        } finally {
            try {
                // Runs on every exit once the stream is open, including the IOException return
                // above.
                inputStream.close();
            } catch (IOException e) {
                VOSManager.e(TAG, "Exception on closing MD5 input stream", e);
            }
        }
        return md5Value;
    }

    private void dataCollect(String eventId, HashMap<String, String> map) {
        if (mService != null) {
            mService.dataCollect(271, eventId, map);
        }
    }

    private void deleteOldBinFileExcept(String newFileName) {
        try {
            String filePath = mContext.getExternalFilesDir("").getAbsolutePath();
            File file = new File(filePath);
            // listFiles returns null if the directory cannot be read; the resulting
            // NullPointerException is caught and logged, and nothing is deleted.
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                String absolutePath = files[i].getAbsolutePath();
                if (absolutePath != null && absolutePath.contains(newFileName)) {
                    continue;
                }
                // File.delete removes only files and empty directories. Its result is ignored, so
                // the warning is logged even when nothing was removed.
                files[i].delete();
                VOSManager.w(TAG, "deleteOldBinFileExcept " + files[i].getName());
            }
        } catch (Exception e) {
            VOSManager.e(TAG, e.toString());
        }
    }
}
