package com.nd.pptshell.slidemenu.feedback;

/**
 * Number of customer-service messages the user has not read.
 */
public class WebIMUnReadResponse {

    public int unread;
}
