package com.nd.pptshell.thirdLogin.thirdlogin.request;

/**
 * An error the web third-login page reports.
 */
public class JsResponseError {

    public String type;
    public String message;
}
