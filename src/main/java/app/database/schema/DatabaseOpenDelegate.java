package app.database.schema;

import androidx.room.w_2;
import androidx.room.x_2;

import c2.CollapsibleView;
import c2.OptionItem;

import com.bumptech.glide.c_2;
import com.vivo.database.AppDataBase_Impl;
import database.SqlDatabase;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 描述: AppDataBase 的建表、删表与表结构校验（版本 12）
 **/
public final class DatabaseOpenDelegate extends w_2
{
    public final AppDataBase_Impl database;

    /**
     * Holds the database instance that onOpen hands the opened connection to.
     */
    public DatabaseOpenDelegate(AppDataBase_Impl appDatabase)
    {
        // 12 is the schema version named in the class comment. A change to any table below has to
        // be made in createAllTables and in onValidateSchema together.
        super(12);
        this.database = appDatabase;
    }

    /**
     * Creates all eight tables plus room_master_table. Each table's columns, types, NOT NULL
     * flags, defaults and primary key must match its expected map in onValidateSchema.
     */
    @Override
    public void createAllTables(SqlDatabase sqlDatabase)
    {
        // IF NOT EXISTS keeps the statement from failing on a table that already exists. It also
        // leaves an older table shape in place, which onValidateSchema then reports.
        sqlDatabase.execSql("CREATE TABLE IF NOT EXISTS `download_theme_info` (`res_id` INTEGER NOT NULL, `category` INTEGER NOT NULL, `title` TEXT, `author` TEXT, `cp_id` TEXT, `description` TEXT, `file_size` INTEGER NOT NULL, `edition` INTEGER NOT NULL, `thumb_path` TEXT, `download_url` TEXT, `preview_list` TEXT, `res_type` INTEGER NOT NULL, `model_id` INTEGER NOT NULL, `have_ringtone` INTEGER NOT NULL, `theme_type` INTEGER NOT NULL, `ringtone_size` INTEGER NOT NULL, `ringtone_preview_path` TEXT, `ringtone_preview_url` TEXT, `ringtone_description` TEXT, `shelf_date` TEXT, `theme_color` TEXT, `theme_sha_light` TEXT, `theme_sha_dark` TEXT, `battery_position` INTEGER NOT NULL, `custom_video_sha` TEXT, `custom_image_sha` TEXT, `default_type` INTEGER NOT NULL, PRIMARY KEY(`res_id`))");
        // Keyed by model_id, so there is at most one row per model_id value.
        sqlDatabase.execSql("CREATE TABLE IF NOT EXISTS `earbud_data` (`model_id` INTEGER NOT NULL, `res_id` INTEGER NOT NULL, `theme_sha_light` TEXT, `theme_sha_dark` TEXT, PRIMARY KEY(`model_id`))");
        // The three *_min_rssi columns and the hold columns are NOT NULL with no default, so every
        // insert has to set them.
        sqlDatabase.execSql("CREATE TABLE IF NOT EXISTS `tws_config` (`model` INTEGER NOT NULL, `name` TEXT, `project_name` TEXT, `qcom_min_rssi` INTEGER NOT NULL, `mtk_min_rssi` INTEGER NOT NULL, `samsung_min_rssi` INTEGER NOT NULL, `device_type` INTEGER NOT NULL, `hold_second` INTEGER NOT NULL, `hold_type` INTEGER NOT NULL, `rssi_data` TEXT, PRIMARY KEY(`model`))");
        sqlDatabase.execSql("CREATE TABLE IF NOT EXISTS `tws_config_bitmap_data` (`model` INTEGER NOT NULL, `file_model` INTEGER NOT NULL, `enter` TEXT, `change` TEXT, `circle` TEXT, `connecting` TEXT, `left` TEXT, `right` TEXT, `box` TEXT, `exhibit` TEXT, `online_data_pre` TEXT, `online_data_normal` TEXT, `online_data_touch` TEXT, PRIMARY KEY(`model`))");
        // The last two columns are the only ones here with DEFAULT 0. onValidateSchema expects "0"
        // for exactly these two and no default for the rest.
        sqlDatabase.execSql("CREATE TABLE IF NOT EXISTS `tws_config_features` (`model` INTEGER NOT NULL, `noise_reduction` INTEGER NOT NULL, `earphone_monitor` INTEGER NOT NULL, `touch_operation` INTEGER NOT NULL, `audio_effect` INTEGER NOT NULL, `earphone_fit_test` INTEGER NOT NULL, `jovi_voice` INTEGER NOT NULL, `translation_mode` INTEGER NOT NULL, `smart_unlock` INTEGER NOT NULL, `version_update` INTEGER NOT NULL, `find_network` INTEGER NOT NULL, `find_earphone` INTEGER NOT NULL, `features_introduce` INTEGER NOT NULL, `privacy` INTEGER NOT NULL, `recording_mode` INTEGER NOT NULL, `ktv` INTEGER NOT NULL, `smart_upgrade` INTEGER NOT NULL, `spatial_auidio_3d` INTEGER NOT NULL, `spatial_audio` INTEGER NOT NULL, `ear_custom_effect` INTEGER NOT NULL, `fast_learning` INTEGER NOT NULL, `personalized_theme` INTEGER NOT NULL, `temperature` INTEGER NOT NULL, `quick_voice_switch` INTEGER NOT NULL, `dual_connection` INTEGER NOT NULL, `noise_no_trans` INTEGER NOT NULL, `features_introduce_web` TEXT, `theme_tone` INTEGER NOT NULL, `noise_anti_wind` INTEGER NOT NULL, `hearing_protection` INTEGER NOT NULL, `low_latency_gaming` INTEGER NOT NULL, `super_audio` INTEGER NOT NULL, `volume_auto_adapt` INTEGER NOT NULL, `self_speech_recognition` INTEGER NOT NULL, `talkback_recognition` INTEGER NOT NULL, `features_boot` INTEGER NOT NULL, `tap_adjust_volume` INTEGER NOT NULL, `left_right_auto_adapt` INTEGER NOT NULL, `drop_reminder` INTEGER NOT NULL, `single_ear_anc` INTEGER NOT NULL DEFAULT 0, `listening_mode` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`model`))");
        // Keyed by the TEXT column mac, which is NOT NULL, so every row needs a mac value and each
        // mac appears once.
        sqlDatabase.execSql("CREATE TABLE IF NOT EXISTS `tws_earphone_config` (`mac` TEXT NOT NULL, `model` INTEGER NOT NULL, `sn` TEXT, `platform` TEXT, `peer` TEXT, `left_sw` INTEGER NOT NULL, `right_sw` INTEGER NOT NULL, `box_sw` INTEGER NOT NULL, `left_hw` INTEGER NOT NULL, `right_hw` INTEGER NOT NULL, `box_hw` INTEGER NOT NULL, `ear_primary` INTEGER NOT NULL, `charge_state` INTEGER NOT NULL, `ear_state` INTEGER NOT NULL, `left_battery` INTEGER NOT NULL, `right_battery` INTEGER NOT NULL, `box_battery` INTEGER NOT NULL, `button_operation` INTEGER NOT NULL, `call_noise_reduction` INTEGER NOT NULL, PRIMARY KEY(`mac`))");
        // The DEFAULT -1 and DEFAULT 0 clauses below must line up one for one with the defaults
        // listed for this table in onValidateSchema.
        sqlDatabase.execSql("CREATE TABLE IF NOT EXISTS `tws_earphone_features` (`mac` TEXT NOT NULL, `noise_reduction` INTEGER NOT NULL, `earphone_monitor` INTEGER NOT NULL, `touch_operation` INTEGER NOT NULL, `quick_voice_switch` INTEGER NOT NULL, `audio_effect` INTEGER NOT NULL, `earphone_fit_test` INTEGER NOT NULL, `jovi_voice` INTEGER NOT NULL, `find_network` INTEGER NOT NULL, `find_earphone` INTEGER NOT NULL, `recording_code_ktv` INTEGER NOT NULL, `spatial_audio_3d` INTEGER NOT NULL, `ear_custom_effect` INTEGER NOT NULL, `fast_learning` INTEGER NOT NULL, `dual_connection` INTEGER NOT NULL, `noise_no_trans` INTEGER NOT NULL, `temperature` INTEGER NOT NULL DEFAULT -1, `hifi` INTEGER NOT NULL DEFAULT -1, `hearing_protection` INTEGER NOT NULL DEFAULT -1, `low_latency_gaming` INTEGER NOT NULL DEFAULT -1, `ldac` INTEGER NOT NULL DEFAULT -1, `super_audio` INTEGER NOT NULL DEFAULT -1, `noise_anti_wind` INTEGER NOT NULL, `features_boot` INTEGER NOT NULL DEFAULT -1, `volume_auto_adapt` INTEGER NOT NULL, `self_speech_recognition` INTEGER NOT NULL, `talkback_recognition` INTEGER NOT NULL, `lhdc` INTEGER NOT NULL DEFAULT -1, `theme_tone` INTEGER NOT NULL DEFAULT 0, `wifi_audio` INTEGER NOT NULL DEFAULT 0, `left_right_auto_adapt` INTEGER NOT NULL DEFAULT -1, `drop_reminder` INTEGER NOT NULL DEFAULT -1, `single_ear_anc` INTEGER NOT NULL DEFAULT 0, `listening_mode` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`mac`))");
        // download_success, success and error_code have no NOT NULL, unlike integer columns in the
        // other tables.
        sqlDatabase.execSql("CREATE TABLE IF NOT EXISTS `tws_log_info` (`log_code` INTEGER NOT NULL, `issue_description` TEXT, `issue_time` TEXT, `submit_time` TEXT, `batch_id` TEXT, `log_type` TEXT, `log_name` TEXT, `download_success` INTEGER, `success` INTEGER, `error_code` INTEGER, PRIMARY KEY(`log_code`))");
        // This table is created last and is not in dropAllTables, so it outlives a
        // drop-and-recreate.
        sqlDatabase.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, so running this again
        // overwrites the hash rather than adding a second row.
        sqlDatabase.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '15af0098a0b07fb112aa99acd86b2993')");
    }

    /**
     * Drops the eight data tables with IF EXISTS, so a missing table does not stop the rest. No
     * table declares a foreign key, so the order of the drops does not matter.
     */
    @Override
    public void dropAllTables(SqlDatabase sqlDatabase)
    {
        // room_master_table is not dropped here; createAllTables replaces its one row afterwards.
        sqlDatabase.execSql("DROP TABLE IF EXISTS `download_theme_info`");
        sqlDatabase.execSql("DROP TABLE IF EXISTS `earbud_data`");
        sqlDatabase.execSql("DROP TABLE IF EXISTS `tws_config`");
        sqlDatabase.execSql("DROP TABLE IF EXISTS `tws_config_bitmap_data`");
        sqlDatabase.execSql("DROP TABLE IF EXISTS `tws_config_features`");
        sqlDatabase.execSql("DROP TABLE IF EXISTS `tws_earphone_config`");
        sqlDatabase.execSql("DROP TABLE IF EXISTS `tws_earphone_features`");
        sqlDatabase.execSql("DROP TABLE IF EXISTS `tws_log_info`");
        if (AppDataBase_Impl.getCallbacks(database) != null && AppDataBase_Impl.getCallbackList(database).size() > 0) {
            AppDataBase_Impl.getCallbackEntries(database).get(0).getClass();
            throw new ClassCastException();
        }
    }

    @Override
    public void onCreate(SqlDatabase sqlDatabase)
    {
        if (AppDataBase_Impl.getCallbackRefs(database) == null || AppDataBase_Impl.getCallbackSet(database).size() <= 0) {
            return;
        }
        AppDataBase_Impl.getCallbackQueue(database).get(0).getClass();
        throw new ClassCastException();
    }

    /**
     * Stores the opened connection on the database before the invalidation tracker is set up on
     * that same connection.
     */
    @Override
    public void onOpen(SqlDatabase sqlDatabase)
    {
        AppDataBase_Impl.setDatabase(database, sqlDatabase);
        database.internalInitInvalidationTracker(sqlDatabase);
        if (AppDataBase_Impl.getCallbackHandles(database) == null || AppDataBase_Impl.getCallbackViews(database).size() <= 0) {
            return;
        }
        AppDataBase_Impl.getCallbackItems(database).get(0).getClass();
        throw new ClassCastException();
    }

    @Override
    public void onPostMigrate(SqlDatabase sqlDatabase)
    {
    }

    @Override
    public void onPreMigrate(SqlDatabase sqlDatabase)
    {
        c_2.j(sqlDatabase);
    }

    /**
     * Checks each live table against the shape createAllTables builds. It goes in a fixed order
     * and returns at the first mismatch, so a log only ever names one broken table. The message
     * gives the table and entity class, then the expected and found descriptions.
     */
    @Override
    public x_2 onValidateSchema(SqlDatabase sqlDatabase)
    {
        // The capacity is the column count; download_theme_info has 27 columns and 27 entries
        // follow. A new column needs an entry here as well as in the CREATE statement; the number
        // only sizes the map.
        HashMap hashMap = new HashMap(27);
        // A first argument of 1 marks the primary-key column, matching PRIMARY KEY(`res_id`).
        // Every other column passes 0. Type, default and not-null must spell exactly what the
        // CREATE statement declares, or validation fails even on a freshly created table.
        hashMap.put("res_id", new CollapsibleView(1, 1, "res_id", "INTEGER", null, true));
        hashMap.put("category", new CollapsibleView(0, 1, "category", "INTEGER", null, true));
        hashMap.put("title", new CollapsibleView(0, 1, "title", "TEXT", null, false));
        hashMap.put("author", new CollapsibleView(0, 1, "author", "TEXT", null, false));
        hashMap.put("cp_id", new CollapsibleView(0, 1, "cp_id", "TEXT", null, false));
        hashMap.put("description", new CollapsibleView(0, 1, "description", "TEXT", null, false));
        hashMap.put("file_size", new CollapsibleView(0, 1, "file_size", "INTEGER", null, true));
        hashMap.put("edition", new CollapsibleView(0, 1, "edition", "INTEGER", null, true));
        hashMap.put("thumb_path", new CollapsibleView(0, 1, "thumb_path", "TEXT", null, false));
        hashMap.put("download_url", new CollapsibleView(0, 1, "download_url", "TEXT", null, false));
        hashMap.put("preview_list", new CollapsibleView(0, 1, "preview_list", "TEXT", null, false));
        hashMap.put("res_type", new CollapsibleView(0, 1, "res_type", "INTEGER", null, true));
        hashMap.put("model_id", new CollapsibleView(0, 1, "model_id", "INTEGER", null, true));
        hashMap.put("have_ringtone", new CollapsibleView(0, 1, "have_ringtone", "INTEGER", null, true));
        hashMap.put("theme_type", new CollapsibleView(0, 1, "theme_type", "INTEGER", null, true));
        hashMap.put("ringtone_size", new CollapsibleView(0, 1, "ringtone_size", "INTEGER", null, true));
        hashMap.put("ringtone_preview_path", new CollapsibleView(0, 1, "ringtone_preview_path", "TEXT", null, false));
        hashMap.put("ringtone_preview_url", new CollapsibleView(0, 1, "ringtone_preview_url", "TEXT", null, false));
        hashMap.put("ringtone_description", new CollapsibleView(0, 1, "ringtone_description", "TEXT", null, false));
        hashMap.put("shelf_date", new CollapsibleView(0, 1, "shelf_date", "TEXT", null, false));
        hashMap.put("theme_color", new CollapsibleView(0, 1, "theme_color", "TEXT", null, false));
        hashMap.put("theme_sha_light", new CollapsibleView(0, 1, "theme_sha_light", "TEXT", null, false));
        hashMap.put("theme_sha_dark", new CollapsibleView(0, 1, "theme_sha_dark", "TEXT", null, false));
        hashMap.put("battery_position", new CollapsibleView(0, 1, "battery_position", "INTEGER", null, true));
        hashMap.put("custom_video_sha", new CollapsibleView(0, 1, "custom_video_sha", "TEXT", null, false));
        hashMap.put("custom_image_sha", new CollapsibleView(0, 1, "custom_image_sha", "TEXT", null, false));
        hashMap.put("default_type", new CollapsibleView(0, 1, "default_type", "INTEGER", null, true));
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(0);
        OptionItem optionItem = new OptionItem("download_theme_info", hashMap, hashSet, hashSet2);
        OptionItem readFrom = OptionItem.read(sqlDatabase, "download_theme_info");
        if (!optionItem.equals(readFrom)) {
            return new x_2("download_theme_info(com.vivo.database.data.DownloadThemeInfo).\n Expected:\n" + optionItem + "\n Found:\n" + readFrom, false);
        }
        HashMap hashMap2 = new HashMap(4);
        hashMap2.put("model_id", new CollapsibleView(1, 1, "model_id", "INTEGER", null, true));
        hashMap2.put("res_id", new CollapsibleView(0, 1, "res_id", "INTEGER", null, true));
        hashMap2.put("theme_sha_light", new CollapsibleView(0, 1, "theme_sha_light", "TEXT", null, false));
        hashMap2.put("theme_sha_dark", new CollapsibleView(0, 1, "theme_sha_dark", "TEXT", null, false));
        HashSet hashSet3 = new HashSet(0);
        HashSet hashSet4 = new HashSet(0);
        OptionItem optionItem2 = new OptionItem("earbud_data", hashMap2, hashSet3, hashSet4);
        OptionItem readFrom2 = OptionItem.read(sqlDatabase, "earbud_data");
        if (!optionItem2.equals(readFrom2)) {
            return new x_2("earbud_data(com.vivo.database.data.EarbudData).\n Expected:\n" + optionItem2 + "\n Found:\n" + readFrom2, false);
        }
        HashMap hashMap3 = new HashMap(10);
        hashMap3.put("model", new CollapsibleView(1, 1, "model", "INTEGER", null, true));
        hashMap3.put("name", new CollapsibleView(0, 1, "name", "TEXT", null, false));
        hashMap3.put("project_name", new CollapsibleView(0, 1, "project_name", "TEXT", null, false));
        hashMap3.put("qcom_min_rssi", new CollapsibleView(0, 1, "qcom_min_rssi", "INTEGER", null, true));
        hashMap3.put("mtk_min_rssi", new CollapsibleView(0, 1, "mtk_min_rssi", "INTEGER", null, true));
        hashMap3.put("samsung_min_rssi", new CollapsibleView(0, 1, "samsung_min_rssi", "INTEGER", null, true));
        hashMap3.put("device_type", new CollapsibleView(0, 1, "device_type", "INTEGER", null, true));
        hashMap3.put("hold_second", new CollapsibleView(0, 1, "hold_second", "INTEGER", null, true));
        hashMap3.put("hold_type", new CollapsibleView(0, 1, "hold_type", "INTEGER", null, true));
        hashMap3.put("rssi_data", new CollapsibleView(0, 1, "rssi_data", "TEXT", null, false));
        HashSet hashSet5 = new HashSet(0);
        HashSet hashSet6 = new HashSet(0);
        OptionItem optionItem3 = new OptionItem("tws_config", hashMap3, hashSet5, hashSet6);
        OptionItem readFrom3 = OptionItem.read(sqlDatabase, "tws_config");
        if (!optionItem3.equals(readFrom3)) {
            return new x_2("tws_config(com.vivo.database.data.DbTwsConfig).\n Expected:\n" + optionItem3 + "\n Found:\n" + readFrom3, false);
        }
        HashMap hashMap4 = new HashMap(13);
        hashMap4.put("model", new CollapsibleView(1, 1, "model", "INTEGER", null, true));
        hashMap4.put("file_model", new CollapsibleView(0, 1, "file_model", "INTEGER", null, true));
        hashMap4.put("enter", new CollapsibleView(0, 1, "enter", "TEXT", null, false));
        hashMap4.put("change", new CollapsibleView(0, 1, "change", "TEXT", null, false));
        hashMap4.put("circle", new CollapsibleView(0, 1, "circle", "TEXT", null, false));
        hashMap4.put("connecting", new CollapsibleView(0, 1, "connecting", "TEXT", null, false));
        hashMap4.put("left", new CollapsibleView(0, 1, "left", "TEXT", null, false));
        hashMap4.put("right", new CollapsibleView(0, 1, "right", "TEXT", null, false));
        hashMap4.put("box", new CollapsibleView(0, 1, "box", "TEXT", null, false));
        hashMap4.put("exhibit", new CollapsibleView(0, 1, "exhibit", "TEXT", null, false));
        hashMap4.put("online_data_pre", new CollapsibleView(0, 1, "online_data_pre", "TEXT", null, false));
        hashMap4.put("online_data_normal", new CollapsibleView(0, 1, "online_data_normal", "TEXT", null, false));
        hashMap4.put("online_data_touch", new CollapsibleView(0, 1, "online_data_touch", "TEXT", null, false));
        HashSet hashSet7 = new HashSet(0);
        HashSet hashSet8 = new HashSet(0);
        OptionItem optionItem4 = new OptionItem("tws_config_bitmap_data", hashMap4, hashSet7, hashSet8);
        OptionItem readFrom4 = OptionItem.read(sqlDatabase, "tws_config_bitmap_data");
        if (!optionItem4.equals(readFrom4)) {
            return new x_2("tws_config_bitmap_data(com.vivo.database.data.DbTwsConfigBitmapData).\n Expected:\n" + optionItem4 + "\n Found:\n" + readFrom4, false);
        }
        // 41 columns: 39 without a default, plus single_ear_anc and listening_mode, which default
        // to 0.
        HashMap hashMap5 = new HashMap(41);
        hashMap5.put("model", new CollapsibleView(1, 1, "model", "INTEGER", null, true));
        hashMap5.put("noise_reduction", new CollapsibleView(0, 1, "noise_reduction", "INTEGER", null, true));
        hashMap5.put("earphone_monitor", new CollapsibleView(0, 1, "earphone_monitor", "INTEGER", null, true));
        hashMap5.put("touch_operation", new CollapsibleView(0, 1, "touch_operation", "INTEGER", null, true));
        hashMap5.put("audio_effect", new CollapsibleView(0, 1, "audio_effect", "INTEGER", null, true));
        hashMap5.put("earphone_fit_test", new CollapsibleView(0, 1, "earphone_fit_test", "INTEGER", null, true));
        hashMap5.put("jovi_voice", new CollapsibleView(0, 1, "jovi_voice", "INTEGER", null, true));
        hashMap5.put("translation_mode", new CollapsibleView(0, 1, "translation_mode", "INTEGER", null, true));
        hashMap5.put("smart_unlock", new CollapsibleView(0, 1, "smart_unlock", "INTEGER", null, true));
        hashMap5.put("version_update", new CollapsibleView(0, 1, "version_update", "INTEGER", null, true));
        hashMap5.put("find_network", new CollapsibleView(0, 1, "find_network", "INTEGER", null, true));
        hashMap5.put("find_earphone", new CollapsibleView(0, 1, "find_earphone", "INTEGER", null, true));
        hashMap5.put("features_introduce", new CollapsibleView(0, 1, "features_introduce", "INTEGER", null, true));
        hashMap5.put("privacy", new CollapsibleView(0, 1, "privacy", "INTEGER", null, true));
        hashMap5.put("recording_mode", new CollapsibleView(0, 1, "recording_mode", "INTEGER", null, true));
        hashMap5.put("ktv", new CollapsibleView(0, 1, "ktv", "INTEGER", null, true));
        hashMap5.put("smart_upgrade", new CollapsibleView(0, 1, "smart_upgrade", "INTEGER", null, true));
        // This table spells the column spatial_auidio_3d, while tws_earphone_features uses
        // spatial_audio_3d. Validation compares names exactly, so each spelling must stay the same
        // in its CREATE statement and here.
        hashMap5.put("spatial_auidio_3d", new CollapsibleView(0, 1, "spatial_auidio_3d", "INTEGER", null, true));
        hashMap5.put("spatial_audio", new CollapsibleView(0, 1, "spatial_audio", "INTEGER", null, true));
        hashMap5.put("ear_custom_effect", new CollapsibleView(0, 1, "ear_custom_effect", "INTEGER", null, true));
        hashMap5.put("fast_learning", new CollapsibleView(0, 1, "fast_learning", "INTEGER", null, true));
        hashMap5.put("personalized_theme", new CollapsibleView(0, 1, "personalized_theme", "INTEGER", null, true));
        hashMap5.put("temperature", new CollapsibleView(0, 1, "temperature", "INTEGER", null, true));
        hashMap5.put("quick_voice_switch", new CollapsibleView(0, 1, "quick_voice_switch", "INTEGER", null, true));
        hashMap5.put("dual_connection", new CollapsibleView(0, 1, "dual_connection", "INTEGER", null, true));
        hashMap5.put("noise_no_trans", new CollapsibleView(0, 1, "noise_no_trans", "INTEGER", null, true));
        hashMap5.put("features_introduce_web", new CollapsibleView(0, 1, "features_introduce_web", "TEXT", null, false));
        hashMap5.put("theme_tone", new CollapsibleView(0, 1, "theme_tone", "INTEGER", null, true));
        hashMap5.put("noise_anti_wind", new CollapsibleView(0, 1, "noise_anti_wind", "INTEGER", null, true));
        hashMap5.put("hearing_protection", new CollapsibleView(0, 1, "hearing_protection", "INTEGER", null, true));
        hashMap5.put("low_latency_gaming", new CollapsibleView(0, 1, "low_latency_gaming", "INTEGER", null, true));
        hashMap5.put("super_audio", new CollapsibleView(0, 1, "super_audio", "INTEGER", null, true));
        hashMap5.put("volume_auto_adapt", new CollapsibleView(0, 1, "volume_auto_adapt", "INTEGER", null, true));
        hashMap5.put("self_speech_recognition", new CollapsibleView(0, 1, "self_speech_recognition", "INTEGER", null, true));
        hashMap5.put("talkback_recognition", new CollapsibleView(0, 1, "talkback_recognition", "INTEGER", null, true));
        hashMap5.put("features_boot", new CollapsibleView(0, 1, "features_boot", "INTEGER", null, true));
        hashMap5.put("tap_adjust_volume", new CollapsibleView(0, 1, "tap_adjust_volume", "INTEGER", null, true));
        hashMap5.put("left_right_auto_adapt", new CollapsibleView(0, 1, "left_right_auto_adapt", "INTEGER", null, true));
        hashMap5.put("drop_reminder", new CollapsibleView(0, 1, "drop_reminder", "INTEGER", null, true));
        // Only these two columns carry DEFAULT 0 in this table. The "0" here stands for that
        // clause, and null on every other entry means the column has no DEFAULT. Rows written
        // without the other columns must supply them, since they are NOT NULL with no fallback.
        hashMap5.put("single_ear_anc", new CollapsibleView(0, 1, "single_ear_anc", "INTEGER", "0", true));
        hashMap5.put("listening_mode", new CollapsibleView(0, 1, "listening_mode", "INTEGER", "0", true));
        HashSet hashSet9 = new HashSet(0);
        HashSet hashSet10 = new HashSet(0);
        OptionItem optionItem5 = new OptionItem("tws_config_features", hashMap5, hashSet9, hashSet10);
        OptionItem readFrom5 = OptionItem.read(sqlDatabase, "tws_config_features");
        if (!optionItem5.equals(readFrom5)) {
            return new x_2("tws_config_features(com.vivo.database.data.DbTwsConfigFeatures).\n Expected:\n" + optionItem5 + "\n Found:\n" + readFrom5, false);
        }
        // Here the primary key is TEXT (mac) rather than INTEGER. The first entry's type must stay
        // "TEXT" to match.
        HashMap hashMap6 = new HashMap(19);
        hashMap6.put("mac", new CollapsibleView(1, 1, "mac", "TEXT", null, true));
        hashMap6.put("model", new CollapsibleView(0, 1, "model", "INTEGER", null, true));
        hashMap6.put("sn", new CollapsibleView(0, 1, "sn", "TEXT", null, false));
        hashMap6.put("platform", new CollapsibleView(0, 1, "platform", "TEXT", null, false));
        hashMap6.put("peer", new CollapsibleView(0, 1, "peer", "TEXT", null, false));
        hashMap6.put("left_sw", new CollapsibleView(0, 1, "left_sw", "INTEGER", null, true));
        hashMap6.put("right_sw", new CollapsibleView(0, 1, "right_sw", "INTEGER", null, true));
        hashMap6.put("box_sw", new CollapsibleView(0, 1, "box_sw", "INTEGER", null, true));
        hashMap6.put("left_hw", new CollapsibleView(0, 1, "left_hw", "INTEGER", null, true));
        hashMap6.put("right_hw", new CollapsibleView(0, 1, "right_hw", "INTEGER", null, true));
        hashMap6.put("box_hw", new CollapsibleView(0, 1, "box_hw", "INTEGER", null, true));
        hashMap6.put("ear_primary", new CollapsibleView(0, 1, "ear_primary", "INTEGER", null, true));
        hashMap6.put("charge_state", new CollapsibleView(0, 1, "charge_state", "INTEGER", null, true));
        hashMap6.put("ear_state", new CollapsibleView(0, 1, "ear_state", "INTEGER", null, true));
        hashMap6.put("left_battery", new CollapsibleView(0, 1, "left_battery", "INTEGER", null, true));
        hashMap6.put("right_battery", new CollapsibleView(0, 1, "right_battery", "INTEGER", null, true));
        hashMap6.put("box_battery", new CollapsibleView(0, 1, "box_battery", "INTEGER", null, true));
        hashMap6.put("button_operation", new CollapsibleView(0, 1, "button_operation", "INTEGER", null, true));
        hashMap6.put("call_noise_reduction", new CollapsibleView(0, 1, "call_noise_reduction", "INTEGER", null, true));
        HashSet hashSet11 = new HashSet(0);
        HashSet hashSet12 = new HashSet(0);
        OptionItem optionItem6 = new OptionItem("tws_earphone_config", hashMap6, hashSet11, hashSet12);
        OptionItem readFrom6 = OptionItem.read(sqlDatabase, "tws_earphone_config");
        if (!optionItem6.equals(readFrom6)) {
            return new x_2("tws_earphone_config(com.vivo.database.data.DbTwsEarConfig).\n Expected:\n" + optionItem6 + "\n Found:\n" + readFrom6, false);
        }
        // 34 columns, mixing defaults of -1, 0 and none. Each entry's default mirrors the CREATE
        // statement for tws_earphone_features.
        HashMap hashMap7 = new HashMap(34);
        hashMap7.put("mac", new CollapsibleView(1, 1, "mac", "TEXT", null, true));
        hashMap7.put("noise_reduction", new CollapsibleView(0, 1, "noise_reduction", "INTEGER", null, true));
        hashMap7.put("earphone_monitor", new CollapsibleView(0, 1, "earphone_monitor", "INTEGER", null, true));
        hashMap7.put("touch_operation", new CollapsibleView(0, 1, "touch_operation", "INTEGER", null, true));
        hashMap7.put("quick_voice_switch", new CollapsibleView(0, 1, "quick_voice_switch", "INTEGER", null, true));
        hashMap7.put("audio_effect", new CollapsibleView(0, 1, "audio_effect", "INTEGER", null, true));
        hashMap7.put("earphone_fit_test", new CollapsibleView(0, 1, "earphone_fit_test", "INTEGER", null, true));
        hashMap7.put("jovi_voice", new CollapsibleView(0, 1, "jovi_voice", "INTEGER", null, true));
        hashMap7.put("find_network", new CollapsibleView(0, 1, "find_network", "INTEGER", null, true));
        hashMap7.put("find_earphone", new CollapsibleView(0, 1, "find_earphone", "INTEGER", null, true));
        hashMap7.put("recording_code_ktv", new CollapsibleView(0, 1, "recording_code_ktv", "INTEGER", null, true));
        hashMap7.put("spatial_audio_3d", new CollapsibleView(0, 1, "spatial_audio_3d", "INTEGER", null, true));
        hashMap7.put("ear_custom_effect", new CollapsibleView(0, 1, "ear_custom_effect", "INTEGER", null, true));
        hashMap7.put("fast_learning", new CollapsibleView(0, 1, "fast_learning", "INTEGER", null, true));
        hashMap7.put("dual_connection", new CollapsibleView(0, 1, "dual_connection", "INTEGER", null, true));
        hashMap7.put("noise_no_trans", new CollapsibleView(0, 1, "noise_no_trans", "INTEGER", null, true));
        // The "-1" must match the literal in `DEFAULT -1` in the CREATE statement. Columns in this
        // table that pass null, such as noise_reduction, have no default and must always be
        // written.
        hashMap7.put("temperature", new CollapsibleView(0, 1, "temperature", "INTEGER", "-1", true));
        hashMap7.put("hifi", new CollapsibleView(0, 1, "hifi", "INTEGER", "-1", true));
        hashMap7.put("hearing_protection", new CollapsibleView(0, 1, "hearing_protection", "INTEGER", "-1", true));
        hashMap7.put("low_latency_gaming", new CollapsibleView(0, 1, "low_latency_gaming", "INTEGER", "-1", true));
        hashMap7.put("ldac", new CollapsibleView(0, 1, "ldac", "INTEGER", "-1", true));
        hashMap7.put("super_audio", new CollapsibleView(0, 1, "super_audio", "INTEGER", "-1", true));
        hashMap7.put("noise_anti_wind", new CollapsibleView(0, 1, "noise_anti_wind", "INTEGER", null, true));
        hashMap7.put("features_boot", new CollapsibleView(0, 1, "features_boot", "INTEGER", "-1", true));
        hashMap7.put("volume_auto_adapt", new CollapsibleView(0, 1, "volume_auto_adapt", "INTEGER", null, true));
        hashMap7.put("self_speech_recognition", new CollapsibleView(0, 1, "self_speech_recognition", "INTEGER", null, true));
        hashMap7.put("talkback_recognition", new CollapsibleView(0, 1, "talkback_recognition", "INTEGER", null, true));
        hashMap7.put("lhdc", new CollapsibleView(0, 1, "lhdc", "INTEGER", "-1", true));
        hashMap7.put("theme_tone", new CollapsibleView(0, 1, "theme_tone", "INTEGER", "0", true));
        hashMap7.put("wifi_audio", new CollapsibleView(0, 1, "wifi_audio", "INTEGER", "0", true));
        hashMap7.put("left_right_auto_adapt", new CollapsibleView(0, 1, "left_right_auto_adapt", "INTEGER", "-1", true));
        hashMap7.put("drop_reminder", new CollapsibleView(0, 1, "drop_reminder", "INTEGER", "-1", true));
        hashMap7.put("single_ear_anc", new CollapsibleView(0, 1, "single_ear_anc", "INTEGER", "0", true));
        // This table defaults listening_mode to -1, while tws_config_features defaults the
        // same-named column to 0. Copying a definition between the two tables would silently
        // change the default.
        hashMap7.put("listening_mode", new CollapsibleView(0, 1, "listening_mode", "INTEGER", "-1", true));
        HashSet hashSet13 = new HashSet(0);
        HashSet hashSet14 = new HashSet(0);
        OptionItem optionItem7 = new OptionItem("tws_earphone_features", hashMap7, hashSet13, hashSet14);
        OptionItem readFrom7 = OptionItem.read(sqlDatabase, "tws_earphone_features");
        if (!optionItem7.equals(readFrom7)) {
            return new x_2("tws_earphone_features(com.vivo.database.data.DbTwsEarFeatures).\n Expected:\n" + optionItem7 + "\n Found:\n" + readFrom7, false);
        }
        // 10 columns, keyed by log_code.
        HashMap hashMap8 = new HashMap(10);
        hashMap8.put("log_code", new CollapsibleView(1, 1, "log_code", "INTEGER", null, true));
        hashMap8.put("issue_description", new CollapsibleView(0, 1, "issue_description", "TEXT", null, false));
        hashMap8.put("issue_time", new CollapsibleView(0, 1, "issue_time", "TEXT", null, false));
        hashMap8.put("submit_time", new CollapsibleView(0, 1, "submit_time", "TEXT", null, false));
        hashMap8.put("batch_id", new CollapsibleView(0, 1, "batch_id", "TEXT", null, false));
        hashMap8.put("log_type", new CollapsibleView(0, 1, "log_type", "TEXT", null, false));
        hashMap8.put("log_name", new CollapsibleView(0, 1, "log_name", "TEXT", null, false));
        // These three INTEGER columns are the only nullable integers in the schema. Code reading
        // rows from tws_log_info has to accept null for them.
        hashMap8.put("download_success", new CollapsibleView(0, 1, "download_success", "INTEGER", null, false));
        hashMap8.put("success", new CollapsibleView(0, 1, "success", "INTEGER", null, false));
        hashMap8.put("error_code", new CollapsibleView(0, 1, "error_code", "INTEGER", null, false));
        HashSet hashSet15 = new HashSet(0);
        HashSet hashSet16 = new HashSet(0);
        OptionItem optionItem8 = new OptionItem("tws_log_info", hashMap8, hashSet15, hashSet16);
        OptionItem readFrom8 = OptionItem.read(sqlDatabase, "tws_log_info");
        // The test is inverted for the last table, so a full match of all eight tables is the only
        // path that returns success with no message.
        if (optionItem8.equals(readFrom8)) {
            return new x_2(null, true);
        }
        return new x_2("tws_log_info(com.vivo.database.data.TwsLogCacheInfo).\n Expected:\n" + optionItem8 + "\n Found:\n" + readFrom8, false);
    }
}
