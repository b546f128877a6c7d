/*
 * Holds one page of theme list items from JSON, along with an int next-page flag and a URL root.
 */
package com.vivo.tws.theme.domain.list;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemeListData {
    @Override
    public final String toString() {
        // Checks themeList for null, so a null list prints as null instead of throwing.
        return "ThemeListData{themeList=" + (this.themeList != null ? Arrays.toString(this.themeList.toArray()) : null) + ", hasNext=" + this.hasNext + ", urlRoot='" + this.urlRoot + "'}";
    }

    /**
     * Returned as the raw int from has_next, with no conversion to a boolean.
     */
    public final int getHasNext() {
        return this.hasNext;
    }

    public final List getThemeList() {
        return this.themeList;
    }

    public final String getUrlRoot() {
        return this.urlRoot;
    }

    public final void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public final void setThemeList(List themeList) {
        this.themeList = themeList;
    }

    public final void setUrlRoot(String urlRoot) {
        this.urlRoot = urlRoot;
    }

    @SerializedName("has_next")
    private int hasNext;

    @SerializedName("url_root")
    private String urlRoot;

    /**
     * Starts as an empty list because Gson runs the no-argument constructor. A response without
     * theme_list leaves it empty, while an explicit JSON null replaces it with null.
     */
    @SerializedName("theme_list")
    private List<ListItem> themeList = new ArrayList<>();
}
