package com.vivo.vipc.common.database.tables;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the table define Data table
 * _id                       INTEGER  PRIMARY KEY AUTOINCREMENT,
 *                           A unique number in the phone used to identify the data.
 * source_type               INTEGER,
 *                           record the source type
 *                           {@link SourceType}
 * pkg_name                  TEXT,
 *                           package name
 * version_code              INTEGER,
 *                           module version
 * version_name              TEXT,
 *                           module version name
 * nuwa_layout_file_path     TEXT,
 *                           The absolute path to nuwa layout xml file
 * module_path               TEXT,
 *                           module path in vipc tree
 * wake_up_flag              INTEGER
 *                           {@link WakeUpFlag}
 * sdk_version               TEXT
 *                           which module uses the v2 version of sdk
 * reserved_int0             INTEGER,
 *                           reserved int column
 * reserved_int1             INTEGER,
 *                           reserved int column
 * reserved_int2             INTEGER,
 *                           reserved int column
 * reserved_int3             INTEGER,
 *                           reserved int column
 * reserved_int4             INTEGER,
 *                           reserved int column
 * reserved_txt0             TEXT,
 *                           reserved text column
 * reserved_txt1             TEXT,
 *                           reserved text column
 * reserved_txt2             TEXT,
 *                           reserved text column
 * reserved_txt3             TEXT,
 *                           reserved text column
 * reserved_txt4             TEXT,
 *                           reserved text column
 * reserved_txt5             TEXT,
 *                           reserved text column
 * reserved_txt6             TEXT,
 *                           reserved text column
 * reserved_txt7             TEXT,
 *                           reserved text column
 * reserved_txt8             TEXT,
 *                           reserved text column
 * reserved_txt9             TEXT
 *                           reserved text column
 **/
public final class RegisterTable implements BaseColumns {
    private static final String TAG = "RegisterTable";

    /**
     * The table name
     */
    public static final String TABLE_NAME = "register";

    /**
     * Arg of source type
     * <P>Type: INTEGER</P>
     */
    public static final String ARG_SOURCE_TYPE = "arg_source_type";

    /**
     * Arg of pkg name
     * <P>Type: TEXT</P>
     */
    public static final String ARG_PKG_NAME = "arg_pkg_name";

    /**
     * {@link RegisterTable#SOURCE_TYPE}
     */
    public static final int SOURCE_TYPE_UNKNOWN  = -1;
    /**
     * An unset row holds SOURCE_TYPE_UNKNOWN (-1) through DEFAULT_SOURCE_TYPE, the column default.
     */
    public static final int SOURCE_TYPE_PRODUCER = 0;
    public static final int SOURCE_TYPE_CONSUMER = 1;
    /**
     * Checked by lint only, since retention is SOURCE, so source_type can still hold any integer.
     */
    @IntDef(value = { SOURCE_TYPE_UNKNOWN, SOURCE_TYPE_PRODUCER, SOURCE_TYPE_CONSUMER })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {}

    /**
     * {@link RegisterTable#WAKE_UP_FLAG}
     */
    public static final int WAKE_UP_FLAG_CONTENT_OBSERVER = 1 << 0;
    /**
     * Each flag is a separate bit, so they can be OR-ed into one wake_up_flag value.
     * CONTENT_OBSERVER | START is 1 | 4 = 5, and all three together are 7. Test a single flag with
     * a bitwise AND rather than equality.
     */
    public static final int WAKE_UP_FLAG_BROADCAST        = 1 << 1;
    public static final int WAKE_UP_FLAG_START            = 1 << 2;
    /**
     * flag = true lets lint accept OR-combined values. With SOURCE retention the check exists at
     * compile time only, and the column itself stores any integer.
     */
    @IntDef(flag = true,
            value = {
                    WAKE_UP_FLAG_CONTENT_OBSERVER,
                    WAKE_UP_FLAG_BROADCAST,
                    WAKE_UP_FLAG_START })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WakeUpFlag{}

