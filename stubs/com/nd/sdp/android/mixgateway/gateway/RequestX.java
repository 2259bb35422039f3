// Stand-in for the maker's aggregate gateway (not served): a request to pass through the gateway.
package com.nd.sdp.android.mixgateway.gateway;

import java.util.HashMap;
import java.util.Map;

public class RequestX {
    String url;
    String method;
    final Map<String, String> headers = new HashMap<>();
    String body;

    @Override
    public String toString() {
        return method + " " + url;
    }

    public static class Builder {
        private final RequestX mRequest = new RequestX();

        public Builder url(String url) {
            mRequest.url = url;
            return this;
        }

        public Builder method(String method) {
            mRequest.method = method;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            mRequest.headers.putAll(headers);
            return this;
        }

        public Builder header(String name, String value) {
            mRequest.headers.put(name, value);
            return this;
        }

        public Builder body(String body) {
            mRequest.body = body;
            return this;
        }

        public RequestX create() {
            return mRequest;
        }
    }
}
