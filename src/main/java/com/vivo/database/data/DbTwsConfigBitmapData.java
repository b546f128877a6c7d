/*
 * Plain public-field holder that pairs a project model and a firmware file model with image URL
 * strings and two URL lists. It has no logic beyond toString, so any code may read or assign each
 * field directly.
 */
package com.vivo.database.data;

import java.util.List;

/**
 * TWS配置bitmap图url
 **/
public class DbTwsConfigBitmapData {
    /**项目ID*/
    public int model;

    /**固件文件对应的model*/
    public int fileModel;

    /**连接展示图的url*/
    public String enter;

    /**换色图url*/
    public String change;

    /** 圆圈背景图*/
    public String circle;

    /** 连接耳机时的背景图*/
    public String connecting;

    /** 连接NormalDataUrl列表*/
    public List<String> onLineDataNormal;

    /**left Bitmap*/
    public String left;

    /**right Bitmap*/
    public String right;

    /**连接TouchDataUrl列表*/
    public List<String> onLineDataTouch;

    /**box Bitmap*/
    public String box;

    /**连接PreDataUrl*/
    public String onLineDataPre;

    /**单独购买界面图Url*/
    public String exhibit;

    /**
     * Builds a debug string from model, fileModel and the enter, change, circle and connecting
     * URLs.
     */
    @Override
    public String toString() {
        return "DbTwsConfigBitmapData{" +
                "model=" + model +
                ", fileModel=" + fileModel +
                ", enter='" + enter + '\'' +
                ", change='" + change + '\'' +
                ", circle='" + circle + '\'' +
                ", connecting='" + connecting;
    }
}
