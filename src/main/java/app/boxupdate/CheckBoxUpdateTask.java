/*
 * Checks a server for a charging-case firmware package, downloads and verifies it on a worker
 * thread, then hands it to a BoxOtaManager2 on the main thread. The caller sets the public fields
 * baseUrl, context, earInfo, infoCodec and callback before execute. doInBackground validates
 * earInfo, posts an encoded query to baseUrl, and decodes and parses the reply into UpdateInfo. It
 * then downloads the zip into the app's files/box folder unless a copy with a matching hash is
 * already there. It leaves localFilePath, md5 and updateInfo set for onPostExecute and returns an
 * Integer status, 0 for a usable file; onPostExecute records the check time, then picks a
 * Bluetooth device and starts the upload through the callback, or logs the failure code.
 */
package app.boxupdate;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import app.device.DeviceIdProvider;
import app.compat.SystemPropertiesUtils;
import app.bluetooth5.ConnectionState;
import app.compat.ViewUtils;
import app.delegate2.DelegatingHandler;
import app.device.DeviceIdProvider;
import app.dongle2.EarUtils;
import app.flags2.FeatureFlags;
import app.holder.TaggedWrapper;
import app.jovi.FileUtils2;
import app.json.CommonUtils;
import logging.LogHelper;
import logutil.TwsLogUtils;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.commonbase.bean.Zip;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.bean.SimpleEarInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Used as a raw AsyncTask: the Object params are ignored, and the result is an Integer status
 * boxed as Object and cast back in onPostExecute. Fields written in doInBackground are read in
 * onPostExecute after it returns.
 */
