/*
 * Records which features an earbud supports and at what version, and turns those versions into the
 * scale a config uses. The public constructor stores the reported list and indexes it by feature
 * id in a concurrent map. Gson can instead fill both the list and the map from the JSON keys
 * features and feature_map through the private constructor. Lookups go through hasFeature and fall
 * back to getDefaultVersionById for absent ids. getVersionByIdAndConfig also caps converted
 * versions by limits read from a TwsConfig feature bean.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.TwsConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EarbudFeatures {
    @SerializedName("features")
    private CopyOnWriteArrayList<EarbudFeature> mFeatures;
    /**
     * Index by feature id that every lookup uses; when the list holds two entries with the same
     * id, the later one wins.
     */
    @SerializedName("feature_map")
    private ConcurrentHashMap<Integer, EarbudFeature> map;

    public @interface DalvaRiaEffectType {
        public static final int V1 = 0;
        public static final int V2 = 1;
        public static final int V3 = 2;
    }

    public @interface FeatureID {
        public static final int AUDIO_EFFECT = 3;
        public static final int EARPHONE_FIT_TEST = 7;
        public static final int EARPHONE_MONITOR = 4;
        public static final int EAR_CUSTOM_EFFECT = 11;
        public static final int FAST_LEARNING = 13;
        public static final int FIND_EARPHONE = 9;
        public static final int HI_FI = 15;
        public static final int JOVI_VOICE = 1;
        public static final int LEA = 10;
        public static final int NOISE_NO_TRANS = 16;
        public static final int NOISE_REDUCTION = 2;
        public static final int PRESS_TOUCH = 8;
        public static final int QUICK_VOICE_SWITCH = 6;
        public static final int SPATIAL_AUDIO = 12;
        public static final int TEMPERATURE = 14;
        public static final int TOUCH_OPERATION = 5;
    }

    public @interface FindEarphoneType {
        public static final int V1 = 1;
        public static final int V2 = 2;
    }

    public @interface LEAType {
        public static final int V1 = 1;
        public static final int V2 = 2;
        public static final int V3 = 3;
    }

    public @interface PressTouchType {
    }

    public @interface QuickVoiceType {
    }

    public @interface ZendeDexType {
        public static final int V1 = 1;
        public static final int V2 = 2;
    }

    /**
     * Unlike the other version sets these values are not sequential; featureVersionToConfigVersion
     * maps raw touch-operation versions 14, 10 and 15 onto config versions 1, 2 and 3.
     */
    public @interface TouchOperationType {
        public static final int V1 = 14;
        public static final int V2 = 10;
        public static final int V3 = 15;
    }

    public @interface AudioEffectType {
        public static final int V1 = 0;
        public static final int V2 = 1;
        public static final int V3 = 2;
    }

    public @interface NoiseReductionType {
        public static final int V1 = 0;
        public static final int V2 = 1;
        public static final int V3 = 2;
        public static final int V4 = 4;
    }

    public static class EarbudFeature {
        @SerializedName("feature_id")
        private int id;
        @SerializedName("feature_version")
        private int version;

        public EarbudFeature(int id, int version) {
            this.id = id;
            this.version = version;
        }

        // Maps the version reported by the earbud to the version scale used in the config.
        public int featureVersionToConfigVersion() {
            // Branches on feature id. NOISE_REDUCTION (2) maps version 1 to 2, 2 to 3, 4 to 4 and
            // anything else to 1. AUDIO_EFFECT (3) maps 1 to 2, 2 to 3 and anything else to 1.
            // TOUCH_OPERATION (5) maps 14 to 1, 15 to 3 and anything else to 2, so 10 gives 2.
            // FIND_EARPHONE (9) maps 1 to 1 and anything else to 2. Any other id returns its
            // version unchanged.
            int value = this.id;
            if (value != 2) {
                if (value != 3) {
                    if (value != 5) {
                        if (value != 9) {
                            return this.version;
                        }
                        return this.version != 1 ? 2 : 1;
                    }
                    value = this.version;
                    if (value != 14) {
                        return value != 15 ? 2 : 3;
                    }
                    return 1;
                }
                value = this.version;
                if (value != 1) {
                    if (value != 2) {
                        return 1;
                    }
                    return 3;
                }
                return 2;
            }
            value = this.version;
            if (value != 1) {
                if (value != 2) {
                    if (value != 4) {
                        return 1;
                    }
                    return 4;
                }
                return 3;
            }
            return 2;
        }

        public int getId() {
            return this.id;
        }

        public int getVersion() {
            return this.version;
        }

        @Override
        public String toString() {
            return "EarbudFeature{id=" + this.id + ", version=" + this.version + '}';
        }
    }

    /**
     * Lets Gson build an instance without a list; the map then comes only from feature_map in the
     * JSON and may stay null.
     */
    private EarbudFeatures() {
    }

    public EarbudFeatures(CopyOnWriteArrayList<EarbudFeature> mFeatures) {
        this.mFeatures = mFeatures;
        // In a newly built object map is null at this point, so this creates the map and the clear
        // branch does not run from this constructor.
        ConcurrentHashMap<Integer, EarbudFeature> concurrentHashMap = this.map;
        if (concurrentHashMap == null) {
            this.map = new ConcurrentHashMap<>();
        } else {
            concurrentHashMap.clear();
        }
        // A null list fails here on size(); the list itself is kept by reference, not copied.
        for (int i = 0; i < mFeatures.size(); i++) {
            EarbudFeature feature = mFeatures.get(i);
            this.map.put(feature.getId(), feature);
        }
    }

    /**
     * Fallback for absent features: AUDIO_EFFECT (3) gives 1, TOUCH_OPERATION (5) and
     * FIND_EARPHONE (9) give 2, and every other id gives 0.
     */
    private int getDefaultVersionById(int featureId) {
        if (featureId != 3) {
            if (featureId != 5 && featureId != 9) {
                return 0;
            }
            return 2;
        }
        return 1;
    }

    public CopyOnWriteArrayList<EarbudFeature> getFeatures() {
        return this.mFeatures;
    }

    /**
     * Returns the raw reported version, without passing it through featureVersionToConfigVersion.
     */
    public int getVersionById(int featureId) {
        if (!this.hasFeature(featureId)) {
            return this.getDefaultVersionById(featureId);
        }
        return this.map.get(featureId).getVersion();
    }

    public int getVersionByIdAndConfig(int featureId, TwsConfig.TwsConfigBean.FeatureBean featureBean) {
        if (!this.hasFeature(featureId)) {
            return this.getDefaultVersionById(featureId);
        }
        // Example: TOUCH_OPERATION reported as 15 converts to 3, and with a touchOperation limit
        // of 2 in featureBean the result is 2. featureBean is read only for ids 2, 3, 5, 9 and 16,
        // so for other ids it is never dereferenced. Ids 10, 11 and 12 return the converted value
        // uncapped, which for them equals the raw version. Any other present id still gets its
        // default.
        int configVersion = this.map.get(featureId).featureVersionToConfigVersion();
        if (featureId != 2) {
            if (featureId != 3) {
                if (featureId != 5) {
                    if (featureId != 16) {
                        if (featureId != 9) {
                            if (featureId != 10 && featureId != 11 && featureId != 12) {
                                return this.getDefaultVersionById(featureId);
                            }
                            return configVersion;
                        }
                        return Math.min(configVersion, featureBean.getFindEarphone());
                    }
                    return Math.min(configVersion, featureBean.getNoiseNoTrans());
                }
                return Math.min(configVersion, featureBean.getTouchOperation());
            }
            return Math.min(configVersion, featureBean.getAudioEffect());
        }
        return Math.min(configVersion, featureBean.getNoiseReduction());
    }

    public boolean hasFeature(int featureId) {
        ConcurrentHashMap<Integer, EarbudFeature> concurrentHashMap = this.map;
        // False when map is null, as after deserializing JSON without feature_map, so every lookup
        // then falls back to defaults.
        boolean result = concurrentHashMap != null && concurrentHashMap.containsKey(featureId);
        return result;
    }

    @Override
    public String toString() {
        return "EarbudFeatures{mFeatures=" + this.mFeatures + ", map=" + this.map + '}';
    }
}
