/*
 * Holds one earbud's configuration as parsed from JSON by Gson, where each @SerializedName gives
 * the JSON key that fills the field next to it. The top-level object carries identity values
 * (model, name, project name, device type), a required app version code, a nested FeatureBean of
 * int feature values and an AppName wrapper. Keys missing from the JSON leave int fields at 0 and
 * object fields at null. Setters let code build or override a config after parsing.
 */
package com.vivo.config.data;

import annotation.Keep;

import com.google.gson.annotations.SerializedName;

/*
 * 耳机配置信息的数据实体类
 **/
@Keep
public class EarbudConfig {
    /**
     * 型号
     */
    @SerializedName("model")
    private int model;
    /**
     * 设备名称
     */
    @SerializedName("name")
    private String name;
    /**
     * 项目名称
     */
    @SerializedName("project_name")

    private String projectName;
    /**
     * 设备类型
     */
    @SerializedName("device_type")
    private int deviceType;
    /**
     * 耳机支持的特性信息
     */
    @SerializedName("feature")
    private FeatureBean feature;

    /**
     * At the top level the "features_introduce" key holds an object with an "app_name" string,
     * while FeatureBean uses the same key for an int; Gson matches keys per nesting level, so the
     * two do not clash.
     */
    @SerializedName("features_introduce")
    private AppName featuresIntroduce;

    /**
     * 需要的 app 版本号
     */
    @SerializedName("request_app_version_code")
    private int requestAppVersionCode;

    /**
     * Returns 0 when the JSON had no "model" key and setModel was never called.
     */
    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * Returns null when "name" was absent from the parsed JSON.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Filled from "project_name", not "projectName", so renaming the field keeps the JSON mapping
     * as long as the annotation stays.
     */
    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Filled from "device_type"; 0 when the key is missing.
     */
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Returns null when the JSON had no "feature" object, so a chained read such as
     * getFeature().getKtv() throws NullPointerException on such a config.
     */
    public FeatureBean getFeature() {
        return feature;
    }

    public void setFeature(FeatureBean feature) {
        this.feature = feature;
    }

    /**
     * Filled from "request_app_version_code"; a config without that key reports 0 here.
     */
    public int getRequestAppVersionCode() {
        return requestAppVersionCode;
    }

    public void setRequestAppVersionCode(int requestAppVersionCode) {
        this.requestAppVersionCode = requestAppVersionCode;
    }

    /**
     * Joins all seven top-level fields into a single line and delegates the nested values to their
     * own toString.
     */
    @Override
    public String toString() {
        // AppName defines no toString, so featuresIntroduce prints in the inherited Object form
        // (class name and hash), or "null" when absent.
        return "EarbudConfig{"
                + "model=" + model
                + ", name='" + name + '\''
                + ", projectName='" + projectName + '\''
                + ", deviceType=" + deviceType
                + ", feature=" + feature
                + ", featuresIntroduce=" + featuresIntroduce
                + ", requestAppVersionCode=" + requestAppVersionCode
                + '}';
    }

    /**
     * Returns null unless the JSON had a "features_introduce" object or the setter was called.
     */
    public AppName getFeaturesIntroduce() {
        return featuresIntroduce;
    }

    public void setFeaturesIntroduce(AppName featuresIntroduce) {
        this.featuresIntroduce = featuresIntroduce;
    }

