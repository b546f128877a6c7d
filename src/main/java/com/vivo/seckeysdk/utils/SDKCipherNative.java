/*
 * Bridges Java and the native vivoseckey library. The static initializer starts a retry thread,
 * then loads the library and records the outcome in isLoadSoOK. On failure it reports the error
 * through the current application and then decides whether to rethrow. The native methods init,
 * execute and notice need the library to be loaded, and execute returns its result as a
 * NativeResponse. The static helpers cCert, cData and getSSE catch every Throwable and on failure
 * return null, return "" or do nothing.
 */
package com.vivo.seckeysdk.utils;

import tasks.RetryRunnable;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

import securitykey.CipherLog;
import securitykey.ActionLog;

import vivo.util.VLog;

public class SDKCipherNative {
    public static boolean initClass;
    /**
     * Set to false in the static block when loading throws. If that error is swallowed rather than
     * rethrown, the class still initializes, but calls to its native methods will fail.
     */
    public static boolean isLoadSoOK = true;

    public static native NativeResponse execute(NativeRequest request);

    public static native boolean init(Context context);

    public static native boolean notice();

    /**
     * Returns signatures only for a non-empty path ending in ".apk" that exists on disk. Any other
     * path, or an error while reading the signatures, yields null.
     */
    public static Signature[] cCert(String apkPath) {
        try {
            if ((!TextUtils.isEmpty(apkPath)) && (apkPath.endsWith(".apk")) && (new File(apkPath).exists())) {
                Signature[] signatures = CipherLog.getApkSignatures(apkPath);
                return signatures;
            }
            return null;
        } catch (Throwable error) {
            VLog.e("SecurityKey", "Error: " + error.getMessage(), error);
        }
        return null;
    }

    /**
     * Forwards eventValue and data to ActionLog.reportEvent along with fixed ids. Any failure is
     * logged and swallowed, so the caller never sees it.
     */
    public static void cData(Context context, int eventValue, String data) {
        try {
            ActionLog.reportEvent(context, 7, 99, 21320, eventValue, data);
            CipherLog.logDebug("SecurityKey", "java cData end");
        } catch (Throwable error) {
            VLog.e("SecurityKey", "Error: " + error.getMessage(), error);
        }
    }

    /**
     * Returns the "com.saurik.substrate.main" meta-data string from the archive at apkPath. It
     * returns "" when the path, context, file, package info or meta-data is missing, and null when
     * the meta-data exists but lacks that key.
     */
    public static String getSSE(Context context, String apkPath) {
        try {
            if ((TextUtils.isEmpty(apkPath)) || (context == null) || (!new File(apkPath).exists()))
                return "";
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 4224);
            if ((packageInfo != null) && (packageInfo.applicationInfo != null) && (packageInfo.applicationInfo.metaData != null)) {
                String mainClass = packageInfo.applicationInfo.metaData.getString("com.saurik.substrate.main");
                return mainClass;
            }
            return "";
        } catch (Throwable error) {
            VLog.e("SecurityKey", "Error: " + error.getMessage(), error);

        }
        return "";
    }

    private static void startGetSoLoadInfoThread() {
        // The RetryRunnable is started on its own thread, so this call returns right away.
        new Thread(new RetryRunnable(5)).start();
    }

    static {
        try {
            // The thread is started before loadLibrary, so it runs whether or not loading
            // succeeds.
            startGetSoLoadInfoThread();
            System.loadLibrary("vivoseckey");

            isLoadSoOK = true;
        } catch (Throwable loadError) {
            isLoadSoOK = false;

            VLog.e("SecurityKey", "Error: " + loadError.getMessage(), loadError);

            String message = loadError.getMessage();
            // Report the load failure through the current application, found by reflection
            try {
                // Reaches the process's application object through reflection on ActivityThread,
                // since the static block has no Context. If the reflection fails, activityThread
                // stays null and no event is reported.
                Object activityThread = null;
                try {
                    Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                    Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread", new Class[0]);
                    currentActivityThread.setAccessible(true);
                    activityThread = currentActivityThread.invoke(null, new Object[0]);
                } catch (Throwable reflectError) {
                    CipherLog.logThrowable(reflectError);
                }

                if (activityThread != null) {
                    Object application = CipherLog.invokeMethod(activityThread, "android.app.ActivityThread", "getApplication", new Class[0], new Object[0]);
                    // This instanceof check also rejects a null result from invokeMethod.
                    if ((application instanceof Context)) {
                        ActionLog.reportEvent((Context) application, 7, 0, 21310, 182, message);
                        CipherLog.logDebug("SecurityKey", "loadSoCData end");
                    }
                }
            } catch (Throwable reportError) {
                VLog.e("SecurityKey", "Error: " + reportError.getMessage(), reportError);
            }

            // An UnsatisfiedLinkError is always rethrown, which makes class initialization fail.
            // Any other Throwable falls through to the size check below.
            if ((loadError instanceof UnsatisfiedLinkError)) {
                throw loadError;
            }

            // A library file under 100KB is treated as damaged
            String[] libraryPaths = CipherLog.getLibrarySearchPaths();
            if (libraryPaths != null) {
                int count = libraryPaths.length;
                // Only the first search path that contains libvivoseckey.so is checked. A
                // 50000-byte file is under the 102400-byte limit and rethrows the error. A
                // 200000-byte file breaks the loop and the error is swallowed, leaving isLoadSoOK
                // false. The error is also swallowed when no path holds the file or the path list
                // is null.
                for (int i = 0; i < count; i++) {
                    String libraryPath = libraryPaths[i];
                    File soFile = new File(libraryPath, "libvivoseckey.so");
                    if (soFile.exists()) {
                        if (soFile.length() < 102400L) {
                            CipherLog.logError("SecurityKey", "found libvivoseckey.so < 100KB, please check! so_sha256=" + CipherLog.sha256Of(soFile) + ",fileLen=" + soFile.length() + ",soFile=" + soFile.getAbsolutePath());

                            throw loadError;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Both enums start with NONE and end with END, with the actual types listed in between.
     */
    public static enum EncryptType {
        NONE, AES, RSA, AES_FIXED, AES_RANDOM, END
    }

    public static enum OperateType {
        NONE, ENCRYPT, DECRYPT, SIGN, VERIFY, UPDATE, UPDATE_WITH_NAME, GET_UNIQUE_ID, WRITE_SFS, READ_SFS, END
    }
}
