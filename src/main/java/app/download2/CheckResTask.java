/*
 * Checks for and downloads a resource package in the background, with checkType choosing the work
 * done in doInBackground. checkNewVersion builds a query string, turns it into a map, encrypts it
 * with crypto and POSTs it to baseUrl + "/ptsou/api2.do". The reply is URL-decoded, decrypted,
 * cleaned and parsed into a ResBean by Gson. startDownload enqueues the zip with DownloadClient,
 * holds waiter for two minutes and registers a LocalDownloadListener. status 1 selects a per-model
 * "model_<resId>" package, and any other status selects "tws_config". handler and lastNetChangeId
 * are shared with CheckResDownloadListener.
 */
package app.download2;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.media.session.EarbudHelpers;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.ResBean;
import com.vivo.commonbase.bean.ResListBean;
import com.vivo.download.DownloadParam;
import com.vivo.videoeditorsdk.superresolution.StringJoinUtils;

import app.analytics.DeviceHelper;
import app.compat.SystemPropertiesUtils;
import app.compat.UpdateDownloadCallback;
import app.delegate2.DelegatingHandler;
import app.download.DownloadClient;
import app.holder.TaggedWrapper;
import app.longtask.LongTask;
import app.media.ui.ResultHandler;
import app.util2.CommonUtils;
import appcontext.AppContextHolder;
import core.data.ShaderConfig;
import device.DeviceIdProvider;
import device2.TwsUtils;
import logutil.TwsLogUtils;
import log.LogHelper;
import thirdapp.PackageMonitor;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** 资源下载任务. */
public final class CheckResTask extends AsyncTask {

  public static final int DEFAULT_VALUE = 0;

  /** 监听器. */
  public PackageMonitor callback;

  /** 代理Handler. */
  public DelegatingHandler crypto;

  /** 上下文. */
  public Context context;

  /** 基础url. */
  public String baseUrl;

  /** 设备id. */
  public int resId;

  /** 设备类型. */
  public int status;

  /** 模式. */
  public int checkType;

  /** LongTask实例. */
  public LongTask waiter;

  /** ResBean. */
  public ResBean resBean;

  /** ResultHandler实例. */
  public ResultHandler handler;

  /** 最近网络变化Id. */
  public long lastNetChangeId;

  /**
   * Turns a string-encoded reply into plain JSON. For example, a quoted input "{\"a\":1}" loses
   * its backslashes and its outer quotes and becomes {"a":1}; null returns null.
   */
  public static String cleanJson(String infoLocal) {
    if (infoLocal == null) {
      return null;
    }
    // Every backslash is removed, including any inside values.
    String localMatchString = infoLocal.replaceAll("\\\\", "");

    if (localMatchString.startsWith("\"")) {
      localMatchString = localMatchString.substring(1);
    }

    if (localMatchString.endsWith("\"")) {
      localMatchString = localMatchString.substring(0, localMatchString.length() - 1);
    }

    // The zip object arrives as a quoted string. These two replacements turn "zip":"{...}","log"
    // into "zip":{...},"log", so Gson reads it as a nested object.
    infoLocal = localMatchString.replace("\"zip\":\"{", "\"zip\":{");
    infoLocal = infoLocal.replace("}\",\"log\"", "},\"log\"");

    return infoLocal;
  }

  public static HashMap parseHttpParams(String param) {
    if (TextUtils.isEmpty(param)) {
      return null;
    }
    Scanner scanner = null;
    HashMap map = new HashMap();

    try {
      scanner = new Scanner(param);
      scanner.useDelimiter("&");
      while (scanner.hasNext()) {
        String[] nameValue = scanner.next().split("=");
        // One pair with more than one "=", such as "a=1=2", makes the whole result null. A bare
        // "b" or "b=" maps to an empty string, because split drops trailing empty parts; e.g.
        // "a=1&b" gives {a=1, b=}.
        if (nameValue.length > 2) {
          return null;
        }
        if (1 == nameValue.length) {
          map.put(nameValue[0], "");
        } else {
          map.put(nameValue[0], nameValue[1]);
        }
      }
      return map;
    } catch (Exception e) {
      TwsLogUtils.logErrorWithThrowable("CheckResWhenPairTask", "httpParamsToMap", e);
      return null;
    } finally {
      if (scanner != null) {
        scanner.close();
      }
    }
  }

