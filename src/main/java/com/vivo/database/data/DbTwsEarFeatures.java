/*
 * Records, for one earphone MAC, one int per earphone feature, each tagged by FeatureIDField with
 * a numeric feature id and the name of the getter that reads it. Feature ids do not follow
 * declaration order: audioEffect carries 3 but is declared after quickVoiceSwitch, which carries
 * 6. Each annotated field starts at -1, except themeTone, wifiAudio, singleEarANC and
 * listeningMode, which start at 0, and keeps that value until something assigns it. The getters
 * only return fields, and toString prints them for debugging.
 */
package com.vivo.database.data;

import com.vivo.commonbase.bean.FeatureIDField;

/**
 * 耳机整机或整机某一个功能是否支持配置信息子命令
 **/
public class DbTwsEarFeatures {
    /**耳机mac地址*/
    public String mac;

    /**主动降噪*/
    @FeatureIDField(value = 2, getFeature = "getNoiseReduction")
    public int noiseReduction = -1;

    /**入耳监听*/
    @FeatureIDField(value = 4, getFeature = "getEarPhoneMonitor")
    public int earPhoneMonitor = -1;

    /**触摸操作*/
    @FeatureIDField(value = 5, getFeature = "getTouchOperation")
    public int touchOperation = -1;

    /**快捷语音切换*/
    @FeatureIDField(value = 6, getFeature = "getQuickVoiceSwitch")
    public int quickVoiceSwitch = -1;

    /**音频效果*/
    @FeatureIDField(value = 3, getFeature = "getAudioEffect")
    public int audioEffect = -1;

    /**耳机佩戴检测*/
    @FeatureIDField(value = 7, getFeature = "getEarphoneFitTest")
    public int earphoneFitTest = -1;

    /**语音唤醒*/
    @FeatureIDField(value = 1, getFeature = "getJoviVoice")
    public int joviVoice = -1;

    /**查找网络*/
    @FeatureIDField(value = 24, getFeature = "getFindNetwork")
    public int findNetwork = -1;

    /**查找耳机*/
    @FeatureIDField(value = 9, getFeature = "getFindEarphone")
    public int findEarphone = -1;

    /**一键录音码*/
    @FeatureIDField(value = 10, getFeature = "getRecordingCodeKtv")
    public int recordingCodeKtv = -1;

    /**空间音频*/
    @FeatureIDField(value = 12, getFeature = "getZendeDex3D")
    public int zendeDex3D = -1;

    /**耳内定制音效*/
    @FeatureIDField(value = 11, getFeature = "getDalvaRiaEffect")
    public int dalvaRiaEffect = -1;

    /**快速学习*/
    @FeatureIDField(value = 13, getFeature = "getRalleLix")
    public int ralleLix = -1;

    /**双连*/
    @FeatureIDField(value = 17, getFeature = "getQuabeTra")
    public int quabeTra = -1;

    /**屏蔽不可翻译信息*/
    @FeatureIDField(value = 16, getFeature = "getNoiseNoTrans")
    public int noiseNoTrans = -1;

    /**温度检测*/
    @FeatureIDField(value = 14, getFeature = "getTemperature")
    public int temperature = -1;

    /**hifi*/
    @FeatureIDField(value = 15, getFeature = "getHifi")
    public int hifi = -1;

    /**听力防护*/
    @FeatureIDField(value = 18, getFeature = "getHearingProtection")
    public int hearingProtection = -1;

    /**低延时游戏*/
    @FeatureIDField(value = 19, getFeature = "getLowLatencyGaming")
    public int lowLatencyGaming = -1;

    /**ldac*/
    @FeatureIDField(value = 20, getFeature = "getLdac")
    public int ldac = -1;

    /**无损音频*/
    @FeatureIDField(value = 21, getFeature = "getSuperAudio")
    public int superAudio = -1;

