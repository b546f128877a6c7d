/*
 * Answers questions about the scan service and calling packages through PackageManager. It finds
 * which service package is installed, preferring the connection-center package to the AI-engine
 * one, and reads the scan-service version from its manifest metadata. It checks whether a package
 * is a system app or shares the platform signature. It also checks whether the first signing
 * certificate of the package in PKG_EX_HEALTH hashes to SIG_EX_HEALTH. Failures come back as -1,
 * 0, false or an empty string, never as exceptions.
 */
package com.vivo.aiengine.find.device.sdk;

import vivo.iot.log.IotLog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 扫描服务sdk信息
 *
 */
public class SdkInfo {
    /**
     * 当前sdk版本
     *
     */
    public static final int SDK_VERSION_CODE = 16;
    private static final String TAG = "IoT-SdkInfo";
    private static final String PKG_EX_HEALTH = "com.vivo.exhealth";
    /**
     * Expected SHA-256 of the certificate as 64 hex digits, compared after both sides are
     * lowercased.
     */
    private static final String SIG_EX_HEALTH = "F34FE9BA92C23C6967D0B8B222E598604B0D389888D50F67E30130DCD0B85061";

    /**
     * Hex-encodes the SHA-256 digest as two lowercase digits per byte, 64 characters in all; if
     * the algorithm is unavailable the buffer stays empty and "" is returned.
     */
    private static String encryptionSHA256(byte[] strByte) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.reset();
            sha256.update(strByte);
            byte[] b = sha256.digest();
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF turns a negative byte such as -13 into 243, giving "f3" rather
                // than "fffffff3"; a byte of 0x0A yields the one-digit "a", so it is padded to
                // "0a".
                if (Integer.toHexString(0xFF & b[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & b[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & b[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            int logLevel = IotLog.logLevel;
        }
        return sb.toString();
    }

    /**
     * 获取扫描服务版本，如果没手机没有扫描服务，返回-1。
     *
     */
    public static int getScanServiceVersion(Context context) {
        // A null context is treated like a device without the service.
        if (context == null) {
            return -1;
        }
        String aiengineScanServicePackageName = "";
        // existConnbase counts the package only if it is a system app or platform-signed;
        // otherwise the AI-engine package is queried.
        if (SdkInfo.existConnbase(context)) {
            // 连接中心
            aiengineScanServicePackageName = "com.vivo.connbase";
        } else {
            // ai能力中心
            aiengineScanServicePackageName = "com.vivo.aiengine";
        }
        try {
            return getSdkVersionCodeByName(
                    context, aiengineScanServicePackageName);
        } catch (PackageManager.NameNotFoundException e) {
            // The chosen package not being installed also maps to -1.
            return -1;
        }
    }

    private static int getSdkVersionCodeByName(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                PackageManager.GET_META_DATA);
        // An installed package with no metadata, or one that is neither a system app nor
        // platform-signed, still reports -1.
        if (appInfo == null || appInfo.metaData == null
                || (!isSystemApp(appInfo.flags) && !isSystemSignature(packageName, context))) {
            return -1;
        }
        int versionCode = 0;
        if (appInfo.metaData != null) {
            // The version is read as an int metadata value, and a missing key gives -1.
            versionCode = appInfo.metaData.getInt("com.vivo.aiengine.scan.service.version", -1);
        }
        return versionCode;
    }

    private static boolean isSystemSignature(String packageName, Context context) {
        // Compares the package's signers with those of the platform package "android";
        // SIGNATURE_MATCH means they are the same.
        return PackageManager.SIGNATURE_MATCH == context.getPackageManager()
                .checkSignatures("android", packageName);
    }

    private static boolean isSystemApp(int flags) {
        // A preinstalled app that was later updated loses no standing: either flag counts.
        return (flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * 是否存在连接中心，存在连接中心返回true，反之false
     *
     */
    public static boolean existConnbase(Context context) {
        return isPackageExist(context, "com.vivo.connbase");
    }

    /**
     * 通过包名获取app版本
     *
     */
    public static long getVersionCodeByPkg(Context context, String pkg) {
        // Stays 0 when the package lookup throws for any reason; the failure is printed and the
        // result logged.
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            versionCode = packageInfo.getLongVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getVersionCodeByPkg " + pkg + ", version = " + versionCode);
        return versionCode;
    }

    /**
     * 判断包名是否存在
     *
     */
    public static boolean isPackageExist(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                // Same test as isSystemApp combined with isSystemSignature, applied here to any
                // package name.
                return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                        || context.getPackageManager().checkSignatures("android", pkgName)
                        == PackageManager.SIGNATURE_MATCH;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Hashes only the first certificate of the package in PKG_EX_HEALTH and returns "" if that
     * package is missing or has no signatures.
     */
    private static String getSignSHA256Str(PackageManager packageManager) {
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(PKG_EX_HEALTH,
                    PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            if (signs == null || signs.length == 0) {
                IotLog.logError(TAG, "signs are empty. ");
                return "";
            }
            String sha256Sign = encryptionSHA256(signs[0].toByteArray());
            if (TextUtils.isEmpty(sha256Sign)) {
                IotLog.logInfo(TAG, "[getSignSHA256Str] sha256Sign is empty. ");
            } else {
                IotLog.logInfo(TAG, "[getSignSHA256Str] sha256Sign is not empty. ");
                // toHexString already gives lowercase, so this keeps the value in the form
                // isExHealthCalling compares against.
                sha256Sign = sha256Sign.toLowerCase();
                return sha256Sign;
            }
        } catch (PackageManager.NameNotFoundException e) {
            int logLevel = IotLog.logLevel;
        }
        return "";
    }

    /**
     * 是否是exhealth调用
     *
     */
    public static boolean isExHealthCalling(PackageManager packageManager) {
        // Both sides are lowercase, so case in the constant does not matter; any lookup failure
        // yields "" and so false.
        return TextUtils.equals(SIG_EX_HEALTH.toLowerCase(),
                getSignSHA256Str(packageManager));
    }
}
