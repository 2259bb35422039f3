package com.nd.pptshell.courseware.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.servers.CoursewareServer;
import com.nd.pptshell.servers.LocalServers;
import com.nd.pptshell.user.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Searching coursewares from the courseware tab: the search screen lists what the courseware
 * service finds for the keyword, and the keyword joins the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseSearchTest {
    private final CoursewareServer server = LocalServers.COURSEWARE;

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null); // the next case opens the home screen of its own start
    }

    @Test
    public void keywordSearchListsCoursewaresAndIsRemembered() throws Exception {
        // as on a phone, where Retrofit hands its callbacks to the main thread
        System.setProperty("java.vm.name", "Dalvik");
        ProgramStart.start();
        server.addResource("coursewares", "c1", "r1", "Fractions", "http://cs/r1.pptx", "pptx", 2048, 3);
        server.addResource("coursewares", "c2", "r2", "Decimals", "http://cs/r2.pptx", "pptx", 1024, 2);

        CourseSearchActivity search = Rows.search("deci", "Decimals");
        View list = search.findViewById(R.id.resource_list_fragment);
        assertTrue(Rows.texts(list), Rows.shows(list, "Decimals"));
        assertTrue(!Rows.shows(list, "Fractions"));

        search.finish();
        CourseSearchActivity again = Rows.searchScreen();
        View history = again.findViewById(R.id.tfl_search_history);
        for (int i = 0; i < 100 && !Rows.shows(history, "deci"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(Rows.shows(history, "deci"));
        // the remembered word under the history's Delete, below the search field and its Cancel
        assertTrue(ProgramStart.showsInside(ProgramStart.find(history, "deci")));
        assertTrue(ProgramStart.showsInside(ProgramStart.find(again.findViewById(R.id.rl_search_column), again.getString(R.string.global_delete))));
        assertTrue(ProgramStart.showsInside(ProgramStart.find(again.findViewById(R.id.local_course_search), again.getString(R.string.global_cancel))));
    }

    @Test
    public void coursewareWithoutPreviewImagesIsListed() throws Exception {
        // as on a phone, where Retrofit hands its callbacks to the main thread
        System.setProperty("java.vm.name", "Dalvik");
        ProgramStart.start();
        // the courseware service names no preview images for it
        server.addResource("coursewares", "c3", "r3", "Percentages", "http://cs/r3.pptx", "pptx", 2048, 0).remove("preview");

        CourseSearchActivity search = Rows.search("perc", "Percentages");
        View list = search.findViewById(R.id.resource_list_fragment);
        assertTrue(Rows.texts(list), Rows.shows(list, "Percentages"));
        assertTrue(Rows.texts(list), Rows.shows(list, "0" + search.getString(R.string.courseware_page)));
    }
}
