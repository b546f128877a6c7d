/*
 * Defines, checks and tears down the eight-table schema of the app database at version 12, through
 * Room's open-helper delegate. Room's open helper calls createAllTables and then onCreate for a
 * new file, and onPreMigrate and onPostMigrate around migrations. It calls onValidateSchema to
 * compare the tables on disk with the expected layout, and onOpen once the connection is ready.
 * The CREATE statements and the column descriptions in onValidateSchema describe the same tables
 * twice, so any column that is added, renamed, retyped or given a default must be changed in both
 * places together. The held database object receives the open connection and supplies the
 * registered callback list.
 */
package app.database.schema;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vivo.database.AppDataBase_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 描述: AppDataBase 的建表、删表与表结构校验（版本 12）
 **/
public final class DatabaseOpenDelegate extends RoomOpenHelper.Delegate
{
    /**
     * Database object this delegate serves. onOpen hands it the live connection and starts its
     * invalidation tracker, and the static helpers on its class read its callback list.
     */
    public final AppDataBase_Impl database;

    /**
     * Takes the generated database whose connection and callbacks this delegate works with.
     */
    public DatabaseOpenDelegate(AppDataBase_Impl appDatabase)
    {
        // 12 is the schema version reported to Room's open helper, which compares it with the
        // version stored in the file to choose between creating tables and running migrations.
        // Changing the schema needs this number raised as well.
        super(12);
        this.database = appDatabase;
    }

