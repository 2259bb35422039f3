// Stand-in for the app factory's web-page address parser (not served): turns a page address into a loadable URL.
package com.nd.smartcan.appfactory.script.webkit.protocolParse;

import android.content.Context;

public class ProtocolParser {
    private final String mUrl;

    public ProtocolParser(Context context, String url) {
        if (url.startsWith("local://")) {
            mUrl = "file:///android_asset/" + url.substring("local://".length());
        } else if (url.startsWith("online://")) {
            mUrl = "https://" + url.substring("online://".length());
        } else {
            mUrl = url;
        }
    }

    public String getUrl() {
        return mUrl;
    }
}
