/*
 * Delivers an UploadFileResult for files already uploaded to the chat room, held in one public
 * field set by the constructor.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.bean.UploadFileResult;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 获得已上传到聊天室的文件的事件
 */
public class GetUploadedFileEvent extends BaseEvent{
    public UploadFileResult result;

    public GetUploadedFileEvent(UploadFileResult result) {
        this.result = result;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
