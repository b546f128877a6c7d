/*
 * Performs the SQL for one step of the database schema upgrade chain as a Room Migration. The from
 * and to versions go to Room, and the separate migrationId alone decides which SQL runs. Each
 * branch wraps its statements in one transaction. When every statement succeeds the transaction is
 * marked successful. When one throws, the exception is logged at debug level and not rethrown, and
 * endTransaction rolls the step back. Room finds an instance by its versions and calls migrate
 * once per step.
 */
package app.core2;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import logutil.TwsLogUtils;

public final class SchemaMigration extends Migration {
    /**
     * Selects the switch branch in migrate. Its value need not match from or to: the DbDiagnostics
     * constant for 10→11 uses 0.
     */
    public final int migrationId;

    public SchemaMigration(int from, int to, int migrationId) {
        super(from, to);
        this.migrationId = migrationId;
    }

    /**
     * Branches are independent and each ends in break, so their order in the switch does not
     * affect behaviour. A failed step still returns normally to Room, which then continues with
     * the database in its pre-step state.
     */
    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        switch (migrationId) {
            // Id 3, used by the 2→3 step. It adds temperature to tws_earphone_features; case 2
            // already gave tws_config_features that column.
            case 3:
                try {
                    database.beginTransaction();
                    // SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is
                    // supplied. The default -1 also fills every existing row.
                    database.execSQL(
                            "ALTER TABLE tws_earphone_features ADD COLUMN temperature INTEGER NOT NULL DEFAULT -1");
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("DbMigrations", "error. ", e);
                } finally {
                    database.endTransaction();
                }
                break;
            // Id 9, used by the 8→9 step. It adds one column to tws_earphone_features with default
            // 0.
            case 9:
                try {
                    database.beginTransaction();
                    database.execSQL(
                            "ALTER TABLE tws_earphone_features ADD COLUMN wifi_audio INTEGER NOT NULL DEFAULT 0");
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("DbMigrations", "MIGRATION_8_9 error. ", e);
                } finally {
                    database.endTransaction();
                }
                break;
            // Id 8, used by the 7→8 step. Creating tws_log_info and altering tws_config_features
            // share one transaction, so a failure in either leaves neither change in place.
            case 8:
                try {
                    database.beginTransaction();
                    // A plain CREATE TABLE without IF NOT EXISTS throws if tws_log_info already
                    // exists, and that rolls back the whole step.
                    database.execSQL("CREATE TABLE tws_log_info(" +
                            "log_code           INTEGER PRIMARY KEY NOT NULL ," +
                            "issue_description  TEXT," +
                            "issue_time         TEXT," +
                            "submit_time        TEXT," +
                            "batch_id           TEXT," +
                            "log_type           TEXT," +
                            "log_name           TEXT," +
                            "download_success   INTEGER," +
                            "success            INTEGER," +
                            "error_code         INTEGER" +
                            ")");
                    database.execSQL(
                            "ALTER TABLE tws_config_features ADD COLUMN tap_adjust_volume INTEGER NOT NULL DEFAULT 0");
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("DbMigrations", "MIGRATION_7_8 error. ", e);
                } finally {
                    database.endTransaction();
                }
                break;
            // Id 7, used by the 6→7 step. It adds fourteen columns across three tables in one
            // transaction.
            case 7:
                try {
                    database.beginTransaction();
                    // The same feature column usually gets default 0 in tws_config_features and -1
                    // in tws_earphone_features; find_network and theme_tone take 0 in both.
                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN volume_auto_adapt INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN self_speech_recognition INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN talkback_recognition INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN volume_auto_adapt INTEGER NOT NULL DEFAULT -1");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN self_speech_recognition INTEGER NOT NULL DEFAULT -1");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN talkback_recognition INTEGER NOT NULL DEFAULT -1");

                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN find_network INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN find_network INTEGER NOT NULL DEFAULT 0");

                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN lhdc INTEGER NOT NULL DEFAULT -1");

                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN theme_tone INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN theme_tone INTEGER NOT NULL DEFAULT 0");

                    // download_theme_info is only altered and never created in these steps, so
                    // these ALTERs need the table to exist from an earlier schema. Otherwise the
                    // step is logged and rolled back.
                    database.execSQL("ALTER TABLE download_theme_info ADD COLUMN theme_type INTEGER NOT NULL DEFAULT -1");
                    database.execSQL("ALTER TABLE download_theme_info ADD COLUMN ringtone_size INTEGER NOT NULL DEFAULT -1");
                    // Nullable TEXT columns need no default, and existing rows get NULL.
                    database.execSQL("ALTER TABLE download_theme_info ADD COLUMN ringtone_preview_path TEXT");
                    database.execSQL("ALTER TABLE download_theme_info ADD COLUMN ringtone_preview_url TEXT");
                    database.execSQL("ALTER TABLE download_theme_info ADD COLUMN default_type INTEGER NOT NULL DEFAULT 0");

                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("DbMigrations", "MIGRATION_6_7 error. ", e);
                } finally {
                    database.endTransaction();
                }
                break;
            // Id 6, used by the 5→6 step. It adds a position column with default -1 and two
            // nullable TEXT columns to download_theme_info.
            case 6:
                try {
                    database.beginTransaction();
                    database.execSQL(
                            "ALTER TABLE download_theme_info ADD COLUMN battery_position INTEGER NOT NULL DEFAULT -1");
                    database.execSQL("ALTER TABLE download_theme_info ADD COLUMN custom_video_sha TEXT");
                    database.execSQL("ALTER TABLE download_theme_info ADD COLUMN custom_image_sha TEXT");
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("DbMigrations", "error. ", e);
                } finally {
                    database.endTransaction();
                }
                break;
            // Id 5, used by the 4→5 step. It adds to tws_config_features, with default 0, the
            // hearing_protection, low_latency_gaming and super_audio columns that case 4 put on
            // tws_earphone_features. Both tables get noise_anti_wind, with -1 on the earphone
            // table.
            case 5:
                try {
                    database.beginTransaction();
                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN hearing_protection INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN low_latency_gaming INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN super_audio INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN noise_anti_wind INTEGER NOT NULL DEFAULT -1");
                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN noise_anti_wind INTEGER NOT NULL DEFAULT 0");

                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("DbMigrations", "error. ", e);
                } finally {
                    database.endTransaction();
                }
                break;
            // Id 4, used by the 3→4 step. Five feature columns go on tws_earphone_features, all
            // with default -1.
            case 4:
                try {
                    database.beginTransaction();
                    database.execSQL(
                            "ALTER TABLE tws_earphone_features ADD COLUMN hifi INTEGER NOT NULL DEFAULT -1");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN hearing_protection INTEGER NOT NULL DEFAULT -1");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN low_latency_gaming INTEGER NOT NULL DEFAULT -1");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN ldac INTEGER NOT NULL DEFAULT -1");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN super_audio INTEGER NOT NULL DEFAULT -1");
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("DbMigrations", "error. ", e);
                } finally {
                    database.endTransaction();
                }
                break;
            // Id 2, used by the 1→2 step. It creates five tables from scratch in one transaction,
            // and each later step alters them. left and right are quoted with backticks because
            // they are SQL keywords.
            case 2:
                try {
                    database.beginTransaction();
                    // tws_config
                    database.execSQL("CREATE TABLE tws_config("
                            + "model            INTEGER PRIMARY KEY NOT NULL, "
                            + "name             TEXT, "
                            + "project_name     TEXT, "
                            + "qcom_min_rssi    INTEGER NOT NULL, "
                            + "mtk_min_rssi     INTEGER NOT NULL, "
                            + "samsung_min_rssi INTEGER NOT NULL, "
                            + "device_type      INTEGER NOT NULL, "
                            + "hold_second      INTEGER NOT NULL, "
                            + "hold_type        INTEGER NOT NULL, "
                            + "rssi_data        TEXT)");
                    // tws_config_bitmap_data
                    database.execSQL("CREATE TABLE tws_config_bitmap_data("
                            + "model              INTEGER PRIMARY KEY NOT NULL,"
                            + "file_model         INTEGER NOT NULL,"
                            + "enter              TEXT,"
                            + "change             TEXT,"
                            + "circle             TEXT,"
                            + "connecting         TEXT,"
                            + "`left`             TEXT,"
                            + "`right`            TEXT,"
                            + "box                TEXT,"
                            + "exhibit            TEXT,"
                            + "online_data_pre    TEXT,"
                            + "online_data_normal TEXT,"
                            + "online_data_touch  TEXT"
                            + " )");
                    // tws_config_features
                    database.execSQL("CREATE TABLE tws_config_features("
                            + "model             INTEGER PRIMARY KEY NOT NULL, "
                            + "noise_reduction   INTEGER NOT NULL,"
                            + "earphone_monitor  INTEGER NOT NULL,"
                            + "touch_operation   INTEGER NOT NULL,"
                            + "audio_effect      INTEGER NOT NULL,"
                            + "earphone_fit_test INTEGER NOT NULL,"
                            + "jovi_voice        INTEGER NOT NULL,"
                            + "translation_mode  INTEGER NOT NULL,"
                            + "smart_unlock      INTEGER NOT NULL,"
                            + "version_update    INTEGER NOT NULL,"
                            + "find_earphone     INTEGER NOT NULL,"
                            + "features_introduce INTEGER NOT NULL,"
                            + "privacy           INTEGER NOT NULL,"
                            + "recording_mode    INTEGER NOT NULL,"
                            + "ktv               INTEGER NOT NULL,"
                            + "smart_upgrade     INTEGER NOT NULL,"
                            + "spatial_auidio_3d INTEGER NOT NULL,"
                            + "spatial_audio     INTEGER NOT NULL,"
                            + "ear_custom_effect INTEGER NOT NULL,"
                            + "fast_learning     INTEGER NOT NULL,"
                            + "personalized_theme INTEGER NOT NULL,"
                            + "temperature       INTEGER NOT NULL,"
                            + "quick_voice_switch INTEGER NOT NULL,"
                            + "dual_connection   INTEGER NOT NULL,"
                            + "noise_no_trans    INTEGER NOT NULL,"
                            + "features_introduce_web TEXT)");
                    // tws_earphone_config
                    database.execSQL("CREATE TABLE tws_earphone_config("
                            + "mac                  TEXT PRIMARY KEY NOT NULL,"
                            + "model                INTEGER NOT NULL,"
                            + "sn                   TEXT,"
                            + "platform             TEXT,"
                            + "peer                 TEXT,"
                            + "left_sw              INTEGER NOT NULL,"
                            + "right_sw             INTEGER NOT NULL,"
                            + "box_sw               INTEGER NOT NULL,"
                            + "left_hw              INTEGER NOT NULL,"
                            + "right_hw             INTEGER NOT NULL,"
                            + "box_hw               INTEGER NOT NULL,"
                            + "ear_primary          INTEGER NOT NULL,"
                            + "charge_state         INTEGER NOT NULL,"
                            + "ear_state            INTEGER NOT NULL,"
                            + "left_battery         INTEGER NOT NULL,"
                            + "right_battery        INTEGER NOT NULL,"
                            + "box_battery          INTEGER NOT NULL,"
                            + "button_operation     INTEGER NOT NULL,"
                            + "call_noise_reduction INTEGER NOT NULL)");
                    // tws_earphone_features
                    database.execSQL("CREATE TABLE tws_earphone_features("
                            + "mac                TEXT PRIMARY KEY NOT NULL,"
                            + "noise_reduction    INTEGER NOT NULL,"
                            + "earphone_monitor   INTEGER NOT NULL,"
                            + "touch_operation    INTEGER NOT NULL,"
                            + "quick_voice_switch INTEGER NOT NULL,"
                            + "audio_effect       INTEGER NOT NULL,"
                            + "earphone_fit_test  INTEGER NOT NULL,"
                            + "jovi_voice         INTEGER NOT NULL,"
                            + "find_earphone      INTEGER NOT NULL,"
                            + "recording_code_ktv INTEGER NOT NULL,"
                            + "spatial_audio_3d   INTEGER NOT NULL,"
                            + "ear_custom_effect  INTEGER NOT NULL,"
                            + "fast_learning      INTEGER NOT NULL,"
                            + "dual_connection    INTEGER NOT NULL,"
                            + "noise_no_trans     INTEGER NOT NULL)");
                    // Reached only if all five CREATE statements succeed. One failure leaves none
                    // of the five tables.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("DbMigrations", "error. ", e);
                } finally {
                    database.endTransaction();
                }
                break;
            // Id 1, used by the 11→12 step, the last one. It adds three columns to both feature
            // tables, with default 0 on the config table and -1 on the earphone table.
            case 1:
                try {
                    database.beginTransaction();
                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN drop_reminder INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN left_right_auto_adapt INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN listening_mode INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN drop_reminder INTEGER NOT NULL DEFAULT -1");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN left_right_auto_adapt INTEGER NOT NULL DEFAULT -1");
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN listening_mode INTEGER NOT NULL DEFAULT -1");
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("DbMigrations", "MIGRATION_11_12 error. ", e);
                } finally {
                    database.endTransaction();
                }
                break;
            // Id 0, used by the 10→11 step. It adds single_ear_anc to both feature tables with
            // default 0.
            case 0:
                try {
                    database.beginTransaction();
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN single_ear_anc INTEGER NOT NULL DEFAULT 0");
                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN single_ear_anc INTEGER NOT NULL DEFAULT 0");
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("DbMigrations", "MIGRATION_10_11 error. ", e);
                } finally {
                    database.endTransaction();
                }
                break;
            // Runs for any id without a case. Among the DbDiagnostics constants only
            // MIGRATION_9_10, with id 10, reaches this branch. It adds features_boot to both
            // feature tables, with -1 on the earphone table and 0 on the config table.
            default:
                try {
                    database.beginTransaction();
                    database.execSQL("ALTER TABLE tws_earphone_features ADD COLUMN features_boot INTEGER NOT NULL DEFAULT -1");
                    database.execSQL("ALTER TABLE tws_config_features ADD COLUMN features_boot INTEGER NOT NULL DEFAULT 0");
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("DbMigrations", "MIGRATION_7_8 error. ", e);
                } finally {
                    database.endTransaction();
                }
                break;
        }
    }
}
