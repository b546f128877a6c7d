/*
 * Asks an update server whether a new package exists for the ear device described by earInfo, then
 * records and announces the answer. onPreExecute moves the callback's shared otaState into the
 * check stage and broadcasts it. doInBackground builds a query from the ear info, encrypts it,
 * posts it, and decrypts and parses the reply into UpdateInfo, then fetches release notes into
 * multiprocess storage. onProgressUpdate turns network failures into failure codes 0 to 2, and
 * onPostExecute writes the outcome to the "update_info" preferences, reports an analytics event
 * and notifies the callback. Every field is read during these steps, so all must be set before
 * execute.
 */
package app.update;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import app.autocheck.SmartOtaImpl;
import app.compat.MMKVUtil;
import app.compat.SystemPropertiesUtils;
import app.analytics.DeviceHelper;
import app.delegate2.DelegatingHandler;
import app.dongle2.EarUtils;
import app.flags2.FeatureFlags;
import app.holder.TaggedWrapper;
import app.json.CommonUtils;
import app.jovi.FileUtils2;
import device.DeviceIdProvider;
import logging.LogHelper;
import logutil.TwsLogUtils;
import ota.OtaManagerImpl;
import pool.Pair2;
import version.VersionUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.commonbase.bean.Zip;
import com.vivo.service.earbud.notification.TwsNotificationManager;
import com.vivo.tws.bean.OtaEvent;
import com.vivo.tws.bean.OtaStage;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.vipc.BaseServer;
import com.vivo.vipc.TwsOtaServer;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The String parameters are never read; progress values carry network error codes, and the result
 * is the parsed reply or null.
 */
public final class CheckUpdateTask extends AsyncTask<String, Integer, UpdateInfo> {
   public Context context;
   public SimpleEarInfo earInfo;
   /**
    * Gets every finish or failure notification; onPreExecute also reads and rewrites its otaState.
    */
   public SmartOtaImpl callback;
   /**
    * Server root that "/ptsou/api2.do" is appended to; when empty no request is sent, and
    * onPostExecute reports a finish with null instead of failure code 3.
    */
   public String baseUrl;
   /**
    * Sent by reportResult as "1" or "0" under both manual-flag keys.
    */
   public boolean manualCheck;
   /**
    * Encrypts the request map and decrypts the server reply.
    */
   public DelegatingHandler crypto;
   /**
    * Set in doInBackground to redirect plus notes path, and replaced by the default-notes URL when
    * the first fetch fails.
    */
   public String logUrl;
   /**
    * Only its null check is used, and a null value stops reportResult from sending anything.
    */
   public VivoAdapterService service;

   /**
    * The file name is the last "/" segment of the zip URL, so "a/b/pkg.zip" gives "pkg.zip". Any
    * exception is swallowed and keeps "null" for parts not yet read: a missing zip keeps the
    * version but leaves the name "null".
    */
   public static String describeUpdate(UpdateInfo info) {
      String version = "null";
      String name = "null";

      try {
         version = info.getData().getVersion();
         String url = info.getData().getZip().getUrl();
         String[] split = url.split("/");
         name = split[split.length - 1];
      } catch (Exception e) {
      }

      return "version:" + version + ", fileName:" + name;
   }

