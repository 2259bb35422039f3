/*
 * Walks the chapter picker end to end against the courseware server fixture. The case seeds a
 * section, levels keyed by slash-joined parent paths, and a chapter tree holding one resource. It
 * opens the courseware tab and follows the intent its empty-state button starts into the picker,
 * clicking the named entry on each level's page as page finds it. After the confirm it waits for
 * the picker to finish with RESULT_OK and no data, hands that result back to the tab, and checks
 * the tab's chapter title, subject and list. Every wait polls in 20 ms steps with a bounded number
 * of rounds.
 */
package com.nd.pptshell.courseware.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.courseware.ui.fragment.CoursewareChapterFragment;
import com.nd.pptshell.courseware.ui.fragment.CoursewareGradeFragment;
import com.nd.pptshell.courseware.ui.fragment.CoursewareSectionFragment;
import com.nd.pptshell.courseware.ui.fragment.CoursewareSubjectFragment;
import com.nd.pptshell.courseware.ui.fragment.CoursewareTeachingMaterialFragment;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.servers.CoursewareServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.user.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Choosing the chapter of the courseware tab: with none chosen yet the tab asks for one; the
 * chapter picker walks section, grade, subject, teaching material and chapter from the courseware
 * service, and after the confirm the tab shows the chosen chapter and lists its coursewares.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseChapterPickTest {
    /**
     * The shared courseware server fixture, also used by the other courseware tests.
     */
    private final CoursewareServer server = LocalServers.COURSEWARE;

    @Test
    public void pickSectionGradeSubjectMaterialChapter() throws Exception {
        // as on a phone, where Retrofit hands its callbacks to the main thread
        System.setProperty("java.vm.name", "Dalvik");
        ProgramStart.start();
        // Read after start; the section is filed under this environment's COURSEWARE_GROUP.
        EnvConfigDetail env = LocaleAnalysis.getInstance().getCurrentState();
        server.addSection(env.COURSEWARE_GROUP, "$ON030000", "K12", "Compulsory", "Grades 1 to 9");
        // Parent paths grow by slash joins, K12, then K12/$ON030700, then K12/$ON030700/$SB0200,
        // so each level sits under the choices above it.
        server.addLevel("K12", "$ON030700", "Grade 7", true);
        server.addLevel("K12/$ON030700", "$SB0200", "Maths", true);
        server.addLevel("K12/$ON030700/$SB0200", "tm1", "Edition A", true);
        server.addChapter("tm1", "tm1", "c1", "Unit 1");
        server.addChapter("tm1", "c1", "c11", "Lesson 1");
        server.addResource("coursewares", "c11", "r1", "Fractions", "http://cs/r1.pptx", "pptx", 2048, 3);

        CoursewareLibListActivity tab = Rows.tab();
        tab.findViewById(R.id.bt_exception_operate_btn).performClick();
        // The start request the button made; it is reused when the result is handed back to the
        // tab.
        Intent choose = shadowOf(tab).getNextStartedActivityForResult().intent;
        // setup runs the picker through its lifecycle so its pager and first page exist.
        CoursewareChapterDirActivity dir = Robolectric.buildActivity(CoursewareChapterDirActivity.class, choose).setup().get();
        Rows.clickWhenShown(page(dir, CoursewareSectionFragment.class), "Compulsory");
        Rows.clickWhenShown(page(dir, CoursewareGradeFragment.class), "Grade 7");
        Rows.clickWhenShown(page(dir, CoursewareSubjectFragment.class), "Maths");
        Rows.clickWhenShown(page(dir, CoursewareTeachingMaterialFragment.class), "Edition A");
        View chapters = page(dir, CoursewareChapterFragment.class);
        // Unit 1 is clicked before Lesson 1 because Lesson 1 is Unit 1's child in the seeded tree.
        Rows.clickWhenShown(chapters, "Unit 1");
        Rows.clickWhenShown(chapters, "Lesson 1");
        chapters.findViewById(R.id.bt_courseware_confirm).performClick();
        // Each of up to 150 rounds also moves the main looper's clock 20 ms, so delayed posts from
        // the confirm get to run.
        for (int i = 0; i < 150 && !dir.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(dir.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dir).getResultCode());
        // The picker returns no data, so the tab has to learn the chosen chapter in some other
        // way.
        assertNull(shadowOf(dir).getResultIntent());

        // The original request intent is passed back with RESULT_OK, as the framework would
        // deliver it.
        shadowOf(tab).receiveResult(choose, Activity.RESULT_OK, null);
        assertEquals("Lesson 1", ((TextView) tab.findViewById(R.id.tv_courseware_chapter_title)).getText().toString());
        // The subject shown is the Maths level the chapter was reached through.
        assertEquals("Maths", ((TextView) tab.findViewById(R.id.tv_courseware_chapter_subject)).getText().toString());
        // the tab switches to the chosen chapter and lists its coursewares
        View list = tab.findViewById(R.id.resource_list_fragment);
        // The row text is the resource title joined with its pptx format.
        for (int i = 0; i < 150 && !Rows.shows(list, "Fractions.pptx"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(Rows.texts(list), Rows.shows(list, "Fractions.pptx"));
    }

    /** The view of the picker's page of this level, once the pager has made it. */
    private static View page(CoursewareChapterDirActivity dir, Class<? extends Fragment> level) throws InterruptedException {
        // Each round first idles the main looper so pending fragment work runs, then returns the
        // view of the first fragment of that class that has one. After 100 rounds of 20 ms it
        // fails, naming the level.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : dir.getSupportFragmentManager().getFragments()) {
                if (level.isInstance(fragment) && fragment.getView() != null) {
                    return fragment.getView();
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(level.getSimpleName() + " not shown");
    }
}
