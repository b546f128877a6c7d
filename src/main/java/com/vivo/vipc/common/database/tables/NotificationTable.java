package com.vivo.vipc.common.database.tables;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Notification record entity
 **/
public final class NotificationTable implements BaseColumns {
    private static final String TAG = "NotificationTable";


    /**
     * The table name
     */
    public static final String TABLE_NAME = "notification";

    /**
     * ID assigned to every notification by producer
     * <P>Type: TEXT</P>
     */
    public static final String NOTIFICATION_ID = "notification_id";

    /**
     * Producer's package name
     * <P>Type: TEXT</P>
     */
    public static final String PRODUCER_PKG_NAME = "producer_pkg_name";

    /**
     * Query limit argument
     */
    public final static String ARG_QUERY_LIMIT = "query_limit";

    /**
     * trigger action: insert, delete, update
     */
    public static final String ARG_TRIGGER_ACTION = "arg_trigger_action";

    /**
     * Action value
     */
    public static final String ARG_TRIGGER_ACTION_INSERT = "insert";

    /**
     * Action value
     */
    public static final String ARG_TRIGGER_ACTION_UPDATE = "update";

    /**
     * Action value
     */
    public static final String ARG_TRIGGER_ACTION_DELETE = "delete";

    /**
     * Module path
     */
    public static final String ARG_MODULE_PATH = "arg_module_path";

    /**
     * Livedata tag
     */
    public static final String ARG_LIVE_DATA_TAG = "arg_livedata_action";

    /**
     * fetchID for {@link NotificationTable#TYPE_LIVE_DATA_FETCH}
     */
    public static final String ARG_LIVE_DATA_FETCH_ID = "fetchId";

    /**
     * The module path the notification belongs to, e.g. module:com.example.app/hello/world
     * <P>Type: TEXT</P>
     */
    public static final String MODULE_PATH = "module_path";

    /**
     * Additional info put here by caller, can be any format (json, url , file path or others) if
     * you put a file path here, please grant uri first using the following method:
     * context.grantUriPermission(toPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
     * <P>Type: TEXT</P>
     */
    public static final String NUWA_JSON_CONTENT = "nuwa_json_content";

    /**
     * Deep link protocol
     * <P>Type: TEXT</P>
     */
    public static final String DEEP_LINK = "deep_link";

    /**
     * Small value of priority in a table has a higher priority
     * <P>Type: INTEGER</P>
     */
    public static final String PRIORITY = "priority";

    /**
     * The type of the notification
     *  <P>Type: INTEGER</P>
     */
    public static final String TYPE = "type";

    /**
     * {@link NotificationTable#TYPE}
     */
    public static final int TYPE_NORMAL = 0;

    /**
     * Live data notification, posted by the producer in response to
     * {@link NotificationTable#TYPE_LIVE_DATA_FETCH}
     */
    public static final int TYPE_LIVE_DATA = 1;

    /**
     * Producer will handle with response of this type, and return proper data in response,
     * then producer just post {@link NotificationTable#TYPE_LIVE_DATA}
     */
    public static final int TYPE_LIVE_DATA_FETCH = 2;

    /**
     * Create time, System.currentTimeMillis
     * <P>Type: INTEGER</P>
     */
    public static final String CREATED_TIME = "created_time";

    /**
     * Update time, System.currentTimeMillis
     * <P>Type: INTEGER</P>
     */
    public static final String UPDATED_TIME = "updated_time";

    /**
     * If client don't ack this notification until system current time out this, discard the notification
     * <P>Type: INTEGER</P>
     */
    public static final String EXPIRED_TIME = "expired_time";

    /**
     * Blob data column
     * <P>Type: BLOB</P>
     */
    public static final String BLOB_DATA = "blob_data";

    /**
     * Reserved int column
     * <P>Type: INTEGER</P>
     */
    public static final String RESERVED_INT0 = "reserved_int0";

    /**
     * Reserved int column
     * <P>Type: INTEGER</P>
     */
    public static final String RESERVED_INT1 = "reserved_int1";

    /**
     * Reserved int column
     * <P>Type: INTEGER</P>
     */
    public static final String RESERVED_INT2 = "reserved_int2";

    /**
     * Reserved int column
     * <P>Type: INTEGER</P>
     */
    public static final String RESERVED_INT3 = "reserved_int3";

