/*
 * Holds a configuration tree that Gson reads from JSON, with each @SerializedName binding a
 * private field to a snake_case key. A TwsConfig root carries one AppConfig, one TwsDownloadConfig
 * with size and time limits, and a list of TwsConfigBean entries. Each entry bundles integer
 * selectors, a FeatureBean of per-feature integers, image references and rssi rules in nested bean
 * types. Only the three getters in TwsDownloadConfig that convert units do more than read or write
 * their field, so callers share the very objects and lists Gson built. Keys absent from the JSON
 * leave ints and longs at zero and references at null.
 */
package com.vivo.config;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import e.Keep;

/**
 * TwsConfig is package-private, so only code in its own package can name it. Its getters hand back
 * the stored references rather than copies, so a change made through one is seen by every holder
 * of the same tree.
 */
@Keep
class TwsConfig {
    @SerializedName("app_config")
    private AppConfig appConfig;
    @SerializedName("tws_download_config")
    private TwsDownloadConfig twsDownloadConfig;
    /**
     * Stays null when tws_config is missing from the JSON. toString guards that case, but
     * getTwsConfig returns the null as is, so callers must check before iterating.
     */
    @SerializedName("tws_config")
    private List<TwsConfigBean> twsConfig;

    /**
     * Builds a one-line debug string. A null list prints as null instead of throwing, and the
     * nested objects print through their own toString methods, so the download limits appear in
     * stored units, not in the converted ones.
     */
    @Override
    public String toString() {
        return "TwsConfig { twsConfig=" + (twsConfig == null ? "null" : Arrays.toString(twsConfig.toArray())) + '\'' +
                ", twsDownloadConfig=" + twsDownloadConfig +
                ", appConfig=" + appConfig +
                '}';
    }

    AppConfig getAppConfig() {
        return appConfig;
    }

    TwsDownloadConfig getDownloadConfig() {
        return twsDownloadConfig;
    }

    /**
     * Returns the list Gson filled, not a copy; adding or removing entries here changes the shared
     * configuration.
     */
    List<TwsConfigBean> getTwsConfig() {
        return twsConfig;
    }

    /**
     * The setters let the tree be built or changed in code as well as parsed. Each one replaces
     * the reference without copying or checking it, and null is accepted.
     */
    void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    void setDownloadConfig(TwsDownloadConfig config) {
        this.twsDownloadConfig = config;
    }

    void setTwsConfig(List<TwsConfigBean> twsConfig) {
        this.twsConfig = twsConfig;
    }

    /**
     * Unlike the other nested types, AppConfig is a non-static inner class. Each instance is
     * therefore tied to an enclosing TwsConfig and cannot be created with a plain new from a
     * static context.
     */
    @Keep
    class AppConfig {
        @SerializedName("support_seize_island")
        private int supportSeizeIsland;
        @SerializedName("fast_pair_blacklist")
        private List<String> caltaVoBlacklist;
        @SerializedName("feature_web_url")
        private String featureWebUrl;

        /**
         * Prints all three fields. A null list or URL prints as null through string concatenation,
         * and a non-null list prints through its own toString.
         */
        @Override
        public String toString() {
            return "AppConfig{" +
                    "caltaVoBlacklist=" + caltaVoBlacklist +
                    ", featureWebUrl='" + featureWebUrl + '\'' +
                    ", supportSeizeIsland=" + supportSeizeIsland +
                    '}';
        }

        /**
         * Returns the stored list itself, or null when the key was absent; callers must handle
         * both.
         */
        public List<String> getCaltaVoBlacklist() {
            return caltaVoBlacklist;
        }

        public String getFeatureWebUrl() {
            return featureWebUrl;
        }

        /**
         * Returns the raw integer. A key sent as zero and a missing key both give 0, so the two
         * cases cannot be told apart here.
         */
        public int getSupportSeizeIsland() {
            return supportSeizeIsland;
        }

        public void setCaltaVoBlacklist(List<String> caltaVoBlacklist) {
            this.caltaVoBlacklist = caltaVoBlacklist;
        }

        public void setFeatureWebUrl(String featureWebUrl) {
            this.featureWebUrl = featureWebUrl;
        }

        public void setSupportSeizeIsland(int supportSeizeIsland) {
            this.supportSeizeIsland = supportSeizeIsland;
        }
    }

