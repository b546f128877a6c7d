/*
 * Fetches, in the background, the resource URL list for one resource type and caches it for later
 * lookups. doInBackground builds a JSON parameter object, encrypts it through the shared cipher,
 * POSTs it to baseUrl plus "/ptsou/icon/detail", decrypts the reply and parses it into a
 * ResUrlsBean. When the new data's sha256 differs from the copy cached earlier, Glide's disk cache
 * is cleared and a MaintenanceTask is posted to the main thread. The decrypted JSON is then stored
 * in multi-process MMKV under "key_res_urls_" plus the type, where MelriLiaUtils.getUrl2 reads it,
 * and the optional callback is notified.
 */
package com.vivo.melriLia;

import app.theme.download.EarInfoEventReporter;

import thirdapp.DispatchRunnable;
import thirdapp.ThirdAppMainPresenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import app.compat.MMKVUtil;
import app.concurrent.TaskExecutor;
import app.delegate2.DelegatingHandler;
import app.holder.TaggedWrapper;
import logutil.TwsLogUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.vivo.seckeysdk.SecurityKeyCipher;

import appcontext.AppContextHolder;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import deviceid.DeviceIdProvider;

import app.melrilia.MaintenanceTask;

public final class CheckAllResUrlTask extends AsyncTask<Object, Object, Object> {
    /**
     * Singleton shared with other callers: encryption goes through its target, cast to
     * SecurityKeyCipher, and decryption through decryptResponse2.
     */
    public final DelegatingHandler cipher;
    public final String baseUrl;
    /**
     * Sent in the request body and used as the suffix of every MMKV key this task writes, so type
     * 5 reads and writes "key_res_urls_5".
     */
    public final int resType;

    /**
     * Optional and assigned after construction; it must be set before execute for the notification
     * at the end of doInBackground to fire.
     */
    public EarInfoEventReporter callback;

    public CheckAllResUrlTask(int resType) {
        this.resType = resType;
        this.baseUrl = "https://res-api.example";
        this.cipher = DelegatingHandler.getInstance();
    }

