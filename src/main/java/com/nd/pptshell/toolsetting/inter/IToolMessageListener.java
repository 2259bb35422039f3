package com.nd.pptshell.toolsetting.inter;

import com.nd.pptshell.toolsetting.model.ToolMessage;

/**
 * Receives ToolMessageDispatch's messages; onReceive carries MsgType (and optionally MsgTag).
 */
public interface IToolMessageListener {
    void onReceive(ToolMessage msg);
}