   /**
    * Returns null on invalid ear info, an empty query, a null encrypted body, an empty baseUrl, an
    * unparsable reply or any exception. Otherwise it returns the parsed reply, and release notes
    * are fetched only when retcode is 0 and isValidZip passes.
    */
   @Override
   public final UpdateInfo doInBackground(String... urls) {
      UpdateInfo upInfo = null;
      Context ctx = this.context;
      SimpleEarInfo checkParam = this.earInfo;
      String baseUrl = this.baseUrl;
      DelegatingHandler cryptoHelper = this.crypto;
      long startTime = System.currentTimeMillis();
      TwsLogUtils.logDebug("CheckUpdateTask->", checkParam != null ? checkParam.toString() : "earInfo is null");

      // A check needs a project and at least one MAC; without them no request is made and null is
      // returned.
      if (checkParam != null
         && !TextUtils.isEmpty(checkParam.getProject())
         && (!TextUtils.isEmpty(checkParam.getMac1()) || !TextUtils.isEmpty(checkParam.getMac2()))) {
         String postParams = "";
         // The flag only picks which identifier fills the imei parameter: getDeviceId here, or
         // getVaid in the other branch. The rest of the query is built the same way in both
         // branches.
         if (FeatureFlags.enabled) {
            String deviceId = DeviceIdProvider.getDeviceId(ctx);
            int leftVersion = checkParam.getLeftVersion();
            int rightVersion = checkParam.getRightVersion();
            // The lower of the two ear versions is sent, so left 12 and right 10 send vercode 10.
            int vercode = Math.min(leftVersion, rightVersion);
            String project = checkParam.getProject();
            String mac1 = checkParam.getMac1();
            String mac2 = checkParam.getMac2();
            // string resource sent as the lang parameter
            String lang = ctx.getString(2131821270);
            String cy = SystemPropertiesUtils.getCountryCode(ctx);
            StringBuilder sb = StringUtils2.newQueryBuilder("imei=", vercode, deviceId, "&vercode=", "&device=")
               .append(project).append("&mac1=").append(mac1).append("&mac2=").append(mac2).append("&lang=").append(lang).append("&cy=");
            // finishQuery gets the country code and the fixed suffix onlyFull=2&needH5Content=1,
            // which ends the query.
            postParams = StringUtils2.finishQuery(sb, cy, "&onlyFull=2&needH5Content=1");
         } else {
            String vaid_auto = deviceid.DeviceIdProvider.getVaid(ctx);
            int leftVersion = checkParam.getLeftVersion();
            int rightVersion = checkParam.getRightVersion();
            int vercode = Math.min(leftVersion, rightVersion);
            String project = checkParam.getProject();
            String mac1 = checkParam.getMac1();
            String mac2 = checkParam.getMac2();
            // string resource sent as the lang parameter
            String lang = ctx.getString(2131821270);
            String cy = SystemPropertiesUtils.getCountryCode(ctx);
            StringBuilder sb = StringUtils2.newQueryBuilder("imei=", vercode, vaid_auto, "&vercode=", "&device=")
               .append(project).append("&mac1=").append(mac1).append("&mac2=").append(mac2).append("&lang=").append(lang).append("&cy=");
            postParams = StringUtils2.finishQuery(sb, cy, "&onlyFull=2&needH5Content=1");
         }

         if (!TextUtils.isEmpty(postParams)) {
            Response checkResponse = null;

            try {
               TwsLogUtils.logInfo("CheckUpdateTask->", "checkNewVersion begin[" + postParams + "]");
               MediaType mediaTypeVar = MediaType.parse("application/octet-stream");
               // The query string is split back into a map, and the encrypted map bytes become the
               // octet-stream request body.
               Map<String, String> postMap = EarUtils.parseQueryString(postParams);
               byte[] postData = cryptoHelper.encryptMapToBytes(new HashMap<>(postMap));
               // A null encryption result ends the attempt with no request and no progress update,
               // so upInfo stays null.
               if (postData == null) {
                  TwsLogUtils.logDebug("CheckUpdateTask->", "checkNewVersion error: postData is null");
               } else {
                  RequestBody requestBody = RequestBody.create(mediaTypeVar, postData);
                  String requestUrl = baseUrl + "/ptsou/api2.do";
                  TwsLogUtils.logInfo("CheckUpdateTask->", "checkNewVersion: requestUrl" + requestUrl + " , postData = " + new String(postData, "UTF-8"));
                  // The empty check comes after requestUrl is built; with no base URL no call is
                  // made and upInfo stays null.
                  if (!TextUtils.isEmpty(baseUrl)) {
                     Request request = new Request.Builder().url(requestUrl).header("Cache-Control", "no-cache").post(requestBody).build();
                     checkResponse = TaggedWrapper.getInstance(ctx).executeRequest(request);
                     // The body is URL-decoded first, then decrypted, then cleaned for Gson, and
                     // this order is needed. A null body throws and lands in the catch with status
                     // 0.
                     String infoEncode = URLDecoder.decode(checkResponse.body().string(), "UTF-8");
                     String infoLocal = cryptoHelper.decryptResponse2(infoEncode);
                     infoLocal = cleanJson(infoLocal);
                     TwsLogUtils.logInfo("CheckUpdateTask->", "checkNewVersion: infoEncode->" + infoEncode + ",infoLocal3 = " + infoLocal);
                     upInfo = parseUpdateInfo(infoLocal);
                     if (upInfo != null) {
                        TwsLogUtils.logInfo("CheckUpdateTask->", "checkNewVersion " + describeUpdate(upInfo));
                     } else {
                        TwsLogUtils.logDebug("CheckUpdateTask->", "checkNewVersion updateInfo is null");
                     }
                  }
               }
            } catch (Exception e) {
               upInfo = null;
               // Status 1 means a socket timeout, 2 an SSL handshake failure and 0 anything else.
               // It is published so onProgressUpdate reports it on the main thread, and
               // onPostExecute still runs afterwards with a null result.
               int netConnectStatus = 0;
               if (e instanceof SocketTimeoutException) {
                  netConnectStatus = 1;
               } else if (e instanceof SSLHandshakeException) {
                  netConnectStatus = 2;
               }

               this.publishProgress(new Integer[]{netConnectStatus});
               TwsLogUtils.logDebugWithThrowable("CheckUpdateTask->", "checkNewVersion Exception !!!", e);
            } finally {
               // Closing here releases the connection on both success and failure; a failing close
               // is only logged.
               if (checkResponse != null) {
                  try {
                     checkResponse.close();
                  } catch (Exception e) {
                     TwsLogUtils.logDebugFormatted("CheckUpdateTask->", "checkNewVersion", "close response Exception !!!", e);
                  }
               }
            }
         } else {
            TwsLogUtils.logDebug("CheckUpdateTask->", "checkNewVersion postParam is empty");
         }
      } else {
         TwsLogUtils.logDebug("CheckUpdateTask->", "checkNewVersion is not ValidEarInfo");
      }

      long endTime = System.currentTimeMillis();
      long duration = endTime - startTime;
      TwsLogUtils.logInfo("CheckUpdateTask->", "doInBackground: check completed, duration=" + duration + "ms");
      if (upInfo == null) {
         return upInfo;
      } else if (upInfo.getRetcode() != 0 || !isValidZip(upInfo)) {
         return upInfo;
      } else {
         // The notes URL is redirect + log path (the logDef path when the reply names no log),
         // so redirect "R/" and log "en.txt" give "R/en.txt".
         String logPath = TextUtils.isEmpty(upInfo.getData().getLog()) ? upInfo.getData().getLogDef() : upInfo.getData().getLog();
         this.logUrl = TextUtils.isEmpty(logPath) ? null : upInfo.getRedirect() + logPath;
         // No notes path in either field means nothing is fetched and the stored notes are left
         // unchanged.
         if (this.logUrl == null || "".equalsIgnoreCase(this.logUrl)) {
            return upInfo;
         } else {
            String log = null;
            String logDef = null;
            Response logResponse = null;
            Response logDefResponse = null;

            try {
               TwsLogUtils.logInfo("CheckUpdateTask->", "doInBackground: mLogUrl = " + this.logUrl);
               Request logRequest = new Request.Builder().url(this.logUrl).build();
               logResponse = TaggedWrapper.getInstance(ctx).executeRequest(logRequest);
               // The body is read only from a successful response, and string() consumes it, so it
               // is read once and kept in log.
               if (logResponse != null && logResponse.isSuccessful() && logResponse.body() != null) {
                  log = logResponse.body().string();
               }

               TwsLogUtils.logInfo("CheckUpdateTask->", "doInBackground: log = " + log);
               // Any failure in the first fetch (null response, error status, no body or no text)
               // switches to the default notes.
               if (logResponse == null || !logResponse.isSuccessful() || logResponse.body() == null || log == null) {
                  // fall back to the default log when the localized one is unavailable
                  logDef = upInfo.getData().getLogDef();
                  // With no default path nothing is written, and the previously stored notes stay
                  // in place.
                  if (logDef != null) {
                     this.logUrl = upInfo.getRedirect() + upInfo.getData().getLogDef();
                     Request defRequest = new Request.Builder().url(this.logUrl).build();
                     logDefResponse = TaggedWrapper.getInstance(ctx).executeRequest(defRequest);
                     String defLog = null;
                     if (logDefResponse != null && logDefResponse.isSuccessful() && logDefResponse.body() != null) {
                        defLog = logDefResponse.body().string();
                     }

                     // The default text is stored when that fetch succeeds; otherwise the stored
                     // notes are cleared to null.
                     if (logDefResponse != null && logDefResponse.isSuccessful() && logDefResponse.body() != null && defLog != null) {
                        MMKVUtil.putMultiProcessString("upgrade_log_info", defLog, "update_info");
                     } else {
                        MMKVUtil.putMultiProcessString("upgrade_log_info", null, "update_info");
                     }
                  }
               } else {
                  MMKVUtil.putMultiProcessString("upgrade_log_info", log, "update_info");
               }
            } catch (IOException e) {
               // An IOException from either fetch clears the stored notes, while other exceptions
               // only print and leave them as they were.
               MMKVUtil.putMultiProcessString("upgrade_log_info", null, "update_info");
               e.printStackTrace();
            } catch (Exception e) {
               e.printStackTrace();
            } finally {
               // Each response is closed in its own try, so a failing close of one does not skip
               // the other.
               if (logResponse != null) {
                  try {
                     logResponse.close();
                  } catch (Exception e) {
                     TwsLogUtils.logDebugFormatted("CheckUpdateTask->", "doInBackground", "close logResponse EXCEPTION!!!", e);
                  }
               }

               if (logDefResponse != null) {
                  try {
                     logDefResponse.close();
                  } catch (Exception e) {
                     TwsLogUtils.logDebugFormatted("CheckUpdateTask->", "doInBackground", "close logDefResponse EXCEPTION!!!", e);
                  }
               }
            }

            // The reply is returned whatever happened to the notes.
            return upInfo;
         }
      }
   }