    /**
     * Stores limits in the units of the JSON and converts them only on read. The two thresholds
     * are scaled by 1024 * 1024 and checkTime by 60000, so each setter takes a different unit from
     * what its getter returns.
     */
    @Keep
    static class TwsDownloadConfig {

        @SerializedName("max_threshold")
        private long maxThreshold;
        @SerializedName("single_threshold")
        private long singleThreshold;
        @SerializedName("check_time")
        private long checkTime;
        @SerializedName("version")
        private String version;

        /**
         * Omits version and prints the stored values: a checkTime of 5 shows as 5 here, while
         * getCheckTime returns 300000.
         */
        @Override
        public String toString() {
            return "TwsDownloadConfig{" +
                    "maxThreshold=" + maxThreshold +
                    ", singleThreshold=" + singleThreshold +
                    ", checkTime=" + checkTime +
                    '}';
        }

        /**
         * unit: ms.
         *
         * @return checkTime
         */
        public long getCheckTime() {
            // Multiplies in long arithmetic, treating the stored value as minutes: 5 becomes 5 *
            // 60000 = 300000 ms. A stored value above Long.MAX_VALUE / 60000 overflows and wraps.
            return checkTime * 60000L;
        }

        /**
         * unit: byte.
         *
         * @return maxThreshold
         */
        public long getMaxThreshold() {
            // The L suffixes make the whole product long: a stored 50 yields 50 * 1048576 =
            // 52428800 bytes. In int arithmetic the same product would overflow from a stored 2048
            // upward.
            return maxThreshold * 1024L * 1024L;
        }

