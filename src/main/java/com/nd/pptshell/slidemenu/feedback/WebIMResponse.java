package com.nd.pptshell.slidemenu.feedback;

/**
 * Reply of the customer service to the loaded chat page: 1 success, 2 failure.
 */
public class WebIMResponse {

    public int result;
}
