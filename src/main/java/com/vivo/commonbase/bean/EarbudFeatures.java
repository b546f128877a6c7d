/*
 * Holds the features the earbuds report, each an id with a version, and works out which version of
 * a feature to use. The list constructor stores the list and indexes it by id into a concurrent
 * map. hasFeature, getVersionById and getVersionByIdAndConfig read only that map. getVersionById
 * returns the reported version as is, while getVersionByIdAndConfig first converts it through
 * featureVersionToConfigVersion and, for some ids, caps it with a value from the config bean. A
 * feature missing from the map falls back to getDefaultVersionById, and the nested annotation
 * interfaces only group the int constants for ids and versions.
 */
package com.vivo.commonbase.bean;

import com.google.gson.annotations.SerializedName;

import logutil.TwsLogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EarbudFeatures {
    private static final String TAG = "EarbudFeatures";

    /**
     * Outside code builds instances with the list constructor. When Gson fills the SerializedName
     * fields instead, map is whatever the feature_map key held and is not rebuilt from features.
     */
    private EarbudFeatures() {

    }

    /**
     * Feature IDs reported by the earbuds
     */
    public @interface FeatureID {
        /**
         * Constants in an annotation interface are implicitly public static final ints. These ids
         * are the keys of map and the values switched on in getVersionByIdAndConfig,
         * featureVersionToConfigVersion and getDefaultVersionById.
         */
        int JOVI_VOICE = 1;
        int NOISE_REDUCTION = 2;
        int AUDIO_EFFECT = 3;
        int EARPHONE_MONITOR = 4;
        int TOUCH_OPERATION = 5;
        int QUICK_VOICE_SWITCH = 6;
        int EARPHONE_FIT_TEST = 7;
        int PRESS_TOUCH = 8;
        int FIND_EARPHONE = 9;
        int LEA = 10;
        int EAR_CUSTOM_EFFECT = 11;
        int SPATIAL_AUDIO = 12;
        int FAST_LEARNING = 13;
        int TEMPERATURE = 14;
        int HI_FI = 15;
        int NOISE_NO_TRANS = 16;
        int DUAL_CONNECTION = 17;
        int HEARING_PROTECTION = 18;
        int LOW_LATENCY_GAMING = 19;
        int LDAC = 20;
        int SUPER_AUDIO = 21;
        int THEME_TONE = 22;
        int NOISE_ANTI_WIND = 23;
        int FIND_NETWORK = 24;
        int VOLUME_AUTO_ADAPT = 25;
        int TALKBACK_RECOGNITION = 26;
        int SELF_SPEECH_RECOGNITION = 27;
        int LHDC = 28;
        int IOS_SPATIAL_AUDIO = 29;  //苹果空间音频
        int FEATURES_BOOT = 30;
        int WLAN_AUDIO = 31;  //通用Wi-Fi高清音频
        int OPERATION_ADAPT_FEATURE = 32;  // 长按操作配置
        int LEFT_RIGHT_AUTO_ADAPT = 33;
        int DROP_REMINDER = 34; // 跌落提醒
        int SINGLE_EAR_ANC = 35; // 单耳降噪
        int LISTENING_MODE = 36; // 收听模式
    }

    public @interface TouchOperationType {
        /**
         * These are reported touch-operation versions, not config versions.
         * featureVersionToConfigVersion turns V1 (14) into 1 and V6 (26) and V7 (18) both into 6,
         * while V2 (10) is not listed there and takes the fallback 2.
         */
        int V1 = 14;
        int V2 = 10;
        int V3 = 15;
        int V4 = 25;
        int V5 = 24;
        int V6 = 26;
        int V7 = 18;
        int V8 = 27;
        int V9 = 28;
    }

    public @interface PressTouchType {
    }

    public @interface FindEarphoneType {
        /**
         * These also serve as config versions for FIND_EARPHONE: a reported 1 stays V1 and every
         * other reported value becomes V2.
         */
        int V1 = 1;
        int V2 = 2;
    }

    public @interface LEAType {
        /**
         * LEA versions pass through featureVersionToConfigVersion unchanged, so
         * getVersionByIdAndConfig returns the reported value itself; for example V3 stays 3.
         */
        int V1 = 1;
        int V2 = 2;
        int V3 = 3;
    }

    public @interface AudioEffectType {
        /**
         * These are reported audio-effect versions. featureVersionToConfigVersion maps V7 (8) to 9
         * and V13 (24) to 25, while V1 (0) is not listed there and falls to the fallback 1.
         */
        int V1 = 0;
        int V2 = 1;
        int V3 = 2;
        int V4 = 4;
        int V5 = 5;
        int V6 = 6;
        int V7 = 8;
        int V8 = 9;
        int V9 = 10;
        int V10 = 12;
        int V11 = 13;
        int V12 = 14;
        int V13 = 24;
        int V14 = 26;
        int V15 = 28;
        int V16 = 30;
    }

    public @interface AudioEffectBit {
        /**
         * Each constant is a single bit (1, 2, 4, 8, 16), so several can be combined with | in one
         * mask and tested with &.
         */
        int AUDIO_EFFECT_BIT_MONSTER = 0x1;
        int AUDIO_EFFECT_BIT_MOVIE = 0x1 << 1;
        int AUDIO_EFFECT_BIT_LISTEN_BOOK = 0x1 << 2;
        int AUDIO_EFFECT_BIT_CUSTOMIZED_SOUND = 0x1 << 3;
        int AUDIO_EFFECT_BIT_MASTER_SOUND = 0x1 << 4;
    }

    public @interface DalvaRiaEffectType {
        int V1 = 0;
        int V2 = 1;
        int V3 = 2;
    }

    public @interface ZendeDexType {
        int V1 = 1;
        int V2 = 2;
    }

    public @interface NoiseReductionBit {
        /**
         * V1 is 0 and sets no bit, and V2 through V9 are the single bits 1 through 128.
         * V9_ENHANCED (0x81, 129) equals V9 | V2.
         */
        int V1 = 0;
        int V2 = 1;
        int V3 = 1 << 1;
        int V4 = 1 << 2;
        int V5 = 1 << 3;
        int V6 = 1 << 4;
        int V7 = 1 << 5;
        int V8 = 1 << 6;
        int V9 = 1 << 7;
        int V9_ENHANCED = 0x81;
    }

    public @interface QuickVoiceType {
    }

    public @interface OperationAdaptFeature {
        /**
         * getVersionByIdAndConfig always returns the default 0, which is NONE, for
         * OPERATION_ADAPT_FEATURE, whether or not the earbuds report it.
         */
        int NONE = 0;
        int LONG_PRESS_VOICE_WAKEUP = 1;
    }

    /**
     * With SOURCE retention the compiler discards the annotation itself, but the int constants
     * stay usable. DUAL_CONNECTION versions pass through featureVersionToConfigVersion unchanged
     * and are then capped by featureBean.getQuabeTra().
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QuabeTra {
        int NOT_SUPPORT = 0;
        int V1 = 1;
        int V2 = 2;
        int V3 = 3;
        int V4 = 4;
    }

    public @interface HearingProtection {
        int V1 = 0;
        int V2 = 1;
        int V3 = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NewFeatureType {
        int NOT_SUPPORT = 0;
        int SUPPORT = 1;
    }

    /**
     * NOT_SUPPORT (-1) is what getDefaultVersionById returns for HI_FI. The HI_FI case of
     * getVersionByIdAndConfig returns that same default whether or not the feature is reported.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HIFIType {
        int NOT_SUPPORT = -1;
        int SUPPORT = 0;
    }

    /**
     * This is the list exactly as passed to the constructor, not a copy. Entries with a repeated
     * id all stay here, while map keeps one per id.
     */
    @SerializedName("features")
    private CopyOnWriteArrayList<EarbudFeature> mFeatures;
    /**
     * This is the id index used by every lookup. When two features share an id, the one later in
     * the list is the one stored here.
     */
    @SerializedName("feature_map")
    private ConcurrentHashMap<Integer, EarbudFeature> map;

    public CopyOnWriteArrayList<EarbudFeature> getFeatures() {
        return mFeatures;
    }

    /**
     * Returns the version as reported, with no conversion or cap. For example, a reported
     * NOISE_REDUCTION version 9 comes back as 9, where getVersionByIdAndConfig would start from
     * the converted 5.
     */
    public int getVersionById(int id) {
        if (!hasFeature(id)) {
            return getDefaultVersionById(id);
        }
        return map.get(id).getVersion();
    }

    /**
     * Needs both a non-null bean and a feature present in map; otherwise it returns the default
     * for the id.
     */
    public int getVersionByIdAndConfig(int id, TwsConfig.TwsConfigBean.FeatureBean featureBean) {
        if (featureBean == null) {
            TwsLogUtils.logDebug(TAG, "getVersionByIdAndConfig ==> featureBean is null");
            return getDefaultVersionById(id);
        }
        if (!hasFeature(id)) {
            TwsLogUtils.logDebug(TAG, "getVersionByIdAndConfig ==> not has feature");
            return getDefaultVersionById(id);
        }
        EarbudFeature earbudFeature = map.get(id);
        if (earbudFeature == null) {
            TwsLogUtils.logDebug(TAG, "getVersionByIdAndConfig ==> feature is null");
            return getDefaultVersionById(id);
        }
        // Worked example: NOISE_REDUCTION reported as 9 converts to 5. If
        // featureBean.getNoiseReduction() returns 3 the result is min(5, 3) = 3, and if it returns
        // 7 the result is 5.
        int configVersion = EarbudFeature.featureVersionToConfigVersion(earbudFeature.id, earbudFeature.version);
        // Each id gets one of three outcomes. It may be capped by the bean (the Math.min cases),
        // or take the converted version uncapped (LEA, EAR_CUSTOM_EFFECT, SPATIAL_AUDIO).
        // Otherwise it gets the default, which is used here even when the feature is reported.
        switch (id) {
            case FeatureID.JOVI_VOICE:
                return getDefaultVersionById(id);
            case FeatureID.NOISE_REDUCTION:
                return Math.min(configVersion, featureBean.getNoiseReduction());
            case FeatureID.AUDIO_EFFECT:
                return Math.min(configVersion, featureBean.getAudioEffect());
            case FeatureID.EARPHONE_MONITOR:
                return getDefaultVersionById(id);
            case FeatureID.TOUCH_OPERATION:
                return Math.min(configVersion, featureBean.getTouchOperation());
            case FeatureID.FIND_NETWORK:
                return Math.min(configVersion, featureBean.getFindNetwork());
            case FeatureID.SUPER_AUDIO:
                return Math.min(configVersion, featureBean.getSuperAudio());
            case FeatureID.THEME_TONE:
                return Math.min(configVersion, featureBean.getThemeTone());
            case FeatureID.QUICK_VOICE_SWITCH:
                return getDefaultVersionById(id);
            case FeatureID.EARPHONE_FIT_TEST:
                return getDefaultVersionById(id);
            case FeatureID.PRESS_TOUCH:
                return getDefaultVersionById(id);
            case FeatureID.FIND_EARPHONE:
                return Math.min(configVersion, featureBean.getFindEarphone());
            case FeatureID.LEA:
                return configVersion;
            case FeatureID.EAR_CUSTOM_EFFECT:
                return configVersion;
            case FeatureID.SPATIAL_AUDIO:
                return configVersion;
            case FeatureID.FAST_LEARNING:
                return getDefaultVersionById(id);
            case FeatureID.TEMPERATURE:
                return getDefaultVersionById(id);
            case FeatureID.HI_FI:
                return getDefaultVersionById(id);
            case FeatureID.NOISE_NO_TRANS:
                return Math.min(configVersion, featureBean.getNoiseNoTrans());
            case FeatureID.DUAL_CONNECTION:
                return Math.min(configVersion, featureBean.getQuabeTra());
            case FeatureID.HEARING_PROTECTION:
                return Math.min(configVersion, featureBean.getHearingProtection());
            case FeatureID.LOW_LATENCY_GAMING:
                return getDefaultVersionById(id);
            case FeatureID.LDAC:
                return getDefaultVersionById(id);
            case FeatureID.NOISE_ANTI_WIND:
                return getDefaultVersionById(id);
            case FeatureID.VOLUME_AUTO_ADAPT:
                return getDefaultVersionById(id);
            case FeatureID.TALKBACK_RECOGNITION:
                return getDefaultVersionById(id);
            case FeatureID.SELF_SPEECH_RECOGNITION:
                return getDefaultVersionById(id);
            case FeatureID.LHDC:
                return getDefaultVersionById(id);
            // IOS_SPATIAL_AUDIO has no body of its own and falls through to the FEATURES_BOOT
            // case.
            case FeatureID.IOS_SPATIAL_AUDIO:
            case FeatureID.FEATURES_BOOT:
                return getDefaultVersionById(id);
            case FeatureID.WLAN_AUDIO:
                return getDefaultVersionById(id);
            case FeatureID.OPERATION_ADAPT_FEATURE:
                return getDefaultVersionById(id);
            // Ids not listed, such as LEFT_RIGHT_AUTO_ADAPT through LISTENING_MODE, leave the
            // switch here and get the default below.
            default:
                break;
        }
        return getDefaultVersionById(id);
    }

    /**
     * Returns false when map is null as well as when the id is absent. Both version lookups call
     * this before map.get, so a null map never reaches map.get.
     */
    public boolean hasFeature(int id) {
        return map != null && map.containsKey(id);
    }

    @Override
    public String toString() {
        return "EarbudFeatures{" +
                "mFeatures=" + mFeatures +
                '}';
    }

    /**
     * features must not be null, because features.size() is called on it. An empty list gives an
     * empty map, so every lookup then returns defaults.
     */
    public EarbudFeatures(CopyOnWriteArrayList<EarbudFeature> features) {
        mFeatures = features;
        if (map == null) {
            map = new ConcurrentHashMap<>();
        } else {
            map.clear();
        }
        // Entries are put in list order, so a later entry with a repeated id replaces the earlier
        // one in map.
        for (int i = 0; i < features.size(); i++) {
            EarbudFeature earbudFeature = features.get(i);
            map.put(earbudFeature.getId(), earbudFeature);
        }
    }

    /**
     * One reported feature: an id and a version, read from the feature_id and feature_version JSON
     * keys.
     */
    public static class EarbudFeature {
        @SerializedName("feature_id")
        private int id;
        @SerializedName("feature_version")
        private int version;

        /**
         * The method is static and depends only on its arguments. Each inner switch returns on
         * every path, so no outer case runs into the next. An unrecognised version gets a
         * per-feature fallback: 1 for NOISE_REDUCTION and AUDIO_EFFECT, 2 for TOUCH_OPERATION, and
         * V2 (2) for FIND_EARPHONE.
         */
        public static int featureVersionToConfigVersion(int featureId, int featureVersion) {
            // Maps the version reported by the earbuds to the version number used in the config
            switch (featureId) {
                // For example, a reported 48 becomes 6, and a reported 3 is not listed and becomes
                // 1.
                case FeatureID.NOISE_REDUCTION: {
                    switch (featureVersion) {
                        case 1:
                            return 2;
                        case 2:
                            return 3;
                        case 4:
                            return 4;
                        case 9:
                            return 5;
                        case 48:
                            return 6;
                        case 72:
                            return 7;
                        case 200:
                            return 8;
                        case 201:
                            return 9;
                        default:
                            return 1;
                    }
                }
                case FeatureID.AUDIO_EFFECT: {
                    switch (featureVersion) {
                        case 1:
                            return 2;
                        case 2:
                            return 3;
                        case 4:
                            return 4;
                        case 5:
                            return 5;
                        case 6:
                            return 6;
                        case 8:
                            return 9;
                        case 9:
                            return 10;
                        case 10:
                            return 11;
                        case 12:
                            return 12;
                        case 13:
                            return 13;
                        case 14:
                            return 14;
                        case 24:
                            return 25;
                        case 26:
                            return 27;
                        case 28:
                            return 28;
                        case 30:
                            return 30;
                        default:
                            return 1;
                    }
                }
                case FeatureID.TOUCH_OPERATION: {
                    switch (featureVersion) {
                        case 14:
                            return 1;
                        case 15:
                            return 3;
                        case 25:
                            return 4;
                        case 24:
                            return 5;
                        // The two reported values 18 and 26 share config version 6.
                        case 18:
                        case 26:
                            return 6;
                        case 27:
                            return 7;
                        case 28:
                            return 8;
                        default:
                            return 2;
                    }
                }
                case FeatureID.FIND_EARPHONE: {
                    switch (featureVersion) {
                        case 1:
                            return FindEarphoneType.V1;
                        default:
                            return FindEarphoneType.V2;
                    }
                }
                // Every other feature id returns the reported version unchanged.
                default:
                    return featureVersion;
            }
        }

        public EarbudFeature(int id, int version) {
            this.id = id;
            this.version = version;
        }

        public int getId() {
            return id;
        }

        public int getVersion() {
            return version;
        }

        /**
         * After the list constructor, map and mFeatures hold the same EarbudFeature objects, so a
         * version set here shows through both.
         */
        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "EarbudFeature{" +
                    "id=" + id +
                    ", version=" + version +
                    '}';
        }
    }

    /**
     * This is the fallback when a feature is missing or its case is not resolved from config. It
     * gives 1 for AUDIO_EFFECT, 2 for TOUCH_OPERATION and FIND_EARPHONE, -1 for HI_FI, and 0 for
     * everything else. The first three equal what featureVersionToConfigVersion returns for an
     * unrecognised reported version of those features.
     */
    private int getDefaultVersionById(int id) {
        int value;
        switch (id) {
            case FeatureID.AUDIO_EFFECT:
                value = 1;
                break;
            case FeatureID.TOUCH_OPERATION:
            case FeatureID.FIND_EARPHONE:
                value = 2;
                break;
            case FeatureID.HI_FI:
                value = -1;
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }
}
