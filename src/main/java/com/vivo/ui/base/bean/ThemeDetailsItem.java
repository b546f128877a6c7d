/*
 * Holds the display data for one theme entry: text fields, a url, a data string, a resource id and
 * three flags. A value can be set through the plain setters, or through the nested builder, which
 * writes the fields directly. Unset fields stay null, false or 0.
 */
package com.vivo.ui.base.bean;

public class ThemeDetailsItem {
    private String title;
    private String size;
    private String themeDescribe;
    private String clewtoneDescribe;
    private String url;
    private String data;
    /**
     * Exposed as isDownload and setDownload rather than by the field name.
     */
    private boolean isDownload;
    private boolean isSelected;
    private boolean hasClewtone;
    /**
     * Stays 0 unless it is set through setResId or the builder.
     */
    private int resId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThemeDescribe() {
        return themeDescribe;
    }

    public void setThemeDescribe(String themeDescribe) {
        this.themeDescribe = themeDescribe;
    }

    public String getClewtoneDescribe() {
        return clewtoneDescribe;
    }

    public void setClewtoneDescribe(String clewtoneDescribe) {
        this.clewtoneDescribe = clewtoneDescribe;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isHasClewtone() {
        return hasClewtone;
    }

    public void setHasClewtone(boolean hasClewtone) {
        this.hasClewtone = hasClewtone;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Creates one item in its constructor, and each setter returns the builder so calls can be
     * chained.
     */
    public static class ThemeDetailsItemBuilder {
        ThemeDetailsItem mItem;
        public ThemeDetailsItemBuilder() {
            mItem = new ThemeDetailsItem();
        }

        public ThemeDetailsItemBuilder setTitle(String title) {
            mItem.title = title;
            return this;
        }

        public ThemeDetailsItemBuilder setThemeDescribe(String themeDescribe) {
            mItem.themeDescribe = themeDescribe;
            return this;
        }

        public ThemeDetailsItemBuilder setClewtoneDescribe(String clewtoneDescribe) {
            mItem.clewtoneDescribe = clewtoneDescribe;
            return this;
        }

        public ThemeDetailsItemBuilder setUrl(String url) {
            mItem.url = url;
            return this;
        }

        public ThemeDetailsItemBuilder setData(String data) {
            mItem.data = data;
            return this;
        }

        public ThemeDetailsItemBuilder setResId(int resId) {
            mItem.resId = resId;
            return this;
        }

        public ThemeDetailsItemBuilder setHasClewtone(boolean hasClewtone) {
            mItem.hasClewtone = hasClewtone;
            return this;
        }

        public ThemeDetailsItemBuilder setSize(String size) {
            mItem.size = size;
            return this;
        }

        public ThemeDetailsItemBuilder setDownload(boolean download) {
            mItem.isDownload = download;
            return this;
        }

        public ThemeDetailsItemBuilder setSelected(boolean selected) {
            mItem.isSelected = selected;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so builder calls made after build
         * still change the item already returned, and each later build returns that same object.
         */
        public ThemeDetailsItem build() {
            return mItem;
        }
    }
}
