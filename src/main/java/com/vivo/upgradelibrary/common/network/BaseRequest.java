package com.vivo.upgradelibrary.common.network;

import com.google.gson.Gson;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * One upgrade server request. sFlagLocal holds the query flags (see BridgeFlags) of the query
 * running on this thread; sCurrentApkSha256 caches the host APK's hash once computed.
 */
public abstract class BaseRequest extends RequestParams {
    public static final ThreadLocal<Integer> sFlagLocal = new ThreadLocal<>();
    public static volatile String sCurrentApkSha256;

    /** Sends the request for the given update info and returns the parsed answer, or null. */
    public abstract Object request(Object obj);

    /**
     * Reads the server's JSON answer into a new object of the same class as info; null when it
     * cannot be read.
     */
    public Object parse(String body, AppUpdateInfo info) {
        try {
            Class<? extends AppUpdateInfo> type = info == null ? AppUpdateInfo.class : info.getClass();
            return new Gson().fromJson(body, type);
        } catch (Exception e) {
            Logger2.e("BaseRequest", "parse error " + e);
            return null;
        }
    }
}
