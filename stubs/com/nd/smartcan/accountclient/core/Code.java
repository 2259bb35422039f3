// Stand-in for the maker's UC client (not served): UC error codes.
package com.nd.smartcan.accountclient.core;

public class Code {
    public static final Code ACCOUNT_NOT_EXIST = new Code("UC/ACCOUNT_NOT_EXIST", "account does not exist");
    public static final Code PASSWORD_NOT_CORRECT = new Code("UC/PASSWORD_NOT_CORRECT", "password is not correct");
    public static final Code PASSWORD_INVALID = new Code("UC/PASSWORD_INVALID", "password is invalid");
    public static final Code PHONE_HAS_REGISTER = new Code("UC/PHONE_HAS_REGISTER", "phone is already registered");
    public static final Code SMS_EXPIRED = new Code("UC/SMS_EXPIRED", "sms code expired");
    public static final Code SMS_INVALID = new Code("UC/SMS_INVALID", "sms code invalid");
    public static final Code SMS_SEND_FAILURE = new Code("UC/SMS_SEND_FAILURE", "sms send failure");
    public static final Code AUTH_TOKEN_INVALID = new Code("UC/AUTH_TOKEN_INVALID", "token invalid");
    public static final Code NOT_LOGIN = new Code("UC/NOT_LOGIN", "not logged in");

    private final String mCode;
    private final String mMessage;

    public Code(String code, String message) {
        mCode = code;
        mMessage = message;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Code && ((Code) o).mCode.equals(mCode);
    }

    @Override
    public int hashCode() {
        return mCode.hashCode();
    }
}
