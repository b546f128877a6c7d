/*
 * Stops or kills app packages, either through a remote super process service or through local
 * reflective calls into the activity manager. The constructor resolves the IActivityManager
 * service object and the forceStopPackage, forceStopPackageWithoutCancelNotification and
 * killPackage methods once. It then reads the OS version and the SPS package's meta data to fix
 * mSpsSupport. doKillPackage hands the work to the remote service when that flag is set and
 * processes are not included. Otherwise doKillPackageInSP tries killPackage and falls back to
 * forceStopPackage, which picks the notification-keeping variant or the plain ActivityManager
 * call; any reflective member left null narrows which of these paths can run.
 */
package com.sp.sdk.ams;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.SuperSdk;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.reflect.FtBuildDelegate;
import com.sp.sdk.reflect.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpKillPackageHelper {

    private static final String TAG = "SP-ActivityRecover";

    private static final int PER_USER_RANGE = 100000;

    // support activity recover
    private static final int SPS_SUPPORTED_VERSION = 2010040;

    /**
     * Stays 0 when the OS version is missing or unparsable, so the OS check in isSpsSupport then
     * passes only for a required version of 0 or lower.
     */
    private float mCurOsVersion = 0;
    private ActivityManager mActivityManager;
    /**
     * These three are filled in initForceStopMethod and stay null when the lookup fails; every
     * caller checks for null before invoking them.
     */
    private Method mForceStopPackage;
    private Method mForceStopPackageKeepNotification;
    private Method mKillPackage;
    private Object mActivityManagerService; // ams in current process
    private Class<?> mIamClass;
    /**
     * Computed once in the constructor, so later changes to the SPS package's meta data are not
     * seen by this instance.
     */
    private final boolean mSpsSupport;

    public SpKillPackageHelper() {
        ActivityManager am = null;
        am = (ActivityManager) SuperSdk.getInstance().getModuleContext().getSystemService(Context.ACTIVITY_SERVICE);
        mActivityManager = am;
        try {
            // mIamClass must be set first, because getAMSInstance and initForceStopMethod both
            // skip the IActivityManager work when it is null.
            mIamClass = ReflectUtils.getClass("android.app.IActivityManager");
            mActivityManagerService = getAMSInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Runs even if the class lookup above failed, so the ActivityManager forceStopPackage
        // method can still be resolved on its own.
        initForceStopMethod();
        String osVersion = FtBuildDelegate.getInstance().getOsVersion();
        if (osVersion != null) {
            try {
                mCurOsVersion = Float.parseFloat(osVersion);
            } catch (NumberFormatException e) {
                SdkLog.e(TAG, "Activity recover parse os version failed.");
            }
        }
        // Must run after mCurOsVersion is parsed, since isSpsSupport compares against it.
        mSpsSupport = isSpsSupport();
    }

    private Object getAMSInstance() {
        try {
            // The result is discarded: if ActivityManagerNative is absent, the
            // ClassNotFoundException skips the service lookup and null is returned.
            ReflectUtils.getClass("android.app.ActivityManagerNative");
            if (mIamClass != null) {
                // The service object obtained here becomes the invocation target for both
                // IActivityManager methods.
                mActivityManagerService = ReflectUtils.callStaticObjectMethod(ActivityManager.class, mIamClass, "getService", null);
                return mActivityManagerService;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class Instance {
        /**
         * The JVM initializes this holder, and so builds the single helper, on the first
         * getInstance call.
         */
        private static final SpKillPackageHelper INSTANCE = new SpKillPackageHelper();

        private Instance() {
        }
    }

    public static SpKillPackageHelper getInstance() {
        return Instance.INSTANCE;
    }

    private String getMetaDataString(String packageName, String key) {
        try {
            PackageManager pm = SuperSdk.getInstance().getModuleContext().getPackageManager();
            if (pm == null) {
                return null;
            }

            // Throws NameNotFoundException when the package is not installed; that is logged and
            // turns into a null result.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException ne) {
            SdkLog.e(TAG, "Get meta data failed: " + packageName + ", " + key);
        }

        return null;
    }

    private void initForceStopMethod() {
        /* init forceStop method */
        try {
            if (mForceStopPackage == null) {
                // Only the one-argument String overload is matched, so the flag cannot be passed
                // through this method.
                mForceStopPackage = ActivityManager.class.
                        getMethod("forceStopPackage",
                                new Class[]{String.class});
                mForceStopPackage.setAccessible(true);
            }
        } catch (NoSuchMethodException | IllegalArgumentException e) {
            SdkLog.e(TAG, "init forceStop method failed. " + e.getMessage());
        }

        if (mIamClass != null) {
            try {
                if (mForceStopPackageKeepNotification == null) {
                    // Both IActivityManager lookups need the exact parameter list; a mismatch
                    // leaves the field null and disables that path.
                    mForceStopPackageKeepNotification = mIamClass.getMethod("forceStopPackageWithoutCancelNotification", String.class, int.class);
                    mForceStopPackageKeepNotification.setAccessible(true);
                }
            } catch (NoSuchMethodException | IllegalArgumentException e) {
                SdkLog.e(TAG, "init forceStop keep notification method failed. " + e.getMessage());
            }

            try {
                if (mKillPackage == null) {
                    mKillPackage = mIamClass.getMethod("killPackage", String.class, boolean.class, boolean.class, String.class, int.class);
                    mKillPackage.setAccessible(true);
                }
            } catch (NoSuchMethodException | IllegalArgumentException e) {
                SdkLog.e(TAG, "init killPackage method failed. " + e.getMessage());
            }
        }
    }

    /*
     * Checks the "<sps version>-<os version>" meta data of the SPS package
     * against the supported SPS version and the current OS version.
     */
    private boolean isSpsSupport() {
        String value = getMetaDataString("com.vivo.sps", "version_for_activity_recover");
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        // For example, "2010040-9.0" yields spsGoodVer 2010040 and osGoodVer 9.0; a value without
        // "-" leaves both at 0, and since 0 is below SPS_SUPPORTED_VERSION the result is false.
        String[] verPieces = value.split("-");
        int spsGoodVer = 0;
        float osGoodVer = 0;
        try {
            if (verPieces.length > 1) {
                spsGoodVer = Integer.parseInt(verPieces[0]);
                osGoodVer = Float.parseFloat(verPieces[1]);
            }
        } catch (NumberFormatException ne) {
            SdkLog.i(TAG, "parse version failed: " + ne.getMessage());
            return false;
        }

        // Both must hold: "2010040-9.0" passes only when mCurOsVersion is at least 9.0, while
        // "2010039-1.0" fails whatever the OS version.
        return spsGoodVer >= SPS_SUPPORTED_VERSION && mCurOsVersion >= osGoodVer;
    }

    public void doKillPackage(SpCallerRecord caller, String pkgName, String reason, int flag, boolean removeActivity, boolean alarm, boolean immediately, boolean includeProcesses) {
        // The remote service is used only when it is supported and processes are not included;
        // every other case is handled locally.
        if (mSpsSupport && !includeProcesses) {
            ISpAms ams = SpServiceBinderMgr.getInstance().getAms();
            if (ams == null) {
                SdkLog.e(TAG, "Cannot not get Super Process Service.");
                // No local fallback here: without the remote binder the call ends without stopping
                // anything.
                return;
            }

            try {
                ams.killPackage(caller, pkgName, reason, flag, removeActivity, alarm, immediately, includeProcesses);
            } catch (Exception neverHappened) {
                SdkLog.e(TAG, caller.callingPkgName + " doKillPackage failed, use forceStop: " + neverHappened.getMessage());
            }
        } else {
            doKillPackageInSP(pkgName, removeActivity, alarm, includeProcesses, reason, flag);
        }
    }

    public void doKillPackageInSP(String pkgName, boolean removeActivity, boolean alarm, boolean includeProcesses, String reason, int flag) {
        // A force stop is used when processes are included or when either reflective piece needed
        // for killPackage is missing.
        if (includeProcesses || mKillPackage == null || mActivityManagerService == null) {
            forceStopPackage(pkgName, flag, removeActivity, reason);
        } else {
            try {
                // Arguments follow the resolved killPackage signature: package, a fixed true,
                // removeActivity, reason and flag.
                mKillPackage.invoke(mActivityManagerService, pkgName, true, removeActivity, reason, flag);
                SdkLog.i(TAG, "killPackage: " + pkgName + "[" + flag + "]" + ", removeActivity: " + true + ", notification: " + removeActivity + ", reason: " + reason);
            } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
                SdkLog.e(TAG, "invoke killPackage failed. " + e.getMessage());
                // Any reflective failure, including an exception thrown inside killPackage, falls
                // back to a force stop.
                forceStopPackage(pkgName, flag, removeActivity, reason);
            }
        }
    }

    public void forceStopPackage(String pkgName, int flag, boolean removeActivity, String reason) {
        try {
            SdkLog.i(TAG, "ForceStop: " + pkgName + "[" + flag + "]" + ", notification: " + removeActivity + ", reason: " + reason);
            // Keeping notifications is tried only when removeActivity is false; if that method or
            // the service is missing, execution falls through to the plain force stop.
            if (!removeActivity && (mForceStopPackageKeepNotification != null && mActivityManagerService != null)) {
                mForceStopPackageKeepNotification.invoke(mActivityManagerService, pkgName, flag);
                return;
            }

            // Reached when removeActivity is true or the notification-keeping path was
            // unavailable.
            if (mActivityManager == null || mForceStopPackage == null) {
                SdkLog.e(TAG, "ERROR: invoke forceStop failed, forceStop " + pkgName + " failed.");
                return;
            }

            // The flag is dropped on this path, because the plain method takes only the package
            // name.
            mForceStopPackage.invoke(mActivityManager, pkgName);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            SdkLog.e(TAG, "invoke forceStop failed. " + e.getMessage());
        }
    }

}
