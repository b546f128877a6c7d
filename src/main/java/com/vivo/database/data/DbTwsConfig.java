package com.vivo.database.data;

import com.vivo.commonbase.bean.TwsConfig;

import java.util.List;

/**
 * TWS配置文件
 **/
public class DbTwsConfig {
    /**项目名称*/
    public String projectName;

    /**项目ID*/
    public int model;

    /**设备类型*/
    public int deviceType;

    /**长按的时长*/
    public int holdSecond;

    /**长按的类型*/
    public int holdType;

    /**高通平台对应的最小值*/
    public int qcomMinRssi;

    /**MTK平台对应的最小值*/
    public int mtkMinRssi;

    /**三星平台对应的最小值*/
    public int samsungMinRssi;

    /**名称*/
    public String name;

    /**RSSI数据*/
    public List<TwsConfig.TwsConfigBean.RssiDataBean> rssiData;
}
