/*
 * Gson data model for the extra block of a resource item. It holds ringtone details, display text,
 * a theme color, a first-frame thumbnail and type codes. Gson fills the fields by reflection from
 * the JSON keys named in the SerializedName annotations, and getters expose them. Only five fields
 * also have setters.
 */
package com.vivo.tws.theme.repository.data;

import com.google.gson.annotations.SerializedName;

public class Extra {

    /**
     * The JSON key is the annotation value, not the Java field name. Keys mix snake_case and
     * camelCase, so copy them exactly when adding fields. A key missing from the JSON leaves its
     * field at 0 or null.
     */
    @SerializedName("ringtone_size")
    private long ringtoneSize;

    @SerializedName("haveRingtone")
    private int haveRingtone;

    /**
     * themeType is read from the key ringtone_type, despite its Java name.
     */
    @SerializedName("ringtone_type")
    private int themeType;

    @SerializedName("shelfTime")
    private String shelfTime;

    @SerializedName("theme_color")
    private String themeColor;

    /**
     * Two similar keys feed two different fields: ringTonePreviewPath fills ringtonePreviewUrl,
     * while ringtone_preview_path fills ringtonePreviewPath below.
     */
    @SerializedName("ringTonePreviewPath")
    private String ringtonePreviewUrl;

    @SerializedName("default_type")
    private int defaultType;

    @SerializedName("ringtone_preview_path")
    private String ringtonePreviewPath;

    @SerializedName("bottomTip")
    private String bottomTip;

    @SerializedName("ringtoneDescription")
    private String ringtoneDescription;

    @SerializedName("thumb_first_frame")
    private String thumbFirstFrame;

    /**
     * defaultType is printed inside quotes like the string fields, even though it is an int.
     */
    @Override
    public String toString() {
        return "Extra{" +
                "ringtoneDescription='" + ringtoneDescription + '\'' +
                ", thumbFirstFrame='" + thumbFirstFrame + '\'' +
                ", haveRingtone=" + haveRingtone +
                ", themeType=" + themeType +
                ", ringtonePreviewPath='" + ringtonePreviewPath + '\'' +
                ", ringtonePreviewUrl='" + ringtonePreviewUrl + '\'' +
                ", bottomTip='" + bottomTip + '\'' +
                ", shelfTime='" + shelfTime + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", defaultType='" + defaultType + '\'' +
                '}';
    }

    public String getBottomTip() {
        return bottomTip;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public int getHaveRingtone() {
        return haveRingtone;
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
}
