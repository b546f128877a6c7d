/*
 * Answers a query for earbud feature flags, taking the Bluetooth address from the first selection
 * argument and returning a one-row cursor with one integer per requested column. process validates
 * the arguments and the connection, queryFromDb loads the configured feature row for the earbud's
 * model plus the feature record the earbud itself reported, and mergeData combines the two column
 * by column. When the earbud record is absent, the config value is returned unchanged; otherwise a
 * column is either ANDed into 0 or 1, capped with Math.min against a converted earbud version, or
 * taken from one side only. update writes nothing and returns -1.
 */
package com.vivo.provider.internal.dataprocess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.util.Pair;

import app.data.DataProcessor;

import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.conn.device.usb.UsbUtils;
import com.vivo.database.data.DbTwsConfigFeatures;
import com.vivo.database.data.DbTwsEarConfig;
import com.vivo.database.data.DbTwsEarFeatures;
import com.vivo.tws.bean.EarbudModels;

import app.database.schema.ConfigRoomApi;

import annotation2.Keep;

import logutil.TwsLogUtils;

/**
 * The process about earphone feature.<br/>
 */
@Keep
public class FeatureDataProcess implements DataProcessor {

    private static final String TAG = "FeatureDataProcess";

    /**
     * matchers
     */
    public static final String MATCHERS = "/features";

    /**
     * Maps a version reported by the earbud for the given feature type onto the config's version
     * scale, so mergeData can compare the two with Math.min. A reported -1 becomes 0, which forces
     * the merged column to 0: for example, min(2, featureVersionToConfigVersion(3, -1)) gives
     * min(2, 0) = 0. Every other value is delegated to EarbudFeatures.
     */
    private int featureVersionToConfigVersion(int featureType, int version) {
        if (version == -1) {
            return 0;
        }
        return EarbudFeatures.EarbudFeature.featureVersionToConfigVersion(featureType, version);
    }

    /**
     * Reads the button operation straight from the ear config for the address, ignoring both
     * feature tables, and falls back to 0 when no ear config row exists.
     */
    private int fetchButtonOperation(String address) {
        DbTwsEarConfig config = ConfigRoomApi.getEarConfig(address);
        if (config == null) {
            return 0;
        }
        return config.buttonOperation;
    }

    /**
     * Yields 1 when the config's joviVoice is at least 2 or the ear config's model passes isTws1
     * or isTws3Pro, and 0 otherwise. A missing ear config returns 0 before either test is made,
     * even if joviVoice would qualify.
     */
    private int fetchVoiceWakeUp(DbTwsConfigFeatures configFeature, String address) {
        //注：true = 1; false = 0  (SettingsProvider 布尔值统一 true = 1; false = 0  )
        // true - 语音唤醒功能能用  false -语音唤醒功能不能用
        DbTwsEarConfig earConfig = ConfigRoomApi.getEarConfig(address);
        if (earConfig == null) {
            TwsLogUtils.logDebug(TAG, "fetchVoiceWakeUp: no ear config for mac, treat as not support.");
            return 0;
        }
        int model = earConfig.model;
        // A null config row maps joviVoice to -1, so only the model checks can then produce 1. For
        // example, joviVoice 1 on a model that is neither gives 0.
        int joviVoice = configFeature == null ? -1 : configFeature.joviVoice;
        TwsLogUtils.logDebug(TAG, "fetchVoiceWakeUp: model = " + model + "  joviVoice = " + joviVoice);
        return (joviVoice >= 2 || EarbudModels.isTws1(model) || EarbudModels.isTws3Pro(model)) ? 1 : 0;
    }

    /**
     * Relies on configFeatures being non-null, which queryFromDb guarantees. Without an earbud
     * record, any non-zero config noiseNoTrans wins over noiseReduction and yields 16. With a
     * record, noiseNoTrans is capped by the converted earbud version first. For example, config 1
     * with earbud -1 gives min(1, 0) = 0, so the result falls through to the noiseReduction
     * minimum.
     */
    private int mergeNoiseReduction(DbTwsConfigFeatures configFeatures, DbTwsEarFeatures earPhoneFeatures) {
        if (earPhoneFeatures == null) {
            if (configFeatures.noiseNoTrans == 0) {
                return configFeatures.noiseReduction;
            }
            return 16;
        }
        int noiseNoTrans = Math.min(configFeatures.noiseNoTrans, featureVersionToConfigVersion(16, earPhoneFeatures.noiseNoTrans));
        if (noiseNoTrans > 0) {
            return 16;
        }
        return Math.min(configFeatures.noiseReduction, featureVersionToConfigVersion(2, earPhoneFeatures.noiseReduction));
    }

