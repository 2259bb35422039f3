/*
 * Maps each kind of tab to the activity class that its TabItemInfo is built with.
 */
package com.nd.pptshell.tab;

import android.app.Activity;

import com.nd.pptshell.courseware.ui.activity.CoursewareLibListActivity;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskMainActivity;

public enum TabType{

    /**
     * HomeActivity and MineActivity have no import, so they resolve to classes in this package.
     */
    HOME(HomeActivity.class), COURSE_LIB(CoursewareLibListActivity.class), NET_DISK(NetDiskMainActivity.class), MINE(MineActivity.class);

    public Class<? extends Activity> cls;

    TabType(Class<? extends Activity> cls) {
        this.cls = cls;
    }
}
