package com.vivo.database.data;

/**
 * 耳机整机或整机某一个功能是否支持的配置信息
 **/
public class DbTwsConfigFeatures {
    /**项目ID，页面唯一索引*/
    public int model;

    /**通话降噪*/
    public int noiseReduction;

    /**轻敲调节音量*/
    public int tapAdjustVolume;

    /**入耳监听*/
    public int earphoneMonitor;

    /**触摸操作*/
    public int touchOperation;

    /**快捷语音切换*/
    public int quickVoiceSwitch;

    /**抗风噪*/
    public int noiseAntiWind ;

    /**音频效果*/
    public int audioEffect;

    /**耳机升级*/
    public int versionUpdate;

    /**耳机佩戴检测*/
    public int earPhoneFitTest;

    /**jovi语音唤醒*/
    public int joviVoice;

    /**自我语音识别*/
    public int selfSpeechRecognition;

    public int talkbackRecognition;

    /**查找网络*/
    public int findNetwork;

    /**智能升级*/
    public int smartUpgrade;

    /**查找耳机*/
    public int findEarphone;

    /**温度检测*/
    public int temperature;

    /**翻译模式*/
    public int translationMode;

    /**隐私*/
    public int privacy;

    /**快速学习*/
    public int ralleLix;

    /**屏蔽不可翻译信息*/
    public int noiseNoTrans;

    /**是否支持双连*/
    public int quabeTra;

    /**听力防护功能*/
    public int hearingProtection;

    /**游戏极速模式*/
    public int lowLatencyGaming;

    /**无损音频功能*/
    public int superAudio;

    /**录音模式*/
    public int recordingMode;

    /**聆听模式*/
    public int listeningMode;

    /**左右声道自动调整*/
    public int leftRightAutoAdapt;

    /**智能解锁*/
    public int smartUnlock;

    /**功能介绍页面*/
    public int featuresIntroduce;

    /**功能介绍页面的web链接*/
    public String featuresIntroduceWeb;

    /**开机子功能*/
    public int featuresBoot;

    /** 空间音频*/
    public int zendeDex;

    /**一键KTV*/
    public int ktv;

    /**掉落提醒*/
    public int dropReminder;

    /**单耳ANC*/
    public int singleEarANC;

    /**
     * 个性化主题颜色开关
     **/
    public int personalizedTheme;

    /**
     * 音效主题开关
     **/
    public int themeTone;

    /**
     * 耳内定制音效
     **/
    public int dalvaRiaEffect;


    /**  3D音频 */
    public int zendeDex3d;


    /**
     * 音量自适应
     **/
    public int volumeAutoAdapt;
}
