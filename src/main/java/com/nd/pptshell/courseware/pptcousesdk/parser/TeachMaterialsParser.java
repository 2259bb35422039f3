/*
 * Turns either a raw JSON string or an NDR resource list into a JsonRpc response carrying an
 * LcmsPPTResult. Both paths hand the inherited jsonRpc to setResult, with "success" and the
 * tech-info type on success, or the exception's message, the tech error type and null data on
 * failure. Each returns null when its input is null.
 */
package com.nd.pptshell.courseware.pptcousesdk.parser;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.App;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.utils.NdrUtils;
import com.nd.pptshell.courseware.pptcousesdk.api.CoursewareSDKType;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts.LcmsKeyWorld;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.ppts.LcmsPPTResult;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步课件 解析器
 */
public class TeachMaterialsParser extends JsonRpcPaser {
    public TeachMaterialsParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Deserializes the string into LcmsPPTResult and logs it re-serialized to JSON; any exception
     * from parsing, logging or wrapping gives the error result instead.
     */
    public JsonRpc parser(String jsonResult) {
        JsonRpc item = null;
        if (jsonResult != null) {
            try {
                LcmsPPTResult mRes = JSON.parseObject(jsonResult, LcmsPPTResult.class);
                Log.i(getClass().getName(), JSON.toJSONString(mRes));
                item = super.setResult(jsonRpc, "success", CoursewareSDKType.COURSEWARE_TYPE_TECHINFO, mRes);
            } catch (Exception e) {
                e.printStackTrace();
                item = super.setResult(jsonRpc, e.getLocalizedMessage(), CoursewareSDKType.TYPE_TECH_ERROR_JSONRPC, null);
            }
        }
        return item;
    }

    /**
     * Builds one LcmsKeyWorld per resource; a null list, null items or zero items all return null
     * rather than an empty success result.
     */
    public JsonRpc parse(NdrResource.NdrResourceList _res) {
        JsonRpc item = null;
        if (_res != null) {
            List<NdrResource> ndrResource = _res.getItems();
            if (ndrResource != null && ndrResource.size() > 0) {
                List<LcmsKeyWorld> items = new ArrayList<LcmsKeyWorld>();
                for (NdrResource mCon : ndrResource) {
                    LcmsKeyWorld con = new LcmsKeyWorld();
                    con.setIdentifier(mCon.getId());
                    con.setGlobalTitle(mCon.getGlobalTitle());
                    // Title is the localized name picked from the global title, using the app
                    // context.
                    con.setTitle(NdrUtils.getCurrentName(App.context(), mCon.getGlobalTitle()));
                    if (mCon.getCustomProperties() != null && mCon.getCustomProperties().getPreview() != null) {
                        // Preview entries are copied into a new map, so con does not hold the
                        // resource's own map.
                        Map<String, String> mm = new HashMap<String, String>();
                        mm.putAll(mCon.getCustomProperties().getPreview());
                        con.setPreview(mm);
                    }
                    items.add(con);
                }
                LcmsPPTResult m = new LcmsPPTResult();
                // Total is the list's reported count, not items.size(), so the two can differ.
                m.setTotal(_res.getCount());
                m.setItems(items);
                // Only setResult is guarded here; exceptions thrown in the mapping loop above
                // reach the caller.
                try {
                    item = super.setResult(jsonRpc, "success", CoursewareSDKType.COURSEWARE_TYPE_TECHINFO, m);
                } catch (Exception e) {
                    e.printStackTrace();
                    item = super.setResult(jsonRpc, e.getLocalizedMessage(), CoursewareSDKType.TYPE_TECH_ERROR_JSONRPC, null);
                }
            }
        }
        return item;
    }

}
