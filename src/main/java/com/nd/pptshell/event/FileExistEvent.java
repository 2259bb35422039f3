/*
 * Reports whether a named file exists, as two values fixed by the constructor and read straight
 * from public fields.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class FileExistEvent extends BaseEvent{
    public boolean isExist; //文件是否存在
    public String fileName; //文件名字

    public FileExistEvent(boolean isExist, String fileName) {
        this.isExist = isExist;
        this.fileName = fileName;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