    /**
     * Reserved int column
     * <P>Type: INTEGER</P>
     */
    public static final String RESERVED_INT4 = "reserved_int4";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT0 = "reserved_txt0";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT1 = "reserved_txt1";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT2 = "reserved_txt2";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT3 = "reserved_txt3";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT4 = "reserved_txt4";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT5 = "reserved_txt5";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT6 = "reserved_txt6";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT7 = "reserved_txt7";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT8 = "reserved_txt8";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT9 = "reserved_txt9";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT10 = "reserved_txt10";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT11 = "reserved_txt11";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT12 = "reserved_txt12";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT13 = "reserved_txt13";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT14 = "reserved_txt14";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT15 = "reserved_txt15";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT16 = "reserved_txt16";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT17 = "reserved_txt17";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT18 = "reserved_txt18";

    /**
     * Reserved text column
     * <P>Type: TEXT</P>
     */
    public static final String RESERVED_TEXT19 = "reserved_txt19";

    /**
     * Empty when declared and filled once by the static block further down. Being a plain
     * ArrayList, it shows any later addition to every user of this class.
     */
    public static final List<String> ENCRYPT_COLUMNS = new ArrayList<>();

    /** Default sort order */
    public static final String DEFAULT_ORDER = "expired_time,priority ASC,updated_time DESC";

    /** The default priority */
    public static final int DEFAULT_PRIORITY = -1;

    /** The default type */
    public static final int DEFAULT_TYPE = 0;

    /**
     * Column default for created_time, updated_time and expired_time. INVALID_TIME is a separate
     * -1 literal, so changing one does not change the other.
     */
    public static final int DEFAULT_TIME = -1;

    /**
     * Column default for reserved_int0 through reserved_int4. INVALID_RESERVED_INT is a separate
     * literal and does not follow changes here.
     */
    public static final int DEFAULT_RESERVED_INT = -1;

    /**
     * Kept apart from DEFAULT_TIME and INVALID_TIME, which are both -1, so an expired_time set to
     * this value cannot be mistaken for one that was never set. DEFAULT_ORDER sorts expired_time
     * ascending first, so rows with -2 come before rows with -1, and both come before any real
     * millisecond time.
     */
    public static final int EXPIRED_TIME_PERSIST = -2;

    /**
     * Same value as DEFAULT_PRIORITY, so a row inserted without a priority reads back as having an
     * invalid priority. Under DEFAULT_ORDER these -1 rows sort ahead of rows with priority 0 or
     * more that share the same expired_time.
     */
    public static final int INVALID_PRIORITY = -1;

    /**
     * Equals DEFAULT_TIME, so a time column that was never written reads back as invalid.
     */
    public static final int INVALID_TIME = -1;

    public static final int INVALID_RESERVED_INT = -1;

    /**
     * Table construct sql string.
     * CREATE TABLE notification (
     * _id                 INTEGER PRIMARY KEY AUTOINCREMENT,
     * producer_pkg_name   TEXT NOT NULL,
     * module_path         TEXT NOT NULL,
     * notification_id     TEXT DEFAULT '',
     * nuwa_json_content   TEXT DEFAULT '',
     * deep_link           TEXT DEFAULT '',
     * priority            INTEGER DEFAULT -1,
     * type                INTEGER NOT NULL DEFAULT 0,
     * created_time        INTEGER DEFAULT -1,
     * updated_time        INTEGER DEFAULT -1,
     * expired_time        INTEGER DEFAULT -1,
     * reserved_int0       INTEGER DEFAULT -1,
     * reserved_int1       INTEGER DEFAULT -1,
     * reserved_int2       INTEGER DEFAULT -1,
     * reserved_int3       INTEGER DEFAULT -1,
     * reserved_int4       INTEGER DEFAULT -1,
     * blob_data           BLOB ,
     * reserved_txt0       TEXT DEFAULT '',
     * reserved_txt1       TEXT DEFAULT '',
     * reserved_txt2       TEXT DEFAULT '',
     * reserved_txt3       TEXT DEFAULT '',
     * reserved_txt4       TEXT DEFAULT '',
     * reserved_txt5       TEXT DEFAULT '',
     * reserved_txt6       TEXT DEFAULT '',
     * reserved_txt7       TEXT DEFAULT '',
     * reserved_txt8       TEXT DEFAULT '',
     * reserved_txt9       TEXT DEFAULT '',
     * reserved_txt10      TEXT DEFAULT '',
     * reserved_txt11      TEXT DEFAULT '',
     * reserved_txt12      TEXT DEFAULT '',
     * reserved_txt13      TEXT DEFAULT '',
     * reserved_txt14      TEXT DEFAULT '',
     * reserved_txt15      TEXT DEFAULT '',
     * reserved_txt16      TEXT DEFAULT '',
     * reserved_txt17      TEXT DEFAULT '',
     * reserved_txt18      TEXT DEFAULT '',
     * reserved_txt19      TEXT DEFAULT ''
     * );
     */
    public static final String CREATION_SQL_STATEMENT = "CREATE TABLE " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
            PRODUCER_PKG_NAME + " TEXT NOT NULL,"+
            MODULE_PATH + " TEXT NOT NULL,"+
            NOTIFICATION_ID + " TEXT DEFAULT \'\',"+
            NUWA_JSON_CONTENT + " TEXT DEFAULT \'\',"+
            DEEP_LINK + " TEXT DEFAULT \'\',"+
            PRIORITY + " INTEGER DEFAULT " + DEFAULT_PRIORITY + ","+
            TYPE + " INTEGER NOT NULL DEFAULT " + DEFAULT_TYPE + ","+
            CREATED_TIME + " INTEGER DEFAULT " + DEFAULT_TIME + ","+
            UPDATED_TIME + " INTEGER DEFAULT " + DEFAULT_TIME + ","+
            EXPIRED_TIME + " INTEGER DEFAULT " + DEFAULT_TIME + ","+
            RESERVED_INT0 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","+
            RESERVED_INT1 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","+
            RESERVED_INT2 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","+
            RESERVED_INT3 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","+
            RESERVED_INT4 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","+
            BLOB_DATA + " BLOB ,"+
            RESERVED_TEXT0 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT1 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT2 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT3 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT4 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT5 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT6 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT7 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT8 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT9 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT10 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT11 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT12 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT13 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT14 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT15 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT16 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT17 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT18 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT19 + " TEXT DEFAULT \'\');";

