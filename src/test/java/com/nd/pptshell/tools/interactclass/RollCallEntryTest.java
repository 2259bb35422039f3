package com.nd.pptshell.tools.interactclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.pptshell.RandomDrawingActivity;
import com.nd.pptshell.util.ConstantUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The roll call entry: it opens the drawing page only while the PPT plays on the PC, and not a
 * second time while one is open.
 */
@RunWith(RobolectricTestRunner.class)
public class RollCallEntryTest {
    @org.junit.Before
    public void startProgram() throws Exception {
        com.nd.pptshell.user.ProgramStart.start();
    }


    @After
    public void tearDown() {
        ConstantUtils.PPT_PLAY_STATUS = false;
        ConstantUtils.RANDOMDRAWING_ACTIVTITY_ALIVE = false;
    }

    @Test
    public void opensDrawingOnlyWhilePptPlays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ConstantUtils.PPT_PLAY_STATUS = false;
        SendRandomTool.showSendRondomDialog(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ConstantUtils.PPT_PLAY_STATUS = true;
        SendRandomTool.showSendRondomDialog(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RandomDrawingActivity.class.getName(), started.getComponent().getClassName());

        ConstantUtils.RANDOMDRAWING_ACTIVTITY_ALIVE = true;
        SendRandomTool.showSendRondomDialog(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
