/*
 * Selects and starts the web engine for the process, and records the outcome as a static int code
 * in DeviceScreenShortcuts.m. getErrorCode, useV5 and getReportsInfo all read that code. A Builder
 * collects core type, load type and server-check options. build() then starts WebViewAdapters with
 * this class's loader (COMPILED) or with the loader from V5CoreHelper (PLUGIN), or it leaves a
 * non-zero code. useV5 is true only for code 0, so build() must run before anything that checks
 * it.
 */
package com.vivo.v5.webkit;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import android.support.v4.media.DeviceScreenShortcuts;
import app.trace.V5CoreHelper;
import app.util2.CommonUtils;
import annotation2.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class V5Loader {
    private static final String TAG = "V5Loader";

    @Keep
    public enum LoadType {
        COMPILED,
        PLUGIN
    }

    @Keep
    public enum CoreType {
        V5,
        SYSTEM
    }

    @Keep
    public static class Builder {
        private Context mContext;
        private CoreType mCoreType;
        private boolean mDefaultEnable;
        private boolean mCheckServer;
        private LoadType mLoadType;
        private int mCheckServerDelay;

        /**
         * Private, so builders come from getBuilder, which passes the application context.
         * Defaults are V5 core, PLUGIN loading, server check on, default-enable off and no check
         * delay.
         */
        private Builder(Context context) {
            mContext = context;
            mCoreType = CoreType.V5;
            mLoadType = LoadType.PLUGIN;
            mCheckServer = true;
            mDefaultEnable = false;
            mCheckServerDelay = 0;
        }

        public Builder setCheckServer(boolean check) {
            mCheckServer = check;
            return this;
        }

        public Builder setCoreType(CoreType type) {
            // A null core type falls back to V5 rather than being stored.
            if (type == null) {
                mCoreType = CoreType.V5;
            } else {
                mCoreType = type;
            }
            return this;
        }

        public Builder setDefaultEnable(boolean enable) {
            mDefaultEnable = enable;
            return this;
        }

        public Builder setLoadType(LoadType type) {
            // A null load type falls back to PLUGIN.
            if (type == null) {
                mLoadType = LoadType.PLUGIN;
            } else {
                mLoadType = type;
            }
            return this;
        }

        @Keep
        public boolean build() {
            // Reached only if getApplicationContext returned null, since getBuilder already
            // dereferences the caller's context; records code 10 without starting V5CoreHelper.
            if (mContext == null) {
                app.util3.CommonUtils.logDebug(TAG, "unable use v5 because internal error!");
                DeviceScreenShortcuts.m = 10;
                return false;
            }

            try {
                mContext = mContext.getApplicationContext();
                // Initialized before any branch because the PLUGIN path and the sync in finally
                // both call into V5CoreHelper.
                V5CoreHelper.init(mContext);
                // A SYSTEM request records code 4 and skips adapter setup, so useV5 stays false.
                if (mCoreType != CoreType.V5) {
                    DeviceScreenShortcuts.m = 4;
                } else if (mLoadType == LoadType.COMPILED) {
                    DeviceScreenShortcuts.m = 0;
                    WebViewAdapters.initialize(V5Loader.class.getClassLoader());
                } else {
                    // detectBitType decides the code. Only a 0 result goes on to fetch the plugin
                    // class loader, and a missing loader turns the code into 3.
                    DeviceScreenShortcuts.m = V5CoreHelper.detectBitType(mDefaultEnable);
                    if (DeviceScreenShortcuts.m == 0) {
                        ClassLoader v5Loader = V5CoreHelper.getV5ClassLoader();
                        if (v5Loader != null) {
                            WebViewAdapters.initialize(v5Loader);
                            // The finally block still runs after this return, so the server sync
                            // starts on success too.
                            return true;
                        } else {
                            DeviceScreenShortcuts.m = 3;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure during setup records code 10, replacing whatever code the try block
                // had set.
                e.printStackTrace();
                DeviceScreenShortcuts.m = 10;
            } finally {
                // Runs on every exit path, failures included, but only for PLUGIN loading with the
                // check enabled. A positive delay posts the sync to the main looper instead of
                // starting it at once.
                if (mCheckServer && mLoadType == LoadType.PLUGIN) {
                    if (mCheckServerDelay <= 0) {
                        V5CoreHelper.startV5Sync();
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(new SdkStartRunnable(), mCheckServerDelay);
                    }
                }
            }
            return false;
        }
    }


    public static int getErrorCode() {
        return DeviceScreenShortcuts.m;
    }

    public static Builder getBuilder(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static boolean loadV5(Context context) {
        return loadV5(context, CoreType.V5, LoadType.PLUGIN);
    }

    public static boolean loadV5(Context context, CoreType coreType,
                                 LoadType loadType) {
        return getBuilder(context).setCoreType(coreType).setLoadType(loadType).build();
    }

    public static void checkServer() {
        V5CoreHelper.startV5Sync();
    }

    public static void grantApkPermissions() {
        CommonUtils.startV5App();
    }

    public static boolean useV5() {
        return DeviceScreenShortcuts.m == 0;
    }

    /**
     * Both branches write the same keys. With no app context, ExtraMark is 1 and placeholders (-2
     * version, -1 type and result, empty package) replace real values.
     */
    public static JSONObject getReportsInfo() {
        JSONObject json = new JSONObject();
        try {
            Context context = V5CoreHelper.appContext;
            if (context == null) {
                json.put("ExtraMark", 1);
                json.put("CoreVersion", -2);
                json.put("CoreCommitId", "");
                json.put("CoreType", -1);
                json.put("LoadResult", -1);
                json.put("AppPackage", "");
                json.put("DeviceModel", Build.MODEL);
                json.put("OsVersion", Build.VERSION.RELEASE);
            } else {
                json.put("ExtraMark", 0);
                json.put("CoreVersion", CommonUtils.getCoreVersion());
                json.put("CoreCommitId", "");
                json.put("CoreType", useV5() ? 0 : 1);
                json.put("LoadResult", getErrorCode());
                // Keeps the last dot-separated segment of the package name, so com.example.demo
                // becomes demo.
                String[] packages = context.getPackageName().split("\\.");
                if (packages.length > 0) {
                    json.put("AppPackage", packages[packages.length - 1]);
                } else {
                    json.put("AppPackage", context.getPackageName());
                }
                json.put("DeviceModel", Build.MODEL);
                json.put("OsVersion", Build.VERSION.RELEASE);
            }
        } catch (JSONException e) {
            app.util3.CommonUtils.logWarning("SDKReports", e.getMessage());
            e.printStackTrace();
        }
        return json;
    }

}
