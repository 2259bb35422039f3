/*
 * Pairs two flags about a transfer from the PC, existence and resume, with the TransferFileV2 they
 * describe; all three are set in the constructor and read from public fields.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.bean.TransferFileV2;
import com.nd.sdp.imapp.fix.Hack;

public class FileResumeReceiveExistEvent extends BaseEvent{
    public boolean isExist;     //文件是否存在
    public boolean isResume;    //是否是断点续传
    public TransferFileV2 fileToPc;    //文件本身内容

    public FileResumeReceiveExistEvent(boolean isExist, boolean isResume,TransferFileV2 fileToPc) {
        this.isExist = isExist;
        this.isResume = isResume;
        this.fileToPc = fileToPc;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
