/*
 * Carries the request body for fetching a vote list: the resource type, id and version, plus
 * tenant and container ids. The fields are named in snake_case, so a serializer that uses field
 * names as JSON keys emits resource_type, resource_id and the rest as they are. Each field is a
 * String that stays null until its setter is called.
 */
package com.nd.pptshell.shortvideo.data.bean;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 获取投票列表的body类
 */
public class VotesBody {

    private String resource_type;
    private String resource_id;
    private String version;
    private String tenant_id;
    private String container_id;

    public VotesBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getResource_type() {
        return resource_type;
    }

    public void setResource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTenant_id() {
        return tenant_id;
    }

    public void setTenant_id(String tenant_id) {
        this.tenant_id = tenant_id;
    }

    public String getContainer_id() {
        return container_id;
    }

    public void setContainer_id(String container_id) {
        this.container_id = container_id;
    }
}
