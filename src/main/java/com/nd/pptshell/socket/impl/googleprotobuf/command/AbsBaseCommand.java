package com.nd.pptshell.socket.impl.googleprotobuf.command;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.ppt.dbroadcast.entity.ProtocolModule;
import com.nd.pptshell.socket.IMsgHeader;

/**
 * A protobuf command to the PC or relay. The reply carries the same command id; its first data
 * item is parsed into T and handed to onHandleCommand, whose bytes (if any) are sent back.
 */
public abstract class AbsBaseCommand<T> implements IMsgHeader {

    protected abstract int getCommandId();

    protected abstract ByteString[] getData();

    protected abstract T parseCommandResult(ByteString commandByte) throws InvalidProtocolBufferException;

    protected abstract byte[] onHandleCommand(ProtocolModule.CommonProtocol header, T object);

    public int getId() {
        return getCommandId();
    }

    public ProtocolModule.CommonProtocol toProtocol(long sequence) {
        ProtocolModule.CommonProtocol.Builder builder = ProtocolModule.CommonProtocol.newBuilder()
                .setCommandId(getCommandId())
                .setSequence(sequence);
        ByteString[] data = getData();
        if (data != null) {
            for (ByteString item : data) {
                builder.addData(item);
            }
        }
        return builder.build();
    }

    @Override
    public byte[] toBytes() {
        return toProtocol(0).toByteArray();
    }

    public byte[] handleReply(ProtocolModule.CommonProtocol reply) throws InvalidProtocolBufferException {
        ByteString first = reply.getDataCount() > 0 ? reply.getData(0) : ByteString.EMPTY;
        return onHandleCommand(reply, parseCommandResult(first));
    }
}
