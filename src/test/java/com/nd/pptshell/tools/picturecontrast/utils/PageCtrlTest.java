package com.nd.pptshell.tools.picturecontrast.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageCollectOperateActivity;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageCollectShowActivity;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContrastOperateActivityV2;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContrastShowActivityV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Which screens show the pictures depends on the PC: the nine-picture screens only for a PC that
 * shows nine pictures, and the single-picture one only when it also has the second magic brush.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCtrlTest {

    @After
    public void tearDown() {
        GlobalParams.PCVersion = null;
    }

    private static int bit(VersionInfo.TOOL_VERSION_POSITION position) {
        return 1 << (position.getBinaryPos() - 1);
    }

    private static Intent shown(Activity activity, int toolVersion, boolean single) {
        VersionInfo pc = new VersionInfo();
        pc.setToolVersion(toolVersion);
        GlobalParams.PCVersion = pc;
        if (single) {
            PageCtrl.startImageContrastOperateActivity(activity, 1);
        } else {
            PageCtrl.startImageContrastShowActivity(activity);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theScreensFollowWhatThePcSupports() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int ninePic = bit(VersionInfo.TOOL_VERSION_POSITION.IMAGE_TRANSFER_NINE_PIC);
        int brushV2 = bit(VersionInfo.TOOL_VERSION_POSITION.MAGIC_BRUSHV2_SUPPORT);

        assertEquals(ImageCollectShowActivity.class.getName(), shown(activity, brushV2, false).getComponent().getClassName());
        assertEquals(ImageContrastShowActivityV2.class.getName(), shown(activity, ninePic, false).getComponent().getClassName());

        Intent single = shown(activity, ninePic, true);
        assertEquals(ImageCollectOperateActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(1, single.getIntExtra("selected_index", -1));
        assertEquals(ImageContrastOperateActivityV2.class.getName(), shown(activity, ninePic | brushV2, true).getComponent().getClassName());
    }
}
