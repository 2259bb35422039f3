/*
 * Three string fields with plain accessors and no checks, so unset fields stay null. parent_id
 * keeps its underscore in both the field and the accessor names.
 */
package com.nd.sdp.android.netdisk.data.bean;

/**
 * Request body of a net disk file or folder operation.
 */
public class NetdiskFileBody {
    private String id;
    private String name;
    private String parent_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
