/*
 * Turns a launch URI into a FuncType. The constructor logs the URI, reads its "type" query
 * parameter and uses that number as an index into FuncType.values(). A value that is not an
 * integer, or is out of range, falls back to index 0. This class does not extend BaseEvent.
 */
package com.nd.pptshell.event;

import android.net.Uri;
import android.util.Log;

import com.nd.pptshell.schema.FuncType;
import com.nd.pptshell.util.StringUtils;
import com.nd.sdp.imapp.fix.Hack;

public class SchemaStartUpEvent {

    private final String TAG = getClass().getSimpleName();

    private final String KEY_TYPE = "type";

    public Uri uri;

    public FuncType funcType;

    public SchemaStartUpEvent(Uri uriMsg) {
        // A null uriMsg fails on this call, before any field is assigned.
        Log.i(TAG, "uri: " + uriMsg.toString());
        this.uri = uriMsg;
        String typeValue = uri.getQueryParameter(KEY_TYPE);
        int typeInt = Integer.valueOf(0);
        // Example: type=2 gives index 2, while type=abc or a missing parameter keeps index 0.
        if (StringUtils.isInteger(typeValue)) {
            typeInt = Integer.valueOf(typeValue);
        }
        FuncType[] funcTypes = FuncType.values();
        // Unknown type values fall back to the default type
        if (typeInt < 0 || typeInt >= funcTypes.length) {
            typeInt = 0;
        }
        funcType = funcTypes[typeInt];
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
