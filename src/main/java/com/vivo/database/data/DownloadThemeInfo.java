/*
 * Holds one downloaded theme's metadata in public fields, and its nested Builder gathers the same
 * values through chained setters before build copies them into a new instance. The Builder keeps
 * previewList, themeShaLight and themeShaDark as string lists, but the built object stores each as
 * one string produced by the list's toString. All three lists must therefore be set before build
 * is called. toString renders the stored values for debugging.
 */
package com.vivo.database.data;

import java.util.List;

/**
 * 下载的主题信息
 **/
public class DownloadThemeInfo {

    /**
     * 主题Id
     */
    public int resId;

    /**
     * 类别
     */
    public int category;

    /**
     * 标题
     */
    public String title;

    /**
     * 作者
     */
    public String author;

    /**
     * cp id
     */
    public String cpId;

    /**
     * 描述
     */
    public String description;

    /**
     * 主题大小
     */
    public int fileSize;

    /**
     * 版本
     */
    public int edition;

    /**
     * 缩略图
     */
    public String thumbPath;

    /**
     * 下载路径
     */
    public String downloadUrl;

    /**
     * 预览图
     */
    public String previewList;

    /**
     * 资源类型
     */
    public int resType;

    /**
     * 耳机modelId
     */
    public int modelId;

    /**
     * 是否有铃声
     */
    public int haveRingtone;

    /**
     * 铃声描述
     */
    public String ringtoneDescription;

    /**
     * 铃声预览路径
     */
    public String ringtonePreviewPath;

    /**
     * 铃声预览地址
     */
    public String ringtonePreviewUrl;

    /**
     * 上架时间
     */
    public String shelfDate;

    /**
     * 主题颜色
     */
    public String themeColor;

    /**
     * 主题颜色较亮的sha列表
     */
    public String themeShaLight;

    /**
     * 主题颜色较暗的sha列表
     */
    public String themeShaDark;

    /**
     * 铃声大小
     */
    public long ringtoneSize;

    /**
     * An int theme type copied by Builder.build from setThemeType; it is 0 when that setter is
     * never called.
     */
    public int themeType;

    /**
     * 电池位置
     */
    public int batteryPosition;

    /**
     * 自定义视频文件sha值
     */
    public String customVideoSha;

    /**
     * 自定义图片文件sha值
     */
    public String customImageSha;

    /**
     * 耳机盒是否为默认布局
     */
    public int defaultType;

    /**
     * Produces a debug line of name=value pairs. String fields print null when unset, and the
     * list-derived fields print as bracketed text, for example themeShaLight='[a, b]'.
     */
    @Override
    public String toString() {
        return "DownloadThemeInfo{" +
                "resId=" + resId +
                ", category=" + category +
                ", title='" + title + '\'' +
                ", author='" + author + '\'' +
                ", cpId='" + cpId + '\'' +
                ", description='" + description + '\'' +
                ", fileSize=" + fileSize +
                ", edition=" + edition +
                ", thumbPath='" + thumbPath + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", previewList='" + previewList + '\'' +
                ", resType=" + resType +
                ", modelId=" + modelId +
                ", haveRingtone=" + haveRingtone +
                ", ringtoneDescription='" + ringtoneDescription + '\'' +
                ", shelfDate='" + shelfDate + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", themeShaLight='" + themeShaLight + '\'' +
                ", themeShaDark='" + themeShaDark + '\'' +
                ", batteryPosition='" + batteryPosition + '\'' +
                ", customVideoSha='" + customVideoSha + '\'' +
                ", customImageSha='" + customImageSha +
                ", defaultType='" + defaultType +
                '}';
    }

    /**
     * Collects theme values before construction. Each setter stores its argument and returns this
     * builder so calls chain, for example new Builder().setResId(5).setTitle(t).build(); calling a
     * setter twice keeps the last value.
     */
    public static class Builder {

        private int resId;

        private int category;

        private String title;

        private String author;

        private String cpId;

        private String description;

        private int fileSize;

        private int edition;

        private String thumbPath;

        private String downloadUrl;

        /**
         * Kept as a list here and flattened to one string only in build.
         */
        private List<String> previewList;

        private int resType;

        private int modelId;

        private int haveRingtone;

        private String ringtoneDescription;

        private String shelfDate;

        private String themeColor;

        /**
         * The light and dark sha lists are also flattened in build. The setters keep a reference
         * to each list rather than a copy, so changes made to a list after setting it and before
         * build show up in the built strings.
         */
        private List<String> themeShaLight;

        private List<String> themeShaDark;

        private long ringtoneSize;

        private int batteryPosition;

        private String ringtonePreviewPath;

        private String ringtonePreviewUrl;

        private int themeType;

        /**
         * These three fields are public, so they can be assigned directly as well as through their
         * setters.
         */
        public String customVideoSha;

        public String customImageSha;

        public int defaultType;

        /**
         * Stores the resource id with no validation here or in build, so any int, including 0 or a
         * negative, passes through.
         */
        public DownloadThemeInfo.Builder setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public DownloadThemeInfo.Builder setCategory(int category) {
            this.category = category;
            return this;
        }

        public DownloadThemeInfo.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DownloadThemeInfo.Builder setAuthor(String author) {
            this.author = author;
            return this;
        }

        public DownloadThemeInfo.Builder setCpId(String cpId) {
            this.cpId = cpId;
            return this;
        }

