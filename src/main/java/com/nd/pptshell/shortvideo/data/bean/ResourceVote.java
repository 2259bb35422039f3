package com.nd.pptshell.shortvideo.data.bean;

/**
 * The user's vote (like) on a resource, as the votes service returns it.
 */
public class ResourceVote {

    private String resource_id;
    private String resource_type;
    private String user_id;
    private String container_id;
    private String create_time;

    public String getResource_id() {
        return resource_id;
    }

    public String getResource_type() {
        return resource_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getContainer_id() {
        return container_id;
    }

    public String getCreate_time() {
        return create_time;
    }
}
