package com.nd.pptshell.socket.impl.googleprotobuf.transfile;

/**
 * A file that the phone sends to the PC, with where its transfer stands.
 */
public class FileStateBean {
    public long taskId;
    public String filename;
    public String fileFullPath;
    public long filesize;
    public int filetype;
    public long filecrc;
    public long breakPointPos;
    public boolean isBreakPointResume;
    public boolean isV2Transfer;
    public AbsDownFile.TransListener listener;
}
