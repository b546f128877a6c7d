/*
 * Holds one snapshot of an earbud's settings as a plain Gson data object. Each field carries a
 * @SerializedName key, so Gson fills it from a JSON object with snake_case keys and writes it back
 * under the same keys, whatever the Java field is called. Most settings are bare ints, alongside
 * two booleans, a long, a String, a list and several nested objects. Every field has a getter and
 * a setter that neither validate nor copy, so callers share the nested objects and the list they
 * pass in or receive. toString gives a one-line dump for logs.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.GarraRo;
import com.vivo.commonbase.deepx.SoundEffect;

import java.util.List;

/**
 * Has no explicit constructor, so Gson deserializes through the implicit no-argument one and the
 * field initializers run. A key missing from the JSON therefore leaves spatialMode at -1,
 * listeningMode and noiseModeConfig at 1, other numbers at 0, booleans at false, and the String,
 * the list and the nested objects at null.
 */
public class EarbudSettings {
    /**
     * @Fields mANCButtonDoubleState: 双击ANC切换
     */
    @SerializedName("anc_button_double_state")
    private int mANCButtonDoubleState;
    /**
     * @Fields mANCButtonState: 单击ANC切换
     */
    @SerializedName("anc_button_single_state")
    private int mANCButtonState;
    /**
     * @Fields ancModeConfig: anc模式配置项
     */
    @SerializedName("anc_mode_config")
    private int ancModeConfig;
    /**
     * @Fields aovConfig: aov开关配置项
     */
    @SerializedName("aov_config")
    private int aovConfig;
    /**
     * @Fields attr: 耳机属性
     */
    @SerializedName("attr")
    private EarbudAttr attr;
    /**
     * @Fields audioEffectConfig: 音效配置项
     */
    @SerializedName("audio_effect_config")
    private int audioEffectConfig;
    /**
     * @Fields audioEffectName: 音效名字配置项
     */
    @SerializedName("audio_effect_name")
    private String audioEffectName;
    /**
     * Has no description, so its only meaning here is the int under audio_play_state, or 0 when
     * that key is absent.
     */
    @SerializedName("audio_play_state")
    private int mAudioPlayState;
    /**
     * @Fields autoPlayConfig: 自动播放配置项
     */
    @SerializedName("auto_play_config")
    private int autoPlayConfig;
    /**
     * Gson builds each entry of the JSON array through the SoundEffect mapping. A missing key
     * leaves null rather than an empty list, so code that iterates getCustomizedSoundEffect has to
     * handle null. The only writer apart from Gson is saveCustomizedSoundEffect, not a
     * set-prefixed method.
     */
    @SerializedName("customized_sound_effect")
    private List<SoundEffect> mCustomizedSoundEffect;
    /**
     * @Fields dropReminder: 防丢提醒开关
     */
    @SerializedName("drop_reminder")
    private int dropReminder;
    /**
     * @Fields quabeTraData: 双连接
     */
    @SerializedName("dual_connection")
    private QuabeTraData quabeTraData;
    /**
     * @Fields mFindNetworkState: 查找网络状态
     */
    @SerializedName("find_network_state")
    private int mFindNetworkState;
    /**
     * @Fields fitLeft: 佩戴测试左耳结果
     */
    @SerializedName("fit_test_left")
    private int fitLeft;
    /**
     * @Fields fitRight: 佩戴测试右耳结果
     */
    @SerializedName("fit_test_right")
    private int fitRight;
    /**
     * @Fields fitTestStatus: 佩戴测试状态
     */
    @SerializedName("fit_test_status")
    private int fitTestStatus;
    /**
     * Int-valued, unlike the boolean hearing_protection_switch right after it. The two hearing
     * keys therefore decode differently: this one expects a JSON number.
     */
    @SerializedName("hearing_notice_sound")
    private int mHearingNoticeSound;
    /**
     * 听力保护开关
     */
    @SerializedName("hearing_protection_switch")
    private boolean mHearingSwitchOpen;
    /**
     * The three hq_codec_* keys are separate ints, and this class keeps no link between them.
     * Changing one through its setter leaves the other two as they were.
     */
    @SerializedName("hq_codec_config")
    private int mHqCodecConfig;
    @SerializedName("hq_codec_index")
    private int mHqCodecIndex;
    @SerializedName("hq_current_codec")
    private int mHqCurrentCodec;
    /**
     * @Fields humanCustomSoundState: 人声均衡功能是否可用
     */
    @SerializedName("human_custom_sound_state")
    private int mHumanCustomSoundState;
    /**
     * @Fields renviLiaBean: 人耳清晰度
     */
    @SerializedName("human_ear_bean")
    private RenviLiaBean renviLiaBean;
    /**
     * @Fields leftDoubleClickFunc: 左耳双击配置项
     */
    @SerializedName("left_double_click_func")
    private int leftDoubleClickFunc;
    /**
     * @Fields leftLongPressFunc: 左耳长按配置项
     */
    @SerializedName("left_long_press_func")
    private int leftLongPressFunc;
    /**
     * @Fields leftRightAutoAdapt: 左右佩戴自适应开关
     */
    @SerializedName("left_right_auto_adapt")
    private int leftRightAutoAdapt;
    /**
     * 听声辨位开关
     */
    @SerializedName("spatial_mode")
    private int spatialMode = -1;
    /**
     * @Fields listeningMode: 聆听模式配置项
     */
    @SerializedName("listening_mode")
    private int listeningMode = 1;
    /**
     * @Fields lowLatencyGamingSwitch: 低延时游戏模式配置项
     */
    @SerializedName("low_latency_gaming_switch")
    private int lowLatencyGamingSwitch;
    /**
     * @Fields micConfig: 通话降噪配置项
     */
    @SerializedName("mic_config")
    private int micConfig;
    /**
     * Like every int here, it reads 0 both when monster_sound is missing and when 0 is sent, so
     * the two cases cannot be told apart afterwards.
     */
    @SerializedName("monster_sound")
    private int mMonsterSound;