    /**抗风噪*/
    @FeatureIDField(value = 23, getFeature = "getNoiseAntiWind")
    public int noiseAntiWind = -1;

    /**开机子功能*/
    @FeatureIDField(value = 30, getFeature = "getFeaturesBoot")
    public int featuresBoot = -1;

    /**音量自适应*/
    @FeatureIDField(value = 25, getFeature = "getVolumeAutoAdapt")
    public int volumeAutoAdapt = -1;

    /**自我语音识别*/
    @FeatureIDField(value = 27, getFeature = "getSelfSpeechRecognition")
    public int selfSpeechRecognition = -1;

    /**对话识别*/
    @FeatureIDField(value = 26, getFeature = "getTalkbackRecognition")
    public int talkbackRecognition = -1;

    /**lhdc*/
    @FeatureIDField(value = 28, getFeature = "getLhdc")
    public int lhdc = -1;

    /**音效主题*/
    @FeatureIDField(value = 22, getFeature = "getThemeTone")
    public int themeTone = 0;

    /**wifi音频*/
    @FeatureIDField(value = 31, getFeature = "getWifiAudio")
    public int wifiAudio = 0;

    /**单耳ANC*/
    @FeatureIDField(value = 35, getFeature = "getSingleEarANC")
    public int singleEarANC = 0;
    /**左右声道自动调整*/
    @FeatureIDField(value = 33, getFeature = "getLeftRightAutoAdapt")
    public int leftRightAutoAdapt = -1;

    /**掉落提醒*/
    @FeatureIDField(value = 34, getFeature = "getDropReminder")
    public int dropReminder = -1;

    /**聆听模式*/
    @FeatureIDField(value = 36, getFeature = "getListeningMode")
    public int listeningMode = 0;

    /**
     * Each getter below returns its field unchanged and is the one named by that field's
     * getFeature string. The link exists only through that string, so renaming a getter means
     * changing its annotation to the same name.
     */
    public int getAudioEffect() {
        return audioEffect;
    }

    public int getDropReminder() {
        return dropReminder;
    }

    public int getQuabeTra() {
        return quabeTra;
    }

    public int getDalvaRiaEffect() {
        return dalvaRiaEffect;
    }

    /**
     * Spelled with a capital P in EarPhone, matching both the field earPhoneMonitor and its
     * annotation string exactly.
     */
    public int getEarPhoneMonitor() {
        return earPhoneMonitor;
    }

    /**
     * Uses a lowercase p in Earphone, matching the annotation on earphoneFitTest, which spells it
     * getEarphoneFitTest.
     */
    public int getEarphoneFitTest() {
        return earphoneFitTest;
    }

    public int getRalleLix() {
        return ralleLix;
    }

    public int getFeaturesBoot() {
        return featuresBoot;
    }

    public int getFindEarphone() {
        return findEarphone;
    }

    public int getFindNetwork() {
        return findNetwork;
    }

    public int getHearingProtection() {
        return hearingProtection;
    }

    public int getHifi() {
        return hifi;
    }

    /**
     * Reads joviVoice, which carries feature id 1, the lowest id in this class; it returns -1
     * until assigned.
     */
    public int getJoviVoice() {
        return joviVoice;
    }

    public int getLdac() {
        return ldac;
    }

    public int getLeftRightAutoAdapt() {
        return leftRightAutoAdapt;
    }

    public int getLhdc() {
        return lhdc;
    }

    /**
     * Returns 0, not -1, when listeningMode has never been assigned, since that field starts at 0.
     */
    public int getListeningMode() {
        return listeningMode;
    }

    public int getLowLatencyGaming() {
        return lowLatencyGaming;
    }

    /**
     * The only getter whose field has no FeatureIDField; mac is null until assigned.
     */
    public String getMac() {
        return mac;
    }

    public int getNoiseAntiWind() {
        return noiseAntiWind;
    }

    public int getNoiseNoTrans() {
        return noiseNoTrans;
    }

