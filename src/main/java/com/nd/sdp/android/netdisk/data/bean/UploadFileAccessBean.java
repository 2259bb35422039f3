/*
 * Holds the reply of the upload-address request that NetDiskApi.getUpFileAccess returns and
 * INetDiskDao.getUploadFileAccess exposes. It has plain string fields with getter and setter
 * pairs, plus a nested PreviewBean. Field names use underscores, unlike the rest of the code, and
 * service_name has a getter but no setter in this class.
 */
package com.nd.sdp.android.netdisk.data.bean;

import com.nd.sdp.imapp.fix.Hack;

public class UploadFileAccessBean {
    private String access_key ;
    private String access_method ;
    private String access_url ;
    private String dist_path ;
    /**
     * The expire time is kept as a string, and this class does no parsing of it.
     */
    private String expire_time ;
    private String uuid ;
    private PreviewBean preview ;
    private String session_id ;
    private String service_name ;

    /**
     * Every field starts null; the guarded print never runs because Boolean.FALSE unboxes to
     * false.
     */
    public UploadFileAccessBean() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getAccess_key() {
        return access_key;
    }

    public void setAccess_key(String access_key) {
        this.access_key = access_key;
    }

    public String getAccess_method() {
        return access_method;
    }

    public void setAccess_method(String access_method) {
        this.access_method = access_method;
    }

    public String getAccess_url() {
        return access_url;
    }

    public void setAccess_url(String access_url) {
        this.access_url = access_url;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    public void setPreview(PreviewBean preview) {
        this.preview = preview;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getDist_path() {
        return dist_path;
    }

    public void setDist_path(String dist_path) {
        this.dist_path = dist_path;
    }


    /**
     * Declares no fields, so a preview value carries no data beyond whether it is null.
     */
    public static class PreviewBean {
        public PreviewBean() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /** The content-store service the upload goes to. */
    public String getService_name() {
        return service_name;
    }
}