    /**
     * 降噪防风开关
     */
    @SerializedName("noise_anti_wind_switch")
    private int noiseAntiWindSwitch;
    /**
     * @Fields noiseModeConfig: 降噪模式配置项
     */
    @SerializedName("noise_mode_config")
    private int noiseModeConfig = 1;
    /**
     * @Fields mPWRButtonDoubleState: 双击翻歌
     */
    @SerializedName("pwr_button_double_state")
    private int mPWRButtonDoubleState;
    /**
     * 三击翻歌
     */
    @SerializedName("pwr_button_triple_state")
    private int mPWRButtonTripleState;
    /**
     * @Fields reduceNoiseModelConfig: 降噪模型配置项
     */
    @SerializedName("reduce_noise_model_config")
    private int reduceNoiseModelConfig;
    /**
     * @Fields rightDoubleClickFunc: 右耳双击配置项
     */
    @SerializedName("right_double_click_func")
    private int rightDoubleClickFunc;
    /**
     * @Fields rightLongPressFunc: 右耳长按配置项
     */
    @SerializedName("right_long_press_func")
    private int rightLongPressFunc;
    /**
     * @Fields selfSpeechRecognitionOpen: 自身语音识别开关
     */
    @SerializedName("self_speech_recognition_open")
    private int selfSpeechRecognitionOpen;
    /**
     * @Fields singleEarANCSwitch: 单耳降噪开关
     */
    @SerializedName("single_ear_anc_switch")
    private int mSingleEarANCSwitch;
    /**
     * 快速语音启动开关
     */
    @SerializedName("quick_voice_switch")
    private int mQuickVoiceSwitch;
    /**
     * 快速语音按键选择
     */
    @SerializedName("quick_operation_button")
    private int mQuickOperationButton;
    /**
     * Stored apart from mQuickOperationButton under its own key. Each has its own setter, and
     * neither setter changes the other.
     */
    @SerializedName("quick_operation_button_value")
    private int mQuickOperationButtonValue;