   // Strips escaping from the decrypted response and unquotes the nested zip object.
   public static String cleanJson(String json) {
      // All backslashes are removed, and then the outer quotes are trimmed. For example,
      // "{\"zip\":\"{\"url\":\"u\"}\",\"log\":\"l\"}" gives {"zip":"{"url":"u"}","log":"l"}. The
      // quotes around the nested zip object are then dropped, which yields
      // {"zip":{"url":"u"},"log":"l"}.
      if (json == null) {
         return null;
      } else {
         // As a regex, "\\\\" matches a single backslash, so every backslash is removed, including
         // any inside ordinary string values.
         json = json.replaceAll("\\\\", "");
         if (json.startsWith("\"")) {
            json = json.substring(1);
         }

         if (json.endsWith("\"")) {
            json = json.substring(0, json.length() - 1);
         }

         json.indexOf("zip");
         json.indexOf("log");

         // The closing replacement only matches when the "log" key comes right after the zip
         // object.
         return json.replace("\"zip\":\"{", "\"zip\":{").replace("}\",\"log\"", "},\"log\"");
      }
   }

   /**
    * Null-safe. It requires retcode 0 plus non-null data, redirect and zip, but does not look
    * inside the zip; isValidZipFile does that.
    */
   public static boolean isValidZip(UpdateInfo info) {
      boolean ret = true;
      if (info == null || info.getRetcode() != 0 || info.getData() == null || info.getRedirect() == null || info.getData().getZip() == null) {
         ret = false;
      }

      LogHelper.logResult("isValidZip ret:", "CheckUpdateTask->", ret);
      return ret;
   }