    /**
     * The source type of this registered module
     *
     * <P>Type: INTEGER</P>
     */
    public static final String SOURCE_TYPE = "source_type";

    /**
     * Package name
     * <P>Type: TEXT</P>
     */
    public static final String PKG_NAME = "pkg_name";

    /**
     * module version code
     * <P>Type: INTEGER</P>
     */
    public static final String VERSION_CODE = "version_code";

    /**
     * module version name
     * <P>Type: TEXT</P>
     */
    public static final String VERSION_NAME = "version_name";

    /**
     * The row---PATH is the column name of data path.
     * <P>Type: TEXT</P>
     */
    public static final String NUWA_LAYOUT_FILE_PATH = "nuwa_layout_file_path";

    /**
     * The row---PATH is the column name of module path, in the vipc tree.
     * <P>
     * Type: TEXT</P>
     */
    public static final String MODULE_PATH = "module_path";

    /**
     * The row---WAKE is the column name of flag whether to awaken.
     * <P>Type: INTEGER</P>
     */
    public static final String WAKE_UP_FLAG = "wake_up_flag";

    /**
     * The row---SDK_VERSION is the column name of the v2 version of sdk.
     * <P>Type: TEXT</P>
     */
    public static final String SDK_VERSION = "sdk_version";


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
     * Empty when declared. The static block further down fills it once with version_name,
     * nuwa_layout_file_path and sdk_version only; pkg_name and module_path are not in it.
     */
    public static final List<String> ENCRYPT_COLUMNS = new ArrayList<>();

    /**
     * Default value
     */
    public static final int DEFAULT_VERSION = -1;
    /**
     * {@link RegisterTable#SOURCE_TYPE}
     */
    public static final int DEFAULT_SOURCE_TYPE     = SOURCE_TYPE_UNKNOWN;
    /**
     * Column default for reserved_int0 through reserved_int4.
     */
    public static final int DEFAULT_RESERVED_INT    = -1;
    /**
     * {@link RegisterTable#WAKE_UP_FLAG}
     */
    public static final int DEFAULT_WAKE_UP_FLAG   = 0;

    /**
     * A producer's default has no wake-up bits set, while a consumer's default is
     * WAKE_UP_FLAG_CONTENT_OBSERVER (1). The column default in CREATION_SQL_STATEMENT is
     * DEFAULT_WAKE_UP_FLAG (0), so a row inserted without wake_up_flag gets the producer value
     * whatever its source_type.
     */
    public static final int DEFAULT_PRODUCER_WAKE_UP_FLAG = 0;

    public static final int DEFAULT_CONSUMER_WAKE_UP_FLAG = WAKE_UP_FLAG_CONTENT_OBSERVER;

    /**
     * Invalid value
     */
    public static final int INVALID_VERSION         = DEFAULT_VERSION;
    /**
     * Defined from DEFAULT_RESERVED_INT, as INVALID_VERSION is from DEFAULT_VERSION. An unwritten
     * reserved int or version_code therefore reads back as invalid, and changing either default
     * changes the matching invalid value too.
     */
    public static final int INVALID_RESERVED_INT    = DEFAULT_RESERVED_INT;