    /**
     * @Fields zendeDex: 空间音频配置项
     */
    @SerializedName("spatial_audio")
    private int zendeDex;
    /**
     * 降噪设置是否失败
     */
    @SerializedName("is_noise_settings_fail")
    private boolean mIsNoiseSettingsFail;
    /**
     * 通透音效的配置项
     */
    @SerializedName("transparent_effect_config")
    private int garraRoConfig;
    /**
     * 通透音效
     */
    @SerializedName("transparent_effect")
    private GarraRo mGarraRo;
    /**
     * @Fields mTriplePressLeft: 三击左耳
     */
    @SerializedName("triple_press_left")
    private int mTriplePressLeft;
    /**
     * @Fields mTriplePressRight: 三击右耳
     */
    @SerializedName("triple_press_right")
    private int mTriplePressRight;
    /**
     * This is the only long field, so a JSON number beyond int range still decodes intact. For
     * example, 4294967296 is kept as is here, whereas Gson fails to read it into any of the int
     * fields.
     */
    @SerializedName("theme_tone_flash")
    private long mThemeToneFlash;
    /**
     * A nested object that stays null until the JSON or setThemeToneInfo supplies one.
     */
    @SerializedName("theme_tone_info")
    private ThemeToneBean mThemeToneInfo;
    /**
     * @Fields volumeAdjustConfig: 音量调节配置项
     */
    @SerializedName("volume_adjust_config")
    private int volumeAdjustConfig;
    /**
     * 音量自适应开关
     */
    @SerializedName("volume_auto_adapt_open")
    private int volumeAutoAdaptOpen;
    /**
     * Held as an int like the other switches, 0 when wear_monitor_switch is missing. toString
     * prints it.
     */
    @SerializedName("wear_monitor_switch")
    private int wearMonitorSwitch;
    /**
     * @Fields mWlanAudioState: WLAN音频状态
     */
    @SerializedName("wlan_audio_state")
    private int mWlanAudioState;
    /**
     * 温度检测的检测频率
     */
    @SerializedName("temperature_detection_frequency")
    private int temperatureDetectionFrequency;

    /**
     * 语音识别 开关
     */
    @SerializedName("talkback_recognition_open")
    private int talkbackRecognitionOpen;

    public int getANCButtonDoubleState() {
        return mANCButtonDoubleState;
    }

    public int getANCButtonState() {
        return mANCButtonState;
    }

    public int getAncModeConfig() {
        return ancModeConfig;
    }

    public int getAovConfig() {
        return aovConfig;
    }

    /**
     * Returns the held EarbudAttr itself, so changes made through it show in this object. Returns
     * null when the attr key was absent and setAttr was never called.
     */
    public EarbudAttr getAttr() {
        return this.attr;
    }

    public int getAudioEffectConfig() {
        return audioEffectConfig;
    }

    public String getAudioEffectName() {
        return audioEffectName;
    }

    public int getAudioPlayState() {
        return mAudioPlayState;
    }

    public int getAutoPlayConfig() {
        return autoPlayConfig;
    }

    /**
     * Returns the stored list itself, not a copy. Adding to or removing from it changes this
     * object and what later toString calls print.
     */
    public List<SoundEffect> getCustomizedSoundEffect() {
        return mCustomizedSoundEffect;
    }

    public int getDropReminder() {
        return dropReminder;
    }

    /**
     * Backed by the dual_connection key even though the accessor name differs. Returns null when
     * that key was absent.
     */
    public QuabeTraData getQuabeTraData() {
        return quabeTraData;
    }

    public int getFindNetworkState() {
        return mFindNetworkState;
    }

    public int getFitLeft() {
        return fitLeft;
    }

    public int getFitRight() {
        return fitRight;
    }

    public int getFitTestStatus() {
        return fitTestStatus;
    }

    public int getHearingNoticeSound() {
        return mHearingNoticeSound;
    }

    public int getHqCodecConfig() {
        return mHqCodecConfig;
    }

    public int getHqCodecIndex() {
        return mHqCodecIndex;
    }