    /**
     * Always returns null; the parsed result is delivered only through callback, and onPostExecute
     * does nothing.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        String str = this.baseUrl;
        DelegatingHandler cipher = this.cipher;
        int i = this.resType;
        String LOG_TAG = "CheckAllResUrlTask";
        ResUrlsBean resUrlsBean = null;
        TwsLogUtils.logInfo(LOG_TAG, "getResUrlsBean");
        String str2 = "";
        JSONObject jSONObject = new JSONObject();
        try {
            // The resource type goes in under the DEVICE_NAME key; a JSONException here is only
            // logged, and whatever fields were already put are still sent.
            jSONObject.put(ResUrlsBean.DEVICE_NAME, i);
            jSONObject.put(ResUrlsBean.ICON_IDENTIFIER, "");
            jSONObject.put(ResUrlsBean.SHA256, "0");
            jSONObject.put(ResUrlsBean.VAID, DeviceIdProvider.getVaid(AppContextHolder.context.getApplicationContext()));
        } catch (JSONException e) {
            TwsLogUtils.logErrorWithThrowable(LOG_TAG, "genPostParam:", e);
        }
        String str3 = jSONObject.toString();
        TwsLogUtils.logInfo(LOG_TAG, "genPostParam: params = " + str3);
        if (!TextUtils.isEmpty(str3)) {
            Response response = null;
            try {
                MediaType parse = MediaType.parse("application/json");
                cipher.getClass();
                try {
                    str2 = ((SecurityKeyCipher) cipher.target).toSecurityJsonLiterally(str3, 3);
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable("VivoCipher", "encryptMapToBytes failed", e2);
                }
                // A null cipher result stops the request, so resUrlsBean stays null and the
                // callback is skipped.
                if (str2 == null) {
                    TwsLogUtils.logDebug(LOG_TAG, "getResUrlsBean error: postData is null");
                } else {
                    TwsLogUtils.logInfo(LOG_TAG, "getResUrlsBean: postData = " + str2);
                    RequestBody create = RequestBody.create(parse, str2);
                    str2 = str + "/ptsou/icon/detail";
                    TwsLogUtils.logInfo(LOG_TAG, "requestUrl: " + str2);
                    if (!TextUtils.isEmpty(str)) {
                        // The no-cache header asks for a fresh list on every run rather than a
                        // cached reply.
                        Request build = new Request.Builder().url(str2).header("Cache-Control", "no-cache").post(create).build();
                        Context applicationContext = AppContextHolder.context.getApplicationContext();
                        response = TaggedWrapper.getInstance(applicationContext).executeRequest(build);
                        // Reads the whole body into memory before decrypting, because
                        // decryptResponse2 takes the complete string.
                        String str4 = response.body().string();
                        TwsLogUtils.logInfo(LOG_TAG, "getResUrlsBean: getInfo = " + str4);
                        String decryptResponse2 = cipher.decryptResponse2(str4);
                        TwsLogUtils.logInfo(LOG_TAG, "getResUrlsBean: infoLocal = " + decryptResponse2);
                        ResUrlsBean resUrlsBean2 = (ResUrlsBean) new Gson().fromJson(decryptResponse2, ResUrlsBean.class);
                        // A missing bean or data section leaves the existing cache untouched and
                        // the callback unsent.
                        if (resUrlsBean2 != null && resUrlsBean2.getData() != null) {
                            String str5 = "getResUrlsBean: oldResUrls = ";
                            String resUrlsForDevice = MMKVUtil.getMultiProcessString("key_res_urls_" + i, "res_urls_mmapid");
                            // On the first run nothing is cached yet, so no sha256 comparison and
                            // no cache clearing take place.
                            if (resUrlsForDevice != null) {
                                TwsLogUtils.logInfo(LOG_TAG, str5 + resUrlsForDevice);
                                ResUrlsBean resUrlsBean3 = (ResUrlsBean) new Gson().fromJson(resUrlsForDevice, ResUrlsBean.class);
                                // Resources changed on the server: drop the cached images
                                if (resUrlsBean3 != null && !TextUtils.equals(resUrlsBean3.getData().getSha256(), resUrlsBean2.getData().getSha256())) {
                                    Handler handler = new Handler(AppContextHolder.context.getApplicationContext().getMainLooper());
                                    try {
                                        Glide glide = Glide.get(AppContextHolder.context.getApplicationContext());
                                        // Clearing the disk cache has to run off the main thread;
                                        // doInBackground already meets this, so Glide's throw only
                                        // fires if this code runs elsewhere.
                                        glide.clearDiskCache();
                                    } catch (Exception e3) {
                                        TwsLogUtils.logErrorWithThrowable(LOG_TAG, "clearDiskCache:", e3);
                                    }
                                    // The MaintenanceTask runs on the main looper, after the disk
                                    // cache clear has returned or failed.
                                    handler.post(new MaintenanceTask(0));
                                }
                            }
                            List<ResUrlsBean.DataDTO.PtsouIconDetailListDTO> ptsouIconDetailList = resUrlsBean2.getData().getPtsouIconDetailList();
                            // Stops at the first identifier ending in "_operation_json"; the flag
                            // is only ever set to true here, never cleared.
                            for (int i2 = 0; i2 < ptsouIconDetailList.size(); i2++) {
                                String idef = ptsouIconDetailList.get(i2).getIdef();
                                if (!TextUtils.isEmpty(idef) && idef.endsWith("_operation_json")) {
                                    MMKVUtil.putMultiProcessBoolean("key_operation_json_loaded" + i, "res_urls_mmapid", true);
                                    TwsLogUtils.logInfo(LOG_TAG, "getResUrlsBean save KEY_OPERATION_JSON_LOADED = " + ("key_operation_json_loaded" + i));
                                    break;
                                }
                            }
                            // Written after the comparison above, so the next run compares against
                            // this reply.
                            MMKVUtil.putMultiProcessString("key_res_urls_" + i, decryptResponse2, "res_urls_mmapid");
                            TwsLogUtils.logInfo(LOG_TAG, "getResUrlsBean save KEY_RES_URLS = " + ("key_res_urls_" + i));
                            // Reparsed from the stored string; this is the value that gates the
                            // callback below.
                            resUrlsBean = (ResUrlsBean) new Gson().fromJson(decryptResponse2, ResUrlsBean.class);
                        }
                    }
                }
            } catch (Exception e5) {
                TwsLogUtils.logErrorWithThrowable(LOG_TAG, "error:", e5);
            } finally {
                // Closing in finally releases the connection whether parsing succeeded or threw.
                if (response != null) {
                    try {
                        response.close();
                    } catch (Exception e6) {
                        TwsLogUtils.logDebugFormatted(LOG_TAG, "checkNewVersion", "close response Exception !!!", e6);
                    }
                }
            }
        }
        // Runs on the background thread, so the presenter work is handed to TaskExecutor with the
        // fields the reporter carries.
        EarInfoEventReporter earInfoReporter = this.callback;
        if (!(earInfoReporter == null || resUrlsBean == null)) {
            ThirdAppMainPresenter mainPresenter = (ThirdAppMainPresenter) earInfoReporter.primary;
            int code = earInfoReporter.code;
            String secondary = (String) earInfoReporter.secondary;
            TwsLogUtils.logInfo("ThirdAppMainPresenter", "preUrlRes refreshBondDevicesInMain");
            TaskExecutor.getInstance().post(new DispatchRunnable(mainPresenter, code, secondary, 0));
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
    }
}