    /**
     * Builds exactly one row whose values follow the order of projection, so the Integer array is
     * sized to projection and each slot is filled once. A name repeated in projection gets the
     * same value in each slot. Lookups through the address (voice_wakeup, button_operation) hit
     * the database again every time they are requested.
     */
    private Cursor mergeData(DbTwsConfigFeatures configFeatures, DbTwsEarFeatures earPhoneFeatures, String[] projection, String address) {
        MatrixCursor matrixCursor = new MatrixCursor(projection);
        Integer[] rows = new Integer[projection.length];
        for (int i = 0; i < projection.length; i++) {
            switch (projection[i]) {
                case "low_latency_gaming":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.lowLatencyGaming;
                    } else {
                        // In this AND pattern any earbud value above -1, including 0, counts as
                        // supported, so config 1 with earbud 0 gives 1 and earbud -1 gives 0.
                        rows[i] = configFeatures.lowLatencyGaming > 0 && earPhoneFeatures.lowLatencyGaming > -1 ? 1 : 0;
                    }
                    break;
                case "spatial_audio":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.zendeDex;
                    } else {
                        // zendeDex3D holds both spatial features. 2 sets spatial_audio and 1
                        // sets spatial_audio_3d, so at most one of the two is 1. The config value
                        // is ignored here.
                        rows[i] = earPhoneFeatures.zendeDex3D == 2 ? 1 : 0;
                    }
                    break;
                case "version_upgrade":
                    // Taken from the config alone even when an earbud record exists. The same
                    // holds for privacy, smart_unlock, personalized_theme, smart_upgrade,
                    // translation_mode and features_introduce.
                    rows[i] = configFeatures.versionUpdate;
                    break;
                case "audio_effect":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.audioEffect;
                    } else {
                        // The Math.min columns keep a version number rather than a 0/1 flag. For
                        // example, config 2 with an earbud version that converts to 1 gives 1, and
                        // config 0 always gives 0.
                        rows[i] = Math.min(configFeatures.audioEffect, featureVersionToConfigVersion(3, earPhoneFeatures.audioEffect));
                    }
                    break;
                case "noise_reduction":
                    rows[i] = mergeNoiseReduction(configFeatures, earPhoneFeatures);
                    break;
                case "noise_anti_wind":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.noiseAntiWind;
                    } else {
                        rows[i] = configFeatures.noiseAntiWind > 0 && earPhoneFeatures.noiseAntiWind > -1 ? 1 : 0;
                    }
                    break;
                case "find_earphone":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.findEarphone;
                    } else {
                        rows[i] = Math.min(configFeatures.findEarphone, featureVersionToConfigVersion(9, earPhoneFeatures.findEarphone));
                    }
                    break;
                case "privacy":
                    rows[i] = configFeatures.privacy;
                    break;
                case "drop_reminder":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.dropReminder;
                    } else {
                        // Unlike most flags, this one requires the earbud value to be above 0, so
                        // an earbud value of 0 disables it. dual_connection, listening_mode,
                        // left_right_auto_adapt and features_boot use the same stricter test.
                        rows[i] = configFeatures.dropReminder > 0 && earPhoneFeatures.dropReminder > 0 ? 1 : 0;
                    }
                    break;
                case "smart_unlock":
                    rows[i] = configFeatures.smartUnlock;
                    break;
                case "personalized_theme":
                    rows[i] = configFeatures.personalizedTheme;
                    break;
                case "earphone_fit_test":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.earPhoneFitTest;
                    } else {
                        rows[i] = (configFeatures.earPhoneFitTest > 0 && earPhoneFeatures.earphoneFitTest > -1) ? 1 : 0;
                    }
                    break;
                case "touch_operation":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.touchOperation;
                    } else {
                        rows[i] = Math.min(configFeatures.touchOperation, featureVersionToConfigVersion(5, earPhoneFeatures.touchOperation));
                    }
                    break;
                case "dual_connection":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.quabeTra;
                    } else {
                        rows[i] = configFeatures.quabeTra > 0 && earPhoneFeatures.quabeTra > 0 ? 1 : 0;
                    }
                    break;
                case "ear_custom_effect":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.dalvaRiaEffect;
                    } else {
                       // When both sides allow it, the earbud's own value is returned instead of
                       // 1. For example, config 1 with earbud 3 gives 3, while config 0 or earbud
                       // -1 gives 0.
                       if (configFeatures.dalvaRiaEffect == 0 || earPhoneFeatures.dalvaRiaEffect == -1)  {
                           rows[i] = 0;
                       }else {
                           rows[i] = earPhoneFeatures.dalvaRiaEffect;
                       }
                    }
                    break;
                case "hearing_protection":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.hearingProtection;
                    } else {
                        rows[i] = Math.min(configFeatures.hearingProtection, featureVersionToConfigVersion(18, earPhoneFeatures.hearingProtection));
                    }
                    break;
                case "self_speech_recognition":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.selfSpeechRecognition;
                    } else {
                        rows[i] = (configFeatures.selfSpeechRecognition > 0 && earPhoneFeatures.selfSpeechRecognition > -1) ? 1 : 0;
                    }
                    break;
                case "voice_wakeup":
                    // Ignores earPhoneFeatures entirely and uses the config row and the ear config
                    // looked up by address.
                    rows[i] = fetchVoiceWakeUp(configFeatures, address);
                    break;
                case "jovi_voice":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.joviVoice;
                    } else {
                        rows[i] = configFeatures.joviVoice > 0 && earPhoneFeatures.joviVoice > -1 ? 1 : 0;
                    }
                    break;
                case "smart_upgrade":
                    rows[i] = configFeatures.smartUpgrade;
                    break;
                case "button_operation":
                    rows[i] = fetchButtonOperation(address);
                    break;
                case "temperature":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.temperature;
                    } else {
                        rows[i] = configFeatures.temperature > 0 && earPhoneFeatures.temperature > -1 ? 1 : 0;
                    }
                    break;
                case "earphone_monitor":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.earphoneMonitor;
                    } else {
                        rows[i] = (configFeatures.earphoneMonitor > 0 && earPhoneFeatures.earPhoneMonitor > -1) ? 1 : 0;
                    }
                    break;
                case "translation_mode":
                    rows[i] = configFeatures.translationMode;
                    break;
                case "volume_auto_adapt":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.volumeAutoAdapt;
                    } else {
                        rows[i] = (configFeatures.volumeAutoAdapt > 0 && earPhoneFeatures.volumeAutoAdapt > -1) ? 1 : 0;
                    }
                    break;
                case "listening_mode":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.listeningMode;
                    } else {
                        rows[i] = (configFeatures.listeningMode > 0 && earPhoneFeatures.listeningMode > 0) ? 1 : 0;
                    }
                    break;
                case "recording_mode":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.recordingMode;
                    } else {
                        // recording_mode and ktv share recordingCodeKtv and ignore the config when
                        // an earbud record exists. A value of 1 enables only recording_mode, and 2
                        // or more enables both.
                        rows[i] = earPhoneFeatures.recordingCodeKtv >= 1 ? 1 : 0;
                    }
                    break;
                case "ktv":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.ktv;
                    } else {
                        rows[i] = earPhoneFeatures.recordingCodeKtv >= 2 ? 1 : 0;
                    }
                    break;
                case "spatial_audio_3d":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.zendeDex3d;
                    } else {
                        // Complements the spatial_audio case: the same zendeDex3D value is read,
                        // with 1 selecting this column.
                        rows[i] = (earPhoneFeatures.zendeDex3D == 1) ? 1 : 0;
                    }
                    break;
                case "quick_voice_switch":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.quickVoiceSwitch;
                    } else {
                        rows[i] = configFeatures.quickVoiceSwitch > 0 && earPhoneFeatures.quickVoiceSwitch > -1 ? 1 : 0;
                    }
                    break;
                case "fast_learning":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.ralleLix;
                    } else {
                        rows[i] = configFeatures.ralleLix > 0 && earPhoneFeatures.ralleLix > -1 ? 1 : 0;
                    }
                    break;
                case "talkback_recognition":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.talkbackRecognition;
                    } else {
                        rows[i] = configFeatures.talkbackRecognition > 0 && earPhoneFeatures.talkbackRecognition > -1 ? 1 : 0;
                    }
                    break;
                case "super_audio":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.superAudio;
                    } else {
                        rows[i] = (configFeatures.superAudio > 0 && earPhoneFeatures.superAudio > -1) ? 1 : 0;
                    }
                    break;
                case "left_right_auto_adapt":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.leftRightAutoAdapt;
                    } else {
                        rows[i] = configFeatures.leftRightAutoAdapt > 0 && earPhoneFeatures.leftRightAutoAdapt > 0 ? 1 : 0;
                    }
                    break;
                case "features_boot":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.featuresBoot;
                    } else {
                        rows[i] = (configFeatures.featuresBoot > 0 && earPhoneFeatures.featuresBoot > 0) ? 1 : 0;
                    }
                    break;
                case "features_introduce":
                    rows[i] = (configFeatures.featuresIntroduce);
                    break;
                case "find_network_earphone":
                    if (earPhoneFeatures == null) {
                        rows[i] = configFeatures.findNetwork;
                    } else {
                        rows[i] = Math.min(configFeatures.findNetwork, featureVersionToConfigVersion(24, earPhoneFeatures.findNetwork));
                    }
                    // Logs the merged value whether it came from the config alone or from the
                    // minimum.
                    TwsLogUtils.logInfo(TAG, "find_network_earphone: " + rows[i]);
                   break;
                default:
                    // Unrecognised column names are not rejected; they come back as -1 so the
                    // caller can tell them apart from a disabled feature (0).
                    rows[i] = -1;
                    break;
            }
        }
        // The cursor always holds a single row, even if every column fell into the default case.
        matrixCursor.addRow(rows);
        return matrixCursor;
    }

    /**
     * Returns null unless both the model and its config features are found. The model must be
     * resolved first because config features are looked up by model rather than by address. The
     * earbud record may be null and is passed through, which steers mergeData onto its config-only
     * branches.
     */
    private Pair<DbTwsConfigFeatures, DbTwsEarFeatures> queryFromDb(String address) {
        int model;
        model = ConfigRoomApi.getModelFromAddress(address);
        // A model of -1 is treated as an address that has not been connected before.
        if (model == -1) {
            TwsLogUtils.logDebug(TAG, "address has not connected.");
            return null;
        }
        DbTwsEarFeatures earPhoneFeatures = ConfigRoomApi.getEarphoneFeatures(address);

        DbTwsConfigFeatures configFeatures = ConfigRoomApi.getConfigFeatures(model);
        if (configFeatures == null) {
            TwsLogUtils.logDebug(TAG, "no config features.");
            return null;
        }
        return new Pair<>(configFeatures, earPhoneFeatures);
    }

    @Override
    public Cursor process(Context context, String[] projection, String[] selectionArgs) {
        TwsLogUtils.logDebug(TAG, "FeatureDataProcess");
        // Any missing or empty projection or selection arguments end the query with null rather
        // than an empty cursor.
        if (projection == null || projection.length == 0 || selectionArgs == null || selectionArgs.length == 0) {
            TwsLogUtils.logDebug(TAG, "no query or args.");
            return null;
        }
        // Only the first selection argument is used; any further arguments are ignored.
        String address = selectionArgs[0];
        if (TextUtils.isEmpty(address)) {
            TwsLogUtils.logDebug(TAG, "no bluetooth address.");
            return null;
        }
        // Upper-cases the address before the connection checks and every database lookup, so a
        // lower-case address from the caller is handled the same way.
        address = address.toUpperCase();
        // A device that reports no connection is still served if UsbUtils finds the earbud on USB.
        if (!deviceConnected(address) && !UsbUtils.isEarbudOnUsb(context, address)) {
            TwsLogUtils.logDebug(TAG, "device must connected. or connected by usb");
            return null;
        }
        // A single empty column name rejects the whole query, and this runs before any database
        // access.
        for (String field : projection) {
            if (TextUtils.isEmpty(field)) {
                TwsLogUtils.logDebug(TAG, "query cannot empty.");
                return null;
            }
        }
        final Pair<DbTwsConfigFeatures, DbTwsEarFeatures> pair = queryFromDb(address);
        if (pair == null) {
            TwsLogUtils.logDebug(TAG, "no data.");
            return null;
        }
        // Any exception thrown while merging is logged and turned into a null result instead of
        // being passed back to the caller.
        try {
            return mergeData(pair.first, pair.second, projection, address);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "mergeData error.", e);
        }
        return null;
    }

    @Override
    public int update(Context context, ContentValues values, String selection, String[] selectionArgs) {
        // Writes are not supported, and -1 is returned for any input.
        return -1;
    }
}