    public int getHqCurrentCodec() {
        return mHqCurrentCodec;
    }

    public int getHumanCustomSoundState() {
        return mHumanCustomSoundState;
    }

    /**
     * Backed by the human_ear_bean key. Returns null when that key was absent.
     */
    public RenviLiaBean getRenviLiaBean() {
        return renviLiaBean;
    }

    public int getLeftDoubleClickFunc() {
        return leftDoubleClickFunc;
    }

    public int getLeftLongPressFunc() {
        return leftLongPressFunc;
    }

    public int getLeftRightAutoAdapt() {
        return leftRightAutoAdapt;
    }

    /**
     * Returns 1 unless the JSON or setListeningMode supplied another value.
     */
    public int getListeningMode() {
        return listeningMode;
    }

    public int getLowLatencyGamingSwitch() {
        return lowLatencyGamingSwitch;
    }

    public int getMicConfig() {
        return micConfig;
    }

    public int getMonsterSound() {
        return mMonsterSound;
    }

    public int getNoiseAntiWindSwitch() {
        return noiseAntiWindSwitch;
    }

    /**
     * Returns 1 unless the JSON or setNoiseModeConfig supplied another value.
     */
    public int getNoiseModeConfig() {
        return noiseModeConfig;
    }

    public int getPWRButtonDoubleState() {
        return mPWRButtonDoubleState;
    }

    public int getPWRButtonTripleState() {
        return mPWRButtonTripleState;
    }

    public int getQuickOperationButton() {
        return mQuickOperationButton;
    }

    public int getQuickOperationButtonValue() {
        return mQuickOperationButtonValue;
    }

    public int getQuickVoiceSwitch() {
        return mQuickVoiceSwitch;
    }

    public int getReduceNoiseModelConfig() {
        return reduceNoiseModelConfig;
    }

    public int getRightDoubleClickFunc() {
        return rightDoubleClickFunc;
    }

    public int getRightLongPressFunc() {
        return rightLongPressFunc;
    }

    public int getSelfSpeechRecognitionOpen() {
        return selfSpeechRecognitionOpen;
    }

    public int getSingleEarANCSwitch() {
        return mSingleEarANCSwitch;
    }

    /**
     * Reads the spatial_audio key. This is a different field from getSpatialMode below, which
     * reads spatial_mode.
     */
    public int getZendeDex() {
        return zendeDex;
    }

    /**
     * An object built without spatial_mode returns -1 rather than the 0 that other int getters
     * give for a missing key.
     */
    public int getSpatialMode() {
        return spatialMode;
    }

    public int getTalkbackRecognitionOpen() {
        return talkbackRecognitionOpen;
    }

    public int getTemperatureDetectionFrequency() {
        return temperatureDetectionFrequency;
    }

    /**
     * Returns the full long, so no truncation happens between the JSON and the caller.
     */
    public long getThemeToneFlash() {
        return mThemeToneFlash;
    }

    public ThemeToneBean getThemeToneInfo() {
        return mThemeToneInfo;
    }

    /**
     * Backed by the transparent_effect key, and separate from the int that getGarraRoConfig
     * returns.
     */
    public GarraRo getGarraRo() {
        return mGarraRo;
    }

    /**
     * Reads the int under transparent_effect_config.
     */
    public int getGarraRoConfig() {
        return garraRoConfig;
    }

    public int getTriplePressLeft() {
        return mTriplePressLeft;
    }

    public int getTriplePressRight() {
        return mTriplePressRight;
    }

    public int getVolumeAdjustConfig() {
        return volumeAdjustConfig;
    }

    public int getVolumeAutoAdaptOpen() {
        return volumeAutoAdaptOpen;
    }

    public int getWearMonitorSwitch() {
        return wearMonitorSwitch;
    }

    public int getWlanAudioState() {
        return mWlanAudioState;
    }

    /**
     * Returns false when hearing_protection_switch is missing from the JSON, because the field is
     * a primitive boolean.
     */
    public boolean isHearingSwitchOpen() {
        return mHearingSwitchOpen;
    }

