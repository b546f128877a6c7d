/*
 * Background task that asks a remote service whether a newer config file or per-model resource
 * package exists, and queues its download when one is offered and is not already held locally.
 * doInBackground calls checkNewVersion, which builds a query string from the stored version index,
 * a device identifier, the locale, the country and the app version. It encrypts that query through
 * the shared DelegatingHandler, posts it, then decodes, decrypts, cleans and parses the reply into
 * a ResBean. The mode field chooses between model resources (1) and the config file (2), and the
 * constructor sets it to 2. A ResDownloadListener given the expected MD5 watches each queued
 * download.
 */
package app.update2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.ResBean;
import com.vivo.commonbase.bean.ResListBean;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.config.TwsConfigClient;
import com.vivo.download.DownloadParam;
import com.vivo.ic.BaseLib;
import com.vivo.ic.dm.DownloadConfig;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import log.LogHelper;

import app.delegate2.DelegatingHandler;

import app.download.DownloadClient;

import app.download.DownloadListener2;

import app.dongle2.EarUtils;

import app.analytics.DeviceHelper;

import app.compat.SystemPropertiesUtils;

import app.compat.TwsCompatUtils;

import app.holder.NetworkConfig;

import app.holder.TaggedWrapper;

import app.jovi.FileUtils2;

import app.longtask.LongTask;

import app.json.CommonUtils;


import core.data.ShaderConfig;

import device2.TwsUtils;

import logutil.TwsLogUtils;

import tws.download.DownloadTriggerManager;

import tws.download.ResManageUtils;

import device.DeviceIdProvider;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 检查是否有配置文件需要更新，需要联网
 */
public final class CheckConfigUpdateTask extends AsyncTask<String, Void, ResBean> {
    public final Context context;
    public final String baseUrl;
    /**
     * Slot number for model resources; it forms the model download title and is the key for the
     * stored resource record.
     */
    public final int slotId = -1;

    // 1: 机型资源, 2: tws_config
    public int mode = 1;
    /**
     * Passed to each ResDownloadListener as its restart flag.
     */
    public boolean downloading = false;
    // A forced check (update_config command) downloads even when the stored config is current.
    public boolean forceUpdate = false;
    /**
     * Shared handler that encrypts the request map and decrypts the reply in checkNewVersion.
     */
    public final DelegatingHandler prefs;

