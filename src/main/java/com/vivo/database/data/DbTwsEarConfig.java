package com.vivo.database.data;

/**
 * 耳机左右耳仓等硬件版本、电量等基础信息
 **/
public class DbTwsEarConfig {
    /**项目ID，页面唯一索引*/
    public int model = -1;

    /**耳机mac地址*/
    public String mac;

    /**左耳硬件版本号*/
    public int leftHw;

    /**右耳硬件版本号*/
    public int rightHw;

    /**耳仓硬件版本号*/
    public int boxHw;

    /**左耳软件版本号*/
    public int leftSw;

    /**右耳软件版本号*/
    public int rightSw;

    /**耳仓软件版本号*/
    public int boxSw;

    /**左耳电量*/
    public int leftBattery = -1;

    /**右耳电量*/
    public int rightBattery = -1;

    /**充电仓电量*/
    public int boxBattery = -1;

    /**充电状态*/
    public int chargeState;

    /**入耳状态*/
    public int earState;

    /**按键操作*/
    public int buttonOperation;

    /**平台*/
    public String platform;


    /**对耳信息*/
    public String peer;

    /**主耳*/
    public int primary;

    /**是否支持通话降噪*/
    public int callNoiseReduction;

    /**
     * 序列号
     */
    public String sn;
}