  /**
   * True only for retcode 0 with non-null data, redirect and zip, the parts startDownload needs to
   * build the download URL.
   */
  public static boolean isValidResBean(ResBean resBean) {
    boolean ret = (resBean != null && resBean.getRetcode() == 0 && resBean.getData() != null &&
      resBean.getRedirect() != null && resBean.getData().getZip() != null);
    LogHelper.logBoolean("isValidZip ret:", "CheckResWhenPairTask", ret);
    return ret;
  }

  /**
   * True only when url, md5 and len are all non-null and non-empty; equalsIgnoreCase("") serves as
   * the emptiness test.
   */
  public static boolean isValidZip(ResListBean.Zip zip) {
    boolean ret = (zip != null && zip.getUrl() != null && zip.getMd5() != null &&
      zip.getLen() != null && !zip.getUrl().equalsIgnoreCase("") && !zip.getLen().equalsIgnoreCase("") && !zip.getMd5().equalsIgnoreCase(""));
    LogHelper.logBoolean("isValidZip ret:", "CheckResWhenPairTask", ret);
    return ret;
  }

  public final void startDownload(ResBean resBean) {
    LongTask waiter = this.waiter;
    Context context = this.context;
    PackageMonitor callback = this.callback;
    // A null or invalid response, an invalid zip and an enqueue exception all end in
    // callback.onFailed().
    if (resBean == null) {
      if (callback != null) {
        callback.onFailed();
      }
      return;
    }

    if (!isValidResBean(resBean)) {
      if (callback != null) {
        callback.onFailed();
      }
      return;
    }

    ResListBean.Zip zip = resBean.getData().getZip();
    String fileName = null;
    if (isValidZip(resBean.getData().getZip())) {
      String url = zip.getUrl();
      // The name keeps its leading "/", e.g. url ".../pkg/res.zip" gives "/res.zip", and is
      // appended to <cacheDir>/res.
      fileName = url.substring(url.lastIndexOf("/"));
    }

    if (fileName != null) {
      try {
        // CheckResDownloadListener parses this title. It checks for "model_" and takes the part
        // after "_" as the model ID, so "model_" + resId and "tws_config" must keep this form.
        DownloadParam param = new DownloadParam(resBean.getRedirect() + zip.getUrl(), 0,
          context.getCacheDir() + File.separator + "res" + File.separator + fileName,
          this.status == 1 ? "model_" + this.resId : "tws_config", "CheckResWhenPairTask");
        // The listener saves extra_one, the server vercode, as endIndex, and parses extra_two for
        // its DeviceScreenShortcuts.L reports.
        param.appendProperty(resBean.getData().getVercode(), "extra_one");
        param.appendProperty(3, "extra_two");
        param.appendProperty(3, "visibility");
        long taskId = DownloadClient.getInstance().enqueue2(param);

        // The waiter is released, then acquired again with a 120000 ms (2 × 60 × 1000) timeout,
        // which restarts its hold for each enqueued download.
        waiter.release();
        waiter.acquire((long) 2 * 60 * 1000);

        // The listener tracks the enqueued task ID and shares this task's ResultHandler, which is
        // created here if absent.
        LocalDownloadListener listener = new LocalDownloadListener(taskId);
        listener.context = context.getApplicationContext();
        listener.callback = callback;
        if (this.handler == null) {
          this.handler = new ResultHandler(this);
        }
        listener.handler = this.handler;
        DownloadClient.getInstance().addListener2(listener);
        HashMap hashMap = new HashMap();
        hashMap.put("type", String.valueOf(3));
        DeviceHelper.reportEventImmediate("A102|10064", hashMap);
        if (callback != null) {
          // Float.MIN_VALUE is the smallest positive float, so the callback sees a start just
          // above zero before real progress arrives.
          callback.onProgress(Float.MIN_VALUE);
        }
        TwsLogUtils.logInfo("CheckResWhenPairTask", "downloadRes start");
      } catch (Exception e) {
        TwsLogUtils.logErrorWithThrowable("CheckResWhenPairTask", "Exception", e);
        if (callback != null) {
          callback.onFailed();
          return;
        }
        return;
      }
    } else {
      TwsLogUtils.logInfo("CheckResWhenPairTask", "downloadRes fileName == null");
      if (callback != null) {
        callback.onFailed();
        return;
      }
      return;
    }
  }