    public CheckConfigUpdateTask(Context context) {
        this.context = context;
        this.baseUrl = "https://resource.example";
        prefs = DelegatingHandler.getInstance();

        // Overrides the field default of 1, so a task built here runs the config-file flow.
        mode = 2;

        new OkHttpClient.Builder().dns(NetworkConfig.dns)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS).build();
        // doInBackground releases this download_res LongTask and acquires it again with a 120 000
        // ms timeout after each enqueue.
        resCache = new LongTask(context, "download_res");
    }

    public LongTask resCache = null;

    @Override
    public final void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public final ResBean doInBackground(String... params) {
        // A null result means the request failed or threw, so nothing is downloaded.
        ResBean ret = checkNewVersion(false);
        if (ret == null) {
            return null;
        }

        // Only a zero retcode with data, redirect and zip present goes on; any other reply is
        // returned unchanged.
        if (ret.getRetcode() == 0 && isValidResBean(ret)) {
            ResListBean.Zip zip = ret.getData().getZip();

            if (CheckConfigUpdateTask.isValidZip(ret.getData().getZip())) {
                String path = zip.getUrl();
                String fileName = path.substring(path.lastIndexOf("/"));
                if (mode == 2) {
                    // The config flow accepts only a .json file.
                    if (!fileName.endsWith(".json")) {
                        TwsLogUtils.logDebug("CheckResTask", "tws_config abnormal file format");
                        return ret;
                    }
                    ShaderConfig config = TwsUtils.getDownloadConfig(context);
                    // Skips the download when the stored record has the offered vercode and a
                    // stored path whose file exists and matches the offered MD5; forceUpdate
                    // bypasses this check.
                    if (!forceUpdate && config != null && config.endIndex == ret.getData().getVercode()
                            && !TextUtils.isEmpty(config.label)) {
                        File file = new File(config.label);
                        if (file.exists() && FileUtils2.verifyMd5(file, zip.getMd5())) {
                            TwsLogUtils.logDebug("CheckResTask", "tws_config is newest\uff0cneedn't download");
                            return ret;
                        }
                    }
                } else {
                    try {
                        if (!fileName.contains("zip")) {
                            TwsLogUtils.logDebug("CheckResTask", " abnormal file format");
                            return ret;
                        }
                        // len is the package size in bytes, sent as text; a non-numeric value
                        // throws into the catch below, which logs it, and the download is still
                        // queued.
                        long len = Long.parseLong(zip.getLen());
                        TwsConfig.TwsDownloadConfig twsDownloadConfig = DownloadTriggerManager.getTwsDownloadConfig();
                        // defaults to 50M when the switch is not configured
                        long singleThreshold = twsDownloadConfig != null ? twsDownloadConfig.getSingleThreshold() : 50 * 1024 * 1024;
                        if (len > singleThreshold) {
                            TwsLogUtils.logDebug("CheckResTask", "resource is too large");
                            return ret;
                        }
                        ShaderConfig resConfig = TwsUtils.findDownloadRes(context, slotId);
                        // A stored record for the same vercode whose flags count has reached 3
                        // blocks another attempt; ResDownloadListener adds one to flags on each
                        // failed verification, so the third failure stops retries for that
                        // version.
                        if (resConfig != null && ret.getData().getVercode() == resConfig.endIndex
                                && resConfig.flags >= 3) {
                            TwsLogUtils.logDebug("CheckResTask", "Resources do not meet requirements");
                            return ret;
                        }
                        if (resConfig != null && resConfig.endIndex == ret.getData().getVercode()
                                && android.support.v4.media.session.EarbudHelpers.b0(resConfig.label)) {
                            TwsLogUtils.logDebug("CheckResTask", "resource is newest\uff0cneedn't download");
                            return ret;
                        }
                        ResManageUtils.trimCache(context, len);

                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("CheckResTask", "verify file fail ", e);
                    }
                }

                // The download url is the reply's redirect prefix followed by the zip path.
                String url = ret.getRedirect() + zip.getUrl();
                String target = context.getCacheDir() + File.separator + "res" + File.separator + fileName;
                // The title tells ResDownloadListener which flow finished: tws_config for the
                // config file, model_<slot> for a resource. For example, slot 4 gives model_4,
                // which the listener splits on the underscore to read 4 back.
                String title;
                if (mode != 1) {
                    title = "tws_config";
                } else {
                    title = "model_" + slotId;
                }
                // Download type 2 for model resources, 0 for the config file.
                int downloadType = 0;
                if (mode == 1) {
                    downloadType = 2;
                }
                DownloadParam param = new DownloadParam(url, downloadType, target, title, "CheckResTask");
                // The offered vercode travels with the download so that the completed file can be
                // stored under the version that was checked.
                param.appendProperty(ret.getData().getVercode(), "extra_one");
                param.appendProperty(2, "extra_two");
                param.appendProperty(3, "visibility");
                // 首次使用时初始化下载组件
                DownloadClient downloadClient = DownloadClient.getInstance();
                // The download client is set up once, by the first task to reach here; ready is
                // set first, so later tasks skip this block.
                if (!downloadClient.ready) {
                    downloadClient.ready = true;
                    downloadClient.context = context;
                    BaseLib.init(context, "appTWS-");
                    String downloadDir = context.getCacheDir().getAbsolutePath() + File.separator + "res";
                    // Downloads go to the cache res directory, at most two at a time.
                    DownloadConfig downloadConfig = new DownloadConfig.Builder(downloadDir).setConcurrentNum(2)
                            .setCoreSize(2).build();
                    downloadClient.downloadManager.init(downloadConfig);
                }
                long downloadId = DownloadClient.getInstance().enqueue2(param);
                resCache.release();
                resCache.acquire(120 * 1000);
                // The listener tag is the param tag plus the download id, so each download logs
                // under its own tag.
                ResDownloadListener downloadListener = new ResDownloadListener(context, downloadId, param.tag + downloadId, downloading);
                // The listener checks a finished config file against this MD5 before installing
                // it.
                downloadListener.expectedMd5 = zip.getMd5();
                DownloadClient.getInstance().addListener2(downloadListener);
                HashMap<String, String> hashMap = new java.util.HashMap<>();
                // One type 2 event is reported for each queued download.
                hashMap.put("type", String.valueOf(2));
                DeviceHelper.reportEventImmediate("A102|10064", hashMap);
            }
        }
        return ret;
    }

    @Override
    public final void onPostExecute(ResBean resBean) {
        super.onPostExecute(resBean);
    }

    /**
     * Undoes the escaping in the decrypted reply. It removes every backslash and drops one leading
     * and one trailing quote, so the text "{\"retcode\":0}" with its outer quotes becomes
     * {"retcode":0}.
     */
    public static String cleanJson(String json) {
        if (json == null) {
            return null;
        }
        String jsonTmp = json.replaceAll("\\\\", "");
        if (jsonTmp.startsWith("\"")) {
            jsonTmp = jsonTmp.substring(1);
        }
        if (jsonTmp.endsWith("\"")) {
            jsonTmp = jsonTmp.substring(0, jsonTmp.length() - 1);
        }
        // Only a zip object followed directly by a log key is unquoted; other quoted nested
        // objects stay strings.
        return jsonTmp.replace("\"zip\":\"{", "\"zip\":{").replace("}\",\"log\"", "},\"log\"");
    }

    /**
     * 解析升级信息
     */
    public static ResBean parseResBean(String json) {
        // Null or empty text gives null; a Gson parse error is logged and also gives null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ResBean resBean = null;
        try {
            Gson gson = new Gson();
            resBean = gson.fromJson(json, ResBean.class);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("CheckResTask", "resolveUpdateInfo", e);
        }
        return resBean;
    }

    /**
     * Expects a non-null resBean; returns true only when retcode is 0 and data, redirect and zip
     * are all present.
     */
    public static boolean isValidResBean(ResBean resBean) {
        boolean ret = ((resBean.getRetcode() == 0) && (resBean.getData() != null)
                && (resBean.getRedirect() != null) && (resBean.getData().getZip() != null));
        LogHelper.logWarning("isValidZip ret:", "CheckResTask", ret);
        return ret;
    }

    /**
     * True only when zip and its url, md5 and len are all non-null and non-empty.
     */
    public static boolean isValidZip(ResListBean.Zip zip) {
        boolean ret = ((zip != null) && (zip.getUrl() != null) && (zip.getMd5() != null) && (zip.getLen() != null)
                && !zip.getUrl().equalsIgnoreCase("") && !zip.getLen().equalsIgnoreCase("")
                && !zip.getMd5().equalsIgnoreCase(""));
        LogHelper.logWarning("isValidZip ret:", "CheckResTask", ret);
        return ret;
    }

    /**
     * When isThird is set, the config flow uses the version from TwsConfigClient even if a stored
     * one exists, and a failure or a non-success code records the third-app flag.
     */
    public final ResBean checkNewVersion(boolean isThird) {
        DelegatingHandler prefs = this.prefs;
        TwsLogUtils.logDebug("CheckResTask", "checkNewVersion begin");
        int targetSlot = slotId;
        Context context = this.context;



        ShaderConfig twsDownloadConfig;
        int downloadIndex = 0;
        // Mode 1 reads the stored record for this slot; mode 2 reads the stored config-file
        // record.
        if (mode == 1) {
            twsDownloadConfig = TwsUtils.findDownloadRes(context, targetSlot);
        } else {
            twsDownloadConfig = TwsUtils.getDownloadConfig(context);
        }
        // The stored endIndex is sent as the current version. In mode 1 it is sent only when the
        // record is enabled, which means it passed verification; otherwise 0 is sent.
        if (null != twsDownloadConfig) {
            if (mode != 1) {
                downloadIndex = twsDownloadConfig.endIndex;
            } else if (twsDownloadConfig.enabled) {
                downloadIndex = twsDownloadConfig.endIndex;
            }
        }

        String device;
        if (mode == 1) {
            device = com.vivo.videoeditorsdk.superresolution.StringJoinUtils.d(targetSlot, "model_");
        }else{
            device = "tws_config_third";
        }
        // In the config flow, a missing stored version (0) or a third-app call falls back to the
        // config version that TwsConfigClient reports.
        if ((isThird || (downloadIndex == 0)) && mode == 2) {
            downloadIndex = TwsConfigClient.APPLICATION.getConfigVersion();
        }

        String imei = deviceid.DeviceIdProvider.getVaid(context);

        String lang = Locale.getDefault().toString();
        // An empty default locale falls back to a system property, and then to unknow.
        if ((lang == null) || (lang.length() == 0)) {
            lang = SystemPropertiesUtils.getProperty("ro.product.locale.language", "unknow");
        }
        String cy = SystemPropertiesUtils.getCountryCode(context);
        int thirdVer = DeviceIdProvider.getPackageInfo(context).versionCode;
        StringBuilder builder = com.vivo.videoeditorsdk.superresolution.StringJoinUtils.j("imei=", downloadIndex, imei, "&vercode=",
                "&device=");
        androidx.preference.LogJoiner.p(builder, device, "&lang=", lang, "&cy=");
        // Completes the query string, which parseQueryString splits back into a map before
        // encryption.
        String postContent = builder
                .append(cy)
                .append("&thirdVer=")
                .append(thirdVer)
                .append("&onlyFull=1")
                .toString();

        if (!TextUtils.isEmpty(postContent)) {
            try {
                TwsLogUtils.logDebug("CheckResTask", "checkNewVersion begin[" + postContent + "]");
                MediaType mediaType = MediaType.parse("application/octet-stream");
                // The encrypted map bytes form the octet-stream request body as they are.
                byte[] byteOut = prefs.encryptMapToBytes(EarUtils.parseQueryString(postContent));

                String postData = new String(byteOut, "UTF-8");
                TwsLogUtils.logDebug("CheckResTask", "checkNewVersion: postData = " + postData);

                RequestBody requestBody = RequestBody.create(mediaType, byteOut);

                //设置请求url
                String urlTmp = "/ptsou/api2.do";
                String requestUrl = this.baseUrl + urlTmp;
                TwsLogUtils.logDebug("CheckResTask", "requestUrl " + requestUrl);
                Request request = (new Request.Builder()).url(requestUrl).header("Cache-Control", "no-cache").post(requestBody).build();

                TaggedWrapper httpClient = TaggedWrapper.getInstance(context);
                //获取返回结果
                Response response = httpClient.executeRequest(request);

                // The reply is URL-decoded, decrypted and cleaned of escaping before Gson parses
                // it; a failure in any step lands in the catch and returns null.
                String infoEncode = URLDecoder.decode(response.body().string(), "UTF-8");
                TwsLogUtils.logDebug("CheckResTask", "checkNewVersion: infoEncode = " + infoEncode);

                String infoLocal2 = prefs.decryptResponse2(infoEncode);

                String infoLocal3 = cleanJson(infoLocal2);

                TwsLogUtils.logDebug("CheckResTask", "checkNewVersion: infoLocal2 = " + infoLocal2);

                TwsLogUtils.logDebug("CheckResTask", "checkNewVersion: infoLocal3 = " + infoLocal3);

                ResBean ret = parseResBean(infoLocal3);

                // The check time is recorded once any reply is read, whether or not it offers an
                // update: per slot in mode 1, and as check_config_time in the updater prefs in
                // mode 2.
                if (mode == 1) {
                    TwsUtils.saveDeviceResCheck(context, targetSlot);
                } else {
                    CommonUtils.commitLongPref(System.currentTimeMillis(), context, "check_config_time", "updater");
                }

                // A third-app call whose reply code is neither 0 nor 200 records the flag.
                if (isThird && ret.getRetcode() != 0 && ret.getRetcode() != 200) {
                    TwsCompatUtils.logThirdAppFlag();
                }
                return ret;
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable("CheckResTask", "checkNewVersion Exception !!!", e);
                if (isThird) {
                    TwsCompatUtils.logThirdAppFlag();
                }
            }
        }

        return null;
    }

}