    /** The projection map used to search the whole table valuable only for notification table.*/
    public static final ProjectionMap FULL_PROJECTION = ProjectionMap.builder()
            .add(_ID)
            .add(PRODUCER_PKG_NAME)
            .add(MODULE_PATH)
            .add(NOTIFICATION_ID)
            .add(NUWA_JSON_CONTENT)
            .add(DEEP_LINK)
            .add(PRIORITY)
            .add(CREATED_TIME)
            .add(UPDATED_TIME)
            .add(EXPIRED_TIME)
            .add(RESERVED_INT0)
            .add(RESERVED_INT1)
            .add(RESERVED_INT2)
            .add(RESERVED_INT3)
            .add(RESERVED_INT4)
            .add(RESERVED_TEXT0)
            .add(RESERVED_TEXT1)
            .add(RESERVED_TEXT2)
            .add(RESERVED_TEXT3)
            .add(RESERVED_TEXT4)
            .add(RESERVED_TEXT5)
            .add(RESERVED_TEXT6)
            .add(RESERVED_TEXT7)
            .add(RESERVED_TEXT8)
            .add(RESERVED_TEXT9)
            .add(RESERVED_TEXT10)
            .add(RESERVED_TEXT11)
            .add(RESERVED_TEXT12)
            .add(RESERVED_TEXT13)
            .add(RESERVED_TEXT14)
            .add(RESERVED_TEXT15)
            .add(RESERVED_TEXT16)
            .add(RESERVED_TEXT17)
            .add(RESERVED_TEXT18)
            .add(RESERVED_TEXT19)
            .add(BLOB_DATA)
            .add(TYPE).build();

    /**
     * Same columns in the same order as FULL_PROJECTION, except that blob_data and type are not
     * included. Adding a column to FULL_PROJECTION does not add it here.
     */
    public static final ProjectionMap FULL_PROJECTION_OLD = ProjectionMap.builder()
            .add(_ID)
            .add(PRODUCER_PKG_NAME)
            .add(MODULE_PATH)
            .add(NOTIFICATION_ID)
            .add(NUWA_JSON_CONTENT)
            .add(DEEP_LINK)
            .add(PRIORITY)
            .add(CREATED_TIME)
            .add(UPDATED_TIME)
            .add(EXPIRED_TIME)
            .add(RESERVED_INT0)
            .add(RESERVED_INT1)
            .add(RESERVED_INT2)
            .add(RESERVED_INT3)
            .add(RESERVED_INT4)
            .add(RESERVED_TEXT0)
            .add(RESERVED_TEXT1)
            .add(RESERVED_TEXT2)
            .add(RESERVED_TEXT3)
            .add(RESERVED_TEXT4)
            .add(RESERVED_TEXT5)
            .add(RESERVED_TEXT6)
            .add(RESERVED_TEXT7)
            .add(RESERVED_TEXT8)
            .add(RESERVED_TEXT9)
            .add(RESERVED_TEXT10)
            .add(RESERVED_TEXT11)
            .add(RESERVED_TEXT12)
            .add(RESERVED_TEXT13)
            .add(RESERVED_TEXT14)
            .add(RESERVED_TEXT15)
            .add(RESERVED_TEXT16)
            .add(RESERVED_TEXT17)
            .add(RESERVED_TEXT18)
            .add(RESERVED_TEXT19).build();

