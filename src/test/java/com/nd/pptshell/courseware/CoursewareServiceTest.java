/*
 * Runs the course manager against the courseware server fixture. setUp starts the program and
 * seeds a level tree, a chapter tree and two resources, and the single case reads each back
 * through the manager. Every query goes through call, which passes a callback that stores the
 * JsonRpc or the failure and then polls until one arrives. A failure is rethrown as an
 * AssertionError, and each result's bean is cast to the list or DTO type that query returns.
 */
package com.nd.pptshell.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.dto.PPTCourseInfoDTO;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.chapter.LcmsChapter;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourse;
import com.nd.pptshell.courseware.pptcousesdk.restful.original.course.LcmsCourseResult;
import com.nd.pptshell.servers.CoursewareServer;
import com.nd.pptshell.servers.LocalServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The courseware tab's data: the teaching-material tree, a material's chapters, a chapter's
 * coursewares and the keyword search with its history, from the courseware service on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursewareServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private CoursewareServer server;

    @Before
    public void setUp() throws Exception {
        // The program is started before the fixture is seeded.
        com.nd.pptshell.user.ProgramStart.start();
        server = LocalServers.COURSEWARE;
        server.addLevel("", "$ON030000", "Junior", true);
        server.addLevel("$ON030000", "$ON030100", "Grade 7", true);
        // Grade 8 is added with false as its last argument, and the tree read in the case holds
        // only Grade 7.
        server.addLevel("$ON030000", "$ON030200", "Grade 8", false);
        // Chapters of tm1: c1 Unit 1 with child c11 Lesson 1, then c2 Unit 2.
        server.addChapter("tm1", "tm1", "c1", "Unit 1");
        server.addChapter("tm1", "c1", "c11", "Lesson 1");
        server.addChapter("tm1", "tm1", "c2", "Unit 2");
        // r1 sits in c11 with 3 as its last argument, the count the preview list check expects; r2
        // sits in c2.
        server.addResource("coursewares", "c11", "r1", "Fractions", "http://cs/r1.pptx", "pptx", 2048, 3);
        server.addResource("coursewares", "c2", "r2", "Decimals", "http://cs/r2.pptx", "pptx", 1024, 2);
    }

    @Test
    public void treeChaptersCoursewaresAndSearch() throws Exception {
        ICourseManager manager = new CourseManager.Builder(context).builder();

        // grades without chapters are left out of the tree
        List<LcmsCourseResult> tree = (List<LcmsCourseResult>) call(cb -> manager.getCourseFromGradle("$ON030000", cb)).getBean();
        // The first entry is Junior's, and its items are the grades under it.
        List<LcmsCourse> grades = tree.get(0).getItems();
        assertEquals(1, grades.size());
        assertEquals("Grade 7", grades.get(0).getTarget().getTitle());

        // chapters arrive as a tree: Unit 1 > Lesson 1, Unit 2
        List<LcmsChapter> chapters = (List<LcmsChapter>) call(cb -> manager.getCourseFromSubChapter("tm1", cb)).getBean();
        assertEquals(2, chapters.size());
        assertEquals("Lesson 1", chapters.get(0).getLevelItems().get(0).getTitle());

        // Page 0 of size 20; the total is 1 because only r1 is in c11.
        PPTCourseInfoDTO inChapter = (PPTCourseInfoDTO) call(cb -> manager.getCourseFromChaptersPPT("c11", 0, 20, cb)).getBean();
        assertEquals(1, inChapter.getTotal());
        assertEquals("Fractions", inChapter.getItems().get(0).getTitle());
        assertEquals(3, inChapter.getItems().get(0).getPreviewList().size());

        PPTCourseInfoDTO found = (PPTCourseInfoDTO) call(cb -> manager.getKeyworldFromPPT("dec", 0, 20, cb)).getBean();
        assertEquals("Decimals", found.getItems().get(0).getTitle());
        // A second search makes "frac" the newest word, so history lists it first and "dec" after
        // it.
        call(cb -> manager.getKeyworldFromPPT("frac", 0, 20, cb));
        List<String> history = (List<String>) call(manager::fromRecentHistory).getBean();
        assertEquals("frac", history.get(0));
        assertTrue(history.contains("dec"));
    }

    /**
     * Lets a lambda or method reference send one query with the callback that call supplies.
     */
    private interface Request {
        void send(LcmsCourseManager.CourseCallBack callBack);
    }

    private static JsonRpc call(Request request) throws Exception {
        // One-element arrays let the anonymous callback hand its result back to this method.
        final JsonRpc[] result = {null};
        final Throwable[] failure = {null};
        request.send(new LcmsCourseManager.CourseCallBack() {
            @Override
            public void onSuccess(JsonRpc course) {
                result[0] = course;
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onFailed(Throwable e) {
                failure[0] = e;
            }

            @Override
            public void onComplete() {
            }
        });
        // Up to 250 rounds of 20 ms, about five seconds, idling the main looper each time so
        // callbacks posted there run. A cancel records nothing, so it ends in the assertNotNull
        // failure.
        for (int i = 0; i < 250 && result[0] == null && failure[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        assertNotNull(result[0]);
        return result[0];
    }
}
