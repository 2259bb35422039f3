package com.nd.pptshell.ai.semantic.baidu;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Parameters of online recognition (the recogniser may use the network).
 */
public class OnlineRecogParams extends CommonRecogParams {

    public OnlineRecogParams(Context context) {
    }

    @Override
    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> params = super.fetch(sp);
        params.put("prefer-offline", false);
        return params;
    }
}