  public final ResBean checkNewVersion(int mode) {
    PackageMonitor callback = this.callback;
    String appPackages = null;
    int id = this.resId;
    DelegatingHandler crypto = this.crypto;
    ResBean resBean = null;
    TwsLogUtils.logDebug("CheckResWhenPairTask", "checkNewVersion begin");

    Context context = this.context;
    // status 1 builds the device name with StringJoinUtils.d from id and "model_", and any other
    // status uses "tws_config". The same split decides the download title.
    String str = this.status == 1 ? StringJoinUtils.d(id, "model_") : "tws_config";

    String imei = CommonUtils.getVaid(context);
    // vercode is always sent as "0", together with onlyFull=1.
    String vercode = "0";

    String lang = Locale.getDefault().toString();

    // Falls back to the ro.product.locale.language system property, or "unknow", when the default
    // locale string is empty.
    if (lang == null || lang.length() == 0) {
      lang = SystemPropertiesUtils.getProperty("ro.product.locale.language", "unknow");
    }

    String result = SystemPropertiesUtils.getCountryCode(context);
    int versionCode = DeviceIdProvider.getPackageInfo(context).versionCode;

    appPackages = "imei=" + imei + "&vercode=" + vercode + "&device=" + str +
      "&lang=" + lang + "&cy=" + result + "&thirdVer=" +
      versionCode + "&onlyFull=1";
    resBean = null;
    if (TextUtils.isEmpty(appPackages)) {
      TwsLogUtils.logError("CheckResWhenPairTask", "postParam is null");
    } else {
      // When recommendations are disagreed to, no request is sent and the method returns null.
      if (AppContextHolder.isDisagreeRecommendation()) {
        TwsLogUtils.logError("CheckResWhenPairTask", "checkNewVersion isDisAgreeRecommendation: true");
      } else {
        try {
          TwsLogUtils.logDebug("CheckResWhenPairTask", "checkNewVersion begin[" + appPackages + "]");

          MediaType mediaType = MediaType.parse("application/octet-stream");
          // The query string becomes a map through parseHttpParams and is sent encrypted as an
          // octet-stream body.
          byte[] encPost = crypto.encryptMapToBytes(parseHttpParams(appPackages));

          TwsLogUtils.logDebug("CheckResWhenPairTask", "checkNewVersion: postData = " + new String(encPost, "UTF-8"));
          RequestBody requestBody = RequestBody.create(mediaType, encPost);
          String url = baseUrl + "/ptsou/api2.do";
          TwsLogUtils.logDebug("CheckResWhenPairTask", "requestUrl " + url);

          Request request = new Request.Builder()
            .url(url)
            .header("Cache-Control", "no-cache")
            .post(requestBody).build();

          // The reply is URL-decoded, then decrypted, then passed through cleanJson before Gson
          // parsing; a parse error leaves resBean null.
          String decoded = URLDecoder.decode(
            TaggedWrapper.getInstance(context).execute(request).body().string(),
            "UTF-8"
          );

          TwsLogUtils.logDebug("CheckResWhenPairTask", "checkNewVersion: infoEncode = " + decoded);
          String info = crypto.decryptResponse2(decoded);
          String newInfo = cleanJson(info);
          TwsLogUtils.logDebug("CheckResWhenPairTask", "checkNewVersion: infoLocal2 = " + info);
          TwsLogUtils.logDebug("CheckResWhenPairTask", "checkNewVersion: infoLocal3 = " + newInfo);

          if (!TextUtils.isEmpty(newInfo)) {
            try {
              resBean = new Gson().fromJson(newInfo, ResBean.class);
            } catch (Exception e) {
              TwsLogUtils.logErrorWithThrowable("CheckResWhenPairTask", "resolveUpdateInfo", e);
              resBean = null;
            }
          }

        } catch (Exception e) {
          TwsLogUtils.logDebugWithThrowable("CheckResWhenPairTask", "checkNewVersion Exception !!!", e);
          // Request errors call onFailed only for mode 2 or higher, so a mode-1 check fails
          // silently with a null result.
          if (mode >= 2 && callback != null) {
            callback.onFailed();
          }
          resBean = null;
        }
      }
    }

    // From here a ResBean is returned only for status 1, a zip-named file and an out-of-date local
    // copy. Every other case returns null, including any status other than 1.
    if (resBean != null && resBean.getRetcode() == 0 && isValidResBean(resBean)) {
      ResListBean.Zip zip = resBean.getData().getZip();
      if (isValidZip(resBean.getData().getZip())) {
        String url = zip.getUrl();
        if (url.lastIndexOf("/") < 0) {
          TwsLogUtils.logDebug("CheckResWhenPairTask", " abnormal file format");
          return null;
        }
        String fileName = url.substring(url.lastIndexOf("/"));
        if (this.status == 1) {
          try {
            if (!fileName.contains("zip")) {
              TwsLogUtils.logDebug("CheckResWhenPairTask", " abnormal file format");
            } else {
              ShaderConfig downloadResult = TwsUtils.findDownloadRes(context, id);
              // The local copy counts as out of date when there is no saved record, when its
              // endIndex differs from the server vercode, or when EarbudHelpers.b0 rejects its
              // label path.
              if (downloadResult == null || downloadResult.endIndex != resBean.getData().getVercode() || !EarbudHelpers.b0(downloadResult.label)) {
                // notifyCheckedSuccess fires only when mode equals checkType, so the mode-1 check
                // run inside a type-2 task does not notify.
                if (callback != null && mode == this.checkType) {
                  TwsLogUtils.logInfo("ResUtils", "checkOrDownloadMelriLiaBean notifyCheckedSuccess resBean: " + resBean);
                  UpdateDownloadCallback callbackUpdateDownload = (UpdateDownloadCallback) callback.updateCallback;
                  if (callbackUpdateDownload != null) {
                    callbackUpdateDownload.notifyCheckedSuccess(resBean, callback.requestArg, (String) callback.requestTag);
                  }
                }
                return resBean;
              }
              TwsLogUtils.logDebug("CheckResWhenPairTask", "resource is newest，needn't download");
            }
          } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("CheckResWhenPairTask", "verify file fail ", e);
          }
        }
      }
    }

    return null;
  }

  /**
   * checkType 1 only checks. Type 2 downloads the preset resBean, or runs a mode-1 check first
   * when none is set. Type 3 checks, then downloads. startDownload(null) calls onFailed, so a null
   * check result ends in failure for types 2 and 3. Type 2 with a preset resBean, and any unknown
   * type, return null.
   */
  @Override
  public Object doInBackground(Object[] objects) {
    TwsLogUtils.logInfo("CheckResWhenPairTask", "doInBackground");
    if (this.checkType == 1) {
      return this.checkNewVersion(this.checkType);
    } else if (this.checkType == 2) {
      ResBean resBean = this.resBean;
      if (resBean != null) {
        this.startDownload(resBean);
      } else {
        TwsLogUtils.logError("CheckResWhenPairTask", "downloadRes mResBean is null");
        resBean = this.checkNewVersion(1);
        this.startDownload(resBean);
        return resBean;
      }
    } else if (this.checkType == 3) {
      ResBean resBean = checkNewVersion(this.checkType);
      this.startDownload(resBean);
      return resBean;
    }
    return null;
  }

  @Override
  public void onPostExecute(Object o) {
    super.onPostExecute((ResBean) o);
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();
  }
}
