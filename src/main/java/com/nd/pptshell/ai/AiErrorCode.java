package com.nd.pptshell.ai;

/**
 * Error codes of the AI services (as AiException.getErrorCode()).
 */
public class AiErrorCode {

    public static final int UNKNOWN = -1;
    /** The text could not be turned into an intent (e.g. nothing was said). */
    public static final int PARSE_FAIL = 1;
    public static final int NETWORK = 2;
    public static final int UNAUTHORIZED = 401;
    public static final int AUTH_TOKEN_EXPIRED = 4011;
    public static final int AUTH_INVALID_TOKEN = 4012;
    /** The request's timestamp is too far from the server's (wrong phone clock). */
    public static final int AUTH_INVALID_TIMESTAMP = 4013;
}
