/*
 * Gson model for one item of a resource center list. It holds thumbnail paths, a preview list,
 * author, cpId, download URL, package and resource ids, edition, shelf time, file size, name and
 * category, plus a nested Extra block. Only getters are exposed, so callers read the parsed values
 * without changing them. toString prints every field for logging.
 */
package com.vivo.commonbase.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceCenterListItem {
    @SerializedName("thumbPath")
    private String thumbPath;
    @SerializedName("landscapeThumbPath")
    private String landscapeThumbPath;
    /**
     * Gson leaves this null when the previewList key is absent from the JSON, so callers must
     * check it before iterating.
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
     * Parsed with Extra's own key mappings, and null when the JSON has no extra key.
     */
    @SerializedName("extra")
    private Extra extra;
    @SerializedName("name")
    private String name;
    @SerializedName("category")
    private int category;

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

    /**
     * Wraps every value in quotes, numbers included. extra and previewList are printed through
     * their own toString methods, and a null one prints as null inside the quotes.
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
}
