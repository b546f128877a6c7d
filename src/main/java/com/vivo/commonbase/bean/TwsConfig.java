/*
 * Holds the configuration tree that Gson builds from JSON. The root object carries three parts:
 * app-wide settings, a list of per-device entries and download limits, each bound to a JSON key
 * through @SerializedName. Nearly every member is a plain getter or setter, so data comes in by
 * deserialization or setters and goes out by getters with no checks in between. The only derived
 * values are in TwsDownloadConfig, whose getters scale stored minutes and megabytes into
 * milliseconds and bytes, and in TwsConfigBean.setResBean, which copies a length out of an
 * attached ResBean. Every class except FeaturesIntroduce overrides toString to build a
 * log-friendly text.
 */
package com.vivo.commonbase.bean;

import androidx.activity.StringConcatHelpers;

import com.google.gson.annotations.SerializedName;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.Arrays;
import java.util.List;

/**
 * Root of the parsed tree. Each of its three fields stays null until Gson fills it from its key or
 * a setter is called, so callers of getAppConfig, getDownloadConfig and getTwsConfig must be ready
 * for null.
 */
public class TwsConfig {
    /**
     * Filled from the app_config object; when that key is missing the field stays null and
     * getAppConfig returns null as is.
     */
    @SerializedName("app_config")
    private AppConfig appConfig;
    /**
     * One entry per device model. The getter and setter pass the same list reference through, so
     * edits made to the returned list change this object too.
     */
    @SerializedName("tws_config")
    private List<TwsConfigBean> twsConfig;
    /**
     * The accessors drop the tws prefix: getDownloadConfig and setDownloadConfig are the ones that
     * read and write this field.
     */
    @SerializedName("tws_download_config")
    private TwsDownloadConfig twsDownloadConfig;

    public AppConfig getAppConfig() {
        return this.appConfig;
    }

    public TwsDownloadConfig getDownloadConfig() {
        return this.twsDownloadConfig;
    }