    /**
     * Holds one int per feature key of the nested "feature" object; any key not present keeps its
     * field at 0.
     */
    @Keep
    public static class FeatureBean {
        /**
         * 降噪功能
         */
        @SerializedName("noise_reduction")
        private int noiseReduction;
        /**
         * Filled from the "noise_no_trans" key.
         */
        @SerializedName("noise_no_trans")
        private int noiseNoTrans;
        /**
         * Filled from the "earphone_monitor" key.
         */
        @SerializedName("earphone_monitor")
        private int earphoneMonitor;
        /**
         * 防风降噪
         */
        @SerializedName("noise_anti_wind")
        private int noiseAntiWind;
        /**
         * 触控操作
         */
        @SerializedName("touch_operation")
        private int touchOperation;
        /**
         * 音效
         */
        @SerializedName("audio_effect")
        private int audioEffect;
        /**
         * 耳机适戴检测
         */
        @SerializedName("earphone_fit_test")
        private int earphoneFitTest;
        /**
         * Filled from the "jovi_voice" key.
         */
        @SerializedName("jovi_voice")
        private int joviVoice;
        /**
         * 翻译模式
         */
        @SerializedName("translation_mode")
        private int translationMode;
        /**
         * Filled from the "smart_unlock" key.
         */
        @SerializedName("smart_unlock")
        private int smartUnlock;
        /**
         * 软件更新
         */
        @SerializedName("version_upgrade")
        private int versionUpgrade;
        /**
         * 寻找耳机
         */
        @SerializedName("find_earphone")
        private int findEarphone;
        /**
         * 新功能介绍
         */
        @SerializedName("features_introduce")
        private int featuresIntroduce;
        /**
         * Filled from the "privacy" key.
         */
        @SerializedName("privacy")
        private int privacy;
        /**
         * KTV 模式
         */
        @SerializedName("ktv")
        private int ktv;
        /**
         * 自动检测升级
         */
        @SerializedName("smart_upgrade")
        private int smartUpgrade;
        /**
         * 空间音频
         */
        @SerializedName("spatial_audio")
        private int zendeDex;
        /**
         * 3D 空间音频
         */
        @SerializedName("spatial_audio_3d")
        private int zendeDex3d;
        /**
         * Filled from the "fast_learning" key even though the field name differs; the annotation,
         * not the field name, decides the mapping.
         */
        @SerializedName("fast_learning")
        private int ralleLix;
        /**录音模式**/
        @SerializedName("recording_mode")
        private int mRecordingMode;
        /**
         * Filled from the "features_boot" key; its setter sits further down, apart from the
         * getter.
         */
        @SerializedName("features_boot")
        private int featuresBoot;
        /**
         * Filled from the "personalized_theme" key.
         */
        @SerializedName("personalized_theme")
        private int personalizedTheme;
        /**
         * 监听模式
         */
        @SerializedName("listening_mode")
        private int listeningMode;
        /**
         * 个性音效
         */
        @SerializedName("ear_custom_effect")
        private int dalvaRiaEffect;
        /**
         * 快捷语音开关
         */
        @SerializedName("quick_voice_switch")
        private int mQuickVoiceSwitch;

        /**
         * 温度
         */
        @SerializedName("temperature")
        private int temperature;

        /**
         * Returns the value of the "temperature" key, or 0 when it was absent.
         */
        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        /**
         * The setter for this value is setPersonalizedTheme, placed further down with the other
         * late-added setters.
         */
        public int getPersonalizedTheme() {
            return personalizedTheme;
        }

        /**
         * Filled from "listening_mode"; its setter is setListeningMode below.
         */
        public int getListeningMode() {
            return listeningMode;
        }

        /**
         * Returns the value read from the "ear_custom_effect" key.
         */
        public int getDalvaRiaEffect() {
            return dalvaRiaEffect;
        }

        /**
         * Returns the value read from the "features_boot" key.
         */
        public int getFeaturesBoot() {
            return featuresBoot;
        }

        public int getNoiseReduction() {
            return noiseReduction;
        }

        public void setNoiseReduction(int noiseReduction) {
            this.noiseReduction = noiseReduction;
        }

        public int getNoiseNoTrans() {
            return noiseNoTrans;
        }

        public void setNoiseNoTrans(int noiseNoTrans) {
            this.noiseNoTrans = noiseNoTrans;
        }

        public int getEarphoneMonitor() {
            return earphoneMonitor;
        }

        public void setEarphoneMonitor(int earphoneMonitor) {
            this.earphoneMonitor = earphoneMonitor;
        }

        public int getNoiseAntiWind() {
            return noiseAntiWind;
        }

        public void setNoiseAntiWind(int noiseAntiWind) {
            this.noiseAntiWind = noiseAntiWind;
        }

        public int getTouchOperation() {
            return touchOperation;
        }

        public void setTouchOperation(int touchOperation) {
            this.touchOperation = touchOperation;
        }

        public int getAudioEffect() {
            return audioEffect;
        }

        public void setAudioEffect(int audioEffect) {
            this.audioEffect = audioEffect;
        }

        public int getEarphoneFitTest() {
            return earphoneFitTest;
        }

        public void setEarphoneFitTest(int earphoneFitTest) {
            this.earphoneFitTest = earphoneFitTest;
        }

        public int getJoviVoice() {
            return joviVoice;
        }

        public void setJoviVoice(int joviVoice) {
            this.joviVoice = joviVoice;
        }

        public int getTranslationMode() {
            return translationMode;
        }

        public void setTranslationMode(int translationMode) {
            this.translationMode = translationMode;
        }

        public int getSmartUnlock() {
            return smartUnlock;
        }

        public void setSmartUnlock(int smartUnlock) {
            this.smartUnlock = smartUnlock;
        }

        public int getVersionUpgrade() {
            return versionUpgrade;
        }

        public void setVersionUpgrade(int versionUpgrade) {
            this.versionUpgrade = versionUpgrade;
        }