    /**
     * Backed by is_noise_settings_fail and written by setNoiseSettingsFail. The getter and setter
     * names drop the leading "is" in different ways.
     */
    public boolean isNoiseSettingsFail() {
        return mIsNoiseSettingsFail;
    }

    /**
     * Keeps the caller's list reference, so the caller's later changes to that list also show
     * here. Passing null makes getCustomizedSoundEffect return null.
     */
    public void saveCustomizedSoundEffect(List<SoundEffect> list) {
        mCustomizedSoundEffect = list;
    }

    /**
     * Like every setter in this class, it stores the value as given, with no range check and no
     * change notification. For example, setANCButtonDoubleState(-5) makes the getter return -5.
     */
    public void setANCButtonDoubleState(int value) {
        this.mANCButtonDoubleState = value;
    }

    public void setANCButtonState(int value) {
        this.mANCButtonState = value;
    }

    public void setAncModeConfig(int ancModeConfig) {
        this.ancModeConfig = ancModeConfig;
    }

    public void setAovConfig(int aovConfig) {
        this.aovConfig = aovConfig;
    }

    /**
     * Keeps the reference as passed. A null argument makes getAttr return null, and Gson then
     * drops the attr key when serializing with its default settings.
     */
    public void setAttr(EarbudAttr earbudAttr) {
        this.attr = earbudAttr;
    }

    public void setAudioEffectConfig(int audioEffectConfig) {
        this.audioEffectConfig = audioEffectConfig;
    }

    public void setAudioEffectName(String audioEffectName) {
        this.audioEffectName = audioEffectName;
    }

    public void setAudioPlayState(int value) {
        this.mAudioPlayState = value;
    }

    public void setAutoPlayConfig(int autoPlayConfig) {
        this.autoPlayConfig = autoPlayConfig;
    }

    public void setDropReminder(int dropReminder) {
        this.dropReminder = dropReminder;
    }

    /**
     * Writes the field that serializes under dual_connection.
     */
    public void setQuabeTraData(QuabeTraData quabeTraData) {
        this.quabeTraData = quabeTraData;
    }

    public void setFindNetworkState(int value) {
        this.mFindNetworkState = value;
    }

    public void setFitLeft(int fitLeft) {
        this.fitLeft = fitLeft;
    }

    public void setFitRight(int fitRight) {
        this.fitRight = fitRight;
    }

    public void setFitTestStatus(int fitTestStatus) {
        this.fitTestStatus = fitTestStatus;
    }

    public void setHearingNoticeSound(int value) {
        this.mHearingNoticeSound = value;
    }

    public void setHearingSwitchOpen(boolean value) {
        this.mHearingSwitchOpen = value;
    }

    public void setHqCodecConfig(int value) {
        this.mHqCodecConfig = value;
    }

    public void setHqCodecIndex(int value) {
        this.mHqCodecIndex = value;
    }

    public void setHqCurrentCodec(int value) {
        this.mHqCurrentCodec = value;
    }

    public void setHumanCustomSoundState(int value) {
        this.mHumanCustomSoundState = value;
    }

    public void setRenviLiaBean(RenviLiaBean renviLiaBean) {
        this.renviLiaBean = renviLiaBean;
    }

    public void setLeftDoubleClickFunc(int leftDoubleClickFunc) {
        this.leftDoubleClickFunc = leftDoubleClickFunc;
    }

    public void setLeftLongPressFunc(int leftLongPressFunc) {
        this.leftLongPressFunc = leftLongPressFunc;
    }

    public void setLeftRightAutoAdapt(int leftRightAutoAdapt) {
        this.leftRightAutoAdapt = leftRightAutoAdapt;
    }

    /**
     * Overwrites the initial value of 1. Nothing restores it later except another call.
     */
    public void setListeningMode(int listeningMode) {
        this.listeningMode = listeningMode;
    }

    public void setLowLatencyGamingSwitch(int lowLatencyGamingSwitch) {
        this.lowLatencyGamingSwitch = lowLatencyGamingSwitch;
    }