    /**
     * Returns the stored list itself, or null when tws_config was absent; an empty JSON array
     * gives an empty list instead.
     */
    public List<TwsConfigBean> getTwsConfig() {
        return this.twsConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void setDownloadConfig(TwsDownloadConfig twsDownloadConfig) {
        this.twsDownloadConfig = twsDownloadConfig;
    }

    public void setTwsConfig(List<TwsConfigBean> twsConfig) {
        this.twsConfig = twsConfig;
    }

    @Override
    public String toString() {
        // The device list goes through toArray and Arrays.toString, so each TwsConfigBean prints
        // with its own toString; a null list prints the text null and an empty list prints [].
        StringBuilder builder = new StringBuilder("TwsConfig { twsConfig=");
        // Reads the field once into a local so the null check and the toArray call see the same
        // list.
        List<TwsConfigBean> configs = this.twsConfig;
        builder.append(configs == null ? "null" : Arrays.toString(configs.toArray()));
        builder.append("', twsDownloadConfig=");
        // StringBuilder.append(Object) writes null for a missing child and otherwise calls the
        // child's toString, so both nested configs appear in full.
        builder.append(this.twsDownloadConfig);
        builder.append(", appConfig=");
        builder.append(this.appConfig);
        builder.append('}');
        return builder.toString();
    }

    /**
     * Static nested class, so Gson and callers can create it without an enclosing TwsConfig. It
     * keeps the raw numbers from JSON, and only the three numeric getters convert units; the
     * setters take the raw configured units.
     */
    public static class TwsDownloadConfig {
        @SerializedName("check_time")
        private long checkTime;
        @SerializedName("max_threshold")
        private long maxThreshold;
        @SerializedName("single_threshold")
        private long singleThreshold;
        /**
         * Passed through untouched; unlike the numeric fields it is not converted on read.
         */
        @SerializedName("version")
        private String version;

        // Configured in minutes, returned in milliseconds.
        public long getCheckTime() {
            // Example: a stored 5 gives 5 * 60000 = 300000 ms. The multiplication is done in long,
            // so it only overflows for stored values above Long.MAX_VALUE / 60000.
            return this.checkTime * 60000;
        }

        // Configured in megabytes, returned in bytes.
        public long getMaxThreshold() {
            // Example: a stored 20 gives 20 * 1048576 = 20971520 bytes, since 1048576 is 1024 *
            // 1024.
            return this.maxThreshold * 1048576;
        }

        // Configured in megabytes, returned in bytes.
        public long getSingleThreshold() {
            // Same scaling as getMaxThreshold: a stored 2 gives 2 * 1048576 = 2097152 bytes.
            return this.singleThreshold * 1048576;
        }

        public String getVersion() {
            return this.version;
        }

        /**
         * Takes the raw configured value. Passing in a result of getCheckTime would multiply it by
         * 60000 a second time on the next read.
         */
        public void setCheckTime(long checkTime) {
            this.checkTime = checkTime;
        }

        /**
         * Takes the raw configured value; passing in a byte count from getMaxThreshold would scale
         * it by 1048576 again.
         */
        public void setMaxThreshold(long maxThreshold) {
            this.maxThreshold = maxThreshold;
        }

        public void setSingleThreshold(long singleThreshold) {
            this.singleThreshold = singleThreshold;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            // Prints the stored raw values, not the converted ones, so a log line shows the
            // configured units rather than milliseconds and bytes.
            StringBuilder builder = new StringBuilder("TwsDownloadConfig{maxThreshold=");
            builder.append(this.maxThreshold);
            builder.append(", singleThreshold=");
            builder.append(this.singleThreshold);
            builder.append(", checkTime=");
            builder.append(this.checkTime);
            builder.append(", version=");
            return StringConcatHelpers.s(builder, this.version, '}');
        }
    }

    /**
     * Inner (non-static) class, so creating one with new needs an enclosing TwsConfig, as in
     * config.new AppConfig(). It holds the values read from the app_config object.
     */
    public class AppConfig {
        /**
         * Bound to the fast_pair_blacklist key. The list reference passes through the getter and
         * setter unchanged, and it is null when the key is absent.
         */
        @SerializedName("fast_pair_blacklist")
        private List<String> caltaVoBlacklist;
        /**
         * Kept exactly as given in JSON; nothing here parses or checks it.
         */
        @SerializedName("feature_web_url")
        private String featureWebUrl;
        /**
         * Read as an int and 0 when the key is absent; the class only stores it.
         */
        @SerializedName("support_seize_island")
        private int supportSeizeIsland;

        public List<String> getCaltaVoBlacklist() {
            return this.caltaVoBlacklist;
        }

        public String getFeatureWebUrl() {
            return this.featureWebUrl;
        }

        public int getSupportSeizeIsland() {
            return this.supportSeizeIsland;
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

        @Override
        public String toString() {
            // Unlike the root toString, the blacklist is appended directly, so it prints through
            // the list's own toString, or as null.
            StringBuilder builder = new StringBuilder("AppConfig{caltaVoBlacklist=");
            builder.append(this.caltaVoBlacklist);
            builder.append(", featureWebUrl='");
            builder.append(this.featureWebUrl);
            builder.append("', supportSeizeIsland=");
            return StringConcatHelpers.r(builder, this.supportSeizeIsland, '}');
        }
    }

    /**
     * Describes one device model: bitmap strings, feature values, minimum RSSI values, hold and
     * key settings, a version code and download progress. Most fields come from JSON. mResBean is
     * attached at runtime and can overwrite melriLiaLen through setResBean.
     */
    public static class TwsConfigBean {
        @SerializedName("bitmap_data")
        private BitmapDataBean bitmapData;
        @SerializedName("bitmap_online_data")
        private BitmapOnlineDataBean bitmapOnlineData;
        /**
         * Plain int with no range check; a missing key gives 0, the same as an explicit 0 in JSON.
         */
        @SerializedName("device_type")
        private int deviceType;
        @SerializedName("feature")
        private FeatureBean feature;
        @SerializedName("features_introduce")
        private FeaturesIntroduce featuresIntroduce;
        /**
         * hold_second and hold_type are stored as plain ints, with no range or consistency check
         * between them.
         */
        @SerializedName("hold_second")
        private int holdSecond;
        @SerializedName("hold_type")
        private int holdType;
        @SerializedName("key_position")
        private int keyPosition;
        /**
         * Gson skips transient fields, so this is never read from or written to JSON. It stays
         * null until setResBean runs, and toString leaves it out.
         */
        private transient ResBean mResBean;
        @SerializedName("model")
        private int model;
        /**
         * One of three *MinRssi int fields, with qcomMinRssi and samsungMinRssi; this class only
         * stores them and chooses none.
         */
        @SerializedName("mtk_min_rssi")
        private int mtkMinRssi;
        @SerializedName("name")
        private String name;
        /**
         * A String even though it holds a length. JSON supplies it under online_res_len, and
         * setResBean can later overwrite it with the zip length from an attached ResBean, so its
         * value depends on which of the two came last.
         */
        @SerializedName("online_res_len")
        private String melriLiaLen;
        @SerializedName("project_name")
        private String projectName;
        @SerializedName("qcom_min_rssi")
        private int qcomMinRssi;
        @SerializedName("request_app_version_code")
        private int requestAppVersionCode;
        /**
         * Not transient, so a value set at runtime is written under res_download_prograss whenever
         * this object is serialized with Gson.
         */
        @SerializedName("res_download_prograss")
        private float resDownloadPrograss;
        /**
         * Each entry pairs one rssi int with a list of project names; the field is null when the
         * key is missing.
         */
        @SerializedName("rssi_data")
        private List<RssiDataBean> rssiData;
        @SerializedName("samsung_min_rssi")
        private int samsungMinRssi;

        /**
         * Holds one int and eight String values read from keys such as enter, change, circle and
         * connecting. Every string is kept as given and is null when its key is absent.
         */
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
             * Getters in this class return the stored values unchanged: null strings when keys are
             * absent, and 0 for fileModel.
             */
            public String getBox() {
                return this.box;
            }

            public String getChange() {
                return this.change;
            }

            public String getCircle() {
                return this.circle;
            }

            public String getConnecting() {
                return this.connecting;
            }

            public String getEnter() {
                return this.enter;
            }

            public String getExhibit() {
                return this.exhibit;
            }

            /**
             * The only numeric field here; a missing file_model key gives 0.
             */
            public int getFileModel() {
                return this.fileModel;
            }

            public String getLeft() {
                return this.left;
            }

            public String getRight() {
                return this.right;
            }

            /**
             * Each setter overwrites one field and accepts null.
             */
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

            @Override
            public String toString() {
                // The first seven string values are wrapped in single quotes, so a null one shows
                // as 'null' in the output.
                StringBuilder builder = new StringBuilder("BitmapDataBean{fileModel=");
                builder.append(this.fileModel);
                builder.append(", enter='");
                builder.append(this.enter);
                builder.append("', change='");
                builder.append(this.change);
                builder.append("', circle='");
                builder.append(this.circle);
                builder.append("', connecting='");
                builder.append(this.connecting);
                builder.append("', left='");
                builder.append(this.left);
                builder.append("', right='");
                builder.append(this.right);
                builder.append("', box='");
                builder.append(this.box);
                builder.append("', exhibit='");
                return StringUtils2.appendWithSuffix(builder, this.exhibit, "'}");
            }
        }

        /**
         * Groups one pre string with two string lists, normal and touch, each read from the key of
         * the same name.
         */
        public static class BitmapOnlineDataBean {
            @SerializedName("normal")
            private List<String> normal;
            @SerializedName("pre")
            private String pre;
            @SerializedName("touch")
            private List<String> touch;

            /**
             * Lists are returned as stored, so callers share the instance that Gson created or
             * that a setter supplied.
             */
            public List<String> getNormal() {
                return this.normal;
            }

            public String getPre() {
                return this.pre;
            }

            public List<String> getTouch() {
                return this.touch;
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

            @Override
            public String toString() {
                // The output covers pre and normal only. normal goes through toArray and
                // Arrays.toString like the root list and prints null when absent.
                StringBuilder builder = new StringBuilder("BitmapOnlineDataBean{pre='");
                builder.append(this.pre);
                builder.append('\'');
                builder.append(", normal='");
                builder.append(this.normal == null ? "null" : Arrays.toString(this.normal.toArray()));
                builder.append('\'');
                builder.append('}');
                return builder.toString();
            }
        }

        /**
         * Each field is one int read from its own JSON key and defaults to 0 when that key is
         * absent. The class only stores the values and does not interpret any of them.
         */
        public static class FeatureBean {
            @SerializedName("features_boot")
            private int featuresBoot;
            @SerializedName("self_speech_recognition")
            private int selfSpeechRecognition;
            @SerializedName("ktv")
            private int ktv;
            @SerializedName("privacy")
            private int privacy;
            @SerializedName("single_ear_anc")
            private int singleEarANC;
            @SerializedName("smart_unlock")
            private int smartUnlock;
            @SerializedName("low_latency_gaming")
            private int lowLatencyGaming;
            /**
             * Bound to the dual_connection key; the getter and setter also use the name quabeTra.
             */
            @SerializedName("dual_connection")
            private int quabeTra;
            @SerializedName("translation_mode")
            private int translationMode;
            @SerializedName("left_right_auto_adapt")
            private int leftRightAutoAdapt;
            /**
             * Same key name, features_introduce, as the FeaturesIntroduce object on TwsConfigBean,
             * but here it is read as a plain int inside the feature object.
             */
            @SerializedName("features_introduce")
            private int featuresIntroduce;
            /**
             * The field carries an m prefix, but its accessors are getQuickVoiceSwitch and
             * setQuickVoiceSwitch; mRecordingMode and mSuperAudio follow the same pattern.
             */
            @SerializedName("quick_voice_switch")
            private int mQuickVoiceSwitch;
            @SerializedName("version_upgrade")
            private int versionUpgrade;
            @SerializedName("noise_anti_wind")
            private int noiseAntiWind;
            @SerializedName("audio_effect")
            private int audioEffect;
            @SerializedName("talkback_recognition")
            private int talkbackRecognition;
            @SerializedName("tap_adjust_volume")
            private int tapAdjustVolume;
            @SerializedName("touch_operation")
            private int touchOperation;
            @SerializedName("temperature")
            private int temperature;
            @SerializedName("find_earphone")
            private int findEarphone;
            @SerializedName("drop_reminder")
            private int dropReminder;
            /**
             * Bound to ear_custom_effect; its accessors keep the name dalvaRiaEffect.
             */
            @SerializedName("ear_custom_effect")
            private int dalvaRiaEffect;
            @SerializedName("jovi_voice")
            private int joviVoice;
            @SerializedName("find_network")
            private int findNetwork;
            @SerializedName("volume_auto_adapt")
            private int volumeAutoAdapt;
            @SerializedName("noise_reduction")
            private int noiseReduction;
            @SerializedName("earphone_fit_test")
            private int earphoneFitTest;
            @SerializedName("noise_no_trans")
            private int noiseNoTrans;
            /**
             * Bound to spatial_audio. zendeDex3d below is a separate field bound to
             * spatial_audio_3d, so the two are read independently.
             */
            @SerializedName("spatial_audio")
            private int zendeDex;
            @SerializedName("smart_upgrade")
            private int smartUpgrade;
            @SerializedName("recording_mode")
            private int mRecordingMode;
            @SerializedName("theme_tone")
            private int themeTone;
            @SerializedName("spatial_audio_3d")
            private int zendeDex3d;
            @SerializedName("personalized_theme")
            private int personalizedTheme;
            @SerializedName("super_audio")
            private int mSuperAudio;
            @SerializedName("earphone_monitor")
            private int earphoneMonitor;
            @SerializedName("listening_mode")
            private int listeningMode;
            /**
             * Bound to fast_learning; its accessors keep the name ralleLix.
             */
            @SerializedName("fast_learning")
            private int ralleLix;
            @SerializedName("hearing_protection")
            private int hearingProtection;

            /**
             * Getters below return the raw int as stored; callers decide what each value means.
             */
            public int getAudioEffect() {
                return this.audioEffect;
            }

            public int getDropReminder() {
                return this.dropReminder;
            }

            public int getQuabeTra() {
                return this.quabeTra;
            }

            public int getDalvaRiaEffect() {
                return this.dalvaRiaEffect;
            }

            public int getEarphoneFitTest() {
                return this.earphoneFitTest;
            }

            public int getEarphoneMonitor() {
                return this.earphoneMonitor;
            }

            public int getRalleLix() {
                return this.ralleLix;
            }

            public int getFeaturesBoot() {
                return this.featuresBoot;
            }

            public int getFeaturesIntroduce() {
                return this.featuresIntroduce;
            }

            public int getFindEarphone() {
                return this.findEarphone;
            }

            public int getFindNetwork() {
                return this.findNetwork;
            }

            public int getHearingProtection() {
                return this.hearingProtection;
            }

            public int getJoviVoice() {
                return this.joviVoice;
            }

            public int getKtv() {
                return this.ktv;
            }

            public int getLeftRightAutoAdapt() {
                return this.leftRightAutoAdapt;
            }

            public int getListeningMode() {
                return this.listeningMode;
            }

            public int getLowLatencyGaming() {
                return this.lowLatencyGaming;
            }

            public int getNoiseAntiWind() {
                return this.noiseAntiWind;
            }

            public int getNoiseNoTrans() {
                return this.noiseNoTrans;
            }

            public int getNoiseReduction() {
                return this.noiseReduction;
            }

            public int getPersonalizedTheme() {
                return this.personalizedTheme;
            }

            public int getPrivacy() {
                return this.privacy;
            }

            public int getQuickVoiceSwitch() {
                return this.mQuickVoiceSwitch;
            }

            public int getRecordingMode() {
                return this.mRecordingMode;
            }

            public int getSelfSpeechRecognition() {
                return this.selfSpeechRecognition;
            }

            public int getSingleEarANC() {
                return this.singleEarANC;
            }

            public int getSmartUnlock() {
                return this.smartUnlock;
            }

            public int getSmartUpgrade() {
                return this.smartUpgrade;
            }

            public int getZendeDex() {
                return this.zendeDex;
            }

            public int getZendeDex3d() {
                return this.zendeDex3d;
            }

            public int getSuperAudio() {
                return this.mSuperAudio;
            }

            public int getTalkbackRecognition() {
                return this.talkbackRecognition;
            }

            public int getTapAdjustVolume() {
                return this.tapAdjustVolume;
            }

            public int getTemperature() {
                return this.temperature;
            }

            public int getThemeTone() {
                return this.themeTone;
            }

            public int getTouchOperation() {
                return this.touchOperation;
            }

            public int getTranslationMode() {
                return this.translationMode;
            }

            public int getVersionUpgrade() {
                return this.versionUpgrade;
            }

            public int getVolumeAutoAdapt() {
                return this.volumeAutoAdapt;
            }

            /**
             * Setters store any int with no range check and change only this object.
             */
            public void setAudioEffect(int audioEffect) {
                this.audioEffect = audioEffect;
            }

            public void setDropReminder(int dropReminder) {
                this.dropReminder = dropReminder;
            }

            public void setQuabeTra(int quabeTra) {
                this.quabeTra = quabeTra;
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

            public void setFeaturesBoot(int featuresBoot) {
                this.featuresBoot = featuresBoot;
            }

            public void setFeaturesIntroduce(int featuresIntroduce) {
                this.featuresIntroduce = featuresIntroduce;
            }

            public void setFindEarphone(int findEarphone) {
                this.findEarphone = findEarphone;
            }

            public void setFindNetwork(int findNetwork) {
                this.findNetwork = findNetwork;
            }

            public void setHearingProtection(int hearingProtection) {
                this.hearingProtection = hearingProtection;
            }

            public void setJoviVoice(int joviVoice) {
                this.joviVoice = joviVoice;
            }

            public void setKtv(int ktv) {
                this.ktv = ktv;
            }

            public void setLeftRightAutoAdapt(int leftRightAutoAdapt) {
                this.leftRightAutoAdapt = leftRightAutoAdapt;
            }

            public void setListeningMode(int listeningMode) {
                this.listeningMode = listeningMode;
            }

            public void setLowLatencyGaming(int lowLatencyGaming) {
                this.lowLatencyGaming = lowLatencyGaming;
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

            public void setQuickVoiceSwitch(int quickVoiceSwitch) {
                this.mQuickVoiceSwitch = quickVoiceSwitch;
            }

            public void setRecordingMode(int recordingMode) {
                this.mRecordingMode = recordingMode;
            }

            public void setSelfSpeechRecognition(int selfSpeechRecognition) {
                this.selfSpeechRecognition = selfSpeechRecognition;
            }

            public void setSingleEarANC(int singleEarANC) {
                this.singleEarANC = singleEarANC;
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

            public void setSuperAudio(int superAudio) {
                this.mSuperAudio = superAudio;
            }

            public void setTalkbackRecognition(int talkbackRecognition) {
                this.talkbackRecognition = talkbackRecognition;
            }

            public void setTapAdjustVolume(int tapAdjustVolume) {
                this.tapAdjustVolume = tapAdjustVolume;
            }

            public void setTemperature(int temperature) {
                this.temperature = temperature;
            }

            public void setThemeTone(int themeTone) {
                this.themeTone = themeTone;
            }

            public void setTouchOperation(int touchOperation) {
                this.touchOperation = touchOperation;
            }

            public void setTranslationMode(int translationMode) {
                this.translationMode = translationMode;
            }

            public void setVersionUpgrade(int versionUpgrade) {
                this.versionUpgrade = versionUpgrade;
            }

            public void setVolumeAutoAdapt(int volumeAutoAdapt) {
                this.volumeAutoAdapt = volumeAutoAdapt;
            }

            @Override
            public String toString() {
                // Lists the values in an order unrelated to field order. The first label uses the
                // JSON spelling noise_reduction, and later labels use field names, such as
                // recordingMode for mRecordingMode.
                StringBuilder builder = new StringBuilder("FeatureBean{noise_reduction=");
                builder.append(this.noiseReduction);
                builder.append(", noiseNoTrans=");
                builder.append(this.noiseNoTrans);
                builder.append(", earphoneMonitor=");
                builder.append(this.earphoneMonitor);
                builder.append(", noiseAntiWind=");
                builder.append(this.noiseAntiWind);
                builder.append(", touchOperation=");
                builder.append(this.touchOperation);
                builder.append(", audioEffect=");
                builder.append(this.audioEffect);
                builder.append(", earphoneFitTest=");
                builder.append(this.earphoneFitTest);
                builder.append(", joviVoice=");
                builder.append(this.joviVoice);
                builder.append(", translationMode=");
                builder.append(this.translationMode);
                builder.append(", smartUnlock=");
                builder.append(this.smartUnlock);
                builder.append(", versionUpgrade=");
                builder.append(this.versionUpgrade);
                builder.append(", findEarphone=");
                builder.append(this.findEarphone);
                builder.append(", featuresIntroduce=");
                builder.append(this.featuresIntroduce);
                builder.append(", privacy=");
                builder.append(this.privacy);
                builder.append(", ktv=");
                builder.append(this.ktv);
                builder.append(", smartUpgrade=");
                builder.append(this.smartUpgrade);
                builder.append(", zendeDex=");
                builder.append(this.zendeDex);
                builder.append(", zendeDex3d=");
                builder.append(this.zendeDex3d);
                builder.append(", ralleLix=");
                builder.append(this.ralleLix);
                builder.append(", recordingMode=");
                builder.append(this.mRecordingMode);
                builder.append(", temperature=");
                builder.append(this.temperature);
                builder.append(", quabeTra=");
                builder.append(this.quabeTra);
                builder.append(", hearingProtection=");
                builder.append(this.hearingProtection);
                builder.append(", lowLatencyGaming=");
                builder.append(this.lowLatencyGaming);
                builder.append(", volumeAutoAdapt=");
                builder.append(this.volumeAutoAdapt);
                builder.append(", selfSpeechRecognition=");
                builder.append(this.selfSpeechRecognition);
                builder.append(", talkbackRecognition");
                builder.append(this.talkbackRecognition);
                builder.append(", themeTone=");
                builder.append(this.themeTone);
                builder.append(", featuresBoot=");
                builder.append(this.featuresBoot);
                builder.append(", lowLatencyGaming=");
                builder.append(this.lowLatencyGaming);
                builder.append(", tapAdjustVolume=");
                builder.append(this.tapAdjustVolume);
                builder.append(", singleEarANC=");
                builder.append(this.singleEarANC);
                builder.append(", leftRightAutoAdapt=");
                builder.append(this.leftRightAutoAdapt);
                builder.append(", dropReminder=");
                builder.append(this.dropReminder);
                builder.append(", listeningMode=");
                return StringConcatHelpers.r(builder, this.listeningMode, '}');
            }
        }

        /**
         * Holds an app name and four int ids. It has no toString of its own, so logging one shows
         * only the default Object text, and TwsConfigBean.toString does not include it.
         */
        public static class FeaturesIntroduce {
            @SerializedName("app_name")
            private String appName;
            @SerializedName("introduce_id")
            private int introduceId;
            @SerializedName("quick_task_id")
            private int quickTaskId;
            @SerializedName("quick_voice_id")
            private int quickVoiceId;
            @SerializedName("wifi_audio_id")
            private int wifiAudioId;

            /**
             * appName is null and each id is 0 when absent from JSON.
             */
            public String getAppName() {
                return this.appName;
            }

            public int getIntroduceId() {
                return this.introduceId;
            }

            public int getQuickTaskId() {
                return this.quickTaskId;
            }

            public int getQuickVoiceId() {
                return this.quickVoiceId;
            }

            public int getWifiAudioId() {
                return this.wifiAudioId;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public void setIntroduceId(int introduceId) {
                this.introduceId = introduceId;
            }

            public void setQuickTaskId(int quickTaskId) {
                this.quickTaskId = quickTaskId;
            }

            public void setQuickVoiceId(int quickVoiceId) {
                this.quickVoiceId = quickVoiceId;
            }

            public void setWifiAudioId(int wifiAudioId) {
                this.wifiAudioId = wifiAudioId;
            }
        }

        /**
         * Element type of TwsConfigBean.rssiData: one rssi int paired with a list of ProjectsBean.
         */
        public static class RssiDataBean {
            @SerializedName("projects")
            private List<ProjectsBean> projects;
            @SerializedName("rssi")
            private int rssi;

            /**
             * Wraps a single project string, so the JSON projects array holds objects with a
             * project key rather than bare strings.
             */
            public static class ProjectsBean {
                @SerializedName("project")
                private String project;

                public String getProject() {
                    return this.project;
                }

                public void setProject(String project) {
                    this.project = project;
                }

                @Override
                public String toString() {
                    StringBuilder builder = new StringBuilder("ProjectsBean{project='");
                    return StringUtils2.appendWithSuffix(builder, this.project, "'}");
                }
            }

            /**
             * Returns the stored list, or null when the projects key was absent.
             */
            public List<ProjectsBean> getProjects() {
                return this.projects;
            }

            public int getRssi() {
                return this.rssi;
            }

            public void setProjects(List<ProjectsBean> projects) {
                this.projects = projects;
            }

            public void setRssi(int rssi) {
                this.rssi = rssi;
            }

            @Override
            public String toString() {
                // projects is appended directly, so each ProjectsBean prints through its own
                // toString inside the list's text, or as null when absent.
                StringBuilder builder = new StringBuilder("RssiDataBean{rssi=");
                builder.append(this.rssi);
                builder.append(", projects=");
                builder.append(this.projects);
                builder.append('}');
                return builder.toString();
            }
        }

        /**
         * Getters return stored references; each nested bean is null when its key is missing from
         * JSON.
         */
        public BitmapDataBean getBitmapData() {
            return this.bitmapData;
        }

        public BitmapOnlineDataBean getBitmapOnlineData() {
            return this.bitmapOnlineData;
        }

        public int getDeviceType() {
            return this.deviceType;
        }

        public FeatureBean getFeature() {
            return this.feature;
        }

        public FeaturesIntroduce getFeaturesIntroduce() {
            return this.featuresIntroduce;
        }

        public int getHoldSecond() {
            return this.holdSecond;
        }

        public int getHoldType() {
            return this.holdType;
        }

        public int getKeyPosition() {
            return this.keyPosition;
        }

        /**
         * Plain int, 0 when the model key is absent; no lookup or mapping happens here.
         */
        public int getModel() {
            return this.model;
        }

        public int getMtkMinRssi() {
            return this.mtkMinRssi;
        }

        public String getName() {
            return this.name;
        }

        /**
         * May hold either the JSON value or the zip length copied in by setResBean, whichever was
         * set last.
         */
        public String getMelriLiaLen() {
            return this.melriLiaLen;
        }

        public String getProjectName() {
            return this.projectName;
        }

        public int getQcomMinRssi() {
            return this.qcomMinRssi;
        }

        /**
         * Only stored and returned here; nothing in this class compares it against anything.
         */
        public int getRequestAppVersionCode() {
            return this.requestAppVersionCode;
        }

        /**
         * Returns null until setResBean has been called, since the field is never filled from
         * JSON.
         */
        public ResBean getResBean() {
            return this.mResBean;
        }

        public float getResDownloadPrograss() {
            return this.resDownloadPrograss;
        }

        public List<RssiDataBean> getRssiData() {
            return this.rssiData;
        }

        public int getSamsungMinRssi() {
            return this.samsungMinRssi;
        }

        /**
         * Setters overwrite one field each and accept null. Only setResBean has a side effect on
         * another field.
         */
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

        public void setKeyPosition(int keyPosition) {
            this.keyPosition = keyPosition;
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

        /**
         * Called from setResBean as well as by outside callers, so a later setResBean with a zip
         * can replace a value set here.
         */
        public void setMelriLiaLen(String melriLiaLen) {
            this.melriLiaLen = melriLiaLen;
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

        // Also takes the online resource length from the zip entry, when present.
        public void setResBean(ResBean resBean) {
            // The ResBean is stored first, whatever follows, so getResBean returns it even when no
            // length could be copied.
            this.mResBean = resBean;
            // The online length is copied only when the bean, its data and its zip are all
            // non-null. In every other case, including a null argument, melriLiaLen keeps its
            // previous value and is not cleared.
            if (resBean != null && resBean.getData() != null && this.mResBean.getData().getZip() != null) {
                // Example: a ResBean whose zip length is the string 1024 sets melriLiaLen to 1024,
                // replacing any online_res_len value from JSON.
                setMelriLiaLen(this.mResBean.getData().getZip().getLen());
            }
        }

        /**
         * Stores the progress as given; nothing here bounds it to any range.
         */
        public void setResDownloadPrograss(float resDownloadPrograss) {
            this.resDownloadPrograss = resDownloadPrograss;
        }

        public void setRssiData(List<RssiDataBean> rssiData) {
            this.rssiData = rssiData;
        }

        public void setSamsungMinRssi(int samsungMinRssi) {
            this.samsungMinRssi = samsungMinRssi;
        }

        @Override
        public String toString() {
            // Leaves out featuresIntroduce, mResBean, keyPosition, requestAppVersionCode,
            // resDownloadPrograss and melriLiaLen. Nested beans print through their own toString,
            // or as null when absent.
            StringBuilder builder = new StringBuilder("TwsConfigBean{model=");
            builder.append(this.model);
            builder.append(", name='");
            builder.append(this.name);
            builder.append('\'');
            builder.append(", projectName=");
            builder.append(this.projectName);
            builder.append('\'');
            builder.append(", qcomMinRssi=");
            builder.append(this.qcomMinRssi);
            builder.append('\'');
            builder.append(", mtkMinRssi=");
            builder.append(this.mtkMinRssi);
            builder.append('\'');
            builder.append(", samsungMinRssi=");
            builder.append(this.samsungMinRssi);
            builder.append('\'');
            builder.append(", deviceType=");
            builder.append(this.deviceType);
            builder.append('\'');
            builder.append(", holdSecond=");
            builder.append(this.holdSecond);
            builder.append('\'');
            builder.append(", holdType=");
            builder.append(this.holdType);
            builder.append('\'');
            builder.append(", feature=");
            builder.append(this.feature);
            builder.append('\'');
            builder.append(", bitmapData=");
            builder.append(this.bitmapData);
            builder.append('\'');
            builder.append(", bitmapOnlineData=");
            builder.append(this.bitmapOnlineData);
            builder.append('\'');
            builder.append(", rssiData=");
            builder.append(this.rssiData);
            builder.append('}');
            return builder.toString();
        }
    }
}