        public DownloadThemeInfo.Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public DownloadThemeInfo.Builder setFileSize(int fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public DownloadThemeInfo.Builder setEdition(int edition) {
            this.edition = edition;
            return this;
        }

        public DownloadThemeInfo.Builder setThumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
            return this;
        }

        public DownloadThemeInfo.Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        /**
         * Must be given a non-null list before build, which calls toString on it. For an ArrayList
         * holding a and b, the built previewList is the string [a, b].
         */
        public DownloadThemeInfo.Builder setPreviewList(List<String> previewList) {
            this.previewList = previewList;
            return this;
        }

        public DownloadThemeInfo.Builder setResType(int resType) {
            this.resType = resType;
            return this;
        }

        public DownloadThemeInfo.Builder setModelId(int modelId) {
            this.modelId = modelId;
            return this;
        }

        public DownloadThemeInfo.Builder setHaveRingtone(int haveRingtone) {
            this.haveRingtone = haveRingtone;
            return this;
        }

        public DownloadThemeInfo.Builder setRingtoneDescription(String ringtoneDescription) {
            this.ringtoneDescription = ringtoneDescription;
            return this;
        }

        public DownloadThemeInfo.Builder setShelfDate(String shelfDate) {
            this.shelfDate = shelfDate;
            return this;
        }

        public DownloadThemeInfo.Builder setThemeColor(String themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /**
         * Has the same requirement as setPreviewList: build calls toString on this list, so a null
         * or never-set list makes build throw NullPointerException.
         */
        public DownloadThemeInfo.Builder setThemeShaLight(List<String> themeShaLight) {
            this.themeShaLight = themeShaLight;
            return this;
        }

        /**
         * Dark counterpart of setThemeShaLight, with the same non-null requirement.
         */
        public DownloadThemeInfo.Builder setThemeShaDark(List<String> themeShaDark) {
            this.themeShaDark = themeShaDark;
            return this;
        }

        /**
         * Ringtone size is a long, unlike the int fileSize, so sizes above Integer.MAX_VALUE fit
         * here.
         */
        public DownloadThemeInfo.Builder setRingtoneSize(long ringtoneSize) {
            this.ringtoneSize = ringtoneSize;
            return this;
        }

        public DownloadThemeInfo.Builder setRingtonePreviewPath(String ringtonePreviewPath) {
            this.ringtonePreviewPath = ringtonePreviewPath;
            return this;
        }

        public DownloadThemeInfo.Builder setRingtonePreviewUrl(String ringtonePreviewUrl) {
            this.ringtonePreviewUrl = ringtonePreviewUrl;
            return this;
        }

        /**
         * Feeds the themeType field, which has no other setter in this builder.
         */
        public DownloadThemeInfo.Builder setThemeType(int themeType) {
            this.themeType = themeType;
            return this;
        }

        public DownloadThemeInfo.Builder setBatteryPosition(int batteryPosition) {
            this.batteryPosition = batteryPosition;
            return this;
        }

        public DownloadThemeInfo.Builder setCustomVideoSha(String customVideoSha) {
            this.customVideoSha = customVideoSha;
            return this;
        }

        public DownloadThemeInfo.Builder setCustomImageSha(String customImageSha) {
            this.customImageSha = customImageSha;
            return this;
        }

        /**
         * Stored as an int and copied unchanged; build applies no default beyond Java's 0.
         */
        public DownloadThemeInfo.Builder setDefaultType(int defaultType) {
            this.defaultType = defaultType;
            return this;
        }

        /**
         * Creates a new instance on each call and copies every builder field across, so one
         * builder can produce several results. The three lists are converted with toString here,
         * and any of them left null throws NullPointerException before a result is returned.
         */
        public DownloadThemeInfo build() {
            DownloadThemeInfo theme = new DownloadThemeInfo();
            theme.resId = this.resId;
            theme.category = this.category;
            theme.title = this.title;
            theme.author = this.author;
            theme.cpId = this.cpId;
            theme.description = this.description;
            theme.fileSize = this.fileSize;
            theme.edition = this.edition;
            theme.thumbPath = this.thumbPath;
            theme.downloadUrl = this.downloadUrl;
            // Converts the preview list to its string form, for example [p1, p2] for an ArrayList;
            // a null list throws here.
            theme.previewList = this.previewList.toString();
            theme.resType = this.resType;
            theme.modelId = this.modelId;
            theme.haveRingtone = this.haveRingtone;
            theme.themeType = this.themeType;
            theme.ringtoneSize = this.ringtoneSize;
            theme.ringtonePreviewPath = this.ringtonePreviewPath;
            theme.ringtonePreviewUrl = this.ringtonePreviewUrl;
            theme.ringtoneDescription = this.ringtoneDescription;
            theme.shelfDate = this.shelfDate;
            theme.themeColor = this.themeColor;
            // Both sha lists become strings the same way. themeShaLight is converted before
            // themeShaDark, so if both are null the exception comes from the light list.
            theme.themeShaLight = this.themeShaLight.toString();
            theme.themeShaDark = this.themeShaDark.toString();
            theme.batteryPosition = this.batteryPosition;
            theme.customVideoSha = this.customVideoSha;
            theme.customImageSha = this.customImageSha ;
            theme.defaultType = this.defaultType;
            return theme;
        }
    }
}