    /**
     * Table construct sql string.
     * CREATE TABLE register (
     * _id                      INTEGER PRIMARY KEY AUTOINCREMENT,
     * source_type              INTEGER DEFAULT -1,
     * pkg_name                 TEXT DEFAULT '',
     * version_code             INTEGER DEFAULT -1,
     * version_name             TEXT DEFAULT '',
     * module_path              TEXT NOT NULL,
     * nuwa_layout_file_path    TEXT DEFAULT '',
     * wake_up_flag             INTEGER DEFAULT 0,
     * sdk_version              TEXT DEFAULT '',
     * reserved_int0            INTEGER DEFAULT -1,
     * reserved_int1            INTEGER DEFAULT -1,
     * reserved_int2            INTEGER DEFAULT -1,
     * reserved_int3            INTEGER DEFAULT -1,
     * reserved_int4            INTEGER DEFAULT -1,
     * reserved_txt0            TEXT DEFAULT '',
     * reserved_txt1            TEXT DEFAULT '',
     * reserved_txt2            TEXT DEFAULT '',
     * reserved_txt3            TEXT DEFAULT '',
     * reserved_txt4            TEXT DEFAULT '',
     * reserved_txt5            TEXT DEFAULT '',
     * reserved_txt6            TEXT DEFAULT '',
     * reserved_txt7            TEXT DEFAULT '',
     * reserved_txt8            TEXT DEFAULT '',
     * reserved_txt9            TEXT DEFAULT ''
     * );
     */
    public static final String CREATION_SQL_STATEMENT = "CREATE TABLE " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
            SOURCE_TYPE + " INTEGER DEFAULT " + DEFAULT_SOURCE_TYPE + "," +
            PKG_NAME + " TEXT DEFAULT \'\'," +
            VERSION_CODE + " INTEGER DEFAULT " + DEFAULT_VERSION + ","+
            VERSION_NAME + " TEXT DEFAULT \'\'," +
            MODULE_PATH + " TEXT NOT NULL,"+
            NUWA_LAYOUT_FILE_PATH + " TEXT DEFAULT \'\',"+
            WAKE_UP_FLAG + " INTEGER DEFAULT " + DEFAULT_WAKE_UP_FLAG + "," +
            SDK_VERSION + " TEXT DEFAULT \'\'," +
            RESERVED_INT0 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","+
            RESERVED_INT1 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","+
            RESERVED_INT2 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","+
            RESERVED_INT3 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","+
            RESERVED_INT4 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + ","+
            RESERVED_TEXT0 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT1 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT2 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT3 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT4 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT5 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT6 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT7 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT8 + " TEXT DEFAULT \'\',"+
            RESERVED_TEXT9 + " TEXT DEFAULT \'\');";


    /** The projection map used to search the whole table valuable only for data table.*/
    public static final ProjectionMap FULL_PROJECTION = ProjectionMap.builder()
            .add(_ID)
            .add(SOURCE_TYPE)
            .add(PKG_NAME)
            .add(VERSION_CODE)
            .add(VERSION_NAME)
            .add(MODULE_PATH)
            .add(NUWA_LAYOUT_FILE_PATH)
            .add(WAKE_UP_FLAG)
            .add(SDK_VERSION)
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
            .add(RESERVED_TEXT9).build();

    /** The projection map */
    public static final ProjectionMap SUGGESTED_PROJECTION = ProjectionMap.builder()
            .add(_ID)
            .add(SOURCE_TYPE)
            .add(PKG_NAME)
            .add(VERSION_CODE)
            .add(VERSION_NAME)
            .add(MODULE_PATH)
            .add(NUWA_LAYOUT_FILE_PATH)
            .add(WAKE_UP_FLAG)
            .add(SDK_VERSION).build();

    static {
        // ENCRYPT_COLUMNS must stay declared above this block, because static initializers run in
        // textual order.
        ENCRYPT_COLUMNS.add(VERSION_NAME);
        ENCRYPT_COLUMNS.add(NUWA_LAYOUT_FILE_PATH);
        ENCRYPT_COLUMNS.add(SDK_VERSION);
    }

    /**
     * Null until getTableUri first runs. It is public and non-final, so whatever is assigned here
     * is returned by getTableUri without validateAuthority being called.
     */
    public static Uri sTableUri;

    /**
     * The path of nuwa layout file
     */
    public static final String NUWA_LAYOUT_DIR_PATH = "/data/bbkcore";
    /**
     * A relative name with no leading slash, unlike the absolute NUWA_LAYOUT_DIR_PATH above.
     */
    public static final String NUWA_ASSET_DIR_PATH = "vipc";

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
}
