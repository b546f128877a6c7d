/*
 * Holds a theme detail response that Gson fills from camelCase keys. No setters exist, so outside
 * code can only read the values through getters. Two Extra objects arrive under separate keys, and
 * relatedResItems keeps whatever JSON shape it arrives in. toString renders the fields, each
 * wrapped in single quotes, for logs.
 */
package com.vivo.tws.theme.repository.data;

import androidx.activity.StringConcatHelpers;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.Extra;

import java.util.List;

public class DetailResponse {
    public String getAuthor() {
        return this.author;
    }

    public int getCategory() {
        return this.category;
    }

    public int getCommentNum() {
        return this.commentNum;
    }

    public double getCommentScore() {
        return this.commentScore;
    }

    public String getCpId() {
        return this.cpId;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public int getDownloads() {
        return this.downloads;
    }

    public int getEdition() {
        return this.edition;
    }

    public Extra getExtra() {
        return this.extra;
    }

    public int getFileSize() {
        return this.fileSize;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getName() {
        return this.name;
    }

    public List<String> getPreviewList() {
        return this.previewList;
    }

    /**
     * Typed as Object, so Gson builds whatever the JSON holds: maps for objects, lists for arrays,
     * Double for numbers and String for text.
     */
    public Object getRelatedResItems() {
        return this.relatedResItems;
    }

    public int getResId() {
        return this.resId;
    }

    public Extra getResourceExtra() {
        return this.resourceExtra;
    }

    public int getStat() {
        return this.stat;
    }

    public String getThumbPath() {
        return this.thumbPath;
    }

    public String getUrlRoot() {
        return this.urlRoot;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, numbers included; null objects and lists print
        // as null.
        StringBuilder builder = new StringBuilder("DetailResponse{stat = '");
        builder.append(this.stat);
        builder.append("',msg = '");
        builder.append(this.msg);
        builder.append("'previewList = '");
        builder.append(this.previewList);
        builder.append("',author = '");
        builder.append(this.author);
        builder.append("',cpId = '");
        builder.append(this.cpId);
        builder.append("',commentScore = '");
        builder.append(this.commentScore);
        builder.append("',downloadUrl = '");
        builder.append(this.downloadUrl);
        builder.append("',edition = '");
        builder.append(this.edition);
        builder.append("',description = '");
        builder.append(this.description);
        builder.append("',urlRoot = '");
        builder.append(this.urlRoot);
        builder.append("',resId = '");
        builder.append(this.resId);
        builder.append("',commentNum = '");
        builder.append(this.commentNum);
        builder.append("',fileSize = '");
        builder.append(this.fileSize);
        builder.append("',downloads = '");
        builder.append(this.downloads);
        builder.append("',resourceExtra = '");
        builder.append(this.resourceExtra);
        builder.append("', extra = '");
        builder.append(this.extra);
        builder.append("',extra = '");
        builder.append(this.extra);
        builder.append("',name = '");
        builder.append(this.name);
        builder.append("',thumbPath = '");
        builder.append(this.thumbPath);
        builder.append("',relatedResItems = '");
        builder.append(this.relatedResItems);
        builder.append("',category = '");
        return StringConcatHelpers.n(this.category, builder, "'}");
    }

    @SerializedName("author")
    private String author;

    @SerializedName("category")
    private int category;

    @SerializedName("commentNum")
    private int commentNum;

    /**
     * A double, so fractional scores survive parsing.
     */
    @SerializedName("commentScore")
    private double commentScore;

    @SerializedName("cpId")
    private String cpId;

    @SerializedName("description")
    private String description;

    @SerializedName("downloadUrl")
    private String downloadUrl;

    @SerializedName("downloads")
    private int downloads;

    @SerializedName("edition")
    private int edition;

    /**
     * Filled from the extra key; resourceExtra is a separate object from a different key.
     */
    @SerializedName("extra")
    private Extra extra;

    /**
     * An int, so a fileSize above 2147483647 in the JSON makes Gson reject the whole response
     * rather than store a wrong value.
     */
    @SerializedName("fileSize")
    private int fileSize;

    @SerializedName("msg")
    private String msg;

    @SerializedName("name")
    private String name;

    /**
     * Has no initializer, so it is null when previewList is missing from the JSON.
     */
    @SerializedName("previewList")
    private List<String> previewList;

    @SerializedName("relatedResItems")
    private Object relatedResItems;

    /**
     * Uses the camelCase key resId, while DetailData and ListItem map res_id.
     */
    @SerializedName("resId")
    private int resId;

    /**
     * Parsed independently of extra; either one can be null when its key is missing.
     */
    @SerializedName("resourceExtra")
    private Extra resourceExtra;

    /**
     * A plain int; it is 0 when the key is missing.
     */
    @SerializedName("stat")
    private int stat;

    @SerializedName("thumbPath")
    private String thumbPath;

    @SerializedName("urlRoot")
    private String urlRoot;
}