public final class CheckBoxUpdateTask
        extends AsyncTask {
    // 定义一个日志标识
    private static final String TAG = "CheckBoxUpdateTask";

    // 基础 URL 引用
    public String baseUrl;
    // 上下文引用
    public Context context;
    // 耳机信息引用
    public SimpleEarInfo earInfo;
    // 本地文件路径变量
    public String localFilePath;
    // 信息编码和解码工具引用
    public DelegatingHandler infoCodec;
    // 回调引用
    public BoxOtaManager2 callback;
    // 更新信息引用
    public UpdateInfo updateInfo;
    // 校验和变量
    public String md5;

    /**
     * Keeps only the entry named name in the folder that holds path and deletes every other entry
     * there, so one package stays cached. Example: for path .../box/a.zip and name a.zip, b.zip is
     * removed and a.zip kept. A path with no parent folder does nothing, and any exception is
     * logged rather than thrown.
     */
    public static void deleteOldBinFilesExcept(final String path, final String name) {
        try {
            final File binFiles = new File(path).getParentFile();
            // 检查文件夹是否存在
            if (binFiles != null && binFiles.exists()) {
                final File[] binFileArray = binFiles.listFiles();
                for (int i = 0; i < binFileArray.length; i++) {
                    final String binFilePath = binFileArray[i].getName();
                    if (TextUtils.isEmpty(binFilePath)) {
                        continue;
                    }
                    // The comparison is case-sensitive, and the deletion is logged whatever delete
                    // returns.
                    if (!binFilePath.equals(name)) {
                        binFileArray[i].delete();
                        EarUtils.logInfo(TAG, "deleteOldBinFileExcept " + binFilePath, "");
                    }
                }
            }
        } catch (final Exception e) {
            EarUtils.logError(TAG, "deleteOldBinFileExcept", "deleteOldBinFileExcept " + name, e);
        }
    }

    /**
     * Writes the version's decimal digits with a zero after each, then drops the final zero.
     * Example: 123 builds 102030 and returns 10203, and 7 builds 70 and returns 7.
     */
    public static String spreadDigits(int vercode) {
        final String strVercode = Integer.toString(vercode);
        final StringBuilder sb = new StringBuilder();
        char[] cstr = strVercode.toCharArray();
        for (char c : cstr) {
            sb.append(c);
            sb.append("0");
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Returns null for null or empty text and for any text Gson cannot map to UpdateInfo; a parse
     * error is only logged.
     */
    public static UpdateInfo parseUpdateInfo(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                // 使用 Gson 解析字符串为 UpdateInfo 对象
                final Gson gson = new Gson();
                return gson.fromJson(str, UpdateInfo.class);
            } catch (final Exception e2) {
                TwsLogUtils.logInfo(TAG, "error parse gson");
            }
        }
        return null;
    }

    /**
     * Returns 1 when earInfo, the request or the server reply is unusable, and 0 when a verified
     * package is on disk, cached or fresh. It returns 17 when the downloaded hash differs and 18
     * for other exceptions in the download stage. It returns 20 when the output file fails to
     * close and 21 when the file is missing after download.
     */
    @Override
    public final Object doInBackground(final Object[] array) {
        boolean flags = false;
        UpdateInfo updateInfo = null;
        // 上下文和耳机信息引用
        final Context context = this.context;
        final SimpleEarInfo earInfo = this.earInfo;
        // 更新信息无效时的返回码
        int isUpgrade = 1;
        EarUtils.logInfo("CheckBoxUpdateTask", (earInfo != null) ? earInfo.toString() : "earInfo is null", "");
        final DelegatingHandler infoCodec = this.infoCodec;
        // 记录日志，开始检查新版本
        EarUtils.logInfo("CheckBoxUpdateTask", "checkNewVersion begin", "");
        // Rejects the query unless there is a project name, a case version from 1 to 254, at least
        // one earbud version from 1 to 65534, and at least one MAC. Example: left 0 with right 300
        // passes because the right version is in range, while case version 255 fails.
        if (earInfo == null || TextUtils.isEmpty(earInfo.getProject()) // 检查earInfo是否合法
                || earInfo.getCaseVersion() <= 0 || earInfo.getCaseVersion() >= 255 // 检查caseVersion是否合法
                || ((earInfo.getLeftVersion() <= 0 || earInfo.getLeftVersion() >= 65535) // 检查leftVersion和rightVersion是否合法
                && (earInfo.getRightVersion() <= 0 || earInfo.getRightVersion() >= 65535)) // 检查leftVersion和rightVersion是否合法
                || (TextUtils.isEmpty(earInfo.getMac1()) && TextUtils.isEmpty(earInfo.getMac2()))) {
            EarUtils.logInfo("CheckBoxUpdateTask", "earinfo is illegal", "");
        } else {
            // 构建 POST 参数
            String postParam = null;
            // With a null context postParam stays null, so no request is sent and the method ends
            // with status 1.
            if (context != null) {
                if (FeatureFlags.enabled) {
                    final String imei = DeviceIdProvider.getImei(context);
                    // vercode carries the zero-spread case version, e.g. case version 12 is sent
                    // as 102.
                    final String strCaseVersion = spreadDigits(earInfo.getCaseVersion());
                    final String project = earInfo.getProject();
                    final String mac1 = earInfo.getMac1();
                    final String mac2 = earInfo.getMac2();
                    // Locale.toString gives an empty string when the default locale has neither
                    // language nor country; then the system property is used, with unknow as its
                    // default.
                    String language = Locale.getDefault().toString();
                    if (language == null || language.length() == 0) {
                        language = SystemPropertiesUtils.getProperty("ro.product.locale.language", "unknow");
                    }
                    final String countryCode = SystemPropertiesUtils.getCountryCode(context);
                    // thirdVer is the lower earbud version, e.g. left 12 and right 15 send
                    // thirdVer=12.
                    final int thirdVer = Math
                            .min(earInfo.getLeftVersion(), earInfo.getRightVersion());
                    // The string started here is split back into a map by parseQueryString before
                    // infoCodec encodes it, so its key=value pairs joined by ampersands must keep
                    // that layout.
                    final StringBuilder postParamStringBuilder = new StringBuilder("imei=").append(imei).append("&vercode=").append(strCaseVersion).append("&device=");
                    LogJoiner.p(postParamStringBuilder, project, "&mac1=", mac1, "&mac2=");
                    LogJoiner.p(postParamStringBuilder, mac2, "&lang=", language, "&cy=");

                    postParam = postParamStringBuilder.append(countryCode).append("&thirdVer=").append(thirdVer).toString();
                } else {
                    final String imei = DeviceIdProvider.getImei(context);
                    final String strCaseVersion = spreadDigits(earInfo.getCaseVersion());
                    final String project = earInfo.getProject();
                    final String mac1 = earInfo.getMac1();
                    final String mac2 = earInfo.getMac2();
                    String language = Locale.getDefault().toString();
                    if (language == null || language.length() == 0) {
                        language = SystemPropertiesUtils.getProperty("ro.product.locale.language", "unknow");
                    }
                    final String countryCode = SystemPropertiesUtils.getCountryCode(context);
                    final int thirdVer = Math
                            .min(earInfo.getLeftVersion(), earInfo.getRightVersion());
                    final StringBuilder postParamStringBuilder = new StringBuilder("imei=").append(imei).append("&vercode=").append(strCaseVersion).append("&device=");
                    LogJoiner.p(postParamStringBuilder, project, "&mac1=", mac1, "&mac2=");
                    LogJoiner.p(postParamStringBuilder, mac2, "&lang=", language, "&cy=");

                    postParam = postParamStringBuilder.append(countryCode).append("&thirdVer=").append(thirdVer).toString();
                }
            }
            if (!TextUtils.isEmpty(postParam)) {
                EarUtils.logInfo("CheckBoxUpdateTask", "checkNewVersion: postParam = " + postParam, "");
                // 构建 HTTP 请求，发送到后台
                Response response = null;
                try {
                    // 构建 POST 数据
                    final MediaType mediaType = MediaType.parse("application/octet-stream");
                    // A null infoCodec throws here, and the catch below turns that into a logged
                    // failure with updateInfo left null, so the task ends with 1.
                    final byte[] postData = infoCodec.encryptMapToBytes(EarUtils.parseQueryString(postParam));
                    // 检查 POST 数据是否为空
                    if (postData == null) {
                        EarUtils.logInfo("CheckBoxUpdateTask", "postData is empty ", "");
                    } else {
                        // 记录日志，发送 POST 请求
                        // 构建请求 URL
                        // 发送 POST 请求
                        String temp = new String(postData, "UTF-8");
                        EarUtils.logInfo("CheckBoxUpdateTask", "checkNewVersion: postData = " + temp, "");
                        final RequestBody body = RequestBody.create(mediaType, postData);
                        final String baseUrl = this.baseUrl;
                        String boxExternCheckPath = "/ptsou/api2.do";
                        // The encoded bytes go as application/octet-stream to baseUrl with the
                        // fixed path appended; no-cache asks caches between client and server not
                        // to answer from storage.
                        final Request request = new Request.Builder().url(baseUrl + boxExternCheckPath).header("Cache-Control", "no-cache").post(body).build();
                        // 获取响应
                        response = TaggedWrapper.getInstance(context).executeRequest(request);
                        // A null response or body leaves updateInfo null and later gives status 1.
                        // Otherwise the body is read once as text, URL-decoded, decrypted by
                        // infoCodec and parsed as UpdateInfo JSON.
                        if (response != null && response.body() != null) {
                            // 解码响应体
                            final String infoEncode = URLDecoder.decode(response.body().string(), "UTF-8");
                            EarUtils.logInfo("CheckBoxUpdateTask", "checkNewVersion: infoEncode = " + infoEncode, "");
                            final String infoLocal = infoCodec.decryptResponse2(infoEncode);
                            EarUtils.logInfo("CheckBoxUpdateTask", "checkNewVersion: infoLocal = " + infoLocal, "");
                            updateInfo = parseUpdateInfo(infoLocal);
                            // 检查更新信息是否不完整
                            if (updateInfo == null) {
                                EarUtils.logInfo("CheckBoxUpdateTask", "checkNewVersion updateInfo is null", "");
                            }
                        } else {
                            EarUtils.logInfo("CheckBoxUpdateTask", "request body is null", "");
                        }
                    }
                } catch (Exception e) {
                    EarUtils.logError("CheckBoxUpdateTask", "checkNewVersion", "checkNewVersion Exception !!!", e);
                } finally {
                    // 关闭响应
                    if (response != null) {
                        // Runs in finally, so the connection is released whether parsing succeeded
                        // or threw; a failing close is only logged.
                        try {
                            response.close();
                        } catch (Exception e) {
                            EarUtils.logError("CheckBoxUpdateTask", "checkNewVersion", "close response Exception !!!", e);
                        }
                    }
                }
            } else {
                EarUtils.logInfo("CheckBoxUpdateTask", "postParam is empty " + postParam, "");
            }
        }
        // The field keeps the parsed reply for the zip lookup below, which reads it through
        // this.updateInfo; it stays null when any earlier step failed.
        this.updateInfo = updateInfo;
        // 判断更新信息是否有效
        if (updateInfo == null || updateInfo.getRetcode().intValue() != 0 || updateInfo.getData() == null || updateInfo.getRedirect() == null)
            flags = false;
        else
            flags = true;
        // flags is true only when the reply has retcode 0 and non-null data and redirect. Both
        // early returns give status 1, and the second also logs the masked MACs.
        EarUtils.logInfo("CheckBoxUpdateTask", "isValidUpdateInfo ret:" + flags, "");
        if (!flags && earInfo == null) {
            return isUpgrade;
        }
        if (!flags && earInfo != null) {
            EarUtils.logInfo("CheckBoxUpdateTask", "update info is illegal for box "
                            + ViewUtils.maskAddress(earInfo.getMac1()) + " "
                            + ViewUtils.maskAddress(earInfo.getMac2()),
                    "");
            return isUpgrade;
        }

        //获取更新信息对象中包含的 Zip 包信息的对象
        final Zip zip = this.updateInfo.getData().getZip();
        // The package entry needs a url, a hash and a length that are all non-empty, otherwise
        // status 1 is returned.
        if (zip == null || TextUtils.isEmpty(zip.getUrl()) || TextUtils.isEmpty(zip.getMd5()) || TextUtils.isEmpty(zip.getLen()))
            flags = false;
        else
            flags = true;
        EarUtils.logInfo("CheckBoxUpdateTask", "isValidZip ret:" + flags, "");
        if (!flags && earInfo != null) {
            EarUtils.logInfo("CheckBoxUpdateTask", "zip info is illegal for box "
                            + ViewUtils.maskAddress(earInfo.getMac1()) + " "
                            + ViewUtils.maskAddress(earInfo.getMac2()),
                    "");
            return isUpgrade;
        }

        //获取升级包URL（zip文件）和MD5（zip文件的校验和）
        final String url = zip.getUrl();
        // md5 holds the hash the server lists for the package. Each later check compares it
        // case-insensitively with getFileSha256 of the local file.
        md5 = zip.getMd5();
        // The local file name is the last segment of url, e.g. a/b/box.zip gives box.zip, while
        // the full download address is redirect with url appended.
        final String[] split = url.split("/");
        //获取zip文件名
        final String fileName = split[split.length - 1];
        //获取当前系统时间
        final long nowTime = System.currentTimeMillis();
        //返回耳机壳升级文件的下载地址
        String temp = updateInfo.getRedirect() + url;
        EarUtils.logInfo("CheckBoxUpdateTask", "Download URL = " + temp, "");
        try {
            //获取应用程序的私有文件路径
            final String absolutePath = context.getFilesDir().getAbsolutePath();
            //创建一个 /box 文件夹，用于存储下载下来的原始 .zip 升级包文件
            File dir = new File(absolutePath + "/box");
            // mkdir creates only the box folder under getFilesDir, and its result is not checked.
            // If the folder is still missing, the FileOutputStream below throws and the task ends
            // with 18.
            if (!(dir.exists() && dir.isDirectory())) {
                dir.mkdir();
            }
            final File localFile = new File(absolutePath + "/box" + "/" + fileName);
            //获取文件路径的路径名包含文件路径的字符串
            localFilePath = localFile.getPath();
            // 检查本地文件是否存在且有效
            boolean rawzipFileExists = localFile.exists();
            // A cached file whose hash matches is reused without a download. It is recorded in the
            // update_info_box preferences just as a fresh download is, and 0 is returned. A
            // mismatching file is deleted, then every other entry in box is removed before the new
            // download.
            if (rawzipFileExists) {
                boolean EqualsZipFile = md5.equalsIgnoreCase(FileUtils2.getFileSha256(localFilePath));
                if (EqualsZipFile) {
                    long spendTime = System.currentTimeMillis() - nowTime;
                    EarUtils.logInfo("CheckBoxUpdateTask", "use loacl file, download box update spend:" + spendTime + "ms", "");
                    CommonUtils.commitStringPref(context, "update_file_path", localFilePath, "update_info_box");
                    CommonUtils.commitBooleanPref(context, "has_download_complete", "update_info_box", true);
                    CommonUtils.commitLongPref(System.currentTimeMillis(), context, "time_stamp_of_download_complete", "update_info_box");
                    // 使用緩存文件直接升級
                    return 0;
                } else {
                    localFile.delete();
                }
            }
            // 刪除舊 bin 檔案
            deleteOldBinFilesExcept(localFilePath, fileName);
            // 構建 HTTP 請求
            final Request request = new Request.Builder()
                    .url(temp)
                    .get().build();
            // Opening the stream creates or empties the target file before the request is sent.
            FileOutputStream fileOutputStream = new FileOutputStream(localFile);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            BufferedInputStream bufferedInputStream = null;
            //获取HTTP响应体
            ResponseBody body;
            // If executeRequest throws, or returns null so that body() throws, the output stream
            // is closed and the exception rethrown to the outer catch. That gives status 18 and
            // leaves the empty file, which the next run's hash check deletes.
            try {
                body = TaggedWrapper.getInstance(context)
                        .executeRequest(request).body();
            } catch (Exception e) {
                bufferedOutputStream.close();
                throw e;
            }
            // Copies the body in 1024-byte chunks until read returns -1. A null body writes
            // nothing. A read error midway is only logged, so the partial file goes on to the hash
            // check and is rejected there with 17.
            try {
                if (body != null) {
                    bufferedInputStream = new BufferedInputStream(body.byteStream());
                    byte[] bytes = new byte[1024];
                    while (true) {
                        int index = bufferedInputStream.read(bytes);
                        if (index == -1) {
                            break;
                        }
                        bufferedOutputStream.write(bytes, 0, index);
                    }
                    bufferedOutputStream.flush();
                }
            } catch (Exception e) {
                EarUtils.logError("CheckBoxUpdateTask", "doInBackground", "save upgrade failed", e);
            } finally {
                // 关闭输出流和输入流
                try {
                    // If closing the output file fails, the return in finally yields 20 and
                    // overrides any other outcome of the try. A failing input close is only
                    // logged.
                    bufferedOutputStream.close();
                } catch (IOException e2) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "close file stream exception", e2);
                    return 20;
                }
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e2) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "close bufferedInputStream exception", e2);
                    }
                }
            }
            // 检查下载文件是否存在且有效
            if (!localFile.exists())
                return 21;
            // The file is hashed only after both streams are closed. A hash that differs from md5
            // deletes the file and gives 17.
            final String fileSha256Name = FileUtils2.getFileSha256(localFilePath);
            // 校验文件的哈希值
            if (!md5.equalsIgnoreCase(fileSha256Name)) {
                localFile.delete();
                return 17;
            }

            // 记录日志，计算下载耗时
            final long nowTime2 = System.currentTimeMillis();
            // 存储下载文件的路径、状态
            final long spendTime2 = nowTime2 - nowTime;
            // The time counts from before the cache check, so it includes the request as well as
            // the download. The same three preferences as the cached branch are then written.
            EarUtils.logInfo("CheckBoxUpdateTask", "download box update spend:" + spendTime2 + "ms", "");
            CommonUtils.commitStringPref(context, "update_file_path", localFilePath, "update_info_box");
            CommonUtils.commitBooleanPref(context, "has_download_complete", "update_info_box", true);
            CommonUtils.commitLongPref(System.currentTimeMillis(), context, "time_stamp_of_download_complete", "update_info_box");

            return 0;
        } catch (Exception e) {
            // Any exception from file or network setup ends here as status 18.
            EarUtils.logError("CheckBoxUpdateTask", "doInBackground", "download failed ", e);
            return 18;
        }
    }

    /**
     * Runs on the main thread with the Integer from doInBackground, and checks for null before the
     * cast because unboxing null would throw.
     */
    @Override
    public final void onPostExecute(Object var) {

        if (var == null) {
            EarUtils.logInfo("CheckBoxUpdateTask", "onPostExecute passed a null value", "");
            return;
        }
        int downloaded_flag = (int) var;
        Context context = this.context;
        // The check time is stored for every non-null status, success or failure, before branching
        // on it.
        CommonUtils.commitLongPref(System.currentTimeMillis(), context, "time_stamp_of_last_check", "update_info_box");
        EarUtils.logInfo(TAG, "downloaded flag = " + downloaded_flag + " timestamp " + System.currentTimeMillis(), "");

        // 检查是否被取消
        if (isCancelled()) {
            // 删除本地文件
            if (!TextUtils.isEmpty(localFilePath)) {
                // A cancelled task deletes the file at localFilePath. Only a warning is logged,
                // and no callback method is called.
                File file = new File(localFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            // 回调
            if (callback != null)
                TwsLogUtils.logWarning("ChargeCaseUpgradeHelper->BoxOtaManager", "check box update failed 22");
            // 检查需要下载文件的返回值
        } else if (downloaded_flag == 0) {
            BoxOtaManager2 boxOtaManager2 = callback;
            if (boxOtaManager2 != null) {
                // 获取下载包路径和MD5值
                String localFilePath = this.localFilePath;
                String md5 = this.md5;
                LogJoiner.u("find box_update_info ", localFilePath, "ChargeCaseUpgradeHelper->BoxOtaManager");
                // The target starts as getMacDevice. When that is null, or isLastDigitOdd returns
                // true for its address, getPeerDevice is used instead. isFirstDeviceOddLastChar
                // records which case applied, for the TWS1 branch below.
                BluetoothDevice uploadDevice = boxOtaManager2.upgradeTimer.getMacDevice();
                boolean isFirstDeviceOddLastChar = true;

                // 根据设备地址最后一位的奇偶性来确定uploadDevice
                if (uploadDevice != null)
                    isFirstDeviceOddLastChar = app.earbud3.EarUtils.isLastDigitOdd(uploadDevice.getAddress());
                if (isFirstDeviceOddLastChar)
                    uploadDevice = boxOtaManager2.upgradeTimer.getPeerDevice();

                // 比较MD5值以确定是否需要上传下载的文件
                SharedPreferences sharedPreferences = boxOtaManager2.context.getSharedPreferences("box_ota_history", 0);

                // 不需要上传下载的文件
                if (uploadDevice == null || TextUtils.isEmpty(md5) || md5.equals(sharedPreferences.getString(uploadDevice.getAddress(), ""))) {
                    // Reached when no device is known, the hash is empty, or box_ota_history
                    // already holds this hash under the device address. The log names rightDevice
                    // when there is no device.
                    LogHelper.logMessage(androidx.activity.StringConcatHelpers.z(localFilePath, " has been upload to "), (uploadDevice == null) ? "rightDevice" : uploadDevice.getAddress(), "ChargeCaseUpgradeHelper->BoxOtaManager");
                    return;
                }
                // 设置boxOtaManager2的boxModel和boxVersion属性
                boxOtaManager2.boxModel = localFilePath;
                // boxModel receives the package path and boxVersion its hash, and both are handed
                // to startBoxOta below.
                boxOtaManager2.boxVersion = md5;
                TwsLogUtils.logDebug("ChargeCaseUpgradeHelper->BoxOtaManager", "prepare to upload " + boxOtaManager2.boxModel + " " + boxOtaManager2.boxVersion);
                if (!boxOtaManager2.isReadyForBoxUpload()) {
                    TwsLogUtils.logDebug("ChargeCaseUpgradeHelper->BoxOtaManager", "not ReadyForBoxUpload");
                    return;
                }
                // 判断当前连接的耳机是TWS1还是其他类型
                if (boxOtaManager2.earbudStatus.getAttr() == null || !EarbudModels.isTws1(boxOtaManager2.earbudStatus.getAttr().getModel())) {
                    // 仅在 primary 标志位为 1 时升级
                    TwsLogUtils.logDebug("ChargeCaseUpgradeHelper->BoxOtaManager", "WhichOneConnected = " + boxOtaManager2.earbudStatus.getPrimary());
                    // When no attributes are known, or isTws1 rejects the model, the upload starts
                    // only when bit 0 of getPrimary is set; e.g. primary 3 starts it and primary 2
                    // does not.
                    if ((boxOtaManager2.earbudStatus.getPrimary() & 1) == 1) {
                        BoxOtaManager2 temp = boxOtaManager2;
                        temp.listener.startBoxOta(temp.boxModel, temp.boxVersion);
                        return;
                    }
                    TwsLogUtils.logDebug("ChargeCaseUpgradeHelper->BoxOtaManager", "only connect to right device, we don't upgrade");
                    return;
                }
                // For a TWS1 model, a getMacDevice that was non-null and did not trigger the peer
                // switch starts the upload at once.
                if (!isFirstDeviceOddLastChar) {
                    BoxOtaManager2 temp = boxOtaManager2;
                    temp.listener.startBoxOta(temp.boxModel, temp.boxVersion);
                    return;
                }
                // Otherwise a pending check is marked and checkTask is reposted 10 seconds out,
                // replacing any earlier post, before the peer's connection state is read from
                // gaiaManager. A null peer passes a null address, and a connected peer ends the
                // method here without starting the upload.
                BluetoothDevice firstDevice = boxOtaManager2.upgradeTimer.getPeerDevice();
                boxOtaManager2.checkPending = true;
                boxOtaManager2.handler.removeCallbacks(boxOtaManager2.checkTask);
                boxOtaManager2.handler.postDelayed(boxOtaManager2.checkTask, 10000L);
                if (boxOtaManager2.gaiaManager.getConnectionState(firstDevice != null ? firstDevice.getAddress() : null) != ConnectionState.CONNECTED) {
                    TwsLogUtils.logDebug("ChargeCaseUpgradeHelper->BoxOtaManager", "only connect to left device, we don't upgrade");
                    return;
                }
            }
        } else {
            // Any nonzero status is only logged with its code, and only when a callback is set.
            BoxOtaManager2 boxOtaManager2 = callback;
            if (boxOtaManager2 != null) {
                TwsLogUtils.logWarning("ChargeCaseUpgradeHelper->BoxOtaManager", "check box update failed " + downloaded_flag);
            }
        }
    }
}
