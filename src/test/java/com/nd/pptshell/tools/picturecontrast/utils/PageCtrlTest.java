package com.nd.pptshell.tools.picturecontrast.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.tools.picturecontrast.ImageCompareTest;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageCollectOperateActivity;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageCollectShowActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Which screen shows the pictures sent with image compare depends on the PC: the nine-picture screens only for a PC
 * that shows nine pictures, and the single-picture one only when it also has the second magic brush (the nine-picture
 * ones: ImageCompareTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PageCtrlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        ImageCompareTest.close(pc, screens);
    }

    /** A PC with every tool but that one. */
    private PcStandIn pcWithout(VersionInfo.TOOL_VERSION_POSITION position) throws Exception {
        pc = new PcStandIn(false, "Classroom PC", tmp.newFolder("pc")).toolVersion(Integer.MAX_VALUE & ~(1 << (position.getBinaryPos() - 1)));
        return pc;
    }

    @Test
    public void aPcWithoutNinePicturesShowsThemOnTheOlderScreen() throws Exception {
        Intent shown = ImageCompareTest.sendPictures(tmp, pcWithout(VersionInfo.TOOL_VERSION_POSITION.IMAGE_TRANSFER_NINE_PIC),
                screens, "left.png", "right.png");
        assertEquals(ImageCollectShowActivity.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void aPcWithoutTheSecondBrushShowsOnePictureOnTheOlderScreen() throws Exception {
        Intent shown = ImageCompareTest.sendPictures(tmp, pcWithout(VersionInfo.TOOL_VERSION_POSITION.MAGIC_BRUSHV2_SUPPORT),
                screens, "left.png");
        assertEquals(ImageCollectOperateActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(0, shown.getIntExtra("selected_index", -1));
    }
}