   /**
    * The URL, md5 and length must each be non-null and non-empty; comparing to "" with
    * equalsIgnoreCase is just an empty check.
    */
   private static boolean isValidZipFile(Zip zip) {
      boolean ret = zip != null
         && zip.getUrl() != null
         && zip.getMd5() != null
         && zip.getLen() != null
         && !zip.getUrl().equalsIgnoreCase("")
         && !zip.getLen().equalsIgnoreCase("")
         && !zip.getMd5().equalsIgnoreCase("");
      LogHelper.logResult("isValidZip ret:", "CheckUpdateTask->", ret);
      return ret;
   }

   /**
    * Null or empty input gives null, and so does a Gson failure after it is logged. Valid JSON
    * without the expected keys still gives an object whose missing fields are null.
    */
   public static UpdateInfo parseUpdateInfo(String jsonString) {
      if (TextUtils.isEmpty(jsonString)) {
         return null;
      } else {
         UpdateInfo result = null;

         try {
            Gson gson = new Gson();
            result = (UpdateInfo)gson.fromJson(jsonString, UpdateInfo.class);
         } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("CheckUpdateTask->", "ObjectFromGson Error", e);
         }

         return result;
      }
   }

   /**
    * purpose is the reply's update way, or -1 with version "-1" when no usable update was found.
    * earInfo is dereferenced without a check.
    */
   public final void reportResult(int purpose, String newVersion) {
      boolean manualCheck = this.manualCheck;
      SimpleEarInfo earInfo = this.earInfo;
      VivoAdapterService service = this.service;
      if (service == null) {
         TwsLogUtils.logDebug("CheckUpdateTask->", "reportCheckUpdateResult failed, cause no legal device, " + service);
      } else {
         // Models 6 and above take their base fields from buildEarInfoMap; older models get them
         // built here.
         if (earInfo.getEarModel() >= 6) {
            Map<String, String> eventParams = EarUtils.buildEarInfoMap(earInfo);
            // Both keys carry the same manual flag value.
            eventParams.put("auto_manual", manualCheck ? "1" : "0");
            eventParams.put("aotu_manual", manualCheck ? "1" : "0");
            eventParams.put("update_edition", newVersion);
            eventParams.put("type", String.valueOf(purpose));
            // The shared map is copied into a new HashMap before it is reported.
            DeviceHelper.reportEventImmediate("A102|10005", new HashMap<>(eventParams));
         } else {
            HashMap<String, String> eventParams = new HashMap<>();
            // The reported ear version is the lower of the two, formatted by VersionUtils, which
            // matches the vercode sent to the server.
            eventParams.put("ear_edition", VersionUtils.formatEarVersion(Math.min(earInfo.getLeftVersion(), earInfo.getRightVersion())));
            // mac1 is preferred over mac2, and ear_mac is left out when both are empty.
            if (!TextUtils.isEmpty(earInfo.getMac1()) || !TextUtils.isEmpty(earInfo.getMac2())) {
               eventParams.put("ear_mac", !TextUtils.isEmpty(earInfo.getMac1()) ? earInfo.getMac1() : earInfo.getMac2());
            }

            eventParams.put("ear_box_edition", String.valueOf(earInfo.getCaseVersion()));
            eventParams.put("ear_phone", EarUtils.earModelName(earInfo.getEarModel()));
            eventParams.put("auto_manual", manualCheck ? "1" : "0");
            eventParams.put("aotu_manual", manualCheck ? "1" : "0");
            eventParams.put("update_edition", newVersion);
            eventParams.put("type", String.valueOf(purpose));
            DeviceHelper.reportEventImmediate("A102|10005", eventParams);
         }
      }
   }

   /**
    * Runs on the main thread before doInBackground. It dismisses download and install
    * notifications, moves otaState to stage CHECK, state 1 and event CHECK_START with an empty
    * option, logs the transition and broadcasts it under mac1.
    */
   @Override
   public final void onPreExecute() {
      super.onPreExecute();
      Pair2[] transitionParams = new Pair2[4];
      OtaManagerImpl manager = this.callback;
      SimpleEarInfo currentEarInfo = this.earInfo;
      TwsNotificationManager.dismissDownloadAndInstallNotify();
      // The old state is read before any setter runs, so the logged transition shows where it came
      // from.
      Integer fromState = manager.otaState.getState();
      manager.otaState.setStage(OtaStage.CHECK.value());
      manager.otaState.setState(1);
      manager.otaState.setEvent(OtaEvent.CHECK_START.value());
      manager.otaState.setOption("");
      transitionParams[0] = new Pair2("fromState", fromState);
      transitionParams[1] = new Pair2("toState", manager.otaState.getState());
      transitionParams[2] = new Pair2("trigger", "checkStart");
      transitionParams[3] = new Pair2("mOtaState", manager.otaState);
      EarUtils.logParams("OtaManagerImpl", "stateTransition", transitionParams);
      BaseServer.sendNotification(TwsOtaServer.class, "ota_state_changed", currentEarInfo.getMac1(), manager.otaState);
   }

   /**
    * Only the first value is read; codes 0, 1 and 2 become the same failure codes, and any other
    * value is ignored.
    */
   @Override
   public final void onProgressUpdate(Integer... values) {
      SimpleEarInfo earInfo = this.earInfo;
      SmartOtaImpl callback = this.callback;
      super.onProgressUpdate(values);
      switch(values[0]) {
         case 0:
            TwsLogUtils.logDebug("CheckUpdateTask->", "http_unkown_error");
            callback.notifyCheckUpdateFailed(earInfo, 0);
            break;
         case 1:
            TwsLogUtils.logDebug("CheckUpdateTask->", "http_timeout_error");
            callback.notifyCheckUpdateFailed(earInfo, 1);
            break;
         case 2:
            TwsLogUtils.logDebug("CheckUpdateTask->", "http_certificate_error");
            callback.notifyCheckUpdateFailed(earInfo, 2);
      }
   }

   @Override
   public final void onPostExecute(UpdateInfo result) {
      SimpleEarInfo earInfo = this.earInfo;
      SmartOtaImpl callback = this.callback;
      super.onPostExecute(result);
      Context context = this.context;
      // The last-check time is stored whatever the outcome.
      CommonUtils.commitLongPref(System.currentTimeMillis(), context, "time_stamp_of_last_check", "update_info");
      // The zip is taken only after isValidZip has confirmed that data and zip are non-null.
      Zip zip = isValidZip(result) ? result.getData().getZip() : null;
      if (callback != null && result == null) {
         // An empty baseUrl means no request was ever made, so this is reported as a finish with
         // no update; otherwise a null result is failure code 3.
         if (TextUtils.isEmpty(this.baseUrl)) {
            callback.notifyCheckUpdateFinish(earInfo, null);
         } else {
            callback.notifyCheckUpdateFailed(earInfo, 3);
         }
      } else if (isValidZip(result) && isValidZipFile(zip)) {
         // persist the new package info before announcing the update
         boolean checkResult;
         if (result != null) {
            try {
               GsonBuilder builder = new GsonBuilder();
               builder.disableHtmlEscaping();
               builder.setPrettyPrinting();
               // The reply is stored as pretty-printed JSON without HTML escaping, and checkResult
               // is the commit's return value, so a failed write counts as a failed check.
               checkResult = CommonUtils.commitStringPref(context, "active_package_info", builder.create().toJson(result, UpdateInfo.class), "update_info");
            } catch (Exception e) {
               TwsLogUtils.logError("Updater/PrefsUtils", "Gson error");
               checkResult = false;
            }
         } else {
            checkResult = false;
         }

         if (!checkResult) {
            TwsLogUtils.logDebug("CheckUpdateTask->", "===========checkResult return false\r\n");
         }

         boolean hasNewVersion = checkResult;
         if (checkResult) {
            TwsLogUtils.logDebug("CheckUpdateTask->", "Check success and Have new Version !!!");
            // The candidate local file is built from filesDir, "/" and the last segment of the zip
            // URL.
            String path = context.getFilesDir().getAbsolutePath();
            String url = zip.getUrl();
            String[] split = url.split("/");
            String name = split[split.length - 1];
            path = StringUtils2.joinPaths(path, "/", name);
            boolean isZipExists = false;
            // A download is reused only when the file under filesDir with the same name passes
            // LogJoiner.r. Its hash from getFileSha256 must also match the zip's md5 field,
            // ignoring case. Otherwise update_file_path is left as it was.
            if (LogJoiner.r(path) && zip.getMd5().equalsIgnoreCase(FileUtils2.getFileSha256(path))) {
               isZipExists = true;
            }

            if (isZipExists) {
               CommonUtils.commitStringPref(context, "update_file_path", path, "update_info");
            }

            String newVersion = result.getData().getVersion();
            int purpose = result.getData().getWay();
            // The analytics event carries the reply's update way as its type and the new version.
            this.reportResult(purpose, newVersion);
            CommonUtils.commitBooleanPref(context, "has_new_version", "update_info", hasNewVersion);
            TwsLogUtils.logDebug("CheckUpdateTask->", "onPostExecute: isZipExists = " + isZipExists + " mPurpose = " + 0);
            long timestamp = System.currentTimeMillis();
            // A compact JSON copy is stored under update_info_json, separate from the pretty one
            // in active_package_info.
            CommonUtils.commitLongPref(timestamp, context, "time_stamp_of_find_version", "update_info");
            String updateInfoJson = new Gson().toJson(result);
            CommonUtils.commitStringPref(context, "update_info_json", updateInfoJson, "update_info");
            callback.notifyCheckUpdateFinish(earInfo, result);
         } else {
            TwsLogUtils.logDebug("CheckUpdateTask->", "save fail");
            // A failed save records no new version and reports failure code 4.
            CommonUtils.commitBooleanPref(context, "has_new_version", "update_info", checkResult);
            callback.notifyCheckUpdateFailed(earInfo, 4);
         }
      } else {
         // Reached when the result is non-null but retcode is non-zero or the zip fields are
         // incomplete. Retcode 200 finishes with no update, 20000 is failure code 6, and any other
         // code gives no callback.
         if (result.getRetcode() == 200) {
            callback.notifyCheckUpdateFinish(earInfo, null);
         } else if (result.getRetcode() == 20000) {
            callback.notifyCheckUpdateFailed(earInfo, 6);
         }

         this.reportResult(-1, "-1");
         CommonUtils.commitBooleanPref(context, "has_new_version", "update_info", false);
         // The stored package info is removed so a later step cannot pick up an outdated package;
         // commit writes it synchronously.
         context.getApplicationContext().getSharedPreferences("update_info", 0).edit().remove("active_package_info").commit();
      }
   }
}
