package com.vivo.vcodeimpl.io.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.io.mmkv.MmkvPreferences;

/**
 * The SDK's own state in the "vcode_app" store: fuse days, the signed-in account, first launch
 * events, the database key and the SDK version. The store is MMKV under memory optimization,
 * otherwise a private SharedPreferences file.
 */
public final class AppPrefs {
    private static final String SP_NAME = "vcode_app";

    private AppPrefs() {
    }

    private static SharedPreferences prefs() {
        Context context = TrackerConfigImpl.getInstance().getContext();
        return SystemUtil.isMemoryOptimization(context) ? new MmkvPreferences(SP_NAME)
                : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The day (as AnotherDayNotifier writes it) on which a module was fused; cleared when the fuse
     * lifts.
     */
    public static final class FusePrefs {
        private FusePrefs() {
        }

        public static String getFuseFusedDay(String module) {
            return SPUtils.getString(prefs(), "fuse_day_" + module, "");
        }

        public static void setFuseFusedDay(String module, String date, boolean isFusing) {
            SPUtils.apply(prefs(), "fuse_day_" + module, isFusing ? date : null);
        }

        public static String getFuseFileFusedDay(String module) {
            return SPUtils.getString(prefs(), "fuse_file_day_" + module, "");
        }

        public static void setFuseFileFusedDay(String module, String date, boolean isFusing) {
            SPUtils.apply(prefs(), "fuse_file_day_" + module, isFusing ? date : null);
        }
    }

    /**
     * The signed-in account: its id (encrypted), the IV of that encryption and its type (0 when
     * no account is stored).
     */
    public static final class AccountPrefs {
        private AccountPrefs() {
        }

        public static String getAccountId() {
            return SPUtils.getString(prefs(), "account_id", "");
        }

        public static void setAccountId(String accountId) {
            SPUtils.apply(prefs(), "account_id", accountId);
        }

        public static int getAccountType() {
            return SPUtils.getInt(prefs(), "account_type", 0);
        }

        public static void setAccountType(int accountType) {
            SPUtils.apply(prefs(), "account_type", accountType);
        }

        public static String getAccountIv() {
            return SPUtils.getString(prefs(), "account_iv", "");
        }

        public static void setAccountIv(String iv) {
            SPUtils.apply(prefs(), "account_iv", iv);
        }

        public static void clearAccount() {
            prefs().edit().remove("account_id").remove("account_type").remove("account_iv").apply();
        }
    }

    /**
     * The first launch events already reported, as FirstLaunchEventImpl joins them.
     */
    public static final class FirstLaunchReportPrefs {
        private FirstLaunchReportPrefs() {
        }

        public static String getFirstLaunchReported() {
            return SPUtils.getString(prefs(), "first_launch_reported", "");
        }

        public static void setFirstLaunchReported(String events) {
            SPUtils.apply(prefs(), "first_launch_reported", events);
        }
    }

    /**
     * The database key, encrypted with the key store's key, and the IV of that encryption.
     */
    public static final class SqlCipherPrefs {
        private SqlCipherPrefs() {
        }

        public static String getSqlCipherKey() {
            return SPUtils.getString(prefs(), "sqlcipher_key", "");
        }

        public static void setSqlCipherKey(String key) {
            SPUtils.apply(prefs(), "sqlcipher_key", key);
        }

        public static String getSqlCipherIv() {
            return SPUtils.getString(prefs(), "sqlcipher_iv", "");
        }

        public static void setSqlCipherIv(String iv) {
            SPUtils.apply(prefs(), "sqlcipher_iv", iv);
        }
    }

    /**
     * The version of the SDK that last ran; 0 before any was saved.
     */
    public static final class SdkVersionPrefs {
        private SdkVersionPrefs() {
        }

        public static long getSdkVersion() {
            return SPUtils.getLong(prefs(), "sdk_version", 0L);
        }

        public static void saveSdkVersion() {
            SPUtils.apply(prefs(), "sdk_version", TrackerConfigImpl.getInstance().getSdkVersion());
        }
    }
}
