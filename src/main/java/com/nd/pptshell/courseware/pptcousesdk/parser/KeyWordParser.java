/*
 * Parses a JSON string into PPTCourseInfoDTO and wraps it in the parser's JsonRpc with the PPT
 * type. When parsing throws, it stores the PPT error type and a null bean instead. The message is
 * empty in both cases.
 */
package com.nd.pptshell.courseware.pptcousesdk.parser;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.courseware.pptcousesdk.dto.PPTCourseInfoDTO;
import com.nd.pptshell.courseware.pptcousesdk.api.CoursewareSDKType;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 将json数据解析成javabean，根据keyword
 */
public class KeyWordParser extends JsonRpcPaser
{

    public KeyWordParser()
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JsonRpc<PPTCourseInfoDTO> parse( String jsonString )
    {
        JsonRpc jsonRpc = null;
        try
        {
            // The input goes to fastjson as it is, and any exception thrown lands in the error
            // branch below.
            PPTCourseInfoDTO rsp = JSON.parseObject( jsonString, PPTCourseInfoDTO.class );
            
            // Returns the inherited jsonRpc, so a later parse on this instance overwrites it.
            jsonRpc = super.setResult( this.jsonRpc, "", CoursewareSDKType.COUSEWARE_TYPE_PPT, rsp );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            jsonRpc = super.setResult( this.jsonRpc, "", CoursewareSDKType.TYPE_PPT_ERROR_JSONRPC, null );
        }
        return jsonRpc;
    }
}
