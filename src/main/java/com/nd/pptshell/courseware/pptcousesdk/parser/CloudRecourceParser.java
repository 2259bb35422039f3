package com.nd.pptshell.courseware.pptcousesdk.parser;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.fileresource.LcmsFileResource;

/**
 * Parses the net disk's answer for a resource saved to the cloud into a LcmsFileResource: code
 * 4000 with the resource, or 505 with the exception message; null input gives null.
 */
public class CloudRecourceParser extends JsonRpcPaser<LcmsFileResource> {

    public JsonRpc<LcmsFileResource> parser(String json) {
        if (json == null) {
            return null;
        }
        try {
            return setResult(jsonRpc, "success", 4000, JSON.parseObject(json, LcmsFileResource.class));
        } catch (Exception e) {
            return setResult(jsonRpc, e.getLocalizedMessage(), 505, null);
        }
    }
}
