/*
 * Reports three notice-related events with no parameters, each through the addFlag overload that
 * takes only an event constant; the class keeps no state.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.EnumEvent;

public class NoticeDataHelper extends BaseDataHelper {
    public NoticeDataHelper(Context context) {
        super(context);
    }

    public void eventEnterNotice(){
        CollectionManager.addFlag(EnumEvent.EVENT_NOTICE_ENTER);
    }

    public void eventShowPermissionDialog(){
        CollectionManager.addFlag(EnumEvent.EVENT_NOTICE_SHOW_PERMISSION_DIALOG);
    }

    public void eventClickPushMessage(){
        CollectionManager.addFlag(EnumEvent.EVENT_NOTICE_CLICK_PUSH_MESSAGE);
    }
}
