package com.nd.pptshell.appstart.bean;

/**
 * The app ids of the services the app signs in to, read from the app config file.
 */
public class AppIdConfig {
    public String sdp_app_id;
    public String classflow_app_id;
    public String webim_app_id;
    public String ai_app_id;
    public String usertask_app_id;
}