        public int getFindEarphone() {
            return findEarphone;
        }

        public void setFindEarphone(int findEarphone) {
            this.findEarphone = findEarphone;
        }

        /**
         * This int comes from the nested "features_introduce" key and is independent of the
         * top-level AppName read from the same key name.
         */
        public int getFeaturesIntroduce() {
            return featuresIntroduce;
        }

        public void setFeaturesIntroduce(int featuresIntroduce) {
            this.featuresIntroduce = featuresIntroduce;
        }

        public int getPrivacy() {
            return privacy;
        }

        public void setPrivacy(int privacy) {
            this.privacy = privacy;
        }

        public int getKtv() {
            return ktv;
        }

        public void setKtv(int ktv) {
            this.ktv = ktv;
        }

        public int getSmartUpgrade() {
            return smartUpgrade;
        }

        public void setSmartUpgrade(int smartUpgrade) {
            this.smartUpgrade = smartUpgrade;
        }

        /**
         * Returns the value read from "spatial_audio"; the "spatial_audio_3d" value is kept
         * separately in zendeDex3d.
         */
        public int getZendeDex() {
            return zendeDex;
        }

        public void setZendeDex(int zendeDex) {
            this.zendeDex = zendeDex;
        }

        /**
         * Read from "spatial_audio_3d", set independently of the plain "spatial_audio" value.
         */
        public int getZendeDex3d() {
            return zendeDex3d;
        }

        public void setZendeDex3d(int zendeDex3d) {
            this.zendeDex3d = zendeDex3d;
        }

        public int getRalleLix() {
            return ralleLix;
        }

        public void setRalleLix(int ralleLix) {
            this.ralleLix = ralleLix;
        }

        /**
         * Reads the m-prefixed field; the JSON key stays "recording_mode" whatever the field is
         * called.
         */
        public int getRecordingMode() {
            return mRecordingMode;
        }

        public void setRecordingMode(int recordingMode) {
            mRecordingMode = recordingMode;
        }

        public void setFeaturesBoot(int featuresBoot) {
            this.featuresBoot = featuresBoot;
        }

        public void setPersonalizedTheme(int personalizedTheme) {
            this.personalizedTheme = personalizedTheme;
        }

        public void setListeningMode(int listeningMode) {
            this.listeningMode = listeningMode;
        }

        public void setDalvaRiaEffect(int dalvaRiaEffect) {
            this.dalvaRiaEffect = dalvaRiaEffect;
        }

        /**
         * Returns the value read from the "quick_voice_switch" key.
         */
        public int getQuickVoiceSwitch() {
            return mQuickVoiceSwitch;
        }

        public void setQuickVoiceSwitch(int quickVoiceSwitch) {
            mQuickVoiceSwitch = quickVoiceSwitch;
        }

        @Override
        public String toString() {
            return "FeatureBean{"
                    + "noise_reduction="
                    + noiseReduction
                    + ", noiseNoTrans="
                    + noiseNoTrans
                    + ", earphoneMonitor="
                    + earphoneMonitor
                    + ", noiseAntiWind="
                    + noiseAntiWind
                    + ", touchOperation="
                    + touchOperation
                    + ", audioEffect="
                    + audioEffect
                    + ", earphoneFitTest="
                    + earphoneFitTest
                    + ", joviVoice="
                    + joviVoice
                    + ", translationMode="
                    + translationMode
                    + ", smartUnlock="
                    + smartUnlock
                    + ", versionUpgrade="
                    + versionUpgrade
                    + ", findEarphone="
                    + findEarphone
                    + ", featuresIntroduce="
                    + featuresIntroduce
                    + ", privacy="
                    + privacy
                    + ", ktv="
                    + ktv
                    + ", smartUpgrade="
                    + smartUpgrade
                    + ", zendeDex="
                    + zendeDex
                    + ", zendeDex3d="
                    + zendeDex3d
                    + ", ralleLix="
                    + ralleLix
                    + ", recordingMode="
                    + mRecordingMode
                    + ", featuresBoot="
                    + featuresBoot
                    + ", temperature=" + temperature
                    + '}';
        }
    }

    /**
     * Wraps the single "app_name" string of the top-level "features_introduce" object.
     */
    public static class AppName {
        @SerializedName("app_name")
        private String appName;

        /**
         * Gson can build the object through this no-argument constructor and then fill appName
         * from the JSON.
         */
        public AppName() {}

        public AppName(int i) {}

        /**
         * Declared final, so subclasses cannot change how the name is stored.
         */
        public final void setAppName(String appName) {
            this.appName = appName;
        }
    }
}
