/*
 * Gson data model for one entry of a resource list. It holds names, author, ids, edition and
 * category codes, file size, download and thumbnail locations, preview images and a nested Extra
 * block. Only Gson fills the fields, using the JSON keys in the SerializedName annotations. The
 * class has no setters or constructor logic, so after parsing it is read through getters alone.
 */
package com.vivo.tws.theme.repository.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceCenterListItem {
    @SerializedName("landscapeThumbPath")
    private String landscapeThumbPath;

    /**
     * Holds the list exactly as parsed, and stays null when the key is missing from the JSON.
     * getPreviewList returns this same list object, so changes a caller makes show up here.
     */
    @SerializedName("previewList")
    private List<String> previewList;

    @SerializedName("author")
    private String author;

    @SerializedName("cpId")
    private String cpId;

    @SerializedName("downloadUrl")
    private String downloadUrl;

    @SerializedName("packageId")
    private int packageId;

    @SerializedName("edition")
    private int edition;

    @SerializedName("shelfTime")
    private String shelfTime;

    @SerializedName("authorId")
    private int authorId;

    @SerializedName("resId")
    private int resId;

    @SerializedName("fileSize")
    private int fileSize;

    /**
     * Parsed recursively into an Extra using that class's own key mapping. It is null when the
     * JSON has no extra object.
     */
    @SerializedName("extra")
    private Extra extra;

    @SerializedName("name")
    private String name;

    @SerializedName("thumbPath")
    private String thumbPath;

    @SerializedName("category")
    private int category;

    /**
     * Every value is printed in single quotes, including the ints. extra is printed through
     * Extra.toString, or as "null" when absent.
     */
    @Override
    public String toString() {
        return "ResourceCenterListItem{" +
                "landscapeThumbPath = '" + landscapeThumbPath + '\'' +
                ",previewList = '" + previewList + '\'' +
                ",author = '" + author + '\'' +
                ",cpId = '" + cpId + '\'' +
                ",downloadUrl = '" + downloadUrl + '\'' +
                ",packageId = '" + packageId + '\'' +
                ",edition = '" + edition + '\'' +
                ",shelfTime = '" + shelfTime + '\'' +
                ",authorId = '" + authorId + '\'' +
                ",resId = '" + resId + '\'' +
                ",fileSize = '" + fileSize + '\'' +
                ",extra = '" + extra + '\'' +
                ",name = '" + name + '\'' +
                ",thumbPath = '" + thumbPath + '\'' +
                ",category = '" + category + '\'' +
                "}";
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthorId() {
        return authorId;
    }

    public int getCategory() {
        return category;
    }

    public String getCpId() {
        return cpId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getEdition() {
        return edition;
    }

    public Extra getExtra() {
        return extra;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getLandscapeThumbPath() {
        return landscapeThumbPath;
    }

    public String getName() {
        return name;
    }

    public int getPackageId() {
        return packageId;
    }

    public List<String> getPreviewList() {
        return previewList;
    }

    public int getResId() {
        return resId;
    }

    public String getShelfTime() {
        return shelfTime;
    }

    public String getThumbPath() {
        return thumbPath;
    }
}
