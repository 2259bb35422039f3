// Stand-in for Umeng's Facebook SDK (not served).
package com.umeng.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
