package com.nd.pptshell.ai;

/**
 * A failure of an AI service call, with its AiErrorCode.
 */
public class AiException extends Exception {

    private final int mErrorCode;

    public AiException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