    public void setMicConfig(int micConfig) {
        this.micConfig = micConfig;
    }

    public void setMonsterSound(int value) {
        this.mMonsterSound = value;
    }

    public void setNoiseAntiWindSwitch(int noiseAntiWindSwitch) {
        this.noiseAntiWindSwitch = noiseAntiWindSwitch;
    }

    /**
     * Overwrites the initial value of 1 for noise_mode_config.
     */
    public void setNoiseModeConfig(int noiseModeConfig) {
        this.noiseModeConfig = noiseModeConfig;
    }

    /**
     * The only writer of is_noise_settings_fail apart from Gson.
     */
    public void setNoiseSettingsFail(boolean value) {
        this.mIsNoiseSettingsFail = value;
    }

    public void setPWRButtonDoubleState(int value) {
        this.mPWRButtonDoubleState = value;
    }

    public void setPWRButtonTripleState(int value) {
        this.mPWRButtonTripleState = value;
    }

    public void setQuickOperationButton(int value) {
        this.mQuickOperationButton = value;
    }

    public void setQuickOperationButtonValue(int value) {
        this.mQuickOperationButtonValue = value;
    }

    public void setQuickVoiceSwitch(int value) {
        this.mQuickVoiceSwitch = value;
    }

    public void setReduceNoiseModelConfig(int reduceNoiseModelConfig) {
        this.reduceNoiseModelConfig = reduceNoiseModelConfig;
    }

    public void setRightDoubleClickFunc(int rightDoubleClickFunc) {
        this.rightDoubleClickFunc = rightDoubleClickFunc;
    }

    public void setRightLongPressFunc(int rightLongPressFunc) {
        this.rightLongPressFunc = rightLongPressFunc;
    }

    public void setSelfSpeechRecognitionOpen(int selfSpeechRecognitionOpen) {
        this.selfSpeechRecognitionOpen = selfSpeechRecognitionOpen;
    }

    public void setSingleEarANCSwitch(int value) {
        this.mSingleEarANCSwitch = value;
    }

    /**
     * Writes spatial_audio, not spatial_mode. setSpatialMode below writes spatial_mode.
     */
    public void setZendeDex(int zendeDex) {
        this.zendeDex = zendeDex;
    }

    /**
     * Passing -1 puts the field back to the value an object gets when spatial_mode is missing from
     * the JSON.
     */
    public void setSpatialMode(int value) {
        this.spatialMode = value;
    }

    public void setTalkbackRecognitionOpen(int talkbackRecognitionOpen) {
        this.talkbackRecognitionOpen = talkbackRecognitionOpen;
    }

    public void setTemperatureDetectionFrequency(int temperatureDetectionFrequency) {
        this.temperatureDetectionFrequency = temperatureDetectionFrequency;
    }

    /**
     * Takes a long, so values beyond int range are stored whole.
     */
    public void setThemeToneFlash(long value) {
        this.mThemeToneFlash = value;
    }

    public void setThemeToneInfo(ThemeToneBean value) {
        this.mThemeToneInfo = value;
    }

    /**
     * Writes transparent_effect_config. The matching getter is getGarraRoConfig, so the
     * two names do not form a bean-style pair.
     */
    public void setTransparentConfig(int transparentConfig) {
        this.garraRoConfig = transparentConfig;
    }

    /**
     * Stores the nested object under transparent_effect. The int under transparent_effect_config
     * is unaffected.
     */
    public void setGarraRo(GarraRo garraRo) {
        this.mGarraRo = garraRo;
    }

    public void setTriplePressLeft(int triplePressLeft) {
        this.mTriplePressLeft = triplePressLeft;
    }

    public void setTriplePressRight(int triplePressRight) {
        this.mTriplePressRight = triplePressRight;
    }

    public void setVolumeAdjustConfig(int volumeAdjustConfig) {
        this.volumeAdjustConfig = volumeAdjustConfig;
    }

    public void setVolumeAutoAdaptOpen(int volumeAutoAdaptOpen) {
        this.volumeAutoAdaptOpen = volumeAutoAdaptOpen;
    }