        /**
         * unit: byte.
         *
         * @return singleThreshold
         */
        public long getSingleThreshold() {
            // Uses the same scaling as getMaxThreshold, so a stored 2 yields 2097152 bytes.
            // Nothing in this class keeps singleThreshold below maxThreshold.
            return singleThreshold * 1024L * 1024L;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Takes minutes, not milliseconds: setCheckTime(5) makes getCheckTime return 300000.
         * Passing a value already in milliseconds would scale it a second time.
         */
        public void setCheckTime(long checkTime) {
            this.checkTime = checkTime;
        }

        /**
         * Takes megabytes as stored. Calling setMaxThreshold(getMaxThreshold()) would multiply the
         * limit by 1048576 again, and the same holds for setSingleThreshold.
         */
        public void setMaxThreshold(long maxThreshold) {
            this.maxThreshold = maxThreshold;
        }

        public void setSingleThreshold(long singleThreshold) {
            this.singleThreshold = singleThreshold;
        }

        /**
         * The version string is stored and returned as is. toString leaves it out, so it shows up
         * only through getVersion.
         */
        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * Represents one element of the tws_config list. It combines integer selectors, a FeatureBean,
     * two image descriptions, three separate minimum rssi values and a list of rssi rules. Each
     * nested object or list is null when its key is missing.
     */
    @Keep
    static class TwsConfigBean {
        @SerializedName("device_type")
        private int deviceType;
        @SerializedName("model")
        private int model;
        @SerializedName("name")
        private String name;
        @SerializedName("hold_type")
        private int holdType;
        @SerializedName("hold_second")
        private int holdSecond;
        @SerializedName("feature")
        private FeatureBean feature;
        /**
         * The three minimum rssi values are independent keys, and each falls back to 0 when its
         * key is missing. Nothing in this class chooses among them.
         */
        @SerializedName("qcom_min_rssi")
        private int qcomMinRssi;
        @SerializedName("mtk_min_rssi")
        private int mtkMinRssi;
        @SerializedName("samsung_min_rssi")
        private int samsungMinRssi;
        @SerializedName("project_name")
        private String projectName;
        @SerializedName("bitmap_data")
        private BitmapDataBean bitmapData;
        @SerializedName("bitmap_online_data")
        private BitmapOnlineDataBean bitmapOnlineData;
        /**
         * Read only through its getter; toString does not print it.
         */
        @SerializedName("request_app_version_code")
        private int requestAppVersionCode;
        /**
         * Each element pairs one rssi value with a list of projects. The list stays null when
         * rssi_data is absent, not empty.
         */
        @SerializedName("rssi_data")
        private List<RssiDataBean> rssiData;
        /**
         * This object sits under the key features_introduce at this level. FeatureBean has an int
         * under the same key name, and the two never clash because they belong to different JSON
         * objects.
         */
        @SerializedName("features_introduce")
        private FeaturesIntroduce featuresIntroduce;

        /**
         * Omits holdType, requestAppVersionCode and featuresIntroduce. Nested beans print through
         * their own toString, and any null one prints as null.
         */
        @Override
        public String toString() {
            return "TwsConfigBean{" +
                    "model=" + model +
                    ", name='" + name + '\'' +
                    ", projectName=" + projectName + '\'' +
                    ", qcomMinRssi=" + qcomMinRssi + '\'' +
                    ", mtkMinRssi=" + mtkMinRssi + '\'' +
                    ", samsungMinRssi=" + samsungMinRssi + '\'' +
                    ", deviceType=" + deviceType + '\'' +
                    ", holdSecond=" + holdSecond + '\'' +
                    ", feature=" + feature + '\'' +
                    ", bitmapData=" + bitmapData + '\'' +
                    ", bitmapOnlineData=" + bitmapOnlineData + '\'' +
                    ", rssiData=" + rssiData +
                    '}';
        }

        public BitmapDataBean getBitmapData() {
            return bitmapData;
        }

        public BitmapOnlineDataBean getBitmapOnlineData() {
            return bitmapOnlineData;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public FeatureBean getFeature() {
            return feature;
        }

        public FeaturesIntroduce getFeaturesIntroduce() {
            return featuresIntroduce;
        }

        public int getHoldSecond() {
            return holdSecond;
        }

        /**
         * holdType is not printed by toString, so this getter is the only way to see it.
         */
        public int getHoldType() {
            return holdType;
        }

        public int getModel() {
            return model;
        }

        public int getMtkMinRssi() {
            return mtkMinRssi;
        }

        public String getName() {
            return name;
        }

        public String getProjectName() {
            return projectName;
        }

        public int getQcomMinRssi() {
            return qcomMinRssi;
        }

        public int getRequestAppVersionCode() {
            return requestAppVersionCode;
        }

        /**
         * Returns the stored list or null, never an empty default; iterate only after a null
         * check.
         */
        public List<RssiDataBean> getRssiData() {
            return rssiData;
        }

        public int getSamsungMinRssi() {
            return samsungMinRssi;
        }

        public void setBitmapData(BitmapDataBean bitmapData) {
            this.bitmapData = bitmapData;
        }

        public void setBitmapOnlineData(BitmapOnlineDataBean bitmapOnlineData) {
            this.bitmapOnlineData = bitmapOnlineData;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public void setFeature(FeatureBean feature) {
            this.feature = feature;
        }

        public void setFeaturesIntroduce(FeaturesIntroduce featuresIntroduce) {
            this.featuresIntroduce = featuresIntroduce;
        }

        public void setHoldSecond(int holdSecond) {
            this.holdSecond = holdSecond;
        }

        public void setHoldType(int holdType) {

            this.holdType = holdType;
        }

        public void setModel(int model) {
            this.model = model;
        }

        public void setMtkMinRssi(int mtkMinRssi) {

            this.mtkMinRssi = mtkMinRssi;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public void setQcomMinRssi(int qcomMinRssi) {

            this.qcomMinRssi = qcomMinRssi;
        }

        public void setRequestAppVersionCode(int requestAppVersionCode) {
            this.requestAppVersionCode = requestAppVersionCode;
        }

        public void setRssiData(List<RssiDataBean> rssiData) {
            this.rssiData = rssiData;
        }

        public void setSamsungMinRssi(int samsungMinRssi) {

            this.samsungMinRssi = samsungMinRssi;
        }

        /**
         * Wraps the single app_name string. A missing key leaves appName null, and a missing
         * features_introduce object leaves the getter on the enclosing bean returning null.
         */
        @Keep
        public static class FeaturesIntroduce {
            @SerializedName("app_name")
            private String appName;

            public String getAppName() {
                return appName;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }
        }

        /**
         * Pairs one rssi integer with a list of projects. The integer defaults to 0 and the list
         * to null when their keys are absent.
         */
        @Keep
        public static class RssiDataBean {
            @SerializedName("rssi")
            private int rssi;
            @SerializedName("projects")
            private List<ProjectsBean> projects;

            /**
             * Prints projects through the list's own toString, which in turn calls
             * ProjectsBean.toString on each element.
             */
            @Override
            public String toString() {
                return "RssiDataBean{" +
                        "rssi=" + rssi +
                        ", projects=" + projects +
                        '}';
            }

            /**
             * Returns the stored list itself, so any edit reaches every holder of this bean.
             */
            public List<ProjectsBean> getProjects() {
                return projects;
            }

            public int getRssi() {
                return rssi;
            }

            public void setProjects(List<ProjectsBean> projects) {
                this.projects = projects;
            }

            public void setRssi(int rssi) {

                this.rssi = rssi;
            }

            /**
             * Wraps one string so that each element of projects is a JSON object with a project
             * key, as in [{"project": "x"}], rather than a bare string.
             */
            @Keep
            public static class ProjectsBean {
                @SerializedName("project")
                private String project;

                @Override
                public String toString() {
                    return "ProjectsBean{" +
                            "project='" + project + '\'' +
                            '}';
                }

                public String getProject() {
                    return project;
                }

                public void setProject(String project) {
                    this.project = project;
                }
            }
        }

        /**
         * Holds fileModel and eight strings that are kept as plain text. Nothing in this class
         * loads, decodes or checks them, and each one is null when its key is missing.
         */
        @Keep
        public static class BitmapDataBean {
            @SerializedName("file_model")
            private int fileModel;
            @SerializedName("enter")
            private String enter;
            @SerializedName("change")
            private String change;
            @SerializedName("circle")
            private String circle;
            @SerializedName("connecting")
            private String connecting;
            @SerializedName("left")
            private String left;
            @SerializedName("right")
            private String right;
            @SerializedName("box")
            private String box;
            @SerializedName("exhibit")
            private String exhibit;

            /**
             * Prints every field with the strings in single quotes; a null string appears as
             * 'null', because concatenation turns null into that text.
             */
            @Override
            public String toString() {
                return "BitmapDataBean{" +
                        "fileModel=" + fileModel +
                        ", enter='" + enter + '\'' +
                        ", change='" + change + '\'' +
                        ", circle='" + circle + '\'' +
                        ", connecting='" + connecting + '\'' +
                        ", left='" + left + '\'' +
                        ", right='" + right + '\'' +
                        ", box='" + box + '\'' +
                        ", exhibit='" + exhibit + '\'' +
                        '}';
            }

            public String getBox() {
                return box;
            }

            public String getChange() {
                return change;
            }

            public String getCircle() {
                return circle;
            }

            public String getConnecting() {
                return connecting;
            }

            public String getEnter() {
                return enter;
            }

            public String getExhibit() {
                return exhibit;
            }

            public int getFileModel() {
                return fileModel;
            }

            public String getLeft() {
                return left;
            }

            public String getRight() {
                return right;
            }

            public void setBox(String box) {
                this.box = box;
            }

            public void setChange(String change) {
                this.change = change;
            }

            public void setCircle(String circle) {
                this.circle = circle;
            }

            public void setConnecting(String connecting) {
                this.connecting = connecting;
            }

            public void setEnter(String enter) {
                this.enter = enter;
            }

            public void setExhibit(String exhibit) {
                this.exhibit = exhibit;
            }

            public void setFileModel(int fileModel) {
                this.fileModel = fileModel;
            }

            public void setLeft(String left) {
                this.left = left;
            }

            public void setRight(String right) {
                this.right = right;
            }
        }

        /**
         * Holds one pre string and two string lists. The lists stay null when their keys are
         * absent, so callers must check before iterating.
         */
        @Keep
        public static class BitmapOnlineDataBean {
            @SerializedName("pre")
            private String pre;
            @SerializedName("normal")
            private List<String> normal;
            @SerializedName("touch")
            private List<String> touch;

            /**
             * Omits touch. A null normal prints as null rather than throwing, and a non-null one
             * prints in Arrays.toString form, such as [a, b].
             */
            @Override
            public String toString() {
                return "BitmapOnlineDataBean{" +
                        "pre='" + pre + '\'' +
                        ", normal='" + (normal == null ? "null" : Arrays.toString(normal.toArray())) + '\'' +
                        '}';
            }

            public List<String> getNormal() {
                return normal;
            }

            public String getPre() {
                return pre;
            }

            /**
             * Returns the stored touch list or null; it does not appear in toString.
             */
            public List<String> getTouch() {
                return touch;
            }

            public void setNormal(List<String> normal) {
                this.normal = normal;
            }

            public void setPre(String pre) {
                this.pre = pre;
            }

            public void setTouch(List<String> touch) {
                this.touch = touch;
            }
        }

        /**
         * Holds one int per feature key, each defaulting to 0 when its key is missing, so a zero
         * value and an absent key look alike to callers. Gson binds by the serialized key, not by
         * field or accessor name, so renaming a field or accessor here leaves parsing unchanged.
         */
        @Keep
        public static class FeatureBean {

            @SerializedName("earphone_monitor")
            private int earphoneMonitor;
            @SerializedName("noise_reduction")
            private int noiseReduction;
            @SerializedName("touch_operation")
            private int touchOperation;
            @SerializedName("noise_anti_wind")
            private int noiseAntiWind;
            @SerializedName("audio_effect")
            private int audioEffect;
            @SerializedName("earphone_fit_test")
            private int earphoneFitTest;
            @SerializedName("ear_custom_effect")
            private int dalvaRiaEffect;
            @SerializedName("jovi_voice")
            private int joviVoice;
            @SerializedName("noise_no_trans")
            private int noiseNoTrans;
            @SerializedName("smart_unlock")
            private int smartUnlock;
            @SerializedName("version_upgrade")
            private int versionUpgrade;
            @SerializedName("find_earphone")
            private int findEarphone;
            /**
             * Is an int, unlike the FeaturesIntroduce object stored under the same key name one
             * level up in TwsConfigBean.
             */
            @SerializedName("features_introduce")
            private int featuresIntroduce;
            @SerializedName("personalized_theme")
            private int personalizedTheme;
            @SerializedName("ktv")
            private int ktv;
            @SerializedName("smart_upgrade")
            private int smartUpgrade;
            @SerializedName("spatial_audio")
            private int zendeDex;
            @SerializedName("spatial_audio_3d")
            private int zendeDex3d;
            @SerializedName("translation_mode")
            private int translationMode;
            @SerializedName("fast_learning")
            private int ralleLix;
            @SerializedName("recording_mode")
            private int mRecordingMode;
            // 是否支持快速切换降噪
            @SerializedName("quick_voice_switch")
            private int mQuickVoiceSwitch;
            //隐私
            @SerializedName("privacy")
            private int privacy;
            //温控
            @SerializedName("temperature")
            private int temperature;

            /**
             * dalvaRiaEffect, personalizedTheme and quickVoiceSwitch are not printed.
             * noiseReduction appears under its JSON key name.
             */
            @Override
            public String toString() {
                // Prints fields in its own order rather than declaration order, and labels
                // mRecordingMode as recordingMode.
                return "FeatureBean{" +
                        "noise_reduction=" + noiseReduction +
                        ", noiseNoTrans=" + noiseNoTrans +
                        ", earphoneMonitor=" + earphoneMonitor +
                        ", noiseAntiWind=" + noiseAntiWind +
                        ", touchOperation=" + touchOperation +
                        ", audioEffect=" + audioEffect +
                        ", earphoneFitTest=" + earphoneFitTest +
                        ", joviVoice=" + joviVoice +
                        ", translationMode=" + translationMode +
                        ", smartUnlock=" + smartUnlock +
                        ", versionUpgrade=" + versionUpgrade +
                        ", findEarphone=" + findEarphone +
                        ", featuresIntroduce=" + featuresIntroduce +
                        ", privacy=" + privacy +
                        ", ktv=" + ktv +
                        ", smartUpgrade=" + smartUpgrade +
                        ", zendeDex=" + zendeDex +
                        ", zendeDex3d=" + zendeDex3d +
                        ", ralleLix=" + ralleLix +
                        ", recordingMode=" + mRecordingMode +
                        ", temperature=" + temperature +
                        '}';
            }

            public int getAudioEffect() {
                return audioEffect;
            }

            public int getDalvaRiaEffect() {
                return dalvaRiaEffect;
            }

            public int getEarphoneFitTest() {
                return earphoneFitTest;
            }

            public int getEarphoneMonitor() {
                return earphoneMonitor;
            }

            public int getRalleLix() {
                return ralleLix;
            }

            public int getFeaturesIntroduce() {
                return featuresIntroduce;
            }

            public int getFindEarphone() {
                return findEarphone;
            }

            public int getJoviVoice() {
                return joviVoice;
            }

            public int getKtv() {
                return ktv;
            }

            public int getNoiseAntiWind() {
                return noiseAntiWind;
            }

            public int getNoiseNoTrans() {
                return noiseNoTrans;
            }

            public int getNoiseReduction() {
                return noiseReduction;
            }

            public int getPersonalizedTheme() {
                return personalizedTheme;
            }

            public int getPrivacy() {
                return privacy;
            }

            /**
             * Reads the m-prefixed field, and its accessor pair drops the prefix; the JSON key
             * quick_voice_switch is what Gson uses.
             */
            public int getQuickVoiceSwitch() {
                return mQuickVoiceSwitch;
            }

            /**
             * Returns mRecordingMode; the m prefix is dropped here as in toString.
             */
            public int getRecordingMode() {
                return mRecordingMode;
            }

            public int getSmartUnlock() {
                return smartUnlock;
            }

            public int getSmartUpgrade() {
                return smartUpgrade;
            }

            public int getZendeDex() {
                return zendeDex;
            }

            public int getZendeDex3d() {
                return zendeDex3d;
            }

            public int getTemperature() {
                return temperature;
            }

            public int getTouchOperation() {
                return touchOperation;
            }

            public int getTranslationMode() {
                return translationMode;
            }

            public int getVersionUpgrade() {
                return versionUpgrade;
            }

            public void setAudioEffect(int audioEffect) {
                this.audioEffect = audioEffect;
            }

            public void setDalvaRiaEffect(int dalvaRiaEffect) {

                this.dalvaRiaEffect = dalvaRiaEffect;
            }

            public void setEarphoneFitTest(int earphoneFitTest) {
                this.earphoneFitTest = earphoneFitTest;
            }

            public void setEarphoneMonitor(int earphoneMonitor) {
                this.earphoneMonitor = earphoneMonitor;
            }

            public void setRalleLix(int ralleLix) {
                this.ralleLix = ralleLix;
            }

            public void setFeaturesIntroduce(int featuresIntroduce) {
                this.featuresIntroduce = featuresIntroduce;
            }

            public void setFindEarphone(int findEarphone) {
                this.findEarphone = findEarphone;
            }

            public void setJoviVoice(int joviVoice) {
                this.joviVoice = joviVoice;
            }

            public void setKtv(int ktv) {
                this.ktv = ktv;
            }

            public void setNoiseAntiWind(int noiseAntiWind) {
                this.noiseAntiWind = noiseAntiWind;
            }

            public void setNoiseNoTrans(int noiseNoTrans) {

                this.noiseNoTrans = noiseNoTrans;
            }

            public void setNoiseReduction(int noiseReduction) {

                this.noiseReduction = noiseReduction;
            }

            public void setPersonalizedTheme(int personalizedTheme) {
                this.personalizedTheme = personalizedTheme;
            }

            public void setPrivacy(int privacy) {
                this.privacy = privacy;
            }

            /**
             * Assigns without this. because the parameter name differs from the m-prefixed field.
             */
            public void setQuickVoiceSwitch(int quickVoiceSwitch) {
                mQuickVoiceSwitch = quickVoiceSwitch;
            }

            /**
             * Writes the m-prefixed field, which Gson fills from recording_mode.
             */
            public void setRecordingMode(int recordingMode) {
                this.mRecordingMode = recordingMode;
            }

            public void setSmartUnlock(int smartUnlock) {

                this.smartUnlock = smartUnlock;
            }

            public void setSmartUpgrade(int smartUpgrade) {
                this.smartUpgrade = smartUpgrade;
            }

            public void setZendeDex(int zendeDex) {
                this.zendeDex = zendeDex;
            }

            public void setZendeDex3d(int zendeDex3d) {
                this.zendeDex3d = zendeDex3d;
            }

            /**
             * Stores the value unchecked; toString prints it last.
             */
            public void setTemperature(int temperature) {
                this.temperature = temperature;
            }

            public void setTouchOperation(int touchOperation) {

                this.touchOperation = touchOperation;
            }

            public void setTranslationMode(int translationMode) {
                this.translationMode = translationMode;
            }

            /**
             * Like every setter in this file, it stores the value unchecked, so any int, including
             * a negative one, is kept.
             */
            public void setVersionUpgrade(int versionUpgrade) {
                this.versionUpgrade = versionUpgrade;
            }
        }
    }
}
