package com.vivo.vipc.common.database.constants;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.internal.utils.LogUtils;

public final class VipcDbConstants {

    private final static String TAG = "VipcDbConstants";

    /**
     * vipc database name
     */
    public static final String DATABASE_NAME = "vipc.db";
    public static final String DATABASE_FILE_JOURNAL_SUFFIX = "-journal";
    public static final int DATABASE_VERSION = 3;

    /**
     * database prefix
     */
    private static final String DATABASE_NAME_SUFFIX = "vipc_";

    /**
     * vipc provider authority (prefix + ".vipc")
     */
    public static String sAuthority = "";

    /**
     * vivo bbkcore vipc data file dir
     */
    public static final String VIVO_DATA_BBKCORE_DIR_PATH = "/data/bbkcore";

    /**
     *VIPC IO异常记录文件名称
     */
    public static final String VIPC_IO_ERROR_RECORD_FILE_NAME = "vipc_io_error_record.txt";


    /**
     * module authority
     */
    public static final String MODULE_AUTHORITY = "com.vivo.vipc";

    public static final String sAuthoritySuffix = ".vipc";



    /**
     * scheme of module uris built by buildModulePath
     */
    public static final String MODULE_SCHEME = "module";


    public static final String FECTH_LIVE_DATA = "fetchlive_data";
    public static final String SEND_VIPC_EVENT = "send_vipc_event";


    public static final int ENABLE_ENCRYPT = 1;
    public static final int DISABLE_ENCRYPT = 2;


    /**
     * private constructor, the method to avoid create this class instance.
     * all the functions are static.so it isn't necessary to create this class instance.
     */
    private VipcDbConstants() {

    }



    /**
     * build module full path , format : module://&lt;producer pkg name&gt;/&lt;module&gt;/...
     * @param producerPkgName producer pkg name
     * @param modules module path segments
     * @return absolutePath
     */
    public static String buildModulePath(String producerPkgName, String... modules) {
        // The package name must contain at least one dot, so "app" is rejected. An empty modules
        // array is accepted and yields an authority-only path.
        if (TextUtils.isEmpty(producerPkgName) || producerPkgName.indexOf(".") == -1 || modules == null) {
            IllegalArgumentException e = new IllegalArgumentException("invalid argument will cause vipc can't work correctly");
            LogUtils.e(TAG, "invalid argument producer pkg name or modules", e);
            throw e;
        }
        Uri.Builder builder = new Uri.Builder().scheme(MODULE_SCHEME).authority(producerPkgName);
        for (String module : modules) {
            builder.appendPath(module);
        }
        String result = builder.build().toString();
        LogUtils.d(TAG, "buildModulePath result=" + result);
        return result;
    }

    public static String getModulePath(String moduleFullPath) {
        LogUtils.d(TAG, "getModulePath moduleFullPath=" + moduleFullPath);
        if (TextUtils.isEmpty(moduleFullPath)) {
            return null;
        }
        Uri uri = Uri.parse(moduleFullPath);
        String result = uri.getPath();
        LogUtils.d(TAG, "getModulePath result=" + result);
        return result;
    }
    /**
     * get producer pkg name from uri, the method relies on the authority structure of uri (pkg name + ".vipc")
     * @param uri module uri or provider uri
     * @return pkg name
     */
    public static String getProducerPkgNameFromUri(Uri uri) {
        LogUtils.d(TAG, "getProducerPkgNameFromUri uri=" + uri);
        if (uri == null) {
            LogUtils.e(TAG, "getProducerPkgNameFromUri uri is null");
            return null;
        }
        // Example: authority "com.example.app.vipc" gives "com.example.app". Only a trailing
        // ".vipc" is removed. A module uri from buildModulePath has no
        // suffix, so its authority comes back unchanged.
        String pkgName = uri.getAuthority().replaceFirst(Pattern.quote(sAuthoritySuffix) + "$", "");
        LogUtils.pii(TAG, "getProducerPkgNameFromUri pkgName=" + pkgName);
        return pkgName;
    }
    /**
     * check the producer is exist in the current device
     * @param producerPkgName producer package name
     * @return true exist / false
     */
    public static boolean checkProducerExist(Context context, String producerPkgName) {
        LogUtils.d(TAG, "checkProducerExist producerPkgName=" + producerPkgName);
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.e(TAG, "checkProducerExist producer pkg name is null");
            return false;
        }
        // Producer providers are looked up as package name plus ".vipc", e.g.
        // "com.example.app.vipc".
        String authority = producerPkgName + sAuthoritySuffix;
        return checkProviderExist(context, authority);
    }

    public static boolean checkProducerExist(Context context, Uri producerUri) {
        LogUtils.d(TAG, "checkProducerExist: uri=" + producerUri);
        if (producerUri == null) {
            LogUtils.e(TAG, "checkProducerExist: uri is null");
            return false;
        }
        // The uri's authority is used exactly as given, with no suffix added.
        String authority = producerUri.getAuthority();
        return checkProviderExist(context, authority);
    }

    public static boolean checkProviderExist(Context context, String authority) {
        if (context == null) {
            LogUtils.e(TAG, "checkProviderExist context is null");
            return false;
        }
        if (TextUtils.isEmpty(authority)){
            LogUtils.e(TAG, "checkProviderExist producer pkg name is null");
            return false;
        }

        // resolveContentProvider returns null when no installed provider has this authority, which
        // is reported as false.
        ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider(authority, 0);
        boolean exist = providerInfo != null;

        LogUtils.d(TAG, "checkProviderExist exist=" + exist + ", authority=" + authority + ", p=" + providerInfo);
        return exist;
    }

    /**
     * The suffix is always appended, so sAuthority is never empty after this call, even for an
     * empty prefix. A null prefix gives "null.vipc".
     */
    public static void initAuthorityPrefix(String authorityPrefix) {
        sAuthority = authorityPrefix + sAuthoritySuffix;
        LogUtils.d(TAG, "initAuthorityPrefix sAuthority=" + sAuthority);
    }

    /**
     * Every dot is replaced, since the regex escapes it. Example: package "com.example.app" gives
     * "vipc_com_example_app.db".
     */
    public static String getDatabaseName(Context context) {
        String temp = DATABASE_NAME_SUFFIX + BuildInfo.getPackageName(context);
        return temp.replaceAll("\\.", "_") + ".db";
    }

    /**
     * get db real path under /data/bbkcore
     */
    public static String getDatabasePath(Context context) {
        // Example: "/data/bbkcore/vipc_com_example_app.db".
        return VIVO_DATA_BBKCORE_DIR_PATH + "/" + getDatabaseName(context);
    }

    /**
     * get db journal real path under /data/bbkcore
     */
    public static String getDatabaseJournalPath(Context context) {
        return VIVO_DATA_BBKCORE_DIR_PATH + "/" + getDatabaseJournalName(context);
    }
    /**
     * get db journal name: db name + "-journal"
     */
    public static String getDatabaseJournalName(Context context) {
        // Example: "vipc_com_example_app.db-journal".
        return getDatabaseName(context) + DATABASE_FILE_JOURNAL_SUFFIX;
    }


    /**
     * check vipc provider is initialized
     */
    public static void validateAuthority() {
        // sAuthority starts empty, so this throws until initAuthorityPrefix has run.
        if (TextUtils.isEmpty(sAuthority)) {
            IllegalArgumentException e = new IllegalArgumentException("Vipc Provider is not initialized yet,have you declared the VipcProvider?");
            LogUtils.e(TAG, "invalid authority", e);
            throw e;
        }
    }
}