    /**
     * Named by the feature 2 annotation on noiseReduction; it returns -1 until the field is
     * assigned.
     */
    public int getNoiseReduction() {
        return noiseReduction;
    }

    public int getQuickVoiceSwitch() {
        return quickVoiceSwitch;
    }

    /**
     * Returns recordingCodeKtv, feature 10, which starts at -1.
     */
    public int getRecordingCodeKtv() {
        return recordingCodeKtv;
    }

    public int getSelfSpeechRecognition() {
        return selfSpeechRecognition;
    }

    /**
     * Like getThemeTone, getWifiAudio and getListeningMode, this yields 0 for an unassigned field,
     * where the other feature getters yield -1.
     */
    public int getSingleEarANC() {
        return singleEarANC;
    }

    /**
     * The name ends in a capital D, as in the field zendeDex3D and its feature 12 annotation.
     */
    public int getZendeDex3D() {
        return zendeDex3D;
    }

    public int getSuperAudio() {
        return superAudio;
    }

    public int getTalkbackRecognition() {
        return talkbackRecognition;
    }

    public int getTemperature() {
        return temperature;
    }

    /**
     * Returns 0 for an unassigned themeTone, the default set on the feature 22 field.
     */
    public int getThemeTone() {
        return themeTone;
    }

    public int getTouchOperation() {
        return touchOperation;
    }

    /**
     * Reads volumeAutoAdapt, feature 25, which defaults to -1.
     */
    public int getVolumeAutoAdapt() {
        return volumeAutoAdapt;
    }

    /**
     * Reads wifiAudio, feature 31, which starts at 0.
     */
    public int getWifiAudio() {
        return wifiAudio;
    }

    /**
     * Concatenates the MAC in quotes and then name=value pairs for the feature fields. A fresh
     * instance prints mac='null' with -1 or 0 values, for example noiseReduction=-1 and
     * themeTone=0.
     */
    @Override
    public String toString() {
        // From leftRightAutoAdapt on, entries are joined by a comma with no following space, for
        // example singleEarANC=0,leftRightAutoAdapt=-1.
        return "DbTwsEarFeatures{" +
                "mac='" + mac + '\'' +
                ", noiseReduction=" + noiseReduction +
                ", earPhoneMonitor=" + earPhoneMonitor +
                ", noiseAntiWind=" + noiseAntiWind +
                ", touchOperation=" + touchOperation +
                ", quickVoiceSwitch=" + quickVoiceSwitch +
                ", audioEffect=" + audioEffect +
                ", earphoneFitTest=" + earphoneFitTest +
                ", joviVoice=" + joviVoice +
                ", findEarphone=" + findEarphone +
                ", recordingCodeKtv=" + recordingCodeKtv +
                ", zendeDex3D=" + zendeDex3D +
                ", dalvaRiaEffect=" + dalvaRiaEffect +
                ", ralleLix=" + ralleLix +
                ", quabeTra=" + quabeTra +
                ", noiseNoTrans=" + noiseNoTrans +
                ", temperature=" + temperature +
                ", hifi=" + hifi +
                ", hearingProtection=" + hearingProtection +
                ", lowLatencyGaming=" + lowLatencyGaming +
                ", ldac=" + ldac +
                ", superAudio=" + superAudio +
                ", volumeAutoAdapt=" + volumeAutoAdapt +
                ", selfSpeechRecognition=" + selfSpeechRecognition +
                ", talkbackRecognition=" + talkbackRecognition +
                ", lhdc=" + lhdc +
                ", themeTone=" + themeTone +
                ", featuresBoot=" + featuresBoot +
                ", wifiAudio=" + wifiAudio +
                ", singleEarANC=" + singleEarANC +
                ",leftRightAutoAdapt=" + leftRightAutoAdapt +
                ",dropReminder=" + dropReminder +
                ",listeningMode=" + listeningMode +
                '}';
    }
}
