/*
 * Exposes two SQLite tables, register and notification, as content URIs, plus two update-only
 * paths that pass live-data fetch requests and events to LiveDataMananger, and a call() entry that
 * forwards to a Storage chosen by its arg. onCreate must run first, because it sets the authority
 * prefix, fills the static UriMatcher from it, obtains the database helper and loads the package
 * whitelist. Every entry point runs checkProviderPermission before touching data. After a write
 * that changes rows, a change URI goes out through BusConfig.notifyChange, carrying query
 * parameters such as dbver=3, the trigger action, source type, package name or module path, so
 * observers can tell what changed. Notification inserts also purge expired notification rows on
 * every hundredth insert.
 */
package com.vivo.vipc.producer.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.PackageUtil;
import com.vivo.vipc.internal.database.VipcDatabaseHelper;
import com.vivo.vipc.internal.livedata.LiveDataFectchRequest;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.signature.SecureSignUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

public class VipcProvider extends ContentProvider {
    /**
     * Query parameter name that the write paths append with the value "3" to the change URIs they
     * broadcast.
     */
    public static final String KEY_DB_VERSION = "dbver";
    protected static final String TAG = "VipcProvider";
    /**
     * Returned by update as its count when a live-data fetch request or event is accepted, since
     * those paths change no table rows.
     */
    public static final int FETCH_REQUEST_SUCCESS = 1;
    /**
     * Static, so it is shared by every provider instance in the process; it is filled only by
     * initUriMatcher, and URIs it does not know map to -1 and reach the default branches.
     */
    protected static final UriMatcher s_urlMatcher;
    /**
     * Null until onCreate runs; every data method dereferences it, so none may be used before
     * onCreate.
     */
    protected VipcDatabaseHelper mOpenHelper = null;
    /**
     * Codes returned by s_urlMatcher. Each _ID variant matches its table path followed by a
     * numeric segment that the handlers use as the row _id.
     */
    protected static final int URL_REGISTER = 1;
    protected static final int URL_REGISTER_ID = 2;
    protected static final int URL_NOTIFICATION = 3;
    protected static final int URL_NOTIFICATION_ID = 4;
    protected static final int URL_FETCG_LIVE_DATA = 5;
    protected static final int URL_NOTIFICATION_QUERY_COUNT = 6;
    protected static final int URL_VIPC_EVENT = 7;
    /**
     * Raw whitelistapp property text; it stays null when the asset or the property is missing, and
     * isWhiteListed then admits no one.
     */
    private String mWhiteListApp = null;

    static {
        // -1 is the code for the root URI, the same value match() returns for an unknown URI.
        s_urlMatcher = new UriMatcher(-1);
    }

    /**
     * Counts notification inserts since the last purge; it is reset to 0 each time a purge runs.
     */
    private int checkExpireNotificationsToken = 0;
    private static final int CHECK_EXPIRE_NOTIFICATION_TOKEN_COUNT = 100;

    // Purges expired notifications only once every CHECK_EXPIRE_NOTIFICATION_TOKEN_COUNT inserts.
    private void checkExpireNotifications(SQLiteDatabase database) {
        // Example: calls 1 through 99 return here; on call 100, 100 % 100 is 0, so the purge runs
        // and the counter goes back to 0, making the next purge due on call 200.
        checkExpireNotificationsToken++;
        if ((checkExpireNotificationsToken % CHECK_EXPIRE_NOTIFICATION_TOKEN_COUNT) != 0) {
            return;
        }
        checkExpireNotificationsToken = 0;
        long startTime = System.currentTimeMillis();
        // Deletes rows of type 2 whose expired_time, compared in epoch milliseconds, is already
        // earlier than now.
        String where = "type=2 and expired_time < " + startTime;
        // A failed purge is only logged, so the insert that triggered it still goes ahead.
        try {
            int deletedRows = database.delete("notification", where, null);
            long endTime = System.currentTimeMillis();
            long spendTime = endTime - startTime;
            LogUtils.i(TAG, "checkExpireNotifications ,count=" + deletedRows + ", spend time=" + spendTime);
        } catch (Exception e) {
            LogUtils.w(TAG, e.getMessage());
        }
    }

