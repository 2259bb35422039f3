/*
 * Command 17 with no data items. SocketHelper keeps each sent command until a reply with the same
 * id arrives; a reply to this one sends nothing back.
 */
package com.nd.pptshell.socket.impl.googleprotobuf.command;

import com.google.protobuf.ByteString;
import com.nd.ppt.dbroadcast.entity.ProtocolModule;

/**
 * Tells the PC that this phone leaves; nothing waits for an answer.
 */
public class UnRegCommand extends AbsBaseCommand<ByteString> {

    @Override
    protected int getCommandId() {
        return 17;
    }

    @Override
    protected ByteString[] getData() {
        // An empty array, so the built protocol carries a command id and sequence but no data.
        return new ByteString[0];
    }

    @Override
    protected ByteString parseCommandResult(ByteString commandByte) {
        return commandByte;
    }

    @Override
    protected byte[] onHandleCommand(ProtocolModule.CommonProtocol header, ByteString object) {
        return null;
    }
}
