/*
 * Runs one earbud firmware update check as an AsyncTask. The constructor copies versions, MACs and
 * model from the EarInfo; doInBackground builds a query string, encrypts it, posts it with OkHttp,
 * then URL-decodes, decrypts and parses the JSON reply into UpdateInfo, and for a valid reply also
 * downloads the log text into the "update_info" preferences. onPostExecute, on the main thread,
 * checks for a matching zip already on disk, saves or clears update info, moves the upgrade state
 * and reports success or a failure code to TwsService. Network exceptions travel through
 * publishProgress to onProgressUpdate, which reports them only when popToast was requested.
 */
package com.vivo.vivotwslibrary.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.data.EarInfo;
import com.vivo.vivotwslibrary.data.UpdateInfo;
import com.vivo.vivotwslibrary.service.TwsService;
import com.vivo.vivotwslibrary.utils.CipherUtils;
import com.vivo.vivotwslibrary.utils.CountryCodeUtil;
import com.vivo.vivotwslibrary.utils.PrefsUtils;
import com.vivo.vivotwslibrary.utils.VersionUtils;
import com.vivo.vivotwslibrary.utils.VivoCipher;
import com.vivo.vivotwslibrary.utils.VivoDefs;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Checks the server for a new earbud firmware version
 */
public class CheckUpdateTask extends AsyncTask<Void, Integer, UpdateInfo> {
    private static final String TAG = "CheckUpdateTask->";

    /**
     * Not final; checkNewVersion joins it with REQUEST_SUFFIX to form the post URL.
     */
    private static String REQUEST_PREFIX = "https://updates.example";
    private static final String REQUEST_SUFFIX = "/ptsou/api2.do";

    /**
     * The encrypted parameters are sent as a raw byte body of this type, not as a form.
     */
    private static final String MEDIA_TYPE = "application/octet-stream";
    private static final String CHARSET = "UTF-8";
    private static final int RET_CODE_SUCCESS = 0;
    /**
     * Progress values chosen by getExceptionType; onProgressUpdate forwards each to
     * notifyCheckUpdateFiled as the same number (0, 1 or 2).
     */
    private static final int HTTPS_UNKNOWN_ERROR = 0;
    private static final int HTTPS_TIMEOUT_ERROR = 1;
    private static final int HTTPS_CERTIFICATE_ERROR = 2;

    /**
     * Filled by getEarInfo; when one side's version is missing it takes the other side's, so
     * genPostParam's minimum falls back to the side that is known.
     */
    private int mLeftSwVersion;
    private int mRightSwVersion;

    private String mLeftMac;
    private String mRightMac;
    /**
     * Filled from EarInfo.getProject(), and sent as the device parameter.
     */
    private String mEarModel;

    private Context mContext;
    private OkHttpClient mOkHttpClient;
    private VivoCipher mCipher;
    private TwsService mService;
    private EarInfo mEarInfo;

    // 检测用途 默认SELF_CHECK
    private @Purpose int mPurpose = Purpose.SELF_CHECK;

    private @VivoDefs.Reason int mReason = -1;
    private @VivoDefs.PageFrom int mPageFrom = -1;

    /**
     * When false, onProgressUpdate drops network error notices; failures from onPostExecute are
     * still reported.
     */
    private boolean mPopToast = false;

    public @interface Purpose{
        int SELF_CHECK = 0;
        int SHOW_NOTIFICATION = 1;
        int SHOW_ACTIVITY = 2;
    }

    /**
     * Latest calls made by this task; mLogDownloadCall is reassigned when the logDef fallback
     * download runs.
     */
    private Call mCheckCall;
    private Call mLogDownloadCall;
    private String mLogUrl;

