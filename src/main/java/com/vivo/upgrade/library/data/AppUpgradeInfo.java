/*
 * Plain data holder for one app upgrade offer: version code and name, APK size, level, protocol
 * text, release notes, and optional patch and padding file details. The patch and padding fields
 * are public, so direct writes and the setters change the same values. Those fields start as null
 * or -1 until something sets them.
 */
package com.vivo.upgrade.library.data;

public class AppUpgradeInfo {
    private int allowSiUpdate;
    /**
     * An int, so sizes above Integer.MAX_VALUE (about 2 GiB) cannot be held.
     */
    private int apkSize;
    private int level;
    private int newVerCode;
    private String newVerName;
    private String packageName;
    private int protocolCode;
    private String protocolContent;
    private String protocolTitle;
    private String protocolUrl;
    private String updateContent;
    /**
     * Patch details: file reference, size and MD5, with null and -1 as the unset values.
     */
    public String patch = null;
    public int patchSize = -1;
    public String patchMd5 = null;
    /**
     * Padding details, kept the same way as the patch fields.
     */
    public String padding = null;
    public int paddingSize = -1;
    public String paddingMd5 = null;

    public int getAllowSiUpdate() {
        return this.allowSiUpdate;
    }

    public int getApkSize() {
        return this.apkSize;
    }

    public int getLevel() {
        return this.level;
    }

    public int getNewVerCode() {
        return this.newVerCode;
    }

    public String getNewVerName() {
        return this.newVerName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Null unless setPadding or a direct field write has supplied a value.
     */
    public String getPadding() {
        return this.padding;
    }

    public String getPaddingMd5() {
        return this.paddingMd5;
    }

    /**
     * Returns -1 when no size has been set, so callers can tell it apart from a real size of 0.
     */
    public int getPaddingSize() {
        return this.paddingSize;
    }

    /**
     * Null unless setPatch or a direct field write has supplied a value.
     */
    public String getPatch() {
        return this.patch;
    }

    public String getPatchMd5() {
        return this.patchMd5;
    }

    /**
     * Returns -1 when no patch size has been set.
     */
    public int getPatchSize() {
        return this.patchSize;
    }

    public int getProtocolCode() {
        return this.protocolCode;
    }

    public String getProtocolContent() {
        return this.protocolContent;
    }

    public String getProtocolTitle() {
        return this.protocolTitle;
    }

    public String getProtocolUrl() {
        return this.protocolUrl;
    }

    public String getUpdateContent() {
        return this.updateContent;
    }

    public void setAllowSiUpdate(int value) {
        this.allowSiUpdate = value;
    }

    public void setApkSize(int apkSize) {
        this.apkSize = apkSize;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public void setNewVerCode(int newVerCode) {
        this.newVerCode = newVerCode;
    }

    public void setNewVerName(String newVerName) {
        this.newVerName = newVerName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public void setPaddingMd5(String paddingMd5) {
        this.paddingMd5 = paddingMd5;
    }

    public void setPaddingSize(int paddingSize) {
        this.paddingSize = paddingSize;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    public void setPatchMd5(String patchMd5) {
        this.patchMd5 = patchMd5;
    }

    /**
     * Writes the same public field that callers may also assign directly.
     */
    public void setPatchSize(int patchSize) {
        this.patchSize = patchSize;
    }

    public void setProtocolCode(int protocolCode) {
        this.protocolCode = protocolCode;
    }

    public void setProtocolContent(String protocolContent) {
        this.protocolContent = protocolContent;
    }

    public void setProtocolTitle(String protocolTitle) {
        this.protocolTitle = protocolTitle;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
