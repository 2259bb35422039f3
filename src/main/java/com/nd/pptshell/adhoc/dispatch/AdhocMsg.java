package com.nd.pptshell.adhoc.dispatch;

/**
 * One ad hoc event: its name (AdhocMsgMethodName) and what came with it.
 */
public class AdhocMsg {
    public String type;
    public long sessionID;
    public int errorCode;
    public long progress;
    public String fileName;
    public byte[] data;

    public AdhocMsg(String type) {
        this.type = type;
    }

    public AdhocMsg(String type, long sessionID) {
        this.type = type;
        this.sessionID = sessionID;
    }
}
