package com.nd.pptshell.socket.impl.googleprotobuf.command;

import com.google.protobuf.ByteString;
import com.nd.ppt.dbroadcast.entity.ProtocolModule;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.util.ConstantUtils;

/**
 * Opens the relay session to the PC named by PC_ID_V2; once the relay answers, the phone
 * registers with the PC through it.
 */
public class GateConnectCommand extends AbsBaseCommand<ByteString> {

    @Override
    protected int getCommandId() {
        return 18;
    }

    @Override
    protected ByteString[] getData() {
        String pcId = ConstantUtils.PC_ID_V2 == null ? "" : ConstantUtils.PC_ID_V2;
        return new ByteString[] { ByteString.copyFromUtf8(pcId) };
    }

    @Override
    protected ByteString parseCommandResult(ByteString commandByte) {
        return commandByte;
    }

    @Override
    protected byte[] onHandleCommand(ProtocolModule.CommonProtocol header, ByteString object) {
        if (GlobalParams.currentConnection != null) {
            GlobalParams.currentConnection.register2Server();
        }
        return null;
    }
}
