/*
 * Receives a student icon into the image folder under its base name, records the name and path in
 * the shared ConstantUtils.studentIconHashMap, and posts the result as a sticky StudentIconEvent.
 */
package com.nd.pptshell.socket.impl.googleprotobuf.transfile;

import android.text.TextUtils;

import com.nd.ppt.dbroadcast.entity.PPTShellCSFileTransferModule;
import com.nd.pptshell.event.StudentIconEvent;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class StudentIconFile extends AbsDownFile {
    public StudentIconFile() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String initSavePath(PPTShellCSFileTransferModule.PPTShellCSFileDownload order) {
        // No numbered copy is chosen here, so a later icon with the same base name gets the same
        // path.
        return FilePathUtils.IMAGE_RECV_PATH+"/"+new File(order.getFileName()).getName();
    }

    @Override
    protected void onFileDownComplete(PPTShellCSFileTransferModule.PPTShellCSFileDownload order, String path) {
        Log.i(Tag,"onFileDownComplete "+order.getFileName());
        StudentIconEvent event = new StudentIconEvent();
          event.name = order.getFileName();
          event.path = getSavePath();
        //避免空指针异常
        if(!TextUtils.isEmpty(event.name)&&!TextUtils.isEmpty(event.path)){
            // The key is the full name from the order, while the path uses only its base name.
            ConstantUtils.studentIconHashMap.put(event.name,event.path);
        }
        // A sticky post keeps the latest event, so subscribers that register later still receive
        // it.
        EventBus.getDefault().postSticky(event);
    }
}
