package com.nd.pptshell.localplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.App;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.tools.transferppt.view.CourseLocalPreviewActivity;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.localplay.command.LocalRecordLessonCommand;
import com.nd.pptshell.localplay.ui.activity.LocalPlayActivity;
import com.nd.pptshell.localplay.ui.fragment.LocalPlayFragment;
import com.nd.pptshell.magicbrush.MagicTextureView;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.user.ProgramStart;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.pptshell.util.FilePathUtils;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Presenting a PPT on the phone: a presentation received from the PC, previewed from the local
 * courseware and played on the phone from the preview's play button, shows its first slide in the
 * play view, the next-page button brings the second, and the brush opens over it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File slide(String name, int width, int height) throws Exception {
        File file = tmp.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @After
    public void tearDown() throws Exception {
        ProgramStart.disconnect(null);
    }

    @Test
    public void slidesShowOneAfterTheOther() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ProgramStart.start();
        // a presentation of two slides received from the PC, in the local courseware (courseware tab)
        File received = new File(FilePathUtils.TRANSFER_FILE_RECV_PATH, "lesson.pptx");
        received.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(received))) {
            for (String[] slide : new String[][]{{"1", "Fractions"}, {"2", "Halves"}}) {
                out.putNextEntry(new ZipEntry("ppt/slides/slide" + slide[0] + ".xml"));
                out.write(("<p:sld><a:t>" + slide[1] + "</a:t></p:sld>").getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        ListView courses = ProgramStart.localCourses().findViewById(R.id.lv_local_course);
        for (int i = 0; i < 100 && (courses.getAdapter() == null || courses.getAdapter().getCount() < 1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps closer than 500 ms are dropped
        courses.performItemClick(null, 0, 0);
        CourseLocalPreviewActivity preview = ProgramStart.open(CourseLocalPreviewActivity.class);
        for (int i = 0; i < 300 && preview.findViewById(R.id.rl_play).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // its play button: play on the phone
        preview.findViewById(R.id.rl_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ProgramStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), preview.getString(R.string.lp_local_play)));
        Intent intent = ProgramStart.nextActivity(LocalPlayActivity.class);
        List<String> slides = intent.getStringArrayListExtra("ppt_image_uri_list");
        assertEquals(2, slides.size());
        LocalPlayActivity activity = Robolectric.buildActivity(LocalPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PlayView playView = (PlayView) activity.findViewById(R.id.playview);
        assertNotNull(playView.getOriginalPptImageSize());
        assertEquals(slides.get(0), ReflectionHelpers.getField(playView, "pptImagePath"));

        LocalPlayFragment fragment = (LocalPlayFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.onSwitchToNextPage(playView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(slides.get(1), ReflectionHelpers.getField(playView, "pptImagePath"));

        // the brush opens over the slide (its native engine, not rebuilt, runs as a stopped engine)
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new ExecuteCommandEvent(Command.BRUSH)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ConstantForLocalPlay.BRUSH_STATUS);
        assertEquals(View.VISIBLE, findMagicView(playView).getVisibility());
    }

    private static MagicTextureView findMagicView(View view) {
        if (view instanceof MagicTextureView) {
            return (MagicTextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MagicTextureView found = findMagicView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Recording a lesson from the recorded-lessons screen opens the courseware to record: the start dialog follows. */
    @Test
    public void openedToRecordALessonAsksToStart() throws Exception {
        String first = slide("1.png", 160, 90).getPath();
        App.getApp().attachBaseContext(RuntimeEnvironment.getApplication()); // as the start does
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20); // 4 GB free
        Activity chooser = Robolectric.buildActivity(Activity.class).setup().get();
        LocalPlayActivity.start(chooser, Arrays.asList(first), "Lesson.pptx", LocalRecordLessonCommand.appendOpenArgs(null));
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        Robolectric.buildActivity(LocalPlayActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Dialog start = ShadowDialog.getLatestDialog();
        assertNotNull(ShadowToast.getTextOfLatestToast(), start);
        assertTrue(start.isShowing());
        assertTrue(shows(start.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.lesson_record)));
    }
}
