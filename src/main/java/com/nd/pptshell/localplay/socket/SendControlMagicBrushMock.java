/*
 * Magic-brush sender whose raw-data override is empty, so brush data passed to it goes nowhere.
 */
package com.nd.pptshell.localplay.socket;

import com.nd.pptshell.socket.ISocketHelper;
import com.nd.pptshell.socket.SendControlMagicBrush;

/**
 * 魔法画笔的协议类。
 */

public class SendControlMagicBrushMock extends SendControlMagicBrush {
    public SendControlMagicBrushMock(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    @Override
    public void SendRawData(byte[] data) {

    }
}
