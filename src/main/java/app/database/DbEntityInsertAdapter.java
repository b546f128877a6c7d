/*
 * Inserts rows through Room into one of eight SQLite tables, chosen by the type code given at
 * construction. Room takes the INSERT OR REPLACE statement for that type from createQuery, then
 * calls bind for each entity to fill the statement's placeholders in order from index 1. Both
 * switches use the same case numbers, so a table's column list in createQuery and its index
 * sequence in bind must change together. A column added to only one of them shifts every later
 * value into the wrong column or leaves a placeholder unbound. A type outside 0 to 6 falls to the
 * log table in both switches.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.database.data.DbTwsConfig;
import com.vivo.database.data.DbTwsConfigBitmapData;
import com.vivo.database.data.DbTwsConfigFeatures;
import com.vivo.database.data.DbTwsEarConfig;
import com.vivo.database.data.DbTwsEarFeatures;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;
import com.vivo.database.data.TwsLogCacheInfo;

import common.AppContextHolder;

import data.converter.RssiDataConverter;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

/**
 * Extends Room's insertion adapter, which prepares the statement from createQuery and calls bind
 * once per entity inserted.
 */
public final class DbEntityInsertAdapter extends EntityInsertionAdapter {
    /**
     * Table selector: 0 download_theme_info, 1 earbud_data, 2 tws_config, 3 tws_config_features, 4
     * tws_config_bitmap_data, 5 tws_earphone_config, 6 tws_earphone_features, and any other value
     * tws_log_info. The same mapping holds in createQuery and in bind.
     */
    public final int type;

    /**
     * The type is not range-checked here; an unexpected value selects the log table rather than
     * failing.
     */
    public DbEntityInsertAdapter(RoomDatabase roomDatabase, int i) {
        super(roomDatabase);
        this.type = i;
    }

    @Override
    public final String createQuery() {
        // With OR REPLACE, an insert that collides with an existing row on a primary key or unique
        // constraint deletes that row first. Saving the same entity twice therefore overwrites it
        // instead of raising a constraint error.
        switch (type) {
            case 0:
                // 27 columns and 27 placeholders, filled by bind case 0 as indexes 1 to 27 in this
                // column order.
                return "INSERT OR REPLACE INTO `download_theme_info` (`res_id`,`category`,`title`,`author`,`cp_id`,`description`,`file_size`,`edition`,`thumb_path`,`download_url`,`preview_list`,`res_type`,`model_id`,`have_ringtone`,`theme_type`,`ringtone_size`,`ringtone_preview_path`,`ringtone_preview_url`,`ringtone_description`,`shelf_date`,`theme_color`,`theme_sha_light`,`theme_sha_dark`,`battery_position`,`custom_video_sha`,`custom_image_sha`,`default_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 1:
                // Four columns: two numeric ids followed by the light and dark theme strings.
                return "INSERT OR REPLACE INTO `earbud_data` (`model_id`,`res_id`,`theme_sha_light`,`theme_sha_dark`) VALUES (?,?,?,?)";
            case 2:
                // Ten columns; rssi_data receives a JSON string built in bind case 2.
                return "INSERT OR REPLACE INTO `tws_config` (`model`,`name`,`project_name`,`qcom_min_rssi`,`mtk_min_rssi`,`samsung_min_rssi`,`device_type`,`hold_second`,`hold_type`,`rssi_data`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            case 3:
                // 41 columns, filled by bind case 3 as indexes 1 to 41. Column names must match
                // the table's schema exactly as written here.
                return "INSERT OR REPLACE INTO `tws_config_features` (`model`,`noise_reduction`,`earphone_monitor`,`touch_operation`,`audio_effect`,`earphone_fit_test`,`jovi_voice`,`translation_mode`,`smart_unlock`,`version_update`,`find_network`,`find_earphone`,`features_introduce`,`privacy`,`recording_mode`,`ktv`,`smart_upgrade`,`spatial_auidio_3d`,`spatial_audio`,`ear_custom_effect`,`fast_learning`,`personalized_theme`,`temperature`,`quick_voice_switch`,`dual_connection`,`noise_no_trans`,`features_introduce_web`,`theme_tone`,`noise_anti_wind`,`hearing_protection`,`low_latency_gaming`,`super_audio`,`volume_auto_adapt`,`self_speech_recognition`,`talkback_recognition`,`features_boot`,`tap_adjust_volume`,`left_right_auto_adapt`,`drop_reminder`,`single_ear_anc`,`listening_mode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 4:
                // 13 columns; the last two take text produced by a converter in bind case 4.
                return "INSERT OR REPLACE INTO `tws_config_bitmap_data` (`model`,`file_model`,`enter`,`change`,`circle`,`connecting`,`left`,`right`,`box`,`exhibit`,`online_data_pre`,`online_data_normal`,`online_data_touch`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 5:
                // 19 columns, with mac at index 1.
                return "INSERT OR REPLACE INTO `tws_earphone_config` (`mac`,`model`,`sn`,`platform`,`peer`,`left_sw`,`right_sw`,`box_sw`,`left_hw`,`right_hw`,`box_hw`,`ear_primary`,`charge_state`,`ear_state`,`left_battery`,`right_battery`,`box_battery`,`button_operation`,`call_noise_reduction`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 6:
                // 34 columns in an order that differs from tws_config_features: quick_voice_switch
                // is fifth here but 24th there. The two feature bindings are therefore not
                // interchangeable.
                return "INSERT OR REPLACE INTO `tws_earphone_features` (`mac`,`noise_reduction`,`earphone_monitor`,`touch_operation`,`quick_voice_switch`,`audio_effect`,`earphone_fit_test`,`jovi_voice`,`find_network`,`find_earphone`,`recording_code_ktv`,`spatial_audio_3d`,`ear_custom_effect`,`fast_learning`,`dual_connection`,`noise_no_trans`,`temperature`,`hifi`,`hearing_protection`,`low_latency_gaming`,`ldac`,`super_audio`,`noise_anti_wind`,`features_boot`,`volume_auto_adapt`,`self_speech_recognition`,`talkback_recognition`,`lhdc`,`theme_tone`,`wifi_audio`,`left_right_auto_adapt`,`drop_reminder`,`single_ear_anc`,`listening_mode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            default:
                // Ten columns; this is the table for any type code that no earlier case matched.
                return "INSERT OR REPLACE INTO `tws_log_info` (`log_code`,`issue_description`,`issue_time`,`submit_time`,`batch_id`,`log_type`,`log_name`,`download_success`,`success`,`error_code`) VALUES (?,?,?,?,?,?,?,?,?,?)";
        }
    }