    /** The projection map */
    public static final ProjectionMap SUGGESTED_PROJECTION = ProjectionMap.builder()
            .add(_ID)
            .add(PRODUCER_PKG_NAME)
            .add(MODULE_PATH)
            .add(NOTIFICATION_ID)
            .add(NUWA_JSON_CONTENT)
            .add(DEEP_LINK)
            .add(PRIORITY)
            .add(CREATED_TIME)
            .add(UPDATED_TIME)
            .add(EXPIRED_TIME).build();

    /**
     * Holds only column names, constants and static Uri helpers, and is never instantiated.
     */
    private NotificationTable() {
    }

    static {
        // ENCRYPT_COLUMNS must stay declared above this block, because static initializers run in
        // textual order. Only TEXT columns are listed: notification_id, nuwa_json_content,
        // deep_link and all twenty reserved text columns. producer_pkg_name, module_path,
        // blob_data and the integer columns are left out.
        ENCRYPT_COLUMNS.add(NOTIFICATION_ID);
        ENCRYPT_COLUMNS.add(NUWA_JSON_CONTENT);
        ENCRYPT_COLUMNS.add(DEEP_LINK);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT0);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT1);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT2);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT3);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT4);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT5);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT6);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT7);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT8);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT9);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT10);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT11);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT12);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT13);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT14);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT15);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT16);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT17);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT18);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT19);

    }

    /**
     * Null until getTableUri first runs. It is public and non-final, so anything assigned here is
     * returned by getTableUri, and used by the one-argument buildNotifyUriWithModulePathSegments,
     * without going through validateAuthority.
     */
    public static Uri sTableUri;

    public static Uri getTableUri() {
        if (sTableUri != null) {
            LogUtils.d(TAG, "getTableUri: sTableUri=" + sTableUri);
        } else {
            // Runs only when no Uri is cached, before sAuthority is read.
            VipcDbConstants.validateAuthority();
            sTableUri = Uri.parse("content://" + VipcDbConstants.sAuthority + "/" + TABLE_NAME);
            LogUtils.d(TAG, "getTableUri: sTableUri parsed=" + sTableUri);
        }

        return sTableUri;
    }

    public static Uri buildTabUri(final String authority) {
        if (TextUtils.isEmpty(authority)) {
            IllegalArgumentException e = new IllegalArgumentException("invalid authority prefix");
            LogUtils.e(TAG, "invalid authorityPrefix", e);
            throw e;
        }

        final Uri uri = Uri.parse("content://" + authority + ".vipc"
                + "/" + TABLE_NAME);
        LogUtils.d(TAG, "buildTabUri: result=" + uri);

        return uri;
    }

    public static Uri buildTabUri(final String authority, final long id) {
        if (TextUtils.isEmpty(authority)) {
            IllegalArgumentException e = new IllegalArgumentException("invalid authority prefix");
            LogUtils.e(TAG, "invalid authorityPrefix", e);
            throw e;
        }

        final Uri uri = Uri.parse("content://" + authority + ".vipc"
                + "/" + TABLE_NAME + "/" + id);
        LogUtils.d(TAG, "buildTabUri: result=" + uri);

        return uri;
    }

    public static Uri.Builder buildNotifyUriWithModulePathSegments(String modulePath) {
        LogUtils.d(TAG, "buildNotifyUriWithModulePathSegments: " + "modulePath=" + modulePath);
        if (TextUtils.isEmpty(modulePath)) {
            return null;
        }

        final Uri originModuleUri = Uri.parse(modulePath);
        final Uri.Builder uriBuilder = getTableUri().buildUpon();

        final List<String> segments = originModuleUri.getPathSegments();
        for (final String segment : segments) {
            uriBuilder.appendPath(segment);
        }

        return uriBuilder;
    }

    /**
     * Copies segments the same way as the one-argument form, but the base is
     * buildTabUri(authority). That means ".vipc" is appended to the authority and nothing is
     * cached. An empty authority throws IllegalArgumentException from buildTabUri. modulePath is
     * not checked for emptiness here, and this form never returns null.
     */
    public static Uri.Builder buildNotifyUriWithModulePathSegments(final String authority,
                                                                   String modulePath) {
        LogUtils.d(TAG, "buildNotifyUriWithModulePathSegments: " + "modulePath=" + modulePath);

        final Uri originModuleUri = Uri.parse(modulePath);
        final Uri.Builder uriBuilder = buildTabUri(authority).buildUpon();

        final List<String> segments = originModuleUri.getPathSegments();
        for (final String segment : segments) {
            uriBuilder.appendPath(segment);
        }

        return uriBuilder;
    }
}
