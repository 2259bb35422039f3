package com.nd.pptshell.commonsdk.db.bean;

/**
 * A file handed out through the app's file provider (table FILE_PROVIDER_BEAN): the local path
 * and the content uri given for it.
 */
public class FileProviderBean {

    private Long id;
    private String path;
    private String uri;

    public FileProviderBean() {
    }

    public FileProviderBean(Long id, String path, String uri) {
        this.id = id;
        this.path = path;
        this.uri = uri;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
