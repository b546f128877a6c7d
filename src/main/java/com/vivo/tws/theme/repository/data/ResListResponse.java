/*
 * Holds one page of resource-center list items with an int has-next flag and a URL root; the
 * values are filled by Gson and read only through getters.
 */
package com.vivo.tws.theme.repository.data;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.ResourceCenterListItem;
import com.vivo.videoeditorsdk.superresolution.StringJoinUtils;

import java.util.List;

public class ResListResponse {
    public int getHasNext() {
        return this.hasNext;
    }

    public List<ResourceCenterListItem> getResourceCenterList() {
        return this.resourceCenterList;
    }

    public String getUrlRoot() {
        return this.urlRoot;
    }

    @Override
    public String toString() {
        // Renders the list through its own toString, so each ResourceCenterListItem prints in its
        // own format.
        StringBuilder builder = new StringBuilder("ResListResponse{resourceCenterList = '");
        builder.append(this.resourceCenterList);
        builder.append("',hasNext = '");
        builder.append(this.hasNext);
        builder.append("',urlRoot = '");
        return StringJoinUtils.h(builder, this.urlRoot, "'}");
    }

    @SerializedName("hasNext")
    private int hasNext;

    /**
     * Has no initializer, so a response without resourceCenterList gives null rather than an empty
     * list; callers must check for null before iterating.
     */
    @SerializedName("resourceCenterList")
    private List<ResourceCenterListItem> resourceCenterList;

    @SerializedName("urlRoot")
    private String urlRoot;
}