    public void setWearMonitorSwitch(int wearMonitorSwitch) {
        this.wearMonitorSwitch = wearMonitorSwitch;
    }

    /**
     * Last of the setters. It stores the int under wlan_audio_state unchanged.
     */
    public void setWlanAudioState(int value) {
        this.mWlanAudioState = value;
    }

    /**
     * String concatenation goes through String.valueOf, so a null nested object or list prints as
     * "null" instead of throwing.
     */
    @Override
    public String toString() {
        // This is for logging only. Labels follow the Java names, not the JSON keys (for example
        // spatial_audio here versus the key spatial_audio, but singleEarANCSwitch versus
        // single_ear_anc_switch), so the output is not valid JSON. mFindNetworkState, fitLeft,
        // fitRight, fitTestStatus, mMonsterSound, mGarraRo and mThemeToneFlash do not
        // appear. Nested objects print through their own toString.
        return "EarbudSettings{attr=" + attr + ", volumeAdjustConfig=" + volumeAdjustConfig + ", leftDoubleClickFunc=" + leftDoubleClickFunc + ", rightDoubleClickFunc=" + rightDoubleClickFunc + ", leftLongPressFunc=" + leftLongPressFunc + ", rightLongPressFunc=" + rightLongPressFunc + ", wearMonitorSwitch=" + wearMonitorSwitch + ", noiseAntiWindSwitch=" + noiseAntiWindSwitch + ", lowLatencyGamingSwitch=" + lowLatencyGamingSwitch + ", micConfig=" + micConfig + ", aovConfig=" + aovConfig + ", autoPlayConfig=" + autoPlayConfig + ", ancModeConfig=" + ancModeConfig + ", noiseModeConfig=" + noiseModeConfig + ", mHearingSwitchOpen=" + mHearingSwitchOpen + ", mHearingNoticeSound=" + mHearingNoticeSound + ", reduceNoiseModelConfig=" + reduceNoiseModelConfig + ", garraRoConfig=" + garraRoConfig + ", audioEffectConfig=" + audioEffectConfig + ", audioEffectName=" + audioEffectName + ", spatial_audio=" + zendeDex + ", spatial_mode=" + spatialMode + ", mQuickVoiceSwitch=" + mQuickVoiceSwitch + ", mQuickOperationButton=" + mQuickOperationButton + ", mQuickOperationButtonValue=" + mQuickOperationButtonValue + ", mHumanCustomSoundState=" + mHumanCustomSoundState + ", mIsNoiseSettingsFail=" + mIsNoiseSettingsFail + ", quabeTraData=" + quabeTraData + ", temperatureDetectionFrequency=" + temperatureDetectionFrequency + ", renviLiaBean=" + renviLiaBean + ", mTriplePressLeft=" + mTriplePressLeft + ", mTriplePressRight=" + mTriplePressRight + ", mHqCodecIndex=" + mHqCodecIndex + ", mHqCodecConfig=" + mHqCodecConfig + ", mThemeToneInfo=" + mThemeToneInfo + ", mHqCurrentCodec=" + mHqCurrentCodec + ", mAudioPlayState=" + mAudioPlayState + ", mCustomizedSoundEffect=" + mCustomizedSoundEffect + ", volumeAutoAdaptOpen=" + volumeAutoAdaptOpen + ", selfSpeechRecognitionOpen=" + selfSpeechRecognitionOpen + ", talkbackRecognitionOpen=" + talkbackRecognitionOpen + ", mPWRButtonDoubleState=" + mPWRButtonDoubleState + ", mPWRButtonTripleState=" + mPWRButtonTripleState + ", mANCButtonState=" + mANCButtonState + ", mANCButtonDoubleState=" + mANCButtonDoubleState + ", mWlanAudioState=" + mWlanAudioState + ", singleEarANCSwitch=" + mSingleEarANCSwitch + ", dropReminder=" + dropReminder + ", leftRightAutoAdapt=" + leftRightAutoAdapt + ", listeningMode=" + listeningMode + '}';
    }
}
