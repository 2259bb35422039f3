// Stand-in for the maker's aggregate gateway (not served): a failure inside the gateway client.
package com.nd.sdp.android.mixgateway.exeception;

public class InternalException extends Exception {
    public InternalException(String message) {
        super(message);
    }
}
