// Stand-in for the maker's JS bridge (not served): the page call a native module answers.
package com.nd.smartcan.frame.js;

import android.content.Context;

import org.json.JSONObject;

public interface INativeContext {
    Context getContext();

    IActivityProxy getActivity();

    void success(String result);

    void success(JSONObject result);

    void fail(String result);

    void fail(JSONObject result);

    interface IActivityProxy {
        Context getContext();

        void finish();
    }
}