    /**
     * Builds every table of a fresh database with IF NOT EXISTS, so a table that is already
     * present is left as it is instead of failing the statement. Each table has a single-column
     * primary key and no foreign keys or indices, which matches the empty sets used in
     * onValidateSchema.
     */
    @Override
    public void createAllTables(SupportSQLiteDatabase sqlDatabase)
    {
        // Keyed by res_id. Every TEXT column here lacks NOT NULL, which is why onValidateSchema
        // marks them notNull false. Every INTEGER column is NOT NULL without a default, so inserts
        // must supply a value for each.
        sqlDatabase.execSQL("CREATE TABLE IF NOT EXISTS `download_theme_info` (`res_id` INTEGER NOT NULL, `category` INTEGER NOT NULL, `title` TEXT, `author` TEXT, `cp_id` TEXT, `description` TEXT, `file_size` INTEGER NOT NULL, `edition` INTEGER NOT NULL, `thumb_path` TEXT, `download_url` TEXT, `preview_list` TEXT, `res_type` INTEGER NOT NULL, `model_id` INTEGER NOT NULL, `have_ringtone` INTEGER NOT NULL, `theme_type` INTEGER NOT NULL, `ringtone_size` INTEGER NOT NULL, `ringtone_preview_path` TEXT, `ringtone_preview_url` TEXT, `ringtone_description` TEXT, `shelf_date` TEXT, `theme_color` TEXT, `theme_sha_light` TEXT, `theme_sha_dark` TEXT, `battery_position` INTEGER NOT NULL, `custom_video_sha` TEXT, `custom_image_sha` TEXT, `default_type` INTEGER NOT NULL, PRIMARY KEY(`res_id`))");
        // Keyed by model_id, so a second row with the same model_id conflicts with the first
        // instead of adding a row. Its res_id column carries no foreign key to
        // download_theme_info.
        sqlDatabase.execSQL("CREATE TABLE IF NOT EXISTS `earbud_data` (`model_id` INTEGER NOT NULL, `res_id` INTEGER NOT NULL, `theme_sha_light` TEXT, `theme_sha_dark` TEXT, PRIMARY KEY(`model_id`))");
        // Keyed by model. The three *_min_rssi columns, device_type and the two hold columns are
        // NOT NULL integers without defaults, while name, project_name and rssi_data may be NULL.
        sqlDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tws_config` (`model` INTEGER NOT NULL, `name` TEXT, `project_name` TEXT, `qcom_min_rssi` INTEGER NOT NULL, `mtk_min_rssi` INTEGER NOT NULL, `samsung_min_rssi` INTEGER NOT NULL, `device_type` INTEGER NOT NULL, `hold_second` INTEGER NOT NULL, `hold_type` INTEGER NOT NULL, `rssi_data` TEXT, PRIMARY KEY(`model`))");
        // Keyed by model, with file_model as a separate NOT NULL integer and the other eleven
        // columns as nullable TEXT. The backtick quoting lets SQL keywords such as left and right
        // serve as column names, and queries on them need the same quoting.
        sqlDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tws_config_bitmap_data` (`model` INTEGER NOT NULL, `file_model` INTEGER NOT NULL, `enter` TEXT, `change` TEXT, `circle` TEXT, `connecting` TEXT, `left` TEXT, `right` TEXT, `box` TEXT, `exhibit` TEXT, `online_data_pre` TEXT, `online_data_normal` TEXT, `online_data_touch` TEXT, PRIMARY KEY(`model`))");
        // 41 columns keyed by model, with features_introduce_web as the only TEXT column. Only
        // single_ear_anc and listening_mode carry DEFAULT 0, so a row that omits them stores 0,
        // and these two are the only entries of this table in onValidateSchema that carry a
        // default string.
        sqlDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tws_config_features` (`model` INTEGER NOT NULL, `noise_reduction` INTEGER NOT NULL, `earphone_monitor` INTEGER NOT NULL, `touch_operation` INTEGER NOT NULL, `audio_effect` INTEGER NOT NULL, `earphone_fit_test` INTEGER NOT NULL, `jovi_voice` INTEGER NOT NULL, `translation_mode` INTEGER NOT NULL, `smart_unlock` INTEGER NOT NULL, `version_update` INTEGER NOT NULL, `find_network` INTEGER NOT NULL, `find_earphone` INTEGER NOT NULL, `features_introduce` INTEGER NOT NULL, `privacy` INTEGER NOT NULL, `recording_mode` INTEGER NOT NULL, `ktv` INTEGER NOT NULL, `smart_upgrade` INTEGER NOT NULL, `spatial_auidio_3d` INTEGER NOT NULL, `spatial_audio` INTEGER NOT NULL, `ear_custom_effect` INTEGER NOT NULL, `fast_learning` INTEGER NOT NULL, `personalized_theme` INTEGER NOT NULL, `temperature` INTEGER NOT NULL, `quick_voice_switch` INTEGER NOT NULL, `dual_connection` INTEGER NOT NULL, `noise_no_trans` INTEGER NOT NULL, `features_introduce_web` TEXT, `theme_tone` INTEGER NOT NULL, `noise_anti_wind` INTEGER NOT NULL, `hearing_protection` INTEGER NOT NULL, `low_latency_gaming` INTEGER NOT NULL, `super_audio` INTEGER NOT NULL, `volume_auto_adapt` INTEGER NOT NULL, `self_speech_recognition` INTEGER NOT NULL, `talkback_recognition` INTEGER NOT NULL, `features_boot` INTEGER NOT NULL, `tap_adjust_volume` INTEGER NOT NULL, `left_right_auto_adapt` INTEGER NOT NULL, `drop_reminder` INTEGER NOT NULL, `single_ear_anc` INTEGER NOT NULL DEFAULT 0, `listening_mode` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`model`))");
        // Keyed by the TEXT column mac, which is declared NOT NULL explicitly. sn, platform and
        // peer are nullable, and all 15 INTEGER columns, model included, are NOT NULL without
        // defaults.
        sqlDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tws_earphone_config` (`mac` TEXT NOT NULL, `model` INTEGER NOT NULL, `sn` TEXT, `platform` TEXT, `peer` TEXT, `left_sw` INTEGER NOT NULL, `right_sw` INTEGER NOT NULL, `box_sw` INTEGER NOT NULL, `left_hw` INTEGER NOT NULL, `right_hw` INTEGER NOT NULL, `box_hw` INTEGER NOT NULL, `ear_primary` INTEGER NOT NULL, `charge_state` INTEGER NOT NULL, `ear_state` INTEGER NOT NULL, `left_battery` INTEGER NOT NULL, `right_battery` INTEGER NOT NULL, `box_battery` INTEGER NOT NULL, `button_operation` INTEGER NOT NULL, `call_noise_reduction` INTEGER NOT NULL, PRIMARY KEY(`mac`))");
        // Also keyed by mac. Eleven flags here default to -1, and theme_tone, wifi_audio and
        // single_ear_anc default to 0, while the other integer columns have no default. For
        // example, a row that supplies only mac and the columns without defaults gets hifi = -1
        // and wifi_audio = 0. Same-named columns differ from tws_config_features: listening_mode
        // defaults to -1 here but to 0 there.
        sqlDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tws_earphone_features` (`mac` TEXT NOT NULL, `noise_reduction` INTEGER NOT NULL, `earphone_monitor` INTEGER NOT NULL, `touch_operation` INTEGER NOT NULL, `quick_voice_switch` INTEGER NOT NULL, `audio_effect` INTEGER NOT NULL, `earphone_fit_test` INTEGER NOT NULL, `jovi_voice` INTEGER NOT NULL, `find_network` INTEGER NOT NULL, `find_earphone` INTEGER NOT NULL, `recording_code_ktv` INTEGER NOT NULL, `spatial_audio_3d` INTEGER NOT NULL, `ear_custom_effect` INTEGER NOT NULL, `fast_learning` INTEGER NOT NULL, `dual_connection` INTEGER NOT NULL, `noise_no_trans` INTEGER NOT NULL, `temperature` INTEGER NOT NULL DEFAULT -1, `hifi` INTEGER NOT NULL DEFAULT -1, `hearing_protection` INTEGER NOT NULL DEFAULT -1, `low_latency_gaming` INTEGER NOT NULL DEFAULT -1, `ldac` INTEGER NOT NULL DEFAULT -1, `super_audio` INTEGER NOT NULL DEFAULT -1, `noise_anti_wind` INTEGER NOT NULL, `features_boot` INTEGER NOT NULL DEFAULT -1, `volume_auto_adapt` INTEGER NOT NULL, `self_speech_recognition` INTEGER NOT NULL, `talkback_recognition` INTEGER NOT NULL, `lhdc` INTEGER NOT NULL DEFAULT -1, `theme_tone` INTEGER NOT NULL DEFAULT 0, `wifi_audio` INTEGER NOT NULL DEFAULT 0, `left_right_auto_adapt` INTEGER NOT NULL DEFAULT -1, `drop_reminder` INTEGER NOT NULL DEFAULT -1, `single_ear_anc` INTEGER NOT NULL DEFAULT 0, `listening_mode` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`mac`))");
        // Keyed by log_code. download_success, success and error_code are the only INTEGER columns
        // in the eight tables without NOT NULL, so they can hold NULL as well as a number.
        sqlDatabase.execSQL("CREATE TABLE IF NOT EXISTS `tws_log_info` (`log_code` INTEGER NOT NULL, `issue_description` TEXT, `issue_time` TEXT, `submit_time` TEXT, `batch_id` TEXT, `log_type` TEXT, `log_name` TEXT, `download_success` INTEGER, `success` INTEGER, `error_code` INTEGER, PRIMARY KEY(`log_code`))");
        // Room's bookkeeping table. It is created here but not dropped in dropAllTables, so it
        // survives a drop-and-recreate.
        sqlDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row that is overwritten on each run.
        // The stored hash is what Room's open helper later checks against the hash it expects, so
        // it has to change whenever the schema does.
        sqlDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '15af0098a0b07fb112aa99acd86b2993')");
    }

    /**
     * Drops each of the eight entity tables with IF EXISTS, so a table that is already missing is
     * skipped. No table references another, so the order of the drops does not matter.
     */
    @Override
    public void dropAllTables(SupportSQLiteDatabase sqlDatabase)
    {
        sqlDatabase.execSQL("DROP TABLE IF EXISTS `download_theme_info`");
        sqlDatabase.execSQL("DROP TABLE IF EXISTS `earbud_data`");
        sqlDatabase.execSQL("DROP TABLE IF EXISTS `tws_config`");
        sqlDatabase.execSQL("DROP TABLE IF EXISTS `tws_config_bitmap_data`");
        sqlDatabase.execSQL("DROP TABLE IF EXISTS `tws_config_features`");
        sqlDatabase.execSQL("DROP TABLE IF EXISTS `tws_earphone_config`");
        sqlDatabase.execSQL("DROP TABLE IF EXISTS `tws_earphone_features`");
        sqlDatabase.execSQL("DROP TABLE IF EXISTS `tws_log_info`");
        if (AppDataBase_Impl.getCallbacks(database) != null && AppDataBase_Impl.getCallbacks(database).size() > 0) {
            AppDataBase_Impl.getCallbacks(database).get(0).getClass();
            throw new ClassCastException();
        }
    }

    /**
     * Runs after createAllTables for a newly created database.
     */
    @Override
    public void onCreate(SupportSQLiteDatabase sqlDatabase)
    {
        if (AppDataBase_Impl.getCallbacks(database) == null || AppDataBase_Impl.getCallbacks(database).size() <= 0) {
            return;
        }
        AppDataBase_Impl.getCallbacks(database).get(0).getClass();
        throw new ClassCastException();
    }

    /**
     * Runs each time the database is opened, after any creation, migration and validation have
     * finished.
     */
    @Override
    public void onOpen(SupportSQLiteDatabase sqlDatabase)
    {
        // Hands the opened connection to the database object first, so the invalidation tracker
        // set up next and all later queries use this connection.
        AppDataBase_Impl.setDatabase(database, sqlDatabase);
        // Sets up table-change tracking on this connection. It must come after setDatabase so the
        // tracker works against the connection just stored.
        database.internalInitInvalidationTracker(sqlDatabase);
        if (AppDataBase_Impl.getCallbacks(database) == null || AppDataBase_Impl.getCallbacks(database).size() <= 0) {
            return;
        }
        AppDataBase_Impl.getCallbacks(database).get(0).getClass();
        throw new ClassCastException();
    }

    /**
     * Nothing needs restoring after a migration, since this schema creates no triggers or views.
     */
    @Override
    public void onPostMigrate(SupportSQLiteDatabase sqlDatabase)
    {
    }

    /**
     * Runs before any migration step is applied.
     */
    @Override
    public void onPreMigrate(SupportSQLiteDatabase sqlDatabase)
    {
        // Removes any FTS synchronisation triggers before the migration statements run.
        // createAllTables itself defines no FTS tables.
        DBUtil.dropFtsSyncTriggers(sqlDatabase);
    }

    /**
     * Checks the tables in creation order. For each one it builds the expected TableInfo, reads
     * the real layout with TableInfo.read and compares the two with equals. At the first mismatch
     * it returns a failed result that names the table and its entity class and prints both
     * layouts, so later tables go unchecked. Only when all eight tables match does it return a
     * valid result with no message.
     */
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase sqlDatabase)
    {
        // A capacity of 27 equals the number of columns listed for download_theme_info.
        HashMap hashMap = new HashMap(27);
        // The Column arguments are name, declared type, NOT NULL flag, position in the primary key
        // (1 for the key column, 0 for the rest) and default value text, followed by a final flag
        // that is 1 for every column. res_id is the key, so it carries position 1.
        hashMap.put("res_id", new TableInfo.Column("res_id", "INTEGER", true, 1, null, 1));
        hashMap.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, 1));
        // title is TEXT without NOT NULL in the CREATE statement, so its notNull flag is false. A
        // difference in either the flag or the type makes the table comparison fail.
        hashMap.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        hashMap.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
        hashMap.put("cp_id", new TableInfo.Column("cp_id", "TEXT", false, 0, null, 1));
        hashMap.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        hashMap.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
        hashMap.put("edition", new TableInfo.Column("edition", "INTEGER", true, 0, null, 1));
        hashMap.put("thumb_path", new TableInfo.Column("thumb_path", "TEXT", false, 0, null, 1));
        hashMap.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0, null, 1));
        hashMap.put("preview_list", new TableInfo.Column("preview_list", "TEXT", false, 0, null, 1));
        hashMap.put("res_type", new TableInfo.Column("res_type", "INTEGER", true, 0, null, 1));
        hashMap.put("model_id", new TableInfo.Column("model_id", "INTEGER", true, 0, null, 1));
        hashMap.put("have_ringtone", new TableInfo.Column("have_ringtone", "INTEGER", true, 0, null, 1));
        hashMap.put("theme_type", new TableInfo.Column("theme_type", "INTEGER", true, 0, null, 1));
        hashMap.put("ringtone_size", new TableInfo.Column("ringtone_size", "INTEGER", true, 0, null, 1));
        hashMap.put("ringtone_preview_path", new TableInfo.Column("ringtone_preview_path", "TEXT", false, 0, null, 1));
        hashMap.put("ringtone_preview_url", new TableInfo.Column("ringtone_preview_url", "TEXT", false, 0, null, 1));
        hashMap.put("ringtone_description", new TableInfo.Column("ringtone_description", "TEXT", false, 0, null, 1));
        hashMap.put("shelf_date", new TableInfo.Column("shelf_date", "TEXT", false, 0, null, 1));
        hashMap.put("theme_color", new TableInfo.Column("theme_color", "TEXT", false, 0, null, 1));
        hashMap.put("theme_sha_light", new TableInfo.Column("theme_sha_light", "TEXT", false, 0, null, 1));
        hashMap.put("theme_sha_dark", new TableInfo.Column("theme_sha_dark", "TEXT", false, 0, null, 1));
        hashMap.put("battery_position", new TableInfo.Column("battery_position", "INTEGER", true, 0, null, 1));
        hashMap.put("custom_video_sha", new TableInfo.Column("custom_video_sha", "TEXT", false, 0, null, 1));
        hashMap.put("custom_image_sha", new TableInfo.Column("custom_image_sha", "TEXT", false, 0, null, 1));
        hashMap.put("default_type", new TableInfo.Column("default_type", "INTEGER", true, 0, null, 1));
        // These are the foreign key and index sets, both empty because the CREATE statement
        // declares neither. TableInfo.equals also compares foreign keys, so adding one in SQL
        // requires a matching entry here.
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(0);
        TableInfo optionItem = new TableInfo("download_theme_info", hashMap, hashSet, hashSet2);
        // Reads the live layout of the table from the opened database. If the table is missing,
        // the layout read back has no columns and cannot match.
        TableInfo readFrom = TableInfo.read(sqlDatabase, "download_theme_info");
        // For example, a file whose download_theme_info lacks default_type reads 26 columns
        // against the 27 expected. equals is then false, and the result below carries both
        // listings.
        if (!optionItem.equals(readFrom)) {
            return new RoomOpenHelper.ValidationResult(false, "download_theme_info(com.vivo.database.data.DownloadThemeInfo).\n Expected:\n" + optionItem + "\n Found:\n" + readFrom);
        }
        // earbud_data: model_id is the only key column, with position 1, and the other three
        // columns are checked the same way.
        HashMap hashMap2 = new HashMap(4);
        hashMap2.put("model_id", new TableInfo.Column("model_id", "INTEGER", true, 1, null, 1));
        hashMap2.put("res_id", new TableInfo.Column("res_id", "INTEGER", true, 0, null, 1));
        hashMap2.put("theme_sha_light", new TableInfo.Column("theme_sha_light", "TEXT", false, 0, null, 1));
        hashMap2.put("theme_sha_dark", new TableInfo.Column("theme_sha_dark", "TEXT", false, 0, null, 1));
        HashSet hashSet3 = new HashSet(0);
        HashSet hashSet4 = new HashSet(0);
        TableInfo optionItem2 = new TableInfo("earbud_data", hashMap2, hashSet3, hashSet4);
        TableInfo readFrom2 = TableInfo.read(sqlDatabase, "earbud_data");
        if (!optionItem2.equals(readFrom2)) {
            return new RoomOpenHelper.ValidationResult(false, "earbud_data(com.vivo.database.data.EarbudData).\n Expected:\n" + optionItem2 + "\n Found:\n" + readFrom2);
        }
        // tws_config uses model as its key column, and its seven other INTEGER columns are all NOT
        // NULL.
        HashMap hashMap3 = new HashMap(10);
        hashMap3.put("model", new TableInfo.Column("model", "INTEGER", true, 1, null, 1));
        hashMap3.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        hashMap3.put("project_name", new TableInfo.Column("project_name", "TEXT", false, 0, null, 1));
        hashMap3.put("qcom_min_rssi", new TableInfo.Column("qcom_min_rssi", "INTEGER", true, 0, null, 1));
        hashMap3.put("mtk_min_rssi", new TableInfo.Column("mtk_min_rssi", "INTEGER", true, 0, null, 1));
        hashMap3.put("samsung_min_rssi", new TableInfo.Column("samsung_min_rssi", "INTEGER", true, 0, null, 1));
        hashMap3.put("device_type", new TableInfo.Column("device_type", "INTEGER", true, 0, null, 1));
        hashMap3.put("hold_second", new TableInfo.Column("hold_second", "INTEGER", true, 0, null, 1));
        hashMap3.put("hold_type", new TableInfo.Column("hold_type", "INTEGER", true, 0, null, 1));
        hashMap3.put("rssi_data", new TableInfo.Column("rssi_data", "TEXT", false, 0, null, 1));
        HashSet hashSet5 = new HashSet(0);
        HashSet hashSet6 = new HashSet(0);
        TableInfo optionItem3 = new TableInfo("tws_config", hashMap3, hashSet5, hashSet6);
        TableInfo readFrom3 = TableInfo.read(sqlDatabase, "tws_config");
        if (!optionItem3.equals(readFrom3)) {
            return new RoomOpenHelper.ValidationResult(false, "tws_config(com.vivo.database.data.DbTwsConfig).\n Expected:\n" + optionItem3 + "\n Found:\n" + readFrom3);
        }
        // file_model is NOT NULL like the key, while the eleven other columns are nullable TEXT.
        // Names such as left and right must match the quoted names in the CREATE statement
        // exactly.
        HashMap hashMap4 = new HashMap(13);
        hashMap4.put("model", new TableInfo.Column("model", "INTEGER", true, 1, null, 1));
        hashMap4.put("file_model", new TableInfo.Column("file_model", "INTEGER", true, 0, null, 1));
        hashMap4.put("enter", new TableInfo.Column("enter", "TEXT", false, 0, null, 1));
        hashMap4.put("change", new TableInfo.Column("change", "TEXT", false, 0, null, 1));
        hashMap4.put("circle", new TableInfo.Column("circle", "TEXT", false, 0, null, 1));
        hashMap4.put("connecting", new TableInfo.Column("connecting", "TEXT", false, 0, null, 1));
        hashMap4.put("left", new TableInfo.Column("left", "TEXT", false, 0, null, 1));
        hashMap4.put("right", new TableInfo.Column("right", "TEXT", false, 0, null, 1));
        hashMap4.put("box", new TableInfo.Column("box", "TEXT", false, 0, null, 1));
        hashMap4.put("exhibit", new TableInfo.Column("exhibit", "TEXT", false, 0, null, 1));
        hashMap4.put("online_data_pre", new TableInfo.Column("online_data_pre", "TEXT", false, 0, null, 1));
        hashMap4.put("online_data_normal", new TableInfo.Column("online_data_normal", "TEXT", false, 0, null, 1));
        hashMap4.put("online_data_touch", new TableInfo.Column("online_data_touch", "TEXT", false, 0, null, 1));
        HashSet hashSet7 = new HashSet(0);
        HashSet hashSet8 = new HashSet(0);
        TableInfo optionItem4 = new TableInfo("tws_config_bitmap_data", hashMap4, hashSet7, hashSet8);
        TableInfo readFrom4 = TableInfo.read(sqlDatabase, "tws_config_bitmap_data");
        if (!optionItem4.equals(readFrom4)) {
            return new RoomOpenHelper.ValidationResult(false, "tws_config_bitmap_data(com.vivo.database.data.DbTwsConfigBitmapData).\n Expected:\n" + optionItem4 + "\n Found:\n" + readFrom4);
        }
        // These 41 entries match the CREATE statement for tws_config_features column for column,
        // including spelling.
        HashMap hashMap5 = new HashMap(41);
        hashMap5.put("model", new TableInfo.Column("model", "INTEGER", true, 1, null, 1));
        hashMap5.put("noise_reduction", new TableInfo.Column("noise_reduction", "INTEGER", true, 0, null, 1));
        hashMap5.put("earphone_monitor", new TableInfo.Column("earphone_monitor", "INTEGER", true, 0, null, 1));
        hashMap5.put("touch_operation", new TableInfo.Column("touch_operation", "INTEGER", true, 0, null, 1));
        hashMap5.put("audio_effect", new TableInfo.Column("audio_effect", "INTEGER", true, 0, null, 1));
        hashMap5.put("earphone_fit_test", new TableInfo.Column("earphone_fit_test", "INTEGER", true, 0, null, 1));
        hashMap5.put("jovi_voice", new TableInfo.Column("jovi_voice", "INTEGER", true, 0, null, 1));
        hashMap5.put("translation_mode", new TableInfo.Column("translation_mode", "INTEGER", true, 0, null, 1));
        hashMap5.put("smart_unlock", new TableInfo.Column("smart_unlock", "INTEGER", true, 0, null, 1));
        hashMap5.put("version_update", new TableInfo.Column("version_update", "INTEGER", true, 0, null, 1));
        hashMap5.put("find_network", new TableInfo.Column("find_network", "INTEGER", true, 0, null, 1));
        hashMap5.put("find_earphone", new TableInfo.Column("find_earphone", "INTEGER", true, 0, null, 1));
        hashMap5.put("features_introduce", new TableInfo.Column("features_introduce", "INTEGER", true, 0, null, 1));
        hashMap5.put("privacy", new TableInfo.Column("privacy", "INTEGER", true, 0, null, 1));
        hashMap5.put("recording_mode", new TableInfo.Column("recording_mode", "INTEGER", true, 0, null, 1));
        hashMap5.put("ktv", new TableInfo.Column("ktv", "INTEGER", true, 0, null, 1));
        hashMap5.put("smart_upgrade", new TableInfo.Column("smart_upgrade", "INTEGER", true, 0, null, 1));
        hashMap5.put("spatial_auidio_3d", new TableInfo.Column("spatial_auidio_3d", "INTEGER", true, 0, null, 1));
        hashMap5.put("spatial_audio", new TableInfo.Column("spatial_audio", "INTEGER", true, 0, null, 1));
        hashMap5.put("ear_custom_effect", new TableInfo.Column("ear_custom_effect", "INTEGER", true, 0, null, 1));
        hashMap5.put("fast_learning", new TableInfo.Column("fast_learning", "INTEGER", true, 0, null, 1));
        hashMap5.put("personalized_theme", new TableInfo.Column("personalized_theme", "INTEGER", true, 0, null, 1));
        hashMap5.put("temperature", new TableInfo.Column("temperature", "INTEGER", true, 0, null, 1));
        hashMap5.put("quick_voice_switch", new TableInfo.Column("quick_voice_switch", "INTEGER", true, 0, null, 1));
        hashMap5.put("dual_connection", new TableInfo.Column("dual_connection", "INTEGER", true, 0, null, 1));
        hashMap5.put("noise_no_trans", new TableInfo.Column("noise_no_trans", "INTEGER", true, 0, null, 1));
        hashMap5.put("features_introduce_web", new TableInfo.Column("features_introduce_web", "TEXT", false, 0, null, 1));
        hashMap5.put("theme_tone", new TableInfo.Column("theme_tone", "INTEGER", true, 0, null, 1));
        hashMap5.put("noise_anti_wind", new TableInfo.Column("noise_anti_wind", "INTEGER", true, 0, null, 1));
        hashMap5.put("hearing_protection", new TableInfo.Column("hearing_protection", "INTEGER", true, 0, null, 1));
        hashMap5.put("low_latency_gaming", new TableInfo.Column("low_latency_gaming", "INTEGER", true, 0, null, 1));
        hashMap5.put("super_audio", new TableInfo.Column("super_audio", "INTEGER", true, 0, null, 1));
        hashMap5.put("volume_auto_adapt", new TableInfo.Column("volume_auto_adapt", "INTEGER", true, 0, null, 1));
        hashMap5.put("self_speech_recognition", new TableInfo.Column("self_speech_recognition", "INTEGER", true, 0, null, 1));
        hashMap5.put("talkback_recognition", new TableInfo.Column("talkback_recognition", "INTEGER", true, 0, null, 1));
        hashMap5.put("features_boot", new TableInfo.Column("features_boot", "INTEGER", true, 0, null, 1));
        hashMap5.put("tap_adjust_volume", new TableInfo.Column("tap_adjust_volume", "INTEGER", true, 0, null, 1));
        hashMap5.put("left_right_auto_adapt", new TableInfo.Column("left_right_auto_adapt", "INTEGER", true, 0, null, 1));
        hashMap5.put("drop_reminder", new TableInfo.Column("drop_reminder", "INTEGER", true, 0, null, 1));
        // The default "0" must match the DEFAULT 0 clause in the CREATE statement. The other
        // columns of this table pass null because their SQL declares no default.
        hashMap5.put("single_ear_anc", new TableInfo.Column("single_ear_anc", "INTEGER", true, 0, "0", 1));
        hashMap5.put("listening_mode", new TableInfo.Column("listening_mode", "INTEGER", true, 0, "0", 1));
        HashSet hashSet9 = new HashSet(0);
        HashSet hashSet10 = new HashSet(0);
        TableInfo optionItem5 = new TableInfo("tws_config_features", hashMap5, hashSet9, hashSet10);
        TableInfo readFrom5 = TableInfo.read(sqlDatabase, "tws_config_features");
        if (!optionItem5.equals(readFrom5)) {
            return new RoomOpenHelper.ValidationResult(false, "tws_config_features(com.vivo.database.data.DbTwsConfigFeatures).\n Expected:\n" + optionItem5 + "\n Found:\n" + readFrom5);
        }
        // tws_earphone_config: mac is the TEXT key column, so it is marked NOT NULL with position
        // 1.
        HashMap hashMap6 = new HashMap(19);
        hashMap6.put("mac", new TableInfo.Column("mac", "TEXT", true, 1, null, 1));
        hashMap6.put("model", new TableInfo.Column("model", "INTEGER", true, 0, null, 1));
        hashMap6.put("sn", new TableInfo.Column("sn", "TEXT", false, 0, null, 1));
        hashMap6.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, 1));
        hashMap6.put("peer", new TableInfo.Column("peer", "TEXT", false, 0, null, 1));
        hashMap6.put("left_sw", new TableInfo.Column("left_sw", "INTEGER", true, 0, null, 1));
        hashMap6.put("right_sw", new TableInfo.Column("right_sw", "INTEGER", true, 0, null, 1));
        hashMap6.put("box_sw", new TableInfo.Column("box_sw", "INTEGER", true, 0, null, 1));
        hashMap6.put("left_hw", new TableInfo.Column("left_hw", "INTEGER", true, 0, null, 1));
        hashMap6.put("right_hw", new TableInfo.Column("right_hw", "INTEGER", true, 0, null, 1));
        hashMap6.put("box_hw", new TableInfo.Column("box_hw", "INTEGER", true, 0, null, 1));
        hashMap6.put("ear_primary", new TableInfo.Column("ear_primary", "INTEGER", true, 0, null, 1));
        hashMap6.put("charge_state", new TableInfo.Column("charge_state", "INTEGER", true, 0, null, 1));
        hashMap6.put("ear_state", new TableInfo.Column("ear_state", "INTEGER", true, 0, null, 1));
        hashMap6.put("left_battery", new TableInfo.Column("left_battery", "INTEGER", true, 0, null, 1));
        hashMap6.put("right_battery", new TableInfo.Column("right_battery", "INTEGER", true, 0, null, 1));
        hashMap6.put("box_battery", new TableInfo.Column("box_battery", "INTEGER", true, 0, null, 1));
        hashMap6.put("button_operation", new TableInfo.Column("button_operation", "INTEGER", true, 0, null, 1));
        hashMap6.put("call_noise_reduction", new TableInfo.Column("call_noise_reduction", "INTEGER", true, 0, null, 1));
        HashSet hashSet11 = new HashSet(0);
        HashSet hashSet12 = new HashSet(0);
        TableInfo optionItem6 = new TableInfo("tws_earphone_config", hashMap6, hashSet11, hashSet12);
        TableInfo readFrom6 = TableInfo.read(sqlDatabase, "tws_earphone_config");
        if (!optionItem6.equals(readFrom6)) {
            return new RoomOpenHelper.ValidationResult(false, "tws_earphone_config(com.vivo.database.data.DbTwsEarConfig).\n Expected:\n" + optionItem6 + "\n Found:\n" + readFrom6);
        }
        // 34 columns for tws_earphone_features, with default strings that match its CREATE
        // statement.
        HashMap hashMap7 = new HashMap(34);
        hashMap7.put("mac", new TableInfo.Column("mac", "TEXT", true, 1, null, 1));
        hashMap7.put("noise_reduction", new TableInfo.Column("noise_reduction", "INTEGER", true, 0, null, 1));
        hashMap7.put("earphone_monitor", new TableInfo.Column("earphone_monitor", "INTEGER", true, 0, null, 1));
        hashMap7.put("touch_operation", new TableInfo.Column("touch_operation", "INTEGER", true, 0, null, 1));
        hashMap7.put("quick_voice_switch", new TableInfo.Column("quick_voice_switch", "INTEGER", true, 0, null, 1));
        hashMap7.put("audio_effect", new TableInfo.Column("audio_effect", "INTEGER", true, 0, null, 1));
        hashMap7.put("earphone_fit_test", new TableInfo.Column("earphone_fit_test", "INTEGER", true, 0, null, 1));
        hashMap7.put("jovi_voice", new TableInfo.Column("jovi_voice", "INTEGER", true, 0, null, 1));
        hashMap7.put("find_network", new TableInfo.Column("find_network", "INTEGER", true, 0, null, 1));
        hashMap7.put("find_earphone", new TableInfo.Column("find_earphone", "INTEGER", true, 0, null, 1));
        hashMap7.put("recording_code_ktv", new TableInfo.Column("recording_code_ktv", "INTEGER", true, 0, null, 1));
        hashMap7.put("spatial_audio_3d", new TableInfo.Column("spatial_audio_3d", "INTEGER", true, 0, null, 1));
        hashMap7.put("ear_custom_effect", new TableInfo.Column("ear_custom_effect", "INTEGER", true, 0, null, 1));
        hashMap7.put("fast_learning", new TableInfo.Column("fast_learning", "INTEGER", true, 0, null, 1));
        hashMap7.put("dual_connection", new TableInfo.Column("dual_connection", "INTEGER", true, 0, null, 1));
        hashMap7.put("noise_no_trans", new TableInfo.Column("noise_no_trans", "INTEGER", true, 0, null, 1));
        // "-1" mirrors DEFAULT -1 in the SQL. temperature in tws_config_features has no default,
        // so the same-named column is not described the same way in the two tables.
        hashMap7.put("temperature", new TableInfo.Column("temperature", "INTEGER", true, 0, "-1", 1));
        hashMap7.put("hifi", new TableInfo.Column("hifi", "INTEGER", true, 0, "-1", 1));
        hashMap7.put("hearing_protection", new TableInfo.Column("hearing_protection", "INTEGER", true, 0, "-1", 1));
        hashMap7.put("low_latency_gaming", new TableInfo.Column("low_latency_gaming", "INTEGER", true, 0, "-1", 1));
        hashMap7.put("ldac", new TableInfo.Column("ldac", "INTEGER", true, 0, "-1", 1));
        hashMap7.put("super_audio", new TableInfo.Column("super_audio", "INTEGER", true, 0, "-1", 1));
        // noise_anti_wind has no default even though it sits among columns that have one, so it
        // passes null. Giving it a DEFAULT in SQL would require a default string here too.
        hashMap7.put("noise_anti_wind", new TableInfo.Column("noise_anti_wind", "INTEGER", true, 0, null, 1));
        hashMap7.put("features_boot", new TableInfo.Column("features_boot", "INTEGER", true, 0, "-1", 1));
        hashMap7.put("volume_auto_adapt", new TableInfo.Column("volume_auto_adapt", "INTEGER", true, 0, null, 1));
        hashMap7.put("self_speech_recognition", new TableInfo.Column("self_speech_recognition", "INTEGER", true, 0, null, 1));
        hashMap7.put("talkback_recognition", new TableInfo.Column("talkback_recognition", "INTEGER", true, 0, null, 1));
        hashMap7.put("lhdc", new TableInfo.Column("lhdc", "INTEGER", true, 0, "-1", 1));
        // theme_tone defaults to "0" here, while listening_mode further down defaults to "-1" in
        // this table and to "0" in tws_config_features.
        hashMap7.put("theme_tone", new TableInfo.Column("theme_tone", "INTEGER", true, 0, "0", 1));
        hashMap7.put("wifi_audio", new TableInfo.Column("wifi_audio", "INTEGER", true, 0, "0", 1));
        hashMap7.put("left_right_auto_adapt", new TableInfo.Column("left_right_auto_adapt", "INTEGER", true, 0, "-1", 1));
        hashMap7.put("drop_reminder", new TableInfo.Column("drop_reminder", "INTEGER", true, 0, "-1", 1));
        hashMap7.put("single_ear_anc", new TableInfo.Column("single_ear_anc", "INTEGER", true, 0, "0", 1));
        hashMap7.put("listening_mode", new TableInfo.Column("listening_mode", "INTEGER", true, 0, "-1", 1));
        HashSet hashSet13 = new HashSet(0);
        HashSet hashSet14 = new HashSet(0);
        TableInfo optionItem7 = new TableInfo("tws_earphone_features", hashMap7, hashSet13, hashSet14);
        TableInfo readFrom7 = TableInfo.read(sqlDatabase, "tws_earphone_features");
        if (!optionItem7.equals(readFrom7)) {
            return new RoomOpenHelper.ValidationResult(false, "tws_earphone_features(com.vivo.database.data.DbTwsEarFeatures).\n Expected:\n" + optionItem7 + "\n Found:\n" + readFrom7);
        }
        // tws_log_info is the last table checked.
        HashMap hashMap8 = new HashMap(10);
        hashMap8.put("log_code", new TableInfo.Column("log_code", "INTEGER", true, 1, null, 1));
        hashMap8.put("issue_description", new TableInfo.Column("issue_description", "TEXT", false, 0, null, 1));
        hashMap8.put("issue_time", new TableInfo.Column("issue_time", "TEXT", false, 0, null, 1));
        hashMap8.put("submit_time", new TableInfo.Column("submit_time", "TEXT", false, 0, null, 1));
        hashMap8.put("batch_id", new TableInfo.Column("batch_id", "TEXT", false, 0, null, 1));
        hashMap8.put("log_type", new TableInfo.Column("log_type", "TEXT", false, 0, null, 1));
        hashMap8.put("log_name", new TableInfo.Column("log_name", "TEXT", false, 0, null, 1));
        // download_success, success and error_code are INTEGER but nullable, so their notNull flag
        // is false, unlike every INTEGER column in the other tables.
        hashMap8.put("download_success", new TableInfo.Column("download_success", "INTEGER", false, 0, null, 1));
        hashMap8.put("success", new TableInfo.Column("success", "INTEGER", false, 0, null, 1));
        hashMap8.put("error_code", new TableInfo.Column("error_code", "INTEGER", false, 0, null, 1));
        HashSet hashSet15 = new HashSet(0);
        HashSet hashSet16 = new HashSet(0);
        TableInfo optionItem8 = new TableInfo("tws_log_info", hashMap8, hashSet15, hashSet16);
        TableInfo readFrom8 = TableInfo.read(sqlDatabase, "tws_log_info");
        // The test is inverted for the last table: a match here means all eight tables matched, so
        // the valid result is returned.
        if (optionItem8.equals(readFrom8)) {
            // A valid result carries a null message.
            return new RoomOpenHelper.ValidationResult(true, null);
        }
        // Reached only when tws_log_info differs from the expected layout.
        return new RoomOpenHelper.ValidationResult(false, "tws_log_info(com.vivo.database.data.TwsLogCacheInfo).\n Expected:\n" + optionItem8 + "\n Found:\n" + readFrom8);
    }
}