    /**
     * constructor function with two params
     * @param context
     * @param earInfo
     */
    public CheckUpdateTask(Context context, EarInfo earInfo) {
        mContext = context;
        mEarInfo = earInfo;
        // Only the connect timeout is set here; reads and writes keep OkHttp's own defaults.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
        mCipher = VivoCipher.getInstance();
        // Must follow the mEarInfo assignment, since it reads that field.
        getEarInfo();
        // May be null; every callback and report path checks it before use.
        mService = TwsService.getAdapterService();
        mPopToast = false;
    }

    public CheckUpdateTask(Context context, EarInfo earInfo, boolean popToast) {
        this(context, earInfo);
        mPopToast = popToast;
    }

    /**
     * Set check purpose
     * @param purpose
     */
    public void setPurpose(@Purpose int purpose) {
        mPurpose = purpose;
    }

    /**
     * Set check reason
     * @param purpose
     */
    public void setReason(@VivoDefs.Reason int purpose) {
        mReason = purpose;
    }

    /**
     * Set the page the check was started from
     * @param from
     */
    public void setPageFrom(@VivoDefs.PageFrom int from) {
        mPageFrom = from;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground starts.
        if (mService != null) {
            mService.notifyCheckUpdateStart(mEarInfo);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (!mPopToast || mService == null){
            return;
        }
        // values[0] is the single code passed to publishProgress from the catch block of
        // checkNewVersion.
        switch (values[0]) {
            case HTTPS_CERTIFICATE_ERROR:
                mService.notifyCheckUpdateFiled(mEarInfo, 2);
                break;
            case HTTPS_TIMEOUT_ERROR:
                mService.notifyCheckUpdateFiled(mEarInfo, 1);
                break;
            case HTTPS_UNKNOWN_ERROR:
                mService.notifyCheckUpdateFiled(mEarInfo, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected UpdateInfo doInBackground(Void... voids) {
        VOSManager.d(TAG, (mEarInfo != null) ? mEarInfo.toString() : "earInfo is null");
        UpdateInfo updateInfo = checkNewVersion();
        // Null covers invalid ear info, empty post data, an exception, or an empty or unparsable
        // reply; onPostExecute then reports code 3.
        if (updateInfo == null) {
            return null;
        }
        if (updateInfo.getRetCode() == RET_CODE_SUCCESS) {
            VOSManager.d(TAG, updateInfo.getMessage());
            // 记录升级信息完成
            if (isValidUpdateInfo(updateInfo)) {
                // The log address is the redirect base plus the relative log path (the logDef
                // path when the reply names no log). If that download fails, the logDef path is
                // tried. If both fail the stored log is removed, but if logDef is null the
                // previous log is left in place.
                String logPath = TextUtils.isEmpty(updateInfo.getData().getLog())
                        ? updateInfo.getData().getLogDef() : updateInfo.getData().getLog();
                mLogUrl = TextUtils.isEmpty(logPath) ? null : updateInfo.getRedirect() + logPath;
                if (mLogUrl != null && !"".equalsIgnoreCase(mLogUrl)) {
                    try {
                        VOSManager.d(TAG, "doInBackground: mLogUrl = " + mLogUrl);
                        Request request = new Request.Builder().url(mLogUrl).build();
                        mLogDownloadCall = mOkHttpClient.newCall(request);
                        // An IOException from execute is swallowed, leaving response null so the
                        // code falls through to the logDef fallback.
                        Response response = null;
                        try {
                            response = mLogDownloadCall.execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String logInfo = null;

                        if (response != null && response.isSuccessful() && response.body() != null) {
                            // string() reads the whole body and closes it, so only the
                            // unsuccessful path needs the explicit close below.
                            logInfo = response.body().string();
                        } else if (response != null && response.body() != null) {
                            response.body().close();
                        }

                        if (response != null
                                && response.isSuccessful()
                                && response.body() != null
                                && logInfo != null) {
                            // The first successful download replaces the stored log under key
                            // "upgrade_log_info".
                            PrefsUtils.putString(mContext, "upgrade_log_info", logInfo, "update_info");
                        } else {
                            // Uses the logDef path whether or not the first attempt already used
                            // it, so a reply with no log path requests the same URL twice.
                            if (updateInfo.getData().getLogDef() != null) {
                                mLogUrl = updateInfo.getRedirect() + updateInfo.getData().getLogDef();
                                Request request_def = new Request.Builder().url(mLogUrl).build();
                                mLogDownloadCall = mOkHttpClient.newCall(request_def);
                                Response response_def = null;
                                try {
                                    response_def = mLogDownloadCall.execute();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                String logInfo_def = null;
                                if (response_def != null && response_def.isSuccessful() && response_def.body() != null) {
                                    logInfo_def = response_def.body().string();
                                } else if (response_def != null && response_def.body() != null) {
                                    response_def.body().close();
                                }

                                if (response_def != null
                                        && response_def.isSuccessful()
                                        && response_def.body() != null
                                        && logInfo_def != null) {
                                    PrefsUtils.putString(mContext, "upgrade_log_info", logInfo_def, "update_info");
                                } else {
                                    PrefsUtils.removePrefs(mContext, "upgrade_log_info", "update_info");
                                }
                            }
                        }
                    } catch (IOException e) {
                        // IOException here comes from reading a body with string(); any stored log
                        // is dropped.
                        PrefsUtils.removePrefs(mContext, "upgrade_log_info", "update_info");
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Returned even when the log download failed or retCode is not success; onPostExecute
        // decides what to do with it.
        return updateInfo;
    }

    @Override
    protected void onPostExecute(UpdateInfo result) {
        super.onPostExecute(result);
        // Written on every completion, including failures and a null result.
        PrefsUtils.putLong(mContext, "time_stamp_of_last_check", System.currentTimeMillis(), "update_info");
        // The zip field is a JSON string inside the reply, parsed again here only when the whole
        // reply is valid.
        UpdateInfo.Zip zip = isValidUpdateInfo(result) ? resolveZipInfo(result.getData().getZip()) : null;
        if (mService == null || result == null) {
            if (mService != null) {
                mService.notifyCheckUpdateFiled(mEarInfo, 3);
            }
            return;
        }
        // A non-null result that fails either check goes to the else branch, which resets state
        // and deletes stored update info.
        if (isValidUpdateInfo(result) && isValidZip(zip)) {
            if (saveUpdateInfo(result)) {
                VOSManager.d(TAG, "Check success and Have new Version !!!");
                boolean isZipExists = false;
                // The local name is the last path segment of the zip URL, e.g. url "dl/fw/a.zip"
                // gives "<external files dir>/a.zip".
                String path = mContext.getExternalFilesDir("").getAbsolutePath();
                String zipUrel = zip.getUrl();
                String[] eles = zipUrel.split("/");
                String fileName = eles[eles.length - 1];
                String zipName = path + "/" + fileName;
                File zipFile = new File(zipName);
                // A file already there counts as present only when its MD5 matches the server
                // value, ignoring case.
                if (zipFile != null && zipFile.exists() && zip.getMd5().equalsIgnoreCase(DownloadTask.calculateMdFive(zipName))) {
                    isZipExists = true;
                    mService.updateUpgradeState(3);
                }
                if (isZipExists) {
                    // Lets later steps reuse the verified file instead of downloading it again.
                    PrefsUtils.putString(mContext, "update_file_path", zipName, "update_info");
                }
                String version = result.getData().getVersion();
                HashMap<String, String> values = new HashMap<>();
                values.put("new_version_detect", "1");
                values.put("new_version", version);
                dataCollect("27116", values);
                PrefsUtils.putBoolean(mContext, "has_new_version", true, "update_info");
                VOSManager.d(TAG, "onPostExecute: isZipExists = "+isZipExists + " mPurpose = " + mPurpose);
                PrefsUtils.putLong(mContext, "time_stamp_of_find_version", System.currentTimeMillis(), "update_info");
                // If the stored state is 0 it becomes 1 even when the zip was found; otherwise 1
                // is set only without a verified zip, so the 3 set above is kept.
                if (mService.getUpgradeStateFromPref() == 0) {
                    PrefsUtils.putLong(mContext, "time_stamp_of_find_version", System.currentTimeMillis(), "update_info");
                    mService.updateUpgradeState(1);
                } else if (!isZipExists) {
                    mService.updateUpgradeState(1);
                }
                mService.notifyCheckUpdateSuccessful(mEarInfo, result);
            } else {
                VOSManager.e(TAG, "save fail");
                // Saving failed: the new-version flag is cleared, state reset to 0, and code 4
                // reported.
                PrefsUtils.putBoolean(mContext, "has_new_version", false, "update_info");
                mService.updateUpgradeState(0);
                mService.notifyCheckUpdateFiled(mEarInfo, 4);
            }
        } else {
            // retCode 200 reports 5 and 20000 reports 6; any other code reports nothing but still
            // resets state and deletes stored update info.
            if (result.getRetCode() == 200) {
                mService.notifyCheckUpdateFiled(mEarInfo, 5);
            } else if (result.getRetCode() == 20000) {
                mService.notifyCheckUpdateFiled(mEarInfo, 6);
            }
            mService.updateUpgradeState(0);
            PrefsUtils.putBoolean(mContext, "has_new_version", false, "update_info");
            PrefsUtils.deleteUpdateInfo(mContext, true);
        }
    }

    private boolean isValidZip(UpdateInfo.Zip zip) {
        // Url, md5 and len must all be non-null and non-empty; equalsIgnoreCase against "" matches
        // only the empty string.
        boolean ret = zip != null
                        && zip.getUrl() != null
                        && zip.getMd5() != null
                        && zip.getLen() != null
                        && !zip.getUrl().equalsIgnoreCase("")
                        && !zip.getLen().equalsIgnoreCase("")
                        && !zip.getMd5().equalsIgnoreCase("");
        VOSManager.d(TAG, "isValidZip ret:" + ret);
        return ret;
    }

    private boolean isValidUpdateInfo(UpdateInfo res) {
        // The nested zip JSON must also parse into a Zip object, so a reply with an empty zip
        // field is rejected here.
        boolean ret = res != null
                        && res.getRetCode() == RET_CODE_SUCCESS
                        && res.getData() != null
                        && res.getRedirect() != null
                        && resolveZipInfo(res.getData().getZip()) != null;
        VOSManager.d(TAG, "isValidZip ret:" + ret);
        return ret;
    }

    private boolean saveUpdateInfo(UpdateInfo info) {
        // Success depends entirely on PrefsUtils.putUpdateInfo; the caller reports code 4 when
        // this returns false.
        if (!PrefsUtils.putUpdateInfo(mContext, info)) {
            VOSManager.e(TAG, "===========checkResult return false\r\n");
            return false;
        }
        return true;
    }

    /**
     * Called from doInBackground off the main thread; execute blocks until the server replies or
     * the connection times out.
     */
    UpdateInfo checkNewVersion() {
        VOSManager.d(TAG, "checkNewVersion begin");
        if (!isValidEarInfo(mEarInfo)) {
            return null;
        }
        String postData = genPostParam();
        if (TextUtils.isEmpty(postData)) {
            return null;
        }
        try {
            MediaType mdT = MediaType.parse(MEDIA_TYPE);
            Map<String, String> postMap = CipherUtils.httpParamsToMap(postData);
            // The parameter string is split back into a map before encryption, so the request
            // carries the encrypted map bytes rather than the plain query text.
            byte[] postBytes = mCipher.encryptMapToBytes(postMap, 3);
            VOSManager.d(TAG, "checkNewVersion: postData = " + new String(postBytes, CHARSET));
            RequestBody requestData = RequestBody.create(mdT, postBytes);
            String requestUrl = REQUEST_PREFIX + REQUEST_SUFFIX;
            VOSManager.i(TAG, "checkNewVersion: requestAddress = " + requestUrl);
            Request request = new Request.Builder().url(requestUrl).header("Cache-Control", "no-cache").post(requestData).build();
            mCheckCall = mOkHttpClient.newCall(request);
            Response response = mCheckCall.execute();
            // The reply is URL-decoded before decryption; any failure from here to parsing,
            // including Gson syntax errors, lands in the catch below.
            String infoEncode = response.body().string();
            String urlDecode = URLDecoder.decode(infoEncode, CHARSET);
            VOSManager.d(TAG, "checkNewVersion: infoEncode = " + urlDecode);
            String infoLocal = mCipher.decryptResponse(urlDecode);
            // handleDecryptStr only reshapes the text for this log line; parsing uses infoLocal
            // unchanged.
            VOSManager.d(TAG, "checkNewVersion: infoLocal3 = " + handleDecryptStr(infoLocal));
            UpdateInfo updateInfo = resolveUpdateInfo(infoLocal);
            if (updateInfo == null) {
                VOSManager.d(TAG, "checkNewVersion updateInfo is null");
                return null;
            }
            VOSManager.d(TAG, "checkNewVersion " + getUpdateInfoLogInfo(updateInfo));
            return updateInfo;
        } catch (Exception e) {
            // Called from the background thread; onProgressUpdate receives the code on the main
            // thread.
            publishProgress(getExceptionType(e));
            e.printStackTrace();
            VOSManager.e(TAG, "checkNewVersion Exception !!!", e);
        }
        return null;
    }

    private int getExceptionType(Exception e) {
        // Checked by instanceof, so subclasses match too; any other exception maps to
        // HTTPS_UNKNOWN_ERROR.
        if (e instanceof SocketTimeoutException) {
            return HTTPS_TIMEOUT_ERROR;
        } else if (e instanceof SSLHandshakeException) {
            return HTTPS_CERTIFICATE_ERROR;
        }
        return HTTPS_UNKNOWN_ERROR;
    }

    private boolean isValidEarInfo(EarInfo earInfo) {
        if (earInfo == null) {
            return false;
        }
        // Needs a model, at least one non-empty version and at least one MAC, e.g. left version ""
        // with right "123" passes.
        return earInfo.getEarModel() != null
                && (earInfo.getLeftSw() != null || earInfo.getRightSw() != null)
                && (!TextUtils.isEmpty(earInfo.getLeftSw()) || !TextUtils.isEmpty(earInfo.getRightSw()))
                && (earInfo.getLeftMac() != null || earInfo.getRightMac() != null);
    }

    private boolean isDiffSwVersion() {
        // True only when the service exists, reports two earbuds, and the two version values
        // differ under !=.
        if (mService != null
                && mService.hasTwoEarbuds()
                && mService.getLeftEarBudSoftwareVersion() != mService.getRightEarBudSoftwareVersion()) {
            return true;
        }
        return false;
    }

    /**
     * convert json to UpdateInfo
     * @param result json string
     * @return UpdateInfo object
     */
    private UpdateInfo resolveUpdateInfo(String result) {
        // Gson throws on malformed JSON instead of returning null; checkNewVersion's catch handles
        // that.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        Gson gson = new Gson();
        UpdateInfo originalConfig = gson.fromJson(result, UpdateInfo.class);
        if (originalConfig == null) {
            return null;
        }
        return originalConfig;
    }

    /**
     * convert json to Zip
     * @param result json string
     * @return Zip object
     */
    public static UpdateInfo.Zip resolveZipInfo(String result) {
        // Static so getUpdateInfoLogInfo can parse the nested zip string without a task instance.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        Gson gson = new Gson();
        UpdateInfo.Zip zip = gson.fromJson(result, UpdateInfo.Zip.class);
        if (zip == null) {
            return null;
        }
        return zip;
    }

    private String genPostParam() {
        // The lower of the two versions is sent, e.g. left 120 and right 118 give vercode=118;
        // missing MACs or model appear as "null" through %s.
        int swVersion = Math.min(mLeftSwVersion, mRightSwVersion);
        String imeiEncrypt = VersionUtils.getUUIDEntrypt(mContext);
        String postParam = String.format("imei=%s&vercode=%s&device=%s&mac1=%s&mac2=%s&lang=%s&cy=%s", imeiEncrypt, swVersion, mEarModel,
                mLeftMac, mRightMac, getLanguage(), CountryCodeUtil.getCountryCode(mContext, "N"));
        VOSManager.i(TAG, "genPostParam == " + postParam);
        return postParam;
    }

    /**
     * get language
     * @return language
     */
    public static String getLanguage() {
        // Locale.toString gives values like "en_US" and an empty string only for a locale without
        // language and country, which triggers the fallback.
        String lang = Locale.getDefault().toString();
        if (lang == null || lang.length() == 0) {
            lang = VersionUtils.getLanguageRo();
        }
        return lang;
    }

    private void getEarInfo() {
        // With no EarInfo the versions stay 0 and the strings null, and checkNewVersion then stops
        // at isValidEarInfo.
        if (mEarInfo != null) {
            mLeftSwVersion = parseSwVersion(mEarInfo.getLeftSw(), mEarInfo.getRightSw());
            mRightSwVersion = parseSwVersion(mEarInfo.getRightSw(), mEarInfo.getLeftSw());
            mLeftMac = mEarInfo.getLeftMac();
            mRightMac = mEarInfo.getRightMac();
            mEarModel = mEarInfo.getProject();
        }
    }

    private static int parseSwVersion(String sw, String other) {
        // Falls back to the other side: sw "" with other "205" gives 205, both empty give 0; a
        // non-numeric value throws NumberFormatException in the constructor.
        String value = TextUtils.isEmpty(sw) ? other : sw;
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    private String handleDecryptStr(String str) {
        if (str == null) {
            return null;
        }
        // Strips every backslash and the surrounding quotes, then re-escapes quotes only inside
        // the nested zip value so the log line shows it as a quoted string.
        str = str.replaceAll("\\\\", "");
        if (str.startsWith("\"")) {
            str = str.substring(1);
        }
        if (str.endsWith("\"")) {
            str = str.substring(0, str.length() - 1);
        }
        int ind_zip = str.indexOf("zip");
        int ind_log = str.indexOf("log");
        // Offsets assume the keys appear as zip":" and ","log; for {"zip":"{"url":"a"}","log":"x"}
        // the slice is {"url":"a"}, which becomes {\"url\":\"a\"}.
        if (ind_zip != -1 && ind_log != -1 && ind_log - 3 >= ind_zip + 6) {
            String res = str.substring(0, ind_zip + 6) +
                    str.substring(ind_zip + 6,ind_log -3).replaceAll("\"", "\\\\\"") +
                    str.substring(ind_log-3);
            return res;
        }
        return str;
    }

    private void dataCollect(String stringWhat, HashMap<String, String> values) {
        if (mService != null) {
            // Event group 271 with the event id passed by the caller; does nothing without a
            // service.
            mService.dataCollect(271, stringWhat, values);
        }
    }

    /**
     * get key log info for upgrading.
     * @param updateInfo
     * @return
     */
    public static String getUpdateInfoLogInfo(UpdateInfo updateInfo) {
        String version = "null";
        String zipName = "null";
        // Any failure keeps the "null" placeholders for fields not yet read, e.g. version "1.2"
        // with no zip gives "version:1.2, fileName:null".
        try {
            version = updateInfo.getData().getVersion();
            UpdateInfo.Zip zip = resolveZipInfo(updateInfo.getData().getZip());
            String zipUrel = zip.getUrl();
            String[] eles = zipUrel.split("/");
            zipName = eles[eles.length - 1];
        } catch (Exception e) {
        }
        return "version:" + version + ", fileName:" + zipName;
    }

}
