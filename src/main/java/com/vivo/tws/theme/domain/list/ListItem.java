/*
 * Holds one entry of a theme list, mapped by Gson, and also carries runtime state. Fields marked
 * @SerializedName come from the list JSON. The transient fields are skipped by Gson, so they stay
 * null or false after parsing until other code sets them. They hold apply info, downloading info,
 * the apply and download use-case objects, and a downloading flag. toString renders the parsed
 * fields together with the downloading info for logs.
 */
package com.vivo.tws.theme.domain.list;

import app.theme.download.DownloadingUseCase;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.tws.theme.domain.apply.ThemeApplyInfo;

import theme.apply.ThemeApplyUseCase;

public class ListItem {
    /**
     * Leaves out applyInfo, both task objects, isDownloading and ringtoneSize. downloadingInfo is
     * printed through String.valueOf, so null shows as null.
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ListItem{resId=");
        stringBuilder.append(this.resId);
        stringBuilder.append(", title='");
        stringBuilder.append(this.title);
        stringBuilder.append('\'');
        stringBuilder.append(", thumbUrl='");
        stringBuilder.append(this.thumbUrl);
        stringBuilder.append('\'');
        stringBuilder.append(", isDownload=");
        stringBuilder.append(this.isDownload);
        stringBuilder.append(", isApplied=");
        stringBuilder.append(this.isApplied);
        stringBuilder.append(", needUpdate=");
        stringBuilder.append(this.needUpdate);
        stringBuilder.append(", edition=");
        stringBuilder.append(this.edition);
        stringBuilder.append(", downloadUrl=");
        stringBuilder.append(this.downloadUrl);
        stringBuilder.append(", themeType=");
        stringBuilder.append(this.themeType);
        stringBuilder.append(", applyType=");
        stringBuilder.append(this.applyType);
        stringBuilder.append(", defaultType");
        stringBuilder.append(this.defaultType);
        stringBuilder.append(", downloadingInfo=");
        stringBuilder.append(this.downloadingInfo);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public final int getApplyType() {
        return this.applyType;
    }

    public final int getDefaultType() {
        return this.defaultType;
    }

    public final int getEdition() {
        return this.edition;
    }

    public final int getResId() {
        return this.resId;
    }

    public final long getRingtoneSize() {
        return this.ringtoneSize;
    }

    public final int getThemeType() {
        return this.themeType;
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * This class has no setter for this flag, so within it only Gson parsing of is_applied sets
     * it.
     */
    public final boolean isApplied() {
        return this.isApplied;
    }

    public final boolean isDownload() {
        return this.isDownload;
    }

    /**
     * Backed by a transient field, so it is false on every freshly parsed item until
     * setDownloading is called.
     */
    public final boolean isDownloading() {
        return this.isDownloading;
    }

    public final boolean isNeedUpdate() {
        return this.needUpdate;
    }

    public final void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public final void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

    public final void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public final void setDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    /**
     * In this class, downloadUrl is read only by toString.
     */
    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final void setEdition(int edition) {
        this.edition = edition;
    }

    public final void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public final void setResId(int resId) {
        this.resId = resId;
    }

    public final void setRingtoneSize(long ringtoneSize) {
        this.ringtoneSize = ringtoneSize;
    }

    public final void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @SerializedName("default_type")
    private int defaultType;

    @SerializedName("apply_type")
    private int applyType;

    /**
     * A camelCase key, unlike most keys in this class.
     */
    @SerializedName("downloadUrl")
    private String downloadUrl;

    @SerializedName("edition")
    private int edition;

    /**
     * Deprecated, but still filled from is_applied during parsing.
     */
    @SerializedName("is_applied")
    @Deprecated
    private boolean isApplied;

    @SerializedName("is_download")
    private boolean isDownload;

    @SerializedName("need_update")
    private boolean needUpdate;

    /**
     * transient, so Gson neither reads nor writes it; a parsed item has null here until other code
     * assigns the public field.
     */
    public transient ThemeApplyInfo applyInfo;

    /**
     * Filled at runtime only, because Gson skips transient fields; toString prints it.
     */
    public transient DownloadingInfo downloadingInfo;

    /**
     * Keeping the use-case objects transient stops Gson from trying to serialize or build them
     * along with the item.
     */
    public transient ThemeApplyUseCase applyTask;

    /**
     * Same rule as applyTask: runtime-only, null after parsing.
     */
    public transient DownloadingUseCase downloadTask;

    /**
     * True while the theme's download runs; not parsed, set by the list's state observer.
     */
    private transient boolean isDownloading;

    @SerializedName("res_id")
    private int resId;

    /**
     * A long, while most numeric keys in this class are ints.
     */
    @SerializedName("ringtone_size")
    private long ringtoneSize;

    @SerializedName("theme_type")
    private int themeType;

    @SerializedName("thumb_url")
    private String thumbUrl;

    @SerializedName("title")
    private String title;
}
