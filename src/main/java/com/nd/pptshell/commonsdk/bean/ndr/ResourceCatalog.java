/*
 * Gson-built catalog tree where each node has an id, a name, its page ids and child nodes of the
 * same type.
 */
package com.nd.pptshell.commonsdk.bean.ndr;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceCatalog {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("page_ids")
    public List<String> pageIds;
    @SerializedName("childrens")
    public List<ResourceCatalog> childrens;
}
