package com.nd.pptshell.recordlesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;

import com.nd.pptshell.R;
import com.nd.pptshell.common.view.SettingRadioButtonStyleItem;
import com.nd.pptshell.common.view.SettingTextStyleItem;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.dao.RecordLessonInfo;
import com.nd.pptshell.dao.RecordLessonInfoDao;
import com.nd.pptshell.recordlesson.activity.RecordLessonListActivity;
import com.nd.pptshell.recordlesson.activity.RecordQualitySettingActivity;
import com.nd.pptshell.recordlesson.activity.RecordSettingActivity;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.user.ProgramStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * The recorded lessons list (opened after a lesson is recorded in local play): a lesson whose video
 * is on the phone is listed, one whose video is gone is dropped from the database.
 * The record settings (from the list's title bar): the quality item opens the quality list, the chosen quality is kept, and
 * the settings screen shows it on return (LocalRecordLessonCommand records with it).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordSettingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static RecordLessonInfo lesson(String path, long time) {
        RecordLessonInfo info = new RecordLessonInfo();
        info.setCourseFileName("Lesson.pptx");
        info.setSavePath(path);
        info.setDateTime(time);
        return info;
    }

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
    }

    @Test
    public void lessonsWithTheirVideoAreListed() throws Exception {
        ProgramStart.start();
        RecordLessonInfoDao dao = DbManager.getDao(RecordLessonInfo.class);
        dao.insert(lesson(tmp.newFile("kept.mp4").getPath(), 2000L));
        dao.insert(lesson(new File(tmp.getRoot(), "gone.mp4").getPath(), 1000L));

        // the lesson just recorded has no video either: the host's MediaRecorder writes none
        RecordLessonListActivity list = ProgramStart.recordedLessons();
        RecyclerView items = (RecyclerView) list.findViewById(R.id.rv_data_list);
        for (int i = 0; i < 200 && items.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals(1, dao.queryBuilder().list().size());
    }

    @Test
    public void theChosenQualityIsKeptAndShown() throws Exception {
        ProgramStart.start();
        RecordLessonListActivity list = ProgramStart.recordedLessons();
        ((TitleBar) list.findViewById(R.id.title_bar)).getImageButton().performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(RecordSettingActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<RecordSettingActivity> settings = Robolectric.buildActivity(RecordSettingActivity.class, open).setup();
        SettingTextStyleItem quality = (SettingTextStyleItem) settings.get().findViewById(R.id.v_quality_setting);
        assertEquals(settings.get().getString(R.string.lesson_super_quality), quality.getValueView().getText().toString());
        // the quality's name and value, and the floating window's name and switch, side by side in their rows inside the screen
        SettingRadioButtonStyleItem floatWindow = (SettingRadioButtonStyleItem) settings.get().findViewById(R.id.v_float_window_setting);
        for (View[] row : new View[][]{{quality.getNameView(), quality.getValueView()}, {floatWindow.getNameView(), floatWindow.getSwitchButton()}}) {
            assertTrue(row[0].getRight() <= row[1].getLeft() && ProgramStart.showsInside(row[0]) && ProgramStart.showsInside(row[1]));
        }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a second tap, not a double tap
        quality.performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RecordQualitySettingActivity.class.getName(), next.getComponent().getClassName());

        settings.pause();
        RecordQualitySettingActivity qualities = Robolectric.buildActivity(RecordQualitySettingActivity.class, next).setup().get();
        RecyclerView items = (RecyclerView) qualities.findViewById(R.id.rv_data_list);
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 800);
        items.getChildAt(0).performClick();
        qualities.finish();

        settings.resume();
        assertEquals(settings.get().getString(R.string.lesson_standard_quality), quality.getValueView().getText().toString());
    }
}
