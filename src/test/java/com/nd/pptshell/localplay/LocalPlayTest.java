package com.nd.pptshell.localplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.App;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.localplay.command.LocalRecordLessonCommand;
import com.nd.pptshell.localplay.ui.activity.LocalPlayActivity;
import com.nd.pptshell.localplay.ui.fragment.LocalPlayFragment;
import com.nd.pptshell.magicbrush.MagicTextureView;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.util.ConstantForLocalPlay;

import org.greenrobot.eventbus.EventBus;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Presenting a PPT on the phone: the file previewer's LocalPlayActivity.start with the slide
 * images shows the first slide in the play view, the next-page button brings the second, and the
 * brush opens over it.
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

    @Test
    public void slidesShowOneAfterTheOther() throws Exception {
        String first = slide("1.png", 160, 90).getPath();
        String second = slide("2.png", 80, 60).getPath();
        App.getApp().attachBaseContext(RuntimeEnvironment.getApplication()); // as the start does
        Activity previewer = Robolectric.buildActivity(Activity.class).setup().get();
        LocalPlayActivity.start(previewer, Arrays.asList(first, second));
        Intent intent = shadowOf(previewer).getNextStartedActivity();
        assertNotNull(intent);
        LocalPlayActivity activity = Robolectric.buildActivity(LocalPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PlayView playView = (PlayView) activity.findViewById(R.id.playview);
        Size shown = playView.getOriginalPptImageSize();
        assertNotNull(shown);
        assertEquals(160, shown.getWidth());

        LocalPlayFragment fragment = (LocalPlayFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.onSwitchToNextPage(playView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80, playView.getOriginalPptImageSize().getWidth());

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