    /**
     * Passes every caller while BusConfig reports the check as off. Otherwise it resolves the
     * caller's package name and passes it only when its SHA-256 signature equals that of
     * com.android.settings or when the name is on the whitelist.
     */
    private boolean checkProviderPermission() {
        boolean checkSuccess = false;
        boolean isPermissionCheckOpen = BusConfig.isPermissionCheckOpen();
        if (!isPermissionCheckOpen) {
            checkSuccess = true;
        } else {
            // The package name is resolved in three steps: the provider's calling package, then
            // the package for the Binder calling uid, then the package for the calling pid if the
            // uid lookup gave nothing or the uid is the system uid.
            String callingAppPackageName = getCallingPackage();
            if (TextUtils.isEmpty(callingAppPackageName)) {
                int callingUid = Binder.getCallingUid();
                callingAppPackageName = PackageUtil.getPackagesForUid(getContext(), callingUid);
                if (TextUtils.isEmpty(callingAppPackageName) || callingUid == Process.SYSTEM_UID) {
                    int callingPid = Binder.getCallingPid();
                    callingAppPackageName = PackageUtil.getPackageNameForPid(getContext(), callingPid);
                }
            }
            // Both signatures are fetched on every call; nothing here caches them.
            String vivoSignature = SecureSignUtil.getSignatureSha256(getContext(), "com.android.settings");
            String callingAppSignature = SecureSignUtil.getSignatureSha256(getContext(), callingAppPackageName);
            if (TextUtils.equals(vivoSignature, callingAppSignature)) {
                LogUtils.d(TAG, "checkProviderPermission Signature " + vivoSignature + " match!!!");
                checkSuccess = true;
            } else if (isWhiteListed(callingAppPackageName)) {
                LogUtils.d(TAG, "checkProviderPermission whitelist contains " + callingAppPackageName + "!!!");
                checkSuccess = true;
            } else {
                LogUtils.d(TAG, "checkProviderPermission false!!! vivoSignature=" + vivoSignature
                        + ", callingAppSignature=" + callingAppSignature
                        + ", callingPackageName=" + callingAppPackageName);
            }
        }
        return checkSuccess;
    }