    /**
     * obj is cast to this type's entity class, so an entity of another class throws
     * ClassCastException before anything is bound. Indexes are 1-based, and each must equal its
     * column's position in the matching createQuery string.
     */
    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, Object obj) {
        // Every case ends in a return, so no case falls through into the next one's bindings.
        switch (type) {
            case 0:
                // Nullable strings go to bindNull when null, because the Android statement's
                // bindString rejects null. Int fields are widened to long because the statement
                // binds integers only as long.
                DownloadThemeInfo downloadThemeInfo = (DownloadThemeInfo) obj;
                sqlStatement.bindLong(1, (long) downloadThemeInfo.resId);
                sqlStatement.bindLong(2, (long) downloadThemeInfo.category);
                if (downloadThemeInfo.title == null) {
                    sqlStatement.bindNull(3);
                } else {
                    sqlStatement.bindString(3, downloadThemeInfo.title);
                }
                if (downloadThemeInfo.author == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, downloadThemeInfo.author);
                }
                if (downloadThemeInfo.cpId == null) {
                    sqlStatement.bindNull(5);
                } else {
                    sqlStatement.bindString(5, downloadThemeInfo.cpId);
                }
                if (downloadThemeInfo.description == null) {
                    sqlStatement.bindNull(6);
                } else {
                    sqlStatement.bindString(6, downloadThemeInfo.description);
                }
                // Indexes 7 and 8 fill file_size and edition.
                sqlStatement.bindLong(7, downloadThemeInfo.fileSize);
                sqlStatement.bindLong(8, downloadThemeInfo.edition);
                if (downloadThemeInfo.thumbPath == null) {
                    sqlStatement.bindNull(9);
                } else {
                    sqlStatement.bindString(9, downloadThemeInfo.thumbPath);
                }
                if (downloadThemeInfo.downloadUrl == null) {
                    sqlStatement.bindNull(10);
                } else {
                    sqlStatement.bindString(10, downloadThemeInfo.downloadUrl);
                }
                if (downloadThemeInfo.previewList == null) {
                    sqlStatement.bindNull(11);
                } else {
                    sqlStatement.bindString(11, downloadThemeInfo.previewList);
                }
                sqlStatement.bindLong(12, (long) downloadThemeInfo.resType);
                sqlStatement.bindLong(13, (long) downloadThemeInfo.modelId);
                sqlStatement.bindLong(14, (long) downloadThemeInfo.haveRingtone);
                sqlStatement.bindLong(15, (long) downloadThemeInfo.themeType);
                sqlStatement.bindLong(16, (long) downloadThemeInfo.ringtoneSize);
                if (downloadThemeInfo.ringtonePreviewPath == null) {
                    sqlStatement.bindNull(17);
                } else {
                    sqlStatement.bindString(17, downloadThemeInfo.ringtonePreviewPath);
                }
                if (downloadThemeInfo.ringtonePreviewUrl == null) {
                    sqlStatement.bindNull(18);
                } else {
                    sqlStatement.bindString(18, downloadThemeInfo.ringtonePreviewUrl);
                }
                if (downloadThemeInfo.ringtoneDescription == null) {
                    sqlStatement.bindNull(19);
                } else {
                    sqlStatement.bindString(19, downloadThemeInfo.ringtoneDescription);
                }
                // shelf_date is stored as whatever text the entity holds; nothing parses or checks
                // it here.
                if (downloadThemeInfo.shelfDate == null) {
                    sqlStatement.bindNull(20);
                } else {
                    sqlStatement.bindString(20, downloadThemeInfo.shelfDate);
                }
                if (downloadThemeInfo.themeColor == null) {
                    sqlStatement.bindNull(21);
                } else {
                    sqlStatement.bindString(21, downloadThemeInfo.themeColor);
                }
                if (downloadThemeInfo.themeShaLight == null) {
                    sqlStatement.bindNull(22);
                } else {
                    sqlStatement.bindString(22, downloadThemeInfo.themeShaLight);
                }
                if (downloadThemeInfo.themeShaDark == null) {
                    sqlStatement.bindNull(23);
                } else {
                    sqlStatement.bindString(23, downloadThemeInfo.themeShaDark);
                }
                // battery_position, index 24, is the only int among the string columns from 17 to
                // 26.
                sqlStatement.bindLong(24, (long) downloadThemeInfo.batteryPosition);
                if (downloadThemeInfo.customVideoSha == null) {
                    sqlStatement.bindNull(25);
                } else {
                    sqlStatement.bindString(25, downloadThemeInfo.customVideoSha);
                }
                if (downloadThemeInfo.customImageSha == null) {
                    sqlStatement.bindNull(26);
                } else {
                    sqlStatement.bindString(26, downloadThemeInfo.customImageSha);
                }
                // Index 27 is the last placeholder of the 27-column statement.
                sqlStatement.bindLong(27, (long) downloadThemeInfo.defaultType);
                return;
            case 1:
                // The two numeric ids fill indexes 1 and 2, and either theme string may be null.
                EarbudData earbudData = (EarbudData) obj;
                sqlStatement.bindLong(1, (long) earbudData.modelId);
                sqlStatement.bindLong(2, (long) earbudData.resId);
                if (earbudData.themeShaLight == null) {
                    sqlStatement.bindNull(3);
                } else {
                    sqlStatement.bindString(3, earbudData.themeShaLight);
                }
                if (earbudData.themeShaDark == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, earbudData.themeShaDark);
                }
                return;
            case 2:
                // Numeric settings go to index 1 and to indexes 4 to 9; name and project_name may
                // be null.
                DbTwsConfig dbTwsConfig = (DbTwsConfig) obj;
                sqlStatement.bindLong(1, (long) dbTwsConfig.model);
                if (dbTwsConfig.name == null) {
                    sqlStatement.bindNull(2);
                } else {
                    sqlStatement.bindString(2, dbTwsConfig.name);
                }
                if (dbTwsConfig.projectName == null) {
                    sqlStatement.bindNull(3);
                } else {
                    sqlStatement.bindString(3, dbTwsConfig.projectName);
                }
                sqlStatement.bindLong(4, (long) dbTwsConfig.qcomMinRssi);
                sqlStatement.bindLong(5, (long) dbTwsConfig.mtkMinRssi);
                sqlStatement.bindLong(6, (long) dbTwsConfig.samsungMinRssi);
                sqlStatement.bindLong(7, (long) dbTwsConfig.deviceType);
                sqlStatement.bindLong(8, (long) dbTwsConfig.holdSecond);
                sqlStatement.bindLong(9, (long) dbTwsConfig.holdType);
                // The RSSI list is stored as one JSON string from the shared Gson instance. A null
                // list is stored as NULL, while an empty list becomes the text [].
                List<TwsConfig.TwsConfigBean.RssiDataBean> list = dbTwsConfig.rssiData;
                String json = list == null ? null : RssiDataConverter.GSON.toJson(list);
                if (json == null) {
                    sqlStatement.bindNull(10);
                    return;
                } else {
                    sqlStatement.bindString(10, json);
                    return;
                }
            case 3:
                // All 41 values are ints except index 27, the nullable features_introduce_web
                // string. Binding goes by position: whatever field is read at an index lands in
                // the column at that position in createQuery, whatever the field is called.
                DbTwsConfigFeatures dbTwsConfigFeatures = (DbTwsConfigFeatures) obj;
                sqlStatement.bindLong(1, (long) dbTwsConfigFeatures.model);
                sqlStatement.bindLong(2, (long) dbTwsConfigFeatures.noiseReduction);
                sqlStatement.bindLong(3, (long) dbTwsConfigFeatures.earphoneMonitor);
                sqlStatement.bindLong(4, (long) dbTwsConfigFeatures.touchOperation);
                sqlStatement.bindLong(5, (long) dbTwsConfigFeatures.audioEffect);
                sqlStatement.bindLong(6, (long) dbTwsConfigFeatures.earPhoneFitTest);
                sqlStatement.bindLong(7, (long) dbTwsConfigFeatures.joviVoice);
                sqlStatement.bindLong(8, (long) dbTwsConfigFeatures.translationMode);
                sqlStatement.bindLong(9, (long) dbTwsConfigFeatures.smartUnlock);
                sqlStatement.bindLong(10, (long) dbTwsConfigFeatures.versionUpdate);
                sqlStatement.bindLong(11, (long) dbTwsConfigFeatures.findNetwork);
                sqlStatement.bindLong(12, (long) dbTwsConfigFeatures.findEarphone);
                sqlStatement.bindLong(13, (long) dbTwsConfigFeatures.featuresIntroduce);
                sqlStatement.bindLong(14, (long) dbTwsConfigFeatures.privacy);
                sqlStatement.bindLong(15, (long) dbTwsConfigFeatures.recordingMode);
                sqlStatement.bindLong(16, (long) dbTwsConfigFeatures.ktv);
                sqlStatement.bindLong(17, (long) dbTwsConfigFeatures.smartUpgrade);
                // Indexes 18 to 21 read zendeDex3d, zendeDex, dalvaRiaEffect and ralleLix into
                // spatial_auidio_3d, spatial_audio, ear_custom_effect and fast_learning by
                // position.
                sqlStatement.bindLong(18, (long) dbTwsConfigFeatures.zendeDex3d);
                sqlStatement.bindLong(19, (long) dbTwsConfigFeatures.zendeDex);
                sqlStatement.bindLong(20, (long) dbTwsConfigFeatures.dalvaRiaEffect);
                sqlStatement.bindLong(21, (long) dbTwsConfigFeatures.ralleLix);
                sqlStatement.bindLong(22, (long) dbTwsConfigFeatures.personalizedTheme);
                sqlStatement.bindLong(23, (long) dbTwsConfigFeatures.temperature);
                sqlStatement.bindLong(24, (long) dbTwsConfigFeatures.quickVoiceSwitch);
                // quabeTra fills dual_connection at index 25.
                sqlStatement.bindLong(25, (long) dbTwsConfigFeatures.quabeTra);
                sqlStatement.bindLong(26, (long) dbTwsConfigFeatures.noiseNoTrans);
                if (dbTwsConfigFeatures.featuresIntroduceWeb == null) {
                    sqlStatement.bindNull(27);
                } else {
                    sqlStatement.bindString(27, dbTwsConfigFeatures.featuresIntroduceWeb);
                }
                sqlStatement.bindLong(28, (long) dbTwsConfigFeatures.themeTone);
                sqlStatement.bindLong(29, (long) dbTwsConfigFeatures.noiseAntiWind);
                sqlStatement.bindLong(30, (long) dbTwsConfigFeatures.hearingProtection);
                sqlStatement.bindLong(31, (long) dbTwsConfigFeatures.lowLatencyGaming);
                sqlStatement.bindLong(32, (long) dbTwsConfigFeatures.superAudio);
                sqlStatement.bindLong(33, (long) dbTwsConfigFeatures.volumeAutoAdapt);
                sqlStatement.bindLong(34, (long) dbTwsConfigFeatures.selfSpeechRecognition);
                sqlStatement.bindLong(35, (long) dbTwsConfigFeatures.talkbackRecognition);
                sqlStatement.bindLong(36, (long) dbTwsConfigFeatures.featuresBoot);
                sqlStatement.bindLong(37, (long) dbTwsConfigFeatures.tapAdjustVolume);
                sqlStatement.bindLong(38, (long) dbTwsConfigFeatures.leftRightAutoAdapt);
                sqlStatement.bindLong(39, (long) dbTwsConfigFeatures.dropReminder);
                sqlStatement.bindLong(40, (long) dbTwsConfigFeatures.singleEarANC);
                // Index 41, listening_mode, is the last column of this statement.
                sqlStatement.bindLong(41, (long) dbTwsConfigFeatures.listeningMode);
                return;
            case 4:
                // model and fileModel are numeric. Indexes 3 to 11 are nullable strings, bound as
                // they are.
                DbTwsConfigBitmapData dbTwsConfigBitmapData = (DbTwsConfigBitmapData) obj;
                sqlStatement.bindLong(1, (long) dbTwsConfigBitmapData.model);
                sqlStatement.bindLong(2, (long) dbTwsConfigBitmapData.fileModel);
                if (dbTwsConfigBitmapData.enter == null) {
                    sqlStatement.bindNull(3);
                } else {
                    sqlStatement.bindString(3, dbTwsConfigBitmapData.enter);
                }
                if (dbTwsConfigBitmapData.change == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, dbTwsConfigBitmapData.change);
                }
                if (dbTwsConfigBitmapData.circle == null) {
                    sqlStatement.bindNull(5);
                } else {
                    sqlStatement.bindString(5, dbTwsConfigBitmapData.circle);
                }
                if (dbTwsConfigBitmapData.connecting == null) {
                    sqlStatement.bindNull(6);
                } else {
                    sqlStatement.bindString(6, dbTwsConfigBitmapData.connecting);
                }
                if (dbTwsConfigBitmapData.left == null) {
                    sqlStatement.bindNull(7);
                } else {
                    sqlStatement.bindString(7, dbTwsConfigBitmapData.left);
                }
                if (dbTwsConfigBitmapData.right == null) {
                    sqlStatement.bindNull(8);
                } else {
                    sqlStatement.bindString(8, dbTwsConfigBitmapData.right);
                }
                if (dbTwsConfigBitmapData.box == null) {
                    sqlStatement.bindNull(9);
                } else {
                    sqlStatement.bindString(9, dbTwsConfigBitmapData.box);
                }
                if (dbTwsConfigBitmapData.exhibit == null) {
                    sqlStatement.bindNull(10);
                } else {
                    sqlStatement.bindString(10, dbTwsConfigBitmapData.exhibit);
                }
                if (dbTwsConfigBitmapData.onLineDataPre == null) {
                    sqlStatement.bindNull(11);
                } else {
                    sqlStatement.bindString(11, dbTwsConfigBitmapData.onLineDataPre);
                }
                // onLineDataNormal and onLineDataTouch pass through
                // AppContextHolder.convertToString before binding. A null result is stored as
                // NULL, like a null string field.
                String normalData = AppContextHolder.convertToString(dbTwsConfigBitmapData.onLineDataNormal);
                if (normalData == null) {
                    sqlStatement.bindNull(12);
                } else {
                    sqlStatement.bindString(12, normalData);
                }
                String touchData = AppContextHolder.convertToString(dbTwsConfigBitmapData.onLineDataTouch);
                if (touchData == null) {
                    sqlStatement.bindNull(13);
                    return;
                } else {
                    sqlStatement.bindString(13, touchData);
                    return;
                }
            case 5:
                // mac at index 1 may be null, as may sn, platform and peer at 3 to 5; every later
                // index takes an int field.
                DbTwsEarConfig dbTwsEarConfig = (DbTwsEarConfig) obj;
                if (dbTwsEarConfig.mac == null) {
                    sqlStatement.bindNull(1);
                } else {
                    sqlStatement.bindString(1, dbTwsEarConfig.mac);
                }
                sqlStatement.bindLong(2, (long) dbTwsEarConfig.model);
                if (dbTwsEarConfig.sn == null) {
                    sqlStatement.bindNull(3);
                } else {
                    sqlStatement.bindString(3, dbTwsEarConfig.sn);
                }
                if (dbTwsEarConfig.platform == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, dbTwsEarConfig.platform);
                }
                if (dbTwsEarConfig.peer == null) {
                    sqlStatement.bindNull(5);
                } else {
                    sqlStatement.bindString(5, dbTwsEarConfig.peer);
                }
                // Indexes 6 to 11 hold the sw values for left, right and box, then the hw values
                // in the same order, matching left_sw through box_hw.
                sqlStatement.bindLong(6, (long) dbTwsEarConfig.leftSw);
                sqlStatement.bindLong(7, (long) dbTwsEarConfig.rightSw);
                sqlStatement.bindLong(8, (long) dbTwsEarConfig.boxSw);
                sqlStatement.bindLong(9, (long) dbTwsEarConfig.leftHw);
                sqlStatement.bindLong(10, (long) dbTwsEarConfig.rightHw);
                sqlStatement.bindLong(11, (long) dbTwsEarConfig.boxHw);
                // primary fills ear_primary; the charge and ear state fields follow at 13 and 14.
                sqlStatement.bindLong(12, (long) dbTwsEarConfig.primary);
                sqlStatement.bindLong(13, (long) dbTwsEarConfig.chargeState);
                sqlStatement.bindLong(14, (long) dbTwsEarConfig.earState);
                // Battery levels for left, right and box go to indexes 15 to 17.
                sqlStatement.bindLong(15, (long) dbTwsEarConfig.leftBattery);
                sqlStatement.bindLong(16, (long) dbTwsEarConfig.rightBattery);
                sqlStatement.bindLong(17, (long) dbTwsEarConfig.boxBattery);
                sqlStatement.bindLong(18, (long) dbTwsEarConfig.buttonOperation);
                sqlStatement.bindLong(19, (long) dbTwsEarConfig.callNoiseReduction);
                return;
            case 6:
                // Only mac, at index 1, can be null; indexes 2 to 34 all take int fields.
                DbTwsEarFeatures dbTwsEarFeatures = (DbTwsEarFeatures) obj;
                if (dbTwsEarFeatures.mac == null) {
                    sqlStatement.bindNull(1);
                } else {
                    sqlStatement.bindString(1, dbTwsEarFeatures.mac);
                }
                sqlStatement.bindLong(2, (long) dbTwsEarFeatures.noiseReduction);
                // The two feature entities spell some fields differently (earPhoneMonitor here,
                // earphoneMonitor in case 3), so lines cannot be copied between the cases
                // unchanged.
                sqlStatement.bindLong(3, (long) dbTwsEarFeatures.earPhoneMonitor);
                sqlStatement.bindLong(4, (long) dbTwsEarFeatures.touchOperation);
                sqlStatement.bindLong(5, (long) dbTwsEarFeatures.quickVoiceSwitch);
                sqlStatement.bindLong(6, (long) dbTwsEarFeatures.audioEffect);
                sqlStatement.bindLong(7, (long) dbTwsEarFeatures.earphoneFitTest);
                sqlStatement.bindLong(8, (long) dbTwsEarFeatures.joviVoice);
                sqlStatement.bindLong(9, (long) dbTwsEarFeatures.findNetwork);
                sqlStatement.bindLong(10, (long) dbTwsEarFeatures.findEarphone);
                sqlStatement.bindLong(11, (long) dbTwsEarFeatures.recordingCodeKtv);
                // Indexes 12 to 15 read zendeDex3D, dalvaRiaEffect, ralleLix and quabeTra into
                // spatial_audio_3d, ear_custom_effect, fast_learning and dual_connection by
                // position.
                sqlStatement.bindLong(12, (long) dbTwsEarFeatures.zendeDex3D);
                sqlStatement.bindLong(13, (long) dbTwsEarFeatures.dalvaRiaEffect);
                sqlStatement.bindLong(14, (long) dbTwsEarFeatures.ralleLix);
                sqlStatement.bindLong(15, (long) dbTwsEarFeatures.quabeTra);
                sqlStatement.bindLong(16, (long) dbTwsEarFeatures.noiseNoTrans);
                sqlStatement.bindLong(17, (long) dbTwsEarFeatures.temperature);
                sqlStatement.bindLong(18, (long) dbTwsEarFeatures.hifi);
                sqlStatement.bindLong(19, (long) dbTwsEarFeatures.hearingProtection);
                sqlStatement.bindLong(20, (long) dbTwsEarFeatures.lowLatencyGaming);
                sqlStatement.bindLong(21, (long) dbTwsEarFeatures.ldac);
                sqlStatement.bindLong(22, (long) dbTwsEarFeatures.superAudio);
                sqlStatement.bindLong(23, (long) dbTwsEarFeatures.noiseAntiWind);
                sqlStatement.bindLong(24, (long) dbTwsEarFeatures.featuresBoot);
                sqlStatement.bindLong(25, (long) dbTwsEarFeatures.volumeAutoAdapt);
                sqlStatement.bindLong(26, (long) dbTwsEarFeatures.selfSpeechRecognition);
                sqlStatement.bindLong(27, (long) dbTwsEarFeatures.talkbackRecognition);
                sqlStatement.bindLong(28, (long) dbTwsEarFeatures.lhdc);
                sqlStatement.bindLong(29, (long) dbTwsEarFeatures.themeTone);
                sqlStatement.bindLong(30, (long) dbTwsEarFeatures.wifiAudio);
                sqlStatement.bindLong(31, (long) dbTwsEarFeatures.leftRightAutoAdapt);
                sqlStatement.bindLong(32, (long) dbTwsEarFeatures.dropReminder);
                sqlStatement.bindLong(33, (long) dbTwsEarFeatures.singleEarANC);
                // listening_mode at index 34 closes the statement.
                sqlStatement.bindLong(34, (long) dbTwsEarFeatures.listeningMode);
                return;
            default:
                // The log entity is read through getters. Its six string fields and three Integer
                // fields may each be null and are then stored as NULL, but the log code at index 1
                // is bound without a null check.
                TwsLogCacheInfo twsLogCacheInfo = (TwsLogCacheInfo) obj;
                sqlStatement.bindLong(1, (long) twsLogCacheInfo.getLogCode());
                if (twsLogCacheInfo.getIssueDescription() == null) {
                    sqlStatement.bindNull(2);
                } else {
                    sqlStatement.bindString(2, twsLogCacheInfo.getIssueDescription());
                }
                if (twsLogCacheInfo.getIssueTime() == null) {
                    sqlStatement.bindNull(3);
                } else {
                    sqlStatement.bindString(3, twsLogCacheInfo.getIssueTime());
                }
                if (twsLogCacheInfo.getSubmitTime() == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, twsLogCacheInfo.getSubmitTime());
                }
                if (twsLogCacheInfo.getBatchId() == null) {
                    sqlStatement.bindNull(5);
                } else {
                    sqlStatement.bindString(5, twsLogCacheInfo.getBatchId());
                }
                if (twsLogCacheInfo.getLogType() == null) {
                    sqlStatement.bindNull(6);
                } else {
                    sqlStatement.bindString(6, twsLogCacheInfo.getLogType());
                }
                if (twsLogCacheInfo.getLogName() == null) {
                    sqlStatement.bindNull(7);
                } else {
                    sqlStatement.bindString(7, twsLogCacheInfo.getLogName());
                }
                // A non-null Integer is unboxed with intValue and widened to long. A flag of 0 is
                // stored as 0 and a missing one as NULL, so the two stay distinct in the table.
                if (twsLogCacheInfo.getDownloadSuccess() == null) {
                    sqlStatement.bindNull(8);
                } else {
                    sqlStatement.bindLong(8, (long) twsLogCacheInfo.getDownloadSuccess().intValue());
                }
                if (twsLogCacheInfo.getSuccess() == null) {
                    sqlStatement.bindNull(9);
                } else {
                    sqlStatement.bindLong(9, (long) twsLogCacheInfo.getSuccess().intValue());
                }
                // error_code fills the tenth and last placeholder of the log statement.
                if (twsLogCacheInfo.getErrorCode() == null) {
                    sqlStatement.bindNull(10);
                    return;
                } else {
                    sqlStatement.bindLong(10, (long) twsLogCacheInfo.getErrorCode().intValue());
                    return;
                }
        }
    }
}
