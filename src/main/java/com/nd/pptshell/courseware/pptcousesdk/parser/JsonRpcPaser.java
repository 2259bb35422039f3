/*
 * Base class for the parsers: it holds one JsonRpc and fills it with a bean, a message and,
 * optionally, a type code.
 */
package com.nd.pptshell.courseware.pptcousesdk.parser;

import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 解析结果的基类，负责把结果写入 JsonRpc
 */
public abstract class JsonRpcPaser<T>
{
    /**
     * Created once per parser instance; subclasses pass it to setResult, so repeated calls
     * overwrite the same object.
     */
    protected JsonRpc jsonRpc = new JsonRpc<>();

    public JsonRpcPaser()
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JsonRpc setResult( JsonRpc jsonRpc, String msg, int code, T bean )
    {
        jsonRpc.setBean( bean );
        jsonRpc.setMsg( msg );
        jsonRpc.setType( code );
        return jsonRpc;
    }

    /**
     * Leaves the type code as it was, so the type set by an earlier call remains.
     */
    public JsonRpc setResult( JsonRpc jsonRpc, String msg, T bean )
    {
        jsonRpc.setBean( bean );
        jsonRpc.setMsg( msg );
        return jsonRpc;
    }

}
