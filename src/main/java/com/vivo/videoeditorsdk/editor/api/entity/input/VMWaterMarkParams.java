/*
 * Plain holder for watermark inputs: address, product, slogan, title, a long time value and a
 * landscape flag. Values are stored and returned exactly as given, with no checks and no Parcel
 * support.
 */
package com.vivo.videoeditorsdk.editor.api.entity.input;

public class VMWaterMarkParams {
    private String address;
    private String product;
    private String slogan;
    /**
     * Kept as a raw long; this class applies no unit or conversion to it.
     */
    private long time;
    private String title;
    private boolean isLandscape;

    public String getAddress() {
        return this.address;
    }

    public String getProduct() {
        return this.product;
    }

    public String getSlogan() {
        return this.slogan;
    }

    public long getTime() {
        return this.time;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isLandscape() {
        return this.isLandscape;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The setter is named setLandscape, while the field and getter use isLandscape.
     */
    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints the fields in the order slogan, title, product, time, address, isLandscape, which
     * differs from the declaration order. A null string prints as null inside the quotes.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("VMWaterMarkParams{");
        stringBuilder.append("slogan='");
        stringBuilder.append(this.slogan);
        stringBuilder.append('\'');
        stringBuilder.append(", title='");
        stringBuilder.append(this.title);
        stringBuilder.append('\'');
        stringBuilder.append(", product='");
        stringBuilder.append(this.product);
        stringBuilder.append('\'');
        stringBuilder.append(", time=");
        stringBuilder.append(this.time);
        stringBuilder.append(", address='");
        stringBuilder.append(this.address);
        stringBuilder.append('\'');
        stringBuilder.append(", isLandscape=");
        stringBuilder.append(this.isLandscape);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
