// Stand-in for the maker's network layer (not served): one HTTP request (method codes: 0 GET, 1 POST, 2 PUT, 3 DELETE ... 7 PATCH).
package com.nd.android.smartcan.network;

import org.apache.http.Header;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class NetworkRequest {
    public interface Output {
        void writeTo(OutputStream out) throws IOException;

        String mimeType();
    }

    private final String mUrl;
    private final int mMethod;
    private final List<Header> mHeaders;
    private final Output mOutput;

    public NetworkRequest(String url, int method, List<Header> headers, Output output) {
        mUrl = url;
        mMethod = method;
        mHeaders = headers;
        mOutput = output;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getMethod() {
        return mMethod;
    }

    public List<Header> getHeaders() {
        return mHeaders;
    }

    public Output getOutput() {
        return mOutput;
    }
}
