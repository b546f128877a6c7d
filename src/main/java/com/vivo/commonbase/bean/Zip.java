/*
 * Gson-mapped description of a downloadable archive: its length, MD5 and URL, each kept as the
 * string found in the JSON.
 */
package com.vivo.commonbase.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

public class Zip {

    /**
     * The length arrives as a string, so callers must parse it themselves; a missing key leaves it
     * null.
     */
    @SerializedName("len")
    private String len;

    @SerializedName("md5")
    private String md5;

    @SerializedName("url")
    private String url;

    public String getLen() {
        return this.len;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getUrl() {
        return this.url;
    }

    public void setLen(String len) {
        this.len = len;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints len, url and then md5, each in single quotes.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("Zip{len = '");
        builder.append(this.len);
        builder.append("',url = '");
        builder.append(this.url);
        builder.append("',md5 = '");
        return StringUtils2.appendAndBuild(builder, this.md5, "'}");
    }
}
