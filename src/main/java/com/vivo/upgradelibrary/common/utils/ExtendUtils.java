/*
 * Groups static helpers used by the upgrade flow: permission checks through PackageManager,
 * presence checks for optional patch and channel libraries, removal of a padded trailer from a
 * downloaded file, upgrade-type codes and device region values. isOverseas and countryCode are
 * filled once by the static block when the class loads, from system properties read through
 * SystemPropertyReader. Permission and library checks catch their failures and answer false
 * instead of throwing.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.github.sisong.sfpatcher;
import com.vivo.appupgrade.wtup.WTUP;
import com.vivo.ic.channelreader.ChannelReaderUtil;
import com.vivo.ic.channelunit.item.ChannalInfo;
import com.vivo.patcher.v2.PatcherV2;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.network.BaseRequest;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.MyPackageInstallReceiver;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.regex.Pattern;

public abstract class ExtendUtils {
    public static final boolean isOverseas;
    public static final String countryCode;
    /**
     * Eight-byte marker that must open the 128-byte trailer read by truncatePaddingFile.
     */
    public static final byte[] paddingMagic = {'v', 'p', 'a', 'd', 'd', 'i', 'n', 'g'};
    public static final int paddingSize = 128;
    public static final Pattern ipPattern = Pattern.compile("^((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}$");

    public static boolean hasInstallPermission(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // checkPermission returns 0 for a granted permission. Either install permission is
            // enough, and any failure yields false.
            return packageManager.checkPermission("android.permission.INSTALL_PACKAGES", context.getPackageName()) == 0 || packageManager.checkPermission("android.permission.INSTALL_SELF_UPDATES", context.getPackageName()) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasStoragePermission() {
        Context context = ModuleBridgeHolder.config.getContext();
        if (context == null) {
            return false;
        } else {
            boolean canWrite = false;
            boolean canManage = false;
            // From API 33, an app targeting Q or later is treated as having storage access without
            // checking. Otherwise write or manage permission suffices, and a missing context or
            // package manager gives false.
            if (Build.VERSION.SDK_INT >= 33) {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.Q) {
                    return true;
                }
            }

            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                canWrite = packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) == 0;
                canManage = packageManager.checkPermission("android.permission.MANAGE_EXTERNAL_STORAGE", context.getPackageName()) == 0;
            }

            return canWrite || canManage;
        }
    }

    public static boolean isPatchFlagSet() {
        // Tests bit 16 of this thread's request flags.
        return (BaseRequest.sFlagLocal.get().intValue() & 16) == 16;
    }

    public static String truncatePaddingFile(File file) throws IOException {
        // Opened read-write because a valid trailer is removed with setLength; the finally block
        // closes the file on every path.
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

        try {
            long length = randomAccessFile.length();
            // An empty string means success and any other return is the error text; a file shorter
            // than the trailer is left untouched.
            if (length < (long) paddingSize) {
                Logger2.error("ExtendUtils", "The paddingFile is too small");
                return "The paddingFile is too small";
            } else {
                randomAccessFile.seek(length - (long) paddingSize);
                byte[] trailer = new byte[paddingSize];
                randomAccessFile.readFully(trailer);
                int index = 0;

                while (true) {
                    if (index >= paddingMagic.length) {
                        // the trailer ends with the content length and the padding length
                        ByteBuffer buffer = ByteBuffer.wrap(trailer, paddingMagic.length, paddingSize - paddingMagic.length);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        ((Buffer) buffer).position(buffer.position() + 104);
                        long contentLength = buffer.getLong();
                        long paddingLength = buffer.getLong();
                        // Both lengths must be non-negative and add up to the file length. For
                        // example, a 1000-byte file with content 872 and padding 128 is cut to 872
                        // bytes, while any other sum leaves the file unchanged.
                        if (contentLength >= 0L && paddingLength >= 0L && paddingLength + contentLength == length) {
                            randomAccessFile.setLength(contentLength);
                            Logger2.debug("ExtendUtils", "truncate success");
                            return "";
                        }

                        Logger2.error("ExtendUtils", "The paddingFile is corrupt");
                        return "The paddingFile is corrupt";
                    }

                    // Any mismatch in the eight magic bytes stops before the lengths are read.
                    if (trailer[index] != paddingMagic[index]) {
                        Logger2.error("ExtendUtils", "The paddingFile magic is mismatched");
                        return "The paddingFile magic is mismatched";
                    }

                    ++index;
                }
            }
        } finally {
            randomAccessFile.close();
        }
    }

    public static boolean isPatchSdkAvailable() {
        try {
            // Referencing a class literal throws NoClassDefFoundError when its library is absent,
            // and this is caught as Throwable. The name check itself never fails for a loaded
            // class.
            if (!"".equals(PatcherV2.class.getName())) {
                Logger2.debug("ExtendUtils", "PatcherV2 class find");
            }

            if (!"".equals(ChannelReaderUtil.class.getName())) {
                Logger2.debug("ExtendUtils", "ChannelReaderUtil class find");
            }

            if (!"".equals(ChannalInfo.class.getName())) {
                Logger2.debug("ExtendUtils", "ChannalInfo class find");
            }

            Logger2.debug("ExtendUtils", "PatchSdk is Ok !");
            return true;
        } catch (Throwable e) {
            Logger2.error("ExtendUtils", "patchsdk or ChannalInfoSdk  not find");
            return false;
        }
    }

    public static boolean isSfPatcherAvailable() {
        try {
            String className = sfpatcher.class.getName();
            if (!TextUtils.isEmpty(className)) {
                Logger2.debug("ExtendUtils", "sfpatcher class find");
            }

            className = sfpatcher.TDiffInfo.class.getName();
            if (!TextUtils.isEmpty(className)) {
                Logger2.debug("ExtendUtils", "TDiffInfo class find");
            }

            return true;
        } catch (Throwable e) {
            Logger2.error("ExtendUtils", "sfpatcher class not find");
            return false;
        }
    }

    public static boolean isWtupAvailable() {
        try {
            String className = WTUP.class.getName();
            if (!TextUtils.isEmpty(className)) {
                Logger2.debug("ExtendUtils", "WTUP class find");
            }

            // Presence alone is not enough: the result is whatever WTUP.supportStatic reports.
            return WTUP.supportStatic();
        } catch (Throwable e) {
            Logger2.error("ExtendUtils", "WTUP class not find");
            return false;
        }
    }

    /**
     * A null argument is ignored and close errors are swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        Logger2.debug("ExtendUtils", "sdkStartActivity");
        // A null context skips the launch silently; exceptions from startActivity are not caught
        // here.
        if (context != null) {
            Logger2.debug("ExtendUtils", "sdkStartActivity normal");
            context.startActivity(intent);
        }
    }

    public static String getUpgradeType(AppUpdateInfo info) {
        if (info == null) {
            return "";
        } else if (!TextUtils.isEmpty(info.padding)) {
            return "3";
        } else {
            return TextUtils.isEmpty(info.patch) ? "1" : "2";
        }
    }

    public static boolean hasNetworkPermission() {
        boolean granted = true;

        try {
            Context context = ModuleBridgeHolder.config.getContext();
            PackageManager packageManager = context.getPackageManager();
            // Both INTERNET and ACCESS_NETWORK_STATE must be granted; a null context or any other
            // exception yields false.
            if (packageManager.checkPermission("android.permission.INTERNET", context.getPackageName()) != 0 || packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) != 0) {
                granted = false;
            }

            return granted;
        } catch (Exception e) {
            Logger2.error("ExtendUtils", "check basic permission failed.");
            return false;
        }
    }

    public static void disableInstallReceiver(Context context) {
        if (context != null) {
            try {
                ComponentName componentName = new ComponentName(context, MyPackageInstallReceiver.class);
                PackageManager packageManager = context.getPackageManager();
                // 2 is COMPONENT_ENABLED_STATE_DISABLED and flag 1 is DONT_KILL_APP. The receiver
                // is therefore disabled without stopping the app, and only when it is not already
                // disabled; errors are ignored.
                if (2 != packageManager.getComponentEnabledSetting(componentName)) {
                    packageManager.setComponentEnabledSetting(componentName, 2, 1);
                    Logger2.info("ExtendUtils", "disable " + "MyPackageInstallReceiver");
                }
            } catch (Exception e) {
            }

        }
    }

    static {
        // Only the exact value yes marks the device as overseas.
        boolean overseas = "yes".equals(SystemPropertyReader.get("ro.vivo.product.overseas"));
        Logger2.debug("ExtendUtils", "isOverSea : " + overseas);
        isOverseas = overseas;
        String region = SystemPropertyReader.get("ro.product.country.region");
        // The region property wins; the second property is read only when the first is empty.
        if (TextUtils.isEmpty(region)) {
            region = SystemPropertyReader.get("ro.product.customize.bbk");
        }

        Logger2.debug("ExtendUtils", "countryCode : " + region);
        countryCode = region;
    }
}
