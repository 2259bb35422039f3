/*
 * Checks when the phone opens RandomDrawingActivity in answer to the PC opening its roll call. It
 * does not open before the slides play and opens once while they play. It does not open again
 * while a drawing page is up, and it opens again after that page is left with Back.
 * pcOpensRollCall pushes the open step, then drains the app's started activities looking for the
 * drawing page. tearDown clears the static play and drawing-page flags these tests set.
 */
package com.nd.pptshell.tools.interactclass;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nd.pptshell.RandomDrawingActivity;
import com.nd.pptshell.order.PPTShellInteractClassTypeOrder;
import com.nd.pptshell.pcstub.PcStandIn;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The roll call entry on the connected screen, as the PC opens its roll call: it opens the drawing
 * page only while the PPT plays on the PC, and not a second time while one is open.
 */
@RunWith(RobolectricTestRunner.class)
public class RollCallEntryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PcStandIn pc;

    @After
    public void tearDown() throws Exception {
        // The link closes first; the static flags are then reset so the next test starts with no
        // play and no drawing page.
        ProgramStart.disconnect(pc);
        ConstantUtils.PPT_PLAY_STATUS = false;
        ConstantUtils.RANDOMDRAWING_ACTIVTITY_ALIVE = false;
    }

    /** The PC opens its roll call; the drawing page the phone then opens (null: none). */
    private Intent pcOpensRollCall() throws Exception {
        // The open step carries no text.
        ProgramStart.pcRollCall(pc, PPTShellInteractClassTypeOrder.Operate.INTERACTCLASS_OPEN, "");
        // About half a second of 25 ms rounds lets the push arrive and its main-looper work run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent opened;
        // Drains every recorded start, skipping other screens; each call thus sees only starts
        // made since the last call.
        while ((opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (opened.getComponent() != null && RandomDrawingActivity.class.getName().equals(opened.getComponent().getClassName())) {
                return opened;
            }
        }
        return null;
    }

    @Test
    public void opensDrawingOnlyWhilePptPlays() throws Exception {
        ProgramStart.start();
        pc = ProgramStart.connectPc(tmp.newFolder());
        // Connected but not yet playing, so no drawing page opens.
        assertNull(pcOpensRollCall());

        ProgramStart.play();
        Intent drawing = pcOpensRollCall();
        assertNotNull(drawing);
        // The page is created so that it counts as open when the PC opens the roll call again.
        Robolectric.buildActivity(RandomDrawingActivity.class, drawing).setup();

        assertNull(pcOpensRollCall());
    }

    @Test
    public void drawingLeftWithTheBackKeyOpensAgain() throws Exception {
        ProgramStart.start();
        pc = ProgramStart.connectPc(tmp.newFolder());
        ProgramStart.play();
        Intent drawing = pcOpensRollCall();
        assertNotNull(drawing);
        // Leaving with Back must let the next open from the PC show the page again.
        Robolectric.buildActivity(RandomDrawingActivity.class, drawing).setup().get().onBackPressed();

        assertNotNull(pcOpensRollCall());
    }
}