    /**
     * Splits the whitelist text on every run of characters other than letters, digits, underscore
     * and dot, then looks for an exact match. Example: "a.b, c.d;e" yields a.b, c.d and e. An
     * empty entry from a leading separator never equals the non-empty name checked here.
     */
    private boolean isWhiteListed(String packageName) {
        if (mWhiteListApp == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (String entry : mWhiteListApp.split("[^A-Za-z0-9_.]+")) {
            if (entry.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins two where clauses with AND and adds no parentheses. Example: "pkg=?" and "_id=7" give
     * "pkg=? AND _id=7". When the first is empty the second comes back unchanged, even if it is
     * also empty or null.
     */
    public static String concatSelections(String selection1, String selection2) {
        if (TextUtils.isEmpty(selection1)) {
            return selection2;
        } else if (TextUtils.isEmpty(selection2)) {
            return selection1;
        } else {
            return selection1 + " AND " + selection2;
        }
    }

    /**
     * The authority prefix is the host application's package name, as BuildInfo reports it.
     */
    private String getAuthorityPrefix() {
        return BuildInfo.getPackageName(getContext());
    }

    /**
     * Reads the whitelistapp property from the whitelist.properties asset. Any failure, including
     * a missing asset, is logged and leaves mWhiteListApp unchanged, so only the signature check
     * can then admit callers.
     */
    private void initWhiteList() {
        Properties prop = new Properties();
        InputStream in = null;
        try {
            in = getContext().getAssets().open("whitelist.properties");
            if (in != null) {
                prop.load(in);
                mWhiteListApp = prop.getProperty("whitelistapp");
            }
            LogUtils.d(TAG, "initWhiteList mWhiteListApp=" + mWhiteListApp);
        } catch (Exception e) {
            LogUtils.e(TAG, "initWhiteList Exception " + e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e2) {
                LogUtils.e(TAG, "initWhiteList close Exception " + e2);
            }
        }
    }

    /**
     * The Storage is looked up from arg before the permission check, but nothing is done with it
     * until the check passes. A denied caller gets null, and an arg with no Storage falls back to
     * ContentProvider's default call.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Storage storage = BusConfig.getStorage(arg);
        if (!checkProviderPermission()) {
            LogUtils.e(TAG, "call permission denied");
            return null;
        }
        if (storage == null) {
            LogUtils.e(TAG, "call Storage==null method=" + method + ", arg=" + arg);
            return super.call(method, arg, extras);
        }
        // Every storage reads its arguments from extras, so a call without them is answered
        // with null, which callers read as a failure, instead of failing inside the storage.
        if (extras == null) {
            LogUtils.e(TAG, "call extras==null method=" + method + ", arg=" + arg);
            return null;
        }
        // Setting this class's loader lets the Bundle unparcel classes from this library when the
        // storage reads its entries.
        extras.setClassLoader(VipcProvider.class.getClassLoader());
        return storage.call(method, extras);
    }

    /**
     * Deletes rows in the matched table and returns how many went. A database that cannot be
     * opened, an SQL error or an unmatched URI all yield 0. The change notification is sent only
     * when at least one row was deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LogUtils.d(TAG, "delete uri=" + uri
                + ", selection=" + selection
                + ", selectionArgs=" + Arrays.toString(selectionArgs));
        if (!checkProviderPermission()) {
            LogUtils.e(TAG, "delete permission denied");
            return 0;
        }
        SQLiteDatabase db = null;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (Exception e) {
            StringUtils2.logException(e, new StringBuilder("delete getWritableDatabase exception "), TAG);
        }
        if (db == null) {
            return 0;
        }
        int deleteCount = 0;
        // An unknown URI, including the live-data paths, hits default and returns 0 without
        // touching any table.
        int code = s_urlMatcher.match(uri);
        String finalSelection;
        switch (code) {
            case URL_REGISTER:
                try {
                    deleteCount = db.delete("register", selection, selectionArgs);
                } catch (Exception exception) {
                    StringUtils2.logException(exception, new StringBuilder("delete SQLiteException "), TAG);
                }
                LogUtils.d(TAG, " delete URL_REGISTER count=" + deleteCount);
                // Observers get the bare register table URI unless the request carried both
                // arg_source_type and arg_pkg_name; in that case these two and dbver=3 are added
                // to it.
                if (deleteCount > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    Uri notifyUri = RegisterTable.getTableUri();
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        notifyUri = RegisterTable.getTableUri().buildUpon()
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName)
                                .build();
                    }
                    BusConfig.notifyChange(getContext(), notifyUri);
                    LogUtils.d(TAG, "delete type=" + type + ", pkgName=" + pkgName + ", notify uri=" + notifyUri);
                }
                break;

            case URL_REGISTER_ID:
                // The id from the path is AND-ed onto the caller's selection, and selectionArgs is
                // passed unchanged because the id is inlined. Example: selection "pkg=?" on
                // .../register/7 becomes "pkg=? AND _id=7".
                finalSelection = concatSelections(selection, "_id=" + uri.getLastPathSegment());
                try {
                    deleteCount = db.delete("register", finalSelection, selectionArgs);
                } catch (Exception exception) {
                    StringUtils2.logException(exception, new StringBuilder("delete SQLiteException "), TAG);
                }
                LogUtils.d(TAG, " delete URL_REGISTER_ID count=" + deleteCount);
                // Unlike the table-wide case, the notify URI always keeps the id segment, so
                // observers of that row are told even when the source type or package name is
                // missing.
                if (deleteCount > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    Uri notifyUri = RegisterTable.getTableUri();
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        notifyUri = RegisterTable.getTableUri().buildUpon()
                                .appendPath(uri.getLastPathSegment())
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName)
                                .build();
                    } else {
                        notifyUri = RegisterTable.getTableUri().buildUpon()
                                .appendPath(uri.getLastPathSegment())
                                .build();
                    }
                    BusConfig.notifyChange(getContext(), notifyUri);
                    LogUtils.d(TAG, "delete type=" + type + ", pkgName=" + pkgName + ", notify uri=" + notifyUri);
                }
                break;
            case URL_NOTIFICATION:
                try {
                    deleteCount = db.delete("notification", selection, selectionArgs);
                } catch (Exception exception) {
                    StringUtils2.logException(exception, new StringBuilder("delete SQLiteException "), TAG);
                }
                LogUtils.d(TAG, " delete URL_NOTIFICATION count=" + deleteCount);
                // The notify URI is the module-path URI when arg_module_path yields one, otherwise
                // the plain notification table URI; either way it carries
                // arg_trigger_action=delete and dbver=3.
                if (deleteCount > 0) {

                    final Uri.Builder newModulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    if (newModulePathUriBuilder != null) {
                        Uri notityUri = newModulePathUriBuilder
                                .appendQueryParameter("arg_trigger_action", "delete")
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .build();
                        BusConfig.notifyChange(getContext(), notityUri);
                        LogUtils.d(TAG, "delete notify newModulePathUri=" + notityUri);
                    } else {
                        Uri notityUri = NotificationTable.getTableUri().buildUpon()
                                .appendQueryParameter("arg_trigger_action", "delete")
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .build();
                        BusConfig.notifyChange(getContext(), notityUri);
                        LogUtils.d(TAG, "delete notify table uri=" + notityUri);
                    }
                }

                break;
            case URL_NOTIFICATION_ID:
                // Same id handling as the register id case: the caller's selection is kept and the
                // path id is AND-ed onto it.
                finalSelection = concatSelections(selection, "_id=" + uri.getLastPathSegment());
                try {
                    deleteCount = db.delete("notification", finalSelection, selectionArgs);
                } catch (Exception exception) {
                    StringUtils2.logException(exception, new StringBuilder("delete SQLiteException "), TAG);
                }
                LogUtils.d(TAG, " delete URL_NOTIFICATION_ID count=" + deleteCount + ", finalSelection=" + finalSelection);
                if (deleteCount > 0) {
                    final Uri.Builder newModulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    Uri.Builder notityUriBuilder = null;
                    // Long.parseLong cannot meet a non-numeric segment here, because this code is
                    // reached only through the "notification/#" pattern, which matches digits
                    // only.
                    if (newModulePathUriBuilder != null) {
                        notityUriBuilder = ContentUris.appendId
                                (newModulePathUriBuilder, Long.parseLong(uri.getLastPathSegment()));
                    } else {
                        LogUtils.d(TAG, "update notify table uri with id");
                        notityUriBuilder = NotificationTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment());
                    }
                    notityUriBuilder
                            .appendQueryParameter("arg_trigger_action", "delete");
                    // A live-data action on the request is copied to the notify URI, and with it
                    // the schema and cmd parameters.
                    String arg_livedata_action = uri.getQueryParameter("arg_livedata_action");
                    if (!TextUtils.isEmpty(arg_livedata_action)) {
                        notityUriBuilder.appendQueryParameter("arg_livedata_action", arg_livedata_action);
                        String schema = uri.getQueryParameter("schema");
                        if (TextUtils.isEmpty(schema)) {
                            break;
                        }
                        notityUriBuilder.appendQueryParameter("schema", schema);
                        String cmdString = uri.getQueryParameter("cmd");
                        notityUriBuilder.appendQueryParameter("cmd", cmdString);
                    }
                    // dbver is appended last, after any live-data parameters, so it follows them
                    // in the notify URI.
                    notityUriBuilder.appendQueryParameter(KEY_DB_VERSION, "3");
                    Uri notityUri = notityUriBuilder.build();
                    BusConfig.notifyChange(getContext(), notityUri);
                    // The subclass hook runs only after the change notification has been sent.
                    onNotificationNotify("delete", notityUri);
                }
                break;

            default:
                break;
        }
        return deleteCount;
    }

    /**
     * Builds a notify URI from the request's arg_module_path parameter through NotificationTable.
     * The insert, update and delete paths read a null result as meaning no module path and fall
     * back to the notification table URI.
     */
    public Uri.Builder getNotificationTableModuleNotifyUriBuilder(Uri uri) {
        String modulePath = uri.getQueryParameter("arg_module_path");
        LogUtils.d(TAG, "getNotificationTableModuleNotifyUriBuilder modulePath=" + modulePath);
        return NotificationTable.buildNotifyUriWithModulePathSegments(modulePath);
    }

    /**
     * Every URI gets a null MIME type.
     */
    @Override
    public String getType(Uri uri) {
        LogUtils.d(TAG, "getType uri=" + uri);
        return null;
    }

    /**
     * Registers the six paths under VipcDbConstants.sAuthority, so it must run after that
     * authority has been set. When the authority is empty nothing is added, and every table and
     * live-data request then falls to the default branches.
     */
    public void initUriMatcher() {
        if (!TextUtils.isEmpty(VipcDbConstants.sAuthority)) {
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "register", URL_REGISTER);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "register/#", URL_REGISTER_ID);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "notification", URL_NOTIFICATION);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "notification/#", URL_NOTIFICATION_ID);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "fetchlive_data", URL_FETCG_LIVE_DATA);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "send_vipc_event", URL_VIPC_EVENT);
        }
    }

    /**
     * Both register codes insert into the register table and both notification codes into the
     * notification table; any id in the path is ignored. It returns the new row's URI, or null
     * when access is denied, the insert fails or the URI is unmatched.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LogUtils.d(TAG, "insert uri=" + uri + ", values={" + values + "}");
        if (!checkProviderPermission()) {
            LogUtils.e(TAG, "insert permission denied");
            return null;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        long row = -1L;
        int code = s_urlMatcher.match(uri);
        switch (code) {
            case URL_REGISTER:
            case URL_REGISTER_ID:
                try {
                    // insertOrThrow raises on constraint violations; the exception is logged and
                    // row stays -1, so the method ends with null.
                    row = db.insertOrThrow("register", null, values);
                } catch (Exception sqlException) {
                    LogUtils.e(TAG, "insert SQLException URL_REGISTER inserting " + row, sqlException);
                }
                LogUtils.d(TAG, "insert URL_REGISTER row=" + row);
                // SQLite row ids start at 1, so any successful insert passes this test.
                if (row > 0) {
                    // Example: new row 12 with both parameters present gives
                    // .../register/12?arg_source_type=T&arg_pkg_name=P&dbver=3, which is both
                    // broadcast and returned.
                    Uri returnUri = ContentUris.withAppendedId(RegisterTable.getTableUri(), row);
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        returnUri = returnUri.buildUpon()
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName)
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .build();
                    }
                    BusConfig.notifyChange(getContext(), returnUri);
                    LogUtils.d(TAG, "insert type=" + type + ", pkgName=" + pkgName + ", notify returnUri=" + returnUri);
                    return returnUri;
                }
                break;
            case URL_NOTIFICATION:
            case URL_NOTIFICATION_ID:
                // Runs before the insert, so the purge counter advances even when the insert then
                // fails.
                checkExpireNotifications(db);
                try {
                    row = db.insertOrThrow("notification", null, values);
                } catch (Exception sqlException) {
                    LogUtils.e(TAG, "insert SQLException URL_NOTIFICATION inserting " + row, sqlException);
                }
                LogUtils.d(TAG, "insert URL_NOTIFICATION row=" + row);
                if (row > 0) {
                    Uri returnUri = null;
                    // The URI returned to the caller holds only the new id and any live-data
                    // action; dbver, the trigger action and fetchId go only into the separate
                    // notify URI below.
                    String arg_livedata_action = uri.getQueryParameter("arg_livedata_action");
                    if (!TextUtils.isEmpty(arg_livedata_action)) {
                        returnUri = NotificationTable.getTableUri().buildUpon()
                                .appendPath(String.valueOf(row))
                                .appendQueryParameter("arg_livedata_action", arg_livedata_action)
                                .build();
                    } else {
                        returnUri = NotificationTable.getTableUri().buildUpon()
                                .appendPath(String.valueOf(row))
                                .build();
                    }
                    LogUtils.d(TAG, "insert returnUri=" + returnUri);
                    // With a module path, the notify URI is that path plus the new row id;
                    // otherwise it is the returned URI, including any live-data action. Both then
                    // get arg_trigger_action=insert and dbver=3.
                    final Uri.Builder newModulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    Uri.Builder notifyUriBuilder = null;
                    if (newModulePathUriBuilder != null) {
                        notifyUriBuilder = ContentUris.appendId(newModulePathUriBuilder, row)
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .appendQueryParameter("arg_trigger_action", "insert");
                    } else {
                        notifyUriBuilder = returnUri.buildUpon()
                                .appendQueryParameter("arg_trigger_action", "insert")
                                .appendQueryParameter(KEY_DB_VERSION, "3");
                    }
                    // fetchId is forwarded from the insert URI to the notify URI so observers
                    // receive it with the new row.
                    String fetchId = uri.getQueryParameter("fetchId");
                    if (!TextUtils.isEmpty(fetchId)) {
                        notifyUriBuilder.appendQueryParameter("fetchId", fetchId);
                    }
                    Uri notifyUri = notifyUriBuilder.build();
                    BusConfig.notifyChange(getContext(), notifyUri);
                    onNotificationNotify("insert", notifyUri);
                    return returnUri;
                }
                break;

            default:
                break;
        }
        return null;
    }

    /**
     * The order matters: the authority prefix must be set before initUriMatcher reads it, and the
     * helper must exist before any data call arrives.
     */
    @Override
    public boolean onCreate() {
        LogUtils.initAuthorityPrefix(getAuthorityPrefix());
        LogUtils.d(TAG, "onCreate");
        VipcDbConstants.initAuthorityPrefix(getAuthorityPrefix());
        initUriMatcher();
        mOpenHelper = VipcDatabaseHelper.getInstance(getContext());
        initWhiteList();
        return true;
    }

    /**
     * Only logs here. It is called after each notification insert, delete by id and update by id,
     * and being public and non-final it can be overridden by a subclass.
     */
    public void onNotificationNotify(final String action, final Uri uri) {
        LogUtils.w(TAG, "onNotificationNotify action=" + action + ", uri=" + uri);
    }

    /**
     * Returns a cursor over the matched table, or null when access is denied or anything throws.
     * An unmatched URI sets no table, so the query fails and null comes back through the catch.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtils.d(TAG, "query uri=" + uri
                + ", projection=" + Arrays.toString(projection)
                + ", selection=" + selection
                + ", selectionArgs=" + Arrays.toString(selectionArgs)
                + ", sortOrder = " + sortOrder);
        try {
            Cursor ret = null;
            if (!checkProviderPermission()) {
                LogUtils.e(TAG, "query permission denied");
                return null;
            }
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            // Strict mode makes SQLiteQueryBuilder check the selection for syntax that would reach
            // outside the where clause.
            qb.setStrict(true);
            int code = s_urlMatcher.match(uri);
            switch (code) {
                case URL_REGISTER:
                    qb.setTables("register");
                    break;
                case URL_REGISTER_ID:
                    qb.setTables("register");
                    // For a register id the caller's selection and arguments are kept;
                    // appendWhere's _id condition is AND-ed with them.
                    qb.appendWhere("_id=" + uri.getLastPathSegment());
                    break;
                case URL_NOTIFICATION:
                    qb.setTables("notification");
                    break;
                case URL_NOTIFICATION_ID:
                    qb.setTables("notification");
                    qb.appendWhere("_id=" + uri.getLastPathSegment());
                    // For a single notification id, the caller's selection and its arguments are
                    // dropped so only the _id condition applies.
                    selection = null;
                    selectionArgs = null;
                    break;
                default:
                    break;
            }
            // query_limit is passed through as the SQL LIMIT; when absent it is null and no limit
            // applies.
            final String limit = uri.getQueryParameter("query_limit");
            ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, limit);
            return ret;
        } catch (Exception exception) {
            LogUtils.e(TAG, "query invoked exception ", exception);
        }
        return null;
    }

    /**
     * Updates the matched table, or for the two live-data paths forwards the request to
     * LiveDataMananger and reports FETCH_REQUEST_SUCCESS. It returns 0 on denied access, unmatched
     * URIs, failed SQL or invalid live-data parameters.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtils.d(TAG, "update uri=" + uri
                + ", values=" + values
                + ", selection=" + selection
                + ", selectionArgs=" + Arrays.toString(selectionArgs));
        if (!checkProviderPermission()) {
            LogUtils.e(TAG, "update permission denied");
            return 0;
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        int code = s_urlMatcher.match(uri);
        switch (code) {
            case URL_REGISTER:
                try {
                    count = db.update("register", values, selection, selectionArgs);
                } catch (Exception exception) {
                    StringUtils2.logException(exception, new StringBuilder("update Exception URL_REGISTER "), TAG);
                }
                LogUtils.d(TAG, " update URL_REGISTER count=" + count);

                if (count > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    Uri notifyUri = RegisterTable.getTableUri();
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        notifyUri = RegisterTable.getTableUri().buildUpon()
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName)
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .build();
                    }
                    BusConfig.notifyChange(getContext(), notifyUri);
                    LogUtils.d(TAG, "update type=" + type + ", pkgName=" + pkgName + ", notify uri=" + notifyUri);
                }
                break;

            case URL_REGISTER_ID:
                // Same id handling as delete: the caller's selection is kept and _id from the path
                // is AND-ed onto it.
                String finalSelection = concatSelections(selection, "_id=" + uri.getLastPathSegment());
                try {
                    count = db.update("register", values, finalSelection, selectionArgs);
                } catch (Exception exception) {
                    StringUtils2.logException(exception, new StringBuilder("update SQLiteException URL_REGISTER_ID:"), TAG);
                }
                LogUtils.d(TAG, " update URL_REGISTER_ID count=" + count);
                if (count > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    Uri notifyUri = RegisterTable.getTableUri();
                    // The notify URI always keeps the id segment; the source type, package name
                    // and dbver are added only when both parameters were supplied.
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pkgName)) {
                        notifyUri = RegisterTable.getTableUri().buildUpon()
                                .appendPath(uri.getLastPathSegment())
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName)
                                .build();
                    } else {
                        notifyUri = RegisterTable.getTableUri().buildUpon()
                                .appendPath(uri.getLastPathSegment())
                                .build();
                    }
                    BusConfig.notifyChange(getContext(), notifyUri);
                    LogUtils.d(TAG, "update type=" + type + ", pkgName=" + pkgName + ", notify uri=" + notifyUri);
                }
                break;

            case URL_NOTIFICATION:
                try {
                    count = db.update("notification", values, selection, selectionArgs);
                } catch (Exception exception) {
                    StringUtils2.logException(exception, new StringBuilder("update SQLiteException URL_NOTIFICATION "), TAG);
                }
                LogUtils.d(TAG, " update URL_NOTIFICATION count=" + count);

                // The notification table-wide update notifies with arg_trigger_action=update and
                // dbver=3, on the module-path URI when there is one.
                if (count > 0) {
                    final Uri.Builder newModulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    if (newModulePathUriBuilder != null) {
                        Uri notityUri = newModulePathUriBuilder
                                .appendQueryParameter("arg_trigger_action", "update")
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .build();
                        BusConfig.notifyChange(getContext(), notityUri);
                        LogUtils.d(TAG, "update notify newModulePathUri=" + notityUri);
                    } else {
                        Uri notityUri = NotificationTable.getTableUri().buildUpon()
                                .appendQueryParameter("arg_trigger_action", "update")
                                .appendQueryParameter(KEY_DB_VERSION, "3")
                                .build();
                        BusConfig.notifyChange(getContext(), notityUri);
                        LogUtils.d(TAG, "update notify table uri=" + notityUri);
                    }
                }
                break;

            case URL_NOTIFICATION_ID:

                // Unlike the register id case, the caller's selection and arguments are replaced,
                // so only the row whose _id is in the path is updated.
                finalSelection = "_id=" + uri.getLastPathSegment();
                try {
                    count = db.update("notification", values,
                            finalSelection, null);
                } catch (Exception exception) {
                    StringUtils2.logException(exception, new StringBuilder("update SQLiteException URL_NOTIFICATION_ID "), TAG);
                }
                LogUtils.d(TAG, " update URL_NOTIFICATION_ID count=" + count);

                if (count > 0) {
                    Uri.Builder notityUriBuilder = null;
                    final Uri.Builder newModulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    if (newModulePathUriBuilder != null) {
                        LogUtils.d(TAG, "update notify table uri without Id");
                        notityUriBuilder = ContentUris.appendId(newModulePathUriBuilder, Long.parseLong(uri.getLastPathSegment()));
                    } else {
                        LogUtils.d(TAG, "update notify table uri with id");
                        notityUriBuilder = NotificationTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment());
                    }
                    notityUriBuilder
                            .appendQueryParameter("arg_trigger_action", "update");
                    // Only the live-data action is copied here; unlike delete, schema and cmd are
                    // not forwarded on update.
                    String arg_livedata_action = uri.getQueryParameter("arg_livedata_action");
                    if (!TextUtils.isEmpty(arg_livedata_action)) {
                        notityUriBuilder.appendQueryParameter("arg_livedata_action", arg_livedata_action);
                    }
                    notityUriBuilder.appendQueryParameter(KEY_DB_VERSION, "3");
                    Uri notityUri = notityUriBuilder.build();
                    BusConfig.notifyChange(getContext(), notityUri);
                    onNotificationNotify("update", notityUri);
                }
                break;

            case URL_FETCG_LIVE_DATA:
                // The bizId parameter is read into the schema variable. cmd must parse as an int,
                // fetchId as a long, and schema and fromPkgName must be non-empty; any failure
                // returns 0 before a request is built.
                String schema = uri.getQueryParameter("bizId");
                String cmdString = uri.getQueryParameter("cmd");
                String fromPkgNmae = uri.getQueryParameter("fromPkgName");
                String fetchIdString = uri.getQueryParameter("fetchId");
                LogUtils.d(TAG, "update URL_FETCG_LIVE_DATA schema=" + schema + ", cmd=" + cmdString
                        + ", fromPkgName=" + fromPkgNmae + ", fetchId=" + fetchIdString);
                int cmd = 0;
                try {
                    cmd = Integer.parseInt(cmdString);
                } catch (Exception exception) {
                    LogUtils.w(TAG, "update error cmdString=" + cmdString);
                    return count;
                }
                long fetchId = 0;
                try {
                    fetchId = Long.parseLong(fetchIdString);
                } catch (Exception exception) {
                    LogUtils.w(TAG, "update error fetchIdString=" + fetchIdString);
                    return count;
                }
                if (TextUtils.isEmpty(schema)) {
                    LogUtils.w(TAG, "update error schema ");
                    return count;
                }
                if (TextUtils.isEmpty(fromPkgNmae)) {
                    LogUtils.w(TAG, "update error fromPkgNmae");
                    return count;
                }
                // onBegin runs before the request is handed over; if LiveDataMananger does not
                // accept it, onEnd is called here so the request is not left open.
                LiveDataFectchRequest request = LiveDataFectchRequest.create(fetchId, schema, cmd, fromPkgNmae, values);
                request.onBegin();
                if (LiveDataMananger.getInstance().onFetchRequestP(getContext(), request)) {
                    count = FETCH_REQUEST_SUCCESS;
                } else {
                    request.onEnd();
                    LogUtils.w(TAG, "update URL_FETCG_LIVE_DATA error fetchId=" + fetchIdString);
                }
                break;

            case URL_VIPC_EVENT:
                // Event delivery needs the same bizId, cmd and fromPkgName checks as a fetch, plus
                // a non-empty event; no table row is written.
                String bizId = uri.getQueryParameter("bizId");
                cmdString = uri.getQueryParameter("cmd");
                String fromPkgName = uri.getQueryParameter("fromPkgName");
                String event = uri.getQueryParameter("event");
                LogUtils.d(TAG, "update URL_VIPC_EVENT schema=" + bizId
                        + ", cmd=" + cmdString
                        + ", fromPkgName=" + fromPkgName
                        + ", event=" + event);
                cmd = 0;
                try {
                    cmd = Integer.parseInt(cmdString);
                } catch (Exception exception) {
                    LogUtils.w(TAG, "update error cmd=" + cmdString);
                    return count;
                }
                if (TextUtils.isEmpty(bizId)) {
                    LogUtils.w(TAG, "update error schema");
                    return count;
                }
                if (TextUtils.isEmpty(fromPkgName)) {
                    LogUtils.w(TAG, "update error fromPkgNmae");
                    return count;
                }
                if (TextUtils.isEmpty(event)) {
                    LogUtils.w(TAG, "update error event");
                    return count;
                }
                // FETCH_REQUEST_SUCCESS is reported only when receiveEvent returns true; otherwise
                // the count stays 0.
                if (LiveDataMananger.getInstance().receiveEvent(getContext(), fromPkgName
                        , bizId, cmd, event, values)) {
                    count = FETCH_REQUEST_SUCCESS;
                }
                break;

            default:
                break;
        }
        return count;
    }
}
