package com.nd.pptshell.ai.semantic.baidu;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of loading the offline (on-device) recognition.
 */
public class OfflineRecogParams {

    public static Map<String, Object> fetchOfflineParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("prefer-offline", true);
        return params;
    }
}
