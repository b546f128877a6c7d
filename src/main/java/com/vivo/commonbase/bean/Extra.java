/*
 * Gson model for the extra block of a resource item, mapping a mix of snake_case and camelCase
 * JSON keys onto private fields. Several fields, such as shelfTime, themeColor and bottomTip, have
 * getters only, so callers can read them but not change them.
 */
package com.vivo.commonbase.bean;

import com.google.gson.annotations.SerializedName;

public class Extra {
    @SerializedName("res_type")
    private int resType;
    @SerializedName("shelfTime")
    private String shelfTime;
    @SerializedName("haveRingtone")
    private int haveRingtone;
    @SerializedName("default_type")
    private int defaultType;
    @SerializedName("theme_color")
    private String themeColor;
    @SerializedName("ringtone_size")
    private long ringtoneSize;
    /**
     * The JSON key ringtone_type feeds themeType, so getThemeType and setThemeType work with that
     * key's value.
     */
    @SerializedName("ringtone_type")
    private int themeType;
    /**
     * Two separate keys are in play: ringTonePreviewPath fills ringtonePreviewUrl, and
     * ringtone_preview_path fills ringtonePreviewPath. Renaming a field does not change its key,
     * since the annotation fixes it.
     */
    @SerializedName("ringTonePreviewPath")
    private String ringtonePreviewUrl;
    @SerializedName("ringtone_preview_path")
    private String ringtonePreviewPath;
    @SerializedName("ringtoneDescription")
    private String ringtoneDescription;
    @SerializedName("thumb_first_frame")
    private String thumbFirstFrame;
    @SerializedName("bottomTip")
    private String bottomTip;

    public String getBottomTip() {
        return bottomTip;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public int getHaveRingtone() {
        return haveRingtone;
    }

    public int getResType() {
        return resType;
    }

    public String getRingtoneDescription() {
        return ringtoneDescription;
    }

    public String getRingtonePreviewPath() {
        return ringtonePreviewPath;
    }

    public String getRingtonePreviewUrl() {
        return ringtonePreviewUrl;
    }

    public long getRingtoneSize() {
        return ringtoneSize;
    }

    public String getShelfTime() {
        return shelfTime;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public int getThemeType() {
        return themeType;
    }

    public String getThumbFirstFrame() {
        return thumbFirstFrame;
    }

    public void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setRingtonePreviewPath(String ringtonePreviewPath) {
        this.ringtonePreviewPath = ringtonePreviewPath;
    }

    public void setRingtonePreviewUrl(String ringtonePreviewUrl) {
        this.ringtonePreviewUrl = ringtonePreviewUrl;
    }

    public void setRingtoneSize(long ringtoneSize) {
        this.ringtoneSize = ringtoneSize;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    /**
     * Prints every field except ringtoneSize. defaultType is wrapped in quotes even though it is
     * an int.
     */
    @Override
    public String toString() {
        return "Extra{" +
                "ringtoneDescription='" + ringtoneDescription + '\'' +
                ", thumbFirstFrame='" + thumbFirstFrame + '\'' +
                ", haveRingtone=" + haveRingtone +
                ", resType=" + resType +
                ", themeType=" + themeType +
                ", ringtonePreviewPath='" + ringtonePreviewPath + '\'' +
                ", ringtonePreviewUrl='" + ringtonePreviewUrl + '\'' +
                ", bottomTip='" + bottomTip + '\'' +
                ", shelfTime='" + shelfTime + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", defaultType='" + defaultType + '\'' +
                '}';
    }
}
